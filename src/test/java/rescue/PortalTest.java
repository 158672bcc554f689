/*
 * Opens the portal prompt (state 99), seen drawn once pixel (2, 2) is black and the centre has the
 * logo colour; RIGHT_SOFT backs out, then OK and LEFT_SOFT leave, and the test waits for the
 * MIDlet and its game loop thread to end.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.microemu.MIDletBridge;
import org.junit.Test;

/** Main menu entry 2: the portal prompt, back, then leaving through the portal. */
public class PortalTest {
    @Test
    public void portalPromptGoesBackOrLeavesThroughThePortal() {
        Phone.toMainMenu(Phone.LEFT_SOFT);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.OK);
        assertEquals(99, GameMenu.state);
        Phone.waitFor("the prompt", () -> Phone.pixel(2, 2) == 0 && Phone.pixel(120, 160) == StartTest.LOGO);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(100, GameMenu.state);
        Phone.press(Phone.OK, Phone.LEFT_SOFT);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(cMidlet.getInstance()) == null);
        // The loop counts as ended once no thread's stack holds a runGameLoop frame.
        Phone.waitFor("the game loop to end", () -> Thread.getAllStackTraces().values().stream()
                .noneMatch(trace -> java.util.Arrays.toString(trace).contains("runGameLoop")));
        assertTrue(RescueCanvas.appActive);
    }
}
