/*
 * Base activity that adds a swipe-to-close gesture and page analytics. When swipeNaviEnabled is
 * set and canTouchNav allows it, touch events go to a GestureDetector backed by YibaLeftGestrue.
 * On release or cancel, the content view's horizontal screen offset decides whether the activity
 * finishes or snaps back. finish always plays the flashIn and flashOut transition.
 */
package com.braterix.www.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.flash.YibaLeftGestrue;

public class FlashActivity extends Activity {	
	public int flashIn = R.anim.push_left_in;
	public int flashOut = R.anim.push_right_out;
	public View moveView = null;
	/**
	 * Off by default; subclasses turn it on to get swipe-to-close.
	 */
	protected boolean swipeNaviEnabled = false;
	public YibaLeftGestrue gestureListener = new YibaLeftGestrue(FlashActivity.this);
	public GestureDetector detector = new GestureDetector(gestureListener);

	protected void onStart() {
		super.onStart();
	}
	
	@SuppressLint("NewApi")
	@Override
    public void finish() {
		super.finish();
		overridePendingTransition(flashIn, flashOut);
    }
	/**
	 * Hook that lets subclasses block the gesture; the base class always allows it.
	 */
	protected boolean canTouchNav() {
		return true;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipeNaviEnabled && canTouchNav()) {
			if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				int[] location = new int[2];
				if (moveView == null)
					moveView = getWindow().getDecorView().findViewById(
							android.R.id.content);
				if (moveView != null) {
					moveView.getLocationOnScreen(location);
					// Closes when the content has moved at least half the screen width, for
					// example 540 px on a 1080 px wide display. Otherwise the decor view is
					// scrolled back to 0.
					if (Math.abs(location[0]) >= getResources()
							.getDisplayMetrics().widthPixels / 2) {						
							MobclickAgent.onEvent(FlashActivity.this,	"SlidinggesturesUse");	
							FlashActivity.this.finish();							
						gestureListener.doSlideEnd();
					} else {
						gestureListener.doSlideCancel();
						getWindow().getDecorView().scrollTo(0, 0);
					}
					gestureListener.setIsSliding(false);
				}
			} else {				
				detector.onTouchEvent(ev);
			}
		}
		// Events always reach the normal dispatch as well, so child views keep handling touches
		// during a swipe.
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}
	final public <T extends View> T getViewById(int id) {
		T view;
		try {
			// The cast is unchecked because of type erasure, so a wrong type fails where the
			// caller assigns the result, not inside this try.
			view = (T) findViewById(id);
		} catch (ClassCastException ex) {
			throw (ex);
		}
		return view;
	}
}
