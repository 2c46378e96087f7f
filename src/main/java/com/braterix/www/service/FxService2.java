/*
 * Keeps a draggable floating button on screen in an overlay window, run as a foreground service.
 * Its top and bottom images rotate apart to open and back to close, and a tap while it is open
 * launches one of two activities. createFloatView places the window at the position saved in
 * GetSettingUtils and wires one touch listener that tells taps, long-press drags and drop releases
 * apart through shared flags. On drop the button snaps to the nearer screen edge and the new
 * position is saved. onStart hooks a screen-on callback that makes the center image blink, and
 * onDestroy undoes the window, receiver and notification.
 */
package com.braterix.www.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braterix.www.activity.OtherwifilistActivity;
import com.braterix.www.activity.R;
import com.braterix.www.activity.SystemCleanActivity;
import com.braterix.www.utils.FileUtils;
import com.braterix.www.utils.GetSettingUtils;
import com.braterix.www.utils.SystemUtils;

public class FxService2 extends Service {
    /**
     * Root of the overlay window; it is added to the window manager in createFloatView and removed
     * in onDestroy.
     */
    private RelativeLayout mFloatLayout;

    /**
     * Shared by the touch listener, which rewrites x and y during drags and snaps, and by the
     * updateViewLayout call after every touch event.
     */
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;

    /**
     * Touch target inside the float layout; its padding is set to minus half its measured width on
     * the side facing the nearer edge, and cleared while dragging.
     */
    private RelativeLayout layout;
    /**
     * Set on a tap and cleared by a delayed runnable 500 ms later, so taps made while an open or
     * close animation is running are ignored.
     */
    private boolean isRunning = false;//判断动画是否结束

    /**
     * Flipped only when the 500 ms animation ends, so while an animation runs it still holds the
     * previous state.
     */
    private boolean floatWindowState = false;//false:表示闭合

    /**
     * Chosen from the restored x at creation and again on each drop; it decides which way the arms
     * rotate and which images are shown.
     */
    private boolean isFloatWindowRight = false;//true：表示在右边

    /**
     * True from the first long-press move until the finger lifts; it lets the first drag move do
     * its one-time setup and tells ACTION_UP that a drop, not a tap, happened.
     */
    private boolean isFloatWindowInCenter = false;//false:表示不再移动

