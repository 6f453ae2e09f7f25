/*
 * Turns a horizontal scroll view into a paged scroller. setPageCount records page-step x offsets
 * in pointlist. Each finished drag, or a call to nextPage, prePage or gotoPage, smoothly scrolls
 * to one of those offsets. currentpage is the pointlist index that all these paths read and
 * update.
 */
package com.lidroid.mutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class MyHScrollView extends HorizontalScrollView {
	private int downX = 1;
	private int page = 1;
	private int pagesize = 0;
	private int currentpage = 0;
	private int subchildcount = 0;
	private ArrayList<Integer> pointlist = new ArrayList<Integer>();

	// true while waiting for the first event of a new gesture
	private boolean isDown = true;

	public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyHScrollView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
	}

	public void setPageCount(int childwidth, int page) {
		this.page = page;
		// Offsets start at 0 and step by width divided by page while below childwidth. For
		// example, width 300, page 3 and childwidth 450 give pagesize 100 and points 0, 100, 200,
		// 300, 400, so subchildcount is 5. The current width is read here, so this runs after
		// layout.
		pagesize = (int) (this.getWidth() / page);
		pointlist.add(0);
		for (int i = pagesize; i < childwidth; i += pagesize) {
			pointlist.add(i);
		}
		subchildcount = pointlist.size();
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
			// Before setPageCount there are no snap points, so the view scrolls as a plain
			// HorizontalScrollView.
			if (pagesize == 0) {
				break;
			}
			// Adding nine tenths of a page before the integer division makes any drag past a tenth
			// count as a full page: with pagesize 100, a 15 px drag moves (15+90)/100 = 1 page and
			// a 110 px drag moves 2.
			int minnum = pagesize / 10 * 9;
			int nowx = (int) Math.abs(ev.getX() - downX);
			// Drags shorter than a tenth of a page snap back to the current page.
			if (nowx > this.getWidth() / page / 10) {
				// A drag to the right (positive delta) goes back a page, and a drag to the left
				// goes forward.
				if ((ev.getX() - downX) > 0) {
					smoothScrollToPrePage((nowx + minnum) / pagesize);
				} else {
					smoothScrollToNextPage((nowx + minnum) / pagesize);
				}
			} else {
				smoothScrollToCurrent();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void smoothScrollToCurrent() {
		smoothScrollTo(this.pointlist.get(currentpage), 0);
	}

	private void smoothScrollToNextPage(int page) {
		currentpage = Math.min(this.subchildcount - 1, currentpage + page);
		smoothScrollTo(this.pointlist.get(currentpage), 0);
	}

	private void smoothScrollToPrePage(int page) {
		currentpage = Math.max(0, currentpage - page);
		smoothScrollTo(this.pointlist.get(currentpage), 0);
	}

	public void nextPage() {
		smoothScrollToNextPage(1);
	}

	public void prePage() {
		smoothScrollToPrePage(1);
	}

	public boolean gotoPage(int page) {
		// Any snap point from the first to the last is accepted.
		if (page >= 0 && page < this.subchildcount) {
			smoothScrollTo(this.pointlist.get(page), 0);
			currentpage = page;
			return true;
		} else {
			return false;
		}
	}

}
