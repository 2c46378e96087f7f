package com.braterix.www.Native;

/**
 * A server's answer: the HTTP status (-1 when no answer came) and the body, decoded when it came
 * encoded.
 */
public class SendRequestCallbackData {
	public int responseCode;
	public byte[] content;

	public SendRequestCallbackData(int responseCode, byte[] content) {
		this.responseCode = responseCode;
		this.content = content;
	}
}