    private Context context;
    private ImageView centerImg;

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private static FxService2 fxService2;


    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        fxService2 = this;
        // Must come after context is set, since the touch listener reads context to get the
        // vibrator.
        createFloatView();
    }

    /**
     * Returns the instance stored by onCreate, or null before it runs or after onDestroy.
     */
    public static FxService2 getFxService2() {
        return fxService2;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    private void createFloatView() {
        //前台service
        Notification notification = new Notification();
        // The same id is canceled in onDestroy.
        startForeground(R.id.launchNotificationId, notification);

        wmParams = new LayoutParams();

        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);

        wmParams.type = LayoutParams.TYPE_PHONE;   //这里是关键，使用TYPE_PHONE,这类型属性
        wmParams.format = PixelFormat.RGBA_8888;   // 设置图片格式，效果为背景透明
        // 设置Window flag
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;

        // With left-top gravity, x and y are pixel offsets from the screen's top-left corner,
        // which the drag math and the saved position rely on.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        //获取浮动窗口视图所在布局
        mFloatLayout = (RelativeLayout) inflater.inflate(R.layout.launch_systemclear, null);

        layout = (RelativeLayout) mFloatLayout.findViewById(R.id.test);
        final ImageView topImg = (ImageView) mFloatLayout.findViewById(R.id.topImg);
        final ImageView bottomImg = (ImageView) mFloatLayout.findViewById(R.id.bottomImg);
        centerImg = (ImageView) mFloatLayout.findViewById(R.id.centerImg);

        // Screen width in pixels; an x above half of it counts as the right side, both at the end
        // of this method and in the drop handling.
        final int width = getResources().getDisplayMetrics().widthPixels;
        wmParams.x = GetSettingUtils.getFloatViewX();
        wmParams.y = GetSettingUtils.getFloatViewY();

        mWindowManager.addView(mFloatLayout, wmParams);

        // Measuring with unspecified specs gives the layout its natural size now, before any
        // layout pass, so layoutWidth is known for the padding and the tap split; it stays fixed
        // for the life of the listener.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        final int layoutWidth = layout.getMeasuredWidth();
        // Four 500 ms rotations about each image's center: the first two turn the arms to +90 and
        // -90, the two re- animations bring them back to 0, and fill-after holds each arm at its
        // end angle.
        final RotateAnimation clockwiserRotateAnimation = new RotateAnimation(0, 90,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        clockwiserRotateAnimation.setDuration(500);
        clockwiserRotateAnimation.setFillAfter(true);//设置旋转后停留在新的位置
        //逆时针旋转90度
        final RotateAnimation anticlockwiseRotateAnimation = new RotateAnimation(0, -90,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anticlockwiseRotateAnimation.setDuration(500);
        anticlockwiseRotateAnimation.setFillAfter(true);//设置旋转后停留在新的位置
        //顺时针恢复
        final RotateAnimation reClockwiserRotateAnimation = new RotateAnimation(90, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reClockwiserRotateAnimation.setDuration(500);
        reClockwiserRotateAnimation.setFillAfter(true);//设置旋转后停留在新的位置
        //逆时针恢复
        final RotateAnimation reAnticlockwiseRotateAnimation = new RotateAnimation(-90, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reAnticlockwiseRotateAnimation.setDuration(500);
        reAnticlockwiseRotateAnimation.setFillAfter(true);//设置旋转后停留在新的位置
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            private float downX;
            private long startTime;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The down time recorded here is what separates a long press from an early move.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    startTime = System.currentTimeMillis();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dragging starts only once the gesture is older than 500 ms; earlier moves
                    // just refresh the window with its current params.
                    if (System.currentTimeMillis() - 500 > startTime) {
                        // One-time setup on the first drag move: vibrate, drop the edge padding so
                        // the whole button shows, and snap both arms back to 0 with zero-duration
                        // animations.
                        if (!isFloatWindowInCenter) {

                            Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                            vibrator.vibrate(100);

                            layout.setPadding(0, 0, 0, 0);
                            reAnticlockwiseRotateAnimation.setDuration(0);
                            reClockwiserRotateAnimation.setDuration(0);
                            topImg.startAnimation(reAnticlockwiseRotateAnimation);
                            bottomImg.startAnimation(reClockwiserRotateAnimation);

                            topImg.setImageResource(R.drawable.sytemclear_right_top);
                            bottomImg.setImageResource(R.drawable.sytemclear_left_bottom);
                            isFloatWindowInCenter = true;
                        }
                        // The window follows the raw finger position; on the left half it is
                        // shifted by half the layout width so the finger sits at its center. With
                        // width 1080 and layoutWidth 200, a finger at rawX 300 on the left half
                        // gives x 200. The extra 25 on y lifts it above the finger.
                        wmParams.x = wmParams.x > width / 2 ? (int) event.getRawX() : (int) event.getRawX() - layoutWidth / 2;
                        wmParams.y = (int) event.getRawY() - layout.getMeasuredHeight() / 2
                                - 25;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release within 100 ms of the down event counts as a tap; longer releases
                    // fall through to the drop handling.
                    if (event.getEventTime() - event.getDownTime() < 100) {
                        if (!isRunning) {
                            isRunning = true;
                            // Durations go back to 500 because the drag and snap paths set these
                            // same shared animations to 0.
                            reAnticlockwiseRotateAnimation.setDuration(500);
                            reClockwiserRotateAnimation.setDuration(500);
                            anticlockwiseRotateAnimation.setDuration(500);
                            clockwiserRotateAnimation.setDuration(500);
                            // Open: turn the arms back to 0, in the direction that matches the
                            // side, then launch an activity.
                            if (floatWindowState) {
                                if (isFloatWindowRight) {
                                    topImg.startAnimation(reAnticlockwiseRotateAnimation);
                                    bottomImg.startAnimation(reClockwiserRotateAnimation);
                                } else {
                                    topImg.startAnimation(reClockwiserRotateAnimation);
                                    bottomImg.startAnimation(reAnticlockwiseRotateAnimation);
                                }
                                //判断开启那个页面
                                Log.e("==========", "event.getRawY()=" + event.getRawY() + "；wmParams.y" + wmParams.y + ";layoutWidth=" + layoutWidth);
                                // The tap's raw y is compared against the window top plus two
                                // thirds of the layout width (width, not height). A tap below that
                                // line opens OtherwifilistActivity, and a tap above it opens
                                // SystemCleanActivity.
                                if (event.getRawY() > wmParams.y + layoutWidth * 2 / 3) {
                                    // NEW_TASK is needed because the activity is started from a
                                    // service rather than from an activity.
                                    Intent intent = new Intent(context, OtherwifilistActivity.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, SystemCleanActivity.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            } else {
                                // Closed: turn the arms out to 90 degrees, mirrored for the right
                                // side.
                                if (isFloatWindowRight) {
                                    topImg.startAnimation(anticlockwiseRotateAnimation);
                                    bottomImg.startAnimation(clockwiserRotateAnimation);
                                } else {
                                    topImg.startAnimation(clockwiserRotateAnimation);
                                    bottomImg.startAnimation(anticlockwiseRotateAnimation);
                                }
                            }
                            // The state toggle waits for the 500 ms animation, matching the
                            // isRunning guard.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    floatWindowState = !floatWindowState;
                                    isRunning = false;
                                }
                            }, 500);
                        }
                    } else {
                        // Release after a drag: snap to the nearer edge. With width 1080 and
                        // layoutWidth 200, release at rawX 700 gives x 980 and right padding -100;
                        // release at rawX 400 gives x 0 and left padding -100.
                        if (isFloatWindowInCenter) {
                            // Zero duration makes the arms jump straight to their open angles for
                            // the new side when the button is open.
                            anticlockwiseRotateAnimation.setDuration(0);
                            clockwiserRotateAnimation.setDuration(0);
                            if (event.getRawX() > width / 2) {
                                wmParams.x = width - layoutWidth / 2;
                                layout.setPadding(0, 0, -layoutWidth / 2, 0);
                                isFloatWindowRight = true;
                                if (floatWindowState) {
                                    topImg.startAnimation(anticlockwiseRotateAnimation);
                                    bottomImg.startAnimation(clockwiserRotateAnimation);
                                }
                                topImg.setImageResource(R.drawable.sytemclear_right_top);
                                bottomImg.setImageResource(R.drawable.sytemclear_right_bottom);
                            } else {
                                wmParams.x = 0;
                                layout.setPadding(-layoutWidth / 2, 0, 0, 0);
                                isFloatWindowRight = false;
                                if (floatWindowState) {
                                    topImg.startAnimation(clockwiserRotateAnimation);
                                    bottomImg.startAnimation(anticlockwiseRotateAnimation);
                                }
                                topImg.setImageResource(R.drawable.sytemclear_left_top);
                                bottomImg.setImageResource(R.drawable.sytemclear_left_bottom);
                            }
                        }
                    }
                    // Every release, tap or drop, ends any drag and saves x and y through
                    // GetSettingUtils, after which FileUtils writes the settings.
                    isFloatWindowInCenter = false;
                    GetSettingUtils.setFloatViewX(wmParams.x);
                    GetSettingUtils.setFloatViewY(wmParams.y);
                    FileUtils.saveIntegerArraySetting();
                }
                //刷新
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                // Returning true consumes the down event, which keeps the later move and up events
                // coming to this listener.
                return true;
            }
        };
        layout.setOnTouchListener(onTouchListener);
        // Sets the initial side from the restored x, with the same padding and images a drop would
        // give.
        if (wmParams.x > width / 2) {
            layout.setPadding(0, 0, -layoutWidth / 2, 0);
            isFloatWindowRight = true;
            topImg.setImageResource(R.drawable.sytemclear_right_top);
            bottomImg.setImageResource(R.drawable.sytemclear_right_bottom);
        } else {
            layout.setPadding(-layoutWidth / 2, 0, 0, 0);
            isFloatWindowRight = false;
            topImg.setImageResource(R.drawable.sytemclear_left_top);
            bottomImg.setImageResource(R.drawable.sytemclear_left_bottom);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay so it does not outlive the service.
        if (mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
        }
        fxService2 = null;
        // Unregisters the receiver that onStart registered through SystemUtils.
        unregisterReceiver(SystemUtils.screenOnReceiver);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(R.id.launchNotificationId);
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        // Each start registers the screen-on receiver and adds a callback to the object it
        // returns.
        SystemUtils.registerScreenOnReceiver(this).add(new SystemUtils.onScreenOnAction() {
            @Override
            public void onReceive() {
                int period = 10000;
                // The loop variable is also advanced inside the postDelayed argument, so each pass
                // moves i by 1000. A fade-out is scheduled at i and a fade-in at i+500, giving 10
                // pairs over roughly 10 seconds.
                for (int i = 0; i < period; i += 500) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A fade-out with no fill-after, so the image is back at full opacity
                            // when it ends.
                            AlphaAnimation reAlphaAnimation = new AlphaAnimation(1, 0);
                            reAlphaAnimation.setDuration(500);
                            centerImg.startAnimation(reAlphaAnimation);
                        }
                    }, i);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Fade-in from transparent, run 500 ms after the matching fade-out,
                            // which completes one blink.
                            AlphaAnimation reAlphaAnimation = new AlphaAnimation(0, 1);
                            reAlphaAnimation.setDuration(500);
                            centerImg.startAnimation(reAlphaAnimation);
                        }
                    }, i += 500);
                }
                Log.e("", "onReceive==============");

            }
        });
    }
}
