// Stand-in for ExoPlayer 2.11's Cue: one piece of subtitle text.
package e.c.a.b.o1;

public final class b {
    public final CharSequence text;

    public b(CharSequence text) {
        this.text = text;
    }
}
