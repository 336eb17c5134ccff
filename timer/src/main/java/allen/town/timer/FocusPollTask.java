/*
 * Re-posts itself on the given handler every second and releases the fragment's audio focus
 * whenever its media player is not playing. The caller posts it first, and it stops once the
 * fragment is no longer added.
 */
package allen.town.timer;

import android.os.Handler;

class FocusPollTask implements Runnable {

    final TabataRoundsStopWatch_Fragment instance;
    final Handler handler;

    FocusPollTask(TabataRoundsStopWatch_Fragment tabataRoundsStopWatch_Fragment, Handler pollHandler) {
        instance = tabataRoundsStopWatch_Fragment;
        handler = pollHandler;
    }

    @Override
    public void run() {
        // Gives the ducking focus back once the alert sound has stopped; polls every second while
        // the screen is shown. Any exception it throws is ignored here.
        try {
            // A null mediaPlayer throws here; the exception is swallowed, nothing is released, and
            // polling goes on.
            if (!instance.mediaPlayer.isPlaying()) {
                instance.releaseAudioFocus();
            }
        } catch (Exception ex) {
        }
        if (instance.isAdded()) {
            handler.postDelayed(this, 1000);
        }
    }
}
