package com.braterix.www.sdk.examination;

import android.content.Context;

import com.braterix.www.activity.R;
import com.braterix.www.wifi.WifiUtils;

/**
 * Can others read the traffic: decided from the encryption that the connected hotspot announces
 * in the scan. Open is unsafe, WEP (broken in minutes) a warning, WPA of any kind safe.
 */
public class CheckWifiListening extends WifiExaminationTask {
    public CheckWifiListening(Context context) {
        super(context);
        mTitleResId = R.string.exam_listening;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (!WifiUtils.isWifiConnected(context)) {
            return RESULT_UNKNOWN;
        }
        String bssid = WifiUtils.getCurrentWifiInfo(context).BSSID;
        for (WifiUtils.ScanResultExt sr : WifiUtils.getScanResults(context, WifiUtils.getWifiManager(context))) {
            if (sr.BSSID.equals(bssid)) {
                String security = WifiUtils.getScanResultSecurity(sr);
                if (WifiUtils.OPEN.equals(security)) {
                    return RESULT_UNSAFE;
                }
                return WifiUtils.WEP.equals(security) ? RESULT_WARNING : RESULT_SAFE;
            }
        }
        return RESULT_UNKNOWN;
    }
}
