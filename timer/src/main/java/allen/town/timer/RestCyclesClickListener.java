/*
 * Opens the value picker on field 7, the rest between cycles. The picker is seeded with all six
 * current values of the screen, has no minimum, and shows both wheels.
 */
package allen.town.timer;

import android.view.View;

class RestCyclesClickListener implements View.OnClickListener {

    final MyIntervals instance;

    RestCyclesClickListener(MyIntervals myIntervals) {
        instance = myIntervals;
    }

    @Override
    public void onClick(View v) {
        // Opens the picker on the current values; what is picked becomes the current values.
        new ValuePickerDialog().show(instance, 1, 7, 7, 0, 0, 0, true, true, instance.prepareTime, instance.restCyclesTime,
                instance.workTime, instance.restTime, instance.roundCount, instance.cycleCount);
    }
}
