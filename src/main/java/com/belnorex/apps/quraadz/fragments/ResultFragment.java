/*
 * Shows a contestant's evaluation for one level. The fragment reads the level from its arguments,
 * binds the score views, then asks the API whether a candidature exists for the current user and
 * level. If one exists, a second request loads the evaluation, fills the eight criterion scores,
 * the greeting and the general remark, and computes the final score, while the candidature's video
 * is handed to the player in exoPlayer. Tapping one of the eight remark buttons picks a string
 * resource from the loaded scores, the final score and the gender flag, and shows it in a dialog.
 * The loading dialog opened by the availability check stays up across both requests and is
 * dismissed by whichever callback ends the chain.
 */
package com.belnorex.apps.quraadz.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.model.Candidature;
import com.belnorex.apps.quraadz.model.Evaluation;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import e.c.a.b.c1;
import e.c.a.b.d0;
import e.c.a.b.n1.f0;
import e.c.a.b.n1.z;
import i.a.a.d_2;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the eight remark buttons only; the certificate button gets its
 * own anonymous listener, so it never reaches onClick below.
 */
public class ResultFragment extends Fragment implements View.OnClickListener {

    LinearLayout resultsLayout;
    TextView scoreText1, scoreText2,
            scoreText3, scoreText4, scoreText5,
            scoreText6, scoreText7, scoreText8,
            candidateNameText, generalRemarkText;

    /**
     * The eight remark buttons route to onClick through their ids; finalResultButton is only used
     * as a label for the computed total and gets no listener.
     */
    Button remarqueButton1, remarqueButton2, remarqueButton3, remarqueButton4, remarqueButton5, remarqueButton6, remarqueButton7, remarqueButton8,finalResultButton,certificateButton;

    /**
     * Taken from the inflated root view in onCreateView and reused for the player, the loading
     * dialog and the remark dialogs.
     */
    Context context;
    /**
     * Created in checkResultAvailability and dismissed by the callbacks of loadResult, so
     * loadResult must only run after checkResultAvailability has set it.
     */
    MaterialDialog loadingDialog;

    // Exoplayer
    private c1 exoPlayer;
    PlayerView playerView;
    CardView playerCardView;

    /**
     * Saved local video path for this level, read from the preferences with an empty default; an
     * empty value means no local copy is used in playVideo.
     */
    String currentVideoPath;
    /**
     * Read from the fragment arguments; levels 1 and 2 switch the labels of criteria 5 to 8 and
     * use a base of 60 instead of 70 for the final score.
     */
    int level;
    /**
     * Stays 0 until an evaluation loads, so the first branch of the criterion 5 to 8 remarks
     * (final score below 50) is taken before results arrive.
     */
    double finalScore;

    TextView labelText5,labelText6,labelText7,labelText8;
    /**
     * Rounded copies of the eight criterion values used both for display and for the remark
     * thresholds in onClick; the 0.0 defaults make a tap before loading fall into the lowest
     * bracket, e.g. criterion 1 at 0 gives c1_0 and criterion 2 at 0 gives c2_0.
     */
    Double criterionScore1 = 0.0;
    Double criterionScore2 = 0.0;
    Double criterionScore3 = 0.0;
    Double criterionScore4 = 0.0;
    Double criterionScore5 = 0.0;
    Double criterionScore6 = 0.0;
    Double criterionScore7 = 0.0;
    Double criterionScore8 = 0.0;

    /**
     * Starts true and is only switched to false by the second gender value, so a missing or
     * unknown gender keeps the first set of remark strings.
     */
    boolean isMale = true;
    String gender = "";


    /**
     * Must run after playerView has been bound in onCreateView, since the object from d0.a is
     * attached to it straight away and later used by playVideo.
     */
    private void initPlayer() {
        exoPlayer = d0.a(context);
        playerView.setPlayer(exoPlayer);
    }

    /**
     * Runs exoPlayer.a() when the fragment itself is destroyed; the object was created by
     * initPlayer during onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        exoPlayer.a();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs level to be set first, because the labels of criteria 5 to 8 are chosen from it here
     * rather than when results arrive.
     */
    public void bindViews(View view) {

        (certificateButton= (Button) view.findViewById(R.id.btn_certeficate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCertificate();
            }
        });

