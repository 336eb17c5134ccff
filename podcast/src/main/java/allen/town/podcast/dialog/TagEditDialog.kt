/*
 * Edits the tags of one or more feeds at once. onCreateDialog reads the FeedPreferences list that
 * newInstance put in the arguments, marks as selected only the tags every feed shares, and shows
 * all tags as chips, while loadTags fills the list of known tags from the nav drawer data on an io
 * thread. Chip clicks and the add button change selectedTags and allTags, which the adapter reads
 * on each bind. On OK, saveTagChanges replaces the shared tags with the selection in every feed
 * and saves each one.
 */
package allen.town.podcast.dialog

import allen.town.focus_common.views.AccentMaterialDialog
import allen.town.focus_common.views.ItemOffsetDecoration
import allen.town.podcast.MyApp
import allen.town.podcast.R
import allen.town.podcast.core.storage.DBWriter
import allen.town.podcast.core.storage.FeedStorage
import allen.town.podcast.core.storage.NavDrawerData
import allen.town.podcast.databinding.EditTagsDialogLayoutBinding
import allen.town.podcast.model.feed.FeedPreferences
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.google.android.material.chip.Chip
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TagEditDialog : DialogFragment() {
    private var binding: EditTagsDialogLayoutBinding? = null
    /**
     * Tags currently checked; "#root" is kept out while editing and added back only on save.
     */
    protected var selectedTags: ArrayList<String> = ArrayList()
    /**
     * Every tag shown as a chip; replaced as a whole when loadTags finishes.
     */
    private var allTags: ArrayList<String> = ArrayList()

    private var adapter: TagSelectionAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The list must not be empty, because the shared-tag step reads element 0.
        val selectedFeedPreferences = requireArguments().getSerializable("feed_preferences") as ArrayList<FeedPreferences>

        // only tags shared by every selected feed are shown as selected
        val commonTags: MutableSet<String> = HashSet(selectedFeedPreferences.get(0).tags)
        // Each retainAll narrows the set to the intersection. Example: A {#root, news, tech} and B
        // {#root, news} give {#root, news}.
        for (preferences in selectedFeedPreferences) {
            commonTags.retainAll(preferences.tags)
        }

        selectedTags = ArrayList(commonTags)
        // "#root" is hidden from the chips so it cannot be unchecked; saveTagChanges appends it
        // again.
        selectedTags.remove("#root")

        binding = EditTagsDialogLayoutBinding.inflate(getLayoutInflater())

        val tagLayoutManager: ChipsLayoutManager = ChipsLayoutManager.newBuilder(getContext()).build()
        binding!!.tagRecycler.setLayoutManager(tagLayoutManager)
        binding!!.tagRecycler.addItemDecoration(ItemOffsetDecoration(requireContext(), 4))
        adapter = TagSelectionAdapter()
        adapter!!.setHasStableIds(true)
        binding!!.tagRecycler.setAdapter(adapter)
        binding!!.addTagButton.setOnClickListener(View.OnClickListener { view -> handleAddTagClick(view) })

        loadTags()

        val builder: AlertDialog.Builder =
            AccentMaterialDialog(requireContext(), R.style.MaterialAlertDialogTheme)
        builder.setView(binding!!.getRoot())
        builder.setTitle(R.string.feed_tags_label)
        builder.setPositiveButton(android.R.string.ok,
            DialogInterface.OnClickListener { dialog, which ->
                handleSaveClick(selectedFeedPreferences, commonTags, dialog, which)
            })
        builder.setNegativeButton(R.string.cancel_label, null)
        return builder.create()
    }

    private fun handleAddTagClick(view: View?) {
        // trim drops leading and trailing characters at or below a space, so input of only
        // whitespace becomes empty and addTag ignores it.
        val newTag: String = binding!!.tagInput.getText().toString().trim { it <= ' ' }
        addTag(newTag)
    }

    private fun handleSaveClick(
        selectedFeedPreferences: List<FeedPreferences>?,
        commonTags: MutableSet<String>,
        dialog: DialogInterface?,
        which: Int
    ) {
        saveTagChanges(selectedFeedPreferences, commonTags)
    }


    inner class TagSelectionAdapter : RecyclerView.Adapter<TagSelectionAdapter.ViewHolder>() {
        inner class ViewHolder(val chip: Chip) : RecyclerView.ViewHolder(chip)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.getContext())
            val item = inflater.inflate(R.layout.single_tag_chip, parent, false)
            return ViewHolder(item as Chip)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val tag = allTags.get(position)
            holder.chip.setText(tag)
            holder.chip.setChecked(selectedTags.contains(tag))
            // The check icon follows the checked state on every bind.
            holder.chip.setCheckedIconVisible(holder.chip.isChecked)
            holder.chip.setOnClickListener(View.OnClickListener { view -> toggleTag(tag, view) })
        }

        private fun toggleTag(tag: String, nameView: View) {
            if (selectedTags.contains(tag)) {
                selectedTags.remove(tag)
            } else {
                selectedTags.add(tag)
            }
            // Full refresh after each toggle, so every chip re-reads its checked state from
            // selectedTags.
            adapter!!.notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return allTags.size
        }

        override fun getItemId(position: Int): Long {
            // Ids come from the hash of the tag text, so a chip keeps its id when the list is
            // refreshed.
            return allTags.get(position).hashCode().toLong()
        }
    }

    /**
     * Continuing the example: if the selection is [music], "#root" is appended to selectedTags. A
     * then loses {#root, news} and gains music and #root, giving tech, music, #root, while B
     * becomes music, #root. Tags that only some feeds had, such as tech, are left as they are.
     * Nothing is saved when checkStorage returns false.
     */
    private fun saveTagChanges(selectedFeedPreferences: List<FeedPreferences>?, commonTags: Set<String>) {
        if (MyApp.getInstance().checkStorage(requireContext())) {

            selectedTags.add("#root")

            for (prefs in selectedFeedPreferences!!) {
                prefs.tags.removeAll(commonTags)
                prefs.tags.addAll(selectedTags)
                DBWriter.saveFeedPreferences(prefs)
            }
        }
    }

    private fun addTag(tag: String) {
        // Blank or already selected tags are ignored. A new tag is selected, added to allTags if
        // it is unknown, and the input is cleared.
        if (!TextUtils.isEmpty(tag) && !selectedTags.contains(tag)) {
            selectedTags.add(tag)
            if (!allTags.contains(tag)) {
                allTags.add(tag)
            }
            binding!!.tagInput.setText("")
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun loadTags() {
        // The read runs on the io scheduler and the result is applied on the main thread; errors
        // are only logged, leaving allTags unchanged.
        Observable.fromCallable { loadAllTags() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: ArrayList<String> ->
                allTags = result
                adapter!!.notifyDataSetChanged()
            }, { error: Throwable ->
                Log.e("TagEditDialog", Log.getStackTraceString(error))
            })
    }

    private fun loadAllTags(): ArrayList<String> {
        // Only drawer items of type TAG give names; every other item type is skipped.
        val navDrawerData: NavDrawerData = FeedStorage.getNavDrawerData(true)
        val tags = navDrawerData.drawerItems
        val tagList: ArrayList<String> = ArrayList<String>()

        for (tag in tags) {
            if (tag.type == NavDrawerData.DrawerItem.Type.TAG) {
                tagList.add(tag.name)
            }
        }
        return tagList
    }


    companion object {
        @JvmStatic
        fun newInstance(preferencesList: List<FeedPreferences>): TagEditDialog {
            val dialog = TagEditDialog()
            val args = Bundle()
            // Copied into an ArrayList, which is Serializable and is the type onCreateDialog casts
            // the argument back to.
            args.putSerializable("feed_preferences",
                ArrayList(preferencesList))
            dialog.setArguments(args)
            return dialog
        }
    }
}
