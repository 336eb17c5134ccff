/*
 * Turns millisecond durations into clock strings, rounding up to whole seconds first, so a
 * countdown reads 00:01 until it reaches zero.
 */
package allen.town.timer.model;

import java.util.Locale;

/** Text for durations given in milliseconds; a started second counts as whole. */
public class TimeFormatter {
    private static long seconds(long millis) {
        // For example, 1 ms gives 1, 1000 gives 1, 1001 gives 2 and 0 gives 0.
        return (millis + 999) / 1000;
    }

    /** "mm:ss". */
    public String format(long millis) {
        long s = seconds(millis);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public String formatDuration(long millis) {
        return format(millis);
    }

    /** "mm:ss", or "h:mm:ss" from one hour on. */
    public String formatClock(long millis) {
        long s = seconds(millis);
        // Rounding happens before the branch, so 3,599,001 ms becomes 3600 s and shows 1:00:00,
        // while 3,661,000 ms shows 1:01:01.
        return s < 3600 ? format(millis)
                : String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** The whole seconds left, e.g. "3". */
    public String secondsText(long millis) {
        return String.valueOf(seconds(millis));
    }
}
