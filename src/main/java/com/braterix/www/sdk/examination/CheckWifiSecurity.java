package com.braterix.www.sdk.examination;

import android.content.Context;
import android.os.AsyncTask;

import com.braterix.www.activity.R;
import com.braterix.www.sdk.CheckRequireDownloadTask;
import com.braterix.www.wifi.WifiInfoQuery;
import com.braterix.www.wifi.WifiUtils;

/**
 * The Wi-Fi server's safety level of the connected hotspot (1 safe, 2 risky, 3 dangerous, 0
 * unknown). On the way it fetches the companion-app config that the result screen offers.
 */
public class CheckWifiSecurity extends WifiExaminationTask {
    private CheckRequireDownloadTask.DownloadConfig downloadConfig;
    private boolean needDownload = false;

    public CheckWifiSecurity(Context context) {
        super(context);
        mTitleResId = R.string.exam_security;
    }

    public CheckRequireDownloadTask.DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    /** A download decided earlier; it is kept in the config fetched next. */
    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        CheckRequireDownloadTask configTask = new CheckRequireDownloadTask(context, null);
        try {
            configTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            downloadConfig = configTask.getDownloadConfig();
            downloadConfig.need_download |= needDownload;
        } catch (Exception e) {
            e.printStackTrace();
        }

        WifiUtils.ScanResultExt record = WifiInfoQuery.get_ap_info(context);
        if (record == null) {
            return RESULT_UNKNOWN;
        }
        switch (record.safe_level) {
            case 1:
                return RESULT_SAFE;
            case 2:
                return RESULT_WARNING;
            case 3:
                return RESULT_UNSAFE;
            default:
                return RESULT_UNKNOWN;
        }
    }
}
