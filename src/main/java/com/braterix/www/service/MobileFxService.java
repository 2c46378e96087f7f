/*
 * Shows a short-lived overlay banner at the top center of the screen, started through
 * OpenMobileFxService with a switch_type extra. A "wifi" type shows a progress bar with a switch
 * image as its background, filled to 100 over about 2.5 s after a 1 s delay by a worker thread
 * posting to mHandler; any other type shows a static image. Tapping the progress bar opens
 * WifiSafeActivity, tapping the image or touching elsewhere dismisses the banner, and a 5 s timer
 * removes it too.
 */
package com.braterix.www.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.braterix.www.activity.R;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.sdk.WifiSafeActivity;
import com.braterix.www.view.CircleboardView;

import java.util.Locale;

public class MobileFxService extends Service {
    LinearLayout mFloatLayout;
    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;
    ImageView floatView;
    ProgressBar pb;
    /**
     * Set on each start from switch_type; selects the progress bar banner or the image banner.
     */
    private boolean isSwitchToWifi = false;

    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A window is built only when the intent carries a switch_type extra; any value other than
        // "wifi" counts as mobile.
        if (intent != null) {
            String type = intent.getExtras().getString("switch_type");
            if (type != null) {
                if ("wifi".equals(type)) {
                    isSwitchToWifi = true;
                } else {
                    isSwitchToWifi = false;
                }
                createFloatView();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void createFloatView() {
        // A fresh params object each time, since the banner is rebuilt on every start.
        wmParams = new LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        // A window from an earlier start still shown is removed before the field takes the new one.
        try {
            if (mFloatLayout != null) {
                mWindowManager.removeView(mFloatLayout);
            }
        } catch (Exception e) {
        }
        // 设置window type
        wmParams.type = LayoutParams.TYPE_PHONE; // 这里是关键，使用TYPE_PHONE,这类型属性
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        // Top gravity with horizontal centering and zero offsets places the banner centered on the
        // top edge.
        wmParams.gravity = Gravity.TOP | Gravity.CENTER;
        // 设置悬浮窗口长宽数据
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
        final LayoutInflater inflater = LayoutInflater.from(getApplication());
        // 获取浮动窗口视图所在布局
        mFloatLayout = (LinearLayout) inflater.inflate(R.layout.mobilenetwork_connected_float, null);
        mWindowManager.addView(mFloatLayout, wmParams);
        floatView = (ImageView) mFloatLayout.findViewById(R.id.iv_mobile_float);
        pb = (ProgressBar) mFloatLayout.findViewById(R.id.piv);
        // Only Chinese and English get a localized drawable; other languages keep whatever the
        // layout itself sets.
        String locate = Locale.getDefault().getLanguage();
        if (isSwitchToWifi) {
            if ("zh".equals(locate)) {
                pb.setBackgroundResource(R.drawable.qiehuan_wifi);
            } else if ("en".equals(locate)) {
                pb.setBackgroundResource(R.drawable.qiehuan_wifi_en);
            }
            pb.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 50 steps of +2 every 50 ms, so the bar reaches 100 after about 2.5 s;
                    // each step sends message 0x111 so mHandler updates the bar on its own thread.
                    new Thread() {
                        @Override
                        public void run() {
                            while (status < 100) {
                                try {
                                    sleep(50);
                                    status += 2;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Message m = new Message();
                                m.what = 0x111;
                                mHandler.sendMessage(m);
                            }
                            // Reset so the next wifi banner starts from 0.
                            status = 0;
                        }
                    }.start();
                }
            }, 1000);
        } else {
            if ("zh".equals(locate)) {
                floatView.setImageResource(R.drawable.qiehuan_yidong);
            } else if ("en".equals(locate)) {
                floatView.setImageResource(R.drawable.qiehuan_yidong_en);
            }
            floatView.setVisibility(View.VISIBLE);
        }
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        // Opens WifiSafeActivity with the extra marking entry from this banner, from the
        // application context, hence NEW_TASK, then dismisses the banner.
        pb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YibaApplication.getInstance(), WifiSafeActivity.class);
                intent.putExtra("isWifiChangeNotificationIn", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                YibaApplication.getInstance().startActivity(intent);
                try {
                    mWindowManager.removeView(mFloatLayout);
                    CircleboardView.isRuning = false;
                } catch (Exception e) {
                }
            }
        });
        floatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // removeView may throw if the window is already gone. Several paths remove it:
                    // a tap, any touch, the 5 s timer, the next start, and onDestroy. Exceptions are
                    // swallowed so that whichever path runs second is harmless.
                    mWindowManager.removeView(mFloatLayout);
                    CircleboardView.isRuning = false;
                } catch (Exception e) {
                }
            }
        });
        // Touches that a clickable child does not consume reach this listener and dismiss the
        // banner; returning false leaves the event unconsumed.
        mFloatLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    mWindowManager.removeView(mFloatLayout);
                    CircleboardView.isRuning = false;
                } catch (Exception e) {
                }
                return false;
            }
        });
        // The runnable reads mFloatLayout when it fires, so after 5 s it removes whichever banner
        // the field holds at that time.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    if (mFloatLayout != null) {
                        mWindowManager.removeView(mFloatLayout);
                    }
                } catch (Exception e) {
                }
            }
        }, 5000);

    }

    /**
     * Progress value written by the worker thread and read by mHandler.
     */
    int status = 0;
    /**
     * Created with the service on the main thread, so handleMessage runs there and pb is updated
     * from that thread, not from the worker.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x111) {
                pb.setProgress(status);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removes the banner if it is still attached; removal errors are ignored as in the other
        // paths.
        super.onDestroy();
        try {
            if (mFloatLayout != null) {
                mWindowManager.removeView(mFloatLayout);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts the service with the given switch type. Each call creates and adds a new float
     * window in place of the one still shown.
     */
    public static void OpenMobileFxService(String switch_type) {
        Intent intent = new Intent(YibaApplication.getInstance(), MobileFxService.class);
        intent.putExtra("switch_type", switch_type);
        YibaApplication.getInstance().startService(intent);
    }
}
