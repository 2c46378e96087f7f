/*
 * Shows a thank-you dialog after feedback and submits the feedback when the dialog closes.
 * onCreate reads the message and score from the intent. The OK button and a tap on the main area
 * both call finish. finish reads the optional e-mail field and posts a JSON body with comments,
 * score, email and the device model through HttpUtils before closing.
 */
package com.braterix.www.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.Native.HttpUtils;
import com.braterix.www.Native.NativeUtils;
import com.braterix.www.Native.SendRequestCallbackData;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.view.AutoCompleteEmailEdit;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class FeedbackToastActivity extends Activity {
	private String feedbackMessage;
	private String email;
	private int checkedViewPosition;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_toast);
		feedbackMessage = getIntent().getStringExtra("feedbackMessage");
		checkedViewPosition = getIntent().getIntExtra("checkedViewPosition",
				-1);
		// Each view is looked up by id, and its listener is skipped when the view is absent from
		// the layout.
		if (findViewById(R.id.okButton) != null)
			findViewById(R.id.okButton).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					}); // 按下按钮，就关闭此页面
		if (findViewById(R.id.feedback_toast_main) != null)
			findViewById(R.id.feedback_toast_main).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
	}

	public void okButtonClick(View view) {
		finish();
	}

	@Override
	public void finish() {
		AutoCompleteEmailEdit autoCompleteEmailEdit = (AutoCompleteEmailEdit) findViewById(R.id.feedback_tool_edittext_email);
		if (autoCompleteEmailEdit != null){
			email = autoCompleteEmailEdit.getText().toString();
		}
		// Sends only on the first close, when a message exists and a score from 0 up was passed in.
		if (!isFinishing() && feedbackMessage != null && feedbackMessage.length() > 0
				&& checkedViewPosition > -1) { // 判断评分数据完整性
			JSONObject json = new JSONObject();
			try {
				json.put("comments", feedbackMessage);
				json.put("score", checkedViewPosition);
				json.put("email", email);
				json.put("phone", android.os.Build.MODEL);
				// The e-mail is optional; an analytics event is logged only when one was typed.
				if (email != null && !StringUtil.isBlank(email)) {
					MobclickAgent.onEvent(YibaApplication.getInstance(),
							"FeedbackEmailWrite");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The callback is empty, so the request's result is not used here.
			HttpUtils.sendRequest("https://api.feedback-host.example//feedback", json.toString()
					.getBytes(), false,
					new NativeUtils.SendRequestCallback() {
						@Override
						public void callback(SendRequestCallbackData data) {
						}
					});
		}
		super.finish();
	}
	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}
}
