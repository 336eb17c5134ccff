// Stand-in for the progressviews library's CircleProgressBar (no registry serves it): a ring
// drawn over a grey track, progress 0-1000, with the members the timer screen calls.
package com.natasa.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a progress ring: a full circle in the track colour, then an arc from startAngle sweeping
 * 360 × progress / 1000 degrees, so 250 gives 90; each setter repaints.
 */
public class CircleProgressBar extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private float startAngle;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        arc.setStyle(Paint.Style.STROKE);
        track.setColor(Color.LTGRAY);
        arc.setColor(Color.RED);
    }

    public void setStartPositionInDegrees(int degrees) {
        startAngle = degrees;
        invalidate();
    }

    public void setRoundEdgeProgress(boolean round) {
        arc.setStrokeCap(round ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        track.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        arc.setColor(color);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 20f;
        track.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        RectF box = new RectF(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(box, 0, 360, false, track);
        canvas.drawArc(box, startAngle, 360f * progress / 1000f, false, arc);
    }
}
