/*
 * Lists the alert sound file names for picking one. Each row shows the name without .wav, and the
 * row whose full name equals selectedSound gets the accent background and white text.
 */
package allen.town.timer.adapter;

import allen.town.timer.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/** The alert sounds, the selected one highlighted. */
public class AlertSoundAdapter extends ArrayAdapter<String> {
    private final int resource;
    private String selectedSound;
    private int selectedPosition;

    public AlertSoundAdapter(Context context, int resource, List<String> sounds, String selectedSound) {
        super(context, resource, sounds);
        this.resource = resource;
        this.selectedSound = selectedSound;
        // indexOf gives -1 for a sound that is not in the list, so the starting position then
        // falls back to the first row.
        selectedPosition = Math.max(0, sounds.indexOf(selectedSound));
    }

    /** Scrolls the list to the selected sound. */
    public void bindList(ListView list) {
        list.setSelection(selectedPosition);
    }

    /**
     * Changes only which row getView paints as selected. Rows already on screen keep their look
     * until they are redrawn.
     */
    public void setSelectedSound(String sound) {
        selectedSound = sound;
    }

    /**
     * Tracked apart from selectedSound, so callers have to keep the two in step themselves.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is reused when the list passes one back. Its text, color and background are all
        // set again below so no old state shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView name = convertView.findViewById(R.id.sound_name);
        name.setText(getItem(position).replaceAll(".wav", ""));
        boolean selected = getItem(position).equals(selectedSound);
        name.setTextColor(selected ? Color.WHITE : Color.BLACK);
        convertView.setBackgroundColor(selected ? getContext().getResources().getColor(R.color.save_bt_color) : Color.TRANSPARENT);
        return convertView;
    }
}
