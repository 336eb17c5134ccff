/*
 * Lists saved stopwatch timers from the stopwatch_workout table. Each row's value line is only the
 * formatted time cap, with no work or rest times.
 */
package allen.town.timer.adapter;

import allen.town.timer.model.StopwatchEntry;
import allen.town.timer.model.RefreshListener;

import android.content.Context;

import java.util.ArrayList;

/** The saved timers of stopwatch_workout. */
public class StopwatchAdapter extends SavedTimerAdapter<StopwatchEntry> {
    public StopwatchAdapter(Context context, int layout, ArrayList<StopwatchEntry> entries, RefreshListener listener) {
        super(context, layout, entries, listener, "stopwatch_workout");
    }

    @Override
    String values(StopwatchEntry entry) {
        return formatter.format(entry.timeCap);
    }
}
