/*
 * Listens for four supplicant and network Wi-Fi actions on one receiver and reports them to an
 * OnWifiSuppStatusChangeListener. Every broadcast first goes to OnStatusChange with the intent's
 * WifiInfo extra. Supplicant-state broadcasts are also logged by state and, on an authentication
 * error, reported through OnAuthError. The listener can be swapped at any time through the setter;
 * a null listener suppresses only the callbacks, not the logging.
 */
package com.braterix.www.wifi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiSuppReceiver extends BroadcastReceiver {

	/**
	 * Stored by the constructor; register and unregister use the context passed to them instead.
	 */
	Context context;

	OnWifiSuppStatusChangeListener onWifiSuppStatusChangeListener;

	public OnWifiSuppStatusChangeListener getOnWifiSuppStatusChangeListener() {
		return this.onWifiSuppStatusChangeListener;
	}

	public void setOnWifiSuppStatusChangeListener(OnWifiSuppStatusChangeListener onWifiSuppStatusChangeListener) {
		this.onWifiSuppStatusChangeListener = onWifiSuppStatusChangeListener;
	}

	public WifiSuppReceiver(Context cx,OnWifiSuppStatusChangeListener onWifiSuppStatusChangeListener) {
		this.context = cx;
		this.onWifiSuppStatusChangeListener = onWifiSuppStatusChangeListener;
		
	}
	
	/**
	 * Pair with unregister; Android throws IllegalArgumentException when unregistering a receiver
	 * that is not registered.
	 */
	public void register(Context c) {
		
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
	
		c.registerReceiver(this, mIntentFilter);
	}

	public void unregister(Context c) {
		c.unregisterReceiver(this);
	}
	
	
	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context c, Intent intent) {
		String action = intent.getAction();
		
		// EXTRA_WIFI_INFO is read for every action, so OnStatusChange can receive null when the
		// intent carries no such extra.
		WifiInfo wifiInfo=intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
		if(onWifiSuppStatusChangeListener!=null){
			onWifiSuppStatusChangeListener.OnStatusChange(this, wifiInfo);
		}

		// Only supplicant-state broadcasts get the logging and error check below; the other three
		// actions end after OnStatusChange.
		if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
			Log.d("WifiReceiver", ">>>>SUPPLICANT_STATE_CHANGED_ACTION<<<<<<");
			SupplicantState supl_state=intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE );

			// Each state is only logged; none of them changes what the listener receives.
			switch(supl_state){
			case ASSOCIATED:Log.i("SupplicantState", "ASSOCIATED");
			break;
			case ASSOCIATING:Log.i("SupplicantState", "ASSOCIATING");
			break;
			case AUTHENTICATING:Log.i("SupplicantState", "Authenticating...");
			break;
			case COMPLETED:Log.i("SupplicantState", "Connected");
			break;
			case DISCONNECTED:Log.i("SupplicantState", "Disconnected");
			break;
			case DORMANT:Log.i("SupplicantState", "DORMANT");
			break;
			case FOUR_WAY_HANDSHAKE:Log.i("SupplicantState", "FOUR_WAY_HANDSHAKE");
			break;
			case GROUP_HANDSHAKE:Log.i("SupplicantState", "GROUP_HANDSHAKE");
			break;
			case INACTIVE:Log.i("SupplicantState", "INACTIVE");
			break;
			case INTERFACE_DISABLED:Log.i("SupplicantState", "INTERFACE_DISABLED");
			break;
			case INVALID:Log.i("SupplicantState", "INVALID");
			break;
			case SCANNING:Log.i("SupplicantState", "SCANNING");
			break;
			case UNINITIALIZED:Log.i("SupplicantState", "UNINITIALIZED");
			break;
			default:Log.i("SupplicantState", "Unknown");
			}

			// 获得supplicantError错误信息
			int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);

			// Only the platform's authentication error triggers OnAuthError; a missing extra
			// reads as -1 and is ignored.
			if (supl_error == WifiManager.ERROR_AUTHENTICATING) {
				// 处理错误代码
				if(onWifiSuppStatusChangeListener!=null){
					onWifiSuppStatusChangeListener.OnAuthError(this);
				}
				 
				Log.i("ERROR_AUTHENTICATING", "ERROR_AUTHENTICATING!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
		}
	}
	
	/**
	 * Both callbacks run from onReceive and receive the receiver itself, which lets one listener
	 * tell several receivers apart.
	 */
	public interface OnWifiSuppStatusChangeListener{
		public void OnStatusChange(WifiSuppReceiver receiver,WifiInfo info);
		public void OnAuthError(WifiSuppReceiver receiver);
	}
	
}
