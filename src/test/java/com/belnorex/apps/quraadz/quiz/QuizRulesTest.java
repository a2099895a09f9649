/*
 * Checks the edge rules of the quiz screens using QuizJobsTest's helpers: failing status
 * endpoints, an answer the server already holds, the end of a quiz, and going offline.
 * Backend.failing makes the named server scripts fail for the test that calls it. After each test,
 * tearDown sets RetrofitClient's static instance back to null.
 */
package com.belnorex.apps.quraadz.quiz;

import static com.belnorex.apps.quraadz.quiz.QuizJobsTest.answer;
import static com.belnorex.apps.quraadz.quiz.QuizJobsTest.api;
import static com.belnorex.apps.quraadz.quiz.QuizJobsTest.candidateQuiz;
import static com.belnorex.apps.quraadz.quiz.QuizJobsTest.grid;
import static com.belnorex.apps.quraadz.quiz.QuizJobsTest.listShown;
import static com.belnorex.apps.quraadz.quiz.QuizJobsTest.openList;
import static com.belnorex.apps.quraadz.quiz.QuizJobsTest.openQuiz;
import static com.belnorex.apps.quraadz.quiz.QuizJobsTest.serverCoins;
import static com.belnorex.apps.quraadz.quiz.QuizJobsTest.shown;
import static com.belnorex.apps.quraadz.quiz.QuizJobsTest.startAs;
import static com.belnorex.apps.quraadz.quiz.QuizJobsTest.stored;
import static com.belnorex.apps.quraadz.quiz.QuizJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.Backend;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.fragments.HomeFragment;
import com.belnorex.apps.quraadz.model.QuizAnswer;
import com.belnorex.apps.quraadz.network.RetrofitClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** The rules the question screen rests on: a duplicate answer, the coins, the end of a quiz, offline. */
@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {

    @After
    public void tearDown() {
        // The Retrofit instance is static, so it is cleared after every test rather than shared
        // through that field.
        RetrofitClient.retrofit = null;
    }

    @Test
    public void anErrorStatusLeavesTheLocalQuizzesAndTheQuestionsUsable() {
        MainActivity2 main = startAs("ahmed@mail.example", "ahmed2024");
        // Both status scripts, for the list and for a quiz, fail from this point on.
        Backend.failing("getQuizCandidatStatus.php", "getQuizStatus.php");
        main.findViewById(R.id.coin_all).performClick();
        App.waitFor(() -> shown(main) instanceof QuizFragment2 && !((QuizFragment2) shown(main)).progressDialog.isShowing()
                && grid(main).getChildCount() == 4);
        // Without a status the list still shows its four local quizzes, with empty badges.
        assertEquals("", text(grid(main).getChildAt(0), R.id.quiz_badge));

        QuizFragment quiz = openQuiz(main, 1);
        assertFalse(quiz.progressDialog.isShowing());
        // The failed status shows the connection toast. The quiz then starts from score 0 with its
        // questions still answerable.
        assertEquals(" تحقق من الاتصال بالانترنت او  حاول لاحقا", ShadowToast.getTextOfLatestToast());
        assertEquals("النتيجة : 0", text(quiz.getView(), R.id.score));
        // Choice 2 is right for quiz 2's first question, the same choice stored as right in the
        // candidate test.
        assertEquals("إجابة صحيحة", text(answer(quiz, 2).findViewById(R.id.customPanel), R.id.text_succes));
    }

    @Test
    public void aDuplicateAnswerKeepsTheFirstOneAndItsCoins() throws IOException {
        QuizFragment quiz = candidateQuiz(1);
        // Three taps move from question 1 to question 4.
        for (int i = 0; i < 3; i++) quiz.getView().findViewById(R.id.btn_next).performClick();
        // the same question answered meanwhile elsewhere (wrong, second choice)
        assertEquals("Succes", api().submitQuizAnswer(1, 2, 4, 0, 2).execute().body().getMessage());

        Dialog result = answer(quiz, 1);
        // The app still reports its own answer as right.
        assertEquals("إجابة صحيحة", text(result.findViewById(R.id.customPanel), R.id.text_succes));
        List<QuizAnswer> answers = stored(false, 1, 2);
        assertEquals(4, answers.size());
        assertEquals(0, answers.get(3).getPoints());
        assertEquals(2, answers.get(3).getChoice());
        // The server keeps the first answer, 0 points with choice 2, and the coins stay at 11.
        assertEquals(11, serverCoins(1));
    }

    @Test
    public void aQuizEndsAfterItsLastQuestionWithTheScoreAndTwoWaysOut() throws IOException {
        // Quiz 4 at position 3 has no stored answers. Choices 2, 2 and 3 score 2 out of 3.
        QuizFragment quiz = candidateQuiz(3);
        MainActivity2 main = (MainActivity2) quiz.getActivity();
        View root = quiz.getView();
        answer(quiz, 2).findViewById(R.id.button1).performClick();
        answer(quiz, 2).findViewById(R.id.button1).performClick();
        answer(quiz, 3).findViewById(R.id.button1).performClick();
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("لقد انتهت اسئلة اليوم . وكانت نتيجتك : 2 من 3", text(end.findViewById(R.id.customPanel), R.id.text_succes));
        assertEquals("النتيجة : 2", text(root, R.id.score));
        assertEquals(3, stored(false, 1, 4).size());
        // Two right answers add two coins: 11 + 2 = 13 on the server and in the app.
        assertEquals(13, serverCoins(1));
        assertEquals(13, MainActivity2.coins);

        // The end dialog's first button goes back to the list.
        end.findViewById(R.id.button1).performClick();
        listShown(main);
        quiz = openQuiz(main, 3);
        assertEquals("النتيجة : 2", text(quiz.getView(), R.id.score));
        // The reopened quiz keeps score 2. Stepping past its three answered questions brings up
        // the end dialog again.
        for (int i = 0; i < 3; i++) quiz.getView().findViewById(R.id.btn_next).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != end && again.isShowing());
        // The second way out leads to the home screen.
        again.findViewById(R.id.button2).performClick();
        App.waitFor(() -> shown(main) instanceof HomeFragment);
    }

    @Test
    public void offlineAQuizSendsBackToTheListOfLocalQuizzes() {
        MainActivity2 main = startAs("ahmed@mail.example", "ahmed2024");
        openList(main);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        grid(main).getChildAt(1).performClick();
        // Offline, tapping a quiz leads back to a list with the four local quizzes.
        App.waitFor(() -> shown(main) instanceof QuizFragment2 && grid(main).getChildCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No status could be fetched, so quiz 2's badge is empty.
        assertEquals("", text(grid(main).getChildAt(1), R.id.quiz_badge));
    }
}
