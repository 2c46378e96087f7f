/*
 * Binds a list of key/value maps to rows of a two-line list layout, one map per row, reusing
 * recycled row views through a holder cached on each view. The first row also sets a left image
 * and shifts its content sideways. The last row gets smaller text and extra vertical padding.
 * Middle rows set only the two texts.
 */
package com.braterix.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterix.www.activity.R;

import java.util.HashMap;
import java.util.List;

public class AboutUsAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Each map is read by the keys "leftImg", "topTitle" and "bottomTitle", indexed by row
	 * position.
	 */
	private List<HashMap<String, Object>> infos = null;
	
	public AboutUsAdapter(Context context,List<HashMap<String, Object>> infos){
		this.context = context;
		this.infos = infos;
	}
	
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	// 列表项组件
	private static class Holder {
		TextView topText;
		TextView bottomText;
		ImageView leftImg;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		Holder holder = null;
		
		// A fresh view is inflated and its holder stored under the AboutUsId tag key; a recycled
		// view returns that same holder, so the lookups run once per view.
		if (convertview == null) {
			convertview = LayoutInflater.from(context)
					.inflate(R.layout.common_twoline_norightimg_listview,null);
			holder = new Holder();
			holder.leftImg = (ImageView) convertview.findViewById(R.id.common_twoline_norightimg_img_left);
			holder.topText = (TextView) convertview.findViewById(R.id.common_twoline_norightimg_title_top);
			holder.bottomText = (TextView) convertview.findViewById(R.id.common_twoline_norightimg_title_bottom);
			convertview.setTag(R.id.AboutUsId, holder);
		} else {
			holder = (Holder) convertview.getTag(R.id.AboutUsId);
		}
		if(position == 0){
			// Needs a "leftImg" entry whose string form parses as an integer drawable resource id.
			holder.leftImg.setImageResource(Integer.valueOf(infos.get(position).get("leftImg").toString()));
			Object topTitle = infos.get(position).get("topTitle");
			if(topTitle != null){
				holder.topText.setText(topTitle.toString());
			}
			Object bottomTitle = infos.get(position).get("bottomTitle");
			if(bottomTitle != null){
				holder.bottomText.setText(bottomTitle.toString());
			}
			// Scrolls this row's content 40 pixels along x.
			convertview.scrollTo(40, 0);
		}else if(position == infos.size()-1){
			// Unlike the first row, both title entries must be present here, because toString is
			// called before any check.
			String topTitle = infos.get(position).get("topTitle").toString();
			if(topTitle != null){
				holder.topText.setTextColor(Color.GRAY);
				holder.topText.setTextSize(10);
				holder.topText.setText(topTitle);
			}
			String bottomTitle = infos.get(position).get("bottomTitle").toString();
			if(bottomTitle != null){
				holder.bottomText.setTextSize(10);
				holder.bottomText.setText(bottomTitle);
			}
			// Adds 60 pixels of top padding and 20 pixels of bottom padding.
			convertview.setPadding(0, 60, 0, 20);
		}else{
			String topTitle = infos.get(position).get("topTitle").toString();
			if(topTitle != null){
				holder.topText.setText(topTitle);
			}
			String bottomTitle = infos.get(position).get("bottomTitle").toString();
			if(bottomTitle != null){
				holder.bottomText.setText(bottomTitle);
			}
		}
		return convertview;
	}

	
}
