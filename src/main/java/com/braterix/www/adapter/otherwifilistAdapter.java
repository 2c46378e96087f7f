/*
 * Binds a list of scanned Wi-Fi hotspots to list rows and starts a connection when a row is
 * tapped. getView fills each row from a ScanResultExt and from the status state set by setStatu,
 * which marks the connected or logging-in hotspot. A tap goes through the row's touch listener to
 * its click listener and then to loginwifi. loginwifi tells the optional OnWifiListListener before
 * and after WifiUtils.connectWifi and handles failure codes.
 */
package com.braterix.www.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.activity.R;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.utils.DisplayUtil;
import com.braterix.www.utils.SystemUtils;
import com.braterix.www.utils.ToastUtil;
import com.braterix.www.wifi.WifiUtils;
import com.braterix.www.wifi.WifiUtils.ScanResultExt;

import java.util.List;

public class otherwifilistAdapter extends BaseAdapter
{
	Context m_Context = null;
	LayoutInflater m_Inflater = null;
	/**
	 * The list is shared with the caller, and getCount, getView and loginwifi all index into it;
	 * setWifilist only swaps this reference, so redrawing is left to the caller.
	 */
	List<ScanResultExt> m_Wifilist = null;
	WifiManager m_Wifimgr = null;
	/**
	 * Stays empty until setStatu is called; an empty string matches no real BSSID in getView.
	 */
	private String m_loginBssid = "";
	private String m_Statu = "";
	private WifiInfo m_currentwifiinfo = null;

	public otherwifilistAdapter(Activity context, List<ScanResultExt> Wifilist) {
		this.m_Context = context;
		this.m_Wifilist = Wifilist;
		this.m_Inflater = LayoutInflater.from(this.m_Context);
		this.m_Wifimgr = WifiUtils.getWifiManager(this.m_Context);
	}

	/**
	 * The BSSID is compared against each row's BSSID. The status text
	 * appears on the row that matches. getView calls getBSSID on awifiinfo for every row, so it
	 * must be set to a non-null value before the list is drawn.
	 */
	public void setStatu(String bssid, String astatu,WifiInfo awifiinfo)
	{
		this.m_loginBssid = bssid;
		this.m_Statu = astatu;
		this.m_currentwifiinfo = awifiinfo;
	}

	public OnWifiListListener getOnWifiListListener() {
		return onWifiListListener;
	}

	public void setOnWifiListListener(OnWifiListListener onWifiListListener) {
		this.onWifiListListener = onWifiListListener;
	}

	OnWifiListListener onWifiListListener;

	public List<ScanResultExt> getWifilist() {
		return m_Wifilist;
	}

	public void setWifilist(List<ScanResultExt> m_Wifilist) {
		this.m_Wifilist = m_Wifilist;
	}

