/*
 * Robolectric tests for behaviour shared by the app's screens, using VersionInfoActivity as a
 * concrete screen: the top bar's left button closes it, and a swipe from the left edge drags the
 * window when the screen was opened by another app.
 */
package com.braterix.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseCommonActivityTest {
	@Test
	public void topBarLeftClickClosesTheScreen() {
		VersionInfoActivity activity = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
		activity.findViewById(R.id.top_bar_left).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSwipeFromTheLeftEdgeMovesTheScreenWithTheFingerWhenOpenedFromAnotherApp() {
		// The extra is the string "true", not a boolean.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VersionInfoActivity.class).putExtra("isOtherAppIn", "true");
		VersionInfoActivity activity = Robolectric.buildActivity(VersionInfoActivity.class, open).setup().get();
		long down = SystemClock.uptimeMillis();
		// The press starts at x 5, at the left edge; moves to x 100 and 200 follow at the same
		// height.
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 200, 300, 0));
		// The decor view is scrolled by minus the finger's current x, 200, not by the 195 pixels
		// it moved.
		assertEquals(-200, activity.getWindow().getDecorView().getScrollX());
	}
}
