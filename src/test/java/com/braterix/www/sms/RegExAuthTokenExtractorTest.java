/*
 * Feeds bank-style messages from sender "95555" to RegExAuthTokenExtractor and checks the code it
 * extracts, the sender name taken from the bracketed prefix, any URL, and the HTML that marks the
 * code.
 */
package com.braterix.www.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegExAuthTokenExtractorTest {
	/**
	 * The message doubles as the assertion text, so a failure shows which message gave the wrong
	 * result.
	 */
	private static RegExAuthTokenExtractor match(String message, boolean found) {
		RegExAuthTokenExtractor extractor = new RegExAuthTokenExtractor("95555", message);
		assertEquals(message, found, extractor.match());
		return extractor;
	}

	@Test
	public void takesTheCodeAfterTheKeywordNotAnEarlierNumber() {
		// The digits 1234 come before the keyword, and only 567890, which follows it, may become
		// the token.
		RegExAuthTokenExtractor e = match("【招商银行】您尾号1234的账户正在登录，验证码：567890，5分钟内有效。", true);
		assertEquals("567890", e.getToken());
		assertEquals("招商银行", e.getSenderName());
		assertTrue(e.getHTML().contains("<b><u>567890</u></b>"));
	}

	@Test
	public void findsEnglishAndLetterCodesAndKeepsUrlsWhole() {
		assertEquals("8842", match("Your verification code is 8842. Do not share it.", true).getToken());
		RegExAuthTokenExtractor e = match("校验码 A7K2QX，打开 https://t.example.com/a6x9Kz2b 完成登录", true);
		assertEquals("A7K2QX", e.getToken());
		assertEquals("https://t.example.com/a6x9Kz2b", e.getUrl());
	}

	@Test
	public void messagesWithoutKeywordOrLongEnoughCodeGiveNothing() {
		match("今晚8点开会，会议室1205", false);
		// The keyword is present but only three digits follow it; four, as in 8842, are enough.
		match("验证码已发送，请查收123", false);
		// 】 before 【 leaves the sender empty instead of failing
		assertEquals("", match("】验证码 4821【", true).getSenderName());
	}
}
