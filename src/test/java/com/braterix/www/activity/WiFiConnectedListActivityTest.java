/*
 * Starts the website-timing screen, or its service, on a simulated Wi-Fi connection and waits for
 * the results. It then checks the first upload that the stats server receives. The site server
 * answers the timed requests and the stats server collects each uploaded JSON body. Both tests
 * poll with await because the timing and the upload finish outside the test thread.
 */
package com.braterix.www.activity;

import static com.braterix.www.wifi.WifiState.await;
import static com.braterix.www.wifi.WifiState.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.braterix.www.service.WifiConnectService;

import standin.SiteServer;
import standin.StandIns;
import standin.StatsServer;

/** The website test started by its intent (screen and service): each site of res/raw/sites timed, then the upload. */
@RunWith(RobolectricTestRunner.class)
public class WiFiConnectedListActivityTest {
	/**
	 * Collects each upload body as a string in arrival order; both tests read the first one.
	 */
	private final StatsServer stats = new StatsServer();

	@Before
	public void servers() throws Exception {
		SiteServer.start();
		StandIns.route("api.stats-host.example", stats);
		// The BSSID given here is the one the upload must carry.
		connect("HomeNet", "02:10:00:00:00:01", "127.0.0.1");
	}

	@Test
	public void timesEverySiteAndUploadsTheTimes() throws Exception {
		WiFiConnectedListActivity activity = Robolectric.buildActivity(WiFiConnectedListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WiFiConnectedListActivity.class)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.connectlist);
		// A row shows a time starting with "----" until its site is timed, so waiting on the
		// seventh row waits for the last site.
		await(() -> list.getChildCount() == 7 && !((TextView) list.getChildAt(6).findViewById(R.id.tv_usetime))
				.getText().toString().startsWith("----"));
		assertEquals("地图", ((TextView) list.getChildAt(6).findViewById(R.id.tv_webname)).getText().toString());

		await(() -> !stats.uploads().isEmpty());
		JSONObject upload = new JSONObject(stats.uploads().get(0));
		// The BSSID's six bytes are packed into a long, so 02:10:00:00:00:01 reads as
		// 0x021000000001.
		assertEquals(0x021000000001L, upload.getLong("bssid"));
		JSONArray results = upload.getJSONArray("results");
		assertEquals(7, results.length());
		String[] names = { "搜索", "新闻", "视频", "购物", "博客", "邮箱", "地图" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], results.getJSONObject(i).getString("name"));
			// Real timings vary, so connect_time is only checked to be non-negative.
			assertTrue(results.getJSONObject(i).getDouble("connect_time") >= 0);
		}
	}

	@Test
	public void serviceUploadsItsSevenResults() throws Exception {
		Robolectric.buildService(WifiConnectService.class,
				new Intent(RuntimeEnvironment.getApplication(), WifiConnectService.class)).create().startCommand(0, 1);
		await(() -> !stats.uploads().isEmpty());
		assertEquals(7, new JSONObject(stats.uploads().get(0)).getJSONArray("results").length());
	}
}
