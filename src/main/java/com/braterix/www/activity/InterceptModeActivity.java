/*
 * Shows the four call-interception modes as a plain list with the header hidden. Each row is built
 * as a map with a single topTitle key and handed to InterceptModeAdapter, which draws it.
 */
package com.braterix.www.activity;

import android.view.View;
import android.widget.ListView;

import com.braterix.www.adapter.InterceptModeAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拦截模式界面功能实现代码
 *
 */
public class InterceptModeActivity extends BaseCommonActivity {

	private ArrayList<HashMap<String, Object>> list;// 创建一个Map的ArrayList 用于装底部ListView需要的数据
													// 格式 ListView Item的显示的名称(topTitle)
	private HashMap<String, Object> map;
	
	private ListView settingList = null;//底部显示功能的ListView 
	
	/**
	 *创建一个ListView，作为底部View 
	 */
	@Override
	protected View getBottomView() {
		settingList = new ListView(this);
		settingList.setDivider(this.getResources().getDrawable(
				R.drawable.list_item_divider));
		settingList.setDividerHeight(2);
		// The rows are built before the adapter is created, because the adapter is given this
		// list.
		initSettingeData();
		InterceptModeAdapter adapter = new InterceptModeAdapter(this, list);
		settingList.setAdapter(adapter);
		hideTopView();
		return settingList;
	}
	/**
	 * 初始化list数据，用于装底部ListView需要的数据，格式 
	 * ListView Item的显示的名称(topTitle)
	 */
	private void initSettingeData() {
		list = new ArrayList<HashMap<String, Object>>();
		// The order of these calls is the order in which the modes are listed.
		packageHomeMessage(getString(R.string.interceptmode_exceptblacklist_mode));
		packageHomeMessage(getString(R.string.interceptmode_constact_whitelist_mode));
		packageHomeMessage(getString(R.string.interceptmode_constact_mode));
		packageHomeMessage(getString(R.string.interceptmode_whitelist_mode));
	}

	/**
	 * 封装功能项信息
	 * 
	 * @param topTitle
	 *            //拦截模式名称
	 */
	private void packageHomeMessage(String topTitle) {
		map = new HashMap<String, Object>();
		map.put("topTitle", topTitle);
		list.add(map);
	}

}
