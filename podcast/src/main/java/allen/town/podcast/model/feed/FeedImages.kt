/*
 * Looks up a chapter's image url. A null media gives null, but a position outside the chapter list
 * throws.
 */
package allen.town.podcast.model.feed

import allen.town.podcast.model.playback.Playable

object FeedImages {
    /** The image url of the media's chapter at [position]. */
    @JvmStatic
    fun forChapter(media: Playable?, position: Int): String? = media?.chapters?.get(position)?.imageUrl
}
