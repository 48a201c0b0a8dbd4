/*
 * Checks that quitting a level saves the level reached in each world and that Start reads it back:
 * level select then caps the level at the saved value, and quitting on a lower level keeps the
 * saved value.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProgressTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    /** Starts from the menu with no progress in memory, so level select shows what was saved. */
    private void startFromSave() {
        // Overwriting savedProgress with ones before Start means the {2, 1, 1} read afterwards has
        // to come from storage.
        Host.canvas.savedProgress = new int[] {1, 1, 1};
        Host.press(-5);
    }

    @Test
    public void quitSavesProgressThatStartLoads() throws Exception {
        Host.press(-5, -5);
        Host.walk("LLUUUUUURUR");
        Host.waitFor(7);
        Host.waitFor(22);
        assertEquals(2, Host.canvas.levelProgress[0]);
        final Player music = ((Player[]) Host.field("musicPlayers"))[0];
        Host.press(-7);
        assertEquals(21, Host.state());
        // Quitting closes the level's music player and sets world 0's current level back to 1,
        // while the 2 it reached stays saved.
        assertEquals(Player.CLOSED, music.getState());
        assertEquals(1, Host.canvas.levelProgress[0]);
        this.startFromSave();
        assertArrayEquals(new int[] {2, 1, 1}, Host.canvas.savedProgress);
        // Two right presses in level select stop at 2, the saved level.
        Host.press(-4, -4);
        assertEquals(2, Host.canvas.levelProgress[0]);
        Host.press(-3, -5, -7);
        this.startFromSave();
        assertArrayEquals(new int[] {2, 1, 1}, Host.canvas.savedProgress);
        // Quitting on Normal's first level keeps the Easy levels that led there.
        Host.press(-4, -5);
        for (final String route : new String[] {"LLLUUURRRUUULLLLUUURRUUURR", "LLUULUUUUUURRUUUR", "UUUUULLLUURRR", "ULLLLUUUURRUULLUURRRUUR"}) {
            Host.walk(route);
            Host.waitFor(7);
            Host.waitFor(22);
        }
        assertEquals(1, Host.canvas.worldIndex);
        Host.press(-7);
        this.startFromSave();
        assertArrayEquals(new int[] {5, 1, 1}, Host.canvas.savedProgress);
    }
}
