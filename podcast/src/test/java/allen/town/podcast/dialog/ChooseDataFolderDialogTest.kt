/*
 * Checks ChooseDataFolderDialog opened from MainActivity. With storage available, it lists folders
 * with the current one checked, and picking a row hands that row's path to the callback and closes
 * the dialog. With no writable folder, it shows the storage error message in place of the list.
 */
package allen.town.podcast.dialog

import allen.town.podcast.R
import allen.town.podcast.activity.MainActivity
import android.os.Looper
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChooseDataFolderDialogTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Set by the dialog's callback; it stays null when no folder is picked.
     */
    private var chosen: String? = null

    private fun openDialog(): AlertDialog {
        ChooseDataFolderDialog.show(activity) { chosen = it }
        shadowOf(Looper.getMainLooper()).idle()
        // Idling lets the dialog appear; it is then found as the latest dialog shown.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun currentFolderIsCheckedAndPickingARowHandsItsPathOn() {
        val folder = activity.getExternalFilesDir(null)!!.absolutePath
        val dialog = openDialog()
        val row = dialog.findViewById<RecyclerView>(R.id.recyclerView)!!.getChildAt(0)
        assertTrue(row.findViewById<RadioButton>(R.id.radio_button).isChecked)
        // The path the row shows is a prefix of the app's folder path, so the row may display a
        // parent of that folder.
        assertTrue(folder.startsWith(row.findViewById<TextView>(R.id.path).text.toString()))
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The callback receives the app's external files path itself.
        assertEquals(folder, chosen)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun noWritableFolderShowsTheErrorDialog() {
        // Replaces the parents of the external and internal files folders with empty files, so no
        // files folder can exist or be written under them.
        for (dir in listOf(activity.getExternalFilesDir(null)!!.parentFile!!, activity.filesDir.parentFile!!)) {
            dir.deleteRecursively()
            dir.writeText("")
        }
        val dialog = openDialog()
        // The error case builds no folder list at all.
        assertNull(dialog.findViewById(R.id.recyclerView))
        assertEquals(activity.getString(R.string.external_storage_error_msg),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertNull(chosen)
    }
}
