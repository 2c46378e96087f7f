/*
 * Runs a Wi-Fi safety scan screen that animates a dashboard while the adapter runs its exam tasks
 * in the list, then hands the counts and download settings to WifiScanResult and closes itself.
 * The result path is reached two ways: the dashboard's animationEnd callback, or a watchdog thread
 * that posts a timeout after 15 seconds, which stops every task first. Both go through
 * delayShowResult, a one-second delayed handler message, and ShowScanResult. result_showed lets
 * only one result through, and m_resultWanted drops a queued one after the user leaves. The
 * location listener follows the resume/pause cycle.
 */
package com.braterix.www.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.braterix.statlib.StatLogger;
import com.braterix.www.activity.FlashActivity;
import com.braterix.www.activity.R;
import com.braterix.www.adapter.WifiStatuAdapter;
import com.braterix.www.sdk.examination.CheckWifiSecurity;
import com.braterix.www.sdk.examination.WifiExaminationTask;
import com.braterix.www.utils.DisplayUtil;
import com.braterix.www.utils.SystemUtils;
import com.braterix.www.view.DashboardView;

import java.util.List;

/**
 * 
 * WIfi安全扫描
 * 
 */
public class WifiSafeActivity extends FlashActivity {
	private DashboardView dashboardview;
	private List<String> group; // 组列表的标题，用一个字符串显示
	private List<List<String>> child;// 列表的内容列表，用一个用着字符串列表的表显示
	private ListView listView;
	private Context m_Context=null;
	private int m_dangerouCount=0;
	
	private int m_warningCount=0;
	private int m_unknowCount=0;
	private int m_TotalCount=0; 
	private int g_statu = 0;

	/**
	 * Cleared by the back key and the top bar close; once false the handler ignores
	 * MSG_SHOWRESULT.
	 */
	private boolean m_resultWanted = true;

	/** Maximum scan time before the result is forced. */
	private static final long MAXIMUM_SCAN_TIME = 15000;
	/**
	 * Posted from the watchdog thread, so handling it here moves the timeout onto the thread that
	 * owns the handler.
	 */
	private static final int MSG_SCANTIME_UP = 1000;
	private static final int MSG_SHOWRESULT = 0x1234;

	/**
	 * Stays null until ShowScanResult reads it from the adapter's security exam task, so
	 * onExamAdded skips the download flag before that.
	 */
	private CheckRequireDownloadTask.DownloadConfig mDownloadConfig;
	private WifiStatuAdapter adapter;
	private Thread monitorThread;
	private GeoLocationListener locationListener;

