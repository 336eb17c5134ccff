/*
 * Rounds timer row that adds work time, rest time and round count to TimerEntry's shared loading
 * and updating.
 */
package allen.town.timer.model;

import android.content.Context;
import android.database.Cursor;

/** A row of timer_rounds_workout. */
public class RoundEntry extends TimerEntry<RoundEntry> {
    public int roundCount;
    public long workTime, restTime;

    public RoundEntry() {
        super("timer_rounds_workout", "work_time, rest_time, rounds");
    }

    /** Writes the current values. */
    public void updateEntry(Context context, long prepareTime, long workTime, long restTime, int roundCount) {
        // prepareTime comes first, then the values in the column order given to the constructor.
        update(context, prepareTime, workTime, restTime, roundCount);
    }

    @Override
    RoundEntry read(Cursor c) {
        RoundEntry e = new RoundEntry();
        // The table's own columns begin at cursor index 5.
        e.workTime = c.getLong(5);
        e.restTime = c.getLong(6);
        e.roundCount = c.getInt(7);
        return e;
    }
}
