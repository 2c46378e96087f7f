package com.braterix.www.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Test helper: sets Robolectric's Wi-Fi and connectivity state the way a device would show it. */
public final class WifiState {
	public static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	public static ScanResult scan(String ssid, String bssid, String capabilities, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = capabilities;
		result.level = level;
		result.frequency = 2412;
		return result;
	}

	public static void scans(ScanResult... results) {
		shadowOf(wifi()).setScanResults(new ArrayList<>(Arrays.asList(results)));
	}

	/** Saves a network as the system does: quoted SSID, no BSSID. Returns its id. */
	public static int save(String ssid, boolean secured) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.allowedKeyManagement.set(secured ? WifiConfiguration.KeyMgmt.WPA_PSK : WifiConfiguration.KeyMgmt.NONE);
		if (secured)
			config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		return wifi().addNetwork(config);
	}

	public static List<String> savedSsids() {
		List<String> ssids = new ArrayList<>();
		for (WifiConfiguration config : wifi().getConfiguredNetworks())
			ssids.add(config.SSID);
		return ssids;
	}

	/**
	 * The device is on this hotspot with an address of 127.0.0.0/8 (so a sweep of its /24 stays on
	 * this machine), the gateway 127.0.0.1 and the given DNS server.
	 */
	public static void connect(String ssid, String bssid, String dns) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setRssi(-50);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.5"));
		shadowOf(wifi()).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = address("127.0.0.5");
		dhcp.gateway = address("127.0.0.1");
		dhcp.dns1 = address(dns);
		shadowOf(wifi()).setDhcpInfo(dhcp);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		shadowOf(connectivity).setActiveNetworkInfo(network);
	}

	/** DhcpInfo's form: the first octet in the lowest byte. */
	private static int address(String dotted) throws Exception {
		byte[] b = InetAddress.getByName(dotted).getAddress();
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}

	/** Runs the main looper (and its clock) until the condition holds or 30 s have passed. */
	public static void await(Callable<Boolean> condition) throws Exception {
		await(condition, 100);
	}

	/** As await, with the clock moved on by the given step each round. */
	public static void await(Callable<Boolean> condition, long stepMillis) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMillis));
			Thread.sleep(20);
		}
	}
}
