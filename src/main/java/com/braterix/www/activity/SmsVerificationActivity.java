/*
 * Shows a verification-code SMS as a floating overlay added straight to WindowManager with a
 * phone-priority window type, not as an activity. All state is static: one inflated view reused
 * across calls, the window manager, and the latest value map that copyCode reads. show fills the
 * view and picks the title text and colour from SafeVerificationCodeUtils.isSafeSender. It then
 * attaches the view if needed and installs copy, close, content-click and drag handlers. hide only
 * makes the view invisible, so a later show refills and reuses the same attached view.
 */
package com.braterix.www.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.R;
import com.braterix.www.TTS.NumberTTS;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.sms.SafeVerificationCodeUtils;
import com.braterix.www.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示验证码短信提示浮层
 * 
 */
public class SmsVerificationActivity {
	/**
	 * Inflated once and kept; hide leaves it attached to the window manager.
	 */
	private static View m_view = null;
	private static WindowManager m_WindowManager = null;
	/**
	 * Keys go to the app underneath, touches outside the overlay pass to the windows behind it
	 * while still being reported, and the overlay shows over and dismisses the lock screen.
	 */
	private static final int LayoutParamFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
			| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
			| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
	/**
	 * Values from the latest show call; copyCode reads the "code" entry from here.
	 */
	private static Map<String, String> mValues;
	/**
	 * Copy notice view, built on the first copy and reused; displayMetrics is measured at that
	 * same moment.
	 */
	private static View toastView;
	private static DisplayMetrics displayMetrics;
	/**
	 * True while the copy notice is attached, so a second copy within 500 ms does not add the same
	 * view twice.
	 */
	private static boolean hasShow=false;


	/**
	 *
	 * @param info
	 *            信息头部
	 * @param senderName
	 *            发送方号码
	 * @param url
	 *            消息体中包含的url（如有）
	 * @param desc
	 *            消息解释
	 * @param code
	 *            验证码
	 */
	public static void show(String info, String senderName, String url, String desc, String code) {
		Map<String, String> values = new HashMap<String, String>();
		values.put("from", info);
		values.put("sender", senderName);
		values.put("message", desc);
		values.put("code", code);
		values.put("url", url);
		// Recorded after show(values) because that call runs hide, which records a page end.
		SmsVerificationActivity.show(values);
		MobclickAgent.onPageStart("SmsVerificationActivity");
	}

	/**
	 *
	 * @param values
	 *            key=from,value=短信头部信息
	 *            key=sender,value=发送方号码
	 *            key=message,value=消息解释
	 *            key=code,value=验证码
	 *            key=url,value=消息体中包含的url（如有）
	 */
	public static void show(Map<String, String> values) {
		mValues = values;
		// Hides any overlay still on screen and stops its speech before the view is refilled.
		hide();
		m_WindowManager = (WindowManager) YibaApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		LayoutParams wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PRIORITY_PHONE, LayoutParamFlags, PixelFormat.RGBA_8888);
		createView();
		ViewParent vp = null;
		if (m_view == null) {
			return;
		}
		TextView from = (TextView) m_view.findViewById(R.id.from);
		TextView msg = (TextView) m_view.findViewById(R.id.message);
		String sFrom = values.get("from");
		String sSender=values.get("sender");
		String sUrl = values.get("url");
		from.setText(values.get("from"));
		msg.setText(Html.fromHtml(values.get("message")));
		TextView tvTitle = (TextView) m_view.findViewById(R.id.title);
		tvTitle.setTextColor(Color.WHITE);
		String title = YibaApplication.getInstance().getString(R.string.title_activity_sms_verification_info_header);

