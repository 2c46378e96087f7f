package com.braterix.www.db;

import java.lang.reflect.Field;

/**
 * Robolectric keeps the app's static fields from test to test: this drops the singletons that tie
 * the database to an earlier test's application.
 */
public class FreshState {
	public static void reset() throws Exception {
		for (Class<?> c : new Class<?>[] {Openhelper.class, StorageService.class}) {
			Field f = c.getDeclaredField("m_Instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
