/*
 * Builds the quiz screen: onCreateView inflates the layout, initViews binds the header buttons and
 * a three-column grid, and then a network branch or a local database branch sets the grid's
 * adapter. On the network branch fetchQuestions asks the server for the candidate's status. A body
 * goes to showRemoteAdapter and is followed by fetchCoins, while a null body or a failure falls to
 * loadLocalAdapter. fetchCoins writes the balance into MainActivity2's static fields and
 * preferences and may start the one-time tutorial. The loading dialog shown before fetchQuestions
 * is dismissed by whichever callback ends that chain.
 */
package com.belnorex.apps.quraadz.quiz;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.friends.GiftFragment;
import com.belnorex.apps.quraadz.friends.RegisterFragment;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.model.Question;
import com.belnorex.apps.quraadz.model.Quiz;
import com.belnorex.apps.quraadz.model.StatusMessage;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Quiz level grid. When a network is available it loads the candidate's status from the server and
 * then the coin balance. Otherwise, or when that request fails, it shows only the quizzes stored in
 * the local database.
 */
public class QuizFragment2 extends Fragment {
    /**
     * Kept as a field because showTutorial runs later, from a network callback, and needs it to
     * locate its targets.
     */
    View rootView;
    /**
     * Built in initViews, so it exists before onCreateView shows it and before any callback
     * dismisses it.
     */
    MaterialDialog progressDialog;
    /**
     * Assigned in onCreate, which runs before onCreateView, so initViews can already use it for
     * the font and the dialog.
     */
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Replaced by the database query in both loadLocalAdapter and showRemoteAdapter.
     */
    ArrayList<Quiz> localLevels;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Must run before fetchQuestions or loadLocalAdapter, because they depend on recyclerView and
     * progressDialog being set here.
     */
    private void initViews(View root) {
        coinsButton = root.findViewById(R.id.current_coins);
        nameButton = root.findViewById(R.id.fullname);
        friendsButton = root.findViewById(R.id.bu_amis);
        friendsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replaces the shared container and adds the transaction to the back stack, so
                // Back returns to this grid.
                FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction();

                fragmentTransaction.replace(R.id.myContainer, RegisterFragment.newInstance());
                fragmentTransaction.addToBackStack("التسجيل");
                fragmentTransaction.commit();

            }
        });
        giftButton = root.findViewById(R.id.bu_gift);
        giftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction();

                fragmentTransaction.replace(R.id.myContainer, GiftFragment.newInstance());
                fragmentTransaction.addToBackStack("التسجيل");
                fragmentTransaction.commit();

            }
        });
        // A userId of 0 hides the gift and friends buttons; the same value also blocks the
        // tutorial in fetchCoins.
        if (MainActivity2.userId == 0) {
            giftButton.setVisibility(View.GONE);
            friendsButton.setVisibility(View.GONE);
        }
        nameButton.setText(MainActivity2.userFullname);
        // Shows the cached balance at creation; fetchCoins later updates MainActivity2.pointsView,
        // not this button.
        coinsButton.setText(MainActivity2.coins + "");
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        TextView titleView = root.findViewById(R.id.Choice_txt);
        titleView.setTypeface(custom_font);
        recyclerView = root.findViewById(R.id.listeRecycler);
        recyclerView.setHasFixedSize(true);
        // Lays the quiz levels out three per row.
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // Created here, but shown only by the network branch of onCreateView.
        progressDialog = AppUtils.createLoadingDialog(context, "جاري البحث عن الجديد");
    }

    /**
     * Offline path: it reads the quizzes from the database and uses the adapter constructor that
     * takes no remote questions.
     */
    private void loadLocalAdapter() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();
        localLevels = databaseAccess.getQuizzes();

        adapter = new QuizListAdapter(getActivity(), context, getFragmentManager(), localLevels);
        recyclerView.setAdapter(adapter);
    }

    public static QuizFragment2 newInstance() {
        return new QuizFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    /**
     * Loads the balance for userId, then dismisses the dialog and decides whether to show the
     * tutorial.
     */
    public void fetchCoins(int userId) {
        ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<StatusMessage> call = apiService.getCoins(userId);
        call.enqueue(new Callback<StatusMessage>() {
            @Override
            public void onResponse(Call<StatusMessage> call, Response<StatusMessage> response) {
                if (response.body() != null && response.body().getMessage() != null) {
                    String message = response.body().getMessage();
                    // A message that is not an integer leaves 0, which is then stored. For
                    // example, "120" gives 120 and "abc" gives 0.
                    int coinCount = 0;
                    try {
                        coinCount = Integer.valueOf(message);
                    } catch (Exception ee) {
                    }
                    MainActivity2.coins = coinCount;
                    //add coins to preferences
                    MainActivity2.prefsEditor.putInt("coin", coinCount);
                    // commit writes the preference synchronously, so the saved balance matches the
                    // one just shown.
                    MainActivity2.prefsEditor.commit();

                    MainActivity2.pointsView.setText(coinCount + "");
                }
                // Any exception from dismiss is ignored, so the tutorial check below still runs.
                try {
                    progressDialog.dismiss();
                } catch (Exception ee) {
                }

                // This runs even when the body is null. The flag defaults to true until the
                // tutorial finishes once.
                if (MainActivity2.prefs.getBoolean("isFirstRun_Quiz", true) && MainActivity2.userId != 0) {
                    showTutorial();
                }
            }

            @Override
            public void onFailure(Call<StatusMessage> call, Throwable t) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ee) {
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Highlights the coins, gift and friends buttons, in that order, found by id inside rootView.
     */
    public void showTutorial() {
        com.getkeepsafe.taptargetview.TapTargetSequence sequenceCase = new com.getkeepsafe.taptargetview.TapTargetSequence(getActivity());
        sequenceCase.targets(AppUtils.createTapTarget(context, rootView, R.id.current_coins,
                "الرصيد", "مفاجأة .. فرصة ثانية للتأهل للمرحلة الثانية بالنسبة للمتسابقين الأوائل من كل فئة المتحصلين على أكبر رصيد من النقاط ", 40),
                AppUtils.createTapTarget(context, rootView, R.id.bu_gift,
                "ربح النقاط", "من هنا يمكنك دعوة الأصدقاء وربح نقاطا إضافية", 40),
                AppUtils.createTapTarget(context, rootView, R.id.bu_amis,
                "نقاط الأصدقاء", "من هنا يمكنك الاطلاع على قائمة الاصدقاء الذين قمت بدعوتهم وقاموا بالتسجيل في التطبيق ", 40));
        // Tapping outside a target's outer circle counts as a cancel.
        sequenceCase.considerOuterCircleCanceled(true);
        // A cancel moves on to the next target instead of ending the sequence, so the finish
        // callback can still clear the flag.
        sequenceCase.continueOnCancel(true);
        sequenceCase.listener(new com.getkeepsafe.taptargetview.TapTargetSequence.Listener() {
            @Override
            public void onSequenceStep(com.getkeepsafe.taptargetview.TapTarget target, boolean fromUser) {

            }

            @Override
            public void onSequenceFinish() {
                // the tutorial is shown only once
                MainActivity2.prefsEditor.putBoolean("isFirstRun_Quiz", false);
                MainActivity2.prefsEditor.commit();
            }

            @Override
            public void onSequenceCanceled(com.getkeepsafe.taptargetview.TapTarget target) {

            }
        });
        sequenceCase.start();
    }

    /**
     * Starts the server request. The adapter is chosen in its callbacks, and the dialog stays up
     * until a path dismisses it.
     */
    public void fetchQuestions() {
        try {


            ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
            // Sends userId as it stands, including 0 for a user without an account.
            Call<ArrayList<Question>> call = apiService.getQuizCandidateStatus(MainActivity2.userId);

            call.enqueue(new Callback<ArrayList<Question>>() {
                @Override
                public void onResponse(Call<ArrayList<Question>> call, Response<ArrayList<Question>> response) {
                    ArrayList<Question> questions = response.body();
                    // An error status has no body: answered as a failure
                    if (questions == null) {
                        // Reuses the failure path; the null throwable is not read there.
                        onFailure(call, null);
                        return;
                    }
                    // The grid is filled first; fetchCoins then closes the dialog from its own
                    // callback.
                    showRemoteAdapter(questions);
                    fetchCoins(MainActivity2.userId);
                }

                @Override
                public void onFailure(Call<ArrayList<Question>> call, Throwable t) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ee) {
                    }
                    // without the server's status the local quizzes are shown, as offline
                    loadLocalAdapter();
                }
            });
        } catch (Exception ee) {
            // Reached if building the call throws; here the dialog is only dismissed.
            try {
                progressDialog.dismiss();
            } catch (Exception ee2) {
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment host adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_quiz, container, false);
        getArguments();
        initViews(rootView);
        // Gives an empty list until one of the adapter paths replaces it.
        localLevels = new ArrayList<>();
        // The network check decides between the remote and local adapter; a failed request falls
        // back to the local one.
        if (AppUtils.isNetworkAvailable(context)) {
            // Shown before the request starts, so every dismiss call in the callbacks closes a
            // visible dialog.
            progressDialog.show();
            fetchQuestions();
        } else
            loadLocalAdapter();

        return rootView;
    }

    /**
     * Rereads the local quizzes and passes them with the server's questions to the five-argument
     * adapter constructor.
     */
    private void showRemoteAdapter(ArrayList<Question> remoteQuestions) {

        //get local questions
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();
        localLevels = databaseAccess.getQuizzes();

        adapter = new QuizListAdapter(getActivity(), context, getFragmentManager(), localLevels, remoteQuestions);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A new adapter is created on each load instead of updating an existing one.
     */
    private QuizListAdapter adapter;

    /**
     * All four are bound in initViews; gift and friends may be hidden there.
     */
    Button coinsButton, nameButton, giftButton, friendsButton;
}
