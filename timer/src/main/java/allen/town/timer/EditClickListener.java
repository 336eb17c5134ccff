/*
 * Flips MyIntervals' editMode and applies the new state through the same toggleEditMode call that
 * the done button uses.
 */
package allen.town.timer;

import android.view.View;

class EditClickListener implements View.OnClickListener {

    final MyIntervals instance;

    EditClickListener(MyIntervals myIntervals) {
        instance = myIntervals;
    }

    @Override
    public void onClick(View v) {
        instance.editMode = !instance.editMode;
        instance.toggleEditMode();
    }
}
