/*
 * Lets the caller launch an activity and receive its result through a callback instead of
 * onActivityResult. showActivityForResult puts the request code into the launch intent as an extra
 * and stores the observer in a static field. The started activity, a subclass of this one, calls
 * setDlgResult, which reads the code back and passes it to the observer. Only one observer is held
 * at a time, so each launch replaces the previous one.
 */
package com.braterix.www.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class ResultActivityBridge extends Activity {
    private static OnActivityResult _onActivityResult = null;

    public static void showActivityForResult(Context context, int requestCode, Intent activityIntent,
            OnActivityResult observer) {
        activityIntent.putExtra("requestCode", requestCode);
        _onActivityResult = observer;
        context.startActivity(activityIntent);
    }

    public void setDlgResult(int resultCode, Intent data) {
        if (_onActivityResult != null) {
            // If the requestCode extra is missing, 0 is reported.
            _onActivityResult.onActivityResult(data.getIntExtra("requestCode", 0), resultCode, data);
        }
    }

    public void setDlgResult(int resultCode) {
        // Passes the intent this activity was started with, so the requestCode extra stored at
        // launch is reported.
        setDlgResult(resultCode, getIntent());
    }

    public interface OnActivityResult extends Serializable {
        // 这个接口与onActivityResult的通用形式保持一致
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
