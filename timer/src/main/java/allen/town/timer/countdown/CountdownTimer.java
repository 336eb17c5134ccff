/*
 * Drives a single phase countdown. bind sets the tick listener and phase name, register sets the
 * phase listener, and start runs the first tick at once, then reposts itself on the main looper.
 */
package allen.town.timer.countdown;

import allen.town.timer.advanced_class.PhaseListener;
import allen.town.timer.advanced_class.TickListener;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts one phase down on the main thread: a tick with the time left at the start and every
 * TICK_MS after it, then the phase listener once the time is up. cancel() stops both.
 */
public class CountdownTimer implements Runnable {
    private static final long TICK_MS = 50;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TickListener tickListener;
    private PhaseListener phaseListener;
    private String phase;
    private long endTime;

    public void bind(TickListener listener, String phase) {
        tickListener = listener;
        this.phase = phase;
    }

    public void register(PhaseListener listener) {
        phaseListener = listener;
    }

    /**
     * Uses the uptime clock. bind must be called first, because run calls the tick listener
     * without a null check.
     */
    public void start(long durationMillis) {
        endTime = SystemClock.uptimeMillis() + durationMillis;
        // Drops any pending tick, so a restart never leaves two loops running.
        handler.removeCallbacks(this);
        run();
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        long left = endTime - SystemClock.uptimeMillis();
        if (left <= 0) {
            if (phaseListener != null) {
                phaseListener.onPhaseFinished(phase);
            }
            return;
        }
        tickListener.onTick(left, phase);
        // The last wait is cut to the time left. With 120 ms to go, ticks come at 120, about 70
        // and about 20 ms left, and then the phase ends.
        handler.postDelayed(this, Math.min(TICK_MS, left));
    }
}
