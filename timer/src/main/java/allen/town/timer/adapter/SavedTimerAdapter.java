/*
 * Base for the three saved timer lists: subclasses give the table name and the value line, and
 * getView draws each entry's name, values and selected state. Edit opens CreateNewIntervals on the
 * entry's id. Delete removes the row from the table and from the adapter, then asks the
 * RefreshListener to update the screen.
 */
package allen.town.timer.adapter;

import allen.town.timer.CreateNewIntervals;
import allen.town.timer.R;
import allen.town.timer.db.DatabaseHelper;
import allen.town.timer.model.RefreshListener;
import allen.town.timer.model.TimeFormatter;
import allen.town.timer.model.TimerEntry;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The saved timers of a timer table, the current one highlighted; edit mode shows each row's edit and delete. */
public abstract class SavedTimerAdapter<T extends TimerEntry<T>> extends ArrayAdapter<T> {
    private final int layout;
    private final RefreshListener listener;
    private final String table;
    final TimeFormatter formatter = new TimeFormatter();
    /**
     * Off at first. setEditMode redraws all rows so the edit and delete buttons appear or go away.
     */
    private boolean editMode;

    SavedTimerAdapter(Context context, int layout, ArrayList<T> entries, RefreshListener listener, String table) {
        super(context, layout, entries);
        this.layout = layout;
        this.listener = listener;
        this.table = table;
    }

    abstract String values(T entry);

    /**
     * Sets the flag to 1 on the entry at position and to 0 on every other, so at most one is
     * marked; a position outside the list clears them all. Rows show the change once they are
     * redrawn.
     */
    public void setSelected(int position) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).selected = i == position ? 1 : 0;
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final T entry = getItem(position);
        ((TextView) row.findViewById(R.id.item_name)).setText(entry.name);
        ((TextView) row.findViewById(R.id.item_values)).setText(values(entry));
        row.setBackgroundResource(entry.selected == 1 ? R.color.button : 0);
        View edit = row.findViewById(R.id.item_edit);
        View delete = row.findViewById(R.id.item_delete);
        edit.setVisibility(editMode ? View.VISIBLE : View.GONE);
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The listeners are set again on every bind, so a reused row acts on the entry it now
        // shows.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                // activity. The id is sent as a string extra.
                getContext().startActivity(new Intent(getContext(), CreateNewIntervals.class)
                        .putExtra("id", String.valueOf(entry.id)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHelper helper = new DatabaseHelper(getContext());
                // The row is found by id, in the table whose name the subclass fixes.
                helper.getWritableDatabase().execSQL("delete from " + table + " where id=?", new Object[]{entry.id});
                helper.close();
                remove(entry);
                listener.refreshAfterChange();
            }
        });
        return row;
    }
}
