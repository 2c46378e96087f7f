/*
 * Converts JSON text to plain maps and lists, reads string arrays out of a JSONObject, and builds
 * the per-site connect-time report that is handed to StatLogger. The report combines the network
 * type, the mobile operator name, the BSSID and MAC as numbers, the location when known, and one
 * entry per tested website.
 */
package com.braterix.www.utils;

import android.content.Context;
import android.util.Log;

import com.braterix.statlib.StatLogger;
import com.braterix.www.activity.R;
import com.braterix.www.model.WiFiConnectedList;
import com.braterix.www.sdk.GeoLocationListener;
import com.braterix.www.wifi.WifiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper {

	/**
	 * json转成map
	 */
	public static Map toMap(String jsonString) throws JSONException {

		// Throws JSONException when the text is not a JSON object. Each value is stored through
		// getString, so numbers, booleans and nested objects arrive in their string forms.
		JSONObject jsonObject = new JSONObject(jsonString);

		Map result = new HashMap();
		@SuppressWarnings("unchecked")
		Iterator<String> iterator = jsonObject.keys();
		String key = null;
		String value = null;

		while (iterator.hasNext()) {

			key = iterator.next();
			value = jsonObject.getString(key);
			result.put(key, value);

		}
		return result;

	}

	/**
	 * json转成List
	 */
	public static List toList(String jsonString) throws JSONException {
		// Elements are added as org.json returns them, so nested arrays and objects stay JSONArray
		// and JSONObject.
		JSONArray ja = new JSONArray(jsonString);
		List list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			list.add(ja.get(i));
		}
		return list;
	}

	public static final List<String> readStringArray(JSONObject json, String key) {
		ArrayList<String> results = new ArrayList<String>();
		try {
			// A missing key or a non-array value gives an empty list. If getString throws partway
			// through, the list holds the elements read before it.
			JSONArray array = json.optJSONArray(key);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					results.add(array.getString(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;

	}

	/**
	 * 发送网页打开的大数据
	 */
	public static void sendWebsiteConnectResultToServer(Context context, List<WiFiConnectedList> wifiList) {
		try {
			JSONObject jsonObject = new JSONObject();

			int connectionType;
			// Network type 0 is sent as connection 3, 1 as 0, and any other value as 1.
			switch (SystemUtils.getNetWorkType(context)) {
				case 0:
					connectionType = 3;
					break;
				case 1:
					connectionType = 0;
					break;
				default:
					connectionType = 1;
			}
			String[] mobileOperator = context.getResources().getStringArray(R.array.three_operator_name);

			String mobileType;

			// getmark indexes the three_operator_name array, and -1 falls back to the no_operator
			// string.
			if (SystemUtils.getmark() != -1) {
				mobileType = mobileOperator[SystemUtils.getmark()];
			} else {
				mobileType = context.getString(R.string.no_operator);
			}

			WifiUtils.ScanResultExt scanResultExt = WifiUtils.getCurrentWifiInfo(context);
			JSONArray resultsArray = new JSONArray();

			// Adds one results entry per tested site, in list order. An empty list sends an empty
			// results array.
			for (int i = 0; i < wifiList.size(); i++) {
				// {"bssid":12345678901234,"mac":1234567890123,"latitude":3.14159265,"longitude":3.14159265,"provider":"联通","
				// connection":1,"results":[{"url":"www.baidu.com","connect_time":200,"name":"百度"},{"url":"www.sina.com","connect_time":200,"name":"新浪"}]}
				JSONObject temp = new JSONObject();
				temp.put("url", wifiList.get(i).getWebaddress());
				// getUsedtime is parsed as seconds and sent as milliseconds. For example, "0.25"
				// becomes 250.0; a failed site's "----" is sent as -1 s, as the service sends it.
				String usedTime = wifiList.get(i).getUsedtime();
				temp.put("connect_time", Float.valueOf("----".equals(usedTime) ? "-1" : usedTime) * 1000);// 秒转为毫秒
				temp.put("name", wifiList.get(i).getWebname());
				resultsArray.put(temp);
			}

			// Both addresses are sent as the numbers WifiUtils.MacToInt64 returns for them.
			jsonObject.put("bssid", WifiUtils.MacToInt64(scanResultExt.BSSID));
			jsonObject.put("mac", WifiUtils.MacToInt64(WifiUtils.getMacAddress(context)));

			GeoLocationListener mgeo = GeoLocationListener.getInstance();
			// Latitude and longitude are left out when no GeoLocationListener instance exists.
			if (mgeo != null) {
				jsonObject.put("latitude", GeoLocationListener.getInstance().getLatitude());
				jsonObject.put("longitude", GeoLocationListener.getInstance().getLongitude());
			}

			jsonObject.put("connection", connectionType);
			jsonObject.put("provider", mobileType);
			jsonObject.put("results", resultsArray);
			Log.d("record", jsonObject.toString());
			// The full payload is logged and then queued through StatLogger.addJob. Only
			// JSONException is caught, so a non-numeric used time other than "----" throws
			// NumberFormatException out of this method.
			StatLogger.getInstance(context).addJob("http://api.stats-host.example/coninfo", jsonObject.toString(), true);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
