/*
 * Runs as a sticky background service that keeps a draggable floating icon over other apps and
 * does periodic Wi-Fi work. A Timer checks every 500 ms whether a home app is in front and posts
 * to a main-thread handler that shows the icon there, if the setting allows, and hides it
 * elsewhere. Touches on the icon drag it; a tap opens OtherwifilistActivity, and on release the
 * icon snaps to the nearer side edge and its position is saved. A heartbeat thread queries the
 * connected network every 15 minutes and updates cloud storage every 4 hours, while three
 * receivers listen for connectivity, phone state and SMS broadcasts. A static field holds the live
 * instance from onCreate until onDestroy.
 */
package com.braterix.www.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.Receivers.ConnectionChangeReceiver;
import com.braterix.www.Receivers.InterceptReceiver;
import com.braterix.www.activity.HomeActivity;
import com.braterix.www.activity.OtherwifilistActivity;
import com.braterix.www.activity.R;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.db.StorageService;
import com.braterix.www.utils.FileUtils;
import com.braterix.www.utils.GetSettingUtils;
import com.braterix.www.utils.SystemUtils;
import com.braterix.www.view.CircleboardView;
import com.braterix.www.wifi.WifiInfoQuery;
import com.braterix.www.wifi.WifiUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommonService extends Service {
    private ConnectionChangeReceiver m_connectionChangeReceiver = null;

    private InterceptReceiver m_PhoneReceiver = null;

    private IntentFilter m_Filter = null;

    /**
     * Current touch point in screen pixels, with y taken below the status bar; updateViewPosition
     * places the icon from it.
     */
    private float xInScreen;

    private float yInScreen;

    /**
     * Where the press began, compared at release to tell a tap from a drag.
     */
    private float xDownInScreen;

    private float yDownInScreen;

    /**
     * Touch offset inside the icon, subtracted so the icon keeps its place under the finger
     * instead of jumping its corner to it.
     */
    private float xInView;

    private float yInView;

    private Context context;

    RelativeLayout mFloatLayout;

    WindowManager.LayoutParams wmParams;

    WindowManager mWindowManager;

    ImageView floatImage;

    private Timer timer;

    private boolean isFloatWindowRight = false;

    private boolean isFloatWindowInCenter = false;

    /**
     * Set in onCreate and cleared in onDestroy; getCommonService reads it.
     */
    private static CommonService commonService = null;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start command creates the timer, so repeated startService calls do not
        // add more refresh tasks. It fires at once, then every 500 ms.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first so getCommonService can return the instance while the rest of setup
        // runs.
        commonService = this;
        context = this.getApplicationContext();
        createFloatView();

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);

        m_Filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        m_Filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // Integer.MAX_VALUE puts this filter ahead of lower-priority receivers for ordered
        // broadcasts.
        m_Filter.setPriority(Integer.MAX_VALUE);

        m_PhoneReceiver = InterceptReceiver.getInstance();
        // The shared InterceptReceiver instance is registered here and unregistered in onDestroy.
        registerReceiver(m_PhoneReceiver, m_Filter);

        IntentFilter connectionChangeFilter = new IntentFilter();
        connectionChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        m_connectionChangeReceiver = new ConnectionChangeReceiver();
        registerReceiver(m_connectionChangeReceiver, connectionChangeFilter);

        startHeartMode();
    }

    private Thread m_Heartbeat = null;

    private void startHeartMode() {

        // startTime and lastUpdateTime begin at 0, so on the first pass, about 15 s in, both
        // conditions hold and both jobs run. The loop also ends once onDestroy sets m_Heartbeat to
        // null, seen at the next 15-second check.
        m_Heartbeat = new Thread() {
            long startTime = 0;
            long lastUpdateTime = 0;

            @Override
            public void run() {
                while (!isInterrupted() && m_Heartbeat != null) {
                    try {
                        sleep(15 * 1000);
                    } catch (InterruptedException e) {
                    }

                    long now = System.currentTimeMillis();

                    // 15 * 60 * 1000 = 900000 ms.
                    if (now - startTime > 15 * 60 * 1000) {    //超过15分钟
                        startTime = now;
                        // The callback is empty; the query runs only for what it does itself.
                        WifiInfoQuery.queryConnected(CommonService.this, new WifiInfoQuery.QueryConnectedCallback() {
                            @Override
                            public void onCallback(WifiUtils.ScanResultExt scanResult) {
                            }
                        });
                    }

                    // 4 * 60 * 60 * 1000 = 14400000 ms, well within int range.
                    if (now - lastUpdateTime > 4 * 60 * 60 * 1000) {    //超过4小时
                        lastUpdateTime = now;
                        StorageService.getInstance().updateCloud();
                    }
                }
            }
        };
        m_Heartbeat.start();
    }

    /**
     * Created with the service on the main thread; the timer's thread posts view changes here.
     */
    private Handler handler = new Handler();

    /**
     * isShow is written on the timer thread and read in the posted runnable of the same run.
     */
    private class RefreshTask extends TimerTask {
        private boolean isShow = true;

        @Override
        public void run() {
            if (isHome()) {
                isShow = true;
            } else {
                isShow = false;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        setTollViSible();
                    } else {
                        setTollGone();
                    }
                }
            });

        }
    }

    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication()
                .getSystemService(getApplication().WINDOW_SERVICE);
        // TYPE_PHONE draws above apps, and FLAG_NOT_FOCUSABLE leaves key input to the windows
        // behind.
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // With LEFT | TOP gravity, x and y are offsets from the top-left corner; the icon starts
        // at (0, 180).
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        wmParams.x = 0;

        wmParams.y = 180;

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        mFloatLayout = (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.float_layout, null);

        mWindowManager.addView(mFloatLayout, wmParams);

        floatImage = (ImageView) mFloatLayout.findViewById(R.id.float_img);


        // UNSPECIFIED specs let the layout measure at its natural size.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        floatImage.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            private long startTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the image is handled by the service's onTouchEvent, which always
                // consumes it.
                return onTouchEvent(event);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX/getY give the point inside the icon. getRawX/getRawY give the screen point,
                // with the status bar height taken off y.
                xInView = event.getX();

                yInView = event.getY();

                xDownInScreen = event.getRawX();

                yDownInScreen = event.getRawY() - getStatusBarHeight();

                xInScreen = event.getRawX();

                yInScreen = event.getRawY() - getStatusBarHeight();

                // The icon shows the dimmed drawable while pressed; it is restored 3 s after
                // release.
                floatImage.setImageResource(R.drawable.luncher_unable);
                break;

            case MotionEvent.ACTION_MOVE:

                xInScreen = event.getRawX();

                yInScreen = event.getRawY() - getStatusBarHeight();


                updateViewPosition();
                break;

            case MotionEvent.ACTION_UP:

                // A tap moves less than 10 px across and 20 px down or up. For example, down at
                // (100, 300) and up at (105, 312) is a tap. Resetting yInScreen keeps that jitter
                // from moving the icon.
                if (Math.abs(xInScreen - xDownInScreen) < 10 && Math.abs(yDownInScreen - yInScreen) < 20) {

                    touchStartWifiList(event);

                    yInScreen = yDownInScreen;

                }


                // Snap rule: past half the width, x becomes screenWidth - xInView, which pushes
                // the icon to the right edge. Otherwise x becomes xInView - xInView = 0.
                if (event.getRawX() > screenWidth / 2) {


                    xInScreen = screenWidth;
                } else {

                    xInScreen = xInView;
                }



                updateViewPosition();

                // The snapped position is stored and written to settings.
                GetSettingUtils.setFloatViewX(wmParams.x);
                GetSettingUtils.setFloatViewY(wmParams.y);
                FileUtils.saveIntegerArraySetting();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        floatImage.setImageResource(R.drawable.luncher_enable);
                    }
                }, 3000);
                break;
        }

        return true;

    }

    /**
     * The window's top-left is the touch point minus the offset inside the icon.
     */
    private void updateViewPosition() {

        wmParams.x = (int) (xInScreen - xInView);

        wmParams.y = (int) (yInScreen - yInView);

        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
    }

    private int statusBarHeight = 0;

    /**
     * Cached after the first success. If reflection fails, 0 is returned and the lookup is tried
     * again on the next call.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");

                Object o = c.newInstance();

                Field field = c.getField("status_bar_height");

                int x = (Integer) field.get(o);

                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }



    private void touchStartWifiList(MotionEvent event) {
        // Starts the list only when neither that activity nor its package is in front and its
        // start flag is still false; the flag is then set.
        if (!SystemUtils.isForeground(context, OtherwifilistActivity.class.getName()) && !SystemUtils.isPackageForeground(context, OtherwifilistActivity.class.getPackage().getName()) && !OtherwifilistActivity.isOtherwifilistActivityStart) {

            MobclickAgent.onEvent(context, "FloatViewToOtherWifiList");

            Intent intent = new Intent(context, OtherwifilistActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("isOtherAppIn", "true");
            startActivity(intent);
            OtherwifilistActivity.isOtherwifilistActivityStart = true;
        }

        // When the list activity is already in front, the same touch event is passed to it.
        if (OtherwifilistActivity.getOtherwifilistActivity() != null && SystemUtils.isForeground(context, OtherwifilistActivity.class.getName())) {
            OtherwifilistActivity.getOtherwifilistActivity()._dispatchTouchEvent(event);
        }
        
        HomeActivity.exit_by_keyhome = true;
        CircleboardView.isRuning = false;
    }

    public void setTollGone() {
        mFloatLayout.setVisibility(View.GONE);
    }

    /**
     * With the setting off, the layout keeps its current visibility.
     */
    public void setTollViSible() {
        if (GetSettingUtils.isFloatingWindowOpen()) {
            mFloatLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * startService is asynchronous, so when no instance exists yet this still returns null; a
     * later call sees the instance set in onCreate.
     */
    public static CommonService getCommonService() {
        if (commonService == null)
            YibaApplication.getInstance().startService(
                    new Intent(YibaApplication.getInstance(), CommonService.class));
        return commonService;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d("", "网络状态已经改变");
                // On each connectivity change the connected network is queried with no callback.
                WifiInfoQuery.queryConnected(CommonService.this, null);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatLayout != null) {
            // The overlay is removed before the timer stops, the heartbeat loop is told to end,
            // and all three receivers are unregistered.
            mWindowManager.removeView(mFloatLayout);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        m_Heartbeat = null;
        unregisterReceiver(mReceiver);
        unregisterReceiver(m_PhoneReceiver);
        unregisterReceiver(m_connectionChangeReceiver);
        commonService = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("the testservice is bind.....");
        return null;
    }

    /**
     * True means the icon should show.
     */
    private boolean isHome() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        // getRunningTasks is limited from API 21 and may return only this app's own tasks, or none.
        String packageNmae = rti.isEmpty() ? "" : rti.get(0).topActivity.getPackageName();

        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21, the package of the top running task is compared with the home
            // packages.
            result = getHomes().contains(packageNmae);
        } else {
            List foregroundPackages = getForegroundPackages(mActivityManager);
            // No foreground data counts as home, so the icon is shown.
            if (foregroundPackages == null || foregroundPackages.size() <= 0) return true;

            String topPackage = foregroundPackages.get(0).toString();
            // On API 21 and later the result is true when the first foreground package is a home app.
            if (getHomes().contains(topPackage)) {
                result = true;
            }
        }
        return result;
    }


    /**
     * Collects the package of every activity that answers MAIN with CATEGORY_HOME.
     */
    private List getHomes() {
        List names = new ArrayList();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = this.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * Reads the hidden processState field by reflection; a missing field leaves the list empty,
     * which isHome counts as home.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private List getForegroundPackages(ActivityManager mActivityManager) {
        List names = new ArrayList();
        try {
            Field processStateField = ActivityManager.RunningAppProcessInfo.class.
                    getDeclaredField("processState");
            List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only processes at foreground importance or above with REASON_UNKNOWN are
                // checked. Of those, only a processState of 2 adds its packages.
                if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        process.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
                    int state = processStateField.getInt(process);
                    if (state == 2) {
                        for (String pkg : process.pkgList) {
                            names.add(pkg);
                        }
                    }

                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return names;
    }

}
