package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK, which no registry serves: the update check finds no newer
 * version, so nothing is offered.
 */
public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
