/*
 * Reads and writes the app's settings through the default SharedPreferences. init must run first,
 * because every accessor uses the lateinit prefs and context, and MyApp.onCreate calls it. The
 * three audio switches default to off. Writes use apply, so they are saved in the background. The
 * subscriptions filter and the data folder are stored as plain strings.
 */
package allen.town.podcast.core.pref

import allen.town.podcast.core.feed.SubscriptionsFilter
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import java.io.File

/** The app's settings, kept in its default shared preferences. */
object Prefs {
    const val PREF_SKIP_SILENCE = "prefSkipSilence"
    const val PREF_STEREO_TO_MONO = "prefStereoToMono"
    const val PREF_VOCAL_ENHANCEMENT = "prefVocalEnhancement"
    const val PREF_SUBSCRIPTIONS_FILTER = "prefSubscriptionsFilter"
    const val PREF_DATA_FOLDER = "prefDataFolder"
    /**
     * Only the application context is kept, so this object never holds on to an activity.
     */
    private lateinit var context: Context
    private lateinit var prefs: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
    }

    @JvmStatic
    fun isSkipSilence() = prefs.getBoolean(PREF_SKIP_SILENCE, false)

    @JvmStatic
    fun setSkipSilence(enabled: Boolean) = prefs.edit().putBoolean(PREF_SKIP_SILENCE, enabled).apply()

    @JvmStatic
    fun isStereoToMono() = prefs.getBoolean(PREF_STEREO_TO_MONO, false)

    @JvmStatic
    fun setStereoToMono(enabled: Boolean) = prefs.edit().putBoolean(PREF_STEREO_TO_MONO, enabled).apply()

    @JvmStatic
    fun isVocalEnhancement() = prefs.getBoolean(PREF_VOCAL_ENHANCEMENT, false)

    @JvmStatic
    fun setVocalEnhancement(enabled: Boolean) = prefs.edit().putBoolean(PREF_VOCAL_ENHANCEMENT, enabled).apply()

    /** The filter's values are stored joined by commas. */
    @JvmStatic
    fun getSubscriptionsFilter() =
        SubscriptionsFilter(prefs.getString(PREF_SUBSCRIPTIONS_FILTER, "")!!.split(",").toTypedArray())

    /**
     * For the values a and b this stores "a,b", and getSubscriptionsFilter splits that back into
     * the same two values.
     */
    @JvmStatic
    fun setSubscriptionsFilter(filter: SubscriptionsFilter) =
        prefs.edit().putString(PREF_SUBSCRIPTIONS_FILTER, filter.getValues().joinToString(",")).apply()

    /** The data folder (the app's external files folder unless one was chosen), or its [type] subfolder. */
    @JvmStatic
    fun getDataFolder(type: String?): File? {
        // A chosen folder is used as stored, without checking that it exists. Otherwise the app's
        // external files folder is used, and the result is null only when that folder is
        // unavailable too.
        val folder = prefs.getString(PREF_DATA_FOLDER, null)?.let { File(it) }
            ?: context.getExternalFilesDir(null) ?: return null
        // With type "media", a folder /x gives /x/media; the subfolder is not created here.
        return if (type == null) folder else File(folder, type)
    }
}
