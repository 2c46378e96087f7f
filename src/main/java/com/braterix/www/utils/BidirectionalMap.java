/*
 * A HashMap with a reverse lookup that scans every entry on each call.
 */
package com.braterix.www.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 可以按值反查键的HashMap;值应当唯一
 */
public class BidirectionalMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;

	/**
	 * 值对应的键;没有时为null
	 */
	public K getKey(V value) {
		// If several keys share a value, HashMap iteration order decides which key is returned.
		for (Map.Entry<K, V> entry : entrySet()) {
			if (value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}
}
