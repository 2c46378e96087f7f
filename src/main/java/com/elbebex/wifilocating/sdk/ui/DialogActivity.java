/*
 * Shows the hotspot tip dialog inside its own activity, but only when the launching intent's
 * pkg_name extra names this app; any other launch finishes at once. The dialog id comes from the
 * extra_dialog_id extra and goes through Activity.showDialog, which calls onCreateDialog to build
 * it.
 */
package com.elbebex.wifilocating.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbebex.wifilocating.analytics.StatReporter;
import com.elbebex.wifilocating.sdk.ui.dialog.TipDialogBuilder;
import com.elbebex.wifilocating.sdk.util.ResourceHelper;

public class DialogActivity extends Activity {
    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String activityPckName = intent.getStringExtra("pkg_name");
        if (!TextUtils.isEmpty(activityPckName) && getPackageName().equals(activityPckName)) {
            // A missing extra_dialog_id gives 0, the only id onCreateDialog builds; an id of -1
            // returns here without showing a dialog.
            int type = intent.getIntExtra("extra_dialog_id", 0);
            if (-1 != type) {
                showDialog(type);
                return;
            }
            return;
        }
        finish();
    }

    @Override // android.app.Activity
    protected Dialog onCreateDialog(int id) {
        // Id 0 builds the tip dialog and reports SN0001_SDK each time it is created; any other id
        // finishes the activity and returns null, so no dialog appears.
        switch (id) {
            case 0:
                TipDialogBuilder builder = new TipDialogBuilder(this);
                builder.setIcon(ResourceHelper.getDrawableId(getApplicationContext(), "icon")).setTitle(ResourceHelper.getStringId(getApplicationContext(), "manage_hotspot_tip_title")).setMessage(ResourceHelper.getStringId(getApplicationContext(), "manage_hotspot_tip_content")).setPositiveButton(ResourceHelper.getStringId(getApplicationContext(), "confirm"), new ConfirmClickListener(this)).setNegativeButton(ResourceHelper.getStringId(getApplicationContext(), "no_need_wifi_master_key"), new NoNeedClickListener(this)).setOnCancelListener(new CancelListener(this));
                StatReporter.getInstance(getApplicationContext()).onEvent("SN0001_SDK");
                return builder.create();
            default:
                finish();
                return null;
        }
    }
}
