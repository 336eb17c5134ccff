/*
 * Stopwatch timer row that adds a time cap to TimerEntry's shared loading and updating.
 */
package allen.town.timer.model;

import android.content.Context;
import android.database.Cursor;

/** A row of stopwatch_workout. */
public class StopwatchEntry extends TimerEntry<StopwatchEntry> {
    public long timeCap;

    public StopwatchEntry() {
        super("stopwatch_workout", "time_cap");
    }

    /** Writes the current values. */
    public void updateEntry(Context context, long prepareTime, long timeCap) {
        update(context, prepareTime, timeCap);
    }

    @Override
    StopwatchEntry read(Cursor c) {
        StopwatchEntry e = new StopwatchEntry();
        // The table's only own column sits at index 5, after the five common ones.
        e.timeCap = c.getLong(5);
        return e;
    }
}
