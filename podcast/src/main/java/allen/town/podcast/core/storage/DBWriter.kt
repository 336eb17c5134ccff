/*
 * Turns a Feed and its FeedPreferences into column values of the Feeds table, then inserts or
 * updates the row; FeedStorage reads the same columns back. Both entry points build their values
 * with preferenceValues, so saving a feed always rewrites its tags and audio switches too. A null
 * argument throws at the !! check.
 */
package allen.town.podcast.core.storage

import allen.town.podcast.model.feed.Feed
import allen.town.podcast.model.feed.FeedPreferences
import allen.town.podcast.storage.db.DatabaseInitializer
import android.content.ContentValues

/** Writes feeds to the podcast database. */
object DBWriter {
    /** Tags are stored in one column, joined by this character, which no typed tag holds. */
    const val TAG_SEPARATOR = "\u001F"

    /** Saves the feed with its preferences; a feed without an id yet is added and given one. */
    @JvmStatic
    fun saveFeed(feed: Feed?) {
        val values = preferenceValues(feed!!.preferences)
        values.put("title", feed.title)
        values.put("custom_title", feed.customTitle)
        // An id of 0 marks a feed not yet stored. Setting the returned row id also copies it into
        // the feed's preferences, so later saveFeedPreferences calls update this same row.
        if (feed.id == 0L) {
            feed.id = DatabaseInitializer.database.insertOrThrow(DatabaseInitializer.TABLE_FEEDS, null, values)
        } else {
            update(feed.id, values)
        }
    }

    @JvmStatic
    fun saveFeedPreferences(preferences: FeedPreferences?) {
        update(preferences!!.feedId, preferenceValues(preferences))
    }

    private fun update(feedId: Long, values: ContentValues) {
        DatabaseInitializer.database.update(DatabaseInitializer.TABLE_FEEDS, values, "id = ?", arrayOf(feedId.toString()))
    }

    private fun preferenceValues(preferences: FeedPreferences) = ContentValues().apply {
        // Tags such as "#root" and "news" become one string with the separator between them, in
        // the set's iteration order.
        put("tags", preferences.tags.joinToString(TAG_SEPARATOR))
        put("feed_effect", preferences.isFeedEffectEnabled)
        put("skip_silence", preferences.isSkipSilence)
        put("stereo_to_mono", preferences.isStereoToMono)
        put("vocal_enhancement", preferences.isVocalEnhancement)
    }
}
