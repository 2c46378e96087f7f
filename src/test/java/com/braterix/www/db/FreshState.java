package com.braterix.www.db;

import com.braterix.www.utils.GetSettingUtils;

import java.lang.reflect.Field;

/**
 * Robolectric keeps the app's static fields from test to test: this drops the singletons that tie
 * the database and the settings to an earlier test's application.
 */
public class FreshState {
	public static void reset() throws Exception {
		for (Class<?> c : new Class<?>[] {Openhelper.class, StorageService.class}) {
			Field f = c.getDeclaredField("m_Instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		GetSettingUtils.homeItemAndTimeSetting = null;
		GetSettingUtils.softwareSettingAndIsHaveNewVersion = null;
	}
}
