/*
 * Holds one cleaning rule parsed from JSON and collects the files it matches, with their total
 * size, for later deletion. An include line starting with '/' is kept as a path glob below a scan
 * root; any other line becomes a compiled regex that is tested against paths during a full walk.
 * scan, scanSdcard and scanFile feed addFileToDelete, which appends to cleanFiles and adds to
 * cacheSize, and each hit is reported to the caller's listener. getAppItem turns the result into a
 * SlimItem, clean deletes the collected paths, and reset clears the results so the rule can scan
 * again.
 */
package com.braterix.www.model;

import android.content.pm.PackageManager;

import com.braterix.www.application.YibaApplication;
import com.braterix.www.systemclean.SlimItem;
import com.braterix.www.utils.FileUtils;
import com.braterix.www.utils.Filename;
import com.braterix.www.utils.SystemUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.helper.StringUtil;

public class CleanRule {
    private static final String TAG = "CleanRule";
    protected String title;
    protected String packageName;
    protected String icon_url;

    protected ArrayList<String> scannedDirs; // 已扫描的目录

    protected ArrayList<String> excludes; // 不能删除的目录
    protected ArrayList<String> includes; // 如果存在这些目录，则就可以清理这些目录里面的内容
    protected ArrayList<String> cleanFiles; // 扫描到的需要清理文件的列表

    protected ArrayList<String> global_searches; // 全盘扫描
    protected ArrayList<Pattern> global_searches_patterns; // 全盘扫描的正则表达式
    /**
     * Running sum in bytes of every path added, with directories counted at their whole folder
     * size. Only the constructor and reset set it back to 0.
     */
    protected long cacheSize = 0; // 扫描到的文件大小总合

    protected SlimItem appItem; // 上下文

    /**
     * 构造函数，初始化
     */
    public CleanRule() {
        this.cacheSize = 0;
        this.scannedDirs = new ArrayList<>();

        this.excludes = new ArrayList<>();
        this.includes = new ArrayList<>();
        this.cleanFiles = new ArrayList<>();

        this.global_searches = new ArrayList<>();
        this.global_searches_patterns = new ArrayList<>();
    }

    /**
     * 重置所有数据
     */
    public void reset() {
        // Only scan results are cleared. Includes, excludes and compiled patterns stay, so the
        // same rule can be scanned again.
        this.cacheSize = 0;
        this.scannedDirs.clear();

        this.cleanFiles.clear();
        this.appItem = null;
    }

    /**
     * 为每一个规则扫描
     *
     * @param dir 需要扫描的文件夹
     */
    public void scan(String dir, CleanRules.OnCacheSizeChangeInterface onCacheSizeChangeInterface) {
        // 1. search in includes
        // can be glob pattern
        for (String scandir : includes) {
            // Named placeholders are expanded first, e.g. {DATA}/com.x/cache becomes
            // Android/data/com.x/cache.
            scandir = CleanRules.translateNamedDirs(scandir);
            // search in directory first
            Filename fn = new Filename(dir + "/" + scandir);
            // because the deletion is wild-char only,
            // so the path part should not be wild-char
            // only the filename can be
            scan(fn.path(), fn.filename(), onCacheSizeChangeInterface);
        }

        // 2. global search
        deepScan(dir, onCacheSizeChangeInterface);
    }

