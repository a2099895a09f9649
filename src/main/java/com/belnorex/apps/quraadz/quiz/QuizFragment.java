/*
 * Runs a quiz of up to ten questions for one topic: questions come from the local database,
 * answers are sent to a remote API, and earlier answers are read back from it. onCreateView binds
 * the views, loads the topic's questions, shows the first one and then fetches stored results.
 * Choice buttons only mark a selection; Confirm sends it through confirmAnswer and submitAnswer,
 * and the result dialog's button calls showNextQuestion. All of these share questionIndex:
 * showQuestion advances it, so it is both the next question's list index and the 1-based number of
 * the question on screen. After the last question a dialog shows the score and leads back to the
 * quiz list or home.
 */
package com.belnorex.apps.quraadz.quiz;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.fragments.HomeFragment;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.model.QuizAnswer;
import com.belnorex.apps.quraadz.model.QuizContent;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import i.a.a.d_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizFragment extends Fragment {
    String TAG = "QuizFragment";
    //bindViews
    TextView questionText;
    TextView scoreText, questionNumberText;
    Button firstChoiceButton, secondChoiceButton, thirdChoiceButton, confirmButton, nextButton;

    //Attributes
    int score = 0;
    /**
     * Counts the questions shown so far. Before showQuestion it is the list index of the question
     * being shown; afterwards it is that question's 1-based number, which is the value
     * submitAnswer sends.
     */
    int questionIndex = 0;
    /**
     * Holds 1, 2 or 3 for the confirmed button. confirmAnswer sets it, submitAnswer sends it, and
     * showQuestion reads the stored value back as getChoice.
     */
    int selectedChoice;
    /**
     * Holds the button last tapped for the current question; null means nothing is chosen. The
     * result dialog clears it before the next question.
     */
    Button selectedButton = null;

    //Questions
    static int maxQuestions = 10;
    /**
     * Filled from the database in onCreateView. The quiz length is the smaller of its size and
     * maxQuestions, so 7 loaded questions give a 7-question quiz.
     */
    List<QuizContent> questions;
    QuizContent currentQuestion;

    //General
    Context context;
    MaterialDialog progressDialog;
    int topicId;
    /**
     * Holds the answers already stored on the server for this topic. Entry i is read as the result
     * of question i (0-based), and fetchResults replaces the whole list.
     */
    ArrayList<QuizAnswer> quizResults = new ArrayList<>();

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Works only when a choice is selected; otherwise it just shows a prompt. A correct answer is
     * sent with 1 point and a wrong one with 0.
     */
    private void confirmAnswer() {
        if (selectedButton == null) {
            d_2.a(context, "رجاء قم بتحديد اجابة").show();

        } else {
            // Maps the button id to the choice number that the server stores and that showQuestion
            // uses to colour the same button again.
            if (selectedButton.getId() == R.id.button1) {
                selectedChoice = 1;
            } else if (selectedButton.getId() == R.id.button2) {
                selectedChoice = 2;
            } else if (selectedButton.getId() == R.id.button3) {
                selectedChoice = 3;
            }

            // Grading compares the visible button text with the answer string, not selectedChoice.
            // An answer that matches no option's text is therefore always graded wrong.
            final String choiceText = selectedButton.getText().toString();

            //if Correct Answer
            if (choiceText.equals(currentQuestion.getAnswer())) {
                submitAnswer(1, choiceText);
            } else {
                submitAnswer(0, choiceText);

            }


        }

    }

    /**
     * Restores all three choice buttons to the default look and enables them. It runs before each
     * question and on every selection, so at most one button stays highlighted.
     */
    private void resetButtons() {
        firstChoiceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stlyle1));
        firstChoiceButton.setTextColor(getResources().getColorStateList(R.color.white));
        secondChoiceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stlyle1));
        secondChoiceButton.setTextColor(getResources().getColorStateList(R.color.white));
        thirdChoiceButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stlyle1));
        thirdChoiceButton.setTextColor(getResources().getColorStateList(R.color.white));
        setButtonsEnabled(true);

    }


    /**
     * Reads the topic's questions on the calling thread, opening the database for the single query
     * and closing it right after.
     */
    private void loadQuestions() {
        // init. database
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();
        questions = databaseAccess.getQuizContents(topicId);
        databaseAccess.close();

    }

    /**
     * Shows currentQuestion with only Confirm visible, unless quizResults holds an answer at this
     * index. In that case it replays that answer and offers only Next. For example, a stored
     * choice 2 with 0 points draws button 2 as bu_false, then draws the button whose text equals
     * the answer as bu_true over it.
     */
    private void showQuestion() {
        confirmButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        questionText.setText(currentQuestion.getQuestion());
        firstChoiceButton.setText(currentQuestion.getOpta());
        secondChoiceButton.setText(currentQuestion.getOptb());
        thirdChoiceButton.setText(currentQuestion.getOptc());
        // A result already saved for this question: show it instead of asking again
        if (!quizResults.isEmpty() && questionIndex < quizResults.size() && questionIndex < maxQuestions) {
            QuizAnswer result = quizResults.get(questionIndex);
            nextButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            int buttonBackground;
            if (result.getPoints() == 0) {
                buttonBackground = R.drawable.bu_false;
            } else {
                buttonBackground = R.drawable.bu_true;
            }
            switch (result.getChoice()) {
                case 1: {
                    firstChoiceButton.setBackgroundDrawable(getResources().getDrawable(buttonBackground));
                    firstChoiceButton.setTextColor(getResources().getColor(R.color.white));
                }
                break;
                case 2: {
                    secondChoiceButton.setBackgroundDrawable(getResources().getDrawable(buttonBackground));
                    secondChoiceButton.setTextColor(getResources().getColor(R.color.white));
                }
                break;
                case 3: {
                    thirdChoiceButton.setBackgroundDrawable(getResources().getDrawable(buttonBackground));
                    thirdChoiceButton.setTextColor(getResources().getColor(R.color.white));
                }
                break;

            }

            getCorrectButton().setBackgroundDrawable(getResources().getDrawable(R.drawable.bu_true));
            getCorrectButton().setTextColor(getResources().getColor(R.color.white));

        }


        // Advanced after the lookup above, which used the 0-based position. The first question is
        // looked up at 0 and labelled 1.
        questionIndex++;
        questionNumberText.setText("السؤال رقم " + String.format(Locale.ENGLISH, String.valueOf(questionIndex)));


    }

    /**
     * Must run before any method that touches the views, because it assigns every view field and
     * the loading dialog that both network calls show.
     */
    public void bindViews(View view) {
        progressDialog = AppUtils.createLoadingDialog(context, "جاري التسجيل ... ");
        progressDialog.setCancelable(false);
        questionText = view.findViewById(R.id.txtQuestion);
        firstChoiceButton = view.findViewById(R.id.button1);
        secondChoiceButton = view.findViewById(R.id.button2);
        thirdChoiceButton = view.findViewById(R.id.button3);
        confirmButton = view.findViewById(R.id.btnConfirme);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmAnswer();

            }
        });
        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showNextQuestion();


            }
        });
        scoreText = view.findViewById(R.id.score);
        scoreText.setText("النتيجة : 0");
        questionNumberText = view.findViewById(R.id.no_question);


        // Tapping a choice only highlights it; nothing is graded or sent until Confirm is pressed.
        firstChoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectButton(firstChoiceButton.getText().toString(), firstChoiceButton);

            }
        });
        secondChoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectButton(secondChoiceButton.getText().toString(), secondChoiceButton);

            }
        });
        thirdChoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectButton(thirdChoiceButton.getText().toString(), thirdChoiceButton);

            }
        });
    }

    public void setButtonsEnabled(boolean isAble) {
        firstChoiceButton.setEnabled(isAble);
        secondChoiceButton.setEnabled(isAble);
        thirdChoiceButton.setEnabled(isAble);
    }

    /**
     * Buttons are reset first so the previous question's colours do not carry over. Once
     * questionIndex reaches the smaller of maxQuestions and the loaded count, the reward dialog
     * reports score out of that count, for example 6 out of 10.
     */
    public void showNextQuestion() {

        resetButtons();
        if (questionIndex < Math.min(maxQuestions, questions.size())) {
            currentQuestion = questions.get(questionIndex);
            Log.d(TAG, "NextQuestion: " + currentQuestion.getQuestion());
            showQuestion();

        } else {


            showRewardDialog(context, "انتهت الأسئلة", "لقد انتهت اسئلة اليوم . وكانت نتيجتك : " + score + " من " + Math.min(maxQuestions, questions.size()), R.drawable.ic_smile);

        }
    }

    /**
     * Finds the button whose current text equals the answer, so it only makes sense once
     * currentQuestion's options are on the buttons. It returns null when the answer is null or no
     * text matches.
     */
    public Button getCorrectButton() {
        if (currentQuestion.getAnswer() != null) {
            if (firstChoiceButton.getText().toString().equals(currentQuestion.getAnswer())) {
                return firstChoiceButton;

            } else if (secondChoiceButton.getText().toString().equals(currentQuestion.getAnswer())) {
                return secondChoiceButton;


            } else if (thirdChoiceButton.getText().toString().equals(currentQuestion.getAnswer())) {
                return thirdChoiceButton;
            }
        }

        return null;

    }

    /**
     * Loads this topic's stored answers for the user, or for the jury member when
     * MainActivity2.juryId is non-zero. The score is rebuilt as the sum of their points, so two
     * stored answers worth 1 and 0 give 1.
     */
    public void fetchResults() {
        progressDialog.setTitle("جاري جلب البيانات");
        progressDialog.show();
        ApiService service = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<ArrayList<QuizAnswer>> call;
        if (MainActivity2.juryId == 0) {
            call = service.getQuizStatus(MainActivity2.userId, topicId);
        } else {
            call = service.getJuryQuizStatus(MainActivity2.juryId, topicId);

        }
        call.enqueue(new Callback<ArrayList<QuizAnswer>>() {
            @Override
            public void onResponse(Call<ArrayList<QuizAnswer>> call, Response<ArrayList<QuizAnswer>> response) {


                quizResults = response.body();
                // An error status has no body: no stored answers, and the failure's message
                if (quizResults == null) {
                    quizResults = new ArrayList<>();
                    d_2.a(getContext(), " تحقق من الاتصال بالانترنت او  حاول لاحقا").show();
                }
                if (!quizResults.isEmpty()) {


                    Log.d(TAG, "onResponse: " + quizResults.size());
                    score = 0;
                    for (QuizAnswer item : quizResults) {
                        score += item.getPoints();
                    }
                    scoreText.setText("النتيجة : " + score);


                    // When this runs from onCreateView, the first question is already on screen,
                    // so only entry 0 is replayed here. showQuestion replays later entries as each
                    // question appears.
                    if (quizResults.size() >= 1) {
                        QuizAnswer result = quizResults.get(0);

                        nextButton.setVisibility(View.VISIBLE);
                        confirmButton.setVisibility(View.GONE);
                        int buttonBackground;
                        if (result.getPoints() == 0) {
                            buttonBackground = R.drawable.bu_false;
                        } else {
                            buttonBackground = R.drawable.bu_true;
                        }
                        switch (result.getChoice()) {
                            case 1: {
                                firstChoiceButton.setBackgroundDrawable(getResources().getDrawable(buttonBackground));
                                firstChoiceButton.setTextColor(getResources().getColor(R.color.white));
                            }
                            break;
                            case 2: {
                                secondChoiceButton.setBackgroundDrawable(getResources().getDrawable(buttonBackground));
                                secondChoiceButton.setTextColor(getResources().getColor(R.color.white));
                            }
                            break;
                            case 3: {
                                thirdChoiceButton.setBackgroundDrawable(getResources().getDrawable(buttonBackground));
                                thirdChoiceButton.setTextColor(getResources().getColor(R.color.white));
                            }
                            break;

                        }

                        getCorrectButton().setBackgroundDrawable(getResources().getDrawable(R.drawable.bu_true));
                        getCorrectButton().setTextColor(getResources().getColor(R.color.white));

                    }

                }
                // Dismissed whether the list came back empty or not; onFailure dismisses it on its
                // own path.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<ArrayList<QuizAnswer>> call, Throwable t) {
                progressDialog.dismiss();
                Log.d(TAG, "onFailure: " + t.getMessage());
                d_2.a(getContext(), " تحقق من الاتصال بالانترنت او  حاول لاحقا").show();


            }
        });

    }

    /**
     * Needs an int argument named "id" giving the topic; the layout is inflated before any view is
     * bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.quiz_main, container, false);
        context = view.getContext();

        //Get topic ID
        topicId = getArguments().getInt("id");


        bindViews(view);
        //Init questions

        loadQuestions();

        //Show the first question, or go back to the quiz list
        if (!AppUtils.isNetworkAvailable(context) || questions.isEmpty()) {
            // Without a network or without questions, the quiz list replaces this fragment. The
            // method returns before fetchResults, so no request is made.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment fragment = QuizFragment2.newInstance();
            transaction.replace(R.id.myContainer, fragment);
            transaction.addToBackStack("tag");
            transaction.commit();
            return view;


        } else {
            // questionIndex is still 0 here, and questions is non-empty because of the check
            // above.
            if (questionIndex < maxQuestions) {
                currentQuestion = questions.get(questionIndex);

            }

            showQuestion();


        }


        //load results saved using API
        fetchResults();


        return view;
    }

    /**
     * Adds the points to the shared coin total and saves it before the request, so the header
     * count updates at once; onFailure subtracts the same points. The index sent is questionIndex
     * after showQuestion advanced it, which is the 1-based question number.
     */
    public void submitAnswer(final int points, final String choice) {

        MainActivity2.coins += points;
        MainActivity2.prefsEditor.putInt("coin", MainActivity2.coins);
        MainActivity2.prefsEditor.commit();
        MainActivity2.pointsView.setText(MainActivity2.coins + "");

        progressDialog.setTitle("جاري تسجيل الاجابة");
        progressDialog.show();
        ApiService service = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<QuizAnswer> call;
        if (MainActivity2.juryId == 0) {
            // A zero juryId selects the user endpoint and any other value selects the jury
            // endpoint, the same rule fetchResults uses.
            call = service.submitQuizAnswer(MainActivity2.userId, topicId, questionIndex, points, selectedChoice);

        } else {
            call = service.submitJuryQuizAnswer(MainActivity2.juryId, topicId, questionIndex, points, selectedChoice);

        }
        call.enqueue(new Callback<QuizAnswer>() {
            @Override
            public void onResponse(Call<QuizAnswer> call, Response<QuizAnswer> response) {
                // No body or a message other than these two: the answer is not taken, as on failure
                String message = response.body() == null ? null : response.body().getMessage();
                if (!"Succes".equals(message) && !"duplicate".equals(message)) {
                    // Calls onFailure with a null Throwable so the coin rollback and error message
                    // are reused; that method never reads the Throwable.
                    onFailure(call, null);
                    return;
                }
                if (response.body() != null) {
                    if (response.body().getMessage() != null) {
                        String msg = response.body().getMessage();
                        // A "duplicate" reply is handled like "Succes". Confirming an answer that
                        // was already stored still shows the result dialog and, when correct,
                        // raises score.
                        if (msg.equals("Succes") || msg.equals("duplicate")) {


                            //Correct Response
                            if (choice.equals(currentQuestion.getAnswer())) {
                                score++;
                                scoreText.setText("النتيجة : " + score);
                                showResultDialog(context, "هنيئا لك", "إجابة صحيحة", R.drawable.ic_succes, 1);


                            }

                            //Wrong Response
                            else {

                                // The correct option is named by reading the text of the button
                                // that getCorrectButton finds.
                                String correctAnswer = getCorrectButton().getText().toString();
                                showResultDialog(context, "للأسف", "إجابة خاطئة ، الإجابة الصحيحة هي : " + correctAnswer, R.drawable.ic_close, 0);

                            }

                        }
                    }
                }


                progressDialog.dismiss();


            }

            @Override
            public void onFailure(Call<QuizAnswer> call, Throwable t) {
                // the coins credited before the request are taken back, so another try credits once
                MainActivity2.coins -= points;
                MainActivity2.prefsEditor.putInt("coin", MainActivity2.coins);
                MainActivity2.prefsEditor.commit();
                MainActivity2.pointsView.setText(MainActivity2.coins + "");
                progressDialog.dismiss();
                d_2.a(getContext(), " تحقق من الاتصال بالانترنت او  حاول لاحقا").show();

            }
        });

    }

    /**
     * Records the tapped button and highlights only that one; it is graded only when confirmAnswer
     * runs.
     */
    public void selectButton(String choiceText, Button button) {
        selectedButton = button;
        resetButtons();
        button.setBackground(getResources().getDrawable(R.drawable.bu_quiz_selected));
        button.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Cannot be cancelled, so the player leaves only through one of its two buttons. One goes to
     * the quiz list and the other to home; each replaces this fragment and adds the change to the
     * back stack.
     */
    public void showRewardDialog(Context context, String title, String description, int drawableId) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.reward_dialogue, null, false);
        TextView tvMsg = view.findViewById(R.id.text_succes);
        ImageView icon = view.findViewById(R.id.image_icon);
        icon.setImageResource(drawableId);
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        tvMsg.setTypeface(custom_font);
        tvMsg.setText(description);
        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(title);
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.withMessage(null);
        dialog.isCancelable(false);
        dialog.setCustomView(view, context);
        dialog.withButton1Text(" قائمة الأسئلة");
        dialog.withButton2Text("الذهاب للرئيسية");
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Fragment fragment = QuizFragment2.newInstance();
                transaction.replace(R.id.myContainer, fragment);
                transaction.addToBackStack("tag");
                transaction.commit();


            }
        });
        dialog.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Fragment fragment = HomeFragment.newInstance();
                transaction.replace(R.id.myContainer, fragment);
                transaction.addToBackStack("tag");
                transaction.commit();

            }
        });
        dialog.withDuration(100);
        dialog.withEffect(Effectstype.Shake);
        dialog.show();


    }

    /**
     * Its single button clears the selection and calls showNextQuestion, which is how the quiz
     * moves on after a confirmed answer. It cannot be cancelled, so there is no other way forward.
     */
    public void showResultDialog(Context context, String title, String description, int drawableId, int isCorrect) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.custom_dialogue, null, false);
        TextView tvMsg = view.findViewById(R.id.text_succes);
        ImageView icon = view.findViewById(R.id.image_icon);
        icon.setImageResource(drawableId);
        icon.setColorFilter(null);
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        tvMsg.setTypeface(custom_font);
        tvMsg.setText(description);
        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(title);
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.withMessage(null);
        dialog.isCancelable(false);
        dialog.setCustomView(view, context);
        dialog.withButton1Text("السؤال التالي");
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectedButton = null;
                showNextQuestion();

            }
        });
        dialog.withDuration(300);
        dialog.withEffect(Effectstype.SlideBottom);
        dialog.show();

    }
}
