/*
 * Robolectric tests for HomeActivity: the gauge with its network name and signal label, the four
 * tiles, the settings icon, back and home keys, and the first-run shortcut and dialog.
 * freshSettings clears static caches and flags before each test, because those statics outlive a
 * test. connectWifi and setNetwork set the shadow network state the activity reads, and launch
 * starts whatever the manifest names as launcher. Several tests idle the main looper for 5 s so
 * the gauge's first check finishes before they change the network.
 */
package com.braterix.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.braterix.www.sdk.WifiSafeActivity;
import com.braterix.www.service.FxService2;
import com.braterix.www.service.NotificationService;
import com.braterix.www.utils.CreateShortCutUtils;
import com.braterix.www.utils.GetSettingUtils;
import com.braterix.www.view.CircleboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private Application app;

	@Before
	public void freshSettings() {
		// Nulling the cached settings makes the next read load them from storage again.
		GetSettingUtils.homeItemAndTimeSetting = null;
		GetSettingUtils.softwareSettingAndIsHaveNewVersion = null;
		CircleboardView.isRuning = false;
		HomeActivity.exit_by_keyhome = false;
		app = RuntimeEnvironment.getApplication();
	}

	private void connectWifi(String ssid, int rssi) {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setRssi(rssi);
		shadowOf(wifi).setConnectionInfo(info);
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	private void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type means no active network: the active NetworkInfo becomes null.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts the launcher activity of the manifest, as Android does. */
	private HomeActivity launch() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The cast fails with ClassCastException unless the manifest's launcher is HomeActivity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return (HomeActivity) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theStartShowsTheGaugeAndTheFourTiles() throws Exception {
		connectWifi("HomeNet", -45);
		List<String> services = new ArrayList<String>();
		// Drains the services the application has started so far, before any activity runs.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;)
			services.add(started.getComponent().getClassName());
		assertTrue(services.contains(NotificationService.class.getName()));
		assertTrue(services.contains(FxService2.class.getName()));
		HomeActivity home = launch();
		// The SSID is shown with quotes, as WifiManager reports it.
		assertEquals("\"HomeNet\"", text(home, R.id.tv_hotpointname));
		// A signal of -45 is expected to show the strong label.
		assertEquals(home.getString(R.string.homeactivity_signalpower_strong), text(home, R.id.tv_signalpower));
		GridView grid = (GridView) ((android.view.ViewGroup) home.findViewById(R.id.bottom_view)).getChildAt(0);
		assertEquals(4, grid.getChildCount());
		String[] titles = { home.getString(R.string.home_item1), home.getString(R.string.home_item2),
				home.getString(R.string.home_item3), home.getString(R.string.home_item4) };
		for (int i = 0; i < 4; i++)
			assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.yiba_common_home_text_bottom)).getText().toString());
	}

	@Test
	public void theTilesAndTheSettingsIconOpenTheirScreens() throws Exception {
		HomeActivity home = launch();
		shadowOf(app).clearNextStartedActivities();
		GridView grid = (GridView) ((android.view.ViewGroup) home.findViewById(R.id.bottom_view)).getChildAt(0);
		Class<?>[] screens = { WifiSafeActivity.class, OtherwifilistActivity.class, InterceptActivity.class,
				SystemCleanActivity.class };
		for (int i = 0; i < 4; i++) {
			// Position and id are both i; tile i must open screens[i].
			grid.performItemClick(grid.getChildAt(i), i, i);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		home.findViewById(R.id.top_bar_right).performClick();
		assertEquals(MySettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingTheGaugeChecksAgainAndTellsWhenThereIsNoNetwork() throws Exception {
		connectWifi("HomeNet", -45);
		HomeActivity home = launch();
		setNetwork(-1);
		// Lets the gauge's check from the launch finish before the tap triggers a new one.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		home.findViewById(R.id.circleboardview).performClick();
		assertEquals(home.getString(R.string.homeactivity_hotpointname), text(home, R.id.tv_hotpointname));
		assertEquals("---", text(home, R.id.tv_signalpower));
		assertEquals(home.getString(R.string.homeactivity_check_network), FeedbackActivityTest.toastText());

		// On mobile data, the name line shows the mobilenetwork label instead of an SSID.
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		home.findViewById(R.id.circleboardview).performClick();
		assertEquals(home.getString(R.string.homeactivity_mobilenetwork), text(home, R.id.tv_hotpointname));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aGaugeClearedForNoNetworkDrawsNoneOfItsEarlierWedge() throws Exception {
		connectWifi("HomeNet", -45);
		HomeActivity home = launch();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		View gauge = home.findViewById(R.id.circleboardview);
		// a point of the ring just left of its bottom, inside the strong signal's wedge
		int below = drawn(gauge).getPixel(gauge.getWidth() * 2 / 5, gauge.getHeight() * 9 / 10);
		setNetwork(-1);
		gauge.performClick();
		// Once the network is gone, the same pixel must change, so nothing is left of the strong
		// signal's wedge.
		assertTrue(below != drawn(gauge).getPixel(gauge.getWidth() * 2 / 5, gauge.getHeight() * 9 / 10));
	}

	private static Bitmap drawn(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void theGaugeStillAnswersATapAfterAnUnchangedLevel() throws Exception {
		connectWifi("HomeNet", -45);
		HomeActivity home = launch();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION)); // same level: nothing to animate
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// Changes the wifi info without a broadcast; only the tap can make the screen read it.
		connectWifi("Office", -80);
		home.findViewById(R.id.circleboardview).performClick();
		assertEquals("\"Office\"", text(home, R.id.tv_hotpointname));
	}

	@Test
	public void onMobileEachCheckReusesOnePhoneListenerThatClosingReleases() throws Exception {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		for (int i = 0; i < 3; i++)
			controller.get().findViewById(R.id.circleboardview).performClick();
		// Three taps must register only one listener for signal strengths, and destroying the
		// activity must remove it.
		assertEquals(1, signalListeners());
		controller.pause().stop().destroy();
		assertEquals(0, signalListeners());
	}

	private int signalListeners() {
		Object phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		int count = 0;
		// Calls the shadow's getListenersForFlags by name through reflection, so this depends on
		// that method existing in the Robolectric in use.
		for (Object listener : (Iterable<?>) ReflectionHelpers.callInstanceMethod(phone, "getListenersForFlags",
				ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)))
			count++;
		return count;
	}

	@Test
	public void afterTheHomeKeyTheReturnChecksTheNetworkAgain() throws Exception {
		connectWifi("HomeNet", -45);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// "homekey" is the reason the system gives when the home key closes system dialogs; the
		// activity is expected to set its static flag on it.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		ShadowLooper.idleMainLooper();
		assertTrue(HomeActivity.exit_by_keyhome);
		controller.pause().stop();
		connectWifi("Office", -80);
		// Coming back through restart is expected to clear the flag and check the network again,
		// picking up "Office".
		controller.restart().start().resume();
		assertFalse(HomeActivity.exit_by_keyhome);
		assertEquals("\"Office\"", text(controller.get(), R.id.tv_hotpointname));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		HomeActivity home = launch();
		pressBack(home);
		assertEquals(home.getString(R.string.home_toast_back), FeedbackActivityTest.toastText());
		assertFalse(home.isFinishing());
		// The second press comes straight after the first, well within two seconds, so the
		// activity finishes.
		pressBack(home);
		assertTrue(home.isFinishing());
	}

	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theFirstRunMakesTheShortcutAndKeepsTheAnswerNo() throws Exception {
		launch();
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// The last broadcast sent on first run is expected to be the shortcut install.
		assertEquals(CreateShortCutUtils.ACTION_INSTALL_SHORTCUT, broadcasts.get(broadcasts.size() - 1).getAction());
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals(YibaDlg.class.getName(), ask.getComponent().getClassName());
		YibaDlg dlg = Robolectric.buildActivity(YibaDlg.class, ask).setup().get();
		// The dialog's second button is the "no" answer, which stops FxService2.
		dlg.findViewById(R.id.dlg_btn_2).performClick();
		assertEquals(FxService2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// Clearing the cache makes the checks below read the answer that was saved.
		GetSettingUtils.softwareSettingAndIsHaveNewVersion = null;
		assertFalse(GetSettingUtils.isLaunchSystemClearOpen());
		assertFalse(GetSettingUtils.isFirstTimeOpen());
		shadowOf(app).clearNextStartedActivities();
		launch();
		Intent next = shadowOf(app).getNextStartedActivity();
		// On the second launch the dialog must not be asked again; starting nothing at all also
		// passes.
		assertTrue(next == null || !YibaDlg.class.getName().equals(next.getComponent().getClassName()));
	}
}
