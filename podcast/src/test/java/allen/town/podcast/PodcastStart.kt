/*
 * Runs the app under Robolectric from its launch intent and follows each activity the front one
 * starts, for up to twenty rounds. It then prints the texts visible on the last screen and saves a
 * drawing of it as a PNG. Native graphics mode is set so that the drawn bitmap holds real pixels.
 */
package allen.town.podcast

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Starts the app as its host would: the launcher from the manifest, then each activity it starts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PodcastStart {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup drives the activity through create, start and resume before it is used.
        var front: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        for (round in 0 until 20) {
            // Each round sleeps 50 ms of real time, then runs the main-thread tasks due within the
            // next 100 ms, so a delayed start is caught.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Only one started activity is taken per round, so a chain of starts needs one round
            // for each step.
            val next: Intent? = shadowOf(front).nextStartedActivity
            if (next != null) {
                front = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            }
        }
        val decor = front.window.decorView
        println("In front: ${front.javaClass.name}")
        printTexts(decor)
        // Width and height are raised to at least 1, because a bitmap cannot be created with a
        // zero size.
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/podcast-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: target/podcast-start.png")
    }

    private fun printTexts(view: View) {
        // Skips a view that is not shown, and all of its children with it.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("  text: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
