// Stand-in for the androidbootstrap library's BootstrapProgressBar (no registry serves it): a
// horizontal bar, progress 0-1000, filled in its progress colour.
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BootstrapProgressBar extends View {
    private final Paint bar = new Paint();
    private int progress;

    public BootstrapProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar.setColor(Color.RED);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        bar.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 1000f, getHeight(), bar);
    }
}
