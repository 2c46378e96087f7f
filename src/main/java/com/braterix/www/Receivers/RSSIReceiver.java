package com.braterix.www.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braterix.www.activity.HomeActivity;
import com.braterix.www.view.CircleboardView;

/**
 * Registered by the home screen for WifiManager.RSSI_CHANGED_ACTION: measures the signal again so
 * that the gauge follows the Wi-Fi strength.
 */
public class RSSIReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		HomeActivity home = HomeActivity.getInstance();
		if (home != null && !CircleboardView.isRuning) {
			home.equalClick();
		}
	}
}
