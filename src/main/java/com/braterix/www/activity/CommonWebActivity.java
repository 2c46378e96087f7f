/*
 * Shows a single web page whose URL comes from the "url" extra; openURL builds that Intent and
 * starts the screen. The page is loaded in getBottomView and again on every onResume, and the
 * activity title follows the page title.
 */
package com.braterix.www.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CommonWebActivity extends BaseCommonActivity {

	private WebView web;

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState, boolean swipeNavi) {
		super.onCreate(savedInstanceState, swipeNavi);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the page and reapplies the wide-viewport, overview-mode layout and
		// the client that copies each received page title into the activity title.
		if (web != null && url != null) {
			web.loadUrl(url);
		}

		WebSettings settings = web.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				setTitle(title);
			}
		});
	}

	private void init() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
	}

	@Override
	protected View getBottomView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View webLayout = inflater.inflate(R.layout.activity_common_web, null);
		web = (WebView) webLayout.findViewById(R.id.web);
		web.loadUrl(url);
		hideTopView();
		return webLayout;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	public static void openURL(Context context, String url) {
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
