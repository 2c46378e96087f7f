/*
 * Turns a byte count into a short string with a byte, KB, MB or GB unit, scaling by 1024 at each
 * step; -1 gives "0" with no unit.
 */
package com.braterix.www.utils;

import java.text.DecimalFormat;

// 流量转化工具类
public class TrafficDataUtil {
	/**
	 * 按1024的倍率(1K=1024;1M=1024K;1G=1024M)对流量进行格式化字符串
	 *
	 * @param traffic 字节数，-1 表示未知
	 * @return 格式化后的流量字符串
	 */
	public static String getTrafficData(long traffic) {
		String dataText = "0";

		// "###.00" always prints two decimals, so 1536 bytes becomes 1536/1024 = 1.5, which prints
		// as "1.50KB".
		DecimalFormat df = new DecimalFormat("###.00");
		if (traffic != -1) {
			if (traffic < 1024) {
				dataText = traffic + "byte";
			} else if (traffic < 1048576) {
				dataText = (df.format(traffic / 1024f)) + "KB";
			} else if (traffic < 1073741824) {
				dataText = (df.format(traffic / 1024f / 1024f)) + "MB";
			} else {
				dataText = (df.format(traffic / 1024f / 1024f / 1024f))
						+ "GB";
			}
		}

		return dataText;
	}

}
