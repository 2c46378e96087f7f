/*
 * Adds a numeric id and an optional process id to AppItem. Each instance takes the next value of a
 * static counter, starting at 0, when it is constructed. The pid is set only by the five-argument
 * constructor and stays 0 otherwise. getId widens the int id to long.
 */
package com.braterix.www.systemclean;

import android.graphics.drawable.Drawable;

import com.braterix.www.model.AppItem;

public class SlimItem extends AppItem {
    private static int slimmer_id_count = 0;

    private int id = slimmer_id_count++;
    private int pid;

    public SlimItem(int StringResId, int DrawableResId, int CacheSize) {
        super(StringResId, DrawableResId, CacheSize);
    }

    public SlimItem(String packageName, String applicationName, Drawable packageIcon, long cacheSize) {
        super(packageName, applicationName, packageIcon, cacheSize);
    }

    public SlimItem() {
        super();
    }

    public SlimItem(String packageName, String applicationName, Drawable packageIcon, int pid, long cacheSize) {
        super(packageName, applicationName, packageIcon, cacheSize);
        this.pid = pid;
    }

    public long getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }
}
