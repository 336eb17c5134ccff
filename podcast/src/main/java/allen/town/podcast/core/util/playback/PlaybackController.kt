/*
 * Subclasses supply only updateUi. The other calls keep no state, so calling them in any order, or
 * more than once, has no effect.
 */
package allen.town.podcast.core.util.playback

import androidx.fragment.app.FragmentActivity

/**
 * Hands a screen's changes on to the player. This app has no player yet, so the calls reach nothing.
 */
abstract class PlaybackController(val activity: FragmentActivity) {
    fun init() {}

    fun release() {}

    abstract fun updateUi()

    fun setSkipSilence(skipSilence: Boolean) {}

    fun setStereoToMono(stereoToMono: Boolean) {}

    fun setVocalEnhancement(vocalEnhancement: Boolean) {}
}
