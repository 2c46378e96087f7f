/*
 * A blocking HTTP GET that turns a 200 response body into a JSONObject. Every failure, from a
 * timeout or a non-200 status to a body that is not a JSON object, becomes null.
 */
package com.braterix.www.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具
 */
public class NetUtil {

	/**
	 * GET请求url并把返回内容解析成JSON对象(阻塞调用,不能在主线程);失败时为null
	 */
	public static JSONObject getJsonObject(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200, such as 204 or 404, returns null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares. A JSON array or
			// plain text throws here and gives null.
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null return.
				conn.disconnect();
			}
		}
	}
}
