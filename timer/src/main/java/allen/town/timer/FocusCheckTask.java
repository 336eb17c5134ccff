/*
 * Re-posts itself on the given handler every second and releases the fragment's audio focus
 * whenever its speech object exists and is not speaking. While speech is null it releases nothing.
 * The caller must post it once to start it, and the chain ends for good after the first run that
 * finds the fragment no longer added.
 */
package allen.town.timer;

import android.os.Handler;

class FocusCheckTask implements Runnable {

    final TabataRoundsStopWatch_Fragment instance;
    final Handler handler;

    FocusCheckTask(TabataRoundsStopWatch_Fragment tabataRoundsStopWatch_Fragment, Handler checkHandler) {
        instance = tabataRoundsStopWatch_Fragment;
        handler = checkHandler;
    }

    @Override
    public void run() {
        // Gives the ducking focus back once the voice is silent (also after a failed utterance);
        // checks every second while the screen is shown. Any exception it throws is ignored here.
        try {
            if (instance.speech != null && !instance.speech.isSpeaking()) {
                instance.releaseAudioFocus();
            }
        } catch (Exception ex) {
        }
        // Re-posting comes after the check, so a check that throws does not end the chain.
        if (instance.isAdded()) {
            handler.postDelayed(this, 1000);
        }
    }
}
