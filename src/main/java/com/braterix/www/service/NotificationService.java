/*
 * Keeps an ongoing status-bar notification that shows the junk cache size reported by
 * SystemSlimmers and the intercepted call count, with tap targets that open the home, clean and
 * intercept screens. Callers reach the running instance through getNotificationService, which
 * starts the service and registers a locale receiver when no instance exists yet. onCreate stores
 * the instance in a static field and onDestroy clears it. The SystemSlimmers listener refreshes
 * mCacheSize after each full scan or clean and rebuilds the notification through createMessage,
 * which posts or cancels it depending on the notification-bar setting.
 */
package com.braterix.www.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.braterix.www.activity.InterceptActivity;
import com.braterix.www.activity.HomeActivity;
import com.braterix.www.activity.R;
import com.braterix.www.activity.SystemCleanActivity;
import com.braterix.www.application.YibaApplication;
import com.braterix.www.systemclean.SlimItem;
import com.braterix.www.systemclean.SystemSlimmer;
import com.braterix.www.systemclean.SystemSlimmers;
import com.braterix.www.utils.GetSettingUtils;
import com.braterix.www.utils.Readability;

@SuppressWarnings("deprecation")
public class NotificationService extends Service {
    /**
     * Junk above 20 MiB (20 × 1024 × 1024 = 20,971,520 bytes) adds the suggest-clean text to the
     * hint.
     */
    public static final int SUGGEST_CLEAN_THRESHOLD_SIZE = 20 * 1024 * 1024;

    /**
     * Junk of at most 5 MiB (5,242,880 bytes), including zero before any scan, shows the
     * no-need-to-clean text instead of a size.
     */
    public static final int DISPLAY_THRESHOLD_SIZE = 5 * 1024 * 1024;

    Notification mNotification;
    NotificationManager mNotificationManager;

    /**
     * Bytes of cache found by the last full scan; stays 0 until onAllScanComplete runs and is set
     * back to 0 after a full clean.
     */
    long mCacheSize = 0;

    private Context context;

    /**
     * Assigned a new layout on each createMessage call, so it holds only the views of the most
     * recent notification.
     */
    private static RemoteViews remoteViews;

    /**
     * Kept so onDestroy can remove the same listener object it added.
     */
    private SystemSlimmers.SystemSlimmersInterface slimmersListener;

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = YibaApplication.getInstance();
        // The listener is registered on the first start command only and removed in onDestroy.
        if (slimmersListener == null) SystemSlimmers.getInstance(context).addActionListener(slimmersListener = new SystemSlimmers.SystemSlimmersInterface() {

            @Override
            public void onStatusChanged(int status) {
            }

            @Override
            public void onScanStarted(SystemSlimmer slimmer) {
            }

            @Override
            public void onScanProgressUpdated(SystemSlimmer slimmer, int current, int max, SlimItem item) {
            }

            @Override
            public void onScanCompleted(SystemSlimmer slimmer, boolean stopped) {
            }

            @Override
            public void onCleanStarted(SystemSlimmer slimmer) {
            }

            @Override
            public void onCleanProgressUpdated(SystemSlimmer slimmer, int current, int max, SlimItem item, boolean removeItem) {
            }

            @Override
            public void onCleanCompleted(SystemSlimmer slimmer) {
            }

            @Override
            public void onAllScanComplete() {
                // Reads the total from the singleton once all slimmers finish, so the hint covers
                // the whole scan rather than one slimmer.
                mCacheSize = SystemSlimmers.getInstance(context).getTotalCacheSize();

                createMessage(context.getString(R.string.yiba_notification_title),
                        getSystemCacheHint(),
                        String.valueOf(GetSettingUtils.getIntercepterCallCount()));
            }

            @Override
            public void onAllCleanComplete() {
                // After a full clean the hint is rebuilt from zero, which is under
                // DISPLAY_THRESHOLD_SIZE and so shows the no-need-to-clean text.
                mCacheSize = 0;

                createMessage(context.getString(R.string.yiba_notification_title),
                        getSystemCacheHint(),
                        String.valueOf(GetSettingUtils.getIntercepterCallCount()));
            }

        });

