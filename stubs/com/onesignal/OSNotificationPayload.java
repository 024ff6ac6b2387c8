// Stand-in for OneSignal 3.x's OSNotificationPayload: the served SDK needs Google push libraries
// that no registry here serves, and its service is out of reach.
package com.onesignal;

public class OSNotificationPayload {
    public String title;
}
