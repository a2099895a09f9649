// Stand-in for PendingDynamicLinkData (com.google.firebase.dynamiclinks; the link service is not rebuilt here).
package com.google.firebase.o;

import android.net.Uri;

public class c_2 {

    private final Uri link;

    c_2(Uri link) {
        this.link = link;
    }

    /** getLink */
    public Uri a() {
        return link;
    }
}
