/*
 * Turns wifi on at the user's request and moves on to the wifi list once the radio reports
 * enabled. The button starts the icon animation, asks WifiManager to enable wifi and schedules a
 * task every second after a one-second delay. The task only posts a message, so the check runs in
 * the handler on the main thread. The first tick that sees wifi enabled stops the animation, opens
 * the list screen, cancels the timer and finishes.
 */
package com.braterix.www.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.application.YibaApplication;

import java.util.Timer;
import java.util.TimerTask;

public class OtherWifiFlash extends FlashActivity {
	private Button m_btnopenwifi = null;
	private TextView m_tvtile = null;
	public static boolean isOtherWifiFlashStart=false;
	private ImageView ivwifiicon;//WiFi开启中
	private AnimationDrawable animationDrawable;//动画
	private Timer timer=null;
	private WifiManager wifiManager=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the presence of the extra matters, not its value; callers that set it get the
		// push-right-in and push-left-out transitions instead of whatever flashIn and flashOut
		// already hold.
		if(getIntent().getStringExtra("isOtherAppIn")!=null){
			flashIn = R.anim.push_right_in;
			flashOut = R.anim.push_left_out;
		}
		setContentView(R.layout.activity_other_wifi_flash);
		wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		m_btnopenwifi=(Button)findViewById(R.id.btnopenwifi);
		m_btnopenwifi.setOnClickListener(new View.OnClickListener(){

			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(YibaApplication.getInstance(), "OtherWifiListOpenWifi");
				// The running animation is the only guard here: a TimerTask can be scheduled just
				// once, so a second tap before wifi comes up must not reach timer.schedule.
				if(!animationDrawable.isRunning()){
					animationDrawable.start();
					wifiManager.setWifiEnabled(true);
					timer.schedule(task, 1000, 1000);// 1s后，每隔1s执行一次。
				}
			}
			
		});
		m_tvtile=(TextView)findViewById(R.id.tvtitle);
		m_tvtile.setText(R.string.home_item2);
        ivwifiicon=(ImageView) findViewById(R.id.ivwifiicon);
        animationDrawable = (AnimationDrawable) ivwifiicon.getBackground();
        animationDrawable.setOneShot(false);
		// A daemon timer, so it does not keep the process alive; it is cancelled once wifi is seen
		// enabled or the screen is destroyed.
		timer=new Timer(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.cancel();
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * even though the timer task posts from the timer's background thread.
	 */
	final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	// Ticks that still find wifi off do nothing and wait for the next second.
            	if(wifiManager.isWifiEnabled()){
            		animationDrawable.stop();
            		Intent intent=new Intent(OtherWifiFlash.this,OtherwifilistActivity.class);
            		startActivity(intent);
            		// Nulled after cancelling so onDestroy skips it.
            		timer.cancel();
   		            timer=null;
            		finish();
            	}
              break;
            }         
            super.handleMessage(msg);
        }
    };

	TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
     
       
    
	public void topBarLeftClick(View v) {
		finish();
	}
}
