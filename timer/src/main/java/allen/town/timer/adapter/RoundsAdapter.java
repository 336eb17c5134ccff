/*
 * Lists saved round timers from the timer_rounds_workout table. Each row's value line reads work
 * time / rest time, then x and the round count, as in "W / R  x8".
 */
package allen.town.timer.adapter;

import allen.town.timer.model.RoundEntry;
import allen.town.timer.model.RefreshListener;

import android.content.Context;

import java.util.ArrayList;

/** The saved timers of timer_rounds_workout. */
public class RoundsAdapter extends SavedTimerAdapter<RoundEntry> {
    public RoundsAdapter(Context context, int layout, ArrayList<RoundEntry> entries, RefreshListener listener) {
        super(context, layout, entries, listener, "timer_rounds_workout");
    }

    @Override
    String values(RoundEntry entry) {
        return formatter.format(entry.workTime) + " / " + formatter.format(entry.restTime) + "  x" + entry.roundCount;
    }
}
