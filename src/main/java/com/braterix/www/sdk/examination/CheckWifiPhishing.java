package com.braterix.www.sdk.examination;

import android.content.Context;
import android.text.TextUtils;

import com.braterix.www.activity.R;
import com.braterix.www.wifi.WifiInfoQuery;
import com.braterix.www.wifi.WifiUtils;

/**
 * Is the hotspot known for phishing: the Wi-Fi server's has_phishing for the connected BSSID. A
 * hotspot the server does not know stays unknown.
 */
public class CheckWifiPhishing extends WifiExaminationTask {
    public CheckWifiPhishing(Context context) {
        super(context);
        mTitleResId = R.string.exam_phishing;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        WifiUtils.ScanResultExt record = WifiInfoQuery.get_ap_info(context);
        if (record == null || TextUtils.isEmpty(record.SSID)) {
            return RESULT_UNKNOWN;
        }
        return record.has_phishing != 0 ? RESULT_UNSAFE : RESULT_SAFE;
    }
}
