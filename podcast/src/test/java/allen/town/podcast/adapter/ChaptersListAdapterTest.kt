/*
 * Checks ChaptersListAdapter with two chapters of a 150 000 ms media: titles, start times, chapter
 * lengths, links, the selected-chapter highlight and the click callback. Each chapter runs until
 * the next one starts, and the last runs until the media's duration. That gives Intro 60 000 ms
 * and Main 90 000 ms, shown as "1 min 0 s" and "1 min 30 s".
 */
package allen.town.podcast.adapter

import allen.town.podcast.R
import allen.town.podcast.activity.MainActivity
import allen.town.podcast.model.feed.FeedItem
import allen.town.podcast.model.playback.Playable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChaptersListAdapterTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val recycler = RecyclerView(activity)
    /**
     * Stays -1 until a row is tapped; the listener then stores the tapped position here.
     */
    private var clicked = -1
    private val adapter = ChaptersListAdapter(activity, object : ChaptersListAdapter.ChapterClickListener {
        override fun onChapterClick(pos: Int) {
            clicked = pos
        }
    })

    private fun row(position: Int): View {
        // Idles the main looper first, so the layout and rebinds triggered by setMedia or
        // setSelectedChapter have run.
        shadowOf(Looper.getMainLooper()).idle()
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun listsChaptersSelectsOneAndHandsTapsOn() {
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = adapter
        activity.setContentView(recycler)
        // Intro has an empty link and Main a real one, so both the hidden and the shown link view
        // are checked.
        adapter.setMedia(Playable(listOf(FeedItem("Intro", 0, "", null), FeedItem("Main", 60000, "https://example.org", null)), 150000))
        assertEquals("Intro", text(row(0), R.id.txtvTitle))
        // The 60 000 ms start shows as minutes and seconds, "01:00".
        assertEquals("01:00", text(row(1), R.id.txtvStart))
        assertEquals(activity.getString(R.string.chapter_duration, "1 min 0 s"), text(row(0), R.id.tv_item_size))
        assertEquals(activity.getString(R.string.chapter_duration, "1 min 30 s"), text(row(1), R.id.tv_item_size))
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.txtvLink).visibility)
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.txtvLink).visibility)
        assertEquals("https://example.org", text(row(1), R.id.txtvLink))

        // Selecting chapter 1 checks its card and shows the playing animation with a drawable,
        // while row 0 stays unchecked with no animation.
        adapter.setSelectedChapter(1)
        assertTrue((row(1) as MaterialCardView).isChecked)
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.playing_lottie).visibility)
        assertNotNull(row(1).findViewById<ImageView>(R.id.playing_lottie).drawable)
        assertFalse((row(0) as MaterialCardView).isChecked)
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.playing_lottie).visibility)

        // The listener receives the adapter position of the tapped row.
        row(1).performClick()
        assertEquals(1, clicked)
    }
}
