/*
 * Builds and runs the dialog that edits one timer value. show fills the wheels from the values
 * passed in, and OK rebuilds the full set with the picked value swapped in before passing it on.
 */
package allen.town.timer;

import allen.town.timer.model.AppSettings;
import allen.town.timer.model.IntervalEntry;
import allen.town.timer.model.RoundEntry;
import allen.town.timer.model.StopwatchEntry;
import allen.town.timer.model.TimerValuesListener;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Picks one of a timer's six values: field 0 prepare, 1 work, 2 rest, 5 rounds, 6 cycles, 7 rest
 * between cycles; a time in minutes and seconds, a count in one number. OK hands all six values,
 * the picked one changed, to the listener; with current 1 they are also stored as the current
 * values of the mode, and the timer screen restarts with them.
 */
public class ValuePickerDialog {
    /**
     * Kept in a field so the OK and cancel handlers can dismiss the same dialog.
     */
    Dialog dialog;

    public void show(final Activity activity, final int current, final int field, int titleField, int minMinutes,
                     int minSeconds, int minCount, boolean showMinutes, boolean showSeconds, final long prepareTime,
                     final long restCyclesTime, final long workTime, final long restTime, final int rounds, final int cycles) {
        // Rounds and cycles are counts: they use only the minutes wheel, as the count itself, and
        // hide the seconds wheel.
        final boolean count = field == 5 || field == 6;
        // Fields 0, 1 and 2 read their own time. Any other field, the counts included, reads
        // restCyclesTime, which only field 7 goes on to use.
        long value = field == 0 ? prepareTime : field == 1 ? workTime : field == 2 ? restTime : restCyclesTime;
        dialog = new Dialog(activity, R.style.ActivityDialog);
        dialog.setContentView(R.layout.dialog_value_picker);
        ((TextView) dialog.findViewById(R.id.picker_title)).setText(activity.getResources().getStringArray(R.array.picker_titles)[titleField]);
        final NumberPicker minutes = dialog.findViewById(R.id.picker_minutes);
        final NumberPicker seconds = dialog.findViewById(R.id.picker_seconds);
        // A count never goes below 1, so with minCount 0 the wheel starts at 1.
        minutes.setMinValue(count ? Math.max(1, minCount) : minMinutes);
        minutes.setMaxValue(99);
        // A time splits into whole minutes and leftover seconds; for example, 95000 ms shows as 1
        // on the minutes wheel and 35 on the seconds wheel.
        minutes.setValue(count ? (field == 5 ? rounds : cycles) : (int) (value / 60000));
        minutes.setVisibility(count || showMinutes ? View.VISIBLE : View.GONE);
        seconds.setMinValue(minSeconds);
        seconds.setMaxValue(59);
        seconds.setValue((int) (value / 1000 % 60));
        seconds.setVisibility(!count && showSeconds ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the wheel values back to milliseconds: 1 and 35 give 60000 + 35000 =
                // 95000. For a count this sum is built but not used.
                long picked = minutes.getValue() * 60000L + seconds.getValue() * 1000L;
                long prepare = field == 0 ? picked : prepareTime;
                long work = field == 1 ? picked : workTime;
                long rest = field == 2 ? picked : restTime;
                long restCycles = field == 7 ? picked : restCyclesTime;
                int newRounds = field == 5 ? minutes.getValue() : rounds;
                int newCycles = field == 6 ? minutes.getValue() : cycles;
                // Only an edit of the current timer is stored, in the entry type of the active
                // mode, and sets the restart flag. Other edits only go back to the listener.
                if (current == 1) {
                    // Mode 0 stores all six values. Mode 1 leaves out cycles and the rest between
                    // cycles. Any other mode keeps only prepare and work.
                    if (AppSettings.timerMode == 0) {
                        new IntervalEntry().updateEntry(activity, prepare, work, rest, newRounds, newCycles, restCycles);
                    } else if (AppSettings.timerMode == 1) {
                        new RoundEntry().updateEntry(activity, prepare, work, rest, newRounds);
                    } else {
                        new StopwatchEntry().updateEntry(activity, prepare, work);
                    }
                    AppSettings.restartPending = true;
                }
                ((TimerValuesListener) activity).setTimerValues(rest, work, prepare, restCycles, newRounds, newCycles);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
