// Stand-in for the desugared defaults of ExoPlayer 2.11's Player.EventListener: each does nothing, as those defaults do.
package e.c.a.b;

public final class s0 {
    public static void a(t0.a listener, d1 timeline, int reason) {}

    public static void a(t0.a listener) {}

    public static void c(t0.a listener, int value) {}

    public static void c(t0.a listener, boolean value) {}

    public static void a(t0.a listener, int value) {}

    public static void a(t0.a listener, boolean value) {}
}
