/*
 * Loads feeds from the Feeds table and builds the drawer listing from them. loadFeeds undoes what
 * DBWriter wrote: it turns each row, in id order, into a Feed with its title, custom title, tags
 * and audio switches. getFeed and getNavDrawerData both go through loadFeeds. Tags are split back
 * on DBWriter.TAG_SEPARATOR, and a switch reads as true only when its column holds 1.
 */
package allen.town.podcast.core.storage

import allen.town.podcast.core.storage.NavDrawerData.DrawerItem
import allen.town.podcast.core.storage.NavDrawerData.FeedDrawerItem
import allen.town.podcast.core.storage.NavDrawerData.TagDrawerItem
import allen.town.podcast.model.feed.Feed
import allen.town.podcast.model.feed.FeedPreferences
import allen.town.podcast.storage.db.DatabaseInitializer
import java.util.TreeMap

/** Reads feeds from the podcast database. */
object FeedStorage {
    /**
     * Returns null when no row has the id.
     */
    @JvmStatic
    fun getFeed(id: Long): Feed? = loadFeeds("id = ?", arrayOf(id.toString())).firstOrNull()

    /** The tags (by name) with their feeds, then the feeds tagged "#root"; tags only with [includeTags]. */
    @JvmStatic
    fun getNavDrawerData(includeTags: Boolean): NavDrawerData {
        // The map is sorted by tag name, so tags are listed alphabetically whatever order the
        // feeds carry them in.
        val tags = TreeMap<String, TagDrawerItem>()
        val rootFeeds = ArrayList<DrawerItem>()
        // A feed tagged "#root" and "news" appears both under the news tag and at the top level. A
        // feed with no tags appears nowhere.
        for (feed in loadFeeds(null, null)) {
            for (tag in feed.preferences.tags) {
                if (tag == FeedPreferences.TAG_ROOT) {
                    rootFeeds.add(FeedDrawerItem(feed))
                } else if (includeTags) {
                    tags.getOrPut(tag) { TagDrawerItem(tag) }.feeds.add(FeedDrawerItem(feed))
                }
            }
        }
        // Tag items come first, then the root feeds in id order. With includeTags false the tag
        // map stays empty, so only root feeds are returned.
        return NavDrawerData(tags.values + rootFeeds)
    }

    private fun loadFeeds(selection: String?, args: Array<String>?): List<Feed> {
        val feeds = ArrayList<Feed>()
        DatabaseInitializer.database.query(DatabaseInitializer.TABLE_FEEDS, null, selection, args, null, null, "id")
            .use { cursor ->
                while (cursor.moveToNext()) {
                    val feed = Feed(cursor.getString(cursor.getColumnIndexOrThrow("title")))
                    feed.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
                    feed.customTitle = cursor.getString(cursor.getColumnIndexOrThrow("custom_title"))
                    val prefs = feed.preferences
                    // Clears the "#root" tag the constructor adds by default, so that only the
                    // stored tags remain.
                    prefs.tags.clear()
                    prefs.tags.addAll(cursor.getString(cursor.getColumnIndexOrThrow("tags")).split(DBWriter.TAG_SEPARATOR))
                    // Booleans are stored as 0 or 1; any other value reads as false.
                    prefs.isFeedEffectEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("feed_effect")) == 1
                    prefs.isSkipSilence = cursor.getInt(cursor.getColumnIndexOrThrow("skip_silence")) == 1
                    prefs.isStereoToMono = cursor.getInt(cursor.getColumnIndexOrThrow("stereo_to_mono")) == 1
                    prefs.isVocalEnhancement = cursor.getInt(cursor.getColumnIndexOrThrow("vocal_enhancement")) == 1
                    feeds.add(feed)
                }
            }
        return feeds
    }
}
