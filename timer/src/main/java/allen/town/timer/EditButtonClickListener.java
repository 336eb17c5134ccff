/*
 * Forces edit mode off, whatever its state, and has MyIntervals apply it, unlike
 * EditClickListener, which flips it.
 */
package allen.town.timer;

import android.view.View;

class EditButtonClickListener implements View.OnClickListener {

    final MyIntervals instance;

    EditButtonClickListener(MyIntervals myIntervals) {
        instance = myIntervals;
    }

    @Override
    public void onClick(View v) {
        // Done: leaves edit mode.
        instance.editMode = false;
        instance.toggleEditMode();
    }
}
