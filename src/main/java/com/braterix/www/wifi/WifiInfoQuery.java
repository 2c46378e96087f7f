/*
 * Sends the device's Wi-Fi scan data to a remote HTTP service and turns the JSON replies back into
 * WifiUtils.ScanResultExt objects. Most requests identify the device, either through headers
 * holding MacToInt64 of the BSSID and the device MAC, or through a JSON body whose "device" node
 * addHeader builds from SystemUtils.getDeviceInfo. get_ap_info returns its answer directly from
 * sendRequest. queryConnected, setVisible and queryWifilist pass results to a callback instead,
 * and it runs only on HTTP 200 with a body that parses. Any other reply leaves the callback
 * uncalled, so callers must not wait on it.
 */
package com.braterix.www.wifi;

import android.content.Context;
import android.util.Log;

import com.braterix.www.Native.HttpUtils;
import com.braterix.www.Native.NativeUtils;
import com.braterix.www.Native.SendRequestCallbackData;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.utils.SystemUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiInfoQuery {
    /**
     * Receives the merged list built by queryWifilist; it is called at most once per request and
     * not at all on failure.
     */
    public interface QueryWifilistCallback {
        void onCallback(List<WifiUtils.ScanResultExt> list);
    }
    /**
     * Receives one ScanResultExt parsed from a server reply, from either queryConnected or
     * setVisible.
     */
    public interface QueryConnectedCallback {
        void onCallback(WifiUtils.ScanResultExt scanResult);
    }
    /**
     * Returns null when Wi-Fi is not connected or the server answers with anything but 200. On 200
     * with valid JSON it returns the server's parsed object, and when a 200 body fails to parse it
     * returns the locally read connection info. The BSSID header is added only if local info was
     * readable; the device ID header is always sent.
     */
    static public WifiUtils.ScanResultExt get_ap_info(Context context) {
        WifiUtils.ScanResultExt scanResult = null;
        if(WifiUtils.isWifiConnected(YibaApplication.getInstance())) {
            scanResult = WifiUtils.getCurrentWifiInfo(YibaApplication.getInstance());
            Map<String, String> header_info = new HashMap<String, String>();
            if(scanResult != null) {
                // The BSSID is sent as the decimal text of MacToInt64; the empty-string prefix
                // turns the long into a String.
                header_info.put("YIBA-BSSID", "" + WifiUtils.MacToInt64(scanResult.BSSID));
            }
            header_info.put("YIBA-DEVICE_ID", "" + WifiUtils.MacToInt64(WifiUtils.getMacAddress(YibaApplication.getInstance())));
            SendRequestCallbackData responseData = HttpUtils.sendRequest("https://api.wifi-service.example/eap_info", header_info, false, null, false);
            if (HttpURLConnection.HTTP_OK == responseData.responseCode) {
                String body = new String(responseData.content);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    return new WifiUtils.ScanResultExt(jsonObject);
                } catch (JSONException ex) {
                }
            } else {
                return null;
            }
        }
        // Reached either when not connected (still null) or when a 200 body failed to parse (the
        // local scan result).
        return scanResult;
    }

    /**
     * Nothing is sent, and the callback never fires, while Wi-Fi is down. The body is addHeader's
     * {"device": ..., "signal": ...} with no invisible key, and the same BSSID and device ID
     * headers as get_ap_info are attached.
     */
    static public void queryConnected(Context context, final QueryConnectedCallback callback) {
        if(WifiUtils.isWifiConnected(YibaApplication.getInstance())) {
            WifiUtils.ScanResultExt scanResult = WifiUtils.getCurrentWifiInfo(YibaApplication.getInstance());
            String jConnected = addHeader("signal", WifiUtils.scanResultToJson(scanResult));
            Map<String, String> header_info = new HashMap<String, String>();
            if(scanResult != null) {
                header_info.put("YIBA-BSSID", "" + WifiUtils.MacToInt64(scanResult.BSSID));
            }
            header_info.put("YIBA-DEVICE_ID", "" + WifiUtils.MacToInt64(WifiUtils.getMacAddress(YibaApplication.getInstance())));
            HttpUtils.sendRequest("https://api.wifi-service.example/econnected", jConnected.getBytes(), true, header_info, new NativeUtils.SendRequestCallback() {
                public void callback(SendRequestCallbackData response) {
                    // Checking the callback here means no parsing is done when nobody is
                    // listening.
                    if (HttpURLConnection.HTTP_OK == response.responseCode && callback != null) {
                        String body = new String(response.content);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            WifiUtils.ScanResultExt result = new WifiUtils.ScanResultExt(jsonObject);
                            if (callback != null) callback.onCallback(result);
                        } catch (JSONException ex) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike queryConnected, this sends whether or not Wi-Fi is connected and attaches no BSSID or
     * device headers; the reply is parsed the same way.
     */
    static public void setVisible(boolean visible, final QueryConnectedCallback callback) {
        // The visible flag travels, inverted, as "invisible" inside the "device" object of the
        // body.
        String jConnected = addHeader("signal", WifiUtils.scanResultToJson(WifiUtils.getCurrentWifiInfo(YibaApplication.getInstance())), !visible);
        HttpUtils.sendRequest("https://api.wifi-service.example/connected", jConnected, false, new NativeUtils.SendRequestCallback() {
            public void callback(SendRequestCallbackData response) {
                if (HttpURLConnection.HTTP_OK == response.responseCode) {
                    String body = new String(response.content);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        WifiUtils.ScanResultExt result = new WifiUtils.ScanResultExt(jsonObject);
                        if (callback != null)
                            callback.onCallback(result);
                    } catch (JSONException ex) {
                    }
                }
            }
        });
    }

     /**
      * The request body is a JSON array of MacToInt64 for every BSSID in scanResultList, e.g.
      * three scans give [n1,n2,n3] and an empty list sends []. The callback reads scanResultList
      * again when the reply arrives, to merge it with the server's entries.
      */
     static public void queryWifilist(Context context, final List<WifiUtils.ScanResultExt> scanResultList, final QueryWifilistCallback callback) {
        final long startTime = System.currentTimeMillis();
        JSONArray json = new JSONArray();
        for (WifiUtils.ScanResultExt scanResult : scanResultList) {
            json.put(WifiUtils.MacToInt64(scanResult.BSSID));
        }
        HttpUtils.sendRequest("https://api.wifi-service.example/esignals", json.toString().getBytes(), true, new NativeUtils.SendRequestCallback() {
            public void callback(SendRequestCallbackData response) {
                if (HttpURLConnection.HTTP_OK == response.responseCode) {
                    String body = new String(response.content);
                    try {
                        // Local scans are indexed by SSID concatenated with BSSID, e.g. SSID Home
                        // and BSSID aa:bb:cc:dd:ee:ff give Homeaa:bb:cc:dd:ee:ff; two scans with
                        // the same key keep only the later one.
                        Map<String, WifiUtils.ScanResultExt> tmpMap = new HashMap<String, WifiUtils.ScanResultExt>();
                        for(WifiUtils.ScanResultExt scanResult : scanResultList) {
                            String key = scanResult.SSID + scanResult.BSSID;
                            tmpMap.put(key, scanResult);
                        }
                        List<WifiUtils.ScanResultExt> scanResults = new ArrayList<WifiUtils.ScanResultExt>();
                        Set<String> matched = new HashSet<String>();
                        // A body that is not a JSON array throws JSONException, which the outer
                        // catch prints, so the callback is not called.
                        JSONArray array = new JSONArray(body);
                        for (int i = 0; i < array.length(); ++i) {
                            try {
                                // An element that is not an object fails the cast and is skipped
                                // alone. A missing SSID or BSSID throws JSONException instead,
                                // which escapes this inner catch and ends the whole merge.
                                JSONObject scanObj = (JSONObject) array.get(i);
                                String key = scanObj.getString("SSID") + scanObj.getString("BSSID");
                                // Server entries with no matching local scan start from an empty
                                // ScanResultExt, so they carry only what loadJSONObj reads from
                                // the server object.
                                WifiUtils.ScanResultExt scanResultExt = new WifiUtils.ScanResultExt();
                                if(tmpMap.containsKey(key)) {
                                    scanResultExt = new WifiUtils.ScanResultExt(tmpMap.get(key));
                                    // matched records which local keys the server answered, so the
                                    // loop below does not add those scans a second time.
                                    matched.add(key);
                                }
                                scanResultExt.loadJSONObj(scanObj);
                                scanResults.add(scanResultExt);
                            } catch (ClassCastException e) {
                            }
                        }
                        // Output order follows the server array, not the caller's list; the
                        // entries the server has no record of follow with their scan data only.
                        for (WifiUtils.ScanResultExt scanResult : scanResultList) {
                            if (!matched.contains(scanResult.SSID + scanResult.BSSID))
                                scanResults.add(new WifiUtils.ScanResultExt(scanResult));
                        }
                        if (callback != null) callback.onCallback(scanResults);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        // Logs the seconds since startTime as a float, e.g. 1250 ms logs 1.25.
        Log.d("query_time", String.valueOf((float) (System.currentTimeMillis() - startTime) / 1000));
    }

    /**
     * Builds {"device": deviceInfo, nodeName: object} and adds "invisible" to the device node only
     * when the flag is non-null. If the device info string fails to parse, the JSONException is
     * printed and "{}" is returned, since nothing has been put into root yet.
     */
    private static String addHeader(String nodeName, Object object, Boolean invisible) {
        JSONObject root = new JSONObject();
        try {
            JSONObject device = new JSONObject(SystemUtils.getDeviceInfo(YibaApplication.getInstance()));
            if(invisible != null) device.put("invisible", invisible);
            root.put("device", device);
            root.put(nodeName, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Passes null, so the device node gets no invisible key.
     */
    private static String addHeader(String nodeName, Object object) {
        return addHeader(nodeName, object, null);
    }

    /**
     * Builds a device object with only mac and imei, plus invisible when non-null, and returns it
     * as a JSON string. A JSONException leaves in only the keys put before it.
     */
    private static String getHeader(Boolean invisible) {
        JSONObject device = new JSONObject();
        try {
            device.put("mac", WifiUtils.getMacAddress(YibaApplication.getInstance()));
            device.put("imei", WifiUtils.getIMEI(YibaApplication.getInstance()));
            if(invisible != null) device.put("invisible", invisible);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return device.toString();
    }

    private static String getHeader() {
       return getHeader(null);
    }
}
