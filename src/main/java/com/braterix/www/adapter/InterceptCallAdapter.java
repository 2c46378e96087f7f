/*
 * Builds an expandable list of intercepted calls grouped by day. The constructor walks the given
 * calls once, making one HistoryGroup per distinct date string in first-seen order and summing
 * each group's intercept counts. It also wires the swipe list view: a one-button delete menu for
 * rows, a delete-all menu for groups, a click handler that routes those menus to removeItem or
 * removeGroup, and a group-click rule for today's group. m_List is the shared state; both delete
 * paths change storage first, then m_List, then call notifyDataSetChanged. addToBl and addToWl
 * save a Person with a new operator and hand it to the activity.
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
import com.braterix.www.db.HistoryCall;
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

public class InterceptCallAdapter extends BaseExpandableListAdapter
{
	/**
	 * Day groups in the order their dates first appear in the input list; every getter and delete
	 * path indexes it by group position, so removing a group shifts the positions of all later
	 * groups.
	 */
	private List<HistoryGroup> m_List = null;
	private Context m_Context = null;
	private LayoutInflater m_LayoutInflater = null;
	/**
	 * Position of today's group in m_List, set during grouping; it stays 0 when no call matches
	 * today, so a caller can't tell "no today group" from "today is first".
	 */
	private int expandGroupId = 0;
	private SwipeMenuExpandableListView m_ExpandListView;
	private InterceptActivity m_InterceptActivity;

	/**
	 * One day's calls. date holds the raw key parsed as yyyy-MM-dd, displayDate the month-day
	 * text, and interceptCount the sum of each call's count, which differs from the row count
	 * given by size().
	 */
	public static class HistoryGroup
	{
		public String date;
		public String displayDate;
		public int interceptCount;
		public boolean isToday;
		public List<HistoryCall> list = new ArrayList<HistoryCall>();

		public int size()
		{
			return list.size();
		}

		public HistoryCall get(int index)
		{
			return list.get(index);
		}
	}

	public InterceptCallAdapter(List<HistoryCall> list, SwipeMenuExpandableListView expandlistview, InterceptActivity iInterceptActivity)
	{
		m_ExpandListView = expandlistview;
		m_InterceptActivity = iInterceptActivity;
		m_Context = m_InterceptActivity;
		m_LayoutInflater = LayoutInflater.from(m_Context);
		Map<String, HistoryGroup> mp = new HashMap<String, HistoryGroup>();
		m_List = new ArrayList<HistoryGroup>();

		HistoryGroup chilren;

		// group the calls by date, one group per day
		for (int i = 0; i < list.size(); i++)
		{
			HistoryCall hc = list.get(i);

			String date = hc.getDate();
			// A new date appends a group, so groups follow input order, not sorted order; calls
			// dated 05-02, 05-01, 05-02 give two groups, the first being 05-02 with two rows.
			if (!mp.containsKey(date))
			{
				chilren = new HistoryGroup();
				mp.put(date, chilren);
				m_List.add(chilren);
				chilren.date = date;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Today is matched by comparing the full date, year included; the month-day
				// pattern only forms the shown text.
				SimpleDateFormat sdatef = new SimpleDateFormat(m_Context.getString(R.string.date_format_mmdd));
				// If the date fails to parse, the exception is only printed: the group keeps a
				// null displayDate and isToday false, and its calls are still added below.
				try
				{
					Date _date = sdf.parse(chilren.date);
					Date today = new Date();
					chilren.displayDate = sdatef.format(_date);
					if (sdf.format(_date).equals(sdf.format(today)))
					{
						chilren.isToday = true;
						// The group was just appended, so its index is the last position at this
						// moment.
						expandGroupId = m_List.size() - 1;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				chilren = mp.get(date);
			}
			chilren.list.add(hc);
			// Example: two calls on one day with counts 3 and 2 give size() 2 and interceptCount
			// 5.
			chilren.interceptCount += hc.getCount();
		}

		// Row menu with one red button 60dp wide; it is index 0, which is what the click handler
		// below matches.
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{

			@Override
			public void create(SwipeMenu menu)
			{
				SwipeMenuItem Item = new SwipeMenuItem(m_Context);

				Item.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
				Item.setWidth(DisplayUtil.dp2px(60, m_Context));
				Item.setTitle(m_Context.getString(R.string.list_btn_remove));
				Item.setTitleSize(18);
				Item.setTitleColor(Color.WHITE);
				menu.addMenuItem(Item);

			}
		};

		// Group menu with a single remove-all button.
		SwipeMenuCreator groupCreator = new SwipeMenuCreator()
		{

			@Override
			public void create(SwipeMenu menu)
			{
				SwipeMenuItem Item = new SwipeMenuItem(m_Context);

				Item.setBackground(new ColorDrawable(Color.parseColor("#ff3b30")));
				Item.setWidth(DisplayUtil.dp2px(128, m_Context));
				Item.setTitle(m_Context.getString(R.string.list_btn_remove_all));
				Item.setTitleSize(16);
				Item.setTitleColor(Color.parseColor("#ffffff"));
				menu.addMenuItem(Item);

			}
		};
		m_ExpandListView.setMenuCreator(creator);
		m_ExpandListView.setGroupMenuCreator(groupCreator);

		m_ExpandListView.setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListener()
		{

			@Override
			public boolean onMenuItemClick(int group, int position, SwipeMenu menu, int index)
			{
				// The open menu is closed first, then the menu's tag picks the path; only a row's
				// index 0 or a group's button leads to a delete, and each delete still waits for
				// confirmation.
				m_ExpandListView.closeMenu();
				switch (menu.getTag())
				{
					case SwipeMenu.CHILD_TAG:

						switch (index)
						{
							case 0:
								MobclickAgent.onEvent(m_Context, "InterceptCllDeleteContact");
								removeItem(group, position);
							break;
						}
					break;
					case SwipeMenu.GROUP_TAG:
						removeGroup(group);
					break;

				}
				return false;
			}
		});

		// A fully transparent drawable hides the default group indicator, since getGroupView draws
		// its own arrow.
		m_ExpandListView.setGroupIndicator(new ColorDrawable(0x00FFFFFF));
		m_ExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				// Returning true consumes the click, so today's group with exactly one call can't
				// be toggled by tapping; getGroupView hides its arrow to match.
				HistoryGroup hg = m_List.get(groupPosition);
				if (hg.isToday)
				{
					if (getChildrenCount(groupPosition) == 1)
						return true;
				}
				return false;
			}
		});
	}

	public int getExpandGroupId()
	{
		return expandGroupId;
	}

	@Override
	public int getGroupCount()
	{
		return m_List.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return m_List.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return m_List.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return m_List.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds returns false, because removals shift positions.
	 */
	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	private static class Holder_Group
	{
		public TextView tvTtitle;
		public ImageView imgArrow;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		Holder_Group h;
		if (convertView == null)
		{
			View v = m_LayoutInflater.inflate(R.layout.list_item_intercept_call_group, null);
			h = new Holder_Group();
			h.tvTtitle = (TextView) v.findViewById(R.id.tv_group_title);
			h.imgArrow = (ImageView) v.findViewById(R.id.img_arrow);
			convertView = v;
			v.setTag(h);
		}
		else
		{
			h = (Holder_Group) convertView.getTag();
		}

		// Views are recycled, so the arrow image and its visibility are set on every pass rather
		// than kept from a previous group.
		h.imgArrow.setImageResource(isExpanded ? R.drawable.line_arrow_up : R.drawable.line_arrow_down_gray);

		HistoryGroup hg = m_List.get(groupPosition);
		if (hg.isToday)
		{
			// One format string gets a label, the row count and the summed intercept count;
			// today's group uses a fixed label in place of the month-day text.
			h.tvTtitle.setText(String.format(m_Context.getString(R.string.info_intercept_times), m_Context.getString(R.string.info_intercept_today), hg.list.size(), hg.interceptCount));
			if (getChildrenCount(groupPosition) == 1)
				h.imgArrow.setVisibility(View.INVISIBLE);
			else
				h.imgArrow.setVisibility(View.VISIBLE);
		}
		else
		{
			h.tvTtitle.setText(String.format(m_Context.getString(R.string.info_intercept_times), hg.displayDate, hg.list.size(), hg.interceptCount));
			h.imgArrow.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private static class Holder
	{
		public TextView tv_phoneNumber;
		public TextView tv_area;
		public TextView tv_count;
		public TextView tv_time;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		Holder h;

		if (convertView == null)
		{
			View v = m_LayoutInflater.inflate(R.layout.list_item_intercept_call, null);
			h = new Holder();

			h.tv_phoneNumber = (TextView) v.findViewById(R.id.tv_call_number);
			h.tv_count = (TextView) v.findViewById(R.id.tv_call_count);
			h.tv_area = (TextView) v.findViewById(R.id.tv_call_area);
			h.tv_time = (TextView) v.findViewById(R.id.tv_call_time);

			convertView = v;
			convertView.setTag(h);
		}
		else
		{
			h = (Holder) convertView.getTag();
		}

		HistoryCall his = m_List.get(groupPosition).get(childPosition);

		// The area text comes from a NumberInfo lookup on the raw number; the other fields are
		// read straight from the record.
		NumberInfo info = NumberInfo.getNumberInfo(his.getNumber());
		h.tv_phoneNumber.setText(his.getNumber());
		h.tv_count.setText(String.format(m_Context.getString(R.string.info_times), his.getCount()));
		h.tv_area.setText(info.getArea());
		h.tv_time.setText(his.getNoDate_Time());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}

	/**
	 * Out-of-range positions are ignored. The first stored Person for the number is reused when
	 * any exists; otherwise a new one is made with the number in both fields. Either way it is
	 * saved with OPERATOR_INTERRUPT_PHONE_SMS and passed to the activity, while m_List is left
	 * unchanged.
	 */
	public void addToBl(int group, int index)
	{
		if (group < m_List.size())
		{
			HistoryGroup hg = m_List.get(group);
			if (index < hg.size())
			{
				HistoryCall hc = hg.list.get(index);
				List<Person> pl = StorageService.getInstance().find(hc.getNumber());
				Person person;
				if (pl.size() > 0)
				{
					person = pl.get(0);
					person.setOperator(Person.OPERATOR_INTERRUPT_PHONE_SMS);
				}
				else
					person = new Person(hc.getNumber(), hc.getNumber(), Person.OPERATOR_INTERRUPT_PHONE_SMS);

				StorageService.getInstance().save(person);

				m_InterceptActivity.switchToBl(person);
			}
		}
	}

	/**
	 * Same flow as addToBl, but it sets OPERATOR_NOTHING and calls switchToWl.
	 */
	public void addToWl(int group, int index)
	{
		if (group < m_List.size())
		{
			HistoryGroup hg = m_List.get(group);
			if (index < hg.size())
			{
				HistoryCall hc = hg.list.get(index);
				List<Person> pl = StorageService.getInstance().find(hc.getNumber());
				Person person;
				if (pl.size() > 0)
				{
					person = pl.get(0);
					person.setOperator(Person.OPERATOR_NOTHING);
				}
				else
					person = new Person(hc.getNumber(), hc.getNumber(), Person.OPERATOR_NOTHING);

				StorageService.getInstance().save(person);

				m_InterceptActivity.switchToWl(person);
			}
		}
	}

	/**
	 * Nothing changes until the dialog reports button 0; group and index are checked again inside
	 * the callback because m_List may have changed while the dialog was open.
	 */
	public void removeItem(final int group, final int index)
	{
		YibaDlg.msgBoxYesNo(m_Context, null, m_Context.getString(R.string.dlg_title_remove_from_intercept_records), new YibaDlg.IDlgCallback()
		{
			@Override
			public void callback(int buttonIndex)
			{
				switch (buttonIndex)
				{
					case 0:
					{
						if (group < m_List.size())
						{
							HistoryGroup hg = m_List.get(group);
							if (index < hg.size())
							{
								HistoryCall hc = hg.list.get(index);
								// The stored call is deleted by id first. The row is then dropped
								// and its count subtracted, so the header total stays equal to the
								// sum of the remaining rows.
								StorageService.getInstance().deleteCall(hc.getId());

								hg.list.remove(index);
								hg.interceptCount -= hc.getCount();

								// An emptied group is removed so no header with zero rows is left;
								// this shifts later group positions down by one.
								if (hg.size() == 0)
									m_List.remove(hg);

								notifyDataSetChanged();

							}
						}
						break;
					}
				}
			}
		});
	}

	/**
	 * After confirmation, every stored call for the group's date is deleted in one call and the
	 * group is dropped; unlike removeItem, no count needs adjusting because the whole group goes.
	 */
	public void removeGroup(final int group)
	{
		YibaDlg.msgBoxYesNo(m_Context, null, m_Context.getString(R.string.dlg_title_remove_from_intercept_records), new YibaDlg.IDlgCallback()
		{
			@Override
			public void callback(int buttonIndex)
			{
				switch (buttonIndex)
				{
					case 0:
						if (group < m_List.size())
						{
							HistoryGroup hg = m_List.get(group);

							StorageService.getInstance().deleteCallByDate(hg.date);

							m_List.remove(group);

							notifyDataSetChanged();

						}
					break;
				}
			}

		});
	}

	/**
	 * Returns the live list, not a copy; changes made through it show only after
	 * notifyDataSetChanged.
	 */
	public List<HistoryGroup> getM_List()
	{
		return m_List;
	}

	/**
	 * Replaces the list without notifying and without recomputing expandGroupId.
	 */
	public void setM_List(List<HistoryGroup> m_List)
	{
		this.m_List = m_List;
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();

		// Every data change also refreshes the activity's page 0.
		if (m_InterceptActivity != null)
			m_InterceptActivity.refreshPage(0);

	}

}
