/*
 * Offers a list of storage folders in a dialog and reports the picked folder's path to a callback.
 * show builds the dialog without displaying it, fills a RecyclerView with
 * ChooseStorageFolderAdapter, and displays the dialog only if the adapter has items. A pick runs
 * through onFolderChosen, which closes that same dialog.
 */
package allen.town.podcast.dialog

import allen.town.focus_common.views.AccentMaterialDialog
import allen.town.podcast.R
import allen.town.podcast.adapter.ChooseStorageFolderAdapter
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object ChooseDataFolderDialog {
    @JvmStatic
    fun show(context: Context?, handlerFunc: Consumer<String>) {
        val content = View.inflate(context, R.layout.choose_data_folder_dialog, null)

        // The context parameter is nullable but must not be null, because the "!!" here throws
        // before anything is shown.
        val alert = AccentMaterialDialog(
            context!!,
            R.style.MaterialAlertDialogTheme
        )
            .setView(content)
            .setTitle(R.string.choose_data_directory)
            .setNegativeButton(R.string.cancel_label, null)
            .create()

        val recyclerView = content.findViewById<RecyclerView>(R.id.recyclerView)
        // The default LinearLayoutManager orientation lays the folders out as a single vertical
        // list.
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Picking a folder closes the dialog first and then passes the chosen path to handlerFunc.
        val adapter = ChooseStorageFolderAdapter(context) { path: String ->
            onFolderChosen(
                alert,
                handlerFunc,
                path
            )
        }

        recyclerView.adapter = adapter

        // With no folders to offer, an error dialog is shown instead and handlerFunc is never
        // called.
        if (adapter.getItemCount() > 0) {
            alert.show()
        } else {
            AccentMaterialDialog(
                context,
                R.style.MaterialAlertDialogTheme
            )
                .setTitle(R.string.error_label)
                .setMessage(R.string.external_storage_error_msg)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    /**
     * Only called from the adapter callback, which exists only after the alert has been created,
     * so dismiss always has a dialog to close.
     */
    private fun onFolderChosen(
        alert: AlertDialog,
        handlerFunc: Consumer<String>,
        path: String?
    ) {
        alert.dismiss()
        handlerFunc.accept(path)
    }
}
