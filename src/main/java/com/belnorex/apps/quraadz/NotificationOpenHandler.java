/*
 * Handles taps on push notifications. When the notification's additional data carries a customkey
 * string, it opens MainActivity2 and passes that string as the "key" extra.
 */
package com.belnorex.apps.quraadz;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {

    /**
     * Holds the application context, which is not an activity, so starting an activity from it
     * requires FLAG_ACTIVITY_NEW_TASK.
     */
    Context context;

    NotificationOpenHandler(Context context) {
        this.context = context;
    }


    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;

        JSONObject data = result.notification.payload.additionalData;

        if (data != null) {
            // The null fallback makes notifications without customkey open nothing here.
            String key = data.optString("customkey", null);
            if (key != null) {
                Intent intent = new Intent(context, MainActivity2.class);
                intent.putExtra("key", key);
                // REORDER_TO_FRONT brings an existing MainActivity2 forward instead of stacking a
                // second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
