/*
 * Forwards each broadcast it receives to an IScanResultCallback, as scan results read through the
 * WifiManager given at construction. The receiver builds no IntentFilter, so the registering code
 * chooses the actions.
 */
package com.braterix.www.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiScanResultReceiver extends BroadcastReceiver {

	private WifiUtils.IScanResultCallback callback;

	private WifiManager wifiMgr;

	public WifiScanResultReceiver(WifiManager wifiMgr, WifiUtils.IScanResultCallback callback) {
		this.setWifiMgr(wifiMgr);
		this.setCallback(callback);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if(this.callback != null){
			List<WifiUtils.ScanResultExt> list = WifiUtils.getScanResults(context, wifiMgr);
			this.callback.onCallback(list);
		}
	}

	public WifiUtils.IScanResultCallback getCallback() {
		return callback;
	}

	/**
	 * Replaces any earlier callback; passing null stops delivery.
	 */
	public void setCallback(WifiUtils.IScanResultCallback callback) {
		if(this.callback != null){
			this.callback = null;
		}
		this.callback = callback;
	}

	public void setWifiMgr(WifiManager wifiMgr) {
		this.wifiMgr = wifiMgr;
	}

}
