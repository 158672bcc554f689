package rescue;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** On a fresh record store, "continue" says there is no save and starts a new game. */
public class NoSaveTest {
    @Test
    public void continueWithoutASaveStartsANewGame() {
        Phone.toMainMenu(Phone.LEFT_SOFT);
        assertEquals(0, GameConfig.mainIndex);
        Phone.press(Phone.DOWN, Phone.OK);
        Phone.waitFor("play", () -> GameConfig.stageIndex == 1);
        assertEquals(7, World.prompt);
        assertEquals(1, GameConfig.playRecord.stage);
        Phone.waitFor("the message", () -> Phone.pixel(120, 100) == 0xffffff);
        Phone.press(Phone.OK);
        assertEquals(-1, World.prompt);
    }
}
