/*
 * Drives the time-window screen with touch drags on its hour and minute pickers and with button
 * clicks, then checks both the on-screen labels and the window read back from storage. Drags first
 * set the start time. After the end label is clicked they set the end time. The top button zeroes
 * the window, and later minute drags still land on the end time.
 */
package com.braterix.www.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.braterix.www.utils.GetSettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeShureActivityTest {

	/**
	 * Robolectric keeps static fields from one test to the next, so the cached settings are
	 * dropped here and each test starts from what storage holds.
	 */
	@Before
	public void freshSettings() {
		GetSettingUtils.homeItemAndTimeSetting = null;
		GetSettingUtils.softwareSettingAndIsHaveNewVersion = null;
	}

	/** Drags the picker by the given number of rows (up is positive) and lets go. */
	private static void drag(View picker, int rows) {
		// A row is a fifth of the picker's height. On a 500-pixel picker a drag of 8 rows moves
		// the finger 800 pixels up from the centre, and the move and the lift share one point.
		float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f, row = picker.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - rows * row, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - rows * row, 0));
	}

	/**
	 * Dropping the cache first makes getTime read what the screen stored, so the asserts show that
	 * each pick is written at once.
	 */
	private static GetSettingUtils.InterceptTime saved() {
		GetSettingUtils.homeItemAndTimeSetting = null;
		return GetSettingUtils.getTime(new GetSettingUtils.InterceptTime());
	}

	@Test
	public void picksSetTheWindowAndAreSavedAtOnceAndTheTopButtonResetsIt() {
		TimeShureActivity activity = Robolectric.buildActivity(TimeShureActivity.class).setup().get();
		drag(activity.findViewById(R.id.time_shure_hour), 8);
		drag(activity.findViewById(R.id.time_shure_minute), 30);
		activity.findViewById(R.id.time_shure_time_end).performClick();
		drag(activity.findViewById(R.id.time_shure_hour), 18);
		assertEquals(activity.getString(R.string.time_choose_from) + "08:30",
				((TextView) activity.findViewById(R.id.time_shure_time_start)).getText().toString());
		assertEquals(activity.getString(R.string.time_choose_to) + "18:00",
				((TextView) activity.findViewById(R.id.time_shure_time_end)).getText().toString());
		GetSettingUtils.InterceptTime time = saved();
		assertEquals(8, time.getHourStart());
		assertEquals(30, time.getMinuteStart());
		assertEquals(18, time.getHourEnd());
		assertEquals(0, time.getMinuteEnd());

		activity.findViewById(R.id.time_shure_time_top).performClick();
		time = saved();
		assertEquals(0, time.getHourStart());
		assertEquals(0, time.getMinuteStart());
		assertEquals(0, time.getHourEnd());
		drag(activity.findViewById(R.id.time_shure_minute), 15);
		time = saved();
		assertEquals(0, time.getHourEnd());
		assertEquals(15, time.getMinuteEnd());
	}
}
