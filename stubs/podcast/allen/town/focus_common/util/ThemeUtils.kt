// Stands in for the maker's common library (not served): a colour attribute of the context's theme.
package allen.town.focus_common.util

import android.content.Context
import android.util.TypedValue

object ThemeUtils {
    @JvmStatic
    fun resolveColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }
}
