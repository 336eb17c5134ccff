/*
 * Shows audio-effect switches (skip silence, stereo to mono, vocal enhancement) and an equalizer
 * link. Each switch targets either one feed's stored preferences or the global preferences. On
 * start it creates a playback controller and loads the feed for the id in its arguments on an IO
 * thread. Then updateControls binds the switches on the main thread. Every toggle saves its value
 * to the chosen store and forwards it to the controller so playback changes at once. onStop
 * disposes the pending load and releases the controller, which onStart recreates.
 */
package allen.town.podcast.dialog

import allen.town.focus_common.views.AccentMaterialDialog
import allen.town.podcast.R
import allen.town.podcast.core.pref.Prefs
import allen.town.podcast.core.storage.DBWriter
import allen.town.podcast.core.storage.FeedStorage
import allen.town.podcast.core.util.playback.PlaybackController
import allen.town.podcast.model.feed.Feed
import allen.town.podcast.model.feed.FeedPreferences
import allen.town.podcast.util.ActivityUtils

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PlaybackControlsDialog : DialogFragment() {

    private var playbackController: PlaybackController? = null
    private var dialog: AlertDialog? = null
    /**
     * Id of the feed whose effects may be edited; onCreateDialog fills it from the arguments.
     */
    private var feedId: Long = 0
    /**
     * Written by FeedLoader on the IO thread and read by updateControls on the main thread after
     * loading; null means only global effects apply.
     */
    private var feed: Feed? = null
    private var disposable: Disposable? = null

    /**
     * Binds every switch to one store; calling it again rebinds the switches, which is how
     * clearing the feed effect changes them over to global settings.
     */
    private fun updateControls() {
        var useFeedEffect = false
        // Track whether per-feed effect is in use or global effect is in use
        var feedPreferences: FeedPreferences? = null
        feed?.let {
            feedPreferences = it.getPreferences()
            // Per-feed settings are used only when the feed supports them and has them enabled.
            // For example, with feed effects enabled, skipSilence shows the feed's value and
            // toggles save to the database.
            val feedEffects: View? = dialog!!.findViewById(R.id.custom_effect_l)
            val btnClearEffect: View = dialog!!.findViewById<View>(R.id.custom_effect_clear)!!
            // Turns off the feed effect, saves it, then rebinds. The section hides and the
            // switches show and edit Prefs values.
            btnClearEffect.setOnClickListener {
                feedPreferences!!.setFeedEffectEnabled(false)
                DBWriter.saveFeedPreferences(feedPreferences)
                updateControls()
            }
            if (it.supportsFeedEffect()) {
                if (feedPreferences!!.isFeedEffectEnabled()) {
                    // Show and inform user that he currently configuring per-feed effect
                    feedEffects!!.visibility = View.VISIBLE
                    useFeedEffect = true
                } else {
                    feedEffects!!.visibility = View.GONE
                    useFeedEffect = false
                }
            } else {
                feedEffects!!.visibility = View.GONE
                useFeedEffect = false
            }
        }

        // With no feed, useFeedEffect stays false, so every switch reads and writes Prefs.
        val skipSilence: SwitchCompat = dialog!!.findViewById<SwitchCompat>(R.id.skipSilence)!!
        skipSilence.isChecked = if (useFeedEffect) feedPreferences!!.isSkipSilence() else
            Prefs.isSkipSilence()
        skipSilence.setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (useFeedEffect) {
                feedPreferences!!.setSkipSilence(isChecked)
                DBWriter.saveFeedPreferences(feedPreferences)
            } else {
                Prefs.setSkipSilence(isChecked)
            }
            // Safe-call because onStop may already have cleared the controller.
            playbackController?.setSkipSilence(isChecked)
        }

        val stereoToMono: SwitchCompat = dialog!!.findViewById<SwitchCompat>(R.id.stereo_to_mono)!!
        stereoToMono.isChecked = if (useFeedEffect) feedPreferences!!.isStereoToMono() else
            Prefs.isStereoToMono()
        stereoToMono.setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (useFeedEffect) {
                feedPreferences!!.setStereoToMono(isChecked)
                DBWriter.saveFeedPreferences(feedPreferences)
            } else {
                Prefs.setStereoToMono(isChecked)
            }
            playbackController?.setStereoToMono(isChecked)
        }

        val vocalBoost: SwitchCompat = dialog!!.findViewById<SwitchCompat>(R.id.vocal_enhancement)!!
        vocalBoost.isChecked = if (useFeedEffect) feedPreferences!!.isVocalEnhancement() else
            Prefs.isVocalEnhancement()
        vocalBoost.setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (useFeedEffect) {
                feedPreferences!!.setVocalEnhancement(isChecked)
                DBWriter.saveFeedPreferences(feedPreferences)
            } else {
                Prefs.setVocalEnhancement(isChecked)
            }
            playbackController?.setVocalEnhancement(isChecked)
        }

        // The equalizer is opened externally and has no per-feed variant here.
        val equalize: View = dialog!!.findViewById<View>(R.id.equalizer)!!
        equalize.setOnClickListener {
            ActivityUtils.openEqualizer(requireActivity())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reading from arguments keeps the id when the system recreates the fragment, where the
        // field set in newInstance would be lost.
        feedId = requireArguments().getLong(EXTRA_FEED_ID)
        val content: View = View.inflate(context, R.layout.audio_controls, null)

        dialog = AccentMaterialDialog(requireContext(), R.style.MaterialAlertDialogTheme)
            .setTitle(R.string.audio_effects)
            .setView(content)
            .setPositiveButton(R.string.close_label, null)
            .create()
        // updateControls looks its views up in this dialog, which DialogFragment shows in
        // super.onStart before the feed load finishes.
        return dialog!!
    }

    override fun onStart() {
        super.onStart()
        // A new controller per start, paired with release in onStop.
        playbackController = ActivityPlaybackController(requireActivity())
        playbackController!!.init()

        // The feed is loaded off the main thread, and the controls are bound back on the main
        // thread; an absent feed binds them to the global effects.
        disposable = Maybe.create(FeedLoader(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ feed -> updateControls() },
                { error -> Log.d("PlaybackControlsDialog", Log.getStackTraceString(error)) },
                { updateControls() })
    }

    override fun onStop() {
        super.onStop()
        // Disposing stops a pending load from calling updateControls after the dialog has stopped.
        disposable?.dispose()
        // Non-null here because onStart always assigns it before onStop runs.
        playbackController!!.release()
        playbackController = null
    }

    private class FeedLoader(private val dialog: PlaybackControlsDialog) : MaybeOnSubscribe<Feed> {
        override fun subscribe(emitter: MaybeEmitter<Feed>) {
            // Stores the result on the dialog itself; the subscriber ignores the emitted value and
            // updateControls reads this field.
            dialog.feed = FeedStorage.getFeed(dialog.feedId)
            if (dialog.feed != null) {
                emitter.onSuccess(dialog.feed!!)
            } else {
                // A missing feed completes without a value, which still triggers updateControls
                // with global settings.
                emitter.onComplete()
            }
        }
    }

    class ActivityPlaybackController(activity: FragmentActivity) : PlaybackController(activity) {
        /**
         * The controller only forwards effect settings here, so UI refresh callbacks do nothing.
         */
        override fun updateUi() {
            // ignore
        }
    }

    companion object {
        private const val EXTRA_FEED_ID = "feedId"

        @JvmStatic
        fun newInstance(feedId: Long): PlaybackControlsDialog {
            val fragment = PlaybackControlsDialog()
            val args = Bundle()

            // Overwritten in onCreateDialog from the arguments, which are the lasting copy of the
            // id.
            fragment.feedId = feedId
            args.putLong(EXTRA_FEED_ID, feedId)

            fragment.arguments = args
            return fragment
        }
    }

}
