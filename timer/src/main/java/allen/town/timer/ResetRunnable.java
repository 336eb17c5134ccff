/*
 * Defers a stop-and-reset of the timer fragment to a Handler-posted task, ignoring any exception
 * that stopTimer throws.
 */
package allen.town.timer;

class ResetRunnable implements Runnable {

    final TabataRoundsStopWatch_Fragment instance;

    ResetRunnable(TabataRoundsStopWatch_Fragment tabataRoundsStopWatch_Fragment) {
        instance = tabataRoundsStopWatch_Fragment;
    }

    @Override
    public void run() {
        try {
            instance.stopTimer();
        } catch (Exception ex) {
        }

    }
}
