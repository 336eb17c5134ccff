/*
 * Robolectric tests of the stored values behind the three timer kinds, read and written through
 * IntervalEntry, RoundEntry and StopwatchEntry. loadDefaults returns the single row of current
 * values a kind starts from, loadHistory returns its saved timers, and updateEntry overwrites only
 * the current row. The first test lets a HomeActivity start create and fill the database; the
 * others call DatabaseHelper.createIfMissing themselves, which must happen before any update or
 * load.
 */
package allen.town.timer;

import static org.junit.Assert.assertEquals;

import allen.town.timer.db.DatabaseHelper;
import allen.town.timer.model.IntervalEntry;
import allen.town.timer.model.RoundEntry;
import allen.town.timer.model.StopwatchEntry;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The timer's stored values: defaults after the first start, current values, saved timers' order. */
@RunWith(RobolectricTestRunner.class)
public class StoredDataTest {
    /**
     * Application context passed to every load and update call; the entry classes open the
     * database through it.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartStoresTheDefaults() {
        // Starting the activity once is what creates the database and writes the first-start
        // values checked below.
        Robolectric.buildActivity(HomeActivity.class).setup();
        IntervalEntry tabata = new IntervalEntry().loadDefaults(context).get(0);
        // All times are milliseconds: 10 s prepare, 20 s work, 10 s rest, 8 rounds, 2 cycles and
        // 60 s rest between cycles.
        assertEquals(10000, tabata.prepareTime);
        assertEquals(20000, tabata.workTime);
        assertEquals(10000, tabata.restTime);
        assertEquals(8, tabata.roundCount);
        assertEquals(2, tabata.cycleCount);
        assertEquals(60000, tabata.restBetweenCycles);
        RoundEntry rounds = new RoundEntry().loadDefaults(context).get(0);
        assertEquals(180000, rounds.workTime);
        assertEquals(5, rounds.roundCount);
        StopwatchEntry stopwatch = new StopwatchEntry().loadDefaults(context).get(0);
        assertEquals(60000, stopwatch.timeCap);
        assertEquals(1, new IntervalEntry().loadDefaults(context).size());
        // Besides the one current-values row, each kind starts with two saved timers.
        assertEquals(2, new IntervalEntry().loadHistory(context).size());
        assertEquals(2, new RoundEntry().loadHistory(context).size());
        assertEquals(2, new StopwatchEntry().loadHistory(context).size());
    }

    @Test
    public void updateEntryChangesOnlyTheCurrentValues() throws Exception {
        new DatabaseHelper(context).createIfMissing();
        // Argument order follows the assertion strings: interval takes prepare, work, rest,
        // rounds, cycles and rest between cycles; rounds takes prepare, work, rest and rounds;
        // stopwatch takes prepare and time cap.
        new IntervalEntry().updateEntry(context, 1000, 2000, 3000, 4, 5, 6000);
        new RoundEntry().updateEntry(context, 7000, 8000, 9000, 10);
        new StopwatchEntry().updateEntry(context, 11000, 12000);
        IntervalEntry tabata = new IntervalEntry().loadDefaults(context).get(0);
        assertEquals("1000 2000 3000 4 5 6000", tabata.prepareTime + " " + tabata.workTime + " " + tabata.restTime
                + " " + tabata.roundCount + " " + tabata.cycleCount + " " + tabata.restBetweenCycles);
        RoundEntry rounds = new RoundEntry().loadDefaults(context).get(0);
        assertEquals("7000 8000 9000 10", rounds.prepareTime + " " + rounds.workTime + " " + rounds.restTime + " " + rounds.roundCount);
        StopwatchEntry stopwatch = new StopwatchEntry().loadDefaults(context).get(0);
        assertEquals("11000 12000", stopwatch.prepareTime + " " + stopwatch.timeCap);
        // The first saved timers still hold the first-start values, 20000, 180000 and 60000, so
        // the updates above touched only the current rows.
        assertEquals(20000, new IntervalEntry().loadHistory(context).get(0).workTime);
        assertEquals(180000, new RoundEntry().loadHistory(context).get(0).workTime);
        assertEquals(60000, new StopwatchEntry().loadHistory(context).get(0).timeCap);
    }

    @Test
    public void savedTimersComeInTheirStoredOrder() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.createIfMissing();
        // Raising order_list to 3 moves "One minute" behind "Five minutes", and "Boxing" behind
        // "Short rounds", showing that loadHistory sorts by that column.
        helper.getWritableDatabase().execSQL("update stopwatch_workout set order_list=3 where name='One minute'");
        helper.getWritableDatabase().execSQL("update timer_rounds_workout set order_list=3 where name='Boxing'");
        // Releases this helper's connection before the entry classes open the database themselves.
        helper.close();
        ArrayList<StopwatchEntry> stopwatch = new StopwatchEntry().loadHistory(context);
        assertEquals("Five minutes", stopwatch.get(0).name);
        assertEquals("One minute", stopwatch.get(1).name);
        assertEquals("Short rounds", new RoundEntry().loadHistory(context).get(0).name);
    }
}
