/*
 * Finds and removes files left behind by apps that are no longer installed, using rules read from
 * "uninstall_junk_rules.json" at init. doScan pairs each rule with each storage directory and
 * scans only rules whose package is absent from the installed-package list. Each size found is
 * stored on the rule's item, which is added as a slim item. doClean then calls clean on each rule
 * whose item is checked and reports progress rule by rule.
 */
package com.braterix.www.systemclean;

import android.content.Context;

import com.braterix.www.activity.R;
import com.braterix.www.model.CleanRule;
import com.braterix.www.model.CleanRules;
import com.braterix.www.utils.SystemUtils;

import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

public class UninstallSlimmer extends SystemSlimmer {

	private CleanRules mRules;
	private HashSet<Object> mUninstalledPackages;
	
	/**
	 * Matches dotted names such as "a.b.c": one or more Java identifiers joined by single dots,
	 * with no leading or trailing dot.
	 */
	private static final Pattern VALID_JAVA_IDENTIFIER = Pattern
            .compile("(\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*\\.)*\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*");
    
    public static boolean validateJavaIdentifier(String identifier) {
        return VALID_JAVA_IDENTIFIER.matcher(identifier).matches();
    }
    
	public UninstallSlimmer(Context context) {
		super(context);
	}

	@Override
	protected void doInit() {
		super.doInit();
		title = context.getString(R.string.UninstallJunkCleaner);
		setIcon(R.drawable.systemclear);
		
		mRules = new CleanRules();
		mRules.readFromJsonFile("uninstall_junk_rules.json");
		
		mUninstalledPackages = new HashSet<Object>();
	}
	
	@Override
	protected void doScan(final TaskProgressInterface taskProgressInterface) {
		super.doScan(taskProgressInterface);
		mRules.reset();
		
		List<String> installedPackages = SystemUtils.getInstalledPackages(context);
		String[] DataDirs = SystemUtils.getStorageDirectories();
		
		int i = 0;
		// max counts every rule-directory pair, for example 10 rules and 2 directories give 20. i
		// grows only for pairs that are scanned, so with 3 uninstalled rules progress ends at 6 of
		// 20.
		final int max = mRules.getRules().size() * DataDirs.length;
		taskProgressInterface.onProgress(0, max);
		for(final CleanRule rule : mRules.getRules()) {
			for(String d : DataDirs) {
				// With a null installed list, no rule is scanned.
				if( null != installedPackages ) {
					// A final copy lets the anonymous callback report the count as it stood before
					// this pair.
					final int progress = i;
					scanningItem = rule.getAppItem();
					// indexOf below 0 means the package is not installed, so its leftovers are
					// scanned.
					if( installedPackages.indexOf(rule.getPackageName()) < 0 ) {
						
						rule.scan(d, new CleanRules.OnCacheSizeChangeInterface() {
							
							@Override
							public void OnCacheSize(CleanRule rule, long CacheSize) {
								scanningItem.setCacheSize(CacheSize);
								
								add_slim_item(scanningItem);
								taskProgressInterface.onProgress(progress, max);
							}
						});
						
						i++;
						taskProgressInterface.onProgress(i, max);
						
					}
				}
			}
		}
	}

	@Override
	public void doClean(final TaskProgressInterface taskProgressInterface) {
		super.doClean(taskProgressInterface);
		
		// max counts all rules, unchecked ones included, and i grows for each, so progress always
		// reaches max.
		int max = mRules.getRules().size();
		int i = 0;
		taskProgressInterface.onProgress(i, max);
		for(CleanRule rule : mRules.getRules()) {
			if(rule.getAppItem().isChecked())
				rule.clean();
			
			i++;
			
			scanningItem = rule.getAppItem();
			
			taskProgressInterface.onProgress(i, max);
			
			// Each rule sends a clean progress event with isComplete true.
			_CleanProgressUpdated(i, max, scanningItem, true);
			
		}
		
	}
}
