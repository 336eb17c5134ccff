/*
 * Runs a phased workout timer (Prepare, Work, Rest and RBC between cycles) in three modes chosen
 * by AppSettings.timerMode: 0 for interval sets, 1 for rounds, and 2 for a stopwatch with a time
 * cap. Two CountdownTimer instances run side by side, one for the current phase and one tagged
 * "Total" for the whole workout. Both report through onTick and onPhaseFinished. onPhaseFinished
 * chains the next phase and advances roundIndex and cycleIndex, while onTick drives text,
 * progress, sounds, speech and flashing through updateProgress. The timerState string moves from
 * START to PAUSE (running) and then alternates between PAUSE and RESUME. pauseTimer snapshots the
 * shown text so that refreshDisplay can restore it. bindViews reassigns every view field after
 * each inflation, including rotation.
 */
package allen.town.timer;

import allen.town.timer.prefs.PreferenceStore;
import allen.town.timer.countdown.CountdownTimer;
import allen.town.timer.advanced_class.AutoResizeTextView;
import allen.town.timer.advanced_class.PhaseListener;
import allen.town.timer.advanced_class.TickListener;
import allen.town.timer.model.AppSettings;
import allen.town.timer.model.ButtonStyler;
import allen.town.timer.model.IntervalEntry;
import allen.town.timer.model.RoundEntry;
import allen.town.timer.model.StopwatchEntry;
import allen.town.timer.model.TimeFormatter;
import allen.town.timer.helper.TimerHelper;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.beardedhen.androidbootstrap.BootstrapProgressBar;
import com.natasa.progressviews.CircleProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TabataRoundsStopWatch_Fragment extends Fragment implements TickListener, PhaseListener {
  /**
   * No-op focus listener kept as one static instance, because abandonAudioFocus only releases
   * focus requested with the same listener object passed to requestAudioFocus.
   */
  private static AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
    @Override
    public void onAudioFocusChange(int state) {
    }
  };
  private RelativeLayout topPanelLayout;
  IntervalEntry tabataSetting;
  /**
   * Latest progress on the 0..1000 scale computed by updateProgress; pauseTimer copies it into
   * savedProgress so a re-inflated layout can redraw the bar.
   */
  int progressValue;
  RoundEntry roundsSetting;
  StopwatchEntry stopwatchSetting;
  AutoResizeTextView totalTimerText;
  private LinearLayout futureTimerLayout;
  public TextToSpeech speech;
  ButtonStyler styler;
  Typeface typefaceMain;
  Typeface typefaceAlt;
  AutoResizeTextView infoTimerText;
  Typeface typefaceThird;
  AutoResizeTextView infoCountText;
  private RelativeLayout upNextLayout;
  private AutoResizeTextView infoCountLandText;
  Vibrator vibrator;
  public View rootView;
  private RelativeLayout doneLayout;
  Camera camera;
  private AutoResizeTextView workDoneText;
  Camera.Parameters cameraParams;
  MediaPlayer mediaPlayer;
  TimerHelper timerHelper;
  private AutoResizeTextView nextText;
  String orientation;
  int savedProgress;
  ImageButton intervalsButton;
  ImageButton menuButton;
  ArrayList<IntervalEntry> tabataSettings;
  AutoResizeTextView count4Text;
  ArrayList<RoundEntry> roundsList;
  /**
   * Last value pushed to the progress widget, so setProgress is only called when the integer value
   * actually changes between ticks.
   */
  long lastProgress;
  ArrayList<StopwatchEntry> stopwatchList;
  CircleProgressBar circleProgress;
  TranslateAnimation slideAnimation;
  ImageView resetButton;
  AudioManager audioManager;
  /**
   * Set by stopTimer and at workout end so the following refreshDisplay shows fresh values instead
   * of the pause snapshot; toggleTimer clears it when running starts.
   */
  boolean stateSaved;
  private View resetBackground;
  RelativeLayout backgroundLayout;
  private LinearLayout bigTimerLayout;
  AutoResizeTextView roundText;
  TextView roundsLeftText;
  private PercentRelativeLayout centerPanel;
  private LinearLayout centerAnimationLayout;
  AutoResizeTextView timeText;
  private CountdownTimer phaseTimer;
  ImageView startButton;
  private CountdownTimer totalTimer;
  TextView startInfoText;
  BootstrapProgressBar stripedProgress;
  AutoResizeTextView titleText;
  String currentTimeText;
  TextView cycleLeftText;
  AutoResizeTextView cycleText;
  TimeFormatter timeFormatter;
  /**
   * "START" means idle, "PAUSE" means running (the button offers pause), and "RESUME" means
   * paused; toggleTimer and the reset and menu buttons branch on these exact strings.
   */
  String timerState = "START";
  /**
   * Zero-based counters of finished cycles and rounds; the screen shows count minus index as the
   * number remaining, e.g. roundsCount 8 and roundIndex 3 shows 5.
   */
  int cycleIndex = 0;
  int roundIndex = 0;
  /**
   * Adjusted only by addPhaseTime, which adds the length of the phase that follows the one that
   * just ended.
   */
  long accumulatedTime = 0;
  /**
   * Remaining time of the current phase, rewritten on every tick, so that toggleTimer in RESUME
   * restarts the phase timer from where it stopped.
   */
  long phaseTime = 0;
  /**
   * Whole-workout length when a run starts, then overwritten by every "Total" tick with the
   * remaining time so that resuming continues the total countdown.
   */
  long totalDuration = 0;
  /**
   * Default counts and durations; loadSettings replaces them from the stored entries before any
   * view is shown.
   */
  int cycleCount = 2;
  int animationDuration = 150;
  private boolean firstCreate = true;
  String currentPhase = "";
  /**
   * When set, onResume reloads the settings and resets the timer before refreshing the display.
   */
  boolean needsReload = false;
  /**
   * Seconds text seen on the previous tick; the 3-2-1 cue fires only when this text changes, so
   * the many ticks inside one second give a single cue.
   */
  private String lastSpokenTime = "4";
  int tickCounter = 0;
  /**
   * Torch state flipped by toggleTorch; starting at true means the first call switches the torch
   * off.
   */
  boolean flashOn = true;
  /**
   * Snapshot of the visible labels taken by pauseTimer; refreshDisplay writes them back while
   * stateSaved is false and savedLabel is non-empty.
   */
  String savedTime = "";
  String savedLabel = "";
  String savedPhase = "";
  String savedCount = "";
  String savedTotal = "";
  long prepareTime = 3;
  /**
   * One-shot request to rebuild the "up next" labels on the next phase tick; onPhaseFinished sets
   * it and so does re-inflation in onConfigurationChanged.
   */
  boolean needsUpdate = true;
  long restTime = 3;
  long restBetweenCyclesTime = 4;
  int roundsCount = 3;
  long currentSeconds = 0;
  /**
   * Recolours the progress bar once per phase; onPhaseFinished and refreshDisplay re-arm it, and
   * updateProgress clears it after applying the phase colour.
   */
  boolean progressColorSet = true;
  /**
   * Makes onTick apply the phase styling only on the first tick of each phase rather than on every
   * tick.
   */
  boolean phaseStart = true;
  PreferenceStore preferenceStore = new PreferenceStore();
  /**
   * Base for the counting-up display in stopwatch mode: onTick shows totalStopwatch minus the
   * remaining time, and each finished Work adds workTime so elapsed time keeps growing across
   * repeated time-cap chunks.
   */
  long totalStopwatch = 0;
  /**
   * One-shot flags per phase for the opening announcement and the closing beep; onPhaseFinished
   * and refreshDisplay set both back to true.
   */
  boolean announcePending = true;
  int lastRound = 0;
  int pausedRound = 0;
  boolean beepPending = true;
  long workTime = 5;

  /**
   * Each phase gets a fresh CountdownTimer. The string given to bind is the phase name that onTick
   * and onPhaseFinished later compare against, just as "Total" is for the total timer.
   */
  private void startPhaseTimer(long duration, String phase) {
    phaseTimer = new CountdownTimer();
    phaseTimer.bind(this, phase);
    phaseTimer.register(this);
    phaseTimer.start(duration);
  }

  /**
   * Fills the "up next" labels (infoCountText, count4Text and the landscape combined label) with
   * the phase that will follow the given one, and shows the done banner when nothing follows.
   */
  private void updateLabels(String phase) {
    boolean lastPhase = false;
    // Remaining counts decide what follows Work. For example, roundsCount 8 with roundIndex 7
    // leaves 1 round; with cycleCount 2 and cycleIndex 0 it leaves 2 cycles, so the
    // rest-between-cycles label is chosen.
    final int remainingRounds = roundsCount - roundIndex;
    final int remainingCycles = cycleCount - cycleIndex;
    if (phase.equals("Prepare")) {
      lastPhase = false;
      infoCountLandText.setText(getContext().getResources().getString(R.string.work) + timeFormatter.formatDuration(workTime));
      if (AppSettings.timerMode == 0) {
        infoCountText.setText(getContext().getResources().getString(R.string.work));
      }
      if (AppSettings.timerMode == 1) {
        infoCountText.setText(getResources().getString(R.string.work));
      }
      if (AppSettings.timerMode == 2) {
        infoCountText.setText(getResources().getString(R.string.time_cap));
        infoCountLandText.setText(getResources().getString(R.string.time_cap) + timeFormatter.formatDuration(workTime));
      }
      count4Text.setText(timeFormatter.formatDuration(workTime));
    }
    // lastPhase stays true only when Work is the final round of the final cycle; every branch that
    // finds a following phase clears it.
    if (phase.equals("Work")) {
      lastPhase = true;
      if (remainingRounds > 1 && restTime != 0) {
        lastPhase = false;
        infoCountText.setText(getContext().getResources().getString(R.string.rest));
        count4Text.setText(timeFormatter.formatDuration(restTime));
        infoCountLandText.setText(getContext().getResources().getString(R.string.rest) + timeFormatter.formatDuration(restTime));
      } else if (remainingRounds == 1 && remainingCycles > 1) {
        lastPhase = false;
        infoCountText.setText(getContext().getResources().getString(R.string.rest_between_cycles_scurt));
        count4Text.setText(timeFormatter.formatDuration(restBetweenCyclesTime));
        infoCountLandText.setText(getContext().getResources().getString(R.string.rest_between_cycles_scurt) + timeFormatter.formatDuration(restBetweenCyclesTime));
      } else if (remainingRounds > 1 && restTime == 0) {
        lastPhase = false;
        infoCountText.setText("");
        count4Text.setText("");
        infoCountLandText.setText(getContext().getResources().getString(R.string.work) + timeFormatter.formatDuration(workTime));
      } else {
        infoCountText.setText("");
        count4Text.setText("");
        infoCountLandText.setText("");
      }
    }
    if (phase.equals("Rest")) {
      lastPhase = false;
      infoCountText.setText(getContext().getResources().getString(R.string.work));
      count4Text.setText(timeFormatter.formatDuration(workTime));
      infoCountLandText.setText(getContext().getResources().getString(R.string.work) + timeFormatter.formatDuration(workTime));
    }
    if (phase.equals("RBC")) {
      lastPhase = false;
      infoCountText.setText(getContext().getResources().getString(R.string.work));
      count4Text.setText(timeFormatter.formatDuration(workTime));
      infoCountLandText.setText(getContext().getResources().getString(R.string.work) + timeFormatter.formatDuration(workTime));
    }
    // In the last phase, landscape shows the done layout unless in stopwatch mode. Stopwatch mode
    // always re-shows the time cap and returns before doneLayout is hidden.
    if (lastPhase && orientation.equals("landscape")) {
      if (AppSettings.timerMode != 2) {
        doneLayout.setVisibility(View.VISIBLE);
      } else {
        infoCountText.setText(getContext().getResources().getString(R.string.time_cap));
        count4Text.setText(timeFormatter.formatDuration(workTime));
        infoCountLandText.setText(getContext().getResources().getString(R.string.time_cap) + timeFormatter.formatDuration(workTime));
      }
    } else {
      if (AppSettings.timerMode == 2) {
        infoCountText.setText(getContext().getResources().getString(R.string.time_cap));
        count4Text.setText(timeFormatter.formatDuration(workTime));
        infoCountLandText.setText(getContext().getResources().getString(R.string.time_cap) + timeFormatter.formatDuration(workTime));
        return;
      }
      doneLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Copies durations and counts from the first stored entry of the mode's list, except that rounds
   * mode takes workTime from the last entry. An empty list makes get(0) throw.
   */
  private void loadSettings() {
    if (AppSettings.timerMode == 0) {
      tabataSetting = new IntervalEntry();
      tabataSettings = tabataSetting.loadDefaults(getContext());
      roundsCount = tabataSettings.get(0).roundCount;
      cycleCount = tabataSettings.get(0).cycleCount;
      workTime = tabataSettings.get(0).workTime;
      restTime = tabataSettings.get(0).restTime;
      prepareTime = tabataSettings.get(0).prepareTime;
      restBetweenCyclesTime = tabataSettings.get(0).restBetweenCycles;
    }
    if (AppSettings.timerMode == 1) {
      roundsSetting = new RoundEntry();
      roundsList = roundsSetting.loadDefaults(getContext());
      int indexLast = roundsList.size() - 1;
      roundsCount = roundsList.get(0).roundCount;
      cycleCount = 1;
      workTime = roundsList.get(indexLast).workTime;
      restTime = roundsList.get(0).restTime;
      prepareTime = roundsList.get(0).prepareTime;
      restBetweenCyclesTime = 0;
    }
    if (AppSettings.timerMode == 2) {
      stopwatchSetting = new StopwatchEntry();
      stopwatchList = stopwatchSetting.loadDefaults(getContext());
      // Stopwatch mode starts with two rounds and no rest; onPhaseFinished then raises roundsCount
      // after each phase so the Work branch keeps restarting Work, and the stopwatch never reaches
      // the end-of-workout branch.
      roundsCount = 2;
      cycleCount = 1;
      workTime = stopwatchList.get(0).timeCap;
      restTime = 0;
      prepareTime = stopwatchList.get(0).prepareTime;
      restBetweenCyclesTime = 0L;
      totalStopwatch = workTime;
    }
  }

  /**
   * Rebuilds the idle display from the current settings and indices, then lets mode-specific rules
   * hide the cycle, round and total widgets.
   */
  private void refreshDisplay() {
    cycleText.setText(String.valueOf(cycleCount - cycleIndex));
    roundText.setText(String.valueOf(roundsCount - roundIndex));
    infoTimerText.setText(getResources().getString(R.string.prepare));
    timeText.setText(timeFormatter.formatClock(prepareTime));
    applyLayout();
    // Total equals cycles times (works plus rests between them) plus the rests between cycles plus
    // prepare. For example, work 20, rest 10, 8 rounds, 2 cycles, RBC 60 and prepare 10 give
    // ((30·8 − 10 + 60)·2) + 10 − 60 = 530, which matches 2·230 + 60 + 10.
    totalTimerText.setText(timeFormatter.formatClock(((workTime + restTime) * roundsCount - restTime + restBetweenCyclesTime) * cycleCount + prepareTime - restBetweenCyclesTime));
    if (AppSettings.timerMode == 0) {
      roundText.setTextColor(AppSettings.tabataRoundColor);
    } else {
      roundText.setTextColor(AppSettings.roundColor);
    }
    cycleText.setTextColor(AppSettings.cycleColor);
    count4Text.setText(timeFormatter.formatDuration(workTime));
    infoCountText.setText(getResources().getString(R.string.work));
    infoCountLandText.setText(getResources().getString(R.string.work) + timeFormatter.formatDuration(workTime));
    if (AppSettings.timerMode == 2) {
      infoCountText.setText(getResources().getString(R.string.time_cap));
      infoCountLandText.setText(getResources().getString(R.string.time_cap) + timeFormatter.formatDuration(workTime));
    }
    beepPending = true;
    announcePending = true;
    progressColorSet = true;
    if (AppSettings.timerMode == 1) {
      titleText.setText(getResources().getString(R.string.rounds));
      cycleLeftText.setVisibility(View.GONE);
      cycleText.setVisibility(View.GONE);
    }
    if (AppSettings.timerMode == 2) {
      if (!orientation.equals("portrait")) {
        titleText.setVisibility(View.INVISIBLE);
      } else {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.stopwatch));
      }
      cycleLeftText.setVisibility(View.GONE);
      cycleText.setVisibility(View.GONE);
      roundText.setVisibility(View.GONE);
      roundsLeftText.setVisibility(View.GONE);
      totalTimerText.setVisibility(View.GONE);
    }
    // Restores the pause snapshot so a paused timer keeps its visible values after refreshes such
    // as onResume or rotation.
    if (savedLabel.length() > 0 && !stateSaved) {
      infoTimerText.setText(savedLabel);
      timeText.setText(savedTime);
      infoCountText.setText(savedPhase);
      count4Text.setText(savedCount);
      infoCountLandText.setText(savedPhase + savedCount);
      totalTimerText.setText(savedTotal);
      stateSaved = false;
    }
  }

  /**
   * Puts counters, state, button and progress back to the idle START values and redraws. It does
   * not cancel the timers, so stopTimer cancels them first.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void resetTimer() {
    roundIndex = 0;
    cycleIndex = 0;
    currentPhase = "Prepare";
    timerState = "START";
    startButton.setImageResource(orientation.equals("portrait") ? styler.playIcon(currentPhase) : R.drawable.play_selector_landscape);
    startInfoText.setText(R.string.start);
    accumulatedTime = 0;
    if (orientation.equals("portrait")) {
      circleProgress.setProgress(0.0f);
    } else {
      stripedProgress.setProgress(0);
    }
    refreshDisplay();
  }

  /**
   * Applies the same per-mode styler calls that onTick makes at each phase start, here with the
   * second argument true, plus the landscape bar tint for the current phase.
   */
  private void applyLayout() {
    if (AppSettings.timerMode == 0) {
      styler.styleTabata(orientation, true, currentPhase, roundsCount, restTime, roundIndex, cycleCount, cycleIndex, infoTimerText, timeText, totalTimerText, titleText, startInfoText, infoCountText, count4Text, bigTimerLayout, resetBackground, menuButton, intervalsButton, startButton, futureTimerLayout, centerPanel, upNextLayout, nextText, topPanelLayout, doneLayout, workDoneText, infoCountLandText);
      if (!orientation.equals("portrait")) {
        styler.tintTabataBar(currentPhase, stripedProgress);
      }
    }
    if (AppSettings.timerMode == 1) {
      styler.styleRounds(orientation, true, currentPhase, roundsCount, restTime, roundIndex, cycleCount, cycleIndex, infoTimerText, timeText, totalTimerText, titleText, startInfoText, infoCountText, count4Text, bigTimerLayout, resetBackground, menuButton, intervalsButton, startButton, futureTimerLayout, centerPanel, upNextLayout, nextText, topPanelLayout, doneLayout, workDoneText, infoCountLandText);
      if (!orientation.equals("portrait")) {
        styler.tintRoundsBar(currentPhase, stripedProgress);
      }
    }
    if (AppSettings.timerMode == 2) {
      styler.styleStopwatch(orientation, true, currentPhase, roundsCount, restTime, roundIndex, cycleCount, cycleIndex, infoTimerText, timeText, totalTimerText, titleText, startInfoText, infoCountText, count4Text, bigTimerLayout, resetBackground, menuButton, intervalsButton, startButton, futureTimerLayout, centerPanel, upNextLayout, nextText, topPanelLayout, doneLayout, workDoneText, infoCountLandText);
      if (!orientation.equals("portrait")) {
        styler.tintStopwatchBar(currentPhase, stripedProgress);
      }
    }
  }

  private void setLayoutFullscreen() {
    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
  }

  /**
   * Called from the speech progress listener when an utterance ends, giving back the transient
   * focus requested before speaking.
   */
  public void releaseAudioFocus() {
    try {
      audioManager.abandonAudioFocus(audioFocusListener);
    } catch (Exception e) {
    }
  }

  /**
   * phaseTimer is null until toggleTimer first runs, so pauseTimer can throw here; the try drops
   * that. Settings are reloaded now, and the stop-and-reset happens 150 ms later through
   * ResetRunnable.
   */
  public void restartTimer() {
    Handler resetHandler = new Handler();
    try {
      pauseTimer();
    } catch (Exception e) {
    }
    loadSettings();
    resetHandler.postDelayed(new ResetRunnable(this), 150);
  }

  /**
   * Cancels both countdowns and records the on-screen text. phaseTime and totalDuration already
   * hold the remaining times from the last ticks, and a later toggleTimer uses them to resume.
   */
  public void pauseTimer() {
    phaseTimer.cancel();
    totalTimer.cancel();
    startButton.setImageResource(orientation.equals("portrait") ? styler.playIcon(currentPhase) : R.drawable.play_selector_landscape);
    startInfoText.setText(R.string.resume);
    timerState = "RESUME";
    savedProgress = progressValue;
    savedTime = timeText.getText().toString();
    savedLabel = infoTimerText.getText().toString();
    savedPhase = infoCountText.getText().toString();
    savedCount = count4Text.getText().toString();
    savedTotal = totalTimerText.getText().toString();
  }

  /**
   * From START, the run begins at Prepare with the full computed total. From RESUME, the
   * phaseTime, currentPhase and totalDuration left by the last ticks are used. In both cases new
   * CountdownTimers replace the old ones.
   */
  public void toggleTimer() {
    if (timerState.equals("START") || timerState.equals("RESUME")) {
      if (timerState.equals("START")) {
        phaseTime = prepareTime;
        currentPhase = "Prepare";
        totalDuration = ((workTime + restTime) * roundsCount - restTime + restBetweenCyclesTime) * cycleCount + prepareTime - restBetweenCyclesTime;
        // A zero prepare time skips straight to Work, and addPhaseTime is fed "Prepare" as if that
        // phase had just finished.
        if (prepareTime == 0) {
          addPhaseTime("Prepare");
          phaseTime = workTime;
          currentPhase = "Work";
          refreshDisplay();
        }
      }
      totalTimer = new CountdownTimer();
      totalTimer.bind(this, "Total");
      totalTimer.register(this);
      totalTimer.start(totalDuration);
      startPhaseTimer(phaseTime, currentPhase);
      startButton.setImageResource(styler.pauseIcon(currentPhase, orientation));
      startInfoText.setText(R.string.pause);
      timerState = "PAUSE";
      stateSaved = false;
    } else if (timerState.equals("PAUSE")) {
      pauseTimer();
    }
  }

  /**
   * stateSaved is set before resetTimer so that its refreshDisplay shows fresh setting values
   * instead of restoring the paused snapshot.
   */
  public void stopTimer() {
    phaseTimer.cancel();
    stateSaved = true;
    totalTimer.cancel();
    resetTimer();
    doneLayout.setVisibility(View.GONE);
  }

  /**
   * On API 24 and above, the torch mode is set on every back-facing camera that reports a flash
   * unit. Older devices go through the legacy Camera parameters only when a camera object is held.
   * The flag flips even if the call fails.
   */
  public void toggleTorch() {
    if (!flashOn) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        try {
          CameraManager cManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
          String[] cameraList = cManager.getCameraIdList();
          for (String cId : cameraList) {
            CameraCharacteristics characteristics = cManager.getCameraCharacteristics(cId);
            Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (flashAvailable != null && flashAvailable && facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
              cManager.setTorchMode(cId, true);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (camera != null) {
        cameraParams = camera.getParameters();
        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(cameraParams);
      }
      flashOn = true;
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        try {
          CameraManager cManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
          String[] cameraList = cManager.getCameraIdList();
          for (String cId : cameraList) {
            CameraCharacteristics characteristics = cManager.getCameraCharacteristics(cId);
            Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            Integer  facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (flashAvailable != null && flashAvailable && facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
              cManager.setTorchMode(cId, false);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (camera != null) {
        cameraParams = camera.getParameters();
        if (cameraParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
          cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
          camera.setParameters(cameraParams);
        }
      }
      flashOn = false;
    }
  }

  /**
   * Re-inflates a layout into the existing root on rotation. When orientationMode is not 1, the
   * portrait layout is always used and sensor-portrait is requested. The view fields are then
   * rebound, and the button and progress are restored to match timerState.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    ViewGroup container = (ViewGroup) getView();
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    container.removeAllViewsInLayout();
    View inflatedView;
    if (AppSettings.orientationMode != 1) {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
      inflatedView = inflater.inflate(R.layout.page_tabactivity_portrait, container);
      orientation = "portrait";
      setLayoutFullscreen();
    } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      inflatedView = inflater.inflate(AppSettings.timerMode == 2 ? R.layout.page_tabactivity_landscape_stopwatch : R.layout.page_tabactivity_landscape, container);
      orientation = "landscape";
      setImmersiveMode();
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      inflatedView = inflater.inflate(R.layout.page_tabactivity_portrait, container);
      orientation = "portrait";
      setLayoutFullscreen();
    } else {
      inflatedView = null;
    }
    // The new layout starts with empty "up next" labels, so the next phase tick must refill them.
    needsUpdate = true;
    bindViews(inflatedView);
    // A paused timer's bar is redrawn from savedProgress and recoloured for the current phase,
    // because no tick will arrive until the timer resumes.
    if (timerState.equals("RESUME")) {
      startButton.setImageResource(orientation.equals("portrait") ? styler.playIcon(currentPhase) : R.drawable.play_selector_landscape);
      startInfoText.setText(R.string.resume);
      if (orientation.equals("portrait")) {
        circleProgress.setProgress(savedProgress);
      } else {
        stripedProgress.setProgress(savedProgress);
      }
      if (AppSettings.timerMode == 0) {
        if (orientation.equals("portrait")) {
          circleProgress.setProgressColor(styler.tabataColor(currentPhase));
        } else {
          styler.tintTabataBar(currentPhase, stripedProgress);
        }
      }
      if (AppSettings.timerMode == 1) {
        if (orientation.equals("portrait")) {
          circleProgress.setProgressColor(styler.roundsColor(currentPhase));
        } else {
          styler.tintRoundsBar(currentPhase, stripedProgress);
        }
      }
      if (AppSettings.timerMode == 2) {
        if (orientation.equals("portrait")) {
          circleProgress.setProgressColor(styler.stopwatchColor(currentPhase));
        } else {
          styler.tintStopwatchBar(currentPhase, stripedProgress);
        }
      }
    } else if (timerState.equals("START")) {
      startButton.setImageResource(orientation.equals("portrait") ? styler.playIcon(currentPhase) : R.drawable.play_selector_landscape);
      if (orientation.equals("landscape") && AppSettings.selectedTheme == -1) {
        startButton.setImageResource(R.drawable.play_selector_landscape);
      }
      startInfoText.setText(R.string.start);
    } else {
      startButton.setImageResource(styler.pauseIcon(currentPhase, orientation));
      startInfoText.setText(R.string.pause);
    }
    refreshDisplay();
  }

  /**
   * Settings are loaded before any view exists. The portrait value is only a default, which
   * onCreateView corrects from the real configuration.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      setImmersiveMode();
    } else {
      setLayoutFullscreen();
    }
    orientation = "portrait";
    loadSettings();
  }

  /**
   * firstCreate makes resetTimer run only for the first view. A later view of the same fragment
   * keeps the running or paused state, and bindViews reattaches it.
   */
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      rootView = inflater.inflate(AppSettings.timerMode == 2 ? R.layout.page_tabactivity_landscape_stopwatch : R.layout.page_tabactivity_landscape, container, false);
      orientation = "landscape";
      setImmersiveMode();
    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      rootView = inflater.inflate(R.layout.page_tabactivity_portrait, container, false);
      orientation = "portrait";
      setLayoutFullscreen();
    }
    bindViews(rootView);
    if (firstCreate) {
      firstCreate = false;
      resetTimer();
    }
    return rootView;
  }

  /**
   * Frees the speech engine and the shared media player created by bindViews.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (speech != null) {
      speech.stop();
      speech.shutdown();
    }
    mediaPlayer.release();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * orientationMode 1 hands rotation back to the user setting. A pending restart from elsewhere
   * pauses, reloads, resets now and resets again after 150 ms. A layout change only re-applies the
   * styling.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (AppSettings.orientationMode == 1) {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }
    if (needsReload) {
      loadSettings();
      resetTimer();
      needsReload = false;
    }
    refreshDisplay();
    if (AppSettings.restartPending) {
      Handler resetHandler = new Handler();
      try {
        pauseTimer();
      } catch (Exception e) {
      }
      loadSettings();
      resetHandler.postDelayed(new ResetRunnable(this), 150);
      resetTimer();
      AppSettings.restartPending = false;
    } else if (AppSettings.layoutChanged) {
      applyLayout();
      AppSettings.layoutChanged = false;
    }
  }

  /**
   * Runs on every inflation. Each call creates a new MediaPlayer, TextToSpeech and TimeFormatter
   * and replaces the previous instances; the previous player and speech engine are released.
   */
  private void bindViews(View view) {
    // The same font asset is loaded three times, so each typeface field holds its own Typeface
    // object.
    typefaceMain = Typeface.createFromAsset(getContext().getAssets(), "fonts/BebasNeueBold.ttf");
    typefaceAlt = Typeface.createFromAsset(getContext().getAssets(), "fonts/BebasNeueBold.ttf");
    typefaceThird = Typeface.createFromAsset(getContext().getAssets(), "fonts/BebasNeueBold.ttf");
    backgroundLayout = view.findViewById(R.id.relativeLayout12);
    infoTimerText = view.findViewById(R.id.info_timer);
    timeText = view.findViewById(R.id.textView);
    cycleText = view.findViewById(R.id.cycle);
    roundText = view.findViewById(R.id.round);
    titleText = view.findViewById(R.id.t1);
    infoCountText = view.findViewById(R.id.info_count4);
    count4Text = view.findViewById(R.id.count4);
    startButton = view.findViewById(R.id.start);
    startButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleTimer();
      }
    });
    resetButton = view.findViewById(R.id.reset);
    totalTimerText = view.findViewById(R.id.total_timer);
    if (orientation.equals("portrait")) {
      circleProgress = view.findViewById(R.id.circle_progress);
      circleProgress.setStartPositionInDegrees(-90);
      circleProgress.setRoundEdgeProgress(true);
      circleProgress.setBackgroundColor(getResources().getColor(R.color.grey));
      circleProgress.setProgressColor(Color.RED);
    } else {
      stripedProgress = view.findViewById(R.id.stripedProgress);
    }
    // Reset only opens the confirmation dialog while running or paused; in the idle START state
    // the tap does nothing.
    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (timerState.equals("PAUSE")) {
          showExitDialog();
        } else if (timerState.equals("RESUME")) {
          showExitDialog();
        }
      }
    });
    startInfoText = view.findViewById(R.id.start_info);
    roundsLeftText = view.findViewById(R.id.rounds_left);
    cycleLeftText = view.findViewById(R.id.cycle_left);
    menuButton = view.findViewById(R.id.menu);
    // Opening the drawer pauses a running timer so it does not keep counting behind the menu.
    menuButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        HomeActivity.drawerLayout.openDrawer(Gravity.LEFT);
        if (timerState.equals("PAUSE")) {
          pauseTimer();
        }
      }
    });
    intervalsButton = view.findViewById(R.id.intervals);
    // A running timer is paused before the intervals screen opens. Clearing restartPending here
    // means only that screen can ask onResume for a restart.
    intervalsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AppSettings.restartPending = false;
        boolean isPaused = timerState.equals("PAUSE");
        if (isPaused) {
          pauseTimer();
        }
        Intent intent = new Intent(getActivity(), MyIntervals.class);
        startActivity(intent);
      }
    });
    timeFormatter = new TimeFormatter();
    styler = new ButtonStyler(getContext());
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
    mediaPlayer = new MediaPlayer();
    audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    if (speech != null) {
      speech.shutdown();
    }
    // If the engine fails to start, voice mode is switched off and speech becomes null, and the
    // null checks before speaking then skip voice. Otherwise the device locale is used when
    // supported, falling back to US and then plain English.
    speech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
      @Override
      public void onInit(int status) {
        if (status == TextToSpeech.ERROR) {
          AppSettings.voiceMode = 0;
          speech = null;
        } else {
          if (AppSettings.isTtsAvailable(speech)) {
            speech.setLanguage(Locale.getDefault());
          } else {
            try {
              speech.setLanguage(Locale.US);
            } catch (Exception e) {
              e.printStackTrace();
            }
            speech.setLanguage(Locale.ENGLISH);
          }
        }
      }
    });
    speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
      @Override
      public void onDone(String utteranceId) {
        releaseAudioFocus();
      }
      @Override
      public void onError(String utteranceId) {
      }
      @Override
      public void onStart(String utteranceId) {
      }
    });
    // The two delayed tasks are scheduled one second after binding, and only when audio focus mode
    // 1 is on.
    if (AppSettings.audioFocusMode == 1) {
      Handler pollHandler = new Handler();
      pollHandler.postDelayed(new FocusPollTask(this, pollHandler), 1000L);
    }
    if (AppSettings.audioFocusMode == 1) {
      Handler checkHandler = new Handler();
      checkHandler.postDelayed(new FocusCheckTask(this, checkHandler), 1000L);
    }
    if (orientation.equals("portrait")) {
      circleProgress.animate();
    }
    timerHelper = new TimerHelper();
    // Held here, because the fragment may have left its activity before the task runs.
    final Context context = getContext();
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Stores the current time in seconds, refreshed once more than five minutes have passed
        currentSeconds = System.currentTimeMillis() / 1000;
        long secondsCache = currentSeconds;
        String timeCache = preferenceStore.get(context, "interst");
        // An empty stored value is written at once. Otherwise the value is rewritten only when
        // more than 300 seconds have passed; for example, stored 1000 and now 1301 gives 301,
        // which triggers a write.
        if (timeCache.length() == 0) {
          preferenceStore.put("interst", String.valueOf(secondsCache), context);
        } else if (secondsCache - Long.parseLong(preferenceStore.get(context, "interst")) > 5 * 60) {
          preferenceStore.put("interst", String.valueOf(secondsCache), context);
        }
      }
    }, 1000);
    centerPanel = view.findViewById(R.id.centerPanel);
    centerAnimationLayout = view.findViewById(R.id.centerPanel_animation);
    bigTimerLayout = view.findViewById(R.id.big_timer);
    resetBackground = view.findViewById(R.id.background_reset);
    futureTimerLayout = view.findViewById(R.id.future_timer);
    upNextLayout = view.findViewById(R.id.up_next);
    nextText = view.findViewById(R.id.next_txt);
    topPanelLayout = view.findViewById(R.id.topPanel_l);
    doneLayout = view.findViewById(R.id.layout_done);
    workDoneText = view.findViewById(R.id.work_done);
    infoCountLandText = view.findViewById(R.id.info_count4_land);
    infoTimerText.setTypeface(typefaceThird);
    timeText.setTypeface(typefaceMain);
    cycleText.setTypeface(typefaceAlt);
    roundText.setTypeface(typefaceAlt);
    totalTimerText.setTypeface(typefaceMain);
    nextText.setTypeface(typefaceMain);
    // count4Text uses a different one of the three typefaces in portrait than in landscape.
    count4Text.setTypeface(orientation.equals("portrait") ? typefaceThird : typefaceMain);
    titleText.setTypeface(typefaceAlt);
    roundsLeftText.setTypeface(typefaceThird);
    cycleLeftText.setTypeface(typefaceThird);
    startInfoText.setTypeface(typefaceThird);
    infoCountText.setTypeface(typefaceAlt);
    workDoneText.setTypeface(typefaceAlt);
    infoCountLandText.setTypeface(typefaceMain);
  }

  /**
   * Called on every phase tick with the remaining time. It recolours the bar once per phase, moves
   * the progress, and fires the one-shot end beep, the start announcement and flash, and the 3-2-1
   * cues.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void updateProgress(long currentTime, String currentPhase) {
    if (progressColorSet) {
      if (AppSettings.timerMode == 0) {
        if (orientation.equals("portrait")) {
          circleProgress.setProgressColor(styler.tabataColor(currentPhase));
        } else {
          styler.tintTabataBar(currentPhase, stripedProgress);
        }
      }
      if (AppSettings.timerMode == 1) {
        if (orientation.equals("portrait")) {
          circleProgress.setProgressColor(styler.roundsColor(currentPhase));
        } else {
          styler.tintRoundsBar(currentPhase, stripedProgress);
        }
      }
      if (AppSettings.timerMode == 2) {
        if (orientation.equals("portrait")) {
          circleProgress.setProgressColor(styler.stopwatchColor(currentPhase));
        } else {
          styler.tintStopwatchBar(currentPhase, stripedProgress);
        }
      }
      progressColorSet = false;
    }
    // Progress on a 0..1000 scale relative to the current phase's full length
    try {
      // The phase length divided by 1000 gives time per progress step. For example, a 20000 phase
      // at 5000 remaining gives 5000/20 = 250, so progress is 750. A length under 1000 or an
      // unknown phase divides by zero, the catch drops it, and progressValue keeps its previous
      // value.
      progressValue = 1000 - (int) (currentTime / (((currentPhase.equals("Prepare") ? prepareTime : currentPhase.equals("Work") ? workTime : currentPhase.equals("Rest") ? restTime : currentPhase.equals("RBC") ? restBetweenCyclesTime : 0) / 1000)));
    } catch (Exception e) {
    }
    if (lastProgress != progressValue) {
      lastProgress = progressValue;
      if (orientation.equals("portrait")) {
        circleProgress.setProgress(progressValue);
      } else {
        stripedProgress.setProgress(progressValue);
      }
    }
    // The beep fires once per phase, on the first tick under 200 of remaining time.
    if (currentTime < 200 && beepPending) {
      beepPending = false;
      if (AppSettings.vibrationMode == 1) {
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
      }
      if (AppSettings.soundMode == 1) {
        if (AppSettings.audioFocusMode == 1) {
          try {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
          } catch (Exception e) {
          }
        }
        new SoundTask(AppSettings.alertSound).execute();
      }
    }
    // The announcement fires once per phase on the first tick over 900 remaining, normally right
    // after the phase starts. It speaks the phase label set by onTick and flashes that phase's
    // colour.
    if (currentTime > 900 && announcePending) {
      announcePending = false;
      try {
        if (AppSettings.voiceMode == 1) {
          if (AppSettings.audioFocusMode == 1) {
            try {
              audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            } catch (Exception e) {
            }
          }
          if (speech != null) {
            new SpeechTask(infoTimerText.getText().toString()).execute();
          }
          announcePending = false;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (AppSettings.flashMode == 1) {
        if (AppSettings.timerMode == 0) {
          int flashColor = 0;
          if (currentPhase.equals("Prepare")) {
            flashColor = AppSettings.prepareColor;
          }
          if (currentPhase.equals("Work")) {
            flashColor = AppSettings.workColor;
          }
          if (currentPhase.equals("Rest")) {
            flashColor = AppSettings.restColor;
          }
          if (currentPhase.equals("RBC")) {
            flashColor = AppSettings.restBetweenCyclesColor;
          }
          flashBackground(flashColor);
        }
        if (AppSettings.timerMode == 1) {
          flashBackground(styler.roundsColor(currentPhase));
        }
        if (AppSettings.timerMode == 2) {
          flashBackground(styler.stopwatchColor(currentPhase));
        }
      }
    }
    currentTimeText = timeFormatter.secondsText(currentTime);
    // Outside stopwatch mode, a cue is given for remaining whole seconds 3, 2 and 1 only, and only
    // when the seconds text differs from the previous tick's.
    if (AppSettings.timerMode != 2 && Integer.valueOf(currentTimeText) < 4 && !currentTimeText.equals(lastSpokenTime) && Integer.valueOf(currentTimeText) > 0) {
      if (AppSettings.voiceMode == 1) {
        try {
          new SpeechTask(currentTimeText).execute();
        } catch (Exception e) {
        }
      }
      if (AppSettings.soundMode == 1) {
        new SoundTask("Beep.wav").execute();
      }
    }
    lastSpokenTime = currentTimeText;
  }

  /**
   * Adds the length of the phase that follows the finished one; finishing RBC restarts the sum at
   * one workTime, because a new cycle begins with Work.
   */
  private void addPhaseTime(String phase) {
    if (phase.equals("Prepare")) {
      accumulatedTime = accumulatedTime + workTime;
    }
    if (phase.equals("Work")) {
      accumulatedTime = accumulatedTime + restTime;
    }
    if (phase.equals("Rest")) {
      accumulatedTime = accumulatedTime + workTime;
    }
    if (phase.equals("RBC")) {
      accumulatedTime = workTime;
    }
  }

  /**
   * Non-cancellable confirmation dialog; OK dismisses it and calls restartTimer, which pauses,
   * reloads the settings and schedules the reset.
   */
  public void showExitDialog() {
    final Dialog alertDialog = new Dialog(getContext(), R.style.ActivityDialog);
    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    alertDialog.setContentView(R.layout.dialog_exit_body);
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.setCancelable(false);
    RelativeLayout resetBackground = alertDialog.findViewById(R.id.bg_reset);
    TextView footerText = alertDialog.findViewById(R.id.footer_txt);
    footerText.setTypeface(typefaceMain);
    Button okButton = alertDialog.findViewById(R.id.ok_exit);
    okButton.setTypeface(typefaceMain);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        alertDialog.dismiss();
        restartTimer();
      }
    });
    Button cancelButton = alertDialog.findViewById(R.id.cancel_exit);
    cancelButton.setTypeface(typefaceMain);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        alertDialog.dismiss();
      }
    });
    alertDialog.show();
  }

  /**
   * Hides both the status and navigation bars with sticky immersive mode; used for landscape
   * layouts, while portrait uses setLayoutFullscreen.
   */
  public void setImmersiveMode() {
    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  /**
   * The animation object is created once, with the start offset taken from the height of the first
   * view passed in. Later calls reuse that offset and only change the duration and listener.
   */
  private void slideInView(final View view, long duration) {
    if (slideAnimation == null) {
      slideAnimation = new TranslateAnimation(0f, 0f, view.getHeight(), 0f);
    }
    slideAnimation.setDuration(duration);
    slideAnimation.setFillAfter(true);
    slideAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }
      @Override
      public void onAnimationEnd(Animation animation) {
        rootView.clearAnimation();
      }
      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    view.startAnimation(slideAnimation);
    view.setVisibility(View.VISIBLE);
  }

  /**
   * Maps a phase name to its on-screen label; Work reads as time cap in stopwatch mode, and any
   * unknown name gives an empty string.
   */
  private String getPhaseLabel(String phase) {
    if (phase.equals("Work")) {
      return getResources().getString(AppSettings.timerMode != 2 ? R.string.work : R.string.time_cap);
    }
    if (phase.equals("Prepare")) {
      return getResources().getString(R.string.prepare);
    }
    if (phase.equals("Rest")) {
      return getResources().getString(R.string.rest);
    }
    return phase.equals("RBC") ? getResources().getString(R.string.rest_between_cycles_scurt) : "";
  }

  public void flashBackground(final int color) {
    // Alternates the background between the given color and transparent every 100 ms
    Handler stateHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 0:
            backgroundLayout.setBackgroundColor(color);
            break;
          case 1:
            backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            break;
        }
        super.handleMessage(msg);
      }
    };
    // Eight messages go out at 0, 100, … 700 ms, with even steps showing the colour and odd steps
    // transparent, so the background ends transparent after 700 ms.
    int i = 0;
    while (i < 8) {
      Message msg = new Message();
      if (i % 2 == 0) {
        msg.what = 0;
      } else {
        msg.what = 1;
      }
      stateHandler.sendMessageDelayed(msg, i * 100);
      i++;
    }
  }

  /**
   * "Total" ticks only record the remaining workout time and display it. Every other tick updates
   * the phase display and state. Any exception inside is dropped, so a failing tick leaves the
   * display as it was.
   */
  @Override
  public void onTick(long timeRemainingMillis, String phase) {
    try {
      if (!phase.equals("Total")) {
        if (AppSettings.timerMode != 2) {
          timeText.setText(timeFormatter.formatClock(timeRemainingMillis));
        } else if (phase.equals("Prepare")) {
          timeText.setText(timeFormatter.formatClock(timeRemainingMillis));
        } else {
          // Stopwatch Work counts up. For example, with totalStopwatch 120000 after one finished
          // 60000 chunk and 45000 remaining, it shows 75000.
          long stopwatchTime = totalStopwatch - timeRemainingMillis;
          timeText.setText(timeFormatter.formatClock(stopwatchTime));
        }
        infoTimerText.setText(getPhaseLabel(phase));
        if (phaseStart) {
          if (AppSettings.timerMode == 0) {
            styler.styleTabata(orientation, false, phase, roundsCount, restTime, roundIndex, cycleCount, cycleIndex, infoTimerText, timeText, totalTimerText, titleText, startInfoText, infoCountText, count4Text, bigTimerLayout, resetBackground, menuButton, intervalsButton, startButton, futureTimerLayout, centerPanel, upNextLayout, nextText, topPanelLayout, doneLayout, workDoneText, infoCountLandText);
          }
          if (AppSettings.timerMode == 1) {
            styler.styleRounds(orientation, false, phase, roundsCount, restTime, roundIndex, cycleCount, cycleIndex, infoTimerText, timeText, totalTimerText, titleText, startInfoText, infoCountText, count4Text, bigTimerLayout, resetBackground, menuButton, intervalsButton, startButton, futureTimerLayout, centerPanel, upNextLayout, nextText, topPanelLayout, doneLayout, workDoneText, infoCountLandText);
          }
          if (AppSettings.timerMode == 2) {
            styler.styleStopwatch(orientation, false, phase, roundsCount, restTime, roundIndex, cycleCount, cycleIndex, infoTimerText, timeText, totalTimerText, titleText, startInfoText, infoCountText, count4Text, bigTimerLayout, resetBackground, menuButton, intervalsButton, startButton, futureTimerLayout, centerPanel, upNextLayout, nextText, topPanelLayout, doneLayout, workDoneText, infoCountLandText);
          }
          phaseStart = false;
        }
        updateProgress(timeRemainingMillis, phase);
        cycleText.setText(String.valueOf(cycleCount - cycleIndex));
        roundText.setText(String.valueOf(roundsCount - roundIndex));
        // currentPhase and phaseTime are refreshed from every tick so pause, resume and rotation
        // always know where the run stands.
        currentPhase = phase;
        phaseTime = timeRemainingMillis;
        if (needsUpdate) {
          updateLabels(phase);
          needsUpdate = false;
        }
      } else {
        totalDuration = timeRemainingMillis;
        totalTimerText.setText(timeFormatter.formatClock(timeRemainingMillis));
      }
    } catch (Exception e) {
    }
  }

  /**
   * Re-arms all per-phase one-shot flags and then starts the next phase. Work is followed by Rest
   * (or Work when rest is zero) until the last round, then by RBC until the last cycle, and after
   * that the workout ends and resets.
   */
  @Override
  public void onPhaseFinished(String finishedPhase) {
      try {
          beepPending = true;
          announcePending = true;
          progressColorSet = true;
          phaseStart = true;
          needsUpdate = true;
          if (finishedPhase.equals("Work") && AppSettings.timerMode == 2) {
              totalStopwatch += workTime;
          }
          if (finishedPhase.equals("Prepare") && AppSettings.timerMode == 2) {
              totalStopwatch = workTime;
          }
          if (finishedPhase.equals("Prepare")) {
              startPhaseTimer(workTime, "Work");
          }
          if (finishedPhase.equals("Work")) {
              // roundIndex is incremented after the next timer starts. With 8 rounds, Work ends at
              // indices 0 to 6 lead to rest, and the end at index 7 closes the cycle.
              if (roundIndex < roundsCount - 1) {
                  if (restTime > 0) {
                      startPhaseTimer(restTime, "Rest");
                  } else {
                      startPhaseTimer(workTime, "Work");
                  }
                  roundIndex++;
              } else {
                  roundIndex = 0;
                  if (cycleIndex < cycleCount - 1) {
                      cycleIndex++;
                      startPhaseTimer(restBetweenCyclesTime, "RBC");
                  } else {
                      // End of the workout: state returns to START, completion is spoken if voice
                      // is on, and resetTimer zeroes the counters and progress.
                      cycleIndex = 0;
                      timerState = "START";
                      startButton.setImageResource(orientation.equals("portrait") ? styler.playIcon(finishedPhase) : R.drawable.play_selector_landscape);
                      startInfoText.setText(R.string.start);
                      stateSaved = true;
                      if (AppSettings.voiceMode == 1) {
                          try {
                              new SpeechTask(getContext().getResources().getString(R.string.workout_done)).execute();
                          } catch (Exception e) {
                          }
                      }
                      resetTimer();
                  }
              }
          }
          if (finishedPhase.equals("Rest") && roundIndex < roundsCount) {
              startPhaseTimer(workTime, "Work");
          }
          if (finishedPhase.equals("RBC")) {
              startPhaseTimer(workTime, "Work");
          }
          // Raising roundsCount after every phase in stopwatch mode keeps roundIndex below
          // roundsCount − 1, so Work repeats indefinitely in time-cap chunks.
          if (AppSettings.timerMode == 2) {
              roundsCount++;
          }
          cycleText.setText("" + (cycleCount - cycleIndex));
          roundText.setText("" + (roundsCount - roundIndex));
          doneLayout.setVisibility(View.GONE);
          // Counters are redrawn and the elapsed tally updated after the next timer has already
          // been started; in non-stopwatch modes the centre panel then slides in.
          addPhaseTime(finishedPhase);
          if (AppSettings.phaseAlertMode == 1) {
              new PhaseAlertThread(this).start();
          }
          if (AppSettings.timerMode != 2) {
              slideInView(centerAnimationLayout, 200);
          }
      } catch (Exception e) {
      }
  }

  /**
   * Speaks off the main thread. QUEUE_FLUSH drops any utterance still playing. The utterance id
   * lets the progress listener's onDone run, and onDone releases audio focus.
   */
  public class SpeechTask extends AsyncTask<Void, Void, Void> {
    String speechText;

    SpeechTask(String speechTextData) {
      speechText = speechTextData;
    }

    @Override
    protected Void doInBackground(Void... params) {
      HashMap<String, String> speechParams= new HashMap<>();
      speechParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
      speech.speak(speechText, TextToSpeech.QUEUE_FLUSH, speechParams);
      return null;
    }
  }

  /**
   * Reuses the one MediaPlayer from bindViews. reset clears the previous sound, then the asset
   * under "alert/" is loaded and prepared synchronously before playing. Failures are only printed,
   * so a missing file plays nothing.
   */
  public class SoundTask extends AsyncTask<Void, Void, Void> {
    String soundFile;

    SoundTask(String alarmSoundData) {
      soundFile = alarmSoundData;
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        mediaPlayer.reset();
        AssetFileDescriptor alarmSound = getContext().getAssets().openFd("alert/" + soundFile);
        mediaPlayer.setDataSource(alarmSound.getFileDescriptor(), alarmSound.getStartOffset(), alarmSound.getLength());
        alarmSound.close();
        mediaPlayer.prepare();
        mediaPlayer.start();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      return null;
    }
  }
}
