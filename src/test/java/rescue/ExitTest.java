/*
 * Drives the exit prompt with Phone's key presses: UP and OK open it (state 98), LEFT_SOFT backs
 * out to the main menu, and after reopening it, two RIGHT_SOFT presses end the MIDlet, seen once
 * MIDletBridge has no context for it.
 */
package rescue;

import static org.junit.Assert.assertEquals;

import org.microemu.MIDletBridge;
import org.junit.Test;

/** Main menu entry 6: the exit prompt, back, then the exit itself. */
public class ExitTest {
    @Test
    public void exitPromptGoesBackOrEndsTheMidlet() {
        Phone.toMainMenu(Phone.LEFT_SOFT);
        Phone.press(Phone.UP, Phone.OK);
        assertEquals(98, GameMenu.state);
        Phone.waitFor("the prompt", () -> Phone.pixel(2, 2) == 0);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(100, GameMenu.state);
        Phone.press(Phone.OK, Phone.RIGHT_SOFT);
        assertEquals(1, GameMenu.saveScreen.mode);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(cMidlet.getInstance()) == null);
    }
}
