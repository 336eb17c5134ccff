/*
 * Turns the ducking switch into audioFocusMode, 1 when on and 0 when off. It sets the in-memory
 * AppSettings value first, so code reading it sees the change at once, then stores it under
 * "ducking".
 */
package allen.town.timer;

import allen.town.timer.model.AppSettings;
import allen.town.timer.model.SettingsStore;

import android.widget.CompoundButton;

class DuckingToggleListener implements CompoundButton.OnCheckedChangeListener {

    final My_Settings instance;

    DuckingToggleListener(My_Settings my_Settings) {
        instance = my_Settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.audioFocusMode = isChecked ? 1 : 0;
        SettingsStore.save(instance.getContext(), "ducking", AppSettings.audioFocusMode);
    }
}
