/*
 * Formats millisecond times for display. Both methods divide down to whole seconds and drop the
 * remainder, so 90 999 ms shows as "01:30" and as "1 min 30 s".
 */
package allen.town.podcast.core.util

import allen.town.podcast.R
import android.content.Context
import android.text.format.DateUtils

object TimeFormatter {
    /** A time in ms as "MM:SS", or "H:MM:SS" from one hour on. */
    @JvmStatic
    fun formatTimestamp(timeMs: Int): String = DateUtils.formatElapsedTime(timeMs / 1000L)

    /** A duration in ms in words, such as "1 min 30 s". */
    @JvmStatic
    fun formatDuration(context: Context, durationMs: Int): String {
        val seconds = durationMs / 1000
        return context.getString(R.string.duration_min_sec, seconds / 60, seconds % 60)
    }
}
