// Stand-in for ExoPlayer 2.11's DefaultHttpDataSourceFactory: its data sources make HTTP requests with the user agent.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okio.Okio;

public class u implements y.b {
    private final String userAgent;

    public u(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public y a() {
        // Unlike ExoPlayer's DefaultHttpDataSource, which streams through open and read, this
        // reads the whole body and disconnects before returning.
        return (uri, postBody) -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                if (postBody != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(postBody);
                    }
                }
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) throw new y.e_2(code, uri.toString());
                return Okio.buffer(Okio.source(connection.getInputStream())).readByteArray();
            } catch (y.c_2 e) {
                throw e;
            } catch (IOException e) {
                throw new y.c_2(e.toString(), e);
            } finally {
                if (connection != null) connection.disconnect();
            }
        };
    }
}
