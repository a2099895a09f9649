// Stand-in for ExoPlayer 2.11's Timeline (only named as a callback parameter type).
package e.c.a.b;

public class d1 {
}