		// UNKNOW and SAFE keep a white title unless a URL is present, which turns it red and
		// appends the has-url text. UNSAFE is always red and appends the unsafe text with header
		// and sender, plus a line break and the has-url text when a URL exists.
		switch (SafeVerificationCodeUtils.isSafeSender(sSender, sFrom)) {
			case SafeVerificationCodeUtils.UNKNOW:
				if(!TextUtils.isEmpty(sUrl)){
					tvTitle.setTextColor(Color.RED);
					title+=YibaApplication.getInstance().getString(R.string.title_activity_sms_verification_has_url);
				}
				break;
			case SafeVerificationCodeUtils.SAFE:
				if(!TextUtils.isEmpty(sUrl)){
					tvTitle.setTextColor(Color.RED);
					title+=YibaApplication.getInstance().getString(R.string.title_activity_sms_verification_has_url);
				}
				break;
			case SafeVerificationCodeUtils.UNSAFE:
				String fmt = YibaApplication.getInstance().getString(R.string.title_activity_sms_verification_unsafe);
				tvTitle.setTextColor(Color.RED);
				// String.valueOf turns a missing header or sender into the text null instead of
				// passing null to htmlEncode; escaping keeps their characters from being read as
				// tags by Html.fromHtml.
				title+=String.format(fmt, "<b><u>"+TextUtils.htmlEncode(String.valueOf(sFrom))+"</u></b>","<b><u>"+TextUtils.htmlEncode(String.valueOf(sSender))+"</u></b>");
				if(!TextUtils.isEmpty(sUrl)){
					tvTitle.setTextColor(Color.RED);
					title+="<br/>";
					title+=YibaApplication.getInstance().getString(R.string.title_activity_sms_verification_has_url);
				}
				break;
		}

		tvTitle.setText(Html.fromHtml(title));

