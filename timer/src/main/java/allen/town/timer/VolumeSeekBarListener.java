/*
 * Sets the music stream volume straight from the bar's progress as it moves, with no volume panel
 * or sound. The progress is used as the volume index, so the bar's range has to match the stream's
 * volume steps.
 */
package allen.town.timer;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final My_Settings instance;

    VolumeSeekBarListener(My_Settings my_Settings) {
        instance = my_Settings;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        instance.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
