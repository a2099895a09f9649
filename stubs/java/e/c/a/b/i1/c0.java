// Stand-in for ExoPlayer 2.11's OfflineLicenseHelper: posts the init data to the licence server and keeps the licence it answers as the key set id (the device's DRM module is not rebuilt).
package e.c.a.b.i1;

import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.upstream.y;

import java.io.IOException;

public final class c0<T> {
    private final String licenseUrl;
    private final y.b dataSourceFactory;

    private c0(String licenseUrl, y.b dataSourceFactory) {
        this.licenseUrl = licenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** newWidevineInstance */
    public static c0<x> a(String licenseUrl, y.b dataSourceFactory) throws d0 {
        return new c0<>(licenseUrl, dataSourceFactory);
    }

    /** downloadLicense */
    public byte[] a(o_2 drmInitData) throws q.a {
        try {
            return dataSourceFactory.a().open(Uri.parse(licenseUrl), drmInitData.data);
        } catch (IOException e) {
            throw new q.a(e);
        }
    }

    /** getLicenseDurationRemainingSec: without the device's key store the licence policy is not read, so both are unset. */
    public Pair<Long, Long> a(byte[] offlineLicenseKeySetId) throws q.a {
        return Pair.create(e.c.a.b.c1.TIME_UNSET, e.c.a.b.c1.TIME_UNSET);
    }

    /** release: nothing is held open between calls. */
    public void a() {
    }
}
