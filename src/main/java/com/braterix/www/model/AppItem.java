/*
 * Holds one app's display data for a cache-cleaning list: name, package, icon, cache size in
 * bytes, a checked flag that starts true, and a free tag object. Items are built from resource
 * ids, from explicit values, or by makeTestApp, which makes random entries marked as test items.
 * clone gives a field-by-field copy.
 */
package com.braterix.www.model;

import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.braterix.www.activity.R;
import com.braterix.www.application.YibaApplication;

import java.util.Random;

/**
 * 每一个App的，实体属性：包括应用名，包名，缓存大小
 */
public class AppItem implements Cloneable {
	// 缓存大小
	private long mCacheSize = 0;
	// 包名
	private String mPackageName = "";
	// 应用名称
	private String mApplicationName = "";
	// 应用图标
	private Drawable mIcon = null;

	// 是否已选择
	private boolean mChecked = true;

	public AppItem() {
		mCacheSize = 0;
		mPackageName = "";
		mApplicationName = "";
		mIcon = null;
		mChecked = true;
	}

	/**
	 * 构造函数 通过资源Id初始化
	 * 
	 * @param StringResId
	 *            应用名称资源Id
	 * @param DrawableResId
	 *            应用图标资源Id
	 * @param CacheSize
	 *            应用缓存大小
	 */
	public AppItem(int StringResId, int DrawableResId, int CacheSize) {
		// Needs the application singleton to exist already. The package name keeps its empty
		// default, so callers that need it must set it afterwards.
		mApplicationName = YibaApplication.getInstance().getString(StringResId);
		mIcon = ResourcesCompat.getDrawable(YibaApplication.getInstance().getResources(), DrawableResId, null);
		this.mCacheSize = CacheSize;
		mChecked = true;
	}

	public AppItem(String packageName, String applicationName, Drawable icon, long cacheSize) {
		// 缓存大小
		this.mCacheSize = cacheSize;
		// 包名
		this.mPackageName = packageName;
		// 应用名称
		this.mApplicationName = applicationName;
		// 应用图标
		this.mIcon = icon;

		mChecked = true;
	}

	/**
	 * Any object a caller attaches. clone copies the reference, not the object.
	 */
	private Object tag;

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * 获取应用图标
	 * 
	 * @return
	 */
	public Drawable getApplicationIcon() {
		return mIcon;
	}

	public void setApplicationName(String mApplicationName) {
		this.mApplicationName = mApplicationName;
	}

	public void setPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	/**
	 * 获取应用程序名称
	 * 
	 * @return
	 */
	public String getApplicationName() {
		return mApplicationName;
	}

	/**
	 * 获取应用缓存大小
	 * 
	 * @return
	 */
	public long getCacheSize() {
		return mCacheSize;
	}

	/**
	 * 获取包名称
	 */
	public String getPackageName() {
		return mPackageName;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean mChecked) {
		this.mChecked = mChecked;
	}

	@Override
	public AppItem clone() {
		AppItem o = null;
		try {
			// Object.clone copies each field shallowly, so the copy shares the icon Drawable and
			// the tag with the original. The catch branch leaves null.
			o = (AppItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public void setCacheSize(long cacheSize) {
		mCacheSize = cacheSize;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	private boolean testItem = false;

	public boolean isTestItem() {
		return testItem;
	}

	public static AppItem makeTestApp() {
		Random rnd = new Random();
		// The cache size is random, from 1 MiB up to just under 3 MiB. For example, a draw of 0.5
		// gives 1048576 + 1048576 = 2097152 bytes.
		AppItem app = new AppItem(AppItem.getRandomPackageName(), AppItem.getRandomAppName(), 
				YibaApplication.getInstance().getResources().getDrawable(R.drawable.info), (int) (rnd.nextDouble() * 2 * 1024 * 1024) + 1 * 1024
				* 1024);
		app.testItem = true;
		return app;
	}

	private static int nextAppId = 0;

	private static String getRandomAppName() {
		// The counter is shared by every call, so names run Test App 1, Test App 2 and so on for
		// the life of the process.
		nextAppId++;
		return String.format("Test App %d", nextAppId);
	}

	private static String getRandomPackageName() {
		Random rnd = new Random();
		// The random int may be negative, and nothing prevents repeats.
		return String.format("com.test.app%d", rnd.nextInt());
	}

}
