// Stand-in for the desugared defaults of ExoPlayer 2.11's VideoListener: does nothing, as that default does.
package com.google.android.exoplayer2.video;

public final class s {
    public static void a(t listener, int width, int height) {}
}
