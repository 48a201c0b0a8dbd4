/*
 * Plays real levels through the headless host and checks the game's rules from outside: both dogs
 * moving in mirror on one key, blocks, pickups, jumps and slides, pause, the level clock, lives,
 * wins that build the next map or world, and the final screen. All tests share one canvas, so the
 * @Before step first steers back to the menu's Start entry, and each test then enters a level with
 * Host.play. Dog positions are read as cells through Host.cells, and the map through gridCells.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    /** Each test starts at the menu's Start entry, whatever the one before left on screen. */
    @Before
    public void atMenu() throws Exception {
        // Waits up to five seconds for play, state 22, so a win screen left by the previous test
        // can hand over to its next level first; at the menu the wait just runs out.
        Host.waitFor(22);
        final int state = Host.state();
        if (state != 21) {
            // Key 50, the digit 2, leaves the final screen, state 8; any other screen is left with
            // the right soft key -7.
            Host.press(state == 8 ? 50 : -7);
        }
        while ((Integer) Host.field("menuIndex") != 0) {
            Host.press(-1);
        }
        assertEquals(21, Host.state());
    }

    private void assertGrid(final int[][] map) {
        for (int row = 0; row < 13; ++row) {
            for (int col = 0; col < 13; ++col) {
                // Each row holds two ints per column: the tile at col * 2, compared here with the
                // source map, and the walk type at col * 2 + 1.
                assertEquals(map[row][col], Host.canvas.gridCells[row][col * 2]);
            }
        }
    }

    private void assertStart() {
        // Cells come from pixels as x / 13 and y / 13 - 2, so pixels (65, 182) and (91, 182) give
        // row 12, columns 5 and 7.
        assertArrayEquals(new int[] {12, 5, 12, 7}, Host.cells());
    }

    private int walkType(final int row, final int col) {
        return Host.canvas.gridCells[row][col * 2 + 1];
    }

    @Test
    public void keysMoveBothDogsInMirrorUntilBlocked() throws Exception {
        Host.play(0, 1);
        Host.press(56);
        this.assertStart();
        Host.press(-3);
        // Left arrow moves the left dog one column left and the right dog one column right: 5 to 4
        // and 7 to 8.
        assertArrayEquals(new int[] {12, 4, 12, 8}, Host.cells());
        Host.press(52, 52, 52);
        // Three digit-4 presses take the left dog from 4 to 1 but the right dog only from 8 to 10,
        // so a blocked dog stays while the other still moves.
        assertArrayEquals(new int[] {12, 1, 12, 10}, Host.cells());
        Host.press(54, -4);
        assertArrayEquals(new int[] {12, 3, 12, 8}, Host.cells());
        Host.press(50);
        // Digit 2 moves up, and only the left dog leaves row 12.
        assertArrayEquals(new int[] {11, 3, 12, 8}, Host.cells());
        Host.press(-1, -2);
        assertArrayEquals(new int[] {11, 3, 12, 8}, Host.cells());
    }

    @Test
    public void pushPickupJumpAndSlide() throws Exception {
        Host.play(1, 1);
        Host.walk("LLLLU");
        assertArrayEquals(new int[] {12, 1, 12, 11}, Host.cells());
        // Though neither dog left row 12, row 10 holds tile 11 at column 1 and walk type 7 at
        // columns 1 and 11.
        assertEquals(11, Host.canvas.gridCells[10][2]);
        assertEquals(7, this.walkType(10, 1));
        assertEquals(7, this.walkType(10, 11));
        Host.walk("RRUULL");
        assertArrayEquals(new int[] {10, 1, 10, 11}, Host.cells());
        assertEquals(40, Host.canvas.score);
        assertEquals(1, this.walkType(10, 1));
        assertEquals(15, Host.canvas.gridCells[10][2]);
        Host.walk("RRUUUU");
        // Four up presses carry both dogs five rows, from 10 to 5, so at least one move covers
        // more than one cell.
        assertArrayEquals(new int[] {5, 3, 5, 9}, Host.cells());
        Host.walk("URUU");
        assertArrayEquals(new int[] {0, 4, 0, 8}, Host.cells());
    }

    @Test
    public void wallsStopSlidesJumpsAndPushes() throws Exception {
        Host.play(1, 2);
        Host.walk("UUL");
        assertArrayEquals(new int[] {10, 5, 10, 7}, Host.cells());
        assertEquals(0, this.walkType(10, 3));
        assertEquals(0, this.walkType(10, 9));
        Host.walk("ULU");
        assertArrayEquals(new int[] {9, 4, 9, 8}, Host.cells());
        Host.walk("LL");
        // Two left presses move each dog only one column, to 3 and 9, and the two up presses after
        // them carry both dogs five rows.
        assertArrayEquals(new int[] {9, 3, 9, 9}, Host.cells());
        Host.walk("UU");
        assertArrayEquals(new int[] {4, 3, 4, 9}, Host.cells());
        Host.walk("R");
        assertArrayEquals(new int[] {4, 3, 4, 9}, Host.cells());
        Host.walk("LUD");
        assertArrayEquals(new int[] {4, 2, 4, 10}, Host.cells());
        assertEquals(0, this.walkType(2, 10));
        assertEquals(0, this.walkType(6, 10));
        assertEquals(0, this.walkType(2, 2));
        assertEquals(0, this.walkType(6, 2));
        Host.press(-7);
        Host.play(0, 4);
        Host.walk("UUUR");
        assertArrayEquals(new int[] {8, 5, 8, 7}, Host.cells());
    }

    @Test
    public void pauseHoldsMovesAndClock() throws Exception {
        Host.play(0, 1);
        Thread.sleep(200);
        final int time = Host.canvas.timeLeft;
        // With -6 the game pauses and the left press that follows moves no dog.
        Host.press(-6, -3);
        assertTrue(Host.canvas.paused);
        this.assertStart();
        Thread.sleep(2500);
        Host.press(-6, -3);
        assertFalse(Host.canvas.paused);
        assertArrayEquals(new int[] {12, 4, 12, 8}, Host.cells());
        Thread.sleep(100);
        // Over the 2.5 s pause and the waits around it the clock drops by at most one, so it held
        // while paused.
        assertTrue(time - Host.canvas.timeLeft <= 1);
        Host.press(-5);
        assertTrue(Host.canvas.paused);
        Host.press(-5);
        assertFalse(Host.canvas.paused);
        // hideNotify, called directly as the platform does when the canvas leaves the screen,
        // pauses the game, and -6 resumes it.
        Host.canvas.hideNotify();
        assertTrue(Host.canvas.paused);
        Host.press(-6);
        assertFalse(Host.canvas.paused);
    }

    @Test
    public void timeOutCostsALifeAndRestartsTheLevel() throws Exception {
        Host.play(0, 1);
        Thread.sleep(200);
        final int time = Host.canvas.timeLeft;
        assertTrue(time >= 99);
        Thread.sleep(2500);
        // Exactly two less after 2.5 s shows the clock ticks once a second.
        assertEquals(time - 2, Host.canvas.timeLeft);
        Host.walk("LLLLURRUULL");
        assertTrue(Host.canvas.score > 0);
        for (int i = 0; i < 600 && Host.state() == 22; ++i) {
            Thread.sleep(100);
        }
        // The level ends in state 5 with timeOutPending set; key 49, the digit 1, then restarts
        // it.
        assertEquals(5, Host.state());
        assertEquals(50, Host.canvas.timeLeft);
        assertTrue(Host.canvas.timeOutPending);
        Host.press(49);
        Thread.sleep(300);
        assertEquals(22, Host.state());
        // The restart costs a life, clears the score and rebuilds countryMap1, restoring walk type
        // 1 at row 10, column 1.
        assertEquals(2, Host.canvas.lives);
        assertEquals(0, Host.canvas.score);
        assertTrue(Host.canvas.timeLeft >= 99);
        this.assertStart();
        this.assertGrid(Host.canvas.countryMap1);
        assertEquals(1, this.walkType(10, 1));
    }

    @Test
    public void hazardsTrapThenGameOver() throws Exception {
        Host.play(1, 1);
        Host.walk("LLUUUULL");
        assertEquals(5, Host.state());
        assertArrayEquals(new int[] {8, 1, 8, 11}, Host.cells());
        assertEquals(1, Host.canvas.lives);
        Host.press(49);
        assertEquals(22, Host.state());
        this.assertStart();
        assertEquals(1, Host.canvas.lives);
        Host.walk("LLUUUULL");
        assertEquals(5, Host.state());
        assertEquals(0, Host.canvas.lives);
        // With no lives left, key 49 no longer restarts; key 50 returns to the menu.
        Host.press(49);
        assertEquals(5, Host.state());
        Host.press(50);
        assertEquals(21, Host.state());
    }

    @Test
    public void winningBuildsTheNextMapAndWorld() throws Exception {
        Host.play(0, 1);
        Host.walk("LLUUUUUURUR");
        Host.waitFor(7);
        assertEquals(7, Host.state());
        Host.waitFor(22);
        assertEquals(22, Host.state());
        this.assertGrid(Host.canvas.countryMap2);
        // Winning level 1 shows state 7, then plays level 2 on countryMap2 with three lives and a
        // fresh clock.
        assertEquals(2, Host.canvas.levelProgress[0]);
        this.assertStart();
        assertEquals(3, Host.canvas.lives);
        assertTrue(Host.canvas.timeLeft >= 98);
        Host.press(-7);
        Host.play(0, 5);
        Host.walk("ULLLLUUUURRUULLUURRRUUR");
        Host.waitFor(7);
        Host.waitFor(22);
        assertEquals(1, Host.canvas.worldIndex);
        // Level 5 closes world 0 and level 10 closes world 1, matching the {5, 10, 5} that
        // Host.play sets as saved progress.
        assertArrayEquals(new int[] {5, 1}, new int[] {Host.canvas.levelProgress[0], Host.canvas.levelProgress[1]});
        this.assertGrid(Host.canvas.intMap1);
        Host.press(-7);
        Host.play(1, 10);
        Host.walk("LLUUUUUUUUUURR");
        Host.waitFor(7);
        Host.waitFor(22);
        assertEquals(2, Host.canvas.worldIndex);
        assertArrayEquals(new int[] {10, 1}, new int[] {Host.canvas.levelProgress[1], Host.canvas.levelProgress[2]});
        this.assertGrid(Host.canvas.gardenMap1);
    }

    @Test
    public void lastMapShowsTheFinalScreen() throws Exception {
        Host.play(2, 4);
        Host.walk("LLULUUULUURRUUUUUUR");
        Host.waitFor(7);
        Host.waitFor(22);
        this.assertGrid(Host.canvas.gardenMap5);
        // Winning gardenMap5 shows the final screen, state 8, instead of a next level.
        Host.walk("ULLLLUURRUULLUURRRUUR");
        Host.waitFor(8);
        assertEquals(8, Host.state());
        Host.press(50);
        assertEquals(21, Host.state());
        // No map lets the dogs cross, so they are put on the far sides of the bone for a left win.
        Host.play(2, 5);
        // Left dog at row 0, column 8 (104 / 13) and right dog at row 0, column 4 (52 / 13), so
        // left arrow moves each toward the other.
        Host.canvas.leftDogX = 104;
        Host.canvas.leftDogY = 26;
        Host.canvas.rightDogX = 52;
        Host.canvas.rightDogY = 26;
        Host.press(-3);
        Host.waitFor(8);
        assertEquals(8, Host.state());
    }
}
