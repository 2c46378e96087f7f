/*
 * Binds a list of WiFiConnectedList records to rows that show a site name, a connected or
 * unconnected icon, and the time taken in seconds, with the time colored by its size. The list is
 * held by reference. Each getView call reuses a recycled row through its ViewHolder tag.
 */
package com.braterix.www.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterix.www.activity.R;
import com.braterix.www.model.WiFiConnectedList;
import com.braterix.www.utils.StringUtils;

import java.util.List;

public class WiFiConnectedListAdapter extends BaseAdapter {
    Context m_Context = null;

    LayoutInflater m_Inflater = null;

    List<WiFiConnectedList> m_WifiConnectedList = null;




    /**
     * Holds the record of the row most recently bound by getView; each call reassigns it.
     */
    WiFiConnectedList wcl;

    public WiFiConnectedListAdapter(Context context, List<WiFiConnectedList> Wificonnectedlist) {
        this.m_Context = context;
        this.m_WifiConnectedList = Wificonnectedlist;
        m_Inflater = LayoutInflater.from(m_Context);


    }

    @Override
    public int getCount() {
        return m_WifiConnectedList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = m_Inflater.inflate(R.layout.list_item_wificonnected, null);
            holder.m_webname = (TextView) convertView.findViewById(R.id.tv_webname);
            holder.m_result = (ImageView) convertView.findViewById(R.id.iv_result);
            holder.m_usetime = (TextView) convertView.findViewById(R.id.tv_usetime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        wcl = m_WifiConnectedList.get(position);
        holder.m_webname.setText(wcl.getWebname());
        // The result is a string: "true" and "false" pick the two icons, and any other value
        // leaves the image as it is here.
        if ("true".equals(wcl.getResult())) {
            holder.m_result.setVisibility(View.VISIBLE);
            holder.m_result.setImageResource(R.drawable.wifi_connect_list_connected);
        } else if ("false".equals(wcl.getResult())) {
            holder.m_result.setVisibility(View.VISIBLE);
            holder.m_result.setImageResource(R.drawable.wifi_connect_list_unconnected);
        }

        // "----" marks a record with no time, so it is not parsed and keeps its current text
        // color.
        if (!"----".equals(wcl.getUsedtime())) {
            // Up to 0.5, above 0.5 up to 2, and above 2 each get their own color. A value parsed
            // as 1.2 falls in the middle band.
            float time = StringUtils.getValFromStr(wcl.getUsedtime());
            if (time <= 0.5)
                holder.m_usetime.setTextColor(Color.parseColor("#117a23"));
            else if (time > 0.5 && time <= 2)
                holder.m_usetime.setTextColor(Color.parseColor("#b28e00"));
            else
                holder.m_usetime.setTextColor(Color.parseColor("#b01e00"));
        }

        // The raw string is shown with " s" appended, so a record with no time appears as "----
        // s".
        holder.m_usetime.setText(wcl.getUsedtime() + " s");
        return convertView;
    }

    private static class ViewHolder {
        public TextView m_webname;
        public ImageView m_result;
        public TextView m_usetime;
    }


}
