// Stand-in for OneSignal's OSNotificationAction (com.onesignal 3.x, push service not rebuilt here).
package com.onesignal;

public class OSNotificationAction {

    public ActionType type;

    OSNotificationAction(ActionType type) {
        this.type = type;
    }

    public enum ActionType {
        /** The notification itself was tapped. */
        Opened
    }
}
