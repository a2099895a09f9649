// Stand-in for the forked SiliCompressor's MediaController (com.iceteck.silicompressorr, not served): only its progress listener.
package com.iceteck.silicompressorr.videocompression;

public class MediaController {

    /** Compression progress, 0 to 100. */
    public interface a {
        void a(Integer percent);
    }
}
