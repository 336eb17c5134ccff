/*
 * Lets the user choose subscription filters, shown as one or two toggle buttons per
 * SubscriptionsFilterGroup and preloaded from the filter saved in Prefs. Each button's tag holds
 * its option value, which links the views to the stored values in both directions: findViewWithTag
 * checks the saved values at start, and on confirm saveFilters reads the tag of each group's
 * checked button. The collected values are written back to Prefs, and then a change event is
 * posted on the default EventBus; Cancel writes nothing.
 */
package allen.town.podcast.dialog

import allen.town.focus_common.views.AccentMaterialDialog
import allen.town.podcast.R
import allen.town.podcast.core.feed.SubscriptionsFilter
import allen.town.podcast.core.feed.SubscriptionsFilterGroup
import allen.town.podcast.core.pref.Prefs
import allen.town.podcast.event.SubscriptionsFilterChangedEvent
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import org.greenrobot.eventbus.EventBus

/**
 * Displays a dialog with a choice of Subscription filter options. If the user confirms the dialog, the [SubscriptionsFilterChangedEvent] will be fired.
 */
object SubscriptionsFilterDialog {
    @JvmStatic
    fun show(context: Context) {
         // Mutable copy of the saved values; it is used here only to check buttons, and
         // saveFilters clears and refills it on confirm.
         val selectedFilterIdentifiers: MutableSet<String> =
            HashSet<String>(Prefs.getSubscriptionsFilter().getValues().asList())
        val dialog: AlertDialog.Builder =
            AccentMaterialDialog(context, R.style.MaterialAlertDialogTheme)
        dialog.setTitle(context.getString(R.string.pref_filter_feed_title))

        val layoutInflater = LayoutInflater.from(context)

        val content = layoutInflater.inflate(R.layout.filter_dialog, null, false)
        val filterRowsLayout = content.findViewById<LinearLayout>(R.id.filter_rows)


        dialog.setView(content)

        for (filterGroup in SubscriptionsFilterGroup.values()) {
             val rowLayout: LinearLayout =
                layoutInflater.inflate(R.layout.filter_dialog_row, null) as LinearLayout
             val radioButtonLeft: MaterialButton = rowLayout.findViewById(R.id.filter_dialog_radioButton1)
             val radioButtonRight: MaterialButton = rowLayout.findViewById(R.id.filter_dialog_radioButton2)

            radioButtonLeft.setText(filterGroup.options.get(0).label)
            radioButtonLeft.setTag(filterGroup.options.get(0).value)

            // A group with exactly two options fills both buttons; any other count hides the right
            // button and shows only option 0.
            if (filterGroup.options.size == 2) {
                radioButtonRight.text = filterGroup.options[1].label
                radioButtonRight.tag = filterGroup.options[1].value
            } else {
                radioButtonRight.visibility = View.GONE
            }

            filterRowsLayout.addView(rowLayout)
        }

        // Empty stored values are skipped; every other value must match a button tag in the
        // inflated rows, or the !! below throws.
        for (value in selectedFilterIdentifiers) {
            if (!TextUtils.isEmpty(value)) {
                val match: MaterialButton? = content.findViewWithTag<MaterialButton?>(value)
                match!!.setChecked(true)
            }
        }

        dialog.setPositiveButton(R.string.confirm_label,
            DialogInterface.OnClickListener { dialogInterface, which ->
                saveFilters(selectedFilterIdentifiers, filterRowsLayout, dialogInterface, which)
            })
        dialog.setNegativeButton(R.string.cancel_label, null)
        dialog.show()
    }

    private fun saveFilters(selectedFilterIdentifiers: MutableSet<String>,
                            filterRowsLayout: LinearLayout,
                            dialog: DialogInterface?,
                            which: Int) {
        selectedFilterIdentifiers.clear()

        // Only row children that are MaterialButtonToggleGroup are read; a group with no checked
        // button adds nothing, so that group contributes no filter value.
        for (i in 0..<filterRowsLayout.childCount) {
            if (filterRowsLayout.getChildAt(i) is MaterialButtonToggleGroup) {
                val toggleGroup: MaterialButtonToggleGroup? =
                    filterRowsLayout.getChildAt(i) as MaterialButtonToggleGroup?
                if (toggleGroup!!.getCheckedButtonId() != View.NO_ID) {
                    val selectedRb: View =
                        toggleGroup.findViewById<View?>(toggleGroup.getCheckedButtonId())
                    selectedFilterIdentifiers.add(selectedRb.tag as String)
                }
            }
        }

        persistFilters(selectedFilterIdentifiers)
    }

    /**
     * The preference is written before the event is posted, so a subscriber that reads Prefs when
     * the event arrives sees the new values.
     */
    private fun persistFilters(selectedFilterIdentifiers: MutableSet<String>) {
        Prefs.setSubscriptionsFilter(
            SubscriptionsFilter(
                selectedFilterIdentifiers.toTypedArray<String>()))
        EventBus.getDefault().post(SubscriptionsFilterChangedEvent())
    }
}
