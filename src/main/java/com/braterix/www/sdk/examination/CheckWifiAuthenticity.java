package com.braterix.www.sdk.examination;

import android.content.Context;
import android.text.TextUtils;

import com.braterix.www.activity.R;
import com.braterix.www.wifi.WifiInfoQuery;
import com.braterix.www.wifi.WifiUtils;

/**
 * Is the hotspot the one it claims to be: the Wi-Fi server's record for the connected BSSID must
 * carry the name the hotspot announces. A hotspot the server does not know stays unknown.
 */
public class CheckWifiAuthenticity extends WifiExaminationTask {
    public CheckWifiAuthenticity(Context context) {
        super(context);
        mTitleResId = R.string.exam_authenticity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        WifiUtils.ScanResultExt record = WifiInfoQuery.get_ap_info(context);
        if (record == null || TextUtils.isEmpty(record.SSID)) {
            return RESULT_UNKNOWN;
        }
        // WifiInfo gives the name in quotes
        String ssid = WifiUtils.getCurrentWifiInfo(context).SSID.replaceAll("^\"|\"$", "");
        return ssid.equals(record.SSID) ? RESULT_SAFE : RESULT_UNSAFE;
    }
}
