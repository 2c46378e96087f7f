/*
 * Builds the home screen: a top panel with a circular signal gauge, the network name and a
 * strength label, over a two-column grid of four tiles that each open another activity by class
 * name. equalClick is the central refresh: it reads the current network type, then reads Wi-Fi
 * strength directly, registers a phone-state listener whose callbacks feed the gauge, or clears
 * the gauge when offline. Static fields such as circleboardView, getMobileSignal, comeInAnim and
 * exit_by_keyhome are shared with the Home-key callback and with animOverHandler, which clears
 * CircleboardView.isRuning after message 333. Receivers and location updates start in onResume and
 * stop in onPause, so those two must stay paired.
 */
package com.braterix.www.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.braterix.www.Native.NativeUtils;
import com.braterix.www.Receivers.ConnectionChangeReceiver;
import com.braterix.www.Receivers.HomeWatcherReceiver;
import com.braterix.www.Receivers.RSSIReceiver;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.sdk.GeoLocationListener;
import com.braterix.www.sdk.WifiSafeActivity;
import com.braterix.www.service.CommonService;
import com.braterix.www.service.FxService2;
import com.braterix.www.utils.CreateShortCutUtils;
import com.braterix.www.utils.FileUtils;
import com.braterix.www.utils.GetSettingUtils;
import com.braterix.www.utils.NetConnectTest;
import com.braterix.www.utils.SystemUtils;
import com.braterix.www.utils.ToastUtil;
import com.braterix.www.view.CircleboardView;
import com.braterix.www.wifi.WifiUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends BaseCommonActivity {
	long clickTime = 0;
	private static final String TAG = "HomeActivity";
	/**
	 * Held statically so the static animOverHandler and the Home-key callback can reach the gauge;
	 * getTopView assigns it, so it points at the most recently built screen's view.
	 */
	public static CircleboardView circleboardView = null;
	/**
	 * True while the phone-state listener may draw mobile signal on the gauge; equalClick clears
	 * it whenever the network is not mobile.
	 */
	public static boolean getMobileSignal = false;
	private static boolean isRunning = false;
	public static boolean comeInAnim = false;
	/**
	 * Set by the Home-key callback so that onResume reruns the signal check once when the user
	 * comes back.
	 */
	public static boolean exit_by_keyhome = false;
	private TextView hotPointName;
	private TextView signalpower;
	private TextView memRatio;
	protected Context context;
	/**
	 * Local codes passed to checkNetworkSignal; they are not ConnectivityManager's TYPE_
	 * constants.
	 */
	private static final int NETWORK_TYPE_MOBILE = 1;
	private static final int NETWORK_TYPE_WIFI = 2;
	/**
	 * Tile data for the grid: each map holds topImg (a drawable id), bottomTitle and className,
	 * and both the adapter and the click listener index it by grid position.
	 */
	private ArrayList<HashMap<String, Object>> homeItemInfo;
	/**
	 * False between onPause and onResume, so the no-network toast in equalClick appears only while
	 * the screen is visible.
	 */
	private boolean isActivityShow = true;
	private GeoLocationListener locationListener;

	// Home键事件监听实例
	public HomeWatcherReceiver mHomeWatcher;

	public RSSIReceiver rssiReceiver = new RSSIReceiver();
	public ConnectionChangeReceiver connChangeReceiver = new ConnectionChangeReceiver();

	/**
	 * 获得顶部状态栏的状态信息
	 */
	@Override
	protected View getTopView() {
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.yiba_common_home_top_view, null);

		hotPointName = (TextView) rl.findViewById(R.id.tv_hotpointname);
		signalpower = (TextView) rl.findViewById(R.id.tv_signalpower);
		circleboardView = (CircleboardView) rl
				.findViewById(R.id.circleboardview);
		// Must run after hotPointName is looked up above, because it writes into that view.
		showHotPointName();
		circleboardView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "HomeActivityTopViewClick");
				// A tap starts a new check only when no gauge animation is running; isUserClick
				// lets equalClick show the no-network toast for this tap.
				if (!CircleboardView.isRuning) {
					circleboardView.eraserAnim();
					isUserClick = true;
					equalClick();
				}
			}
		});

		return rl;
	}

	public void onPause() {
		super.onPause();
		isActivityShow = false;
		// Undoes what onResume started; unregistering a receiver that is not registered throws, so
		// each onPause must follow an onResume.
		locationListener.cancelUpdate();
		unregisterReceiver(rssiReceiver);
		unregisterReceiver(connChangeReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the running flag before erasing so a later tap or resume can start a fresh check.
		CircleboardView.isRuning = false;
		circleboardView.eraserAnim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHomeWatcher.stopWatch();
		// The phone-state listener exists only after a mobile check has run; LISTEN_NONE stops its
		// callbacks from touching this screen's views.
		if (myListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(myListener, PhoneStateListener.LISTEN_NONE);

	}

	/**
	 * 获取底部显示所有功能存放的Gridview
	 */
	@Override
	protected View getBottomView() {
		GridView gridView = new GridView(this);
		// The custom selector is applied only above API level 10.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			gridView.setSelector(R.drawable.default_listitem_selector);
		}
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(0);
		initHomeItemInfo();
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return homeItemInfo.size();
			}

			@Override
			public Object getItem(int position) {
				return homeItemInfo.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				Holder holder = null;

				// View-holder reuse: a new cell is inflated once and its holder stored under
				// R.id.homeItemTag; recycled cells fetch that holder instead of searching again.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.yiba_home_itemview, null);
					holder = new Holder();
					holder.imageView = (ImageView) convertView
							.findViewById(R.id.yiba_common_home_img_top);
					holder.textView = (TextView) convertView
							.findViewById(R.id.yiba_common_home_text_bottom);
					convertView.setTag(R.id.homeItemTag, holder);

				} else {
					holder = (Holder) convertView.getTag(R.id.homeItemTag);
				}
				// topImg was stored as an Integer, so toString followed by Integer.valueOf turns
				// it back into the drawable id.
				holder.imageView.setImageResource(Integer
						.valueOf(homeItemInfo.get(position)
								.get("topImg").toString()));
				holder.textView.setText(homeItemInfo.get(position).get("bottomTitle").toString());
				// Each tile gets half the grid's width and height, so the four items fill a 2 by 2
				// layout; if the grid is not yet measured, both sizes are 0.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						parent.getWidth() / 2, parent.getHeight() / 2));
				convertView
						.setBackgroundResource(R.drawable.buttonstyle_round_home);
				return convertView;
			}

			class Holder {
				ImageView imageView;
				TextView textView;
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Event ids are 1-based: tapping the first tile logs HomeActivityButtonOnClick1.
				MobclickAgent.onEvent(context, "HomeActivityButtonOnClick"
						+ (position + 1));
				try {
					if (homeItemInfo != null) {
						// The stored name is loaded by reflection; a bad name lands in the catch
						// below and nothing opens.
						String className = homeItemInfo.get(position).get("className").toString();
						if (className != null) {
								startActivity(new Intent(context, Class
										.forName(className)));

								overridePendingTransition(
										R.anim.push_left_in, R.anim.hold);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		return gridView;
	}

	private void initHomeItemInfo() {
		// The order of these calls fixes grid positions 0 to 3, and with them the analytics event
		// numbers.
		homeItemInfo = new ArrayList<HashMap<String, Object>>();
		packageHomeItemInfo(R.drawable.wifisafe, getString(R.string.home_item1),
				WifiSafeActivity.class.getName());
		packageHomeItemInfo(R.drawable.switchwifi, getString(R.string.home_item2),
				OtherwifilistActivity.class.getName());
		packageHomeItemInfo(R.drawable.interception, getString(R.string.home_item3),
				InterceptActivity.class.getName());
		packageHomeItemInfo(R.drawable.systemclear, getString(R.string.home_item4),
				SystemCleanActivity.class.getName());
	}

	/**
	 * 封装功能项信息
	 * 
	 * @param topImg
	 *            //顶部图标资源文件ID
	 * @param bottomTitle
	 *            //底部标题文字
	 * @param className
	 *            //将要打开功能页的类名称
	 */
	private void packageHomeItemInfo(int topImg, String bottomTitle,
			String className) {
		HashMap<String, Object> tempMap = new HashMap<String, Object>();
		tempMap.put("topImg", topImg);
		tempMap.put("bottomTitle", bottomTitle);
		tempMap.put("className", className);
		homeItemInfo.add(tempMap);
	}

	/**
	 * 安装完毕后第一次打开时所需要创建的
	 */
	public void firstTimeOpen() {
		// The main shortcut is made without asking; the dialog then offers a second shortcut for
		// the system-clean screen, and declining switches that launch setting off, saves it and
		// stops FxService2.
		CreateShortCutUtils.createMainShortCut(this, false);
		YibaDlg.msgBoxYesNo(
				HomeActivity.this,
				null,
				(getString(R.string.first_time_in_creat_shortcut)),
				new YibaDlg.IDlgCallback() {

					public void callback(int buttonIndex) {
						switch (buttonIndex) {
						case 0:
							MobclickAgent.onEvent(context,
									"HomeActivityCreatShortCut");
							CreateShortCutUtils.createSystemClearShortCut(
									HomeActivity.this, false);
							break;
						case 1:
							MobclickAgent.onEvent(context,
									"HomeActivityNotCreatShortCut");
							GetSettingUtils.setLaunchSystemClearOpen(false);
							FileUtils.saveBooleanArraySetting();
							stopService(new Intent(context, FxService2.class));
							break;
						}
					}
				}

		);

		// Saved without waiting for the dialog's answer, so the prompt does not come back even if
		// the user leaves without choosing.
		GetSettingUtils.setFirstTimeOpen(false);
		FileUtils.saveBooleanArraySetting();

	}

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The watcher is built on the application context and ends in onDestroy through stopWatch.
		mHomeWatcher = new HomeWatcherReceiver(YibaApplication.getInstance());
		mHomeWatcher.setOnHomePressedListener(new HomeWatcherReceiver.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				Log.d(TAG, "onHomePressed");
				exit_by_keyhome = true;
				circleboardView.eraserAnim();
			}

			@Override
			public void onHomeLongPressed() {
				Log.d(TAG, "onHomeLongPressed");
			}
		});
		mHomeWatcher.startWatch();
		// Published for getInstance, which returns null until the first onCreate.
		m_instance = this;
		// 关闭左滑手势退出
		swipeNaviEnabled = false;
		UmengUpdateAgent.update(this);
		if (GetSettingUtils.isFirstTimeOpen()) // 只在应用程序第一次打开时才响应
		{
			firstTimeOpen();
		}
		// If the floating-window setting is on and the service already runs, its tool view is made
		// visible.
		if (GetSettingUtils.isFloatingWindowOpen()) { // 判断系统清理悬浮窗是否开启
			if (CommonService.getCommonService() != null) {
				CommonService.getCommonService().setTollViSible();
			}
		}
		// Assigned here, so any code that needs context must run after this line or later in a
		// callback.
		context = this;
		locationListener = new GeoLocationListener(this);
		setTitle(getString(R.string.app_name));
		setTopBarRightImg(R.drawable.mysetting);
		setTopBarLeftImg(R.color.base);

		// Reset so the first animOverHandler message after this start sets it back to true.
		comeInAnim = false;

		// Runs the first check on launch unless an animation is already running.
		if (!CircleboardView.isRuning) {
			equalClick();
		}
	}

	public void onResume() {
		super.onResume();
		// Paired with cancelUpdate in onPause.
		locationListener.requestUpdate();
		byte [] plainData;
		byte [] cryptData;
		plainData = new byte[11];
		plainData[0] = 0;
		plainData[1] = 1;
		plainData[2] = 2;
		plainData[3] = 3;
		plainData[4] = 4;
		plainData[5] = 5;
		plainData[6] = 6;
		plainData[7] = 7;
		plainData[8] = 8;
		plainData[9] = 9;
		plainData[10] = 10;


		// Round-trips an 11-byte sample through NativeUtils with the same key string for both
		// calls.
		cryptData =  NativeUtils.encryptData(this, "asdfas", plainData);
		cryptData = NativeUtils.decryptData(this, "asdfas", cryptData);
		
		if (cryptData.length == 0) {
		
		
			
		} 
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),  PackageManager.GET_META_DATA);
			String msg=appInfo.metaData.getString("data_Name"); 
						
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Both receivers are registered on each resume and released in onPause.
		registerReceiver(rssiReceiver, new IntentFilter(
				WifiManager.RSSI_CHANGED_ACTION));
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connChangeReceiver, filter);
		
		// After a Home-key exit the gauge was erased, so the check reruns once and the flag is
		// reset.
		if (exit_by_keyhome) {
			comeInAnim = false;
			exit_by_keyhome = false;
			if (!circleboardView.isRuning) {
				equalClick();

			}
		}
		
		isActivityShow = true;
	}

	public void topBarRightClick(View v) {
		super.topBarRightClick(v);
		MobclickAgent.onEvent(context, "HomeActivityTopBarRightClick");
		startActivity(new Intent(context, MySettingActivity.class));
	}

	public void topBarLeftClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Double-back exit: the first Back shows a toast and records the time; a second Back
		// within 2000 ms reaches the superclass. Presses at 0 and 1500 ms exit; presses at 0 and
		// 2500 ms only toast twice.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (clickTime != 0
					&& System.currentTimeMillis() - clickTime < 2000)
				return super.onKeyDown(keyCode, event);
			ToastUtil
					.makeText(context, getString(R.string.home_toast_back),
							Toast.LENGTH_SHORT)
					.show();
			clickTime = System.currentTimeMillis();
			return false;
		}
		// All other keys return false without reaching the superclass.
		return false;
	}

	private boolean isUserClick = false;

	private void checkNetworkSignal(int signalType) {
		int signalLevel = 0;
		// Wi-Fi strength is read at once; levels 0 to 11 read weak, 12 to 26 general and all
		// others strong, so a level of 20 shows general.
		if (signalType == NETWORK_TYPE_WIFI) {

			signalLevel = WifiUtils.getCurrentWifiSignalPower(context,
					WifiUtils.getWifiManager(context));
			// Stores the level in the static CircleboardView.count before the gauge animates.
			calRange(signalLevel);
			if (!CircleboardView.isRuning) {
				circleboardView.doAnim(signalLevel);
				if (signalLevel >= 0 && signalLevel < 12) {
					signalpower
							.setText(getString(R.string.homeactivity_signalpower_weak));
				} else if (signalLevel >= 12 && signalLevel < 27) {
					signalpower
							.setText(getString(R.string.homeactivity_signalpower_general));
				} else {
					signalpower
							.setText(getString(R.string.homeactivity_signalpower_strong));
				}
			}
		} else if (signalType == NETWORK_TYPE_MOBILE) {
			// The mobile reading arrives later through the listener, which draws only while this
			// flag is true.
			getMobileSignal = true;
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// One listener per screen: made on the first mobile check, registered again on each
			// (which replaces its registration) and released in onDestroy.
			if (myListener == null) myListener = new MyPhoneStateListener();
			tm.listen(myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}

	private MyPhoneStateListener myListener;

	/**
	 * Turns each signal-strength update into a gauge level and label on this screen.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		/* Get the Signal strength from the provider, each time there is an update */
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			int asu = 0;
			int networkClass = -1;
			int signalLevel = 0;
			// networkClass always starts at -1, so SystemUtils.getmark() is consulted on every
			// update; 0, 1 and 2 pick the GSM, CDMA dBm and EVDO dBm readings, and any other value
			// leaves asu at 0.
			if (networkClass < 0) {
				networkClass = SystemUtils.getmark();
			}
			if (networkClass == 0) {
				asu = signalStrength.getGsmSignalStrength();
			} else if (networkClass == 1) {
				asu = signalStrength.getCdmaDbm();
			} else if (networkClass == 2) {
				asu = signalStrength.getEvdoDbm();
			}
			// The level stays 0 unless SystemUtils.is3GPrepared() returns true.
			if (SystemUtils.is3GPrepared()) {
				signalLevel = SystemUtils.getLevel(networkClass, asu);
			}
			//更新进度圈信息
			if (getMobileSignal)
			{
				// Uses fixed Chinese labels but the same thresholds as the Wi-Fi branch.
				hotPointName.setText("移动网络");
				calRange(signalLevel);
				if (!CircleboardView.isRuning) {
					circleboardView.doAnim(signalLevel);
					if (signalLevel >= 0 && signalLevel < 12) {
						signalpower
								.setText("弱");
					} else if (signalLevel >= 12 && signalLevel < 27) {
						signalpower
								.setText("一般");
					} else {
						signalpower
								.setText("强");
					}
				}
			}
		}
	}

	private void calRange(int range) {
		CircleboardView.count = range;
	}

	private boolean isMobileNetWorkAvailable() {
		boolean result = false;
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Reads the mobile network state and logs it, then returns whether the same network
		// reports connected.
		NetworkInfo.State mobilestate = networkInfo.getState();
		if (mobilestate == NetworkInfo.State.CONNECTED) {
			Log.d("", "connected");
		} else {
			Log.d("", "unConnected");
		}
		result = networkInfo != null && networkInfo.isConnected() ? true
				: false;
		return result;
	}

	/**
	 * Shortens and quotes the SSID: "MyHomeNetwork5G" (15 chars, unquoted) becomes
	 * "\"MyHomeNetw...\"", a quoted 17-char name keeps its opening quote plus 10 chars, "Cafe"
	 * becomes "\"Cafe\"", and null or empty is returned unchanged.
	 */
	private String formatHotPointName(String ssid) {
		String temp = "";
		int length = 0;
		if (ssid != null) {
			if (ssid.length() > 12) {
				if ("\"".equals(String.valueOf(ssid.charAt(0)))) {
					length = 11;
				} else {
					temp += "\"";
					length = 10;
				}
				for (int i = 0; i < length; i++) {
					temp += ssid.charAt(i);
				}
				temp += "...\"";
				ssid = temp;
			} else if (ssid.length() > 0) {
				if (!"\"".equals(String.valueOf(ssid.charAt(0)))) {
					ssid = "\"" + ssid + "\"";
				}
			}
		}
		return ssid;
	}

	private void showHotPointName() {
		String hotpointname = SystemUtils.getConnectWifiSSID();
		hotpointname = formatHotPointName(hotpointname);
		// Type -1 shows the default text; types other than mobile and Wi-Fi leave the label
		// unchanged.
		switch (SystemUtils.getNetWorkType(this)) {
			case ConnectivityManager.TYPE_MOBILE:
				hotPointName
						.setText(getString(R.string.homeactivity_mobilenetwork));
				break;
			case ConnectivityManager.TYPE_WIFI:
				hotPointName.setText(hotpointname);
				break;
			case -1:
				hotPointName
						.setText(getString(R.string.homeactivity_hotpointname));
				break;
			default:
				break;
		}

	}

	public void equalClick() {
		showHotPointName();
		// Clears the shared timing list before any new check.
		NetConnectTest.usedTimeList.clear();
		int tempCurrentNetType = SystemUtils.getNetWorkType(context);
		// The phone-state listener draws only while the phone is on the mobile network.
		if (tempCurrentNetType != ConnectivityManager.TYPE_MOBILE)
			getMobileSignal = false;
		if (tempCurrentNetType == ConnectivityManager.TYPE_MOBILE) {
			// A check starts only when the gauge's getState() is false.
			if (!circleboardView.getState())
				checkNetworkSignal(NETWORK_TYPE_MOBILE);
		} else if (tempCurrentNetType == -1) {
			// Offline: the gauge is erased and "---" shown; the toast appears only for a user tap
			// while visible, and isUserClick stays true otherwise until an offline check resets
			// it.
			circleboardView.eraserAnim();
			signalpower.setText("---");
			if (isActivityShow && isUserClick) {
				ToastUtil.makeText(context,
						getString(R.string.homeactivity_check_network),
						Toast.LENGTH_SHORT).show();
				isUserClick = false;
			}

		} else {
			if (!circleboardView.getState())
				checkNetworkSignal(NETWORK_TYPE_WIFI);
		}
	}

	private static HomeActivity m_instance = null;

	public static HomeActivity getInstance() {
		return m_instance;
	}

	/**
	 * Message 333 clears CircleboardView.isRuning after 100 ms so new checks are allowed again;
	 * the first such message also sets comeInAnim.
	 */
	static public Handler animOverHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 333:
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if (!comeInAnim) {
								comeInAnim = true;
								circleboardView.isRuning = false;
							} else {
								circleboardView.isRuning = false;
							}

						}

					}, 100);
					break;
			}
		}
	};

}
