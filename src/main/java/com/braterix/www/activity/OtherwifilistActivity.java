/*
 * Shows nearby Wi-Fi networks in a swipe-menu list, with an overlay panel and looping animation
 * that track whether Wi-Fi is on. Scan-result broadcasts and supplicant status changes drive the
 * screen: they replace the shared list m_WifiList or call refreshConnection, which passes the
 * current connection status to the adapter. Each refresh also restarts a one-second delayed
 * message, whose handler runs WifiInfoQuery on a background task and swaps in the list it returns.
 * The isHandClickOpen and isHandClickClose flags record the user's own toggle taps, so
 * CheckWifiUI, the polling runnables and the receivers do not undo them. initView must run in
 * onCreate before onResume, because onResume registers the receivers that initView creates and
 * onPause unregisters them.
 */
package com.braterix.www.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.SwipMenu.SwipeMenuLayout;
import com.braterix.www.SwipMenu.SwipeMenuListView;
import com.braterix.www.adapter.WifilistAdapter;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.service.CommonService;
import com.braterix.www.utils.SystemUtils;
import com.braterix.www.utils.ToastUtil;
import com.braterix.www.wifi.WifiInfoQuery;
import com.braterix.www.wifi.WifiScanResultReceiver;
import com.braterix.www.wifi.WifiSuppReceiver;
import com.braterix.www.wifi.WifiUtils;
import com.braterix.www.wifi.WifiUtils.ScanResultExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends FlashActivity, whose flashIn, flashOut and moveView fields onCreate sets before building
 * the view.
 */
public class OtherwifilistActivity extends FlashActivity {

    //region Constants
    public static final int ItemMenuWidth = 100;
    /**
     * Debounce key for the list upload: each refresh removes any pending message with this code
     * and reposts it, so a burst of scans or status changes leads to one query about 1000 ms after
     * the last one.
     */
    private static final int MSG_UPLOAD_WIFI_LIST = 0x123;
    //endregion

    //region Instances
    private CommonService commonService = null;

    SwipeMenuListView m_lvWifiList;
    /**
     * Current network list shown by the adapter; each update replaces the reference rather than
     * mutating it, including the assignment made from the upload query's callback.
     */
    List<ScanResultExt> m_WifiList;
    WifilistAdapter m_AdapterWifiList;
    private ImageView m_ivwifiicon;
    private RelativeLayout m_rlaycenter;
    private RelativeLayout m_rlaywifiEnable;
    //endregion

    //region Variables
    public static boolean isOtherwifilistActivityStart = false;
    /**
     * Set to the newest instance in onCreate and handed out by getOtherwifilistActivity.
     */
    private static OtherwifilistActivity otherwifilistActivity = null;
    /**
     * System WifiManager used to switch Wi-Fi on or off and to read connection info; m_Wifimgr
     * below comes from WifiUtils and is what the scan calls use.
     */
    private WifiManager wifiManager = null;
    private WifiManager m_Wifimgr = null;
    private boolean mIsPause = true;
    private ImageButton m_wificlose;
    private int m_checkcount = 0;
    private WifiScanResultReceiver wifiScanResultReceiver;
    private WifiSuppReceiver wifiSuppReceiver;
    private ConnectivityManager connectivityManager;
    /**
     * True from a tap on "open" until animRunnabl sees Wi-Fi enabled; while set, CheckWifi stops
     * polling and CheckWifiUI waits through animRunnabl instead.
     */
    private boolean isHandClickOpen = false;
    /**
     * True after the user turns Wi-Fi off here, so supplicant events keep the off panel showing
     * instead of refreshing the list.
     */
    private boolean isHandClickClose = false;
    private AnimationDrawable animationDrawable;
    private Context m_Context = null;
    /**
     * BSSID of the last connection seen in the COMPLETED supplicant state, used as the fallback
     * after a wrong password.
     */
    private String m_LastSuccessBssid;
    private Button m_btnopenwifi = null;
    private RelativeLayout relativeLayout;
    /**
     * BSSID of the network the adapter last tried to log into; a non-null value marks a pending
     * login, and OnAuthError acts only then.
     */
    private String loginBssid;
    private int upload_delay_millis = 1000;// 1秒上传一次
    //region IntentFilters
    private IntentFilter wifiScanResultFilter;
    //endregion

    //endregion

    //region Flat Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        otherwifilistActivity = this;
        m_Context = this;
        // Any non-null "isOtherAppIn" extra switches the enter and exit transitions to the
        // push-right-in and push-left-out animations.
        if (getIntent().getStringExtra("isOtherAppIn") != null) {
            flashIn = R.anim.push_right_in;
            flashOut = R.anim.push_left_out;
        }
        SystemUtils.setStatusBarColor(this, getResources().getColor(R.color.base));
        setContentView(R.layout.activity_otherwifilist2);
        moveView = null;

