/*
 * Drives the menu's other screens through the headless host: settings switching level music, help
 * pages with auto scroll, and level select with world wrap and level limits. All tests share one
 * canvas, so each must end back on the menu's top entry.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.sound.midi.Sequencer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScreensTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    @Before
    public void atMenuTop() throws Exception {
        assertEquals(21, Host.state());
        while ((Integer) Host.field("menuIndex") != 0) {
            Host.press(-1);
        }
    }

    private Player music() throws Exception {
        return ((Player[]) Host.field("musicPlayers"))[0];
    }

    @Test
    public void settingsTurnMusicOnAndOff() throws Exception {
        Host.press(-2, -5);
        assertEquals(2, Host.state());
        // Back, up to Start and select opens level select, where music is not yet started; the
        // next select starts a level and its player.
        Host.press(-7, -1, -5);
        assertEquals(Player.UNREALIZED, this.music().getState());
        Host.press(-5);
        assertEquals(22, Host.state());
        assertEquals(Player.STARTED, this.music().getState());
        final Field sequencer = this.music().getClass().getDeclaredField("sequencer");
        sequencer.setAccessible(true);
        assertTrue(((Sequencer) sequencer.get(this.music())).isRunning());
        // Quits the level, reopens settings and moves to entry 1 before leaving with -7.
        Host.press(-7, -2, -5, -2);
        assertEquals(1, Host.field("settingsIndex"));
        final Player player = this.music();
        Host.press(-7);
        assertEquals(21, Host.state());
        assertEquals(Player.CLOSED, player.getState());
        Host.press(-1, -5, -5);
        assertEquals(22, Host.state());
        // With entry 1 chosen, the next level's player is never realized, so music stays off.
        assertEquals(Player.UNREALIZED, this.music().getState());
        // Puts settings back on entry 0 and returns to the menu top, so later tests start with
        // music on.
        Host.press(-7, -2, -5, -1, -7, -1);
    }

    @Test
    public void helpPagesScrollAndStepWithoutWrapping() throws Exception {
        Host.press(-2, -2, -5);
        assertEquals(3, Host.state());
        // Help opens on page 1 and scrolls by itself: scrollOffset shrinks within 300 ms.
        assertEquals(1, Host.canvas.introPage);
        final int offset = Host.canvas.scrollOffset;
        Thread.sleep(300);
        assertTrue(Host.canvas.scrollOffset < offset);
        // Up and left stay on page 1; down and right each go one page on, 1 to 3.
        Host.press(-1, -3);
        assertEquals(1, Host.canvas.introPage);
        Host.press(-2, -4);
        assertEquals(3, Host.canvas.introPage);
        Host.press(-3);
        assertEquals(2, Host.canvas.introPage);
        Host.press(-2, -2);
        Thread.sleep(200);
        assertEquals(5, Host.canvas.introPage);
        Host.press(-2, -4);
        assertEquals(5, Host.canvas.introPage);
        Host.press(-7);
        assertEquals(21, Host.state());
        Host.press(-2, -5);
        assertEquals(3, Host.state());
        Thread.sleep(200);
        // Reopening help shows page 5 again, so the page is kept between visits.
        assertEquals(5, Host.canvas.introPage);
        Host.press(-7);
        assertEquals(21, Host.state());
    }

    @Test
    public void levelSelectPicksWorldAndLevelThenPlays() throws Exception {
        Host.press(-5, -7);
        // Saving 3 for world 1 and then setting the live value back to 1 makes level select take
        // its limit from storage.
        Host.canvas.levelProgress[1] = 3;
        Host.canvas.saveProgress();
        Host.canvas.levelProgress[1] = 1;
        Host.press(-5);
        assertEquals(6, Host.state());
        // Up from world 0 wraps to world 2, and down from 2 back to 0.
        Host.press(-1);
        assertEquals(2, Host.canvas.worldIndex);
        Host.press(-2);
        assertEquals(0, Host.canvas.worldIndex);
        Host.press(-2, -4, -4, -4);
        // Three right presses stop at level 3, the saved limit; three left presses stop at 1.
        assertEquals(1, Host.canvas.worldIndex);
        assertEquals(3, Host.canvas.levelProgress[1]);
        Host.press(-3, -3, -3);
        assertEquals(1, Host.canvas.levelProgress[1]);
        Host.press(-7);
        assertEquals(21, Host.state());
        Host.press(-5, -2, -4, -4, -5);
        assertEquals(22, Host.state());
        for (int row = 0; row < 13; ++row) {
            for (int col = 0; col < 13; ++col) {
                assertEquals(Host.canvas.intMap3[row][col], Host.canvas.gridCells[row][col * 2]);
            }
        }
        // Start cells in pixels: x = 5 * 13 = 65 and 7 * 13 = 91, y = (12 + 2) * 13 = 182.
        assertArrayEquals(new int[] {65, 182, 91, 182}, new int[] {Host.canvas.leftDogX, Host.canvas.leftDogY, Host.canvas.rightDogX, Host.canvas.rightDogY});
        assertEquals(3, Host.canvas.lives);
        assertEquals(0, Host.canvas.score);
        Host.press(-7);
    }
}