        // Must be set before the createMessage call below, which uses it to notify or cancel.
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        Notification notification = new Notification();
        notification.icon = R.mipmap.logo_notification;
        // While the setting is on, the service is promoted to the foreground under the same id that
        // createMessage later posts with, so notify() on that id replaces this placeholder instead
        // of adding a second entry.
        if (GetSettingUtils.isNotificationbarInformOpen())
            startForeground(R.id.notificationId, notification);
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;


        if (GetSettingUtils.isNotificationbarInformOpen()) {
            createMessage(context.getString(R.string.yiba_notification_title),
                    getSystemCacheHint(),
                    String.valueOf(GetSettingUtils.getIntercepterCallCount()));
        }

        // START_REDELIVER_INTENT has the system restart the service after its process is killed
        // and deliver the last intent again, which reruns this method and reposts the
        // notification.
        return START_REDELIVER_INTENT;
    }

    /**
     * Rebuilds the notification from current state with the default title; the locale receiver
     * calls this.
     */
    public void createMessage() {
        createMessage(context.getString(R.string.yiba_notification_title),
                getSystemCacheHint(),
                String.valueOf(GetSettingUtils.getIntercepterCallCount()));
    }

    /**
     * Builds the notification from scratch each time: a fresh RemoteViews, three back-stack
     * PendingIntents and the three texts, then posts it under R.id.notificationId. When the
     * setting is off it cancels that id instead, which also removes any notification posted
     * earlier. The icon choice reads the count from settings, not from the interceptedCount
     * argument.
     */
    public void createMessage(String title, String cacheHint, String interceptedCount) {
        if (GetSettingUtils.isNotificationbarInformOpen()) {
            int icon = R.mipmap.logo_notification;

            // Any intercepted call switches to the info icon; a count of zero keeps the plain
            // logo.
            if (GetSettingUtils.getIntercepterCallCount() > 0) {
                icon = R.mipmap.logo_notification_info;
            }
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.yiba_notification);
            Intent contentIntent = new Intent(context, HomeActivity.class);
            contentIntent.putExtra("isNotificationIn", true);
            // 获取TaskStackBuilder
            TaskStackBuilder contentStackBuilder = TaskStackBuilder.from(context);
            // 添加返回栈
            contentStackBuilder.addParentStack(HomeActivity.class);
            // 添加Intent到栈顶
            contentStackBuilder.addNextIntent(contentIntent);
            // 获取PendingIntent
            PendingIntent contentPendingIntent = contentStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(icon)
                    .setContent(remoteViews);

            Intent left_intent = new Intent(context, SystemCleanActivity.class);
            left_intent.putExtra("isNotificationIn", true);
            TaskStackBuilder leftStackBuilder = TaskStackBuilder.from(context);
            //添加返回栈
            leftStackBuilder.addParentStack(SystemCleanActivity.class);
            leftStackBuilder.addNextIntent(left_intent);
            // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the new extras
            // rather than keep the old ones.
            PendingIntent lefttPendingIntent = leftStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            // The title text view doubles as the tap target that opens the clean screen.
            remoteViews.setOnClickPendingIntent(R.id.yiba_noticication_left_top_title, lefttPendingIntent);


            Intent right_intent = new Intent(context, InterceptActivity.class);
            right_intent.putExtra("isNotificationIn", true);
            TaskStackBuilder rightStackBuilder = TaskStackBuilder.from(context);
            //添加返回栈
            rightStackBuilder.addParentStack(InterceptActivity.class);
            rightStackBuilder.addNextIntent(right_intent);
            PendingIntent rightPendingIntent = rightStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            // Tapping the count opens the intercept screen; a tap elsewhere on the notification
            // uses contentIntent, which opens the home screen.
            remoteViews.setOnClickPendingIntent(R.id.yiba_noticication_right_title, rightPendingIntent);


            remoteViews.setTextViewText(R.id.yiba_noticication_left_top_title, title);
            remoteViews.setTextViewText(R.id.yiba_noticication_left_bottom_title, cacheHint);
            remoteViews.setTextViewText(R.id.yiba_noticication_right_title, interceptedCount);

            mNotification = mBuilder.getNotification();
            // These flags keep the entry from being removed by clear-all and mark it as an ongoing
            // event.
            mNotification.flags |= Notification.FLAG_NO_CLEAR;
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;

            mNotification.contentView = remoteViews;
            mNotification.contentIntent = contentPendingIntent;
            mNotificationManager.notify(R.id.notificationId, mNotification);
        } else {
            mNotificationManager.cancel(R.id.notificationId);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the entry, detaches from the slimmers singleton and the locale receiver, then
        // leaves the foreground state and drops the static instance so the next
        // getNotificationService call starts the service again.
        mNotificationManager.cancel(R.id.notificationId);
        SystemSlimmers.getInstance(this).removeActionListener(slimmersListener);

        if (receiver != null) {
            YibaApplication.getInstance().unregisterReceiver(receiver);
        }
        stopForeground(true);
        notificationService = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }


    @Override
    public void onCreate() {
        // Publishes the instance for getNotificationService; context and mNotificationManager are
        // set only later, in onStartCommand.
        notificationService = this;
    }

    /**
     * Returns the live instance, or null on the call that starts the service, because startService
     * only queues creation and onCreate has not run yet. Each call made while no instance exists
     * also runs startLocalChangeBroadCast.
     */
    public static NotificationService getNotificationService() {
        if (notificationService == null) {
            YibaApplication.getInstance().startService(new Intent(YibaApplication.getInstance(), NotificationService.class));
            startLocalChangeBroadCast();
        }
        return notificationService;
    }

    /**
     * Reuses one static receiver object and registers it on the application context for
     * locale-change broadcasts.
     */
    private static void startLocalChangeBroadCast() {
        IntentFilter localeChangeFilter = new IntentFilter();
        localeChangeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        if (receiver == null)
            receiver = new LocalLanguageChangeReceiver();
        YibaApplication.getInstance().registerReceiver(receiver, localeChangeFilter);
    }

    private static NotificationService notificationService;
    private static LocalLanguageChangeReceiver receiver;

    /**
     * Static nested class, so it holds no reference to a service instance and can outlive one.
     */
    private static class LocalLanguageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                // A locale change rebuilds the notification so the string resources are loaded
                // again in the new language.
                // A service not created yet posts the notification in the new language as it starts.
                NotificationService notificationService = NotificationService.getNotificationService();
                if (notificationService != null)
                    notificationService.createMessage();
            }
        }
    }


    /**
     * Picks the hint text from mCacheSize. For example 3 MiB gives no_need_to_clean, 10 MiB gives
     * junk_size with the readable size and an empty suggestion, and 30 MiB passes suggest_clean as
     * the second format argument.
     */
    public String getSystemCacheHint() {
        String cacheSizeHintString = "";
        long junkSize = getJunkSize();

        if (junkSize <= DISPLAY_THRESHOLD_SIZE) {
            cacheSizeHintString = getString(R.string.no_need_to_clean);
        } else {
            String toCleanHint = "";
            if (junkSize > SUGGEST_CLEAN_THRESHOLD_SIZE) {
                toCleanHint = context.getResources().getString(R.string.suggest_clean);
            }
            cacheSizeHintString = context.getResources().getString(R.string.junk_size, Readability.byteCount(junkSize), toCleanHint);
        }

        return cacheSizeHintString;
    }

    /**
     * Returns the value stored by the last scan or clean callback; it does not start a scan.
     */
    public long getJunkSize() {
        return mCacheSize;
    }

    public void notificationLeftClick(View view) {
        Log.e("", "notificationLeftClick");
    }

    public void notificationRightClick(View view) {
        Log.e("", "notificationRightClick");
    }

}
