package com.braterix.www.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braterix.www.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Call log rows with a check box each; the checked entries stay checked while the filter changes
 * the rows shown.
 */
public class CallLogSortAdapter extends BaseAdapter
{
	private Context m_Context;
	private List<CallLogItem> m_List;
	private List<CallLogItem> m_Selected = new ArrayList<CallLogItem>();

	public CallLogSortAdapter(Context context, List<CallLogItem> list)
	{
		m_Context = context;
		m_List = list;
	}

	public void updateListView(List<CallLogItem> list)
	{
		m_List = list;
		notifyDataSetChanged();
	}

	public List<CallLogItem> getSelectedList()
	{
		return m_Selected;
	}

	@Override
	public int getCount()
	{
		return m_List.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_List.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(m_Context).inflate(R.layout.list_item_call_log, null);
		final CallLogItem item = m_List.get(position);
		final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_select);
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		if (TextUtils.isEmpty(item.getContactName()))
			name.setText(R.string.call_log_type_unknow);
		else
			name.setText(item.getContactName());
		((TextView) convertView.findViewById(R.id.tv_number)).setText(item.getNumber());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getTime());
		cb.setChecked(m_Selected.contains(item));
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!m_Selected.remove(item))
					m_Selected.add(item);
				cb.setChecked(m_Selected.contains(item));
			}
		});
		return convertView;
	}
}
