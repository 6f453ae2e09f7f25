/*
 * Turns a horizontal scroll view into a two-position slider: when a gesture ends, it smoothly
 * settles either at the far right or back at zero, and isShow remembers which.
 */
package com.lidroid.mutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class DelHScrollView extends HorizontalScrollView {
	private int downX = 1;
	
	// true while waiting for the first event of a new gesture
	private boolean isDown = true;
	private boolean isShow = false;
	public DelHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DelHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DelHScrollView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (isDown) {
				isDown = false;
				downX = (int) ev.getX();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (isDown) {
				isDown = false;
				downX = (int) ev.getX();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isDown = true;
			int nowx = (int) Math.abs(ev.getX() - downX);
			// A drag counts only past a fifteenth of the width, e.g. 30 px on a 450 px view. A
			// left drag opens, a right drag closes, and shorter drags return to the remembered
			// position.
			if (nowx > this.getWidth() / 15) {
				if ((ev.getX() - downX) < 0) {
					smoothScrollTo(10000, 0);
					isShow = true;
				} else {
					smoothScrollTo(0, 0);
					isShow = false;
				}
			} else {
				if (isShow) {
					smoothScrollTo(10000, 0);
				} else {
					smoothScrollTo(0, 0);
				}
			}
			// Returning true keeps the up or cancel event from HorizontalScrollView, so its fling
			// cannot override the snap.
			return true;
		}
		return super.onTouchEvent(ev);
	}

}
