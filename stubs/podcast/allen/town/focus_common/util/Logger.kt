// Stands in for the maker's common library (not served): logging to android.util.Log.
package allen.town.focus_common.util

import android.util.Log

object Logger {
    private const val TAG = "Logger"

    @JvmStatic
    fun error(error: Throwable, message: String) {
        Log.e(TAG, message, error)
    }

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}
