/*
 * Stand-in for the outside launch library app.core.launch (not served by any registry): the home
 * screen hands it the activity at start; this replacement has no launch work to run.
 */
package app.core.launch;

import android.app.Activity;

public class LaunchTasks {
    public static void prepare(Activity activity) {
    }

    public static void start(Activity activity) {
    }
}
