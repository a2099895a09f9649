/*
 * Robolectric tests that drive a candidate through the app's own screens against a test backend.
 * They cover the hub's level buttons, recording or picking a video and sending it, and the result
 * screen with its scores, remarks, certificate and player. Each test starts the activity with
 * App.start and reaches the hub through login. It then uses the static helpers here, which rely on
 * Screens for taps, dialogs and waiting, and it checks what the server stored through a Retrofit
 * ApiService. RetrofitClient.retrofit is static and is cleared after every test, and inside a test
 * before a new Backend interceptor is installed.
 */
package com.belnorex.apps.quraadz.account;

import static com.belnorex.apps.quraadz.account.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.Backend;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.fragments.CandidateFragment;
import com.belnorex.apps.quraadz.fragments.ParticipateFragment;
import com.belnorex.apps.quraadz.fragments.ResultFragment;
import com.belnorex.apps.quraadz.model.Candidature;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class CandidateTest {

    @After
    public void tearDown() {
        // The field is static and outlives the test, so it is set back to null before the next
        // test runs.
        RetrofitClient.retrofit = null;
    }

    static ApiService api() {
        // Builds the service from whatever client RetrofitClient currently holds, so the calls
        // made here see the same backend and interceptors as the app.
        return RetrofitClient.getRetrofit().create(ApiService.class);
    }

    /** Logs in from the toolbar and waits until the hub has shown its levels and put its loading dialog away. */
    static Fragment hub(MainActivity2 main, String email, String password) {
        login(main, email, password);
        // The hub counts as ready only once it is the shown fragment, its level 1 button is
        // visible and the loading dialog is closed; tapping earlier would hit a button that is not
        // yet shown.
        App.waitFor(() -> shown(main) instanceof CandidateFragment
                && shown(main).getView().findViewById(R.id.btn_level1).getVisibility() == View.VISIBLE
                && !dialog().isShowing());
        return shown(main);
    }

    /** A new girls' primary account on the server, her level 1 form opened from her hub: returns her id. */
    static int openLevelOneForm(MainActivity2 main) throws Exception {
        // On a device the public Movies folder lies on the external storage that the file provider serves
        // (one folder for the whole run: the file provider keeps the first root it finds).
        java.nio.file.Path storage = new File("target/test-storage").getAbsoluteFile().toPath();
        // Both directories point at the same folder, so the camera's output Uri and the file
        // provider resolve to the same files.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // The permission is granted up front so that the record button goes straight on to the
        // camera.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The password is registered as its md5Hex, and the plain text is what hub then types in
        // to log in. The id returned by the server is what assertUploaded later looks up.
        int id = api().registerCandidat("سلمى", "بن يوسف", "أنثى", "2012-01-01", "salma@mail.test", "0550000010",
                AppUtils.md5Hex("salma2024"), "تلميذة", "16 - الجزائر", "باب الوادي", 5, 0, 15, 6, "").execute().body().getId();
        tap(hub(main, "salma@mail.test", "salma2024"), R.id.btn_level1);
        // Waiting for the loading dialog to close matters because tests assert on toasts and taps
        // right after this returns.
        App.waitFor(() -> shown(main) instanceof ParticipateFragment && !dialog().isShowing());
        return id;
    }

    /** Records with the camera app, which writes the bytes and reports the given length in ms. */
    static void record(MainActivity2 main, Fragment form, byte[] video, long durationMs) throws Exception {
        tap(form, R.id.btn_record);
        button(1);
        ShadowActivity.IntentForResult camera = startedForResult(main, MediaStore.ACTION_VIDEO_CAPTURE);
        // The camera is asked for at most 120 seconds, which is why 90000 ms passes elsewhere
        // while 130000 ms is refused.
        assertEquals(120, camera.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The bytes go through the content resolver to the Uri the app put in EXTRA_OUTPUT,
        // standing in for the camera app's write.
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            out.write(video);
        }
        // The duration is keyed by the same data source the app will open, so its
        // MediaMetadataRetriever reads durationMs back from this file.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, output),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // The result carries no data Intent, so the app must find the video through the output Uri
        // it chose itself.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Runs the pending main-looper work so that the duration check and any dialog are done
        // before the caller asserts.
        idle();
    }

    /** Confirms the send, waits for the completion dialog and closes it. */
    static void send(MainActivity2 main, Fragment form) {
        // Send first asks for confirmation: button 2 confirms, and button 1 later closes the
        // completion dialog, after which the app returns to the hub.
        tap(form, R.id.btn_send);
        button(2);
        App.waitFor(() -> dialog().isShowing() && dialogText().startsWith("تم إرسال المشاركة"));
        button(1);
        App.waitFor(() -> shown(main) instanceof CandidateFragment);
    }

    /** Picks a video with those bytes from the gallery. */
    static void pickVideo(MainActivity2 main, Fragment form, byte[] video) throws Exception {
        // The file sits in the app's cache dir and is handed back as a file Uri in the result's
        // data, unlike the camera path, which uses EXTRA_OUTPUT.
        File picked = new File(main.getCacheDir(), "picked.mp4");
        try (OutputStream out = new FileOutputStream(picked)) {
            out.write(video);
        }
        tap(form, R.id.btn_select);
        ShadowActivity.IntentForResult gallery = startedForResult(main, Intent.ACTION_GET_CONTENT);
        // The gallery is asked only for video types.
        assertEquals("video/*", gallery.intent.getType());
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
    }

    /** Back from the level 1 form to the hub, and the form opened again; its topic and riwaya chosen. */
    static Fragment reopen(MainActivity2 main) {
        // Going back and opening level 1 again creates a new form fragment, so what it sends shows
        // whether the earlier recording or pick outlived the old form.
        main.onBackPressed();
        App.waitFor(() -> shown(main) instanceof CandidateFragment && !dialog().isShowing());
        tap(shown(main), R.id.btn_level1);
        App.waitFor(() -> shown(main) instanceof ParticipateFragment && !dialog().isShowing());
        // Returns the new form, not the one from before the back press.
        return choose(shown(main));
    }

    /** The form's topic and riwaya chosen. */
    static Fragment choose(Fragment form) {
        // The topic and the riwaya are each chosen by tapping their field and picking an entry by
        // its shown text; send refuses the form while either is missing.
        tap(form, R.id.field_mawdi3);
        pick("الملك");
        tap(form, R.id.field_riwaya);
        pick("حفص عن عاصم (توسط المنفصل)");
        return form;
    }

    static void assertUploaded(int candidate, byte[] video) throws Exception {
        // Level 1 is fixed here, matching the only form these tests send.
        Candidature saved = api().getCandidature(candidate, 1).execute().body();
        assertEquals("existe", saved.getMessage());
        // The stored video is fetched from host plus link and must match the sent bytes exactly.
        try (InputStream in = new URL(saved.getHost() + saved.getVideoLink()).openStream()) {
            assertArrayEquals(video, in.readAllBytes());
        }
    }

    /** A jury member's evaluation, stored on the server as the evaluation screen sends it. */
    static void evaluate(int candidature, int level, double note, double... c) throws Exception {
        // The level is passed twice, followed by the eight values of c in order and then note. At
        // least eight values are needed or c[7] throws, and any extras are ignored. For example,
        // evaluate(4, 2, 80, 1, 1, 1, 1, 10, 10, 3, 10) stores note 80 for candidature 4 at level
        // 2.
        assertEquals("Succes", api().submitEvaluation(0, candidature, 1, level, level, c[0], c[1], c[2], c[3],
                c[4], c[5], c[6], c[7], note).execute().body().getMessage());
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The latest dialog's title (Nifty dialogs show it in alertTitle). */
    static String title() {
        // Reads the title through the Nifty library's own view id, since these dialogs are not
        // MaterialDialogs.
        return ((android.widget.TextView) dialog().findViewById(
                com.gitonway.lee.niftymodaldialogeffects.lib.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void theHubOpensEachLevelAsTheServerAndTheSettingsAllow() throws Exception {
        MainActivity2 main = App.start();
        // Storing a level 2 evaluation first is what makes the hub label level 2 as a result and
        // open a ResultFragment for it.
        evaluate(4, 2, 80, 1, 1, 1, 1, 10, 10, 3, 10);
        Fragment hub = hub(main, "ahmed@mail.example", "ahmed2024");
        // Level 3 shows up separately from level 1, so the test waits for it before reading the
        // labels.
        App.waitFor(() -> hub.getView().findViewById(R.id.btn_level3).getVisibility() == View.VISIBLE);
        assertEquals("نتيجة المرحلة 1", text(hub, R.id.btn_level1));
        assertEquals("نتيجة المرحلة 2", text(hub, R.id.btn_level2));
        assertEquals(View.GONE, hub.getView().findViewById(R.id.btn_level4).getVisibility());
        DatabaseAccess db = DatabaseAccess.getInstance(main);
        db.openDatabase();
        // The local database must hold exactly two topics for level 1 once the hub has loaded.
        assertEquals(2, db.getMawadi(1).size());
        tap(hub, R.id.btn_level3);
        // Level 3 is visible, but tapping it only opens a dialog instead of a form.
        assertEquals("لقد انتهت فترة ارسال المشاركات", dialogText());
        button(1);
        tap(hub, R.id.btn_level2);
        App.waitFor(() -> shown(main) instanceof ResultFragment);
        // The result screen learns its level from the "level" argument the hub passes.
        assertEquals(2, shown(main).getArguments().getInt("level"));
    }

    @Test
    public void aRecordedVideoIsCompressedUploadedAndSavedThenTheSentLevelLeadsBackToTheHub() throws Exception {
        MainActivity2 main = App.start();
        int id = openLevelOneForm(main);
        Fragment form = shown(main);
        choose(form);
        byte[] video = "a recorded video".getBytes("UTF-8");
        record(main, form, video, 90000);
        send(main, form);
        assertUploaded(id, video);
        // Every dialog shown during the run is scanned. Only MaterialDialogs with a determinate
        // progress bar are counted, and each must have ended at 100; exactly two such dialogs are
        // expected.
        int progressDialogs = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            MaterialDialog m = d instanceof MaterialDialog ? (MaterialDialog) d : null;
            if (m != null && m.getProgressBar() != null && !m.isIndeterminateProgress()) {
                assertEquals(100, m.getCurrentProgress());
                progressDialogs++;
            }
        }
        assertEquals(2, progressDialogs);

        Fragment hub = shown(main);
        // After a send, back yields a new CandidateFragment instance rather than the earlier form,
        // which the check shown(main) != hub detects.
        main.onBackPressed();
        App.waitFor(() -> shown(main) instanceof CandidateFragment && shown(main) != hub);
    }

    @Test
    public void recordingsOutOfTheLevelsLengthAndEachMissingChoiceAreRefusedAPickedVideoIsSent() throws Exception {
        MainActivity2 main = App.start();
        int id = openLevelOneForm(main);
        Fragment form = shown(main);
        // With nothing recorded, send is refused before the topic and riwaya are checked.
        tap(form, R.id.btn_send);
        assertEquals("قم بتسجيل المقطع أولا", ShadowToast.getTextOfLatestToast());
        // 50000 ms is under the accepted range and 130000 ms is over it. Both are refused, and
        // neither becomes the video to send, which the second send attempt shows.
        record(main, form, new byte[]{1}, 50000);
        assertEquals("الفيديو يجب ان لا يقل عن دقيقة ولا يزيد عن دقيقتين ، قم باعادة التسجيل ", dialogText());
        record(main, form, new byte[]{2}, 130000);
        assertEquals("تحذير", title());
        tap(form, R.id.btn_send);
        assertEquals("قم بتسجيل المقطع أولا", ShadowToast.getTextOfLatestToast());

        byte[] video = "a video from the gallery".getBytes("UTF-8");
        pickVideo(main, form, video);

        // The video is now set, so the next refusals come from the choices in order: the topic
        // first, then the riwaya.
        tap(form, R.id.btn_send);
        assertEquals("قم باختيار الموضع", ShadowToast.getTextOfLatestToast());
        tap(form, R.id.field_mawdi3);
        pick("يس");
        tap(form, R.id.btn_send);
        assertEquals("قم باختيار الرواية", ShadowToast.getTextOfLatestToast());
        tap(form, R.id.field_riwaya);
        pick("ورش عن نافع (طريق الأزرق)");
        send(main, form);
        assertUploaded(id, video);
    }

    @Test
    public void theResultShowsTheScoresRemarksCertificateAndTheVideoFromTheServer() throws Exception {
        MainActivity2 main = App.start();
        // The metadata marks the server's video URL as holding video; without it the player's
        // ImageView would not be hidden.
        ShadowMediaMetadataRetriever.addMetadata(System.getProperty("quraadz.media.url") + "ahmed_l1.mp4",
                MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        tap(hub(main, "ahmed@mail.example", "ahmed2024"), R.id.btn_level1);
        App.waitFor(() -> shown(main) instanceof ResultFragment && !dialog().isShowing());
        Fragment result = shown(main);
        assertEquals("النتيجة النهائية : 91.5", text(result, R.id.en_attente));
        // The eight criteria are joined in order c1 to c8. The first four are shown with a leading
        // minus and the last four without.
        assertEquals("- 1.0 ن|- 0.5 ن|- 0.0 ن|- 1.0 ن|10.0 ن|11.0 ن|3.0 ن|10.0 ن", text(result, R.id.c1) + "|"
                + text(result, R.id.c2) + "|" + text(result, R.id.c3) + "|" + text(result, R.id.c4) + "|" + text(result, R.id.c5)
                + "|" + text(result, R.id.c6) + "|" + text(result, R.id.c7) + "|" + text(result, R.id.c8));
        assertEquals("أخي المتسابق أحمد بن علي", text(result, R.id.candidat_name));
        assertEquals(string(R.string.succes_msg_homme), text(result, R.id.general_remaraue));
        tap(result, R.id.remarque1);
        assertEquals(string(R.string.c1_1_homme), dialogText());
        button(1);
        tap(result, R.id.remarque7);
        // The remark dialogs use the Nifty title view, so title() reads it.
        assertEquals("ملاحظة التحكم بالنفس", title());
        assertEquals(string(R.string.c7_0_homme), dialogText());
        button(1);

        tap(result, R.id.btn_certeficate);
        // The certificate button starts an ACTION_VIEW Intent, and its URL is checked.
        Intent web = startedForResult(main, Intent.ACTION_VIEW).intent;
        assertEquals("https://certificates.example/result", web.getDataString());
        PlayerView player = result.getView().findViewById(R.id.player_view);
        // Waits for the first ImageView inside the player to be hidden once the video is loaded.
        App.waitFor(() -> find(player, ImageView.class).getVisibility() == View.GONE);
    }

    @Test
    public void levelThreeCountsFromSeventyAndATotalUnderFiftyTakesTheWeakRemarks() throws Exception {
        MainActivity2 main = App.start();
        evaluate(4, 2, 80, 1, 1, 1, 1, 10, 10, 3, 10);
        // A level 3 candidature is created on the server, and its id is the first one the paged
        // query returns for level 3, which is then evaluated with note 45.
        api().submitCandidature(1, "سورة الكهف", "ورش عن نافع", "ahmed_l3.mp4", 3, "").execute();
        int thirdId = api().getPagedCandidatures(3, 10, 0).execute().body().get(0).getId();
        evaluate(thirdId, 3, 45, 10, 10, 10, 10, 9, 3, 1, 2);
        Fragment hub = hub(main, "ahmed@mail.example", "ahmed2024");
        App.waitFor(() -> "نتيجة المرحلة 3".equals(text(hub, R.id.btn_level3)));
        tap(hub, R.id.btn_level3);
        App.waitFor(() -> shown(main) instanceof ResultFragment && !dialog().isShowing());
        Fragment result = shown(main);
        assertEquals("النتيجة النهائية : 45.0", text(result, R.id.en_attente));
        // With a total of 45.0 the general remark is the failed text, and criteria 1 and 5 take
        // their tier 2 remarks.
        assertEquals(string(R.string.failed_msg_homme), text(result, R.id.general_remaraue));
        tap(result, R.id.remarque5);
        assertEquals(string(R.string.c5_2_homme), dialogText());
        button(1);
        tap(result, R.id.remarque1);
        assertEquals(string(R.string.c1_2_homme), dialogText());
    }

    @Test
    public void aGirlsResultSpeaksToHerWithTheFeminineTextsAndTiers() throws Exception {
        MainActivity2 main = App.start();
        // The criteria values 0, 1.5, 0, 0, 10, 2, 3, 8 with note 81.5 give the feminine remarks
        // checked below, each at its own tier.
        evaluate(2, 1, 81.5, 0, 1.5, 0, 0, 10, 2, 3, 8);
        tap(hub(main, "amina@mail.example", "amina2024"), R.id.btn_level1);
        App.waitFor(() -> shown(main) instanceof ResultFragment && !dialog().isShowing());
        Fragment result = shown(main);
        assertEquals("النتيجة النهائية : 81.5", text(result, R.id.en_attente));
        assertEquals("أختي المتسابقة آمنة بوزيد", text(result, R.id.candidat_name));
        assertEquals(string(R.string.succes_msg_femme), text(result, R.id.general_remaraue));
        // The label of button 3 is checked directly, while the others are checked through the
        // dialog each one opens.
        assertEquals("ملاحظة المحكمات", text(result, R.id.remarque3));
        int[] buttons = {R.id.remarque1, R.id.remarque2, R.id.remarque5, R.id.remarque6, R.id.remarque8};
        int[] remarks = {R.string.c1_0_femme, R.string.c2_1_femme, R.string.c5_2_femme, R.string.c6_0_femme, R.string.c8_2_femme};
        for (int i = 0; i < buttons.length; i++) {
            tap(result, buttons[i]);
            assertEquals(string(remarks[i]), dialogText());
            button(1);
        }
    }

    @Test
    public void anErrorStatusOrAnAnswerAfterTheHubWasLeftPutsTheLoadingDialogAway() throws Exception {
        MainActivity2 main = App.start();
        // Even with the settings and candidature calls answering with an error status, the hub
        // still opens level 1 as a result and the loading dialog closes.
        Backend.failing("getSettings.php", "getCandidateur.php");
        tap(hub(main, "ahmed@mail.example", "ahmed2024"), R.id.btn_level1);
        App.waitFor(() -> shown(main) instanceof ResultFragment && !dialog().isShowing());

        // The client is cleared so that the new interceptor takes effect on the next calls.
        RetrofitClient.retrofit = null;
        Backend.intercept(chain -> {
            if (chain.request().url().encodedPath().endsWith("getCandidateurLevels.php")) {
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        });
        // The hub is shown and at once replaced by a blank fragment, so the failed levels call
        // answers after the hub has gone. The loading dialog must still be put away.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.myContainer, CandidateFragment.newInstance()).commitNow();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.myContainer, new Fragment()).commitNow();
        App.waitFor(() -> !dialog().isShowing());
    }

    @Test
    public void anErrorStatusLeavesTheFormOpenAndTellsThatTheSendFailed() throws Exception {
        MainActivity2 main = App.start();
        // The candidature lookup fails, so opening the form shows the error toast; the add call
        // fails, so the send is refused later on.
        Backend.failing("getCandidateur.php", "addCandidateur.php");
        openLevelOneForm(main);
        assertEquals("توجد مشكلة ما .. حاول لاحقا", ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the wait below sees only the toast from the send.
        ShadowToast.reset();
        Fragment form = shown(main);
        choose(form);
        record(main, form, "a recorded video".getBytes("UTF-8"), 90000);
        tap(form, R.id.btn_send);
        button(2);
        App.waitFor(() -> "توجد مشكلة ما .. حاول لاحقا".equals(ShadowToast.getTextOfLatestToast()) && !dialog().isShowing());
        // After the failed send the same form instance is still shown, with nothing reopened.
        assertTrue(shown(main) == form);
    }

    @Test
    public void aNewRecordingAfterAFailedUploadIsWhatTheReopenedFormSends() throws Exception {
        MainActivity2 main = App.start();
        String upload = System.getProperty("quraadz.config.host_upload");
        int id;
        Fragment form;
        // The upload address is swapped for one that fails, and the finally block restores it even
        // when an assertion throws, so later tests and the retry below upload normally.
        System.setProperty("quraadz.config.host_upload", upload.replace("fileUpload.php", "none.php"));
        try {
            id = openLevelOneForm(main);
            form = shown(main);
            choose(form);
            record(main, form, "a first recording".getBytes("UTF-8"), 90000);
            tap(form, R.id.btn_send);
            button(2);
            App.waitFor(() -> dialog().isShowing() && dialogText().equals("حدث خطأ خارج نطاقنا .. أعد المحاولة لاحقا"));
            button(1);
        } finally {
            System.setProperty("quraadz.config.host_upload", upload);
        }
        byte[] video = "a second recording".getBytes("UTF-8");
        // The second recording is made on the old form before reopening. The reopened form must
        // send it, not the first recording whose upload failed.
        record(main, form, video, 90000);
        send(main, reopen(main));
        assertUploaded(id, video);
    }

    @Test
    public void aPickedVideoIsWhatTheReopenedFormSends() throws Exception {
        MainActivity2 main = App.start();
        int id = openLevelOneForm(main);
        byte[] video = "a picked video".getBytes("UTF-8");
        // The pick is made on the first form and then left with back, so the reopened form must
        // still hold it.
        pickVideo(main, shown(main), video);
        send(main, reopen(main));
        assertUploaded(id, video);
    }
}