        // Creates the receivers and the filter that onResume registers, so it has to run first.
        initView();
    }

    private void initView() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        m_Wifimgr = WifiUtils.getWifiManager(this);
        // The Wi-Fi-off panel is inflated from its own layout and moved into layoutcenter;
        // removeView first detaches it, since a view with a parent cannot be added elsewhere
        // (addView would throw IllegalStateException).
        relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_other_wifi_flash, null);
        m_rlaywifiEnable = (RelativeLayout) relativeLayout.findViewById(R.id.rlaywifiEnable);
        m_rlaywifiEnable.setBackgroundResource(R.color.white);
        relativeLayout.removeView(m_rlaywifiEnable);
        m_rlaycenter = (RelativeLayout) findViewById(R.id.layoutcenter);
        m_rlaycenter.addView(m_rlaywifiEnable);

        // Fills layoutcenter so the panel covers the list when visible.
        m_rlaywifiEnable.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // A clickable panel consumes touches, so taps on it do not reach the list underneath.
        m_rlaywifiEnable.setClickable(true);
        m_rlaywifiEnable.setFocusable(true);
        m_rlaywifiEnable.setFocusableInTouchMode(true);

        m_wificlose = (ImageButton) findViewById(R.id.wificlose);
        m_btnopenwifi = (Button) m_rlaywifiEnable.findViewById(R.id.btnopenwifi);
        m_btnopenwifi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(YibaApplication.getInstance(), "OtherWifiListOpenWifi");
                // Clears any earlier close, shows the "opening" text and marks a manual open
                // before openwifi starts the enable request and the polling.
                isHandClickClose = false;
                m_wificlose.setImageResource(R.drawable.wifiopen);
                m_btnopenwifi.setText(getString(R.string.openingwifi));
                isHandClickOpen = true;
                openwifi();
            }
        });
        m_ivwifiicon = (ImageView) m_rlaywifiEnable.findViewById(R.id.ivwifiicon);
        // The icon's background must be an AnimationDrawable or this cast fails; looping means it
        // plays until stop() is called.
        animationDrawable = (AnimationDrawable) m_ivwifiicon.getBackground();
        animationDrawable.setOneShot(false);

        // Sets the panel and the toggle icon from the Wi-Fi state at start-up.
        CheckWifiUI();
        m_wificlose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_rlaywifiEnable.getVisibility() == View.VISIBLE && !wifiManager.isWifiEnabled()) {
                    isHandClickClose = false;
                }
                // getWifiStatu() is true only in WIFI_STATE_DISABLED, so a tap then turns Wi-Fi
                // on; in any other state (enabled, enabling, disabling, unknown) the tap shows the
                // off panel, turns Wi-Fi off and sets isHandClickClose.
                if (getWifiStatu()) {
                    m_wificlose.setImageResource(R.drawable.wifiopen);
                    m_btnopenwifi.setText(getString(R.string.openingwifi));
                    openwifi();
                    isHandClickOpen = true;
                } else {
                    m_wificlose.setImageResource(R.drawable.wificlose);
                    m_btnopenwifi.setText(getString(R.string.openwifi));
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                    m_rlaywifiEnable.setVisibility(View.VISIBLE);
                    closewifi();
                    isHandClickClose = true;
                }
            }
        });
        m_lvWifiList = (SwipeMenuListView) findViewById(R.id.wifilistView2);

        m_WifiList = new ArrayList<>();

        m_AdapterWifiList = new WifilistAdapter(this, m_WifiList, m_lvWifiList);
        m_lvWifiList.setAdapter(m_AdapterWifiList);

        m_AdapterWifiList.setOnWifiListListener(new WifilistAdapter.OnWifiListListener() {
            @Override
            public void onBeforeLogin(ScanResultExt scanResult) {

            }

            @Override
            public void onPostLogin(ScanResultExt scanResultExt, int connectResult) {
                // Remembered so OnAuthError knows which network's saved configuration to forget.
                loginBssid = scanResultExt.BSSID;
                //清除列表信息  重新下读取并填充
                m_WifiList = WifiUtils.getScanResults(m_Context, m_Wifimgr);
                // Reloads the list once before requesting a scan and once after; fresh results
                // also arrive later through the scan-result broadcast.
                m_AdapterWifiList.setWifilist(m_WifiList);
                m_AdapterWifiList.notifyDataSetChanged();

                WifiUtils.scanWifi(m_Context, m_Wifimgr);

                m_WifiList = WifiUtils.getScanResults(m_Context, m_Wifimgr);

                m_AdapterWifiList.setWifilist(m_WifiList);
                m_AdapterWifiList.notifyDataSetChanged();
            }
        });
        wifiSuppReceiver = new WifiSuppReceiver(this, new WifiSuppReceiver.OnWifiSuppStatusChangeListener() {

            @Override
            public void OnStatusChange(WifiSuppReceiver wifiSuppReceiver, WifiInfo wifiInfo) {
                // After a manual close, status events only reassert the off state: stopped
                // animation on frame 0, off icon, visible panel.
                if (!isHandClickClose) {
                    refreshConnection();
                } else {
                    m_wificlose.setImageResource(R.drawable.wificlose);
                    m_btnopenwifi.setText(getString(R.string.openwifi));
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                    m_rlaywifiEnable.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void OnAuthError(WifiSuppReceiver wifiSuppReceiver) {
                // Only a login started from the list triggers the wrong-password handling.
                if (loginBssid != null) {
                    toast(getString(R.string.wifi_connect_wrong_password));
                    //密码错误后清楚该网络信息
                    WifiUtils.forgetWifiConfig(OtherwifilistActivity.this, loginBssid);
                    // Falls back to the last network that reached COMPLETED if it is still in the
                    // list. The early return keeps loginBssid set while that reconnection runs. If
                    // m_LastSuccessBssid was never set, the loop finds no match and loginBssid is
                    // cleared.
                    if (!"".equals(m_LastSuccessBssid)) {
                        for (int i = 0; i < m_WifiList.size(); i++) {
                            ScanResultExt scanResult = m_WifiList.get(i);
                            if (scanResult.BSSID.equals(m_LastSuccessBssid)) {
                                WifiUtils.connectWifi(wifiManager, scanResult,
                                        m_Context, null);
                                return;
                            }
                        }
                    }
                    loginBssid = null;
                }
            }
        });
        wifiScanResultReceiver = new WifiScanResultReceiver(wifiManager, new WifiUtils.IScanResultCallback() {
            @Override
            public void onCallback(List<ScanResultExt> list) {
                // The broadcast's list replaces the shared one; a null or empty list shows the "no
                // Wi-Fi" label instead.
                m_WifiList = list;
                m_AdapterWifiList.setWifilist(m_WifiList);
                m_AdapterWifiList.notifyDataSetChanged();
                TextView noneDataLabel = (TextView) findViewById(R.id.none_wifi_message);
                if (m_WifiList == null || m_WifiList.size() == 0)
                    noneDataLabel.setVisibility(View.VISIBLE);
                else
                    noneDataLabel.setVisibility(View.GONE);

                // Resets the upload debounce so the server query follows the newest scan.
                mUploadHandler.removeMessages(MSG_UPLOAD_WIFI_LIST);
                mUploadHandler.sendEmptyMessageDelayed(MSG_UPLOAD_WIFI_LIST, upload_delay_millis);
            }
        });
        // Registered in onResume and unregistered in onPause, so scan results are handled only
        // while this screen is in front.
        wifiScanResultFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    }

    public void refreshConnection() {
        // Builds a status text for the current connection and passes it, with the BSSID and the
        // WifiInfo, to the adapter; the whole refresh is skipped while a swipe menu is open.
        Log.d("_state_", SwipeMenuLayout.getMenuState() + "");
        if (!SwipeMenuLayout.getMenuState())// 如果菜单是打开的就不刷新
        {
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            WifiInfo connection_info = wifiManager.getConnectionInfo();
            String state_text = "";

            // A manual close is left alone here; otherwise the panel is first brought in line with
            // the Wi-Fi state.
            if (!isHandClickClose) {
                CheckWifiUI();
            }
            // Only checks for null, so any WifiInfo takes the supplicant-state branch and the
            // else-if runs only when getConnectionInfo returns null.
            if (isValidWifiConnection(connection_info)) {
                String tmpSSID = connection_info.getSSID();
                SupplicantState state = connection_info.getSupplicantState();
                // The indices match NetworkInfo.DetailedState ordinals: SCANNING 1, AUTHENTICATING
                // 3, CONNECTED 5, DISCONNECTED 8, IDLE 0. Both branches can therefore read the
                // same connect_state array, which needs at least nine entries.
                int detail_state = 0;
                switch (state) {
                    case AUTHENTICATING:
                    case ASSOCIATING:
                    case ASSOCIATED:
                    case FOUR_WAY_HANDSHAKE:
                    case GROUP_HANDSHAKE:
                        detail_state = 3;
                        break;
                    case COMPLETED:
                        detail_state = 5;
                        // Only a finished connection updates the fallback BSSID used by
                        // OnAuthError.
                        m_LastSuccessBssid = connection_info.getBSSID();
                        break;
                    case DISCONNECTED:
                        detail_state = 8;
                        break;
                    case SCANNING:
                        detail_state = 1;
                        break;
                    case INTERFACE_DISABLED:
                    case INACTIVE:
                    case DORMANT:
                    case UNINITIALIZED:
                    case INVALID:
                        detail_state = 0;
                        break;
                }
                state_text = getResources().getStringArray(R.array.connect_state)[detail_state];
            } else if (activeNetworkInfo != null) {
                NetworkInfo.DetailedState state = activeNetworkInfo
                        .getDetailedState();
                // Uses the enum ordinal directly as the index, so connect_state has to follow
                // DetailedState's declaration order; for example CONNECTED (ordinal 5) reads entry
                // 5.
                state_text = getResources().getStringArray(R.array.connect_state)[state.ordinal()];
                String connection_type_text = "";
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String currSSID = wifiInfo.getSSID();
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    connection_type_text = getResources().getString(R.string.connection_type_ethernet);
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                    connection_type_text = getResources().getString(R.string.connection_type_bluetooth);
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    connection_type_text = getResources().getString(R.string.connection_type_mobile);
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN) {
                    connection_type_text = getResources().getString(R.string.connection_type_mobile_dun);
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI) {
                    connection_type_text = getResources().getString(R.string.connection_type_mobile);
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_SUPL) {
                    connection_type_text = getResources().getString(R.string.connection_type_mobile);
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                    connection_type_text = getResources().getString(R.string.connection_type_vpn);
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                    connection_type_text = getResources().getString(R.string.connection_type_wimax);
                } else {
                    connection_type_text = getResources().getString(R.string.connection_type_none);
                }
            } else {
                getResources().getString(R.string.connection_type_none);
            }
            // The adapter uses the BSSID to pick the connected row and show state_text on it.
            m_AdapterWifiList.setStatu(connection_info.getBSSID(), state_text, connection_info);
            // The runnable rescans unless getWifiStatu() reports wifi disabled.
            if (!getWifiStatu()) {
                final Runnable runnable = new Runnable() {
                    public void run() {
                        WifiUtils.scanWifi(m_Context, m_Wifimgr);

                        m_WifiList = WifiUtils.getScanResults(m_Context, wifiManager);

                        m_AdapterWifiList.setWifilist(m_WifiList);
                        m_AdapterWifiList.notifyDataSetChanged();
                    }
                };
                // Posted rather than run inline, so the scan and the reload happen after the
                // current refresh returns.
                handler.post(runnable);
            }
            // Each refresh restarts the one-second upload delay.
            mUploadHandler.removeMessages(MSG_UPLOAD_WIFI_LIST);
            mUploadHandler.sendEmptyMessageDelayed(MSG_UPLOAD_WIFI_LIST, upload_delay_millis);
        }
    }

    /**
     * Created on the main thread at construction, so everything posted to it runs on the UI
     * thread.
     */
    final Handler handler = new Handler();
    /**
     * Posted by openwifi. While Wi-Fi is not enabled and no manual open is pending, it checks
     * again every 1000 ms and keeps the off icon. Once Wi-Fi is enabled it rewinds the animation
     * to frame 0 and hides the panel.
     */
    final Runnable CheckWifi = new Runnable() {
        @Override
        public void run() {
            if (wifiManager.isWifiEnabled()) {
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                m_rlaywifiEnable.setVisibility(View.GONE);
            } else {
                if (!isHandClickOpen) {
                    m_checkcount += 1;
                    m_wificlose.setImageResource(R.drawable.wificlose);
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };
    /**
     * Posted by CheckWifiUI during a manual open: it checks every 100 ms until Wi-Fi is enabled,
     * then waits 500 ms, hides the panel, keeps the animation running, shows the on icon and
     * clears isHandClickOpen.
     */
    final Runnable animRunnabl = new Runnable() {

        @Override
        public void run() {

            if (wifiManager.isWifiEnabled()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m_rlaywifiEnable.setVisibility(View.GONE);

                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                m_wificlose.setImageResource(R.drawable.wifiopen);
                isHandClickOpen = false;
            } else {
                handler.postDelayed(this, 100);
            }

        }

    };

    private void CheckWifiUI() {
        // Syncs the panel with the Wi-Fi state. When Wi-Fi is disabled the panel is shown unless
        // the user just closed it, since the close handler has already shown it. In any other
        // state a pending manual open waits through animRunnabl; otherwise a visible panel is
        // hidden and the animation starts.
        if (getWifiStatu()) {

            if (m_rlaywifiEnable.getVisibility() == View.GONE && !isHandClickClose) {
                m_wificlose.setImageResource(R.drawable.wificlose);
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                m_btnopenwifi.setText(getString(R.string.openwifi));
                m_rlaywifiEnable.setVisibility(View.VISIBLE);
            }

        } else {
            if (isHandClickOpen) {
                handler.post(animRunnabl);
            } else if (m_rlaywifiEnable.getVisibility() == View.VISIBLE && !isHandClickClose) {

                m_rlaywifiEnable.setVisibility(View.GONE);
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                m_wificlose.setImageResource(R.drawable.wifiopen);
            }
        }
    }

    // true when WiFi is disabled
    private boolean getWifiStatu() {
        WifiManager wifiManager = (WifiManager) m_Context
                .getSystemService(Context.WIFI_SERVICE);
        // Only WIFI_STATE_DISABLED counts; DISABLING, ENABLING and UNKNOWN all return false.
        int state = wifiManager.getWifiState();
        if (state == WifiManager.WIFI_STATE_DISABLED) {
            return true;
        }
        return false;
    }

    private void openwifi() {
        // The running animation works as a guard: repeated taps do not resend the enable request
        // or stack more CheckWifi posts. CheckWifiUI leaves the animation running once Wi-Fi is
        // on, so later calls do nothing until something stops it.
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
            wifiManager.setWifiEnabled(true);
            handler.post(CheckWifi);
        }

    }

    private void closewifi() {
        wifiManager.setWifiEnabled(false);

    }

    @Override
    protected void onResume() {
        // Set before super and cleared in onPause, so other classes can tell whether this screen
        // is in front.
        isOtherwifilistActivityStart = true;
        super.onResume();
        commonService = CommonService.getCommonService();
        // If a CommonService instance exists, its toll view is hidden while this screen is shown
        // and made visible again in onPause.
        if(commonService!=null){
            commonService.setTollGone();
        }
        // Pairs with the unregister calls in onPause; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two must stay
        // balanced.
        wifiSuppReceiver.register(this);
        registerReceiver(wifiScanResultReceiver, wifiScanResultFilter);
        mIsPause = false;
        // Refreshes at once, because connection changes while paused were not received.
        refreshConnection();
        MobclickAgent.onPageStart(getLocalClassName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        isOtherwifilistActivityStart = false;
        super.onPause();
        wifiSuppReceiver.unregister(this);
        unregisterReceiver(wifiScanResultReceiver);
        mIsPause = true;
        if(commonService!=null){
            commonService.setTollViSible();
        }
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }
    //endregion

    //region Getters Setters
    public static OtherwifilistActivity getOtherwifilistActivity() {
        return otherwifilistActivity;
    }
    //endregion

    //region Events
    public void topBarLeftClick(View v) {
        finish();
    }

    public void _dispatchTouchEvent(MotionEvent event) {
        // Copies the event because the caller may recycle the original before the posted runnable
        // runs. The copy is then replayed through this activity's dispatchTouchEvent on the UI
        // thread, so the method can be called from any thread.
        final MotionEvent lEvent = MotionEvent.obtain(event);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchTouchEvent(lEvent);
            }
        });
    }

    //endregion

    //region private methods
    private void toast(String msg) {
        ToastUtil.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private boolean isValidWifiConnection(WifiInfo connection_info) {
        // Only a null check; no other property of the connection is examined.
        return connection_info != null;
    }
    //endregion

    //region Handlers

    private Handler mUploadHandler = new Handler() {
        // Runs on the main thread when the debounced upload message arrives.
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPLOAD_WIFI_LIST) {
                // The list query runs off the main thread. Its callback swaps in the returned
                // list, and the adapter takes it on the UI thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Hands the current list to the query; the list in its callback replaces
                        // m_WifiList, so a newer scan in the meantime can be overwritten by it.
                        WifiInfoQuery.queryWifilist(m_Context, m_WifiList, new WifiInfoQuery.QueryWifilistCallback() {
                            @Override
                            public void onCallback(final List<ScanResultExt> scanResultList) {
                                m_WifiList = scanResultList;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_AdapterWifiList.setWifilist(scanResultList);
                                        m_AdapterWifiList.notifyDataSetChanged();
                                    }
                                });
                            }
                        });

                        return null;
                    }
                }.execute();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_AdapterWifiList != null) {
            // Cancels the adapter's IP scan task so it does not keep running after the activity is
            // destroyed.
            m_AdapterWifiList.cancelIPScanTask();
        }
    }

    //endregion
}
