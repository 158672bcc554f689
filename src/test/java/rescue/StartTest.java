/*
 * Walks the sound-on route from the title to the main menu in four tests that share one started
 * phone; the name sorting keeps them in order, since each test begins on the screen the previous
 * one left.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** From the title to the main menu with the sound on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    /**
     * RGB values that Phone.pixel returns for the logo, the start screen and the menu header.
     */
    static final int LOGO = 0xd08030, TITLE = 0x3060c0, UI = 0x1b9534;

    @Test
    public void test1TitleShowsLogoAndButtons() {
        Phone.start();
        Phone.waitFor("the title drawn", () -> Phone.pixel(120, 100) == LOGO);
        // Before any key is pressed, the top-left corner is still black (0).
        assertEquals(0, Phone.pixel(2, 2));
        assertEquals(LOGO, Phone.pixel(120, 320 - 40));
        assertEquals(LOGO, Phone.pixel(120, 320 - 85));
    }

    @Test
    public void test2LeftSoftKeyTurnsSoundOnAndRunsTheAnimation() {
        Phone.press(Phone.LEFT_SOFT);
        // The left soft key sets the music volume to 5.
        assertEquals(5, GameConfig.gameData.musicVolume);
        assertNull(AudioPlayer.titleScreen.logoImage);
        Phone.waitFor("the animation", () -> AudioPlayer.titleScreen.animFrame > 45);
        // Past frame 45 the corner pixel shows the logo colour.
        assertEquals(LOGO, Phone.pixel(2, 2));
        Phone.waitFor("the start screen", () -> GameConfig.stageIndex == 2);
        assertNull(AudioPlayer.titleScreen.backgroundImage);
    }

    @Test
    public void test3StartScreenOkOpensTheMainMenu() {
        Phone.waitFor("the start screen drawn", () -> Phone.pixel(2, 2) == TITLE);
        assertNotNull(GameConfig.uiImages[5]);
        assertEquals("menu.mid", AudioPlayer.pendingId);
        Phone.press(Phone.OK);
        Phone.waitFor("the main menu", () -> GameConfig.stageIndex == 3 && GameMenu.state == 100);
        // Once the menu is open, slot 0 of the UI images is empty.
        assertNull(GameConfig.uiImages[0]);
    }

    @Test
    public void test4MainMenuBarMovesAndWraps() {
        assertEquals(0, GameConfig.mainIndex);
        Phone.waitFor("the header", () -> Phone.pixel(2, 2) == UI);
        Phone.waitFor("the bar on the first entry", () -> Phone.pixel(45, 45) == 0xffffff);
        Phone.press(Phone.UP);
        // UP on the first entry wraps around to entry 6, the last one.
        assertEquals(6, GameConfig.mainIndex);
        // The bar's row is 22 pixels per entry below 45, so entry 6 is at 6 * 22 + 45 = 177.
        Phone.waitFor("the bar on the last entry", () -> Phone.pixel(45, 6 * 22 + 45) == 0xffffff);
        Phone.press(Phone.DOWN, Phone.DOWN);
        // Two DOWN presses from 6 wrap to 0, then move to 1.
        assertEquals(1, GameConfig.mainIndex);
        Phone.press('2');
        assertEquals(0, GameConfig.mainIndex);
        Phone.press('8');
        assertEquals(1, GameConfig.mainIndex);
        // Three presses go straight to the canvas with no frame between them, so reaching 4 from 1
        // shows that none of them was lost.
        for (int i = 0; i < 3; i++) {
            Phone.game.keyPressed(Phone.DOWN);
            Phone.game.keyReleased(Phone.DOWN);
        }
        Phone.frames(2);
        assertEquals(4, GameConfig.mainIndex);
    }
}
