/*
 * Runs a sign-up form for a contestant account and sends the result to a server through Retrofit.
 * Each typed or picked field is mirrored into MainActivity2.prefs as it changes and restored from
 * there when the view is built, so a half-filled form survives leaving the screen; clearFields
 * wipes both after a successful sign-up. Picker dialogs fill the wilaya, commune, category, quota
 * and birth-date fields, with the wilaya, commune and category lists read from the local
 * DatabaseAccess. The send button runs the checks, then submitForm builds a Candidate and
 * registerCandidate posts it. On success it stores the new account in MainActivity2's static
 * fields and preferences, may send a referral request, and ends in a dialog that leads to
 * CandidateFragment.
 */
package com.belnorex.apps.quraadz.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.database.Daira;
import com.belnorex.apps.quraadz.database.Wilaya;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.model.Candidate;
import com.belnorex.apps.quraadz.model.Category;
import com.belnorex.apps.quraadz.model.StatusMessage;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.tsongkha.spinnerdatepicker.a;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import okhttp3.ResponseBody;

import net.soulwolf.widget.materialradio.MaterialRadioGroup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements a.a_2 so that showDatePicker can pass this fragment to the picker builder; the a(...)
 * override further down writes a picked date into dateView.
 */
public class BackHandlingFragment extends Fragment implements a.a_2 {

    CheckBox termsCheckBox;
    /**
     * Taken from the inflated view in onCreateView and used for every dialog and message below, so
     * it is null until the view has been created.
     */
    Context context;
    TextView wilayaView;
    TextView communeView;
    TextView dateView;
    TextView categoryView;
    TextView quotaView;
    TextView madrassaView;
    Typeface typeface;
    ImageView conditionImage;
    DatePicker datePicker;
    /**
     * Zero means no category has been picked, and the send handler rejects zero. A gender change
     * resets it. Only the category's text is restored from prefs, never this id, so after the view
     * is rebuilt the user must pick a category again.
     */
    int categoryId = 0;
    /**
     * 5 for the male radio and 6 for the female one, the same numbers showCategoryDialog uses to
     * filter categories; set by the gender listener and by the gender restore in initViews.
     */
    int branchId = 5;
    SimpleDateFormat dateFormat;
    Candidate candidate;
    MaterialDialog loadingDialog;
    /**
     * Recomputed in submitForm from the radio group just before sending, so its value between
     * submissions carries no meaning.
     */
    int ijaza = 0;
    /**
     * Mirrors the terms checkbox and starts false, so the form cannot be sent until the box has
     * been ticked at least once in this view.
     */
    Boolean termsAccepted = false;
    /**
     * Holds the same string that is saved under the "gender" preference and sent to the server
     * as-is; showCategoryDialog and the gender restore compare it with the male literal.
     */
    String gender = "ذكر";
    /**
     * Read from the "reffered_by" preference after a successful sign-up; zero means there is no
     * referrer to report.
     */
    int referredBy = 0;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText phoneField;
    private EditText emailField;
    private EditText jobField;
    private EditText passwordField;
    private EditText passwordConfirmField;
    private EditText usernameField;
    private MaterialRadioGroup genderGroup;
    private RadioGroup ijazaGroup;
    private Button sendButton;
    /**
     * One-based position of the chosen wilaya, so zero means none has been chosen, and in that
     * case the commune click handler refuses to open its dialog. It is not restored from prefs,
     * even when the wilaya text is.
     */
    private int wilayaIndex;
    /**
     * Zero-based position of the chosen commune within the list that showCommuneDialog showed.
     */
    private int communeIndex;



    //clear fields

    private void clearFields() {
        // Setting text on the watched views fires their TextWatchers, which write empty strings
        // back to prefs; the two password fields have no watcher and are only cleared on screen.
        firstNameField.setText(null);
        lastNameField.setText(null);
        phoneField.setText(null);
        emailField.setText(null);
        jobField.setText(null);
        passwordField.setText(null);
        passwordConfirmField.setText(null);
        wilayaView.setText(null);
        communeView.setText(null);

        // These explicit writes also reach category, quota, madrassa and date, whose views are not
        // cleared above, and they reset gender to the male value; each commit() writes to disk
        // before returning.
        MainActivity2.prefs.edit().putString("field_firstname", "").commit();
        MainActivity2.prefs.edit().putString("field_lastname", "").commit();
        MainActivity2.prefs.edit().putString("field_phone", "").commit();
        MainActivity2.prefs.edit().putString("field_email", "").commit();
        MainActivity2.prefs.edit().putString("field_job", "").commit();
        MainActivity2.prefs.edit().putString("field_willaya", "").commit();
        MainActivity2.prefs.edit().putString("field_commune", "").commit();
        MainActivity2.prefs.edit().putString("field_categorie", "").commit();
        MainActivity2.prefs.edit().putString("field_mi9dar", "").commit();
        MainActivity2.prefs.edit().putString("field_madrassa", "").commit();
        MainActivity2.prefs.edit().putString("field_date", "").commit();
        MainActivity2.prefs.edit().putString("gender", "ذكر").commit();
    }

