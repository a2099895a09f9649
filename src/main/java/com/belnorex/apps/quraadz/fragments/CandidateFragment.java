/*
 * Shows the five competition levels and a quiz entry button, and decides for each level whether a
 * tap opens a participation form or a result screen. onCreateView wires the listeners and then
 * starts a network chain in fixed order: loadLevelResults → loadTopics → loadSettings →
 * checkForAppUpdate. The per-level status fields and one loading dialog are shared between that
 * chain and the listeners. The static MainActivity2.appSettings is read by the listeners and
 * replaced only at the end of the chain, so taps made before it finishes see the previous value.
 */
package com.belnorex.apps.quraadz.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.model.Candidature;
import com.belnorex.apps.quraadz.model.Settings;
import com.belnorex.apps.quraadz.model.Topic;
import com.belnorex.apps.quraadz.quiz.QuizFragment2;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The button and status fields are written by loadLevelResults and read by the click listeners, so
 * they link the network results to navigation.
 */
public class CandidateFragment extends Fragment {

    Context context;
    MaterialDialog loadingDialog;
    TextView titleText;
     Button level1Button;
     Button level2Button;
     Button level3Button;
     Button level4Button;
     Button level5Button;
     Button concourButton;
     /**
      * Stays "submit" until loadLevelResults finds a candidature for level 1, then becomes
      * "result". The listener opens ParticipateFragment for "submit" and ResultFragment otherwise.
      * The other four status fields follow the same rule for their own level.
      */
     String level1Status = "submit";
     String level2Status = "submit";
     String level3Status = "submit";
     String level4Status = "submit";
     String level5Status = "submit";

    Typeface typeface;

    public CandidateFragment() {
        // Required empty public constructor
    }

    public static CandidateFragment newInstance() {
        return new CandidateFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_candidate, container, false);
        // The dialogs, the network check and loadLevelResults all use this context, so it must be
        // set before the loadLevelResults call at the end of this method.
        context = view.getContext();
        // Loaded once here and applied to the title and the level buttons; showUpdateDialog loads
        // its own copy.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");

        // Captured once as final so every click listener can start its own transaction.
        final FragmentManager fragmentManager = getFragmentManager();
        // All five level listeners share one Bundle. Each click writes its own number under
        // "level" before attaching it, so the fragment opened receives the level of the button
        // tapped; a level 3 tap gives level=3.
        final Bundle args = new Bundle();

        titleText = view.findViewById(R.id.title_txt);
        titleText.setTypeface(typeface);

