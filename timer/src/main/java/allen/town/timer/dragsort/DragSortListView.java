/*
 * Adds drag to reorder to a ListView. A press on an item starts a possible drag, the list takes
 * over the touch stream once the finger moves past the touch slop, and lifting over another item
 * reports the move. Reordering the data is left to the DropListener, and moveCheckState can then
 * move the check marks the same way.
 */
package allen.town.timer.dragsort;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to another place while dragging is enabled: a row pressed
 * and released over another row is dropped there, and the DropListener is told both item
 * positions (headers not counted). Row clicks are off while dragging is on.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private boolean dragEnabled;
    private int dragFrom = INVALID_POSITION;
    private float downY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A press outside the items, or with dragging off, leaves dragFrom at
            // INVALID_POSITION, so the touch is handled as usual.
            dragFrom = dragEnabled ? itemAt(ev) : INVALID_POSITION;
            downY = ev.getY();
        }
        // Vertical movement past the slop takes the gesture away from the child rows.
        return dragFrom >= 0 && ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dragFrom = dragEnabled ? itemAt(ev) : INVALID_POSITION;
        }
        // While a drag is under way, every event is consumed, so the list neither scrolls nor
        // clicks.
        if (dragFrom < 0) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            int to = itemAt(ev);
            // Only a lift over an item drops. A cancel, or a lift over a header or empty space,
            // just ends the drag.
            if (ev.getAction() == MotionEvent.ACTION_UP && to >= 0 && dropListener != null) {
                dropListener.drop(dragFrom, to);
            }
            dragFrom = INVALID_POSITION;
        }
        return true;
    }

    /** The item under the touch, or -1 over a header, footer or no row. */
    private int itemAt(MotionEvent ev) {
        // With one header, list position 3 is item 2. pointToPosition gives -1 off any row, and
        // the result stays negative.
        int item = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
        return item >= 0 && item < getCount() - getHeaderViewsCount() - getFooterViewsCount() ? item : INVALID_POSITION;
    }

    /** Moves the checked state of the item at from to to, shifting the items between. */
    public void moveCheckState(int from, int to) {
        SparseBooleanArray checked = getCheckedItemPositions();
        // Null when the list has no choice mode, so there is nothing to move.
        if (checked == null) {
            return;
        }
        int header = getHeaderViewsCount();
        boolean moved = checked.get(from + header);
        // From 1 to 3: item 1's state is held, items 1 and 2 take the states of 2 and 3, and item
        // 3 gets the held state.
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            setItemChecked(i + header, checked.get(i + step + header));
        }
        setItemChecked(to + header, moved);
    }
}
