/*
 * Converts dp to whole pixels for the current display.
 */
package com.braterix.www.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtil {

	/**
	 * dp换算成像素
	 */
	public static int dp2px(float dp, Context context) {
		// The cast truncates: 3.3dp at density 1.5 is 4.95, which becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