        // concour button behavior
        concourButton = view.findViewById(R.id.btn_concour);
        concourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The quiz replaces whatever occupies myContainer, with no network or settings
                // check, and Back returns to this screen.
                fragmentTransaction.replace(R.id.myContainer,QuizFragment2.newInstance());
                fragmentTransaction.addToBackStack("التسجيل");
                fragmentTransaction.commit();
            }
        });

        // candidature level 1 button
        level1Button = view.findViewById(R.id.btn_level1);
        level1Button.setTypeface(typeface);
        level1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                args.putInt("level",1);

                // When offline, a tap only shows the no-internet dialog and builds no fragment.
                if (AppUtils.isNetworkAvailable(context)) {

                    if (level1Status.equals("submit")) {
                        // Participation opens only when settings are loaded, the current level is
                        // 1 and its status is 1. For level 1, every other case, including settings
                        // not yet fetched, shows the "submission period has ended" message, and
                        // the return skips navigation.
                        if(MainActivity2.appSettings == null || MainActivity2.appSettings.getCurrentLevel() != 1 || MainActivity2.appSettings.getStatusCurrentLevel() != 1) {
                            DialogUtils.showMessageDialog(context,"للأسف","لقد انتهت فترة ارسال المشاركات", R.drawable.ic_register);
                            return;
                        }
                        fragment = new ParticipateFragment();
                    } else {
                        // A "result" status skips the settings gate entirely, so a result stays
                        // reachable after its submission period closes.
                        fragment = new ResultFragment();
                    }

                    // The level was written into the shared bundle at the start of this click, so
                    // the fragment knows which level it serves.
                    fragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.myContainer, fragment);
                    fragmentTransaction.addToBackStack("tag");
                    fragmentTransaction.commit();
                } else
                    DialogUtils.showMessageDialog(context,"تحقق من الاتصال بالانترنت","لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت",R.drawable.ic_no_internet);
            }
        });

        // candidature level 2 button
        level2Button = view.findViewById(R.id.btn_level2);
        level2Button.setTypeface(typeface);
        level2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                args.putInt("level",2);

                if (AppUtils.isNetworkAvailable(context)) {
                    if (level2Status.equals("submit")) {
                        // Same gate as level 1 with 2 in place of 1: current level 2 with status 1
                        // opens ParticipateFragment. On any refusal where the status of the
                        // current level is 2, the "not opened yet, see the timetable" notice is
                        // shown instead of the ended message, whichever level is current.
                        if(MainActivity2.appSettings == null || MainActivity2.appSettings.getCurrentLevel() != 2 || MainActivity2.appSettings.getStatusCurrentLevel() != 1) {
                            if(MainActivity2.appSettings != null && MainActivity2.appSettings.getStatusCurrentLevel() == 2)
                                DialogUtils.showMessageDialog(context,"تنبيه","باب المشاركة لم يفتح بعد .. انظر الجدول الزمني", R.drawable.ic_register);
                            else
                                DialogUtils.showMessageDialog(context,"للأسف","لقد انتهت فترة ارسال المشاركات", R.drawable.ic_register);

                            return;
                        }
                        fragment = new ParticipateFragment();
                    } else {
                        fragment = new ResultFragment();
                    }

                    fragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.myContainer,fragment);
                    fragmentTransaction.addToBackStack("tag");
                    fragmentTransaction.commit();
                } else
                    DialogUtils.showMessageDialog(context,"تحقق من الاتصال بالانترنت","لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت",R.drawable.ic_no_internet);
            }
        });

        // candidature level 3 button
        level3Button = view.findViewById(R.id.btn_level3);
        level3Button.setTypeface(typeface);
        level3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                args.putInt("level",3);

                if (AppUtils.isNetworkAvailable(context)) {
                    if (level3Status.equals("submit")) {
                        // Repeats the level 2 logic with 3 as the required current level; the
                        // level 4 and 5 handlers below differ only in that number.
                        if(MainActivity2.appSettings == null || MainActivity2.appSettings.getCurrentLevel() != 3 || MainActivity2.appSettings.getStatusCurrentLevel() != 1) {

                            if(MainActivity2.appSettings != null && MainActivity2.appSettings.getStatusCurrentLevel() == 2)
                                DialogUtils.showMessageDialog(context,"تنبيه","باب المشاركة لم يفتح بعد .. انظر الجدول الزمني", R.drawable.ic_register);
                            else
                                DialogUtils.showMessageDialog(context,"للأسف","لقد انتهت فترة ارسال المشاركات", R.drawable.ic_register);

                            return;
                        }
                        fragment = new ParticipateFragment();
                    } else {
                        fragment = new ResultFragment();
                    }

                    fragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.myContainer,fragment);
                    fragmentTransaction.addToBackStack("tag");
                    fragmentTransaction.commit();
                } else
                    DialogUtils.showMessageDialog(context,"تحقق من الاتصال بالانترنت","لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت",R.drawable.ic_no_internet);
            }
        });

        // candidature level 4 button
        level4Button = view.findViewById(R.id.btn_level4);
        level4Button.setTypeface(typeface);
        level4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                args.putInt("level",4);

                if (AppUtils.isNetworkAvailable(context)) {

                    if (level4Status.equals("submit")) {
                        if(MainActivity2.appSettings == null || MainActivity2.appSettings.getCurrentLevel() != 4 || MainActivity2.appSettings.getStatusCurrentLevel() != 1) {

                            if(MainActivity2.appSettings != null && MainActivity2.appSettings.getStatusCurrentLevel() == 2)
                                DialogUtils.showMessageDialog(context,"تنبيه","باب المشاركة لم يفتح بعد .. انظر الجدول الزمني", R.drawable.ic_register);
                            else
                                DialogUtils.showMessageDialog(context,"للأسف","لقد انتهت فترة ارسال المشاركات", R.drawable.ic_register);

                            return;
                        }
                        fragment = new ParticipateFragment();
                    } else {
                        fragment = new ResultFragment();
                    }

                    fragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.myContainer,fragment);
                    fragmentTransaction.addToBackStack("tag");
                    fragmentTransaction.commit();
                } else
                    DialogUtils.showMessageDialog(context,"تحقق من الاتصال بالانترنت","لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت",R.drawable.ic_no_internet);
            }
        });

        // candidature level 5 button
        level5Button = view.findViewById(R.id.btn_level5);
        level5Button.setTypeface(typeface);
        level5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                args.putInt("level",5);

                if (AppUtils.isNetworkAvailable(context)) {

                    if (level5Status.equals("submit")) {
                        // Level 5 has no later button to unlock, but its gate works exactly like
                        // those of levels 2 to 4.
                        if(MainActivity2.appSettings == null || MainActivity2.appSettings.getCurrentLevel() != 5 || MainActivity2.appSettings.getStatusCurrentLevel() != 1) {

                            if(MainActivity2.appSettings != null && MainActivity2.appSettings.getStatusCurrentLevel() == 2)
                                DialogUtils.showMessageDialog(context,"تنبيه","باب المشاركة لم يفتح بعد .. انظر الجدول الزمني", R.drawable.ic_register);
                            else
                                DialogUtils.showMessageDialog(context,"للأسف","لقد انتهت فترة ارسال المشاركات", R.drawable.ic_register);

                            return;
                        }
                        fragment = new ParticipateFragment();
                    } else {
                        fragment = new ResultFragment();
                    }

                    fragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.myContainer,fragment);
                    fragmentTransaction.addToBackStack("tag");
                    fragmentTransaction.commit();
                } else
                    DialogUtils.showMessageDialog(context,"تحقق من الاتصال بالانترنت","لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت",R.drawable.ic_no_internet);
            }
        });

        // Starts the loading chain. The buttons are already clickable at this point, so early taps
        // are judged against whatever appSettings held before.
        loadLevelResults();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs after loadSettings has stored fresh settings. It acts only when the stored version code
     * is above 33. A forceUpgrade of 1 gives a dialog that cannot be cancelled; any other value
     * gives a cancellable one. Any exception is swallowed, so a malformed settings record does not
     * stop the screen.
     */
    public void checkForAppUpdate() {
        try{
                if (MainActivity2.appSettings != null && MainActivity2.appSettings.getVersionCode() > 33 ) {
                    if(MainActivity2.appSettings.getForceUpgrade() == 1)
                        showUpdateDialog(context,"تنبيه","يوجد تحديث ضروري للتطبيق . قم بالتحديث لمواصلة استعمال التطبيق ",R.drawable.ic_refresh,false);
                    else
                        showUpdateDialog(context,"تنبيه","يوجد تحديث جديد للتطبيق",R.drawable.ic_refresh,true);
                }

        }catch (Exception e){

        }

    }

    /**
     * Refreshes the local "mawadi3" table with this user's topics, then moves on to loadSettings,
     * whether the call succeeds or fails, unless the user has left the screen by then.
     */
    public void loadTopics(){
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        try{

            // get mawadi
            apiService.getTopicsByCandidate(MainActivity2.userId).enqueue(new Callback<ArrayList<Topic>>() {
                @Override
                public void onFailure(Call<ArrayList<Topic>> call, Throwable t) {
                    // The dialog is closed here, yet loadSettings still runs, so the settings
                    // request proceeds with no loading indicator on screen.
                    loadingDialog.dismiss();
                    loadSettings();
                }

                @Override
                public void onResponse(Call<ArrayList<Topic>> call, Response<ArrayList<Topic>> response) {
                    // The user has left the screen: the chain ends here
                    if (getContext() == null) {
                        loadingDialog.dismiss();
                        return;
                    }
                    ArrayList<Topic> topics = response.body();

                    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
                    databaseAccess.openDatabase();
                    // The table is cleared before the null check, so a null body leaves mawadi3
                    // empty rather than keeping the old rows.
                    databaseAccess.deleteFromTable("mawadi3");

                    if(topics != null){
                        for (Topic topic:topics) {
                            databaseAccess.insertMawadi(topic);
                        }
                    }

                    databaseAccess.close();
                    loadSettings();
                }
            });

        }catch (Exception e){
            // Catches errors thrown while building or enqueueing the call; the chain still moves
            // on to settings.
            loadingDialog.dismiss();
            loadSettings();
        }
    }

    /**
     * Fetches the global settings and ends the chain; every path dismisses the loading dialog. On
     * success it replaces the settings table with the single returned record and publishes it to
     * MainActivity2.appSettings for the level listeners. It then runs checkForAppUpdate.
     */
    public void loadSettings(){
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        try{

            apiService.getSettings().enqueue(new Callback<Settings>() {
                @Override
                public void onFailure(Call<Settings> call, Throwable t) {
                   // A failed settings call leaves appSettings as it was, so the level gates keep
                   // using the earlier value, or null.
                   loadingDialog.dismiss();
                }

                @Override
                public void onResponse(Call<Settings> call, Response<Settings> response) {
                    // When the body is null, or the user has left the screen, nothing is stored and
                    // appSettings keeps its previous value.
                    if(response.body() != null && getContext() != null){
                        Settings settings = response.body();

                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
                        databaseAccess.openDatabase();
                        // Deleting before inserting keeps the table at exactly one settings row.
                        databaseAccess.deleteFromTable("settings");
                        databaseAccess.insertSettings(settings);
                        databaseAccess.close();

                        MainActivity2.appSettings = settings;

                        loadingDialog.dismiss();
                        // The update check runs only after appSettings has been replaced, so it
                        // compares against the fresh version code.
                        checkForAppUpdate();
                    } else {
                        loadingDialog.dismiss();
                    }
                }
            });

        }catch (Exception e){
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the loading dialog and marks each level the user already has a candidature for; on
     * success it hands off to loadTopics.
     */
    public void loadLevelResults() {
        // Kept in a field because loadTopics and loadSettings dismiss it later, after this method
        // has returned.
        loadingDialog = AppUtils.createLoadingDialog(context, "جاري جلب البيانات");
        loadingDialog.show();

        ApiService service = RetrofitClient.getRetrofit().create(ApiService.class);
        service.getCandidatureLevels(MainActivity2.userId).enqueue(new Callback<ArrayList<Candidature>>() {
            @Override
            public void onFailure(Call<ArrayList<Candidature>> call, Throwable t) {
                // On failure the chain stops here: topics and settings are not refreshed, and the
                // level buttons keep their layout defaults.
                loadingDialog.dismiss();
                if (getContext() != null)
                    Toast.makeText(getContext(), "توجد مشكلة ما .. حاول لاحقا", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<ArrayList<Candidature>> call, Response<ArrayList<Candidature>> response) {
                // A null or empty body is treated as "no candidatures". Example: [level 1
                // qualifier 1, level 2 qualifier 0] sets levels 1 and 2 to "result" and relabels
                // both. Level 2 is also shown by the first entry, and level 3 keeps its layout
                // state.
                if (response.body() != null && !response.body().isEmpty()) {
                    ArrayList<Candidature> candidatures = response.body();
                    for (Candidature candidature : candidatures) {
                        // Levels outside 1 to 5 match no case and are ignored.
                        switch (candidature.getLevel()) {
                            case 1:
                                level1Status = "result";
                                level1Button.setVisibility(View.VISIBLE);
                                level1Button.setText("نتيجة المرحلة 1");
                                // A qualifier of 1 shows and enables the next level's button. Its
                                // status stays "submit", so tapping it goes through the settings
                                // gate.
                                if (candidature.getQualifier() == 1) {
                                    level2Button.setVisibility(View.VISIBLE);
                                    level2Button.setEnabled(true);
                                }
                                break;
                            case 2:
                                level2Status = "result";
                                level2Button.setVisibility(View.VISIBLE);
                                level2Button.setText("نتيجة المرحلة 2");

                                if (candidature.getQualifier() == 1) {
                                    level3Button.setEnabled(true);
                                    level3Button.setVisibility(View.VISIBLE);
                                }

                                break;
                            case 3:
                                level3Status = "result";
                                level3Button.setVisibility(View.VISIBLE);
                                level3Button.setText("نتيجة المرحلة 3");

                                if (candidature.getQualifier() == 1) {
                                    level4Button.setEnabled(true);
                                    level4Button.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 4:
                                level4Status = "result";
                                level4Button.setVisibility(View.VISIBLE);
                                level4Button.setText("نتيجة المرحلة 4");

                                if (candidature.getQualifier() == 1) {
                                    level5Button.setEnabled(true);
                                    level5Button.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 5:
                                level5Status = "result";
                                level5Button.setVisibility(View.VISIBLE);
                                level5Button.setText("نتيجة المرحلة 5");

                                // Level 5 has no following button, so qualifying there changes
                                // nothing.
                                if (candidature.getQualifier() == 1) {

                                }
                                break;
                        }
                    }

                } else {
                    // With no candidatures, only level 1 is made visible; the others keep the
                    // visibility set in the layout.
                    level1Button.setVisibility(View.VISIBLE);
                }
                // Reached from both branches, so the topic refresh runs whether or not any
                // candidature exists.
                loadTopics();
            }
        });
    }

    /**
     * Builds a shaking NiftyDialog around the reward_dialogue layout. The dismissible flag decides
     * whether Back or an outside touch can close it; for a forced upgrade the store button is the
     * only way out.
     */
    public void showUpdateDialog(Context context, String title, String text, int icon, boolean dismissible) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // No parent is passed because the dialog receives the view through setCustomView.
        View dialogLayout = factory.inflate(R.layout.reward_dialogue, null, false);

        TextView textView = dialogLayout.findViewById(R.id.text_succes);
        ImageView imageView = dialogLayout.findViewById(R.id.image_icon);
        imageView.setImageResource(icon);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        textView.setTypeface(typeface);
        textView.setText(text);

        NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(title);
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        // The built-in message is cleared, so the text appears only through the custom view.
        dialog.withMessage(null);
        dialog.isCancelable(dismissible);
        dialog.setCustomView(dialogLayout,context);
        dialog.withButton1Text("تحدبث التطبيق");
        dialog.setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declared before the try so the catch block can reuse the same package
                        // name for its fallback.
                        String packageName = "";
                        try {
                            packageName = getActivity().getPackageName();
                            // The market scheme opens the store app. If no app handles it,
                            // ActivityNotFoundException sends the user to the store's web page for
                            // the same package instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                });
        dialog.withDuration(100);
        dialog.withEffect(Effectstype.Shake);

        dialog.show();


    }

}
