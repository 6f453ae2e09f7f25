/*
 * Draws a circular progress indicator: a base ring with an arc laid over it that starts at the top
 * and sweeps clockwise by the fraction held in scale. Callers either set scale directly through
 * setCurrent or call setProgressWithAnimation, whose animator counts a percentage up from 0 and
 * redraws on each step. completeMeasure stops that animator and jumps to a final percentage. When
 * scale reaches 1 the ring is painted white.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

public class BlueCirProgressView extends View {

    private Paint pointPaint, ringPaint;//点的画笔//原始环的画笔

    private Paint ringProgressPaint;
    private RectF oval;
    private int radius;//小点的半径
    /**
     * Fraction of a full turn, not a percentage: onDraw sweeps 360 * scale degrees, so 1 draws the
     * whole circle.
     */
    private float scale;//进度的百分比
    private ValueAnimator animator;
    private int currentProgress = 100;
    private int maxProgress = 100;
    private Context context;

    public BlueCirProgressView(Context context) {
        this(context, null);
    }

    public BlueCirProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlueCirProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制原始环
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - radius, ringPaint);
        //绘制覆盖原始环显示进度的部分

        oval = new RectF(radius, radius, getWidth() - radius, getHeight() - radius);
        // The oval is inset by radius like the ring above, so on a square view the arc lies on the
        // ring. Angle 270 is the top and sweeps run clockwise, so scale 0.25 ends the arc at the
        // right-hand side.
        canvas.drawArc(oval,270,360 * scale,false,ringProgressPaint);

        // At full progress the base ring is drawn again in white over the arc. The colour is set
        // on ringPaint itself, so later frames keep it even if scale falls below 1.
        if (scale >= 1) {
            ringPaint.setStrokeWidth(DipToPxUtils.dipToPx(context,3));
            ringPaint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - radius, ringPaint);
        }

    }

    /**
     *
     * @param canvas
     * @param paint
     * @param progress 当前进度
     */

    private void drawGlobule(Canvas canvas, Paint paint, float progress) {
        //小圆与大圆的距离
        double lCir = getWidth() / 2f - radius;
        //小圆圆心与起始点构成直角 a*a+b*b=c*c
        float a = (float) (lCir *  Math.cos(progress * Math.PI / 180));
        float b = (float) (lCir * Math. sin( progress / 180f * Math.PI));
        float cx = getWidth() / 2 - a;
        float cy = getWidth() / 2 + b;

        if (scale < 1) {
            canvas.drawCircle(cx, cy, radius, paint);
        } else {
            //绘制完成时半径为0
            canvas.drawCircle(cx, cy, 0, paint);
        }
    }

    private void init() {
        radius = DipToPxUtils.dipToPx(context,8);
        //初始化画笔
        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#999999"));
        ringPaint.setStrokeWidth(DipToPxUtils.dipToPx(context,3));
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringProgressPaint = new Paint();
        ringProgressPaint.setStrokeWidth(DipToPxUtils.dipToPx(context,3));
        ringProgressPaint.setAntiAlias(true);
        ringProgressPaint.setStyle(Paint.Style.STROKE);
        ringProgressPaint.setColor(0xFF5669FF);
        pointPaint = new Paint();
        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);
    }

    public void setProgressWithAnimation(int progress) {
        currentProgress = progress;
        animator = ValueAnimator.ofInt(0, progress);
        // Runs 100 * 1000 ms = 100 s linearly, so with progress 100 the value rises one percent
        // per second.
        animator.setDuration(100 * 1000);
        animator.setInterpolator(new LinearInterpolator());//匀速效果
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentProgress = ((Integer) (animation.getAnimatedValue()));
                // Percentage to fraction, e.g. 40 gives 0.4 and a 144-degree arc.
                scale = (float) (currentProgress * 1.0 / 100);
                invalidate();
            }
        });
        animator.start();

    }

    /**
     * Takes a fraction (0.5 is half a ring) rather than a percentage. It leaves any running
     * animator going, so that animator's next step replaces this value.
     */
    public  void setCurrent(float current){
        scale = current;
        invalidate();
    }

    /**
     * Throws if setProgressWithAnimation was never called, because animator is still null. The
     * ring jumps to progress, read over 100 as in the animation.
     */
    public void  completeMeasure(int progress){
        // Cancelling first means no further update from the animator overwrites the value set
        // below.
        animator.cancel();
        currentProgress = progress;
        scale = (float) (currentProgress * 1.0 / 100);
        invalidate();
    }

}
