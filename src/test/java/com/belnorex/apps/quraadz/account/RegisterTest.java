package com.belnorex.apps.quraadz.account;

import static com.belnorex.apps.quraadz.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;

import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.fragments.BackHandlingFragment;
import com.belnorex.apps.quraadz.fragments.CandidateFragment;
import com.belnorex.apps.quraadz.model.Candidate;
import com.belnorex.apps.quraadz.network.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** The form in MainActivity2's container, as the app opens its screens (nothing in the app opens this one). */
    static Fragment openForm(MainActivity2 main) {
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.myContainer, new BackHandlingFragment()).addToBackStack("التسجيل").commit();
        idle();
        return shown(main);
    }

    @Test
    public void aGirlRegistersFromTheFormAndHerReferrerIsCredited() throws Exception {
        MainActivity2 main = App.start();
        MainActivity2.prefs.edit().putInt("reffered_by", 1).commit();
        Fragment form = openForm(main);
        type(form, R.id.field_firstname, "مريم");
        type(form, R.id.field_lastname, "حداد");
        type(form, R.id.field_phone, "0550000009");
        type(form, R.id.field_email, "maryam@mail.test");
        type(form, R.id.field_job, "تلميذة");
        type(form, R.id.field_password, "maryam2024");
        type(form, R.id.field_password_confirme, "maryam2024");
        assertEquals("مريم", MainActivity2.prefs.getString("field_firstname", ""));
        tap(form, R.id.radio_female);
        tap(form, R.id.field_willaya);
        pick("16 - الجزائر");
        tap(form, R.id.field_commune);
        pick("باب الوادي");
        tap(form, R.id.field_categorie);
        pick("فئة تلميذات الإبتدائية");
        assertEquals("حفظ خمسة أحزاب على الأقل", dialogText());
        button(1);
        tap(form, R.id.field_mi9dar);
        pick("12");
        tap(form, R.id.field_date);
        AlertDialog date = (AlertDialog) dialog();
        find(date.getWindow().getDecorView(), DatePicker.class).updateDate(2012, 4, 20);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2012-05-20 ", text(form, R.id.field_date));
        tap(form, R.id.condition);
        assertTrue(dialogText().startsWith("شروط المشاركة"));
        button(1);
        tap(form, R.id.checkBox);
        tap(form, R.id.buttonSend);
        for (int k = 0; k < 50; k++) { idle(); Thread.sleep(50); }
        System.out.println("DBG dialog " + dialog().getClass() + " showing=" + dialog().isShowing() + " text=" + (dialog().findViewById(R.id.text_succes) != null ? dialogText() : "-"));
        System.out.println("DBG toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("DBG err " + ((android.widget.EditText) form.getView().findViewById(R.id.field_firstname)).getError() + ((android.widget.EditText) form.getView().findViewById(R.id.field_email)).getError()+ ((android.widget.EditText) form.getView().findViewById(R.id.field_password)).getError());
        App.waitFor(() -> "الذهاب للوحة التحكم".equals(((android.widget.Button) dialog().findViewById(
                com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1)).getText().toString()) && dialog().isShowing());
        button(1);
        App.waitFor(() -> shown(main) instanceof CandidateFragment);

        ApiService api = RetrofitClient.getRetrofit().create(ApiService.class);
        Candidate account = api.loginCandidat("maryam@mail.test", AppUtils.md5Hex("maryam2024")).execute().body();
        assertEquals("existe", account.getMessage());
        assertEquals(account.getId(), MainActivity2.userId);
        assertEquals(account.getId(), MainActivity2.prefs.getInt("user_id", 0));
        assertEquals(15, account.getCategoryId());
        assertEquals(6, account.getBranchId());
        assertEquals(12, account.getQuota());
        assertEquals("16 - الجزائر/باب الوادي/2012-05-20", account.getWilaya() + "/" + account.getCommune() + "/" + account.getDateOfBirth().trim());
        assertEquals("21", api.getCoins(1).execute().body().getMessage());
        assertEquals("", MainActivity2.prefs.getString("field_firstname", "x"));
    }
}
