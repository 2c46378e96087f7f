package com.braterix.www.sdk;

import static com.braterix.www.wifi.WifiState.await;
import static com.braterix.www.wifi.WifiState.connect;
import static com.braterix.www.wifi.WifiState.scan;
import static com.braterix.www.wifi.WifiState.scans;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.braterix.www.activity.R;
import com.braterix.www.sdk.examination.WifiExaminationTask;
import com.braterix.www.view.DashboardView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import standin.ConfigServer;
import standin.WifiServer;

/** The safety check as home tile 1 starts it: six exams, then the result screen with the counts. */
@RunWith(RobolectricTestRunner.class)
public class WifiSafeActivityTest {
	@Before
	public void servers() throws Exception {
		WifiServer.start();
		ConfigServer.start();
	}

	private WifiSafeActivity checkScreen;

	private Intent check() throws Exception {
		ShadowChoreographer.setPaused(true);
		checkScreen = Robolectric.buildActivity(WifiSafeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WifiSafeActivity.class)).setup().get();
		return result();
	}

	private Intent result() throws Exception {
		// Robolectric steps an endless view animation through its first turn only: while the exams
		// run, frames come only as the clock creeps on, so the dial still turns when they stop it.
		final Animation spin = ((DashboardView) checkScreen.findViewById(R.id.view)).m_imgPointer.getAnimation();
		await(() -> spin.getRepeatCount() == 0, 1);
		ShadowChoreographer.setPaused(false);
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(WifiScanResult.class.getName(), next[0].getComponent().getClassName());
		assertEquals(1, next[0].getIntExtra("statu", 0));
		assertEquals(6, next[0].getIntExtra("totalcount", 0));
		return next[0];
	}

	@Test
	public void safeNetworkPassesEveryExam() throws Exception {
		scans(scan("HomeNet", "02:10:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50));
		connect("HomeNet", "02:10:00:00:00:01", "192.168.1.1");
		Intent result = check();
		assertEquals(0, result.getIntExtra("dangerouCount", -1));
		assertEquals(0, result.getIntExtra("warningCount", -1));
		// the result screen: counts, and the companion app that the config stand-in offers, downloaded
		WifiScanResult screen = Robolectric.buildActivity(WifiScanResult.class, result).setup().get();
		assertEquals("当前Wi-Fi安全", text(screen, R.id.tvresult));
		assertEquals("共检测6项：危险0，隐患0，正常及未知6", text(screen, R.id.tvcounts));
		Button download = (Button) screen.findViewById(R.id.btndownload);
		assertEquals("下载安全Wi-Fi助手", download.getText().toString());
		download.performClick();
		final Intent[] install = new Intent[1];
		await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
		// a package other than the one whose hash the config names is not handed on
		result.putExtra("download_sha256", "0".repeat(64));
		screen = Robolectric.buildActivity(WifiScanResult.class, result).setup().get();
		screen.findViewById(R.id.btndownload).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		await(() -> !progress.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static String text(WifiScanResult screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * An open hotspot that takes the name of another, known for phishing, handing out a public DNS
	 * server: listening, authenticity, phishing and the server's level are dangers, DNS a warning.
	 */
	@Test
	public void unsafeNetworkFailsTheExams() throws Exception {
		scans(scan("HomeNet", "02:10:00:00:00:03", "[ESS]", -50));
		connect("HomeNet", "02:10:00:00:00:03", "203.0.113.7");
		Intent result = check();
		assertEquals(4, result.getIntExtra("dangerouCount", -1));
		assertEquals(1, result.getIntExtra("warningCount", -1));
		// a rescan (the result screen's OK) counts afresh and shows its own result
		ShadowChoreographer.setPaused(true);
		checkScreen.onActivityResult(WifiSafeActivity.REQUSET, Activity.RESULT_OK, null);
		result = result();
		assertEquals(4, result.getIntExtra("dangerouCount", -1));
		assertEquals(1, result.getIntExtra("warningCount", -1));
	}

	/** The check without a screen, run a second time after clearing, counts afresh too. */
	@Test
	public void backgroundCheckCountsAfresh() throws Exception {
		scans(scan("HomeNet", "02:10:00:00:00:03", "[ESS]", -50));
		connect("HomeNet", "02:10:00:00:00:03", "203.0.113.7");
		final int[] runs = new int[3];
		WifiBackGroundCheck check = new WifiBackGroundCheck(RuntimeEnvironment.getApplication());
		check.setDoAction(new WifiBackGroundCheck.IDoAction() {
			@Override
			public void doScanResult(int status, int dangerouCount, int warningCount, int unknowCount, int totalCount) {
				runs[0]++;
				runs[1] = dangerouCount;
				runs[2] = warningCount;
			}

			@Override
			public void onExamAdded(WifiExaminationTask theExamTask) {
			}
		});
		await(() -> runs[0] == 1);
		check.clearAllExam();
		check.StartCheck();
		await(() -> runs[0] == 2);
		assertEquals(4, runs[1]);
		assertEquals(1, runs[2]);
	}

	/** The dashboard made in code spins, and spins on when run again after a stop. */
	@Test
	public void dashboardSpinsAgainAfterStop() {
		DashboardView view = new DashboardView(RuntimeEnvironment.getApplication());
		view.run();
		view.stop();
		view.run();
		assertEquals(Animation.INFINITE, view.m_imgPointer.getAnimation().getRepeatCount());
	}
}
