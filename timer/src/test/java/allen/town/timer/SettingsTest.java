/*
 * Robolectric tests that open the settings tab and check that each control reaches the static
 * AppSettings fields the timer reads, the stored settings that SettingsStore loads, and the
 * controls shown on the next start. Every test gets a fresh HomeActivity from openSettings, which
 * chains start and openTab from HomeActivityTest, then clicks views and reads the state back. The
 * alert sound tests share pickSound, tapSound and otherSound, which locate a sound's row by its
 * index in the app's "alert" asset folder. AppSettings fields are static, so a value one step
 * writes stays visible to the next step until it is reset or reloaded.
 */
package allen.town.timer;

import static allen.town.timer.HomeActivityTest.idle;
import static allen.town.timer.HomeActivityTest.openTab;
import static allen.town.timer.HomeActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import allen.town.timer.model.AppSettings;
import allen.town.timer.model.SettingsStore;
import allen.town.timer.prefs.PreferenceStore;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Starts the home screen and switches to the tab behind the b5 button; every test takes its
     * activity from here.
     */
    private static HomeActivity openSettings() {
        HomeActivity home = start();
        openTab(home, R.id.b5);
        return home;
    }

    @Test
    public void switchReachesTimerSettingAndTableAndNextStart() {
        HomeActivity home = openSettings();
        Switch ducking = home.findViewById(R.id.ducking2);
        assertFalse(ducking.isChecked());
        // The switch starts unchecked, so one click must write 1 both to the static field and to
        // storage, which a fresh SettingsStore load proves.
        ducking.performClick();
        assertEquals(1, AppSettings.audioFocusMode);
        assertEquals(1, new SettingsStore().load(home).audioFocusMode);

        // Resetting the static field before the second start shows that the 1 seen afterwards was
        // read back from storage, not left over in memory.
        AppSettings.audioFocusMode = 0;
        HomeActivity again = openSettings();
        assertEquals(1, AppSettings.audioFocusMode);
        assertTrue(((Switch) again.findViewById(R.id.ducking2)).isChecked());
    }

    @Test
    public void rowsAndMenuButtonAct() {
        HomeActivity home = openSettings();
        // The sounds switch starts on, so the first click sets soundMode to 0 and disables the
        // alert sound row, and the second click enables the row again.
        home.findViewById(R.id.sounds_switch).performClick();
        assertEquals(0, AppSettings.soundMode);
        assertFalse(home.findViewById(R.id.alert_sound).isEnabled());
        home.findViewById(R.id.sounds_switch).performClick();
        assertTrue(home.findViewById(R.id.alert_sound).isEnabled());

        // With rotation off the screen is locked to sensor portrait; after the click
        // orientationMode is 1 and the requested orientation becomes SCREEN_ORIENTATION_USER.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, home.getRequestedOrientation());
        home.findViewById(R.id.rotation2).performClick();
        assertEquals(1, AppSettings.orientationMode);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, home.getRequestedOrientation());

        ((SeekBar) home.findViewById(R.id.s_volume)).setProgress(3);
        // The volume bar's progress goes straight to the music stream, so progress 3 must read
        // back as stream volume 3.
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // This row starts an activity for a web page, and only the started intent's data is
        // checked.
        home.findViewById(R.id.time_format).performClick();
        assertEquals("https://support.example/faqs", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.menu).performClick();
        // The drawer opening is posted to the main looper, so it must run before isDrawerOpen is
        // read.
        idle();
        assertTrue(HomeActivity.drawerLayout.isDrawerOpen(Gravity.LEFT));
    }

    private static Dialog pickSound(HomeActivity home, String sound) throws Exception {
        home.findViewById(R.id.alert_sound).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapSound(dialog, sound);
        return dialog;
    }

    /**
     * The row position is the sound's index in the "alert" asset listing, so the dialog's list
     * must show the files in that same order; a name not in the folder gives -1.
     */
    private static void tapSound(Dialog dialog, String sound) throws Exception {
        ListView list = dialog.findViewById(R.id.listsong);
        List<String> sounds = Arrays.asList(dialog.getContext().getAssets().list("alert"));
        int position = sounds.indexOf(sound);
        // A freshly built row view is passed so the list's item click listener runs as if that row
        // were tapped.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void eachPreviewPlaysOnItsOwnPlayerAndClosingReleasesIt() throws Exception {
        // Every media source reports a 5000 ms length, so the preview players can be prepared and
        // started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created from here on, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        HomeActivity home = openSettings();
        // Clearing after the screen opens leaves only the players that the dialog's previews
        // create.
        players.clear();
        Dialog dialog = pickSound(home, "Beep.wav");
        // A second tap after Beep.wav must leave only the newest player STARTED and every earlier
        // one in END, meaning released.
        tapSound(dialog, otherSound(home));
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        for (ShadowMediaPlayer player : players.subList(0, players.size() - 1)) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
        dialog.findViewById(R.id.cancel).performClick();
        // Cancel's release may be posted, so the main looper is run before the last player is
        // expected in END.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, playing.getState());
    }

    @Test
    public void leavingWithinASecondShutsSpeechDownAndTheLateCheckStillRuns() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.b5).performClick();
        // 100 ms is enough for the tab to be shown but far less than the second after which the
        // delayed work runs, so that work is still pending at destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        My_Settings settings = (My_Settings) HomeActivityTest.shownTab(home);
        controller.pause().stop().destroy();
        // Destroying the activity must shut down the tab's TextToSpeech, even though it was left
        // within a second.
        assertTrue(shadowOf(settings.textToSpeech).isShutdown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After the remaining second the delayed work still runs and writes a non-empty "interst"
        // value.
        assertFalse(new PreferenceStore().get(home, "interst").isEmpty());
    }

    @Test
    public void chosenAlertSoundIsStoredOnDone() throws Exception {
        HomeActivity home = openSettings();
        String other = otherSound(home);
        // Done must put the choice in three places: the static field, the label without its ".wav"
        // ending, and the stored settings.
        pickSound(home, other).findViewById(R.id.done).performClick();
        assertEquals(other, AppSettings.alertSound);
        assertEquals(other.replace(".wav", ""), ((TextView) home.findViewById(R.id.sound_info)).getText().toString());
        assertEquals(other, new SettingsStore().load(home).alertSound);
    }

    @Test
    public void cancelKeepsOldSound() throws Exception {
        HomeActivity home = openSettings();
        Dialog dialog = pickSound(home, otherSound(home));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Beep.wav is the starting sound, so after cancel all three places must still hold it.
        assertEquals("Beep.wav", AppSettings.alertSound);
        assertEquals("Beep", ((TextView) home.findViewById(R.id.sound_info)).getText().toString());
        assertEquals("Beep.wav", new SettingsStore().load(home).alertSound);
    }

    /**
     * Returns the first alert asset other than Beep.wav; the AssertionError fails the calling test
     * when the folder holds only that file.
     */
    private static String otherSound(HomeActivity home) throws Exception {
        for (String sound : home.getAssets().list("alert")) {
            if (!sound.equals("Beep.wav")) {
                return sound;
            }
        }
        throw new AssertionError("only one alert sound");
    }
}
