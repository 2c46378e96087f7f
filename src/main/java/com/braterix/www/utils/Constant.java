/*
 * Holds shared constants: boot-time permission and intent action strings, a test URL, and
 * three-element ini descriptors {file name with leading slash, section, key} that FileUtils uses
 * to read and write settings.
 */
package com.braterix.www.utils;

public class Constant {
	public static final String BOOT_START_PERMISSION = "android.permission.RECEIVE_BOOT_COMPLETED";
	public static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";
	public static final String URL_TEST = "http://192.168.1.107:8080/Test";
	/**
	 * 文件名+节名+键名，用于读写对应的ini设置文件
	 */
	public static final String[] SOFTWARESETTINGANDISHAVENEWVERSION = new String[] { 
		"/SoftwareSettingAndIsHaveNewVersion.ini", 
		"SoftwareSettingAndIsHaveNewVersion",
		"SoftwareSettingAndIsHaveNewVersion" };
	/**
	 * Same layout as the array above; here the key differs from the section.
	 */
	public static final String[] HOMEITEMANDTIMESETTING = new String[] {
		"/HomeItemAndTimeSetting.ini", 
		"HomeItemAndTimeSetting",
		"HomeItemAndTimeSettingList" };
}
