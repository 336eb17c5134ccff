/*
 * Robolectric tests that run the timer screen for the interval, rounds and stopwatch kinds on the
 * main looper's clock. Each test writes the current values with updateEntry or direct SQL, opens
 * the screen through open, which starts HomeActivity and clicks a drawer button, then presses
 * start, pause, reset or menu and moves the clock with idle before reading texts with assertShows.
 * createDatabase runs before each test, so every open reads a known table and a known timer mode.
 * Durations are milliseconds and the screen shows mm:ss rounded up: 2.5 s left shows 00:03. The
 * shown total is prepare + cycles × (rounds × work + (rounds − 1) × rest) + (cycles − 1) × cycle
 * rest, since the last round of a cycle has no rest.
 */
package allen.town.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import allen.town.timer.db.DatabaseHelper;
import allen.town.timer.model.AppSettings;
import allen.town.timer.model.IntervalEntry;
import allen.town.timer.model.RoundEntry;
import allen.town.timer.model.StopwatchEntry;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The timer screen, started from the home screen, run on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
public class TimerScreenTest {
    /**
     * Application context used for the database writes and for the vibrator and audio services.
     */
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open; tests read it for orientation, the window background and the drawer.
     */
    HomeActivity home;

    @Before
    public void createDatabase() throws Exception {
        // AppSettings fields are static, so timerMode is set to 0 before each test instead of
        // keeping what an earlier test left.
        AppSettings.timerMode = 0;
        // Frames wait for the clock instead of moving it, so only idle() moves the timer's clock.
        ShadowChoreographer.setPaused(true);
        // Creates the tables if absent, which updateEntry and the direct SQL in the tests need.
        new DatabaseHelper(context).createIfMissing();
    }

