/*
 * Sets up the app's shared state when the process starts: onCreate first stores this object for
 * the companion's accessors, then readies the database helper, the settings, the shared preference
 * helper and the payment service lookup. Screens and tests read all of these later, so they must
 * be in place first. checkStorage asks Prefs for the data folder, which only works once Prefs.init
 * has run here.
 */
package allen.town.podcast

import allen.town.core.service.BillingPayService
import allen.town.core.service.PayService
import allen.town.focus_common.ad.AdManager
import allen.town.focus_common.util.BasePreferenceUtil
import allen.town.focus_common.util.Toaster
import allen.town.podcast.core.pref.Prefs
import allen.town.podcast.storage.db.DatabaseInitializer
import android.app.Application
import android.content.Context
import android.widget.Toast
import com.wyjson.router.GoRouter

class MyApp : Application() {
    val adManager = AdManager()

    override fun onCreate() {
        super.onCreate()
        app = this
        DatabaseInitializer.init(this)
        Prefs.init(this)
        BasePreferenceUtil.init(this)
        GoRouter.getInstance().addService(PayService::class.java, BillingPayService())
    }

    /** True when the data folder can be written, else says so in a toast. */
    fun checkStorage(context: Context): Boolean {
        // A null folder and a folder that cannot be written both fall through to the toast.
        if (Prefs.getDataFolder(null)?.canWrite() == true) {
            return true
        }
        Toaster.showText(context, context.getString(R.string.external_storage_error_msg), Toast.LENGTH_LONG)
        return false
    }

    companion object {
        /**
         * Set at the start of onCreate; reading instance before that throws, because the property
         * is lateinit.
         */
        private lateinit var app: MyApp

        @get:JvmName("instance")
        val instance: MyApp
            get() = app

        @JvmStatic
        fun getInstance(): MyApp = app
    }
}
