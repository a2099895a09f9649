/*
 * Shows one candidate's entry to a jury member, plays its video and lets the member score eight
 * criteria, like the entry or eliminate it, each action going to the backend as an asynchronous
 * Retrofit call. onCreateView reads the arguments, finds the player and calls initializePlayer.
 * With no media config yet, that runs checkVideoReady, and a "ready" reply leads to
 * loadPlaybackInfo. loadPlaybackInfo builds the config and calls initializePlayer again, so the
 * player fragment initializes and onInitializationSuccess loads the media. Picker changes arrive
 * in a(int, ...), which recomputes the criterion fields and totalScore that submitEvaluation
 * sends. For an entry of type "rated", loadScores fills the pickers from the saved evaluation
 * instead.
 */
package com.belnorex.apps.quraadz.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.CandidateurJury.CandidateurJuryFragment;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Ralronia.VdoPlayerControlView;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.model.Candidature;
import com.belnorex.apps.quraadz.model.Evaluation;
import com.belnorex.apps.quraadz.model.StatusMessage;
import com.travijuu.numberpicker.library.NumberPicker;
import com.travijuu.numberpicker.library.b.b;
import com.ralronia.aegis.b.PlaybackFailure;
import com.ralronia.aegis.b.Track;
import com.ralronia.aegis.player.VdoPlayerSupportFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen where a jury member watches one candidate's video in the RalroNia player and scores it
 * with eight number pickers. From here the member can also like the entry or, at level 1,
 * eliminate it. The class receives picker value changes through a(int, ...) and player
 * initialization results through the two a(...) overrides at the end.
 */
public class CandidateDetailFragment extends Fragment implements b, com.ralronia.aegis.player.exoplayer.VdoPlayer.InitializationListener {

    private static final String TAG = "PlayerActivity";

