/*
 * Collects a trophy rating from one to five and a text comment, then passes both to
 * FeedbackToastActivity and closes. getBottomView builds the layout and the list of the five
 * trophy image ids. A trophy click goes through feedbackImgClick to initFeedbackTool, which stores
 * the chosen index in position and redraws the trophies and the label. sendButtonClick checks
 * position and the text before leaving.
 */
package com.braterix.www.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.utils.ToastUtil;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public class FeedbackActivity extends BaseCommonActivity {
	private RelativeLayout relativeLayout;
	private EditText editText;
	private TextView textView;
	private ArrayList<Integer> feedbackImgIds = new ArrayList<Integer>();
	private String[] feedbackMarks;
	/**
	 * -1 means no rating yet; sendButtonClick will not send until it is 0 to 4.
	 */
	private int position = -1;
	private String email;
	private String feedbackMessage;
	private Context context;
	private int checkedViewPosition;

	@Override
	protected View getBottomView() {
		context=this;
		setTitle(getString(R.string.myseeting_feedback));
		hideTopView();

		// The order of these ids sets each trophy's index: the view with the third id gives index
		// 2 in feedbackImgClick.
		feedbackImgIds.add(R.id.feedback_tool_mark_tool_img_1);
		feedbackImgIds.add(R.id.feedback_tool_mark_tool_img_2);
		feedbackImgIds.add(R.id.feedback_tool_mark_tool_img_3);
		feedbackImgIds.add(R.id.feedback_tool_mark_tool_img_4);
		feedbackImgIds.add(R.id.feedback_tool_mark_tool_img_5);
		// Labels run from best to worst, with the default prompt last at index 5; initFeedbackTool
		// reads them in reverse order of trophy index.
		feedbackMarks = new String[] { getString(R.string.feedback_verywell),
				getString(R.string.feedback_well),
				getString(R.string.feedback_generally),
				getString(R.string.feedback_see),
				getString(R.string.feedback_bad),
				getString(R.string.feedback_default) };
		relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.feedback_tool, null);
		editText = (EditText) relativeLayout
				.findViewById(R.id.feedback_tool_edittext);
		textView = (TextView) relativeLayout
				.findViewById(R.id.feedback_tool_mark_tool_text);
		// A tap on the background clears the text box's focus and hides the soft keyboard.
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText != null) {
					editText.clearFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(editText,
							InputMethodManager.SHOW_FORCED);
					inputManager.hideSoftInputFromWindow(
							editText.getWindowToken(), 0);
				}

			}
		});
		// Keeps the hint in the view's tag while the box has focus, so the field looks empty, and
		// puts it back when focus leaves.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String hint = ((EditText) v).getHint().toString();
					v.setTag(hint);
					((EditText) v).setHint("");
				} else {
					String hint = v.getTag().toString();
					((EditText) v).setHint(hint);
				}
			}
		});
		return relativeLayout;
	}

	public void sendButtonClick(View v) {
		MobclickAgent.onEvent(context,"FeedbackSend");
		// The rating is checked before the text, so with neither given only the rating message
		// appears; text that is only whitespace counts as empty.
		if (position < 0) {
			ToastUtil.makeText(context, getString(R.string.feedback_no_score), Toast.LENGTH_SHORT)
					.show();
		} else if (editText.getText() == null
				|| StringUtil.isBlank(editText.getText().toString())) {
			ToastUtil.makeText(context, getString(R.string.feedback_no_evaluate),
					Toast.LENGTH_SHORT).show();
		} else {
			feedbackMessage = editText.getText().toString();
			checkedViewPosition = position;
			// Both values go to the next screen as extras, and this screen finishes so Back does
			// not return to it.
			Intent intent = new Intent(context, FeedbackToastActivity.class);
			intent.putExtra("feedbackMessage", editText.getText().toString()); // 在弹出的评分页面好取值
			intent.putExtra("checkedViewPosition", position);
			context.startActivity(intent);
			finish();
		}

	}

	public void feedbackImgClick(View v) {
		MobclickAgent.onEvent(context,"FeedbackGrade");
		// indexOf gives -1 for a view whose id is not in the list, and initFeedbackTool treats
		// that as a reset to the default label with no trophy lit.
		initFeedbackTool(feedbackImgIds.indexOf(v.getId()), v);// 将当前点击传递进来
	}

	/**
	 * 
	 * @param checkedViewPosition
	 *            被点的小星星的位置。 从0开始
	 * @param view
	 *            被点的小星星的视图。
	 */
	public void initFeedbackTool(int checkedViewPosition, View view) {
		// Accepts -1 to 4 only; any other value, or a null view, changes nothing.
		if (checkedViewPosition <= -2 || checkedViewPosition >= 5
				|| view == null) {
			return;
		}
		position = checkedViewPosition;
		RelativeLayout parentView = (RelativeLayout) view.getParent();
		if (checkedViewPosition == -1) {
			textView.setText(feedbackMarks[5]); // 初始化的时候给 click you and give a score.
		} else {
			// The trophy index maps to a reversed label: index 0 shows feedbackMarks[4], and index
			// 4 shows feedbackMarks[0].
			textView.setText(feedbackMarks[4 - checkedViewPosition]);
		}
		for (int i = 0; i < 5; i++) {
			// Lights trophies 0 up to the chosen index and dims the rest, so picking index 2
			// lights three. Child 0 of the parent is skipped, so trophy i is child i+1.
			if (i <= checkedViewPosition) {
				((ImageView) parentView.getChildAt(i + 1))
						.setImageResource(R.drawable.trophy_check);
			} else {
				((ImageView) parentView.getChildAt(i + 1))
						.setImageResource(R.drawable.trophy_uncheck);
			}
		}
	}

}
