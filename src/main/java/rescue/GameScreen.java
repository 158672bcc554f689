package rescue;

/**
 * Full-screen game canvas. Sets up the game's subsystems when
 * resources are loaded and forwards input and the post-update
 * hook to the audio player.
 */
public class GameScreen extends RescueCanvas {
    /**
     * Key presses and releases reach the audio player only while the screen is not hidden;
     * loadResources initializes it before starting it.
     */
    AudioPlayer audioPlayer = new AudioPlayer();
    GameScreen2 gameScreen2 = new GameScreen2();
    TextRenderer textRenderer = new TextRenderer();

    public GameScreen() {
        setFullScreenMode(true);
        initBuffers();
        returnToRoot();
    }

    protected void onTick(int tick) {
    }

    protected void onAnimate(int frame) {
    }

    /**
     * Record stores are set up before config.init runs, and the audio player is initialized before
     * start is called on it.
     */
    protected void loadResources() {
        initRecordStores();
        config.init(this);
        gameScreen2.initEnemyTemplates();
        textRenderer.reset();
        audioPlayer.initialize();
        audioPlayer.start();
    }

    protected void onUpdate() {
    }

    protected void onStart() {
    }

    protected void onMessage(int id, int value) {
    }

    protected void onScreenExit(int screen) {
    }

    protected void onKeyDown(int code) {
        // A nonzero hidden value keeps keys away from the audio player; only KEY_OK is acted on
        // then, and other codes are dropped.
        if (hidden == 0) {
            audioPlayer.keyPressed(code);
        } else if (code == KEY_OK) {
            // leave the hidden state and resume anything left pending
            hidden = 0;
            // hasPending is passed as the flag argument, so playMusic always receives true here.
            if (audioPlayer.hasPending) {
                audioPlayer.playMusic(audioPlayer.pendingId, audioPlayer.pendingArg, audioPlayer.hasPending, audioPlayer.pendingMode);
            }
        }
    }

    protected void onKeyUp(int code) {
        // Releases are dropped while hidden, as in onKeyDown, so a key pressed before hiding never
        // sends its release to the player.
        if (hidden == 0) {
            audioPlayer.keyReleased(code);
        }
    }

    protected void onCommand(int command, int arg) {
    }

    protected void onEvent(int type, int arg) {
    }

    protected void onPrepareFrame() {
    }

    protected void onEnterScreen(int screen) {
    }

    protected void onKeyAction(int action) {
    }

    protected void onKeyPressedCode(int code) {
    }

    protected void onOverride() {
    }

    protected void onClose() {
    }

    protected void onDeactivate() {
    }

    /**
     * Audio work is done in this hook rather than in the empty onUpdate.
     */
    protected void onPostUpdate() {
        audioPlayer.update();
    }

}
