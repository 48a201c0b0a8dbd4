/*
 * Runs a two-dog maze puzzle on a MIDP canvas: a background thread loops about every 50 ms,
 * advancing frame counters and forcing a repaint, while paint() dispatches on screenState to the
 * splash, menu, settings, scrolling text, level select, play, dialog or transition screen. Level
 * maps are read once from three resource files into int matrices, and buildGrid expands the chosen
 * one into gridCells, whose odd columns hold walk types that canMove reads and the move methods
 * act on. keyPressed changes screenState, cursor indexes and dog coordinates, while painting the
 * play screen checks for a win or a time-out. Game rules therefore advance partly on the input
 * thread and partly inside paint. A CountdownTask on one shared Timer supplies timeLeft, a MIDI
 * Player in musicPlayers[0] supplies looping music, and a record store keeps the furthest level
 * reached in each world.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, CommandListener {

    /**
     * One Timer runs every countdown. Each new CountdownTask is scheduled on it with no delay and
     * a 1000 ms period, after the previous task has been cancelled.
     */
    private Timer gameTimer;
    /**
     * Current countdown. run() creates the first one without scheduling it, and keyPressed and
     * drawNextLevel replace it. Code that calls cancel, pause, resume or getTimeLeft on it relies
     * on run() having already created it.
     */
    private CountdownTask tickTask;
    private boolean timerAlive;
    /**
     * Copied from tickTask by updateTimeLeft on every unpaused frame. drawGame shows it minus 50,
     * and checkTimeOut ends the level when it equals exactly 50.
     */
    public int timeLeft;
    private MIDlet1 midlet;
    private Thread gameThread;
    private Font font;
    public boolean running;
    public boolean soundEnabled;
    /**
     * Named screenState codes: 21 is the menu, 22 play and 6 level select. Other screens use
     * literal codes: 0 first splash, 9 second splash, 2 settings, 3 scrolling text, 5 trapped,
     * time-out or game-over dialog, 7 next level and 8 final screen.
     */
    private final int menuScreen;
    private final int gameScreen;
    private final int worldSelectScreen;
    /**
     * Menu cursor from 0 to 3 (Start, Settings, Help, About). The up and down keys wrap it around
     * at both ends.
     */
    private int menuIndex;
    /**
     * Settings cursor. Index 0 is the "on" row and 1 is "off". Game starts play music only while
     * it is 0, and leaving settings at 1 stops and closes the player.
     */
    private int settingsIndex;
    /**
     * Selected world from 0 to 2. It picks the tile array, the map set and the walk-type table
     * passed to buildGrid.
     */
    public int worldIndex;
    /**
     * Current level per world, 1-based. Level select caps it at 5, 10 and 5 for worlds 0, 1 and 2.
     * loadLevel can push it one past the cap before drawNextLevel corrects it.
     */
    public int[] levelProgress;
    private int resetCounter;
    public int titleY;
    private int pauseCounter;
    public int hintCounter;
    /**
     * Which screen paint() draws and keyPressed serves. It starts at 0, the first splash, and the
     * values it takes are listed at menuScreen.
     */
    private int screenState;
    /**
     * Shared animation counter that run() steps through 0 to 5 and wraps. Drawing uses only its
     * low bit, so sprites alternate between two frames on successive loop passes.
     */
    public static int animFrame;
    public int spareW;
    public int spareJ;
    public String[] musicNames;
    public String[] playerCodes;
    public String[] yesNoOptions;
    /**
     * Lives left in the current level. Hazards take one, floored at 0, and a continue after a
     * time-out takes one. Level starts reset it to 3.
     */
    public int lives;
    /**
     * Dog positions in pixels. A dog's map column is x/13 and its grid row is y/13 - 2. The start
     * values 65,182 and 91,182 put the dogs in columns 5 and 7 of row 12, mirror images about
     * column 6.
     */
    public int leftDogX;
    public int leftDogY;
    public int rightDogY;
    public int rightDogX;
    public int[][][] mapLayouts;
    /**
     * World 1 maps: level N uses intMapN. The constructor replaces these placeholders with
     * matrices read, in this order, from the first resource file. loadLevel also builds intMap1 as
     * the map after world 0's last level.
     */
    public int[][] intMap1;
    public int[][] intMap2;
    public int[][] intMap3;
    public int[][] intMap4;
    public int[][] intMap5;
    public int[][] intMap6;
    public int[][] intMap7;
    public int[][] intMap8;
    public int[][] intMap9;
    public int[][] intMap10;
    /**
     * World 0 maps, levels 1 to 5 in order, read from the second resource file.
     */
    public int[][] countryMap1;
    public int[][] countryMap2;
    public int[][] countryMap3;
    public int[][] countryMap4;
    public int[][] countryMap5;
    /**
     * World 2 maps, levels 1 to 5 in order, read from the third resource file. loadLevel also
     * builds gardenMap1 as the map after world 1's last level.
     */
    public int[][] gardenMap1;
    public int[][] gardenMap2;
    public int[][] gardenMap3;
    public int[][] gardenMap4;
    public int[][] gardenMap5;
    /**
     * Live copy of the current level, 13 rows by 26 columns, two columns per map column: the tile
     * id, then the walk type. Pushes and pickups rewrite it in place, so replaying a level must
     * rebuild it from its map.
     */
    public int[][] gridCells;
    /**
     * Sixteen dog frames, two per direction for each dog. drawGame picks a pair by direction and
     * the low bit of animFrame picks the frame within it.
     */
    public Image[] moveImages;
    public Image logoImage;
    public Image skyImage;
    public Image overlayBg;
    public Image clockIcon;
    public Image appIcon;
    /**
     * Ten screen images loaded as x0 to x9. Index 0 is the backdrop of every menu screen, and the
     * others are bars, cursors and markers drawn by the menu, settings and level-select screens.
     */
    public Image[] menuImages;
    /**
     * Score in the current run. Each collected cell adds 20. Starting from level select or
     * continuing after a dialog resets it to 0, but moving on through drawNextLevel keeps it.
     */
    public int score;
    /**
     * Tile images per world, sized in the static block. drawGame reduces tile ids modulo each
     * array's length before indexing.
     */
    public static Image[] worldOneTiles;
    public static Image[] worldZeroTiles;
    public static Image[] worldTwoTiles;
    public boolean firstFrame;
    public static Image[] splashImages;
    public boolean quitRequested;
    public int levelLimitB;
    public int levelLimitA;
    /**
     * Set when Start is chosen on the menu. From then on the loop in run() sleeps a fixed 50 ms
     * per pass.
     */
    public boolean startedGame;
    public int unusedY;
    public int unusedX;
    public int initialY;
    public int initialX;
    public Random random;
    public int randomSeed;
    public int randomOffset;
    /**
     * Direction of the last play key. The play keys set one of these and clear the other three. It
     * selects the dog sprites, and checkWin only tests the goal when the last move was sideways.
     */
    public boolean movingUp;
    public boolean movingDown;
    public boolean movingLeft;
    public boolean movingRight;
    /**
     * Set by checkTimeOut. Dialog 5 then shows the time-out text while lives exceed 1, and
     * continuing with key 1 costs a life once, provided no hazard flag is set.
     */
    public boolean timeOutPending;
    /**
     * Furthest level per world as read from or written to the record store. Level select will not
     * raise a level above it.
     */
    public int[] savedProgress;
    public int lastWorld;
    public boolean pendingReset;
    /**
     * Outcome flags shared by both dogs. canMove clears them on every call and sets at most one,
     * and the move method reads them immediately afterwards, before the other dog is checked.
     */
    public boolean slideFlag;
    public boolean jumpFlag;
    /**
     * Per-dog outcomes from canMove: hazard means the target cell costs a life, push means the
     * target is a block that can be pushed. While a hazard flag is set, paint skips the time-out
     * check and continuing costs no extra life.
     */
    public boolean leftHazard;
    public boolean rightHazard;
    public boolean leftPush;
    public boolean rightPush;
    /**
     * Tile id written into the cell a block is pushed onto in world 1. World 0 writes 22 instead,
     * and world 2 writes no tile id.
     */
    public int pushTile;
    public int idleTick;
    /**
     * While paused, the movement keys are ignored and run() pauses the countdown on every pass.
     * pauseToggle mirrors paused and decides which way fire flips them. hideNotify sets both.
     */
    public boolean paused;
    public boolean pauseToggle;
    /**
     * Page of scrolling text: 1 to 3 are help pages. 4 is the About entry point, which drawIntro
     * immediately turns into 5, the page whose text is drawn.
     */
    public int introPage;
    public long levelStartTime;
    public long frameStartTime;
    /**
     * Frames spent in state 7, counted by run(). drawNextLevel shows its message below 30 and
     * loads the next level at exactly 30.
     */
    public int transitionCounter;
    /**
     * Counts every loop pass from start-up. Only the two splash screens read it, to time their
     * images and hand-offs.
     */
    public int frameCounter;
    /**
     * Y of the first line of the scrolling text. It starts just below the screen, run() lowers it
     * by 4 each frame, and it resets once the page's last line has moved above the screen.
     */
    public int scrollOffset;
    public int spareIndex;
    /**
     * Only index 0 is used: the current MIDI player created by loadMusic.
     */
    private Player[] musicPlayers;

    {
        this.gameTimer = new Timer();
        this.tickTask = null;
        this.timerAlive = true;
        this.gameThread = null;
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.running = true;
        this.soundEnabled = true;
        this.menuScreen = 21;
        this.gameScreen = 22;
        this.worldSelectScreen = 6;
        this.menuIndex = 0;
        this.settingsIndex = 0;
        this.worldIndex = 0;
        this.levelProgress = new int[]{1, 1, 1};
        this.resetCounter = 0;
        this.titleY = 176;
        this.pauseCounter = 0;
        this.hintCounter = 0;
        this.screenState = 0;
        this.spareW = 0;
        this.spareJ = 0;
        this.lives = 3;
        this.leftDogX = 65;
        this.leftDogY = 182;
        this.rightDogY = 182;
        this.rightDogX = 91;
        this.mapLayouts = new int[10][13][13];
        this.intMap1 = new int[13][13];
        this.intMap2 = new int[13][13];
        this.intMap3 = new int[13][13];
        this.intMap4 = new int[13][13];
        this.intMap5 = new int[13][13];
        this.intMap6 = new int[13][13];
        this.intMap7 = new int[13][13];
        this.intMap8 = new int[13][13];
        this.intMap9 = new int[13][13];
        this.intMap10 = new int[13][13];
        this.countryMap1 = new int[13][13];
        this.countryMap2 = new int[13][13];
        this.countryMap3 = new int[13][13];
        this.countryMap4 = new int[13][13];
        this.countryMap5 = new int[13][13];
        this.gardenMap1 = new int[13][13];
        this.gardenMap2 = new int[13][13];
        this.gardenMap3 = new int[13][13];
        this.gardenMap4 = new int[13][13];
        this.gardenMap5 = new int[13][13];
        // Sized from intMap1 while it is still the 13 by 13 placeholder, giving 13 rows by 26
        // columns. A loaded map wider than 13 columns would overrun column 2*j+1 in buildGrid and
        // end that build in its catch.
        this.gridCells = new int[this.intMap1.length][this.intMap1[0].length * 2];
        this.moveImages = new Image[16];
        this.menuImages = new Image[10];
        this.score = 0;
        this.firstFrame = true;
        this.quitRequested = false;
        this.levelLimitB = 5;
        this.levelLimitA = 4;
        this.startedGame = false;
        this.unusedY = 0;
        this.unusedX = 0;
        this.initialY = this.unusedY;
        this.initialX = this.unusedX;
        this.random = new Random();
        this.randomSeed = this.random.nextInt();
        this.randomOffset = Math.abs(this.randomSeed % 1);
        this.movingUp = true;
        this.movingRight = false;
        this.timeOutPending = false;
        this.savedProgress = new int[]{1, 1, 1};
        this.lastWorld = 0;
        this.pendingReset = false;
        this.slideFlag = false;
        this.jumpFlag = false;
        this.leftHazard = false;
        this.rightHazard = false;
        this.leftPush = false;
        this.rightPush = false;
        this.pushTile = 11;
        this.idleTick = 0;
        this.paused = false;
        this.pauseToggle = false;
        this.introPage = 1;
        this.levelStartTime = 0L;
        this.frameStartTime = 0L;
        this.transitionCounter = 0;
        this.frameCounter = 0;
        // Computed before the constructor body switches to full-screen mode, so this height can
        // differ from the one used when keyPressed and run() reset the offset later.
        this.scrollOffset = this.getHeight() + 10;
        this.spareIndex = 0;
        this.musicPlayers = new Player[2];
    }

    /**
     * Loads every image and all twenty maps, then starts the loop thread. The instance initializer
     * has already run at this point, so the placeholder matrices exist and are replaced here.
     */
    public GameCanvas(MIDlet1 midlet) {
        this.setFullScreenMode(true);
        try {
            // All images share one try block, so the first image that fails to load skips the rest
            // of the images. The map files below still load.
            try {
                GameCanvas.splashImages[0] = Image.createImage("/128.png");
                GameCanvas.splashImages[1] = Image.createImage("/128.png");
                GameCanvas.splashImages[2] = Image.createImage("/logo.png");
                // Tile images are named by index: world 1 uses plain numbers, world 0 a "c" prefix
                // and world 2 a "g" prefix. Each loop covers its array's full length.
                for (int i = 0; i < GameCanvas.worldOneTiles.length; ++i) {
                    GameCanvas.worldOneTiles[i] = Image.createImage("/" + i + ".png");
                }
                for (int i = 0; i < this.moveImages.length; ++i) {
                    this.moveImages[i] = Image.createImage("/move" + i + ".png");
                }
                for (int i = 0; i < this.menuImages.length; ++i) {
                    this.menuImages[i] = Image.createImage("/x" + i + ".png");
                }
                for (int i = 0; i < GameCanvas.worldZeroTiles.length; ++i) {
                    GameCanvas.worldZeroTiles[i] = Image.createImage("/c" + i + ".png");
                }
                for (int i = 0; i < GameCanvas.worldTwoTiles.length; ++i) {
                    GameCanvas.worldTwoTiles[i] = Image.createImage("/g" + i + ".png");
                }
                this.logoImage = Image.createImage("/logo.png");
                this.skyImage = Image.createImage("/sky.png");
                this.overlayBg = Image.createImage("/overbg.png");
                this.clockIcon = Image.createImage("/clock.png");
                this.appIcon = Image.createImage("/icon.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.musicNames = new String[]{"music1", "music2"};
            this.playerCodes = new String[]{"AA", "BB", "CC"};
            this.yesNoOptions = new String[]{"Yes", "No"};
            // Each file holds its matrices back to back, so the read order alone decides which
            // matrix becomes which level. A missing resource makes the first readInt throw a
            // NullPointerException, which readIntMatrix does not catch, and control goes to the
            // outer catch.
            final InputStream is = this.getClass().getResourceAsStream("/int.txt");
            final DataInputStream dis = new DataInputStream(is);
            this.intMap1 = this.readIntMatrix(dis);
            this.intMap2 = this.readIntMatrix(dis);
            this.intMap3 = this.readIntMatrix(dis);
            this.intMap4 = this.readIntMatrix(dis);
            this.intMap5 = this.readIntMatrix(dis);
            this.intMap6 = this.readIntMatrix(dis);
            this.intMap7 = this.readIntMatrix(dis);
            this.intMap8 = this.readIntMatrix(dis);
            this.intMap9 = this.readIntMatrix(dis);
            this.intMap10 = this.readIntMatrix(dis);
            dis.close();
            final InputStream is2 = this.getClass().getResourceAsStream("/countryint.txt");
            final DataInputStream dis2 = new DataInputStream(is2);
            this.countryMap1 = this.readIntMatrix(dis2);
            this.countryMap2 = this.readIntMatrix(dis2);
            this.countryMap3 = this.readIntMatrix(dis2);
            this.countryMap4 = this.readIntMatrix(dis2);
            this.countryMap5 = this.readIntMatrix(dis2);
            dis2.close();
            final InputStream is3 = this.getClass().getResourceAsStream("/gardenint.txt");
            final DataInputStream dis3 = new DataInputStream(is3);
            this.gardenMap1 = this.readIntMatrix(dis3);
            this.gardenMap2 = this.readIntMatrix(dis3);
            this.gardenMap3 = this.readIntMatrix(dis3);
            this.gardenMap4 = this.readIntMatrix(dis3);
            this.gardenMap5 = this.readIntMatrix(dis3);
            dis3.close();
            // The midlet is stored and the loop thread started only after every map has loaded. An
            // exception in the map loading jumps past this to the catch, so no frames ever
            // advance.
            this.midlet = midlet;
            (this.gameThread = new Thread(this)).start();
        } catch (Exception er) {
            System.out.println("loaderror" + er);
        }
    }

    /**
     * Reads one matrix as big-endian ints: the row count, the column count, then rows times
     * columns values in row-major order. On an IOException it returns null if the header failed,
     * or the matrix filled up to that point with zeros after it.
     */
    public int[][] readIntMatrix(final DataInputStream dis) {
        int[][] map = null;
        try {
            final int rows = dis.readInt();
            final int cols = dis.readInt();
            map = new int[rows][cols];
            for (int row = 0; row < rows; ++row) {
                for (int col = 0; col < cols; ++col) {
                    map[row][col] = dis.readInt();
                }
            }
        } catch (IOException ex) {}
        return map;
    }

    /**
     * Draws the four menu entries 30 px apart from y 50, with the cursor bar and two facing dog
     * sprites on the selected row. For example, menuIndex 2 puts the bar at y 110 and the dogs at
     * y 113.
     */
    public void drawMenu(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        try {
            // The second splash image is released on every menu paint. drawSplashEnd is its only
            // reader, and it runs before the menu first appears.
            GameCanvas.splashImages[2] = null;
            System.gc();
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.drawImage(this.menuImages[0], 0, 0, 20);
            g.drawImage(this.menuImages[8], 26, 50, 20);
            g.drawImage(this.menuImages[8], 26, 80, 20);
            g.drawImage(this.menuImages[8], 26, 110, 20);
            g.drawImage(this.menuImages[8], 26, 140, 20);
            g.drawImage(this.menuImages[7], 23, 50 + this.menuIndex * 30, 20);
            // Frames 2/3 and 8/9 are the two dogs' downward-facing pairs, the same pairs drawGame
            // uses for the down direction.
            g.drawImage(this.moveImages[(GameCanvas.animFrame & 0x1) + 2], 28, 53 + this.menuIndex * 30, 20);
            g.drawImage(this.moveImages[(GameCanvas.animFrame & 0x1) + 8], 135, 53 + this.menuIndex * 30, 20);
            g.setColor(122, 120, 120);
            g.setFont(this.font);
            // All labels are drawn in grey first, then the selected one is drawn again in white
            // over its grey copy.
            g.drawString("Start", 74, 53, 20);
            g.drawString("Settings", 74, 83, 20);
            g.drawString("Help", 74, 113, 20);
            g.drawString("About", 74, 143, 20);
            if (this.menuIndex == 0) {
                g.setColor(255, 255, 255);
                g.drawString("Start", 74, 53, 20);
            } else if (this.menuIndex == 1) {
                g.setColor(255, 255, 255);
                g.drawString("Settings", 74, 83, 20);
            } else if (this.menuIndex == 2) {
                g.setColor(255, 255, 255);
                g.drawString("Help", 74, 113, 20);
            } else if (this.menuIndex == 3) {
                g.setColor(255, 255, 255);
                g.drawString("About", 74, 143, 20);
            }
            // Labels for the soft keys. keyPressed treats -6 and -5 as Confirm and -7 as Back.
            g.drawString("Confirm", 5, 190, 20);
            g.drawString("Back", 143, 190, 20);
        } catch (Exception er) {
            System.out.println("drawmenuerror=" + er);
        }
    }

    /**
     * Draws three difficulty slots 45 px apart from y 45, with the highlight and markers on
     * worldIndex. Only the selected world's level number is shown. For worldIndex 1 the highlight
     * sits at y 90 and the number at x 84, y 111.
     */
    public void drawLevelSelect(final Graphics g) {
        g.drawImage(this.menuImages[0], 0, 0, 20);
        g.drawImage(this.menuImages[2], 26, 45, 20);
        g.drawImage(this.menuImages[2], 26, 90, 20);
        g.drawImage(this.menuImages[2], 26, 135, 20);
        g.drawImage(this.menuImages[1], 26, 45 + this.worldIndex * 45, 20);
        g.drawImage(this.menuImages[5], 44, 69 + this.worldIndex * 45, 20);
        g.drawImage(this.menuImages[3], 122, 69 + this.worldIndex * 45, 20);
        g.setColor(255, 255, 255);
        g.setFont(this.font);
        // Centres each label on a 176-pixel width using the default font's measure: a label w
        // pixels wide starts at (176 - w) / 2 + 2.
        g.drawString("Easy", (176 - Font.getDefaultFont().stringWidth("Easy")) / 2 + 2, 48, 20);
        g.drawString("Normal", (176 - Font.getDefaultFont().stringWidth("Normal")) / 2 + 2, 93, 20);
        g.drawString("difficult", (176 - Font.getDefaultFont().stringWidth("difficult")) / 2 + 2, 138, 20);
        g.drawString("Confirm", 4, 190, 20);
        g.drawString("Back", 143, 190, 20);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        g.setColor(160, 238, 252);
        // The level number is drawn twice, light at 85,67 and then darker one pixel up and left,
        // giving a shadow effect.
        g.drawString("" + this.levelProgress[this.worldIndex], 85, 67 + this.worldIndex * 45, 20);
        g.setColor(4, 169, 223);
        g.drawString("" + this.levelProgress[this.worldIndex], 84, 66 + this.worldIndex * 45, 20);
    }

    // Each map cell becomes a tile id (even column) followed by its walk type (odd column).
    public void buildGrid(final int[][] cells, final int w) {
        // Each world has its own id-to-walk-type table. An id matched by no branch leaves both
        // grid cells holding whatever the previous build wrote there.
        switch (w) {
            case 0: {
                try {
                    for (int i = 0; i < cells.length; ++i) {
                        for (int j = 0; j < cells[0].length; ++j) {
                            // World 0: ids 0 to 15 walk (1); 17 to 20 and 24 to 27 block (0); 21
                            // slides (2); 16 jumps (3); 23 can be pushed (5); 28 is the goal (6).
                            // No id here maps to a hazard, and 22, the id written for a pushed
                            // block, is not listed.
                            if (cells[i][j] == 0 || cells[i][j] == 1 || cells[i][j] == 2 || cells[i][j] == 3 || cells[i][j] == 4 || cells[i][j] == 5 || cells[i][j] == 6 || cells[i][j] == 7 || cells[i][j] == 8 || cells[i][j] == 9 || cells[i][j] == 10 || cells[i][j] == 11 || cells[i][j] == 12 || cells[i][j] == 13 || cells[i][j] == 14 || cells[i][j] == 15) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 1;
                            } else if (cells[i][j] == 17 || cells[i][j] == 18 || cells[i][j] == 19 || cells[i][j] == 20 || cells[i][j] == 24 || cells[i][j] == 25 || cells[i][j] == 26 || cells[i][j] == 27) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 0;
                            } else if (cells[i][j] == 21) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 2;
                            } else if (cells[i][j] == 16) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 3;
                            } else if (cells[i][j] == 23) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 5;
                            } else if (cells[i][j] == 28) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 6;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the whole build, so later cells keep the previous level's
                    // values.
                    System.out.println("eeeee1=" + e);
                }
                break;
            }
            case 1: {
                try {
                    for (int i = 0; i < cells.length; ++i) {
                        for (int j = 0; j < cells[0].length; ++j) {
                            // World 1: ids 0, 15 and 17 to 32 walk; 2 to 4, 7 to 10, 13 and 14
                            // block; 5 slides; 1 jumps; 16 is a hazard (4); 12 can be pushed; 6 is
                            // the goal. The id 11, which is pushTile, is not listed.
                            if (cells[i][j] == 0 || cells[i][j] == 15 || cells[i][j] == 17 || cells[i][j] == 18 || cells[i][j] == 19 || cells[i][j] == 20 || cells[i][j] == 21 || cells[i][j] == 22 || cells[i][j] == 23 || cells[i][j] == 24 || cells[i][j] == 25 || cells[i][j] == 26 || cells[i][j] == 27 || cells[i][j] == 28 || cells[i][j] == 29 || cells[i][j] == 30 || cells[i][j] == 31 || cells[i][j] == 32) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 1;
                            } else if (cells[i][j] == 2 || cells[i][j] == 3 || cells[i][j] == 4 || cells[i][j] == 7 || cells[i][j] == 8 || cells[i][j] == 9 || cells[i][j] == 10 || cells[i][j] == 13 || cells[i][j] == 14) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 0;
                            } else if (cells[i][j] == 5) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 2;
                            } else if (cells[i][j] == 1) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 3;
                            } else if (cells[i][j] == 16) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 4;
                            } else if (cells[i][j] == 12) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 5;
                            } else if (cells[i][j] == 6) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 6;
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("why2");
                }
                break;
            }
            case 2: {
                try {
                    for (int i = 0; i < cells.length; ++i) {
                        for (int j = 0; j < cells[0].length; ++j) {
                            // World 2: ids 0 to 15 walk; 19 to 24 and 27 to 36 block; 17 slides;
                            // 16 jumps; 18 is a hazard; 26 is the goal. No id here can be pushed,
                            // and 25 is not listed.
                            if (cells[i][j] == 0 || cells[i][j] == 1 || cells[i][j] == 2 || cells[i][j] == 3 || cells[i][j] == 4 || cells[i][j] == 5 || cells[i][j] == 6 || cells[i][j] == 7 || cells[i][j] == 8 || cells[i][j] == 9 || cells[i][j] == 10 || cells[i][j] == 11 || cells[i][j] == 12 || cells[i][j] == 13 || cells[i][j] == 14 || cells[i][j] == 15) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 1;
                            } else if (cells[i][j] == 19 || cells[i][j] == 20 || cells[i][j] == 21 || cells[i][j] == 22 || cells[i][j] == 23 || cells[i][j] == 27 || cells[i][j] == 28 || cells[i][j] == 29 || cells[i][j] == 30 || cells[i][j] == 31 || cells[i][j] == 32 || cells[i][j] == 33 || cells[i][j] == 34 || cells[i][j] == 35 || cells[i][j] == 36 || cells[i][j] == 24) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 0;
                            } else if (cells[i][j] == 17) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 2;
                            } else if (cells[i][j] == 16) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 3;
                            } else if (cells[i][j] == 18) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 4;
                            } else if (cells[i][j] == 26) {
                                this.gridCells[i][2 * j] = cells[i][j];
                                this.gridCells[i][2 * j + 1] = 6;
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("why3");
                }
                break;
            }
        }
    }

    /**
     * White screen with the first splash image centred at 88,104 (anchor 3 is HCENTER|VCENTER) for
     * frames 21 to 59. After frame 64 it hands over to screen 9, which at about 50 ms a pass takes
     * at least roughly 3.2 seconds.
     */
    public void drawSplash(final Graphics g) {
        try {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            if (this.frameCounter < 60 && this.frameCounter > 20) {
                g.drawImage(GameCanvas.splashImages[0], 88, 104, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.frameCounter > 64) {
            this.screenState = 9;
        }
    }

    /**
     * Frees the first two splash images, shows the third from 0,0 during frames 66 to 84, and
     * switches to the menu after frame 86.
     */
    public void drawSplashEnd(final Graphics g) {
        GameCanvas.splashImages[0] = null;
        GameCanvas.splashImages[1] = null;
        System.gc();
        if (this.frameCounter < 85 && this.frameCounter > 65) {
            g.drawImage(GameCanvas.splashImages[2], 0, 0, 20);
        }
        if (this.frameCounter > 86) {
            this.screenState = this.menuScreen;
        }
    }

    /**
     * Draws the play field: a border, the sky strip, then 13 by 13 tiles of 13 px from x 6, y 26,
     * read from the even grid columns. Next come the dogs and the status texts. Win and time-out
     * checks happen in paint before this call.
     */
    public void drawGame(final Graphics g) {
        this.frameStartTime = System.currentTimeMillis();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(255, 255, 255);
        g.drawRect(5, 0, 170, 196);
        g.drawImage(this.skyImage, 6, 0, 20);
        if (this.worldIndex == 1) {
            for (int row = 0; row < 13; ++row) {
                for (int col = 0; col < 13; ++col) {
                    // The modulo keeps any tile id inside the array. For example, id 35 in world 1
                    // draws tile 35 % 33 = 2.
                    g.drawImage(GameCanvas.worldOneTiles[this.gridCells[row][col * 2] % 33], 6 + col * 13, 26 + row * 13, 20);
                }
            }
        } else if (this.worldIndex == 0) {
            for (int row = 0; row < 13; ++row) {
                for (int col = 0; col < 13; ++col) {
                    g.drawImage(GameCanvas.worldZeroTiles[this.gridCells[row][col * 2] % 29], 6 + col * 13, 26 + row * 13, 20);
                }
            }
        } else if (this.worldIndex == 2) {
            try {
                for (int row = 0; row < 13; ++row) {
                    for (int col = 0; col < 13; ++col) {
                        g.drawImage(GameCanvas.worldTwoTiles[this.gridCells[row][col * 2] % 37], 6 + col * 13, 26 + row * 13, 20);
                    }
                }
                // World 2 levels 2 to 4 overlay an animated 2x2 block using tiles 27 to 30 on even
                // frames and 31 to 34 on odd frames. Level 4 draws a second block lower left.
                if (this.levelProgress[this.worldIndex] == 2) {
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 27], 71, 52, 20);
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 28], 84, 52, 20);
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 29], 71, 65, 20);
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 30], 84, 65, 20);
                } else if (this.levelProgress[this.worldIndex] == 3) {
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 27], 58, 65, 20);
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 28], 71, 65, 20);
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 29], 58, 78, 20);
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 30], 71, 78, 20);
                } else if (this.levelProgress[this.worldIndex] == 4) {
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 27], 71, 65, 20);
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 28], 84, 65, 20);
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 29], 71, 78, 20);
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 30], 84, 78, 20);
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 27], 19, 143, 20);
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 28], 32, 143, 20);
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 29], 19, 156, 20);
                    g.drawImage(GameCanvas.worldTwoTiles[(GameCanvas.animFrame & 0x1) * 4 + 30], 32, 156, 20);
                }
            } catch (Exception er) {
                System.out.println("e22=" + er);
            }
        }
        // Sprites are drawn at x + 6 and y - 3. For example, a dog at 65,182 is drawn at 71,179:
        // column 5's tile x, and 3 px above row 12's tile top at 182.
        final int spriteOffset = 3;
        try {
            // The direction chooses mirrored frame pairs: up 0/1 and 10/11, down 2/3 and 8/9, left
            // 4/5 and 14/15, right 6/7 and 12/13, for the left and right dog respectively.
            if (this.movingUp) {
                g.drawImage(this.moveImages[GameCanvas.animFrame & 0x1], this.leftDogX + 3 + spriteOffset, this.leftDogY - spriteOffset, 20);
                g.drawImage(this.moveImages[(GameCanvas.animFrame & 0x1) + 10], this.rightDogX + 3 + spriteOffset, this.rightDogY - spriteOffset, 20);
            } else if (this.movingDown) {
                g.drawImage(this.moveImages[(GameCanvas.animFrame & 0x1) + 2], this.leftDogX + 3 + spriteOffset, this.leftDogY - spriteOffset, 20);
                g.drawImage(this.moveImages[(GameCanvas.animFrame & 0x1) + 8], this.rightDogX + 3 + spriteOffset, this.rightDogY - spriteOffset, 20);
            } else if (this.movingLeft) {
                g.drawImage(this.moveImages[(GameCanvas.animFrame & 0x1) + 4], this.leftDogX + 3 + spriteOffset, this.leftDogY - spriteOffset, 20);
                g.drawImage(this.moveImages[(GameCanvas.animFrame & 0x1) + 14], this.rightDogX + 3 + spriteOffset, this.rightDogY - spriteOffset, 20);
            } else if (this.movingRight) {
                g.drawImage(this.moveImages[(GameCanvas.animFrame & 0x1) + 6], this.leftDogX + 3 + spriteOffset, this.leftDogY - spriteOffset, 20);
                g.drawImage(this.moveImages[(GameCanvas.animFrame & 0x1) + 12], this.rightDogX + 3 + spriteOffset, this.rightDogY - spriteOffset, 20);
            }
        } catch (Exception er2) {
            System.out.println("e==" + er2);
        }
        g.setColor(255, 255, 255);
        g.setFont(this.font);
        // The left soft-key label shows what pressing it will do: Pause while running, Continue
        // while paused.
        if (!this.paused) {
            g.drawString("Pause", 5, 195, 20);
        } else if (this.paused) {
            g.drawString("Continue", 5, 195, 20);
        }
        g.drawString("Back", 143, 195, 20);
        g.setColor(0, 0, 0);
        // The clock shows timeLeft minus 50, so it reads 0 at the moment checkTimeOut fires. For
        // example, timeLeft 80 shows " : 30". A timeLeft of 0 is shown as 0 rather than -50.
        if (this.timeLeft == 0) {
            g.drawImage(this.clockIcon, 74, 8, 20);
            g.drawString(" : 0", 89, 6, 20);
        } else {
            g.drawImage(this.clockIcon, 74, 8, 20);
            g.drawString(" : " + (this.timeLeft - 50), 89, 6, 20);
        }
        g.drawImage(this.moveImages[2], 130, 8, 20);
        g.drawString(" X " + this.lives, 145, 6, 20);
        g.drawString("Scores", 7, 6, 20);
        g.drawString(" : " + this.score, 40, 6, 20);
    }

    /**
     * Draws the Music box with "on" at y 110 and "off" at y 129. The cursor sits at 111 + 20 *
     * settingsIndex, and the selected word is redrawn in white.
     */
    public void drawSettings(final Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(this.menuImages[0], 0, 0, 20);
        g.drawImage(this.menuImages[9], 26, 83, 20);
        g.drawImage(this.menuImages[3], 40, 111 + this.settingsIndex * 20, 20);
        g.setColor(198, 126, 1);
        g.setFont(this.font);
        g.drawString("on", (176 - Font.getDefaultFont().stringWidth("on")) / 2 + 3, 110, 20);
        g.drawString("off", (176 - Font.getDefaultFont().stringWidth("off")) / 2 + 3, 129, 20);
        if (this.settingsIndex == 0) {
            g.setColor(255, 255, 255);
            g.drawString("on", (176 - Font.getDefaultFont().stringWidth("on")) / 2 + 3, 110, 20);
        } else if (this.settingsIndex == 1) {
            g.setColor(255, 255, 255);
            g.drawString("off", (176 - Font.getDefaultFont().stringWidth("off")) / 2 + 3, 129, 20);
        }
        g.drawString("Music", (176 - Font.getDefaultFont().stringWidth("Music")) / 2 + 1, 86, 20);
        g.drawString("Back", 143, 190, 20);
    }

    public void drawIntro(final Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(this.menuImages[0], 0, 0, 20);
        g.setColor(198, 126, 1);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        if (this.introPage == 1) {
            g.drawString("Introduction", this.getWidth() / 2, this.scrollOffset, 17);
            g.drawString("Player has to", this.getWidth() / 2, this.scrollOffset + 20, 17);
            g.drawString("control two", this.getWidth() / 2, this.scrollOffset + 40, 17);
            g.drawString("dogs who walk", this.getWidth() / 2, this.scrollOffset + 60, 17);
            g.drawString("symmetrically", this.getWidth() / 2, this.scrollOffset + 80, 17);
            g.drawString("in the maze.", this.getWidth() / 2, this.scrollOffset + 100, 17);
            g.drawString("You will pass", this.getWidth() / 2, this.scrollOffset + 120, 17);
            g.drawString("the game When", this.getWidth() / 2, this.scrollOffset + 140, 17);
            g.drawString("they reach the", this.getWidth() / 2, this.scrollOffset + 160, 17);
            g.drawString("bone on the", this.getWidth() / 2, this.scrollOffset + 180, 17);
            g.drawString("top screen at", this.getWidth() / 2, this.scrollOffset + 200, 17);
            g.drawString("the same time", this.getWidth() / 2, this.scrollOffset + 220, 17);
        } else if (this.introPage == 2) {
            g.drawString("Operation", this.getWidth() / 2, this.scrollOffset + 10, 17);
            g.drawString("Left Softkey:", this.getWidth() / 2, this.scrollOffset + 30, 17);
            g.drawString("Confirm and go", this.getWidth() / 2, this.scrollOffset + 50, 17);
            g.drawString("to the next", this.getWidth() / 2, this.scrollOffset + 70, 17);
            g.drawString("catalogue", this.getWidth() / 2, this.scrollOffset + 90, 17);
            g.drawString("Right oftkey:", this.getWidth() / 2, this.scrollOffset + 110, 17);
            g.drawString("Cancel and back", this.getWidth() / 2, this.scrollOffset + 130, 17);
            g.drawString("to the previous ", this.getWidth() / 2, this.scrollOffset + 150, 17);
            g.drawString("catalogue", this.getWidth() / 2, this.scrollOffset + 170, 17);
            g.drawString("Key 2: Move", this.getWidth() / 2, this.scrollOffset + 190, 17);
            g.drawString("cursor up.Two", this.getWidth() / 2, this.scrollOffset + 210, 17);
            g.drawString("dogs move up", this.getWidth() / 2, this.scrollOffset + 230, 17);
            g.drawString("Key 4: Move", this.getWidth() / 2, this.scrollOffset + 250, 17);
            g.drawString("cursor left,", this.getWidth() / 2, this.scrollOffset + 270, 17);
            g.drawString("left dog moves", this.getWidth() / 2, this.scrollOffset + 290, 17);
            g.drawString("left, right", this.getWidth() / 2, this.scrollOffset + 310, 17);
            g.drawString("dog moves right.", this.getWidth() / 2, this.scrollOffset + 330, 17);
            g.drawString("Key 6: Move", this.getWidth() / 2, this.scrollOffset + 350, 17);
            g.drawString("cursor right.", this.getWidth() / 2, this.scrollOffset + 370, 17);
            g.drawString("The left dog", this.getWidth() / 2, this.scrollOffset + 390, 17);
            g.drawString("moves right,", this.getWidth() / 2, this.scrollOffset + 410, 17);
            g.drawString("The right dog", this.getWidth() / 2, this.scrollOffset + 430, 17);
            g.drawString("moves left", this.getWidth() / 2, this.scrollOffset + 450, 17);
            g.drawString("Key 8:Move", this.getWidth() / 2, this.scrollOffset + 470, 17);
            g.drawString("cursor down,", this.getWidth() / 2, this.scrollOffset + 490, 17);
            g.drawString("Two dogs moves", this.getWidth() / 2, this.scrollOffset + 510, 17);
            g.drawString("down.", this.getWidth() / 2, this.scrollOffset + 530, 17);
        } else if (this.introPage == 3) {
            g.drawString("Doohickey", this.getWidth() / 2, this.scrollOffset, 17);
            g.drawString("Hint:The operation", this.getWidth() / 2, this.scrollOffset + 20, 17);
            g.drawString("is very special.", this.getWidth() / 2, this.scrollOffset + 40, 17);
            g.drawString("Player has to", this.getWidth() / 2, this.scrollOffset + 60, 17);
            g.drawString("dodge the barriers.", this.getWidth() / 2, this.scrollOffset + 80, 17);
            g.drawString("It is necessery", this.getWidth() / 2, this.scrollOffset + 100, 17);
            g.drawString("to block a dog", this.getWidth() / 2, this.scrollOffset + 120, 17);
            g.drawString("and let the", this.getWidth() / 2, this.scrollOffset + 140, 17);
            g.drawString("other one move.", this.getWidth() / 2, this.scrollOffset + 160, 17);
            g.drawString("This can help", this.getWidth() / 2, this.scrollOffset + 180, 17);
            g.drawString("you to win.", this.getWidth() / 2, this.scrollOffset + 200, 17);
        } else if (this.introPage == 4) {
            // Page 4 only redirects: this frame draws no text, and the next frame draws page 5.
            this.introPage = 5;
        } else if (this.introPage == 5) {
            g.setFont(this.font);
            g.drawString("Pixelwing is", this.getWidth() / 2, this.scrollOffset, 17);
            g.drawString("a professional ", this.getWidth() / 2, this.scrollOffset + 20, 17);
            g.drawString("company which ", this.getWidth() / 2, this.scrollOffset + 40, 17);
            g.drawString("deals in ", this.getWidth() / 2, this.scrollOffset + 60, 17);
            g.drawString("mobile games ", this.getWidth() / 2, this.scrollOffset + 80, 17);
            g.drawString("and other mobile ", this.getWidth() / 2, this.scrollOffset + 100, 17);
            g.drawString("products,you can ", this.getWidth() / 2, this.scrollOffset + 120, 17);
            g.drawString("find the best,", this.getWidth() / 2, this.scrollOffset + 140, 17);
            g.drawString("and cheapest ", this.getWidth() / 2, this.scrollOffset + 160, 17);
            g.drawString("games herewhich ", this.getWidth() / 2, this.scrollOffset + 180, 17);
            g.drawString("can make your ", this.getWidth() / 2, this.scrollOffset + 200, 17);
            g.drawString("game experience ", this.getWidth() / 2, this.scrollOffset + 220, 17);
            g.drawString("much more ", this.getWidth() / 2, this.scrollOffset + 240, 17);
            g.drawString("wonderful, each ", this.getWidth() / 2, this.scrollOffset + 260, 17);
            g.drawString("game is selected ", this.getWidth() / 2, this.scrollOffset + 280, 17);
            g.drawString("carefully by our ", this.getWidth() / 2, this.scrollOffset + 300, 17);
            g.drawString("professional ", this.getWidth() / 2, this.scrollOffset + 320, 17);
            g.drawString("staffs in order ", this.getWidth() / 2, this.scrollOffset + 340, 17);
            g.drawString("to make you ", this.getWidth() / 2, this.scrollOffset + 360, 17);
            g.drawString("satisfied. If ", this.getWidth() / 2, this.scrollOffset + 380, 17);
            g.drawString("you have any ", this.getWidth() / 2, this.scrollOffset + 400, 17);
            g.drawString("questions or ", this.getWidth() / 2, this.scrollOffset + 420, 17);
            g.drawString("suggestions, ", this.getWidth() / 2, this.scrollOffset + 440, 17);
            g.drawString("please login ", this.getWidth() / 2, this.scrollOffset + 460, 17);
            g.drawString("our website:", this.getWidth() / 2, this.scrollOffset + 480, 17);
            g.drawString("www.pixelwing.example", this.getWidth() / 2, this.scrollOffset + 500, 17);
            g.drawString("to find the", this.getWidth() / 2, this.scrollOffset + 520, 17);
            g.drawString("answers or", this.getWidth() / 2, this.scrollOffset + 540, 17);
            g.drawString("email us at", this.getWidth() / 2, this.scrollOffset + 560, 17);
            g.drawString("support@pixelwing", this.getWidth() / 2, this.scrollOffset + 580, 17);
            g.drawString(".example,", this.getWidth() / 2, this.scrollOffset + 600, 17);
            g.drawString("we will be", this.getWidth() / 2, this.scrollOffset + 620, 17);
            g.drawString("always there", this.getWidth() / 2, this.scrollOffset + 640, 17);
            g.drawString("and waiting", this.getWidth() / 2, this.scrollOffset + 660, 17);
            g.drawString(" for you!", this.getWidth() / 2, this.scrollOffset + 680, 17);
        }
        g.setColor(255, 255, 255);
        g.drawString("Back", 143, 190, 20);
    }

    /**
     * Starts the time-out dialog when the displayed clock reaches zero, that is when timeLeft is
     * exactly 50. paint calls this on every play frame unless a hazard flag is set.
     */
    public void checkTimeOut() {
        if (this.timeLeft == 50) {
            if (this.timeLeft == 50) {
                this.timeOutPending = true;
                this.screenState = 5;
                this.repaint();
            }
            this.timeOutPending = true;
            this.screenState = 5;
            this.repaint();
        }
    }

    /**
     * Tests for the goal when the last move was sideways. The left dog looks at the cell on the
     * side it faced, and the right dog at the mirrored side. Worked example: dogs at x 65 and x 91
     * in row 12, moving right, both read gridCells[12][13], the walk type of column 6 between
     * them.
     */
    public void checkWin() {
        try {
            if (this.movingRight) {
                if (this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 1] == 6 && this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 1] == 6) {
                    // The fifth level of world 2 is the last, so a win there goes to the final
                    // screen 8 instead of the next-level screen 7.
                    if (this.worldIndex == 2 && this.levelProgress[this.worldIndex] == 5) {
                        this.screenState = 8;
                        this.repaint();
                    } else {
                        this.screenState = 7;
                        this.repaint();
                    }
                }
            } else if (this.movingLeft) {
                if (this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 1] == 6 && this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 1] == 6) {
                    if (this.worldIndex == 2 && this.levelProgress[this.worldIndex] == 5) {
                        this.screenState = 8;
                        this.repaint();
                    } else {
                        this.screenState = 7;
                        this.repaint();
                    }
                }
            }
        } catch (Exception er) {
            System.out.println("gamepasserror=" + er);
        }
    }

    /**
     * Writes four bytes: the current world, then for each world the larger of its saved and
     * current level, raising savedProgress to match. Example: saved {3,1,1}, current {2,4,1},
     * world 1 gives bytes 1,3,4,1 and saved becomes {3,4,1}.
     */
    public void saveProgress() {
        try {
            RecordStore rms = null;
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(bos);
            // DataOutputStream.write keeps only the low 8 bits, which holds every level up to the
            // cap of 10.
            dos.write(this.worldIndex);
            this.lastWorld = this.worldIndex;
            if (this.savedProgress[0] < this.levelProgress[0]) {
                this.savedProgress[0] = this.levelProgress[0];
                dos.write(this.levelProgress[0]);
            } else {
                dos.write(this.savedProgress[0]);
            }
            if (this.savedProgress[1] < this.levelProgress[1]) {
                this.savedProgress[1] = this.levelProgress[1];
                dos.write(this.levelProgress[1]);
            } else {
                dos.write(this.savedProgress[1]);
            }
            if (this.savedProgress[2] < this.levelProgress[2]) {
                this.savedProgress[2] = this.levelProgress[2];
                dos.write(this.levelProgress[2]);
            } else {
                dos.write(this.savedProgress[2]);
            }
            // Deleting before reopening with create leaves the store with one record, id 1, which
            // loadProgress reads. deleteRecordStore throws if the store is missing, which skips
            // the write. loadProgress, run on Start, creates the store first.
            RecordStore.deleteRecordStore("hadog");
            dos.close();
            final byte[] bb = bos.toByteArray();
            rms = RecordStore.openRecordStore("hadog", true);
            rms.addRecord(bb, 0, bb.length);
            rms.closeRecordStore();
        } catch (Exception er) {
            System.out.println("savermserror=" + er);
        }
    }

    /**
     * Restores the world and the saved levels from record 1. levelProgress is not changed here. On
     * first use the store is created and given an empty record, so the defaults of level 1 stay.
     */
    public void loadProgress() {
        RecordStore rms = null;
        DataInputStream dis = null;
        try {
            rms = RecordStore.openRecordStore("hadog", true);
            if (rms.getNumRecords() == 0) {
                rms.addRecord(null, 0, 0);
            } else {
                // In MIDP an empty record reads back as null, so the empty record added on first
                // use also leaves the defaults in place.
                final byte[] b = rms.getRecord(1);
                if (b != null) {
                    final ByteArrayInputStream bis = new ByteArrayInputStream(b);
                    dis = new DataInputStream(bis);
                    // read() returns each byte unsigned, 0 to 255, matching saveProgress. A record
                    // shorter than four bytes yields -1 for the missing values.
                    this.worldIndex = dis.read();
                    this.lastWorld = this.worldIndex;
                    this.savedProgress[0] = dis.read();
                    this.savedProgress[1] = dis.read();
                    this.savedProgress[2] = dis.read();
                    System.out.println("rmsSelectLevel[0]read=" + this.savedProgress[0]);
                }
            }
        } catch (Exception er) {
            System.out.println("readrmserror=" + er);
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (Exception ex) {}
            try {
                if (rms != null) {
                    rms.closeRecordStore();
                }
            } catch (Exception ex2) {}
        }
    }

    /**
     * Draws dialog 1 (trapped, continue?), 2 (game over) or 3 (time out, continue?) over the play
     * field. paint picks the type. Key 1 continues and key 2 returns to the menu, both handled in
     * keyPressed state 5.
     */
    public void drawDialog(final Graphics g, final int dialogType) {
        switch (dialogType) {
            case 1: {
                g.drawImage(this.overlayBg, 38, 50, 20);
                g.setColor(198, 126, 1);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("YouHaveGotTraped", (176 - Font.getDefaultFont().stringWidth("YouHaveGotTraped")) / 2 + 4, 60, 20);
                g.drawString("Continue?", (176 - Font.getDefaultFont().stringWidth("Continue?")) / 2 + 2, 80, 20);
                g.drawString("1： Yes", 68, 100, 20);
                g.drawString("2： No", 68, 120, 20);
                break;
            }
            case 2: {
                g.drawImage(this.overlayBg, 38, 50, 20);
                g.setColor(198, 126, 1);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("Game Over", (176 - Font.getDefaultFont().stringWidth("Game Over")) / 2 + 5, 80, 20);
                g.drawString("Key 2:Back", (176 - Font.getDefaultFont().stringWidth("Key 2:Back")) / 2, 100, 20);
                break;
            }
            case 3: {
                g.drawImage(this.overlayBg, 38, 50, 20);
                g.setColor(198, 126, 1);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("Time out", (176 - Font.getDefaultFont().stringWidth("Time out")) / 2 + 4, 60, 20);
                g.drawString("Continue?", (176 - Font.getDefaultFont().stringWidth("Continue?")) / 2 + 3, 80, 20);
                g.drawString("1： Yes", 62, 100, 20);
                g.drawString("2： No", 62, 120, 20);
                break;
            }
        }
    }

    public void drawNextLevel(final Graphics g) {
        // The message shows for transitionCounter 0 to 29. run() advances the counter once per
        // frame in state 7, so 30 frames pass before the load.
        if (this.transitionCounter < 30) {
            g.drawImage(this.overlayBg, 38, 50, 20);
            g.setColor(255, 255, 255);
            g.setFont(this.font);
            g.drawString("Congratulations", (176 - Font.getDefaultFont().stringWidth("Congratulations")) / 2 + 6, 80, 20);
            g.drawString("Next level", (176 - Font.getDefaultFont().stringWidth("Next level")) / 2 + 3, 100, 20);
        }
        try {
            if (this.transitionCounter == 30) {
                // loadLevel() builds the map for the current level value and then increments it.
                // After world 0 level 5 it has built world 1's first map and the counter reads 6,
                // so world 0 goes back to its last level, 5, and the world switches to 1 with
                // level 1. World 1 works the same way at 11 into world 2.
                this.loadLevel(this.worldIndex);
                if (this.worldIndex == 0 && this.levelProgress[this.worldIndex] == 6) {
                    this.levelProgress[this.worldIndex] = 5;
                    this.worldIndex = 1;
                    this.levelProgress[this.worldIndex] = 1;
                } else if (this.worldIndex == 1 && this.levelProgress[this.worldIndex] == 11) {
                    this.levelProgress[this.worldIndex] = 10;
                    this.worldIndex = 2;
                    this.levelProgress[this.worldIndex] = 1;
                }
                this.levelStartTime = System.currentTimeMillis();
                // A new countdown replaces the last one at 1-second intervals on the shared Timer.
                this.tickTask.cancel();
                this.tickTask = new CountdownTask(100);
                this.gameTimer.schedule(this.tickTask, 0L, 1000L);
                // Dogs return to their start cells and lives to 3. score is not reset, so it
                // carries into the next level.
                this.leftDogX = 65;
                this.leftDogY = 182;
                this.rightDogY = 182;
                this.rightDogX = 91;
                this.lives = 3;
                this.movingUp = true;
                this.screenState = this.gameScreen;
                this.transitionCounter = 0;
                this.repaint();
            }
        } catch (Exception e) {
            System.out.println("nnnnn");
        }
    }

    /**
     * Shown after world 2's last level is won. In state 8, only key 2 is handled, and it returns
     * to the menu.
     */
    public void drawFinalScreen(final Graphics g) {
        g.drawImage(this.overlayBg, 38, 50, 20);
        g.setColor(255, 255, 255);
        g.setFont(this.font);
        g.drawString("Congratulations", (176 - Font.getDefaultFont().stringWidth("Congratulations")) / 2 + 7, 70, 20);
        g.drawString("Final success", (176 - Font.getDefaultFont().stringWidth("Final success")) / 2 + 5, 90, 20);
        g.drawString("Key 2:Back", (176 - Font.getDefaultFont().stringWidth("Key 2:Back")) / 2, 110, 20);
    }

    /**
     * Advances one level: it builds the map for the level after the current one, then increments
     * the counter. Example: world 0 at level 2 builds countryMap3 and leaves the level at 3. At
     * world 2 level 5 it shows the final screen and the level becomes 6.
     */
    public void loadLevel(final int selectedWorld) {
        switch (selectedWorld) {
            case 0: {
                if (this.levelProgress[selectedWorld] == 1) {
                    this.buildGrid(this.countryMap2, 0);
                } else if (this.levelProgress[selectedWorld] == 2) {
                    this.buildGrid(this.countryMap3, 0);
                } else if (this.levelProgress[selectedWorld] == 3) {
                    this.buildGrid(this.countryMap4, 0);
                } else if (this.levelProgress[selectedWorld] == 4) {
                    this.buildGrid(this.countryMap5, 0);
                } else if (this.levelProgress[selectedWorld] == 5) {
                    this.buildGrid(this.intMap1, 1);
                }
                // The increment happens even when no branch matched, so calling this at a level
                // above 5 only raises the counter.
                ++this.levelProgress[0];
                break;
            }
            case 1: {
                if (this.levelProgress[selectedWorld] == 1) {
                    this.buildGrid(this.intMap2, 1);
                } else if (this.levelProgress[selectedWorld] == 2) {
                    this.buildGrid(this.intMap3, 1);
                } else if (this.levelProgress[selectedWorld] == 3) {
                    this.buildGrid(this.intMap4, 1);
                } else if (this.levelProgress[selectedWorld] == 4) {
                    this.buildGrid(this.intMap5, 1);
                } else if (this.levelProgress[selectedWorld] == 5) {
                    this.buildGrid(this.intMap6, 1);
                } else if (this.levelProgress[selectedWorld] == 6) {
                    this.buildGrid(this.intMap7, 1);
                } else if (this.levelProgress[selectedWorld] == 7) {
                    this.buildGrid(this.intMap8, 1);
                } else if (this.levelProgress[selectedWorld] == 8) {
                    this.buildGrid(this.intMap9, 1);
                } else if (this.levelProgress[selectedWorld] == 9) {
                    this.buildGrid(this.intMap10, 1);
                } else if (this.levelProgress[selectedWorld] == 10) {
                    this.buildGrid(this.gardenMap1, 2);
                }
                ++this.levelProgress[1];
                break;
            }
            case 2: {
                if (this.levelProgress[selectedWorld] == 1) {
                    this.buildGrid(this.gardenMap2, 2);
                } else if (this.levelProgress[selectedWorld] == 2) {
                    this.buildGrid(this.gardenMap3, 2);
                } else if (this.levelProgress[selectedWorld] == 3) {
                    this.buildGrid(this.gardenMap4, 2);
                } else if (this.levelProgress[selectedWorld] == 4) {
                    this.buildGrid(this.gardenMap5, 2);
                } else if (this.levelProgress[selectedWorld] == 5) {
                    this.screenState = 8;
                    this.repaint();
                }
                ++this.levelProgress[2];
                break;
            }
        }
    }

    /**
     * w 1 is the left dog and 2 the right one. Direction 1 is up, 2 down, and 3 and 4 the two
     * sideways steps. The result is true only when the target walk type is 1, or 6 for a sideways
     * step. Example: the left dog at 65,182 moving up reads gridCells[11][11].
     */
    public boolean canMove(final int w, final int direction) {
        // The shared slide and jump flags start cleared, so one left by the other dog or an
        // earlier key never carries over. The dog's own hazard and push flags are only written
        // when the target's walk type is 1–5 (or 6 sideways). An out-of-range index is swallowed
        // and reported as "cannot move".
        boolean canmove = false;
        this.slideFlag = false;
        this.jumpFlag = false;
        try {
            switch (w) {
                case 1: {
                    switch (direction) {
                        case 1: {
                            if (this.gridCells[this.leftDogY / 13 - 3][(this.leftDogX / 13 + 1) * 2 - 1] == 1) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                canmove = true;
                                this.leftHazard = false;
                                this.leftPush = false;
                                break;
                            }
                            if (this.gridCells[this.leftDogY / 13 - 3][(this.leftDogX / 13 + 1) * 2 - 1] == 2) {
                                this.slideFlag = true;
                                this.jumpFlag = false;
                                canmove = false;
                                this.leftHazard = false;
                                this.leftPush = false;
                                break;
                            }
                            if (this.gridCells[this.leftDogY / 13 - 3][(this.leftDogX / 13 + 1) * 2 - 1] == 3) {
                                this.slideFlag = false;
                                this.jumpFlag = true;
                                canmove = false;
                                this.leftHazard = false;
                                this.leftPush = false;
                                break;
                            }
                            if (this.gridCells[this.leftDogY / 13 - 3][(this.leftDogX / 13 + 1) * 2 - 1] == 4) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                canmove = false;
                                this.leftHazard = true;
                                this.leftPush = false;
                                break;
                            }
                            // A dog may push only if the cell beyond the block is not blocked.
                            if (this.gridCells[this.leftDogY / 13 - 3][(this.leftDogX / 13 + 1) * 2 - 1] == 5 && this.gridCells[this.leftDogY / 13 - 4][(this.leftDogX / 13 + 1) * 2 - 1] != 0) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                this.leftHazard = false;
                                canmove = false;
                                this.leftPush = true;
                                break;
                            }
                            break;
                        }
                        case 2: {
                            if (this.gridCells[this.leftDogY / 13 - 1][(this.leftDogX / 13 + 1) * 2 - 1] == 1) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                canmove = true;
                                this.leftHazard = false;
                                this.leftPush = false;
                                break;
                            }
                            if (this.gridCells[this.leftDogY / 13 - 1][(this.leftDogX / 13 + 1) * 2 - 1] == 2) {
                                this.slideFlag = true;
                                this.jumpFlag = false;
                                canmove = false;
                                this.leftHazard = false;
                                this.leftPush = false;
                                break;
                            }
                            if (this.gridCells[this.leftDogY / 13 - 1][(this.leftDogX / 13 + 1) * 2 - 1] == 3) {
                                this.slideFlag = false;
                                this.jumpFlag = true;
                                canmove = false;
                                this.leftHazard = false;
                                this.leftPush = false;
                                break;
                            }
                            if (this.gridCells[this.leftDogY / 13 - 1][(this.leftDogX / 13 + 1) * 2 - 1] == 4) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                canmove = false;
                                this.leftHazard = true;
                                this.leftPush = false;
                                break;
                            }
                            // Down mirrors up: the target is row + 1 (y/13 - 1), and the cell
                            // beyond a block is row + 2 (y/13).
                            if (this.gridCells[this.leftDogY / 13 - 1][(this.leftDogX / 13 + 1) * 2 - 1] == 5 && this.gridCells[this.leftDogY / 13][(this.leftDogX / 13 + 1) * 2 - 1] != 0) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                this.leftHazard = false;
                                canmove = false;
                                this.leftPush = true;
                                break;
                            }
                            break;
                        }
                        // Left dog direction 3 reads the column to its left (2*(col - 1) + 1), and
                        // direction 4 the column to its right (2*(col + 1) + 1). Only these
                        // sideways checks accept the goal walk type 6.
                        case 3: {
                            if (this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 1] == 1 || this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 1] == 6) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                canmove = true;
                                this.leftHazard = false;
                                this.leftPush = false;
                                break;
                            }
                            if (this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 1] == 2) {
                                this.slideFlag = true;
                                this.jumpFlag = false;
                                canmove = false;
                                this.leftHazard = false;
                                this.leftPush = false;
                                break;
                            }
                            if (this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 1] == 3) {
                                this.slideFlag = false;
                                canmove = false;
                                this.leftHazard = false;
                                this.leftPush = false;
                                this.jumpFlag = true;
                                break;
                            }
                            if (this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 1] == 4) {
                                this.slideFlag = false;
                                canmove = false;
                                this.leftHazard = true;
                                this.leftPush = false;
                                this.jumpFlag = false;
                                break;
                            }
                            // When pushing left, the cell beyond the block is two map columns to
                            // the left, at walk column 2*(col - 2) + 1.
                            if (this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 1] == 5 && this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 3] != 0) {
                                this.slideFlag = false;
                                canmove = false;
                                this.leftHazard = false;
                                this.leftPush = true;
                                this.jumpFlag = false;
                                break;
                            }
                            break;
                        }
                        case 4: {
                            if (this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 1] == 1 || this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 1] == 6) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                canmove = true;
                                this.leftHazard = false;
                                this.leftPush = false;
                                break;
                            }
                            if (this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 1] == 2) {
                                this.slideFlag = true;
                                this.jumpFlag = false;
                                canmove = false;
                                this.leftHazard = false;
                                this.leftPush = false;
                                break;
                            }
                            if (this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 1] == 3) {
                                this.slideFlag = false;
                                canmove = false;
                                this.leftHazard = false;
                                this.leftPush = false;
                                this.jumpFlag = true;
                                break;
                            }
                            if (this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 1] == 4) {
                                this.slideFlag = false;
                                canmove = false;
                                this.leftHazard = true;
                                this.leftPush = false;
                                this.jumpFlag = false;
                                break;
                            }
                            if (this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 1] == 5 && this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 3] != 0) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                this.leftHazard = false;
                                canmove = false;
                                this.leftPush = true;
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    // The right dog mirrors the left one sideways: direction 3 reads the column to
                    // its right and direction 4 the column to its left, so one sideways key moves
                    // the dogs in opposite directions.
                    switch (direction) {
                        case 1: {
                            if (this.gridCells[this.rightDogY / 13 - 3][(this.rightDogX / 13 + 1) * 2 - 1] == 1) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                canmove = true;
                                this.rightHazard = false;
                                this.rightPush = false;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 3][(this.rightDogX / 13 + 1) * 2 - 1] == 2) {
                                this.slideFlag = true;
                                this.jumpFlag = false;
                                canmove = false;
                                this.rightHazard = false;
                                this.rightPush = false;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 3][(this.rightDogX / 13 + 1) * 2 - 1] == 3) {
                                this.slideFlag = false;
                                this.jumpFlag = true;
                                canmove = false;
                                this.rightHazard = false;
                                this.rightPush = false;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 3][(this.rightDogX / 13 + 1) * 2 - 1] == 4) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                canmove = false;
                                this.rightHazard = true;
                                this.rightPush = false;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 3][(this.rightDogX / 13 + 1) * 2 - 1] == 5 && this.gridCells[this.rightDogY / 13 - 4][(this.rightDogX / 13 + 1) * 2 - 1] != 0) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                canmove = false;
                                this.rightHazard = false;
                                this.rightPush = true;
                                break;
                            }
                            break;
                        }
                        case 2: {
                            if (this.gridCells[this.rightDogY / 13 - 1][(this.rightDogX / 13 + 1) * 2 - 1] == 1) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                canmove = true;
                                this.rightHazard = false;
                                this.rightPush = false;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 1][(this.rightDogX / 13 + 1) * 2 - 1] == 2) {
                                this.slideFlag = true;
                                this.jumpFlag = false;
                                canmove = false;
                                this.rightHazard = false;
                                this.rightPush = false;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 1][(this.rightDogX / 13 + 1) * 2 - 1] == 3) {
                                this.slideFlag = false;
                                this.jumpFlag = true;
                                canmove = false;
                                this.rightHazard = false;
                                this.rightPush = false;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 1][(this.rightDogX / 13 + 1) * 2 - 1] == 4) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                canmove = false;
                                this.rightHazard = true;
                                this.rightPush = false;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 1][(this.rightDogX / 13 + 1) * 2 - 1] == 5 && this.gridCells[this.rightDogY / 13][(this.rightDogX / 13 + 1) * 2 - 1] != 0) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                canmove = false;
                                this.rightHazard = false;
                                this.rightPush = true;
                                break;
                            }
                            break;
                        }
                        case 3: {
                            if (this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 1] == 1 || this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 1] == 6) {
                                this.jumpFlag = false;
                                this.slideFlag = false;
                                canmove = true;
                                this.rightHazard = false;
                                this.rightPush = false;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 1] == 2) {
                                this.jumpFlag = false;
                                canmove = false;
                                this.rightHazard = false;
                                this.slideFlag = true;
                                this.rightPush = false;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 1] == 3) {
                                this.slideFlag = false;
                                this.rightHazard = false;
                                canmove = false;
                                this.rightPush = false;
                                this.jumpFlag = true;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 1] == 4) {
                                this.slideFlag = false;
                                this.rightHazard = true;
                                canmove = false;
                                this.rightPush = false;
                                this.jumpFlag = false;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 1] == 5 && this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 3] != 0) {
                                this.jumpFlag = false;
                                canmove = false;
                                this.rightHazard = false;
                                this.slideFlag = false;
                                this.rightPush = true;
                                break;
                            }
                            break;
                        }
                        case 4: {
                            if (this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 1] == 1 || this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 1] == 6) {
                                this.slideFlag = false;
                                this.jumpFlag = false;
                                this.rightPush = false;
                                this.rightHazard = false;
                                canmove = true;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 1] == 2) {
                                this.jumpFlag = false;
                                canmove = false;
                                this.rightHazard = false;
                                this.rightPush = false;
                                this.slideFlag = true;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 1] == 3) {
                                this.jumpFlag = true;
                                canmove = false;
                                this.rightHazard = false;
                                this.slideFlag = false;
                                this.rightPush = false;
                                break;
                            }
                            if (this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 1] == 4) {
                                this.slideFlag = false;
                                canmove = false;
                                this.rightHazard = true;
                                this.jumpFlag = false;
                                this.rightPush = false;
                                break;
                            }
                            // For this direction only the block cell is tested here. moveRight
                            // checks that the cell beyond is walkable before it pushes.
                            if (this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 1] == 5) {
                                this.slideFlag = false;
                                canmove = false;
                                this.rightHazard = false;
                                this.jumpFlag = false;
                                this.rightPush = true;
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {}
        return canmove;
    }

    /**
     * Applies the outcome of canMove for one dog moving up: a plain step, a slide, a jump, a
     * hazard, a push, or collecting a cell of walk type 7. For the left dog the branches are tried
     * in that order.
     */
    public void moveUp(final int w) {
        switch (w) {
            case 1: {
                try {
                    if (this.canMove(1, 1)) {
                        // The clamp keeps the pixel coordinate at or above 0. The row index itself
                        // can still go negative, and the next array access then ends in the catch.
                        this.leftDogY = Math.max(0, this.leftDogY - 13);
                    } else if (this.slideFlag) {
                        // A slide keeps stepping up while the cell ahead is not blocked. If it
                        // runs past the top row, the index error ends it in the catch with the dog
                        // at the last row reached.
                        while (this.gridCells[this.leftDogY / 13 - 3][(this.leftDogX / 13 + 1) * 2 - 1] != 0) {
                            this.leftDogY -= 13;
                        }
                    } else if (this.jumpFlag) {
                        // A jump moves two rows, 26 px, only if both the jump cell and the cell
                        // beyond it are not blocked. Otherwise the dog stays where it is.
                        if (this.gridCells[this.leftDogY / 13 - 3][(this.leftDogX / 13 + 1) * 2 - 1] != 0 && this.gridCells[this.leftDogY / 13 - 4][(this.leftDogX / 13 + 1) * 2 - 1] != 0) {
                            this.leftDogY = Math.max(0, this.leftDogY - 26);
                        }
                    } else if (this.leftHazard) {
                        // The dog steps onto the hazard and loses a life, floored at 0. The dialog
                        // screen then asks whether to continue.
                        this.leftDogY = Math.max(0, this.leftDogY - 13);
                        --this.lives;
                        if (this.lives < 0) {
                            this.lives = 0;
                        }
                        this.screenState = 5;
                        this.repaint();
                    } else if (this.leftPush) {
                        this.leftPush = false;
                        if (this.worldIndex == 1) {
                            this.gridCells[this.leftDogY / 13 - 4][(this.leftDogX / 13 + 1) * 2 - 2] = this.pushTile;
                        } else if (this.worldIndex == 0) {
                            this.gridCells[this.leftDogY / 13 - 4][(this.leftDogX / 13 + 1) * 2 - 2] = 22;
                        }
                        this.gridCells[this.leftDogY / 13 - 4][(this.leftDogX / 13 + 1) * 2 - 1] = 7;
                    } else if (this.gridCells[this.leftDogY / 13 - 3][(this.leftDogX / 13 + 1) * 2 - 1] == 7) {
                        this.score += 20;
                        this.gridCells[this.leftDogY / 13 - 3][(this.leftDogX / 13 + 1) * 2 - 1] = 1;
                        this.gridCells[this.leftDogY / 13 - 3][(this.leftDogX / 13 + 1) * 2 - 2] = 15;
                        this.leftDogY = Math.max(0, this.leftDogY - 13);
                    }
                } catch (Exception er) {
                    System.out.println("wahha");
                }
                break;
            }
            case 2: {
                try {
                    // For the right dog the order is hazard, push, collect, slide, then jump. Its
                    // slide also stops before a jump cell, and its jump checks only the cell two
                    // rows up.
                    if (this.canMove(2, 1)) {
                        this.rightDogY = Math.max(0, this.rightDogY - 13);
                    } else if (this.rightHazard) {
                        this.rightDogY = Math.max(0, this.rightDogY - 13);
                        --this.lives;
                        if (this.lives < 0) {
                            this.lives = 0;
                        }
                        this.screenState = 5;
                        this.repaint();
                    } else if (this.rightPush) {
                        this.rightPush = false;
                        if (this.worldIndex == 1) {
                            this.gridCells[this.rightDogY / 13 - 4][(this.rightDogX / 13 + 1) * 2 - 2] = this.pushTile;
                        } else if (this.worldIndex == 0) {
                            this.gridCells[this.rightDogY / 13 - 4][(this.rightDogX / 13 + 1) * 2 - 2] = 22;
                        }
                        this.gridCells[this.rightDogY / 13 - 4][(this.rightDogX / 13 + 1) * 2 - 1] = 7;
                    } else if (this.gridCells[this.rightDogY / 13 - 3][(this.rightDogX / 13 + 1) * 2 - 1] == 7) {
                        this.score += 20;
                        this.gridCells[this.rightDogY / 13 - 3][(this.rightDogX / 13 + 1) * 2 - 1] = 1;
                        this.gridCells[this.rightDogY / 13 - 3][(this.rightDogX / 13 + 1) * 2 - 2] = 15;
                        this.rightDogY = Math.max(0, this.rightDogY - 13);
                    } else if (this.slideFlag) {
                        while (this.gridCells[this.rightDogY / 13 - 3][(this.rightDogX / 13 + 1) * 2 - 1] != 0 && this.gridCells[this.rightDogY / 13 - 3][(this.rightDogX / 13 + 1) * 2 - 1] != 3) {
                            this.rightDogY -= 13;
                        }
                    } else if (this.jumpFlag && this.gridCells[this.rightDogY / 13 - 4][(this.rightDogX / 13 + 1) * 2 - 1] != 0) {
                        this.rightDogY = Math.max(0, this.rightDogY - 26);
                    }
                } catch (Exception er) {
                    System.out.println("aiaiai");
                }
                break;
            }
        }
    }

    /**
     * Mirror of moveUp for the down direction. Targets are at row + 1, and the cell beyond at row
     * + 2 (y/13).
     */
    public void moveDown(final int w) {
        switch (w) {
            case 1: {
                try {
                    if (this.canMove(1, 2)) {
                        // The left dog's downward steps clamp y to the canvas height, while the
                        // right dog's plain step clamps to 195.
                        this.leftDogY = Math.min(this.getHeight(), this.leftDogY + 13);
                    } else if (this.slideFlag) {
                        while (this.gridCells[this.leftDogY / 13 - 1][(this.leftDogX / 13 + 1) * 2 - 1] != 0) {
                            this.leftDogY += 13;
                        }
                    } else if (this.jumpFlag) {
                        if (this.gridCells[this.leftDogY / 13 - 1][(this.leftDogX / 13 + 1) * 2 - 1] != 0 && this.gridCells[this.leftDogY / 13][(this.leftDogX / 13 + 1) * 2 - 1] != 0) {
                            this.leftDogY = Math.min(this.getHeight(), this.leftDogY + 26);
                        }
                    } else if (this.leftHazard) {
                        this.leftDogY = Math.min(this.getHeight(), this.leftDogY + 13);
                        this.screenState = 5;
                        this.repaint();
                        --this.lives;
                        if (this.lives < 0) {
                            this.lives = 0;
                        }
                    } else if (this.leftPush) {
                        this.leftPush = false;
                        if (this.worldIndex == 1) {
                            this.gridCells[this.leftDogY / 13][(this.leftDogX / 13 + 1) * 2 - 2] = this.pushTile;
                        } else if (this.worldIndex == 0) {
                            this.gridCells[this.leftDogY / 13][(this.leftDogX / 13 + 1) * 2 - 2] = 22;
                        }
                        this.gridCells[this.leftDogY / 13][(this.leftDogX / 13 + 1) * 2 - 1] = 7;
                    } else if (this.gridCells[this.leftDogY / 13 - 1][(this.leftDogX / 13 + 1) * 2 - 1] == 7) {
                        this.gridCells[this.leftDogY / 13 - 1][(this.leftDogX / 13 + 1) * 2 - 2] = 15;
                        this.gridCells[this.leftDogY / 13 - 1][(this.leftDogX / 13 + 1) * 2 - 1] = 1;
                        this.leftDogY += 13;
                        this.score += 20;
                    }
                } catch (Exception e) {
                    System.out.println("movedownAA=" + e);
                }
                break;
            }
            case 2: {
                try {
                    if (this.canMove(2, 2)) {
                        this.rightDogY = Math.min(195, this.rightDogY + 13);
                    } else if (this.slideFlag) {
                        while (this.gridCells[this.rightDogY / 13 - 1][(this.rightDogX / 13 + 1) * 2 - 1] != 0) {
                            this.rightDogY += 13;
                        }
                    } else if (this.jumpFlag) {
                        // Before jumping, the right dog collects a walk-type-7 cell two rows down,
                        // scoring 20. The jump then needs both of the next two cells below that to
                        // be unblocked.
                        if (this.gridCells[this.rightDogY / 13][(this.rightDogX / 13 + 1) * 2 - 1] == 7) {
                            this.gridCells[this.rightDogY / 13][(this.rightDogX / 13 + 1) * 2 - 2] = 15;
                            this.gridCells[this.rightDogY / 13][(this.rightDogX / 13 + 1) * 2 - 1] = 1;
                            this.score += 20;
                        }
                        if (this.gridCells[this.rightDogY / 13][(this.rightDogX / 13 + 1) * 2 - 1] != 0 && this.gridCells[this.rightDogY / 13 + 1][(this.rightDogX / 13 + 1) * 2 - 1] != 0) {
                            this.rightDogY = Math.min(this.getHeight(), this.rightDogY + 26);
                        }
                    } else if (this.rightHazard) {
                        this.rightDogY = Math.min(this.getHeight(), this.rightDogY + 13);
                        this.screenState = 5;
                        this.repaint();
                        --this.lives;
                        if (this.lives < 0) {
                            this.lives = 0;
                        }
                    } else if (this.rightPush) {
                        this.rightPush = false;
                        // The push writes the walk type before the tile id. In world 2 the id is
                        // left as it was.
                        this.gridCells[this.rightDogY / 13][(this.rightDogX / 13 + 1) * 2 - 1] = 7;
                        if (this.worldIndex == 1) {
                            this.gridCells[this.rightDogY / 13][(this.rightDogX / 13 + 1) * 2 - 2] = this.pushTile;
                        } else if (this.worldIndex == 0) {
                            this.gridCells[this.rightDogY / 13][(this.rightDogX / 13 + 1) * 2 - 2] = 22;
                        }
                    } else if (this.gridCells[this.rightDogY / 13 - 1][(this.rightDogX / 13 + 1) * 2 - 1] == 7) {
                        this.gridCells[this.rightDogY / 13 - 1][(this.rightDogX / 13 + 1) * 2 - 2] = 15;
                        this.gridCells[this.rightDogY / 13 - 1][(this.rightDogX / 13 + 1) * 2 - 1] = 1;
                        this.rightDogY += 13;
                        this.score += 20;
                    }
                } catch (Exception er) {
                    System.out.println("movedownBB=" + er);
                }
                break;
            }
        }
    }

    /**
     * The left key. The left dog moves left (x - 13), and the right dog's branch moves it right (x
     * + 13), so the two stay mirror images about the centre column.
     */
    public void moveLeft(final int w) {
        switch (w) {
            case 1: {
                try {
                    if (this.canMove(1, 3)) {
                        // A left dog jump only checks the landing cell two columns away, not the
                        // jump cell itself.
                        this.leftDogX = Math.max(0, this.leftDogX - 13);
                    } else if (this.slideFlag) {
                        while (this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 1] != 0) {
                            this.leftDogX -= 13;
                        }
                    } else if (this.jumpFlag) {
                        if (this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 3] != 0) {
                            this.leftDogX = Math.max(0, this.leftDogX - 26);
                        }
                    } else if (this.leftHazard) {
                        this.leftDogX = Math.max(0, this.leftDogX - 13);
                        this.screenState = 5;
                        this.repaint();
                        --this.lives;
                        if (this.lives < 0) {
                            this.lives = 0;
                        }
                    } else if (this.leftPush) {
                        this.leftPush = false;
                        if (this.worldIndex == 1) {
                            this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 4] = this.pushTile;
                        } else if (this.worldIndex == 0) {
                            this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 4] = 22;
                        }
                        this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 3] = 7;
                    } else if (this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 1] == 7) {
                        this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 1] = 1;
                        this.gridCells[this.leftDogY / 13 - 2][this.leftDogX / 13 * 2 - 2] = 15;
                        this.leftDogX = Math.max(0, this.leftDogX - 13);
                        this.score += 20;
                    }
                } catch (Exception er) {
                    System.out.println("eeeee=" + er);
                }
                break;
            }
            case 2: {
                try {
                    // The right dog's "left" step increases x, clamped to the canvas width.
                    if (this.canMove(2, 3)) {
                        this.rightDogX = Math.min(this.getWidth(), this.rightDogX + 13);
                    } else if (this.slideFlag) {
                        // Each step of this slide is clamped to the canvas width. If the clamp
                        // stops x from growing, the same cell is read again, so the loop relies on
                        // a blocked cell ahead or an index error in the catch to end it.
                        while (this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 1] != 0) {
                            this.rightDogX = Math.min(this.getWidth(), this.rightDogX + 13);
                        }
                    } else if (this.jumpFlag) {
                        if (this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 1] != 0 && this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 3] != 0) {
                            this.rightDogX = Math.min(this.getWidth(), this.rightDogX + 26);
                        }
                    } else if (this.rightHazard) {
                        this.rightDogX = Math.min(this.getWidth(), this.rightDogX + 13);
                        this.screenState = 5;
                        this.repaint();
                        --this.lives;
                        if (this.lives < 0) {
                            this.lives = 0;
                        }
                    } else if (this.rightPush) {
                        this.rightPush = false;
                        if (this.worldIndex == 1) {
                            this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 2] = this.pushTile;
                        } else if (this.worldIndex == 0) {
                            this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 2] = 22;
                        }
                        this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 3] = 7;
                    } else if (this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 1] == 7) {
                        this.score += 20;
                        this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2 + 1] = 1;
                        this.gridCells[this.rightDogY / 13 - 2][(this.rightDogX / 13 + 1) * 2] = 15;
                        this.rightDogX = Math.min(this.getWidth(), this.rightDogX + 13);
                    }
                } catch (Exception er) {
                    System.out.println("ai==" + er);
                }
                break;
            }
        }
    }

    /**
     * The right key, the mirror of moveLeft: the left dog moves right and the right dog moves
     * left. There is no try block here, so an index error leaves through keyPressed's catch and
     * skips that call's repaint. The loop thread repaints anyway.
     */
    public void moveRight(final int w) {
        switch (w) {
            case 1: {
                if (this.canMove(1, 4)) {
                    this.leftDogX = Math.min(this.getWidth(), this.leftDogX + 13);
                } else if (this.slideFlag) {
                    while (this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 1] != 0) {
                        this.leftDogX = Math.min(this.getWidth(), this.leftDogX + 13);
                    }
                } else if (this.jumpFlag) {
                    // A left dog jump right only checks the landing cell two columns over.
                    if (this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 3] != 0) {
                        this.leftDogX = Math.min(this.getWidth(), this.leftDogX + 26);
                    }
                } else if (this.leftHazard) {
                    this.leftDogX = Math.min(this.getWidth(), this.leftDogX + 13);
                    this.screenState = 5;
                    this.repaint();
                    --this.lives;
                    if (this.lives < 0) {
                        this.lives = 0;
                    }
                } else if (this.leftPush) {
                    this.leftPush = false;
                    if (this.worldIndex == 1) {
                        this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 2] = this.pushTile;
                    } else if (this.worldIndex == 0) {
                        this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 2] = 22;
                    }
                    this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 3] = 7;
                } else if (this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 1] == 7) {
                    this.score += 20;
                    this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2 + 1] = 1;
                    this.gridCells[this.leftDogY / 13 - 2][(this.leftDogX / 13 + 1) * 2] = 15;
                    this.leftDogX = Math.min(this.getWidth(), this.leftDogX + 13);
                }
                break;
            }
            case 2: {
                // The right dog's "right" step decreases x, clamped at 0.
                if (this.canMove(2, 4)) {
                    this.rightDogX = Math.max(0, this.rightDogX - 13);
                } else if (this.slideFlag) {
                    while (this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 1] != 0) {
                        this.rightDogX -= 13;
                    }
                } else if (this.jumpFlag) {
                    if (this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 1] != 0 && this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 3] != 0) {
                        this.rightDogX = Math.max(0, this.rightDogX - 26);
                    }
                } else if (this.rightHazard) {
                    this.rightDogX = Math.max(0, this.rightDogX - 13);
                    this.screenState = 5;
                    this.repaint();
                    --this.lives;
                    if (this.lives < 0) {
                        this.lives = 0;
                    }
                } else if (this.rightPush && this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 3] == 1) {
                    this.rightPush = false;
                    if (this.worldIndex == 1) {
                        this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 4] = this.pushTile;
                    } else if (this.worldIndex == 0) {
                        this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 4] = 22;
                    }
                    this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 3] = 7;
                } else if (this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 1] == 7) {
                    this.score += 20;
                    this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 1] = 1;
                    this.gridCells[this.rightDogY / 13 - 2][this.rightDogX / 13 * 2 - 2] = 15;
                    this.rightDogX = Math.max(0, this.rightDogX - 13);
                }
                break;
            }
        }
    }

    /**
     * Key codes: -1..-4 are the up, down, left and right arrows, -5 is fire, and -6 and -7 are the
     * left and right soft keys on common handsets. Any exception is swallowed, and the repaint at
     * the end is then skipped.
     */
    public void keyPressed(final int keyCode) {
        try {
            switch (this.screenState) {
                // Menu: -5 and -6 confirm the item, -1 and -2 move the cursor with wrap-around,
                // and -7 exits.
                case 21: {
                    switch (keyCode) {
                        case -6:
                        case -5: {
                            // A new music player replaces the last one on every menu confirm.
                            // Play and settings screens only stop or close musicPlayers[0].
                            this.loadMusic();
                            this.selectMenuItem();
                            break;
                        }
                        // Moving up from item 0 wraps to item 3. Moving down from item 3 wraps to
                        // item 0.
                        case -1: {
                            if (this.menuIndex > 0) {
                                --this.menuIndex;
                                break;
                            }
                            this.menuIndex = 3;
                            break;
                        }
                        case -2: {
                            if (this.menuIndex < 3) {
                                ++this.menuIndex;
                                break;
                            }
                            this.menuIndex = 0;
                            break;
                        }
                        case -7: {
                            MIDlet1.exitApp();
                            break;
                        }
                    }
                    break;
                }
                // Play screen: arrows or keys 2, 4, 6 and 8 move both dogs unless paused. -5 and
                // -6 toggle the pause, and -7 saves if needed and returns to the menu.
                case 22: {
                    if (!this.paused) {
                        switch (keyCode) {
                            case -1:
                            case Canvas.KEY_NUM2: {
                                this.movingUp = true;
                                this.movingDown = false;
                                this.movingLeft = false;
                                this.movingRight = false;
                                // Both dogs are moved in the same key press. The first dog's push
                                // or pickup rewrites gridCells before the second dog is checked,
                                // so the second one sees the changed cells.
                                this.moveUp(1);
                                this.moveUp(2);
                                break;
                            }
                            case -2:
                            case Canvas.KEY_NUM8: {
                                this.movingUp = false;
                                this.movingDown = true;
                                this.movingLeft = false;
                                this.movingRight = false;
                                this.moveDown(1);
                                this.moveDown(2);
                                break;
                            }
                            case -3:
                            case Canvas.KEY_NUM4: {
                                this.movingUp = false;
                                this.movingDown = false;
                                this.movingLeft = true;
                                this.movingRight = false;
                                this.moveLeft(2);
                                this.moveLeft(1);
                                break;
                            }
                            case -4:
                            case Canvas.KEY_NUM6: {
                                this.movingUp = false;
                                this.movingDown = false;
                                this.movingLeft = false;
                                this.movingRight = true;
                                this.moveRight(2);
                                this.moveRight(1);
                                break;
                            }
                        }
                    }
                    // The soft keys are handled whether or not the game is paused, so the same key
                    // that paused the game can resume it.
                    switch (keyCode) {
                        case -6:
                        case -5: {
                            if (!this.pauseToggle) {
                                this.pauseToggle = true;
                                this.paused = true;
                                break;
                            }
                            if (this.pauseToggle) {
                                this.pauseToggle = false;
                                this.paused = false;
                                break;
                            }
                            break;
                        }
                        case -7: {
                            // Stops and closes the player made by loadMusic on the last menu
                            // confirm. The next menu confirm replaces it.
                            this.musicPlayers[0].stop();
                            this.musicPlayers[0].close();
                            // World 0 always saves. Worlds 1 and 2 save only when the level of
                            // the current world, or of a world before it, is beyond the saved one.
                            switch (this.worldIndex) {
                                case 0: {
                                    this.saveProgress();
                                    break;
                                }
                                case 1: {
                                    if (this.levelProgress[1] > this.savedProgress[1] || this.levelProgress[0] > this.savedProgress[0]) {
                                        this.saveProgress();
                                        break;
                                    }
                                    break;
                                }
                                case 2: {
                                    if (this.levelProgress[2] > this.savedProgress[2] || this.levelProgress[1] > this.savedProgress[1] || this.levelProgress[0] > this.savedProgress[0]) {
                                        this.saveProgress();
                                        break;
                                    }
                                    break;
                                }
                            }
                            // The countdown is paused before leaving. World 0's level is reset to
                            // 1 after worldIndex is set to 0. The other worlds keep their current
                            // levels.
                            this.tickTask.pause();
                            this.quitRequested = true;
                            this.worldIndex = 0;
                            this.levelProgress[this.worldIndex] = 1;
                            this.screenState = this.menuScreen;
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    switch (keyCode) {
                        case -7: {
                            // Leaving settings with "off" selected stops and closes the current
                            // player. With "on", it keeps playing.
                            if (this.settingsIndex == 1) {
                                this.musicPlayers[0].stop();
                                this.musicPlayers[0].close();
                            }
                            this.screenState = this.menuScreen;
                            break;
                        }
                        case -1: {
                            if (this.settingsIndex > 0) {
                                --this.settingsIndex;
                                break;
                            }
                            this.settingsIndex = 1;
                            break;
                        }
                        case -2: {
                            if (this.settingsIndex < 1) {
                                ++this.settingsIndex;
                                break;
                            }
                            this.settingsIndex = 0;
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    switch (keyCode) {
                        case -7: {
                            this.scrollOffset = this.getHeight() + 10;
                            this.screenState = this.menuScreen;
                            break;
                        }
                        // Every page change restarts the scroll below the screen. Up and left go
                        // back a page, down and right go forward, clamped to pages 1 to 5.
                        case -1: {
                            this.scrollOffset = this.getHeight() + 10;
                            if (this.introPage > 1) {
                                --this.introPage;
                                break;
                            }
                            this.introPage = 1;
                            break;
                        }
                        case -2: {
                            this.scrollOffset = this.getHeight() + 10;
                            if (this.introPage < 5) {
                                ++this.introPage;
                                break;
                            }
                            this.introPage = 5;
                            break;
                        }
                        case -3: {
                            this.scrollOffset = this.getHeight() + 10;
                            if (this.introPage > 1) {
                                --this.introPage;
                                break;
                            }
                            this.introPage = 1;
                            break;
                        }
                        case -4: {
                            this.scrollOffset = this.getHeight() + 10;
                            if (this.introPage < 5) {
                                ++this.introPage;
                                break;
                            }
                            this.introPage = 5;
                            break;
                        }
                    }
                    break;
                }
                case 5: {
                    switch (keyCode) {
                        case -7: {
                            this.screenState = this.menuScreen;
                            break;
                        }
                        case Canvas.KEY_NUM2: {
                            this.screenState = this.menuScreen;
                            break;
                        }
                        case Canvas.KEY_NUM1: {
                            // Key 1 continues only while a life remains. With lives at 0, paint
                            // shows the game-over dialog, and only key 2 or the right soft key
                            // leave it.
                            if (this.lives > 0) {
                                // A time-out costs its life here, on continue, and only when no
                                // hazard flag is set. A hazard has already taken its life in the
                                // move method. Clearing the flag makes sure the time-out is
                                // charged once.
                                if (this.timeOutPending && !this.leftHazard && !this.rightHazard) {
                                    --this.lives;
                                    this.timeOutPending = false;
                                }
                                // A new countdown starts and timeLeft is read from it at once, so
                                // the next play frame does not see the value of 50 that caused the
                                // time-out.
                                this.tickTask.cancel();
                                this.tickTask = new CountdownTask(100);
                                this.gameTimer.schedule(this.tickTask, 0L, 1000L);
                                this.updateTimeLeft();
                                this.movingUp = true;
                                // The current level's map is rebuilt from its source matrix,
                                // undoing pushes and pickups. World N level L uses the L-th map of
                                // that world, unlike loadLevel, which builds the next one.
                                if (this.worldIndex == 1) {
                                    switch (this.levelProgress[this.worldIndex]) {
                                        case 1: {
                                            this.buildGrid(this.intMap1, this.worldIndex);
                                            break;
                                        }
                                        case 2: {
                                            this.buildGrid(this.intMap2, this.worldIndex);
                                            break;
                                        }
                                        case 3: {
                                            this.buildGrid(this.intMap3, this.worldIndex);
                                            break;
                                        }
                                        case 4: {
                                            this.buildGrid(this.intMap4, this.worldIndex);
                                            break;
                                        }
                                        case 5: {
                                            this.buildGrid(this.intMap5, this.worldIndex);
                                            break;
                                        }
                                        case 6: {
                                            this.buildGrid(this.intMap6, this.worldIndex);
                                            break;
                                        }
                                        case 7: {
                                            this.buildGrid(this.intMap7, this.worldIndex);
                                            break;
                                        }
                                        case 8: {
                                            this.buildGrid(this.intMap8, this.worldIndex);
                                            break;
                                        }
                                        case 9: {
                                            this.buildGrid(this.intMap9, this.worldIndex);
                                            break;
                                        }
                                        case 10: {
                                            this.buildGrid(this.intMap10, this.worldIndex);
                                            break;
                                        }
                                    }
                                } else if (this.worldIndex == 0) {
                                    switch (this.levelProgress[this.worldIndex]) {
                                        case 1: {
                                            this.buildGrid(this.countryMap1, this.worldIndex);
                                            break;
                                        }
                                        case 2: {
                                            this.buildGrid(this.countryMap2, this.worldIndex);
                                            break;
                                        }
                                        case 3: {
                                            this.buildGrid(this.countryMap3, this.worldIndex);
                                            break;
                                        }
                                        case 4: {
                                            this.buildGrid(this.countryMap4, this.worldIndex);
                                            break;
                                        }
                                        case 5: {
                                            this.buildGrid(this.countryMap5, this.worldIndex);
                                            break;
                                        }
                                    }
                                } else if (this.worldIndex == 2) {
                                    switch (this.levelProgress[this.worldIndex]) {
                                        case 1: {
                                            this.buildGrid(this.gardenMap1, this.worldIndex);
                                            break;
                                        }
                                        case 2: {
                                            this.buildGrid(this.gardenMap2, this.worldIndex);
                                            break;
                                        }
                                        case 3: {
                                            this.buildGrid(this.gardenMap3, this.worldIndex);
                                            break;
                                        }
                                        case 4: {
                                            this.buildGrid(this.gardenMap4, this.worldIndex);
                                            break;
                                        }
                                        case 5: {
                                            this.buildGrid(this.gardenMap5, this.worldIndex);
                                            break;
                                        }
                                    }
                                }
                                // Dogs go back to their start cells and the score to 0. Lives are
                                // not reset, so each continue uses up the remaining lives.
                                this.leftDogX = 65;
                                this.leftDogY = 182;
                                this.rightDogY = 182;
                                this.rightDogX = 91;
                                this.score = 0;
                                this.leftHazard = false;
                                this.rightHazard = false;
                                this.screenState = this.gameScreen;
                                // Music restarts only with the settings cursor on "on". realize,
                                // setLoopCount(-1) for endless looping, and start are called in
                                // that order on the current player.
                                if (this.settingsIndex == 0) {
                                    try {
                                        this.musicPlayers[0].realize();
                                        this.musicPlayers[0].setLoopCount(-1);
                                        this.musicPlayers[0].start();
                                    } catch (Exception er) {
                                        System.out.println("eeeee==" + er);
                                    }
                                    break;
                                }
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                // Final screen: only key 2 is handled, returning to the menu.
                case 8: {
                    switch (keyCode) {
                        case Canvas.KEY_NUM2: {
                            this.screenState = this.menuScreen;
                            break;
                        }
                    }
                    break;
                }
                case 6: {
                    // In level select every key, including navigation, cancels the countdown and
                    // schedules a new one, and resets dogs and lives. The timer value that counts
                    // is the last one created before play starts.
                    this.levelStartTime = System.currentTimeMillis();
                    this.tickTask.cancel();
                    this.tickTask = new CountdownTask(100);
                    this.gameTimer.schedule(this.tickTask, 0L, 1000L);
                    this.leftDogX = 65;
                    this.leftDogY = 182;
                    this.rightDogY = 182;
                    this.rightDogX = 91;
                    this.lives = 3;
                    this.movingUp = true;
                    switch (keyCode) {
                        case -7: {
                            this.screenState = this.menuScreen;
                            break;
                        }
                        // Up and down cycle through the three worlds with wrap-around. Each world
                        // keeps its own level in levelProgress.
                        case -1: {
                            if (this.worldIndex > 0) {
                                --this.worldIndex;
                                break;
                            }
                            this.worldIndex = 2;
                            break;
                        }
                        case -2: {
                            if (this.worldIndex < 2) {
                                ++this.worldIndex;
                                break;
                            }
                            this.worldIndex = 0;
                            break;
                        }
                        // The right key raises the level only below both the saved level and the
                        // world's cap. Example: saved[1] = 4 and level 4 leaves world 1 at 4.
                        case -4: {
                            switch (this.worldIndex) {
                                case 0: {
                                    if (this.levelProgress[0] < this.savedProgress[0] && this.levelProgress[0] < 5) {
                                        ++this.levelProgress[0];
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    if (this.levelProgress[1] < this.savedProgress[1] && this.levelProgress[1] < 10) {
                                        ++this.levelProgress[1];
                                        break;
                                    }
                                    break;
                                }
                                case 2: {
                                    if (this.levelProgress[2] < this.savedProgress[2] && this.levelProgress[2] < 5) {
                                        ++this.levelProgress[2];
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        // The left key lowers the level, never below 1. The world 1 branch and the
                        // other branch do the same thing.
                        case -3: {
                            if (this.worldIndex == 1) {
                                if (this.levelProgress[this.worldIndex] > 1) {
                                    --this.levelProgress[this.worldIndex];
                                    break;
                                }
                                this.levelProgress[this.worldIndex] = 1;
                                break;
                            } else {
                                if (this.levelProgress[this.worldIndex] > 1) {
                                    --this.levelProgress[this.worldIndex];
                                    break;
                                }
                                this.levelProgress[this.worldIndex] = 1;
                                break;
                            }
                        }
                        case -5:
                        case -6: {
                            // Confirm starts a fresh countdown and clears the hazard and time-out
                            // flags, so nothing from an earlier level carries into this one.
                            this.levelStartTime = System.currentTimeMillis();
                            this.tickTask.cancel();
                            this.tickTask = new CountdownTask(100);
                            this.gameTimer.schedule(this.tickTask, 0L, 1000L);
                            this.leftHazard = false;
                            this.rightHazard = false;
                            this.timeOutPending = false;
                            // Builds the selected level's own map. World N level L uses the L-th
                            // map of that world.
                            if (this.worldIndex == 1) {
                                switch (this.levelProgress[this.worldIndex]) {
                                    case 1: {
                                        this.buildGrid(this.intMap1, this.worldIndex);
                                        break;
                                    }
                                    case 2: {
                                        this.buildGrid(this.intMap2, this.worldIndex);
                                        break;
                                    }
                                    case 3: {
                                        this.buildGrid(this.intMap3, this.worldIndex);
                                        break;
                                    }
                                    case 4: {
                                        this.buildGrid(this.intMap4, this.worldIndex);
                                        break;
                                    }
                                    case 5: {
                                        this.buildGrid(this.intMap5, this.worldIndex);
                                        break;
                                    }
                                    case 6: {
                                        this.buildGrid(this.intMap6, this.worldIndex);
                                        break;
                                    }
                                    case 7: {
                                        this.buildGrid(this.intMap7, this.worldIndex);
                                        break;
                                    }
                                    case 8: {
                                        this.buildGrid(this.intMap8, this.worldIndex);
                                        break;
                                    }
                                    case 9: {
                                        this.buildGrid(this.intMap9, this.worldIndex);
                                        break;
                                    }
                                    case 10: {
                                        this.buildGrid(this.intMap10, this.worldIndex);
                                        break;
                                    }
                                }
                            } else if (this.worldIndex == 0) {
                                switch (this.levelProgress[this.worldIndex]) {
                                    case 1: {
                                        this.buildGrid(this.countryMap1, this.worldIndex);
                                        break;
                                    }
                                    case 2: {
                                        this.buildGrid(this.countryMap2, this.worldIndex);
                                        break;
                                    }
                                    case 3: {
                                        this.buildGrid(this.countryMap3, this.worldIndex);
                                        break;
                                    }
                                    case 4: {
                                        this.buildGrid(this.countryMap4, this.worldIndex);
                                        break;
                                    }
                                    case 5: {
                                        this.buildGrid(this.countryMap5, this.worldIndex);
                                        break;
                                    }
                                }
                            } else if (this.worldIndex == 2) {
                                switch (this.levelProgress[this.worldIndex]) {
                                    case 1: {
                                        this.buildGrid(this.gardenMap1, this.worldIndex);
                                        break;
                                    }
                                    case 2: {
                                        this.buildGrid(this.gardenMap2, this.worldIndex);
                                        break;
                                    }
                                    case 3: {
                                        this.buildGrid(this.gardenMap3, this.worldIndex);
                                        break;
                                    }
                                    case 4: {
                                        this.buildGrid(this.gardenMap4, this.worldIndex);
                                        break;
                                    }
                                    case 5: {
                                        this.buildGrid(this.gardenMap5, this.worldIndex);
                                        break;
                                    }
                                }
                            }
                            // Play always starts from the two start cells with 3 lives and a score
                            // of 0.
                            this.leftDogX = 65;
                            this.leftDogY = 182;
                            this.rightDogY = 182;
                            this.rightDogX = 91;
                            this.lives = 3;
                            this.score = 0;
                            this.screenState = this.gameScreen;
                            this.repaint();
                            try {
                                if (this.settingsIndex == 0) {
                                    this.musicPlayers[0].realize();
                                    this.musicPlayers[0].setLoopCount(-1);
                                    this.musicPlayers[0].start();
                                }
                            } catch (Exception er) {
                                System.out.println("MediaException=" + er);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            // Repaints after any handled key. An exception thrown above skips it, and the loop
            // thread's next repaint shows the change instead.
            this.repaint();
        } catch (Exception ex) {}
    }

    /**
     * Acts on the menu cursor. Start loads the saved progress and opens level select. Settings
     * opens screen 2. Help opens screen 3 at page 1, and About opens it at page 4, which drawIntro
     * turns into page 5.
     */
    private void selectMenuItem() {
        switch (this.menuIndex) {
            case 0: {
                this.loadProgress();
                this.screenState = this.worldSelectScreen;
                this.repaint();
                try {
                    // Once set, the loop in run() switches to its fixed 50 ms sleep.
                    this.startedGame = true;
                    break;
                } catch (Exception e) {
                    System.out.println("MediaException:" + e);
                    break;
                }
            }
            case 1: {
                this.screenState = 2;
                this.repaint();
                break;
            }
            case 2: {
                this.screenState = 3;
                this.introPage = 1;
                this.repaint();
                break;
            }
            case 3: {
                this.screenState = 3;
                this.introPage = 4;
                this.repaint();
                break;
            }
        }
    }

    /**
     * Command events are ignored. All input arrives through keyPressed.
     */
    @Override
    public void commandAction(final Command command, final Displayable displayable) {
    }

    /**
     * Copies the countdown's remaining value. The flag is cleared when it reaches 0.
     */
    public void updateTimeLeft() {
        this.timeLeft = this.tickTask.getTimeLeft();
        if (this.timeLeft == 0) {
            this.timerAlive = false;
        }
    }

    /**
     * The frame loop: it pauses or resumes the countdown, advances the counters and the text
     * scroll, sleeps about 50 ms, then repaints and waits for the paint to finish. It repeats
     * while running is true.
     */
    @Override
    public void run() {
        // This first task is never scheduled on gameTimer. It only gives the pause, resume and
        // cancel calls an object until level select replaces it.
        this.tickTask = new CountdownTask(30);
        long loopStart = 0L;
        long loopEnd = 0L;
        while (this.running) {
            // While a dialog is showing, the current player is stopped on every pass. Any error
            // from it is printed and the loop goes on.
            if (this.screenState == 5) {
                try {
                    this.musicPlayers[0].stop();
                } catch (Exception er) {
                    System.out.println("gameovermusicerror" + er);
                }
            }
            // The pause state is re-applied on every pass. timeLeft is refreshed only while
            // running, so a paused game keeps showing the value it had when paused.
            if (this.paused) {
                this.tickTask.pause();
            } else if (!this.paused) {
                this.tickTask.resume();
                this.updateTimeLeft();
            }
            ++this.frameCounter;
            if (this.screenState == 7) {
                ++this.transitionCounter;
            }
            // Each page scrolls up 4 px per frame and restarts below the screen once its last line
            // is above -10. Example: page 1's last line is at offset + 220, so it restarts when
            // the offset drops below -230.
            if (this.screenState == 3) {
                if (this.introPage == 1) {
                    this.scrollOffset -= 4;
                    if (this.scrollOffset + 220 < -10) {
                        this.scrollOffset = this.getHeight() + 10;
                    }
                } else if (this.introPage == 2) {
                    this.scrollOffset -= 4;
                    if (this.scrollOffset + 530 < -10) {
                        this.scrollOffset = this.getHeight() + 10;
                    }
                } else if (this.introPage == 3) {
                    this.scrollOffset -= 4;
                    if (this.scrollOffset + 200 < -10) {
                        this.scrollOffset = this.getHeight() + 10;
                    }
                } else if (this.introPage == 4) {
                    this.scrollOffset -= 4;
                    if (this.scrollOffset + 700 < -10) {
                        this.scrollOffset = this.getHeight() + 10;
                    }
                } else if (this.introPage == 5) {
                    this.scrollOffset -= 4;
                    if (this.scrollOffset + 680 < -10) {
                        this.scrollOffset = this.getHeight() + 10;
                    }
                }
            }
            // The timed span covers only the animFrame update, so the measured time is close to 0
            // ms and the sleep is about 50 ms in both branches.
            loopStart = System.currentTimeMillis();
            ++GameCanvas.animFrame;
            if (GameCanvas.animFrame > 5) {
                GameCanvas.animFrame = 0;
            }
            loopEnd = System.currentTimeMillis();
            if (this.startedGame) {
                try {
                    Thread.sleep(50L);
                } catch (Exception ex) {}
            } else if (loopEnd - loopStart < 50L) {
                try {
                    Thread.sleep(50L + loopStart - loopEnd);
                } catch (Exception ex2) {}
            }
            if (this.titleY > 83) {
                this.titleY -= 20;
            }
            // serviceRepaints blocks until paint has run. Each pass therefore paints once before
            // the next pass, and paint sees every value of the frame counters.
            this.repaint();
            this.serviceRepaints();
        }
    }

    /**
     * Draws the screen named by screenState. Any exception is printed and the frame is left partly
     * drawn.
     */
    @Override
    public void paint(final Graphics g) {
        try {
            switch (this.screenState) {
                case 0: {
                    this.drawSplash(g);
                    break;
                }
                case 9: {
                    this.drawSplashEnd(g);
                    break;
                }
                case 21: {
                    this.drawMenu(g);
                    break;
                }
                case 2: {
                    this.drawSettings(g);
                    break;
                }
                case 3: {
                    this.drawIntro(g);
                    break;
                }
                case 5: {
                    // A time-out shows its own dialog only while lives exceed 1. Example: a
                    // time-out with 1 life shows the trapped dialog, and with 0 lives the
                    // game-over dialog.
                    if (this.timeOutPending && this.lives > 1) {
                        this.drawDialog(g, 3);
                        break;
                    }
                    if (this.lives > 0) {
                        this.drawDialog(g, 1);
                        break;
                    }
                    this.drawDialog(g, 2);
                    break;
                }
                case 22: {
                    // Win and time-out checks run before drawing, so a state change made here
                    // shows from the next frame on. This frame still draws the play field.
                    this.checkWin();
                    if (!this.leftHazard && !this.rightHazard) {
                        this.checkTimeOut();
                    }
                    this.drawGame(g);
                    break;
                }
                case 7: {
                    this.drawNextLevel(g);
                    break;
                }
                case 8: {
                    this.drawFinalScreen(g);
                    break;
                }
                case 6: {
                    this.drawLevelSelect(g);
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in paint  " + e);
        }
    }

    /**
     * Called on each menu confirm, before the selected item acts. The new player is left
     * unrealized, and the game-start paths realize and start it.
     */
    public void loadMusic() {
        try {
            // Each call closes the previous player, if any, and creates a new unrealized MIDI
            // player.
            if (this.musicPlayers[0] != null) {
                this.musicPlayers[0].close();
            }
            final InputStream in = this.getClass().getResourceAsStream("/hagou.mid");
            this.musicPlayers[0] = Manager.createPlayer(in, "audio/midi");
        } catch (IOException ie) {
            System.out.println("IOException:" + ie);
        } catch (MediaException me) {
            System.out.println("MediaException:" + me);
        }
    }

    /**
     * The canvas is paused when it is hidden. The loop pauses the countdown on its next pass, and
     * play resumes only after fire or the left soft key is pressed.
     */
    @Override
    public void hideNotify() {
        this.pauseToggle = true;
        this.paused = true;
    }

    static {
        // Array sizes match the modulo values in drawGame: 33 tiles for world 1, 29 for world 0
        // and 37 for world 2. The constructor fills only the first three splash slots.
        GameCanvas.animFrame = 0;
        GameCanvas.worldOneTiles = new Image[33];
        GameCanvas.worldZeroTiles = new Image[29];
        GameCanvas.worldTwoTiles = new Image[37];
        GameCanvas.splashImages = new Image[4];
    }
}
