/*
 * Fills the cloud server with one reported number and runs the cloud update. It then checks the
 * sync time saved in config.ini and the lookups by number afterwards.
 */
package com.braterix.www.db;

import static org.junit.Assert.assertEquals;

import com.braterix.www.application.YibaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
	@Test
	public void syncedNumberIsFoundAndTheSyncTimeKept() throws Exception {
		// Drops singletons from earlier tests so the database belongs to this test's application.
		FreshState.reset();
		CloudServer server = CloudServer.start();
		server.add(CloudPerson.calcCloudPhoneValue("13900001111"), "诈骗", 5);
		StorageService ss = StorageService.getInstance();
		ss.updateCloud();
		// the answer is stored on another thread, the sync time last
		File ini = new File(YibaApplication.getInstance().getFilesDir(), "config.ini");
		// Polls up to 100 times at 50 ms, about five seconds in all, until the key appears.
		for (int i = 0; i < 100 && new IniFile(ini).get("config", "lastUpdateTime") == null; i++)
			Thread.sleep(50);
		long newest = Long.parseLong((String) new IniFile(ini).get("config", "lastUpdateTime"));
		// The stored time is in seconds, so it must lie within 60 of now.
		assertEquals(System.currentTimeMillis() / 1000, newest, 60);

		List<CloudPerson> found = ss.findCloud("13900001111");
		assertEquals("诈骗", found.get(0).getTag());
		assertEquals(5, found.get(0).getReportNo());
		assertEquals(0, ss.findCloud("13900002222").size());
		assertEquals(3, ss.findCloud().size()); // with the two of the server's data file
	}
}
