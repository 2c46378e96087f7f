/*
 * Builds the settings menu: a top view showing the app's version name and a list of four rows
 * (software settings, version update, feedback, about) that each open an activity by class name.
 * The version row shows a new-version marker when the stored flag is set; tapping that row opens
 * its activity, then a second later blanks the marker, saves the cleared flag and refreshes the
 * list.
 */
package com.braterix.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.utils.FileUtils;
import com.braterix.www.utils.GetSettingUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MySettingActivity extends BaseCommonActivity {

	private ArrayList<HashMap<String, Object>> list;// 创建一个Map的ArrayList
	// 用于装底部ListView需要的数据
	// 格式 ListView
	// Item的图标(image)
	// ListView Item的显示的名称(text)
	private HashMap<String, Object> map;
	
/**
 * 创建底部用于显示所有可操作功能的ListView
 */
	@Override
	protected View getBottomView(){
		setTitle(R.string.myseeting_my);

		ListView settingList = new ListView(this);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			settingList.setSelector(R.drawable.default_listitem_selector);
		}
		settingList.setDivider(this.getResources().getDrawable(
				R.drawable.list_item_divider));
		settingList.setDividerHeight(2);
		initSettingeData();
		// The three keys bind to the three view ids in the same order; className is kept in each
		// row but not displayed.
		final SimpleAdapter adapter =new SimpleAdapter(this,list, R.layout.common_oneline_listview,
		new String[] { "leftImg", "leftTitle", "rightTitle" },
		new int[] { R.id.common_oneline_img_left,
				R.id.common_oneline_title_left, R.id.common_oneline_title_right });
		settingList.setAdapter(adapter
				);

		settingList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Event ids here are 0-based, so the first row logs
						// MySettingActivityButtonOnClick0.
						MobclickAgent.onEvent(context,
								"MySettingActivityButtonOnClick" + position);

						try {
							Object className = list.get(position).get("className");
							if (className != null) {
								startActivity(new Intent(context, Class
										.forName(className.toString())));
								// 版本更新后设置相应显示效果
								if (position == 1) {
									new Handler().postDelayed(new Runnable() {
										public void run() {
											if (list != null) {
												list.get(1)
														.put("rightTitle",
																context.getString(R.string.empty));
												GetSettingUtils
												.setFirstTimeOpenVersionInfo((false));
										FileUtils.saveBooleanArraySetting();
												adapter.notifyDataSetChanged();
											}
										}

									}, 1000);

								}
							}
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}

					}
				});

		return settingList;

	}
/**
 * 创建版本信息显示TopView 
 */
	@Override
	protected View getTopView() {
		setTitle(getString(R.string.aboutus_title));
		View topView = getLayoutInflater().inflate(R.layout.yiba_top_tool,
				null);
		PackageInfo pi;
		try {
			// The version name fills the app_version format string; if the package lookup fails,
			// only a stack trace is printed and the text is left as inflated.
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pi.versionName;
			TextView appVersion = (TextView) topView
					.findViewById(R.id.yiba_common_home_text_bottom);
			appVersion.setText(getString(R.string.app_version, version));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return topView;
	}
	/**
	 * 初始化MySetting界面需要的图标信息数据，装入list中，以便于之后bindItem
	 */
	
	
	private void initSettingeData() {
		list = new ArrayList<HashMap<String, Object>>();
		packageHomeMessage(R.drawable.softwaresetting,
				getString(R.string.myseeting_softwaresetting),
				getString(R.string.empty), SoftwareSettingActivity.class.getName());
		// The right-hand text is the new-version marker only while isFirstTimeOpenVersionInfo() is
		// true, otherwise the empty string resource.
		packageHomeMessage(R.drawable.version_info,
				getString(R.string.myseeting_versionupdate),
				GetSettingUtils.isFirstTimeOpenVersionInfo() ?getString(R.string.myseeting_gotnewversion) :getString(R.string.empty),
						VersionInfoActivity.class.getName());
		packageHomeMessage(R.drawable.feedback, getString(R.string.myseeting_feedback),
				getString(R.string.empty),FeedbackActivity.class.getName());
		packageHomeMessage(R.drawable.about_us, getString(R.string.myseeting_aboutus),
				getString(R.string.empty),	AboutUsActivity.class.getName());
	}

/**
 * 封装list
 * @param leftImg
 * @param leftTitle
 * @param rightTitle
 * @param className
 */
	private void packageHomeMessage(int leftImg, String leftTitle,
			String rightTitle, String className) {
		map = new HashMap<String, Object>();
		map.put("leftImg", leftImg);
		map.put("leftTitle", leftTitle);
		map.put("rightTitle", rightTitle);
		map.put("className", className);
		list.add(map);
	}
}
