// Stand-in for OneSignal's push service (not served by Maven Central). It keeps the app id and the
// click listeners; a test hands a pushed notification in with receive(...), which runs the app's
// service extension (manifest meta-data "com.onesignal.NotificationServiceExtension") and, unless
// that prevents it, posts the notification to the system tray; click(...) taps it.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationClickListener;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;
import com.onesignal.notifications.INotificationsManager;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OneSignal {
    private static final String CHANNEL = "onesignal_default";
    private static Context context;
    private static String appId;
    private static final List<INotificationClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private static int nextAndroidId = 1;

    private static final INotificationsManager notifications = new INotificationsManager() {
        @Override
        public void addClickListener(INotificationClickListener listener) {
            clickListeners.add(listener);
        }

        @Override
        public void removeClickListener(INotificationClickListener listener) {
            clickListeners.remove(listener);
        }
    };

    private OneSignal() {
    }

    /**
     * Unlike the real SDK, which starts its push registration when initialized, this only keeps
     * the application context and the app id.
     */
    public static void initWithContext(Context ctx, String id) {
        context = ctx.getApplicationContext();
        appId = id;
    }

    public static INotificationsManager getNotifications() {
        return notifications;
    }

    /**
     * Hands a pushed notification in. Returns it when it was posted to the tray, or null when the
     * service extension prevented its display.
     */
    public static INotification receive(String notificationId, String title, String body, JSONObject additionalData) {
        if (context == null) throw new IllegalStateException("OneSignal.initWithContext was not called");
        final Pushed notification = new Pushed(notificationId, nextAndroidId++, title, body, additionalData);
        final boolean[] prevented = {false};
        INotificationServiceExtension extension = loadExtension();
        if (extension != null) {
            extension.onNotificationReceived(new INotificationReceivedEvent() {
                @Override
                public INotification getNotification() {
                    return notification;
                }

                @Override
                public void preventDefault() {
                    prevented[0] = true;
                }
            });
        }
        if (prevented[0]) return null;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new android.app.Notification.Builder(context, CHANNEL);
        } else {
            builder = new android.app.Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(body);
        // The tray entry carries no tap intent, so tapping it on the device tells no click
        // listener; only click(...) does, while the real SDK passes a tap on its notification to
        // those listeners.
        manager.notify(notification.androidId, builder.build());
        return notification;
    }

    /** The user taps a posted notification: every click listener is told. */
    public static void click(final INotification notification) {
        for (INotificationClickListener listener : clickListeners) {
            listener.onClick(() -> notification);
        }
    }

    private static INotificationServiceExtension loadExtension() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString("com.onesignal.NotificationServiceExtension");
            if (name == null) return null;
            return (INotificationServiceExtension) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("notification service extension", e);
        }
    }

    private static final class Pushed implements INotification {
        private final String id;
        private final int androidId;
        private final String title;
        private final String body;
        private final JSONObject data;

        Pushed(String id, int androidId, String title, String body, JSONObject data) {
            this.id = id;
            this.androidId = androidId;
            this.title = title;
            this.body = body;
            this.data = data;
        }

        @Override
        public String getNotificationId() {
            return id;
        }

        @Override
        public int getAndroidNotificationId() {
            return androidId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getBody() {
            return body;
        }

        @Override
        public JSONObject getAdditionalData() {
            return data;
        }
    }
}
