// Stand-in for ExoPlayer 2.11's DrmSessionManager (only named as a type; clear media needs none).
package e.c.a.b.i1;

public interface s<T> {
}
