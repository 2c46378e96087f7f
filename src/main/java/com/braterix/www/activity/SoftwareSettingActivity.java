/*
 * Builds the software-settings screen: a relative layout carrying a top background strip and an
 * expandable list. The list is fed by a map of group titles plus the child rows of the
 * smart-intercept group. getBottomView fills parentMap before creating the adapter from it, so the
 * data exists when the adapter gets it. Group taps are consumed, the top bar's right button opens
 * a bundled help page, and onResume asks the adapter to redraw.
 */
package com.braterix.www.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.R;
import com.braterix.www.adapter.SoftwareSettingAdapter;
import com.braterix.www.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SoftwareSettingActivity extends BaseCommonActivity {

	private SoftwareSettingAdapter softwareSettingAdapter;
	private ArrayList<HashMap<String, Object>> childList;
	private HashMap<String, Object> parentMap, map;

	@Override
	protected View getBottomView() {
		RelativeLayout rl = (RelativeLayout) addTopBg();
		initSettingeData();
		ExpandableListView expandableListView = new ExpandableListView(this);

		// The row selector is applied only on API 11 and above.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			expandableListView.setSelector(R.drawable.default_listitem_selector);// 列表中背景颜色改变动画
		}
		expandableListView.setDivider(getResources().getDrawable(R.drawable.list_item_divider));
		expandableListView.setChildDivider(getResources().getDrawable(R.drawable.list_item_divider));
		// 2 px between rows, and no expand or collapse arrow on groups.
		expandableListView.setDividerHeight(2);
		expandableListView.setGroupIndicator(null);
		setTitle(getResources().getString(R.string.myseeting_softwaresetting));

		setTopBarRightImg(R.drawable.setting_info);
		softwareSettingAdapter = new SoftwareSettingAdapter(this, parentMap);
		expandableListView.setAdapter(softwareSettingAdapter);
		// Returning true consumes the tap, so groups neither expand nor collapse when clicked.
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		hideTopView();
		rl.addView(expandableListView);
		return rl;
	}

	private void initSettingeData() {
		parentMap = new HashMap<String, Object>();

		// Holds the five group titles in display order; the smart-intercept title string doubles
		// as the key under which its child rows are stored.
		parentMap.put("parentMessages", new String[] { getString(R.string.softwaresetting_open_identifyingcodehelper),
				getString(R.string.softwaresetting_notificationbar_inform), getString(R.string.softwaresetting_launch_systemclear),
				getString(R.string.softwaresetting_floating_window),getString(R.string.softwaresetting_smartintercept) });

		// Titles and class names are paired by index, one child row per pair.
		packageChildMessages(new String[] { getString(R.string.time_choose_time_shure),
				getString(R.string.time_choose_intercept_mode) }, new String[] {
				TimeShureActivity.class.getName(),
				InterceptModeActivity.class.getName()
			});
		parentMap.put(getString(R.string.softwaresetting_smartintercept), childList);
	}

	/** 封装child里面的信息 */
	private void packageChildMessages(String[] tleftTitles, String[] classNames) {
		childList = new ArrayList<HashMap<String, Object>>();
		// Loops over the titles and indexes classNames with the same i, so classNames must be at
		// least as long as tleftTitles.
		for (int i = 0; i < tleftTitles.length; i++) {
			map = new HashMap<String, Object>();
			map.put("leftTitle", tleftTitles[i]);
			map.put("className", classNames[i]);
			childList.add(map);
		}
	}

	/** 重写顶部右边被点击事件 */
	public void topBarRightClick(View v) {
		MobclickAgent.onEvent(context, "SoftWareSettingTopBarRightClick");
		super.topBarRightClick(v);
		// Opens help.html from the app's assets once the base handling has run.
		CommonWebActivity.openURL(SoftwareSettingActivity.this, "file:///android_asset/help.html");
	}

	public void onResume() {
		super.onResume();
		// The adapter exists only once getBottomView has run; each return to the foreground
		// redraws the rows.
		if (softwareSettingAdapter != null) {
			softwareSettingAdapter.notifyDataSetChanged();
		}
	}

	/** 定义顶部颜色 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private View addTopBg() {
		RelativeLayout rl = new RelativeLayout(this);
		// One full-width, 6 dp-high, top-aligned params object is shared by the container and both
		// images, so the two images cover the same strip, stretched to fit by FIT_XY.
		RelativeLayout.LayoutParams rl_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dp2px(6, SoftwareSettingActivity.this));

		rl_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl.setLayoutParams(rl_lp);
		ImageView yiba_topbg1 = new ImageView(SoftwareSettingActivity.this);
		yiba_topbg1.setImageResource(R.drawable.yiba_topbg);
		yiba_topbg1.setLayoutParams(rl_lp);
		yiba_topbg1.setScaleType(ScaleType.FIT_XY);

		ImageView yiba_topbg2 = new ImageView(SoftwareSettingActivity.this);
		yiba_topbg2.setImageResource(R.drawable.yiba_topbg);
		yiba_topbg2.setLayoutParams(rl_lp);
		yiba_topbg2.setScaleType(ScaleType.FIT_XY);

		rl.addView(yiba_topbg1);
		rl.addView(yiba_topbg2);

		return rl;
	}
}
