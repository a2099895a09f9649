/*
 * Signs a jury member or a contest candidate in from an email and password form, then swaps the
 * container to the matching screen. A click checks the network and the form rules. attemptLogin
 * then hashes the password and picks loginJury or loginUser by the email's domain, and each sends
 * an asynchronous Retrofit call. On an "existe" reply the account data is copied into
 * MainActivity2's static fields, its shared preference editor and its header views. A candidate
 * then goes through fetchCoins before the swap to CandidateFragment, while a jury member goes
 * straight to JuryFragment. progressDialog is created in bindViews, shown when a request starts
 * and dismissed by the callbacks.
 */
package com.belnorex.apps.quraadz.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.model.Candidate;
import com.belnorex.apps.quraadz.model.Jury;
import com.belnorex.apps.quraadz.model.StatusMessage;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginFragment extends Fragment {
    private EditText emailField;
    private EditText passwordField;
    private Button loginButton;
    private Button registerButton;
    /**
     * Holds the typed email and hashed password until the login reply arrives, then is replaced by
     * the reply object with the server's account fields.
     */
    Candidate userModel;
    Jury juryModel;
    /**
     * Taken from the inflated root view in onCreateView, before bindViews uses it to build the
     * progress dialog.
     */
    Context context;
    MaterialDialog progressDialog;

    private void attemptLogin() {
        // Keeps the orientation the screen has at the click while the request runs; below
        // JELLY_BEAN_MR2 the LOCKED constant is not available, so nothing is locked.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        String email = emailField.getText().toString();
        // Only the md5 hex digest of the password is put into the model, so the server receives
        // the digest and never the typed text.
        String password = AppUtils.md5Hex(passwordField.getText().toString());
        // Jury accounts are recognised by their e-mail domain
        if (email.contains("@contest.example")) {
            juryModel = new Jury();
            juryModel.setEmail(email);
            juryModel.setPassword(password);
            loginJury();
        } else if (!email.contains("@contest-ctrl.example")) {
            userModel = new Candidate();
            userModel.setEmail(email);
            userModel.setPassword(password);
            loginUser();
        }
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * Asks the server for the candidate's coin count. Both callbacks end by opening
     * CandidateFragment, so a failed coin request still completes the login and leaves
     * MainActivity2.coins unchanged.
     */
    public void fetchCoins(final int userId) {
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<StatusMessage> call = apiService.getCoins(userId);
        call.enqueue(new Callback<StatusMessage>() {
            @Override
            public void onFailure(Call<StatusMessage> call, Throwable t) {
                progressDialog.dismiss();
                i.a.a.d_2.b(context, "تم تسجيل الدخول بنجاح").show();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.myContainer, CandidateFragment.newInstance());
                ft.addToBackStack("التسجيل");
                ft.commit();
            }

            @Override
            public void onResponse(Call<StatusMessage> call, Response<StatusMessage> response) {
                // A missing body or message skips the update entirely, so the stored coin count
                // and the header keep their old values.
                if (response.body() != null && response.body().getMessage() != null) {
                    String coins = response.body().getMessage();
                    int coinCount = 0;
                    try {
                        // The count arrives as text: "12" gives 12, while a non-numeric message
                        // such as "abc" is swallowed and leaves 0, which is then stored and shown.
                        coinCount = Integer.valueOf(coins);
                    } catch (Exception e) {
                    }
                    MainActivity2.coins = coinCount;
                    MainActivity2.prefsEditor.putInt("coin", coinCount);
                    // Unlike the login methods, this is the only write here, so it is committed
                    // immediately.
                    MainActivity2.prefsEditor.commit();
                    MainActivity2.pointsView.setText("" + coinCount);
                }
                i.a.a.d_2.b(context, "تم تسجيل الدخول بنجاح").show();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.myContainer, CandidateFragment.newInstance());
                ft.addToBackStack("التسجيل");
                ft.commit();
                // The dialog is closed only here or in onFailure, so it stays up from loginUser
                // until this callback ends.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Precondition: attemptLogin has filled userModel and bindViews has created progressDialog.
     */
    public void loginUser() {
        progressDialog.show();
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<Candidate> call = apiService.loginCandidat(userModel.getEmail(), userModel.getPassword());
        call.enqueue(new Callback<Candidate>() {
            @Override
            public void onFailure(Call<Candidate> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "توجد مشكلة ما .. حاول لاحقا", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<Candidate> call, Response<Candidate> response) {
                // An error status has no body: it ends like a failed request
                if (response.body() == null) {
                    // Building an HttpException from the response routes an error status through
                    // the same toast and dialog dismissal as a network failure.
                    onFailure(call, new HttpException(response));
                    return;
                }
                String status = response.body().getMessage();
                Log.d("insert_candidat", status + "");
                // Only the two known status words are handled.
                if (status.equals("not_existe")) {
                    progressDialog.dismiss();
                    showLoginError();
                } else if (status.equals("existe")) {
                    // From here userModel holds the server's copy, whose id, category and names
                    // feed the static fields and preferences below.
                    userModel = response.body();
                    int userId = response.body().getId();
                    // The editor writes are only staged until the single commit below, while the
                    // static fields and header views change at once.
                    MainActivity2.prefsEditor.putInt("user_id", userId);
                    MainActivity2.userId = userId;
                    MainActivity2.prefsEditor.putString("user_email", userModel.getEmail());
                    MainActivity2.userEmail = userModel.getEmail();
                    MainActivity2.userCategory = userModel.getCategoryId();
                    MainActivity2.prefsEditor.putInt("user_categorie", userModel.getCategoryId());
                    MainActivity2.prefsEditor.putString("user_fullname", userModel.getFirstName() + " " + userModel.getLastName());
                    MainActivity2.userFullname = userModel.getFirstName() + " " + userModel.getLastName();
                    MainActivity2.studentNameView.setText(MainActivity2.userFullname);
                    MainActivity2.accountTypeView.setText("متسابق");
                    MainActivity2.prefsEditor.putString("user_type", "متسابق");
                    MainActivity2.prefsEditor.commit();
                    // The progress dialog is not dismissed here; fetchCoins closes it after the
                    // coin reply and then switches screens.
                    fetchCoins(userId);
                }
            }
        });
    }

    /**
     * Same flow as loginUser, except a jury member has no category or coin step and is sent
     * straight to JuryFragment.
     */
    public void loginJury() {
        progressDialog.show();
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<Jury> call = apiService.loginJury(juryModel.getEmail(), juryModel.getPassword());
        call.enqueue(new Callback<Jury>() {
            @Override
            public void onFailure(Call<Jury> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "توجد مشكلة ما .. حاول لاحقا", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<Jury> call, Response<Jury> response) {
                // An error status has no body: it ends like a failed request
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                String status = response.body().getMessage();
                Log.d("insert_candidat", status + "");
                if (status.equals("not_existe")) {
                    // The error dialog opens while the progress dialog is still up; the dismissal
                    // after the branch closes it right after.
                    showLoginError();
                } else if (status.equals("existe")) {
                    juryModel = response.body();
                    int juryId = response.body().getId();
                    MainActivity2.prefsEditor.putInt("jury_id", juryId);
                    MainActivity2.juryId = juryId;
                    MainActivity2.prefsEditor.putString("user_email", juryModel.getEmail());
                    MainActivity2.userEmail = juryModel.getEmail();
                    MainActivity2.prefsEditor.putString("user_fullname", juryModel.getFirstName() + " " + juryModel.getLastName());
                    MainActivity2.userFullname = juryModel.getFirstName() + " " + juryModel.getLastName();
                    MainActivity2.studentNameView.setText(MainActivity2.userFullname);
                    MainActivity2.accountTypeView.setText("محكم");
                    MainActivity2.prefsEditor.putString("user_type", "محكم");
                    MainActivity2.prefsEditor.commit();
                    i.a.a.d_2.b(context, "تم تسجيل الدخول بنجاح").show();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.myContainer, JuryFragment.newInstance());
                    ft.addToBackStack("التسجيل");
                    ft.commit();
                }
                // Runs after either known status, and after any other status too, so every parsed
                // reply closes the progress dialog.
                progressDialog.dismiss();
            }
        });
    }

    public void showLoginError() {
        // The font asset is loaded on every call and used for both the title and the content.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Hacen.ttf");
        new MaterialDialog.Builder(getContext())
                .limitIconToDefaultSize()
                .title("مشكل في تسجيل الدخول")
                .content("تأكد من البريد الالكتروني او كلمة المرور ")
                .positiveText("إغلاق")
                .cancelable(false)
                .itemsColor(getContext().getResources().getColor(R.color.colorPrimary))
                .contentGravity(GravityEnum.CENTER)
                .typeface(typeface, typeface)
                .positiveColor(getContext().getResources().getColor(R.color.colorPrimary))
                .titleGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void bindViews(View rootView) {
        emailField = (EditText) rootView.findViewById(R.id.field_email);
        passwordField = (EditText) rootView.findViewById(R.id.field_password);
        // Needs context to be set already, which onCreateView does before calling this method.
        progressDialog = AppUtils.createLoadingDialog(context, "جاري تسجيل الدخول ... ");
        progressDialog.setCancelable(false);
        loginButton = (Button)rootView.findViewById(R.id.buttonSend);
        registerButton = (Button)rootView.findViewById(R.id.btn_register);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.login, container, false);
        context = rootView.getContext();

        // Skip the login screen when a jury or candidate is already signed in: forward on the first
        // showing, and back past it when it shows again (back from the screen it led to)
        if ((MainActivity2.juryId != 0 || MainActivity2.userId != 0) && emailField != null) {
            getFragmentManager().popBackStack();
        } else if (MainActivity2.juryId != 0) {
            // A signed-in jury member is checked before a candidate, so when both ids are non-zero
            // JuryFragment wins.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.myContainer, JuryFragment.newInstance());
            ft.addToBackStack("التسجيل");
            ft.commit();
        } else if ((MainActivity2.userId != 0)) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.myContainer, CandidateFragment.newInstance());
            ft.addToBackStack("التسجيل");
            ft.commit();
        }
        // The keyboard stays hidden when the screen opens, until a field is tapped.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Runs after the redirect checks, so the next time a view is created, emailField will be
        // non-null.
        bindViews(rootView);
        AwesomeValidation validator = new AwesomeValidation(ValidationStyle.BASIC);
        // This pattern only demands at least one non-whitespace character: "   " fails, while " a"
        // passes. It does not check the address format.
        validator.addValidation(emailField, "(?m)^\\s*\\S+[\\s\\S]*$", "يجب ادخال البريد الالكتروني بشكل صحيح");
        // Accepts any five or more characters, for example "abcde". The check is on the typed
        // text, before it is hashed.
        validator.addValidation(passwordField, ".{5,}", "الحد الادنى لكلمة السر 6 حروف");
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration is closed: the button only shows a message dialog and opens no
                // form.
                DialogUtils.showMessageDialog(context,"للأسف", "لقد انتهت فترة التسجيلات", R.drawable.ic_register);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so with no connection the fields are not
                // validated and no error marks appear. With a connection, a failed validate()
                // shows the errors on the fields and no login starts.
                if (AppUtils.isNetworkAvailable(getContext())) {
                    if (validator.validate())
                        attemptLogin();
                } else {
                    DialogUtils.showMessageDialog(context, "تحقق من الاتصال بالانترنت", "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);
                }
            }
        });
        return rootView;
    }
}
