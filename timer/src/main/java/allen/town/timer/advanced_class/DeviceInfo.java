/*
 * Builds a short text of the maker, model, Android release and API level, and the app's version
 * name, one fact per line.
 */
package allen.town.timer.advanced_class;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** The device and app facts added to a feedback mail. */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getInfo() {
        // Stays empty if the package manager can't find this app's package, which leaves the
        // version line blank.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")\nApp version: " + version;
    }
}
