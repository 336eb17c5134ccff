/*
 * Opens the value picker on field 5, the round count. The minutes wheel then holds the count,
 * which starts at 1 because minCount is 0, and the picker is seeded with all six current values.
 */
package allen.town.timer;

import android.view.View;

class RoundClickListener implements View.OnClickListener {

    final MyIntervals instance;

    RoundClickListener(MyIntervals myIntervals) {
        instance = myIntervals;
    }

    @Override
    public void onClick(View v) {
        // Opens the picker on the current values; what is picked becomes the current values.
        new ValuePickerDialog().show(instance, 1, 5, 5, 0, 0, 0, true, true, instance.prepareTime, instance.restCyclesTime,
                instance.workTime, instance.restTime, instance.roundCount, instance.cycleCount);
    }
}
