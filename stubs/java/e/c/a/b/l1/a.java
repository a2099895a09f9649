// Stand-in for ExoPlayer 2.11's Metadata (only named as a callback parameter type).
package e.c.a.b.l1;

public final class a {
}
