// Stand-in for ExoPlayer 2.11's ProgressiveMediaSource and its Factory: keeps the URI and asks the platform's MediaMetadataRetriever for the duration and tracks.
package e.c.a.b.n1;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.l_2;

import e.c.a.b.h0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Opens the URI with the platform's MediaMetadataRetriever and never reads through
 * dataSourceFactory. ExoPlayer's ProgressiveMediaSource instead loads through a DataSource from
 * that factory and its extractors. Here the container's MIME type is given to every track, where
 * ExoPlayer reads each track's sample MIME type from the stream.
 */
public final class f0 extends z {
    private final Uri uri;
    final l_2.a dataSourceFactory;

    f0(Uri uri, l_2.a dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** ProgressiveMediaSource.Factory */
    public static final class a {
        private final l_2.a dataSourceFactory;

        public a(l_2.a dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** createMediaSource */
        public f0 a(Uri uri) {
            return new f0(uri, dataSourceFactory);
        }
    }

    @Override
    protected Uri uri() {
        return uri;
    }

    @Override
    protected void load() throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) retriever.setDataSource(uri.toString(), new HashMap<>());
            else retriever.setDataSource(uri.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) durationMs = Long.parseLong(duration);
            String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            List<n0> found = new ArrayList<>();
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                found.add(new n0(new h0(2, mime, number(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE),
                        number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                        number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), null)));
            }
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
                found.add(new n0(new h0(1, mime, 0, 0, 0, null)));
            }
            groups = new o0(found.toArray(new n0[0]));
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // nothing is left open
            }
        }
    }

    private static int number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
