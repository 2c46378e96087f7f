/*
 * Scan walks the installed apps, adding up the folder sizes from getCacheDirs for each one. It
 * adds a SlimItem only when the total is above zero, and reports progress after every app. Clean
 * calls getCacheDirs again for each checked item, so it deletes the same set of folders that scan
 * measured. Both loops point scanningItem at the entry they have just handled.
 */
package com.braterix.www.systemclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.braterix.www.activity.R;
import com.braterix.www.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists every installed app with the size of the cache folders this app may reach: its own
 * internal and external cache, and Android/data/<package>/cache of every app on each storage
 * root. Clean deletes those folders for the checked items.
 */
public class AppCacheSlimmer extends SystemSlimmer {

    public AppCacheSlimmer(Context context) {
        super(context);
    }

    @Override
    protected void doInit() {
        super.doInit();
        this.title = context.getString(R.string.app_cache_clean);
    }

    @Override
    protected void doScan(TaskProgressInterface taskProgressInterface) {
        super.doScan(taskProgressInterface);
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        taskProgressInterface.onProgress(0, apps.size());

        // do_stopScan is checked before each app. A stopped scan leaves progress below
        // apps.size().
        for (int i = 0; i < apps.size() && !do_stopScan; i++) {
            ApplicationInfo info = apps.get(i);
            long cacheSize = 0;
            for (String dir : getCacheDirs(info.packageName)) {
                cacheSize += SystemUtils.getFolderSize(dir);
            }
            // scanningItem is set for every app, including those left out because their size is 0.
            scanningItem = new SlimItem(info.packageName, pm.getApplicationLabel(info).toString(), pm.getApplicationIcon(info), cacheSize);
            if (cacheSize > 0)
                add_slim_item(scanningItem);
            taskProgressInterface.onProgress(i + 1, apps.size());
        }
    }

    @Override
    protected void doClean(TaskProgressInterface taskProgressInterface) {
        super.doClean(taskProgressInterface);
        // Progress counts every item, checked or not. For example, 5 items with 2 checked still
        // report 1 through 5.
        int i = 0, max = items.size();
        taskProgressInterface.onProgress(i, max);

        for (SlimItem item : items) {
            if (item.isChecked()) {
                for (String dir : getCacheDirs(item.getPackageName())) {
                    SystemUtils.deleteDirectory(dir);
                }
            }
            i++;
            scanningItem = item;
            taskProgressInterface.onProgress(i, max);
        }
    }

    /**
     * The existing cache folders of a package that this app can reach.
     */
    private List<String> getCacheDirs(String packageName) {
        List<String> dirs = new ArrayList<>();
        // Only this app's own package gets its internal and external cache. For every other
        // package, only the Android/data/<package>/cache path under each storage root is tried.
        if (packageName.equals(context.getPackageName())) {
            addCacheDir(dirs, context.getCacheDir());
            addCacheDir(dirs, context.getExternalCacheDir());
        }
        for (String root : SystemUtils.getStorageDirectories()) {
            addCacheDir(dirs, new File(root, "Android/data/" + packageName + "/cache"));
        }
        return dirs;
    }

    private static void addCacheDir(List<String> dirs, File dir) {
        // getExternalCacheDir can return null when external storage is unavailable. Missing
        // folders and paths already in the list are skipped, so a folder reached two ways is
        // neither counted nor deleted twice.
        if (dir != null && dir.isDirectory() && !dirs.contains(dir.getPath()))
            dirs.add(dir.getPath());
    }
}
