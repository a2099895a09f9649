// Stand-in for ExoPlayer 2.11's FrameworkMediaCrypto (only named as a type parameter).
package e.c.a.b.i1;

public final class x {
}
