// Stand-in for OneSignal's OSNotification (com.onesignal 3.x, push service not rebuilt here).
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
