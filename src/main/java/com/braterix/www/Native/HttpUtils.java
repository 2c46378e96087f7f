package com.braterix.www.Native;

import com.braterix.www.application.YibaApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Requests to the app's servers. With encrypt set, the body goes out encoded by
 * NativeUtils.encryptData with KEY and marked as ENCODED_TYPE; an answer marked ENCODED_TYPE is
 * decoded with the same key. A request with a callback runs on a background thread and hands its
 * answer to the callback on that thread; the forms without a post flag send their body by POST.
 */
public class HttpUtils {
	/** The protocol's key for encoded bodies. */
	public static final String KEY = "braterix";
	/** The Content-Type of an encoded body, both ways. */
	public static final String ENCODED_TYPE = "application/octet-stream";

	public static void sendRequest(String url, String body, boolean encrypt, NativeUtils.SendRequestCallback callback) {
		sendRequest(url, body.getBytes(), encrypt, callback);
	}

	public static void sendRequest(String url, byte[] body, boolean encrypt, NativeUtils.SendRequestCallback callback) {
		sendRequest(url, body, encrypt, null, callback);
	}

	public static void sendRequest(String url, byte[] body, boolean encrypt, Map<String, String> headers,
			NativeUtils.SendRequestCallback callback) {
		sendRequest(url, headers, encrypt, body, true, callback);
	}

	/** Sends the request on a background thread and gives its answer to the callback. */
	public static void sendRequest(final String url, final Map<String, String> headers, final boolean encrypt,
			final byte[] body, final boolean post, final NativeUtils.SendRequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SendRequestCallbackData data = sendRequest(url, headers, encrypt, body, post);
				if (callback != null)
					callback.callback(data);
			}
		}).start();
	}

	/**
	 * Sends the request and waits for its answer; post chooses POST over GET. Without an answer
	 * the response code is -1 and the content empty.
	 */
	public static SendRequestCallbackData sendRequest(String url, Map<String, String> headers, boolean encrypt,
			byte[] body, boolean post) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod(post ? "POST" : "GET");
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet())
					connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (body != null) {
				if (encrypt) {
					body = NativeUtils.encryptData(YibaApplication.getInstance(), KEY, body);
					connection.setRequestProperty("Content-Type", ENCODED_TYPE);
				}
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			byte[] content = read(in);
			if (ENCODED_TYPE.equals(connection.getContentType()))
				content = NativeUtils.decryptData(YibaApplication.getInstance(), KEY, content);
			return new SendRequestCallbackData(code, content);
		} catch (IOException e) {
			return new SendRequestCallbackData(-1, new byte[0]);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null)
			return out.toByteArray();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
