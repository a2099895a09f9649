// Stand-in for OneSignal's OSNotificationOpenResult (com.onesignal 3.x, push service not rebuilt here).
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
    public OSNotificationAction action;

    OSNotificationOpenResult(OSNotification notification, OSNotificationAction action) {
        this.notification = notification;
        this.action = action;
    }
}
