package com.braterix.www.service;

import static com.braterix.www.wifi.WifiState.await;
import static com.braterix.www.wifi.WifiState.connect;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.braterix.www.activity.OtherwifilistActivity;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.utils.GetSettingUtils;
import com.braterix.www.wifi.WifiInfoQuery;
import com.braterix.www.wifi.WifiUtils;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.WifiServer;

/** CommonService as the app starts it: the floating Wi-Fi icon and the connection report. */
@RunWith(RobolectricTestRunner.class)
public class CommonServiceTest {
	private ServiceController<CommonService> controller;
	private CommonService service;

	@Before
	public void start() throws Exception {
		WifiServer.start();
		connect("HomeNet", "02:10:00:00:00:01", "127.0.0.1");
		GetSettingUtils.setFloatingWindowOpen(true);
		homeApp("com.android.launcher3");
		homeApp("com.miui.home");
		inFront("com.example.reader");
		controller = Robolectric.buildService(CommonService.class,
				new Intent(RuntimeEnvironment.getApplication(), CommonService.class)).create().startCommand(0, 1);
		service = controller.get();
	}

	@After
	public void stop() {
		controller.destroy();
	}

	/** An installed home screen app. */
	private static void homeApp(String pkg) {
		ComponentName home = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(home);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(home, filter);
	}

	/** The app in front, as the system lists its task and its process. */
	private static void inFront(String pkg) {
		inFront(pkg, pkg);
	}

	/** The app in front, with the task list that the system shows this app (null: none). */
	private static void inFront(String pkg, String taskPkg) {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(String.valueOf(taskPkg), taskPkg + ".Main");
		shadowOf(am).setTasks(taskPkg == null ? Collections.<ActivityManager.RunningTaskInfo>emptyList() : Collections.singletonList(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1000, new String[] { pkg });
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		process.processState = 2; // top
		shadowOf(am).setProcesses(Collections.singletonList(process));
	}

	@Test
	public void iconShowsOverTheLauncherWhileTheSettingIsOn() throws Exception {
		await(() -> service.mFloatLayout.getVisibility() == View.GONE);
		inFront("com.android.launcher3");
		await(() -> service.mFloatLayout.getVisibility() == View.VISIBLE);
		GetSettingUtils.setFloatingWindowOpen(false);
		inFront("com.example.reader");
		await(() -> service.mFloatLayout.getVisibility() == View.GONE);
		inFront("com.android.launcher3");
		long end = System.currentTimeMillis() + 1500;
		await(() -> System.currentTimeMillis() > end);
		assertEquals(View.GONE, service.mFloatLayout.getVisibility());
	}

	@Test
	public void iconShowsOverAnyHomeAppWhenTheTaskListHoldsOnlyThisApp() throws Exception {
		await(() -> service.mFloatLayout.getVisibility() == View.GONE);
		inFront("com.miui.home", null);
		await(() -> service.mFloatLayout.getVisibility() == View.VISIBLE);
		inFront("com.example.reader", service.getPackageName());
		await(() -> service.mFloatLayout.getVisibility() == View.GONE);
		inFront("com.miui.home", service.getPackageName());
		await(() -> service.mFloatLayout.getVisibility() == View.VISIBLE);
	}

	private void touch(int action, float x, float y) {
		service.floatImage.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void tapOpensTheWifiListAndADragSnapsToTheNearerSideAndIsKept() throws Exception {
		touch(MotionEvent.ACTION_DOWN, 20, 300);
		touch(MotionEvent.ACTION_UP, 22, 305);
		Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OtherwifilistActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("true", list.getStringExtra("isOtherAppIn"));

		int width = service.getResources().getDisplayMetrics().widthPixels;
		touch(MotionEvent.ACTION_DOWN, 20, 300);
		touch(MotionEvent.ACTION_MOVE, width * 3 / 4, 400);
		touch(MotionEvent.ACTION_UP, width * 3 / 4, 400);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.mFloatLayout.getLayoutParams();
		assertEquals(width - 20, params.x);
		// kept in the settings file: read back after the cached settings are dropped
		GetSettingUtils.homeItemAndTimeSetting = null;
		assertEquals(params.x, GetSettingUtils.getFloatViewX());
		assertEquals(params.y, GetSettingUtils.getFloatViewY());
	}

	@Test
	public void connectivityChangeReportsTheConnectionToTheWifiServer() throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// get_ap_info gives null for a request that fails, as one may on a loaded machine; the wait goes on
		await(() -> {
			WifiUtils.ScanResultExt record = WifiInfoQuery.get_ap_info(YibaApplication.getInstance());
			return record != null && record.connected_devices == 1;
		});
	}
}
