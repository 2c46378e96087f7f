package com.braterix.www.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braterix.www.activity.R;

public class TopBar extends RelativeLayout {
	View Mainview = null;
	View BackGround = null;
	public  ImageButton imgbtn = null;
	private IDoAction m_doaction = null;
	public TextView title = null;

	public TopBar(Context context) {
		super(context);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Mainview = LayoutInflater.from(context).inflate(R.layout.yiba_activity_top_bar,
				this);
		BackGround = Mainview.findViewById(R.id.MainLayout);
		imgbtn = (ImageButton) Mainview.findViewById(R.id.imageButton);
		imgbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_doaction != null)
					m_doaction.CloseActivity();
			}
		});
		title = (TextView) Mainview.findViewById(R.id.title);
	}

	public void setDoAction(IDoAction _action) {
		m_doaction = _action;
	}

	public void setBackGroundColor(int color) {
		BackGround.setBackgroundColor(color);
	}

	public void setTitle(String stitle) {
		title.setText(stitle);
	}

	public void setTitle(int titleid) {
		title.setText(titleid);
	}

	public interface IDoAction {
		void CloseActivity();
	}
}
