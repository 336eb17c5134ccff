/*
 * Robolectric tests of the home screen: the first tab and the loaded settings at start, drawer
 * buttons switching tabs, recreation, and the back-button sequence. MoreTest reuses the static
 * helpers here.
 */
package allen.town.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import allen.town.timer.model.AppSettings;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /** Runs the main looper for a second; Robolectric draws nothing, so the drawer's slide is stepped here. */
    static void idle() {
        // Fifty steps of 20 ms make up the second; calling computeScroll after each step lets the
        // drawer's scroller reach its end position.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            HomeActivity.drawerLayout.computeScroll();
        }
    }

    /** A new start of the app, as in a new process. */
    static HomeActivity start() {
        // timerMode is static and survives earlier tests in the same process, so it is reset
        // before the activity reads it.
        AppSettings.timerMode = 0;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    static Fragment shownTab(HomeActivity home) {
        // The shown tab is a child of the TabRootFragment hosted in realtabcontent, not a direct
        // fragment of the activity.
        TabRootFragment root = (TabRootFragment) home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        return root.getChildFragmentManager().findFragmentById(R.id.tab_root);
    }

    static void openTab(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        idle();
    }

    @Test
    public void startShowsTabataTabWithStoredValues() {
        HomeActivity home = start();
        assertEquals(0, AppSettings.timerMode);
        assertTrue(shownTab(home) instanceof TabataRoundsStopWatch_Fragment);
        assertTrue(shownTab(home).isVisible());
        // The three bar colours equal the work, rest and prepare defaults in AppSettings.
        assertEquals(0xFF4CAF50, AppSettings.primaryBarColor);
        assertEquals(0xFFF44336, AppSettings.secondaryBarColor);
        assertEquals(0xFFFFC107, AppSettings.tertiaryBarColor);
        assertEquals(1, AppSettings.soundMode);
        assertEquals("Beep.wav", AppSettings.alertSound);
    }

    @Test
    public void drawerButtonsShowTheirTabs() {
        HomeActivity home = start();
        int[] buttons = {R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5};
        Class<?>[] shown = {TabataRoundsStopWatch_Fragment.class, TabataRoundsStopWatch_Fragment.class,
                TabataRoundsStopWatch_Fragment.class, More_new.class, My_Settings.class};
        // Buttons are visited from last to first: the app starts on b1's tab, so this order makes
        // every click switch to a different tab.
        for (int i = buttons.length - 1; i >= 0; i--) {
            HomeActivity.drawerLayout.openDrawer(Gravity.LEFT);
            idle();
            openTab(home, buttons[i]);
            assertEquals(shown[i], shownTab(home).getClass());
            assertTrue(shownTab(home).isVisible());
            // timerMode follows the button index, from 0 for b1 to 4 for b5, and only the clicked
            // button stays pressed.
            assertEquals(i, AppSettings.timerMode);
            assertFalse(HomeActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
            for (int j = 0; j < buttons.length; j++) {
                assertEquals(i == j, home.findViewById(buttons[j]).isPressed());
            }
        }
    }

    @Test
    public void recreationShowsTheFirstTabAlone() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        openTab(controller.get(), R.id.b5);
        // After recreation the container must hold exactly one child, so no restored fragment sits
        // under a new one, and the mode falls back to 0 even though b5 was chosen.
        controller.recreate();
        idle();
        HomeActivity home = controller.get();
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.realtabcontent)).getChildCount());
        assertTrue(shownTab(home) instanceof TabataRoundsStopWatch_Fragment);
        assertEquals(0, AppSettings.timerMode);
    }

    @Test
    public void backOpensDrawerThenAsksToExit() {
        HomeActivity home = start();
        // The first back press opens the drawer and shows no dialog; an earlier dialog that is no
        // longer showing is allowed.
        home.onBackPressed();
        idle();
        assertTrue(HomeActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // With the drawer open, back shows the exit prompt; cancel closes it and keeps the
        // activity, and ok finishes it.
        home.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.cancel_exit).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.ok_exit).performClick();
        assertTrue(home.isFinishing());
    }
}
