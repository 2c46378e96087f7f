/*
 * Checks the Wi-Fi list screen and the classes around it against a shadowed Wi-Fi manager holding
 * five scan results, two saved networks and a connection to HomeNet. The list's order, lock icons
 * and status labels come from that scan, its user count comes from a sweep of the connected
 * subnet, and its per-network data comes from the server the test starts. Tapping a row connects
 * directly or opens the password screen, and a failed login makes the screen forget the network
 * and go back to the last one. Other tests cover the Wi-Fi-off panels, ending the sweep and the
 * polling when a screen is left, the receivers, the visibility request and the overlay list.
 * leave() runs after each test so a sweep started in one test does not run on into the next.
 */
package com.braterix.www.activity;

import static com.braterix.www.wifi.WifiState.await;
import static com.braterix.www.wifi.WifiState.connect;
import static com.braterix.www.wifi.WifiState.save;
import static com.braterix.www.wifi.WifiState.savedSsids;
import static com.braterix.www.wifi.WifiState.scan;
import static com.braterix.www.wifi.WifiState.scans;
import static com.braterix.www.wifi.WifiState.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braterix.www.adapter.WifilistAdapter;
import com.braterix.www.wifi.WifiInfoQuery;
import com.braterix.www.wifi.WifiListWindow;
import com.braterix.www.wifi.WifiReceivers;
import com.braterix.www.wifi.WifiUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.WifiServer;

/** The Wi-Fi list as home tile 2 starts it. */
@RunWith(RobolectricTestRunner.class)
public class OtherwifilistActivityTest {
	private ActivityController<OtherwifilistActivity> screen;
	private OtherwifilistActivity activity;
	private ListView list;

