/*
 * Base for slimming jobs. It runs a subclass's doScan or doClean on an AsyncTask, keeps the items
 * found, and tells registered listeners when a task starts, progresses and completes. startScan
 * and startClean only begin when neither task is running, using the shared scanning and cleaning
 * flags, while do_stopScan and taskStatus track the stop request and phase. Progress from the
 * background thread reaches the main thread through publishProgress. There, each scan update
 * regroups items into grouped_items: the four largest, every other item of at least 1 MiB, and one
 * summary item for the rest. Subclasses fill items through add_slim_item, filtered by canAddItem.
 */
package com.braterix.www.systemclean;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.res.ResourcesCompat;

import com.braterix.www.activity.R;
import com.braterix.www.model.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * SystemSlimmer controls a system slimming job, such as cache cleaning
 */
public class SystemSlimmer {
    /**
     * Milliseconds that each task's background part lasts at least, padded with a sleep when the
     * work finishes sooner.
     */
    private static final long MINIMUM_WAIT_TIME = 1000;
    private static boolean GROUP_SMALL_CACHE = true;
    /**
     * 1 MiB (1,048,576 bytes). Items past the first four that are below this size are merged into
     * one summary item.
     */
    private static final long SMALL_CACHE_THRESHOLD = 1024 * 1024;

    protected TaskScan taskScan;
    protected TaskClean taskClean;
    private boolean scanning = false;
    private boolean cleaning = false;
    /**
     * Set by stopScan and read by subclass scan loops. _ScanCompleted passes it to listeners as
     * the stopped flag.
     */
    protected boolean do_stopScan = false;

    private int taskStatus = SystemSlimmers.CLEAN_STATUS_NONE;
    protected ArrayList<SlimItem> items;
    protected ArrayList<SlimItem> grouped_items;
    protected ArrayList<SystemSlimmerInterface> mOnActionListeners;
    protected SlimItem scanningItem;  // current scanning or cleaning app item
    protected String title;
    protected String description;
    private int icon_res_id;
    protected Context context;

    public SystemSlimmer(Context context) {
        this.context = context;
        // doInit runs before a subclass's constructor body, so any override must call super.doInit
        // to create the lists.
        doInit();
    }

    protected void doInit() {
        items = new ArrayList<>();
        grouped_items = new ArrayList<>();
        scanning = false;
        cleaning = false;
        scanningItem = null;
        mOnActionListeners = new ArrayList<>();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon_res_id;
    }

