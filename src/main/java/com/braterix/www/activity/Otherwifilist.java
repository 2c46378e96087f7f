/*
 * An Android screen that lists nearby Wi-Fi networks, shows the current connection and offers a
 * panel for switching Wi-Fi on. onCreate builds the views, moves the enable panel into the center
 * area, and wires the list adapter and a supplicant-state receiver. onResume registers that
 * receiver and calls refreshConnection, which is also rerun on every supplicant change.
 * refreshConnection updates the on/off UI, turns the connection into a label and state text for
 * the adapter, then starts a scan and a query whose callbacks replace m_Wifilist. openwifi starts
 * a 2-second poll, CheckWifi, that calls refreshConnection once Wi-Fi is on.
 */
package com.braterix.www.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.adapter.otherwifilistAdapter;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.sdk.TopBar;
import com.braterix.www.service.CommonService;
import com.braterix.www.utils.SystemUtils;
import com.braterix.www.utils.ToastUtil;
import com.braterix.www.wifi.WifiInfoQuery;
import com.braterix.www.wifi.WifiSuppReceiver;
import com.braterix.www.wifi.WifiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Otherwifilist extends FlashActivity {

	otherwifilistAdapter m_Adapter = null;
	/**
	 * Replaced as a whole by the scan and query callbacks, and each replacement is handed to the
	 * adapter with setWifilist; the adapter keeps no link to this field by itself.
	 */
	List<WifiUtils.ScanResultExt> m_Wifilist = null;
	WifiManager m_Wifimgr = null;
	ListView m_listview = null;
	boolean isQuerying = false;
	private TopBar mtopbar = null;
	/**
	 * Set in onResume and cleared in onPause, so it is true only while this screen is in the
	 * foreground; it is static so other classes can read it without an instance.
	 */
	public static boolean isOtherwifilistStart=false;
	private boolean mIsPause = true;
	private Context m_Context=null;
	private WifiSuppReceiver wifiSuppReceiver;
	private TextView mConnectionName;
	private TextView mConnectionState;
	private Date m_Currentdate;
	private Date m_LastDate;
	private Long m_freshtime;
	private ConnectivityManager connectivityManager;
	private WifiManager wifiManager;
	private static final String ZERO_SSID = "0x";
	private static final String EMPTY_SSID = "<unknown ssid>";
	/**
	 * BSSID of the last network whose supplicant state reached COMPLETED in refreshConnection;
	 * OnAuthError reconnects to it after a wrong password.
	 */
	private String m_LastSuccessBssid;
	private RelativeLayout m_layoutcenter,m_layoutbottom;
	private RelativeLayout relativeLayout;
	private TextView m_tvtile = null;
	private RelativeLayout m_rlaywifiEnable;//WiFi启用
	private Button m_btnopenwifi = null;
	private Timer timer=null;//定时器
	private TimerTask task;
	private ImageButton m_wificlose;
	private ImageView ivwifiicon;//WiFi开启中
	private AnimationDrawable animationDrawable;//动画
	private CommonService commonService = null;
	/**
	 * Counts the CheckWifi polls that found Wi-Fi still off.
	 */
	private int m_checkcount=0;
	private long m_lastrefreshwifiTime=0;


	// true when the wifi state is WIFI_STATE_DISABLED
	private boolean getWifiStatu()
	{
		WifiManager wm =(WifiManager)m_Context.getSystemService(Context.WIFI_SERVICE);
		int wifiState = wm.getWifiState();
		if(wifiState==WifiManager.WIFI_STATE_DISABLED)
			return true;
		return false;
	}
	/**
	 * When Wi-Fi is disabled, shows the enable panel, hides the bottom layout, stops the icon
	 * animation and shows the off icon; otherwise it does the reverse and starts the animation if
	 * it is not already running. It runs from onCreate and from each refreshConnection.
	 */
	private void CheckWifiUI()
	{
		if(getWifiStatu())
		{
			m_wificlose.setImageResource(R.drawable.wificlose);
			animationDrawable.stop();
			m_rlaywifiEnable.setVisibility(View.VISIBLE);
			m_layoutbottom.setVisibility(View.GONE);
		}
		else
		{
			m_rlaywifiEnable.setVisibility(View.GONE);
			m_layoutbottom.setVisibility(View.VISIBLE);
			if(!animationDrawable.isRunning()){
				animationDrawable.start();
			}
			m_wificlose.setImageResource(R.drawable.wifiopen);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("", "======");
		super.onCreate(savedInstanceState);
		// Kept in a static field so getOtherwifilist can return the most recently created
		// instance.
		otherwifilist = this;
		m_Context=this;
		// When the caller passes this extra, the transition animations from FlashActivity are
		// replaced with push right-in and left-out.
		if(getIntent().getStringExtra("isOtherAppIn")!=null){
			flashIn = R.anim.push_right_in;
			flashOut = R.anim.push_left_out;
		}
		
		SystemUtils.setStatusBarColor(this, getResources().getColor(R.color.base));
		setContentView(R.layout.activity_otherwifilist);
		m_layoutbottom = (RelativeLayout)this.findViewById(R.id.layoutbottom);
		// The layout is inflated without a parent only to borrow the enable panel; the panel is
		// removed from it first because addView throws if the child already has a parent.
		relativeLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.activity_other_wifi_flash, null);
		m_rlaywifiEnable = (RelativeLayout)relativeLayout.findViewById(R.id.rlaywifiEnable);
		m_rlaywifiEnable.setBackgroundResource(R.color.white);
		relativeLayout.removeView(m_rlaywifiEnable);
		
		m_layoutcenter=(RelativeLayout)this.findViewById(R.id.layoutcenter);
		m_layoutcenter.addView(m_rlaywifiEnable);
		// MATCH_PARENT for both sides, so the panel covers the whole center area.
		m_rlaywifiEnable.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)); 
		// A clickable, focusable panel consumes touches, so taps on it do not fall through to the
		// list underneath.
		m_rlaywifiEnable.setClickable(true);
		m_rlaywifiEnable.setFocusable(true);
		m_rlaywifiEnable.setFocusableInTouchMode(true);
		
		m_wificlose=(ImageButton)this.findViewById(R.id.wificlose);		
		
		connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE); 
		wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		m_btnopenwifi=(Button)m_rlaywifiEnable.findViewById(R.id.btnopenwifi);
		m_btnopenwifi.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(YibaApplication.getInstance(), "OtherWifiListOpenWifi");
				openwifi();
			}
			
		});
		ivwifiicon=(ImageView) m_rlaywifiEnable.findViewById(R.id.ivwifiicon);
		// The icon's background must be an AnimationDrawable or this cast fails; setOneShot(false)
		// makes it loop until stopped.
		animationDrawable = (AnimationDrawable) ivwifiicon.getBackground();
		animationDrawable.setOneShot(false);
		// Must come after animationDrawable is set, since CheckWifiUI starts or stops it.
		CheckWifiUI();
		m_wificlose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// getWifiStatu is true only for WIFI_STATE_DISABLED, so the enabling, disabling
				// and unknown states all take the closewifi branch.
				if(getWifiStatu())
					openwifi();
				else
					closewifi();
			}
			
		});
		m_listview = (ListView) this.findViewById(R.id.wifilistView);
		mImgUp = (RelativeLayout) this.findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) this.findViewById(R.id.shakeImgDown);
		m_tvtile = (TextView) findViewById(R.id.tvtitle);
		m_tvtile.setText(R.string.home_item2);
		m_Wifimgr = WifiUtils.getWifiManager(this);
		m_Wifilist = new ArrayList<WifiUtils.ScanResultExt>();
		m_Adapter = new otherwifilistAdapter(this, m_Wifilist);
		m_listview.setAdapter(m_Adapter);
		m_Adapter.setOnWifiListListener(new otherwifilistAdapter.OnWifiListListener() {

			@Override
			public void onPostLogin(WifiUtils.ScanResultExt scanResultExt,int connect_result) {
				// Records which network was just tried so OnAuthError can forget it. The list is
				// first refreshed from the cached scan results, then again when a fresh scan
				// returns.
				loginBssid = scanResultExt.BSSID;
				m_Wifilist = WifiUtils.getScanResults(m_Context, m_Wifimgr);
				m_Adapter.setWifilist(m_Wifilist);
				m_Adapter.notifyDataSetInvalidated();
				WifiUtils.scanWifi(m_Context, m_Wifimgr,  
			    		new WifiUtils.IScanResultCallback() {
			    		@Override
			    		public void onCallback(List<WifiUtils.ScanResultExt> scanResult)
			    		{
			    			m_Wifilist=scanResult;
			    			m_Adapter.setWifilist(m_Wifilist);
							m_Adapter.notifyDataSetInvalidated();	
			    		}
			    	});
			}
			@Override
			public void onBeforeLogin(WifiUtils.ScanResultExt scanResultExt) {
			}
		});

		moveView = mtopbar;

		wifiSuppReceiver = new WifiSuppReceiver(this, new WifiSuppReceiver.OnWifiSuppStatusChangeListener() { 
			@Override
			public void OnStatusChange(WifiSuppReceiver wifiSuppReceiver, WifiInfo wifiInfo) {
				refreshConnection();
			}

			@Override
			public void OnAuthError(WifiSuppReceiver wifiSuppReceiver) {
				// Acts only after a login through the adapter has set loginBssid.
				if (loginBssid != null) {
					
					toast(getString(R.string.wifi_connect_wrong_password));
					WifiUtils.forgetWifiConfig(Otherwifilist.this, loginBssid);
					// fall back to the last network that connected successfully
					if(!"".equals(Otherwifilist.this.m_LastSuccessBssid)){
						// Connects to the first scanned network whose BSSID matches the remembered
						// one and returns at once, leaving loginBssid as it was; if none matches,
						// loginBssid is cleared.
						for(int i=0;i<m_Wifilist.size();i++){
							WifiUtils.ScanResultExt scanResult = m_Wifilist.get(i);
							if(scanResult.BSSID.equals(m_LastSuccessBssid)){
					    		WifiUtils.connectWifi(wifiManager, scanResult, m_Context, null) ;
					    		return;
					    	}
						}
					}
					loginBssid=null;
				}
			}
		});
	}

	final Handler handler = new Handler();  
    /**
     * Polls every 2000 ms after openwifi. Once Wi-Fi is enabled it stops the icon animation and
     * refreshes; until then it keeps the off icon and posts itself again, so the chain ends only
     * when Wi-Fi comes on or onDestroy removes it.
     */
    final Runnable CheckWifi = new Runnable(){  
        public void run(){  
        	if(wifiManager.isWifiEnabled()){
        		animationDrawable.stop();
        		refreshConnection();
        	}
        	else
        	{
        		m_checkcount++;
        		if(m_checkcount==5)
        		{
        			
        		}
        		
        		m_wificlose.setImageResource(R.drawable.wificlose);
				
        		handler.postDelayed(this, 2000);
        	}
        }  
    };  
    
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void refreshConnection() {
		
		NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
		WifiInfo connection_info = wifiManager.getConnectionInfo();
		String conn_name = "";
		String conn_state = "";
		int detailed_state = 0;
		NetworkInfo.DetailedState cur_detailed_state = null;
		SupplicantState sp_state = null;
		CheckWifiUI();
		// isValidWifiConnection only checks for null, so the branch on the active network below
		// runs only when getConnectionInfo returns null.
		if (isValidWifiConnection(connection_info))
		{
			
			conn_name = connection_info.getSSID(); 
			sp_state = connection_info.getSupplicantState();
			// Maps the supplicant state to an index into R.array.connect_state. For example,
			// COMPLETED gives 5 and records the BSSID, FOUR_WAY_HANDSHAKE gives 3, DISCONNECTED
			// gives 8, and states not listed keep 0.
			switch (sp_state)    
			{    
				case DORMANT:    
					case INVALID:    
						case UNINITIALIZED:    
							
							detailed_state = 0;
							break;
							
							case DISCONNECTED:    
								
								detailed_state = 8;
								break;
								
								case SCANNING:    
									
									detailed_state = 1;
									break;
									
									case ASSOCIATING:    
										case ASSOCIATED:    
											case AUTHENTICATING:    
												case FOUR_WAY_HANDSHAKE:    
													case GROUP_HANDSHAKE:    
														
														detailed_state = 3;
														break;
														
														case COMPLETED:    
															
															detailed_state = 5;  
															m_LastSuccessBssid=connection_info.getBSSID();
															break; 
															default:    
																	
																	break;  

			}  
			String[] conn_state_str_array = this.getResources().getStringArray(R.array.connect_state); 
			// The array needs at least nine entries, since DISCONNECTED indexes 8.
			conn_state = conn_state_str_array[detailed_state];  

		}else
		if(info != null)
		{
			cur_detailed_state = info.getDetailedState();
			String[] conn_state_str_array = this.getResources().getStringArray(R.array.connect_state); 
			// Indexes by the DetailedState ordinal, so the string array must follow the enum's
			// declaration order.
			conn_state = conn_state_str_array[cur_detailed_state.ordinal()];
				
				// Labels the active network by type; HIPRI and SUPL share the plain mobile label,
				// and any other type gets the none label.
				if (info.getType() == ConnectivityManager.TYPE_WIFI)
				{
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					conn_name = wifiInfo.getSSID();

				}else 
					if(info.getType() == ConnectivityManager.TYPE_ETHERNET)
					{
						conn_name = getResources().getString(R.string.connection_type_ethernet);
					}else 
						if(info.getType() == ConnectivityManager.TYPE_BLUETOOTH)
						{

							conn_name = getResources().getString(R.string.connection_type_bluetooth);
						}else 
							if(info.getType() == ConnectivityManager.TYPE_MOBILE)
							{
								conn_name = getResources().getString(R.string.connection_type_mobile);
							}else 
								if(info.getType() == ConnectivityManager.TYPE_MOBILE_DUN)
								{
									conn_name = getResources().getString(R.string.connection_type_mobile_dun);
								}else 
									if(info.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI)
									{
										conn_name = getResources().getString(R.string.connection_type_mobile);
									}else 
										if(info.getType() == ConnectivityManager.TYPE_MOBILE_SUPL)
										{
											conn_name = getResources().getString(R.string.connection_type_mobile);
										}else 
											if(info.getType() == ConnectivityManager.TYPE_VPN)
											{
												conn_name = getResources().getString(R.string.connection_type_vpn);
											}else 
												if(info.getType() == ConnectivityManager.TYPE_WIMAX)
												{
													conn_name = getResources().getString(R.string.connection_type_wimax);
												}else
												{
													conn_name = getResources().getString(R.string.connection_type_none);
												}
		}else
		{
			conn_name = getResources().getString(R.string.connection_type_none);
		}
		
		if(mConnectionName != null)
		{
			mConnectionName.setText(conn_name);
			mConnectionName.invalidate();
		}
		if(mConnectionState != null)
		{
			mConnectionState.setText(conn_state);
			mConnectionState.invalidate();
		}
		// Passes the connected BSSID, state text and info to the adapter so it can mark the
		// current network's row.
		m_Adapter.setStatu(connection_info.getBSSID(), conn_state, connection_info);
		Log.d("m_Wifilist.size", String.format("%d", m_Wifilist.size()));
		// A scan is started only when Wi-Fi is not disabled. It is posted rather than run
		// directly, so it starts after this method returns, and the query below gets m_Wifilist as
		// it stands now.
		if(!getWifiStatu())
		{
			Runnable scanTask = new Runnable() {
				
				@Override
				public void run() {
					WifiUtils.scanWifi(m_Context, m_Wifimgr,  
				    		new WifiUtils.IScanResultCallback() {
				    		@Override
				    		public void onCallback(List<WifiUtils.ScanResultExt> scanResult)
				    		{
				    			m_Wifilist=scanResult;
				    			m_Adapter.setWifilist(m_Wifilist);
				    			m_Adapter.notifyDataSetChanged();	
				    		}
				    	});
				}
			};
			handler.post(scanTask);
		}
		// Query results replace the list that the adapter shows; they arrive on the request's
		// thread, so the swap runs on the UI thread.
		WifiInfoQuery.queryWifilist(m_Context, m_Wifilist, new WifiInfoQuery.QueryWifilistCallback() {
				
			@Override
			public void onCallback(final List<WifiUtils.ScanResultExt> scanResultList) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_Wifilist=scanResultList;
						m_Adapter.setWifilist(m_Wifilist);
						m_Adapter.notifyDataSetChanged();
					}
				});
			}
		});
		
	}

	 private boolean isValidWifiConnection(WifiInfo connection_info)
	    {
	    	if (connection_info != null)
	    		return true;
	    	return false;
	    }
	
	private String loginBssid;
	
	@SuppressWarnings("deprecation")
	private void toast(String string) {
		ToastUtil.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Removes any pending CheckWifi so the 2-second poll does not keep running against a destroyed
	 * activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(CheckWifi);
	}

	private static Otherwifilist otherwifilist = null;

	/**
	 * Hides the CommonService "toll" view while this screen is shown, starts analytics for the
	 * page, registers the supplicant receiver, then refreshes so the list and status are current
	 * on every return.
	 */
	public void onResume() {
		isOtherwifilistStart=true;
		super.onResume();
		commonService = CommonService.getCommonService();
		if (null != commonService) {
			commonService.setTollGone();
		}
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
		wifiSuppReceiver.register(this);
		mIsPause = false;
		refreshConnection();
	}

	/**
	 * Mirrors onResume. The receiver is unregistered here, so no refreshConnection calls come from
	 * it while the screen is paused, and the "toll" view is shown again.
	 */
	public void onPause() {
		isOtherwifilistStart=false;
		super.onPause();
		wifiSuppReceiver.unregister(this);
		mIsPause = true;
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
		if (null != commonService) {
			commonService.setTollViSible();
		}
	}

	protected void onStop() {
		super.onStop();
	}

	public void topBarLeftClick(View v) {
		finish();
	}
	
	/**
	 * The running animation works as a guard: a second tap while it runs does nothing. Because
	 * CheckWifiUI starts the animation whenever Wi-Fi is not disabled, this method also does
	 * nothing when Wi-Fi is already on.
	 */
	void openwifi() {
        if(!animationDrawable.isRunning()){
            animationDrawable.start();
            wifiManager.setWifiEnabled(true);
            handler.postDelayed(CheckWifi, 2000);
        }		
	}

	void closewifi() {
		wifiManager.setWifiEnabled(false);
	}
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;

	/**
	 * Each view gets two translations that share the set's interpolator. mImgUp moves up by half
	 * its own height over the first second, then, from the 1000 ms offset, moves back down over
	 * the next second. mImgDn does the same mirrored, moving down first.
	 */
	public void startAnim() {
		AnimationSet animup = new AnimationSet(true);

		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);

		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);

		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);

		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);

		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);

		mImgDn.startAnimation(animdn);
	}
	
	public void startVibrato() {}

	public static Otherwifilist getOtherwifilist() {
		return otherwifilist;
	}

	/**
	 * MotionEvent.obtain copies the event so the replay on the UI thread does not depend on the
	 * caller keeping the original alive.
	 */
	public void _dispatchTouchEvent(MotionEvent event) {
		final MotionEvent lEvent = MotionEvent.obtain(event);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dispatchTouchEvent(lEvent);
			}
		});
	}
}
