/*
 * Checks the area text that NumberInfo derives from a mobile number, from landline numbers with a
 * leading 0 and an area code, and from a bare country code.
 */
package com.braterix.www.numberinfo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberInfoTest {
	@Test
	public void areaComesFromTheMobileFilesTheTrunkPrefixOrTheCountryCode() {
		NumberInfo mobile = NumberInfo.getNumberInfo("18600071234");
		assertEquals("广东 深圳 中国联通", mobile.getFormattedString());
		assertEquals("GSM/3G", mobile.getSim());
		assertEquals("北京", NumberInfo.getNumberInfo("01012345678").getArea());
		assertEquals("广东", NumberInfo.getNumberInfo("075512345678").getArea());
		assertEquals("中国", NumberInfo.getNumberInfo("+86").getArea());
	}
}
