package com.braterix.www.utils;

import android.app.Activity;
import android.content.Intent;

import com.braterix.www.activity.HomeActivity;
import com.braterix.www.activity.R;
import com.braterix.www.activity.SystemCleanActivity;

/**
 * Launcher shortcuts: the app's own and the one that opens system clean, made and removed with
 * the launcher's INSTALL_SHORTCUT and UNINSTALL_SHORTCUT broadcasts; duplicate lets the launcher
 * add a shortcut that it already has.
 */
public class CreateShortCutUtils {
	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	public static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	public static void createMainShortCut(Activity activity, boolean duplicate) {
		install(activity, HomeActivity.class, R.string.app_name, R.drawable.icon, duplicate);
	}

	public static void createSystemClearShortCut(Activity activity, boolean duplicate) {
		install(activity, SystemCleanActivity.class, R.string.home_item4, R.drawable.systemclear, duplicate);
	}

	public static void deleteSystemClearShortCut(Activity activity) {
		activity.sendBroadcast(shortCut(activity, ACTION_UNINSTALL_SHORTCUT, SystemCleanActivity.class, R.string.home_item4));
	}

	private static void install(Activity activity, Class<?> target, int name, int icon, boolean duplicate) {
		Intent shortcut = shortCut(activity, ACTION_INSTALL_SHORTCUT, target, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, icon));
		shortcut.putExtra("duplicate", duplicate);
		activity.sendBroadcast(shortcut);
	}

	/** The broadcast naming the shortcut and the screen it opens, which both actions match on. */
	private static Intent shortCut(Activity activity, String action, Class<?> target, int name) {
		Intent open = new Intent(Intent.ACTION_MAIN);
		open.addCategory(Intent.CATEGORY_LAUNCHER);
		open.setClass(activity, target);
		Intent shortcut = new Intent(action);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
		return shortcut;
	}
}