    //generate account
    private void submitForm() {

        // SCREEN_ORIENTATION_LOCKED exists only from API 18, hence the version check; it keeps the
        // screen in its current orientation while the request is pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        /*
         * initialise user input
         * */

        candidate = new Candidate();

        // The values are read as plain text with no further checks, because the send handler, the
        // only caller, has already run the regex and empty-field checks.
        candidate.setFirstName(firstNameField.getText().toString());
        candidate.setLastName(lastNameField.getText().toString());
        candidate.setWilaya(wilayaView.getText().toString());
        candidate.setCommune(communeView.getText().toString());
        candidate.setPhone(phoneField.getText().toString());
        candidate.setJob(jobField.getText().toString());
        candidate.setEmail(emailField.getText().toString());

        String quotaText = quotaView.getText().toString();
        // The empty check in the send handler has already run, and only the quota dialog sets this
        // text, with one of "0" to "60", so Integer.valueOf gets a plain number here.
        candidate.setQuota(Integer.valueOf(quotaText));

        String madrassaTxt = madrassaView.getText().toString();
        //if madrassa not provided
        if (!madrassaTxt.equals("")) {
            // Both branches leave the madrassa as a non-null string; an empty field is sent as an
            // empty string.
            candidate.setMadrassa(madrassaTxt);
        } else {
            candidate.setMadrassa("");
        }

        //category

        candidate.setCategoryId(categoryId);
        // Reflects the gender radio at the moment of sending: 5 or 6.
        candidate.setBranchId(branchId);

        candidate.setEmail(emailField.getText().toString());
        String pass = passwordField.getText().toString();
        // The server receives the value returned by AppUtils.md5Hex rather than the typed text;
        // the confirm field is only compared in the send handler and never sent.
        String md5Pass = AppUtils.md5Hex(pass);

        candidate.setPassword(md5Pass);

        // Any state other than the yes radio, including no choice at all, gives 0.
        if (ijazaGroup.getCheckedRadioButtonId() == R.id.radio_yes) {
            ijaza = 1;
        } else {
            ijaza = 0;
        }

        candidate.setIjaza(ijaza);
        // Either the yyyy-MM-dd text written by the a(...) override or the same text restored from
        // prefs.
        candidate.setDateOfBirth(dateView.getText().toString());


        // registerCandidate reads the candidate field, so it must be filled before this call.
        registerCandidate();
    }

