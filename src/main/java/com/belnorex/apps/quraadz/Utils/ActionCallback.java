/*
 * Single no-argument callback that a caller invokes to signal an action.
 */
package com.belnorex.apps.quraadz.Utils;

public interface ActionCallback {
    void onAction();
}
