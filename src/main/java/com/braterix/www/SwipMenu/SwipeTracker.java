package com.braterix.www.SwipMenu;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * The swipe gesture of the swipe-menu lists: a mostly horizontal drag on a row moves the row and
 * opens or closes its menu; every other touch is left to the list.
 */
class SwipeTracker {
	private final AbsListView list;
	private final int slop;
	private float downX, downY;
	private int startOffset;
	private boolean scrolling;
	boolean swiping;
	private SwipeMenuLayout touched;
	private SwipeMenuLayout opened;

	SwipeTracker(AbsListView list) {
		this.list = list;
		slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
	}

	/** True when the list takes the gesture from the row's own views. */
	boolean intercept(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			down(ev);
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev);
	}

	/** True when the event belongs to a swipe and must not reach the list's own handling. */
	boolean touch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!startsSwipe(ev))
				return false;
			touched.swipe(startOffset + (int) (downX - ev.getX()));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping)
				return false;
			swiping = false;
			if (touched.settle())
				opened = touched;
			else if (opened == touched)
				opened = null;
			return true;
		}
		return swiping;
	}

	void closeMenu() {
		if (opened != null)
			opened.close();
		opened = null;
	}

	void closed(SwipeMenuLayout row) {
		if (opened == row)
			opened = null;
	}

	private void down(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		scrolling = false;
		View row = list.getChildAt(list.pointToPosition((int) downX, (int) downY) - list.getFirstVisiblePosition());
		touched = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
		startOffset = touched == null ? 0 : touched.getScrollX();
		// A touch on another row closes the menu that is open.
		if (opened != null && opened != touched)
			closeMenu();
	}

	private boolean startsSwipe(MotionEvent ev) {
		if (swiping)
			return true;
		if (touched == null || scrolling)
			return false;
		float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
		if (dy > slop && dy > dx)
			scrolling = true;
		else if (dx > slop && dx > dy)
			swiping = true;
		return swiping;
	}
}
