/*
 * Keeps its text within the available width by picking a text size on each measure pass, before
 * the normal TextView measure runs.
 */
package allen.town.timer.advanced_class;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size, down to a quarter of the size it was given, until the
 * text fits the width it has.
 */
public class AutoResizeTextView extends TextView {
    private final float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size set from the layout is the largest the view will ever use.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Only a bounded, positive width can be fitted against; an unspecified width leaves the
        // size unchanged.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            Paint paint = new Paint(getPaint());
            float size = maxTextSize;
            paint.setTextSize(size);
            // Tries 1 px smaller at each step, starting from the full size every time so shorter
            // text can grow back. With 80 px, it stops at 20 px at the lowest.
            while (size > maxTextSize / 4 && paint.measureText(getText().toString()) > width) {
                size--;
                paint.setTextSize(size);
            }
            // Set only when it changes, since setting the size asks for a new layout.
            if (size != getTextSize()) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
