import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MicroEmulator without a display, as the tests' host, and presses keys on the canvas that
 * MIDlet1 makes current. Each test class runs in a JVM of its own.
 */
public final class Host {

    /** Screen states seen while the game started, in order. */
    public static final List<Integer> startStates = new ArrayList<Integer>();
    public static MIDlet midlet;
    public static GameCanvas canvas;

    private Host() {
    }

    /** Starts the host with MIDlet1 and waits for the main menu. */
    public static void start() throws Exception {
        // The cast below succeeds only if the emulator loads MIDlet1 and GameCanvas with the
        // test's own class loader.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "MIDlet1"});
        // Polls up to 300 times 20 ms, about six seconds, for the canvas to become current.
        for (int i = 0; i < 300 && Host.canvas == null; ++i) {
            Thread.sleep(20);
            Host.midlet = MIDletBridge.getCurrentMIDlet();
            if (Host.midlet != null) {
                Host.canvas = (GameCanvas) Display.getDisplay(Host.midlet).getCurrent();
            }
        }
        // Polls for up to about ten seconds until state 21, the main menu, noting each state seen
        // on the way.
        for (int i = 0; i < 1000 && Host.state() != 21; ++i) {
            // A state is added only when it differs from the last one, so each screen appears once
            // per visit.
            if (Host.startStates.isEmpty() || Host.startStates.get(Host.startStates.size() - 1) != Host.state()) {
                Host.startStates.add(Host.state());
            }
            Thread.sleep(10);
        }
        // Added after the loop, so the list ends with 21 once the menu came in time.
        Host.startStates.add(Host.state());
    }

    public static Object field(final String name) throws Exception {
        final Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(Host.canvas);
    }

    public static int state() throws Exception {
        return (Integer) Host.field("screenState");
    }

    public static void press(final int... keyCodes) {
        for (final int keyCode : keyCodes) {
            Host.canvas.keyPressed(keyCode);
        }
    }

    /** Row and column of the left dog, then of the right dog. */
    public static int[] cells() {
        // Positions are pixels on 13-pixel cells, with two cell rows above the grid. A y of 182
        // gives 182 / 13 - 2 = 12.
        return new int[] {Host.canvas.leftDogY / 13 - 2, Host.canvas.leftDogX / 13, Host.canvas.rightDogY / 13 - 2, Host.canvas.rightDogX / 13};
    }

    /** Presses a route written as U, D, L and R: the arrow keys. */
    public static void walk(final String route) {
        for (final char key : route.toCharArray()) {
            // U, D, L and R give key codes -1, -2, -3 and -4. Any other character gives 0.
            Host.press(-1 - "UDLR".indexOf(key));
        }
    }

    /** From the menu's Start, picks a world and a level in level select and confirms it. */
    public static void play(final int world, final int level) throws Exception {
        Host.press(-5);
        // Set after Start has loaded the save, so the loops below can reach levels 5, 10 and 5 of
        // worlds 0 to 2.
        Host.canvas.savedProgress = new int[] {5, 10, 5};
        // The world and level must be within those bounds, or these loops never end.
        while (Host.canvas.worldIndex != world) {
            Host.press(-2);
        }
        while (Host.canvas.levelProgress[world] != level) {
            // -4 raises the level and -3 lowers it.
            Host.press(Host.canvas.levelProgress[world] < level ? -4 : -3);
        }
        Host.press(-5);
    }

    /** Waits up to five seconds for the game loop to reach a screen state. */
    public static void waitFor(final int state) throws Exception {
        for (int i = 0; i < 500 && Host.state() != state; ++i) {
            Thread.sleep(10);
        }
    }
}
