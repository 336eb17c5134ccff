/*
 * Tabata timer row that adds work, rest, round, cycle and between-cycle values to TimerEntry's
 * shared loading and updating.
 */
package allen.town.timer.model;

import android.content.Context;
import android.database.Cursor;

/** A row of timer_tabata_workout. */
public class IntervalEntry extends TimerEntry<IntervalEntry> {
    public int roundCount, cycleCount;
    public long workTime, restTime, restBetweenCycles;

    public IntervalEntry() {
        // This column order fixes both the cursor indices read below and the order in which
        // updateEntry must pass its values.
        super("timer_tabata_workout", "work_time, rest_time, rounds, cycles, rest_between_cycles");
    }

    /** Writes the current values. */
    public void updateEntry(Context context, long prepareTime, long workTime, long restTime, int roundCount,
                            int cycleCount, long restBetweenCycles) {
        update(context, prepareTime, workTime, restTime, roundCount, cycleCount, restBetweenCycles);
    }

    @Override
    IntervalEntry read(Cursor c) {
        IntervalEntry e = new IntervalEntry();
        // Indices 0 to 4 hold the common columns that TimerEntry.load fills in, so this table's
        // own columns start at 5.
        e.workTime = c.getLong(5);
        e.restTime = c.getLong(6);
        e.roundCount = c.getInt(7);
        e.cycleCount = c.getInt(8);
        e.restBetweenCycles = c.getLong(9);
        return e;
    }
}