    /**
     * Registered on the activity's decor view in onCreateView and removed in onDestroyView. It
     * brings back the player controls whenever the system bars become visible again.
     */
    private View.OnSystemUiVisibilityChangeListener systemUiListener = visibility -> {
        Log.v(TAG, "onSystemUiVisibilityChange");
        // A zero result means the FULLSCREEN bit is cleared in the new visibility mask, i.e. the
        // status bar is showing; any other bit in the mask is ignored here.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            Log.v(TAG, "system ui visible, making controls visible");
            setControlsVisible(true);
        }
    };
    /**
     * Null until loadPlaybackInfo builds it from the server's OTP and playback info.
     * initializePlayer uses this null check to choose between starting the player and first asking
     * whether the video is ready.
     */
    private com.ralronia.aegis.player.PlayerEvents.MediaConfig initParams;
    /**
     * Per-criterion values in the units the server receives. bindViews sets them to 0.0 and a(int,
     * ...) recomputes them from the pickers: criterion 1 counts 2 per picker step, criterion 2
     * counts 0.5 per step, the rest 1 per step.
     */
    Double criterionScore1, criterionScore2, criterionScore3, criterionScore4, criterionScore5, criterionScore6, criterionScore7, criterionScore8;
    /**
     * Hides the system bars when the player controller disappears, but only while systemUiMode
     * equals 2; any other mode leaves the bars as they are.
     */
    VdoPlayerControlView.ControllerVisibilityListener defaultListener = new VdoPlayerControlView.ControllerVisibilityListener() {
        @Override
        public void onControllerVisibilityChange(int visibility) {
            Log.i(TAG, "controller visibility " + visibility);
            if (systemUiMode == 2 && visibility != View.VISIBLE) {
                setSystemUiVisible(false);

            }
        }
    };
    CardView playerCardView;
    /**
     * Added to the player in onInitializationSuccess. Every callback only logs, so playback state
     * does not feed back into the scoring UI.
     */
    private com.ralronia.aegis.player.PlayerEvents.Listener playerEventListener = new com.ralronia.aegis.player.PlayerEvents.Listener() {
        @Override
        public void onPlaybackSpeedChanged(float playbackSpeed) {
            Log.i(TAG, "onPlaybackSpeedChanged " + playbackSpeed);
        }

        @Override
        public void onLoading(com.ralronia.aegis.player.PlayerEvents.MediaConfig mediaItem) {
            Log.i(TAG, "onLoading");
        }

        @Override
        public void onLoadError(com.ralronia.aegis.player.PlayerEvents.MediaConfig mediaItem, PlaybackFailure error) {
            Log.e(TAG, "onLoadError code: " + error.code);
        }

        @Override
        public void onLoaded(com.ralronia.aegis.player.PlayerEvents.MediaConfig mediaItem) {
            Log.i(TAG, "onLoaded");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onProgress(long milliseconds) {
        }

        @Override
        public void onBufferUpdate(long milliseconds) {
        }

        @Override
        public void onMediaEnded(com.ralronia.aegis.player.PlayerEvents.MediaConfig mediaItem) {
            Log.i(TAG, "onMediaEnded");
        }

        @Override
        public void onError(com.ralronia.aegis.player.PlayerEvents.MediaConfig mediaItem, PlaybackFailure error) {
            Log.e(TAG, "onError code " + error.code + ": " + error.message);
        }

        @Override
        public void onTracksChanged(Track[] trackGroup, Track[] trackSelections) {
            Log.i(TAG, "onTracksChanged");
        }
    };

    /**
     * Child fragment looked up by id in onCreateView; it must be found before initializePlayer can
     * call initialize on it.
     */
    private VdoPlayerSupportFragment playerFragment;
    private VdoPlayerControlView playerControlView;
    /**
     * Read by defaultListener, where only the value 2 enables hiding the system bars.
     */
    private int systemUiMode;
    String evaluationType;
    String videoLink;
    String fullName;
    String subject;
    String narration;
    String thumbnailUrl;
    String hostedLink;
    String region;
    /**
     * Read from the "id_candidat" argument; sent as the first id in both evaluation calls,
     * separate from candidacyId.
     */
    int competitorId;
    /**
     * Starts at 70, so submitting with every picker untouched sends 70 with all eight criteria at
     * 0.0. a(int, ...) overwrites it on each picker change.
     */
    double totalScore = 70;
    Button cancelButton;
    /**
     * Created only in checkVideoReady; submitEvaluation, eliminateCandidate and loadPlaybackInfo
     * reuse this same instance, retitling and showing it again.
     */
    MaterialDialog progressDialog;
    TextView riwayaView, subjectView, candidateNameView;
    Button noteButton, sendButton;
    ImageView thumbnailView;
    NumberPicker criterionPicker1, criterionPicker2, criterionPicker3, criterionPicker4;
    NumberPicker criterionPicker5, criterionPicker6, criterionPicker7, criterionPicker8;
    /**
     * Read from the "id_candidateur" argument. It keys the evaluation, like, stored-score and
     * playback-info requests.
     */
    int candidacyId;
    /**
     * Level from the arguments: the eliminate button is wired only when it is 1, and
     * openRatingList passes it on to the list screen.
     */
    int level;
    int levelId;
    ImageView favoriteButton;
    Context context;
    RelativeLayout videoLayout;

    /**
     * playerControlView must already be found, as it is in onCreateView before the first call.
     */
    private void setControlsVisible(boolean show) {
        Log.v(TAG, (show ? "show" : "hide") + " controls");
        if (show) playerControlView.show();
        else playerControlView.hide();
    }

    /**
     * Toggles the fullscreen/immersive flags on the activity's decor view; getActivity() must be
     * attached when this runs.
     */
    private void setSystemUiVisible(boolean show) {
        Log.v(TAG, (show ? "show" : "hide") + " system ui");
        // The SYSTEM_UI_FLAG constants used below need Jelly Bean or later, so older devices are
        // left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
         } else {
            // Hiding sets both the hide flags and the LAYOUT_* flags, so content is laid out as if
            // the bars were absent and does not jump when they reappear.
            if(!show) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        );
            }else{
                // Setting only LAYOUT_STABLE clears the hide and fullscreen bits, which shows the
                // bars again.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * Wired to the send button in bindViews; scores go out only after the member confirms in the
     * dialog.
     */
    private void showEvaluateConfirm() {

        showEvaluateDialog(context, "رسالة التأكيد", "هل أنت متأكد من تقييم الطالب", R.drawable.ic_confirm);
    }

    /**
     * First call (from onCreateView) has no media config, so it checks video readiness;
     * loadPlaybackInfo calls back here once initParams is built, and the player fragment then
     * reports to onInitializationSuccess or onInitializationFailure.
     */
    private void initializePlayer() {
        if (initParams != null) {
            playerFragment.initialize(this);
        } else {
            checkVideoReady();
        }
    }

    /**
     * Reached from showBackDialog when the video cannot be judged yet. It swaps in the jury list
     * filtered to unrated entries at the current level.
     */
    private void openRatingList() {

        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        bundle.putString("type", "no_rated");

        Fragment fragment = new CandidateurJuryFragment();
        fragment.setArguments(bundle);

        androidx.fragment.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.myContainer, fragment);
        // Added to the back stack, so pressing back returns to this screen rather than leaving the
        // container.
        fragmentTransaction.addToBackStack("tag");
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStart() {
        Log.v(TAG, "onStart called");
        super.onStart();

    }

    /**
     * releasePlayer runs before the superclass call; its body here is empty, so stopping does not
     * tear down the player.
     */
    @Override
    public void onStop() {
        Log.v(TAG, "onStop called");

        releasePlayer();
        super.onStop();
    }

    /**
     * initParams is written under the key "initParams"; reading it back is not done in this class,
     * so a recreated fragment starts again from checkVideoReady.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v(TAG, "onSaveInstanceState called");
        super.onSaveInstanceState(outState);

        if (initParams != null) {
            // A failure while writing the parcelable is swallowed, so saving state never aborts
            // the lifecycle call.
            try {
                outState.putParcelable("initParams", initParams);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts the current criterion fields and totalScore with the jury id from MainActivity2. On
     * the exact message "Succes" it shows a confirmation and pops the back stack; any other
     * message just closes the loading dialog and keeps the screen.
     */
    public void submitEvaluation() {


        progressDialog.setTitle("جاري تقييم المشاركة");
        progressDialog.show();
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // Argument order matters to the API: competitor, candidacy, jury, level, level id,
        // criteria 1 to 8, then total.
        Call<StatusMessage> call = apiService.submitEvaluation(competitorId, candidacyId, MainActivity2.juryId, level, levelId, criterionScore1, criterionScore2, criterionScore3, criterionScore4, criterionScore5, criterionScore6, criterionScore7, criterionScore8, totalScore);
        call.enqueue(new Callback<StatusMessage>() {
            @Override
            public void onFailure(Call<StatusMessage> call, Throwable t) {
                progressDialog.dismiss();
                // The check avoids a toast once the fragment has been detached while the request
                // was in flight.
                if (getContext() != null)
                    Toast.makeText(getContext(), "توجد مشكلة ما .. حاول لاحقا", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(Call<StatusMessage> call, Response<StatusMessage> response) {
                // An error status has no body: it ends like a failed request.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if (response.body().getMessage() != null) {
                    String result = response.body().getMessage();
                    Log.d("insert_candidat", "" + result);
                    // Matching is exact and case-sensitive on the string the server returns.
                    if (result.equals("Succes")) {
                        i.a.a.d_2.b(context, "تم تقييم المشاركة بنجاح").show();
                        // Leaves this screen after a successful evaluation; the progress dialog is
                        // still dismissed below.
                        getFragmentManager().popBackStack();
                    }
                }
                progressDialog.dismiss();
            }
        });


    }

    /**
     * Uses the same endpoint as submitEvaluation but sends every criterion and the total as 0.0.
     * Reachable only through showStopDialog, which bindViews wires only for unrated entries at
     * level 1.
     */
    public void eliminateCandidate() {


        progressDialog.setTitle("جاري إقصاء المشاركة");
        progressDialog.show();
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // All nine scores are zero, including the total, unlike an untouched evaluation whose
        // total would be 70.
        Call<StatusMessage> call = apiService.submitEvaluation(competitorId, candidacyId, MainActivity2.juryId, level, levelId, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
        call.enqueue(new Callback<StatusMessage>() {
            @Override
            public void onFailure(Call<StatusMessage> call, Throwable t) {
                progressDialog.dismiss();
                if (getContext() != null)
                    Toast.makeText(getContext(), "توجد مشكلة ما .. حاول لاحقا", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(Call<StatusMessage> call, Response<StatusMessage> response) {
                // An error status has no body: it ends like a failed request.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if (response.body().getMessage() != null) {
                    String result = response.body().getMessage();
                    Log.d("insert_candidat", "" + result);
                    if (result.equals("Succes")) {
                        i.a.a.d_2.b(context, "تم إقصاء المشاركة بنجاح").show();
                        getFragmentManager().popBackStack();
                    }
                }
                progressDialog.dismiss();
            }
        });


    }

    /**
     * Sends only candidacyId and uses its own loading dialog rather than progressDialog. Unlike
     * the evaluation calls, success does not leave the screen.
     */
    public void submitLike() {


        final MaterialDialog dialog = AppUtils.createLoadingDialog(context, "جاري تسجيل الاعجاب");
        dialog.show();

        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<StatusMessage> call = apiService.favoriteCandidature(candidacyId);
        call.enqueue(new Callback<StatusMessage>() {
            @Override
            public void onFailure(Call<StatusMessage> call, Throwable t) {
                dialog.dismiss();
                if (getContext() != null)
                    Toast.makeText(getContext(), "توجد مشكلة ما .. حاول لاحقا", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(Call<StatusMessage> call, Response<StatusMessage> response) {
                // An error status has no body: it ends like a failed request.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if (response.body().getMessage() != null) {
                    // Only "Succes" shows the confirmation; other messages close the dialog
                    // silently.
                    if (response.body().getMessage().equals("Succes")) {
                        i.a.a.d_2.b(context, "تم تسجيل الاعجاب بالمشاركة").show();

                    }


                }
                dialog.dismiss();
            }
        });


    }

    /**
     * Called from onCreateView for entries of type "rated". It fetches this jury member's stored
     * evaluation, converts each criterion back into picker steps, passes each picker to the
     * library's a(...) calls, and shows the final score computed from the server values.
     */
    public void loadScores() {

        final MaterialDialog dialog = AppUtils.createLoadingDialog(context, "جاري جلب البيانات");
        // Unlike the other loading dialogs, this one can be dismissed by the user while the
        // request runs.
        dialog.setCancelable(true);
        dialog.show();
        Log.d("test_before", "id_candidateur: " + candidacyId);
        Log.d("test_before", "currentJuryId: " + MainActivity2.juryId);
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // The request is keyed by candidacy and jury member, so each jury member gets their own
        // stored scores.
        Call<Evaluation> call = apiService.getJuryEvaluation(candidacyId, MainActivity2.juryId);
        call.enqueue(new Callback<Evaluation>() {
            @Override
            public void onFailure(Call<Evaluation> call, Throwable t) {
                dialog.dismiss();
                if (getContext() != null)
                    Toast.makeText(getContext(), "توجد مشكلة ما .. حاول لاحقا", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(Call<Evaluation> call, Response<Evaluation> response) {
                Evaluation evaluation = response.body();
                // An error status has no body: it ends like a failed request.
                if (evaluation == null) {
                    onFailure(call, null);
                    return;
                }
                // The cast binds before the division, so this is integer division: a stored 6.0
                // gives 6 / 2 = 3 steps, and 5.0 gives 2, reversing the ×2 from a(int, ...) only
                // for even values.
                criterionPicker1.setValue((int) evaluation.getCriterion1() / 2);
                // Reverses the 0.5-per-step scale: a stored 1.5 gives 1.5 / 0.5 = 3 steps.
                criterionPicker2.setValue((int) (evaluation.getCriterion2() / 0.5));
                criterionPicker3.setValue((int) evaluation.getCriterion3());
                criterionPicker4.setValue((int) evaluation.getCriterion4());
                criterionPicker5.setValue((int) evaluation.getCriterion5());
                criterionPicker6.setValue((int) evaluation.getCriterion6());
                criterionPicker7.setValue((int) evaluation.getCriterion7());
                criterionPicker8.setValue((int) evaluation.getCriterion8());

                criterionPicker1.a(com.travijuu.numberpicker.library.a.a.DECREMENT, false);
                criterionPicker1.a(com.travijuu.numberpicker.library.a.a.INCREMENT, false);
                criterionPicker1.a(com.travijuu.numberpicker.library.a.a.MANUAL, false);

                criterionPicker2.a(com.travijuu.numberpicker.library.a.a.DECREMENT, false);
                criterionPicker2.a(com.travijuu.numberpicker.library.a.a.INCREMENT, false);
                criterionPicker2.a(com.travijuu.numberpicker.library.a.a.MANUAL, false);

                criterionPicker3.a(com.travijuu.numberpicker.library.a.a.DECREMENT, false);
                criterionPicker3.a(com.travijuu.numberpicker.library.a.a.INCREMENT, false);
                criterionPicker3.a(com.travijuu.numberpicker.library.a.a.MANUAL, false);

                criterionPicker4.a(com.travijuu.numberpicker.library.a.a.DECREMENT, false);
                criterionPicker4.a(com.travijuu.numberpicker.library.a.a.INCREMENT, false);
                criterionPicker4.a(com.travijuu.numberpicker.library.a.a.MANUAL, false);

                criterionPicker5.a(com.travijuu.numberpicker.library.a.a.DECREMENT, false);
                criterionPicker5.a(com.travijuu.numberpicker.library.a.a.INCREMENT, false);
                criterionPicker5.a(com.travijuu.numberpicker.library.a.a.MANUAL, false);

                criterionPicker6.a(com.travijuu.numberpicker.library.a.a.DECREMENT, false);
                criterionPicker6.a(com.travijuu.numberpicker.library.a.a.INCREMENT, false);
                criterionPicker6.a(com.travijuu.numberpicker.library.a.a.MANUAL, false);

                criterionPicker7.a(com.travijuu.numberpicker.library.a.a.DECREMENT, false);
                criterionPicker7.a(com.travijuu.numberpicker.library.a.a.INCREMENT, false);
                criterionPicker7.a(com.travijuu.numberpicker.library.a.a.MANUAL, false);

                criterionPicker8.a(com.travijuu.numberpicker.library.a.a.DECREMENT, false);
                criterionPicker8.a(com.travijuu.numberpicker.library.a.a.INCREMENT, false);
                criterionPicker8.a(com.travijuu.numberpicker.library.a.a.MANUAL, false);

                // 70 minus the four deductions plus the four bonuses
                double score = (70 - (evaluation.getCriterion1() + evaluation.getCriterion2() + evaluation.getCriterion3() + evaluation.getCriterion4()) + (evaluation.getCriterion5() + evaluation.getCriterion6() + evaluation.getCriterion7() + evaluation.getCriterion8()));

                // Glide loads the thumbnail only when the URL is non-empty; an empty one leaves
                // the image view as it is.
                if (!thumbnailUrl.isEmpty()) {
                    com.bumptech.glide.Glide.with(context)
                            .load(thumbnailUrl)
                            .into(thumbnailView);
                }
                // Labeled as the final result, unlike the live total that a(int, ...) writes on
                // each picker change. Example: criteria 6, 1.5, 1, 0 and 2, 0, 1, 0 give 70 − 8.5
                // + 3 = 64.5.
                noteButton.setText("النتيجة النهائية : " + score);

                dialog.dismiss();
            }
        });


    }

    /**
     * Runs only after checkVideoReady received "ready". It builds the player's media config from
     * the reply's OTP and playback info and starts the player, then sends an unrated-list viewer
     * back to the list if the server says this jury member already evaluated the entry.
     */
    public void loadPlaybackInfo() {

        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<Candidature> call = apiService.getCandidatureById(candidacyId, MainActivity2.juryId);
        call.enqueue(new Callback<Candidature>() {
            @Override
            public void onFailure(Call<Candidature> call, Throwable t) {
                progressDialog.dismiss();
                if (getContext() != null)
                    Toast.makeText(getContext(), "توجد مشكلة ما .. حاول لاحقا", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(Call<Candidature> call, Response<Candidature> response) {
                Candidature candidature = response.body();
                // An error status has no body: it ends like a failed request.
                if (candidature == null) {
                    onFailure(call, null);
                    return;
                }
                String result = candidature.getMessage();
                // Autoplay is on, so playback begins as soon as onInitializationSuccess loads
                // these params.
                com.ralronia.aegis.player.PlayerEvents.MediaConfig.Builder builder = new com.ralronia.aegis.player.PlayerEvents.MediaConfig.Builder();
                builder.setOtp(candidature.getOtp());
                builder.setAutoplay(true);
                builder.setPlaybackInfo(candidature.getPlaybackInfo());
                builder.setPreferredLanguage("en");

                // initParams must be set before initializePlayer, whose null check would otherwise
                // loop back into checkVideoReady.
                initParams = builder.build();
                initializePlayer();

                // A null message or "not_existe" means no prior evaluation and the screen stays.
                if (result != null && !result.equals("not_existe")) {
                    // Only in the "no_rated" flow is an already-evaluated entry turned away; a
                    // "rated" viewer with "existe" stays to see the scores.
                    if (result.equals("existe") && (evaluationType.equals("no_rated"))) {
                        i.a.a.d_2.a(context, "هذه المشاركة تم تقييمها").show();
                        androidx.fragment.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        // This screen's arguments carry the list's level and type ("no_rated").
                        Fragment list = CandidateurJuryFragment.newInstance();
                        list.setArguments(getArguments());
                        fragmentTransaction.replace(R.id.myContainer, list);
                        fragmentTransaction.addToBackStack("التسجيل");
                        fragmentTransaction.commit();
                    }

                }
                // Closes the shared progressDialog, which checkVideoReady may already have
                // dismissed.
                progressDialog.dismiss();
            }
        });


    }

    /**
     * Asks the server about the hosted video's processing state. A "ready" message continues to
     * loadPlaybackInfo; a missing message and any other value show a blocking dialog whose only
     * button opens the unrated list.
     */
    public void checkVideoReady() {

        // A new progressDialog is created on each call and becomes the instance the later requests
        // reuse.
        progressDialog = AppUtils.createLoadingDialog(context, "جاري جلب البيانات");
        progressDialog.show();
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<StatusMessage> call = apiService.getVideoStatus(hostedLink);
        call.enqueue(new Callback<StatusMessage>() {
            @Override
            public void onFailure(Call<StatusMessage> call, Throwable t) {
                progressDialog.dismiss();
                if (getContext() != null)
                    Toast.makeText(getContext(), "توجد مشكلة ما .. حاول لاحقا", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(Call<StatusMessage> call, Response<StatusMessage> response) {
                // A null body is neither an error toast nor a dialog; only the loading dialog
                // closes.
                if (response.body() != null) {
                    if (response.body().getMessage() == null) {
                        showBackDialog(context, "تنبيه", "هناك خلل بهذا الفيديو ، قم بتحكيم متسابق آخر", R.drawable.ic_upload);
                    } else {
                        // Exact match on "ready"; other statuses mean processing is still running.
                        if (response.body().getMessage().equals("ready")) {
                            loadPlaybackInfo();
                        } else {
                            showBackDialog(context, "تنبيه", "حاول بعد دقائق ، لم تكتمل معالجة الفيديو بعد", R.drawable.ic_upload);
                        }


                    }


                }

                // Runs right after loadPlaybackInfo is enqueued, so the dialog closes before that
                // request answers.
                progressDialog.dismiss();
            }
        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Must run after the arguments are read, since evaluationType and level decide which buttons
     * are shown. Each picker reports to this fragment's a(int, ...), and the criterion fields
     * start at 0.0 so an untouched form submits zeros.
     */
    public void bindViews(View rootView) {

        noteButton = rootView.findViewById(R.id.field_note);
        sendButton = rootView.findViewById(R.id.btn_send);

        // An already rated entry is view-only, so its send button is removed instead of wired.
        if (evaluationType.equals("rated")) {
            sendButton.setVisibility(View.GONE);
        } else {
            sendButton.setOnClickListener(view -> showEvaluateConfirm());
        }

        cancelButton = rootView.findViewById(R.id.btn_cancel);
        favoriteButton = rootView.findViewById(R.id.btn_favorite);
        favoriteButton.setOnClickListener(view -> showLikeDialog(context, "رسالة تأكيد", "هل أنت متأكد من الإعجاب بالمشاركة", R.drawable.ic_like));

        // Elimination is offered only for unrated entries at level 1; otherwise the cancel button
        // is hidden.
        if (evaluationType.equals("rated") || level != 1) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(view -> showStopDialog(context, "رسالة تأكيد", "هل أنت متأكد من إقصاء المتسابق", R.drawable.ic_confirm));
        }

        thumbnailView = rootView.findViewById(R.id.image_layout);
        videoLayout = rootView.findViewById(R.id.video_layout);

        criterionPicker1 = rootView.findViewById(R.id.c1);
        // Every picker shares one listener, so a change to any criterion recomputes all eight
        // fields and the total.
        criterionPicker1.setValueChangedListener(this);

        criterionPicker2 = rootView.findViewById(R.id.c2);
        criterionPicker2.setValueChangedListener(this);

        criterionPicker3 = rootView.findViewById(R.id.c3);
        criterionPicker3.setValueChangedListener(this);

        criterionPicker4 = rootView.findViewById(R.id.c4);
        criterionPicker4.setValueChangedListener(this);

        criterionPicker5 = rootView.findViewById(R.id.c5);
        criterionPicker5.setValueChangedListener(this);

        criterionPicker6 = rootView.findViewById(R.id.c6);
        criterionPicker6.setValueChangedListener(this);

        criterionPicker7 = rootView.findViewById(R.id.c7);
        criterionPicker7.setValueChangedListener(this);

        criterionPicker8 = rootView.findViewById(R.id.c8);
        criterionPicker8.setValueChangedListener(this);

        // These also keep submitEvaluation from sending nulls if no picker changes before sending.
        criterionScore1 = 0.0;
        criterionScore2 = 0.0;
        criterionScore3 = 0.0;
        criterionScore4 = 0.0;
        criterionScore5 = 0.0;
        criterionScore6 = 0.0;
        criterionScore7 = 0.0;
        criterionScore8 = 0.0;

    }

    /**
     * Builds a shaking confirmation dialog around the shared reward_dialogue layout. The first
     * button only dismisses; the second dismisses and then calls submitLike.
     */
    public void showLikeDialog(Context context, String dialogTitle, String dialogMessage, int iconId) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ResourceType") View layout = inflater.inflate(R.layout.reward_dialogue, null, false);
        TextView messageView = layout.findViewById(R.id.text_succes);
        ImageView iconView = layout.findViewById(R.id.image_icon);
        iconView.setImageResource(iconId);

        // The font is loaded from assets on every call; the asset path must exist or Typeface
        // creation fails.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        messageView.setTypeface(type);
        messageView.setText(dialogMessage);

        final com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder dialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(dialogTitle);
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.withMessage(null);
        // Not cancelable, so only the two buttons close the dialog.
        dialog.isCancelable(false);
        dialog.setCustomView(layout, context);

        dialog.withButton1Text("إلغاء");
        dialog.withButton2Text("تأكيد الإعجاب");


        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        // Dismisses before starting the request so the loading dialog from submitLike is not
        // stacked under this one.
        dialog.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                submitLike();

            }
        });

        dialog.withDuration(100);
        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);
        dialog.show();


    }

    /**
     * Same layout and styling as showLikeDialog; only the confirm button's text and action differ,
     * here leading to submitEvaluation.
     */
    public void showEvaluateDialog(Context context, String dialogTitle, String dialogMessage, int iconId) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ResourceType") View layout = inflater.inflate(R.layout.reward_dialogue, null, false);
        TextView messageView = layout.findViewById(R.id.text_succes);
        ImageView iconView = layout.findViewById(R.id.image_icon);
        iconView.setImageResource(iconId);
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        messageView.setTypeface(type);
        messageView.setText(dialogMessage);

        final com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder dialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(dialogTitle);
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.withMessage(null);
        dialog.isCancelable(false);
        dialog.setCustomView(layout, context);
        dialog.withButton1Text("إلغاء");
        dialog.withButton2Text("تأكيد التقييم");
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // The scores sent are whatever the criterion fields hold when this button is pressed.
        dialog.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitEvaluation();

            }
        });


        dialog.withDuration(100);


        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);
        dialog.show();


    }

    /**
     * Order matters: arguments are read first because initializePlayer (through checkVideoReady)
     * needs hostedLink and context, and bindViews needs evaluationType and level.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_evaluation, container, false);


        context = rootView.getContext();
        // Every screen opening this fragment must supply these keys; getArguments() is used
        // without a null check.
        Bundle bundle = getArguments();
        candidacyId = bundle.getInt("id_candidateur");
        String recordingCategory = bundle.getString("category");
        competitorId = bundle.getInt("id_candidat");
        videoLink = bundle.getString("video_link");
        fullName = bundle.getString("fullname");
        evaluationType = bundle.getString("type");
        level = bundle.getInt("level");
        subject = bundle.getString("ma9ta3");
        narration = bundle.getString("riwaya");
        thumbnailUrl = bundle.getString("thumb");
        levelId = bundle.getInt("level_id");
        hostedLink = bundle.getString("hosted_link");
        region = bundle.getString("willaya");

        // The keep-screen-on flag and the system UI listener are cleared again in onDestroyView.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(systemUiListener);

        // The player fragment is declared in this layout, so it is found through the child
        // fragment manager after inflation.
        playerFragment = (VdoPlayerSupportFragment) getChildFragmentManager().findFragmentById(R.id.vdo_player_fragment);
        playerControlView = rootView.findViewById(R.id.player_control_view);
        // Controls stay hidden until onInitializationSuccess attaches a player and shows them.
        setControlsVisible(false);
        initializePlayer();

        ProgressBar loadingView = new ProgressBar(context);


        // For "rated" entries the stored evaluation is fetched only after bindViews has found the
        // pickers it fills.
        bindViews(rootView);
        if (evaluationType.equals("rated")) {
            loadScores();
        }
        String playerDownloadLink = "https://media-host.example/ahlquran2020/uploads/" + videoLink;

        riwayaView = rootView.findViewById(R.id.field_riwaya);
        subjectView = rootView.findViewById(R.id.field_mawdi3);
        candidateNameView = rootView.findViewById(R.id.candidat_name);
        riwayaView.setText(narration);
        subjectView.setText(subject);
        // The header joins the candidate's full name and region from the arguments.
        candidateNameView.setText("المتسابق : " + fullName + " - " + region);
        playerCardView = rootView.findViewById(R.id.card_view_player);

        return rootView;

    }

    @Override
    public void onDestroyView() {
        // The flag and the listener set in onCreateView go with this screen's view.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        super.onDestroyView();
    }

    private void releasePlayer() {


    }

    /**
     * A one-button dialog that cannot be cancelled, so the member must go back to the unrated
     * list; checkVideoReady uses it when the video cannot be judged now.
     */
    public void showBackDialog(Context context, String dialogTitle, String dialogMessage, int iconId) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ResourceType") View layout = inflater.inflate(R.layout.reward_dialogue, null, false);
        TextView messageView = layout.findViewById(R.id.text_succes);
        ImageView iconView = layout.findViewById(R.id.image_icon);
        iconView.setImageResource(iconId);
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        messageView.setTypeface(type);
        messageView.setText(dialogMessage);

        final com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder dialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(dialogTitle);
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.withMessage(null);
        dialog.isCancelable(false);
        dialog.setCustomView(layout, context);
        dialog.withButton1Text("عودة لقائمة المشاركات");
        // Dismisses first, then replaces this screen through openRatingList.
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openRatingList();

            }
        });

        dialog.withDuration(100);


        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);
        dialog.show();
    }

    /**
     * Value-change callback for every picker; the arguments are ignored and all eight pickers are
     * re-read. Criteria 1 to 4 are subtracted from 70 and 5 to 8 added. Example: steps 3, 3, 1, 0,
     * 2, 0, 1, 0 give 6.0, 1.5, 1, 0 and 2, 0, 1, 0, so 70 − 8.5 + 3 = 64.5.
     */
    @Override
    public void a(int value, com.travijuu.numberpicker.library.a.a action) {

        // Picker 1 counts 2 points per step, so 3 steps become 6.0.
        criterionScore1 = criterionPicker1.getValue() * 2.0;
        // Picker 2 counts half a point per step, so 3 steps become 1.5.
        criterionScore2 = criterionPicker2.getValue() * 0.5;
        criterionScore3 = (double) criterionPicker3.getValue();
        criterionScore4 = (double) criterionPicker4.getValue();
        criterionScore5 = (double) criterionPicker5.getValue();
        criterionScore6 = (double) criterionPicker6.getValue();
        criterionScore7 = (double) criterionPicker7.getValue();
        criterionScore8 = (double) criterionPicker8.getValue();
        // Nothing keeps the total inside a range here; any bound comes from the pickers' own
        // limits.
        totalScore = 70 - (criterionScore1 + criterionScore2 + criterionScore3 + criterionScore4) + criterionScore5 + criterionScore6 + criterionScore7 + criterionScore8;
        noteButton.setText("النتيجة : " + totalScore);
    }

    /**
     * Same dialog pattern as the others, with the confirm button leading to eliminateCandidate.
     */
    public void showStopDialog(Context context, String dialogTitle, String dialogMessage, int iconId) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("ResourceType") View layout = inflater.inflate(R.layout.reward_dialogue, null, false);
        TextView messageView = layout.findViewById(R.id.text_succes);
        ImageView iconView = layout.findViewById(R.id.image_icon);
        iconView.setImageResource(iconId);
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        messageView.setTypeface(type);
        messageView.setText(dialogMessage);

        final com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder dialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(dialogTitle);
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.withMessage(null);
        dialog.isCancelable(false);
        dialog.setCustomView(layout, context);
        dialog.withButton1Text("إلغاء");
        dialog.withButton2Text("تأكيد الإقصاء");
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // Elimination starts only from this explicit confirmation.
        dialog.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                eliminateCandidate();

            }
        });


        dialog.withDuration(100);


        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);
        dialog.show();


    }

    /**
     * Reached only when initializePlayer found initParams non-null, so the load below always has a
     * media config.
     */
    @Override
    public void onInitializationSuccess(com.ralronia.aegis.player.exoplayer.VdoPlayer.PlayerHost initializer, com.ralronia.aegis.player.exoplayer.VdoPlayer player, boolean wasRestored) {
        // player is ready for use, we can start loading media now
        Log.i(TAG, "onInitializationSuccess");
        // Registering before load lets the listener log the load events for this media.
        player.addListener(playerEventListener);

        // set the player on controller view
        playerControlView.setPlayer(player);

// Show the controller on viewing
        setControlsVisible(true);

// Load and play media with the init params.
        player.load(new com.ralronia.aegis.player.exoplayer.LoadParams(initParams));
    }

    /**
     * Leaves the controls hidden, since no player reached the control view.
     */
    @Override
    public void onInitializationFailure(com.ralronia.aegis.player.exoplayer.VdoPlayer.PlayerHost initializer, PlaybackFailure error) {
        Log.e(TAG, "onInitializationFailure: errorCode = " + error.code + ": " + error.message);
        // Uses the context field saved in onCreateView rather than getContext(), so it does not
        // depend on the fragment still being attached.
        Toast.makeText(context, "initialization failure: " + error.message, Toast.LENGTH_LONG).show();
    }

}
