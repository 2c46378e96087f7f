/*
 * Resolves a resource id at runtime from a dotted name.
 */
package com.braterix.www.utils;

import android.content.Context;

/**
 * 按名字查找资源id
 */
public class JarResources {

	/**
	 * name形如"R.string.yiba_app_desc";找不到时为0
	 */
	public static int getId(Context context, String name) {
		String[] parts = name.split("\\.");
		// Only the second and third dot parts are used, as type and name. A name with fewer than
		// three parts throws.
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
