/*
 * Shows a list of Person entries in a SwipeMenuListView, each row with number, an area looked up
 * through NumberInfo, date and name, with a string resource shown instead when area or name is
 * empty. The constructor gives every row a one-item swipe menu; tapping that item logs an
 * analytics event and asks for confirmation through YibaDlg before the entry is deleted from
 * StorageService and from the list. The list is held by reference, so edits made here through the
 * add, remove and addToBl methods change the caller's list too. Every notifyDataSetChanged also
 * asks the InterceptActivity to refresh page 3.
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

public class WhitelistAdapter extends BaseAdapter {

    /**
     * Rows in display order, shared with whoever passed it in or set it through setM_List and
     * changed in place by the removal and add methods.
     */
    private List<Person> m_List = null;

    private SwipeMenuListView m_Listview = null;
    private Context m_Context = null;

    private LayoutInflater m_Inflater = null;

    /**
     * Same object as m_Context, kept with its own type so the adapter can call refreshPage and
     * switchToBl on it.
     */
    private InterceptActivity m_InterceptActivity;

    public WhitelistAdapter(List<Person> list, SwipeMenuListView lv, InterceptActivity interceptActivity) {
        this.m_Context = interceptActivity;
        this.m_InterceptActivity = interceptActivity;

        this.m_List = list;
        this.m_Listview = lv;

        m_Inflater = LayoutInflater.from(m_Context);


        // The creator adds one item to each menu, so the click handler only ever sees index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem Item = new SwipeMenuItem(m_Context);
                Item.setBackground(new ColorDrawable(Color.rgb(0xff, 0x0, 0)));
                Item.setWidth(DisplayUtil.dp2px(60F, m_Context));
                Item.setTitle("\u5220");
                Item.setTitleSize(18);
                Item.setTitleColor(Color.WHITE);
                menu.addMenuItem(Item);
            }
        };
        m_Listview.setMenuCreator(creator);
        m_Listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu is closed first so the row slides back before the confirmation dialog
                // appears.
                m_Listview.closeMenu();
                switch (index) {
                    case 0:
                        MobclickAgent.onEvent(m_Context, "WhiteListDeleteContact");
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
        // Ids are positions, so an id follows the slot, not the Person, after a removal shifts the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        // Rows are recycled: a new view is inflated and its TextViews cached in a Holder tag only
        // once, and later binds reuse that Holder.
        if (convertView == null) {
            convertView = m_Inflater.inflate(R.layout.list_item_white_list, null);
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
        // The area comes from a NumberInfo lookup on each bind, not from the Person record.
        NumberInfo info = NumberInfo.getNumberInfo(person.getNumber());
        h.PhoneNumber.setText(person.getNumber());
        h.PhoneNumber.setText(person.getNumber());
        if (TextUtils.isEmpty(info.getArea()))
            h.Area.setText(m_Context.getResources().getString(R.string.call_log_type_unknow));
        else h.Area.setText(info.getArea());
        h.Date.setText(person.getDate());
        if (TextUtils.isEmpty(person.getpName()))
            h.Name.setText(m_Context.getResources().getString(R.string.call_log_type_unknow));
        else h.Name.setText(person.getpName());
        return convertView;
    }

    public void setM_List(List<Person> m_List) {
        this.m_List = m_List;
    }

    public List<Person> getM_List() {
        return m_List;
    }

    private void removeItem(final int position) {
        YibaDlg.msgBoxYesNo(m_Context, null, m_Context.getString(R.string.dlg_title_remove_from_wl), new YibaDlg.IDlgCallback() {
            @Override
            public void callback(int buttonIndex) {
                switch (buttonIndex) {
                    case 0:
                        // The dialog answers later, so the list may have shrunk in the meantime;
                        // an index that is now out of range skips the delete but the view is still
                        // refreshed. Button 1 does nothing.
                        if (position < m_List.size()) {
                            Person person = m_List.get(position);
                            StorageService.getInstance().deleteBlack(person.getpId());
                            m_List.remove(position);
                        }
                        notifyDataSetChanged();
                        break;
                    case 1:

                        break;
                }
            }
        });
    }

    /**
     * Keeps one entry per number: the first entry with the same number is removed, then the new
     * person goes on top. E.g. [A:111, B:222] plus C:222 removes B at index 1, then inserts C at
     * 0, giving [C:222, A:111].
     */
    public void addListItemByPerson(Person person) {
        String telephone = person.getNumber();
        for (int i = 0; i < m_List.size(); i++)
            if (m_List.get(i).getNumber().equals(telephone)) {
                m_List.remove(i);
                break;
            }
        m_List.add(0, person);
        notifyDataSetChanged();
    }

    /**
     * Only the first entry with that number is removed; when none matches, neither the list nor
     * the view changes.
     */
    public void removeListItemByPhoneNumber(String telephone) {
        for (int i = 0; i < m_List.size(); i++) {
            if (m_List.get(i).getNumber().equals(telephone)) {
                m_List.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Sets the operator to OPERATOR_INTERRUPT_PHONE_SMS, saves the person and passes it to the
     * activity's switchToBl; the row stays in this list. An index past the end is ignored.
     */
    public void addToBl(int index) {
        if (index < m_List.size()) {
            Person person = m_List.get(index);
            person.setOperator(Person.OPERATOR_INTERRUPT_PHONE_SMS);
            StorageService.getInstance().save(person);
            m_InterceptActivity.switchToBl(person);
        }
    }

    /**
     * Each data change made here, including those from dialog callbacks, also refreshes page 3 of
     * the activity; the null check skips this step when the adapter was built without one.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (m_InterceptActivity != null)
            m_InterceptActivity.refreshPage(3);
    }


    private static class Holder {
        TextView PhoneNumber;
        TextView Area;
        TextView Date;
        TextView Name;
    }
}
