package com.braterix.www.sdk.examination;

import android.content.Context;

import com.braterix.www.activity.R;
import com.braterix.www.wifi.WifiInfoQuery;
import com.braterix.www.wifi.WifiUtils;

/**
 * First exam: is the device on Wi-Fi, and does the Wi-Fi server answer through it. get_network()
 * tells the adapter which: 0 no Wi-Fi connection, 1 online, 2 connected but the server is not
 * reached.
 */
public class IsInternetAvailableTask extends WifiExaminationTask {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_ONLINE = 1;
    public static final int NETWORK_UNUSABLE = 2;

    private volatile int network = NETWORK_NONE;

    public IsInternetAvailableTask(Context context) {
        super(context);
        mTitleResId = R.string.exam_internet;
    }

    public int get_network() {
        return network;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (!WifiUtils.isWifiConnected(context)) {
            network = NETWORK_NONE;
            return RESULT_UNKNOWN;
        }
        network = WifiInfoQuery.get_ap_info(context) != null ? NETWORK_ONLINE : NETWORK_UNUSABLE;
        return network == NETWORK_ONLINE ? RESULT_SAFE : RESULT_UNKNOWN;
    }
}
