/*
 * Maps a timer phase name to a colour from AppSettings for each of the three timer modes. It then
 * applies that colour to the phase label, its time text and the progress bar. The three colour
 * getters do the work; the tint and style methods only call the matching getter and pass its
 * result on. Colours are read from the static settings at each call, so a settings change shows on
 * the next call.
 */
package allen.town.timer.model;

import allen.town.timer.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapProgressBar;

/** The timer screen's phase colours and play/pause images, per mode. */
public class ButtonStyler {
    public ButtonStyler(Context context) {
    }

    /**
     * Phases are matched by exact, case-sensitive string: "Work", "Rest" and "RBC". Any other
     * value, such as "work", gets the prepare colour, and a null phase throws.
     */
    public int tabataColor(String phase) {
        return phase.equals("Work") ? AppSettings.tabataWork : phase.equals("Rest") ? AppSettings.tabataRest
                : phase.equals("RBC") ? AppSettings.tabataRelax : AppSettings.tabataPrepare;
    }

    /**
     * Rounds mode has no between-cycles branch, so "RBC" falls through to the prepare colour here.
     */
    public int roundsColor(String phase) {
        return phase.equals("Work") ? AppSettings.roundsWork : phase.equals("Rest") ? AppSettings.roundsRest
                : AppSettings.roundsPrepare;
    }

    public int stopwatchColor(String phase) {
        return phase.equals("Work") ? AppSettings.stopwatchWork : AppSettings.stopwatchPrepare;
    }

    /**
     * Every phase gets the same drawable; pauseIcon likewise returns one drawable for every phase
     * and orientation.
     */
    public int playIcon(String phase) {
        return R.drawable.play;
    }

    public int pauseIcon(String phase, String orientation) {
        return R.drawable.pause;
    }

    /**
     * The bar takes the same colour as the phase label, so the two always agree.
     */
    public void tintTabataBar(String phase, BootstrapProgressBar bar) {
        bar.setProgressColor(tabataColor(phase));
    }

    public void tintRoundsBar(String phase, BootstrapProgressBar bar) {
        bar.setProgressColor(roundsColor(phase));
    }

    public void tintStopwatchBar(String phase, BootstrapProgressBar bar) {
        bar.setProgressColor(stopwatchColor(phase));
    }

    /**
     * Of all the views and counts passed in, only info and time are changed, both taking the
     * phase's tabata colour; the others keep whatever state they had.
     */
    public void styleTabata(String orientation, boolean idle, String phase, int rounds, long restTime, int roundIndex,
                            int cycles, int cycleIndex, TextView info, TextView time, TextView total, TextView title,
                            TextView startInfo, TextView infoCount, TextView count, View bigTimer, View resetBackground,
                            View menu, View intervals, View start, View futureTimer, View centerPanel, View upNext,
                            TextView next, View topPanel, View done, TextView workDone, TextView infoCountLand) {
        style(tabataColor(phase), info, time);
    }

    public void styleRounds(String orientation, boolean idle, String phase, int rounds, long restTime, int roundIndex,
                            int cycles, int cycleIndex, TextView info, TextView time, TextView total, TextView title,
                            TextView startInfo, TextView infoCount, TextView count, View bigTimer, View resetBackground,
                            View menu, View intervals, View start, View futureTimer, View centerPanel, View upNext,
                            TextView next, View topPanel, View done, TextView workDone, TextView infoCountLand) {
        style(roundsColor(phase), info, time);
    }

    public void styleStopwatch(String orientation, boolean idle, String phase, int rounds, long restTime, int roundIndex,
                               int cycles, int cycleIndex, TextView info, TextView time, TextView total, TextView title,
                               TextView startInfo, TextView infoCount, TextView count, View bigTimer, View resetBackground,
                               View menu, View intervals, View start, View futureTimer, View centerPanel, View upNext,
                               TextView next, View topPanel, View done, TextView workDone, TextView infoCountLand) {
        style(stopwatchColor(phase), info, time);
    }

    /** The phase label and its time take the phase's colour. */
    private void style(int color, TextView info, TextView time) {
        info.setTextColor(color);
        time.setTextColor(color);
    }
}
