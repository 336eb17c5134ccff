/*
 * Backs a reorderable checklist of library categories, kept in a mutable list that the adapter
 * owns and exposes so callers can read the edited order and visibility. Tapping a row toggles that
 * category's visibility, but hiding the last visible category is refused with a toast. Pressing a
 * row's drag handle starts an ItemTouchHelper drag, and the moves it reports come back through
 * onItemMove to reorder the list. attachTouchHelper must be called with the RecyclerView before
 * dragging can work.
 */
package allen.town.podcast.adapter

import allen.town.focus_common.databinding.PreferenceDialogLibraryCategoriesListitemBinding
import allen.town.focus_common.model.CategoryInfo
import allen.town.focus_common.util.BasePreferenceUtil
import allen.town.focus_common.util.SwipeAndDragHelper
import allen.town.focus_common.util.Toaster
import allen.town.podcast.R
import allen.town.podcast.fragment.DownloadPagerFragment
import allen.town.podcast.fragment.PlaybackHistoryFragment
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class CategoryInfoAdapter :
    RecyclerView.Adapter<CategoryInfoAdapter.ViewHolder?>(), SwipeAndDragHelper.Listener {
    /**
     * toMutableList copies the list, so moves do not reorder the list that getLibraryCategories
     * returned. The CategoryInfo elements are the same references, though, so visibility toggles
     * change those objects.
     */
    val categories = BasePreferenceUtil.getLibraryCategories().toMutableList()
    /**
     * The helper is built with this adapter as its Listener.
     */
    private val itemTouchHelper: ItemTouchHelper = ItemTouchHelper(SwipeAndDragHelper(this))

    /**
     * Returns true when deselect is visible and no other category is visible, meaning it is the
     * last visible one. It also returns true when deselect is already hidden. For example, with A
     * visible and B hidden, canDeselect(A) is true, so toggleCategory shows the toast instead of
     * hiding A.
     */
    private fun canDeselect(deselect: CategoryInfo): Boolean {
        if (deselect.isVisible) {
            for (info in categories) {
                // This is an identity comparison, so a distinct but equal object still counts as
                // another category.
                if (info !== deselect) {
                    if (info.isVisible) {
                        return false
                    }
                }
            }
        }
        return true
    }

    override fun onItemMove(oldPosition: Int, newPosition: Int) {
        // A move onto the last position is dropped, with no list change or notify, when the item
        // currently there is not movable. This keeps a fixed item at the end.
        if (newPosition == itemCount - 1 && !categories[newPosition].isMovable) {
            return
        }
        val info = categories[oldPosition]
        // Removing first and then inserting at newPosition gives the correct result in both
        // directions. For example, moving index 1 to 3 in [a,b,c,d] gives [a,c,d] and then
        // [a,c,d,b].
        categories.removeAt(oldPosition)
        categories.add(newPosition, info)
        notifyItemMoved(oldPosition, newPosition)
    }

    class ViewHolder(val binding: PreferenceDialogLibraryCategoriesListitemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int {
        return categories.size
    }

    fun attachTouchHelper(recyclerView: RecyclerView?) {
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = categories[position]
        holder.binding.checkBox.setChecked(info.isVisible)
        // Any category name not listed here falls back to the episodes label.
        holder.binding.title.setText(when (info.category) {
            "SubFeedsFragment" -> R.string.subscriptions_label
            "EpisodesFragment" -> R.string.episodes_label
            "PlaylistFragment" -> R.string.playlist_label
            "FavoriteEpisodesFragment" -> R.string.favorite_episodes_label
            DownloadPagerFragment.TAG -> R.string.downloads_label
            PlaybackHistoryFragment.TAG -> R.string.playback_history_label
            "DiscoverFragment" -> R.string.discover
            "Subscriptions_List" -> R.string.subscriptions_list_label
            else -> R.string.episodes_label
        })
        // The listeners are set again on every bind, so they capture the CategoryInfo for the
        // row's current position.
        holder.itemView.setOnClickListener { view -> onCategoryClick(info, this, holder, view) }
        holder.binding.dragView.setOnTouchListener { view, event -> onCategoryTouch(this, holder, view, event) }
        // Non-movable rows hide their handle, so they cannot start a drag through handleTouch.
        holder.binding.dragView.setVisibility(if (info.isMovable) View.VISIBLE else View.GONE)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = PreferenceDialogLibraryCategoriesListitemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    companion object {
        private fun toggleCategory(categoryInfo: CategoryInfo, adapter: CategoryInfoAdapter, holder: ViewHolder, view: View) {
            // The toast only appears when hiding would leave no category visible. Otherwise the
            // flag flips, and the checkbox is updated directly without a rebind.
            if (categoryInfo.isVisible && adapter.canDeselect(categoryInfo)) {
                Toaster.showMessage(
                    holder.itemView.context,
                    R.string.you_have_to_select_at_least_one_category,
                    Toast.LENGTH_SHORT
                )
            } else {
                categoryInfo.isVisible = !categoryInfo.isVisible
                holder.binding.checkBox.setChecked(categoryInfo.isVisible)
            }
        }
        private fun handleTouch(adapter: CategoryInfoAdapter, holder: ViewHolder, view: View, event: MotionEvent): Boolean {
            // The drag starts on the first touch of the handle. Returning false leaves the event
            // unconsumed.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                adapter.itemTouchHelper.startDrag(holder)
            }
            return false
        }

        @JvmStatic
        fun onCategoryClick(categoryInfo: CategoryInfo, adapter: CategoryInfoAdapter, holder: ViewHolder, view: View) = toggleCategory(categoryInfo, adapter, holder, view)

        @JvmStatic
        fun onCategoryTouch(adapter: CategoryInfoAdapter, holder: ViewHolder, view: View, event: MotionEvent): Boolean = handleTouch(adapter, holder, view, event)
    }
}
