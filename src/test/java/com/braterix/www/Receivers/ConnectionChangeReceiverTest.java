/*
 * Robolectric tests check that a connectivity-change broadcast leads to MobileFxService being
 * started with a switch_type extra, and that running that service with the intent adds a window
 * banner whose views match the network kind. switchTo fakes the active network, broadcasts, drains
 * the main looper and returns the first MobileFxService intent that was started. The tests then
 * build the service from that intent themselves and read the banner back through banners and
 * banner, which look through the views the window manager shadow holds. Each test creates
 * CommonService before its first switch.
 */
package com.braterix.www.Receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;

import com.braterix.www.activity.R;
import com.braterix.www.sdk.WifiSafeActivity;
import com.braterix.www.service.CommonService;
import com.braterix.www.service.MobileFxService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Switches the active network and sends the broadcast Android sends; returns the banner's start. */
	private Intent switchTo(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
		// Clearing first means the loop below sees only services started by this broadcast, not
		// ones left over from setup or an earlier switch.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcast delivery is posted to the main looper; without idling here no receiver has run
		// and no service has been started yet.
		ShadowLooper.idleMainLooper();
		Intent started;
		// Skips any other services started by the broadcast; if none is MobileFxService the loop
		// ends on null, and callers then fail on getStringExtra.
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !MobileFxService.class.getName().equals(started.getComponent().getClassName()))
			;
		return started;
	}

	/**
	 * Keeps the last match, so with several banners this is the most recently added one, or null
	 * when there is none.
	 */
	private View banner() {
		View found = null;
		for (View view : banners())
			found = view;
		return found;
	}

	private List<View> banners() {
		WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		List<View> found = new ArrayList<View>();
		// A window counts as a banner when R.id.piv appears anywhere in its view tree, whatever
		// the network kind.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews())
			if (view.findViewById(R.id.piv) != null)
				found.add(view);
		return found;
	}

	@Test
	public void aSwitchBetweenWifiAndMobileShowsItsBanner() {
		Robolectric.buildService(CommonService.class).create();
		Intent toWifi = switchTo(ConnectivityManager.TYPE_WIFI);
		assertEquals("wifi", toWifi.getStringExtra("switch_type"));
		// The service is created by hand from the broadcast's intent and given start id 1, as the
		// system would start it.
		Robolectric.buildService(MobileFxService.class, toWifi).create().startCommand(0, 1);
		View wifiBanner = banner();
		assertEquals(View.VISIBLE, wifiBanner.findViewById(R.id.piv).getVisibility());
		// On the wifi banner, tapping piv is expected to open WifiSafeActivity.
		wifiBanner.findViewById(R.id.piv).performClick();
		assertEquals(WifiSafeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		Intent toMobile = switchTo(ConnectivityManager.TYPE_MOBILE);
		assertEquals("mobile", toMobile.getStringExtra("switch_type"));
		Robolectric.buildService(MobileFxService.class, toMobile).create().startCommand(0, 1);
		assertEquals(View.VISIBLE, banner().findViewById(R.id.iv_mobile_float).getVisibility());
	}

	@Test
	public void aSecondSwitchWhileTheBannerShowsReplacesIt() {
		Robolectric.buildService(CommonService.class).create();
		ServiceController<MobileFxService> banner = Robolectric.buildService(MobileFxService.class,
				switchTo(ConnectivityManager.TYPE_WIFI)).create().startCommand(0, 1);
		// Reusing the running controller with a new intent and start id 2 models a second start of
		// the same service, so the old banner must be replaced, not joined by a second one.
		banner.withIntent(switchTo(ConnectivityManager.TYPE_MOBILE)).startCommand(0, 2);
		assertEquals(1, banners().size());
		assertEquals(View.VISIBLE, banner().findViewById(R.id.iv_mobile_float).getVisibility());
	}
}
