/*
 * Robolectric tests that drive the feed dialogs through a real MainActivity: renaming a feed or a
 * tag, editing the tags of one or more feeds, and the playback effects dialog for one feed or for
 * all. Each test saves feeds with DBWriter, opens a dialog and works its views. It then re-reads
 * the feed through FeedStorage, so it checks what was stored rather than the object it holds. The
 * helpers keep one order: show the dialog, run the main looper until the dialog exists, click,
 * then run the looper again so the work the click posted is done before the assertions.
 */
package allen.town.podcast.dialog

import allen.town.podcast.R
import allen.town.podcast.activity.MainActivity
import allen.town.podcast.core.pref.Prefs
import allen.town.podcast.core.storage.DBWriter
import allen.town.podcast.core.storage.FeedStorage
import allen.town.podcast.model.feed.Feed
import android.content.DialogInterface
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedDialogsTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Work put on Schedulers.io() then runs at once on the calling thread, so the database
        // writes a dialog starts are finished when the click helper returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show dialogs.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
    }

    /**
     * Runs the tasks waiting on the main looper, such as a pending fragment transaction that shows
     * a dialog or the work a button click posted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun saveFeed(title: String, vararg tags: String): Feed {
        val feed = Feed(title)
        feed.preferences.tags.addAll(tags)
        DBWriter.saveFeed(feed)
        return feed
    }

    /**
     * Loads the stored feed again; the !! fails the test if the feed is gone.
     */
    private fun tagsOf(feed: Feed) = FeedStorage.getFeed(feed.id)!!.preferences.tags

    private fun shownDialog(): AlertDialog {
        idle()
        // The cast assumes the newest dialog is an AlertDialog; any other kind fails with a
        // ClassCastException.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun click(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        idle()
    }

    @Test
    fun renameFeedSavesCustomTitleAndResetRefillsInput() {
        val feed = saveFeed("Original")
        RenameDialog(activity, feed).show()
        val dialog = shownDialog()
        val input = dialog.findViewById<EditText>(R.id.input)!!
        assertEquals("Original", input.text.toString())
        input.setText("Other")
        // The neutral button is expected to put the stored title back into the field and keep the
        // dialog open.
        click(dialog, DialogInterface.BUTTON_NEUTRAL)
        assertEquals("Original", input.text.toString())
        assertTrue(dialog.isShowing)
        input.setText("Mine")
        // The positive button stores the text as the custom title and leaves the feed's own title
        // as it was.
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        assertEquals("Mine", FeedStorage.getFeed(feed.id)!!.customTitle)
        assertEquals("Original", FeedStorage.getFeed(feed.id)!!.title)
    }

    @Test
    fun renameTagReplacesItInEveryFeedUnderIt() {
        val a = saveFeed("A", "news")
        val b = saveFeed("B", "news", "tech")
        val c = saveFeed("C", "tech")
        // The drawer item named news stands for the tag, so renaming it must reach every feed that
        // carries it.
        val news = FeedStorage.getNavDrawerData(true).drawerItems.first { it.name == "news" }
        RenameDialog(activity, news).show()
        val dialog = shownDialog()
        dialog.findViewById<EditText>(R.id.input)!!.setText("daily")
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        // Only the renamed tag changes: B keeps tech and C never had news. Each expected set also
        // holds "#root", which saveFeed here never adds.
        assertEquals(setOf("#root", "daily"), tagsOf(a))
        assertEquals(setOf("#root", "daily", "tech"), tagsOf(b))
        assertEquals(setOf("#root", "tech"), tagsOf(c))
    }

    private fun openTagEditor(vararg feeds: Feed): Pair<AlertDialog, RecyclerView> {
        // Reads each feed's preferences from storage, so the dialog starts from the saved tags.
        TagEditDialog.newInstance(feeds.map { FeedStorage.getFeed(it.id)!!.preferences })
            .show(activity.supportFragmentManager, "tags")
        val dialog = shownDialog()
        return dialog to dialog.findViewById(R.id.tagRecycler)!!
    }

    /**
     * Keys each laid-out chip by its label; this assumes every child is a Chip, and a repeated
     * label keeps only the last chip.
     */
    private fun chips(recycler: RecyclerView) =
        (0 until recycler.childCount).map { recycler.getChildAt(it) as Chip }.associateBy { it.text.toString() }

    @Test
    fun tagEditKeepsTagsOfSomeFeedsAndAddsTheNewOne() {
        val a = saveFeed("A", "a", "b")
        val b = saveFeed("B", "b", "c")
        val (dialog, recycler) = openTagEditor(a, b)
        val shown = chips(recycler)
        // The list is the union of both feeds' tags: b, held by both, is checked, while a, held by
        // only one feed, shows unchecked.
        assertEquals(setOf("a", "b", "c"), shown.keys)
        assertTrue(shown["b"]!!.isChecked)
        assertFalse(shown["a"]!!.isChecked)
        val input = dialog.findViewById<EditText>(R.id.tagInput)!!
        // The padding is expected to be trimmed, since d is what gets saved, and the field empties
        // once the tag is taken.
        input.setText("  d ")
        dialog.findViewById<View>(R.id.addTagButton)!!.performClick()
        assertEquals("", input.text.toString())
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        // Confirming adds d to both feeds and leaves the unchecked a and c on the one feed each
        // that had them.
        assertEquals(setOf("#root", "a", "b", "d"), tagsOf(a))
        assertEquals(setOf("#root", "b", "c", "d"), tagsOf(b))
    }

    @Test
    fun tagEditIgnoresBlankAndDuplicateTagsAndUncheckedTagsLeave() {
        val a = saveFeed("A", "a", "b")
        val b = saveFeed("B", "b")
        val (dialog, recycler) = openTagEditor(a, b)
        val input = dialog.findViewById<EditText>(R.id.tagInput)!!
        // Neither a blank entry nor an existing tag is taken, which the test sees as the field
        // keeping its text.
        for (typed in listOf("   ", "b")) {
            input.setText(typed)
            dialog.findViewById<View>(R.id.addTagButton)!!.performClick()
            assertEquals(typed, input.text.toString())
        }
        // Unchecking b, which both feeds share, removes it from both; a stays on A untouched.
        chips(recycler)["b"]!!.performClick()
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        assertEquals(setOf("#root", "a"), tagsOf(a))
        assertEquals(setOf("#root"), tagsOf(b))
    }

    @Test
    fun tagEditSavesNothingWhenStorageCannotBeWritten() {
        val a = saveFeed("A", "a")
        // Points the data folder at a directory the test never creates; commit() writes this
        // before the dialog opens.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putString(Prefs.PREF_DATA_FOLDER, File(activity.filesDir, "missing").path).commit()
        val (dialog, recycler) = openTagEditor(a)
        chips(recycler)["a"]!!.performClick()
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        // The removal of a is not stored, and the storage error toast is shown instead.
        assertEquals(setOf("#root", "a"), tagsOf(a))
        assertEquals(activity.getString(R.string.external_storage_error_msg), ShadowToast.getTextOfLatestToast())
    }

    private fun openEffects(feed: Feed): AlertDialog {
        PlaybackControlsDialog.newInstance(feed.id).show(activity.supportFragmentManager, "effects")
        return shownDialog()
    }

    @Test
    fun effectsOfAFeedWithItsOwnEffectsAreTheFeedsThenClearTurnsToGlobal() {
        val feed = Feed("A")
        // With the feed's own effects on and skip silence set, the dialog must show the feed's
        // values.
        feed.preferences.isFeedEffectEnabled = true
        feed.preferences.isSkipSilence = true
        DBWriter.saveFeed(feed)
        val dialog = openEffects(feed)
        val skipSilence = dialog.findViewById<SwitchCompat>(R.id.skipSilence)!!
        val stereoToMono = dialog.findViewById<SwitchCompat>(R.id.stereo_to_mono)!!
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.custom_effect_l)!!.visibility)
        assertTrue(skipSilence.isChecked)
        // While the feed's effects are on, a switch writes the feed's preference and leaves the
        // global one false.
        stereoToMono.performClick()
        assertTrue(FeedStorage.getFeed(feed.id)!!.preferences.isStereoToMono)
        assertFalse(Prefs.isStereoToMono())

        // Clear turns the feed's effects off, hides the custom section and shows the global
        // values, all of which are off in this test.
        dialog.findViewById<View>(R.id.custom_effect_clear)!!.performClick()
        assertFalse(FeedStorage.getFeed(feed.id)!!.preferences.isFeedEffectEnabled)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.custom_effect_l)!!.visibility)
        assertFalse(skipSilence.isChecked)
        assertFalse(stereoToMono.isChecked)
        // After clearing, switches write the global preference and leave the feed's preference
        // untouched.
        dialog.findViewById<SwitchCompat>(R.id.vocal_enhancement)!!.performClick()
        assertTrue(Prefs.isVocalEnhancement())
        assertFalse(FeedStorage.getFeed(feed.id)!!.preferences.isVocalEnhancement)
    }

    @Test
    fun effectsWithoutAFeedAreGlobalAndAFeedsEffectsOutliveRecreation() {
        Prefs.setSkipSilence(true)
        // Feed id 0 opens the dialog on the global settings.
        PlaybackControlsDialog.newInstance(0).show(activity.supportFragmentManager, "effects")
        val global = shownDialog()
        assertTrue(global.findViewById<SwitchCompat>(R.id.skipSilence)!!.isChecked)
        global.findViewById<SwitchCompat>(R.id.stereo_to_mono)!!.performClick()
        assertTrue(Prefs.isStereoToMono())
        // Dismissed, so that shownDialog later returns the feed's dialog.
        global.dismiss()

        val feed = Feed("A")
        feed.preferences.isFeedEffectEnabled = true
        feed.preferences.isSkipSilence = true
        DBWriter.saveFeed(feed)
        openEffects(feed)
        // recreate() destroys and rebuilds the activity, and the dialog comes back with it.
        controller.recreate()
        val dialog = shownDialog()
        assertTrue(dialog.findViewById<SwitchCompat>(R.id.skipSilence)!!.isChecked)
        // Stereo to mono shows off even though it was just turned on globally, so the restored
        // dialog still shows the feed's values.
        assertFalse(dialog.findViewById<SwitchCompat>(R.id.stereo_to_mono)!!.isChecked)
    }
}
