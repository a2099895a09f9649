// Stand-in for OneSignal push (com.onesignal 3.x API; a push service is not rebuilt here): keeps the settings and the open handler, and opens the notifications a host hands in.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    private static Builder initialized;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * The host's (or a test's) entry point: the user opened a notification whose payload carries
     * additionalData. The handler registered by init() gets the open result; without one nothing
     * happens.
     */
    public static void openNotification(JSONObject additionalData) {
        if (initialized != null && initialized.openedHandler != null) {
            initialized.openedHandler.notificationOpened(new OSNotificationOpenResult(
                    new OSNotification(new OSNotificationPayload(additionalData)),
                    new OSNotificationAction(OSNotificationAction.ActionType.Opened)));
        }
    }

    public static class Builder {
        final Context context;
        OSInFocusDisplayOption inFocusDisplayOption;
        NotificationOpenedHandler openedHandler;
        boolean unsubscribeWhenNotificationsAreDisabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplayOption = option;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        /** unsubscribeWhenNotificationsAreDisabled */
        public Builder a(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
            initialized = this;
        }
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }
}
