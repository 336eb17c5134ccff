// Ad service stand-in (ads are not rebuilt): shows no ad and hands straight on to the callback.
package allen.town.focus_common.ad

import android.view.ViewGroup

class AdManager {
    fun showSplashAd(container: ViewGroup, onDone: () -> Unit) {
        onDone()
    }
}
