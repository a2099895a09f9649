// Stand-in for ExoPlayer 2.11's DashUtil: loads a manifest, and gives a period's DRM init data from what the manifest declares.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.dash.l.Period;
import com.google.android.exoplayer2.source.dash.l.b;
import com.google.android.exoplayer2.upstream.l_2;

import e.c.a.b.i1.o_2;

import java.io.IOException;

public final class g_2 {
    /** loadManifest */
    public static b a(l_2 dataSource, Uri uri) throws IOException {
        return new b(dataSource.open(uri, null));
    }

    /** loadDrmInitData: null when the period declares no Widevine PSSH. */
    public static o_2 a(l_2 dataSource, Period period) throws IOException, InterruptedException {
        return period.drmInitData();
    }
}
