package allen.town.podcast.model.feed

/** An item of a feed; as a chapter: its title, start in ms, link and image url. */
class FeedItem(var title: String?, var start: Long, var link: String?, var imageUrl: String?)
