package com.braterix.www.wifi;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Connecting enables the chosen network alone (the others are disabled). This one-shot receiver
 * enables all saved networks again once that connection is up or has failed.
 */
public class ReenableAllApsWhenNetworkStateChanged extends WifiReceivers.NetworkStateReceiver
		implements WifiReceivers.NetworkStateLisener {
	private Context m_Context;

	public static void schedule(Context ctx) {
		ReenableAllApsWhenNetworkStateChanged receiver = new ReenableAllApsWhenNetworkStateChanged();
		receiver.m_Context = ctx.getApplicationContext();
		receiver.register(receiver.m_Context, receiver);
	}

	@Override
	public void onNetworkStateChanged(DetailedState state, NetworkInfo netInfo) {
		if (state == DetailedState.CONNECTED || state == DetailedState.FAILED) {
			unRegister(m_Context);
			WifiManager wifiManager = WifiUtils.getWifiManager(m_Context);
			List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
			if (configurations != null) {
				for (WifiConfiguration config : configurations) {
					wifiManager.enableNetwork(config.networkId, false);
				}
			}
		}
	}
}
