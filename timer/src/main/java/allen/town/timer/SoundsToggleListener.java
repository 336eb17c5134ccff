/*
 * Turns alert sounds on or off. It saves 1 or 0 in AppSettings.soundMode and under "sound", and
 * makes the alert sound row follow the switch.
 */
package allen.town.timer;

import allen.town.timer.model.AppSettings;
import allen.town.timer.model.SettingsStore;

import android.graphics.Color;
import android.widget.CompoundButton;

class SoundsToggleListener implements CompoundButton.OnCheckedChangeListener {

    final My_Settings instance;

    SoundsToggleListener(My_Settings my_Settings) {
        instance = my_Settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.soundMode = isChecked ? 1 : 0;
        SettingsStore.save(instance.getContext(), "sound", AppSettings.soundMode);
        // When off, the row can't be tapped and its value and info label share the dimmed text
        // color. When on, the value turns white and the label takes the accent color.
        instance.alertSoundRow.setEnabled(isChecked);
        int color = isChecked ? Color.WHITE : instance.getResources().getColor(R.color.interval_color_text_jos);
        instance.alertSoundValue.setTextColor(color);
        instance.soundInfoLabel.setTextColor(isChecked
                ? instance.getResources().getColor(R.color.save_bt_color) : color);
    }
}
