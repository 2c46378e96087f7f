/*
 * Groups intercepted verification-code records into day sections for a swipeable expandable list,
 * and keeps those sections in step with storage. The constructor builds the sections, marks the
 * one dated today, and wires the swipe menus. A child swipe removes one record through removeItem,
 * and a group swipe removes a whole day through removeGroup; each waits for a yes/no dialog.
 * Deletions edit m_List in place, delete from StorageService, then call notifyDataSetChanged,
 * which also asks InterceptActivity to refresh page 1. addToBl and addToWl turn a record's number
 * into a saved Person and pass it to the activity.
 */
package com.braterix.www.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.SwipMenu.SwipeMenu;
import com.braterix.www.SwipMenu.SwipeMenuCreator;
import com.braterix.www.SwipMenu.SwipeMenuExpandableListView;
import com.braterix.www.SwipMenu.SwipeMenuItem;
import com.braterix.www.activity.InterceptActivity;
import com.braterix.www.activity.R;
import com.braterix.www.activity.YibaDlg;
import com.braterix.www.db.HistoryVerificationCode;
import com.braterix.www.db.Person;
import com.braterix.www.db.StorageService;
import com.braterix.www.numberinfo.NumberInfo;
import com.braterix.www.utils.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterceptVCodeAdapter extends BaseExpandableListAdapter {
	/**
	 * One day's section: the records that share a date string, kept in input order, plus the
	 * formatted header text and whether that date is today.
	 */
	public  static class HistoryGroup {
		public List<HistoryVerificationCode>	list=new ArrayList<HistoryVerificationCode>();
		public boolean isToday;
		public String date;
		public String displayDate;
		public int size(){
			return list.size();
		}
		public HistoryVerificationCode get(int index){
			return list.get(index);
		}
	}
	/**
	 * Day sections, ordered by the first appearance of each date in the constructor's list; group
	 * positions index straight into it.
	 */
	private List<HistoryGroup>	m_List=null;
	private InterceptActivity	m_InterceptActivity;
	private Context 			m_Context=null;
	/**
	 * Index of today's section in m_List; it stays 0 when no section is today, because nothing
	 * else sets it.
	 */
	private int				    expandGroupId;
	private LayoutInflater 		m_LayoutInflater=null;
	private SwipeMenuExpandableListView m_ExpandListView;
	public InterceptVCodeAdapter(List<HistoryVerificationCode> list, SwipeMenuExpandableListView expandListView, InterceptActivity interceptActivity) {
		m_ExpandListView = expandListView;
		m_Context = interceptActivity;
		m_InterceptActivity=interceptActivity;
		m_LayoutInflater=LayoutInflater.from(m_Context);
		Map<String,HistoryGroup> mp=new HashMap<String,HistoryGroup>();
		m_List=new ArrayList<HistoryGroup>();
		// Records are grouped by exact string equality of getDate(), and groups are created on
		// first sight. For example, dates B, A, B give the sections [B with 2 records, A with 1],
		// with B first.
		for(int i=0;i<list.size();i++){
			HistoryVerificationCode hc=list.get(i);
			String date=hc.getDate();
			HistoryGroup chilren=null;
			if(!mp.containsKey(date)){
				chilren=new HistoryGroup();
				mp.put(date, chilren);
				m_List.add(chilren);
				chilren.date=date;
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				// Today is detected by comparing the full date, year included; only the shown text
				// is month/day.
				SimpleDateFormat sdatef=new SimpleDateFormat(m_Context.getString(R.string.date_format_mmdd));
				// A date that fails to parse still gets its section, but displayDate stays null
				// and isToday stays false; only a stack trace is printed.
				try {
					Date _date=sdf.parse(chilren.date);
					chilren.displayDate = sdatef.format(_date);
					Date today = new Date();
					if (sdf.format(_date).equals(sdf.format(today))){
						chilren.isToday=true;
						// The section was just appended, so size minus one is its index; if
						// several date strings parse to today, the last one created wins.
						expandGroupId = m_List.size() - 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				chilren=mp.get(date);
			}
			chilren.list.add(hc);
		}
		
		// Child rows get a single remove button at menu index 0, which is the index the CHILD_TAG
		// branch below matches.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem Item = new SwipeMenuItem(m_Context);
                Item.setBackground(new ColorDrawable(Color.rgb(0xFF, 0, 0)));  
            	Item.setWidth(DisplayUtil.dp2px(60,m_Context));
                Item.setTitle(m_Context.getString(R.string.list_btn_remove));
                Item.setTitleSize(18);
                Item.setTitleColor(Color.WHITE);
                menu.addMenuItem(Item);
            }
        };
        // Group headers get one wider remove-all button; a swipe on a header is routed to
        // removeGroup by the GROUP_TAG branch.
        SwipeMenuCreator groupCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem Item = new SwipeMenuItem(m_Context);
                Item.setBackground(new ColorDrawable(Color.parseColor("#ff3b30")));
                Item.setWidth(DisplayUtil.dp2px(128,m_Context));
                Item.setTitle(m_Context.getString(R.string.list_btn_remove_all));
                Item.setTitleSize(16);
                Item.setTitleColor(Color.parseColor("#ffffff"));
                menu.addMenuItem(Item);
            }
        };
        // set creator
        m_ExpandListView.setMenuCreator(creator);
        m_ExpandListView.setGroupMenuCreator(groupCreator);

		m_ExpandListView.setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int group, int position, SwipeMenu menu, int index) {
				// The open menu is closed at once; the actual removal only happens later, inside
				// the confirmation dialog's callback.
				m_ExpandListView.closeMenu();
				switch (menu.getTag()) {
					case SwipeMenu.GROUP_TAG:
						removeGroup(group);
						break;
					case SwipeMenu.CHILD_TAG:
						switch (index) {
							case 0:
								MobclickAgent.onEvent(m_Context, "InterceptVCodeDeleteContact");
								removeItem(group, position);
								break;
						}
						break;
				}
				return false;
			}
		});
		// A fully transparent drawable hides the built-in expand indicator; the header's own arrow
		// image shows the state instead.
		m_ExpandListView.setGroupIndicator(new ColorDrawable(0x00ffffff));
		m_ExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				HistoryGroup hg = m_List.get(groupPosition);
				// Returning true consumes the click, so today's section with exactly one record
				// can neither expand nor collapse; getGroupView hides its arrow to match.
				if (hg.isToday && getChildrenCount(groupPosition) == 1) {
					return true;
				}
				return false;
			}
		});
	}
	@Override
	public int getGroupCount() {
		return m_List.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return m_List.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m_List.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return m_List.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so after a removal the rows are
		// simply re-bound by position.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		Holder_Group h=null;
		// A new row is inflated only when no recycled view is offered; its holder is stored as the
		// view's tag so later binds skip findViewById.
		if(convertView == null){
			View v = m_LayoutInflater.inflate(R.layout.list_item_intercept_vcode_group, null);
			h = new Holder_Group();
			h.tvTtitle = (TextView) v.findViewById(R.id.tv_group_title);
			h.imgArrow=(ImageView)v.findViewById(R.id.img_arrow);
			convertView = v;
			convertView.setTag(h);
		}else{
			h= (Holder_Group) convertView.getTag();
		}
		h.imgArrow.setImageResource(isExpanded?R.drawable.line_arrow_up:R.drawable.line_arrow_down_gray);
		HistoryGroup hg=m_List.get(groupPosition);
		h.tvTtitle.setText(String.format(m_Context.getString(R.string.info_vercode_times), hg.displayDate, hg.size()));
		// Today's header puts the localized "today" text in place of the formatted date; the count
		// argument is still the section size.
		if(hg.isToday){
			h.tvTtitle.setText(String.format(m_Context.getString(R.string.info_vercode_times), m_Context.getString(R.string.info_intercept_today), hg.size()));

			if (getChildrenCount(groupPosition) == 1) {
				h.imgArrow.setVisibility(View.INVISIBLE);
			}else{
				h.imgArrow.setVisibility(View.VISIBLE);
			}

		}else{
			h.tvTtitle.setText(String.format(m_Context.getString(R.string.info_vercode_times), hg.displayDate, hg.size()));
			h.imgArrow.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
							 final ViewGroup parent) {
		Holder h=null;
		if(convertView==null){
			View v = m_LayoutInflater.inflate(R.layout.list_item_intercept_vcode, null);
			h = new Holder();
			h.tv_phoneNumber = (TextView) v.findViewById(R.id.tv_vcode_number);
			h.tv_content = (TextView) v.findViewById(R.id.tv_vcode_content);
			h.tv_area = (TextView) v.findViewById(R.id.tv_vcode_area);
			h.tv_time = (TextView) v.findViewById(R.id.tv_vcode_time);
			convertView = v;
			convertView.setTag(h);
		}else{
			h= (Holder) convertView.getTag();
		}
			HistoryVerificationCode his=m_List.get(groupPosition).get(childPosition);
			// The area looked up from the number is shown only when the record's sender name is
			// empty; otherwise the sender name is shown.
			NumberInfo info = NumberInfo.getNumberInfo(his.getNumber());
			h.tv_phoneNumber.setText(his.getNumber());
			h.tv_content.setText(his.getContent());
			String senderName=his.getpSenderName();
			if(senderName.length()<=0){
				h.tv_area.setText(info.getArea());
			}else{
				h.tv_area.setText(senderName);
			}
			// The stored time is a full timestamp, and only its time of day is shown, since the
			// group header already carries the date.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdatef=new SimpleDateFormat("HH:mm:ss");
			try {
				Date _date=sdf.parse(his.getTime());
				h.tv_time.setText(sdatef.format(_date));
			} catch (Exception e) {
				e.printStackTrace();
			}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	/**
	 * Cached child-row views, kept in the row's tag between binds.
	 */
	private static class Holder{
		TextView tv_phoneNumber;
		TextView tv_content;
		TextView tv_area;
		TextView tv_time;
	}
	private static class Holder_Group{
		TextView tvTtitle;
		ImageView imgArrow;
	}

	/**
	 * Replaces the sections without notifying the list, so a redraw needs a separate
	 * notifyDataSetChanged call.
	 */
	public void setM_List(List<HistoryGroup> m_List) {
		this.m_List = m_List;
	}
	public List<HistoryGroup> getM_List() {
		return m_List;
	}
	/**
	 * Position of today's section as found by the constructor, or 0 if there was none.
	 */
	public int getExpandGroupId(){
	    return expandGroupId;
	}
	
	

	/**
	 * Shows a confirmation and acts only on button 0. The bounds checks run inside the callback
	 * because the list can change while the dialog is open. Removing a section's last record also
	 * drops the section, so every later group position shifts down by one.
	 */
	public void removeItem(final int group, final int index) {
		YibaDlg.msgBoxYesNo(m_Context, null, m_Context.getString(R.string.dlg_title_remove_from_intercept_records), new YibaDlg.IDlgCallback() {
			@Override
			public void callback(int buttonIndex) {
				switch(buttonIndex) {
					case 0:
						if(group < m_List.size()) {
							HistoryGroup hg = m_List.get(group);
							if (index < hg.size()) {
								HistoryVerificationCode hc = hg.list.get(index);
								StorageService.getInstance().deleteVCode(hc.getId());
								hg.list.remove(index);
								if (hg.size() == 0) {
									m_List.remove(hg);
								}
								notifyDataSetChanged();
							}
						}
						break;
					default:
						break;
				}
			}
		});
	}
	/**
	 * Same confirmation flow as removeItem; storage is given the section's date string, and the
	 * whole section leaves m_List.
	 */
	public void removeGroup(final int group) {
		YibaDlg.msgBoxYesNo(m_Context, null, m_Context.getString(R.string.dlg_title_remove_from_intercept_records), new YibaDlg.IDlgCallback() {
			@Override
			public void callback(int buttonIndex) {
				switch(buttonIndex) {
					case 0:
						if(group < m_List.size()) {
							HistoryGroup hg = m_List.get(group);
							StorageService.getInstance().deleteVCodeByDate(hg.date);
							m_List.remove(group);
							notifyDataSetChanged();
						}
						break;
					default:
						break;
				}
			}
		});
	}
	/**
	 * Reuses the first stored Person matching the record's number, or else creates one that uses
	 * the number as both values. It sets the operator to OPERATOR_INTERRUPT_PHONE_SMS, saves it,
	 * and switches the activity to it. Out-of-range positions do nothing.
	 */
	public void addToBl(int group, int index) {
		if(group < m_List.size()) {
			HistoryGroup hg = m_List.get(group);
			if (index < hg.size()) {
				HistoryVerificationCode hc = hg.list.get(index);
				Person person;
				List<Person> pl = StorageService.getInstance().find(hc.getNumber());
				if (pl.size() > 0) {
					person = pl.get(0);
					person.setOperator(Person.OPERATOR_INTERRUPT_PHONE_SMS);
				} else {
					person = new Person(hc.getNumber(), hc.getNumber(), Person.OPERATOR_INTERRUPT_PHONE_SMS);
				}
				StorageService.getInstance().save(person);
				m_InterceptActivity.switchToBl(person);
			}
		}
	}
	/**
	 * Same flow as addToBl, but the operator is OPERATOR_NOTHING and the activity is switched with
	 * switchToWl.
	 */
	public void addToWl(int group, int index) {
		if(group < m_List.size()) {
			HistoryGroup hg = m_List.get(group);
			if (index < hg.size()) {
				HistoryVerificationCode hc = hg.list.get(index);
				Person person;
				List<Person> pl = StorageService.getInstance().find(hc.getNumber());
				if (pl.size() > 0) {
					person = pl.get(0);
					person.setOperator(Person.OPERATOR_NOTHING);
				} else {
					person = new Person(hc.getNumber(), hc.getNumber(), Person.OPERATOR_NOTHING);
				}
				StorageService.getInstance().save(person);
				m_InterceptActivity.switchToWl(person);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The list is redrawn first, then the activity is told to refresh; the activity call is
		// skipped when no activity was set.
		super.notifyDataSetChanged();

		// Every data change also tells the activity to refresh page 1.
		if (m_InterceptActivity != null)
			m_InterceptActivity.refreshPage(1);
	}
}
