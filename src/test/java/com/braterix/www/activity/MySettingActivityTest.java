/*
 * Opens the settings screen, checks its version line, its four rows and the new-version badge, and
 * follows each row to the screen it starts. The intents the rows started are then used to build
 * the version list and the about screen, so the test follows the same path a user would. The
 * static setting caches are cleared before the test and before re-reading, so each read comes from
 * what was saved.
 */
package com.braterix.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.braterix.www.utils.GetSettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

	@Before
	public void freshSettings() {
		// Both caches are static, so without clearing them a value loaded by an earlier test would
		// be reused here.
		GetSettingUtils.homeItemAndTimeSetting = null;
		GetSettingUtils.softwareSettingAndIsHaveNewVersion = null;
	}

	/**
	 * The cast is unchecked, so the caller's target type decides what the bottom view's first
	 * child is taken to be.
	 */
	private static <T extends View> T bottom(Activity activity) {
		return (T) ((ViewGroup) activity.findViewById(R.id.bottom_view)).getChildAt(0);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsOpenTheirScreensAndTheNewVersionBadgeIsClearedOnceSeen() {
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		assertEquals(settings.getString(R.string.app_version, "1.0.4"), text(settings.getWindow().getDecorView(), R.id.yiba_common_home_text_bottom));
		ListView rows = bottom(settings);
		assertEquals(4, rows.getChildCount());
		assertEquals(settings.getString(R.string.myseeting_gotnewversion), text(rows.getChildAt(1), R.id.common_oneline_title_right));

		Class<?>[] screens = { SoftwareSettingActivity.class, VersionInfoActivity.class, FeedbackActivity.class,
				AboutUsActivity.class };
		Intent[] opened = new Intent[4];
		// Each click starts one activity and getNextStartedActivity consumes it, so opened[i]
		// always pairs with row i.
		for (int i = 0; i < 4; i++) {
			rows.performItemClick(rows.getChildAt(i), i, i);
			opened[i] = shadowOf(settings).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
		}
		// Runs a second of queued main-looper work, so the delayed update that clears the badge
		// takes effect before the row is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("", text(rows.getChildAt(1), R.id.common_oneline_title_right));
		// Clearing the cache forces isFirstTimeOpenVersionInfo to read the saved flag that opening
		// the version screen changed.
		GetSettingUtils.softwareSettingAndIsHaveNewVersion = null;
		assertFalse(GetSettingUtils.isFirstTimeOpenVersionInfo());

		VersionInfoActivity versions = Robolectric.buildActivity(VersionInfoActivity.class, opened[1]).setup().get();
		ExpandableListView releases = (ExpandableListView) versions.findViewById(R.id.versionupdate_list);
		assertEquals(settings.getString(R.string.versionupdate_version_1), text(releases.getChildAt(0), R.id.versionupdate_version));
		releases.expandGroup(0);
		assertEquals(2, releases.getCount());

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, opened[3]).setup().get();
		ListView aboutRows = bottom(about);
		assertEquals(settings.getString(R.string.app_name), text(aboutRows.getChildAt(0), R.id.common_twoline_norightimg_title_top));
		assertEquals(settings.getString(R.string.app_version, "1.0.4"), text(aboutRows.getChildAt(0), R.id.common_twoline_norightimg_title_bottom));
	}
}
