/*
 * Custom view that fills a right triangle in the accent colour, with its right angle at the
 * top-left corner and its legs spanning the full width and height.
 */
package com.branovo.mybsnl.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solletor.bsnl.selfcare.R;

/** The small corner triangle under a pack's badge: a solid right triangle in the accent colour. */
public class Triangle extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public Triangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.accent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows size changes; the one Path is reused to
        // avoid allocating in onDraw.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        // For a 20 by 10 view the corners are (0,0), (20,0) and (0,10).
        path.lineTo(0, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
