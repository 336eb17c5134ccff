/*
 * Closes the MyIntervals screen by finishing its activity when the right button is pressed.
 */
package allen.town.timer;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {

    final MyIntervals instance;

    RightButtonClickListener(MyIntervals myIntervals) {
        instance = myIntervals;
    }

    @Override
    public void onClick(View v) {
        instance.finish();
    }
}
