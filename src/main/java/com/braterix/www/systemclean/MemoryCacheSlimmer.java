/*
 * Lists running processes that are less important than visible ones as slim items sized in bytes,
 * then kills the ones the user left checked. The base class runs doScan and doClean on background
 * tasks. doScan hands each process to add_slim_item, which asks canAddItem to drop packages with
 * the app's own prefix. doInit is called from the base constructor, so activityManger and title
 * are ready before any scan starts.
 */
package com.braterix.www.systemclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import com.braterix.www.activity.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Kills background processes; packages starting with "com.braterix" are never listed, so the app does
 * not kill itself.
 */
public class MemoryCacheSlimmer extends SystemSlimmer{
    private ActivityManager activityManger;
    private static final String PREFIX_YIBA = "com.braterix";

    public MemoryCacheSlimmer(Context context){
        super(context);
    }

    @Override
    protected void doInit() {
        super.doInit();
        // This is set here rather than in the constructor because the base constructor calls
        // doInit before this class's constructor body runs.
        this.activityManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        this.title = context.getString(R.string.memory_clean);
    }

    @Override
    protected void doScan(TaskProgressInterface taskProgressInterface) {
        super.doScan(taskProgressInterface);
        long cacheSize = 0;
        PackageManager pm = context.getPackageManager();

        if (activityManger != null) {
            List<ActivityManager.RunningAppProcessInfo> list = this.activityManger.getRunningAppProcesses();

            if (list != null) {
                // Progress starts at zero out of the total number of running processes, counting
                // ones that will later be filtered out.
                taskProgressInterface.onProgress(0, list.size());
                // Setting do_stopScan through stopScan ends the loop early, and items already
                // added are kept.
                for (int i = 0; i < list.size() && !do_stopScan; i++) {
                    try {
                        ActivityManager.RunningAppProcessInfo apinfo = list.get(i);

                        if (apinfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) { //仅关注非可视范围内的进程
                            // Asking for a single pid gives a one-element array, so index 0 is
                            // that process.
                            Debug.MemoryInfo memoryInfo = this.activityManger.getProcessMemoryInfo(new int[]{apinfo.pid})[0];
                            // Only the first package hosted in the process is used for the label,
                            // icon and later kill.
                            String packageName = apinfo.pkgList[0];
                            String applicationName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
                            Drawable packageIcon = pm.getApplicationIcon(packageName);

                            // getTotalPss is in kilobytes, so 2048 KB becomes 2,097,152 bytes,
                            // which is above the base class's 1 MiB grouping threshold.
                            cacheSize = memoryInfo.getTotalPss() * 1024;

                            pm.getApplicationInfo(packageName, 0);
                            scanningItem = new SlimItem(packageName, applicationName, packageIcon, apinfo.pid, cacheSize);

                            add_slim_item(scanningItem);
                        }

                        // The current value is the number of items listed so far, not the loop
                        // index, so filtered or skipped processes do not move it forward.
                        taskProgressInterface.onProgress(items.size(), list.size());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void doClean(TaskProgressInterface taskProgressInterface) {
        super.doClean(taskProgressInterface);
        int i = 0, max = items.size();
        taskProgressInterface.onProgress(0, max);

        // Iterates the items from the last scan, because startClean does not clear them.
        for (SlimItem item : items) {

            taskProgressInterface.onProgress(i, items.size());
            // Asks the system to kill the package's background processes, then also kills the
            // recorded pid directly; unchecked items are left alone.
            if (item.isChecked()) {
                activityManger.killBackgroundProcesses(item.getPackageName());
                killProcess(item.getPid());
            }
            // scanningItem is set so the task's onProgressUpdate reports this item. Every item,
            // checked or not, is reported with shouldRemove true.
            scanningItem = item;
            taskProgressInterface.onProgress(i, max);
            _CleanProgressUpdated(i, max, scanningItem, true);

            i++;
        }
    }

    @Override
    protected boolean canAddItem(SlimItem item) {
        // This replaces the base duplicate check entirely, so only the package prefix decides.
        return !item.getPackageName().startsWith(PREFIX_YIBA);
    }

    /**
     * Kills through android.os.Process.killProcess.
     */
    public static void killProcess(int pid) {
        killProcessBykillProcess(pid);
    }

    public static void killProcessByRestartPackage(Context cx, String packageName) {
        ActivityManager am = (ActivityManager) cx.getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(packageName);
        System.gc();
    }

    //这个方法不需要权限，只限结束用户自己的进程
    public static void killProcessBykillProcess(int pid) {
        android.os.Process.killProcess(pid);
    }

    //ADB Shell，需要adb
    public static void killProcessByAdbShell(int pid) {
        String cmd = "adb shell kill -9 " + pid;
        System.out.println("-------> cmd=" + cmd);
        Process p = null;
        try {
            // The command runs through Runtime.exec, and its standard output is echoed to
            // System.out line by line until the stream ends.
            p = Runtime.getRuntime().exec(cmd);

            InputStreamReader inputStreamReader = new InputStreamReader(p.getInputStream());
            BufferedReader br = new BufferedReader(inputStreamReader);
            String line;
            while ((line = br.readLine()) != null) {
                System.out.println("----> exec shell:" + line);
            }
            br.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
