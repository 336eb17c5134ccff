/*
 * Opens CreateNewIntervals with the extra "id" set to the string "-777", the value that
 * ForeActivity takes as a new timer.
 */
package allen.town.timer;

import android.content.Intent;
import android.view.View;

class AddTimerClickListener implements View.OnClickListener {

    final MyIntervals instance;

    AddTimerClickListener(MyIntervals myIntervals) {
        instance = myIntervals;
    }

    @Override
    public void onClick(View v) {
        instance.startActivity(new Intent(instance, CreateNewIntervals.class).putExtra("id", "-777"));
    }
}
