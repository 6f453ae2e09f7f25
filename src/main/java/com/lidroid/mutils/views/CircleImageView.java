/*
 * Provides MaskedImage with a circle-shaped mask bitmap through the createMask override, sized
 * from the view's current width and height.
 */
package com.lidroid.mutils.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleImageView extends MaskedImage {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public Bitmap createMask() {
        int size;
        if (getWidth() >= getHeight()) {
            size = getHeight();
        } else size = getWidth();
        // The mask is a square whose side is the smaller view dimension, e.g. a 200 by 120 view
        // gives a 120 by 120 bitmap; a new ARGB_8888 bitmap starts fully transparent.
        final Bitmap mask = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);


        int dimens;
        if (getWidth() >= getHeight()) {
            dimens = getHeight();
        } else dimens = getWidth();
        // The oval fills that square, so it is a circle touching all four edges, drawn opaque
        // black with anti-aliased edges.
        canvas.drawOval(new RectF(0, 0, dimens, dimens), paint);


        return mask;
    }
}
