/*
 * Exercises the system clean screen against files laid out on external storage. Each test first
 * clears the slimmers singleton, then waitFor runs the main looper while the background scan,
 * clean or rule download goes on, until the slimmers report the status the test needs. The first
 * tests check which files each group finds and which ones cleaning deletes; later ones check the
 * extension match of an include, a clean asked for during a scan, the bubble thread, the checked
 * size and the pause button. The last two check that opening the screen replaces the stored rule
 * files with the downloaded ones and keeps them when the download is cut short. Tests that open
 * the screen wait for the scan to end so it does not run into the next test.
 */
package com.braterix.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.braterix.www.adapter.SystemSlimmerListAdapter;
import com.braterix.www.animation.BubbleField;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.model.CleanRules;
import com.braterix.www.systemclean.SlimItem;
import com.braterix.www.systemclean.SystemSlimmer;
import com.braterix.www.systemclean.SystemSlimmers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.RuleServer;
import standin.StandIns;

/**
 * The system clean screen as the home grid's 4th tile opens it: scan and clean of files laid out
 * on the storage, the rule update from the stand-in rule server, and the checked size.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemCleanActivityTest {
	/**
	 * 1 << 20 is 1,048,576 bytes, one mebibyte.
	 */
	private static final int MB = 1 << 20;
	private SystemCleanActivity activity;
	private SystemSlimmerListAdapter adapter;
	private ExpandableListView list;

	@Before
	public void newSlimmers() throws Exception {
		// The slimmers are a process-wide singleton; each test starts with none.
		Field instance = SystemSlimmers.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// Setting the static field to null makes the next getInstance build new slimmers with no
		// state from an earlier test.
		instance.set(null, null);
	}

	@Test
	public void scanFindsAdvertJunkLeftoversAndCachesAndCleanDeletesTheCheckedOnes() throws Exception {
		File adCache = put(".adcache/a.dat", 2 * MB);
		// With a.dat this makes 3 MB under .adcache, and with ad_video's 1 MB group 2 totals 4 MB.
		put(".adcache/img/b.dat", MB); // a folder in a rule's folder counts once
		File adVideo = put("ad_video/v.mp4", MB);
		File leftover = put("tencent/MicroMsg/m.dat", 2 * MB);
		// Weibo is installed by openScannedScreen, so its sina folder is not counted as a leftover
		// and is left in place.
		File installedAppData = put("sina/weibo/w.dat", MB);
		// This 1 MB cache of the installed package is group 1's total.
		File appCache = put("Android/data/com.sina.weibo/cache/c.bin", MB);
		File userFile = put("Download/keep.txt", MB);
		openScannedScreen();

		assertEquals(4 * MB, slimmer(2).getTotalCacheSize());
		assertEquals(2 * MB, slimmer(3).getTotalCacheSize());
		assertEquals(1, slimmer(3).getItems().size());
		assertEquals(MB, slimmer(1).getTotalCacheSize());
		// All three groups start checked, with 4 + 2 + 1 = 7 MB, so the clean button shows.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());

		// Unchecking this row keeps its file through the clean below.
		child(2, "广告视频").performClick();
		activity.findViewById(R.id.button).performClick();
		waitFor(() -> SystemSlimmers.getInstance(activity).getStatus() == SystemSlimmers.CLEAN_STATUS_CLEANED);

		assertFalse(adCache.exists());
		assertFalse(leftover.exists());
		assertFalse(appCache.exists());
		assertTrue(adVideo.exists());
		assertTrue(installedAppData.exists());
		assertTrue(userFile.exists());
		assertEquals(activity.getString(R.string.all_clean_complete), ((TextView) activity.findViewById(R.id.hint)).getText().toString());
		// The unchecked row stays in the list; the cleaned one goes.
		assertEquals(1, slimmer(2).getItems().size());
		assertEquals("广告视频", slimmer(2).getItems().get(0).getApplicationName());
	}

	@Test
	public void anIncludeWithAnExtensionMatchesOnlyThatExtension() throws Exception {
		// Replaces the stored advert rules with one rule whose include ends in *.log.
		Files.write(new File(YibaApplication.getInstance().getFilesDir(), "advert_junk_rules.json").toPath(),
				"{\"rules\":[{\"title\":\"广告日志\",\"package\":\"\",\"includes\":[\"/adlogs/*.log\"]}]}".getBytes("UTF-8"));
		put("adlogs/a.log", MB);
		// catalog ends in "log" but has no .log extension, so only a.log's 1 MB is counted.
		put("adlogs/catalog", 2 * MB);
		openScannedScreen();
		assertEquals(MB, slimmer(2).getTotalCacheSize());
	}

	@Test
	public void aCleanAskedForDuringTheScanLeavesTheScanWhole() throws Exception {
		put(".adcache/a.dat", MB);
		put("tencent/MicroMsg/m.dat", MB);
		activity = Robolectric.buildActivity(SystemCleanActivity.class, new Intent(YibaApplication.getInstance(), SystemCleanActivity.class)).setup().get();
		SystemSlimmers slimmers = SystemSlimmers.getInstance(activity);
		// startClean refuses while the scan runs, and the sizes below show the scan still finished
		// with both files counted.
		assertFalse(slimmers.startClean());
		waitFor(() -> slimmers.getStatus() == SystemSlimmers.CLEAN_STATUS_SCANNED);
		assertEquals(MB, slimmers.getSlimmers().get(2).getTotalCacheSize());
		assertEquals(MB, slimmers.getSlimmers().get(3).getTotalCacheSize());
	}

	@Test
	public void anAdapterOnTheApplicationFollowsTheScan() throws Exception {
		put(".adcache/a.dat", MB);
		// Built without an activity, the adapter takes its data from the slimmers of the
		// application.
		SystemSlimmerListAdapter appAdapter = new SystemSlimmerListAdapter();
		waitFor(() -> SystemSlimmers.getInstance(YibaApplication.getInstance()).getStatus() == SystemSlimmers.CLEAN_STATUS_SCANNED);
		assertEquals(MB, appAdapter.getCheckedCacheSize());
	}

	@Test
	public void leavingAndComingBackEndsTheOldBubbleThread() throws Exception {
		activity = Robolectric.buildActivity(SystemCleanActivity.class, new Intent(YibaApplication.getInstance(), SystemCleanActivity.class)).setup().get();
		BubbleField bubbles = (BubbleField) activity.findViewById(R.id.bubbles);
		SurfaceHolder holder = bubbles.getHolder();
		Field thread = BubbleField.class.getDeclaredField("thread");
		thread.setAccessible(true);
		bubbles.surfaceCreated(holder);
		Thread first = (Thread) thread.get(bubbles);
		bubbles.surfaceDestroyed(holder);
		bubbles.surfaceCreated(holder);
		// Alive is read before the second surface is destroyed, so the check shows that creating a
		// new surface ended the first thread.
		boolean firstAlive = first.isAlive();
		bubbles.surfaceDestroyed(holder);
		assertFalse(firstAlive);
		// Waiting for the scan the screen started keeps it from running into the next test.
		waitFor(() -> SystemSlimmers.getInstance(activity).getStatus() == SystemSlimmers.CLEAN_STATUS_SCANNED);
	}

	@Test
	public void checkedSizeFollowsGroupAndItemCheckBoxes() throws Exception {
		put(".adcache/a.dat", 3 * MB);
		put("ad_video/v.mp4", MB);
		put("tencent/MicroMsg/m.dat", 2 * MB);
		openScannedScreen();
		// 3 + 1 + 2 = 6 MB, since every row starts checked.
		assertEquals(6 * MB, adapter.getCheckedCacheSize());

		child(2, "广告视频").performClick();
		assertEquals(5 * MB, adapter.getCheckedCacheSize());
		CheckBox uninstallGroup = groupCheckBox(3);
		uninstallGroup.performClick();
		// Unchecking the 2 MB uninstall group leaves 5 - 2 = 3 MB.
		assertEquals(3 * MB, adapter.getCheckedCacheSize());
		// The clean button shows only above 5 MB checked.
		assertEquals(View.GONE, activity.findViewById(R.id.button).getVisibility());
		uninstallGroup.performClick();
		assertEquals(5 * MB, adapter.getCheckedCacheSize());

		// Checking a group again checks all its items.
		CheckBox junkGroup = groupCheckBox(2);
		junkGroup.performClick();
		// Tapping the partly checked junk group unchecks all of it, 5 - 3 = 2 MB; tapping it again
		// checks both rows, 2 + 4 = 6 MB.
		assertEquals(2 * MB, adapter.getCheckedCacheSize());
		junkGroup.performClick();
		assertEquals(6 * MB, adapter.getCheckedCacheSize());
	}

	@Test
	public void pauseButtonAndLeavingTheScreenStopTheScanAndRescanStartsIt() throws Exception {
		ActivityController<SystemCleanActivity> controller = Robolectric.buildActivity(SystemCleanActivity.class,
				new Intent(YibaApplication.getInstance(), SystemCleanActivity.class)).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		SystemSlimmers slimmers = SystemSlimmers.getInstance(activity);
		// Right after setup the scan is still running, so the button offers to pause it.
		assertEquals(SystemSlimmers.CLEAN_STATUS_SCANNING, slimmers.getStatus());
		Button button = (Button) activity.findViewById(R.id.btn_pause_scan);
		assertEquals(activity.getString(R.string.pause_scan), button.getText().toString());

		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SystemSlimmers.CLEAN_STATUS_SCANNED, slimmers.getStatus());
		assertEquals(activity.getString(R.string.rescan), button.getText().toString());

		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SystemSlimmers.CLEAN_STATUS_SCANNING, slimmers.getStatus());
		// Pausing the activity also stops the scan.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SystemSlimmers.CLEAN_STATUS_SCANNED, slimmers.getStatus());
	}

	@Test
	public void openingTheScreenReplacesTheRuleFilesWithTheServers() throws Exception {
		// Requests to the rule host are answered by RuleServer.
		StandIns.route(RuleServer.HOST, new RuleServer());
		YibaApplication app = YibaApplication.getInstance();
		File advert = new File(app.getFilesDir(), "advert_junk_rules.json");
		// An empty rule list is stored first, so a replaced file can be told apart.
		Files.write(advert.toPath(), "{\"rules\":[]}".getBytes());
		byte[] served = Files.readAllBytes(new File("stubs/servers/standin/data/rules/advert_junk.json").toPath());
		byte[] servedUninstall = Files.readAllBytes(new File("stubs/servers/standin/data/rules/uninstall_junk.json").toPath());
		File uninstall = new File(app.getFilesDir(), "uninstall_junk_rules.json");

		activity = Robolectric.buildActivity(SystemCleanActivity.class, new Intent(app, SystemCleanActivity.class)).setup().get();
		// Waits for the uninstall rules to reach the full served length, by which point the advert
		// file is compared as well.
		waitFor(() -> uninstall.length() == servedUninstall.length);

		assertEquals(new String(served, "UTF-8"), new String(Files.readAllBytes(advert.toPath()), "UTF-8"));
		CleanRules rules = new CleanRules();
		rules.readFromJsonFile("advert_junk_rules.json");
		assertEquals(4, rules.getRules().size());
		// The fourth downloaded rule's first include is read back through CleanRules, so the
		// stored file is also checked to parse.
		assertEquals("/banner_ads/*", rules.getRules().get(3).getIncludes().get(0));
		// Lets the scan that the screen started finish within this test.
		waitFor(() -> SystemSlimmers.getInstance(activity).getStatus() == SystemSlimmers.CLEAN_STATUS_SCANNED);
	}

	@Test
	public void aRuleDownloadBrokenOffMidwayKeepsTheStoredRules() throws Exception {
		byte[] served = Files.readAllBytes(new File("stubs/servers/standin/data/rules/advert_junk.json").toPath());
		// The server announces the whole file, sends half of it and closes the connection.
		StandIns.route(RuleServer.HOST, exchange -> {
			// The header promises the whole file, but only half the bytes are written.
			exchange.sendResponseHeaders(200, served.length);
			exchange.getResponseBody().write(served, 0, served.length / 2);
		});
		File advert = new File(YibaApplication.getInstance().getFilesDir(), "advert_junk_rules.json");
		Files.write(advert.toPath(), "{\"rules\":[]}".getBytes());

		activity = Robolectric.buildActivity(SystemCleanActivity.class, new Intent(YibaApplication.getInstance(), SystemCleanActivity.class)).setup().get();
		// The download runs between the first and the second slimmer's scan.
		waitFor(() -> SystemSlimmers.getInstance(activity).getStatus() == SystemSlimmers.CLEAN_STATUS_SCANNED);
		// The stored empty rule list is unchanged after the scan, so the partial body did not
		// replace it.
		assertEquals("{\"rules\":[]}", new String(Files.readAllBytes(advert.toPath()), "UTF-8"));
	}

	private void openScannedScreen() throws Exception {
		// Installing com.sina.weibo lets the scan treat its data and cache folders as an installed
		// app's.
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		weibo.applicationInfo = new ApplicationInfo();
		weibo.applicationInfo.packageName = weibo.packageName;
		shadowOf(YibaApplication.getInstance().getPackageManager()).installPackage(weibo);

		Intent tile = new Intent(YibaApplication.getInstance(), SystemCleanActivity.class);
		activity = Robolectric.buildActivity(SystemCleanActivity.class, tile).setup().get();
		list = (ExpandableListView) activity.findViewById(R.id.system_clean_list);
		adapter = (SystemSlimmerListAdapter) list.getExpandableListAdapter();
		// The adapter is taken before the wait, and the same object is then read after the scan
		// ends.
		waitFor(() -> SystemSlimmers.getInstance(activity).getStatus() == SystemSlimmers.CLEAN_STATUS_SCANNED);
	}

	private SystemSlimmer slimmer(int group) {
		// Group 1 holds installed apps' caches, group 2 advert junk and group 3 leftovers, as the
		// first test's sizes show.
		return adapter.getGroup(group);
	}

	private CheckBox groupCheckBox(int group) {
		// A null convertView makes the adapter build a new group view, and clicking its check box
		// changes the adapter's checked state.
		return (CheckBox) adapter.getGroupView(group, false, null, list).findViewById(R.id.checkBox);
	}

	/** The check box of the group's row that shows the given title. */
	private CheckBox child(int group, String title) {
		// Searches the group's items by name, so a title that matches no row fails with the title
		// in the message.
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			SlimItem item = adapter.getChild(group, i);
			if (title.equals(item.getApplicationName()))
				return (CheckBox) adapter.getChildView(group, i, false, null, list).findViewById(R.id.checkBox);
		}
		throw new AssertionError("no row " + title);
	}

	private static File put(String path, int size) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			// setLength gives the file its exact size without writing data, so each byte count in
			// the tests is exact.
			out.setLength(size);
		}
		return file;
	}

	/** Runs the main looper while the slimmers' and the download's background work goes on. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The 60-second limit fails the test instead of letting a stuck scan hang it.
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs the UI updates posted when the status changed, so views read after
		// waitFor show the new state.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