    /** Runs the clock on in steps of the timer's tick, as idleFor moves the clock before it runs tasks. */
    static void idle(long millis) {
        // Steps of 50 ms, rounded up: idle(120) runs at t = 0, 50 and 100, so the clock moves 150
        // ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts the home screen on the drawer button's tab. */
    View open(int button) {
        // The 100 ms lets the work the activity posts at start run before the drawer button is
        // clicked.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(100);
        home.findViewById(button).performClick();
        idle(100);
        // The timer screen sits two fragment levels down: a TabRootFragment in realtabcontent,
        // then its child in tab_root, whose view is returned.
        TabRootFragment root = (TabRootFragment) home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        return root.getChildFragmentManager().findFragmentById(R.id.tab_root).getView();
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Checks the phase label, the large time, the rounds left and the cycles left, in that order.
     */
    static void assertShows(View screen, String phase, String time, String rounds, String cycles) {
        assertEquals(phase, text(screen, R.id.info_timer));
        assertEquals(time, text(screen, R.id.textView));
        assertEquals(rounds, text(screen, R.id.round));
        assertEquals(cycles, text(screen, R.id.cycle));
    }

    @Test
    public void tabataRunsFromStartToDone() {
        // Prepare 2 s, work 3 s, rest 1 s, 2 rounds, 2 cycles, 2 s between cycles: 2 + 2 × (2 × 3
        // + 1 × 1) + 2 = 18 s, shown as 00:18.
        new IntervalEntry().updateEntry(context, 2000, 3000, 1000, 2, 2, 2000);
        View screen = open(R.id.b1);
        assertShows(screen, "PREPARE", "00:02", "2", "2");
        assertEquals("00:18", text(screen, R.id.total_timer));
        assertEquals("WORK", text(screen, R.id.info_count4));

        screen.findViewById(R.id.start).performClick();
        // 500 ms after start, 1.5 s of prepare remain, shown rounded up as 00:02.
        idle(500);
        assertEquals("PAUSE", text(screen, R.id.start_info));
        assertShows(screen, "PREPARE", "00:02", "2", "2");
        // At 2.5 s, 0.5 s into the first work: 2.5 s of work remain (00:03) and 15.5 s in all
        // (00:16), while the next phase is shown as REST with its 00:01.
        idle(2000);
        assertShows(screen, "WORK", "00:03", "2", "2");
        assertEquals("REST", text(screen, R.id.info_count4));
        assertEquals("00:01", text(screen, R.id.count4));
        assertEquals("00:16", text(screen, R.id.total_timer));
        // At 5.5 s rest has begun, and the rounds count dropped to 1 when it did.
        idle(3000);
        assertShows(screen, "REST", "00:01", "1", "2");
        idle(1000);
        assertShows(screen, "WORK", "00:03", "1", "2");
        // The last work of a cycle is followed by CYCLE REST instead of REST.
        assertEquals("CYCLE REST", text(screen, R.id.info_count4));
        idle(3000);
        // At 9.5 s the cycle rest runs with rounds back at 2 and cycles at 1; the total is 18 −
        // 9.5 = 8.5, shown as 00:09.
        assertShows(screen, "CYCLE REST", "00:02", "2", "1");
        assertEquals("00:09", text(screen, R.id.total_timer));
        // Cycle rest 2 + work 3 + rest 1 brings the clock to 15.5 s, 0.5 s into the final work.
        idle(2000 + 3000 + 1000);
        assertShows(screen, "WORK", "00:03", "1", "1");
        assertEquals("00:03", text(screen, R.id.total_timer));
        idle(3000);
        // After the last work the screen goes back to its starting values and START, and the next
        // 5 s show that it stays stopped.
        assertEquals("START", text(screen, R.id.start_info));
        assertShows(screen, "PREPARE", "00:02", "2", "2");
        assertEquals("00:18", text(screen, R.id.total_timer));
        idle(5000);
        assertShows(screen, "PREPARE", "00:02", "2", "2");
    }

    @Test
    public void pauseAndResumeGoOnFromTheSamePoint() {
        // Prepare 2, work 3, rest 1, 2 rounds, 1 cycle: 9 s in all; the click at 2.5 s pauses 0.5
        // s into work.
        new IntervalEntry().updateEntry(context, 2000, 3000, 1000, 2, 1, 0);
        View screen = open(R.id.b1);
        screen.findViewById(R.id.start).performClick();
        idle(2500);
        screen.findViewById(R.id.start).performClick();
        assertEquals("RESUME", text(screen, R.id.start_info));
        idle(10000);
        // Ten paused seconds change nothing: 2.5 s of work (00:03) and 6.5 s in all (00:07) are
        // still left.
        assertShows(screen, "WORK", "00:03", "2", "1");
        assertEquals("00:07", text(screen, R.id.total_timer));
        screen.findViewById(R.id.start).performClick();
        assertEquals("PAUSE", text(screen, R.id.start_info));
        idle(1000);
        // One second after resuming, 1.5 s of work remain (00:02); two seconds later rest is 0.5 s
        // in, with 1 round left.
        assertShows(screen, "WORK", "00:02", "2", "1");
        idle(2000);
        assertShows(screen, "REST", "00:01", "1", "1");

        screen.findViewById(R.id.menu).performClick();
        // The menu button pauses a running timer as well as opening the drawer.
        assertEquals("RESUME", text(screen, R.id.start_info));
        for (int i = 0; i < 20; i++) {
            idle(50);
            // The drawer's slide advances through computeScroll, which frames would call but the
            // paused Choreographer never runs, so the test calls it between clock steps.
            HomeActivity.drawerLayout.computeScroll();
        }
        assertTrue(HomeActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeWithRotationAllowedUsesTheBarLayout() {
        new IntervalEntry().updateEntry(context, 2000, 3000, 1000, 2, 1, 0);
        // Sets rotation on directly in the setings table, so the screen allows user rotation in
        // the landscape configuration.
        new DatabaseHelper(context).getWritableDatabase().execSQL("update setings set rotation=1");
        View screen = open(R.id.b1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, home.getRequestedOrientation());
        // stripedProgress exists only in the landscape bar layout.
        assertTrue(screen.findViewById(R.id.stripedProgress) != null);
        screen.findViewById(R.id.start).performClick();
        idle(2500);
        assertShows(screen, "WORK", "00:03", "2", "1");
        // In this layout the next phase and its length share one text.
        assertEquals("REST00:01", text(screen, R.id.info_count4_land));
        for (int id : new int[] {R.id.round, R.id.cycle, R.id.total_timer, R.id.info_timer, R.id.textView, R.id.info_count4_land, R.id.start, R.id.reset}) {
            View view = screen.findViewById(id);
            Rect shown = new Rect();
            // Each listed view must be fully on screen, and every text at least one line high.
            assertTrue(view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight());
            assertTrue(!(view instanceof TextView) || view.getHeight() >= ((TextView) view).getLineHeight());
        }
    }

    @Test
    public void resetAsksAndOkStartsOver() {
        new IntervalEntry().updateEntry(context, 2000, 3000, 1000, 2, 1, 0);
        View screen = open(R.id.b1);
        screen.findViewById(R.id.reset).performClick();
        // Reset on a screen that was never started shows no dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.start).performClick();
        idle(2500);
        screen.findViewById(R.id.reset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel keeps the timer running: at 3.5 s, 1.5 s of work remain, shown as 00:02.
        dialog.findViewById(R.id.cancel_exit).performClick();
        assertFalse(dialog.isShowing());
        idle(1000);
        assertShows(screen, "WORK", "00:02", "2", "1");

        screen.findViewById(R.id.reset).performClick();
        // OK stops the timer and puts back the starting values and the 9 s total, and the next 3 s
        // show it stays stopped.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_exit).performClick();
        idle(200);
        assertEquals("START", text(screen, R.id.start_info));
        assertShows(screen, "PREPARE", "00:02", "2", "1");
        assertEquals("00:09", text(screen, R.id.total_timer));
        idle(3000);
        assertShows(screen, "PREPARE", "00:02", "2", "1");
    }

    @Test
    public void stopwatchCountsUpInStepsOfTheCap() {
        // Prepare 1 s and a 2 s time cap; rounds, cycles and the total are hidden in this mode.
        new StopwatchEntry().updateEntry(context, 1000, 2000);
        View screen = open(R.id.b3);
        assertEquals("STOPWATCH", text(screen, R.id.t1));
        assertEquals("TIME CAP", text(screen, R.id.info_count4));
        assertEquals(View.GONE, screen.findViewById(R.id.round).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cycle).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.total_timer).getVisibility());
        screen.findViewById(R.id.start).performClick();
        idle(1600);
        // At 1.6 s the count has run 0.6 s past prepare, shown rounded up as 00:01; the later
        // checks at 2.6, 4.6 and 7.6 s expect 00:02, 00:04 and 00:07, still running past the 2 s
        // cap.
        assertEquals("TIME CAP", text(screen, R.id.info_timer));
        assertEquals("00:01", text(screen, R.id.textView));
        idle(1000);
        assertEquals("00:02", text(screen, R.id.textView));
        idle(2000);
        assertEquals("00:04", text(screen, R.id.textView));
        idle(3000);
        assertEquals("00:07", text(screen, R.id.textView));
        assertEquals("PAUSE", text(screen, R.id.start_info));
    }

    @Test
    public void roundsModeCountsRoundsWithoutCycles() {
        // Prepare 1, work 2, rest 1, 3 rounds: 1 + 3 × 2 + 2 × 1 = 9 s, and the cycle views are
        // hidden.
        new RoundEntry().updateEntry(context, 1000, 2000, 1000, 3);
        View screen = open(R.id.b2);
        assertEquals("ROUNDS", text(screen, R.id.t1));
        assertEquals(View.GONE, screen.findViewById(R.id.cycle).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cycle_left).getVisibility());
        assertEquals("00:09", text(screen, R.id.total_timer));
        screen.findViewById(R.id.start).performClick();
        idle(1500);
        assertEquals("WORK", text(screen, R.id.info_timer));
        assertEquals("3", text(screen, R.id.round));
        // At 3.5 s rest has begun and the rounds count has dropped to 2; at 7.5 s the third work
        // runs with 1 round left.
        idle(2000);
        assertEquals("REST", text(screen, R.id.info_timer));
        assertEquals("2", text(screen, R.id.round));
        idle(4000);
        assertEquals("WORK", text(screen, R.id.info_timer));
        assertEquals("1", text(screen, R.id.round));
        idle(2000);
        // At 9.5 s the run has ended and the rounds count is back at 3.
        assertEquals("START", text(screen, R.id.start_info));
        assertEquals("3", text(screen, R.id.round));
    }

    @Test
    public void switchedOnAlertsReachTheTimer() {
        new IntervalEntry().updateEntry(context, 2000, 3000, 1000, 2, 1, 0);
        // Switches on vibration, screen flash and ducking directly in the table before the screen
        // loads its settings.
        new DatabaseHelper(context).getWritableDatabase().execSQL("update setings set vibration=1, screen_flash=1, ducking=1");
        View screen = open(R.id.b1);
        screen.findViewById(R.id.start).performClick();
        idle(1900);
        // By 1.9 s, before the 2 s prepare ends, the timer has vibrated for 200 ms and asked for
        // transient audio focus that allows ducking.
        assertEquals(200, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        idle(150);
        // At 2.05 s the flash shows workColor; by 2.15 s the layout's background is transparent
        // again.
        assertEquals(AppSettings.workColor, ((ColorDrawable) screen.findViewById(R.id.relativeLayout12).getBackground()).getColor());
        idle(100);
        assertEquals(0, ((ColorDrawable) screen.findViewById(R.id.relativeLayout12).getBackground()).getColor());
        // The window's background now shows behind the white texts.
        assertTrue(Color.luminance(((ColorDrawable) home.getWindow().getDecorView().getBackground()).getColor()) < 0.2f);
        idle(1000);
        // A second later the timer has given its audio focus back.
        assertTrue(shadowOf(audio).getLastAbandonedAudioFocusListener() != null);
    }

    @Test
    public void zeroRestSkipsRest() {
        // Prepare 1, work 2, rest 0, 3 rounds: 7 s; sampling every 100 ms must never see REST.
        new IntervalEntry().updateEntry(context, 1000, 2000, 0, 3, 1, 0);
        View screen = open(R.id.b1);
        assertEquals("00:07", text(screen, R.id.total_timer));
        screen.findViewById(R.id.start).performClick();
        Set<String> phases = new HashSet<>();
        for (int t = 0; t < 6900; t += 100) {
            idle(100);
            phases.add(text(screen, R.id.info_timer));
        }
        assertFalse(phases.contains("REST"));
        // At 6.9 s the last work, begun at 5 s, has 0.1 s left, shown as 00:01; 200 ms later the
        // run has ended.
        assertShows(screen, "WORK", "00:01", "1", "1");
        idle(200);
        assertEquals("START", text(screen, R.id.start_info));
    }

    @Test
    public void zeroPrepareStartsAtWork() {
        // With no prepare the first 100 ms are already in work; the total is 0 + 2 × 2 + 1 × 1 = 5
        // s.
        new IntervalEntry().updateEntry(context, 0, 2000, 1000, 2, 1, 0);
        View screen = open(R.id.b1);
        screen.findViewById(R.id.start).performClick();
        idle(100);
        assertShows(screen, "WORK", "00:02", "2", "1");
        assertEquals("00:05", text(screen, R.id.total_timer));
    }

    @Test
    public void totalFollowsTheFormulaOfTheComments() {
        // work 20, rest 10, 8 rounds, 2 cycles, rest between cycles 60, prepare 10: 530 seconds
        View screen = open(R.id.b1);
        // The first-start values give 10 + 2 × (8 × 20 + 7 × 10) + 60 = 530 s, shown as 08:50.
        assertEquals("08:50", text(screen, R.id.total_timer));
        screen.findViewById(R.id.start).performClick();
        // 529.5 s in, 0.5 s of the last work remain, shown as 00:01, and one more second ends the
        // run.
        idle(529_500);
        assertEquals("00:01", text(screen, R.id.total_timer));
        assertShows(screen, "WORK", "00:01", "1", "1");
        idle(1000);
        assertEquals("START", text(screen, R.id.start_info));
    }
}
