/*
 * Writes several settings, persists the boolean and integer arrays with FileUtils, clears the
 * caches and reads every value back.
 */
package com.braterix.www.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings saved through GetSettingUtils and FileUtils are read back from their ini files after a
 * restart, which drops GetSettingUtils' cached lists.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static void restart() {
		GetSettingUtils.softwareSettingAndIsHaveNewVersion = null;
		GetSettingUtils.homeItemAndTimeSetting = null;
	}

	@Test
	public void savedSettingsSurviveRestart() {
		restart();
		GetSettingUtils.setFloatingWindowOpen(false);
		GetSettingUtils.setFirstTimeOpen(false);
		GetSettingUtils.setInterceptMode(2);
		GetSettingUtils.setTime(new GetSettingUtils.InterceptTime(22, 30, 6, 15));
		// These saves come after the setters, so the ini files hold the new values before the
		// second restart clears the caches.
		FileUtils.saveBooleanArraySetting();
		FileUtils.saveIntegerArraySetting();

		restart();
		assertFalse(GetSettingUtils.isFloatingWindowOpen());
		assertFalse(GetSettingUtils.isFirstTimeOpen());
		// Intercept-open is never set in this test, so this checks its default of true.
		assertTrue(GetSettingUtils.isInterceptOpen());
		// The mode saved as 2 reads back as Contact.
		assertEquals(GetSettingUtils.InterceptMode.Contact, GetSettingUtils.getInterceptMode());
		GetSettingUtils.InterceptTime time = GetSettingUtils.getTime(new GetSettingUtils.InterceptTime());
		// Minutes and hours print unpadded, so the end reads "6:15" rather than "06:15".
		assertEquals("22:30-6:15", time.getHourStart() + ":" + time.getMinuteStart() + "-" + time.getHourEnd() + ":" + time.getMinuteEnd());
		// The version code is never written in this test, yet it must read 4.
		assertEquals(4, GetSettingUtils.getVersionCode());
	}
}
