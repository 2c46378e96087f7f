/*
 * Pulls a number out of free text.
 */
package com.braterix.www.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
	private static final Pattern NUMBER = Pattern.compile("-?\\d+([.,]\\d+)?");

	/**
	 * 取出字符串中的第一个数值,如"0.25"或"1,50 s";没有数值时为0
	 */
	public static float getValFromStr(String str) {
		Matcher matcher = NUMBER.matcher(str == null ? "" : str);
		if (matcher.find()) {
			// "1,50 s" matches "1,50", which becomes "1.50" and 1.5. "-3" gives -3, "1.2.3" gives
			// 1.2, and null gives 0.
			return Float.parseFloat(matcher.group().replace(',', '.'));
		}
		return 0;
	}
}
