// Stand-in for OneSignal 3.x (com.onesignal:OneSignal): the served SDK needs Google push libraries
// that no registry here serves, and its service is out of reach. This install gets a push user id
// made once and kept; notifications arrive through deliver(), as the service would hand them on.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class OneSignal {
    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Context appContext;
    private static NotificationReceivedHandler receivedHandler;

    public static class Builder {
        private NotificationReceivedHandler handler;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            receivedHandler = handler;
        }
    }

    public static Builder startInit(Context context) {
        appContext = context.getApplicationContext();
        return new Builder();
    }

    /**
     * Answers on the main thread with this install's push user id; there is no Google
     * registration id here.
     */
    public static void idsAvailable(final IdsAvailableHandler handler) {
        SharedPreferences prefs = appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        String id = prefs.getString("userId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("userId", id).apply();
        }
        final String userId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(userId, null);
            }
        });
    }

    /**
     * A notification with this title arrives: the handler that init registered gets it on the
     * main thread.
     */
    public static void deliver(String title) {
        final OSNotification notification = new OSNotification();
        notification.payload.title = title;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (receivedHandler != null) {
                    receivedHandler.notificationReceived(notification);
                }
            }
        });
    }
}
