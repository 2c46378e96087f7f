/*
 * Message box activity with two or three buttons, whose titles, message and heading come from
 * intent extras. msgBox launches it through ResultActivityBridge.showActivityForResult and turns
 * the result into one int for the callback: the index of the pressed button, or -1 when the box is
 * closed by the icon or the back key. msgBoxYesNo and msgBoxSureCancel only supply two localized
 * button titles.
 */
package com.braterix.www.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class YibaDlg extends ResultActivityBridge {

	private LinearLayout lvroot;            // 根元素
	private Button dlgbtn2;
	private Button dlgbtn1;
	private Button dlgbtn0;
	private TextView tvmsg;
	private ImageView imgclose;
	private TextView txttitle;
	private ImageView imglogo;
	private Button[] m_Buttons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_yiba_dlg);

		lvroot = (LinearLayout) findViewById(R.id.lv_root);
		dlgbtn2 = (Button) findViewById(R.id.dlg_btn_2);
		dlgbtn1 = (Button) findViewById(R.id.dlg_btn_1);
		dlgbtn0 = (Button) findViewById(R.id.dlg_btn_0);
		tvmsg = (TextView) findViewById(R.id.tv_msg);
		imgclose = (ImageView) findViewById(R.id.img_close);
		txttitle = (TextView) findViewById(R.id.tv_title);
		imglogo = (ImageView) findViewById(R.id.img_logo);

		imgclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDlgResult(RESULT_CANCELED);
				finish();
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			View.OnClickListener onClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the button's position in the titles array and is returned as
					// buttonIndex.
					int index = (int) v.getTag();
					Intent intent = getIntent();
					if (intent == null) {
						intent = new Intent();
					}
					intent.putExtra("buttonIndex", index);
					setDlgResult(RESULT_OK, intent);
					finish();
				}
			};

			// Two titles use the outer buttons and hide the middle one. For example, {Yes, No}
			// puts Yes on dlg_btn_0 with tag 0 and No on dlg_btn_2 with tag 1. Three titles fill
			// all three buttons in order. With any other count, the array slots stay null and the
			// loop below skips them, so no button gets a listener.
			String[] titles = intent.getStringArrayExtra("buttons");
			m_Buttons = new Button[titles.length];
			if (m_Buttons.length == 2) {
				m_Buttons[0] = dlgbtn0;
				m_Buttons[0].setTag(0);
				dlgbtn1.setVisibility(View.GONE);
				m_Buttons[1] = dlgbtn2;
				m_Buttons[1].setTag(1);

			} else if (m_Buttons.length == 3) {
				m_Buttons[0] = dlgbtn0;
				m_Buttons[0].setTag(0);
				m_Buttons[1] = dlgbtn1;
				m_Buttons[1].setTag(1);
				m_Buttons[2] = dlgbtn2;
				m_Buttons[2].setTag(2);
			}

			for (int i = 0; i < m_Buttons.length; i++) {
				if (m_Buttons[i] != null) {
					m_Buttons[i].setOnClickListener(onClick);
					m_Buttons[i].setText(titles[i]);
				}
			}
			tvmsg.setText(intent.getStringExtra("msg"));
			txttitle.setText(intent.getStringExtra("title"));
		}
	}

	public static void msgBox(final Context context, String title, String msg, String[] buttonTitles, final IDlgCallback callback) {
		Intent intent = new Intent(context, YibaDlg.class);
		// A null title falls back to the app name.
		intent.putExtra("title", title == null ? context.getString(R.string.app_name) : title);
		intent.putExtra("msg", msg);
		intent.putExtra("buttons", buttonTitles);

		ResultActivityBridge.showActivityForResult(context, 0, intent, new ResultActivityBridge.OnActivityResult() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// A cancel reports -1. A RESULT_OK without data calls nothing, and data without
				// the buttonIndex extra reports the default of -1.
				if (resultCode == RESULT_CANCELED) {
					if (callback != null) {
						callback.callback(-1);               // 自动取消
					}
				} else if (callback != null && data != null) {
					int buttonIndex = data.getIntExtra("buttonIndex", -1);
					callback.callback(buttonIndex);
				}
			}
		});

	}

	public static void msgBoxYesNo(final Context context, String title, String msg, final IDlgCallback callback) {
		msgBox(context, title, msg, new String[]{
				context.getString(R.string.info_yes),
				context.getString(R.string.info_no)
		}, callback);
	}

	public static void msgBoxSureCancel(final Context context, String title, String msg, final IDlgCallback callback) {
		msgBox(context, title, msg, new String[]{
				context.getString(R.string.info_sure),
				context.getString(R.string.info_cancel)
		}, callback);
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the back key
		// reaches the callback as a cancel.
		setDlgResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}

	public interface IDlgCallback extends Serializable {    // 一定是可序列化的
		void callback(int buttonIndex);
	}
}
