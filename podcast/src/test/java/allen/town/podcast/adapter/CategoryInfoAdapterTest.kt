/*
 * Checks CategoryInfoAdapter on a real RecyclerView inside MainActivity. It covers the default
 * list, rows built from a stored setting, toggling a category's visibility, dragging a row by its
 * handle, and two refused actions. show writes the setting under
 * BasePreferenceUtil.LIBRARY_CATEGORIES before the adapter is created. Entries are split by
 * semicolons, and each entry reads key, visible, movable.
 */
package allen.town.podcast.adapter

import allen.town.focus_common.util.BasePreferenceUtil
import allen.town.podcast.R
import allen.town.podcast.activity.MainActivity
import android.os.Looper
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CategoryInfoAdapterTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private lateinit var recycler: RecyclerView

    private fun show(categories: String): CategoryInfoAdapter {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putString(BasePreferenceUtil.LIBRARY_CATEGORIES, categories).commit()
        val adapter = CategoryInfoAdapter()
        recycler = RecyclerView(activity)
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = adapter
        // Wires drag handling to this recycler; dragHandle depends on it.
        adapter.attachTouchHelper(recycler)
        activity.setContentView(recycler)
        // Idles the main looper so the recycler lays out its rows before row looks them up.
        shadowOf(Looper.getMainLooper()).idle()
        return adapter
    }

    /**
     * Only rows that have been laid out are found; the !! throws for any other position.
     */
    private fun row(position: Int) = recycler.findViewHolderForAdapterPosition(position)!!.itemView

    private fun dragHandle(position: Int, rows: Float) {
        val row = row(position)
        val handle = row.findViewById<View>(R.id.dragView)
        // Touch points are in recycler coordinates: the row's offset plus the centre of the handle
        // within the row.
        val x = row.left + handle.left + handle.width / 2f
        val y = row.top + handle.top + handle.height / 2f
        // The finger first moves 1 px, then moves down by rows times a row's height. With 1.3 from
        // row 0, it ends past the middle of row 1.
        for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_MOVE to rows * row.height,
            MotionEvent.ACTION_UP to rows * row.height)) {
            // Each event is sent, and the looper idled, before the next one, so the touch helper
            // handles them in order.
            recycler.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + dy, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun keys(adapter: CategoryInfoAdapter) = adapter.categories.map { it.category }

    @Test
    fun listsCategoriesTogglesVisibilityAndMovesRows() {
        // Built before any setting is written, so it lists all eight default categories, each
        // visible and movable.
        val fresh = CategoryInfoAdapter()
        assertEquals(listOf("SubFeedsFragment", "EpisodesFragment", "PlaylistFragment", "FavoriteEpisodesFragment", "DownloadPagerFragment",
            "PlaybackHistoryFragment", "DiscoverFragment", "Subscriptions_List"), keys(fresh))
        assertTrue(fresh.categories.all { it.isVisible && it.isMovable })
        // EpisodesFragment starts hidden, and DiscoverFragment starts as not movable.
        val adapter = show("SubFeedsFragment,true,true;EpisodesFragment,false,true;DiscoverFragment,true,false")
        assertEquals(activity.getString(R.string.subscriptions_label), row(0).findViewById<TextView>(R.id.title).text)
        assertFalse(row(1).findViewById<CheckBox>(R.id.checkBox).isChecked)
        // A category that is not movable shows no drag handle.
        assertEquals(View.GONE, row(2).findViewById<View>(R.id.dragView).visibility)
        // Clicking a row toggles its visibility, here from hidden to shown, and the check box
        // follows.
        row(1).performClick()
        assertTrue(adapter.categories[1].isVisible)
        assertTrue(row(1).findViewById<CheckBox>(R.id.checkBox).isChecked)
        // Dragging row 0 down 1.3 row heights swaps it with row 1, while DiscoverFragment stays
        // last.
        dragHandle(0, 1.3f)
        assertEquals(listOf("EpisodesFragment", "SubFeedsFragment", "DiscoverFragment"), keys(adapter))
    }

    @Test
    fun hidingTheLastVisibleCategoryIsRefused() {
        // With only one visible category, clicking it is refused: it stays visible, and a toast
        // explains why.
        val adapter = show("SubFeedsFragment,true,true;EpisodesFragment,false,true")
        row(0).performClick()
        assertTrue(adapter.categories[0].isVisible)
        assertEquals(activity.getString(R.string.you_have_to_select_at_least_one_category), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dropOntoAFixedLastSlotIsRefused() {
        val adapter = show("SubFeedsFragment,true,true;EpisodesFragment,true,true;DiscoverFragment,true,false")
        // Moving a row onto the last slot, held by a category that is not movable, leaves the
        // order unchanged and shows no toast.
        adapter.onItemMove(0, 2)
        assertEquals(listOf("SubFeedsFragment", "EpisodesFragment", "DiscoverFragment"), keys(adapter))
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
