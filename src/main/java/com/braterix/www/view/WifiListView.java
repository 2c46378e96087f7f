/*
 * Shows nearby Wi-Fi scan results as a single-choice list and connects to the network that is
 * tapped. init loads the wifi manager, the open-network keep count and a first scan list into
 * m_Wifilist. The nested adapter reads that field through its back-reference for both row count
 * and row content. When the security string is "Open" a tap connects at once; any other value
 * opens a password dialog first. refWifiInfos reloads the scan list, then swaps in the list
 * returned by WifiInfoQuery, posting that swap to the view's thread.
 */
package com.braterix.www.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braterix.www.activity.R;
import com.braterix.www.utils.ToastUtil;
import com.braterix.www.wifi.WifiInfoQuery;
import com.braterix.www.wifi.WifiUtils;
import com.braterix.www.wifi.WifiUtils.ScanResultExt;

import java.util.List;

public class WifiListView extends ListView {
	/**
	 * Shared with the adapter, which reads its size and entries; click positions index straight
	 * into it, so it must be the list the adapter last drew.
	 */
	List<ScanResultExt> m_Wifilist = null;
	Context m_Context = null;
	WifiListViewAdapter m_Adapter = null;
	WifiManager m_Wifimgr = null;
	/**
	 * Read from the secure settings with a fallback of 10 when the key is absent, and passed
	 * unchanged to every connect call.
	 */
	int m_NumOpenNetworksKept = 0;

	public WifiListView(Context context) {
		super(context, null);
		init(context);
	}

