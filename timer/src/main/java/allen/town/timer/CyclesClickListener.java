/*
 * Opens ValuePickerDialog on MyIntervals' current prepare, rest-between-cycles, work, rest, round
 * and cycle values; the picker's result then takes their place as the screen's values.
 */
package allen.town.timer;

import android.view.View;

class CyclesClickListener implements View.OnClickListener {

    final MyIntervals instance;

    CyclesClickListener(MyIntervals myIntervals) {
        instance = myIntervals;
    }

    @Override
    public void onClick(View v) {
        // Opens the picker on the current values; what is picked becomes the current values.
        new ValuePickerDialog().show(instance, 1, 6, 6, 0, 0, 0, true, true, instance.prepareTime, instance.restCyclesTime,
                instance.workTime, instance.restTime, instance.roundCount, instance.cycleCount);
    }
}
