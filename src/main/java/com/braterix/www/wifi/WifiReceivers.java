/*
 * Wraps Android Wi-Fi broadcasts in small receivers, each forwarding one system action to a typed
 * listener. BaseBroadcastReceiver holds the listener and registers itself with a filter that the
 * subclass fills in through initFilter, so register must come before unRegister on the same
 * instance. Each subclass's onReceive pulls its data from the intent or from WifiUtils, and does
 * nothing while no listener is set.
 */
package com.braterix.www.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.Serializable;
import java.util.List;

public class WifiReceivers 
{
	/**
	 * Marker type that bounds the listener parameter of BaseBroadcastReceiver; it adds no methods.
	 */
	public interface WifiLisener extends Serializable
	{}
	
	public static abstract class BaseBroadcastReceiver<T extends WifiLisener> extends BroadcastReceiver
	{
		/**
		 * Set by register and read in onReceive; while it is null, every broadcast is dropped.
		 */
		protected T m_Lisener;
		
		/**
		 * The listener is stored before registerReceiver, so a broadcast delivered right after
		 * registration already finds it.
		 */
		public void register(Context context, T lisener) 
		{ 
			this.m_Lisener = lisener;
			IntentFilter filter = new IntentFilter();
			initFilter(filter);
			context.registerReceiver(this, filter); 
		}

		/**
		 * Android throws IllegalArgumentException if this receiver is not currently registered;
		 * the listener field is left as it is.
		 */
		public void unRegister(Context context)
		{
			context.unregisterReceiver(this);
		}
		
		protected abstract void initFilter(IntentFilter filter);
	}
	
	public interface WifiStateLisener extends WifiLisener
	{
		public void onWifiStateChanged(int wifiState);
	}
	
	public static class WifiStateReceiver extends BaseBroadcastReceiver<WifiStateLisener>
	{
		@Override
		 public void onReceive(Context context, Intent intent) 
		 {
			 if(m_Lisener != null)
			 {
				 // A missing extra reads as WIFI_STATE_UNKNOWN rather than 0.
				 int wifiState = intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN);		
				 m_Lisener.onWifiStateChanged(wifiState);
			 }
		 }

		@Override
		protected void initFilter(IntentFilter filter) 
		{
			// This is the same string as WifiManager.WIFI_STATE_CHANGED_ACTION.
			filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		}
	}
	
	public interface NetworkStateLisener extends WifiLisener
	{
		public void onNetworkStateChanged(DetailedState state, NetworkInfo netInfo);
	}
	
	public static class NetworkStateReceiver extends BaseBroadcastReceiver<NetworkStateLisener>
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (m_Lisener != null)
			{
				// Intents without a networkInfo extra are ignored rather than passing null to the
				// listener.
				NetworkInfo netInfo = intent.getParcelableExtra("networkInfo");
				if (netInfo != null)
				{
					DetailedState state = netInfo.getDetailedState();
					m_Lisener.onNetworkStateChanged(state, netInfo);
				}
			}
		}

		@Override
		protected void initFilter(IntentFilter filter)
		{
			filter.addAction("android.net.wifi.STATE_CHANGE");
		}
	}
	
	public interface SupplicantStateLisener extends WifiLisener
	{
		public void onSupplicantStateChanged(SupplicantState state, int errorCode);
	}
	
	public static class SupplicantStateReceiver extends BaseBroadcastReceiver<SupplicantStateLisener>
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (m_Lisener != null)
			{
				// The state comes from the current connection info, not from the intent, so it is
				// the state at the time this runs; a missing supplicantError extra gives -1.
				WifiManager wifiManager = WifiUtils.getWifiManager(context); 
				WifiInfo wifiInfo = wifiManager.getConnectionInfo(); 
				SupplicantState state = wifiInfo.getSupplicantState();
				int errorCode = intent.getIntExtra("supplicantError", -1);
				m_Lisener.onSupplicantStateChanged(state, errorCode);
			}
		}

		@Override
		protected void initFilter(IntentFilter filter)
		{
			filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
		}
	}
	
	public interface RSSIChangedLisener extends WifiLisener
	{
		public void onRSSIChangedLisener();
	}
	
	public static class RSSIChangedLisenerReceiver extends BaseBroadcastReceiver<RSSIChangedLisener>
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (m_Lisener != null)
			{
				// The returned info is discarded and the listener gets no arguments, so it must
				// read the new signal level itself.
				WifiUtils.getCurrentWifiInfo(context);
				m_Lisener.onRSSIChangedLisener();
			}
		}

		@Override
		protected void initFilter(IntentFilter filter)
		{
			filter.addAction("android.net.wifi.RSSI_CHANGED");
		}
	}
	
	public interface SupplicantConnectionChangeLisener extends WifiLisener
	{
		public void onSupplicantConnectionChange(DetailedState state);
	}
	
	public static class SupplicantConnectionChangeReceiver extends BaseBroadcastReceiver<SupplicantConnectionChangeLisener>
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (m_Lisener != null)
			{
				// The "connected" extra is a boolean, so the listener gets CONNECTED or
				// DISCONNECTED.
				DetailedState state = intent.getBooleanExtra("connected", false) ? DetailedState.CONNECTED : DetailedState.DISCONNECTED;
				m_Lisener.onSupplicantConnectionChange(state);
			}
		}

		@Override
		protected void initFilter(IntentFilter filter)
		{
			filter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
		}
	}
	
	public interface ScanResultAvailableLisener extends WifiLisener
	{
		void onScanResultAvailable(List<WifiUtils.ScanResultExt> scanResultList);
	}
	
	public static class ScanResultAvailableReceiver extends BaseBroadcastReceiver<ScanResultAvailableLisener>
	{
		@Override
	    public void onReceive(Context context, Intent intent)
		{
			if(m_Lisener != null)
			{
				// The list comes from WifiUtils.getScanResults at receive time, not from the
				// intent.
				m_Lisener.onScanResultAvailable(WifiUtils.getScanResults(context, WifiUtils.getWifiManager(context)));
			}
		}

		@Override
		protected void initFilter(IntentFilter filter)
		{
			filter.addAction("android.net.wifi.SCAN_RESULTS");
		}
	}
}
