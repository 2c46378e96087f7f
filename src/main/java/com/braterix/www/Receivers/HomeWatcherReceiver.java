/*
 * Hears ACTION_CLOSE_SYSTEM_DIALOGS only between startWatch and stopWatch, both on the context
 * given to the constructor, and turns the broadcast's "reason" extra into listener calls:
 * "homekey" gives onHomePressed, "recentapps" gives onHomeLongPressed, and any other reason is
 * dropped. Calling stopWatch without a startWatch before it makes unregisterReceiver throw.
 */
package com.braterix.www.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键:短按报告onHomePressed,长按(最近任务)报告onHomeLongPressed
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private OnHomePressedListener mListener;

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeWatcherReceiver(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		mContext.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void stopWatch() {
		mContext.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
		// A broadcast that arrives before a listener is set, or one without a reason, is ignored
		// rather than kept for later.
		if (mListener == null || reason == null) {
			return;
		}
		if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
			mListener.onHomePressed();
		} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
			mListener.onHomeLongPressed();
		}
	}
}
