package com.braterix.www.activity;

import static com.braterix.www.wifi.WifiState.await;
import static com.braterix.www.wifi.WifiState.connect;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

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
	private final StatsServer stats = new StatsServer();

	@Before
	public void servers() throws Exception {
		SiteServer.start();
		StandIns.route("api.stats-host.example", stats);
		connect("HomeNet", "02:10:00:00:00:01", "127.0.0.1");
	}

	@Test
	public void serviceUploadsItsSevenResults() throws Exception {
		Robolectric.buildService(WifiConnectService.class,
				new Intent(RuntimeEnvironment.getApplication(), WifiConnectService.class)).create().startCommand(0, 1);
		await(() -> !stats.uploads().isEmpty());
		assertEquals(7, new JSONObject(stats.uploads().get(0)).getJSONArray("results").length());
	}
}
