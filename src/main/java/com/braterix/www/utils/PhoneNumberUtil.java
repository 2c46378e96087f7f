/*
 * Static checks on phone number strings. isMobileNumber matches the first three digits against
 * MobileInfoBase.ValidMobileHeads.
 */
package com.braterix.www.utils;

import com.braterix.www.numberinfo.MobileInfoBase;

/**
 * 电话号码判断
 */
public class PhoneNumberUtil {

	/**
	 * 国际长途:以"+"或"00"开头
	 */
	public static boolean isIntlCall(String number) {
		return number != null && (number.startsWith("+") || number.startsWith("00"));
	}

	/**
	 * 中国大陆手机号:11位数字,前三位是MobileInfoBase.ValidMobileHeads之一
	 */
	public static boolean isMobileNumber(String number) {
		// Any input that is not exactly 11 ASCII digits fails here, so the parse below cannot
		// throw.
		if (number == null || number.length() != 11 || !number.matches("\\d+")) {
			return false;
		}
		// For example, "13812345678" gives a head of 138.
		int head = Integer.parseInt(number.substring(0, 3));
		for (int validHead : MobileInfoBase.ValidMobileHeads) {
			if (validHead == head) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 号码为空
	 */
	public static boolean isEmptyNumber(String number) {
		// A string of only whitespace counts as empty.
		return number == null || number.trim().length() == 0;
	}

	/**
	 * 去掉开头的0
	 */
	public static String trimLeadZero(String number) {
		// "0086" becomes "86", and "000" becomes "". A null number throws.
		int i = 0;
		while (i < number.length() && number.charAt(i) == '0') {
			i++;
		}
		return number.substring(i);
	}
}