    public void setIcon(int icon_res_id) {
        this.icon_res_id = icon_res_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCleaning() {
        return cleaning;
    }

    public boolean isScanning() {
        return scanning;
    }

    public SlimItem getScanningItem() {
        return scanningItem;
    }

    public ArrayList<SlimItem> getItems() {
        return items;
    }

    /**
     * This is ignored while busy. It empties items before the new task fills them again.
     */
    public void startScan() {
        if (!isScanning() && !isCleaning()) {
            this.clear();
            this.scanning = true;
            this.do_stopScan = false;
            this.taskScan = new TaskScan();
            this.taskScan.execute();
        }
    }

    /**
     * This does not clear items, so it cleans whatever the last scan left in them.
     */
    public void startClean() {
        if (!isScanning() && !isCleaning()) {
            this.cleaning = true;
            this.taskClean = new TaskClean();
            this.taskClean.execute();
        }
    }

    /**
     * Only items and the two flags are reset; grouped_items and taskStatus keep their values.
     */
    public void clear() {
        items.clear();
        cleaning = false;
        scanning = false;
    }

    public boolean is_busy() {
        return (cleaning == true || scanning == true);
    }

    /**
     * Sums each item's size under the items lock, in whatever unit the subclass stored; the memory
     * slimmer stores bytes.
     */
    public long getTotalCacheSize() {
        long cacheSize = 0;

        synchronized (items) {
            for (SlimItem item : items) {
                cacheSize += item.getCacheSize();
            }
        }
        return cacheSize;
    }

    /**
     * taskScan is only set by startScan, so this must follow a startScan call. cancel(false) lets
     * doInBackground run on while the flag ends the subclass loop. Because AsyncTask skips
     * onPostExecute after cancel, the completion event fires only here, with stopped true.
     */
    public void stopScan() {
        this.taskScan.cancel(false);
        do_stopScan = true;
        _ScanCompleted();
    }

    public void addActionListener(SystemSlimmerInterface onActionListener) {
        // indexOf compares with equals, so registering the same listener twice has no effect.
        if (mOnActionListeners.indexOf(onActionListener) < 0)
            mOnActionListeners.add(onActionListener);
    }

    public void removeActionListener(SystemSlimmerInterface onActionListener) {
        mOnActionListeners.remove(onActionListener);
    }

    protected void _ScanStarted() {
        setTaskStatus(SystemSlimmers.CLEAN_STATUS_SCANNING);
        for (SystemSlimmerInterface listener : mOnActionListeners) {
            if (listener != null)
                listener.onScanStarted(this);
        }
    }

    protected void _ScanProgressUpdated(int current, int max) {
        for (SystemSlimmerInterface listener : mOnActionListeners) {
            if (listener != null)
                listener.onScanProgressUpdated(this, current, max, scanningItem);
        }
    }

    /**
     * scanning is cleared before listeners are told, so a listener can call startClean or
     * startScan from onScanCompleted.
     */
    protected void _ScanCompleted() {
        scanning = false;
        setTaskStatus(SystemSlimmers.CLEAN_STATUS_SCANNED);
        for (SystemSlimmerInterface listener : mOnActionListeners) {
            if (listener != null)
                listener.onScanCompleted(this, do_stopScan);
        }
    }

    protected void _CleanStarted() {
        setTaskStatus(SystemSlimmers.CLEAN_STATUS_CLEANING);
        for (SystemSlimmerInterface listener : mOnActionListeners) {
            if (listener != null)
                listener.onCleanStarted(this);
        }
    }

    protected void _CleanProgressUpdated(int current, int max, SlimItem app, boolean shouldRemove) {
        for (SystemSlimmerInterface listener : mOnActionListeners) {
            if (listener != null)
                listener.onCleanProgressUpdated(this, current, max, app, shouldRemove);
        }
    }

    protected void _CleanCompleted() {
        cleaning = false;
        setTaskStatus(SystemSlimmers.CLEAN_STATUS_CLEANED);
        for (SystemSlimmerInterface listener : mOnActionListeners) {
            if (listener != null)
                listener.onCleanCompleted(this);
        }
    }

    protected void doScan(TaskProgressInterface taskProgressInterface) {
    }

    protected void doClean(TaskProgressInterface taskProgressInterface) {
    }

    /**
     * Example with sizes in MiB of 5, 3, 4, 0.5, 2, 3 and 0.2: the sort gives 5, 4, 3, 3, 2, 0.5,
     * 0.2. The first four are kept, and 2 is kept because it is not below the threshold. The sizes
     * 0.5 and 0.2 become one summary item with count 2 and total 0.7.
     */
    protected void groupAppItems() {
        // Sort items by cache size in desc order, then merge the small ones
        ArrayList<SlimItem> new_list = new ArrayList<>();
        long small_cache_total = 0;
        int small_cache_count = 0;
        synchronized (items) {
            // Sorts largest first, and equal sizes compare as 0.
            Collections.sort(items, new Comparator<AppItem>() {
                @Override
                public int compare(AppItem lhs, AppItem rhs) {
                    if (lhs.getCacheSize() == rhs.getCacheSize()) {
                        return 0;
                    } else if (lhs.getCacheSize() > rhs.getCacheSize()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });

            for (int i = 0; i < items.size(); i++) {
                SlimItem item = items.get(i);
                // Indices 0 to 3 are kept whatever their size, so the four largest always stay
                // separate.
                if (i <= 3) {
                    new_list.add(item);
                } else {
                    if (item.getCacheSize() < SMALL_CACHE_THRESHOLD) {
                        small_cache_total = small_cache_total + item.getCacheSize();
                        small_cache_count++;
                    } else {
                        new_list.add(item);
                    }
                }
            }
            // The summary item is added only when the merged total is positive, so small items
            // that are all zero-sized are counted but produce no entry. It carries an empty
            // package name and no pid.
            if (small_cache_total > 0) {
                new_list.add(new SlimItem("", String.format(context.getString(R.string.small_cache_apps), small_cache_count), ResourcesCompat.getDrawable(context.getResources(), R.drawable.small_cache, null), small_cache_total));
            }
        }
        // The new list replaces the old one by reference after the lock is released.
        grouped_items = new_list;
    }

    /**
     * Returns true whether or not canAddItem accepted the item.
     */
    protected boolean add_slim_item(SlimItem item) {
        if (canAddItem(item)) {
            synchronized (items) {
                items.add(item);
            }
        }
        return true;
    }

    /**
     * By default, an item is rejected if an equal one is already in items.
     */
    protected boolean canAddItem(SlimItem item) {
        return items.indexOf(item) < 0;
    }

    public interface SystemSlimmerInterface {
        public void onScanStarted(SystemSlimmer systemSlimmer);

        public void onScanProgressUpdated(SystemSlimmer systemSlimmer, int current, int max, SlimItem slimItem);

        public void onScanCompleted(SystemSlimmer systemSlimmer, boolean stopped);

        public void onCleanStarted(SystemSlimmer systemSlimmer);

        public void onCleanProgressUpdated(SystemSlimmer systemSlimmer, int current, int max, SlimItem slimItem, boolean removeItem);

        public void onCleanCompleted(SystemSlimmer systemSlimmer);
    }

    /**
     * onPreExecute, onProgressUpdate and onPostExecute run on the main thread, while
     * doInBackground runs on a worker thread.
     */
    private class TaskScan extends AsyncTask<Void, Integer, Void> {
        private int mAppCount = 0;

        @Override
        protected void onPreExecute() {
            scanning = true;
            _ScanStarted();
        }

        @Override
        protected Void doInBackground(Void... params) {
            long startTime = System.currentTimeMillis();

            // Each progress call from the subclass becomes a publishProgress call and is delivered
            // later to onProgressUpdate on the main thread.
            doScan(new TaskProgressInterface() {
                @Override
                public void onProgress(int progress, int max) {
                    publishProgress(progress, max);
                }
            });

            long deltaTime = System.currentTimeMillis() - startTime;
            // For example, a scan that takes 300 ms sleeps a further 700 ms, so listeners see a
            // run of at least one second.
            if (deltaTime < MINIMUM_WAIT_TIME) {
                try {
                    Thread.sleep(MINIMUM_WAIT_TIME - deltaTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            _ScanCompleted();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The list is regrouped on every progress event, so grouped_items follows items as
            // they are found.
            groupAppItems();
            _ScanProgressUpdated(values[0], values[1]);
        }
    }

    private class TaskClean extends AsyncTask<Void, Integer, Void> {
        private int mAppCount = 0;

        @Override
        protected void onPreExecute() {
            cleaning = true;
            _CleanStarted();
        }

        @Override
        protected Void doInBackground(Void... params) {
            long startTime = System.currentTimeMillis();

            doClean(new TaskProgressInterface() {
                @Override
                public void onProgress(int progress, int max) {
                    publishProgress(progress, max);
                }
            });

            long deltaTime = System.currentTimeMillis() - startTime;
            if (deltaTime < MINIMUM_WAIT_TIME) {
                try {
                    Thread.sleep(MINIMUM_WAIT_TIME - deltaTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            _CleanCompleted();
            cleaning = false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Reports whatever scanningItem holds when the update is delivered on the main thread,
            // always with removal set to true.
            _CleanProgressUpdated(values[0], values[1], scanningItem, true);
        }
    }

    protected interface TaskProgressInterface {
        public void onProgress(int progress, int max);
    }

    public int getTaskStatus(){
        return taskStatus;
    }

    /**
     * Set by the _ScanStarted, _ScanCompleted, _CleanStarted and _CleanCompleted events to mark
     * the current phase.
     */
    public void setTaskStatus(int taskStatus){
        this.taskStatus = taskStatus;
    }
}
