/*
 * Robolectric test of HttpUtils.sendRequest against a routed local handler. The handler decrypts
 * the request body with HttpUtils.KEY, echoes the method, Content-Type and text, and answers
 * encrypted with HttpUtils.ENCODED_TYPE. The callback hands its data and thread to a queue that
 * the test thread waits on.
 */
package com.braterix.www.Native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
	/** An encoded request reaches the server readable, and the server's encoded answer comes back through the callback off the UI thread. */
	@Test
	public void encryptedRequestAndAnswerTravelThroughTheCallback() throws Exception {
		StandIns.route("api.echo-host.example", (HttpExchange exchange) -> {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String text = new String(NativeUtils.decryptData(null, HttpUtils.KEY, StandIns.body(exchange)), StandardCharsets.UTF_8);
			// Uppercasing leaves "[271,272]" unchanged, so the expected text repeats the sent
			// body.
			byte[] answer = (exchange.getRequestMethod() + " " + type + " " + text.toUpperCase()).getBytes(StandardCharsets.UTF_8);
			StandIns.answer(exchange, 200, HttpUtils.ENCODED_TYPE, NativeUtils.encryptData(null, HttpUtils.KEY, answer));
		});
		// Capacity 1 suits the single expected callback. The queue is the hand-off from the
		// callback thread to the test thread.
		final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<>(1);
		// The true argument selects the encoded path that the handler decrypts. The echoed "POST"
		// and octet-stream type are checked below.
		HttpUtils.sendRequest("http://api.echo-host.example/echo", "[271,272]", true, new NativeUtils.SendRequestCallback() {
			@Override
			public void callback(SendRequestCallbackData data) {
				answers.add(new Object[] {data, Thread.currentThread()});
			}
		});
		// poll returns null if no callback arrives within 20 seconds.
		Object[] answer = answers.poll(20, TimeUnit.SECONDS);
		SendRequestCallbackData data = (SendRequestCallbackData) answer[0];
		assertEquals(200, data.responseCode);
		// Plain text here shows the response was decrypted before it reached the callback.
		assertEquals("POST application/octet-stream [271,272]", new String(data.content, StandardCharsets.UTF_8));
		// The callback must not run on the main looper's thread.
		assertNotSame(Looper.getMainLooper().getThread(), answer[1]);
	}
}
