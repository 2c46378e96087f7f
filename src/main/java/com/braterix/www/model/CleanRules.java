/*
 * Loads a list of CleanRule objects from JSON text, taken from the app's files folder or from an
 * asset, and runs scans across all of them. scanSdCard first runs each rule's rooted include globs
 * under a root. Then scanDir walks the tree once and tests each path against each rule's global
 * patterns, but only when at least one rule asks for a deep scan. Results stay inside the rules
 * until reset clears them.
 */
package com.braterix.www.model;

import android.util.Log;

import com.braterix.www.application.YibaApplication;
import com.braterix.www.utils.FileUtils;
import com.braterix.www.utils.JsonHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CleanRules {
    private static String TAG = "CleanRules";
    protected ArrayList<CleanRule> rules; // 清除规则列表
    /**
     * Value of last_updated from the most recent parse, or 0 when it is absent.
     */
    protected long updated; // 更新时间

    /**
     * 构造方法
     */
    public CleanRules() {
        rules = new ArrayList<>();
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public final List<CleanRule> getRules() {
        return rules;
    }

    public void setRules(ArrayList<CleanRule> rules) {
        this.rules = rules;
    }

    public void readFromJson(String jsonStr) {
        // Replaces the list, whereas appendFromJson on its own keeps earlier rules.
        rules.clear();
        appendFromJson(jsonStr);
    }

    /**
     * 获取文件中存储的json格式数据添加到清理列表中
     *
     * @param jsonStr
     */
    public void appendFromJson(String jsonStr) {
        try {
            JSONObject jObject = new JSONObject(jsonStr);

            // Each append overwrites this value, so after several files it holds the last one's.
            updated = jObject.optLong("last_updated", 0); // 更新时间

            // A missing or non-array rules key throws here and nothing is added. A bad row below
            // only skips that row.
            JSONArray rules_ = jObject.getJSONArray("rules"); // 所有的规则

            for (int i = 0; i < rules_.length(); i++) {
                try {
                    JSONObject row = rules_.getJSONObject(i);
                    CleanRule rule = new CleanRule();
                    // optString gives an empty string for a missing key, so a rule without a
                    // package gets an empty name and getAppItem skips the icon lookup.
                    rule.setTitle(row.optString("title")); // 应用名
                    rule.setPackageName(row.optString("package")); // 包名
                    rule.setIcon_url(row.optString("icon")); // 应用图标

                    if (row.has("includes")) {
                        Object obj = row.get("includes");
                        // Includes may be one newline-separated string or a JSON array of strings.
                        // Any other type leaves the rule's includes empty.
                        if (obj instanceof String)
                            rule.setIncludes((String) obj);
                        else if (obj instanceof JSONArray)
                            rule.setIncludes(JsonHelper.readStringArray(row, "includes"));
                    }

                    if (row.has("excludes")) {
                        Object obj = row.get("excludes");
                        if (obj instanceof String)
                            rule.setExcludes((String) obj);
                        else if (obj instanceof JSONArray)
                            rule.setExcludes(JsonHelper.readStringArray(row, "excludes"));
                    }

                    rules.add(rule);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String translateNamedDirs(String dir) {
        String result = dir;

        // Only {DATA} is translated, e.g. {DATA}/x becomes Android/data/x. Other text passes
        // through unchanged.
        result = result.replaceAll("\\{DATA\\}", "Android/data");

        return result;
    }

    public void readFromJsonFile(String file) {
        File f = new File(YibaApplication.getInstance().getFilesDir(), file);
        // A name that is not in the files folder is read as an asset name instead.
        if (f.exists()) {
            readFromJson(FileUtils.readFileAsString(f.getPath()));
        } else {
            readFromJson(FileUtils.ReadFromAsset(file, YibaApplication.getInstance()));
        }
    }

    public void appendFromJsonFile(String file) {
        File f = new File(YibaApplication.getInstance().getFilesDir(), file);
        // Uses the same lookup as readFromJsonFile, but adds the rules to the current list.
        if (f.exists()) {
            appendFromJson(FileUtils.readFileAsString(f.getPath()));
        } else {
            appendFromJson(FileUtils.ReadFromAsset(file, YibaApplication.getInstance()));
        }
    }

    public void reset() {
        for (CleanRule rule : rules) {
            rule.reset();
        }
    }

    /**
     * 扫描文件夹
     *
     * @param dir 扫描的文件夹
     */
    public void scanSdCard(String dir, OnCacheSizeChangeInterface onCacheSizeChangeInterface) {
        Log.v(TAG, dir + " scan start >>>>>>>>>>>>>>>>>>>>>>");
        // 1. search with includes
        for (CleanRule rule : rules) {
            // Rooted includes come first. Each hit goes to the listener with that rule's running
            // total.
            rule.scanSdcard(dir, onCacheSizeChangeInterface);
        }

        // 2. global search
        scanDir(dir, onCacheSizeChangeInterface);
        Log.v(TAG, dir + " scan end <<<<<<<<<<<<<<<<<<<");
    }

    /**
     * 扫描文件夹
     *
     * @param dir 扫描的文件夹
     */
    public void scanDir(String dir, final OnCacheSizeChangeInterface onCacheSizeChangeInterface) {
        boolean needDeepScan = false;
        for (CleanRule rule : rules) {
            if (rule.needDeepScan()) {
                needDeepScan = true;
                break;
            }
        }
        // The check repeats at every level of recursion. When no rule needs a deep scan, nothing
        // is walked.
        if (needDeepScan) {
            final File file = new File(dir);
            file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    final String fullname = dir + "/" + filename;

                    // Subdirectories are descended before their own path is tested, so both
                    // directories and files can match a global pattern. The filter always returns
                    // false, so listFiles only serves as a visitor.
                    if (FileUtils.isDir(fullname)) {
                        scanDir(fullname, onCacheSizeChangeInterface);
                    }
                    for (CleanRule rule : rules) {
                        rule.scanFile(fullname, onCacheSizeChangeInterface);
                    }
                    return false;
                }
            });
        }
    }

    public interface OnCacheSizeChangeInterface {
        /**
         * cleanSize is the rule's cumulative cacheSize after the hit, not the size of the single
         * file.
         */
        void OnCacheSize(CleanRule cleanRule, long cleanSize);
    }

}
