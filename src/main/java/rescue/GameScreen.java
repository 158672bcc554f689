package rescue;

/**
 * Full-screen game canvas. Sets up the game's subsystems when
 * resources are loaded and forwards input and the post-update
 * hook to the audio player.
 */
public class GameScreen extends RescueCanvas {
    AudioPlayer audioPlayer = new AudioPlayer();
    GameScreen2 gameScreen2 = new GameScreen2();
    TextRenderer textRenderer = new TextRenderer();

    public GameScreen() {
        setFullScreenMode(true);
        initBuffers();
        returnToRoot();
    }

    protected void onTick(int i1) {
    }

    protected void onAnimate(int i1) {
    }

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

    protected void onMessage(int i1, int i2) {
    }

    protected void onScreenExit(int i1) {
    }

    protected void onKeyEvent(int i1) {
        if (hidden == 0) {
            audioPlayer.keyPressed(i1);
        } else if (i1 == KEY_OK) {
            // leave the hidden state and resume anything left pending
            hidden = 0;
            if (audioPlayer.hasPending) {
                audioPlayer.playMusic(audioPlayer.pendingId, audioPlayer.pendingArg, audioPlayer.hasPending, audioPlayer.pendingMode);
            }
        }
    }

    protected void onGameEvent(int i1) {
        if (hidden == 0) {
            audioPlayer.keyReleased(i1);
        }
    }

    protected void onCommand(int i1, int i2) {
    }

    protected void onEvent(int i1, int i2) {
    }

    protected void onPrepareFrame() {
    }

    protected void onEnterScreen(int i1) {
    }

    protected void onKeyAction(int i1) {
    }

    protected void onKeyPressedCode(int i1) {
    }

    protected void onOverride() {
    }

    protected void onClose() {
    }

    protected void onDeactivate() {
    }

    protected void onPostUpdate() {
        audioPlayer.update();
    }

}
