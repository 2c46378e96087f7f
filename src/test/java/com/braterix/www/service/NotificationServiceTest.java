/*
 * Robolectric tests drive NotificationService through a ServiceController and inspect what it
 * posts under R.id.notificationId. Each check inflates the notification's RemoteViews with
 * apply(), reads their texts, and clicks views to see which activity each opens. Between checks
 * the test changes the service's mCacheSize or the notification-bar setting and calls
 * createMessage again, which posts a new notification or withdraws the old one. The static
 * GetSettingUtils caches are nulled before each test, so no test sees settings left in memory by
 * another.
 */
package com.braterix.www.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braterix.www.activity.HomeActivity;
import com.braterix.www.activity.InterceptActivity;
import com.braterix.www.activity.R;
import com.braterix.www.activity.SystemCleanActivity;
import com.braterix.www.utils.GetSettingUtils;
import com.braterix.www.utils.Readability;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	private Application app;

	@Before
	public void freshSettings() {
		// Nulling both cached lists makes the settings be loaded again instead of carried over
		// from the previous test.
		GetSettingUtils.homeItemAndTimeSetting = null;
		GetSettingUtils.softwareSettingAndIsHaveNewVersion = null;
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads from the shadow NotificationManager; the result is null when nothing is posted under
	 * this id, which the tests rely on.
	 */
	private Notification posted() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(R.id.notificationId);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * performClick fires the view's pending intent and Robolectric records the start;
	 * getNextStartedActivity consumes that record, so each call reports only the activity its own
	 * click started.
	 */
	private String target(View view, int id) {
		view.findViewById(id).performClick();
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theOngoingNotificationShowsJunkAndInterceptedCallsAndOpensItsThreeScreens() {
		// The right-hand title is expected to show this count as the text "3".
		GetSettingUtils.setIntercepterCallCount(3);
		ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		NotificationService service = controller.get();
		Notification notification = posted();
		// An ongoing notification cannot be swiped away by the user.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		View view = notification.contentView.apply(app, null);
		assertEquals(app.getString(R.string.yiba_notification_title), text(view, R.id.yiba_noticication_left_top_title));
		// No cache size has been set yet, so the bottom line reads no_need_to_clean.
		assertEquals(app.getString(R.string.no_need_to_clean), text(view, R.id.yiba_noticication_left_bottom_title));
		assertEquals("3", text(view, R.id.yiba_noticication_right_title));
		assertEquals(SystemCleanActivity.class.getName(), target(view, R.id.yiba_noticication_left_top_title));
		assertEquals(InterceptActivity.class.getName(), target(view, R.id.yiba_noticication_right_title));
		PendingIntent content = notification.contentIntent;
		// Of the content intent's saved intents, only the last one is checked, and it must open
		// HomeActivity.
		assertEquals(HomeActivity.class.getName(), shadowOf(content).getSavedIntents()[shadowOf(content).getSavedIntents().length - 1].getComponent().getClassName());

		// 30L << 20 is 31,457,280 bytes (30 MiB); the expected text passes that count through
		// Readability.byteCount into junk_size, together with suggest_clean.
		service.mCacheSize = 30L << 20;
		service.createMessage();
		view = posted().contentView.apply(app, null);
		assertEquals(app.getString(R.string.junk_size, Readability.byteCount(30L << 20), app.getString(R.string.suggest_clean)),
				text(view, R.id.yiba_noticication_left_bottom_title));

		// With the notification-bar setting off, createMessage removes the notification, so
		// posted() returns null.
		GetSettingUtils.setNotificationbarInformOpen(false);
		service.createMessage();
		assertEquals(null, posted());
		controller.destroy();
	}

	@Test
	public void theForegroundEntryHasAnIconAndIsLeftOffWhileTheSettingIsOff() {
		GetSettingUtils.setNotificationbarInformOpen(false);
		ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		assertEquals(null, posted());
		GetSettingUtils.setNotificationbarInformOpen(true);
		// A second start command (startId 2) after the setting is turned on must put the service
		// in the foreground with a non-zero icon.
		controller.startCommand(0, 2);
		assertTrue(shadowOf(controller.get()).getLastForegroundNotification().icon != 0);
		controller.destroy();
	}

	@Test
	public void aLanguageChangeBeforeTheServiceIsCreatedLeavesItToTheStart() {
		NotificationService.getNotificationService();
		app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		// Idling the main looper delivers the locale broadcast before any service is created.
		ShadowLooper.idleMainLooper();
		ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		assertTrue(posted() != null);
		controller.destroy();
	}
}