	public WifiListView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context);
	}

	public WifiListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		m_Context = context;
		m_Wifimgr = WifiUtils.getWifiManager(m_Context);
		m_NumOpenNetworksKept = Settings.Secure.getInt(m_Context.getContentResolver(),
				"wifi_num_open_networks_kept", 10);
		// The scan list must be loaded before setAdapter, because ListView asks the adapter for
		// getCount as soon as it is attached.
		m_Wifilist = WifiUtils.getScanResults(m_Context, m_Wifimgr);

		m_Adapter = new WifiListViewAdapter(m_Context, this);
		setAdapter(m_Adapter);

		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position is used directly as the list index, since no header views are
				// added.
				final ScanResultExt scanResult = m_Wifilist.get(position);
				final String security = WifiUtils.getScanResultSecurity(scanResult);
				if (security == "Open") {
					// 没密码的，直接连接WIFI
					if (WifiUtils.connectToNewNetwork(m_Context,
							m_Wifimgr, scanResult,
							null, m_NumOpenNetworksKept)) {
						ToastUtil.makeText(m_Context, "WIFI连接成功！", Toast.LENGTH_SHORT).show();
					} else {
						ToastUtil.makeText(m_Context, "网络连接错误@", Toast.LENGTH_SHORT).show();
					}
				} else {
					// 有密码的，弹出对话框输入密码。
					final EditText input = new EditText(m_Context);
					// Visible-password variation, so the typed characters stay readable in the
					// dialog.
					input.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Dialog dlg = new AlertDialog.Builder(m_Context).setTitle("登录")
							.setView(input)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								 @Override
								public void onClick(DialogInterface dialog,
										int which) {
									String password = input.getText().toString();
									// An empty entry never reaches connectToNewNetwork; only a
									// toast is shown.
									if (!"".equals(password)) {
										// 密码不是空,连接网络。
										if (WifiUtils.connectToNewNetwork(
												m_Context, m_Wifimgr, scanResult,
												password, m_NumOpenNetworksKept)) {
											ToastUtil.makeText(m_Context, "WIFI连接成功！",
													Toast.LENGTH_SHORT).show();
										} else {
											ToastUtil.makeText(m_Context, "网络连接错误!",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										// 弹提示框
										ToastUtil.makeText(m_Context, "哥哥，密码是空的，玩人吗！",
												Toast.LENGTH_SHORT).show();
									}
								}
							})
							.setNegativeButton(R.string.cancel, null)
							.create();
					// The system-alert window type lets the dialog appear even when m_Context is
					// not an activity, such as when this list sits in the overlay window added by
					// WifiListWindow.
					dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dlg.show();
				}
			}
		});
	}

	/**
	 * The list updates twice: first the raw scan results are shown, then the query's list replaces
	 * them when its callback runs.
	 */
	public void refWifiInfos() {
		m_Wifilist = WifiUtils.getScanResults(m_Context, m_Wifimgr);
		m_Adapter.notifyDataSetChanged();
		WifiInfoQuery.queryWifilist(m_Context, m_Wifilist, new WifiInfoQuery.QueryWifilistCallback() {
			@Override
			public void onCallback(final List<ScanResultExt> scanResultList) {
				// The callback's list replaces the field entirely, so item positions follow the
				// new list from here on. It arrives on the request's thread, so the swap is posted
				// to the view's thread.
				post(new Runnable() {
					public void run() {
						m_Wifilist = scanResultList;
						m_Adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * Static nested, so it holds no implicit outer reference and reaches the data through
	 * m_wifiListView instead.
	 */
	private static class WifiListViewAdapter extends BaseAdapter {
		private static class ViewHolder {
			public TextView m_ssid;
			public ImageView m_rssi;
			public ImageView m_wifilock;
			public TextView m_userCount;
		}
		Context m_Context = null;
		LayoutInflater m_Inflater = null;
		WifiListView m_wifiListView = null;
		
		public WifiListViewAdapter(Context context, WifiListView wv) {
			m_Context = context;
			m_wifiListView = wv;
			m_Inflater = LayoutInflater.from(m_Context);
		}
		
		@Override
		public int getCount() {
			return m_wifiListView.m_Wifilist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the scan entry; code that needs the entry reads
			// m_Wifilist.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its child views are cached in the tag; a recycled row
			// reuses that cached holder and skips findViewById.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = m_Inflater.inflate(R.layout.list_item_wifi, null);
				holder.m_ssid = (TextView)convertView.findViewById(R.id.tv_ssid);
				holder.m_rssi = (ImageView)convertView.findViewById(R.id.img_rssi);
				holder.m_wifilock = (ImageView)convertView.findViewById(R.id.img_wifi_lock);
				holder.m_userCount = (TextView)convertView.findViewById(R.id.tv_user_count);
				convertView.setTag(holder);
			} else {
				holder =  (ViewHolder)convertView.getTag();
			}
			ScanResultExt sr = m_wifiListView.m_Wifilist.get(position);
			holder.m_ssid.setText(sr.SSID);
			// Levels 0 to 3 pick matching icons; any other value, negative or above 3, falls to
			// wifi4.
			switch (sr.signalLevel) {
				case 0:
					holder.m_rssi.setBackgroundResource(R.drawable.wifi0);
					break;
				case 1:
					holder.m_rssi.setBackgroundResource(R.drawable.wifi1);
					break;
				case 2:
					holder.m_rssi.setBackgroundResource(R.drawable.wifi2);
					break;
				case 3:
					holder.m_rssi.setBackgroundResource(R.drawable.wifi3);
					break;
				default:
					holder.m_rssi.setBackgroundResource(R.drawable.wifi4);
					break;
			}
			// Hidden only when both counts are zero; INVISIBLE still keeps the label's space in
			// the row.
			holder.m_userCount.setVisibility((0 == sr.connected_devices
					&& 0 == sr.max_devices) ? View.INVISIBLE : View.VISIBLE);
			holder.m_userCount.setText(String.format("%d/%d",
					sr.connected_devices, sr.max_devices));
			
			// Colour by load: 5 of 6 gives 0.83, red; 3 of 6 gives 0.5, green; 1 of 6 gives 0.17,
			// blue. With max_devices zero no colour is set, so a recycled row keeps whatever
			// colour it had.
			if (0 != sr.max_devices) {
				double ratio = 1.0*sr.connected_devices / sr.max_devices;
				if (ratio > 0.66) {
					holder.m_userCount.setBackgroundColor(Color.RED);
				} else if (ratio > 0.33) {
					holder.m_userCount.setBackgroundColor(Color.GREEN);
				} else {
					holder.m_userCount.setBackgroundColor(Color.BLUE);
				}
			}
			return convertView;
		}
	}
}
