/*
 * Checks through the headless host that launch passes screen states 0, 9 and 21 in that order,
 * that the main menu wraps both ways, and that the right soft key, -7, on the menu stops the game
 * loop and returns the emulator to its launcher.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    @Test
    public void launchShowsSplashLogoThenMenu() throws Exception {
        assertTrue(Host.midlet instanceof MIDlet1);
        assertEquals(Arrays.asList(0, 9, 21), Host.startStates);
    }

    @Test
    public void menuWrapsAndRightSoftKeyExits() throws Exception {
        // Up from entry 0 wraps to 3, and down from 3 wraps back to 0.
        Host.press(-1);
        assertEquals(3, Host.field("menuIndex"));
        Host.press(-2);
        assertEquals(0, Host.field("menuIndex"));
        Host.press(-2, -2);
        assertEquals(2, Host.field("menuIndex"));
        Host.press(-1);
        assertEquals(1, Host.field("menuIndex"));
        Host.press(-7);
        assertFalse(Host.canvas.running);
        // An unchanged frame counter 300 ms after running goes false shows the loop has stopped.
        final int frame = Host.canvas.frameCounter;
        Thread.sleep(300);
        assertEquals(frame, Host.canvas.frameCounter);
        assertNotSame(Host.midlet, MIDletBridge.getCurrentMIDlet());
        assertEquals("org.microemu.app.launcher.Launcher", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }
}
