/*
 * Collects a voter's name, birth date, wilaya and gender, then runs Google sign-in and posts the
 * form to the server through Retrofit. Pressing send checks the fields and starts the sign-in
 * intent. onActivityResult takes the returned account's ID token to firebaseAuthWithGoogle, which
 * calls submitVote once Firebase accepts it. On a "Succes" reply the server id and gender are
 * stored in MainActivity2's preferences and static fields, and the reward dialog leads on to the
 * vote categories, which read that gender. onStart skips the whole form when firebaseAuth.b()
 * already returns a non-null value.
 */
package com.belnorex.apps.quraadz.Vote;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.database.Wilaya;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.model.Candidate;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.s;
import com.google.firebase.auth.x;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The a(...) override near the middle of the class comes from the implemented interface.
 * showSpinnerDatePicker hands this fragment to the spinner picker builder, and the override writes
 * the chosen date into dateField.
 */
public class VoteAuthFragment extends Fragment implements com.tsongkha.spinnerdatepicker.a.a_2 {

    private EditText firstNameField;

    /**
     * Only the date picker and the wilaya dialog fill these fields. Their text is what the send
     * button checks and exactly what submitVote sends.
     */
    TextView dateField, willayaField;

    DatePicker datePicker;
    SimpleDateFormat dateFormat;


    Typeface typeface;
    Context context;

    private RadioGroup genderGroup;

    CheckBox termsCheckBox;
    /**
     * This is null until the checkbox is first toggled. The send check uses Boolean.TRUE.equals,
     * so null counts as not accepted, the same as false.
     */
    Boolean termsAccepted;

    ImageView conditionImage;

    private Button sendButton;
    MaterialDialog progressDialog;

    /**
     * Stays empty until send is pressed with a radio button chosen. It is the value sent to the
     * server and stored as the vote gender.
     */
    String sex = "";


    // Creates a new instance of this fragment
    public static VoteAuthFragment newInstance() {
        return new VoteAuthFragment();
    }

