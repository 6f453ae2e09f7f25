package com.videogo.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the EZVIZ SDK's play-view touch helper: two-finger pinch zooms (within the rect set
 * by setSacaleRect, up to its maximum scale), one finger drags a zoomed view, taps report single and
 * double clicks.
 */
public abstract class CustomTouchListener implements View.OnTouchListener {

    private static final int DRAG_LEFT = 0;
    private static final int DRAG_RIGHT = 1;
    private static final int DRAG_UP = 2;
    private static final int DRAG_DOWN = 3;

    private final CustomRect outRect = new CustomRect();
    private final CustomRect innerRect = new CustomRect();
    private float maxScale = 4f;
    private float scale = 1f;
    private float pinchStart;
    private float lastX;
    private float lastY;
    private boolean moved;
    private long lastTapTime;

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onZoom(float scale);

    public abstract void onZoomChange(float scale, CustomRect outRect, CustomRect innerRect);

    public abstract void onDrag(int direction, float distanceX, float distanceY);

    public abstract void onDoubleClick(MotionEvent e);

    public abstract void onSingleClick();

    public abstract void onEnd(int lastAction);

    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
        this.maxScale = maxScale;
        outRect.setValue(left, top, right, bottom);
        innerRect.setValue(left, top, right, bottom);
        scale = 1f;
    }

    private static float spacing(MotionEvent e) {
        float x = e.getX(0) - e.getX(1);
        float y = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Places the visible part (outRect / scale) around the given centre, kept inside outRect.
     */
    private void placeInner(float cx, float cy) {
        float w = outRect.getWidth() / scale;
        float h = outRect.getHeight() / scale;
        float left = Math.max(outRect.getLeft(), Math.min(outRect.getRight() - w, cx - w / 2));
        float top = Math.max(outRect.getTop(), Math.min(outRect.getBottom() - h, cy - h / 2));
        innerRect.setValue(left, top, left + w, top + h);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStart = spacing(e) / scale;
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() > 1 && pinchStart > 0) {
                    float s = Math.max(1f, Math.min(maxScale, spacing(e) / pinchStart));
                    if (canZoom(s)) {
                        float cx = innerRect.getLeft() + innerRect.getWidth() / 2;
                        float cy = innerRect.getTop() + innerRect.getHeight() / 2;
                        scale = s;
                        placeInner(cx, cy);
                        onZoom(s);
                        onZoomChange(s, outRect, innerRect);
                    }
                } else {
                    float dx = e.getX() - lastX;
                    float dy = e.getY() - lastY;
                    if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                        moved = true;
                    }
                    int direction = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? DRAG_RIGHT : DRAG_LEFT)
                            : (dy > 0 ? DRAG_DOWN : DRAG_UP);
                    if (moved && scale > 1f && canDrag(direction)) {
                        placeInner(innerRect.getLeft() + innerRect.getWidth() / 2 - dx / scale,
                                innerRect.getTop() + innerRect.getHeight() / 2 - dy / scale);
                        onDrag(direction, dx, dy);
                        onZoomChange(scale, outRect, innerRect);
                    }
                    lastX = e.getX();
                    lastY = e.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinchStart = 0;
                int rest = e.getActionIndex() == 0 ? 1 : 0;
                lastX = e.getX(rest);
                lastY = e.getY(rest);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (e.getEventTime() - lastTapTime < 300) {
                        onDoubleClick(e);
                    } else {
                        onSingleClick();
                    }
                    lastTapTime = e.getEventTime();
                }
                onEnd(e.getAction());
                break;
            default:
                break;
        }
        return true;
    }
}
