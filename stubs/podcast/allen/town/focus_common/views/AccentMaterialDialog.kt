// Stands in for the maker's common library (not served): its dialog builder, a MaterialAlertDialogBuilder.
package allen.town.focus_common.views

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class AccentMaterialDialog(context: Context, themeResId: Int) : MaterialAlertDialogBuilder(context, themeResId)
