package com.jalverix.lyrical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners.
 */
public class Sky_RoundedImageView extends ImageView {
    public float cornerRadius;
    public final Path clipPath = new Path();

    public Sky_RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        // invalidate redraws the view with the new radius.
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so it follows the current size and radius.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        // Clipping before super.onDraw keeps the picture inside the rounded rectangle.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