		TextView tvCode = (TextView) m_view.findViewById(R.id.code);
		final String code = values.get("code");
		tvCode.setText(code);
		// Tapping the code toggles reading it aloud: stops speech if it is playing, otherwise
		// starts it.
		tvCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(YibaApplication.getInstance(), "SmsVerificationSpeakButtomClick");
				if (NumberTTS.isSpeaking()) {
					NumberTTS.stop();
				} else {
					NumberTTS.speak(YibaApplication.getInstance(), code);
				}
			}
		});

		Button btnCopy = (Button) m_view.findViewById(R.id.copybtn);
		ImageButton btnClose = (ImageButton) m_view.findViewById(R.id.closebtn);

		DisplayMetrics metrics = calculateDisplayMetrics();

		wmParams.gravity = Gravity.LEFT;
		wmParams.x = 0;
		// getHeight is 0 until the view has been laid out, so on a first show y equals the full
		// display height.
		wmParams.y = metrics.heightPixels - m_view.getHeight();
		m_view.setVisibility(View.VISIBLE);

		vp = m_view.getParent();
		// A view left attached by an earlier show is not added again; its window keeps its earlier
		// params until a drag passes this wmParams to updateViewLayout.
		if (vp == null) {
			m_WindowManager.addView(m_view, wmParams);
		}
		m_view.setClickable(true);
		m_view.setFocusable(true);
		m_view.setFocusableInTouchMode(true);

		btnCopy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SmsVerificationActivity.copyCode();
				MobclickAgent.onEvent(YibaApplication.getInstance(), "SmsVerificationCopyButtomClick");
			}
		});
		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SmsVerificationActivity.hide();
				MobclickAgent.onEvent(YibaApplication.getInstance(), "SmsVerificationCloseButtomClick");
			}
		});

		// Tapping the body opens the intercept screen with argument 1 in a new task and hides the
		// overlay.
		m_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InterceptActivity.openInterceptActivityWithNewTask(YibaApplication.getInstance(), 1);
				SmsVerificationActivity.hide();
				MobclickAgent.onEvent(YibaApplication.getInstance(), "SmsVerificationContentClick");

			}

		});

		// Each show installs a fresh listener bound to that show's wmParams; it drags the overlay
		// and turns short presses into clicks.
		m_view.setOnTouchListener(new View.OnTouchListener() {
			private int initialX;
			private int initialY;
			private float initialTouchX;
			private float initialTouchY;
			private long downTime;


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isHandle = false;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downTime = SystemClock.elapsedRealtime();
						//得到按下时，窗口参数中 x，y 位置
						initialX = wmParams.x;
						initialY = wmParams.y;
						// 获取初始位置
						initialTouchX = event.getRawX();
						initialTouchY = event.getRawY();
						// Returning true for DOWN is what keeps MOVE and UP coming to this
						// listener.
						isHandle = true;
						break;
					case MotionEvent.ACTION_UP:
						//如果小于 200 毫秒，就认为用户想打开 Activity
						long currentTime = SystemClock.elapsedRealtime();
						// Pressed at 1000 ms and released at 1150 ms counts as a tap; released at
						// 1300 ms it ends a drag and snaps the overlay to an edge.
						if ((currentTime - downTime) < 200) {
							// 点击事件在ACTION_DOWN 被消费，所以不被执行
							v.performClick();
							isHandle = true;
						} else {
							updateViewLocation();
							isHandle = true;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// The window follows the finger's total offset since DOWN: starting at x 0
						// with rawX moving from 100 to 160 gives x 60.
						wmParams.x = initialX + (int) (event.getRawX() - initialTouchX);
						wmParams.y = initialY + (int) (event.getRawY() - initialTouchY);
						m_WindowManager.updateViewLayout(m_view, wmParams);
						isHandle = true;
						break;
				}
				return isHandle;
			}

			// Snaps horizontally after a drag: with width 1080, x 1100 becomes 2150 and x 500
			// becomes 0; every x below the width goes to 0.
			private void updateViewLocation() {
				DisplayMetrics metrics = calculateDisplayMetrics();

				int width = metrics.widthPixels;
				if (wmParams.x >= width) {
					wmParams.x = width * 2 - 10;
				} else if (wmParams.x <= width) {
					wmParams.x = 0;
				}

				m_WindowManager.updateViewLayout(m_view, wmParams);
			}
		});

	}

    @SuppressLint("NewApi")
	private static void copyCode() {
		ClipboardManager clip = (ClipboardManager) YibaApplication.getInstance()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("verificationcode", mValues.get("code"));
		clip.setPrimaryClip(clipData);
		if (toastView == null) {
			toastView = ToastUtil.makeText(YibaApplication.getInstance(), YibaApplication.getInstance().getText(R.string.copy_vcode), Toast.LENGTH_LONG).getView();
			toastView.setBackgroundResource(R.drawable.background);
			displayMetrics = calculateDisplayMetrics();
		}

		LayoutParams wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PRIORITY_PHONE, LayoutParamFlags, PixelFormat.RGBA_8888);

		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		wmParams.x = 0;
		// Places the notice four fifths of the overlay's height down, e.g. 160 px for a 200 px
		// overlay.
		wmParams.y = m_view.getHeight() * 4 / 5;
		if(!hasShow){
			hasShow=true;
			m_WindowManager.addView(toastView, wmParams);
			Handler mHandler = new Handler();
			// Removes the notice after 500 ms and clears the flag so the next copy can show it;
			// the Handler belongs to the main thread because copyCode runs from a click.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					m_WindowManager.removeView(toastView);
					hasShow=false;
				}
			}, 500);
		}
	}

	/**
	 * Before the first show there is nothing to hide; afterwards the view is made invisible but
	 * stays attached, and speech stops. The page end is recorded in every case.
	 */
	public static void hide() {
		if (m_view != null && m_WindowManager != null) {
			m_WindowManager = (WindowManager) YibaApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			m_view.setVisibility(View.INVISIBLE);
			NumberTTS.stop();
		}
		MobclickAgent.onPageEnd("SmsVerificationActivity");
	}

	/**
	 * Inflated with no parent because the view becomes the root of its own window; later calls
	 * reuse it.
	 */
	private static void createView() {
		if (m_view == null) {
			m_view = LayoutInflater.from(YibaApplication.getInstance()).inflate(R.layout.activity_smsverification_received, null);
		}
	}

	/**
	 * Reads the default display's current size through m_WindowManager, which show sets first;
	 * copyCode is only reachable after that.
	 */
	private static  DisplayMetrics calculateDisplayMetrics(){
		Display mDisplay = m_WindowManager.getDefaultDisplay();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplay.getMetrics(mDisplayMetrics);

		return mDisplayMetrics;
	}
}
