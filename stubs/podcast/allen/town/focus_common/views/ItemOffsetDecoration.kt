// Stands in for the maker's common library (not served): the same offset, in dp, around every item.
package allen.town.focus_common.views

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemOffsetDecoration(context: Context, offsetDp: Int) : RecyclerView.ItemDecoration() {
    private val offset = (offsetDp * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(offset, offset, offset, offset)
    }
}
