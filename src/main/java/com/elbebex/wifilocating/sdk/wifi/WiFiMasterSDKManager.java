/*
 * Keeps one process-wide manager that listens to WifiService events, rebuilds the list of nearby
 * access points from saved networks and scan results, and picks up to three that the key cache
 * holds for a list dialog. Callers obtain it with getInstance, then call init to register the
 * event listener and load the key cache, and call release to unregister everything and drop the
 * singleton. Dialog display and list updates are posted to a main-looper handler, so they run on
 * the UI thread whatever thread triggers them. Auto-connect requests all reuse the single
 * ConnectionSwitcher, cancelling any run still in progress.
 */
package com.elbebex.wifilocating.sdk.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.elbebex.wifilocating.analytics.StatReporter;
import com.elbebex.wifilocating.config.ConfigStore;
import com.elbebex.wifilocating.sdk.accesspoint.AccessPoint;
import com.elbebex.wifilocating.sdk.accesspoint.ApListAdapter;
import com.elbebex.wifilocating.sdk.api.model.OnActionClickListener;
import com.elbebex.wifilocating.sdk.api.model.QueryApJSON;
import com.elbebex.wifilocating.sdk.cache.ApCache;
import com.elbebex.wifilocating.sdk.service.WifiEventListener;
import com.elbebex.wifilocating.sdk.service.WifiService;
import com.elbebex.wifilocating.sdk.store.ApStore;
import com.elbebex.wifilocating.sdk.ui.dialog.TipDialog;
import com.elbebex.wifilocating.sdk.ui.dialog.TipDialogBuilder;
import com.elbebex.wifilocating.sdk.util.ResourceHelper;
import com.elbebex.wifilocating.sdk.util.WifiUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WiFiMasterSDKManager implements WifiEventListener {
    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance builds a fresh
     * manager.
     */
    private static WiFiMasterSDKManager sInstance;
    Context context;
    private ConfigStore prefs;
    private ReceiverListener receiver;
    private WifiManager wifiManager;
    private ApStore keyChecker;
    WiFiAdapter wifiAdapter;
    WiFiMasterKeyConnectManager autoConnectHelper;
    ConnectionSwitcher autoConnectTask;
    AccessPoint connectingAp;
    private NetworkInfo.DetailedState detailedState;
    Dialog dialog;
    Handler handler;
    private WifiUtils2 settings;
    private WifiInfo wifiInfo;
    ApCache keyStore;
    ApListAdapter listAdapter;
    /**
     * Gates showDialog and showFreeWifiTipDialog; the enable and disable methods change it
     * together with the key cache's own flag.
     */
    private boolean enableMasterKeyDialog = true;
    final AtomicBoolean querying = new AtomicBoolean(false);
    /**
     * Holds the access points kept by the last updateAccessPoints run, in sorted order; findAp and
     * getTop3HaskeyAp read only this list.
     */
    private List<AccessPoint> accessPoints = new ArrayList();
    private List<AccessPoint> nonKeyAccessPoints = new ArrayList();
    /**
     * This same list instance is handed to listAdapter, so it is cleared and refilled in place,
     * never replaced.
     */
    ArrayList<AccessPoint> top3AccessPoints = new ArrayList<>();
    private OnActionClickListener actionClickListener = new ActionClickListener(this);
    private StateListener connectCallback = new ConnectCallback(this);

    /**
     * Null listeners passed to init and startAutoConnect are swapped for these do-nothing
     * listeners, so later callbacks need no null checks.
     */
    private static final QueryListener DEFAULT_QUERY_LISTENER = new EmptyQueryListener();

    private static final AutoConnectListener DEFAULT_AUTO_CONNECT_LISTENER = new EmptyAutoConnectListener();

    // key states are only looked up once, on the first scan
    private boolean needUpdateKeyStates = true;
    QueryListener listener;
    StatReporter statReporter;
    private WifiQueryTask queryTask;

    /**
     * The first caller's context is kept for the manager's lifetime. Construction also starts
     * WifiService and registers the receiver listener.
     */
    private WiFiMasterSDKManager(Context context) {
        this.context = context;
        this.statReporter = StatReporter.getInstance(this.context);
        this.settings = WifiUtils2.getInstance(this.context);
        this.prefs = ConfigStore.getInstance(this.context);
        this.wifiAdapter = WiFiAdapter.getInstance(this.context);
        this.keyChecker = new ApStore(this.context);
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.keyStore = ApCache.getInstance();
        this.autoConnectHelper = WiFiMasterKeyConnectManager.getInstance(this.context);
        this.listAdapter = new ApListAdapter(this.context);
        this.listAdapter.setOnActionClickListener(this.actionClickListener, ResourceHelper.getId(this.context, "btn_connect"));
        this.listAdapter.setData(this.top3AccessPoints);
        Intent intent = new Intent(this.context, WifiService.class);
        this.context.startService(intent);
        this.autoConnectTask = new ConnectionSwitcher(this.context, this.wifiManager, this.wifiAdapter, this.settings, this.prefs);
        // Bound to the main looper, so every runnable posted through it runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.receiver = new ReceiverListener((byte) 0);
        WifiService.addListener(this.receiver);
    }

    /**
     * Called lazily from showDialogById(1); the dialog is cached in the dialog field and reused on
     * later calls.
     */
    private void buildAvailableWifiDlg() {
        View root = LayoutInflater.from(this.context).inflate(ResourceHelper.getLayoutId(this.context, "wifi_list"), null, false);
        ((ImageView) root.findViewById(ResourceHelper.getId(this.context, "ivClose"))).setOnClickListener(new CloseClickListener(this));
        ListView list = (ListView) root.findViewById(ResourceHelper.getId(this.context, "ap_listview"));
        list.setAdapter(this.listAdapter);
        this.dialog = new ThemedDialog(this.context, ResourceHelper.getStyleId(this.context, "Lt_Dlg_Translucent_NoTitle"));
        this.dialog.setContentView(root);
        setDialogType(this.dialog);
        this.dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Saved networks are added first, each stamped with the current connection info and state, and
     * indexed by SSID. A scan result with no SSID, or one marked [IBSS], is skipped. A result that
     * any same-SSID entry accepts through update() is merged into it; otherwise it becomes a new
     * entry and is indexed, so later results with that SSID can merge into it. Example: saved
     * "Home" plus scans "Home" and "Cafe" gives two entries when the saved entry accepts the scan.
     * Key states are then refreshed and the list is sorted by AccessPoint's natural order.
     */
    private List<AccessPoint> constructAccessPoints() {
        ArrayList<AccessPoint> accessPoints = new ArrayList<>();
        SsidMap map = new SsidMap((byte) 0);
        List<WifiConfiguration> configs = this.wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                AccessPoint ap = new AccessPoint(config);
                ap.updateState(this.wifiInfo, this.detailedState);
                accessPoints.add(ap);
                map.put(ap.ssid, ap);
            }
        }
        List<ScanResult> results = this.wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                boolean found = false;
                if (!(result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]"))) {
                    for (AccessPoint knownAp : (List<AccessPoint>) map.get(result.SSID)) {
                        if (knownAp.update(result)) {
                            found = true;
                        }
                    }
                    if (!found) {
                        AccessPoint newAp = new AccessPoint(result);
                        accessPoints.add(newAp);
                        map.put(newAp.ssid, newAp);
                    }
                }
            }
        }
        updateKeyStates(accessPoints);
        Collections.sort(accessPoints);
        return accessPoints;
    }

    private void disableWiFiMastKeyDialog() {
        this.enableMasterKeyDialog = false;
        this.keyStore.setDialogEnabled(false);
    }

    private void enableWiFiMastKeyDialog() {
        this.enableMasterKeyDialog = true;
        this.keyStore.setDialogEnabled(true);
    }

    /**
     * Linear search of the last kept list. SSID matches case-sensitively and BSSID
     * case-insensitively; returns null when nothing matches.
     */
    private AccessPoint findAp(Ap ap) {
        for (AccessPoint scanAp : this.accessPoints) {
            if (scanAp.ssid.equals(ap.getSsid()) && scanAp.bssid.equalsIgnoreCase(ap.getBssid())) {
                return scanAp;
            }
        }
        return null;
    }

    /**
     * Double-checked creation; the context argument is ignored once an instance exists.
     */
    public static WiFiMasterSDKManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WiFiMasterSDKManager.class) {
                if (sInstance == null) {
                    sInstance = new WiFiMasterSDKManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Walks the sorted accessPoints and picks the first three found in the key cache. Example: if
     * only entries 2, 4, 5 and 7 are cached, it picks 2, 4 and 5, and the loop stops at entry 6.
     * If the auto-connect task is running, the first pick whose SSID matches its target is marked
     * connecting.
     */
    private void getTop3HaskeyAp() {
        // With no access points or an empty key store the list is cleared as for an empty pick.
        if (this.accessPoints.size() > 0 && this.keyStore.count() > 0) {
            ArrayList<AccessPoint> picked = new ArrayList<>();
            int count = 0;
            for (AccessPoint ap : this.accessPoints) {
                if (this.keyStore.contains(ap) && count < 3) {
                    picked.add(ap);
                    count++;
                } else if (count >= 3) {
                    break;
                }
            }
            if (this.autoConnectTask != null && this.autoConnectTask.isRunning()) {
                AccessPoint connecting = this.autoConnectTask.getAccessPoint();
                if (connecting != null) {
                    Iterator iterator = picked.iterator();
                    while (iterator.hasNext()) {
                        AccessPoint ap = (AccessPoint) iterator.next();
                        if (connecting.ssid.equals(ap.ssid)) {
                            ap.setConnecting(true);
                            break;
                        }
                    }
                }
            }
            // An empty pick clears the shared list; otherwise the picks plus the placeholder
            // replace its contents. Either way a runnable is posted so the UI change happens on
            // the main thread.
            if (picked.size() <= 0) {
                this.top3AccessPoints.clear();
                this.handler.post(new ClearListRunnable(this));
            } else if (picked.size() > 0) {
                // placeholder entry appended after the real access points
                picked.add(new AccessPoint("-1", "-1"));
                this.top3AccessPoints.clear();
                for (AccessPoint ap : picked) {
                    this.top3AccessPoints.add(ap);
                }
                this.handler.post(new ShowListRunnable(this));
            }
        } else {
            this.top3AccessPoints.clear();
            this.handler.post(new ClearListRunnable(this));
        }
    }

    /**
     * True only when the intent's pkg_name extra equals this app's package name; a null intent
     * gives false.
     */
    final boolean isSelfBroadcast(Intent event) {
        boolean fromSelf = false;
        if (event == null) {
            return false;
        }
        if (this.context.getPackageName().equals(event.getStringExtra("pkg_name"))) {
            fromSelf = true;
        }
        return fromSelf;
    }

    private boolean needShowTipDialog() {
        return this.enableMasterKeyDialog;
    }

    private void registerReceiver(WifiEventListener receiver) {
        WifiService.addListener(receiver);
    }

    /**
     * A dialog built from a non-Activity context has no activity window to attach to, so it is
     * given a system-alert window type on API 14 and later, and a phone type below that. Activity
     * contexts keep the default type.
     */
    private void setDialogType(Dialog dialog) {
        if (!(this.context instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= 14) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        }
    }

    /**
     * Posts to the main handler, so showDialogById always runs on the UI thread; requests made
     * while dialogs are disabled are dropped.
     */
    final void showDialog(int id) {
        if (!needShowTipDialog()) {
            // the tip dialog is disabled: nothing is shown
        } else {
            this.handler.post(new ShowDialogRunnable(this, id));
        }
    }

    /**
     * Id 1 shows the cached access-point list and reports SD0000_SDK. Ids 2 and 3 first dismiss
     * that list if it is showing, then build a new tip dialog on each call: 2 for the hotspot tip,
     * reporting SN0001_SDK, and 3 for leaving the area. Any other id does nothing.
     */
    final void showDialogById(int id) {
        switch (id) {
            case 1:
                if (this.dialog == null) {
                    buildAvailableWifiDlg();
                }
                this.dialog.show();
                this.statReporter.onEvent("SD0000_SDK");
                break;
            case 2:
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                TipDialogBuilder builder = new TipDialogBuilder(this.context);
                builder.setIcon(ResourceHelper.getDrawableId(this.context, "title_icon"));
                builder.setTitle(ResourceHelper.getStringId(this.context, "manage_hotspot_tip_title"));
                builder.setMessage(ResourceHelper.getStringId(this.context, "manage_hotspot_tip_content"));
                builder.setPositiveButton(ResourceHelper.getStringId(this.context, "confirm"), new ConfirmClickListener(this));
                builder.setNegativeButton(ResourceHelper.getStringId(this.context, "no_need_wifi_master_key"), new CancelClickListener(this));
                TipDialog notMyNetWorkDlg = builder.create();
                setDialogType(notMyNetWorkDlg);
                notMyNetWorkDlg.show();
                this.statReporter.onEvent("SN0001_SDK");
                break;
            case 3:
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                TipDialogBuilder leaveBuilder = new TipDialogBuilder(this.context);
                leaveBuilder.setIcon(ResourceHelper.getDrawableId(this.context, "title_icon"));
                leaveBuilder.setTitle(ResourceHelper.getStringId(this.context, "leave_wifi_tip_title"));
                leaveBuilder.setMessage(ResourceHelper.getStringId(this.context, "leave_wifi_tip_content"));
                leaveBuilder.setPositiveButton(ResourceHelper.getStringId(this.context, "confirm"), new LeaveConfirmListener(this));
                leaveBuilder.setNegativeButton(ResourceHelper.getStringId(this.context, "no_need_wifi_master_key"), new LeaveCancelListener(this));
                TipDialog leaveFreeWifiDlg = leaveBuilder.create();
                setDialogType(leaveFreeWifiDlg);
                leaveFreeWifiDlg.show();
                break;
        }
    }

    final void showFreeWifiTipDialog() {
        if (needShowTipDialog()) {
            getTop3HaskeyAp();
            // Because a placeholder follows the real picks, a size above 1 means at least one
            // cached access point was found.
            if (this.top3AccessPoints.size() > 1) {
                // Only with an SDK config whose nb_switch is on: the first pick becomes the
                // helper's and WifiService's current access point, the helper is reset to idle,
                // and SN0000_SDK is reported before the list is shown.
                if (!(WifiService.sdkConfig == null || !WifiService.sdkConfig.isNb_switch() || this.autoConnectHelper == null)) {
                    this.autoConnectHelper.setAccessPoint(this.top3AccessPoints.get(0));
                    WifiService.currentAp = this.top3AccessPoints.get(0);
                    this.autoConnectHelper.setState(SwitchState.idle);
                    this.statReporter.onEvent("SN0000_SDK");
                }
                showDialog(1);
            }
        }
    }

    final void startWifiMasterKeyAutoConnect(AccessPoint ap) {
        startWifiMasterKeyAutoConnect(ap, this.connectCallback);
    }

    /**
     * The one ConnectionSwitcher is reused: a running attempt is cancelled first. The task is then
     * registered for WifiService events and given the new target and listener before it starts.
     */
    private void startWifiMasterKeyAutoConnect(AccessPoint apResult, StateListener listener) {
        if (this.autoConnectTask != null && this.autoConnectTask.isRunning()) {
            this.autoConnectTask.cancel();
        }
        WifiService.addListener(this.autoConnectTask);
        this.autoConnectTask.setAccessPoint(apResult);
        this.autoConnectTask.setListener(listener);
        this.autoConnectTask.start();
    }

    private void unRegisterReceiver(WifiEventListener receiver) {
        WifiService.removeListener(receiver);
    }

    /**
     * Synchronized so concurrent rebuilds cannot interleave the clear-and-fill of both lists. An
     * entry is kept in accessPoints when its level is not -1 and its priority is not 0. It goes to
     * nonKeyAccessPoints when it has no stored key and a non-zero priority, so one entry can land
     * in both lists. The top-three selection is then recomputed.
     */
    final synchronized void updateAccessPoints() {
        switch (this.wifiManager.getWifiState()) {
            // In any other state the lists are left unchanged.
            case WifiManager.WIFI_STATE_ENABLED:
                Collection collection = constructAccessPoints();
                this.accessPoints.clear();
                this.nonKeyAccessPoints.clear();
                Iterator iterator = collection.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    AccessPoint accessPoint = (AccessPoint) iterator.next();
                    if (accessPoint.getLevel() != -1 && accessPoint.priority != 0) {
                        this.accessPoints.add(accessPoint);
                    }
                    if (!this.keyChecker.hasKey(accessPoint) && accessPoint.priority != 0) {
                        this.nonKeyAccessPoints.add(accessPoint);
                    }
                }
                getTop3HaskeyAp();
                break;
        }
    }

    final void updateConnectionState(NetworkInfo.DetailedState detailedState) {
        // With Wi-Fi off, only the adapter is paused and cached connection info is left as it was.
        if (!this.wifiManager.isWifiEnabled()) {
            this.wifiAdapter.pause();
        } else {
            // The adapter is paused while an IP address is being obtained and resumed in every
            // other state.
            if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                this.wifiAdapter.pause();
            } else {
                this.wifiAdapter.resume();
            }
            this.wifiInfo = this.wifiManager.getConnectionInfo();
            // A null state keeps the last known one, so every entry is still refreshed with the
            // latest connection info.
            if (detailedState != null) {
                this.detailedState = detailedState;
            }
            for (int i = this.accessPoints.size() - 1; i >= 0; i--) {
                this.accessPoints.get(i).updateState(this.wifiInfo, this.detailedState);
            }
        }
    }

    /**
     * Any state other than enabled clears the cached connection info and state, so stale values
     * are not applied to entries built later.
     */
    final void updateWifiState(int state) {
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLED:
                this.wifiAdapter.resume();
                return;
            default:
                this.wifiInfo = null;
                this.detailedState = null;
                this.wifiAdapter.pause();
                return;
        }
    }

    @Override // com.elbebex.wifilocating.sdk.service.WifiEventListener
    public final void handleEvent(Intent intent) {
        // Posting moves event handling onto the main thread, whatever thread delivers the event.
        this.handler.post(new HandleEventRunnable(this, intent));
    }

    /**
     * Registers this manager for WifiService events and loads the key cache; a null listener is
     * replaced by the no-op default.
     */
    public final void init(QueryListener listener) {
        if (listener == null) {
            this.listener = DEFAULT_QUERY_LISTENER;
        } else {
            this.listener = listener;
        }
        WifiService.addListener(this);
        this.keyStore.load();
    }

    @Override // com.elbebex.wifilocating.sdk.service.WifiEventListener
    public final void leaveFreeWifiArea() {
        showDialog(3);
    }

    /**
     * A single WifiQueryTask is created on first use and reused. It is started only when not
     * already running, so overlapping calls trigger just one run; synchronization keeps two
     * threads from creating or starting it twice.
     */
    public final synchronized void query() {
        if (this.queryTask == null) {
            this.queryTask = new WifiQueryTask(this.context, new QueryCallback(this));
        }
        if (!this.queryTask.isRunning()) {
            this.queryTask.start();
        }
    }

    /**
     * Removes the auto-connect task from WifiService and destroys it, dismisses the list dialog,
     * and stops the auto-connect helper when nb_switch is on. It then drops pending handler work
     * so no queued dialog or list update runs afterwards, unregisters both listeners and clears
     * the singleton.
     */
    public final void release() {
        if (this.autoConnectTask != null) {
            WifiService.removeListener(this.autoConnectTask);
            this.autoConnectTask.destroy();
            this.autoConnectTask = null;
        }
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (!(this.autoConnectHelper == null || WifiService.sdkConfig == null || !WifiService.sdkConfig.isNb_switch())) {
            this.autoConnectHelper.stop();
        }
        this.handler.removeCallbacksAndMessages(null);
        WifiService.removeListener(this.receiver);
        WifiService.removeListener(this);
        sInstance = null;
    }

    /**
     * A null Ap throws NullPointerException and a null listener falls back to the no-op one. An Ap
     * absent from the last kept list is reported as NotFoundAp at once without starting anything;
     * otherwise the match is marked connecting and its outcome goes to the caller through
     * ConnectResultListener.
     */
    public final void startAutoConnect(Ap ap, AutoConnectListener listener) {
        if (ap == null) {
            throw new NullPointerException("the Ap is Null");
        }
        AutoConnectListener acl = listener;
        if (listener == null) {
            acl = DEFAULT_AUTO_CONNECT_LISTENER;
        }
        AccessPoint accessPoint = findAp(ap);
        if (accessPoint == null) {
            acl.onResult(AutoConnectResultStatus.NotFoundAp, ap);
            return;
        }
        this.connectingAp = accessPoint;
        this.connectingAp.setConnecting(true);
        startWifiMasterKeyAutoConnect(accessPoint, new ConnectResultListener(this, ap, acl));
    }

    public final boolean updateKeyStates(List<AccessPoint> list) {
        boolean hasKeyWifiUpdated = false;
        // A null list returns here without clearing the flag, so the update stays pending.
        if (!this.needUpdateKeyStates || list == null || this.keyChecker == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            AccessPoint scanResult = list.get(i);
            String bssid = scanResult.bssid;
            // An entry is added when it has a BSSID, the store holds a valid key for it, and the
            // key cache does not already have that BSSID. Example: BSSID "aa:bb:cc:dd:ee:ff" is
            // stored as "AA:BB:CC:DD:EE:FF" with an empty record.
            if (!TextUtils.isEmpty(bssid) && this.keyChecker.hasKey(scanResult) && !this.keyStore.containsBssid(bssid) && this.keyChecker.isKeyValid(scanResult)) {
                hasKeyWifiUpdated = true;
                this.keyStore.put(bssid.toUpperCase(Locale.getDefault()), new QueryApJSON.Ap());
            }
        }
        // The flag is cleared after the first full pass even if nothing was added, so every later
        // call returns false.
        this.needUpdateKeyStates = false;
        return hasKeyWifiUpdated;
    }
}
