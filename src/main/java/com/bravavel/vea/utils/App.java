/*
 * Application subclass that sets up push notifications when the process starts and exposes a
 * lazily created analytics tracker. onCreate stores the instance in a static field and then starts
 * OneSignal. When OneSignal reports a user id, sendRegistrationToServer posts it to the
 * register-token endpoint, but only if DataSingleton reports a logged-in user. Each received
 * notification is also recorded as an analytics event through the shared tracker.
 */
package com.bravavel.vea.utils;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.bravavel.vea.model.DataSingleton;
import com.bravavel.vea.net.Connector;

public class App extends Application {

    private static App mContext;
    private Tracker mTracker;
    private LocationManager mLocationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before oneSignalInit, because the notification handler reaches the tracker
        // through getInstance(). Before onCreate runs, getInstance() returns null.
        mContext = this;
        oneSignalInit();
    }

    public static App getInstance(){
        return mContext;
    }


    /**
     * Synchronized so that concurrent first calls, such as one from a notification handler and one
     * from UI code, cannot each create a tracker.
     */
    synchronized public Tracker getDefaultTracker(){
        if(mTracker == null){
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
        }
        return mTracker;
    }


    public void oneSignalInit(){

        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new OnNotificationReceived())
                .init();
        // The callback runs after OneSignal has its ids. A null userId skips server registration,
        // and registrationId is only logged.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler(){
            @Override
            public void idsAvailable(String userId, String registrationId) {
                if(registrationId != null) {
                    Log.d("debug", "registrationId:" + registrationId);
                }

                if(userId != null) {
                    Log.d("debug", "User:" + userId);
                    // A NameNotFoundException from the package lookup is only printed, and this
                    // registration attempt is dropped.
                    try {
                        sendRegistrationToServer(userId);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private class OnNotificationReceived implements OneSignal.NotificationReceivedHandler {

        @Override
        public void notificationReceived(OSNotification notification) {

            Tracker tracker = App.getInstance().getDefaultTracker();
            // The action embeds the payload title, so a title "Oferta" gives "Recibida: Oferta". A
            // null title concatenates to "Recibida: null".
            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Notificacion")
                            .setAction("Recibida: " + notification.payload.title)
                            .build()
            );
        }
    }

    private void sendRegistrationToServer(String token) throws PackageManager.NameNotFoundException {

        String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e("Android ID",androidId);
        Log.e("Token",token);

        DataSingleton data = DataSingleton.getInstance();
        // When no user is logged in, nothing is sent to the server.
        if (data.isLoggedIn()){

            // The preference defaults to true when it has never been written, so the request then
            // sends "1".
            boolean notifications = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifications", true);

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The integer versionCode is sent as a decimal string, for example 12 becomes "12".
            String version = String.valueOf(pInfo.versionCode);

            Ion.with(this)
                    .load(Connector.sendPushRegId())
                    .setBodyParameter("phoneId", androidId)
                    .setBodyParameter("token", token)
                    .setBodyParameter("platform", "android")
                    .setBodyParameter("provinceId", data.getCity().getId())
                    .setBodyParameter("localityId", data.getDistrict().getId())
                    .setBodyParameter("notificationEnabled", notifications ? "1" : "0")
                    .setBodyParameter("version", version)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted (Exception e, JsonObject result){
                            // The response body is ignored, and a failed request is only printed,
                            // with no effect on app state.
                            if (e != null) {
                                e.printStackTrace();
                            }
                        }
                    });

        }


    }

}
