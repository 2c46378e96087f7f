/*
 * Binds a list of scanned Wi‑Fi networks to rows of a swipeable list and, for the connected
 * network, counts the reachable hosts on its subnet to show beside that row. The activity passes
 * state in through setStatu, which stores the login BSSID, the status text and the current
 * WifiInfo. Unless hasConnect reports that no new scan is needed, setStatu then cancels any
 * earlier batch and queues 51 WIFIConnectCountTask instances on a shared pool. Each task pings its
 * slice of host numbers and increments the static wifiConnectCount, and the handler merges their
 * callbacks into one delayed redraw. Taps and long presses go to loginwifi, while the swipe menu
 * forgets a saved network.
 */
package com.braterix.www.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.SwipMenu.SwipeMenu;
import com.braterix.www.SwipMenu.SwipeMenuCreator;
import com.braterix.www.SwipMenu.SwipeMenuItem;
import com.braterix.www.SwipMenu.SwipeMenuLayout;
import com.braterix.www.SwipMenu.SwipeMenuListView;
import com.braterix.www.activity.OtherwifilistActivity;
import com.braterix.www.activity.R;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.utils.DisplayUtil;
import com.braterix.www.utils.ToastUtil;
import com.braterix.www.wifi.WifiUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WifilistAdapter extends BaseAdapter {
	private Context m_Context = null;
	private LayoutInflater m_Inflater = null;
	private List<WifiUtils.ScanResultExt> m_Wifilist = null;
	private WifiManager m_Wifimgr = null;
	private SwipeMenuListView m_Listview = null;
	/**
	 * m_loginBssid, m_Statu, m_currentwifiinfo and connected_status_text are set only by setStatu,
	 * which must run before the list is drawn because getView dereferences m_currentwifiinfo and
	 * connected_status_text.
	 */
	private String m_loginBssid = "";
	private String m_Statu = "";

	private WifiInfo m_currentwifiinfo = null;

	OnWifiListListener onWifiListListener;
	private String connected_status_text;
	/**
	 * Static, so every adapter and every scan task shares this count; tasks increment it under a
	 * lock on WifilistAdapter.class, and cancelIPScanTask and a successful login reset it to 0.
	 */
	private static int wifiConnectCount=0;

    /**
     * Holds the tasks of the current scan batch so cancelIPScanTask can cancel them.
     */
    private List<WIFIConnectCountTask> wifiCountList=new ArrayList<>();

	/**
	 * Redraws the whole list; handleMessage reads neither the message's arguments nor its object,
	 * so a message only signals that a redraw is due.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	/**
	 * Building the adapter also registers the swipe menu and the row gesture listeners on the
	 * given list view.
	 */
	public WifilistAdapter(final OtherwifilistActivity otherwifilistActivity, List<WifiUtils.ScanResultExt> wifilist,SwipeMenuListView lv) {
		m_Context = otherwifilistActivity;
		m_Wifilist = wifilist;
		m_Listview = lv;
		m_Inflater =LayoutInflater.from(m_Context);
		m_Wifimgr = WifiUtils.getWifiManager(m_Context);

		// 创建菜单项
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem Item = new SwipeMenuItem(m_Context);
                Item.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0)));
                Item.setWidth(DisplayUtil.dp2px(OtherwifilistActivity.ItemMenuWidth, m_Context));
                Item.setTitle("忽略网络");
                Item.setTitleSize(18);
                Item.setTitleColor(Color.WHITE);
                menu.addMenuItem(Item);
            }
        };
        // 给listview设置一个菜单创建器
        m_Listview.setMenuCreator(creator);
        
        m_Listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				//这里处理项点击 
				m_Listview.closeMenu();
				// Index 0 is the only item the creator adds; it forgets the saved configuration
				// matching the row's BSSID, asks the activity to refresh its connection state and
				// redraws.
				switch (index) {
				case 0:
					Toast.makeText(m_Context, "已忽略该网络", Toast.LENGTH_LONG).show();
					WifiUtils.forgetWifiConfig(m_Context,m_Wifilist.get(position).BSSID);
					otherwifilistActivity.refreshConnection();
					notifyDataSetChanged();
					break;
				}
				return false;
			}
		});
		
		m_Listview.setOnItemClickListener(new SwipeMenuListView.OnItemClickListener() {
			@Override
			public void onLongPress(SwipeMenuListView sender, int posistion,  SwipeMenuLayout view) {
				loginwifi(posistion);
			}
			@Override
			public void onShortPress(SwipeMenuListView sender, int posistion, SwipeMenuLayout view) {
				Log.d("yc","pass me");
				int[] location = new int[2] ;
				view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
				// The press is handled only when the row's top edge is not at window y 0; a row at
				// y 0 gets no analytics event and no login attempt.
				if (location[1]!=0) {
					MobclickAgent.onEvent(YibaApplication.getInstance(),"OtherWifiListChangeWifi");
					loginwifi(posistion);
				}
			}

        });
		
	}

	@Override
	public int getCount() {
		return m_Wifilist.size();
	}

	@Override
	public Object getItem(int position) {
		return m_Wifilist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = m_Inflater.inflate(R.layout.list_item_wifi_list,null);
			holder = new ViewHolder();
			holder.m_ssid = (TextView) convertView.findViewById(R.id.tv_ssid);
			holder.m_userCount = (TextView) convertView.findViewById(R.id.tv_user_count);
			holder.m_statu = (TextView) convertView.findViewById(R.id.tv_statu);
			holder.m_topMargin = (TextView) convertView.findViewById(R.id.tv_topmargin);
			holder.m_rssi_with_lock = (ImageView) convertView.findViewById(R.id.img_wifi_rssi_merge_lock);
			holder.m_wifistatu = (ImageView) convertView.findViewById(R.id.img_wifi_statu);
			holder.m_imageUser= (ImageView) convertView.findViewById(R.id.img_users);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WifiUtils.ScanResultExt sr = m_Wifilist.get(position);
		holder.m_ssid.setText(sr.SSID);

		    // Open networks use the plain signal icons and secured ones the lock icons;
		    // signalLevel 0 to 3 each pick a matching drawable, and any other value, such as 4 or
		    // -1, uses the level 4 icon.
		    if (WifiUtils.OPEN.equals(WifiUtils.getScanResultSecurity(sr))) {
				switch (sr.signalLevel) {
				case 0:
					holder.m_rssi_with_lock.setImageResource(R.drawable.wifi0);
					break;
				case 1:
					holder.m_rssi_with_lock.setImageResource(R.drawable.wifi1);
					break;
				case 2:
					holder.m_rssi_with_lock.setImageResource(R.drawable.wifi2);
					break;
				case 3:
					holder.m_rssi_with_lock.setImageResource(R.drawable.wifi3);
					break;
				default:
					holder.m_rssi_with_lock.setImageResource(R.drawable.wifi4);
					break;
				}

			} else {
				switch (sr.signalLevel) {
				case 0:
					holder.m_rssi_with_lock.setImageResource(R.drawable.wifi_with_lock0);
					break;
				case 1:
					holder.m_rssi_with_lock.setImageResource(R.drawable.wifi_with_lock1);
					break;
				case 2:
					holder.m_rssi_with_lock.setImageResource(R.drawable.wifi_with_lock2);
					break;
				case 3:
					holder.m_rssi_with_lock.setImageResource(R.drawable.wifi_with_lock3);
					break;
				default:
					holder.m_rssi_with_lock.setImageResource(R.drawable.wifi_with_lock4);
					break;
				}

		}
		// A recycled row may still carry the 0.6 alpha set for an unsaved network, so alpha is
		// restored to 1 before the row state is decided.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			holder.m_ssid.setAlpha(1);
			holder.m_imageUser.setAlpha(1);
		}

		// A row takes one of three layouts: connected (its BSSID equals the current WifiInfo's),
		// logging in (its BSSID equals m_loginBssid and that is not all zero), or idle, where
		// saved networks get the 70dp height and the saved label and the others are 48dp and
		// dimmed.
		if (sr.BSSID.equals(m_currentwifiinfo.getBSSID())) {
			// 已连接wifi
			convertView.setMinimumHeight(DisplayUtil.dp2px(70, m_Context));
			holder.m_topMargin.setVisibility(View.VISIBLE);
			holder.m_statu.setVisibility(View.VISIBLE);
			holder.m_statu.setText(m_Statu);
			long connectCount = wifiConnectCount;
			// The connected icon and host count show only when the status equals the connected
			// text; for example, with wifiConnectCount 3 and any other status, the badge is hidden
			// and reads 0.
			if (connected_status_text.equals(m_Statu)) {
				holder.m_wifistatu.setVisibility(View.VISIBLE);
			} else {
				holder.m_wifistatu.setVisibility(View.INVISIBLE);
				connectCount = 0;
			}
			holder.m_userCount.setVisibility(connectCount>0? View.VISIBLE:View.INVISIBLE);
			holder.m_userCount.setText(String.format("%d", connectCount));
			// The tag stored under R.string.app_name is true for the connected row and for saved
			// rows, and false for all others.
			convertView.setTag(R.string.app_name, true);
		} else {
			convertView.setTag(R.string.app_name, false);
			if ("00:00:00:00:00:00".equals(m_loginBssid)||!sr.BSSID.equals(m_loginBssid)) {
				// 未连接wifi
				convertView.setMinimumHeight(DisplayUtil.dp2px(48, m_Context));
				holder.m_wifistatu.setVisibility(View.INVISIBLE);
				if (sr.hasConfig) {
					convertView.setMinimumHeight(DisplayUtil.dp2px(70, m_Context));
					holder.m_statu.setVisibility(View.VISIBLE);
					holder.m_statu.setText(m_Context
							.getString(R.string.wifi_has_saved));
					convertView.setTag(R.string.app_name, true);
				} else {
					holder.m_statu.setVisibility(View.GONE);
					if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
						holder.m_ssid.setAlpha((float) 0.6);
						holder.m_imageUser.setAlpha((float) 0.6);
					}
				}
				holder.m_topMargin.setVisibility(View.GONE);
			} else {
				// 正在登录的wifi
				convertView.setMinimumHeight(DisplayUtil.dp2px(70, m_Context));
				holder.m_wifistatu.setVisibility(View.INVISIBLE);
				holder.m_topMargin.setVisibility(View.VISIBLE);
				holder.m_statu.setVisibility(View.VISIBLE);
				holder.m_statu.setText(m_Statu);
			}
			
			holder.m_userCount.setVisibility(View.INVISIBLE);
		}

		// Colours the badge by load: 7 of 10 devices gives 0.7, red; 4 of 10 gives 0.4, green; 3
		// of 10 gives 0.3, blue. When max_devices is 0, the recycled view keeps whatever colour it
		// had.
		if (sr.max_devices!=0) {
			double load = (sr.connected_devices*1.0) / sr.max_devices;
			if (load>0.66) {
				holder.m_userCount.setBackgroundColor(Color.RED);
			}else if (load>0.33){
				holder.m_userCount.setBackgroundColor(Color.GREEN);
			}else {
				holder.m_userCount.setBackgroundColor(Color.BLUE);
			}
		}

		return convertView;
	}
		
	/**
	 * Holds the row's views in the convert view's default tag, so a recycled row skips
	 * findViewById.
	 */
	public class ViewHolder {
		public TextView m_ssid;
		public TextView m_statu;
		public ImageView m_rssi_with_lock;
		public ImageView m_wifistatu;
		public TextView m_topMargin;
		public TextView m_userCount;
		public ImageView m_imageUser;
	}

	//取消扫描任务
	public void cancelIPScanTask(){
		// With an empty task list, nothing happens here, and that includes the count reset.
		if (wifiCountList.size()>0) {
			for (WIFIConnectCountTask ipScanTask:wifiCountList) {
				ipScanTask.cancel(true);
				ipScanTask.clearStatus();
			}
			wifiCountList.clear();
			// cancelled tasks still waiting leave the shared queue, so reopening the list can't fill it
			((ThreadPoolExecutor) WIFIConnectCountTask.THREAD_POOL_EXECUTOR1).purge();
			wifiConnectCount=0;
		}
	}

	/**
	 * The BSSID is stored as m_loginBssid and is also the key for the host scan.
	 */
	public void setStatu(String bssid ,String aStatu, WifiInfo awifiinfo) {
		// The fields are set before getWiFiConnectCount because hasConnect reads m_Statu; call
		// this again whenever the status or connection changes so getView draws current data.
		m_loginBssid = bssid;
		m_Statu = aStatu;
		m_currentwifiinfo = awifiinfo;
		connected_status_text = m_Context.getResources().getStringArray(R.array.connect_state)[5];
		getWiFiConnectCount(bssid);
	}

    private void getWiFiConnectCount(String bssid) {
		// When hasConnect returns true, the scan is skipped, and any running batch and the count
		// stay as they are.
		boolean hasGetCount=WIFIConnectCountTask.hasConnect(m_Statu, bssid);
		if (!hasGetCount) {
        cancelIPScanTask();
		//启动IP扫描线程
			for (int i = 1; i < 255; i+=5) {
				int endIdx = i+5;
				int starIdx = i;
				if (endIdx>255) {
					endIdx = 255;
				}
				WIFIConnectCountTask wifiConnectCountTask=new WIFIConnectCountTask(bssid,starIdx,endIdx, new WIFIConnectCountTask.WIFICountResultListener() {

					@Override
					public void onCountResultFindable(String bssid,int connectCount) {
						//可能会因为时间差，导致多个线程同时刷新数据，所以在适配器这里通过handler减少刷新频率
						mHandler.removeMessages(0);
						// Each found host replaces the pending message and sends a new one a
						// second later, so a burst of hits yields a single redraw once a second
						// passes with no new hit.
						Message msg = mHandler.obtainMessage(0,wifiConnectCount,0,bssid);
						mHandler.sendMessageDelayed(msg,1000);
					}
				});
				wifiConnectCountTask.executePool();
				wifiCountList.add(wifiConnectCountTask);
			}
		}
    }

	/**
	 * Pings a range of host numbers on the phone's subnet in the background and reports each
	 * reachable host through its listener, while the BSSID being scanned is static state shared by
	 * every task.
	 */
	private static class WIFIConnectCountTask extends AsyncTask<Void,Integer,Integer>{

		private int starIndex=1;
		private int endIndex=255;

		public WIFIConnectCountTask(String bssid, int starIndex, int endIndex, WIFICountResultListener listener) {
			this.mbssid = bssid;
			this.listener = listener;
			this.starIndex =starIndex;
			this.endIndex=endIndex;
		}

		public interface WIFICountResultListener{
			public void onCountResultFindable(String bssid,int connectCount);
		}

		private static final int KEEP_ALIVE=1;
		private static final String CONNECT_STRING = YibaApplication.getInstance().getString(R.string.connected);

		private WIFICountResultListener listener;

		/**
		 * Static, so setting it in a constructor changes it for every task; hasConnect and every
		 * listener call see the BSSID of the last constructed task.
		 */
		private static String mbssid;
		private static boolean connectStatus=true;

		/**
		 * This constructor leaves the range at its defaults, 1 up to 255 exclusive, so a single
		 * task covers hosts 1 to 254.
		 */
		public WIFIConnectCountTask(String bssid,WIFICountResultListener listener) {
			this.mbssid = bssid;
			this.listener = listener;
		}

		public void clearStatus() {
			mbssid = null;
			listener = null;
			connectStatus = true;
		}

		/**
		 * Returns true, meaning no new scan is needed, when the status is not the connected text,
		 * when the BSSID is null or empty, when it is already the one being scanned, or when
		 * connectStatus is false.
		 */
		public static boolean hasConnect(String mtStatus,String bssid) {
			return !CONNECT_STRING.equals(mtStatus)||TextUtils.isEmpty(bssid)|| bssid.equals(mbssid)|| !connectStatus;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			boolean iswait = true;
			while (iswait&&!isCancelled()){
				String localIP = getIPAddress();
				if (!TextUtils.isEmpty(localIP)&&!localIP.equals("0.0.0.0")) {
					int endPoint = localIP.lastIndexOf(".");
					String exIP = localIP.substring(0, endPoint + 1);
					String myIp = localIP.substring(endPoint + 1, localIP.length());
					scanSubNet(exIP);
					iswait = false;
				}else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return wifiConnectCount;
		}

		@Override
		protected void onPostExecute(Integer o) {
		}

		/**
		 * The queue is bounded at 256, which is enough for the 51 tasks a scan queues; the tasks of
		 * a cancelled earlier batch are purged from it.
		 */
		private static final BlockingQueue<Runnable> sPoolWorkQueue =
				new LinkedBlockingQueue<>(256);

		/**
		 * With a LinkedBlockingQueue, the pool grows past the core size only when the 256-slot
		 * queue is full, so a 51-task batch runs on CPU_COUNT+1 threads; on four cores, five tasks
		 * ping at once.
		 */
		private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
		private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
		private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;


		private static final ThreadFactory sThreadFactory = new ThreadFactory() {
			private final AtomicInteger mCount = new AtomicInteger(1);

			public Thread newThread(Runnable r) {
				return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
			}
		};

		/**
		 * All adapters share this pool, so a new batch's tasks queue behind any tasks of an
		 * earlier batch that are still running.
		 */
		public static final Executor THREAD_POOL_EXECUTOR1
				= new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
				TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

		public void executePool(){
			// Below Honeycomb, execute() runs the task on the platform's default executor instead
			// of this pool.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
				executeOnExecutor(THREAD_POOL_EXECUTOR1);
			}else {
				execute();
			}
		}

		@Override
		protected void onCancelled() {
			// Resets the shared state so that hasConnect lets the next setStatu start a fresh
			// scan. A task that clearStatus dropped was cancelled for a new scan, which already
			// holds the shared state, so it leaves that alone.
			if (listener != null) {
				mbssid =null;
				connectStatus = true;
			}
		}
		private int scanSubNet(String subnet){
			// The end index is exclusive, and each unreachable host can take up to the 2000 ms
			// timeout, so a five-host slice can take about 10 seconds; cancellation stops the loop
			// before the next host.
			for (int i=starIndex;i<endIndex && !isCancelled();i++){
				try {
					InetAddress inetAddress = InetAddress.getByName(subnet + String.valueOf(i));
					// The listener receives the static BSSID and the current count, which other
					// tasks may have raised in the meantime.
					if (inetAddress.isReachable(2000)){
						synchronized (WifilistAdapter.class) {
							wifiConnectCount++;
						}
						if (listener!=null) {
							listener.onCountResultFindable(mbssid,wifiConnectCount);
						}
						Log.e("ping-success->",inetAddress.getHostName()+"----count:"+wifiConnectCount);
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.e("ping-->","-PING-END--"+wifiConnectCount);
			return wifiConnectCount;
		}

		public static String getIPAddress() {
			WifiManager wifiMan = (WifiManager) YibaApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			int ipAddress = wifiInf.getIpAddress();

			return String.format("%d.%d.%d.%d",
					(ipAddress & 0xff),
					(ipAddress >> 8 & 0xff),
					(ipAddress >> 16 & 0xff),
					(ipAddress >> 24 & 0xff));
		}
	}

	void loginwifi(int position){
		// The listener is told before the attempt, and again with the result code from
		// connectWifi's callback before this adapter handles that code.
		final WifiUtils.ScanResultExt scanResult = m_Wifilist.get(position);
		if (onWifiListListener!=null) {
			onWifiListListener.onBeforeLogin(scanResult);
		}

		WifiUtils.connectWifi(m_Wifimgr, scanResult, m_Context, new WifiUtils.ConnectWifiCallback() {
			@Override
			public void onConnectResult(WifiUtils.ScanResultExt scanResult, int connectResult) {
				if (onWifiListListener!=null) {
					onWifiListListener.onPostLogin(scanResult, connectResult);
				}
				switch (connectResult) {
				case WifiUtils.ConnectWifiCallback.CONNECT_SCUESSED:
					// Success clears the shared host count so the new network starts from zero.
					// A failure or an empty password forgets the saved config and shows a toast.
					wifiConnectCount=0;
					break;
				case WifiUtils.ConnectWifiCallback.CONNECT_FAIL:
					WifiUtils.forgetWifiConfig(m_Context, scanResult);
					ToastUtil.makeText(m_Context, m_Context
							.getString(R.string.login_wifi_fail,
									scanResult.SSID),
							Toast.LENGTH_SHORT).show();
					break;
				case WifiUtils.ConnectWifiCallback.CONNECT_NOTEDIT:
					WifiUtils.forgetWifiConfig(m_Context, scanResult);
					ToastUtil
							.makeText(
									m_Context,
									m_Context
											.getString(
													R.string.login_wifi_fail_notedit,
													scanResult.SSID),
									Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	public OnWifiListListener getOnWifiListListener() {
		return onWifiListListener;
	}

	public void setOnWifiListListener(OnWifiListListener onWifiListListener) {
		this.onWifiListListener = onWifiListListener;
	}

	/**
	 * Lets the caller react around a login: onBeforeLogin runs before connectWifi is called, and
	 * onPostLogin runs with the result code.
	 */
	public static interface OnWifiListListener{
		void onBeforeLogin(WifiUtils.ScanResultExt scanResult);
		void onPostLogin(WifiUtils.ScanResultExt scanResult, int connectResult);
	}

	public List<WifiUtils.ScanResultExt> getWifilist() {
		return m_Wifilist;
	}

    /**
     * Replaces the backing list reference without calling notifyDataSetChanged, so the caller must
     * trigger the redraw.
     */
    public void setWifilist(List<WifiUtils.ScanResultExt> m_Wifilist) {
        this.m_Wifilist = m_Wifilist;
    }
}
