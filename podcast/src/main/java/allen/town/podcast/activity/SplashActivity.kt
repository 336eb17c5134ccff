/*
 * Shows the splash layout, runs database initialization on an IO thread, and on success gives the
 * layout's container view to the app's ad manager, whose completion callback opens MainActivity.
 * If initialization fails, the error is logged, reported and shown as a toast, and the activity
 * finishes without opening the main screen. The public companion functions only forward to private
 * helpers, and the rest of the class calls through them. After MainActivity starts, the splash
 * finishes itself 200 ms later unless the pay service reports a purchase.
 */
package allen.town.podcast.activity

import allen.town.core.service.PayService
import allen.town.focus_common.crash.CrashReporter
import allen.town.focus_common.util.Logger
import allen.town.focus_common.util.Toaster
import allen.town.podcast.MyApp
import allen.town.podcast.R
import allen.town.podcast.storage.db.DatabaseInitializer
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.wyjson.router.GoRouter
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)
        // The emitter completes only after DatabaseInitializer.initialize() returns, so showAd
        // never runs before the database is ready. An exception thrown inside create goes to the
        // error handler instead, and observeOn delivers both outcomes on the main thread.
        Completable.create { subscriber: CompletableEmitter -> runDatabaseInit(subscriber) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showAd(this) }) { error: Throwable ->
                Logger.error(error, "init")
                // Because the activity finishes right after the toast, a failed initialization
                // never reaches goToMain.
                CrashReporter.getInstance().report(error)
                Toaster.showText(this, error.localizedMessage, Toast.LENGTH_LONG)
                finish()
            }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Returning true consumes these key codes, so Back does not close the splash while
            // initialization or the ad is running.
            KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

    companion object {
        fun runDatabaseInit(subscriber: CompletableEmitter) = initDatabase(subscriber)
        fun showAd(activity: SplashActivity) = showAdInto(activity)
        fun openMain(activity: SplashActivity) = goToMain(activity)
        fun finishSplash(activity: SplashActivity) = finishSafely(activity)

        /**
         * Any exception from finish is logged and swallowed, because this runs from a delayed
         * Handler post and has no caller to pass it to.
         */
        private fun finishSafely(activity: SplashActivity) {
            try {
                activity.finish()
            } catch (error: Exception) {
                Logger.log("splash error $error")
            }
        }
        private fun initDatabase(subscriber: CompletableEmitter) {
            DatabaseInitializer.initialize()
            subscriber.onComplete()
        }

        private fun showAdInto(activity: SplashActivity) {
            // The main screen opens only when the ad manager invokes this callback.
            MyApp.instance.adManager
                .showSplashAd(activity.findViewById<ViewGroup>(R.id.container)) { openMain(activity) }
        }

        private fun goToMain(activity: SplashActivity) {
            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
            // The !! throws if GoRouter has no PayService registered. When the user has purchased,
            // the delayed finish below is skipped.
            if (GoRouter.getInstance().getService(PayService::class.java)!!.isPurchased()) return
            // Close the splash screen shortly after the main screen was started
            Handler().postDelayed({ finishSplash(activity) }, 200)
        }
    }
}
