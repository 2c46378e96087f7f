/*
 * Shows a list of version entries as an expandable list, where each entry is a map read by the
 * keys version, date, title, size and childInfo. Each group row shows the first four values, and
 * expanding a group reveals a single child row containing its childInfo text. Each expansion also
 * sends an analytics event through MobclickAgent.
 */
package com.braterix.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.activity.R;
import com.braterix.www.utils.DisplayUtil;

import java.util.HashMap;
import java.util.List;

public class VersionInfoAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Each map is read with String.valueOf, so a missing key is displayed as the text "null"
	 * rather than causing an error.
	 */
	private List<HashMap<String, Object>> infos;

	public VersionInfoAdapter(Context context,
			List<HashMap<String, Object>> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;

	}

	/**
	 * A new padded TextView is built on every call and convertView is never reused. The padding is
	 * 50 dp horizontally and 10 dp vertically.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		TextView childView;
		childView = new TextView(context);
		childView.setText(String.valueOf(infos.get(groupPosition)
				.get("childInfo")));
		childView.setPadding(DisplayUtil.dp2px(50, context),
				DisplayUtil.dp2px(10, context), DisplayUtil.dp2px(50, context),
				DisplayUtil.dp2px(10, context));

		return childView;

	}

	/**
	 * Always 1, because each version entry has exactly one detail row.
	 */
	@Override
	public int getChildrenCount(int position) {
		return 1;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return infos.get(groupPosition).get("childInfo");
	}

	@Override
	public Object getGroup(int groupPosition) {
		return infos.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return infos.size();
	}

	@Override
	public long getGroupId(int position) {
		return position;
	}

	/**
	 * Reuses the holder stored in the view's tag when a recycled row is passed in. The four text
	 * fields are then refilled from the entry's map.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View view;
		ViewHolder holder;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.versionupdate_listview, null);
			holder = new ViewHolder();
			holder.versionView = (TextView) view
					.findViewById(R.id.versionupdate_version);
			holder.dateView = (TextView) view.findViewById(R.id.versionupdate_date);
			holder.titleView = (TextView) view.findViewById(R.id.versionupdate_title);
			holder.sizeView = (TextView) view.findViewById(R.id.versionupdate_size);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.versionView.setText(String.valueOf(infos.get(groupPosition).get("version")));
		holder.dateView.setText(String.valueOf(infos.get(groupPosition).get("date")));
		holder.titleView.setText(String.valueOf(infos.get(groupPosition).get("title")));
		holder.sizeView.setText(String.valueOf(infos.get(groupPosition).get("size")));
		
		return view;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * The event name uses a 1-based position, so expanding group 0 sends
	 * versionUpdateActivityItemOnClick1. The event is sent before the superclass call.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		MobclickAgent.onEvent(context, "versionUpdateActivityItemOnClick" + (groupPosition + 1));
		super.onGroupExpanded(groupPosition);
	}

	class ViewHolder {
		TextView versionView;
		TextView dateView;
		TextView titleView;
		TextView sizeView;
	}


}
