/*
 * Robolectric tests that fill in and send the registration form inside MainActivity2, using the
 * Screens helpers to type, tap, pick from MaterialDialog lists and press Nifty dialog buttons.
 * openForm puts the form in the container and fill sets every field to a value that passes the
 * form's checks. Each test then sends the form, waits with App.waitFor for the dialog, toast or
 * state the app shows, and checks the stored account against the backend through ApiService calls
 * or a raw HTTP request. RetrofitClient.retrofit is a static shared by every test, so it is
 * cleared after each test, and the last test also clears it partway through.
 */
package com.belnorex.apps.quraadz.account;

import static com.belnorex.apps.quraadz.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.Backend;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.fragments.BackHandlingFragment;
import com.belnorex.apps.quraadz.fragments.CandidateFragment;
import com.belnorex.apps.quraadz.fragments.HomeFragment;
import com.belnorex.apps.quraadz.model.Candidate;
import com.belnorex.apps.quraadz.model.Referral;
import com.belnorex.apps.quraadz.network.RetrofitClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @After
    public void tearDown() {
        // Clears the Retrofit instance that all tests in the JVM share, so that a client set up by
        // one test, for example with the interceptor the last test adds through Backend, is not
        // reused by the next test.
        RetrofitClient.retrofit = null;
    }

    /** The form in MainActivity2's container, as the app opens its screens (nothing in the app opens this one). */
    static Fragment openForm(MainActivity2 main) {
        // replace leaves the form as the only fragment in myContainer, which is what shown()
        // reads. addToBackStack is what lets a later back press return to HomeFragment, as the
        // second test checks.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.myContainer, new BackHandlingFragment()).addToBackStack("التسجيل").commit();
        // The transaction only runs when the main looper is idled, so without this step shown()
        // would still return the previous screen.
        idle();
        return shown(main);
    }

    /** Fills every field with good values and accepts the terms. */
    static void fill(Fragment form, String firstName, String email, String category) {
        // The names are Arabic because a Latin name is rejected. The password and its confirmation
        // match and have at least six characters, the minimum the third test shows being enforced.
        type(form, R.id.field_firstname, firstName);
        type(form, R.id.field_lastname, "سعدي");
        type(form, R.id.field_phone, "0550000009");
        type(form, R.id.field_email, email);
        type(form, R.id.field_job, "تلميذ");
        type(form, R.id.field_password, "secret24");
        type(form, R.id.field_password_confirme, "secret24");
        tap(form, R.id.field_willaya);
        pick("16 - الجزائر");
        tap(form, R.id.field_commune);
        pick("باب الوادي");
        // After a category is picked a Nifty dialog follows, and button 1 closes it. The third
        // test repeats the same pick-then-press step.
        tap(form, R.id.field_categorie);
        pick(category);
        button(1);
        tap(form, R.id.field_mi9dar);
        pick("12");
        tap(form, R.id.field_date);
        AlertDialog date = (AlertDialog) dialog();
        // DatePicker months are zero-based, so (2012, 4, 20) is 20 May 2012, which the first test
        // reads back from field_date as "2012-05-20".
        find(date.getWindow().getDecorView(), DatePicker.class).updateDate(2012, 4, 20);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The checkbox toggles on each tap. A test that taps it again after fill therefore
        // unchecks the terms.
        tap(form, R.id.checkBox);
    }

    /**
     * Builds an ApiService on the shared Retrofit instance, so a test can register or look up
     * accounts directly, without going through the form.
     */
    static ApiService api() {
        return RetrofitClient.getRetrofit().create(ApiService.class);
    }

    @Test
    public void aBoyRegistersFromTheFormAndHisReferrerIsCredited() throws Exception {
        MainActivity2 main = App.start();
        // The referrer id 1 is stored before the form opens so that the registration carries it.
        // The last checks then look in user 1's referrals and coins.
        MainActivity2.prefs.edit().putInt("reffered_by", 1).commit();
        Fragment form = openForm(main);
        fill(form, "عمر", "omar@mail.test", "فئة تلاميذ المتوسطة");
        // The form saves a draft of its fields in prefs while they are being filled, before
        // anything is sent.
        assertEquals("عمر", MainActivity2.prefs.getString("field_firstname", ""));
        assertEquals("باب الوادي", MainActivity2.prefs.getString("field_commune", ""));
        assertEquals("2012-05-20", text(form, R.id.field_date));
        tap(form, R.id.condition);
        assertTrue(dialogText().startsWith("شروط المشاركة"));
        button(1);
        tap(form, R.id.buttonSend);
        App.waitFor(() -> dialog().isShowing() && dialogText().equals("تم تسجيل البيانات بفضل الله"));
        button(1);
        App.waitFor(() -> shown(main) instanceof CandidateFragment);

        // The login uses the MD5 hex of the password, as the form sends it. A message of "existe"
        // means the account was found.
        Candidate account = api().loginCandidat("omar@mail.test", AppUtils.md5Hex("secret24")).execute().body();
        assertEquals("existe", account.getMessage());
        assertEquals(account.getId(), MainActivity2.prefs.getInt("user_id", 0));
        assertEquals("عمر سعدي", MainActivity2.studentNameView.getText().toString());
        // The quota of 12 is the value picked from field_mi9dar in fill. The category and branch
        // ids are the ones the server stores for the category picked there.
        assertEquals("9/5/12", account.getCategoryId() + "/" + account.getBranchId() + "/" + account.getQuota());
        assertEquals("16 - الجزائر/باب الوادي/2012-05-20",
                account.getWilaya() + "/" + account.getCommune() + "/" + account.getDateOfBirth().trim());
        boolean referred = false;
        // The |= keeps the flag true once any referral of user 1 has the new account's id, however
        // many referrals follow it.
        for (Referral r : api().getUserReferrals(1).execute().body()) referred |= r.getId() == account.getId();
        assertTrue(referred);
        assertEquals("21", api().getCoins(1).execute().body().getMessage());
        // The default of "x" makes this fail if the key is missing. Passing therefore shows that
        // the draft key is present and was emptied after the successful send.
        assertEquals("", MainActivity2.prefs.getString("field_firstname", "x"));
    }

    @Test
    public void backAsksBeforeLeavingAndAGirlsDraftKeepsTheGirlsBranch() throws Exception {
        MainActivity2 main = App.start();
        Fragment form = openForm(main);
        type(form, R.id.field_firstname, "مريم");
        tap(form, R.id.radio_female);
        // The first back press asks for confirmation. Button 1 keeps the same form instance and
        // its typed text, and the second back press followed by button 2 leaves for HomeFragment.
        main.onBackPressed();
        idle();
        assertEquals("هل أنت متأكد من إلغاء التسجيل", dialogText());
        button(1);
        assertTrue(shown(main) == form);
        main.onBackPressed();
        idle();
        button(2);
        assertTrue(shown(main) instanceof HomeFragment);

        // A new form instance restores the draft name and the female choice. The first category
        // then offered shows that the category list follows the chosen gender.
        form = openForm(main);
        assertEquals("مريم", text(form, R.id.field_firstname));
        assertTrue(((RadioButton) form.getView().findViewById(R.id.radio_female)).isChecked());
        tap(form, R.id.field_categorie);
        assertEquals("فئة تلميذات الإبتدائية", ((MaterialDialog) dialog()).getItems().get(0).toString());
        dialog().dismiss();
        // fill does not touch the gender radios, so the account is sent as female with a category
        // from the female list.
        fill(form, "مريم", "maryam@mail.test", "فئة تلميذات المتوسطة");
        tap(form, R.id.buttonSend);
        App.waitFor(() -> MainActivity2.userId != 0);

        // The query is built by hand, so the '@' in the email is percent-encoded as %40. The base
        // URL comes from the quraadz.api.url system property.
        String query = "email=maryam%40mail.test&password=" + AppUtils.md5Hex("secret24");
        HttpURLConnection login = (HttpURLConnection) new URL(System.getProperty("quraadz.api.url")
                + "login_candidat.php?" + query).openConnection();
        login.setRequestMethod("POST");
        String account;
        try (InputStream in = login.getInputStream()) {
            account = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The check is made on the raw JSON text, so it tests the server's own field names gender,
        // far3_id and categorie_id. The whole response is used as the failure message.
        assertTrue(account, account.contains("\"gender\":\"أنثى\"") && account.contains("\"far3_id\":6")
                && account.contains("\"categorie_id\":16"));
    }

    @Test
    public void theFormRefusesBadFieldsAMissingChoiceUncheckedTermsAndAKnownEmail() throws Exception {
        MainActivity2 main = App.start();
        api().registerCandidat("سعاد", "بلقاسم", "أنثى", "2010-01-01", "known@mail.test", "0550000011",
                AppUtils.md5Hex("known2024"), "تلميذة", "16 - الجزائر", "باب الوادي", 5, 0, 15, 6, "").execute();
        Fragment form = openForm(main);
        // A Latin first name, an email without a domain suffix and a three-character confirmation
        // give three field errors from a single send.
        fill(form, "Omar", "omar@mail", "فئة تلاميذ المتوسطة");
        type(form, R.id.field_password_confirme, "abc");
        tap(form, R.id.buttonSend);
        assertEquals("الاسم يجب ان يتكون من حروف عربية", error(form, R.id.field_firstname));
        assertEquals("يجب ادخال البريد الالكتروني بشكل صحيح", error(form, R.id.field_email));
        assertEquals("الحد الادنى لكلمة السر 6 حروف", error(form, R.id.field_password_confirme));

        type(form, R.id.field_firstname, "عمر");
        type(form, R.id.field_email, "known@mail.test");
        type(form, R.id.field_password_confirme, "secret25");
        tap(form, R.id.buttonSend);
        // When the fields are valid but the two passwords differ, the form shows a toast rather
        // than a field error.
        assertEquals("تأكد من تطابق كلمة المرور", ShadowToast.getTextOfLatestToast());
        type(form, R.id.field_password_confirme, "secret24");
        // Switching to female after fill picked a category from the other list clears the choice,
        // so the next send asks for a category.
        tap(form, R.id.radio_female);
        tap(form, R.id.buttonSend);
        assertEquals("قم باختيار الفئة", ShadowToast.getTextOfLatestToast());
        tap(form, R.id.field_categorie);
        pick("فئة تلميذات المتوسطة");
        button(1);
        // fill had already checked the terms, so this tap unchecks them and the send stops at the
        // terms dialog.
        tap(form, R.id.checkBox);
        tap(form, R.id.buttonSend);
        assertEquals("يجب الموافقة على شروط الاستخدام", dialogText());

        tap(form, R.id.checkBox);
        tap(form, R.id.buttonSend);
        App.waitFor(() -> dialog() instanceof MaterialDialog && dialog().isShowing()
                && "البريد الالكتروني موجود من قبل".equals(((MaterialDialog) dialog()).getTitleView().getText().toString()));
        // The existing-email reply leaves userId at 0 and keeps the form on screen.
        assertEquals(0, MainActivity2.userId);
        assertTrue(shown(main) == form);
    }

    @Test
    public void anErrorStatusEndsTheSendTheIjazaFollowsTheLastChoiceAndThePasswordStaysOutOfTheAddress() throws Exception {
        MainActivity2 main = App.start();
        api().registerCandidat("سعاد", "بلقاسم", "أنثى", "2010-01-01", "known@mail.test", "0550000011",
                AppUtils.md5Hex("known2024"), "تلميذة", "16 - الجزائر", "باب الوادي", 5, 0, 15, 6, "").execute();
        // The interceptor runs on OkHttp's worker threads while the test thread reads the list, so
        // the list is synchronized.
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        Interceptor record = chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        };
        Backend.intercept(record);
        // Backend.failing is given addCandidat.php, and the wait below expects the retry-later
        // toast with the progress dialog already closed.
        Backend.failing("addCandidat.php");
        Fragment form = openForm(main);
        fill(form, "عمر", "known@mail.test", "فئة تلاميذ المتوسطة");
        tap(form, R.id.radio_yes);
        tap(form, R.id.buttonSend);
        App.waitFor(() -> "أعد المحاولة بعد دقائق".equals(ShadowToast.getTextOfLatestToast()) && !dialog().isShowing());

        // After the Retrofit instance is cleared, the interceptor is added again so that the later
        // sends are still recorded.
        RetrofitClient.retrofit = null;
        Backend.intercept(record);
        tap(form, R.id.buttonSend);
        App.waitFor(() -> dialog() instanceof MaterialDialog && dialog().isShowing()
                && "البريد الالكتروني موجود من قبل".equals(((MaterialDialog) dialog()).getTitleView().getText().toString()));
        dialog().dismiss();
        ((RadioGroup) form.getView().findViewById(R.id.radioIjaza)).getChildAt(1).performClick();
        type(form, R.id.field_email, "omar@mail.test");
        tap(form, R.id.buttonSend);
        App.waitFor(() -> dialog().isShowing() && dialogText().equals("تم تسجيل البيانات بفضل الله"));
        assertEquals(0, api().loginCandidat("omar@mail.test", AppUtils.md5Hex("secret24")).execute().body().getIjaza());
        // Three sends go through the form: the failed one, the existing-email one and the
        // successful one. The seeding call was made before the interceptor was added, so it is not
        // counted.
        assertTrue(urls.toString(), urls.stream().filter(u -> u.contains("addCandidat.php")).count() == 3);
        for (String url : urls) {
            assertFalse(url, url.contains("password"));
        }
    }

    /**
     * Returns the EditText's error text, or null when no error is set.
     */
    static String error(Fragment form, int id) {
        CharSequence e = ((EditText) form.getView().findViewById(id)).getError();
        return e == null ? null : e.toString();
    }
}
