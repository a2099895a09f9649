// Stand-in for ExoPlayer 2.11's DefaultLoadControl and its Builder: keeps the buffer durations it is given.
package e.c.a.b;

public class y {
    public final int minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs;

    y(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }

    public static class a {
        private int min = 15000, max = 50000, playback = 2500, rebuffer = 5000;

        /** setBufferDurationsMs */
        public a a(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
            // Nothing is checked here; ExoPlayer's builder rejects negative or out-of-order
            // durations with an IllegalArgumentException.
            min = minBufferMs;
            max = maxBufferMs;
            playback = bufferForPlaybackMs;
            rebuffer = bufferForPlaybackAfterRebufferMs;
            return this;
        }

        /** createDefaultLoadControl */
        public y a() {
            return new y(min, max, playback, rebuffer);
        }
    }
}
