/*
 * Walks the encyclopedia, settings and credits pages in JUnit's name order, so each test starts on
 * the main menu the one before it returned to. open moves the cursor with DOWN until
 * GameConfig.mainIndex matches. header and colour turn a page's palette entries into packed RGB,
 * so a sampled screen pixel shows which page's palette is drawn. test3 resets the settings in
 * place and restarts audio, then checks the values test2 stored.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu's pages, each opened from the main menu and left again. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuPagesTest {
    @BeforeClass
    public static void toTheMainMenu() {
        Phone.toMainMenu(Phone.LEFT_SOFT);
    }

    /**
     * Relies on DOWN alone reaching the entry; each press takes about 240 ms in Phone.press.
     */
    static void open(int entry) {
        while (GameConfig.mainIndex != entry) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.OK);
    }

    /**
     * Palette entry 14 is what the tests read at pixel (2, 100): page 0 for the main menu, 2 for
     * the encyclopedia, 3 for settings.
     */
    static int header(int page) {
        return colour(page, 14);
    }

    static int colour(int page, int index) {
        return GameScreen.packRgb(GameMenu.paletteR[page][index], GameMenu.paletteG[page][index], GameMenu.paletteB[page][index]);
    }

    @Test
    public void test1EncyclopediaEntriesAndPagesWrap() {
        open(4);
        Phone.waitFor("the encyclopedia", () -> GameMenu.state == 103);
        assertEquals(header(2), Phone.pixel(2, 100));
        Phone.press(Phone.UP);
        assertEquals(2, GameConfig.subIndex);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.OK);
        assertEquals(111, GameMenu.state);
        assertEquals(6, GameConfig.slotCount);
        // With 6 slots, LEFT from 0 wraps to 5 and '6' from 5 wraps forward to 0.
        Phone.press(Phone.LEFT);
        assertEquals(5, GameConfig.slotIndex);
        Phone.press('6');
        assertEquals(0, GameConfig.slotIndex);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(103, GameMenu.state);
        Phone.press(Phone.UP, Phone.OK);
        assertEquals(110, GameMenu.state);
        Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.DOWN, Phone.OK);
        assertEquals(112, GameMenu.state);
        Phone.press(Phone.RIGHT);
        assertEquals(1, GameConfig.slotIndex);
        Phone.waitFor("the items page", () -> Phone.pixel(120, 150) == 0xffffff);
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        assertEquals(100, GameMenu.state);
        // Leaving for the main menu drops icon image 9, which test2 sees loaded again on the
        // settings page.
        assertNull(GameConfig.iconImages[9]);
    }

    @Test
    public void test2SettingsSwitchMusicAndStepSoundLevel() {
        open(3);
        assertEquals(104, GameMenu.state);
        assertNotNull(GameConfig.iconImages[9]);
        Phone.waitFor("the settings palette", () -> Phone.pixel(2, 100) == header(3));
        // Entry 4 of the main menu palette is the UI colour, while the settings page paints (2, 2)
        // with its own entry 4.
        assertEquals(StartTest.UI, colour(0, 4));
        assertEquals(colour(3, 4), Phone.pixel(2, 2));
        Phone.press(Phone.LEFT);
        // LEFT takes music volume to 0 and stops the player, leaving AudioPlayer.music null.
        assertEquals(0, GameConfig.gameData.musicVolume);
        assertNull(AudioPlayer.music);
        Phone.press('5');
        assertEquals(5, GameConfig.gameData.musicVolume);
        Phone.press(Phone.DOWN, Phone.RIGHT, Phone.RIGHT);
        assertEquals(0, GameConfig.gameData.soundLevel);
        // From 0, LEFT wraps the step sound level round to 3, the value test3 expects to read
        // back.
        Phone.press(Phone.LEFT);
        assertEquals(3, GameConfig.gameData.soundLevel);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(100, GameMenu.state);
        Phone.waitFor("the main menu palette", () -> Phone.pixel(2, 100) == header(0));
        assertEquals(StartTest.UI, Phone.pixel(2, 2));
    }

    @Test
    public void test3SavedSettingsSurviveARestart() {
        GameConfig.gameData.reset();
        Phone.game.audioPlayer.initialize();
        Phone.game.audioPlayer.start();
        // Music volume 0 is checked after leaving the title with RIGHT_SOFT rather than LEFT_SOFT.
        Phone.toMainMenu(Phone.RIGHT_SOFT);
        assertEquals(0, GameConfig.gameData.musicVolume);
        assertEquals(3, GameConfig.gameData.soundLevel);
    }

    static boolean thirdCreditLine() {
        int height = RescueCanvas.currentFont.getHeight();
        // Looks for ink in the third text row: rows start at offsetY + 65, lie height + 2 apart
        // and are trimmed by 2 at top and bottom; a 16-pixel font gives y = offsetY + 103 and 12
        // rows.
        return Phone.inkIn(70, GameConfig.offsetY + 65 + 2 * (height + 2) + 2, 100, height - 4);
    }

    @Test
    public void test4CreditsPagesWrapAndStartAgainAtPageOne() {
        open(5);
        assertEquals(105, GameMenu.state);
        Phone.waitFor("page 1", () -> thirdCreditLine());
        assertNotNull(GameConfig.iconImages[5]);
        Phone.press(Phone.LEFT);
        Phone.waitFor("page 4", () -> !thirdCreditLine());
        Phone.press('6');
        Phone.waitFor("page 1 again", () -> thirdCreditLine());
        // '4' steps back a page before leaving, so page 1 on the next visit shows the page resets
        // on entry.
        Phone.press('4', Phone.RIGHT_SOFT);
        assertEquals(100, GameMenu.state);
        open(5);
        Phone.waitFor("page 1 on the next visit", () -> thirdCreditLine());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(100, GameMenu.state);
    }
}
