package allen.town.podcast.util

import allen.town.focus_common.util.Toaster
import allen.town.podcast.R
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.audiofx.AudioEffect
import android.widget.Toast

object ActivityUtils {
    /** Opens the system's equalizer for this app's audio. */
    @JvmStatic
    fun openEqualizer(activity: Activity) {
        val intent = Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
            .putExtra(AudioEffect.EXTRA_PACKAGE_NAME, activity.packageName)
            .putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toaster.showText(activity, activity.getString(R.string.no_equalizer), Toast.LENGTH_SHORT)
        }
    }
}
