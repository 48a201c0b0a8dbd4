import java.util.TimerTask;

/**
 * Level clock. GameCanvas schedules it once a second on its Timer. Each run counts the time left
 * down by one unless paused, and the task stops at 0.
 */
public class CountdownTask extends TimerTask {

    private int timeLeft;
    private boolean paused;

    public CountdownTask(final int timeLeft) {
        this.timeLeft = timeLeft;
        this.paused = false;
    }

    @Override
    public void run() {
        if (!this.paused && this.timeLeft > 0) {
            --this.timeLeft;
        }
        // Checked even while paused, so a clock made with 0 cancels on its first run. A negative
        // start is never counted down and never cancels.
        if (this.timeLeft == 0) {
            this.cancel();
        }
    }

    public int getTimeLeft() {
        return this.timeLeft;
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }
}
