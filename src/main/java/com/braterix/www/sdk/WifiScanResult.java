package com.braterix.www.sdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterix.www.activity.FlashActivity;
import com.braterix.www.activity.R;
import com.braterix.www.sdk.examination.IsInternetAvailableTask;

/**
 * Result of the Wi-Fi safety check: what was found, the counts, and the companion app that the
 * config server offers (download it, or open it when it is installed and up to date).
 */
public class WifiScanResult extends FlashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yiba_activity_wifi_scan_result);
		final Intent intent = getIntent();
		int statu = intent.getIntExtra("statu", 0);
		int dangerouCount = intent.getIntExtra("dangerouCount", 0);
		int warningCount = intent.getIntExtra("warningCount", 0);

		TopBar topbar = (TopBar) findViewById(R.id.maintopbar);
		topbar.setDoAction(new TopBar.IDoAction() {
			@Override
			public void CloseActivity() {
				finish();
			}
		});
		ImageView ivresult = (ImageView) findViewById(R.id.ivresult);
		TextView tvresult = (TextView) findViewById(R.id.tvresult);
		if (statu != IsInternetAvailableTask.NETWORK_ONLINE) {
			ivresult.setImageResource(R.drawable.yiba_nonet);
			tvresult.setText(R.string.scan_result_nonet);
		} else if (dangerouCount > 0) {
			ivresult.setImageResource(R.drawable.yiba_nonet);
			tvresult.setText(getString(R.string.scan_result_danger, dangerouCount));
		} else if (warningCount > 0) {
			ivresult.setImageResource(R.drawable.yiba_ask);
			tvresult.setText(getString(R.string.scan_result_warning, warningCount));
		} else {
			ivresult.setImageResource(R.drawable.yiba_ok);
			tvresult.setText(R.string.scan_result_safe);
		}
		((TextView) findViewById(R.id.tvcounts)).setText(getString(R.string.scan_result_counts,
				intent.getIntExtra("totalcount", 0), dangerouCount, warningCount,
				intent.getIntExtra("unknowCount", 0)));

		final int enabled = intent.getIntExtra("download_enable", 0);
		final boolean needDownload = intent.getBooleanExtra("need_download", false);
		Button btndownload = (Button) findViewById(R.id.btndownload);
		if (enabled > 0 && (needDownload || intent.getBooleanExtra("is_installed", false))) {
			btndownload.setVisibility(View.VISIBLE);
			btndownload.setText(needDownload ? R.string.scan_result_download : R.string.scan_result_open);
			btndownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String packageName = intent.getStringExtra("package_name");
					if (needDownload) {
						DownloadApkTask task = new DownloadApkTask(WifiScanResult.this,
								intent.getStringExtra("download_url"), packageName, enabled, intent.getStringExtra("download_sha256"));
						ProgressDialog dialog = new ProgressDialog(WifiScanResult.this);
						dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						dialog.setMessage(getString(R.string.scan_result_downloading));
						task.setProgressDialog(dialog);
						task.execute();
					} else {
						startActivity(new Intent().setClassName(packageName, intent.getStringExtra("activity_name")));
					}
				}
			});
		}
	}
}
