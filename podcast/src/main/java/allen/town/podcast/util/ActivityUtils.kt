/*
 * Opens the system's audio effect panel for this package, with the music content type.
 * startActivity throws ActivityNotFoundException when no app handles the intent.
 */
package allen.town.podcast.util

import android.app.Activity
import android.content.Intent
import android.media.audiofx.AudioEffect

object ActivityUtils {
    /** Opens the system's equalizer for this app's audio. */
    @JvmStatic
    fun openEqualizer(activity: Activity) {
        activity.startActivity(Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
            .putExtra(AudioEffect.EXTRA_PACKAGE_NAME, activity.packageName)
            .putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC))
    }
}