        finalResultButton=(Button)view.findViewById(R.id.en_attente);
        resultsLayout = (LinearLayout) view.findViewById(R.id.results);


        candidateNameText = (TextView) view.findViewById(R.id.candidat_name);
        generalRemarkText = (TextView) view.findViewById(R.id.general_remaraue);

        scoreText1 = (TextView) view.findViewById(R.id.c1);
        scoreText2 = (TextView) view.findViewById(R.id.c2);
        scoreText3 = (TextView) view.findViewById(R.id.c3);
        scoreText4 = (TextView) view.findViewById(R.id.c4);

        scoreText5 = (TextView) view.findViewById(R.id.c5);
        scoreText6 = (TextView) view.findViewById(R.id.c6);
        scoreText7 = (TextView) view.findViewById(R.id.c7);
        scoreText8 = (TextView) view.findViewById(R.id.c8);

        labelText5 = (TextView) view.findViewById(R.id.text_c5);
        labelText6 = (TextView) view.findViewById(R.id.text_c6);
        labelText7 = (TextView) view.findViewById(R.id.text_c7);
        labelText8 = (TextView) view.findViewById(R.id.text_c8);

        // Any other level, including 0 when the argument is missing, keeps the labels from the
        // layout.
        if (level==1 || level==2 ){
            labelText5.setText("تصوير المعنى  (12ن)");
            labelText6.setText("عذوبة الصوت (12ن)");
            labelText7.setText("التحكم بالنفس (4ن)");
            labelText8.setText("تناسق التلاوة (12ن)");

        }



