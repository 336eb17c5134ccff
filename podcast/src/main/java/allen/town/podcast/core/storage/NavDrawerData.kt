/*
 * Models the drawer's rows. A tag row holds the feed rows under it. A feed row shows the feed's
 * custom title when one is set, and otherwise its title.
 */
package allen.town.podcast.core.storage

import allen.town.podcast.model.feed.Feed

/** What the navigation drawer lists: the tags, each with its feeds, and the feeds at the top level. */
class NavDrawerData(val drawerItems: List<DrawerItem>) {
    abstract class DrawerItem(val type: Type, val name: String) {
        enum class Type { TAG, FEED }
    }

    class FeedDrawerItem(val feed: Feed) : DrawerItem(Type.FEED, feed.customTitle ?: feed.title)

    class TagDrawerItem(name: String) : DrawerItem(Type.TAG, name) {
        val feeds: MutableList<DrawerItem> = ArrayList()
    }
}
