/*
 * Robolectric tests of the saved-timer list and the create/edit screen, checking how picks, saves,
 * drags and deletes reach both the list and the database. Helpers move between activities by
 * following the intent each one started and advance the main looper's clock by hand.
 */
package allen.town.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import allen.town.timer.adapter.SavedTimerAdapter;
import allen.town.timer.db.DatabaseHelper;
import allen.town.timer.model.AppSettings;
import allen.town.timer.model.IntervalEntry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;

/** The saved timers list, the new-timer screen and saving a timer. */
@RunWith(RobolectricTestRunner.class)
public class SavedTimersTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void createDatabase() throws Exception {
        AppSettings.timerMode = 0;
        AppSettings.restartPending = false;
        ShadowChoreographer.setPaused(true);
        // createIfMissing provides the seeded rows the assertions depend on, such as Tabata and
        // Long intervals as the two saved interval timers.
        new DatabaseHelper(context).createIfMissing();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the activity's next started intent, checks its target class and builds the target
     * with that intent so its extras arrive. It then runs 100 ms of the looper.
     */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle(100);
        return controller;
    }

    static ActivityController<MyIntervals> openList() {
        ActivityController<MyIntervals> list = Robolectric.buildActivity(MyIntervals.class).setup();
        idle(1100);
        return list;
    }

    static SavedTimerAdapter<?> adapter(MyIntervals list) {
        // The list has header views, so its adapter is a HeaderViewListAdapter; unwrapping it
        // gives indices that start at the first saved timer.
        return (SavedTimerAdapter<?>) ((HeaderViewListAdapter) list.historyList.getAdapter()).getWrappedAdapter();
    }

    static ArrayList<String> names(MyIntervals list) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < adapter(list).getCount(); i++) {
            names.add(adapter(list).getItem(i).name);
        }
        return names;
    }

    ArrayList<String> storedNames() {
        ArrayList<String> names = new ArrayList<>();
        // Read straight from the database, so comparing this with names shows whether the list's
        // order was stored.
        for (IntervalEntry e : new IntervalEntry().loadHistory(context)) {
            names.add(e.name);
        }
        return names;
    }

    /** Picks a value in the dialog that the row opens: minutes and seconds. */
    static void pick(Activity activity, int row, int minutes, int seconds) {
        // The dialog the row opens is the latest one, and its OK button passes the picked values
        // on.
        activity.findViewById(row).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker_minutes)).setValue(minutes);
        ((NumberPicker) dialog.findViewById(R.id.picker_seconds)).setValue(seconds);
        dialog.findViewById(R.id.picker_ok).performClick();
    }

    @Test
    public void pickedSavedTimerRunsOnTheTimerScreen() {
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        idle(200);
        home.findViewById(R.id.intervals).performClick();
        MyIntervals list = follow(home, MyIntervals.class).get();
        assertEquals("00:20", text(list, R.id.wt2));
        assertEquals(1, adapter(list).getItem(0).selected);

        // ListView positions count the headers, so the header count plus one is the second saved
        // timer, Long intervals.
        list.historyList.performItemClick(null, list.historyList.getHeaderViewsCount() + 1, 0);
        // Picking copies the timer's values into the current display and moves the selected mark
        // from the first row to the second.
        assertEquals("00:45", text(list, R.id.wt2));
        assertEquals("  6 ", text(list, R.id.cycle_info));
        assertEquals(0, adapter(list).getItem(0).selected);
        assertEquals(1, adapter(list).getItem(1).selected);
        list.findViewById(R.id.s2).performClick();
        assertTrue(list.isFinishing());

        // The home screen is paused and resumed so that its resume path runs and shows the values
        // picked in the list.
        homeController.pause().resume();
        idle(300);
        assertEquals("20:25", text(home, R.id.total_timer));
        assertEquals("6", text(home, R.id.round));
        assertEquals("3", text(home, R.id.cycle));
        home.findViewById(R.id.start).performClick();
        // 210 steps of 50 ms advance the clock by 10.5 seconds. TimeFormatter rounds remaining
        // time up, so a 45-second work phase still reads 00:45 during up to its first second.
        for (int i = 0; i < 210; i++) {
            idle(50);
        }
        assertEquals("WORK", text(home, R.id.info_timer));
        assertEquals("00:45", text(home, R.id.textView));
    }

    @Test
    public void newTimerIsSavedAndListed() {
        MyIntervals list = openList().get();
        list.findViewById(R.id.add_timer).performClick();
        CreateNewIntervals create = follow(list, CreateNewIntervals.class).get();
        ((EditText) create.findViewById(R.id.workout)).setText("Sprint");
        // The round row's dialog takes its count from the minutes picker: 4 minutes and 0 seconds
        // give 4 rounds.
        pick(create, R.id.wt, 0, 30);
        pick(create, R.id.round, 4, 0);
        assertEquals("00:30", text(create, R.id.wt2));
        assertEquals("4", text(create, R.id.round2));
        // c1 saves the timer and starts ForeActivity, which in turn starts the list again.
        create.findViewById(R.id.c1).performClick();
        ForeActivity fore = follow(create, ForeActivity.class).get();
        assertEquals(MyIntervals.class.getName(), shadowOf(fore).getNextStartedActivity().getComponent().getClassName());

        // Calling onResume reloads the list. The new timer comes third, after the two seeded ones,
        // stored as 30000 ms and 4 rounds.
        list.onResume();
        assertEquals("Sprint", names(list).get(2));
        IntervalEntry saved = new IntervalEntry().loadHistory(context).get(2);
        assertEquals(30000, saved.workTime);
        assertEquals(4, saved.roundCount);
    }

    @Test
    public void savedTimerIsEditedInPlace() {
        MyIntervals list = openList().get();
        list.findViewById(R.id.edit).performClick();
        adapter(list).getView(1, null, list.historyList).findViewById(R.id.item_edit).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CreateNewIntervals create = Robolectric.buildActivity(CreateNewIntervals.class, edit).setup().get();
        assertEquals("Long intervals", text(create, R.id.workout));
        assertEquals("00:45", text(create, R.id.wt2));
        assertEquals("3", text(create, R.id.cycles2));
        pick(create, R.id.rt, 0, 20);
        create.findViewById(R.id.c1).performClick();
        follow(create, ForeActivity.class);

        list.onResume();
        // The count stays at 2, so saving an edit rewrites the row instead of adding one; rest
        // becomes 20000 ms while work keeps 45000.
        assertEquals(2, adapter(list).getCount());
        assertEquals(20000, new IntervalEntry().loadHistory(context).get(1).restTime);
        assertEquals(45000, new IntervalEntry().loadHistory(context).get(1).workTime);
    }

    /** In edit mode, drags the first saved timer onto the second. */
    static void dragFirstOntoSecond(MyIntervals list) {
        // setSelection scrolls the first saved row into view; getChildAt counts only visible
        // children, hence the subtraction of the first visible position.
        int header = list.historyList.getHeaderViewsCount();
        list.findViewById(R.id.edit).performClick();
        list.historyList.setSelection(header);
        idle(100);
        View first = list.historyList.getChildAt(header - list.historyList.getFirstVisiblePosition());
        View second = list.historyList.getChildAt(header + 1 - list.historyList.getFirstVisiblePosition());
        float x = first.getWidth() / 4f;
        long now = SystemClock.uptimeMillis();
        // Down on the first row 5 px below its top, a move to the same height on the second row,
        // then up there, spread over 100 ms of event time.
        list.historyList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, first.getTop() + 5, 0));
        list.historyList.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, second.getTop() + 5, 0));
        list.historyList.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, second.getTop() + 5, 0));
    }

    @Test
    public void draggedTimerKeepsItsPlaceAfterReload() {
        MyIntervals list = openList().get();
        int header = list.historyList.getHeaderViewsCount();
        // The second timer is selected before the drag; after it, picking the same position must
        // follow the new order and load Tabata's 00:20.
        list.historyList.performItemClick(null, header + 1, 0);
        dragFirstOntoSecond(list);

        // The drag swaps the two rows in both the adapter and the stored order.
        assertEquals("[Long intervals, Tabata]", names(list).toString());
        assertEquals("[Long intervals, Tabata]", storedNames().toString());
        list.historyList.performItemClick(null, header + 1, 0);
        assertEquals("00:20", text(list, R.id.wt2));
        MyIntervals reloaded = openList().get();
        assertEquals("[Long intervals, Tabata]", names(reloaded).toString());
    }

    @Test
    public void roundsAndStopwatchTimersAreDraggedAndKeptToo() {
        String[] moved = {"[Short rounds, Boxing]", "[Five minutes, One minute]"};
        // Modes 1 and 2 run the same drag over their own seeded pair, and a newly opened list must
        // show the swap.
        for (int mode = 1; mode <= 2; mode++) {
            AppSettings.timerMode = mode;
            dragFirstOntoSecond(openList().get());
            assertEquals(moved[mode - 1], names(openList().get()).toString());
            idle(300);
        }
    }

    @Test
    public void editModeShowsRowControlsAndSurvivesRecreation() {
        // Outside edit mode the delete control is hidden; the edit button shows it.
        ActivityController<MyIntervals> controller = openList();
        View row = adapter(controller.get()).getView(0, null, controller.get().historyList);
        assertEquals(View.GONE, row.findViewById(R.id.item_delete).getVisibility());
        controller.get().findViewById(R.id.edit).performClick();
        row = adapter(controller.get()).getView(0, null, controller.get().historyList);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_delete).getVisibility());

        // The saved state is handed to a new activity, which must come back in edit mode with its
        // row controls visible.
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        MyIntervals list = Robolectric.buildActivity(MyIntervals.class).setup(state).get();
        idle(1100);
        row = adapter(list).getView(0, null, list.historyList);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_edit).getVisibility());
        // Deleting the first row removes Tabata from both the list and the database.
        row.findViewById(R.id.item_delete).performClick();
        assertEquals("[Long intervals]", names(list).toString());
        assertEquals("[Long intervals]", storedNames().toString());

        // c1 leaves edit mode: the row controls hide and the edit button shows again.
        list.findViewById(R.id.c1).performClick();
        row = adapter(list).getView(0, null, list.historyList);
        assertEquals(View.GONE, row.findViewById(R.id.item_delete).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void pickedValueComesBackInTheListenersOrder() {
        MyIntervals list = openList().get();
        // Only the rest value changes. If an implementer mixed up the listener's parameter order,
        // 25 s would land in another field. The pick is also stored in the current-values row and
        // sets restartPending.
        pick(list, R.id.rt, 0, 25);
        assertEquals("00:25", text(list, R.id.rt2));
        assertEquals("00:20", text(list, R.id.wt2));
        assertEquals("00:10", text(list, R.id.prepare2));
        assertEquals("01:00", text(list, R.id.rest_cycles2));
        IntervalEntry current = new IntervalEntry().loadDefaults(context).get(0);
        assertEquals(25000, current.restTime);
        assertEquals(20000, current.workTime);
        assertEquals(10000, current.prepareTime);
        assertTrue(AppSettings.restartPending);
    }

    @Test
    public void emptyNameBecomesTheDateAndTime() throws Exception {
        CreateNewIntervals create = Robolectric.buildActivity(CreateNewIntervals.class,
                new Intent(context, CreateNewIntervals.class).putExtra("id", "-777")).setup().get();
        // Saving with the name left empty sends a workoutName that the default date-time format
        // can parse.
        create.findViewById(R.id.c1).performClick();
        String name = shadowOf(create).getNextStartedActivity().getStringExtra("workoutName");
        assertNotNull(DateFormat.getDateTimeInstance().parse(name));
    }
}
