/*
 * Shows each MoreItem's title in a row built from the layout given to the constructor. Nothing
 * else of the item is drawn.
 */
package allen.town.timer.adapter;

import allen.town.timer.R;
import allen.town.timer.model.MoreItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class MoreListAdapter extends ArrayAdapter<MoreItem> {
    private final int resource;

    public MoreListAdapter(Context context, int resource, List<MoreItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its title text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.more_title)).setText(getItem(position).title);
        return convertView;
    }
}
