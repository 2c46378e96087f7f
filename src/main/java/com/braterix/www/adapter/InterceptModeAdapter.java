/*
 * Shows the intercept-mode choices as a single-choice list whose row labels come from each map's
 * "topTitle" entry. The row whose position equals the current mode's getM_Order() is the only
 * checked one. Tapping a row stores that position as the new mode, saves the settings and redraws
 * the list, so the check moves to the tapped row.
 */
package com.braterix.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braterix.www.activity.R;
import com.braterix.www.utils.FileUtils;
import com.braterix.www.utils.GetSettingUtils;

import java.util.HashMap;
import java.util.List;

public class InterceptModeAdapter extends BaseAdapter
{
	private List<HashMap<String, Object>> infos = null;
	private Context context;
	/**
	 * Reference to this adapter, used by the click listener to request a redraw.
	 */
	private InterceptModeAdapter adapter;
	class CheckbosViewHolder
	{
		CheckBox checkBox;
		TextView leftText;
		TextView rightText;
	}
	public InterceptModeAdapter(Context context,List<HashMap<String, Object>> list)
	{
		this.context = context;
		this.infos = list;
		adapter = this;
	}
	@Override
	public int getCount()
	{
		return infos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return infos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertview, ViewGroup parent)
	{
		CheckbosViewHolder checkbosViewHolder;
		if(convertview==null)
		{
			checkbosViewHolder = new CheckbosViewHolder();
			convertview = LayoutInflater.from(context).inflate(R.layout.common_oneline_noleftimg_checkbox_listview, null);
			checkbosViewHolder.leftText = (TextView)convertview.findViewById(R.id.common_oneline_noimg_checkbox_title_left);
			checkbosViewHolder.rightText = (TextView)convertview.findViewById(R.id.common_oneline_noimg_checkbox_title_right);
			checkbosViewHolder.checkBox = (CheckBox)convertview.findViewById(R.id.common_oneline_noimg_checkbox);
			checkbosViewHolder.checkBox.setBackgroundResource(R.drawable.checkboxstyle_onecheck);
			// The checkbox ignores touches, so the row's own click listener is the only way to
			// change the selection.
			checkbosViewHolder.checkBox.setClickable(false);
			convertview.setTag(checkbosViewHolder);
		}
		else
		{
			checkbosViewHolder = (CheckbosViewHolder) convertview.getTag();
		}
		
		Object topTitle = infos.get(position).get("topTitle");
		// When there is no title, a recycled row keeps the text from its previous position.
		if(topTitle!=null)
			checkbosViewHolder.leftText.setText(topTitle.toString());
		convertview.setClickable(true);
		// The listener is set again on each bind because a recycled row may now stand for another
		// position.
		convertview.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				GetSettingUtils.setInterceptMode(position);
				FileUtils.saveIntegerArraySetting();
				adapter.notifyDataSetChanged();
			}
		});
		if(GetSettingUtils.getInterceptMode().getM_Order()==position)
			checkbosViewHolder.checkBox.setChecked(true);
		else
			checkbosViewHolder.checkBox.setChecked(false);
		convertview.setBackgroundResource(R.drawable.textcheckstyle);
		return convertview;
	}

}
