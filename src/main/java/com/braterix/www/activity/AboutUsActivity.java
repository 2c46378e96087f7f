package com.braterix.www.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.braterix.www.adapter.AboutUsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * About us: the app's logo, name and version, then the rights line, in AboutUsAdapter's rows.
 */
public class AboutUsActivity extends BaseCommonActivity {

	@Override
	protected View getBottomView() {
		hideTopView();
		setTitle(R.string.aboutus_title);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("leftImg", R.drawable.icon);
		map.put("topTitle", getString(R.string.app_name));
		map.put("bottomTitle", getString(R.string.app_version, version));
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("topTitle", getString(R.string.aboutus_copyright));
		map.put("bottomTitle", getString(R.string.aboutus_rights));
		list.add(map);
		ListView listView = new ListView(this);
		listView.setDivider(null);
		listView.setAdapter(new AboutUsAdapter(this, list));
		return listView;
	}
}
