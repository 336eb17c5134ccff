/*
 * Robolectric tests of the subscriptions filter dialog; each test opens it on a new MainActivity
 * and reaches its option rows by position, each row holding two toggle buttons. One test picks
 * options and confirms, then uses an EventBus subscriber to check that the values were stored
 * before the change event was sent. The other stores a filter first and checks how the dialog
 * shows it.
 */
package allen.town.podcast.dialog

import allen.town.podcast.R
import allen.town.podcast.activity.MainActivity
import allen.town.podcast.core.feed.SubscriptionsFilter
import allen.town.podcast.core.pref.Prefs
import allen.town.podcast.event.SubscriptionsFilterChangedEvent
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SubscriptionsFilterDialogTest {
    private var filterOnEvent: Set<String>? = null

    @Subscribe
    fun onFilterChanged(event: SubscriptionsFilterChangedEvent) {
        // Reads the stored filter at the moment the event arrives, so a matching value shows the
        // save came before the post.
        filterOnEvent = Prefs.getSubscriptionsFilter().getValues().toSet()
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    private fun openDialog(): Pair<AlertDialog, List<View>> {
        SubscriptionsFilterDialog.show(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val rows = dialog.findViewById<LinearLayout>(R.id.filter_rows)!!
        // Rows come back in layout order, and the tests index them as rows 0 and 1.
        return dialog to (0 until rows.childCount).map { rows.getChildAt(it) }
    }

    private fun button(row: View, id: Int) = row.findViewById<MaterialButton>(id)

    @Test
    fun confirmStoresCheckedValuesThenPostsTheEvent() {
        EventBus.getDefault().register(this)
        val (dialog, rows) = openDialog()
        button(rows[0], R.id.filter_dialog_radioButton1).performClick()
        button(rows[1], R.id.filter_dialog_radioButton2).performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs any work the confirm click posted before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // Row 0's first button gives counter_greater_zero, and row 1's second button gives
        // disabled_auto_download.
        assertEquals(setOf("counter_greater_zero", "disabled_auto_download"), filterOnEvent)
    }

    @Test
    fun storedValuesComeBackCheckedAndOneOptionRowHidesItsRightButton() {
        Prefs.setSubscriptionsFilter(SubscriptionsFilter(arrayOf("enabled_auto_download")))
        val (_, rows) = openDialog()
        // Row 0 has one option, so its second button is hidden; the stored enabled_auto_download
        // is row 1's first button.
        assertEquals(View.GONE, button(rows[0], R.id.filter_dialog_radioButton2).visibility)
        assertFalse(button(rows[0], R.id.filter_dialog_radioButton1).isChecked)
        assertTrue(button(rows[1], R.id.filter_dialog_radioButton1).isChecked)
        assertFalse(button(rows[1], R.id.filter_dialog_radioButton2).isChecked)
    }
}
