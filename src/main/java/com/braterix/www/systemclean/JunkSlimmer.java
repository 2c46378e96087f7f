/*
 * Finds advertising junk on storage by using clean rules and deletes what the user keeps checked.
 * doInit, which runs from the base constructor, builds the rule set from two JSON files. doScan
 * resets the rules and scans each storage directory, adding a rule's app item with its size
 * whenever the rules report one. doClean walks every rule, cleans the checked ones and reports
 * progress both through the task callback and directly to listeners.
 */
package com.braterix.www.systemclean;

import android.content.Context;

import com.braterix.www.activity.R;
import com.braterix.www.model.CleanRule;
import com.braterix.www.model.CleanRules;
import com.braterix.www.utils.SystemUtils;

import java.util.ArrayList;

public class JunkSlimmer extends SystemSlimmer{
    private CleanRules mRules;

    public JunkSlimmer(Context context){
        super(context);
    }


    @Override
    protected void doInit() {
        super.doInit();
        this.title = context.getString(R.string.AdvertRubbishCleaner);
        setIcon(R.mipmap.ic_launcher);

        //初始化所有规则，之后要进行扫描
        mRules = new CleanRules();
        mRules.readFromJsonFile("advert_junk_rules.json");
        // Global rules are appended after the base rule file is read, so both sets are scanned and
        // cleaned.
        mRules.appendFromJsonFile("global_advert_junk_rules.json");
    }

    @Override
    protected void doScan(TaskProgressInterface taskProgressInterface) {
        super.doScan(taskProgressInterface);
        mRules.reset();   //重新初始化所有规则中的缓存大小为0
        // This first update uses the rule count as max, but later updates use the rule count times
        // the directory count.
        taskProgressInterface.onProgress(0, mRules.getRules().size());
        int i = 0;
        new ArrayList<>();
        String DataDirs[] = SystemUtils.getStorageDirectories();
        int max = mRules.getRules().size() * DataDirs.length;
        for(String d: DataDirs){
            // Copied into a final local so the callback can capture the index of the directory
            // being scanned. With 10 rules and 2 directories, callbacks during the second
            // directory report 1 of 20.
            final int finalProgress = i;
            mRules.scanSdCard(d, new CleanRules.OnCacheSizeChangeInterface() {
                @Override
                public void OnCacheSize(CleanRule cleanRule, long cacheSize) {

                    scanningItem = cleanRule.getAppItem();
                    scanningItem.setCacheSize(cacheSize);
                    // Goes through add_slim_item, so the base class's duplicate check applies to
                    // each reported rule item.
                    add_slim_item(scanningItem);
                    taskProgressInterface.onProgress(finalProgress, max);   //taskProgressInterface而不是publishProgress()
                }
            });
            i ++;
        }
    }

    @Override
    protected void doClean(TaskProgressInterface taskProgressInterface) {
        super.doClean(taskProgressInterface);
        int i = 0;
        int max = mRules.getRules().size();

        taskProgressInterface.onProgress(i, max);

        // Every checked rule is cleaned, including ones that found nothing; i counts from 1 so the
        // last update reports max of max.
        for(CleanRule cleanRule: mRules.getRules()){
            if(cleanRule.getAppItem().isChecked())
                cleanRule.clean();
            i++;
            scanningItem = cleanRule.getAppItem();
            taskProgressInterface.onProgress(i, max);
            _CleanProgressUpdated(i, max, scanningItem, true);
        }
    }
}
