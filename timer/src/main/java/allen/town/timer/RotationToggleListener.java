/*
 * Turns free rotation on or off from a switch. The choice is kept in AppSettings.orientationMode
 * as 1 or 0, saved under "rotation", and applied to the host activity at once.
 */
package allen.town.timer;

import allen.town.timer.model.AppSettings;
import allen.town.timer.model.SettingsStore;

import android.content.pm.ActivityInfo;
import android.widget.CompoundButton;

class RotationToggleListener implements CompoundButton.OnCheckedChangeListener {

    final My_Settings instance;

    RotationToggleListener(My_Settings my_Settings) {
        instance = my_Settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.orientationMode = isChecked ? 1 : 0;
        SettingsStore.save(instance.getContext(), "rotation", AppSettings.orientationMode);
        // When checked, the screen follows the user's rotation setting; when unchecked, it stays
        // portrait, either way up by the sensor.
        instance.getActivity().setRequestedOrientation(isChecked
                ? ActivityInfo.SCREEN_ORIENTATION_USER : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
