/*
 * Shows blacklisted Person entries in a swipe-menu list and keeps the list, storage and owning
 * activity in step. The constructor installs a single red remove action on the given list view.
 * Tapping it logs an analytics event, then asks for confirmation before deleting the entry from
 * StorageService and from the list. Each row shows the number, its area looked up through
 * NumberInfo, the date and the name, with an unknown label for an empty area or name. Each
 * notifyDataSetChanged call also asks the activity to refresh page 2.
 */
package com.braterix.www.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.SwipMenu.SwipeMenu;
import com.braterix.www.SwipMenu.SwipeMenuCreator;
import com.braterix.www.SwipMenu.SwipeMenuItem;
import com.braterix.www.SwipMenu.SwipeMenuListView;
import com.braterix.www.activity.InterceptActivity;
import com.braterix.www.activity.R;
import com.braterix.www.activity.YibaDlg;
import com.braterix.www.db.Person;
import com.braterix.www.db.StorageService;
import com.braterix.www.numberinfo.NumberInfo;
import com.braterix.www.utils.DisplayUtil;

import java.util.List;

public class BlacklistAdapter extends BaseAdapter {
	private List<Person> m_List = null;
	private SwipeMenuListView m_Listview = null;
	private Context m_Context = null;
	private LayoutInflater m_Inflater = null;
	private InterceptActivity m_InterceptActivity;

	public BlacklistAdapter(List<Person> list, SwipeMenuListView lv,InterceptActivity interceptActivity) {
		// The activity serves both as the context and as the target of page refreshes and
		// whitelist moves.
		m_Context = interceptActivity;
		m_InterceptActivity = interceptActivity;
		m_List = list;
		m_Listview = lv;
		m_Inflater = LayoutInflater.from(m_Context);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem Item = new SwipeMenuItem(m_Context);
				Item.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
				// The button is 60dp wide, converted to pixels for the current screen density.
				Item.setWidth(DisplayUtil.dp2px(60, m_Context));
				Item.setTitle(m_Context.getString(R.string.list_btn_remove));
				Item.setTitleSize(18);
				Item.setTitleColor(Color.WHITE);
				menu.addMenuItem(Item);
			}
		};

		m_Listview.setMenuCreator(creator);

		m_Listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The open swipe menu is closed before the action runs.
				m_Listview.closeMenu();
				switch (index) {
				// Index 0 is the only menu item created above, the remove button.
				case 0:
					MobclickAgent.onEvent(m_Context, "BlackListDeleteContact");
					// 删除
					removeItem(position);
					break;
				}
				return false;
			}
		});
	}

	@Override
	public int getCount() {
		return m_List.size();
	}

	@Override
	public Object getItem(int position) {
		return m_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h = null;
		if (null == convertView) {
			convertView = m_Inflater.inflate(R.layout.list_item_black_list, null);
			h = new Holder();
			h.PhoneNumber = (TextView) convertView.findViewById(R.id.bl_phoneNumber);
			h.Area = (TextView) convertView.findViewById(R.id.bl_area);
			h.Date = (TextView) convertView.findViewById(R.id.bl_date);
			h.Name = (TextView) convertView.findViewById(R.id.bl_name);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}

		Person person = m_List.get(position);
		// The area is looked up again from the number each time a row is bound.
		NumberInfo mNumberInfo = NumberInfo.getNumberInfo(person.getNumber());
		h.PhoneNumber.setText(person.getNumber());

		if (TextUtils.isEmpty(mNumberInfo.getArea())) {
			h.Area.setText(m_Context.getResources().getString(R.string.call_log_type_unknow));
		} else {
			h.Area.setText(mNumberInfo.getArea());
		}
		h.Date.setText(person.getDate());
		if (TextUtils.isEmpty(person.getpName())) {
			h.Name.setText(m_Context.getResources().getString(R.string.call_log_type_unknow));
		} else {
			h.Name.setText(person.getpName());
		}
		return convertView;
	}

	private static class Holder {
		TextView PhoneNumber;
		TextView Area;
		TextView Date;
		TextView Name;
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged for the
	 * change to show.
	 */
	public void setM_List(List<Person> m_List) {
		this.m_List = m_List;
	}

	public List<Person> getM_List() {
		return m_List;
	}

	/***
	 * 删除条目
	 *
	 * @param position
	 */
	private void removeItem(final int position) {
		// The dialog has no title, and only buttonIndex 0 leads to a deletion.
		YibaDlg.msgBoxYesNo(m_Context, null, m_Context.getString(R.string.dlg_title_remove_from_bl),
				new YibaDlg.IDlgCallback() {

					@Override
					public void callback(int buttonIndex) {
						switch (buttonIndex) {
						case 0:
							// The position is checked again because the list may have shrunk while
							// the dialog was open.
							if (position < m_List.size()) {
								Person person = m_List.get(position);
								// The stored record is deleted by its id before the row leaves the
								// list.
								StorageService.getInstance().deleteBlack(person.getpId());
								m_List.remove(position);
							}
							// Runs even when nothing was removed, so the owning activity's
							// refreshPage(2) still fires.
							notifyDataSetChanged();
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 更新列表
	 * 
	 * @param p
	 */
	public void addListItemByPerson(Person p) {
		String tel = p.getNumber();
		// At most one older entry with the same number is removed before the new one goes on top:
		// for example, [A(111), B(222)] plus C(222) gives [C, A].
		for (int i = 0; i < m_List.size(); i++) {
			if (m_List.get(i).getNumber().equals(tel)) {
				m_List.remove(i);
				break;
			}
		}
		m_List.add(0, p);
		notifyDataSetChanged();
	}

	/**
	 * 从列表中删除
	 * 
	 * @param teltext
	 */
	public void removeListItemByPhoneNumber(String teltext) {
		// Only the first entry with a matching number is removed, and the view is notified only
		// when one was found.
		for (int i = 0; i < m_List.size(); i++) {
			if (m_List.get(i).getNumber().equals(teltext)) {
				m_List.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 添加到白名单
	 * 
	 * @param position
	 */
	public void addToWl(int position) {
		// A position past the end is ignored.
		if (position < m_List.size()) {
			Person person = m_List.get(position);

			// Clears the operator mark and saves the person before handing it to the activity's
			// switchToWl.
			person.setOperator(Person.OPERATOR_NOTHING);
			StorageService.getInstance().save(person);

			m_InterceptActivity.switchToWl(person);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (m_InterceptActivity != null) {
			m_InterceptActivity.refreshPage(2);
		}
	}
}
