// Stand-in for ExoPlayer 2.11's DataSource and its Factory: reads what a URI holds.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface l_2 {
    /** Reads the whole resource; a non-null body is posted to it. */
    byte[] open(Uri uri, byte[] postBody) throws IOException;

    /** DataSource.Factory */
    interface a {
        /** createDataSource */
        l_2 a();
    }
}
