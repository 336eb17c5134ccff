/*
 * Routes each click to onViewClick, so subclasses implement only that method.
 */
package allen.town.timer.advanced_class;

import android.view.View;

public abstract class ClickListener implements View.OnClickListener {
    public abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }
}
