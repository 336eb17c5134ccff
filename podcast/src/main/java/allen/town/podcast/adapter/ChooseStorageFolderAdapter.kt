/*
 * Lists writable directories that can hold the app's data, showing each one's path, free and total
 * space, and a used-space bar. The radio button of the currently configured data folder is
 * checked. Both the paths and the selected path are read once, at construction, so the list stays
 * fixed for the adapter's lifetime. Tapping a row or its radio button passes that row's path
 * string to selectionHandler; the adapter does not move the check itself.
 */
package allen.town.podcast.adapter

import allen.town.podcast.R
import allen.town.podcast.core.pref.Prefs
import allen.town.podcast.core.util.StorageUtils
import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import java.io.File

/**
 * Adapter for showing available storage paths.
 */
class ChooseStorageFolderAdapter(
    context: Context,
    private val selectionHandler: Consumer<String>,
) : RecyclerView.Adapter<ChooseStorageFolderAdapter.ViewHolder>() {
    /**
     * Properties initialize in declaration order, and these steps read only the constructor's
     * context and Prefs.
     */
    private val storagePaths: List<StoragePath> = findStoragePaths(context)
    /**
     * This is null when Prefs returns no folder, and then no radio button is checked.
     */
    private val selectedPath: String? = getSelectedPath()
    private val spaceFormat: String = context.getString(R.string.choose_data_directory_available_space)
    private fun getSelectedPath(): String? {
        val selectedDir = Prefs.getDataFolder(null)
        return selectedDir?.absolutePath
    }

    private fun findStoragePaths(context: Context): List<StoragePath> {
        // Android may return null entries here for storage that is unavailable, and isWritableDir
        // rejects them.
        val contextPaths = context.getExternalFilesDirs(null)
        val storagePaths: MutableList<StoragePath> = ArrayList<StoragePath>(contextPaths.size).apply {
            for (contextPath in contextPaths) {
                if (isWritableDir(contextPath)) {
                    add(StoragePath(contextPath.absolutePath))
                }
            }
        }
        // Fall back to the internal files directory when no external one is usable
        if (storagePaths.isEmpty() && isWritableDir(context.filesDir)) {
            storagePaths.add(StoragePath(context.filesDir.absolutePath))
        }
        return storagePaths
    }

    private fun isWritableDir(dir: File?): Boolean {
        // A directory is kept only if it is non-null, exists, and is both readable and writable.
        return dir != null && dir.exists() && dir.canRead() && dir.canWrite()
    }

    override fun getItemCount(): Int {
        return storagePaths.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val storage = storagePaths[position]
        val context = holder.rootView.context
        // The free and total space are queried again from StorageUtils on each bind, so the
        // numbers reflect the moment the row is shown.
        val available = Formatter.formatShortFileSize(context, storage.freeSpace)
        val total = Formatter.formatShortFileSize(context, storage.totalSpace)
        holder.pathView.text = storage.displayName
        // The format string takes the available space first, then the total.
        holder.sizeView.text = String.format(spaceFormat, available, total)
        holder.usedSpaceBar.progress = storage.usedPercent
        val selectionListener = View.OnClickListener { view -> onStorageClick(this, storage, view) }
        holder.rootView.setOnClickListener(selectionListener)
        holder.radioButton.setOnClickListener(selectionListener)

        // This is an exact string comparison against the absolute path, so the same folder written
        // in a different form would not show as checked.
        holder.radioButton.isChecked = storage.getPath() == selectedPath
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.choose_data_folder_dialog_entry, parent, false)
        return ViewHolder(view)
    }

    class StoragePath(private val path: String) {
        val freeSpace: Long
            get() = StorageUtils.getFreeSpace(path)

        fun getPath(): String {
            return path
        }

        val displayName: String
            get() {
                // We strip away the standard suffix to make the name shorter
                val indexOfAndroid = path.indexOf("Android")
                // This cuts at the first occurrence of the word. For example,
                // /storage/emulated/0/Android/data/x/files becomes /storage/emulated/0/. A path
                // that starts with Android, or does not contain it, stays whole.
                return if (indexOfAndroid > 0) {
                    path.substring(0, indexOfAndroid)
                } else {
                    path
                }
            }

        val totalSpace: Long
            get() = StorageUtils.getTotalSpace(path)
        val usedPercent: Int
            get() {
                // For example, 25 GB free of 100 GB gives percentFree 25 and a result of 75.
                // Truncating with toInt rounds the free share down, so the used share rounds up.
                val percentFree = (100 * freeSpace / totalSpace.toFloat()).toInt()
                return 100 - percentFree
            }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findViewById(R.id.root)

        val pathView: TextView = itemView.findViewById(R.id.path)

        val sizeView: TextView = itemView.findViewById(R.id.size)

        val radioButton: RadioButton = itemView.findViewById(R.id.radio_button)

        val usedSpaceBar: ProgressBar = itemView.findViewById(R.id.used_space)
    }

    companion object {
        /**
         * Only the path string reaches the handler; the view is not used.
         */
        private fun selectStoragePath(adapter: ChooseStorageFolderAdapter, storage: StoragePath, view: View) {
            adapter.selectionHandler.accept(storage.getPath())
        }

        @JvmStatic
        fun onStorageClick(adapter: ChooseStorageFolderAdapter, storage: StoragePath, view: View) =
            selectStoragePath(adapter, storage, view)
    }
}
