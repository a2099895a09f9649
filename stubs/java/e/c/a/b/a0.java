// Stand-in for ExoPlayer 2.11's DefaultRenderersFactory: names the renderer slots a player gets; it renders nothing.
package e.c.a.b;

import android.content.Context;

public class a0 {
    /** Track types of the renderers, in order: video, audio, text. */
    final int[] rendererTypes = {2, 1, 3};
    final Context context;
    int extensionRendererMode;

    public a0(Context context) {
        this.context = context;
    }

    /** setExtensionRendererMode */
    public a0 a(int mode) {
        extensionRendererMode = mode;
        return this;
    }
}
