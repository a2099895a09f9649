/*
 * Robolectric tests for the login form reached from the toolbar, run against the test backend. A
 * candidate lands on the candidate hub with coins, name and type in the activity's static views
 * and user_id saved. An address in the jury domain is sent through the jury login and lands on the
 * jury hub. Field errors, a wrong password, no network and error statuses all keep the login
 * screen, and the recorded request URLs must never contain "password". Because
 * RetrofitClient.retrofit is static, it is cleared after each test and before a new Backend setup.
 */
package com.belnorex.apps.quraadz.account;

import static com.belnorex.apps.quraadz.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.Backend;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.fragments.CandidateFragment;
import com.belnorex.apps.quraadz.fragments.HomeFragment;
import com.belnorex.apps.quraadz.fragments.JuryFragment;
import com.belnorex.apps.quraadz.fragments.LoginFragment;
import com.belnorex.apps.quraadz.network.RetrofitClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void tearDown() {
        RetrofitClient.retrofit = null;
    }

    /** Types the account into the shown login form and sends it. */
    static void again(MainActivity2 main, String email, String password) {
        // shown(main) is read again for each step, so the form that is current after a dismissed
        // dialog is the one used.
        type(shown(main), R.id.field_email, email);
        type(shown(main), R.id.field_password, password);
        tap(shown(main), R.id.buttonSend);
    }

    @Test
    public void aCandidateLogsInWithHisCoinsAndReachesHisHub() {
        MainActivity2 main = App.start();
        login(main, "ahmed@mail.example", "ahmed2024");
        App.waitFor(() -> shown(main) instanceof CandidateFragment);
        // The coins come from a separate request made after the login, and the test waits for the
        // hub before reading them.
        assertEquals("11", MainActivity2.pointsView.getText().toString());
        assertEquals("أحمد بن علي", MainActivity2.studentNameView.getText().toString());
        assertEquals("متسابق", MainActivity2.accountTypeView.getText().toString());
        assertEquals(1, MainActivity2.prefs.getInt("user_id", 0));
    }

    @Test
    public void aJuryMemberLogsInByHisDomainAndReachesTheJuryHub() {
        MainActivity2 main = App.start();
        login(main, "jury1@contest.example", "jury2024");
        App.waitFor(() -> shown(main) instanceof JuryFragment);
        assertEquals("محكم", MainActivity2.accountTypeView.getText().toString());
        assertEquals(1, MainActivity2.prefs.getInt("jury_id", 0));
        // A jury login leaves userId at 0, so the two account kinds do not overlap.
        assertEquals(0, MainActivity2.userId);
    }

    @Test
    public void emptyOrShortFieldsAWrongPasswordAndNoNetworkAreRefused() {
        MainActivity2 main = App.start();
        // An empty email and a three-character password each put an error on their field, and no
        // request is sent.
        login(main, "", "abc");
        Fragment form = shown(main);
        EditText email = form.getView().findViewById(R.id.field_email);
        EditText password = form.getView().findViewById(R.id.field_password);
        assertEquals("يجب ادخال البريد الالكتروني بشكل صحيح", email.getError().toString());
        assertEquals("الحد الادنى لكلمة السر 6 حروف", password.getError().toString());

        type(form, R.id.field_email, "ahmed@mail.example");
        type(form, R.id.field_password, "wrong-password");
        tap(form, R.id.buttonSend);
        App.waitFor(() -> dialog() instanceof MaterialDialog && "مشكل في تسجيل الدخول".equals(
                ((MaterialDialog) dialog()).getTitleView().getText().toString()) && dialog().isShowing());
        // Typing a valid email clears its error before the wrong-password dialog appears.
        assertNull(email.getError());
        assertEquals(0, MainActivity2.userId);

        // With no active network the refusal is immediate: the dialog is checked without waiting
        // and the login screen stays.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(form, R.id.field_password, "ahmed2024");
        tap(form, R.id.buttonSend);
        assertEquals("لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", dialogText());
        assertTrue(shown(main) instanceof LoginFragment);
        assertEquals(0, MainActivity2.userId);
    }

    @Test
    public void theCandidatesAndTheJurysPasswordsStayOutOfTheRequestAddress() {
        MainActivity2 main = App.start();
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        // Every request URL is recorded, from OkHttp's threads, into the synchronized list.
        Backend.intercept(chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        });
        login(main, "ahmed@mail.example", "wrong-password");
        App.waitFor(() -> dialog() instanceof MaterialDialog && dialog().isShowing() && "مشكل في تسجيل الدخول".equals(
                ((MaterialDialog) dialog()).getTitleView().getText().toString()));
        dialog().dismiss();
        again(main, "jury1@contest.example", "jury2024");
        App.waitFor(() -> shown(main) instanceof JuryFragment);
        // Both login endpoints must have been called, so an empty list cannot pass the loop below.
        assertTrue(urls.toString(), urls.stream().anyMatch(u -> u.contains("login_candidat.php"))
                && urls.stream().anyMatch(u -> u.contains("login_jury.php")));
        for (String url : urls) {
            assertFalse(url, url.contains("password"));
        }
    }

    @Test
    public void anErrorStatusEndsTheLoginAndBackFromTheHubLeavesTheLoginScreen() {
        MainActivity2 main = App.start();
        Backend.failing("login_candidat.php", "login_jury.php");
        login(main, "ahmed@mail.example", "ahmed2024");
        // An error status ends the login with a toast and puts the loading dialog away.
        App.waitFor(() -> "توجد مشكلة ما .. حاول لاحقا".equals(ShadowToast.getTextOfLatestToast()) && !dialog().isShowing());
        ShadowToast.reset();
        again(main, "jury1@contest.example", "jury2024");
        App.waitFor(() -> "توجد مشكلة ما .. حاول لاحقا".equals(ShadowToast.getTextOfLatestToast()) && !dialog().isShowing());
        assertTrue(shown(main) instanceof LoginFragment);
        // userId and juryId are checked through their sum staying 0.
        assertEquals(0, MainActivity2.userId + MainActivity2.juryId);

        RetrofitClient.retrofit = null;
        // Only the coins call fails now. The login still reaches the hub, and back from there goes
        // to HomeFragment instead of the login form.
        Backend.failing("getCoins.php");
        again(main, "ahmed@mail.example", "ahmed2024");
        App.waitFor(() -> shown(main) instanceof CandidateFragment && !dialog().isShowing());
        main.onBackPressed();
        App.waitFor(() -> shown(main) instanceof HomeFragment);
    }
}
