/*
 * Keeps the voice switch in AppSettings.voiceMode, 1 when checked and 0 when not, and saves that
 * value under "voice".
 */
package allen.town.timer;

import allen.town.timer.model.AppSettings;
import allen.town.timer.model.SettingsStore;

import android.widget.CompoundButton;

class TtsToggleListener implements CompoundButton.OnCheckedChangeListener {

    final My_Settings instance;

    TtsToggleListener(My_Settings my_Settings) {
        instance = my_Settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.voiceMode = isChecked ? 1 : 0;
        SettingsStore.save(instance.getContext(), "voice", AppSettings.voiceMode);
    }
}
