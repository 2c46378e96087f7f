/*
 * Measures how long each site listed in the raw sites resource takes to reach and uploads the
 * results on a background thread. On each start, onStart parses the JSON array of name and url
 * pairs into two parallel arrays, copies the URLs into NetConnectTest.testUrl and runs
 * NetConnectTest with a 10000 timeout value; the callback turns the timings into WiFiConnectedList
 * entries. An upload thread starts when the list holds seven entries and either the connected
 * BSSID differs from the last uploaded one or more than two minutes have passed; the static
 * lastUploadTime and lastBSSID carry that state across service instances.
 */
package com.braterix.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.braterix.www.activity.R;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.model.WiFiConnectedList;
import com.braterix.www.utils.JsonHelper;
import com.braterix.www.utils.NetConnectTest;
import com.braterix.www.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiConnectService extends Service {
    /**
     * Static so the two-minute upload interval holds across service instances within the process.
     */
    private static long lastUploadTime = 0;
    String[] webadresses;
    String[] webnames;
    /**
     * BSSID recorded by the last upload thread; compared with the current one to decide whether to
     * upload again.
     */
    private static String lastBSSID = "";

    List<WiFiConnectedList> m_WifiList = null;
    /**
     * Index 0 marks a reachable site and index 1 a failed one.
     */
    String[] results = new String[]{"true", "false", "---"};

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onStart(Intent intent, int startId) {
        // Re-reads and re-parses the resource on every start, replacing both arrays.
        loadData(getSitesInfoFromLocal());

        m_WifiList = new ArrayList<>();
        // Fills the shared static URL array before test runs; NetConnectTest then reports one time
        // per site through the callback.
        NetConnectTest.testUrl = new String[webadresses.length];
        for (int i = 0; i < webadresses.length; i++) {
            NetConnectTest.testUrl[i] = webadresses[i];
        }
        NetConnectTest.test(webadresses.length, 10000, new NetConnectTest.NetConnectCallback() {

            @Override
            public void OnResult(List<Float> usedTimeList) {
                test(usedTimeList);
            }
        });
    }


    /**
     * Joins the lines with no separator, which leaves JSON text intact; an IOException returns an
     * empty string.
     */
    private String getSitesInfoFromLocal() {
        InputStream ins = getResources().openRawResource(R.raw.sites);
        InputStreamReader inputreader = new InputStreamReader(ins);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuffer sb = new StringBuffer("");
        try {
            while ((line = buffreader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Expects an array of objects that each have name and url; entry i of webnames and webadresses
     * describes the same site. A missing key throws JSONException, which stops filling at that
     * entry after both arrays were allocated.
     */
    private void loadData(String content) {
        try {
            JSONArray jarray = new JSONArray(content);
            webnames = new String[jarray.length()];
            webadresses = new String[jarray.length()];

            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jsonobjectdata = jarray.getJSONObject(i);
                webnames[i] = jsonobjectdata.getString("name");
                webadresses[i] = jsonobjectdata.getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds m_WifiList from the timings by index, so timing i must belong to site i. A time of
     * -1 gives result false and time "-1"; any other value gives true with the time formatted to
     * two decimals, so 123.456 becomes 123.46.
     */
    private void test(List<Float> usedTimeList) {
        System.out.println("usedTimeList.size():" + usedTimeList.size());
        try {
            if (m_WifiList != null) {

                m_WifiList.clear();
                for (int i = 0; i < usedTimeList.size(); i++) {
                    WiFiConnectedList wcl = new WiFiConnectedList();
                    wcl.setWebname(webnames[i]);
                    wcl.setWebaddress(webadresses[i]);
                    if (usedTimeList.get(i) == -1) {
                        wcl.setResult(results[1]);
                        wcl.setUsedtime("-1");
                    } else {
                        wcl.setResult(results[0]);
                        DecimalFormat df = new DecimalFormat("0.00");
                        wcl.setUsedtime(df.format(usedTimeList.get(i)));
                    }
                    m_WifiList.add(wcl);
                }

                //上传网站访问的情况：BSSID 变化时，或同一 BSSID 距上次上传超过2分钟时上传
                if (m_WifiList.size() == 7) {
                    if (lastBSSID.equals(SystemUtils.getConnectWifiBSSID())) {
                        if (System.currentTimeMillis() - lastUploadTime > 120 * 1000) {
                            new MyThread().start();
                        }
                    } else {
                        new MyThread().start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网站连接测试
     */
    public static void startWifiConnectService() {
        // Each call runs onStart again and repeats the whole test.
        YibaApplication.getInstance().startService(new Intent(YibaApplication.getInstance(), WifiConnectService.class));
    }

    /**
     * Runs the upload off the calling thread; the timestamp and BSSID are recorded only after
     * sendWebsiteConnectResultToServer returns without throwing, so a failed upload leaves the
     * interval state unchanged and the next result may upload again.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            try {
                Log.v("WifiConnectService", "sendWebsiteConnectResultToServer");
                JsonHelper.sendWebsiteConnectResultToServer(YibaApplication.getInstance(), m_WifiList);
                lastUploadTime = System.currentTimeMillis();
                lastBSSID = SystemUtils.getConnectWifiBSSID();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