    /**
     * 深入扫描文件夹
     *
     * @param dir 需要扫描的文件夹
     */
    protected void deepScan(String dir, final CleanRules.OnCacheSizeChangeInterface onCacheSizeChangeInterface) {
        final File file = new File(dir);

        // check in this directory
        for (String scandir : global_searches) {
            Filename fn = new Filename(dir, scandir);
            if (FileUtils.isDir(fn.path())) {
                scan(fn.path(), fn.filename(), onCacheSizeChangeInterface);
            }
        }

        // recurse down into directory
        // only scan directories
        file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // The filter always answers false, so listFiles only serves to visit entries.
                // Recursion happens here for each subdirectory, which walks the whole tree below
                // dir.
                final String fullname = dir + "/" + filename;
                if (FileUtils.isDir(fullname)) {
                    deepScan(fullname, onCacheSizeChangeInterface);
                }
                return false;
            }
        });
    }

    /**
     * 文件夹匹配的通配符，到真是的匹配字符串
     *
     * @param dir              需要扫描的文件夹
     * @param subdir           过滤的文件夹
     */
    protected void scan(String dir, String subdir, final CleanRules.OnCacheSizeChangeInterface onCacheSizeChangeInterface) {
        // subdir could be wild-char pattern
        Filename filename = new Filename(dir, subdir);

        // convert wild-char pattern to real pattern
        Pattern pattern = WildcardToPattern(filename.filename());

        String root = filename.path();
        FileUtils.getDirFiles(root, pattern, true, new FileUtils.ListFilesCallback() {
            @Override
            public void onFileFound(String filename) {
                addFileToDelete(filename); // 真实的扫描到文件之后，添加进要清理的数据
                // The listener receives the rule's cumulative total, not the size of this one
                // file, and must not be null.
                onCacheSizeChangeInterface.OnCacheSize(CleanRule.this, cacheSize); // 通知缓存大小变化
            }
        });
    }

    private String WildcardToRegEx(String filename) {
        String result = filename;
        // Dots are escaped first so that the dots added by the next two replacements stay
        // wildcards. ? becomes an optional single character and * becomes any run. Example: *.log
        // becomes .*\.log$, which is anchored only at the end, so with find() it matches any path
        // ending in .log.
        result = result.replaceAll(Pattern.quote("."), "\\\\.");
        result = result.replaceAll(Pattern.quote("?"), ".?");
        result = result.replaceAll(Pattern.quote("*"), ".*");
        return result + "$";
    }

    /**
     * 清理文件
     */
    public void clean() {
        for (String filename : cleanFiles) {
            File f = new File(filename);
            // Directories are removed through SystemUtils and plain files with File.delete, whose
            // boolean result is ignored. cleanFiles stays as it is until reset.
            if (f.isDirectory()) {
                SystemUtils.deleteDirectory(filename);
            } else {
                f.delete();
            }
        }
    }

    /**
     * 过来文件通配符为正则表达式
     *
     * @param filename 匹配的字符串
     */
    private Pattern WildcardToPattern(String filename) {
        return Pattern.compile(WildcardToRegEx(filename));
    }

    /**
     * 获取SlimItem对象的实例，里面包括应用名，包名，缓存大小
     *
     * @return
     */
    public SlimItem getAppItem() {
        // The SlimItem is made once and reused. Each call refreshes it from the current fields, so
        // reading it after further scans shows the new total.
        if (appItem == null) {
            appItem = new SlimItem();
        }

        appItem.setCacheSize(cacheSize);

        appItem.setPackageName(packageName); // 设置包名

        // packageName must be non-null here. With an empty name the icon is left as it was, and a
        // package that is not installed gives a null icon.
        if (packageName.length() > 0) {
            PackageManager pm = YibaApplication.getInstance().getPackageManager();
            try {
                appItem.setIcon(pm.getApplicationIcon(packageName)); // 设置Icon
            } catch (PackageManager.NameNotFoundException e) {
                appItem.setIcon(null);
            }
        }

        appItem.setApplicationName(title); // 设置应用的名字

        return appItem;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public final ArrayList<String> getExcludes() {
        return excludes;
    }

    public final ArrayList<String> getIncludes() {
        return includes;
    }

    /**
     * 设置包括的文件路径
     *
     * @param includes
     */
    public void setIncludes(String includes) {
        // The input is split on newlines and each line goes through addInclude, so blank lines are
        // dropped and global lines go to the pattern list. That list is not cleared here, so
        // repeated calls add to it.
        this.includes.clear();
        if (includes != null) {
            String[] lines = includes.split("\\n");
            for (String s : lines) {
                addInclude(s);
            }
        }
    }

    /**
     * 添加不包含的设置
     *
     * @param excludes 添加不包含的设置
     */
    public void setExcludes(String excludes) {
        // Lines are stored verbatim, blank ones included, with no pattern conversion.
        this.excludes.clear();
        if (excludes != null) {
            String[] lines = excludes.split("\\n");
            for (String s : lines) {
                this.excludes.add(s);
            }
        }
    }

    public void setIncludes(List<String> includes) {
        this.includes.clear();
        for (String s : includes) {
            addInclude(s);
        }
    }

    public void setExcludes(List<String> excludes) {
        this.excludes.clear();
        for (String s : excludes) {
            this.excludes.add(s);
        }
    }

    public void addInclude(String pattern) {
        // Skipping blank lines also keeps charAt(0) below from failing on an empty string.
        if (StringUtil.isBlank(pattern)) return;

        if (isGlobalPattern(pattern)) {
            global_searches_patterns.add(WildcardToPattern(pattern));
        } else {
            // 扫描整个文件夹
            if (pattern.charAt(pattern.length() - 1) == '/') {
                pattern += "*";
            }
            includes.add(pattern);
        }
    }

    private boolean isGlobalPattern(String pattern) {
        // Any line not starting with '/' counts as global, e.g. .thumbnails becomes a regex tested
        // against every walked path.
        char start = pattern.charAt(0);
        return start != '/';
    }

    /**
     * 遍历SD卡上的每个文件
     *
     * @param sdcardRoot 扫描的文件夹
     */
    public void scanSdcard(String sdcardRoot, CleanRules.OnCacheSizeChangeInterface onCacheSizeChangeInterface) {
        for (String scandir : includes) {
            // Only the rooted include globs are used here. Global patterns are tested separately
            // through scanFile.
            scan(sdcardRoot, scandir, onCacheSizeChangeInterface);
        }
    }

    /**
     * 遍历文件
     *
     * @param fullname 文件路径
     */
    public long scanFile(String fullname, CleanRules.OnCacheSizeChangeInterface onCacheSizeChangeInterface) {
        for (int i = 0; i < global_searches_patterns.size(); i++) {
            Pattern pattern = global_searches_patterns.get(i);
            Matcher matcher = pattern.matcher(fullname);
            // Each matching pattern adds the path again, so a path matched by two patterns is
            // listed and counted twice. The return value is always 0.
            if (matcher.find()) {
                addFileToDelete(fullname);
                onCacheSizeChangeInterface.OnCacheSize(CleanRule.this, cacheSize);
            }
        }
        return 0;
    }

    /**
     * 添加需要清理的文件，并累加其大小
     *
     * @param filename 需要清理的文件
     */
    private void addFileToDelete(String filename) {
        long filesize;

        // The size comes from SystemUtils, as a folder total for directories, and is added without
        // checking whether the path is already listed.
        if (new File(filename).isDirectory()) {
            filesize = SystemUtils.getFolderSize(filename);
        } else {
            filesize = SystemUtils.getFilesize(filename);
        }
        cleanFiles.add(filename);
        cacheSize += filesize;
    }

    /**
     * 是否需要进行深度扫描
     */
    public boolean needDeepScan() {
        // True only when global_searches has entries. CleanRules uses this to decide whether to
        // walk the whole tree.
        return global_searches.size() > 0;
    }

}
