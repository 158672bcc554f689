/*
 * Follows the start path with the right soft key and checks that music volume stays 0 from the
 * title to the main menu, while the title player and the menu music both stay null.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The other sound choice: the same path, silent. */
public class SilentStartTest {
    @Test
    public void rightSoftKeyRunsTheSamePathSilently() {
        Phone.start();
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, GameConfig.gameData.musicVolume);
        Phone.waitFor("the start screen", () -> GameConfig.stageIndex == 2);
        assertNull(AudioPlayer.titleScreen.player);
        Phone.press(Phone.OK);
        Phone.waitFor("the main menu", () -> GameMenu.state == 100);
        assertEquals(0, GameConfig.gameData.musicVolume);
        // The menu track is still queued by name even with the sound off.
        assertEquals("menu.mid", AudioPlayer.pendingId);
        assertNull(AudioPlayer.music);
    }
}
