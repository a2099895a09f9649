// Stand-in for the forked SiliCompressor (com.iceteck.silicompressorr, not served): no transcoder is available here, so the video is copied into the destination directory.
package e.d.a;

import android.content.Context;
import android.net.Uri;

import com.iceteck.silicompressorr.videocompression.MediaController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class a {

    private final Context context;

    private a(Context context) {
        this.context = context;
    }

    /** with(context) */
    public static a a(Context context) {
        return new a(context);
    }

    /** compressVideo(path, destinationDir, listener): the source is a file path. Returns the output's path. */
    public String a(String videoFilePath, String destinationDir, MediaController.a listener) throws IOException {
        File source = new File(videoFilePath);
        return copy(new FileInputStream(source), source.length(), destinationDir, listener);
    }

    /** compressVideo(uri, destinationDir, listener): the source is read through the content resolver. */
    public String a(Uri videoUri, String destinationDir, MediaController.a listener) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(videoUri);
        if (input == null) {
            throw new IOException("cannot open " + videoUri);
        }
        return copy(input, -1, destinationDir, listener);
    }

    /** The second Uri form: the source is the file at the Uri's path. */
    public String b(Uri videoUri, String destinationDir, MediaController.a listener) throws URISyntaxException, IOException {
        if (videoUri.getPath() == null) {
            throw new URISyntaxException(videoUri.toString(), "no path");
        }
        return a(videoUri.getPath(), destinationDir, listener);
    }

    /** Reports 0 first and 100 once the file is written; in between by bytes when the size is known. */
    private String copy(InputStream source, long size, String destinationDir, MediaController.a listener) throws IOException {
        File dir = new File(destinationDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            source.close();
            throw new IOException("cannot create " + destinationDir);
        }
        File output = new File(dir, "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        listener.a(0);
        try (InputStream in = source; OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int reported = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                int percent = size > 0 ? (int) Math.min(99, done * 100 / size) : 0;
                if (percent > reported) {
                    reported = percent;
                    listener.a(percent);
                }
            }
        }
        listener.a(100);
        return output.getPath();
    }
}
