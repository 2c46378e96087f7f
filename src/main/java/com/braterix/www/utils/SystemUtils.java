/*
 * Static helpers over Wi-Fi, telephony, contacts, files, storage roots, processes, the status bar
 * and screen-on broadcasts. Methods without a Context use YibaApplication.getInstance(). The one
 * piece of shared state is screenOnReceiver. registerScreenOnReceiver returns an empty action list
 * for the caller to fill, and the receiver runs whatever the list holds each time the screen turns
 * on. The caller must unregister screenOnReceiver before calling again, because each call
 * overwrites it.
 */
package com.braterix.www.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import com.braterix.www.application.YibaApplication;
import com.braterix.www.wifi.WifiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 系统信息工具类。不带Context参数的方法使用YibaApplication.getInstance()。
 */
public class SystemUtils {

	/**
	 * 当前连接的WiFi的SSID(WifiInfo形式,带引号);WiFi未开启时为""
	 */
	public static String getConnectWifiSSID() {
		return WifiUtils.getCurrentWifiInfo(YibaApplication.getInstance()).SSID;
	}

	/**
	 * 当前连接的WiFi的BSSID;WiFi未开启时为""
	 */
	public static String getConnectWifiBSSID() {
		return WifiUtils.getCurrentWifiInfo(YibaApplication.getInstance()).BSSID;
	}

	/**
	 * 当前网络类型:ConnectivityManager.TYPE_MOBILE、TYPE_WIFI等,无网络时为-1
	 */
	public static int getNetWorkType(Context context) {
		return WifiUtils.getConnectedType(context);
	}

