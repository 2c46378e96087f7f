/*
 * Robolectric tests for the feedback flow. FeedbackActivity takes a score and a comment and starts
 * FeedbackToastActivity, which takes an email and sends the report. The first test routes requests
 * for FeedbackServer.HOST to a handler that notes whether each one used https, then polls until
 * the report arrives and reads it as JSON. The second checks the refusals. toastText is also used
 * by HomeActivityTest to read the latest toast.
 */
package com.braterix.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.FeedbackServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	private FeedbackActivity open() {
		return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
	}

	@Test
	public void feedbackWithScoreCommentAndEmailReachesTheServerOverHttps() throws Exception {
		FeedbackServer server = new FeedbackServer();
		// The handler runs on a thread other than the test's, so the list must be safe for
		// concurrent use.
		List<Boolean> overHttps = new CopyOnWriteArrayList<>();
		StandIns.route(FeedbackServer.HOST, exchange -> {
			overHttps.add("https".equals(exchange.getRequestURI().getScheme()));
			server.handle(exchange);
		});
		FeedbackActivity feedback = open();
		// The fourth mark sets the label to feedback_well; the JSON below is expected to carry
		// score 3 for it.
		feedback.findViewById(R.id.feedback_tool_mark_tool_img_4).performClick();
		assertEquals(feedback.getString(R.string.feedback_well),
				((TextView) feedback.findViewById(R.id.feedback_tool_mark_tool_text)).getText().toString());
		((EditText) feedback.findViewById(R.id.feedback_tool_edittext)).setText("很好用");
		feedback.findViewById(R.id.feedback_tool_send).performClick();
		// Sending closes this screen and starts the email screen, whose intent is read next.
		assertTrue(feedback.isFinishing());

		Intent next = shadowOf(feedback).getNextStartedActivity();
		FeedbackToastActivity toast = Robolectric.buildActivity(FeedbackToastActivity.class, next).setup().get();
		((EditText) toast.findViewById(R.id.feedback_tool_edittext_email)).setText("me@163.com");
		toast.findViewById(R.id.okButton).performClick();
		assertTrue(toast.isFinishing());

		// Waits at most 100 rounds of 100 ms, about 10 s, for the request to arrive.
		for (int i = 0; i < 100 && server.received.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals(1, server.received.size());
		assertEquals(List.of(true), overHttps);
		JSONObject sent = new JSONObject(server.received.get(0));
		assertEquals("很好用", sent.getString("comments"));
		assertEquals(3, sent.getInt("score"));
		assertEquals("me@163.com", sent.getString("email"));
		// The phone field is expected to hold the device model.
		assertEquals(Build.MODEL, sent.getString("phone"));
	}

	@Test
	public void feedbackWithoutScoreOrCommentIsRefused() {
		FeedbackActivity feedback = open();
		((EditText) feedback.findViewById(R.id.feedback_tool_edittext)).setText("很好用");
		feedback.findViewById(R.id.feedback_tool_send).performClick();
		// Without a score the send is refused with the feedback_no_score toast.
		assertEquals(feedback.getString(R.string.feedback_no_score), toastText());

		feedback.findViewById(R.id.feedback_tool_mark_tool_img_1).performClick();
		((EditText) feedback.findViewById(R.id.feedback_tool_edittext)).setText("  ");
		feedback.findViewById(R.id.feedback_tool_send).performClick();
		assertEquals(feedback.getString(R.string.feedback_no_evaluate), toastText());
		assertNull(shadowOf(feedback).getNextStartedActivity());
	}

	/** The text of the latest toast, whether the toast carries it itself or in its view. */
	static String toastText() {
		// A toast built with a custom view has no text of its own, so the text is searched for in
		// that view.
		String text = ShadowToast.getTextOfLatestToast();
		if (text == null && ShadowToast.getLatestToast() != null)
			text = firstText(ShadowToast.getLatestToast().getView());
		return text;
	}

	/**
	 * Depth-first search in child order; the first TextView wins even when its text is empty. It
	 * returns null when there is no TextView.
	 */
	private static String firstText(android.view.View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				String text = firstText(((android.view.ViewGroup) view).getChildAt(i));
				if (text != null)
					return text;
			}
		return null;
	}
}
