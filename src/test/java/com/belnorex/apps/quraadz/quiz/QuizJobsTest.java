/*
 * Drives the quiz flows from launch against the app's backend. It covers login through the login
 * screen, opening the quiz list from the toolbar coin counter, answering questions, the
 * invited-friends screen and the share invitation. The helpers use App.waitFor on the fragment in
 * myContainer and on progress dialogs, read drawable resource ids through Robolectric shadows, and
 * call the app's own Retrofit ApiService to read what the server stored. QuizRulesTest imports
 * these helpers, so their waits and the candidate account's data are shared by both classes. The
 * candidate is user 1, with 11 coins and stored answers for quizzes 1 and 2.
 */
package com.belnorex.apps.quraadz.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.fragments.LoginFragment;
import com.belnorex.apps.quraadz.friends.GiftFragment;
import com.belnorex.apps.quraadz.friends.RegisterFragment;
import com.belnorex.apps.quraadz.model.QuizAnswer;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** Jobs 26-29 from the app's start: quiz list, questions, invited friends, invitation. */
@RunWith(RobolectricTestRunner.class)
public class QuizJobsTest {

    static Fragment shown(MainActivity2 main) {
        // Each screen in these flows replaces the fragment in myContainer, so this is the screen
        // currently shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.myContainer);
    }

