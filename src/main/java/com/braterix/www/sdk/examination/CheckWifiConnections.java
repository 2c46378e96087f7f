/*
 * Examination step that always returns RESULT_SAFE from its background work and uses title
 * resource id 0.
 */
package com.braterix.www.sdk.examination;

import android.content.Context;

public class CheckWifiConnections extends WifiExaminationTask {
    public CheckWifiConnections(Context context) {
        super(context);
        mTitleResId = 0;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return RESULT_SAFE;
    }
}
