// Stand-in for OneSignal's OSNotificationPayload (com.onesignal 3.x, push service not rebuilt here).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;

    OSNotificationPayload(JSONObject additionalData) {
        this.additionalData = additionalData;
    }
}