	@Override
	public int getCount() {
		return m_Wifilist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		long startTime = System.currentTimeMillis();
		
		// For a position past the end of the list, the view passed in is returned without being
		// filled.
		if (position < m_Wifilist.size()) {
			// A final copy that the click listener captures. The listeners are set again on every
			// bind, so a recycled row always logs in to the position it now shows.
			final int atag = position;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = m_Inflater.inflate(R.layout.list_item_wifi, null);

				holder.m_ssid = (TextView) convertView.findViewById(R.id.tv_ssid);
				holder.m_rssi = (ImageView) convertView.findViewById(R.id.img_rssi);
				holder.m_wifilock = (ImageView) convertView.findViewById(R.id.img_wifi_lock);
				holder.m_userCount = (TextView) convertView.findViewById(R.id.tv_user_count);
                holder.m_wifistatu = (ImageView) convertView.findViewById(R.id.img_wifi_statu);
				holder.m_statu = (TextView) convertView.findViewById(R.id.tvstatu);
				holder.m_topMargin = (TextView) convertView.findViewById(R.id.tv_topmargin);
				convertView.setTag(holder);


			}else{
                holder = (ViewHolder) convertView.getTag();
			}

            ScanResultExt sr = m_Wifilist.get(position);

			holder.m_ssid.setText(sr.SSID);
			// Levels 0 to 3 each get their own icon, and any other value, including a negative
			// one, falls to the strongest icon.
			switch (sr.signalLevel) {
                case 0:
                    holder.m_rssi.setImageResource(R.drawable.wifi0);
                    break;
                case 1:
                    holder.m_rssi.setImageResource(R.drawable.wifi1);
                    break;
                case 2:
                    holder.m_rssi.setImageResource(R.drawable.wifi2);
                    break;
                case 3:
                    holder.m_rssi.setImageResource(R.drawable.wifi3);
                    break;
                default:
                    holder.m_rssi.setImageResource(R.drawable.wifi4);
                    break;
			}

			// The peer count is hidden when it is zero, but its text is still set so a recycled
			// row shows no stale number.
			holder.m_userCount.setVisibility(0 == sr.peers ?  View.INVISIBLE : View.VISIBLE);
            holder.m_userCount.setText(String.format("%d",sr.peers));

            // The lock shows on every hotspot that announces some encryption.
            holder.m_wifilock.setVisibility(!WifiUtils.OPEN.equals(WifiUtils.getScanResultSecurity(sr)) ?  View.VISIBLE : View.INVISIBLE);

            // The row of the network the device is on gets the tall 70dp layout and the status
            // text. Its count comes from SystemUtils.getArpCount instead of the scan's peers
            // value.
            if(sr.BSSID.equals(m_currentwifiinfo.getBSSID())){
            	convertView.setMinimumHeight(DisplayUtil.dp2px(70,m_Context));
                holder.m_wifistatu.setVisibility(View.VISIBLE);
				holder.m_statu.setVisibility(View.VISIBLE);
				holder.m_topMargin.setVisibility(View.VISIBLE);

				holder.m_statu.setText(m_Statu);
				long Arpcount = SystemUtils.getArpCount();
				holder.m_userCount.setVisibility((0L < Arpcount) ?  View.VISIBLE : View.INVISIBLE);
				holder.m_userCount.setText(String.format("%d",Arpcount));


            }else{
            	// A second match against the BSSID passed to setStatu, for a hotspot that is being
            	// logged in to but is not the current connection; an all-zero BSSID string never
            	// matches.
            	if(!"00:00:00:00:00:00".equals(m_loginBssid) && sr.BSSID.equals(m_loginBssid)){
            		convertView.setMinimumHeight(DisplayUtil.dp2px(70,m_Context));
	            	holder.m_wifistatu.setVisibility(View.VISIBLE);
					holder.m_statu.setVisibility(View.VISIBLE);
					holder.m_topMargin.setVisibility(View.VISIBLE);
                    holder.m_statu.setText(m_Statu);
            	}else{
					// Plain rows default to 48dp and grow to 70dp only when they have a saved
					// configuration that needs the "saved" label. GONE rather than INVISIBLE lets
					// the row collapse.
					convertView.setMinimumHeight(DisplayUtil.dp2px(48,m_Context));
            		holder.m_wifistatu.setVisibility(View.INVISIBLE);
            		if(sr.hasConfig){
						convertView.setMinimumHeight(DisplayUtil.dp2px(70,m_Context));
						holder.m_statu.setVisibility(View.VISIBLE);
						holder.m_statu.setText(m_Context.getString(R.string.wifi_has_saved));
					}else{
						holder.m_statu.setVisibility(View.GONE);
					}
					holder.m_topMargin.setVisibility(View.GONE);
            	}
            	
            }

            // colour the user count by load ratio, only when there is data to compute it from
            if(sr.max_devices != 0){
            	// Multiplying by 1.0 forces floating-point division. For example, 5 connected out
            	// of 10 gives 0.5, which is above 0.33 but not above 0.66, so green.
            	double load = (1.0 * sr.connected_devices)/sr.max_devices;
            
	            if(load > 0.66){
	            	holder.m_userCount.setBackgroundColor(Color.RED);
	            }else if(load > 0.33){
	            	holder.m_userCount.setBackgroundColor(Color.GREEN);
	            }else{
	            	holder.m_userCount.setBackgroundColor(Color.BLUE);
	            }
            }
            
            convertView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
					// DOWN or MOVE paints the pressed colour. Any other action restores the normal
					// colour, and only UP fires performClick. Returning true consumes every event,
					// so the click listener is reached only through this performClick.
					if( (event.getAction() == MotionEvent.ACTION_DOWN) && (event.getAction() != MotionEvent.ACTION_OUTSIDE) ||
							(event.getAction() == MotionEvent.ACTION_MOVE)){
	            		v.setBackgroundResource(R.color.default_listitem_pressed);
	            	}else{
	            		v.setBackgroundResource(R.color.default_listitem_normal);
	            		if(event.getAction() != MotionEvent.ACTION_OUTSIDE){
		            		if(event.getAction() == MotionEvent.ACTION_UP){
		            			v.performClick();
		            		}
	            		}
	            	}
					
					
                    return true;
                }
            });
            
            convertView.setOnClickListener(new View.OnClickListener() {
            	
            	public void onClick(View v)
                {
					int[] location = new int[2];
					v.getLocationInWindow(location); //获取在当前窗口内的绝对坐标

					//使用高度来判断
					if (0 != location[1])
					{
						MobclickAgent.onEvent(YibaApplication.getInstance(),"OtherWifiListChangeWifi");
						loginwifi(atag);
					}

                }
            });
        }
		
		
		   // Logs the bind time in seconds: the millisecond difference divided by 1000.
		   Log.d("getview_time", String.valueOf((System.currentTimeMillis()-startTime)/1000.0f));
		
		return convertView;
	}

	/**
	 * The listener's onBeforeLogin runs before the connect request. In the callback, onPostLogin
	 * runs before any failure handling, so the listener sees the result while the saved
	 * configuration still exists.
	 */
	void loginwifi(int position) {
		ScanResultExt scanResult = m_Wifilist.get(position);
        if(null != onWifiListListener){
            onWifiListListener.onBeforeLogin(scanResult);
        }

        WifiUtils.connectWifi(m_Wifimgr,scanResult,this.m_Context,new WifiUtils.ConnectWifiCallback(){
            @Override
            public void onConnectResult(ScanResultExt scanResultExt, int connectResult) {
                if(null != onWifiListListener){
                    onWifiListListener.onPostLogin(scanResultExt,connectResult);
                }
                // A failure or an empty password removes the saved configuration for that network
                // and shows a failure message. All other codes only reach the listener.
                switch (connectResult) {
                    case WifiUtils.ConnectWifiCallback.CONNECT_FAIL:
                        WifiUtils.forgetWifiConfig(m_Context,scanResultExt);
                        ToastUtil.makeText(m_Context,m_Context.getString(R.string.login_wifi_fail,scanResultExt.SSID), Toast.LENGTH_SHORT).show();
                        break;
                    case WifiUtils.ConnectWifiCallback.CONNECT_NOTEDIT:
                        WifiUtils.forgetWifiConfig(m_Context,scanResultExt);
                        ToastUtil.makeText(m_Context,m_Context.getString(R.string.login_wifi_fail_notedit,scanResultExt.SSID), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });

	}

	/**
	 * Shows a dialog with only a message and no buttons, built on the adapter's context.
	 */
	void showdlg(String AlertStr) {
		Dialog alertDialog = new AlertDialog.Builder(this.m_Context).setMessage(AlertStr).create();
		alertDialog.show();
	}

    /**
     * Held as the row view's tag, so a recycled row reuses its child views instead of looking them
     * up again.
     */
    private static class ViewHolder
    {
        public TextView  m_ssid;
        public ImageView  m_rssi;
        public ImageView  m_wifilock;
        public TextView  m_userCount;
        public ImageView  m_wifistatu;
        public TextView  m_statu;
        public TextView m_topMargin;
    }
    
    /**
     * onBeforeLogin fires just before the connect request. onPostLogin gets the network and the
     * result code passed to the connect callback.
     */
    public interface OnWifiListListener {

        public void onBeforeLogin(ScanResultExt scanResult);
        public void onPostLogin(ScanResultExt scanResult,int retCode);
    }
}
