/*
 * Carries one game through saves, a restart done in place, the ending and a hide and resume, with
 * JUnit's name order letting each test build on the last. atOpenDoor opens the door and places the
 * hero with a chosen CD count while frames are held back, so the door's '5' prompt is reached
 * without the boss fight. test2 reads the records test1 wrote, and test5 runs on the main menu
 * test4 ends at.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Saving with CDs, continuing after a restart, the ending, and hiding and resuming. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest {
    @BeforeClass
    public static void newGame() {
        Phone.toMainMenu(Phone.LEFT_SOFT);
        Phone.press(Phone.OK);
        Phone.waitFor("stage 1", () -> GameConfig.stageIndex == 1);
    }

    /** The stage's boss beaten (its door open), the hero at the door with some CDs. */
    static void atOpenDoor(int cds) {
        // Door, hero and CD count are set in one frozen block so no frame sees them half set;
        // hurtTimer 100 keeps enemies from hurting the hero.
        Phone.frozen(() -> {
            Settings door = GameConfig.mapObjects[PlayTest.door()];
            door.active = 1;
            World.placeHero(door.x + 20, 280);
            GameConfig.player.hurtTimer = 100;
            GameConfig.playRecord.keys = (byte) cds;
        });
    }

    @Test
    public void test1SavingCostsThreeCds() {
        GameConfig.playRecord.score = 70;
        atOpenDoor(2);
        Phone.press('5');
        assertEquals(3, World.prompt);
        // With 2 CDs the save is refused: prompt 5, no record 1 and the CDs kept; OK still goes on
        // to stage 2.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(5, World.prompt);
        assertEquals(0, GameConfig.gameData.saveState);
        assertEquals(2, GameConfig.playRecord.keys);
        assertNull(RescueCanvas.loadRecord(1));
        Phone.press(Phone.OK);
        assertEquals(2, GameConfig.playRecord.stage);
        atOpenDoor(4);
        Phone.press('5', Phone.RIGHT_SOFT);
        assertEquals(3, GameConfig.playRecord.stage);
        assertEquals(0, GameConfig.gameData.saveState);
        atOpenDoor(4);
        // LEFT_SOFT with 4 CDs saves: 4 - 3 leaves 1, and the saved stage is 4, the one play moves
        // on to.
        Phone.press('5', Phone.LEFT_SOFT);
        assertEquals(4, World.prompt);
        assertEquals(1, GameConfig.gameData.saveState);
        assertEquals(4, GameConfig.gameData.savedStage);
        assertEquals(1, GameConfig.playRecord.keys);
        // One SaveData reads both records: record 0 gives the saved stage, record 1 the CDs and
        // the score of 70.
        SaveData saved = new SaveData();
        saved.fromBytes(RescueCanvas.loadRecord(0), 0);
        assertEquals(4, saved.savedStage);
        saved.fromBytes(RescueCanvas.loadRecord(1), 0);
        assertEquals(1, saved.keys);
        assertEquals(70, saved.score);
        Phone.press(Phone.OK);
        assertEquals(4, GameConfig.playRecord.stage);
    }

    @Test
    public void test2ContinueAfterARestartStartsTheSavedStage() {
        Phone.frozen(() -> {
            // Score 500 is set only in memory before the reset and audio restart, so the continue
            // must load 70 from the store.
            GameConfig.playRecord.score = 500;
            GameConfig.gameData.reset();
            Phone.game.audioPlayer.initialize();
            Phone.game.audioPlayer.start();
        });
        Phone.toMainMenu(Phone.LEFT_SOFT);
        // With a save stored the cursor starts on entry 1, where NoSaveTest's fresh store starts
        // on 0.
        assertEquals(1, GameConfig.mainIndex);
        Phone.press(Phone.OK);
        Phone.waitFor("the saved stage", () -> GameConfig.stageIndex == 1);
        assertEquals(4, GameConfig.playRecord.stage);
        assertEquals(70, GameConfig.playRecord.score);
        assertEquals(1, GameConfig.playRecord.keys);
    }

    @Test
    public void test3TheLastStageEndsInTheEnding() {
        // On the last stage, with no CDs, one '5' at the open door leads straight into the ending.
        Phone.frozen(() -> GameScreen2.setStage(1, 10));
        atOpenDoor(0);
        Phone.press('5');
        Phone.waitFor("the ending", () -> GameConfig.stageIndex == 4 && GameConfig.talkImages[16] != null);
        // By stageProgress 4, talk image 14 is released and intro image 9 loaded.
        Phone.waitFor("the second screen", () -> GameConfig.stageProgress == 4);
        assertNull(GameConfig.talkImages[14]);
        assertNotNull(GameConfig.introImages[9]);
        // OK steps stageProgress to 14, where a four-line dialog holds it through three more OKs
        // until '5' gives 15.
        while (GameConfig.stageProgress < 14) {
            Phone.press(Phone.OK);
        }
        Phone.waitFor("the dialog", () -> GameScreen2.dialogShown);
        assertEquals(4, GameScreen2.dialogLines.length);
        Phone.press(Phone.OK, Phone.OK, Phone.OK);
        assertEquals(14, GameConfig.stageProgress);
        Phone.press('5');
        assertEquals(15, GameConfig.stageProgress);
        Phone.press(Phone.OK);
        Phone.waitFor("the main menu", () -> GameConfig.stageIndex == 3 && GameMenu.state == 100);
        assertNull(GameConfig.introImages[0]);
        assertEquals(1, GameConfig.gameData.introShown);
    }

    @Test
    public void test4PoundSkipsEachPartOfTheEnding() {
        // Clearing introShown and setting stageIndex 4 directly replays the ending; '#' skips each
        // part.
        GameConfig.gameData.introShown = 0;
        GameConfig.stageIndex = 4;
        Phone.waitFor("the ending", () -> GameConfig.stageProgress == 1);
        Phone.press('#');
        Phone.waitFor("the second screen", () -> GameConfig.stageProgress == 4);
        Phone.press('#');
        Phone.waitFor("the dialog", () -> GameScreen2.dialogShown);
        Phone.press('#');
        assertEquals(15, GameConfig.stageProgress);
        Phone.press('#');
        Phone.waitFor("the main menu", () -> GameConfig.stageIndex == 3 && GameMenu.state == 100);
        assertEquals(1, GameConfig.gameData.introShown);
    }

    @Test
    public void test5HiddenGameWaitsSilentAndComesBackOnOk() {
        assertNotNull(AudioPlayer.music);
        // hideNotify sets hidden and stops music; while hidden, neither frames (GameConfig.phase)
        // nor DOWN move anything, leaving the cursor on entry 1.
        Phone.game.hideNotify();
        assertEquals(1, Phone.game.hidden);
        assertNull(AudioPlayer.music);
        int phase = GameConfig.phase;
        Phone.press(Phone.DOWN);
        Phone.frames(3);
        assertEquals(phase, GameConfig.phase);
        assertEquals(1, GameConfig.mainIndex);
        // OK only resumes: music returns, frames advance, and the menu stays in state 100.
        Phone.press(Phone.OK);
        assertEquals(0, Phone.game.hidden);
        assertNotNull(AudioPlayer.music);
        assertTrue(GameConfig.phase > phase);
        assertEquals(100, GameMenu.state);
    }
}
