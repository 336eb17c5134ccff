/*
 * Lists saved interval timers from the timer_tabata_workout table. Each value line reads work /
 * rest, then x rounds and x cycles, as in "W / R  x8  x3".
 */
package allen.town.timer.adapter;

import allen.town.timer.model.IntervalEntry;
import allen.town.timer.model.RefreshListener;

import android.content.Context;

import java.util.ArrayList;

/** The saved timers of timer_tabata_workout. */
public class TabataAdapter extends SavedTimerAdapter<IntervalEntry> {
    public TabataAdapter(Context context, int layout, ArrayList<IntervalEntry> entries, RefreshListener listener) {
        super(context, layout, entries, listener, "timer_tabata_workout");
    }

    @Override
    String values(IntervalEntry entry) {
        return formatter.format(entry.workTime) + " / " + formatter.format(entry.restTime) + "  x" + entry.roundCount + "  x" + entry.cycleCount;
    }
}
