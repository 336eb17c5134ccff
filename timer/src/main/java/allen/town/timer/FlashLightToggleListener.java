/*
 * Turns the flash light switch into phaseAlertMode, 1 when on and 0 when off. It sets the
 * in-memory AppSettings value first, then stores it under "flash_light", so the setting lasts
 * beyond this run.
 */
package allen.town.timer;

import allen.town.timer.model.AppSettings;
import allen.town.timer.model.SettingsStore;

import android.widget.CompoundButton;

class FlashLightToggleListener implements CompoundButton.OnCheckedChangeListener {

    final My_Settings instance;

    FlashLightToggleListener(My_Settings my_Settings) {
        instance = my_Settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.phaseAlertMode = isChecked ? 1 : 0;
        SettingsStore.save(instance.getContext(), "flash_light", AppSettings.phaseAlertMode);
    }
}
