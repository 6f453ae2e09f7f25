package com.lidroid.mutils.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image only where the mask from createMask() is opaque. The mask is made
 * again when the view changes size.
 */
public abstract class MaskedImage extends ImageView {
    private Bitmap mask;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MaskedImage(Context context) {
        super(context);
        init();
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mask == null) {
            mask = createMask();
        }
        // The image is drawn into a layer the mask's size, then the mask keeps only the image pixels under it.
        int saveCount = canvas.saveLayer(0, 0, mask.getWidth(), mask.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(saveCount);
    }
}
