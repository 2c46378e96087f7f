/*
 * Scales a byte count by 1024 into a number and a unit. byteCount formats through TrafficDataUtil
 * instead.
 */
package com.braterix.www.utils;

/**
 * 把字节数换成便于阅读的形式(按1024进位)
 */
public class Readability {
	private static final String[] UNITS = { "byte", "KB", "MB", "GB" };

	/**
	 * 数值和单位分开,如7340032字节为7.0和"MB"
	 */
	public static class ByteInfo {
		public float numberOfUnit;
		public String unit;
	}

	/**
	 * 如"1.50KB"、"512byte"
	 */
	public static String byteCount(long bytes) {
		return TrafficDataUtil.getTrafficData(bytes);
	}

	public static ByteInfo getByteInfo(long bytes) {
		ByteInfo info = new ByteInfo();
		float number = bytes;
		int unit = 0;
		// Stops at GB even for larger values. 1536 gives 1.5 "KB", while 5 TB gives 5120.0 "GB".
		while (number >= 1024 && unit < UNITS.length - 1) {
			number /= 1024;
			unit++;
		}
		info.numberOfUnit = number;
		info.unit = UNITS[unit];
		return info;
	}
}
