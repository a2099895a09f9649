// Stand-in for ExoPlayer 2.11's DecoderCounters (only named as a callback parameter type).
package e.c.a.b.h1;

public final class d_2 {
}
