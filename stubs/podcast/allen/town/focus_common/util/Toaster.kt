// Stands in for the maker's common library (not served): toasts.
package allen.town.focus_common.util

import android.content.Context
import android.widget.Toast

object Toaster {
    @JvmStatic
    fun showText(context: Context, text: String?, duration: Int) {
        Toast.makeText(context, text, duration).show()
    }

    @JvmStatic
    fun showMessage(context: Context, textRes: Int, duration: Int) {
        Toast.makeText(context, textRes, duration).show()
    }
}
