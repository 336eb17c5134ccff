/*
 * Runs one torch blink for a phase alert on its own thread, so the 300 ms sleep never blocks the
 * caller. The flashOn check first turns a lit torch off so the blink always shows.
 */
package allen.town.timer;

class PhaseAlertThread extends Thread {

    final TabataRoundsStopWatch_Fragment instance;

    PhaseAlertThread(TabataRoundsStopWatch_Fragment tabataRoundsStopWatch_Fragment) {
        instance = tabataRoundsStopWatch_Fragment;
    }

    @Override
    public void run() {
        // Blinks the torch once: off if it is on, then on for 300 ms and off again. Any exception
        // it throws is ignored here.
        try {
            if (instance.flashOn) {
                instance.toggleTorch();
            }
            instance.toggleTorch();
            Thread.sleep(300);
            instance.toggleTorch();
        } catch (Exception ex) {
        }
    }
}
