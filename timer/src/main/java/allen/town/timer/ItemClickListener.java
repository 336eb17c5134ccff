/*
 * Handles a tap in the saved timer list. The list position, minus the header rows above the items,
 * is the index passed to selectItem, and a restart of the timer screen is then flagged.
 */
package allen.town.timer;

import allen.town.timer.model.AppSettings;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final MyIntervals instance;

    ItemClickListener(MyIntervals myIntervals) {
        instance = myIntervals;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped saved timer becomes the current one; the timer screen restarts with it.
        instance.selectItem(position - instance.historyList.getHeaderViewsCount(), true);
        AppSettings.restartPending = true;
    }
}
