/*
 * Downloads a queued list of files into one folder on an AsyncTask background thread. addDownload
 * queues url and filename pairs, resolving the url through NetworkConst.getUrl. doInBackground
 * fetches each in turn, publishing progress first, and returns false if any fetch failed. Each
 * file is written to a ".tmp" sibling and renamed over the target only when the whole body
 * arrived.
 */
package com.braterix.www.systemclean;

import android.os.AsyncTask;

import com.braterix.www.network.NetworkConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class UpdateCleanerRuleTask extends AsyncTask<Void, Integer, Boolean> {
	/**
	 * The only constructor replaces this default with its folder argument.
	 */
	private String STORAGE = "rules";

	public class DownloadToFile {
		public String url;
		public String filename;

		public DownloadToFile(String url, String filename) {
			this.url = url;
			this.filename = filename;
		}
	}

	ArrayList<DownloadToFile> jobs = new ArrayList<DownloadToFile>();

	public UpdateCleanerRuleTask(String folder) {
		STORAGE = folder;
	}

	public void addDownload(String url, String filename) {
		// Jobs must be added before execute, since doInBackground iterates this list.
		this.jobs.add(new DownloadToFile(NetworkConst.getUrl(url), filename));
	}

	boolean DownloadFile(String urlstr, String filename) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;

		try {
			URL url = new URL(urlstr);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// A non-200 reply fails before any file is opened, and finally still disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}

			// This is -1 when the server sends no length, and then the size check below is
			// skipped.
			int fileLength = connection.getContentLength();

			// download the file
			input = connection.getInputStream();
			// written beside the rules file, which is replaced only by a whole download
			output = new FileOutputStream(filename + ".tmp");

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// stop when the task is cancelled
				if (isCancelled()) {
					input.close();
					return false;
				}
				total += count;
				output.write(data, 0, count);
			}
			// a download broken off midway ends early without an error
			if (fileLength >= 0 && total != fileLength) {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
				// A failure while closing also counts as a failed download.
				return false;
			}

			if (connection != null)
				connection.disconnect();
		}

		// Reached only if nothing returned earlier, and the rename result becomes the download
		// result.
		return new File(filename + ".tmp").renameTo(new File(filename));
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		int i = 0;
		boolean result = true;
		for (DownloadToFile dl : jobs) {
			// Progress is the job index before its download and the job count, for example 0 of 3,
			// 1 of 3, 2 of 3.
			publishProgress(i++, jobs.size());

			// A failed job does not stop the loop, and the remaining jobs still run.
			if (!DownloadFile(dl.url, STORAGE + "/" + dl.filename))
				result = false;
		}
		return (result);
	}
}
