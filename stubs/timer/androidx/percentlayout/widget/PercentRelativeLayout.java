// Stand-in for androidx.percentlayout's PercentRelativeLayout (not served here): a plain
// RelativeLayout; the layouts that use it give their children ordinary sizes.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Percent attributes such as layout_widthPercent are ignored here, while androidx's
 * PercentRelativeLayout sizes children by them.
 */
public class PercentRelativeLayout extends RelativeLayout {
    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
