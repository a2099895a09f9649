// Stand-in for FirebaseDynamicLinks (com.google.firebase.dynamiclinks; the link service is not rebuilt here): the link is the data URI of the intent that opened the app.
package com.google.firebase.o;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class b {

    private static final b INSTANCE = new b();

    /** getInstance */
    public static b b() {
        return INSTANCE;
    }

    /** getDynamicLink(intent): completes with null when the intent carries no link. */
    public Task<c_2> a(Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        TaskCompletionSource<c_2> source = new TaskCompletionSource<>();
        source.setResult(link == null ? null : new c_2(link));
        return source.getTask();
    }
}
