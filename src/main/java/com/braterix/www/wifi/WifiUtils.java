/*
 * Saves, prioritises and connects to Wi-Fi networks through the platform WifiManager. It also
 * reads scan and connection state and reports network status through ConnectivityManager. A
 * connection starts in connectWifi. If the scanned hotspot already has a matching saved
 * configuration, connectToConfiguredNetwork runs directly. Otherwise connectToNewNetwork builds a
 * configuration from the scan result and a password, using setupSecurity, and then runs the same
 * connection path. Security is handled as the strings Open, WEP, WPA, WPA2, WPA-EAP and IEEE8021X,
 * derived either from scan capabilities or from configuration bitsets; a saved configuration only
 * matches when the two agree.
 */
package com.braterix.www.wifi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.braterix.www.activity.ResultActivityBridge;
import com.braterix.www.activity.WifiLoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiUtils {
	/**
	 * Log tag for the warnings written when a security type cannot be determined.
	 */
	private static final String TAG = "Wifi Connecter";

	/**
	 * Ceiling for configuration priorities; when the next priority would pass it, all saved
	 * priorities are renumbered from 0.
	 */
	private static final int MAX_PRIORITY = 99999;

	public static final String WPA_EAP = "WPA-EAP";

	public static final String IEEE8021X = "IEEE8021X";

	/**
	 * A configured BSSID equal to this value matches any scanned BSSID when scan results are
	 * matched to saved networks.
	 */
	private static final String BSSID_ANY = "any";

	public static final int REQUEST_WIFI_LOGIN = 39423;

	/**
	 * Change the password of a configured network and connect to it.
	 * 
	 */
	public static boolean changePasswordAndConnect(Context ctx,
			WifiManager wifiManager, WifiConfiguration configuration,
			String password, int mNumOpenNetworksKept) {
		// Keeps the security type the saved configuration already has and only rewrites its keys.
		// setupSecurity clears all five bitsets first, so they are rebuilt for that same type.
		String security = getWifiConfigurationSecurity(configuration);
		setupSecurity(configuration, security, password);
		// updateNetwork returns -1 on failure; otherwise the change is persisted by the
		// saveConfiguration inside connectToConfiguredNetwork.
		int updated = wifiManager.updateNetwork(configuration);
		if (updated == -1) {
			return false;
		}

		// Passing true makes the final step reassociate rather than reconnect.
		return connectToConfiguredNetwork(ctx, wifiManager, configuration,
				true);
	}

	/**
	 * Connect to a network with the given {@code scanResult} and
	 * {@code password}.
	 * 
	 */
	public static boolean connectToNewNetwork(Context ctx,
			WifiManager wifiManager, ScanResultExt scanResult, String password,
			int mNumOpenNetworksKept) {
		// For an open hotspot, saved open networks are pruned first, so the count stays within the
		// limit once this one is added.
		String security = getScanResultSecurity(scanResult);
		if (security.equals(OPEN)) {
			// 判断开放wifi的最大数量,大于最大值,删除第一个
			checkForExcessOpenNetworkAndSave(wifiManager,
					mNumOpenNetworksKept);
		}

		// Basic configuration WifiConfiguration. Just has the SSID and
		// allowed authentication protocols.
		WifiConfiguration configuration = new WifiConfiguration();
		// Configured SSIDs are stored in double quotes; for example Cafe becomes "Cafe", which is
		// the form the lookup after saving compares against.
		configuration.SSID = convertToQuotedString(scanResult.SSID);
		// Pins the configuration to the scanned access point's BSSID; the later lookup matches on
		// it unless either side's BSSID is null.
		configuration.BSSID = scanResult.BSSID;
		setupSecurity(configuration, security, password);
		// addNetwork returns the new network id, or -1 if the manager rejects the configuration.
		int networkId = wifiManager.addNetwork(configuration);
		if (networkId == -1) {
			return false;
		}

		// The network is saved before connecting, so it stays configured even if the connection
		// attempt below fails.
		boolean result = wifiManager.saveConfiguration();
		if (!result) {
			return false;
		}
		// We have to retrieve the WifiConfiguration after save.
		configuration = getWifiConfiguration(wifiManager, configuration,
				security);

		if (configuration == null) {
			return false;
		}

		return connectToConfiguredNetwork(ctx, wifiManager, configuration,
				false);
	}

	/**
	 * Connect to a configured network.
	 * 
	 */
	public static boolean connectToConfiguredNetwork(Context ctx,
			WifiManager wifiManager, WifiConfiguration config,
			boolean reassociate) {

		String security = getWifiConfigurationSecurity(config);

		// Kept so the in-memory field can be put back when enabling or saving fails.
		int oldPri = config.priority;
		// Make it the highest priority.
		int newPri = getMaxPriority(wifiManager) + 1;
		// Example: saved priorities 5, 12 and 99999 give 100000, which exceeds the ceiling. They
		// are renumbered to 0, 1 and 2, and this network gets priority 3.
		if (newPri > MAX_PRIORITY) {
			newPri = shiftPriorityAndSave(wifiManager);
			// The renumbering updated and saved every configuration, so the stale object passed in
			// is replaced by a fresh copy from the manager.
			config = getWifiConfiguration(wifiManager, config, security);
			if (config == null) {
				return false;
			}
		}

		// Set highest priority to this configured network
		config.priority = newPri;
		// Returns -1 on failure, before anything has been enabled or saved.
		int networkId = wifiManager.updateNetwork(config);
		if (networkId == -1) {
			return false;
		}

		// Do not disable others
		if (!wifiManager.enableNetwork(networkId, false)) {
			// Only this object's field is restored; no update is sent back to the manager on this
			// path.
			config.priority = oldPri;
			return false;
		}

		// Persists the new priority and the enabled state before the exclusive enable below.
		if (!wifiManager.saveConfiguration()) {
			config.priority = oldPri;
			return false;
		}

		// We have to retrieve the WifiConfiguration after save.
		config = getWifiConfiguration(wifiManager, config, security);
		if (config == null) {
			return false;
		}

		// Disable others, but do not save.
		// Just temporarly enable it so we can add it.
		ReenableAllApsWhenNetworkStateChanged.schedule(ctx);

		// Passing true enables this network and disables all the others; the result is true only
		// if that call and the reassociate or reconnect request are both accepted.
		if (wifiManager.enableNetwork(config.networkId, true)) {

			// reassociate is used when an existing network's password was just changed; a newly
			// added network uses reconnect.
			if (reassociate) {
				if (wifiManager.reassociate()) {
					return true;
				}
			} else {

				if (wifiManager.reconnect()) {
					return true;
				}
			}
		}

		return false;

	}

	/**
	 * Sort configured networks by ascending priority.
	 * 
	 */
	private static void sortByPriority(List<WifiConfiguration> configurations) {
		// Ascending order by priority, so the lowest-priority network comes first and the highest
		// comes last.
		Collections.sort(configurations, new Comparator<WifiConfiguration>() {

			public int compare(WifiConfiguration object1,
					WifiConfiguration object2) {
				return object1.priority - object2.priority;
			}
		});
	}

	/**
	 * Get all open networks from configured networks, make sure they aren't
	 * greater than the amount kept, and remove old ones that are over.
	 * 
	 */
	private static boolean checkForExcessOpenNetworkAndSave(
			WifiManager wifiManager, int mNumOpenNetworksKept) {
		// Check if there are more than mNumOpenNetworksKept, remove the oldest
		// ones.
		List<WifiConfiguration> configurations = wifiManager
				.getConfiguredNetworks();
		// After sorting, the loop below walks from the highest priority down, so the most
		// preferred open networks are counted first.
		sortByPriority(configurations);

		boolean modified = false;
		int tempCount = 0;
		for (int i = configurations.size() - 1; i >= 0; i--) {
			WifiConfiguration config = configurations.get(i);
			String security = getWifiConfigurationSecurity(config);
			if (security.equals("Open")) {
				// Once the count reaches the limit, this and every lower-priority open network is
				// removed. For example, with a limit of 10 and 12 open entries, the nine highest
				// stay and three are removed.
				tempCount++;
				// Check if we are over our limit.
				if (tempCount >= mNumOpenNetworksKept) {
					modified = true;
					wifiManager.removeNetwork(config.networkId);
				}
			}
		}

		boolean result = true;
		// saveConfiguration runs only if something was removed; with nothing removed the method
		// reports success.
		if (modified) {
			result = wifiManager.saveConfiguration();
		}
		return result;
	}

	/**
	 * Shift all priorities of configured networks to prevent overflow. The
	 * priorities are renumbered from 0 in their current order and the
	 * configuration is saved; returns the next free priority.
	 * 
	 */
	private static int shiftPriorityAndSave(WifiManager wifiManager) {
		// The list is sorted ascending and renumbered 0..n-1 in that order, so the relative order
		// of all saved networks is preserved.
		List<WifiConfiguration> configurations = wifiManager
				.getConfiguredNetworks();
		sortByPriority(configurations);
		final int size = configurations.size();
		for (int i = 0; i < size; i++) {
			WifiConfiguration config = configurations.get(i);
			config.priority = i;
			wifiManager.updateNetwork(config);
		}
		wifiManager.saveConfiguration();
		// The count equals the first unused priority after renumbering, e.g. 3 for three saved
		// networks.
		return size;
	}

	/**
	 * Get max priority of all configured wifi networks.
	 * 
	 */
	private static int getMaxPriority(WifiManager wifiManager) {
		List<WifiConfiguration> configurations = wifiManager
				.getConfiguredNetworks();
		// Starts at 0, so an empty list or only negative priorities give 0 and the next network
		// gets priority 1.
		int pri = 0;
		for (WifiConfiguration config : configurations) {
			if (config.priority > pri) {
				pri = config.priority;
			}
		}

		return pri;
	}

	/**
	 * Get the configured network of the scanned hotspot with this {@code BSSID}.
	 * 
	 */
	public static WifiConfiguration getWifiConfiguration(
			WifiManager wifiManager, String BSSID) {
		// A null argument, or a BSSID that is not in the scan, gives null.
		if (BSSID != null) {
			// Only the current scan results are searched, so a saved network whose access point is
			// not in range is not found.
			for (ScanResult scanResult : wifiManager.getScanResults()) {
				if (BSSID.equals(scanResult.BSSID)) {
					// A null security makes the callee derive it from the scan result's
					// capabilities.
					return getWifiConfiguration(wifiManager, new ScanResultExt(scanResult), null);
				}
			}
		}
		return null;
	}

	/**
	 * Get the matching {@link WifiConfiguration} according to the
	 * {@link ScanResult}'s {@code SSID} and {@code BSSID}.
	 * 
	 */
	public static WifiConfiguration getWifiConfiguration(
			WifiManager wifiManager, ScanResultExt hotsopt,
			String hotspotSecurity) {
		// Quoted to match the stored form. An empty or null SSID converts to the empty string and
		// ends the lookup.
		String ssid = convertToQuotedString(hotsopt.SSID);
		if (ssid.length() == 0) {
			return null;
		}

		String bssid = hotsopt.BSSID;
		if (bssid == null) {
			return null;
		}

		if (hotspotSecurity == null) {
			hotspotSecurity = getScanResultSecurity(hotsopt);
		}
		List<WifiConfiguration> configurations = wifiManager
				.getConfiguredNetworks();

		for (WifiConfiguration configuration : configurations) {

			if (configuration.SSID == null) {
				continue;
			}
			if (ssid.equals(configuration.SSID)) {
				// A saved BSSID that is null or equal to BSSID_ANY acts as a wildcard; otherwise
				// it must equal the scanned BSSID exactly.
				if (configuration.BSSID == null
						|| configuration.BSSID.equals(BSSID_ANY)
						|| bssid.equals(configuration.BSSID)) {
					String wifiConfigurationSecurity = getWifiConfigurationSecurity(configuration);
					// SSID alone is not enough: a WPA2 hotspot only matches a configuration whose
					// bitsets read back as WPA2. The first match in the manager's list is
					// returned.
					if (hotspotSecurity.equals(wifiConfigurationSecurity)) {
						return configuration;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get the matching {@link WifiConfiguration} according to the
	 * {@code configToFind}'s {@code SSID}, {@code BSSID} and security.
	 * 
	 */
	public static WifiConfiguration getWifiConfiguration(
			WifiManager wifiManager, WifiConfiguration configToFind,
			String security) {
		// The SSID is compared as given, so it must already be in quoted form, as configurations
		// built in this class are.
		String ssid = configToFind.SSID;
		if (ssid.length() == 0) {
			return null;
		}

		String bssid = configToFind.BSSID;
		if (security == null) {
			security = getWifiConfigurationSecurity(configToFind);
		}
		List<WifiConfiguration> configurations = wifiManager
				.getConfiguredNetworks();

		for (WifiConfiguration config : configurations) {
			if (config.SSID == null) {
				continue;
			}

			if (ssid.equals(config.SSID)) {
				// A null BSSID on either side matches any BSSID. The returned object comes from
				// the manager's list and carries the networkId it assigned.
				if (config.BSSID == null || bssid == null
						|| bssid.equals(config.BSSID)) {
					String wificonfigSecurity = getWifiConfigurationSecurity(config);
					if (security.equals(wificonfigSecurity)) {
						return config;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get security of a given {@link WifiConfiguration}.
	 * 
	 */
	public static String getWifiConfigurationSecurity(
			WifiConfiguration wifiConfig) {

		// The checks run in a fixed order and the first hit decides. An RSN configuration is
		// reported as WPA2 even if it also allows EAP key management.
		String security = "Open";
		// Both Open and WEP configurations use key management NONE; they are told apart by the
		// group ciphers.
		if (wifiConfig.allowedKeyManagement.get(KeyMgmt.NONE)) {
			// If we never set group ciphers, wpa_supplicant puts all of
			// them.
			// For open, we don't set group ciphers.
			// For WEP, we specifically only set WEP40 and WEP104, so
			// CCMP
			// and TKIP should not be there.
			if (!wifiConfig.allowedGroupCiphers.get(GroupCipher.CCMP)
					&& (wifiConfig.allowedGroupCiphers.get(GroupCipher.WEP40) || wifiConfig.allowedGroupCiphers
							.get(GroupCipher.WEP104))) {
				security = "WEP";
			} else {
				security = "Open";
			}
		} else if (wifiConfig.allowedProtocols.get(Protocol.RSN)) {
			// setupSecurity sets RSN only for WPA2 and sets no protocol for the EAP types, so what
			// it writes reads back here as the same type.
			security = "WPA2";
		} else if (wifiConfig.allowedKeyManagement.get(KeyMgmt.WPA_EAP)) {
			security = WPA_EAP;
		} else if (wifiConfig.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
			security = IEEE8021X;
		} else if (wifiConfig.allowedProtocols.get(Protocol.WPA)) {
			security = "WPA";
		} else {
			Log.w(TAG,
					"Unknown security type from WifiConfiguration, falling back on open.");
		}
		return security;
	}

	/**
	 * Last step of connection. Setup security for a given
	 * {@link WifiConfiguration}.
	 * 
	 */
	private static void setupSecurity(WifiConfiguration configuration,
			String secureString, String password) {
		// Clearing first means a reused configuration keeps no bits from its previous security
		// type. An unrecognised type string leaves all five bitsets empty.
		configuration.allowedAuthAlgorithms.clear();
		configuration.allowedGroupCiphers.clear();
		configuration.allowedKeyManagement.clear();
		configuration.allowedPairwiseCiphers.clear();
		configuration.allowedProtocols.clear();

		// An empty or null type string is treated as Open.
		if (TextUtils.isEmpty(secureString)) {
			secureString = "Open";
			Log.w(TAG, "Empty security, assuming open");
		}

		// An empty password leaves wepKeys as it was, so changing other settings keeps the stored
		// key.
		if (secureString.equals("WEP")) {
			// If password is empty, it should be left untouched
			if (!TextUtils.isEmpty(password)) {
				int wepPasswordType = WEP_PASSWORD_AUTO;
				if (wepPasswordType == WEP_PASSWORD_AUTO) {
					// A key of 10, 26 or 58 hex digits is stored raw. Anything else is quoted as
					// an ASCII key; for example, abcde becomes "abcde".
					if (isHexWepKey(password)) {
						configuration.wepKeys[0] = password;
					} else {
						configuration.wepKeys[0] = convertToQuotedString(password);
					}
				} else {
					configuration.wepKeys[0] = (wepPasswordType == WEP_PASSWORD_ASCII) ? convertToQuotedString(password)
							: password;
				}
			}

			// Key slot 0 is used for transmitting, and it is the only slot written above.
			configuration.wepTxKeyIndex = 0;

			// Both open-system and shared-key authentication are allowed for WEP.
			configuration.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
			configuration.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);

			configuration.allowedKeyManagement.set(KeyMgmt.NONE);

			configuration.allowedGroupCiphers.set(GroupCipher.WEP40);
			configuration.allowedGroupCiphers.set(GroupCipher.WEP104);
		} else if (secureString.equals("WPA") || secureString.equals("WPA2")) {
			// WPA and WPA2 get the same ciphers and PSK key management and differ only in the
			// protocol bit set below.
			configuration.allowedGroupCiphers.set(GroupCipher.TKIP);
			configuration.allowedGroupCiphers.set(GroupCipher.CCMP);

			configuration.allowedKeyManagement.set(KeyMgmt.WPA_PSK);

			configuration.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
			configuration.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);

			configuration.allowedProtocols.set(secureString.equals("WPA2") ? Protocol.RSN
					: Protocol.WPA);

			if (!TextUtils.isEmpty(password)) {
				// Exactly 64 hex digits are taken as a raw pre-shared key; any other password is
				// quoted and treated as a passphrase.
				if (password.length() == 64 && isHex(password)) {
					// Goes unquoted as hex
					configuration.preSharedKey = password;
				} else {
					// Goes quoted as ASCII
					configuration.preSharedKey = convertToQuotedString(password);
				}
			}
		} else if (secureString.equals(OPEN)) {
			// An open network only needs key management NONE; no group ciphers are set, which is
			// how getWifiConfigurationSecurity tells it apart from WEP.
			configuration.allowedKeyManagement.set(KeyMgmt.NONE);
		} else if (secureString.equals(WPA_EAP) || secureString.equals(IEEE8021X)) {
			// For WPA-EAP and IEEE8021X, the key management bit chosen next is what
			// getWifiConfigurationSecurity uses to tell the two apart.
			configuration.allowedGroupCiphers.set(GroupCipher.TKIP);
			configuration.allowedGroupCiphers.set(GroupCipher.CCMP);

			if (secureString.equals(WPA_EAP)) {
				configuration.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
			} else {
				configuration.allowedKeyManagement.set(KeyMgmt.IEEE8021X);
			}

			// If password is empty, it should be left untouched
			if (!TextUtils.isEmpty(password)) {
				// A non-empty password is stored quoted in preSharedKey; an empty one leaves the
				// existing value unchanged.
				configuration.preSharedKey = convertToQuotedString(password);
			}
		}
	}
	
	/**
	 * Check whether a string {@code wepKey} is a hexadecimal WEP key.
	 * 
	 */
	private static boolean isHexWepKey(String wepKey) {
		// Only 10, 26 and 58 characters qualify, which are 40, 104 and 232 bits written as hex
		// digits.
		final int len = wepKey.length();

		// WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
		if (len != 10 && len != 26 && len != 58) {
			return false;
		}
		return isHex(wepKey);
	}

	/**
	 * Check whether a string {@code key} is hexadecimal.
	 * 
	 */
	private static boolean isHex(String key) {
		// Accepts upper- and lower-case hex digits. An empty string passes, though callers only
		// pass strings of a checked length.
		for (int i = key.length() - 1; i >= 0; i--) {
			final char c = key.charAt(i);
			if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a'
					&& c <= 'f')) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Convert a string {@code string} to string with quotes.
	 * 
	 */
	private static String convertToQuotedString(String string) {
		// Null or empty input gives an empty string, which the lookups use as their "no SSID"
		// signal.
		if (TextUtils.isEmpty(string)) {
			return "";
		}

		// Check if there are quotes missing
		final int lastPos = string.length() - 1;
		// A string is wrapped unless it both starts and ends with a double quote; an already
		// quoted value comes back unchanged.
		if (lastPos < 0
				|| (string.charAt(0) != '"' || string.charAt(lastPos) != '"')) {
			return "\"" + string + "\"";
		}

		return string;
	}

	/**
	 * Get security of a scan result.
	 * 
	 */
	public static String getScanResultSecurity(ScanResultExt scanResult) {
		final String cap = scanResult.capabilities;
		// Checked from the end of the array, so the most specific modes win. For example,
		// [WPA2-PSK-CCMP] passes IEEE8021X and WPA-EAP, then matches WPA2 before WPA, and
		// [WPA-EAP-TKIP] yields WPA-EAP.
		final String[] securityModes = { "WEP", "WPA", "WPA2", WPA_EAP,
				IEEE8021X };
		// Substring matching means WEP is only returned when none of the later modes appears;
		// capabilities with none of them give Open.
		for (int i = securityModes.length - 1; i >= 0; i--) {
			if (cap.contains(securityModes[i])) {
				return securityModes[i];
			}
		}

		return "Open";
	}
	
	/**
	 * 获取当前连接的WiFi的信号强度
	 * 
	 */
	public final static int getCurrentWifiLevel(Context context,
			WifiManager mWifiMgr) {
		int level = 0;
		if (mWifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo wifiInfo = mWifiMgr.getConnectionInfo();
			// Maps the RSSI onto 5 buckets, giving 0..4. When Wi-Fi is not enabled, the result
			// stays 0.
			level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
			Log.d("-rssi-", wifiInfo.getRssi() + "");
		}
		return level;
	}

	/**
	 * 获取当前连接的WiFi信号强度
	 * 
	 */
	public final static int getCurrentWifiSignalPower(Context context,
			WifiManager mWifiMgr) {
		int power = 0;
		WifiInfo wifiInfo = mWifiMgr.getConnectionInfo();
		mWifiMgr.getScanResults();
		if (mWifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			// The same mapping with 36 buckets gives 0..35, for a finer-grained reading than
			// getCurrentWifiLevel.
			power = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 36);
		}
		return power;
	}

	/**
	 * 获取当前连接的WiFi信息
	 * 
	 */
	public static ScanResultExt getCurrentWifiInfo(Context context) {
		// When Wi-Fi is not enabled, the default object is returned, with empty SSID and BSSID
		// strings and peers set to -1.
		ScanResultExt ret = new ScanResultExt();
		WifiManager mWifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The values come from WifiInfo, whose SSID the platform reports in double quotes when it
		// is valid UTF-8.
		if (mWifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo info = mWifiMgr.getConnectionInfo();
			ret = new ScanResultExt(info);
		}
		return ret;
	}
	
	/**
	 * 删除已记住的WiFi
	 * 
	 */
	@SuppressWarnings("deprecation")
	public static void forgetWifiConfig(Context context, String bssid) {
		// 先判断本地是否保存改配置，有就删掉

		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The lookup goes through the current scan results, so nothing is removed if the BSSID is
		// not being scanned.
		WifiConfiguration wifi_config = WifiUtils.getWifiConfiguration(manager, bssid);
		if (wifi_config != null) {
			// A negative networkId is skipped, so removeNetwork only gets valid ids.
			if (wifi_config.networkId >= 0) {
				manager.removeNetwork(wifi_config.networkId);
			}
		}
	}
	@SuppressWarnings("deprecation")
	public static void forgetWifiConfig(Context context, ScanResultExt scanResult) {
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Matches by quoted SSID, BSSID and the security derived from the scan capabilities.
		WifiConfiguration wifi_config = WifiUtils.getWifiConfiguration(manager, scanResult,null);
		if (wifi_config != null) {
			if (wifi_config.networkId >= 0) {
				manager.removeNetwork(wifi_config.networkId);
			}
		}
	}

	public static WifiManager getWifiManager(Context context) {
		return (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Build the scan list: the connected hotspot first, then the others with
	 * one entry per SSID, already configured ones moved ahead.
	 * 
	 */
	public static List<ScanResultExt> getScanResults(Context context,
			WifiManager wifiMgr) {
		// Stays empty when Wi-Fi is not enabled or the manager has no scan results.
		List<ScanResultExt> ret = new ArrayList<ScanResultExt>();
		int check_wifi = wifiMgr.getWifiState();
		ScanResultExt current = getCurrentWifiInfo(context);

		if (check_wifi == WifiManager.WIFI_STATE_ENABLED) {

			List<ScanResult> result = wifiMgr.getScanResults();

			if (result != null) {
				Set<String> bufferSSID = new HashSet<String>();
				List<ScanResultExt> tempList = new ArrayList<WifiUtils.ScanResultExt>();
				for (ScanResult scanResult : result) {
					// Results whose SSID or BSSID equals these literal values are left out of the
					// list.
					if (!"0x".equals(scanResult.SSID) && !"00:00:00:00:00:00".equals(scanResult.BSSID)) {
						// The connected access point is matched by BSSID and inserted at index 0,
						// ahead of every other entry and before the SSID check.
						if (scanResult.BSSID.equals(current.BSSID)) {
							ScanResultExt scanResultE = new ScanResultExt(scanResult);
							scanResultE.hasConfig = hasConfig4ScanResult(wifiMgr, scanResultE);
							ret.add(0, scanResultE);
						} else if (!bufferSSID.contains(scanResult.SSID)) {
							// Only the first result seen for each SSID is listed. For example, two
							// access points broadcasting Cafe yield one entry, the earlier one in
							// scan order.
							ScanResultExt scanResultE = new ScanResultExt(scanResult);
							scanResultE.hasConfig = hasConfig4ScanResult(wifiMgr, scanResultE);
							tempList.add(scanResultE);
						}
						// The SSID is recorded for the connected entry too, so later results with
						// the same SSID are hidden.
						bufferSSID.add(scanResult.SSID);
					}
				}
				// Collections.sort is stable, so configured networks move ahead and each group
				// keeps its scan order. For example, A(no) B(yes) C(no) becomes B A C.
				Collections.sort(tempList, new Comparator<ScanResultExt>() {
					@Override
					public int compare(ScanResultExt lhs, ScanResultExt rhs) {
						return lhs.hasConfig == rhs.hasConfig ? 0 : (lhs.hasConfig ? -1 : 1);
					}
				});
				ret.addAll(tempList);
			}
		}
		return ret;
	}

	/**
	 * 扫描无线路由器
	 * 
	 */
	public static boolean scanWifi(Context context, WifiManager wifiMgr) {
		boolean ret = false;
		int check_wifi = wifiMgr.getWifiState();
		getCurrentWifiInfo(context);
		if (check_wifi == WifiManager.WIFI_STATE_ENABLED) {
			// Only starts the scan; results arrive later through the SCAN_RESULTS_AVAILABLE_ACTION
			// broadcast, and true just means a scan was requested.
			wifiMgr.startScan();
			ret = true;
		}
		return ret;
	}

	/**
	 * 提供回调借口
	 *
	 */
	public static interface IScanResultCallback{
		void onCallback(List<ScanResultExt> scanResultList);
	}
	/**
	 * 扫描无线路由器
	 *
	 */
	public static boolean scanWifi(final Context context, final WifiManager wifiMgr, final WifiUtils.IScanResultCallback callback) {
		long startTime = System.currentTimeMillis();
		boolean ret = false;
		int check_wifi = wifiMgr.getWifiState();
		getCurrentWifiInfo(context);
		if (check_wifi == WifiManager.WIFI_STATE_ENABLED) {
			// A one-shot receiver that removes itself on the first scan broadcast, so each call
			// delivers at most one callback.
			BroadcastReceiver receiver = new BroadcastReceiver() {

				public void onReceive(Context context, Intent intent) {
					// Unregistered before building the list, so the receiver goes away even when
					// no callback was given.
					context.unregisterReceiver(this);
					if (callback != null) {
						List<ScanResultExt> list = getScanResults(context, wifiMgr);
						callback.onCallback(list);
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			// Registered before startScan, so a broadcast sent right after the scan request is not
			// missed. Without a handler, onReceive runs on the main thread.
			context.registerReceiver(receiver, filter);
			wifiMgr.startScan();
			ret = true;
			// The logged time covers only registering and requesting the scan, not how long the
			// scan took.
			Log.d("scan_time", String.valueOf((System.currentTimeMillis() - startTime) / (float) 1000.0));
		}
		else {
			Log.d("scan_time", String.valueOf((System.currentTimeMillis() - startTime) / (float) 1000.0));
		}

		return ret;
	}

	/**
	 * 判断扫描结果中，用户是否已经连接过
	 */
	public static boolean hasConfig4ScanResult(final WifiManager wifiManager, final ScanResultExt scanResultExt) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Checks the quoted SSID only, with no BSSID or security check. Scan SSID Cafe
				// matches saved "Cafe" whatever its security.
				if (!TextUtils.isEmpty(config.SSID)
						&& config.SSID.equals("\"" + scanResultExt.SSID + "\"")) {
					return true;
				}
			}
		}
		return false;
	}
	

	/**
	 * 把wifi扫描数据打包成Json格式
	 * 
	 */
	@SuppressLint("NewApi")
	public static JSONObject scanResultToJson(ScanResultExt scanResult) {
		// Writes the same keys that loadJSONObj reads back. Fields such as peers and hasConfig are
		// not written.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("SSID", scanResult.SSID);
			jsonObj.put("BSSID", scanResult.BSSID);
			// Capabilities are null for objects built from WifiInfo, and the key is then left out.
			if (scanResult.capabilities != null) {
				jsonObj.put("capabilities", scanResult.capabilities);
			}
			jsonObj.put("level", scanResult.level);
			jsonObj.put("frequency", scanResult.frequency);
			jsonObj.put("timestamp", scanResult.timestamp);
			jsonObj.put("signalLevel", scanResult.signalLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 把wifi扫描数据打包成Json格式
	 * 
	 */
	@SuppressLint("NewApi")
	public static JSONArray scanWifiToJson(List<ScanResultExt> list) {
		JSONArray jsonarray = new JSONArray();
		if (list != null) {
			// The try block wraps the whole loop, so a JSONException ends the conversion and
			// returns the entries added before it.
			try {
				for (ScanResultExt scanResult : list) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("SSID", scanResult.SSID);
					jsonObj.put("BSSID", scanResult.BSSID);
					if (scanResult.capabilities != null) {
						jsonObj.put("capabilities", scanResult.capabilities);
					}
					jsonObj.put("level", scanResult.level);
					jsonObj.put("frequency", scanResult.frequency);
					jsonObj.put("timestamp", scanResult.timestamp);
					jsonObj.put("signalLevel", scanResult.signalLevel);
					jsonarray.put(jsonObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonarray;
	}

	/**
	 * 获取当前连接的Wifi的MAC地址
	 * 
	 */
	public static String getMacAddress(Context context) {
		String ret = "";
		WifiManager mWifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Returns the empty string when Wi-Fi is not enabled.
		if (mWifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo info = mWifiMgr.getConnectionInfo();
			ret = info.getMacAddress();
		}
		return ret;
	}

	/**
	 * 获取IEMI
	 * 
	 */
	public static String getIMEI(Context cx) {
		TelephonyManager telephonyManager = (TelephonyManager) cx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission.
		return telephonyManager.getDeviceId();
	}

	/**
	 * 检测网络是否连接
	 */

	public static boolean isNetworkConnected(Context context) {
		// A null context, or no active network, gives false.
		boolean mResult = false;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				mResult = mNetworkInfo.isAvailable()
						&& mNetworkInfo.isConnected();
			}
		}
		return mResult;
	}

	/**
	 * Same test as isNetworkConnected, but for the Wi-Fi network type rather than whichever
	 * network is active.
	 */
	public static boolean isWifiConnected(Context context) {
		boolean mResult = false;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				mResult = mWiFiNetworkInfo.isAvailable()
						&& mWiFiNetworkInfo.isConnected();
			}
		}
		return mResult;
	}

	/**
	 * Same test for the mobile network type.
	 */
	public static boolean isMobileConnected(Context context) {
		boolean mResult = false;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobileNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null) {
				mResult = mMobileNetworkInfo.isAvailable()
						&& mMobileNetworkInfo.isConnected();
			}
		}
		return mResult;
	}

	/**
	 * 获取到连接类型
	 */
	public static int getConnectedType(Context context) {
		// Returns a ConnectivityManager TYPE_* value for the active network, or -1 when there is
		// no context or no available network.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				return mNetworkInfo.getType();
			}
		}
		return -1;
	}

	/**
	 * May return null when there is no context or no active network.
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		NetworkInfo mNetworkInfo = null;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		}
		return mNetworkInfo;
	}

	/**
	 * 连接WiFi
	 * 
	 */
	public static void connectWifi(final WifiManager wifiManager,
			final ScanResultExt scanResult, final Context context,
			final ConnectWifiCallback connectWifiCallback) {
		// If network is configured, just connect to it. Otherwise, ask
		// for a password.
		final int m_NumOpenNetworksKept = Settings.Secure.getInt(
				context.getContentResolver(), "wifi_num_open_networks_kept", 10) ;
		// The security string is computed once and passed to the lookup, and the Open comparison
		// below uses the same string.
		final String security = WifiUtils.getScanResultSecurity(scanResult);
		WifiConfiguration wc = getWifiConfiguration(wifiManager, scanResult,
				 security);
		// A saved match that connects produces the success callback in the final branch. A missing
		// match, or a failed connection to it, falls through to adding the network anew.
		if (wc == null
				|| !WifiUtils.connectToConfiguredNetwork(context,
						 wifiManager, wc, false)) {
			// Open hotspots are added without a password; every other type needs a password from
			// the login screen.
			if (security == WifiUtils.OPEN) {
				// create the network description and add it to the config
				if (WifiUtils.connectToNewNetwork(context,
						 wifiManager, scanResult, null,
						 m_NumOpenNetworksKept)) {
					if (connectWifiCallback != null) {
						connectWifiCallback
								.onConnectResult(scanResult,
										ConnectWifiCallback.CONNECT_SCUESSED);
					}
				} 
				else{
					if (connectWifiCallback != null) {
						connectWifiCallback
								.onConnectResult(scanResult,
										ConnectWifiCallback.CONNECT_FAIL);
					}
				}
			} else {
				// The login screen gets the SSID, the signal level and the security under the key
				// securtylevle, spelled as the receiving side expects.
				Intent wifiLogin = new Intent(context, WifiLoginActivity.class);
				wifiLogin.putExtra("ssid", scanResult.SSID);
				wifiLogin.putExtra("signalLevel", scanResult.signalLevel);
				wifiLogin.putExtra("securtylevle", getScanResultSecurity(scanResult));
				ResultActivityBridge.showActivityForResult(context, 0x01,
						wifiLogin, new ResultActivityBridge.OnActivityResult() {

							@Override
							public void onActivityResult(int requestCode,
									int resultCode, Intent data) {
								// RESULT_OK with a non-empty password connects. An empty password
								// reports CONNECT_NOTEDIT, a cancel reports CONNECT_CANCEL, and
								// any other result code reports nothing.
								if (resultCode == Activity.RESULT_OK
										&& data != null) {
									// 判断密码,不为空再连接
									String password = data
											.getStringExtra("password");
									// The password is passed through connectToNewNetwork to
									// setupSecurity, which decides whether it goes raw or quoted.
									if (!TextUtils.isEmpty(password)) {
										if (WifiUtils.connectToNewNetwork(context,
												 wifiManager, scanResult,
												password, m_NumOpenNetworksKept)) {
											if (connectWifiCallback != null) {
												connectWifiCallback
														.onConnectResult(
																scanResult,
																ConnectWifiCallback.CONNECT_SCUESSED);
											}
										}
										else{
											if (connectWifiCallback != null) {
												connectWifiCallback
														.onConnectResult(
																scanResult,
																ConnectWifiCallback.CONNECT_FAIL);
											}
										}
									} else if (connectWifiCallback != null) {
										// 密码为空
										connectWifiCallback
												.onConnectResult(
														scanResult,
														ConnectWifiCallback.CONNECT_NOTEDIT);
									}
								} else if (resultCode == Activity.RESULT_CANCELED) {
									if (connectWifiCallback != null) {
										connectWifiCallback
												.onConnectResult(
														scanResult,
														ConnectWifiCallback.CONNECT_CANCEL);
									}
								}
							}

						});
			}

		} else if (connectWifiCallback != null) {
			// Success here means only that the manager accepted the enable and reconnect requests,
			// not that association has finished.
			connectWifiCallback.onConnectResult(scanResult,
					ConnectWifiCallback.CONNECT_SCUESSED);
		}
	}

	/**
	 * Result codes passed to onConnectResult, together with the scan result that was being
	 * connected.
	 */
	public static interface ConnectWifiCallback {
		public static final int CONNECT_SCUESSED = 0;
		public static final int CONNECT_FAIL = 1;
		public static final int CONNECT_CANCEL = 2;
		public static final int CONNECT_NOTEDIT = 3;

		void onConnectResult(ScanResultExt scanResult, int connectResult);
	}

	/**
	 * Strips the colons and parses the rest as one hex number. For example, 00:1A:2B:3C:4D:5E
	 * becomes 0x1A2B3C4D5E, which is 112394521950. A null argument gives 0.
	 */
	public static long MacToInt64(String mac) {
		long value = 0;
		if (mac != null) {

			String hex = mac.replaceAll(Pattern.quote(":"), "");
			try {
				// Malformed input, or more than 16 hex digits, throws NumberFormatException; the
				// stack trace is printed and 0 is returned.
				value = Long.parseLong(hex, 16);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return value;
	}
	
	public static NetworkInfo.DetailedState getConnectState(WifiManager wifiManager){
		WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
		SupplicantState suppState = mWifiInfo.getSupplicantState();
		// Converts the supplicant's low-level state into the coarser NetworkInfo.DetailedState
		// stages.
		return WifiInfo.getDetailedStateOf(suppState);
	}
	
	/**
	 * A mutable copy of a scan result, or of the current connection, with extra fields that only
	 * loadJSONObj and the copy constructor fill in.
	 */
	public static class ScanResultExt {
		public String SSID;
		public String BSSID;
		public String capabilities;
		public int level;
		public int frequency;
		public long timestamp;
		public int signalLevel;
		public int safe_level;
		public int max_devices;
		public int up_limit;
		public int down_limit;
		public int support_invisible;
		public int has_phishing;
		public String device_name;
		public int connected_devices;
		public int invisible_devices;
		public int peers; // 外接P2P连接数, 如果是-1就是未知
		/**
		 * Set by getScanResults through hasConfig4ScanResult. The constructors that take a
		 * ScanResult or a WifiInfo leave it false.
		 */
		public boolean hasConfig;

		/**
		 * signalLevel is derived from level into 0..4. frequency and timestamp are copied only on
		 * Lollipop and later and otherwise stay 0.
		 */
		@SuppressLint("NewApi")
		public ScanResultExt(ScanResult scanResult) {
			SSID = scanResult.SSID;
			BSSID = scanResult.BSSID;
			capabilities = scanResult.capabilities;
			level = scanResult.level;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				frequency = scanResult.frequency;
				timestamp = scanResult.timestamp;
			}
			signalLevel = WifiManager.calculateSignalLevel(level, 5);
		}

		/**
		 * timestamp and peers are set to -1 to mean unknown, while the strings are empty rather
		 * than null.
		 */
		public ScanResultExt() {
			SSID = "";
			BSSID = "";
			capabilities = "";
			level = 0;
			frequency = 0;
			timestamp = -1L;
			signalLevel = 0;
			peers = -1;
		}

		/**
		 * capabilities stays null because WifiInfo does not provide it, and timestamp is -1
		 * because there is no scan time.
		 */
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public ScanResultExt(WifiInfo wifiInfo)
		{
			SSID = wifiInfo.getSSID();
			BSSID = wifiInfo.getBSSID();
			capabilities = null;
			level = wifiInfo.getRssi();
			peers = -1;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				frequency = wifiInfo.getFrequency();
			}
			timestamp = -1;
			signalLevel = WifiManager.calculateSignalLevel(level, 5);
		}

		/**
		 * Only keys that are present overwrite fields, so missing ones keep their current values.
		 * A value of the wrong type throws and stops loading at that key, keeping the fields
		 * already read.
		 */
		public void loadJSONObj(JSONObject obj) {
			try {
				if (obj.has("SSID")) {
					SSID = obj.getString("SSID");
				}
				if (obj.has("BSSID")) {
					BSSID = obj.getString("BSSID");
				}
				if (obj.has("capabilities")) {
					capabilities = obj.getString("capabilities");
				}
				if (obj.has("level")) {
					level = obj.getInt("level");
				}
				if (obj.has("frequency")) {
					frequency = obj.getInt("frequency");
				}
				if (obj.has("timestamp")) {
					timestamp = obj.getLong("timestamp");
				}
				if (obj.has("signalLevel")) {
					signalLevel = obj.getInt("signalLevel");
				}
				if (obj.has("safe_level")) {
					safe_level = obj.getInt("safe_level");
				}
				if (obj.has("max_devices")) {
					max_devices = obj.getInt("max_devices");
				}
				if (obj.has("up_limit")) {
					up_limit = obj.getInt("up_limit");
				}
				if (obj.has("down_limit")) {
					down_limit = obj.getInt("down_limit");
				}
				if (obj.has("support_invisible")) {
					support_invisible = obj.getInt("support_invisible");
				}
				if (obj.has("has_phishing")) {
					has_phishing = obj.getInt("has_phishing");
				}
				if (obj.has("device_name")) {
					device_name = obj.getString("device_name");
				}
				if (obj.has("connected_devices")) {
					connected_devices = obj.getInt("connected_devices");
				}
				if (obj.has("invisible_devices")) {
					invisible_devices = obj.getInt("invisible_devices");
				}
				// Unlike the other fields, peers is always overwritten and falls back to -1 when
				// the key is absent.
				peers = obj.optInt("peers", -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Copies every field, including hasConfig. The String fields are shared rather than
		 * copied.
		 */
		public ScanResultExt(ScanResultExt scanResultExt) {
			SSID = scanResultExt.SSID;
			BSSID = scanResultExt.BSSID;
			capabilities = scanResultExt.capabilities;
			level = scanResultExt.level;
			frequency = scanResultExt.frequency;
			timestamp = scanResultExt.timestamp;
			signalLevel = scanResultExt.signalLevel;
			safe_level = scanResultExt.safe_level;
			max_devices = scanResultExt.max_devices;
			up_limit = scanResultExt.up_limit;
			down_limit = scanResultExt.down_limit;
			support_invisible = scanResultExt.support_invisible;
			has_phishing = scanResultExt.has_phishing;
			device_name = scanResultExt.device_name;
			connected_devices = scanResultExt.connected_devices;
			invisible_devices = scanResultExt.invisible_devices;
			peers = scanResultExt.peers;
			hasConfig = scanResultExt.hasConfig;
		}

		/**
		 * Fields missing from obj keep the Java defaults of 0, null or false, except peers, which
		 * loadJSONObj sets to -1.
		 */
		@SuppressLint("NewApi")
		public ScanResultExt(JSONObject obj) {
			loadJSONObj(obj);
		}
	}

	/**
	 * Ways of reading a WEP key. setupSecurity always starts from AUTO, which decides by the hex
	 * length check.
	 */
	public static final int WEP_PASSWORD_AUTO = 0;
	public static final int WEP_PASSWORD_ASCII = 1;
	public static final int WEP_PASSWORD_HEX = 2;

	/**
	 * Security strings as produced by getScanResultSecurity and getWifiConfigurationSecurity; OPEN
	 * equals the "Open" literal used elsewhere in this class.
	 */
	public static final String WEP = "WEP";
	public static final String WPA = "WPA";
	public static final String WPA2 = "WPA2";
	public static final String OPEN = "Open";

	public static final String[] EAP_METHOD = new String[] { "PEAP", "TLS",
			"TTLS" };

	/**
	 * Same modes in the same order as the local array in getScanResultSecurity, which is scanned
	 * from its end.
	 */
	static final String[] SECURITY_MODES = { WEP, WPA, WPA2, WPA_EAP, IEEE8021X };

}