    /** Starts the app and logs in through the login screen (toolbar login button). */
    static MainActivity2 startAs(String email, String password) {
        MainActivity2 main = App.start();
        main.findViewById(R.id.login_btn).performClick();
        App.waitFor(() -> shown(main) instanceof LoginFragment);
        View login = shown(main).getView();
        ((EditText) login.findViewById(R.id.field_email)).setText(email);
        ((EditText) login.findViewById(R.id.field_password)).setText(password);
        login.findViewById(R.id.buttonSend).performClick();
        // Waits until the login screen is gone and its progress dialog has closed.
        App.waitFor(() -> !(shown(main) instanceof LoginFragment) && !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /** The toolbar's coin counter opens the quiz list; waits for the status and coins to arrive. */
    static QuizFragment2 openList(MainActivity2 main) {
        main.findViewById(R.id.coin_all).performClick();
        return listShown(main);
    }

    /** Waits for the quiz list with the server's status and coins. */
    static QuizFragment2 listShown(MainActivity2 main) {
        // All three conditions are needed. The fragment type alone is true before the status
        // request returns, and the grid has no rows until it is laid out.
        App.waitFor(() -> shown(main) instanceof QuizFragment2 && !((QuizFragment2) shown(main)).progressDialog.isShowing()
                && grid(main).getChildCount() > 0);
        return (QuizFragment2) shown(main);
    }

    static RecyclerView grid(MainActivity2 main) {
        return shown(main).getView().findViewById(R.id.listeRecycler);
    }

    /** Taps a quiz of the grid; waits for the question screen and its stored answers. */
    static QuizFragment openQuiz(MainActivity2 main, int position) {
        // Position is a child index of laid-out rows. It equals the adapter position only while
        // every item is on screen, which holds for this four-item grid.
        grid(main).getChildAt(position).performClick();
        App.waitFor(() -> shown(main) instanceof QuizFragment && !((QuizFragment) shown(main)).progressDialog.isShowing());
        return (QuizFragment) shown(main);
    }

    /** Logs in the candidate, opens the quiz list and the quiz at that position. */
    static QuizFragment candidateQuiz(int position) {
        MainActivity2 main = startAs("ahmed@mail.example", "ahmed2024");
        openList(main);
        return openQuiz(main, position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Chooses a choice (1-3), confirms, and waits for the right/wrong dialog. */
    static Dialog answer(QuizFragment quiz, int choice) {
        Dialog before = ShadowDialog.getLatestDialog();
        // Choices 1 to 3 index the button ids. Any other value throws
        // ArrayIndexOutOfBoundsException.
        quiz.getView().findViewById(new int[]{R.id.button1, R.id.button2, R.id.button3}[choice - 1]).performClick();
        quiz.getView().findViewById(R.id.btnConfirme).performClick();
        // Comparing with the dialog from before the click keeps an earlier result dialog from
        // satisfying the wait. Requiring the progress dialog to be closed makes sure the server
        // call has returned.
        App.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder
                && !quiz.progressDialog.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static int background(View root, int id) {
        // Returns the resource id the background drawable was created from, so tests compare it
        // with R.drawable ids.
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static ApiService api() {
        return RetrofitClient.getRetrofit().create(ApiService.class);
    }

    static List<QuizAnswer> stored(boolean jury, int id, int quiz) throws IOException {
        // Candidate and jury answers are read from different endpoints. execute runs synchronously
        // on the test thread.
        return (jury ? api().getJuryQuizStatus(id, quiz) : api().getQuizStatus(id, quiz)).execute().body();
    }

    static int serverCoins(int id) throws IOException {
        // The coin count comes back as text in the message field. parseInt throws if it is not a
        // number.
        return Integer.parseInt(api().getCoins(id).execute().body().getMessage());
    }

    static TapTargetView tutorialStep(MainActivity2 main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Scans every decor child, unlike MediaJobsTest's tutorial helper, which looks only at the
        // last one.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) return (TapTargetView) decor.getChildAt(i);
        }
        return null;
    }

    /** Taps the highlighted view of the tutorial's step, as a user does to go on. */
    static void tapTarget(MainActivity2 main, View target) {
        // Idles first so the step's overlay exists before it is looked up and tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        TapTargetView step = tutorialStep(main);
        step.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down 50 ms later at the same point.
        step.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void quizListShowsLocalQuizzesWithServerStatusCoinsAndTutorialOnce() {
        MainActivity2 main = startAs("ahmed@mail.example", "ahmed2024");
        QuizFragment2 list = openList(main);
        View root = list.getView();
        // The grid has three columns. Its four quizzes put the fourth quiz on a second row.
        assertEquals(3, ((GridLayoutManager) grid(main).getLayoutManager()).getSpanCount());
        assertEquals(4, grid(main).getAdapter().getItemCount());
        View quiz1 = grid(main).getChildAt(0), quiz2 = grid(main).getChildAt(1);
        assertEquals("1", text(quiz1, R.id.name));
        assertEquals("إجابة مكتملة", text(quiz1, R.id.quiz_badge));
        // Quiz 1 has all its answers stored, which gives the complete badge on a green background.
        // Quiz 2 is partly answered, which gives the yellow one.
        assertEquals(R.drawable.item_green, background(quiz1, R.id.quiz_badge));
        assertEquals("إجابة ناقصة", text(quiz2, R.id.quiz_badge));
        assertEquals(R.drawable.item_yellow, background(quiz2, R.id.quiz_badge));
        // a holder recycled from quiz 1 for quiz 4, which has no stored result yet
        RecyclerView.ViewHolder recycled = grid(main).getAdapter().createViewHolder(grid(main), 1);
        grid(main).getAdapter().bindViewHolder(recycled, 0);
        // Binding position 0 and then 3 to one holder checks that the badge text and background
        // are cleared, not left over from quiz 1.
        grid(main).getAdapter().bindViewHolder(recycled, 3);
        assertEquals("4", text(recycled.itemView, R.id.name));
        assertEquals("", text(recycled.itemView, R.id.quiz_badge));
        assertNull(recycled.itemView.findViewById(R.id.quiz_badge).getBackground());
        // The third child uses a layout without a name view, the locked quiz tapped in the next
        // test.
        assertNull(grid(main).getChildAt(2).findViewById(R.id.name));
        assertEquals(MainActivity2.userFullname, text(root, R.id.fullname));
        // The toolbar shows the candidate's 11 coins.
        assertEquals("11", MainActivity2.pointsView.getText().toString());

        // The list tutorial has three steps: current coins, gift, then friends.
        for (int id : new int[]{R.id.current_coins, R.id.bu_gift, R.id.bu_amis}) tapTarget(main, root.findViewById(id));
        assertNull(tutorialStep(main));
        assertFalse(MainActivity2.prefs.getBoolean("isFirstRun_Quiz", true));
        openList(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once the flag is false, reopening the list shows no overlay.
        assertNull(tutorialStep(main));
    }

    @Test
    public void lockedQuizAsksToSyncThenShowsTheListAgain() {
        MainActivity2 main = startAs("ahmed@mail.example", "ahmed2024");
        QuizFragment2 list = openList(main);
        grid(main).getChildAt(2).performClick();
        Dialog locked = ShadowDialog.getLatestDialog();
        assertEquals("تحتاج لتحديث البيانات للتحقق من وجود أسئلة اليوم", text(locked.findViewById(R.id.customPanel), R.id.text_succes));
        // The second dialog button triggers the sync, which replaces the list with a new fragment
        // instance that again shows four rows.
        locked.findViewById(R.id.button2).performClick();
        assertFalse(locked.isShowing());
        App.waitFor(() -> shown(main) instanceof QuizFragment2 && shown(main) != list && grid(main).getChildCount() == 4);
    }

    @Test
    public void candidateAnswersAQuestionStoredOnTheServerWithItsCoin() throws IOException {
        QuizFragment quiz = candidateQuiz(1);
        View root = quiz.getView();
        // Quiz 2 opens on its first question, which already has a stored answer. The score starts
        // at 2, the stored choice shows as right, and Confirm is hidden.
        assertEquals("من هو النبي الذي ذكر اسمه أكثر في القرآن؟", text(root, R.id.txtQuestion));
        assertEquals("النتيجة : 2", text(root, R.id.score));
        assertEquals(R.drawable.bu_true, background(root, R.id.button2));
        assertEquals(View.GONE, root.findViewById(R.id.btnConfirme).getVisibility());
        root.findViewById(R.id.btn_next).performClick();
        // Question 2 was answered wrongly with choice 3. Its wrong choice and the right choice 2
        // are both marked.
        assertEquals(R.drawable.bu_false, background(root, R.id.button3));
        assertEquals(R.drawable.bu_true, background(root, R.id.button2));
        root.findViewById(R.id.btn_next).performClick();
        root.findViewById(R.id.btn_next).performClick();
        assertEquals("ما السورة التي تنجي من عذاب القبر؟", text(root, R.id.txtQuestion));
        // Question 4 has no stored answer yet, so it is the one answered below.
        assertEquals("السؤال رقم 4", text(root, R.id.no_question));

        root.findViewById(R.id.btnConfirme).performClick();
        // Confirming without a choice only shows a toast and sends nothing.
        assertEquals("رجاء قم بتحديد اجابة", ShadowToast.getTextOfLatestToast());

        Dialog result = answer(quiz, 1);
        assertEquals("إجابة صحيحة", text(result.findViewById(R.id.customPanel), R.id.text_succes));
        assertEquals("النتيجة : 3", text(root, R.id.score));
        assertEquals("12", MainActivity2.pointsView.getText().toString());
        assertEquals(12, MainActivity2.prefs.getInt("coin", 0));
        // A right answer adds one coin everywhere: 11 becomes 12 in the toolbar, the preferences
        // and on the server.
        assertEquals(12, serverCoins(1));
        // Index 3 is the fourth question of quiz 2 for user 1.
        QuizAnswer last = stored(false, 1, 2).get(3);
        assertEquals(1, last.getPoints());
        assertEquals(1, last.getChoice());

        // The result dialog's first button moves on to the next, unanswered question, so Confirm
        // shows again.
        result.findViewById(R.id.button1).performClick();
        assertEquals("أول ما نزل من القرآن كان من سورة؟", text(root, R.id.txtQuestion));
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnConfirme).getVisibility());
    }

    @Test
    public void juryAnswersGoToTheJuryEndpointAndAWrongOneShowsTheRightAnswer() throws IOException {
        MainActivity2 main = startAs("jury1@contest.example", "jury2024");
        View list = openList(main).getView();
        // A jury account has no gift button and no stored candidate badges, and it starts every
        // quiz at score 0.
        assertEquals(View.GONE, list.findViewById(R.id.bu_gift).getVisibility());
        assertEquals("", text(grid(main).getChildAt(0), R.id.quiz_badge));
        QuizFragment quiz = openQuiz(main, 0);
        assertEquals("النتيجة : 0", text(quiz.getView(), R.id.score));
        assertEquals(View.VISIBLE, quiz.getView().findViewById(R.id.btnConfirme).getVisibility());

        Dialog result = answer(quiz, 2);
        // A wrong answer names the right one and leaves the score at 0.
        assertEquals("إجابة خاطئة ، الإجابة الصحيحة هي : 114", text(result.findViewById(R.id.customPanel), R.id.text_succes));
        assertEquals("النتيجة : 0", text(quiz.getView(), R.id.score));
        List<QuizAnswer> jury = stored(true, MainActivity2.juryId, 1);
        assertEquals(1, jury.size());
        assertEquals(0, jury.get(0).getPoints());
        assertEquals(2, jury.get(0).getChoice());
        // The jury answer is stored only on the jury endpoint. The candidate's quiz 1 keeps its 10
        // answers.
        assertEquals(10, stored(false, 1, 1).size());
    }

    @Test
    public void friendsScreenListsTheInvitedFriendsWhoRegistered() {
        MainActivity2 main = startAs("ahmed@mail.example", "ahmed2024");
        openList(main).getView().findViewById(R.id.bu_amis).performClick();
        App.waitFor(() -> shown(main) instanceof RegisterFragment && grid(main).getChildCount() > 0);
        // Exactly one invited friend has registered for this account.
        assertEquals(1, grid(main).getChildCount());
        assertEquals("آمنة بوزيد", text(grid(main).getChildAt(0), R.id.name));
    }

    @Test
    public void inviteSharesTheStoreLinkCarryingInvitedByTheUser() {
        MainActivity2 main = startAs("ahmed@mail.example", "ahmed2024");
        openList(main).getView().findViewById(R.id.bu_gift).performClick();
        App.waitFor(() -> shown(main) instanceof GiftFragment);
        shown(main).getView().findViewById(R.id.bu_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        Uri link = Uri.parse(body.substring(body.indexOf("https://")).trim());
        assertEquals(main.getPackageName(), link.getQueryParameter("id"));
        // The invitedby parameter carries the inviting user's id, 1 for this account.
        assertEquals("1", link.getQueryParameter("invitedby"));
        assertTrue(link.toString().startsWith("https://play.google.com/store/apps/details"));
    }
}
