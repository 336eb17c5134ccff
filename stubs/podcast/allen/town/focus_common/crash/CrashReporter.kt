// Stands in for the maker's common library (not served): crash reporting, here written to the log.
package allen.town.focus_common.crash

import android.util.Log

class CrashReporter private constructor() {
    fun report(error: Throwable) {
        Log.e("CrashReporter", Log.getStackTraceString(error))
    }

    companion object {
        private val reporter = CrashReporter()

        @JvmStatic
        fun getInstance(): CrashReporter = reporter
    }
}
