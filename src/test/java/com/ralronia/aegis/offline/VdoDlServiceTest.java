/*
 * Runs the offline download service end to end against the local test backend. Fixture files are
 * uploaded, three pending download specs are inserted straight into DownloadDatabase, and
 * VdoDlService is created to take them up. Robolectric's DownloadManager only records requests, so
 * the wait loop plays its part: it fetches each requested URL into the request's destination,
 * marks the request successful and advances the main looper. The test then expects m1 to complete
 * with its chosen tracks, position file and a trimmed manifest, and m3 to complete without a
 * position file. It expects m2, whose licence URL was never uploaded, to fail with error 1050 and
 * a 404 failure record.
 */
package com.ralronia.aegis.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.belnorex.apps.quraadz.Backend;
import com.ralronia.aegis.offline.internal.DownloadDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VdoDlServiceTest {

    @Test
    public void pendingSpecEndsCompletedWithItsFilesOrFailedWithItsCode() throws Exception {
        // The specs point at root + "/uploads/", so the test relies on files posted to
        // fileUpload.php being served back there.
        String root = Backend.start();
        // Video offers representations 1 and 2 and audio offers 3. The specs' tids [1,3] pick v1
        // and the audio, and v2.mp4 is never uploaded, so the stored manifest is later checked to
        // have dropped it.
        String mpd = "<MPD xmlns:cenc=\"urn:mpeg:cenc:2013\"><Period><AdaptationSet>"
                + "<ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"><cenc:pssh>AAAA</cenc:pssh></ContentProtection>"
                + "<Representation id=\"1\"><BaseURL>v1.mp4</BaseURL></Representation><Representation id=\"2\"><BaseURL>v2.mp4</BaseURL></Representation>"
                + "</AdaptationSet><AdaptationSet><Representation id=\"3\"><BaseURL>a.mp4</BaseURL></Representation></AdaptationSet></Period></MPD>";
        MultipartBody.Builder upload = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each pair is an upload file name and its content. lic.bin is uploaded but no-licence is
        // not, which is what makes m2's licence request fail with 404.
        String[][] files = {{"m.mpd", mpd}, {"v1.mp4", "video"}, {"a.mp4", "audio"}, {"pos.bin", "pos"}, {"lic.bin", "licence"}};
        for (String[] f : files) upload.addFormDataPart("file", f[0], RequestBody.create(null, f[1]));
        // execute() returns only once the upload has been answered, so every fixture is on the
        // server before the service is created, and close() frees the response.
        new OkHttpClient().newCall(new Request.Builder().url(root + "/upload/fileUpload.php").post(upload.build()).build()).execute().close();

        Application app = RuntimeEnvironment.getApplication();
        DownloadDatabase db = DownloadDatabase.getInstance(app);
        File dest = new File(app.getFilesDir(), "offline/m1");
        addPending(db, "m1", spec(root + "/uploads/", "m1", dest, "lic.bin"));
        addPending(db, "m2", spec(root + "/uploads/", "m2", new File(app.getFilesDir(), "offline/m2"), "no-licence"));
        // a spec without a pos entry
        File dest3 = new File(app.getFilesDir(), "offline/m3");
        // The regex removes the whole ,"dss.pos":{"p_1":"…pos.bin"} entry. [^}]* stops at the
        // first closing brace, which is enough because the pos object holds no nested braces.
        addPending(db, "m3", spec(root + "/uploads/", "m3", dest3, "lic.bin").replaceFirst(",\"dss.pos\":\\{[^}]*}", ""));
        // The rows are inserted first because only create() is run and the loop below merely waits
        // for their outcome.
        Robolectric.buildService(VdoDlService.class).create();

        // Robolectric's DownloadManager downloads nothing: here the test fetches each file and marks it done.
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // There are at most 100 rounds, each a 20 ms real sleep plus one simulated second of
        // main-looper time. The loop ends early once all three expected outcomes are reached, and
        // the asserts below report any that were not.
        for (int i = 0; i < 100 && !(db.isCompleted("m1") && db.isFailed("m2") && db.isCompleted("m3")); i++) {
            // The real sleep gives any work running off the main thread time to progress between
            // looper idles.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Ids 0 to getRequestCount()-1 are treated as the enqueued requests, so requests added
            // in later rounds are also picked up.
            for (long id = 0; id < dm.getRequestCount(); id++) {
                ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(id));
                // Finished requests are skipped, so each file is fetched once; a second Files.copy
                // onto the same path would throw FileAlreadyExistsException.
                if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL) continue;
                File file = new File(request.getDestination().getPath());
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                    Files.copy(in, file.toPath());
                }
                // The byte count is set to the file's real length so that anything reading the
                // request's progress sees it fully downloaded.
                request.setBytesSoFar(file.length());
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            }
        }

        assertTrue(db.isCompleted("m1"));
        assertEquals("video", new String(Files.readAllBytes(new File(dest, "v1.mp4").toPath())));
        assertTrue(new File(dest, "a.mp4").exists() && new File(dest, "pos.bin").exists());
        String manifest = new String(Files.readAllBytes(new File(dest, "m.mpd").toPath()));
        // The manifest is printed as the failure message, so a wrong trim shows the stored text.
        assertTrue(manifest, manifest.contains("v1.mp4") && manifest.contains("a.mp4") && !manifest.contains("v2.mp4"));
        assertTrue(db.isCompleted("m3"));
        // m3's spec had no pos entry, so unlike m1 no pos.bin may appear in its folder.
        assertTrue(new File(dest3, "v1.mp4").exists() && new File(dest3, "a.mp4").exists() && !new File(dest3, "pos.bin").exists());
        // The m2 failure is read straight from the downloads table: status, numeric error code and
        // the failure JSON.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT status, error_code, failure FROM downloads WHERE mid = 'm2'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(DownloadManager.STATUS_FAILED, c.getInt(0));
            assertEquals(1050, c.getInt(1));
            assertEquals("{\"message\":\"License denied: 404\",\"httpStatus\":404}", c.getString(2));
        }
    }

    /**
     * Writes a raw row into the pending table that the service reads, with the spec kept as an
     * unparsed JSON string.
     */
    private static void addPending(DownloadDatabase db, String mid, String spec) {
        ContentValues values = new ContentValues();
        values.put("mid", mid);
        values.put("spec", spec);
        db.getWritableDatabase().insert("pending", null, values);
    }

    /**
     * Builds the spec JSON by concatenation. For m1 with the licence lic.bin, dss.lic becomes root
     * + "/uploads/lic.bin" and dss.loc becomes dest's path. dlopts selects tids 1 and 3 with the
     * matching video and audio URLs, and pos maps p_1 to pos.bin.
     */
    private static String spec(String uploads, String mid, File dest, String licence) {
        return "{\"dss.mid\":\"" + mid + "\",\"dss.loc\":\"" + dest + "\",\"dss.manf\":\"" + uploads + "m.mpd\","
                + "\"dss.lic\":\"" + uploads + licence + "\",\"dss.meta\":{\"title\":\"T\",\"size\":20},"
                + "\"dss.pos\":{\"p_1\":\"" + uploads + "pos.bin\"},\"dss.dlopts\":{\"tids\":[1,3],"
                + "\"aud\":[\"" + uploads + "a.mp4\"],\"vid\":[\"" + uploads + "v1.mp4\"]}}";
    }
}
