/*
 * Calls MyIntervals.refreshAfterChange on whatever thread runs it, so a refresh can be queued as a
 * plain Runnable.
 */
package allen.town.timer;

class DelayedRefreshRunnable implements Runnable {

    final MyIntervals instance;

    DelayedRefreshRunnable(MyIntervals myIntervals) {
        instance = myIntervals;
    }

    @Override
    public void run() {
        instance.refreshAfterChange();
    }
}
