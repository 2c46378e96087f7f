package com.braterix.www.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.braterix.www.activity.HomeActivity;
import com.braterix.www.service.MobileFxService;
import com.braterix.www.utils.SystemUtils;
import com.braterix.www.view.CircleboardView;

/**
 * Follows ConnectivityManager.CONNECTIVITY_ACTION: when the phone moves between Wi-Fi and the
 * mobile network it shows MobileFxService's banner for the new network ("wifi" or "mobile") and
 * measures the home gauge again. The network in use when the receiver is registered is only
 * noted.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	/** The network type last seen (ConnectivityManager.TYPE_*, -1 for none), shared by all. */
	private static int lastNetWorkType = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		int netWorkType = SystemUtils.getNetWorkType(context);
		if (netWorkType == lastNetWorkType) {
			return;
		}
		lastNetWorkType = netWorkType;
		if (isInitialStickyBroadcast()) {
			return;
		}
		if (netWorkType == ConnectivityManager.TYPE_WIFI) {
			MobileFxService.OpenMobileFxService("wifi");
		} else if (netWorkType == ConnectivityManager.TYPE_MOBILE) {
			MobileFxService.OpenMobileFxService("mobile");
		}
		HomeActivity home = HomeActivity.getInstance();
		if (home != null && !CircleboardView.isRuning) {
			home.equalClick();
		}
	}
}
