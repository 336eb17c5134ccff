/*
 * Gives the downloads screen a fixed tag string.
 */
package allen.town.podcast.fragment

import androidx.fragment.app.Fragment

/** The downloads screen; only its tag, the key of its library category, is used so far. */
class DownloadPagerFragment : Fragment() {
    companion object {
        /**
         * Equals this screen's key in the library category list.
         */
        const val TAG = "DownloadPagerFragment"
    }
}
