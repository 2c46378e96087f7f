/*
 * Finds a child view by id, returning null when the parent or the found view is null; the cast to
 * T is unchecked.
 */
package com.braterix.www.utils;

import android.view.View;

/**
 * 异常工具
 */
public class ExceptionUtils {
	/**
	 * 判断当前根据Id查找到的控件是否为空,这里必须加判断，否则会出现控件空指针异常
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getViewById(Class<T> clazz, View curView, int id) {
		if (curView != null) {
			T viewFromId = (T) curView.findViewById(id);
			if (viewFromId != null) {
				return viewFromId;
			}
		}
		return null;
	}
}
