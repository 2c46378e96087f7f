package com.braterix.www.application;

import android.app.Application;
import android.content.Intent;

import com.braterix.www.service.CommonService;
import com.braterix.www.service.FxService2;
import com.braterix.www.service.NotificationService;
import com.braterix.www.utils.GetSettingUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The application object; getInstance() gives the app-wide Context to code that has none.
 */
public class YibaApplication extends Application {
	private static YibaApplication instance;

	public static YibaApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// CommonService hosts the interception and connectivity receivers, so it always runs; the
		// ongoing notification and the system-clean launcher float run while their settings are
		// on, as they are by default.
		CommonService.getCommonService();
		if (GetSettingUtils.isNotificationbarInformOpen())
			NotificationService.getNotificationService();
		if (GetSettingUtils.isLaunchSystemClearOpen())
			startService(new Intent(this, FxService2.class));
	}

	/**
	 * Copies an asset into the files folder once and returns the copy.
	 */
	public File extractAsset(String assetName) throws IOException {
		File file = new File(getFilesDir(), assetName);
		if (file.exists())
			return file;
		InputStream in = getAssets().open(assetName);
		File part = new File(getFilesDir(), assetName + ".part");
		OutputStream out = new FileOutputStream(part);
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} finally {
			in.close();
			out.close();
		}
		part.renameTo(file);
		return file;
	}
}
