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
    public static void h(c_2 l, c_2.a t) {}
    public static void c(c_2 l, c_2.a t, int v) {}
    public static void a(c_2 l, c_2.a t, int w, int h) {}
    public static void a(c_2 l, c_2.a t, int w, int h, int r, float p) {}
    public static void a(c_2 l, c_2.a t, int c, long e) {}
    public static void b(c_2 l, c_2.a t, int v, long x, long y) {}
    public static void a(c_2 l, c_2.a t, int v, h0 f) {}
    public static void b(c_2 l, c_2.a t, int v, d_2 d) {}
    public static void a(c_2 l, c_2.a t, Surface s) {}
    public static void a(c_2 l, c_2.a t, b0 e) {}
    public static void a(c_2 l, c_2.a t, e.c.a.b.l1.a m) {}
    public static void b(c_2 l, c_2.a t, e.c.a.b.n1.b0.b i, e.c.a.b.n1.b0.c_2 d) {}
    public static void a(c_2 l, c_2.a t, e.c.a.b.n1.b0.b i, e.c.a.b.n1.b0.c_2 d, IOException e, boolean c) {}
    public static void a(c_2 l, c_2.a t, e.c.a.b.n1.b0.c_2 d) {}
    public static void a(c_2 l, c_2.a t, o0 g, h_2 s) {}
    public static void a(c_2 l, c_2.a t, q0 p) {}
    public static void a(c_2 l, c_2.a t, Exception e) {}
    public static void c(c_2 l, c_2.a t, boolean v) {}
    public static void a(c_2 l, c_2.a t, boolean v, int s) {}
    public static void e(c_2 l, c_2.a t) {}
    public static void e(c_2 l, c_2.a t, int v) {}
    public static void a(c_2 l, c_2.a t, int v, long x, long y) {}
    public static void a(c_2 l, c_2.a t, int v, d_2 d) {}
    public static void a(c_2 l, c_2.a t, e.c.a.b.n1.b0.b i, e.c.a.b.n1.b0.c_2 d) {}
    public static void b(c_2 l, c_2.a t, e.c.a.b.n1.b0.c_2 d) {}
    public static void a(c_2 l, c_2.a t, boolean v) {}
    public static void d(c_2 l, c_2.a t) {}
    public static void b(c_2 l, c_2.a t, int v) {}
    public static void c(c_2 l, c_2.a t, e.c.a.b.n1.b0.b i, e.c.a.b.n1.b0.c_2 d) {}
    public static void b(c_2 l, c_2.a t, boolean v) {}
    public static void b(c_2 l, c_2.a t) {}
    public static void d(c_2 l, c_2.a t, int v) {}
    public static void i(c_2 l, c_2.a t) {}
    public static void a(c_2 l, c_2.a t, int v) {}
    public static void c(c_2 l, c_2.a t) {}
    public static void g(c_2 l, c_2.a t) {}
    public static void f(c_2 l, c_2.a t) {}
    public static void a(c_2 l, c_2.a t) {}
}
