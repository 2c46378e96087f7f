/*
 * Runs as a started Android service that watches Wi-Fi, connectivity and screen broadcasts and
 * keeps a sorted list of visible access points, built from saved network configurations merged
 * with the latest scan results. handleIntent dispatches each broadcast by action: it updates
 * connection and switch state, starts the hotspot connector for the chosen access point, opens a
 * dialog activity, or starts an APK download task. Longer work is posted as numbered messages to a
 * handler whose looper runs on a separate background thread. Static fields hold the current access
 * point, the fetched SDK config and two listener sets, and each set has its own lock. onCreate
 * must run before any broadcast is handled, because it builds every collaborator that the handlers
 * use.
 */
package com.elbebex.wifilocating.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import com.elbebex.wifilocating.sdk.api.ResponseChecker;
import com.elbebex.wifilocating.sdk.api.model.OneKeyQueryJSON;
import com.elbebex.wifilocating.sdk.api.model.QueryApJSON;
import com.elbebex.wifilocating.sdk.api.model.SdkConfigJSON;
import com.elbebex.wifilocating.sdk.api.model.SnJSON;
import com.elbebex.wifilocating.sdk.data.AccessPoint;
import com.elbebex.wifilocating.sdk.data.ApRecord;
import com.elbebex.wifilocating.sdk.cache.ApCache;
import com.elbebex.wifilocating.sdk.store.ApStore;
import com.elbebex.wifilocating.sdk.util.FileMd5Utils;
import com.elbebex.wifilocating.sdk.util.ResourceHelper;
import com.elbebex.wifilocating.sdk.util.WifiUtils2;
import com.elbebex.wifilocating.stat.StatReporter;
import com.elbebex.wifilocating.config.ConfigStore;
import com.elbebex.wifilocating.sdk.ui.DialogActivity;
import com.elbebex.wifilocating.sdk.wifi.HotspotConnector;
import com.elbebex.wifilocating.sdk.wifi.ConnectionSwitcher;
import com.elbebex.wifilocating.sdk.wifi.SwitchState;
import com.elbebex.wifilocating.sdk.wifi.DownloadNotifier;
import com.elbebex.wifilocating.sdk.wifi.StateListener;
import com.elbebex.wifilocating.sdk.wifi.WifiScanner;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiService extends Service {
    /**
     * Registered through addListener and removed through removeListener, both of which take
     * listenerLock. Because this is a HashSet, adding the same listener twice keeps one entry. The
     * connect action adds the hotspot connector here before each connect attempt.
     */
    static final HashSet<WifiEventListener> listeners = new HashSet();
    static ReentrantLock listenerLock = new ReentrantLock();
    /**
     * This class reads only whether the set is empty, through hasStateListeners. That decides
     * whether the screen-on message is posted and whether the manage action opens a dialog.
     */
    private static final HashSet<StateChangeListener> stateListeners = new HashSet();
    private static ReentrantLock stateLock = new ReentrantLock();
    public static boolean sdkEnabled = false;
    /**
     * When true, downloadApk shows the download notification and pushes progress to it; the
     * notification is cancelled at the end either way.
     */
    public static boolean showProgress = false;
    /**
     * Set just before the transfer in downloadApk starts and cleared in that method's finally
     * block.
     */
    private static boolean downloading = false;
    private static final String downloadDir = Environment.getExternalStorageDirectory() + "/Download";
    /**
     * Fixed target path. Both isApkValid and downloadApk read and write this one file, so only one
     * copy is ever kept.
     */
    static final String apkPath = WifiService.downloadDir + "/wifilocating_2.apk";
    /**
     * Assigned outside this class. The switching branches and downloadApk check it for null before
     * they read it.
     */
    public static SdkConfigJSON.FreeWifiSDKJSON sdkConfig;
    /**
     * The access point being connected to. The connect action and a matching CONNECTED state
     * replace it with the same-SSID entry from availableAps.
     */
    public static AccessPoint currentAp;
    WifiManager wifiManager;
    ConfigStore configStore;
    WifiUtils2 wifiUtils;
    WifiScanner wifiScanner;
    HotspotConnector hotspotConnector;
    ApStore apStore;
    ApCache apCache;
    ConnectionSwitcher connectionSwitcher;
    StatReporter statsLogger;
    ServiceHandler handler;
    private DownloadNotifier downloadNotifier;
    /**
     * Mirrors NetworkInfo.isConnected from the last STATE_CHANGE broadcast. While it is true,
     * supplicant changes are passed on as a null state.
     */
    final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Visible access points, sorted, with unseen entries filtered out. refreshAvailableAps
     * rebuilds it in place with clear(), so any holder of this list sees the new contents.
     */
    List<AccessPoint> availableAps = new ArrayList();
    private NetworkInfo.DetailedState lastDetailedState;
    private WifiInfo lastWifiInfo;
    /**
     * Once set, a query response that asks for a retry posts message 5 only if the flag is still
     * clear, so repeated retry responses queue no more than one message.
     */
    private boolean queryPending = false;
    /**
     * Reset to 0 on CONNECTED and when a temporary network is cleaned up, at the same points where
     * message 10 is removed.
     */
    int retryCount = 0;
    /**
     * Set by each SCAN_RESULTS broadcast and polled by isSsidNotVisible to end its wait early.
     */
    boolean scanCompleted = false;
    private StateListener stateListener = new ConnectionListener(this);
    /**
     * When set, the next SCAN_RESULTS posts message 4 and then clears the flag, so each request
     * produces one message.
     */
    boolean scanRequested = false;
    List<AccessPoint> pendingAps = new ArrayList();
    /**
     * Holds at most three entries, chosen by updateRecommendedAps.
     */
    ArrayList<AccessPoint> recommendedAps = new ArrayList();
    ResponseHandlerInterface queryHandler = new QueryResponseHandler(this);
    /**
     * Lets cacheScanResults act once; it is cleared after the first pass that has both a list and
     * a store.
     */
    private boolean firstScan = true;
    /**
     * Counts refreshes in which currentAp's SSID was missing; checkSwitchAttempts resets it.
     */
    private int switchAttempts = 0;
    private ResponseHandlerInterface apHandler = new ApResponseHandler(this);
    DownloadTask downloadTask = null;
    private boolean downloadCancelled = false;
    private IntentFilter intentFilter = new IntentFilter();
    private BroadcastReceiver receiver = new WifiReceiver(this);

    /**
     * Only builds the filter here. Registration waits for onCreate, when the service context is
     * ready. The three custom actions share the filter with the system Wi-Fi and screen actions.
     */
    public WifiService() {
        this.intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        this.intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
        this.intentFilter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
        this.intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        this.intentFilter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        this.intentFilter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
        this.intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        this.intentFilter.addAction("android.net.wifi.RSSI_CHANGED");
        this.intentFilter.addAction("com.elbebex.wifi.sdk.CONNECT_FREE_HOTSPOT");
        this.intentFilter.addAction("com.elbebex.wifi.sdk.MANAGE_HOTSPOT");
        this.intentFilter.addAction("com.elbebex.wifi.sdk.DOWNLOAD");
        this.intentFilter.addAction("android.intent.action.SCREEN_ON");
        this.intentFilter.addAction("android.intent.action.SCREEN_OFF");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding clients get no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
        this.configStore = ConfigStore.getInstance(this);
        this.wifiUtils = WifiUtils2.getInstance(this);
        this.wifiScanner = WifiScanner.getInstance(this);
        this.apStore = new ApStore(this);
        this.apCache = ApCache.getInstance();
        this.connectionSwitcher = ConnectionSwitcher.getInstance(this);
        this.statsLogger = StatReporter.getInstance(this.getApplicationContext());
        // Handler messages run on this thread at foreground priority. Broadcasts are delivered on
        // the main thread, so any work posted to the handler stays off it.
        HandlerThread handlerThread = new HandlerThread("StickyServiceBizThread", Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();
        this.handler = new ServiceHandler(this, handlerThread.getLooper());
        // Not exported, or before Android 13 open only to senders holding the app's signature
        // permission, so the SDK's own actions come only from this app (the system's still arrive).
        if (Build.VERSION.SDK_INT >= 33) {
            // Without a scheduler argument, onReceive runs on the main thread, the same thread as
            // onCreate.
            this.registerReceiver(this.receiver, this.intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.receiver, this.intentFilter, this.getPackageName() + ".permission.SDK_BROADCAST", null);
        }
        this.downloadNotifier = DownloadNotifier.getInstance(this);
        this.hotspotConnector = new HotspotConnector(this, this.wifiManager, this.wifiScanner, this.wifiUtils, this.configStore);
        // The connector reports progress to stateListener. The connect action also adds it to the
        // static listener set.
        this.hotspotConnector.setListener(this.stateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws, so this relies on onCreate having completed.
        this.unregisterReceiver(this.receiver);
    }

    /**
     * Stores the credentials carried in the sn field. On success, it caches every returned key
     * that is not cached yet and persists the visible access points. It returns the number of keys
     * in the response, -1 when a retry message was posted, or 0 otherwise. For example, a success
     * response with keys A and B, where A is already cached, adds only B and still returns 2.
     */
    private int handleQueryResult(OneKeyQueryJSON res) {
        if(res != null && !TextUtils.isEmpty(res.getSn())) {
            JSONObject snInfo = null;

            try {
                // Backslashes are stripped first, so an escaped payload such as {\"ak\":\"x\"}
                // parses as a plain JSON object.
                snInfo = new JSONObject(res.getSn().replace("\\", ""));
            } catch (JSONException e) {
                // a malformed sn is ignored
            }

            // Only a parsed object overwrites the three stored values; a malformed sn leaves the
            // old values in place.
            if(snInfo != null) {
                SnJSON sn = new SnJSON();
                sn.parseJson(snInfo);
                this.configStore.setAk(sn.getAk());
                this.configStore.setAi(sn.getAi());
                this.configStore.setMk(sn.getMk());
            }
        } else if(res != null) {
            this.configStore.setAk("");
            this.configStore.setAi("");
            this.configStore.setMk("");
        }

        int count = 0;
        if(ResponseChecker.isSuccess(res)) {
            Map apMap = res.getAps();
            Iterator keyIterator;
            if(apMap.keySet().size() > 0) {
                for(keyIterator = apMap.keySet().iterator(); keyIterator.hasNext(); ++count) {
                    String key = (String)keyIterator.next();
                    if(!this.apCache.contains(key)) {
                        this.apCache.put(key, new QueryApJSON.Ap());
                    }
                }
            }

            // Runs after the cache is updated, so each saved record carries the new cached flag.
            this.saveScanResults();
        } else if(ResponseChecker.needsRetry(res) && !this.queryPending) {
            this.queryPending = true;
            this.handler.obtainMessage(5).sendToTarget();
            count = -1;
        }

        return count;
    }

    /**
     * Collapses the notification shade through reflection on the status bar service. API 16 and
     * below expose collapse, and later releases expose collapsePanels. Any failure, such as a
     * missing method or a denied permission, is printed and ignored.
     */
    private static void collapseStatusBar(Context context) {
        try {
            Object statusBar = context.getSystemService("statusbar");
            Method collapse;
            if(Build.VERSION.SDK_INT <= 16) {
                collapse = statusBar.getClass().getMethod("collapse", new Class[0]);
            } else {
                collapse = statusBar.getClass().getMethod("collapsePanels", new Class[0]);
            }

            collapse.invoke(statusBar, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * FAILED and DISCONNECTED take the cleanup branch and CONNECTED takes the connected branch.
     * Every other state, including null, does nothing beyond reading the connection info.
     */
    private void updateConnectionState(NetworkInfo.DetailedState state) {
        WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
        if(state != NetworkInfo.DetailedState.FAILED && state != NetworkInfo.DetailedState.DISCONNECTED) {
            if(state == NetworkInfo.DetailedState.CONNECTED) {
                // The link is up, so any pending message 10 and the retry count are dropped.
                this.handler.removeMessages(10);
                this.retryCount = 0;
                WifiUtils2.getInstance(this);
                WifiConfiguration config = WifiUtils2.getConfigByNetworkId(this.wifiManager, wifiInfo.getNetworkId());
                if(config != null) {
                    AccessPoint connectedAp = new AccessPoint(config, wifiInfo);
                    // When the cache accepts the connected access point, an unverified cached
                    // entry is handed to a new AutoConnectThread.
                    if(ApCache.getInstance().updateConnected(connectedAp, state)) {
                        AccessPoint cachedAp = ApCache.getInstance().getConnectedAp();
                        if(!cachedAp.isVerified()) {
                            AutoConnectThread autoConnectThread = new AutoConnectThread(this, cachedAp);
                            autoConnectThread.start();
                        }
                    }
                }

                String ssid = wifiInfo.getSSID();
                // Switch tracking runs only when switching is enabled in config, the store is not
                // disabled, the SSID is non-empty and the switcher already has a target.
                if(this.connectionSwitcher != null && sdkConfig != null && sdkConfig.isNb_switch() && !this.configStore.isDisabled() && !TextUtils.isEmpty(ssid) && this.connectionSwitcher.getTarget() != null) {
                    // Reaching the target marks the switch connected. Otherwise, a visible access
                    // point with the same SSID becomes both currentAp and the new target before
                    // the state is set.
                    if(ssid.equals(this.connectionSwitcher.getTarget().ssid)) {
                        this.connectionSwitcher.setState(SwitchState.connected);
                    } else {
                        Iterator iterator = this.availableAps.iterator();

                        AccessPoint ap;
                        // Linear search by SSID: ap ends as the first match in availableAps, or
                        // null if there is none.
                        while(true) {
                            if(!iterator.hasNext()) {
                                ap = null;
                                break;
                            }

                            ap = (AccessPoint) iterator.next();
                            if(ap.ssid.equals(ssid)) {
                                break;
                            }
                        }

                        if(ap != null) {
                            currentAp = ap;
                            this.connectionSwitcher.setTarget(currentAp);
                            this.connectionSwitcher.setState(SwitchState.connected);
                        }
                    }
                }
            }
        } else {
            // A stored temporary password is cleaned up on failure or disconnect. Its saved
            // network is removed and the change saved, the flag is cleared, and message 10 is
            // reposted with the SSID after any pending copy is removed, so only one is queued.
            if(this.configStore.hasTempPassword() && this.wifiManager.isWifiEnabled()) {
                String tempSsid = this.configStore.getTempSsid();
                WifiUtils2.getInstance(this);
                WifiConfiguration tempConfig = WifiUtils2.getConfigBySsid(this.wifiManager, tempSsid);
                if(tempConfig != null) {
                    this.wifiManager.removeNetwork(tempConfig.networkId);
                    this.wifiManager.saveConfiguration();
                }

                this.configStore.setTempPassword(false);
                this.retryCount = 0;
                this.handler.removeMessages(10);
                this.handler.sendMessage(this.handler.obtainMessage(10, tempSsid));
            }

            // The switcher is reset unless the hotspot connector is still running, so an attempt
            // in progress keeps its switch state.
            if((this.hotspotConnector == null || !this.hotspotConnector.isRunning()) && this.connectionSwitcher != null && sdkConfig != null && sdkConfig.isNb_switch()) {
                this.connectionSwitcher.reset();
            }
        }

    }

    /**
     * The configured-network and link-configuration actions fail the negated test. They also fail
     * the final SCAN_RESULTS test, so they are ignored, and so are WIFI_STATE_CHANGED and
     * NETWORK_IDS_CHANGED. Each custom action is acted on only when its pkg_name extra names this
     * package.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
            // not acted on
        } else if(!"android.net.wifi.SCAN_RESULTS".equals(action)
                && !"android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action)
                && !"android.net.wifi.LINK_CONFIGURATION_CHANGED".equals(action)) {
            if("android.net.wifi.supplicant.STATE_CHANGE".equals(action)) {
                SupplicantState newState = intent.getParcelableExtra("newState");
                // During a handshake, while not yet connected, the supplicant state is mapped to a
                // detailed state. Otherwise null is passed, which updateConnectionState ignores.
                if(!this.connected.get() && WifiUtils2.isHandshakeState(newState)) {
                    this.updateConnectionState(WifiInfo.getDetailedStateOf(newState));
                } else {
                    this.updateConnectionState(null);
                }
            } else if("android.net.wifi.STATE_CHANGE".equals(action)) {
                // The order matters: connected is recorded and the list rebuilt before the state
                // is applied, so the CONNECTED branch searches an up-to-date availableAps.
                NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                this.connected.set(networkInfo.isConnected());
                this.refreshAvailableAps();
                this.updateConnectionState(networkInfo.getDetailedState());
            } else if("android.net.wifi.RSSI_CHANGED".equals(action)) {
                this.updateConnectionState(null);
            } else if("com.elbebex.wifi.sdk.CONNECT_FREE_HOTSPOT".equals(action)) {
                if(this.isFromThisPackage(intent)) {
                    // With state listeners present, any pending switch state is reset and the
                    // shade collapsed before the connection starts.
                    if(hasStateListeners()) {
                        if(this.connectionSwitcher != null) {
                            this.connectionSwitcher.reset();
                        }
                        collapseStatusBar(this);
                    }

                    String ssid;
                    if(currentAp == null) {
                        ssid = "";
                    } else {
                        ssid = currentAp.ssid;
                    }
                    // With no current access point, or one without an SSID, the action does
                    // nothing.
                    if(!TextUtils.isEmpty(ssid)) {
                        Iterator iterator = this.availableAps.iterator();

                        AccessPoint ap;
                        while(true) {
                            if(!iterator.hasNext()) {
                                ap = null;
                                break;
                            }

                            ap = (AccessPoint) iterator.next();
                            if(ap.ssid.equals(ssid)) {
                                break;
                            }
                        }

                        // The idle and failed switch states each send their own stat code before
                        // the connection starts.
                        if(ap != null) {
                            if(this.connectionSwitcher.getState() == SwitchState.idle) {
                                this.statsLogger.report("UN0001_SDK");
                            } else if(this.connectionSwitcher.getState() == SwitchState.failed) {
                                this.statsLogger.report("UN0002_SDK");
                            }

                            currentAp = ap;
                            AccessPoint target = currentAp;
                            // A running attempt is cancelled before the connector is re-added as a
                            // listener, given the new target and started, so only one attempt runs
                            // at a time.
                            if(this.hotspotConnector != null && this.hotspotConnector.isRunning()) {
                                this.hotspotConnector.cancel();
                            }

                            addListener(this.hotspotConnector);
                            this.hotspotConnector.setTarget(target);
                            this.hotspotConnector.start();
                            return;
                        }

                        // The chosen SSID is no longer visible, so switch state is reset instead
                        // of connecting.
                        if(this.connectionSwitcher != null && sdkConfig != null && sdkConfig.isNb_switch()) {
                            this.connectionSwitcher.reset();
                        }
                        return;
                    }
                }
            } else if("com.elbebex.wifi.sdk.MANAGE_HOTSPOT".equals(action)) {
                if(this.isFromThisPackage(intent)) {
                    // The reset and collapse happen regardless of listeners; the dialog opens only
                    // when no state listener is registered.
                    if(this.connectionSwitcher != null) {
                        this.connectionSwitcher.reset();
                    }
                    collapseStatusBar(this);

                    if(!hasStateListeners()) {
                        if(this.connectionSwitcher != null) {
                            this.connectionSwitcher.reset();
                        }
                        collapseStatusBar(this);

                        // The dialog receives this package name and dialog id 0.
                        Intent dialogIntent = new Intent(this, DialogActivity.class);
                        dialogIntent.putExtra("pkg_name", this.getPackageName());
                        // needed to start an activity from a service
                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialogIntent.putExtra("extra_dialog_id", 0);
                        this.startActivity(dialogIntent);
                    }

                    // Reported whether or not the dialog was opened.
                    this.statsLogger.report("UN0003_SDK");
                }
            } else if("com.elbebex.wifi.sdk.DOWNLOAD".equals(action)) {
                if(this.isFromThisPackage(intent)) {
                    // Only one download task is kept: an earlier one is cancelled before a new one
                    // starts.
                    if(this.downloadTask != null) {
                        this.downloadTask.cancel(true);
                    }

                    this.downloadTask = new DownloadTask(this);
                    this.downloadTask.execute(new Void[0]);
                }
            } else if("android.intent.action.SCREEN_ON".equals(action)) {
                // Posts message 1 only when the store is not disabled, mobile data is connected
                // and no state listener is registered.
                if(!this.configStore.isDisabled() && this.isMobileNetworkAvailable() && !hasStateListeners()) {
                    this.handler.obtainMessage(1).sendToTarget();
                }
            } else if("android.intent.action.SCREEN_OFF".equals(action)) {
                // Screen off flushes the stats that have been reported.
                StatReporter.getInstance(this.getApplicationContext()).flush();
            }
        } else if("android.net.wifi.SCAN_RESULTS".equals(action)) {
            // A scan finished: the flag wakes any isSsidNotVisible wait, and the list is rebuilt
            // before message 4 is posted.
            this.scanCompleted = true;
            this.refreshAvailableAps();
            if(this.scanRequested) {
                this.handler.obtainMessage(4).sendToTarget();
                this.scanRequested = false;
            }
        }
    }

    public static void addListener(WifiEventListener mWifiEventListener) {
        listenerLock.lock();

        try {
            listeners.add(mWifiEventListener);
        } finally {
            listenerLock.unlock();
        }

    }

    public static void addStateListener(StateChangeListener mWifiStateChangeListener) {
        stateLock.lock();

        try {
            stateListeners.add(mWifiStateChangeListener);
        } finally {
            stateLock.unlock();
        }

    }

    private boolean isFromThisPackage(Intent intent) {
        // A null intent or a missing pkg_name extra yields false.
        return intent == null?false:this.getPackageName().equals(intent.getStringExtra("pkg_name"));
    }

    // scans up to twice, waiting at most 3 seconds each, for the given SSID
    private boolean isSsidNotVisible(String ssid) {
        // Returns true when ssid is empty, or when neither scan's results contain an exact SSID
        // match. Returns false as soon as a match is seen.
        boolean result = true;
        if(!TextUtils.isEmpty(ssid)) {
            boolean found = false;

            attempts:
            for(int attempt = 0; attempt < 2 && !found; ++attempt) {
                // Cleared before the scan starts, so only a SCAN_RESULTS delivered after this
                // point ends the wait. That broadcast can arrive mid-wait only if this method runs
                // off the main thread.
                this.scanCompleted = false;
                WifiScanner.getInstance(this.getApplicationContext()).startScan();

                int i = 0;
                // Six polls of 500 ms bound each wait to 3 seconds. An interrupt skips the
                // increment, so that poll is repeated.
                while(!this.scanCompleted && i < 6) {
                    try {
                        Thread.sleep(500L);
                        ++i;
                    } catch (InterruptedException e) {
                        e.getMessage();
                    }
                }

                // Results are read even after a timeout, so results from an earlier scan can still
                // produce a match.
                List results = this.wifiManager.getScanResults();
                if(results != null) {
                    Iterator iterator = results.iterator();

                    // The do-while ends only on an equal SSID. Running out of results takes the
                    // labeled continue to the next attempt with found still false.
                    do {
                        if(!iterator.hasNext()) {
                            continue attempts;
                        }
                    } while(!((ScanResult) iterator.next()).SSID.equals(ssid));

                    found = true;
                }
            }

            if(found) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Runs its body once: on the first call with a non-null list while apStore exists. Each access
     * point with a bssid, a stored record marked free and no cache entry yet is cached under its
     * upper-case bssid. Returns whether any entry was added.
     */
    private boolean cacheScanResults(List<AccessPoint> scanResults) {
        boolean ret = false;
        if(this.firstScan && scanResults != null && this.apStore != null) {
            for(int i = 0; i < scanResults.size(); ++i) {
                AccessPoint ap = scanResults.get(i);
                if(!TextUtils.isEmpty(ap.bssid) && this.apStore.hasRecord(ap) && !this.apCache.contains(ap.bssid) && this.apStore.isRecordFree(ap)) {
                    ret = true;
                    this.apCache.put(ap.bssid.toUpperCase(), new QueryApJSON.Ap());
                }
            }

            this.firstScan = false;
        }

        return ret;
    }

    public static void removeListener(WifiEventListener mWifiEventListener) {
        listenerLock.lock();

        try {
            listeners.remove(mWifiEventListener);
        } finally {
            listenerLock.unlock();
        }

    }

    public static void removeStateListener(StateChangeListener mWifiStateChangeListener) {
        stateLock.lock();

        try {
            stateListeners.remove(mWifiStateChangeListener);
        } finally {
            stateLock.unlock();
        }

    }

    public static boolean isDownloading() {
        return downloading;
    }

    public static boolean isApkValid() {
        // Compares the file's MD5 with the configured one, ignoring case, and treats a missing
        // file as invalid. It reads sdkConfig without a null check, so callers need it set.
        String targetMd5 = sdkConfig.getApk_md5();
        File file = new File(apkPath);
        if(file.exists()) {
            String curMd5 = FileMd5Utils.getMd5(file);
            return curMd5.equalsIgnoreCase(targetMd5);
        } else {
            return false;
        }
    }

    /**
     * While switching is enabled, the switcher is idle or failed and currentAp is set, this counts
     * refreshes in which currentAp's SSID is absent from availableAps. The first absence already
     * lifts the count above zero, so it resets the switcher and zeroes the count. When the SSID is
     * present, the count is simply zeroed.
     */
    private void checkSwitchAttempts() {
        if(this.connectionSwitcher != null && sdkConfig != null && this.connectionSwitcher != null && sdkConfig.isNb_switch() && (this.connectionSwitcher.getState() == SwitchState.idle || this.connectionSwitcher.getState() == SwitchState.failed) && currentAp != null) {
            boolean found = false;
            Iterator iterator = this.availableAps.iterator();

            while(iterator.hasNext()) {
                AccessPoint ap = (AccessPoint)iterator.next();
                if(ap.ssid.equals(currentAp.ssid)) {
                    found = true;
                    break;
                }
            }

            if(!found) {
                ++this.switchAttempts;
            } else {
                this.switchAttempts = 0;
            }

            if(this.switchAttempts > 0) {
                if(this.connectionSwitcher != null && sdkConfig.isNb_switch() && (this.connectionSwitcher.getState() == SwitchState.idle || this.connectionSwitcher.getState() == SwitchState.failed)) {
                    this.connectionSwitcher.reset();
                }

                this.switchAttempts = 0;
            }
        }

    }

    final void refreshAvailableAps() {
        // Rebuilds only while Wi-Fi is enabled; every other Wi-Fi state leaves the current lists
        // untouched.
        switch(this.wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_ENABLED:
                List newAps = new ArrayList();
                SsidMultiMap apsBySSID = new SsidMultiMap(this);
                List configs = this.wifiManager.getConfiguredNetworks();
                if(configs != null) {
                    Iterator configIterator = configs.iterator();

                    // Saved configurations go in first, keyed by SSID, so that scan results can
                    // merge into them.
                    while(configIterator.hasNext()) {
                        WifiConfiguration config = (WifiConfiguration)configIterator.next();
                        AccessPoint ap = new AccessPoint(config);
                        ap.updateState(this.lastWifiInfo, this.lastDetailedState);
                        newAps.add(ap);
                        apsBySSID.put(ap.ssid, ap);
                    }
                }

                List scanResults = this.wifiManager.getScanResults();
                if(scanResults != null) {
                    Iterator resultIterator = scanResults.iterator();

                    while(resultIterator.hasNext()) {
                        ScanResult scanResult = (ScanResult)resultIterator.next();
                        // Results without an SSID and ad-hoc networks marked [IBSS] are skipped.
                        if(scanResult.SSID != null && scanResult.SSID.length() != 0 && !scanResult.capabilities.contains("[IBSS]")) {
                            boolean matched = false;

                            Iterator knownIterator = ((List)apsBySSID.getAll(scanResult.SSID)).iterator();
                            while(knownIterator.hasNext()) {
                                AccessPoint knownAp = (AccessPoint)knownIterator.next();
                                // Every saved or earlier entry with this SSID is offered the
                                // result; any one that accepts it counts as a match.
                                if(knownAp.updateFromScan(scanResult)) {
                                    matched = true;
                                }
                            }

                            // A result that no entry accepted becomes its own entry and joins the
                            // SSID map, so later results with the same SSID may merge into it.
                            if(!matched) {
                                AccessPoint newAp = new AccessPoint(scanResult);
                                newAps.add(newAp);
                                apsBySSID.put(newAp.ssid, newAp);
                            }
                        }
                    }
                }

                // Caching sees the full merged list, before sorting and before unseen entries are
                // dropped.
                this.cacheScanResults(newAps);
                Collections.sort(newAps);
                this.availableAps.clear();
                Iterator apIterator = newAps.iterator();

                while(apIterator.hasNext()) {
                    AccessPoint ap = (AccessPoint)apIterator.next();
                    // Only entries with a level other than -1 and a nonzero rssi stay in
                    // availableAps.
                    if(ap.getLevel() != -1 && ap.rssi != 0) {
                        this.availableAps.add(ap);
                    }
                }

                // Both steps read the freshly rebuilt availableAps, so they must follow it.
                this.updateRecommendedAps();
                this.checkSwitchAttempts();
                break;
            default:
        }
    }

    /**
     * Keeps the first three cached access points in sort order. When either list is empty, the old
     * recommendations remain. For example, with A, B, C, D and E available and all but B cached,
     * the result is A, C, D, and the loop breaks at E.
     */
    private void updateRecommendedAps() {
        if(this.availableAps.size() > 0 && this.apCache.size() > 0) {
            this.recommendedAps.clear();
            int count = 0;
            Iterator iterator = this.availableAps.iterator();

            while(iterator.hasNext()) {
                AccessPoint ap = (AccessPoint)iterator.next();
                if(this.apCache.hasAp(ap) && count < 3) {
                    this.recommendedAps.add(ap);
                    ++count;
                } else if(count >= 3) {
                    break;
                }
            }

        }
    }

    /**
     * Writes one record for each visible access point that has a bssid: SSID, upper-case bssid,
     * whether it is cached, and the current time.
     */
    final void saveScanResults() {
        if(this.availableAps != null && this.apStore != null && this.availableAps.size() > 0) {
            for(int i = 0; i < this.availableAps.size(); ++i) {
                AccessPoint ap = this.availableAps.get(i);
                if(!TextUtils.isEmpty(ap.bssid)) {
                    ApRecord apRecord = new ApRecord(ap.ssid, ap.bssid.toUpperCase(), this.apCache.contains(ap.bssid), System.currentTimeMillis());
                    this.apStore.save(apRecord);
                }
            }
        }

    }

    /**
     * Reads the size under stateLock so it does not race with add or remove calls on other
     * threads.
     */
    static boolean hasStateListeners() {
        stateLock.lock();

        boolean hasListeners;
        try {
            hasListeners = stateListeners.size() > 0;
        } finally {
            stateLock.unlock();
        }

        return hasListeners;
    }

    /**
     * Returns true when a valid APK is already present, or when a finished transfer matches the
     * configured MD5. Returns false when a download is already running, the config lacks a URL or
     * MD5, the transfer was cancelled, the hash differs, or an I/O error is caught.
     */
    final boolean downloadApk() {
        boolean ret = false;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;

        try {
            if(downloading) {
                return ret;
            }

            boolean hasApkInfo = false;
            if(sdkConfig != null && !TextUtils.isEmpty(sdkConfig.getApk_md5()) && !TextUtils.isEmpty(sdkConfig.getApk_url())) {
                hasApkInfo = true;
            }

            if(!hasApkInfo) {
                return ret;
            }

            if(isApkValid()) {
                return true;
            }

            String expectedMd5 = sdkConfig.getApk_md5();
            // Creates the folder if needed and deletes any old file, so the stream writes a fresh
            // copy.
            File downloadFile = new File(downloadDir);
            if(!downloadFile.exists()) {
                downloadFile.mkdirs();
            }

            File file = new File(apkPath);
            if(file.exists()) {
                file.delete();
            }

            downloading = true;
            if(this.downloadNotifier != null && showProgress) {
                this.downloadNotifier.show(this.getString(ResourceHelper.getStringId(this.getApplication(), "download_wifimaster_key")));
            }

            URL url = new URL(sdkConfig.getApk_url());
            URLConnection conn = url.openConnection();
            // Five-second connect and read timeouts. A timeout surfaces as an IOException, and
            // that handler deletes the partial file.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bis = new BufferedInputStream(is);
            fos = new FileOutputStream(apkPath);
            int total = conn.getContentLength();
            int count = 0;
            byte[] buffer = new byte[1024];

            while(!this.downloadCancelled) {
                int len = bis.read(buffer);
                if(len == -1) {
                    break;
                }

                count += len;
                // Progress is pushed only when the whole percentage is a multiple of 5. For a
                // 102400-byte file, 51200 bytes gives 50 and updates, while 52224 bytes gives 51
                // and does not.
                if(count * 100 / total % 5 == 0) {
                    if(this.downloadNotifier != null && showProgress) {
                        this.downloadNotifier.setProgress(count * 100 / total);
                        this.downloadNotifier.update();
                    }
                }

                fos.write(buffer, 0, len);
            }

            // Closing here lets the hash read a complete file. The second close in finally has no
            // further effect on these streams.
            fos.flush();
            fos.close();
            bis.close();
            if(!this.downloadCancelled) {
                File downloaded = new File(apkPath);
                String downloadedMd5 = FileMd5Utils.getMd5(downloaded);
                // A null or mismatched hash deletes the file, so isApkValid cannot later accept
                // it.
                if(downloadedMd5 == null || !downloadedMd5.equalsIgnoreCase(expectedMd5)) {
                    if(downloaded.exists()) {
                        downloaded.delete();
                    }

                    return false;
                }

                // The verified hash is stored only after a complete, matching download.
                this.configStore.setApkMd5(downloadedMd5);
            }

            if(!this.downloadCancelled) {
                return true;
            }

            return false;
        } catch (FileNotFoundException e) {
            // the target file could not be opened; the download fails
        } catch (IOException e) {
            // Any I/O failure, including a malformed URL or a timeout, deletes the partial file
            // and returns false.
            File apkFile = new File(apkPath);
            if(apkFile.exists()) {
                apkFile.delete();
            }
        } finally {
            try {
                if(fos != null) {
                    fos.close();
                }
                if(bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                // already closed or failing; nothing more to release
            }
            // Runs on every exit, so a shown notification never outlives the download.
            if(this.downloadNotifier != null) {
                this.downloadNotifier.cancel();
            }

            downloading = false;
        }

        return ret;
    }

    /**
     * True only when the mobile network type exists and reports connected; it uses the per-type
     * NetworkInfo query.
     */
    public final boolean isMobileNetworkAvailable() {
        ConnectivityManager connectivityService = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo networkinfo = connectivityService.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkinfo != null && networkinfo.isConnected();
    }

}
