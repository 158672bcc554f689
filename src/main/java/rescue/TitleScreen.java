/*
 * Runs a title sequence on a 240x320 screen, along with exit and option dialogs. loadResources
 * loads the logo images, and paintAnim shows them until handleKey picks sound on or off. That
 * choice loads the animation images, drops the logo and jumps animFrame to 40. From then on each
 * paintAnim call advances animFrame through timed phases, starts music at 45, and from 95 frees
 * everything and moves the game to stage 2. The dialogs need loadExitImages first; keyHandler and
 * handleSoftKey turn soft keys into state changes or app shutdown.
 */
package rescue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class TitleScreen {

    RescueCanvas owner;
    Image logoImage;
    
    int screenWidth;
    
    int screenHeight;

    GameConfig canvas;

    /**
     * Counts title paint steps; below 40 nothing in this class advances it, only handleKey moving
     * it to 40.
     */
    public int animFrame;

    /**
     * True until paintAnim first runs past frame 40; while true, handleKey accepts the sound
     * choice.
     */
    boolean firstPaint;

    int centerX;
    int centerY;

    public Player player;

    Image backgroundImage;
    Image[] numberImages;
    Image[] animImages;

    Image[] logoParts;

    /**
     * Which animImages index each of the three slots shows; starting at 0, 1, 2 keeps the slots
     * showing different images.
     */
    int frameA;
    int frameB;

    int frameC;

    String[] labels;

    /**
     * mode takes these values, though keyHandler and paintExitDialog test the same numbers as
     * literals.
     */
    static final int MODE_CONFIRM = 0;

    static final int MODE_LOGO = 1;

    int mode;
    int optionMode;
    
    Image exitImage;
    Image[] exitButtons;
    
    int gotoState;
    int loadedFlag;
    
    public TitleScreen(RescueCanvas owner) {
    	this.screenWidth=240;
    	this.screenHeight=320;
    	this.animFrame=0;
    	this.firstPaint=true;
    	this.centerX=120;
    	this.centerY=160;
    	this.logoParts=new Image[2];
    	this.frameA=0;
    	this.frameB=1;
    	this.frameC=2;
    	this.labels=new String[]{"确认退出","http://portal.example/go/title"};
    	this.gotoState=0;
        this.owner = owner;
    }

    /**
     * The left soft key turns music on (volume 5) and the right soft key turns it off (volume 0).
     * Both load the animation images, drop the logo and set animFrame to 40, so the logo branch of
     * paintAnim, which needs logoParts, is not painted again.
     */
    void handleKey(int keyCode) {
        if(this.firstPaint) {
            if(keyCode == GameConfig.KEY_LEFT_SOFT) {
                this.releaseLogo();
                this.loadAnimImages();
                this.animFrame = 40;
                GameConfig.gameData.musicVolume = 5;
            } else if(keyCode == GameConfig.KEY_RIGHT_SOFT) {
                this.loadAnimImages();
                this.releaseLogo();
                this.animFrame = 40;
                GameConfig.gameData.musicVolume = 0;
            }
        }
    }

    /**
     * Each call at frame 40 or more adds one first: frames 41–54 show numberImages 0, 1, 2; 55–74
     * show the rotating animImages; 75–94 show numberImages 3, 0, 4; any later frame stops music,
     * frees images and sets stage 2, phase 0.
     */
    public void paintAnim(Graphics g) {
        if(this.animFrame < 40) {
            this.paintBackground(g);
            this.paintButtons(g);
        } else {
            this.firstPaint = false;
            this.animFrame++;
            g.drawImage(this.backgroundImage, this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
            if(this.animFrame == 45) {
                // Music starts only once, at frame 45, and only when sound was chosen on.
                if(GameConfig.gameData.musicVolume != 0) {
                    this.startMusic();
                }
            }

            if(this.animFrame < 55) {
                g.drawImage(this.numberImages[0], this.centerX - this.numberImages[0].getWidth() - 2, this.centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.numberImages[1], this.centerX + 2, this.centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.numberImages[2], this.centerX + this.numberImages[2].getWidth() + 6, this.centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
            } else if(this.animFrame < 75) {
                g.drawImage(this.animImages[this.frameA], this.centerX - this.animImages[0].getWidth() - 2, this.centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.animImages[this.frameB], this.centerX + 2, this.centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.animImages[this.frameC], this.centerX + this.animImages[0].getWidth() + 6, this.centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
                // Each slot moves one image per paint, so 0,1,2 becomes 1,2,0 and then 2,0,1, and
                // the trio repeats every three paints.
                this.frameA = (this.frameA + 1) % 3;
                this.frameB = (this.frameB + 1) % 3;
                this.frameC = (this.frameC + 1) % 3;
            } else if(this.animFrame < 95) {
                g.drawImage(this.numberImages[3], this.centerX - this.numberImages[3].getWidth() - 3, this.centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.numberImages[0], this.centerX + 2, this.centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.numberImages[4], this.centerX + this.numberImages[4].getWidth() + 7, this.centerY + 12, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                this.stopMusic();
                this.releaseAnimImages();
                System.gc();
                GameConfig.stageIndex = 2;
                GameConfig.phase = 0;
            }
        }
    }

    /**
     * Creates the MIDI player only on first use and prefetches it, then restarts that same player
     * on later calls; any failure only prints a message and leaves music off.
     */
    public void startMusic() {
        try {
            if(this.player == null) {
                this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/G+.mid"), "audio/midi");
                this.player.prefetch();
            }

            this.player.start();
        } catch(Exception e) {
            System.out.println("G+.mid,声音文件没有导入");
        }

    }

    /**
     * Releases the player in full and nulls it, so the next startMusic builds a new one; a null
     * player makes this a no-op.
     */
    public void stopMusic() {
        try {
            if(this.player != null) {
                this.player.stop();
                this.player.deallocate();
                this.player.close();
                this.player = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    
    public void paintButtons(Graphics g) {
        // Subtracting half the width from centerX with a left anchor centers each part; part 0
        // sits 55 px above the bottom and part 1 100 px above.
        g.drawImage(this.logoParts[0], this.centerX - this.logoParts[0].getWidth() / 2, this.screenHeight - 55, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.logoParts[1], this.centerX - this.logoParts[1].getWidth() / 2, this.screenHeight - 100, Graphics.TOP | Graphics.LEFT);
    }
    
    public void loadResources() {
        try {
            this.logoImage = Image.createImage("/logo/title.png");

            // loadImage returns null rather than throwing for a missing file, so a missing part is
            // stored as null.
            for(int n = 0; n < 2; ++n) {
                this.logoParts[n] = this.loadImage("s" + n);
            }
        } catch(Exception ex) {
        }
        // Resets to the logo phase even if loading failed.
        this.animFrame = 0;
    }

    public void releaseLogo() {
        this.logoImage = null;
        this.logoParts = null;
    }

    public Image loadImage(String name) {
        try {
            return Image.createImage("/logo/" + name + ".png");
        } catch(Exception e) {
            System.out.println("load_Image:" + name + " don\'t exist!");
            return null;
        }
    }

    public void paintExitDialog(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // Mode 0 draws the label in white with buttons 0 and 1; mode 1 draws the exit image with
        // buttons 3 and 2. Any other mode leaves the screen black.
        switch(mode) {
        case 0:
            g.setColor(16777215);
            g.drawString("确认退出", this.screenWidth / 2, this.screenHeight / 2 - 10, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(this.exitButtons[0], 0, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(this.exitButtons[1], this.screenWidth, this.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            break;
        case 1:
            g.drawImage(this.exitImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(this.exitButtons[3], 0, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(this.exitButtons[2], this.screenWidth, this.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            break;
        }

    }

    public void keyHandler(int keyCode) {
        switch(keyCode) {
        // Every branch of the inner switch returns, so a left soft key never falls into the right
        // soft key case.
        case GameConfig.KEY_LEFT_SOFT:
            switch(this.mode) {
            case 0:
                // Mode 0 hands control to state 100; mode 1 clears appActive.
                GameConfig.nextState = 100;
                return;
            case 1:
                RescueCanvas.appActive = false;
                return;
            default:
                return;
            }
        case GameConfig.KEY_RIGHT_SOFT:
            switch(this.mode) {
            case 0:
                // A right soft key in mode 0 moves to mode 1, and a second press destroys the
                // MIDlet and tells the platform it has ended.
                this.mode = 1;
                return;
            case 1:
                RescueCanvas.midlet.destroyApp(true);
                RescueCanvas.midlet.notifyDestroyed();
                return;
            }
        }
    }

    public void loadExitImages() {
        this.exitImage = this.loadImage("exit");
        this.exitButtons = new Image[4];

        for(int n = 0; n < 4; ++n) {
            // Loads "00" to "03"; indices 0 and 1 serve mode 0 and 2 and 3 serve mode 1.
            this.exitButtons[n] = this.loadImage("0" + n);
        }

    }

    public void releaseExitImages() {
        this.exitImage = null;
        this.exitButtons = null;
    }

    public void loadAnimImages() {
        try {
            // Files "0" to "4" fill numberImages and "5" to "7" fill animImages, matching the
            // indices paintAnim uses.
            this.backgroundImage = this.loadImage("bg");
            this.numberImages = new Image[5];

            for(int n = 0; n < this.numberImages.length; ++n) {
                this.numberImages[n] = this.loadImage("" + n);
            }

            this.animImages = new Image[3];

            for(int n = 0; n < this.animImages.length; ++n) {
                this.animImages[n] = this.loadImage("" + (n + 5));
            }
        } catch(Exception e) {
        }
        this.loadedFlag = 0;
    }

    public void releaseAnimImages() {
        this.backgroundImage = null;
        this.numberImages = null;
        this.animImages = null;
    }

    public void paintBackground(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // Anchor 0 means top-left in MIDP; with the fields as set the logo lands at (240/8 − 25,
        // 320/8) = (5, 40).
        g.drawImage(this.logoImage, this.screenWidth / 8 - 25, this.screenHeight / 8, 0);
    }

    public void paintOption(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        switch(this.optionMode) {
        case 0:
            g.setColor(16777215);
            g.drawImage(this.exitImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            // Only optionMode 0 draws anything beyond the black fill; it uses button 1 on the left
            // and button 0 on the right.
            g.drawImage(this.exitButtons[1], 0, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(this.exitButtons[0], this.screenWidth, this.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }

    }

    public Object getNone() {
        return null;
    }

    /**
     * The left soft key clears appActive and the right soft key sets nextState to 100, both only
     * while optionMode is 0.
     */
    public void handleSoftKey(int keyCode) {
        switch(keyCode) {
        case GameConfig.KEY_LEFT_SOFT:
            switch(this.optionMode) {
            case 0:
                RescueCanvas.appActive = false;
            }
            break;
        case GameConfig.KEY_RIGHT_SOFT:
            switch(this.optionMode) {
            case 0:
                GameConfig.nextState = 100;
            }
        }

    }
}
