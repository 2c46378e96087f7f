/*
 * Shows one full-screen overlay view, inflated from a layout id, through the system WindowManager,
 * and removes it when it is tapped or hideWindow is called. All state is held in static fields, so
 * there is one overlay per process. showWindow adds the view, starts page tracking and sets the
 * shown flag; hideWindow runs the registered hide listeners, removes the view and ends tracking.
 */
package com.braterix.www.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.braterix.www.application.YibaApplication;

import java.util.ArrayList;

public class CommonInfromWindow {

    public static View   commonInfromWindow     = null;
    /**
     * Guards both methods, so repeated shows or hides while in the same state do nothing.
     */
    public static boolean isCommonInfromWindowShow = false;
    private static WindowManager windowManger = null;
    private static Context context;
    private static ArrayList<CommonInformWindowFinishListener> commonInformWindowFinishListeners;

    public static boolean showWindow(int viewSourceId,final String pageMark) {

        context = YibaApplication.getInstance();

        // When an overlay is already up, the call adds nothing but still returns true.
        if (!isCommonInfromWindowShow) {

            commonInfromWindow = LayoutInflater.from(context).inflate(viewSourceId, null);

            commonInfromWindow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A tap anywhere on the overlay hides it and ends tracking under the same
                    // pageMark.
                    hideWindow(context,pageMark);
                }
            });


            windowManger = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;

            wmParams.format = PixelFormat.TRANSLUCENT;//透明

            // Touches outside the window's bounds go to the windows behind it.
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//支持背景触摸事件

            wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            windowManger.addView(commonInfromWindow,wmParams);

            MobclickAgent.onPageStart(pageMark);//统计页面
            MobclickAgent.onResume(context);

            // Set only after addView returns, so if addView throws, the flag stays false.
            isCommonInfromWindowShow = true;

        }

        return true;
    }

    public static boolean hideWindow(Context context,String pageMark) {

        if (isCommonInfromWindowShow) {
            if (windowManger != null) {

                // Listeners run before the view is removed, then the list is dropped so each fires
                // at most once.
                if(commonInformWindowFinishListeners != null && commonInformWindowFinishListeners.size() > 0) {
                    for (CommonInformWindowFinishListener commonInformWindowFinishListener : commonInformWindowFinishListeners) {
                        commonInformWindowFinishListener.onHideWindow();
                    }
                    commonInformWindowFinishListeners = null;
                }

                windowManger.removeView(commonInfromWindow);
            }

            // Reset even when windowManger is null, so a later showWindow can add a fresh view.
            isCommonInfromWindowShow = false;
            MobclickAgent.onPageEnd(pageMark);
            MobclickAgent.onPause(context);

        }
        return true;
    }

    public static void addOnHideListener(CommonInformWindowFinishListener commonInformWindowFinishListener) {
        // Each call replaces the list, so only the most recently added listener is kept.
        commonInformWindowFinishListeners = new ArrayList<CommonInformWindowFinishListener>();
        commonInformWindowFinishListeners.add(commonInformWindowFinishListener);
    }


    public  interface CommonInformWindowFinishListener {
        void onHideWindow();
    }
}