    /*
     * show list of categories
     * */
    private void showCategoryDialog() {

        //get correct category by user gender
        int catGender;
        // Chooses which set of categories to list: 5 for the male value and 6 otherwise, the same
        // numbers branchId takes for each gender.
        if (gender.equals("ذكر")) {
            catGender = 5;
        } else {
            catGender = 6;
        }


        // The database is opened on every dialog request, and nothing here closes it.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();

        List<String> items = new ArrayList<String>();

        List<Category> categories = databaseAccess.getCategories(2, catGender);
        // Maps each shown name back to its id. If two categories share a name, the later id wins,
        // although both names still appear in the dialog.
        final Map<String, Integer> categoryIds = new HashMap<String, Integer>();

        for (Category category : categories) {
            categoryIds.put(category.getName(), category.getId());
        }

        for (Category category : categories) {
            items.add(category.getName());
        }

        new MaterialDialog.Builder(getContext())

                .title("اختر فئة")
                .items(items.toArray(new String[0]))
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .typeface(typeface, typeface)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        // The tapped text is one of the names put into the map above, so the
                        // lookup finds an id. Only the name reaches prefs, through categoryView's
                        // watcher; the id lives in this field alone.
                        categoryId = categoryIds.get(text + "");

                        categoryView.setText(text + "");


                        // Right after a pick, the category's description is read from the database
                        // and shown, so the user sees what they chose.
                        showCategoryDescription(text + "", categoryId);

                    }
                })
                .show();
    }

    /*
    * show user quota dialog
    * */

    private void showQuotaDialog() {


        List<String> items = new ArrayList<String>();

        // The bound is inclusive, so there are 61 choices, "0" through "60".
        for (int i = 0; i <= 60; i++) {
            items.add(i + "");
        }

        new MaterialDialog.Builder(getContext())

                .title("اختر مقدار الحفظ")
                .items(items.toArray(new String[0]))
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .typeface(typeface, typeface)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        // Stored as text only; submitForm parses it when the form is sent.
                        quotaView.setText(text + "");
                    }
                })
                .show();

    }

    /*
    * show user Wilaya dialog
    * */
    private void showWilayaDialog() {

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();

        List<String> items = new ArrayList<String>();
        final List<Wilaya> myWilayas = databaseAccess.getWilayas();

        for (Wilaya w : myWilayas) {
            // Each row reads "number - name", and that whole string becomes the wilaya value that
            // is saved and sent to the server.
            items.add(w.getNumber() + " - " + w.getName());
        }

        new MaterialDialog.Builder(getContext())

                .title("اختر ولاية")
                .items(items.toArray(new String[0]))
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .typeface(typeface, typeface)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        wilayaView.setText(text + "");

                        // which is zero-based, so one is added to keep zero free for "nothing
                        // chosen". For example, tapping the first row gives which 0, so
                        // wilayaIndex becomes 1, and showCommuneDialog later passes 1 to
                        // getDairas.
                        wilayaIndex = which + 1;
                        // Any earlier commune belonged to the previous wilaya, so it is cleared;
                        // the watcher clears its preference too.
                        communeView.setText("");

                        communeView.setHint("اختر بلدية");


                    }
                })
                .show();

    }



    /*
    * submit user input to server
    * */
    public void registerCandidate() {

        // Built in initViews and made non-cancelable; every path through the callback below
        // dismisses it.
        loadingDialog.show();

        // A new ApiService is created from the shared Retrofit instance on each submission.
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);

        // Arguments are positional, so their order must match the parameter list of
        // ApiService.registerCandidat. Gender comes from this fragment's field, because submitForm
        // sets none on the candidate.
        Call<Candidate> call = apiService.registerCandidat(candidate.getFirstName(),
                candidate.getLastName(),
                gender,
                candidate.getDateOfBirth(),
                candidate.getEmail(),
                candidate.getPhone(),
                candidate.getPassword(),
                candidate.getJob(),
                candidate.getWilaya(),
                candidate.getCommune(),
                candidate.getQuota(),
                candidate.getIjaza(),
                candidate.getCategoryId(),
                candidate.getBranchId(),
                candidate.getMadrassa());


        // The request runs in the background, and Retrofit on Android delivers these callbacks on
        // the main thread, which is why they can touch views and dialogs directly.
        call.enqueue(new Callback<Candidate>() {

            @Override
            public void onResponse(Call<Candidate> call, Response<Candidate> response) {

                // An error status has no body: it ends like a failed request
                if (response.body() == null) {
                    // Retrofit gives a null body for unsuccessful responses. Wrapping the response
                    // in an HttpException reuses the failure path, which closes the loading dialog
                    // and shows the retry message; return skips the dismiss at the end.
                    onFailure(call, new HttpException(response));
                    return;
                }
                String resp = response.body().getMessage();
                Log.d("insert_candidat", "" + resp);

                // The server message is matched exactly: "duplicate" means the email is taken and
                // "Succes" means the account was created. Any other message only closes the
                // loading dialog, with nothing shown to the user.
                if (resp.equals("duplicate")) {

                    showDuplicateEmailDialog();

                } else if (resp.equals("Succes")) {

                    // The new id goes to both prefs and the static MainActivity2.userId; a
                    // non-zero userId makes onCreateView send the user to HomeFragment the next
                    // time this form opens.
                    int id = response.body().getId();
                    MainActivity2.prefsEditor.putInt("user_id", id);
                    MainActivity2.userId = id;

                    MainActivity2.prefsEditor.putString("user_email", candidate.getEmail());
                    MainActivity2.userMobile = candidate.getEmail();

                    //change account type

                    MainActivity2.prefsEditor.putInt("user_categorie", candidate.getCategoryId());
                    MainActivity2.userCategory = candidate.getCategoryId();

                    //change full name

                    MainActivity2.prefsEditor.putString("user_fullname", candidate.getFirstName() + " " + candidate.getLastName());
                    MainActivity2.userFullname = candidate.getFirstName() + " " + candidate.getLastName();

                    // Updates MainActivity2's static header views directly, so they must already
                    // exist when this callback runs.
                    MainActivity2.studentNameView.setText(MainActivity2.userFullname);
                    MainActivity2.accountButton.setText("لوحة التحكم");
                    MainActivity2.accountTypeView.setText("متسابق");
                    MainActivity2.prefsEditor.putString("user_type", "متسابق");
                    // A single commit saves every prefsEditor put made above.
                    MainActivity2.prefsEditor.commit();

                    // Runs only after the candidate's values have been copied into prefs and
                    // statics, because it wipes the form and its saved fields.
                    clearFields();
                     // Reads the referrer id saved elsewhere in the app; zero means none.
                     referredBy = MainActivity2.prefs.getInt("reffered_by", 0);
                    // If the user was already referred or there is no referrer, the success dialog
                    // shows at once. Otherwise submitReferral shows it when its request answers.
                    // For example, reffered_by 42 with is_refered false leads to
                    // submitReferral(id).
                    if (MainActivity2.prefs.getBoolean("is_refered", false) || (referredBy == 0)) {
                        showSuccessDialog(context, "هنيئا لك", "تم تسجيل البيانات بفضل الله", R.drawable.ic_smile);
                    }else if(!MainActivity2.prefs.getBoolean("is_refered", false) && (referredBy != 0)){

                        submitReferral(id);
                    }



                }


                // Reached after every branch. In the referral case the loading dialog closes
                // before the referral request has answered.
                loadingDialog.dismiss();

            }

            @Override
            public void onFailure(Call<Candidate> call, Throwable t) {
                // Covers network errors and, through the null-body check above, error statuses;
                // the form keeps its contents, so the user can resend.
                loadingDialog.dismiss();
                Toast.makeText(getContext(), "أعد المحاولة بعد دقائق", Toast.LENGTH_LONG).show();


            }
        });

    }

    /*
    * cancel confirmation
    * */
    public void handleBackPress() {
        // A back press asks for confirmation instead of leaving the form at once.
        showCancelConfirmation();
    }

    public void showCancelConfirmation() {
        // The third argument is the icon resource shown above the message.
        showExitDialog(context, "تنبيه", "هل أنت متأكد من إلغاء التسجيل", R.drawable.ic_close_2);
    }

    /*
    * show duplicate email dialog
    * */
    public void showDuplicateEmailDialog() {

        // The dialog font is loaded from assets on each call, not taken from the typeface field.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Hacen.ttf");
        new MaterialDialog.Builder(getContext())

                .limitIconToDefaultSize()
                .title("البريد الالكتروني موجود من قبل")
                .content("قم بتغيير البريد الالكتروني")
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


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // already registered: go to home
        if (MainActivity2.userId != 0) {
            // Fragment transactions commit asynchronously, so the rest of this method still runs
            // and builds the form's view even when the user already has an account.
            androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.myContainer, HomeFragment.newInstance());
            transaction.addToBackStack("التسجيل");
            transaction.commit();
        }


        // The form layout is inflated without attaching it; the fragment manager adds the returned
        // view to container.
        View view = inflater.inflate(R.layout.form_register, container, false);


        context = view.getContext();

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        // Keeps the soft keyboard closed when the form opens, even though the first field can take
        // focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before the validators below, because they are bound to the fields that
        // initViews looks up.
        initViews(view);


        final AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

        // Names accept only characters from U+0621 to U+064A, digits and spaces, with at least one
        // character.
        mAwesomeValidation.addValidation(firstNameField, "(^[\\u0621-\\u064A0-9 ]+$)", "الاسم يجب ان يتكون من حروف عربية");
        mAwesomeValidation.addValidation(lastNameField, "(^[\\u0621-\\u064A0-9 ]+$)", "اللقب يجب ان يتكون من حروف عربية");


        // Accepts any text that contains at least one non-whitespace character.
        mAwesomeValidation.addValidation(this.phoneField, "(?m)^\\s*\\S+[\\s\\S]*$", "يجب ادخال رقم الهاتف");
        mAwesomeValidation.addValidation(this.emailField, "(^([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5})$)", "يجب ادخال البريد الالكتروني بشكل صحيح");
        // ".{5,}" accepts any five or more characters; the same rule is applied to the confirm
        // field below.
        mAwesomeValidation.addValidation(this.passwordField, ".{5,}", "الحد الادنى لكلمة السر" + " 6 " + "حروف");
        mAwesomeValidation.addValidation(this.passwordConfirmField, ".{5,}", "الحد الادنى لكلمة السر" + " 6 " + "حروف");

        sendButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Connectivity is checked first; without it, nothing else on the form is checked
                // or sent.
                if (AppUtils.isNetworkAvailable(getContext())) {

                    // validate() runs every regex rule registered above and marks the failing
                    // fields.
                    if (mAwesomeValidation.validate()) {

                        String birth = dateView.getText().toString();

                        // These checks run in order, and the first one that fails shows its
                        // message and stops. A category whose name was restored from prefs still
                        // fails the categoryId check until the user picks it again.
                        if (birth.equals("")) {

                            i.a.a.d_2.a(context, "قم بادخال تاريخ الميلاد").show();


                        } else if (wilayaView.getText().toString().equals("")) {

                            i.a.a.d_2.a(context, "قم باختيار الولاية").show();

                        } else if (communeView.getText().toString().equals("")) {

                            i.a.a.d_2.a(context, "قم باختيار البلدية").show();

                        } else if (categoryId == 0) {

                            i.a.a.d_2.a(context, "قم باختيار الفئة").show();

                        } else if (quotaView.getText().toString().equals("")) {

                            i.a.a.d_2.a(context, "قم باختيار مقدار الحفظ").show();

                        } else if (!passwordField.getText().toString().equals(passwordConfirmField.getText().toString())) {

                            // The typed passwords are compared as plain text here, before
                            // submitForm replaces the password with its hash.
                            i.a.a.d_2.a(context, "تأكد من تطابق كلمة المرور").show();

                        } else if (termsAccepted) {

                            // The only call to submitForm, and it is reached only when every check
                            // above has passed.
                            submitForm();

                        } else {


                            DialogUtils.showMessageDialog(context, "تنبيه", "يجب الموافقة على شروط الاستخدام", R.drawable.ic_confirm);

                        }

                    }

                } else {

                    DialogUtils.showMessageDialog(context, "تحقق من الاتصال بالانترنت", "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);

                }


            }
        });


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {

        //initialise views
        ijazaGroup = (RadioGroup) view.findViewById(R.id.radioIjaza);
        // Tapping the image opens the terms text taken from MainActivity2.appSettings.
        conditionImage = (ImageView) view.findViewById(R.id.condition);
        conditionImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showTermsDialog(context, R.drawable.ic_confirm);
            }
        });
        // Locale.US keeps the digits and separators in the stored date the same on every device
        // language.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


        termsCheckBox = (CheckBox) view.findViewById(R.id.checkBox);

        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The color and the termsAccepted flag follow the box together, both when it is
                // ticked and when it is cleared.
                if (isChecked) {
                    termsCheckBox.setTextColor(getResources().getColor(R.color.colorPrimary));
                    termsAccepted = true;
                } else {
                    termsCheckBox.setTextColor(getResources().getColor(R.color.grey_600));
                    termsAccepted = false;
                }
            }
        });
        //initialise user entering fields

        //firstname
        firstNameField = (EditText) view.findViewById(R.id.field_firstname);
        // Each field is restored before its watcher is attached, so restoring does not write the
        // same value back.
        firstNameField.setText(MainActivity2.prefs.getString("field_firstname", ""));

        firstNameField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // Every edit commits to disk at once, so the saved form is up to date whenever the
                // user leaves the screen.
                MainActivity2.prefs.edit().putString("field_firstname", s.toString()).commit();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        //lastname
        lastNameField = (EditText) view.findViewById(R.id.field_lastname);
        lastNameField.setText(MainActivity2.prefs.getString("field_lastname", ""));
        lastNameField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                MainActivity2.prefs.edit().putString("field_lastname", s.toString()).commit();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        //phone number
        phoneField = (EditText) view.findViewById(R.id.field_phone);

        phoneField.setText(MainActivity2.prefs.getString("field_phone", ""));
        phoneField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                MainActivity2.prefs.edit().putString("field_phone", s.toString()).commit();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        //email
        emailField = (EditText) view.findViewById(R.id.field_email);
        emailField.setText(MainActivity2.prefs.getString("field_email", ""));

        emailField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                MainActivity2.prefs.edit().putString("field_email", s.toString()).commit();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        //username
        usernameField = (EditText) view.findViewById(R.id.field_username);

        jobField = (EditText) view.findViewById(R.id.field_job);
        jobField.setText(MainActivity2.prefs.getString("field_job", ""));
        jobField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                MainActivity2.prefs.edit().putString("field_job", s.toString()).commit();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        //password
        passwordField = (EditText) view.findViewById(R.id.field_password);

        //confirm password
        passwordConfirmField = (EditText) view.findViewById(R.id.field_password_confirme);


        //willaya
        wilayaView = (TextView) view.findViewById(R.id.field_willaya);
        // Picker-filled views follow the same restore-then-watch pattern as the text fields. This
        // restores only text: wilayaIndex and categoryId stay zero, so commune and category must
        // be picked again.
        wilayaView.setText(MainActivity2.prefs.getString("field_willaya", ""));
        wilayaView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                MainActivity2.prefs.edit().putString("field_willaya", s.toString()).commit();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // commune
        communeView = (TextView) view.findViewById(R.id.field_commune);
        communeView.setText(MainActivity2.prefs.getString("field_commune", ""));
        communeView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                MainActivity2.prefs.edit().putString("field_commune", s.toString()).commit();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // categorie
        categoryView = (TextView) view.findViewById(R.id.field_categorie);
        categoryView.setText(MainActivity2.prefs.getString("field_categorie", ""));
        categoryView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                MainActivity2.prefs.edit().putString("field_categorie", s.toString()).commit();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // mi9dar
        quotaView = (TextView) view.findViewById(R.id.field_mi9dar);
        quotaView.setText(MainActivity2.prefs.getString("field_mi9dar", ""));
        quotaView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                MainActivity2.prefs.edit().putString("field_mi9dar", s.toString()).commit();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // madrassa
        madrassaView = (TextView) view.findViewById(R.id.field_madrassa);
        madrassaView.setText(MainActivity2.prefs.getString("field_madrassa", ""));
        madrassaView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                MainActivity2.prefs.edit().putString("field_madrassa", s.toString()).commit();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // date of birth
        dateView = (TextView) view.findViewById(R.id.field_date);
        dateView.setText(MainActivity2.prefs.getString("field_date", ""));
        dateView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                MainActivity2.prefs.edit().putString("field_date", s.toString()).commit();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        dateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // The picker always starts at the same fixed date, whatever dateView currently
                // holds.
                showDatePicker(1990, 0, 1, R.style.DatePickerSpinner);
            }
        });
        //birth date picker
        datePicker = (DatePicker) view.findViewById(R.id.datepicker1);
        // Attached with a null listener, so this widget never writes to dateView; birth dates come
        // from the spinner picker only.
        datePicker.init(1990, 1, 1, null);


        //radio gender
        genderGroup = (MaterialRadioGroup) view.findViewById(R.id.radio_gender_group);
        // An empty saved value is treated the same as the male value.
        String savedGender = MainActivity2.prefs.getString("gender", "ذكر");

        if (savedGender.equals("ذكر") || savedGender.equals("")) {
            // The change listener is attached below, after the restore, so it does not fire here;
            // that is why the female branch sets gender and branchId by hand.
            genderGroup.a(R.id.radio_male);
        } else {

            genderGroup.a(R.id.radio_female);
            gender = "أنثى";
            branchId = 6;
        }

        genderGroup.setOnCheckedChangeListener(new net.soulwolf.widget.materialradio.e.b() {
            @Override
            public void a(MaterialRadioGroup group, int checkedId) {
                // Reads the checked id back from the group and ignores checkedId; an id that
                // matches neither radio changes nothing, but the save and reset below still run.
                int selectedId = genderGroup.getCheckedRadioButtonId();

                if (selectedId == R.id.radio_female) {

                    gender = "أنثى";
                    branchId = 6;
                    quotaView.setHint("كم تحفظين من القرآن الكريم");

                } else if (selectedId == R.id.radio_male) {

                    gender = "ذكر";
                    branchId = 5;
                    quotaView.setHint("كم تحفظ من القرآن الكريم");

                }


                // Saves the gender, then clears the category, because the list of valid categories
                // depends on gender.
                MainActivity2.prefs.edit().putString("gender", gender).commit();
                categoryView.setText("");
                categoryId = 0;

            }
        });

        wilayaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                showWilayaDialog();


            }
        });

        communeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requires a wilaya picked in this view: after a rebuild the wilaya text can show
                // while wilayaIndex is still zero.
                if (wilayaIndex != 0) {

                    showCommuneDialog(wilayaIndex);

                } else {

                    i.a.a.d_2.a(getContext(), " قم باختيار الولاية أولا", 3000).show();

                }


            }
        });

        quotaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                showQuotaDialog();


            }
        });

        categoryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                showCategoryDialog();

            }
        });


        // Created once per view and shared by every submission from it; setCancelable(false) stops
        // back presses from closing it mid-request.
        loadingDialog = AppUtils.createLoadingDialog(context, "جاري التسجيل ... ");
        loadingDialog.setCancelable(false);


        // Looked up last in initViews; onCreateView attaches its click handler after this method
        // returns.
        sendButton = (Button) view.findViewById(R.id.buttonSend);


    }

    @Override
    public void a(com.tsongkha.spinnerdatepicker.DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // The month is passed straight to GregorianCalendar, where January is 0. For example,
        // (2001, 2, 5) formats to "2001-03-05".
        Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        // Setting the text fires dateView's watcher, which saves the date to prefs.
        dateView.setText(dateFormat.format(calendar.getTime()) + "");


    }

    /**
     * Builds and shows the spinner picker from the given start date and theme, with this fragment
     * passed to the builder.
     */
    void showDatePicker(int year, int month, int day, int themeResId) {
        com.tsongkha.spinnerdatepicker.g_2 builder = new com.tsongkha.spinnerdatepicker.g_2();

        builder.a(context);
        builder.a(this);
        builder.a(themeResId);

        builder.a(year, month, day);
        builder.a().show();
    }


    /*
    * show communes of the given wilaya
    * */
    private void showCommuneDialog(int wilayaIndex) {

        List<String> communes = new ArrayList<String>();

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();
        // Takes the one-based wilayaIndex set by showWilayaDialog.
        List<Daira> myCommunes = databaseAccess.getDairas(wilayaIndex);

        for (Daira d : myCommunes) {
            // The Arabic name of each entry becomes both the dialog row and the commune value that
            // is saved and sent.
            communes.add(d.getDairaAr());
        }

        new MaterialDialog.Builder(getContext())

                .title("اختر بلدية")
                .items(communes.toArray(new String[0]))
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .typeface(typeface, typeface)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        communeView.setText(text + "");
                        // Stored, zero-based, alongside the shown name.
                        communeIndex = which;

                    }
                })
                .show();

    }

    /*
    * show category description after select category
    * */

    public void showCategoryDescription(String text, int categoryId) {

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();

        // The description is looked up by the category id that was just resolved from the tapped
        // name.
        String description = databaseAccess.getCategoryDescription(categoryId);

        // Passes 0 as the icon argument, unlike the other DialogUtils calls in this class.
        DialogUtils.showMessageDialog(context, text, description, 0);

    }

    /*
     * ask to continue or cancel the registration
     * */
    public void showExitDialog(Context context, String title, String text, int icon) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog builder takes the view through setCustomView.
        View dialogueLayout = inflater.inflate(R.layout.reward_dialogue, null, false);
        TextView successText = (TextView) dialogueLayout.findViewById(R.id.text_succes);
        ImageView iconView = (ImageView) dialogueLayout.findViewById(R.id.image_icon);
        iconView.setImageResource(icon);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        successText.setTypeface(typeface);
        successText.setText(text);

        NiftyDialogBuilder rewardDialog = NiftyDialogBuilder.getInstance(context);
        rewardDialog.withTitle(title);
        rewardDialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));

        rewardDialog.withMessage(null);
        // Made non-cancelable, so the user must press one of the two buttons.
        rewardDialog.isCancelable(false);
        rewardDialog.setCustomView(dialogueLayout, context);
        rewardDialog.withButton1Text("متابعة التسجيل");
        rewardDialog.withButton2Text("إلغاء التسجيل");
        rewardDialog.setButton1Click(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continuing only closes the dialog, and the form stays as it was.
                rewardDialog.dismiss();
            }
        });

        rewardDialog.setButton2Click(new OnClickListener() {
            @Override
            public void onClick(View v) {

                rewardDialog.dismiss();

                // Leaves the form by popping the back stack. The saved field values are not
                // cleared, so they come back when the form is opened again.
                getFragmentManager().popBackStackImmediate();

            }
        });

        // The dialog opens with a 100 ms shake effect; the same settings are used for the terms
        // and success dialogs.
        rewardDialog.withDuration(100);
        rewardDialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);
        rewardDialog.show();

    }

    public void showTermsDialog(Context context, int icon) {

        Spanned termsText = null;
        // From API 24 the flag-taking Html.fromHtml is used, while older versions have only the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            termsText = Html.fromHtml(MainActivity2.appSettings.getConditions(), Html.FROM_HTML_MODE_LEGACY);

        } else {

            termsText = Html.fromHtml(MainActivity2.appSettings.getConditions());
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogueLayout = inflater.inflate(R.layout.scroll_dialogue, null, false);
        TextView successText = (TextView) dialogueLayout.findViewById(R.id.text_succes);
        ImageView iconView = (ImageView) dialogueLayout.findViewById(R.id.image_icon);
        iconView.setImageResource(icon);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        successText.setTypeface(typeface);
        successText.setText(termsText);

        NiftyDialogBuilder termsDialog = NiftyDialogBuilder.getInstance(context);
        termsDialog.withTitle("الشروط و الأحكام");
        termsDialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        termsDialog.withMessage(null);
        // Unlike the exit and success dialogs, this one can be dismissed by a back press or an
        // outside tap.
        termsDialog.isCancelable(true);
        termsDialog.setCustomView(dialogueLayout, context);
        termsDialog.withButton1Text("إغلاق");
        termsDialog.setButton1Click(new OnClickListener() {
            @Override
            public void onClick(View v) {

                termsDialog.dismiss();


            }
        });

        termsDialog.withDuration(100);
        termsDialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);
        termsDialog.show();

    }

    //submit refer request

    private void submitReferral(int userId) {
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);

        i.a.a.d_2.b(context, userId + "user_id").show();
        i.a.a.d_2.b(context, "" + referredBy + "refferred_by").show();

        // This request and the addCoins request below are sent independently, so their answers can
        // arrive in either order.
        Call<ResponseBody> call = apiService.submitReferral(userId, referredBy);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // onResponse runs for any HTTP status. It shows the success dialog and sets
                // reffered_by to 0 and is_refered to true, so a later sign-up takes the direct
                // success branch in registerCandidate.
                showSuccessDialog(context, "هنيئا لك", "تم تسجيل البيانات بفضل الله", R.drawable.ic_smile);
                MainActivity2.prefs.edit().putInt("reffered_by", 0).commit();
                MainActivity2.prefs.edit().putBoolean("is_refered", true).commit();
                Log.d("reffer", "onResponse: Succes");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // On failure only a log line is written: no success dialog appears, and the
                // referral preferences stay as they were.
                Log.d("reffer", "onResponse: Error");
            }
        });


        // Sends the referrer's id to addCoins; the answer is only logged.
        Call<StatusMessage> addCoinsCall = apiService.addCoins(referredBy);

        addCoinsCall.enqueue(new Callback<StatusMessage>() {
            @Override
            public void onResponse(Call<StatusMessage> call, Response<StatusMessage> response) {

                Log.d("reffer", "onResponse: Succes");
            }

            @Override
            public void onFailure(Call<StatusMessage> call, Throwable t) {

                Log.d("reffer", "onResponse: Error");
            }
        });


    }


    public void showSuccessDialog(Context context, String title, String text, int icon) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogueLayout = inflater.inflate(R.layout.reward_dialogue, null, false);
        TextView successText = (TextView) dialogueLayout.findViewById(R.id.text_succes);
        ImageView iconView = (ImageView) dialogueLayout.findViewById(R.id.image_icon);
        iconView.setImageResource(icon);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        successText.setTypeface(typeface);
        successText.setText(text);

        NiftyDialogBuilder successDialog = NiftyDialogBuilder.getInstance(context);
        successDialog.withTitle(title);
        successDialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));

        successDialog.withMessage(null);
        // Made non-cancelable, so the button, which leads to the candidate screen, is the only way
        // out.
        successDialog.isCancelable(false);
        successDialog.setCustomView(dialogueLayout, context);
        successDialog.withButton1Text("الذهاب للوحة التحكم");

        successDialog.setButton1Click(new OnClickListener() {
            @Override
            public void onClick(View v) {

                successDialog.dismiss();

                androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Replaces the form with CandidateFragment and adds the transaction to the back
                // stack under the same name used in onCreateView.
                transaction.replace(R.id.myContainer, CandidateFragment.newInstance());
                transaction.addToBackStack("التسجيل");
                transaction.commit();
            }
        });

        successDialog.withDuration(100);
        successDialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);
        successDialog.show();

    }


}
