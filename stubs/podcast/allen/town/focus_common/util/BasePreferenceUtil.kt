// Stands in for the maker's common library (not served): the library categories kept in the app's
// preferences, one "key,visible,movable" entry each, separated by ";".
package allen.town.focus_common.util

import allen.town.focus_common.model.CategoryInfo
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object BasePreferenceUtil {
    const val LIBRARY_CATEGORIES = "library_categories"
    private lateinit var preferences: SharedPreferences

    // With nothing stored: the app's categories, each shown and movable.
    private val DEFAULT_CATEGORIES = listOf("SubFeedsFragment", "EpisodesFragment", "PlaylistFragment",
        "FavoriteEpisodesFragment", "DownloadPagerFragment", "PlaybackHistoryFragment", "DiscoverFragment",
        "Subscriptions_List").joinToString(";") { "$it,true,true" }

    @JvmStatic
    fun init(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    @JvmStatic
    fun getLibraryCategories(): List<CategoryInfo> =
        preferences.getString(LIBRARY_CATEGORIES, DEFAULT_CATEGORIES)!!.split(";").filter { it.isNotEmpty() }.map {
            val parts = it.split(",")
            CategoryInfo(parts[0], parts[1].toBoolean(), parts[2].toBoolean())
        }
}
