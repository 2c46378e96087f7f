/*
 * Times how long a set of web sites takes to reach and shows the results in a list. run() reads a
 * JSON array of name and url pairs from a raw resource into two parallel arrays, hands the urls to
 * NetConnectTest with a 10000 ms limit, and fills the list with placeholder rows. When the test
 * calls back with one time per site, test() rebuilds the rows in the same order, and a background
 * thread then sends them to the server. onStop clears NetConnectTest's shared time list.
 */
package com.braterix.www.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.braterix.www.adapter.WiFiConnectedListAdapter;
import com.braterix.www.model.WiFiConnectedList;
import com.braterix.www.utils.JsonHelper;
import com.braterix.www.utils.NetConnectTest;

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

public class WiFiConnectedListActivity extends BaseCommonActivity implements
		Runnable {
	Context m_Context = null;
	WiFiConnectedListAdapter m_Adapter = null;
	List<WiFiConnectedList> m_WifiList = null;
	ListView m_listview = null;
	/**
	 * Index 0 marks a reached site and index 1 a failed one.
	 */
	String[] results = { "true", "false", "---" };

	String[] webnames;
	String[] webadresses;

	private String webPath = "sites/zh_CN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_connected_list);

		setTitle(getString(R.string.wifi_connected_list_title));
		setTopBarLeftImg(R.drawable.yiba_back);
		setTopBarLeftSepVisible(0);

		// run() reads the sites, starts the test and sets up the list, which only the UI thread may touch.
		runOnUiThread(this);
	}

	private void initView() {
		// 给测速主动传递相关参数
		NetConnectTest.testUrl = new String[webadresses.length];
		for (int i = 0; i < webadresses.length; i++) {
			NetConnectTest.testUrl[i] = webadresses[i];
		}
		// 进行网络测速
		NetConnectTest.test(webadresses.length, 10000L,
				new NetConnectTest.NetConnectCallback() {

					@Override
					public void OnResult(List<Float> usedTimeList) {
						test(usedTimeList);
					}
				});
	}

	private void test(List<Float> usedTimeList) {
		System.out.println("usedTimeList.size():" + usedTimeList.size());
		try {
			m_WifiList.clear();
			// Row i pairs usedTimeList[i] with webnames[i] and webadresses[i], so the times must
			// arrive in site order and be no more than the arrays hold.
			for (int i = 0; i < usedTimeList.size(); i++) {
				WiFiConnectedList wcl = new WiFiConnectedList();
				wcl.setWebname(webnames[i]);
				wcl.setWebaddress(webadresses[i]);

				// A time of -1 marks a site that was not reached, shown as "false" with no time.
				// Any other time is shown to two decimals, so 123.456 becomes "123.46".
				if (usedTimeList.get(i) == -1) {
					wcl.setResult(results[1]);
					wcl.setUsedtime("----");
				} else {
					wcl.setResult(results[0]);
					DecimalFormat df = new DecimalFormat("0.00");
					wcl.setUsedtime(df.format(usedTimeList.get(i)));
				}
				m_WifiList.add(wcl);
			}
			// Redraws the list from the rebuilt m_WifiList.
			m_Adapter.notifyDataSetChanged();
			// 上传测试数据
			// Upload starts only after the rows are rebuilt, so the server gets the current
			// results.
			new MyThread().start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadInitData() {
		for (int i = 0; i < webnames.length; i++) {
			WiFiConnectedList wcl = new WiFiConnectedList();
			wcl.setWebname(webnames[i]);
			// These are placeholder rows shown until results arrive, and they carry no address
			// yet.
			wcl.setResult("----");
			wcl.setUsedtime("----");
			m_WifiList.add(wcl);
		}
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			try {
				// Runs off the UI thread so the network send does not block it, and any exception
				// is only printed.
				JsonHelper.sendWebsiteConnectResultToServer(m_Context,
						m_WifiList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// usedTimeList is static on NetConnectTest, so clearing it here empties the times left by
		// this screen's test.
		NetConnectTest.usedTimeList.clear();
	}

	@Override
	public void topBarRightClick(View v) {
		super.topBarRightClick(v);
	}

	@Override
	public void topBarLeftClick(View v) {
		super.topBarLeftClick(v);
	}

	private String getSitesInfoFromLocal() {
		// Reads the whole resource line by line and joins the lines with no separator. On a read
		// error it returns an empty string.
		InputStream inputStream = this.getResources().openRawResource(
				R.raw.sites);
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			String content = sb.toString();
			Log.d("yc_local", content);
			return content;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	private void loadData(String content) {
		try {
			// On malformed or empty JSON the error is printed, and the arrays keep whatever was
			// set before the failure.
			JSONArray jsonArray = new JSONArray(content);
			webnames = new String[jsonArray.length()];
			webadresses = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				webnames[i] = jsonObject.getString("name");
				webadresses[i] = jsonObject.getString("url");
				Log.d("yc__", webnames[i]);
				Log.d("yc__", webadresses[i]);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// The sites must be loaded before initView, which sizes the test from webadresses.
		loadData(getSitesInfoFromLocal());

		initView();

		m_listview = (ListView) findViewById(R.id.connectlist);
		/**
		 * 屏蔽选中图片
		 */
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			m_listview.setSelector(R.drawable.default_listitem_selector);
		}
		m_Context = this;
		m_WifiList = new ArrayList<WiFiConnectedList>();

		// Placeholder rows are added before the adapter is attached, so the list shows every site
		// at once.
		loadInitData();

		m_Adapter = new WiFiConnectedListAdapter(m_Context, m_WifiList);
		m_listview.setAdapter(m_Adapter);
	}
}
