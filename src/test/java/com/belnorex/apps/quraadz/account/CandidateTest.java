package com.belnorex.apps.quraadz.account;

import static com.belnorex.apps.quraadz.account.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.fragments.CandidateFragment;
import com.belnorex.apps.quraadz.fragments.ParticipateFragment;
import com.belnorex.apps.quraadz.model.Candidature;
import com.belnorex.apps.quraadz.network.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class CandidateTest {

    static ApiService api() {
        return RetrofitClient.getRetrofit().create(ApiService.class);
    }

    /** A new girls' primary account on the server, logged in from the login screen: returns her id. */
    static int newCandidate(MainActivity2 main) throws Exception {
        int id = api().registerCandidat("سلمى", "بن يوسف", "أنثى", "2012-01-01", "salma@mail.test", "0550000010",
                AppUtils.md5Hex("salma2024"), "تلميذة", "16 - الجزائر", "باب الوادي", 5, 0, 15, 6, "").execute().body().getId();
        login(main, "salma@mail.test", "salma2024");
        App.waitFor(() -> shown(main) instanceof CandidateFragment
                && shown(main).getView().findViewById(R.id.btn_level1).getVisibility() == View.VISIBLE);
        return id;
    }

    @Test
    public void aRecordedVideoIsCompressedUploadedAndSaved() throws Exception {
        MainActivity2 main = App.start();
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        int id = newCandidate(main);
        tap(shown(main), R.id.btn_level1);
        App.waitFor(() -> shown(main) instanceof ParticipateFragment);
        Fragment form = shown(main);
        tap(form, R.id.field_mawdi3);
        pick("الملك");
        tap(form, R.id.field_riwaya);
        pick("حفص عن عاصم (توسط المنفصل)");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(form, R.id.btn_record);
        button(1);
        ShadowActivity.IntentForResult camera = startedForResult(main, MediaStore.ACTION_VIDEO_CAPTURE);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        assertEquals(120, camera.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] video = "a recorded video".getBytes("UTF-8");
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            out.write(video);
        }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        tap(form, R.id.btn_send);
        button(2);
        App.waitFor(() -> dialog().isShowing() && dialogText().startsWith("تم إرسال المشاركة"));
        button(1);
        App.waitFor(() -> shown(main) instanceof CandidateFragment);

        Candidature saved = api().getCandidature(id, 1).execute().body();
        assertEquals("existe", saved.getMessage());
        try (InputStream in = new URL(saved.getHost() + saved.getVideoLink()).openStream()) {
            assertArrayEquals(video, in.readAllBytes());
        }
    }
}
