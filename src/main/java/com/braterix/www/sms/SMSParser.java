/*
 * Splits an SMS into typed tokens. The constructor first cuts out each URL match, in order, as one
 * ttUrl token. The text before, between and after the URLs goes through split, which adds word
 * tokens to the same list in message order. getUrl does not use that list: it scans whichever
 * string it is given.
 */
package com.braterix.www.sms;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信分词：网址整体为一个词，连续的字母数字为一个词，其余连续的文字为一个词，空白和标点只作分隔。
 * 纯数字为 ttInt；字母与数字混合、长度 4 到 8 的词为疑似验证码 ttSuspectedVerCode。
 */
public class SMSParser
{
	public enum SMSTokenType
	{
		ttWord, ttInt, ttSuspectedVerCode, ttUrl
	}

	public static class SMSToken
	{
		public SMSTokenType type;
		public String TokenStr;

		SMSToken(SMSTokenType type, String str)
		{
			this.type = type;
			this.TokenStr = str;
		}
	}

	private static final Pattern URL = Pattern.compile("(https?://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");
	/**
	 * Matches either a run of ASCII letters and digits, or a run of other characters that are not
	 * whitespace, punctuation or symbols. For example, "验证码ab12cd，" gives "验证码" and "ab12cd", and
	 * the full-width comma is dropped as \p{P}.
	 */
	private static final Pattern TOKEN = Pattern.compile("[A-Za-z0-9]+|[^\\sA-Za-z0-9\\p{P}\\p{S}]+");

	private List<SMSToken> tokens = new ArrayList<SMSToken>();

	public SMSParser(String message)
	{
		Matcher url = URL.matcher(message);
		int start = 0;
		while (url.find())
		{
			split(message.substring(start, url.start()));
			tokens.add(new SMSToken(SMSTokenType.ttUrl, url.group()));
			start = url.end();
		}
		// Splits the text after the last URL, or the whole message when there is no URL.
		split(message.substring(start));
	}

	private void split(String text)
	{
		Matcher m = TOKEN.matcher(text);
		while (m.find())
		{
			String s = m.group();
			SMSTokenType type = SMSTokenType.ttWord;
			// Digits only make ttInt at any length. A mixed run needs 4 to 8 characters with at
			// least one digit and one letter: "ab12cd" is a suspected code, while "abc123456" (9
			// characters) and "abcd" stay ttWord.
			if (s.matches("[0-9]+"))
				type = SMSTokenType.ttInt;
			else if (s.matches("[A-Za-z0-9]{4,8}") && s.matches(".*[0-9].*") && s.matches(".*[A-Za-z].*"))
				type = SMSTokenType.ttSuspectedVerCode;
			tokens.add(new SMSToken(type, s));
		}
	}

	public List<SMSToken> getTokens()
	{
		return tokens;
	}

	/**
	 * 短信中的第一个网址，没有则为空串
	 */
	public String getUrl(String message)
	{
		Matcher m = URL.matcher(message);
		return m.find() ? m.group() : "";
	}
}
