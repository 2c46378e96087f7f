/*
 * Manages a single full-screen overlay window holding the Wi-Fi list, entirely through static
 * state shared across calls. showWifiList inflates the layout once and reuses it. It adds the view
 * to the window manager only while the showing flag is false, then refreshes the list.
 * hideWifiList removes the view and clears the flag, and each show and hide pairs its analytics
 * page start/end and resume/pause calls. showotherwifiList instead starts a separate activity.
 */
package com.braterix.www.wifi;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.activity.OtherwifilistActivity;
import com.braterix.www.activity.R;
import com.braterix.www.view.WifiListView;

public class WifiListWindow {
	/**
	 * Inflated once and kept for the life of the process; later shows reuse the same view and its
	 * list.
	 */
	public static View m_WifiListWindow = null;
	/**
	 * Guards against adding the view twice or removing it when it is not attached.
	 */
	public static boolean m_WifiListWindowShowing = false;
	/**
	 * Last context given to a show call; the analytics calls use it.
	 */
	private static Context mContext;
	private static WindowManager m_WindowManger = null;

	public static void showotherwifiList(Context context) throws ClassNotFoundException {
		WifiListWindow.mContext=context;
		Intent intent=new Intent(context,OtherwifilistActivity.class);
		context.startActivity(intent);
	}


	public static void showWifiList(Context context) {
		if (null == m_WifiListWindow) {
			// The click handlers capture this first context, so later shows with a different
			// context still hide through it.
			final Context cx = context;
			mContext=context;

			m_WifiListWindow = LayoutInflater.from(context).inflate(R.layout.wifi_list_window, null);


			Button btnClose = (Button) m_WifiListWindow.findViewById(R.id.btn_close_wifilistwindow);
			
			btnClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "wifilistwindow_close_botton_click");
					WifiListWindow.hideWifiList(cx);
				}
			});
			m_WifiListWindow.setClickable(true);
			// A tap on the window's own area that no child consumes also hides it.
			m_WifiListWindow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WifiListWindow.hideWifiList(cx);
				}
			});
		}

		if (false == m_WifiListWindowShowing) {
			m_WindowManger = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			wmParams.format = PixelFormat.RGBA_8888;
			// Not touch-modal, so touches outside the window pass to windows behind it.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			wmParams.width = dm.widthPixels;
			wmParams.height = dm.heightPixels;
			wmParams.windowAnimations = R.anim.push_bottom_in; // 设置动画
			// Anchored bottom-left with zero offsets, so the display-sized window covers the
			// screen.
			wmParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
			wmParams.x = 0;
			wmParams.y = 0;

			m_WindowManger.addView(m_WifiListWindow, wmParams);
			// 统计页面
			MobclickAgent.onPageStart("WifiListWindow");
			MobclickAgent.onResume(mContext);
			// Refreshing on every show reloads the scan results each time the window appears.
			refWifiList();
			m_WifiListWindowShowing = true;
		}
	}
	
	public static void hideWifiList(Context context) {
		if (m_WifiListWindowShowing) {
			// Only null if no show has ever run.
			if (null != m_WindowManger) {
				m_WindowManger.removeView(m_WifiListWindow);
			}
			m_WifiListWindowShowing = false;
			//页面统计
			MobclickAgent.onPageEnd("WifiListWindow");
			MobclickAgent.onPause(mContext);
		}
	}
	
	/**
	 * Does nothing before the first show has inflated the window.
	 */
	public static void refWifiList() {
		if (null != m_WifiListWindow) {
			WifiListView wv = (WifiListView) m_WifiListWindow.findViewById(R.id.lv_wifilist);
			wv.refWifiInfos();
		}
	}
}
