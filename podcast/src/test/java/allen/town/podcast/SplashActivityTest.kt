/*
 * Checks SplashActivity's three outcomes under Robolectric. Unpaid, it starts MainActivity and
 * finishes. Paid, it still starts an activity but does not finish. When the database cannot be set
 * up, it shows a toast, finishes and starts nothing.
 */
package allen.town.podcast

import allen.town.core.service.BillingPayService
import allen.town.core.service.PayService
import allen.town.podcast.activity.MainActivity
import allen.town.podcast.activity.SplashActivity
import android.os.Looper
import com.wyjson.router.GoRouter
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Before
    fun setUp() {
        // Replaces the io scheduler with one that runs work at once on the calling thread, so work
        // the splash puts on it completes inside the test.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    private fun startSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs the main-thread tasks due in the next 500 ms, so delayed steps scheduled within
        // that time run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return splash
    }

    @Test
    fun splashOpensMainAndFinishesWhileUnpaid() {
        val splash = startSplash()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    /**
     * Marks the BillingPayService that MyApp registered as purchased before the splash starts, so
     * the splash sees the paid state.
     */
    @Test
    fun splashStaysWhenPaid() {
        (GoRouter.getInstance().getService(PayService::class.java) as BillingPayService).setPurchasedForTest(true)
        val splash = startSplash()
        assertNotNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun failedDatabaseSetUpShowsToastAndFinishes() {
        // A directory at the database file's path stops SQLite from opening it there, so the
        // database set-up fails.
        RuntimeEnvironment.getApplication().getDatabasePath("podcast.db").mkdirs()
        val splash = startSplash()
        assertNotNull(ShadowToast.getTextOfLatestToast())
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
