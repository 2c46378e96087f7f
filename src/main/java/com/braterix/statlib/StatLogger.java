package com.braterix.statlib;

import android.content.Context;
import android.util.Log;

import com.braterix.www.Native.HttpUtils;
import com.braterix.www.Native.SendRequestCallbackData;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Uploads statistics records: each job is POSTed to its URL in the order the jobs were added, one
 * at a time, on a background thread.
 */
public class StatLogger {
	private static StatLogger instance;

	private final ExecutorService queue = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable job) {
			Thread thread = new Thread(job, "StatLogger");
			thread.setDaemon(true);
			return thread;
		}
	});

	private StatLogger() {
	}

	public static synchronized StatLogger getInstance(Context context) {
		if (instance == null)
			instance = new StatLogger();
		return instance;
	}

	/** Queues the body for upload to url, encoded when encrypt is set. */
	public void addJob(final String url, final String body, final boolean encrypt) {
		queue.execute(new Runnable() {
			@Override
			public void run() {
				SendRequestCallbackData data = HttpUtils.sendRequest(url, null, encrypt, body.getBytes(), true);
				if (data.responseCode != HttpURLConnection.HTTP_OK)
					Log.w("StatLogger", "upload to " + url + " failed: " + data.responseCode);
			}
		});
	}
}
