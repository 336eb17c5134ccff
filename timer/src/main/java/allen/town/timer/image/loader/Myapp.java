/*
 * Application subclass exposing its running instance through a static getter set in onCreate, plus
 * the flag the More tab reads to drop its store rows.
 */
package allen.town.timer.image.loader;

import android.app.Application;

public class Myapp extends Application {
    private static Myapp instance;
    /** Hides the store rows (share on Facebook, rate) of the More tab. */
    public boolean storeHidden;

    public static Myapp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public boolean isStoreHidden() {
        return storeHidden;
    }
}
