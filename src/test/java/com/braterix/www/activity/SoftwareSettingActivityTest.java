/*
 * Opens the software settings screen and taps each switch row by a real touch, then checks the
 * value saved for that switch and its effect. The switches stop and start the notification
 * service, delete and create the shortcut with the launcher float, hide and show CommonService's
 * floating icon, and open or close the smart interception rows. open() clears the static caches so
 * each test reads settings from storage, and tap() clears the cache again after every touch so the
 * value it returns is the saved one. The help icon opens a web page with a local help file.
 */
package com.braterix.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.braterix.www.service.CommonService;
import com.braterix.www.service.FxService2;
import com.braterix.www.service.NotificationService;
import com.braterix.www.utils.CreateShortCutUtils;
import com.braterix.www.utils.GetSettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoftwareSettingActivityTest {
	private Application app;
	private SoftwareSettingActivity settings;
	private ExpandableListView list;

	@Before
	public void open() {
		// Both caches are static, so a value loaded by an earlier test would otherwise be reused.
		GetSettingUtils.homeItemAndTimeSetting = null;
		GetSettingUtils.softwareSettingAndIsHaveNewVersion = null;
		app = RuntimeEnvironment.getApplication();
		settings = Robolectric.buildActivity(SoftwareSettingActivity.class).setup().get();
		ViewGroup bottom = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.bottom_view)).getChildAt(0);
		// The list is the last child of the bottom view's container.
		list = (ExpandableListView) bottom.getChildAt(bottom.getChildCount() - 1);
	}

	/** Taps the switch row of the given group, as a finger does, and returns the saved state. */
	private boolean tap(int group) {
		// The group's flat position is also its child index only while every row above it is laid
		// out on screen.
		View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
		long t = SystemClock.uptimeMillis();
		// A down and an up at half the row's width and 10 pixels from its top reach the row's
		// touch handling, which performClick would skip.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, row.getWidth() / 2f, 10, 0));
		GetSettingUtils.softwareSettingAndIsHaveNewVersion = null;
		// get(group) is the saved boolean for the switch at that index, read fresh from storage
		// since the cache was cleared just above.
		return GetSettingUtils.getSoftwareSettingAndIsHaveNewVersion().get(group);
	}

	private String lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void theFirstSwitchIsOnlySaved() {
		// Each switch starts on, so the first tap saves false and the second saves true.
		assertFalse(tap(0));
		assertTrue(tap(0));
	}

	@Test
	public void theNotificationSwitchStopsAndStartsTheNotification() {
		assertFalse(tap(1));
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Clearing the started services makes the next started service the one the second tap
		// started.
		shadowOf(app).clearStartedServices();
		assertTrue(tap(1));
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void theSystemCleanSwitchDeletesAndCreatesTheShortcutAndTheLauncherFloat() {
		assertFalse(tap(2));
		assertEquals(CreateShortCutUtils.ACTION_UNINSTALL_SHORTCUT, lastBroadcast());
		assertEquals(FxService2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(tap(2));
		assertEquals(CreateShortCutUtils.ACTION_INSTALL_SHORTCUT, lastBroadcast());
		Intent started;
		// Skips any other services the tap started until FxService2 is found; if none is found,
		// started is null and the assert fails.
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !FxService2.class.getName().equals(started.getComponent().getClassName()))
			;
		assertEquals(FxService2.class.getName(), started.getComponent().getClassName());
	}

	/** CommonService's floating Wi-Fi icon, as added to the window manager. */
	private View floatingIcon() {
		WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews())
			if (view.findViewById(R.id.float_img) != null)
				return view;
		return null;
	}

	@Test
	public void theFloatingWindowSwitchHidesAndShowsTheIcon() {
		// The service must be created first, since it adds the icon to the window manager that
		// floatingIcon() searches.
		Robolectric.buildService(CommonService.class).create();
		assertFalse(tap(3));
		View icon = floatingIcon();
		assertEquals(View.GONE, icon.getVisibility());
		assertTrue(tap(3));
		assertEquals(View.VISIBLE, icon.getVisibility());
	}

	@Test
	public void smartInterceptionOpensItsTwoRows() {
		// Group 4 starts expanded, so its two child rows can be tapped without opening it.
		assertTrue(list.isGroupExpanded(4));
		int first = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(4, 0));
		View timeRow = list.getChildAt(first);
		assertEquals(settings.getString(R.string.time_choose_allday),
				((TextView) timeRow.findViewById(R.id.common_oneline_noleftimg_title_right)).getText().toString());
		timeRow.performClick();
		assertEquals(TimeShureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		list.getChildAt(first + 1).performClick();
		assertEquals(InterceptModeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Turning the switch off also collapses the group.
		assertFalse(tap(4));
		assertFalse(list.isGroupExpanded(4));
	}

	@Test
	public void theHelpIconOpensTheHelpPage() {
		settings.findViewById(R.id.top_bar_right).performClick();
		Intent help = shadowOf(app).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("file:///android_asset/help.html", help.getStringExtra("url"));
		CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, help).setup().get();
		assertEquals("file:///android_asset/help.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
