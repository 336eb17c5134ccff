/*
 * Process-wide settings and theme colours held in static fields that other classes read and write
 * directly, with no locking and no saving of their own; the per-mode phase colours start as copies
 * of the shared defaults.
 */
package allen.town.timer.model;

import android.speech.tts.TextToSpeech;

import java.util.Locale;
import java.util.Map;

public class AppSettings {
    public static int timerMode = 0;
    public static int vibrationMode, soundMode, voiceMode, flashMode, audioFocusMode, orientationMode, phaseAlertMode;
    public static int soundId, keepScreenOn, countdownBeep, halfwayAlert, volume, showHours, darkMode, selectedScheme;
    public static String alertSound = "Beep.wav";
    public static Map<String, String> languages;
    public static boolean restartPending, layoutChanged;
    public static int selectedTheme = 0;

    public static int primaryBarColor, primaryTextColor, primaryBackgroundColor, primaryBorderColor,
            primaryAccentColor, primaryShadowColor, secondaryBarColor, secondaryTextColor,
            secondaryBackgroundColor, secondaryBorderColor, tertiaryBarColor, tertiaryTextColor;

    public static int workColor = 0xFF4CAF50, restColor = 0xFFF44336, prepareColor = 0xFFFFC107,
            restBetweenCyclesColor = 0xFF2196F3, tabataRoundColor = 0xFF2196F3, roundColor = 0xFF2196F3,
            cycleColor = 0xFF9C27B0;
    /**
     * Copied from the defaults once, when the class loads; later assignments to workColor and the
     * others do not reach these fields.
     */
    public static int tabataWork = workColor, tabataRest = restColor, tabataPrepare = prepareColor,
            tabataRelax = restBetweenCyclesColor, tabataRound = tabataRoundColor, tabataCycles = cycleColor,
            roundsWork = workColor, roundsRest = restColor, roundsPrepare = prepareColor, roundsRound = roundColor,
            stopwatchWork = workColor, stopwatchPrepare = prepareColor;

    public static boolean isTtsAvailable(TextToSpeech tts) {
        // isLanguageAvailable returns at least LANG_AVAILABLE when the default locale can be
        // spoken and a negative code otherwise; a null engine counts as unavailable.
        return tts != null && tts.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE;
    }
}
