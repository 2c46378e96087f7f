package com.braterix.www.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Frame of the feature screens: a top bar (left image, separator, title, right image) over a top
 * area filled from getTopView() and a bottom area filled from getBottomView().
 */
public class BaseCommonActivity extends FlashActivity {
	protected Context context;
	private ViewGroup topContainer;
	private ViewGroup bottomContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, true);
	}

	/**
	 * Builds the screen; swipeNavi turns the swipe-to-close gesture on or off.
	 */
	protected void onCreate(Bundle savedInstanceState, boolean swipeNavi) {
		super.onCreate(savedInstanceState);
		context = this;
		swipeNaviEnabled = swipeNavi;
		super.setContentView(R.layout.yiba_common_activity);
		topContainer = (ViewGroup) findViewById(R.id.top_view);
		bottomContainer = (ViewGroup) findViewById(R.id.bottom_view);
		putView(topContainer, getTopView());
		putView(bottomContainer, getBottomView());
	}

	/**
	 * A layout set by a subclass goes below the top bar.
	 */
	@Override
	public void setContentView(int layoutResID) {
		putView(bottomContainer, LayoutInflater.from(this).inflate(layoutResID, bottomContainer, false));
	}

	protected View getTopView() {
		return null;
	}

	protected View getBottomView() {
		return null;
	}

	/**
	 * Takes the views with ids topId and bottomId from the given layout as the top and bottom
	 * areas of the screen.
	 */
	protected void FixTopBottom(int layoutResID, int topId, int bottomId) {
		View layout = LayoutInflater.from(this).inflate(layoutResID, null);
		putView(topContainer, layout.findViewById(topId));
		putView(bottomContainer, layout.findViewById(bottomId));
		topContainer.setVisibility(View.VISIBLE);
		bottomContainer.setVisibility(View.VISIBLE);
	}

	private void putView(ViewGroup container, View view) {
		container.removeAllViews();
		if (view == null)
			return;
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected void hideTopView() {
		findViewById(R.id.top_view).setVisibility(View.GONE);
	}

	protected void hideBottomView() {
		findViewById(R.id.bottom_view).setVisibility(View.GONE);
	}

	protected void setTopBarRightImg(int resId) {
		ImageView right = (ImageView) findViewById(R.id.top_bar_right);
		right.setImageResource(resId);
		right.setVisibility(View.VISIBLE);
	}

	protected void setTopBarLeftImg(int resId) {
		((ImageView) findViewById(R.id.top_bar_left)).setImageResource(resId);
	}

	protected void setTopBarLeftSepVisible(int visibility) {
		findViewById(R.id.top_bar_left_sep).setVisibility(visibility);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		TextView titleView = (TextView) findViewById(R.id.top_bar_title);
		if (titleView != null)
			titleView.setText(title);
	}

	public void topBarRightClick(View v) {
	}

	public void topBarLeftClick(View v) {
		finish();
	}
}
