package allen.town.podcast.model.playback

import allen.town.podcast.model.feed.FeedItem

/** Media that can be played: its chapters, in order of their start, and its duration in ms. */
class Playable(val chapters: List<FeedItem>, val duration: Int)
