// Stand-in for ExoPlayer 2.11's HttpDataSource, its Factory and exceptions.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface y extends l_2 {
    /** HttpDataSource.Factory */
    interface b extends l_2.a {
        @Override
        y a();
    }

    /** HttpDataSourceException */
    class c_2 extends IOException {
        public c_2(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** InvalidResponseCodeException */
    class e_2 extends c_2 {
        /** responseCode */
        public final int b;

        /**
         * Unlike ExoPlayer's exception, it holds no header fields or data spec.
         */
        public e_2(int responseCode, String url) {
            super("Response code: " + responseCode + " for " + url, null);
            b = responseCode;
        }
    }
}
