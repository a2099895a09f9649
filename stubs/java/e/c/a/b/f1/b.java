// Stand-in for the desugared defaults of ExoPlayer 2.11's AnalyticsListener: each does nothing, as those defaults do.
package e.c.a.b.f1;

import android.view.Surface;

import e.c.a.b.b0;
import e.c.a.b.h0;
import e.c.a.b.h1.d_2;
import e.c.a.b.n1.o0;
import e.c.a.b.p1.h_2;
import e.c.a.b.q0;

import java.io.IOException;

public final class b {
    public static void h(c_2 listener, c_2.a eventTime) {}
    public static void c(c_2 listener, c_2.a eventTime, int value) {}
    public static void a(c_2 listener, c_2.a eventTime, int width, int height) {}
    public static void a(c_2 listener, c_2.a eventTime, int width, int height, int unappliedRotationDegrees,
                         float pixelWidthHeightRatio) {}
    public static void a(c_2 listener, c_2.a eventTime, int count, long elapsedMs) {}
    public static void b(c_2 listener, c_2.a eventTime, int value, long first, long second) {}
    public static void a(c_2 listener, c_2.a eventTime, int trackType, h0 format) {}
    public static void b(c_2 listener, c_2.a eventTime, int trackType, d_2 counters) {}
    public static void a(c_2 listener, c_2.a eventTime, Surface surface) {}
    public static void a(c_2 listener, c_2.a eventTime, b0 error) {}
    public static void a(c_2 listener, c_2.a eventTime, e.c.a.b.l1.a metadata) {}
    public static void b(c_2 listener, c_2.a eventTime, e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData) {}
    public static void a(c_2 listener, c_2.a eventTime, e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData,
                         IOException error, boolean wasCanceled) {}
    public static void a(c_2 listener, c_2.a eventTime, e.c.a.b.n1.b0.c_2 mediaLoadData) {}
    public static void a(c_2 listener, c_2.a eventTime, o0 trackGroups, h_2 trackSelections) {}
    public static void a(c_2 listener, c_2.a eventTime, q0 playbackParameters) {}
    public static void a(c_2 listener, c_2.a eventTime, Exception error) {}
    public static void c(c_2 listener, c_2.a eventTime, boolean value) {}
    public static void a(c_2 listener, c_2.a eventTime, boolean playWhenReady, int playbackState) {}
    public static void e(c_2 listener, c_2.a eventTime) {}
    public static void e(c_2 listener, c_2.a eventTime, int value) {}
    public static void a(c_2 listener, c_2.a eventTime, int value, long first, long second) {}
    public static void a(c_2 listener, c_2.a eventTime, int trackType, d_2 counters) {}
    public static void a(c_2 listener, c_2.a eventTime, e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData) {}
    public static void b(c_2 listener, c_2.a eventTime, e.c.a.b.n1.b0.c_2 mediaLoadData) {}
    public static void a(c_2 listener, c_2.a eventTime, boolean value) {}
    public static void d(c_2 listener, c_2.a eventTime) {}
    public static void b(c_2 listener, c_2.a eventTime, int value) {}
    public static void c(c_2 listener, c_2.a eventTime, e.c.a.b.n1.b0.b loadEventInfo, e.c.a.b.n1.b0.c_2 mediaLoadData) {}
    public static void b(c_2 listener, c_2.a eventTime, boolean value) {}
    public static void b(c_2 listener, c_2.a eventTime) {}
    public static void d(c_2 listener, c_2.a eventTime, int value) {}
    public static void i(c_2 listener, c_2.a eventTime) {}
    public static void a(c_2 listener, c_2.a eventTime, int value) {}
    public static void c(c_2 listener, c_2.a eventTime) {}
    public static void g(c_2 listener, c_2.a eventTime) {}
    public static void f(c_2 listener, c_2.a eventTime) {}
    public static void a(c_2 listener, c_2.a eventTime) {}
}
