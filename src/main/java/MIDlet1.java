import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The suite's MIDlet. The host creates it and calls startApp(), which shows the one GameCanvas.
 * GameCanvas calls exitApp() from the menu's right soft key.
 */
public class MIDlet1 extends MIDlet {

    private static MIDlet1 instance;
    private GameCanvas canvas;

    public MIDlet1() {
        // exitApp() is static and reaches the MIDlet only through this field, so a MIDlet1 must
        // have been built first.
        MIDlet1.instance = this;
    }

    @Override
    protected void startApp() {
        // The host can call startApp() again after a pause. Reusing the canvas keeps the running
        // game.
        if (this.canvas == null) {
            this.canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    protected void destroyApp(final boolean unconditional) {
        // Clearing this flag stops the game loop. MenuTest checks it through frameCounter.
        this.canvas.running = false;
    }

    public static void exitApp() {
        MIDlet1.instance.destroyApp(true);
        MIDlet1.instance.notifyDestroyed();
    }
}
