/*
 * Builds the version-history screen, an expandable list filled from string resources with one map
 * per release holding version, date, title, size, change text and an isChecked flag set to false.
 * getBottomView inflates the layout, styles the list, builds the data and attaches the adapter,
 * and a group tap only logs an analytics event.
 */
package com.braterix.www.activity;

import android.os.Build;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.adapter.VersionInfoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VersionInfoActivity extends BaseCommonActivity {
	
	/**
	 * Stays null until initVersionUpdateData runs, so that call must come before the adapter is
	 * built.
	 */
	private List<HashMap<String,Object>> list = null;
	private HashMap<String, Object> map = null;

	@Override
	protected View getBottomView() {
		hideTopView();
		setTitle(getResources().getString(R.string.myseeting_versionupdate));
		LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(
				R.layout.versionupdate_view, null);
		try {
			ExpandableListView versionUpdateListView = (ExpandableListView) ll.findViewById(R.id.versionupdate_list);
			/**
			 * 屏蔽选中图片
			 */
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				versionUpdateListView.setSelector(R.drawable.default_listitem_selector);
			}
			
			// Passing null removes the default expand arrow on group rows.
			versionUpdateListView.setGroupIndicator(null);
			versionUpdateListView.setDivider(getResources().getDrawable(R.drawable.list_item_divider));
			versionUpdateListView.setChildDivider(getResources().getDrawable(R.drawable.list_item_divider));
			versionUpdateListView.setDividerHeight(3);
			// The adapter receives the list reference built here, so the data must exist first.
			initVersionUpdateData();
			VersionInfoAdapter adapter = new VersionInfoAdapter(this, list);
			versionUpdateListView.setAdapter(adapter);
			
			versionUpdateListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
						long id) {
					MobclickAgent.onEvent(context, "VersionInfoClick");
					// Returning false leaves the click unhandled, so the list still expands or
					// collapses the group itself.
					return false;
				}
			});
		} catch (ClassCastException e) {
			// If a view cast fails, setup stops here and the bare layout is still returned.
			e.printStackTrace();
		}
		return ll;
	}
	
	// 版本号 版本时间 版本标题 版本大小 更新内容
	private void initVersionUpdateData() {
		list = new ArrayList<HashMap<String,Object>>();
		packageHomeMessage(getString(R.string.versionupdate_version_1), 
				getString(R.string.versionupdate_date_1), 
				getString(R.string.versionupdate_title_1), 
				getString(R.string.versionupdate_size_1), 
				getString(R.string.versionupdate_childInfo_1));
	} 
	
	private void packageHomeMessage(String version, String date, String title,String size,
			String childInfo) {
		// A new map is made on each call; the field only keeps the last entry added.
		map = new HashMap<String, Object>();
		map.put("version", version);
		map.put("date", date);
		map.put("title", title);
		map.put("size", size);
		map.put("childInfo", childInfo);
		map.put("isChecked", false);
		list.add(map);
	}
}