	/**
	 * 移动网络制式:-1无SIM卡,0 GSM,1 CDMA,2 EVDO
	 */
	public static int getmark() {
		TelephonyManager tm = (TelephonyManager) YibaApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// Without a ready SIM the network type is never read.
		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return -1;
		}
		switch (tm.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return 2;
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return 1;
		}
		// Network types not listed above, such as LTE, fall back to the phone type: a CDMA phone
		// gives 1, anything else 0.
		return tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA ? 1 : 0;
	}

	/**
	 * SIM卡是否就绪,就绪后才能读取信号强度
	 */
	public static boolean is3GPrepared() {
		TelephonyManager tm = (TelephonyManager) YibaApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * 把信号强度换算成0到35的等级。GSM给的是asu(0-31,99为未知),CDMA和EVDO给的是dBm(asu = (dBm + 113) / 2)
	 */
	public static int getLevel(int networkClass, int asu) {
		// -1 (no SIM) and the GSM unknown value 99 both give level 0.
		if (networkClass < 0 || (networkClass == 0 && asu == 99)) {
			return 0;
		}
		if (networkClass != 0) {
			// Converts dBm for CDMA and EVDO. For example, -85 dBm becomes (28)/2 = 14, then
			// 14*35/31 = 15. Below -113 dBm the result is negative and caught below.
			asu = (asu + 113) / 2;
		}
		if (asu < 0) {
			return 0;
		}
		// Scales 0–31 onto 0–35: GSM asu 20 gives 22, asu 31 gives 35. Anything above caps at 35.
		return Math.min(35, asu * 35 / 31);
	}

	/**
	 * 打开通讯录的新建或编辑联系人界面,号码已填好
	 */
	public static void addOrEditContact(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		// Starting an activity from a non-Activity context needs NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 目录所在分区的可用字节数
	 */
	public static long getFreeSpace(File dir) {
		return dir.getUsableSpace();
	}

	/**
	 * 通讯录里是否有这个号码
	 */
	public static boolean hasContactByNumber(Context context, String number) {
		if (number == null || number.length() == 0) {
			return false;
		}
		// Encoding keeps characters such as '+' or '#' from breaking the lookup path.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = context.getContentResolver().query(uri, new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 设备信息,JSON对象字符串:mac(WiFi未开启时为"")和imei
	 */
	public static String getDeviceInfo(Context context) {
		JSONObject device = new JSONObject();
		try {
			device.put("mac", WifiUtils.getMacAddress(context));
			device.put("imei", WifiUtils.getIMEI(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return device.toString();
	}

	/**
	 * 文件大小(字节)
	 */
	public static long getFilesize(String path) {
		// 0 for a missing file.
		return new File(path).length();
	}

	/**
	 * 文件夹大小(字节),包括所有子文件夹
	 */
	public static long getFolderSize(String path) {
		long size = 0;
		// listFiles is null for a non-folder or unreadable path, which adds 0. Only file lengths
		// add up; folders contribute only through recursion.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f.getPath()) : f.length();
			}
		}
		return size;
	}

	/**
	 * 删除文件夹及其中所有内容
	 */
	public static boolean deleteDirectory(String path) {
		// Children go first because File.delete fails on a non-empty folder. The result reports
		// only the top folder's own deletion, and failures below it are ignored.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDirectory(f.getPath());
				} else {
					f.delete();
				}
			}
		}
		return new File(path).delete();
	}

	/**
	 * 已安装应用的包名
	 */
	public static List<String> getInstalledPackages(Context context) {
		List<String> packages = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			packages.add(info.packageName);
		}
		return packages;
	}

	/**
	 * 所有存储卡的根目录(内置存储在前)
	 */
	public static String[] getStorageDirectories() {
		Set<String> dirs = new LinkedHashSet<String>();
		// Primary storage comes first. The LinkedHashSet keeps that order and drops a root seen
		// twice.
		dirs.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		for (File f : YibaApplication.getInstance().getExternalFilesDirs(null)) {
			if (f != null) {
				String path = f.getAbsolutePath();
				// Finds extra card roots by cutting the app's files dir at "/Android/data/". For
				// example, "/storage/X/Android/data/pkg/files" gives "/storage/X". Null entries
				// are cards that are not mounted.
				int end = path.indexOf("/Android/data/");
				if (end > 0) {
					dirs.add(path.substring(0, end));
				}
			}
		}
		return dirs.toArray(new String[dirs.size()]);
	}

	/**
	 * 该Activity(类名)是否在最前面
	 */
	public static boolean isForeground(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& className.equals(tasks.get(0).topActivity.getClassName());
	}

	/**
	 * 该包名的进程是否在前台
	 */
	public static boolean isPackageForeground(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Process names must equal the package exactly, so a process named "pkg:remote"
				// does not count.
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& packageName.equals(process.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 亮屏时要做的事
	 */
	public interface onScreenOnAction {
		void onReceive();
	}

	/**
	 * 最后一次registerScreenOnReceiver注册的接收器,由注册者注销
	 */
	public static BroadcastReceiver screenOnReceiver = null;

	/**
	 * 在context上注册亮屏接收器,返回亮屏时依次执行的动作列表
	 */
	public static List<onScreenOnAction> registerScreenOnReceiver(Context context) {
		final List<onScreenOnAction> actions = new ArrayList<onScreenOnAction>();
		// Each call replaces this field. An earlier receiver stays registered but is no longer
		// reachable from here.
		screenOnReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reads the list at each broadcast, so actions added after registration still run,
				// in list order.
				for (onScreenOnAction action : actions) {
					action.onReceive();
				}
			}
		};
		context.registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		return actions;
	}

	/**
	 * 设置状态栏颜色(Android 5.0及以上)
	 */
	public static void setStatusBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// The translucent flag is cleared and bar backgrounds enabled so that
			// setStatusBarColor takes effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	/**
	 * ARP表(/proc/net/arp)中已解析的设备数,即同一局域网里的设备数;读不到时为0
	 */
	public static long getArpCount() {
		long count = 0;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"));
			try {
				// The first line is the column header.
				String line = reader.readLine(); // 表头
				while ((line = reader.readLine()) != null) {
					String[] fields = line.trim().split("\\s+");
					// Columns are IP, HW type, Flags, HW address, Mask and Device. Flags 0x0 or an
					// all-zero MAC marks an entry that is not resolved.
					if (fields.length >= 4 && !"0x0".equals(fields[2]) && !"00:00:00:00:00:00".equals(fields[3])) {
						count++;
					}
				}
			} finally {
				// The reader is closed even when parsing throws. An open failure leaves the count
				// at 0.
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
}