	@Before
	public void device() throws Exception {
		// Started before the list opens, so the data the list later requests has a server to
		// answer it.
		WifiServer.start();
		// HomeNet is the connected one; Office is saved; "Cafe" must not be taken for "CafeFree"
		scans(scan("CafeFree", "02:10:00:00:00:02", "[ESS]", -60),
				scan("Cafe", "02:20:00:00:00:09", "[WPA2-PSK-CCMP][ESS]", -70),
				scan("HomeNet", "02:10:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50),
				scan("Office", "02:10:00:00:00:04", "[WPA2-EAP-CCMP][ESS]", -80),
				scan("HomeNet", "02:20:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -85));
		save("HomeNet", true);
		save("Office", true);
		connect("HomeNet", "02:10:00:00:00:01", "127.0.0.1");
	}

	private void open() {
		// An explicit intent with no extras, so the screen sees no starting data.
		screen = Robolectric.buildActivity(OtherwifilistActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OtherwifilistActivity.class)).setup();
		activity = screen.get();
		// Runs the main-looper work posted while the activity was created, so the list is filled
		// before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) activity.findViewById(R.id.wifilistView2);
	}

	/** Leaving the screen stops its sweep, as the app does. */
	@After
	public void leave() {
		// screen is null when a test never called open(), and then there is nothing to pause.
		if (screen != null)
			screen.pause().stop().destroy();
	}

	private List<String> rows() {
		List<String> ssids = new ArrayList<>();
		// Only the rows now laid out are read, so rows() reflects what is on screen and not the
		// whole adapter.
		for (int i = 0; i < list.getChildCount(); i++)
			ssids.add(text(i, R.id.tv_ssid));
		return ssids;
	}

	private String text(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** The signal icon's name without its level. */
	private String icon(int row) {
		ImageView rssi = (ImageView) list.getChildAt(row).findViewById(R.id.img_wifi_rssi_merge_lock);
		// The regex removes a single trailing digit, so an entry named like "wifi_with_lock3"
		// reads as "wifi_with_lock" and the test checks only lock against no lock.
		return activity.getResources().getResourceEntryName(shadowOf(rssi.getDrawable()).getCreatedFromResId()).replaceAll("\\d$", "");
	}

	private void tap(String ssid) {
		// indexOf gives -1 for an SSID not on screen, and the click would then get a null view.
		int row = rows().indexOf(ssid);
		list.performItemClick(list.getChildAt(row), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listPutsConnectedThenSavedFirstAndLocksOnlySecuredOnes() throws Exception {
		open();
		// Five scans make four rows because HomeNet's two BSSIDs share one row; after the
		// connected and saved networks, CafeFree at -60 comes before Cafe at -70.
		assertEquals(Arrays.asList("HomeNet", "Office", "CafeFree", "Cafe"), rows());
		assertEquals("wifi_with_lock", icon(0));
		// CafeFree's capabilities are only [ESS], so its row is the one without a lock.
		assertEquals("wifi", icon(2));
		assertEquals("wifi_with_lock", icon(3));
		assertEquals("已连接", text(0, R.id.tv_statu));
		assertEquals("已保存", text(1, R.id.tv_statu));
		// the users on the connected network: a sweep of the device's 127.0.0.0/24
		await(() -> list.getChildAt(0).findViewById(R.id.tv_user_count).getVisibility() == View.VISIBLE);
		assertTrue(Integer.parseInt(text(0, R.id.tv_user_count)) > 0);
	}

	@Test
	public void wifiOffShowsThePanelAndItsButtonTurnsWifiOn() throws Exception {
		// Wi-Fi is off before the screen opens, so the screen starts with its panel shown.
		wifi().setWifiEnabled(false);
		open();
		View panel = activity.findViewById(R.id.rlaywifiEnable);
		assertEquals(View.VISIBLE, panel.getVisibility());
		((Button) panel.findViewById(R.id.btnopenwifi)).performClick();
		// the system tells that Wi-Fi is on
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		await(() -> panel.getVisibility() == View.GONE);
		assertTrue(wifi().isWifiEnabled());
	}

	@Test
	public void tapConnectsOpenAndSavedAtOnceAndSecuredThroughThePasswordBox() throws Exception {
		open();
		tap("CafeFree"); // open: saved and enabled
		// getLastEnabledNetwork().first is the network id, and id() finds it by the quoted SSID
		// that saved networks carry.
		assertEquals(id("\"CafeFree\""), (int) shadowOf(wifi()).getLastEnabledNetwork().first);
		tap("Office"); // saved
		assertEquals(id("\"Office\""), (int) shadowOf(wifi()).getLastEnabledNetwork().first);

		tap("Cafe"); // secured and not saved: the password box
		Intent box = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WifiLoginActivity.class.getName(), box.getComponent().getClassName());
		assertEquals("Cafe", box.getStringExtra("ssid"));
		WifiLoginActivity login = Robolectric.buildActivity(WifiLoginActivity.class, box).setup().get();
		Button sure = (Button) login.findViewById(R.id.btnSure);
		EditText password = (EditText) login.findViewById(R.id.edtPassword);
		// A five-character password keeps the confirm button disabled, and the eleven-character
		// one below enables it.
		password.setText("short");
		assertFalse(sure.isEnabled());
		password.setText("long enough");
		sure.performClick();
		assertTrue(savedSsids().contains("\"Cafe\""));
		assertEquals(id("\"Cafe\""), (int) shadowOf(wifi()).getLastEnabledNetwork().first);

		// a wrong password: Cafe is forgotten and the last network that worked comes back
		android.net.wifi.WifiInfo failed = wifi().getConnectionInfo();
		shadowOf(failed).setSupplicantState(SupplicantState.DISCONNECTED);
		shadowOf(wifi()).setConnectionInfo(failed);
		Intent error = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		error.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED);
		// An error extra of 1 is sent with the disconnected state; the asserts below expect Cafe
		// to be forgotten and HomeNet to be enabled again.
		error.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 1);
		RuntimeEnvironment.getApplication().sendBroadcast(error);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(savedSsids().contains("\"Cafe\""));
		assertEquals(id("\"HomeNet\""), (int) shadowOf(wifi()).getLastEnabledNetwork().first);
	}

	private static int id(String ssid) {
		// Compares with the quoted form the configured networks store, so id("Office") without
		// quotes would find nothing.
		for (android.net.wifi.WifiConfiguration config : wifi().getConfiguredNetworks())
			if (config.SSID.equals(ssid))
				return config.networkId;
		// Failing here names the SSID, so a network missing from the saved list is reported
		// plainly.
		throw new AssertionError(ssid + " not saved");
	}

	@Test
	public void forgetRemovesTheSwipedNetworkOnly() throws Exception {
		open();
		// Row 1 is Office, as the order test shows, so only that row's forget button is pressed.
		ViewGroup office = (ViewGroup) list.getChildAt(1);
		ArrayList<View> buttons = new ArrayList<>();
		office.findViewsWithText(buttons, "忽略网络", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		assertEquals(Arrays.asList("\"HomeNet\""), savedSsids());
	}

	@Test
	public void serverDataReachesTheRows() throws Exception {
		open();
		// a second after the list settles its BSSIDs go to esignals
		await(() -> ((WifiUtils.ScanResultExt) list.getAdapter().getItem(0)).max_devices != 0);
		WifiUtils.ScanResultExt home = (WifiUtils.ScanResultExt) list.getAdapter().getItem(0);
		assertEquals("HomeNet", home.SSID);
		assertEquals(16, home.max_devices);
		assertEquals(1, home.safe_level);
		// the server knows no "Cafe"; it stays on the list with its scan data
		assertEquals(Arrays.asList("HomeNet", "Office", "CafeFree", "Cafe"), rows());
	}

	@Test
	public void reopeningTheListKeepsItsSweepOnTheNextRefresh() throws Exception {
		open();
		leave(); // its sweep is cancelled
		open();
		Object sweep = sweep();
		// The half-second sleep lets the cancelled sweep tasks of the first screen finish after
		// the second screen's sweep has started.
		Thread.sleep(500); // the cancelled tasks end, after the new sweep started
		shadowOf(Looper.getMainLooper()).idle();
		activity.refreshConnection(); // same network: the sweep goes on
		// The same task object after refreshConnection shows the refresh kept the running sweep
		// instead of starting a new one.
		assertSame(sweep, sweep());
	}

	private Object sweep() throws Exception {
		// Reads the adapter's private wifiCountList by reflection and returns its first task.
		Field tasks = WifilistAdapter.class.getDeclaredField("wifiCountList");
		tasks.setAccessible(true);
		return ((List<?>) tasks.get(activity.m_AdapterWifiList)).get(0);
	}

	@Test
	public void olderListShowsItsBottomBarAgainWhenWifiComesOn() throws Exception {
		wifi().setWifiEnabled(false);
		// Otherwifilist is a separate screen from OtherwifilistActivity; opened with Wi-Fi off, it
		// hides its bottom bar.
		Otherwifilist older = Robolectric.buildActivity(Otherwifilist.class).setup().get();
		View bottom = older.findViewById(R.id.layoutbottom);
		assertEquals(View.GONE, bottom.getVisibility());
		wifi().setWifiEnabled(true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, bottom.getVisibility());
	}

	/** The older wifi-off screens: Open is tapped, Wi-Fi never comes on, the user leaves. */
	@Test
	public void olderWifiOffScreensStopPollingWhenLeft() throws Exception {
		wifi().setWifiEnabled(false);
		ActivityController<Otherwifilist> older = Robolectric.buildActivity(Otherwifilist.class).setup();
		older.get().findViewById(R.id.btnopenwifi).performClick();
		ActivityController<OtherWifiFlash> flash = Robolectric.buildActivity(OtherWifiFlash.class).setup();
		flash.get().findViewById(R.id.btnopenwifi).performClick();
		// Wi-Fi is set off again after both Open taps, so any polling the screens started never
		// sees it come on.
		wifi().setWifiEnabled(false);
		older.pause().stop().destroy();
		flash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep gives any delayed checks time to fire after the screens are destroyed, so a
		// callback still queued would show up below.
		Thread.sleep(1500);
		assertFalse(older.get().handler.hasCallbacks(older.get().CheckWifi));
		assertFalse(flash.get().handler.hasMessages(1));
	}

	@Test
	public void connectionChangeReceiverTellsTheState() throws Exception {
		List<NetworkInfo.DetailedState> states = new ArrayList<>();
		// The receiver is registered with a callback that collects each state it reports.
		new WifiReceivers.SupplicantConnectionChangeReceiver().register(RuntimeEnvironment.getApplication(), states::add);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
				.putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(NetworkInfo.DetailedState.CONNECTED), states);
	}

	@Test
	public void setVisibleTellsTheServerTheDeviceIsVisible() throws Exception {
		List<String> bodies = new ArrayList<>();
		// Every request to the server host is recorded and answered with 200 and an empty JSON
		// object.
		StandIns.route(WifiServer.HOST, exchange -> {
			bodies.add(new String(StandIns.body(exchange), "UTF-8"));
			StandIns.answer(exchange, 200, "application/json", "{}".getBytes());
		});
		WifiInfoQuery.setVisible(true, null);
		await(() -> !bodies.isEmpty());
		// setVisible(true) is expected to send a request whose device object has invisible set to
		// false.
		assertFalse(new JSONObject(bodies.get(0)).getJSONObject("device").getBoolean("invisible"));
	}

	@Test
	public void overlayListColoursTheUserCountByLoad() throws Exception {
		WifiListWindow.showWifiList(RuntimeEnvironment.getApplication());
		ListView overlay = (ListView) WifiListWindow.m_WifiListWindow.findViewById(R.id.lv_wifilist);
		// HomeNet: no device reported of 16
		await(() -> overlay.getChildCount() > 0 && overlay.getChildAt(0).findViewById(R.id.tv_user_count).getBackground() != null);
		ColorDrawable band = (ColorDrawable) overlay.getChildAt(0).findViewById(R.id.tv_user_count).getBackground();
		// The overlay is hidden before the assert, so a failing colour check still removes the
		// window.
		WifiListWindow.hideWifiList(RuntimeEnvironment.getApplication());
		assertEquals(0xFF0000FF, band.getColor());
	}
}
