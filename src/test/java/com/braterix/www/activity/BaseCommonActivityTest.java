package com.braterix.www.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseCommonActivityTest {
	@Test
	public void topBarLeftClickClosesTheScreen() {
		VersionInfoActivity activity = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
		activity.findViewById(R.id.top_bar_left).performClick();
		assertTrue(activity.isFinishing());
	}
}
