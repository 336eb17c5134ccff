/*
 * Gives the playback history screen a fixed tag string.
 */
package allen.town.podcast.fragment

import androidx.fragment.app.Fragment

/** The playback history screen; only its tag, the key of its library category, is used so far. */
class PlaybackHistoryFragment : Fragment() {
    companion object {
        /**
         * Equals this screen's key in the library category list.
         */
        const val TAG = "PlaybackHistoryFragment"
    }
}