	final Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOWRESULT) {
				int mstatu = msg.arg1;
				if(m_resultWanted)ShowScanResult(mstatu);
			}else if (msg.what == MSG_SCANTIME_UP) {
				// Stopping every task comes before delayShowResult, which reads
				// adapter.getStatus() into the message at once.
				adapter.stopAllTasks();
				delayShowResult();
			}
		}
	};

	private StatLogger logger;
	
	/**
	 * Guards ShowScanResult so the result screen opens at most once per scan, even if both the
	 * animation end and the timeout fire.
	 */
	private boolean result_showed=false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// locationListener is built in onCreate, which runs before the first onResume.
		locationListener.requestUpdate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		locationListener.cancelUpdate();
	}

	/**
	 * The status is captured when the message is built, not when it arrives a second later. The
	 * animation end and the timeout can both queue one, and ShowScanResult opens only the first.
	 */
	protected void delayShowResult() {
		Message msg=new Message();
		msg.what=MSG_SHOWRESULT;
		msg.arg1 = adapter.getStatus();
		hander.sendMessageDelayed(msg, 1000);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resetting result_showed lets the rerun reach the result screen again; the old exams are
		// cleared before the scan and animation restart.
		if (requestCode == REQUSET && resultCode == RESULT_OK) {
			result_showed = false;
			adapter.clearAllExam();
			adapter.startScan();
			dashboardview.run();
		}
	}

	public static final int REQUSET = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeNaviEnabled =false;
		SystemUtils.setStatusBarColor(this, getResources().getColor(
				R.color.base));
		setContentView(R.layout.yiba_activity_wifi_safe);
		m_Context=this;
		// Counts an analytics event only when the launch came from the Wi-Fi change notification,
		// marked by a true boolean extra.
		if(this.getIntent()!=null&&this.getIntent().getBooleanExtra("isWifiChangeNotificationIn", false)){
			MobclickAgent.onEvent(WifiSafeActivity.this, "WifiChangeNotificationToWifiSafe");
		}
		locationListener = new GeoLocationListener(this);
		listView=(ListView)findViewById(R.id.listView);
		dashboardview = (DashboardView)findViewById(R.id.view);
		dashboardview.setDoAction(new DashboardView.IDoAction() {
			@Override
			public void animationEnd() {
				delayShowResult();
			}
		});

		adapter = new WifiStatuAdapter(this);
		adapter.setDoAction(new WifiStatuAdapter.IDoAction() {
			@Override
			public void doScanResult(int statu) {
				dashboardview.stop();
			}

			@Override
			public void onExamAdded(WifiExaminationTask examTask) {
				// enabled 2 or more marks the task as needing a download; 1 or 0 does not.
				if (examTask instanceof CheckWifiSecurity && mDownloadConfig != null) {
					((CheckWifiSecurity) examTask).setNeedDownload(mDownloadConfig.enabled > 1);
				}
			}

			@Override
			public void onScanStart(int position) {
				listView.smoothScrollToPosition(position);
			}
		});
		listView.setAdapter(adapter);
		TopBar topbar=(TopBar)findViewById(R.id.maintopbar);
		topbar.setDoAction(new TopBar.IDoAction() {
			@Override
			public void CloseActivity() {
				// Clearing m_resultWanted before finish stops a queued result message from starting the
				// result screen after the close.
				m_resultWanted = false;
				finish();
			}
		});
		topbar.title.setTextSize(24);
		topbar.title.setGravity(Gravity.CENTER);
		// 54 dp is converted to pixels for this display before it is used as right padding.
		topbar.title.setPadding(0, 0, DisplayUtil.dp2px(54, this), 0);
		topbar.title.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		startfreshWifiStatu();
		startMonitorTasks();
	}

	void startfreshWifiStatu() {
		dashboardview.run();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK allows the start from a Context that is not an activity.
	 */
	public static void show(Context context) {
		Intent intent = new Intent(context, WifiSafeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void ShowScanResult(int statu){
		if(!result_showed){
			result_showed =true;
			mDownloadConfig = adapter.getWifiSecurityExamTask().getDownloadConfig();
			Intent intent = new Intent(WifiSafeActivity.this,WifiScanResult.class);
			intent.putExtra("statu",statu);

			// Without a config, empty strings and false values are sent in place of the download
			// fields.
			if(mDownloadConfig != null) {
				intent.putExtra("download_enable", mDownloadConfig.enabled);
				intent.putExtra("download_url", mDownloadConfig.url);
				intent.putExtra("download_sha256", mDownloadConfig.sha256);
				intent.putExtra("package_name", mDownloadConfig.packageName);
				intent.putExtra("activity_name", mDownloadConfig.activityName);
				intent.putExtra("need_download", mDownloadConfig.need_download);
				intent.putExtra("is_installed", mDownloadConfig.is_installed);
			} else {
				intent.putExtra("show_download", false);
				intent.putExtra("download_url", "");
				intent.putExtra("package_name", "");
				intent.putExtra("need_download", false);
				intent.putExtra("is_installed", false);
			}
			intent.putExtra("dangerouCount",adapter.getDangerCount());
			intent.putExtra("warningCount",adapter.getWarningCount());
			intent.putExtra("unknowCount",adapter.getUnknowCount());
			intent.putExtra("totalcount",adapter.getTotalCount());
			startActivity(intent);
			// Finishing here takes the scan screen off the back stack once the result screen
			// opens.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		m_resultWanted = false;
		super.onBackPressed();
	}

	/**
	 * Checks every 100 ms. Once more than 15000 ms have passed, for example at about 15100 ms, it
	 * posts MSG_SCANTIME_UP a single time and exits. An interrupt while sleeping ends it without
	 * posting.
	 */
	private void startMonitorTasks(){
		monitorThread = new Thread(){
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				while (!isInterrupted()){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						break;
					}

					long now = System.currentTimeMillis();

					//扫描时间超时
					if(now - startTime > MAXIMUM_SCAN_TIME){
						hander.sendEmptyMessage(MSG_SCANTIME_UP);
						break;
					}
				}
			}
		};
		monitorThread.start();
	}
}