        remarqueButton1 = (Button) view.findViewById(R.id.remarque1);
        remarqueButton1.setOnClickListener(this);
        remarqueButton2 = (Button) view.findViewById(R.id.remarque2);
        remarqueButton2.setOnClickListener(this);
        remarqueButton3 = (Button) view.findViewById(R.id.remarque3);
        remarqueButton3.setOnClickListener(this);
        remarqueButton4 = (Button) view.findViewById(R.id.remarque4);
        remarqueButton4.setOnClickListener(this);
        remarqueButton5 = (Button) view.findViewById(R.id.remarque5);
        remarqueButton5.setOnClickListener(this);
        remarqueButton6 = (Button) view.findViewById(R.id.remarque6);
        remarqueButton6.setOnClickListener(this);
        remarqueButton7 = (Button) view.findViewById(R.id.remarque7);
        remarqueButton7.setOnClickListener(this);
        remarqueButton8 = (Button) view.findViewById(R.id.remarque8);
        remarqueButton8.setOnClickListener(this);
    }

    /**
     * Fetches the evaluation for the current user and the given level and fills the result views;
     * it does not show the loading dialog itself but relies on the one opened by
     * checkResultAvailability.
     */
    public void loadResult(int level) {
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<Evaluation> call = apiService.getCandidateEvaluation(MainActivity2.userId, level);

        call.enqueue(new Callback<Evaluation>() {


            @Override
            public void onFailure(Call<Evaluation> call, Throwable t) {
                // A network failure only closes the dialog; unlike the availability check, no
                // message is shown and the result views stay hidden.
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(Call<Evaluation> call, Response<Evaluation> response) {
                Evaluation evaluation = response.body();
                // A missing body or a note of zero or less is treated as not yet graded: nothing
                // is shown, only the dialog is dismissed below.
                if (evaluation!=null && evaluation.getNote()>0)
                {
                    candidateNameText.setVisibility(View.VISIBLE);
                    generalRemarkText.setVisibility(View.VISIBLE);

                    // Only the two known gender values change the greeting and remark; any other
                    // value leaves the name and remark text views visible but with their layout
                    // text.
                    if (evaluation.getGender()!=null){
                        gender= evaluation.getGender();
                        if (gender.equals("ذكر")){
                            candidateNameText.setText("أخي المتسابق "+MainActivity2.userFullname);

                            // Qualifier values other than 0 and 1 leave the general remark
                            // unchanged.
                            if (evaluation.getQualifier()==0){
                                generalRemarkText.setText(R.string.failed_msg_homme);
                            }
                            else if (evaluation.getQualifier()==1){
                                generalRemarkText.setText(R.string.succes_msg_homme);
                            }
                        }
                        else if (gender.equals("أنثى")){
                            // Also swaps every remark button caption, so the second gender gets
                            // its own wording on all eight buttons and its own string set in
                            // onClick.
                            isMale = false;
                            candidateNameText.setText("أختي المتسابقة "+MainActivity2.userFullname);

                            if (evaluation.getQualifier()==0){
                                generalRemarkText.setText(R.string.failed_msg_femme);
                            }
                            else if (evaluation.getQualifier()==1){
                                generalRemarkText.setText(R.string.succes_msg_femme);
                            }
                            remarqueButton1.setText("ملاحظة المحكمات");
                            remarqueButton2.setText("ملاحظة المحكمات");
                            remarqueButton3.setText("ملاحظة المحكمات");
                            remarqueButton4.setText("ملاحظة المحكمات");
                            remarqueButton5.setText("ملاحظة المحكمات");
                            remarqueButton6.setText("ملاحظة المحكمات");
                            remarqueButton7.setText("ملاحظة المحكمات");
                            remarqueButton8.setText("ملاحظة المحكمات");
                        }
                    }
                    resultsLayout.setVisibility(View.VISIBLE);

                    // Criteria 1 to 4 are shown with a leading minus because they are deducted
                    // from the base score below, while criteria 5 to 8 are shown as plain
                    // additions.
                    criterionScore1 = AppUtils.roundToTwoDecimals(evaluation.getCriterion1());
                    scoreText1.setText("- "+criterionScore1+" ن");
                    criterionScore2 = AppUtils.roundToTwoDecimals(evaluation.getCriterion2());
                    scoreText2.setText("- "+criterionScore2+" ن");
                    criterionScore3 = AppUtils.roundToTwoDecimals(evaluation.getCriterion3());
                    scoreText3.setText("- "+criterionScore3+" ن");
                    criterionScore4 = AppUtils.roundToTwoDecimals(evaluation.getCriterion4());
                    scoreText4.setText("- "+criterionScore4+" ن");
                    criterionScore5 = AppUtils.roundToTwoDecimals(evaluation.getCriterion5());
                    scoreText5.setText(""+criterionScore5+" ن");
                    criterionScore6 = AppUtils.roundToTwoDecimals(evaluation.getCriterion6());
                    scoreText6.setText(""+criterionScore6+" ن");
                    criterionScore7 = AppUtils.roundToTwoDecimals(evaluation.getCriterion7());
                    scoreText7.setText(""+criterionScore7+" ن");
                    criterionScore8 = AppUtils.roundToTwoDecimals(evaluation.getCriterion8());
                    scoreText8.setText(""+criterionScore8+" ن");

                    // Uses the raw getter values, not the rounded criterionScore fields, so only
                    // the total is passed through roundToTwoDecimals.
                    double firstNote,secondNote;

                    // Example for level 1 with criteria 1 to 4 of 2, 1, 0.5, 0.5 and criteria 5 to
                    // 8 of 10, 10, 3, 10: firstNote is 60 minus 4 = 56, secondNote is 33 and
                    // finalScore is 89; the same values at level 3 give 99.
                    if (level==1 || level==2) {
                        firstNote = 60 - (evaluation.getCriterion1()+evaluation.getCriterion2()+evaluation.getCriterion3()+
                                evaluation.getCriterion4());
                    }
                    else {
                        firstNote = 70 - (evaluation.getCriterion1()+evaluation.getCriterion2()+evaluation.getCriterion3()+
                                evaluation.getCriterion4());
                    }
                    secondNote = (evaluation.getCriterion5()+evaluation.getCriterion6()+evaluation.getCriterion7()+
                            evaluation.getCriterion8());

                    finalScore = AppUtils.roundToTwoDecimals(firstNote+secondNote);
                    finalResultButton.setText("النتيجة النهائية : "+finalScore);
                }
                // Dismissed on every response, whether or not an evaluation was shown, which
                // closes the dialog opened by checkResultAvailability.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Entry point of the loading chain, called from onCreateView. Shows the loading dialog, then
     * checks for a candidature; only when one exists does it go on to loadResult and playVideo.
     */
    public void checkResultAvailability(final int level) {

        loadingDialog = AppUtils.createLoadingDialog(context,"جاري جلب البيانات");
        loadingDialog.show();
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<Candidature> call = apiService.getCandidature(MainActivity2.userId,level);


        call.enqueue(new Callback<Candidature>() {
            @Override
            public void onFailure(Call<Candidature> call, Throwable t) {
                loadingDialog.dismiss();
                // A failed request closes the dialog and tells the user to try again later; the
                // result views stay hidden.
                Toast.makeText(getContext(),"توجد مشكلة ما .. حاول لاحقا",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<Candidature> call, Response<Candidature> response) {
                // A null body yields a null message, which the check below treats the same as the
                // not_existe answer.
                String message = response.body() != null ? response.body().getMessage() : null;
                // Concatenating with an empty string logs the text null instead of passing a null
                // message to Log.d.
                Log.d("response_message", message + "");
                if (message != null && !message.equals("not_existe")) {
                    // The dialog is left open here on purpose; loadResult's callbacks close it
                    // once the evaluation request ends.
                    loadResult(level);
                    // Runs right after loadResult is queued, so the video can start while the
                    // evaluation is still loading.
                    playVideo(response.body());
                } else {
                    // No candidature for this level: the dialog is closed and the fragment shows
                    // no results and no video.
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Chooses a remark string from the clicked button's criterion score, the gender flag and, for
     * criteria 5 to 8, the final score, then shows it with the criterion title.
     */
    @Override
    public void onClick(View v) {
        // Defaults used if an unknown view is clicked: an empty string resource and an empty title
        // still produce a dialog.
        int messageResolution = R.string.empty;
        String remarqueTitle = "";
        switch (v.getId()) {
            case R.id.remarque1:
                if (isMale){

                        // Criterion 1 brackets: exactly 0, up to 2, above 2; e.g. 1.5 gives c1_1.
                        if (criterionScore1==0){
                            messageResolution = R.string.c1_0_homme;
                        }
                        else if (criterionScore1<=2){
                            messageResolution = R.string.c1_1_homme;
                        }
                        else {
                            messageResolution = R.string.c1_2_homme;
                        }

                }
                else {

                        if (criterionScore1==0){
                            messageResolution = R.string.c1_0_femme;
                        }
                        else if (criterionScore1<=2){
                            messageResolution = R.string.c1_1_femme;
                        }
                        else {
                            messageResolution = R.string.c1_2_femme;
                        }

                }

                remarqueTitle = "اللحن الجلي";
                break;
            case R.id.remarque2:
                 if (isMale){

                        // Criterion 2 starts its lowest bracket at up to 1 rather than exactly 0,
                        // so 0.75 gives c2_0 and 1.5 gives c2_1.
                        if (criterionScore2<=1){
                            messageResolution = R.string.c2_0_homme;
                        }
                        else if (criterionScore2<=2){
                            messageResolution = R.string.c2_1_homme;
                        }
                        else {
                            messageResolution = R.string.c2_2_homme;
                        }

                }
                else {

                        if (criterionScore2<=1){
                            messageResolution = R.string.c2_0_femme;
                        }
                        else if (criterionScore2<=2){
                            messageResolution = R.string.c2_1_femme;
                        }
                        else {
                            messageResolution = R.string.c2_2_femme;
                        }

                }

                remarqueTitle = "الأحكام العامة";
                break;
            case R.id.remarque3:
                if (isMale){

                        // Criterion 3 brackets: exactly 0, up to 1, above 1; e.g. 1.25 falls in
                        // the last one.
                        if (criterionScore3==0){
                            messageResolution = R.string.c3_0_homme;
                        }
                        else if (criterionScore3<=1){
                            messageResolution = R.string.c3_1_homme;
                        }
                        else {
                            messageResolution = R.string.c3_2_homme;
                        }

                }
                else {

                        if (criterionScore3==0){
                            messageResolution = R.string.c3_0_femme;
                        }
                        else if (criterionScore3<=1){
                            messageResolution = R.string.c3_1_femme;
                        }
                        else {
                            messageResolution = R.string.c3_2_femme;
                        }

                }
                remarqueTitle = "أصول الرواية";
                break;
            case R.id.remarque4:
                if (isMale){

                        // Criterion 4 uses the same brackets as criterion 3.
                        if (criterionScore4==0){
                            messageResolution = R.string.c4_0_homme;
                        }
                        else if (criterionScore4<=1){
                            messageResolution = R.string.c4_1_homme;
                        }
                        else {
                            messageResolution = R.string.c4_2_homme;
                        }

                }
                else {

                        if (criterionScore4==0){
                            messageResolution = R.string.c4_0_femme;
                        }
                        else if (criterionScore4<=1){
                            messageResolution = R.string.c4_1_femme;
                        }
                        else {
                            messageResolution = R.string.c4_2_femme;
                        }

                }
                remarqueTitle = "الوقف والابتداء";
                break;
            case R.id.remarque5:
                if (isMale){

                        // A final score under 50 takes this branch whatever criterion 5 is; e.g.
                        // finalScore 45 with criterion 5 at 10 still lands here, while finalScore
                        // 80 with 6 gives c5_1.
                        if (finalScore<50 || criterionScore5<=3){
                            messageResolution = R.string.c5_2_homme;
                        }
                        else if (criterionScore5<8){
                            messageResolution = R.string.c5_1_homme;
                        }
                        else {
                            messageResolution = R.string.c5_0_homme;
                        }

                }
                else {

                        // Same thresholds as the first branch, but the resource numbers are picked
                        // in the opposite order of suffixes for this string set.
                        if (finalScore<50 || criterionScore5<=3){
                            messageResolution = R.string.c5_0_femme;
                        }
                        else if (criterionScore5<8){
                            messageResolution = R.string.c5_1_femme;
                        }
                        else {
                            messageResolution = R.string.c5_2_femme;
                        }

                }
                remarqueTitle = "تصوير المعنى";
                break;
            case R.id.remarque6:
                if (isMale){

                    // Criterion 6 follows the criterion 5 pattern: final score under 50 or a score
                    // up to 3, then under 8, then 8 and above.
                    if (finalScore<50 || criterionScore6<=3){
                        messageResolution = R.string.c6_2_homme;
                    }
                    else if (criterionScore6<8){
                        messageResolution = R.string.c6_1_homme;

                    }
                    else {
                        messageResolution = R.string.c6_0_homme;
                    }

                }
                else {

                    if (finalScore<50 || criterionScore6<=3){
                        messageResolution = R.string.c6_0_femme;
                    }
                    else if (criterionScore6<8){
                        messageResolution = R.string.c6_1_femme;
                    }
                    else {
                        messageResolution = R.string.c6_2_femme;
                    }
                }

                remarqueTitle = "عذوبة الصوت";
                break;
            case R.id.remarque7:
                 if (isMale){

                        // Criterion 7 uses smaller thresholds, up to 1 and up to 2, matching its
                        // smaller range; e.g. finalScore 70 with criterion 7 at 2 gives c7_1.
                        if (finalScore<50 || criterionScore7<=1){
                            messageResolution = R.string.c7_2_homme;
                        }
                        else if (criterionScore7<=2){
                            messageResolution = R.string.c7_1_homme;
                        }
                        else {
                            messageResolution = R.string.c7_0_homme;
                        }

                }
                 else {

                        if (finalScore<50 || criterionScore7<=1){
                            messageResolution = R.string.c7_2_femme;
                        }
                        else if (criterionScore7<=2){
                            messageResolution = R.string.c7_1_femme;
                        }
                        else {
                            messageResolution = R.string.c7_0_femme;
                        }

                }
                remarqueTitle = "التحكم بالنفس";
                break;
            case R.id.remarque8:
                if (isMale){

                        // Criterion 8 follows the criterion 5 pattern with cutoffs at 3 and 8.
                        if (finalScore<50 || criterionScore8<=3){
                            messageResolution = R.string.c8_2_homme;
                        }
                        else if (criterionScore8<8){
                            messageResolution = R.string.c8_1_homme;
                        }
                        else {
                            messageResolution = R.string.c8_0_homme;
                        }

                }
                else {

                        if (finalScore<50 || criterionScore8<=3){
                            messageResolution = R.string.c8_0_femme;
                        }
                        else if (criterionScore8<8){
                            messageResolution = R.string.c8_1_femme;
                        }
                        else {
                            messageResolution = R.string.c8_2_femme;
                        }

                }

                remarqueTitle = "تناسق التلاوة";
                break;
        }
        // Shared by all eight buttons, so every tap, including one before results load, opens a
        // dialog.
        showRemarqueDialog(context, R.drawable.ic_quran, messageResolution, remarqueTitle);
    }

    /**
     * Opens a fixed certificate address in whatever app handles web links; any exception while
     * starting it is caught and a message asking the user to get in touch is shown through d_2.a
     * instead.
     */
    public void openCertificate() {

        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse("https://certificates.example/result"));
            startActivity(webIntent);
        } catch (Exception exp) {
            d_2.a(context, "حصل خلل في اعداد الشهادة .. راسلنا على صفحة الفيس بوك للحصول عليها", 50000).show();
        }
    }

    /**
     * The level argument must be present in the arguments bundle; it is read before bindViews
     * because the labels and the saved video key depend on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        level= getArguments().getInt("level");
        View rootView = inflater.inflate(R.layout.fragment_result, container, false);

        context = rootView.getContext();
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");

        // The preference key is suffixed with the level, so each level keeps its own saved video
        // path.
        currentVideoPath = MainActivity2.prefs.getString("current_video_path_"+level, "");

        // Views must be bound before the availability check starts, since its callbacks write into
        // them.
        bindViews(rootView);
        // The request is queued asynchronously, so its callbacks, including playVideo, run after
        // the player is set up further down in this method.
        checkResultAvailability(level);

        playerView = (PlayerView) rootView.findViewById(R.id.player_view);

        playerCardView = (CardView) rootView.findViewById(R.id.card_view_player);


        // Needs playerView from the lookup above and must happen before playVideo uses exoPlayer.
        initPlayer();

        return rootView;
    }

    /**
     * DefaultDataSourceFactory can read both local files and network addresses, so the same
     * builder serves a stored path or the host plus link from playVideo.
     */
    private z buildMediaSource(Uri uri) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "exoplayer-codelab");
        return new f0.a(dataSourceFactory).a(uri);
    }

    /**
     * Builds the remote address by joining host and video link with no separator, then prefers the
     * saved local path from the preferences when both conditions below hold.
     */
    private void playVideo(Candidature candidature) {
        String videoLink = candidature.getHost() + candidature.getVideoLink();


        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "QuraaDz_Compress");
        // The expected local copy is the video link's name inside the QuraaDz_Compress folder of
        // the public Movies directory.
        File currentVideo = new File(folder.getPath() + File.separator + candidature.getVideoLink());

        // Prefer the locally stored video when it is still present
        if (currentVideo.exists() && !currentVideoPath.equals("")) {
            // The existence check is on the file built from the candidature's link, but the path
            // played is the one saved in the preferences for this level.
            videoLink = currentVideoPath;
        }

        z mediaSource = buildMediaSource(Uri.parse(videoLink));


        // The player card and view are only made visible here, so they stay hidden when no
        // candidature exists.
        playerCardView.setVisibility(View.VISIBLE);

        playerView.setVisibility(View.VISIBLE);

        exoPlayer.a(false);
        exoPlayer.a(0, 0L);
        // Prepare the exoPlayer with media source.
        exoPlayer.a(mediaSource, false, false);

        // Fill mode stretches the video to the view's size instead of keeping its aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // set the repeating mode
        exoPlayer.c(2);
    }


    /**
     * Builds a scrollable dialog with an icon and the resolved remark text in the Hacen font,
     * titled with the criterion name and closed by its single button or by cancelling.
     */
    public void showRemarqueDialog(final Context context, int icon, int textMessage, String remaruqueTitle) {

        // textMessage must be a valid string resource id; onClick passes R.string.empty when no
        // button case matched.
        final String message = context.getResources().getString(textMessage);

        int layout = R.layout.scroll_dialogue;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewDialog = inflater.inflate(layout, null, false);
        final TextView messageTextView = (TextView) viewDialog.findViewById(R.id.text_succes);

        final ImageView imageView = (ImageView) viewDialog.findViewById(R.id.image_icon);
        imageView.setImageResource(icon);


        messageTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf"));

        messageTextView.setText(message);
        messageTextView.setTextSize(20f);

        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
        dialog.withTitle("ملاحظة " + remaruqueTitle);
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        // The message area is cleared so that only the custom view set below carries the text.
        dialog.withMessage(null);
        dialog.isCancelable(true);

        dialog.setCustomView(viewDialog, context);


        dialog.withButton1Text("إغلاق");
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Short shake animation when the dialog appears.
        dialog.withDuration(100);
        dialog.withEffect(Effectstype.Shake);
        dialog.show();
    }

}