    /**
     * Each wilaya becomes an item of the form "number - name", for example number 16 gives "16 - "
     * followed by its name. The chosen item text is copied verbatim into willayaField, so the
     * number prefix is part of what gets sent.
     */
    private void showWilayaDialog() {

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();
        List<Wilaya> wilayaList = databaseAccess.getWilayas();
        List<String> wilayaName = new ArrayList<>();
        for (Wilaya wilaya : wilayaList) {
            wilayaName.add(wilaya.getNumber() + " - " + wilaya.getName());
        }

        new MaterialDialog.Builder(getContext())
                .title("اختر ولاية")
                .items(wilayaName.toArray(new String[0]))
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .typeface(typeface, typeface)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        willayaField.setText("" + text);
                    }
                })
                .show();
    }

    /**
     * Assigned in onCreateView, so startGoogleSignIn can only run after the view has been created.
     */
    private com.google.android.gms.auth.api.signin.b googleSignInClient;

    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.i();
        // The request code 9001 must match the check in onActivityResult, or the returned account
        // is never read.
        startActivityForResult(signInIntent, 9001);
    }

    private FirebaseAuth firebaseAuth;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // firebaseAuth is assigned in onCreateView, which the fragment lifecycle runs before
        // onStart. A non-null value here replaces the form with the vote categories, so the form
        // is never shown.
        s currentUser = firebaseAuth.b();
        if (currentUser != null) {
            openVoteCategories();
        }
    }

    /**
     * The stored gender picks the "far3" argument: "ذكر" gives "الذكور" and "أنثى" gives "الإناث".
     * Any other value leaves the bundle without that key. The replace is added to the back stack,
     * so back returns to this fragment.
     */
    public void openVoteCategories() {
        Bundle bundle = new Bundle();
        Fragment fragment = new VoteCategoryFragment();
        if (MainActivity2.voteUserGender.equals("ذكر")) {
            bundle.putString("far3", "الذكور");
        } else if (MainActivity2.voteUserGender.equals("أنثى")) {
            bundle.putString("far3", "الإناث");
        }
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.myContainer, fragment);
        fragmentTransaction.addToBackStack("tag");
        fragmentTransaction.commit();
    }

    public void showDuplicateEmailDialog() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Hacen.ttf");

        // The dialog is not cancelable, so only the positive button closes it.
        new MaterialDialog.Builder(getContext())
                .limitIconToDefaultSize()
                .title("البريد الالكتروني موجود من قبل")
                .content("لا يمكنك التسجيل مرتين بنفس الحساب")
                .positiveText(getContext().getString(R.string.fermer))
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


    private void firebaseAuthWithGoogle(String idToken) {
        // The credential is built from the ID token alone, with null as the second argument, and
        // passed to firebaseAuth.a. The listener is bound to the hosting activity.
        com.google.firebase.auth.d_2 credential = x.a(idToken, null);
        firebaseAuth.a(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<com.google.firebase.auth.e_2>() {
                    @Override
                    public void onComplete(Task<com.google.firebase.auth.e_2> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, register the user with the account's e-mail
                            Log.d("GoogleActivity", "signInWithCredential:success");
                            s user = firebaseAuth.b();
                            // The string from user.v() becomes the email argument of submitVote
                            // and is sent to the server with the form.
                            submitVote(user.v());
                        } else {
                            // Sign in failed
                            Log.w("GoogleActivity", "signInWithCredential:failure", task.getException());
                            // showAuthError only shows something for a non-null argument. With
                            // null, a failure here reaches the user only through the log.
                            showAuthError(null);
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The send listener reads firstNameField and dateField, which are assigned further down. This
     * works because clicks can only arrive after initViews has returned.
     */
    public void initViews(View view) {
        genderGroup = (RadioGroup) view.findViewById(R.id.radioSex);

        willayaField = (TextView) view.findViewById(R.id.field_willaya);
        willayaField
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showWilayaDialog();
                    }
                });

        sendButton = view.findViewById(R.id.buttonSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gender is read at the moment of pressing. If no button is checked, sex keeps
                // its earlier value, which starts out empty.
                int selectedId = genderGroup.getCheckedRadioButtonId();

                if (selectedId == R.id.radio_homme) {
                    sex = "ذكر";
                } else if (selectedId == R.id.radio_femme) {
                    sex = "أنثى";
                }
                // The network is checked before the fields. After that, only the first empty field
                // is reported, in this order: name, date, wilaya, gender, then the unchecked terms
                // box. Google sign-in starts only when all four are filled and the terms accepted.
                if (AppUtils.isNetworkAvailable(getContext())) {
                    if (firstNameField.getText().toString().equals("")) {
                        i.a.a.d_2.a(context, "قم بادخال الاسم").show();
                    } else if (dateField.getText().toString().equals("")) {
                        i.a.a.d_2.a(context, "قم بادخال تاريخ الميلاد").show();
                    } else if (willayaField.getText().toString().equals("")) {
                        i.a.a.d_2.a(context, "قم باختيار الولاية").show();
                    } else if (sex.equals("")) {
                        i.a.a.d_2.a(context, "قم باختيار الجنس").show();
                    } else if (!Boolean.TRUE.equals(termsAccepted)) {
                        i.a.a.d_2.a(context, "قم بالموافقة على شروط التصويت").show();
                    } else {
                        startGoogleSignIn();
                    }
                } else {
                    DialogUtils.showMessageDialog(context, "تحقق من الاتصال بالانترنت"
                            , "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);
                }
            }
        });

        firstNameField = (EditText) view.findViewById(R.id.field_firstname);

        termsCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    termsCheckBox.setTextColor(getResources().getColor(R.color.colorPrimary));
                    termsAccepted = true;
                } else {
                    termsCheckBox.setTextColor(getResources().getColor(R.color.grey_600));
                    termsAccepted = false;
                }
            }
        });

        conditionImage = (ImageView) view.findViewById(R.id.condition);
        conditionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsDialog(context, R.drawable.ic_confirm);
            }
        });

        // The pattern ends with a space, so every date written to dateField, and sent to the
        // server, carries a trailing space.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd ", Locale.US);

        dateField = (TextView) view.findViewById(R.id.field_date);
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month 0 is January in Calendar numbering, so the picker opens on 1 January 1990.
                showSpinnerDatePicker(1990, 0, 1, R.style.DatePickerSpinner);
            }
        });

        datePicker = view.findViewById(R.id.datepicker1);
        // Sets year 1990, month index 1 and day 1 with no change listener. Nothing else in this
        // class reads this picker.
        datePicker.init(1990, 1, 1, null);

        // Created once and not cancelable. submitVote shows it, and each reply path dismisses it.
        progressDialog = AppUtils.createLoadingDialog(context, "جاري التسجيل ... ");
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_vote_auth, container, false);
        // The context comes from the inflated root. It is used later by the dialogs, the messages
        // and the progress dialog.
        context = rootView.getContext();
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        initViews(rootView);

        // [START config_signin]
        // Configure Google Sign In
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Asking for an ID token is what makes account.getIdToken() usable in onActivityResult.
        // Without it, firebaseAuthWithGoogle would get no token.
        gsoBuilder.requestIdToken(getString(R.string.default_web_client_id));
        gsoBuilder.requestEmail();
        GoogleSignInOptions gso = gsoBuilder.build();
        // [END config_signin]

        googleSignInClient = com.google.android.gms.auth.api.signin.a.a(context, gso);
        // Initialize Firebase Auth
        firebaseAuth = FirebaseAuth.getInstance();
        return rootView;
    }


    @Override
    public void a(com.tsongkha.spinnerdatepicker.DatePicker datePicker, int year, int
            monthOfYear, int dayOfMonth) {
        // The month from the picker is passed straight into GregorianCalendar, which is also
        // zero-based. For example, (1990, 0, 1) is formatted as "1990-01-01 ".
        Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        dateField.setText("" + dateFormat.format(calendar.getTime()));
    }

    void showSpinnerDatePicker(int year,
                               int monthOfYear,
                               int dayOfMonth,
                               int spinnerTheme) {
        // The builder is given the context, this fragment as the receiver of the chosen date, the
        // theme and the starting date. builder.a() then produces the dialog that is shown.
        com.tsongkha.spinnerdatepicker.g_2 builder = new com.tsongkha.spinnerdatepicker.g_2();
        builder.a(context);
        builder.a(this);
        builder.a(spinnerTheme);
        builder.a(year, monthOfYear, dayOfMonth);
        builder.a().show();
    }

    private void submitVote(String email) {
        // The orientation asked for before the lock is asked for again when the request ends.
        final android.app.Activity activity = getActivity();
        final int orientation = activity.getRequestedOrientation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // SCREEN_ORIENTATION_LOCKED exists only from API 18. On older versions the orientation
            // is left unlocked while the request runs.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        progressDialog.show();
        ApiService service = RetrofitClient.getRetrofit().create(ApiService.class);
        // The five values are sent in this order: name, gender, the string from sign-in, the date
        // text with its trailing space, and the wilaya text as "number - name".
        Call<Candidate> call = service.addUserVote(
                firstNameField.getText().toString(),
                sex, email, dateField.getText().toString(), willayaField.getText().toString());
        call.enqueue(new Callback<Candidate>() {
            @Override
            public void onResponse(Call<Candidate> call, Response<Candidate> response) {
                // An error status has no body: it is answered as a failure.
                if (response.body() == null) {
                    // Routing through onFailure reuses its cleanup, so the dialog and orientation
                    // are restored exactly once on this path.
                    onFailure(call, null);
                    return;
                }
                String message = response.body().getMessage();

                Log.d("insert_user_vote", "" + message);

                // The status strings are compared exactly, case included, so "duplicate" and
                // "Succes" must match what the server sends character for character. Any other
                // status closes the progress dialog, stores nothing and signs out, as a duplicate
                // does, so the next start shows the form again.
                if (message.equals("duplicate")) {
                    // The same call is made for the duplicate and for unknown statuses, and in
                    // onFailure. Only "Succes" skips it.
                    FirebaseAuth.getInstance().d();
                    showDuplicateEmailDialog();

                } else if (message.equals("Succes")) {

                    // The server's id for the new voter, stored below so other screens can read
                    // it.
                    int user_id = response.body().getId();

                    // Both values go to preferences and to the static fields. openVoteCategories
                    // reads MainActivity2.voteUserGender, so the static field must be set before
                    // the reward dialog's button is pressed.
                    MainActivity2.prefsEditor.putInt("vote_user_id", user_id);
                    MainActivity2.voteUserId = user_id;


                    MainActivity2.prefsEditor.putString("vote_user_gender", sex);
                    MainActivity2.voteUserGender = sex;
                    // commit writes synchronously and covers both puts above in one write.
                    MainActivity2.prefsEditor.commit();

                    showRewardDialog(context, "هنيئا لك", "تم تسجيل البيانات بفضل الله", R.drawable.ic_smile);
                } else {
                    FirebaseAuth.getInstance().d();
                }
                // Every branch of a non-null reply reaches these two lines, so the progress dialog
                // never stays up and the orientation lock is always released.
                progressDialog.dismiss();
                activity.setRequestedOrientation(orientation);
            }

            @Override
            public void onFailure(Call<Candidate> call, Throwable t) {
                progressDialog.dismiss();
                activity.setRequestedOrientation(orientation);
                // On a network or parsing failure nothing is stored and the user is signed out, so
                // the next start shows the form, which can be sent again.
                FirebaseAuth.getInstance().d();
                // The message is built from getContext(), not the saved context field.
                Toast.makeText(getContext(), "أعد المحاولة بعد دقائق", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Inflates the reward layout, fills its icon and text in the Hacen font, and wraps it in a
     * non-cancelable animated dialog. The only way out is the button, which dismisses the dialog
     * and opens the vote categories.
     */
    public void showRewardDialog(final Context context, String title, String content, int icon) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View viewDialogue = inflater.inflate(R.layout.reward_dialogue, null, false);

        TextView content_succes = (TextView) viewDialogue.findViewById(R.id.text_succes);
        ImageView imageIcon = viewDialogue.findViewById(R.id.image_icon);
        imageIcon.setImageResource(icon);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        content_succes.setTypeface(typeface);
        content_succes.setText(content);

        final com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder dialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(title);
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.withMessage(null);
        dialog.isCancelable(false);
        dialog.setCustomView(viewDialogue, context);
        dialog.withButton1Text("الذهاب لصفحة التصويت");
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openVoteCategories();
            }
        });
        dialog.withDuration(100);
        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);
        dialog.show();
    }


    public void showTermsDialog(final Context context, int icon) {
        Spanned htmlAsSpanned = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The terms are HTML from the app settings. API 24 and later need the flag overload,
            // and older versions only have the single-argument fromHtml.
            htmlAsSpanned = Html.fromHtml(MainActivity2.appSettings.getConditionsVote(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlAsSpanned = Html.fromHtml(MainActivity2.appSettings.getConditionsVote());
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View viewDialogue = inflater.inflate(R.layout.scroll_dialogue, null, false);

        // The scroll layout reuses the text_succes and image_icon ids, so the same lookups as in
        // the reward dialog work here.
        TextView contentTextView = (TextView) viewDialogue.findViewById(R.id.text_succes);
        ImageView imageIcon = viewDialogue.findViewById(R.id.image_icon);
        imageIcon.setImageResource(icon);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        contentTextView.setTypeface(typeface);
        contentTextView.setText(htmlAsSpanned);

        final com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder dialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder.getInstance(context);
        dialog.withTitle("شروط التصويت");
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.withMessage(null);
        // Unlike the reward dialog, this one can be dismissed without the button, because reading
        // the terms changes no state.
        dialog.isCancelable(true);
        dialog.setCustomView(viewDialogue, context);
        dialog.withButton1Text("إغلاق");
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.withDuration(100);
        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);
        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9001 is handled. Any other result passes through the superclass alone.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from the Google sign-in intent
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.a.a(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(com.google.android.gms.common.api.ApiException.class);
                Log.d("GoogleActivity", "firebaseAuthWithGoogle:" + account.getId());
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (com.google.android.gms.common.api.ApiException e) {
                // Google Sign In failed
                Log.w("GoogleActivity", "Google sign in failed", e);
            }
        }
    }

    /**
     * Shows user.v() and then user.u() through i.a.a.d_2.b, one after the other. With a null
     * argument it shows nothing.
     */
    private void showAuthError(s user) {
        if (user != null) {
            i.a.a.d_2.b(context, user.v()).show();
            i.a.a.d_2.b(context, user.u()).show();
        }
    }
}
