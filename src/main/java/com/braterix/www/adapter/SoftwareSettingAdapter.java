/*
 * Renders software settings as an expandable list, where group headers are checkboxes and children
 * are navigation rows. Group titles come from the "parentMessages" array in parentMap, and each
 * title is also the key of that group's child list of maps. Checkbox state lives in a shared
 * boolean list in GetSettingUtils, indexed by group position. Toggling a header writes that list,
 * expands or collapses the group, starts or stops the matching feature through
 * onCheckboxStateChange, and saves through FileUtils. Tapping a child opens the activity named in
 * its map, if one is given.
 */
package com.braterix.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.activity.R;
import com.braterix.www.activity.SoftwareSettingActivity;
import com.braterix.www.activity.TimeShureActivity;
import com.braterix.www.service.CommonService;
import com.braterix.www.service.FxService2;
import com.braterix.www.service.NotificationService;
import com.braterix.www.utils.CreateShortCutUtils;
import com.braterix.www.utils.FileUtils;
import com.braterix.www.utils.GetSettingUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SoftwareSettingAdapter extends BaseExpandableListAdapter{

	/**
	 * Group order: position i reads its children from parentMap.get(parentTitles[i]).
	 */
	private String[] parentTitles;
	/**
	 * Holds "parentMessages" plus one ArrayList of child maps per title; each map is read for
	 * "leftTitle" and an optional "className".
	 */
	private HashMap<String, Object> parentMap;
	private Context context;
	private SoftwareSettingActivity softwareSettingActivity;
	
	public SoftwareSettingAdapter(SoftwareSettingActivity softwareSettingActivity, HashMap<String, Object> parentMap) {
		this.context = softwareSettingActivity;
		this.softwareSettingActivity = softwareSettingActivity;
		this.parentMap = parentMap;
		this.parentTitles = (String[]) parentMap.get("parentMessages");
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ListViewHolder listViewHolder;
		if (convertView == null) {
			listViewHolder = new ListViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.common_oneline_noleftimg_listview, null);

			listViewHolder.leftText = (TextView) convertView
					.findViewById(R.id.common_oneline_noleftimg_title_left);
			listViewHolder.rightText = (TextView) convertView
					.findViewById(R.id.common_oneline_noleftimg_title_right);
			listViewHolder.rightImg = (ImageView) convertView
					.findViewById(R.id.common_oneline_noleftimg_img_right);
			// The holder is stored under a resource-id key rather than as the plain tag.
			convertView.setTag(R.id.SoftwareSettingItemTag, listViewHolder);
		} else {
			listViewHolder = (ListViewHolder) convertView
					.getTag(R.id.SoftwareSettingItemTag);
		}

		// This row's group's children; the click listener below reads them, not the last bound group's.
		final ArrayList<HashMap<String, Object>> childList = (ArrayList<HashMap<String, Object>>) this.parentMap
				.get(this.parentTitles[groupPosition]);
		listViewHolder.leftText.setText(childList.get(childPosition)
				.get("leftTitle").toString());
		listViewHolder.leftText.setTextSize(16);
		// In any group, child row 0 shows the intercept time window. When start and end are
		// identical, for example 22:30 to 22:30, it reads as all day; otherwise it shows "from
		// hh:mm to hh:mm".
		if (childPosition == 0) {
			GetSettingUtils.InterceptTime interceptTime = GetSettingUtils
					.getTime(new GetSettingUtils.InterceptTime());
			if (interceptTime.getHourStart() == interceptTime.getHourEnd()
					&& interceptTime.getMinuteStart() == interceptTime
							.getMinuteEnd()) {
				listViewHolder.rightText.setText(context.getString(R.string.time_choose_allday));
			} else {
				listViewHolder.rightText.setText(
						context.getString(R.string.time_choose_from)
						+ TimeShureActivity.makeString(interceptTime.getHourStart())
						+ ":"
						+ TimeShureActivity.makeString(interceptTime.getMinuteStart())
						+ context.getString(R.string.time_choose_to)
						+ TimeShureActivity.makeString(interceptTime.getHourEnd())
						+ ":"
						+ TimeShureActivity.makeString(interceptTime.getMinuteEnd()));
			}
		}

		if (childPosition == 1) {
			// The stored mode value indexes this array, so it must be 0 to 3, in this order.
			String[] modeNames = { 
					context.getString(R.string.interceptmode_exceptblacklist_mode), 
					context.getString(R.string.interceptmode_constact_whitelist_mode), 
					context.getString(R.string.interceptmode_constact_mode), 
					context.getString(R.string.interceptmode_whitelist_mode) };
			// index 8 holds the intercept mode
			listViewHolder.rightText.setText(modeNames[GetSettingUtils.
			     homeItemAndTimeSetting.get(8)]);
		}
		// A new listener is set on every bind and captures this row's positions and child list, so
		// a recycled row opens its current target.
		convertView.setOnClickListener(
	            new View.OnClickListener() {
			          @Override
			          public void onClick(View v) {
				          MobclickAgent.onEvent(
				        		  context, 
				        		  groupPosition + "SoftwareSettingActivityButtonOnClick" + childPosition);
				          try {
					          Object className = childList.get(childPosition).get("className");
					          // Rows whose map has no "className" only log the analytics event.
					          if (className != null) {
						         context.startActivity(
							            new Intent(
								            context,
								            Class.forName(className.toString())));
					          }
				          } catch (ClassNotFoundException e) {
					         e.printStackTrace();
				          }
			           }
		          });

		convertView.setBackgroundResource(R.drawable.textcheckstyle);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Object childObj = parentMap.get(parentTitles[groupPosition]);
		// A title with no child list counts as a group with 0 children.
		return childObj != null ? ((ArrayList) childObj).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.parentMap.get(this.parentTitles[groupPosition]);
	}

	@Override
	public int getGroupCount() {
		return this.parentTitles.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent) {
 	    final CheckbosViewHolder checkbosViewHolder;
		final CheckBox tempCheckBox;
			// The convertView argument is never used: every call builds a fresh header view,
			// holder and listeners.
			checkbosViewHolder = new CheckbosViewHolder();
			final View view = LayoutInflater.from(this.context).inflate(
					R.layout.common_oneline_noleftimg_checkbox_listview, null);

			checkbosViewHolder.leftText = (TextView) view
					.findViewById(R.id.common_oneline_noimg_checkbox_title_left);
			checkbosViewHolder.rightText = (TextView) view
					.findViewById(R.id.common_oneline_noimg_checkbox_title_right);
			checkbosViewHolder.checkBox = (CheckBox) view
					.findViewById(R.id.common_oneline_noimg_checkbox);

			checkbosViewHolder.leftText
					.setText(this.parentTitles[groupPosition]);
			// The checked state is applied before the listener is attached, so restoring it here
			// does not fire onCheckedChanged.
			checkbosViewHolder.checkBox.setChecked(GetSettingUtils
					.getSoftwareSettingAndIsHaveNewVersion().get(groupPosition));
			checkbosViewHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							MobclickAgent.onEvent(SoftwareSettingAdapter.this.context, "SoftwareSettingActivityButtonOnClick" + groupPosition);
							// The shared list is updated before the expand or collapse and the
							// side effect, so they act on the new state.
							GetSettingUtils.getSoftwareSettingAndIsHaveNewVersion().set(
									groupPosition, isChecked);
							if (isChecked)
								((ExpandableListView) parent).expandGroup(groupPosition);
							else
								((ExpandableListView) parent).collapseGroup(groupPosition);
							
							onCheckboxStateChange(groupPosition, isChecked);
							// save the checked values
							FileUtils.saveBooleanArraySetting();
						}
					});
			tempCheckBox = checkbosViewHolder.checkBox;
			// A touch-down to the right of the first tenth of the row's width toggles the
			// checkbox, which runs the listener above. For a 1080 px row the threshold is 108, so
			// a tap at raw x 50 does nothing.
			view.setOnTouchListener(new View.OnTouchListener(){
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()== MotionEvent.ACTION_DOWN ){
						if(event.getRawX()>(v.getMeasuredWidth()/10)){
							tempCheckBox.setChecked(!tempCheckBox.isChecked());
						}
					}
					// consume the touch only for groups that have children
					if(getChildrenCount(groupPosition)<=0){
						return false;
					}
					
					return true;
				}
				
			});
		// Each bind re-expands a checked group that has children, so a checked header stays open
		// when the list redraws.
		if (getChildrenCount(groupPosition) > 0 && checkbosViewHolder.checkBox.isChecked()) {
			((ExpandableListView) parent).expandGroup(groupPosition);
		}
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Positions double as ids for both groups and children.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

		// Event names are numbered from 1: expanding group 0 logs
		// "softwareSettingActivityItemOnClick1".
		MobclickAgent.onEvent(context, "softwareSettingActivityItemOnClick" + (groupPosition + 1));
		super.onGroupExpanded(groupPosition);
	}

	class ListViewHolder {
		TextView leftText;
		TextView rightText;
		ImageView rightImg;
	}

	class CheckbosViewHolder {
		TextView leftText;
		TextView rightText;
		CheckBox checkBox;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object childObj = parentMap.get(parentTitles[groupPosition]);
		// Returns null instead of throwing when the group has no child list or childPosition is
		// past its end.
		return childObj != null && 
		       ((ArrayList) childObj).size() > childPosition ?
		       ((ArrayList) childObj).get(childPosition) : null;
	}
	
	/**
	 * Applies the side effect of a header toggle by group position; position 0 and positions above
	 * 3 do nothing.
	 */
	public void onCheckboxStateChange(final int position, final boolean isCheck) {
		
		switch (position){
		case 1 : {
			if (isCheck) {
				// Enabling only calls NotificationService.getNotificationService(), and its result
				// is not used; disabling stops the service.
				NotificationService.getNotificationService();
			} else {
				context.stopService(new Intent(context, NotificationService.class));
			}
		}break;
		
		case 2 : {
			if (isCheck){
				// Enabling removes the shortcut and then creates it again before starting
				// FxService2; disabling removes it and stops the service.
				CreateShortCutUtils.deleteSystemClearShortCut(softwareSettingActivity);
				CreateShortCutUtils.createSystemClearShortCut(softwareSettingActivity, false);
				context.startService(new Intent(context, FxService2.class));
			} else {
				CreateShortCutUtils.deleteSystemClearShortCut(softwareSettingActivity);
				context.stopService(new Intent(context, FxService2.class));
			}
		}break;
		case 3 : {
			// When no CommonService instance is available, the toggle changes nothing here.
			CommonService commonService = CommonService.getCommonService();
			if (commonService != null && isCheck)
				commonService.setTollViSible();
			else if (commonService != null)
				commonService.setTollGone();
		}break;
		}
	}
	
}
