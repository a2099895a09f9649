/*
 * Robolectric tests that drive the public vote end to end through MainActivity2 against the
 * backend replacement. Each test begins with App.start, which reseeds the store, then reaches the
 * form through the home screen's vote card and answers the Google sign-in request by hand. Each
 * test then checks both what the screens show and what the server stored, reading the latter
 * through ApiService. Helpers wrap the shared steps: filling the form, signing up, finding the
 * current fragment and its list. idle and App.waitFor run the main looper between steps, because
 * network answers and dialogs arrive on it.
 */
package com.belnorex.apps.quraadz.Vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.Backend;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.model.Vote;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.google.android.gms.auth.api.signin.a;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The public vote, from the home screen's vote card: voter sign-up, categories, video list. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {
    /**
     * The nifty dialogs (terms, reward) take their button id from that library's R, not from the
     * app's.
     */
    private static final int NIFTY_BUTTON = com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1;
    /**
     * recreate replaces this field, so helpers always act on the current activity instance.
     */
    private MainActivity2 main;

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().d(); // the stand-in's sign-in outlives a test
        main = App.start();
        // Drains every activity start that App.start queued, so that signIn and the null checks
        // later only see starts caused by the test itself.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // what the start itself opened
        }
    }

    @After
    public void tearDown() {
        // Clears any client installed by Backend.intercept or Backend.failing, so no interceptor
        // carries over into the next test.
        RetrofitClient.retrofit = null;
    }

    @Test
    public void signUpStoresTheVoterAndOpensTheCategories() throws IOException {
        View form = openVoteCard();
        form.findViewById(R.id.condition).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(text(terms, R.id.text_succes).contains("صوت واحد في كل فئة"));
        terms.findViewById(NIFTY_BUTTON).performClick();

        // Picker position 15 shows as "16 - ...", so the wilaya numbers run one ahead of their
        // list positions.
        fill(form, "ليلى", 15, R.id.radio_femme);
        // The date field shows the picker's default date with padding around it, hence the trim.
        assertEquals("1990-01-01", text(form, R.id.field_date).trim());
        assertEquals("16 - الجزائر", text(form, R.id.field_willaya));
        form.findViewById(R.id.buttonSend).performClick();
        signIn("layla@mail.example");
        // The sign-up answer arrives on the main looper, and waitFor keeps running it until the
        // activity has stored a voter id.
        App.waitFor(() -> MainActivity2.voteUserId != 0);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("تم تسجيل البيانات بفضل الله", text(reward, R.id.text_succes));
        reward.findViewById(NIFTY_BUTTON).performClick();

        View categories = screen(VoteCategoryFragment.class);
        assertEquals("تلميذات الابتدائية", text(categories, R.id.btn_cat1));
        // Posting the same email again must come back "duplicate", which proves the server stored
        // the voter, not just the activity.
        assertEquals("duplicate", api().addUserVote("x", "أنثى", "layla@mail.example", "", "").execute().body().getMessage());
        assertEquals(MainActivity2.voteUserId, MainActivity2.prefs.getInt("vote_user_id", 0));
        // Gender is stored in its Arabic form; radio_femme stores "أنثى".
        assertEquals("أنثى", MainActivity2.prefs.getString("vote_user_gender", ""));

        // signed in already: the vote card goes straight to the categories
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView)
                main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_home));
        // Runs the pending fragment transaction so that the home screen's vote card exists before
        // it is clicked.
        idle(0);
        main.findViewById(R.id.vote).performClick();
        assertEquals("تلميذات الابتدائية", text(screen(VoteCategoryFragment.class), R.id.btn_cat1));
        // No sign-in request was started: with a stored voter, the card skips Google sign-in.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void eachCategoryButtonOpensItsList() {
        signUp("omar@mail.example", R.id.radio_homme);
        int[] buttons = {R.id.btn_cat1, R.id.btn_cat2, R.id.btn_cat3, R.id.btn_cat4, R.id.btn_cat5, R.id.btn_cat6};
        // The buttons map in order to category ids 8, 9, 10, 11, 13 and 21, which arrive as the
        // list fragment's cat_id argument.
        int[] ids = {8, 9, 10, 11, 13, 21};
        for (int i = 0; i < buttons.length; i++) {
            View categories = screen(VoteCategoryFragment.class);
            // A voter signed up with radio_homme sees the masculine label here, where a
            // radio_femme voter sees the feminine one, so the labels follow the stored gender.
            assertEquals("تلاميذ الابتدائية", text(categories, R.id.btn_cat1));
            categories.findViewById(buttons[i]).performClick();
            View list = screen(VoteYoutubeFragment.class);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.myContainer);
            assertEquals(ids[i], shown.getArguments().getInt("cat_id"));
            // Only the first two categories hold seeded videos, two each; the other four lists
            // come up empty.
            assertEquals(i < 2 ? 2 : 0, rows(list).getCount());
            // Back returns to the categories, so the next round of the loop starts from them
            // again.
            main.onBackPressed();
        }
    }

    @Test
    public void videoListPlaysAVideoAndVotesAndUnvotes() throws IOException {
        int voter = signUp("layla@mail.example", R.id.radio_femme);
        screen(VoteCategoryFragment.class).findViewById(R.id.btn_cat1).performClick();
        View list = screen(VoteYoutubeFragment.class);
        ListView rows = rows(list);
        // Waits until both seeded rows are bound; before that, getChildAt(0) could be null.
        App.waitFor(() -> rows.getChildCount() == 2);
        View first = rows.getChildAt(0);
        assertEquals("سورة النبأ - مريم", text(first, R.id.text));
        assertEquals("9 - البليدة", text(first, R.id.wilaya_txt));
        assertEquals("1", text(first, R.id.vote_txt)); // the seeded voter's vote
        // getCreatedFromResId gives the resource the drawable came from, so the thumbnail is
        // checked to be the app logo.
        assertEquals(R.drawable.logo, shadowOf(((ImageView) first.findViewById(R.id.thumbnail)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_like_empty, likeIcon(first));

        View box = list.findViewById(R.id.video_box);
        rows.performItemClick(first, 0, 0);
        // 400 ms lets the box's slide-in run to its end, which is why translationY is checked to
        // be exactly 0.
        idle(400);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(0f, box.getTranslationY(), 0f);
        Bundle player = new Bundle();
        // The player lives in the framework fragment manager, not the support one, and its video
        // id can only be read from its saved state.
        main.getFragmentManager().findFragmentById(R.id.video_fragment_container_cours).onSaveInstanceState(player);
        assertEquals("vote0000005", player.getBundle("YouTubePlayerFragment.player").getString("videoId"));
        list.findViewById(R.id.close_button).performClick();
        idle(400);
        // Closing leaves the box INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, box.getVisibility());

        first.findViewById(R.id.like).performClick();
        Dialog voting = ShadowDialog.getLatestDialog();
        rows.getAdapter().getView(1, rows.getChildAt(1), rows); // another row binds before the answer
        // The count goes from 1 (the seeded vote) to 2 only when the vote answer has been applied
        // to this row.
        App.waitFor(() -> "2".equals(text(first, R.id.vote_txt)));
        // The progress dialog opened by the tap must be dismissed once the answer arrives.
        assertFalse(voting.isShowing());
        assertEquals(R.drawable.ic_like, likeIcon(first));
        assertEquals("تم التصويت بفضل الله", text(ShadowDialog.getLatestDialog(), R.id.text_succes));
        // The server's copy marks this voter's like, so the icon change is not only local to the
        // adapter.
        assertEquals(1, stored(15, voter).get(0).getLiked());
        closeReward();

        first.findViewById(R.id.like).performClick();
        // A second tap on the same row withdraws the vote, so the count goes back from 2 to 1.
        App.waitFor(() -> "1".equals(text(first, R.id.vote_txt)));
        assertEquals(R.drawable.ic_like_empty, likeIcon(first));
        assertEquals(0, stored(15, voter).get(0).getLiked());
        // votes is 1 again, because only the seeded voter's vote remains.
        assertEquals(1, stored(15, voter).get(0).getVotes());
    }

    @Test
    public void eachMissingFieldIsReportedBeforeSignIn() {
        View form = openVoteCard();
        EditText name = form.findViewById(R.id.field_firstname);
        // The checks run in a fixed order (name, date, wilaya, gender), so each step fills exactly
        // the field that the previous toast asked for.
        refused(form, "قم بادخال الاسم");
        name.setText("ليلى");
        refused(form, "قم بادخال تاريخ الميلاد");
        pickDate(form);
        refused(form, "قم باختيار الولاية");
        pickWilaya(form, 4);
        refused(form, "قم باختيار الجنس");
        form.findViewById(R.id.radio_homme).performClick();
        // With every other field set, clearing the name brings the name check back, which shows
        // that it is not skipped once passed.
        name.setText("");
        refused(form, "قم بادخال الاسم");
    }

    @Test
    public void aRegisteredEmailIsRefusedAndSignedOut() {
        View form = openVoteCard();
        fill(form, "سارة", 8, R.id.radio_femme);
        form.findViewById(R.id.buttonSend).performClick();
        // This email is already registered in the seed, so the server refuses the sign-up.
        signIn("sara@mail.example");
        awaitDialog("البريد الالكتروني موجود من قبل");
        assertNull(FirebaseAuth.getInstance().b());
        // No voter id is kept, and the next line checks that the form is still on screen.
        assertEquals(0, MainActivity2.voteUserId);
        screen(VoteAuthFragment.class);
    }

    @Test
    public void oneVotePerCategoryAndTheServerKeepsTheLikedState() throws IOException {
        int voter = signUp("layla@mail.example", R.id.radio_femme);
        screen(VoteCategoryFragment.class).findViewById(R.id.btn_cat1).performClick();
        ListView rows = rows(screen(VoteYoutubeFragment.class));
        App.waitFor(() -> rows.getChildCount() == 2);
        // The first vote goes to the second row, raising its count from 0 to 1.
        rows.getChildAt(1).findViewById(R.id.like).performClick();
        App.waitFor(() -> "1".equals(text(rows.getChildAt(1), R.id.vote_txt)));
        closeReward();

        rows.getChildAt(0).findViewById(R.id.like).performClick();
        // A second vote in the same category opens a dialog whose title and content carry the
        // refusal, and the first row's count and icon stay unchanged.
        assertEquals("لا يمكنك التصويت لمتسابقين في نفس الفئة",
                awaitDialog("لقد قمت بالتصويت").getContentView().getText().toString());
        assertEquals("1", text(rows.getChildAt(0), R.id.vote_txt));
        assertEquals(R.drawable.ic_like_empty, likeIcon(rows.getChildAt(0)));
        List<Vote> stored = stored(15, voter);
        assertEquals(0, stored.get(0).getLiked());
        // On the server only the second video is liked; the refused vote left the first one
        // untouched.
        assertEquals(1, stored.get(1).getLiked());

        // another category takes its own vote; the list read again shows the voter's vote
        main.onBackPressed();
        screen(VoteCategoryFragment.class).findViewById(R.id.btn_cat2).performClick();
        ListView other = rows(screen(VoteYoutubeFragment.class));
        // Waiting for the new category's own first title makes sure the rows read below belong to
        // the reloaded list and not to the old one.
        App.waitFor(() -> other.getChildCount() == 2 && text(other.getChildAt(0), R.id.text).equals("سورة الليل - فاطمة"));
        other.getChildAt(0).findViewById(R.id.like).performClick();
        App.waitFor(() -> "1".equals(text(other.getChildAt(0), R.id.vote_txt)));
        main.onBackPressed();
        screen(VoteCategoryFragment.class).findViewById(R.id.btn_cat1).performClick();
        ListView again = rows(screen(VoteYoutubeFragment.class));
        App.waitFor(() -> again.getChildCount() == 2 && text(again.getChildAt(0), R.id.text).equals("سورة النبأ - مريم"));
        // The list is read again from the server, so a filled icon here shows that the liked state
        // comes from the server, not from the earlier adapter.
        assertEquals(R.drawable.ic_like, likeIcon(again.getChildAt(1)));
        assertEquals(1, stored(16, voter).get(0).getLiked());
    }

    @Test
    public void aSignUpThatTheServerDoesNotTakeLeavesTheVoterSignedOut() {
        // Every addUserVote.php request now gets HTTP 500 with no body.
        Backend.failing("addUserVote.php");
        View form = openVoteCard();
        fill(form, "ليلى", 15, R.id.radio_femme);
        form.findViewById(R.id.buttonSend).performClick();
        signIn("layla@mail.example");
        // The retry toast is the only visible sign that the failure was handled.
        App.waitFor(() -> "أعد المحاولة بعد دقائق".equals(ShadowToast.getTextOfLatestToast()));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        assertNull(FirebaseAuth.getInstance().b());

        // an answer with an unknown status registers nobody either
        RetrofitClient.retrofit = null;
        AtomicInteger answered = new AtomicInteger();
        Backend.intercept(chain -> {
            if (!chain.request().url().encodedPath().endsWith("addUserVote.php")) return chain.proceed(chain.request());
            answered.incrementAndGet();
            // A 200 answer whose message_add matches no known outcome; answered counts how many
            // such requests arrived.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), "{\"message_add\":\"erreur\"}")).build();
        });
        form.findViewById(R.id.buttonSend).performClick();
        signIn("layla@mail.example");
        // Waiting for both conditions ensures the app has handled the answer before the assertions
        // run, not just received it.
        App.waitFor(() -> answered.get() == 1 && !progress.isShowing());
        assertNull(FirebaseAuth.getInstance().b());
        assertEquals(0, MainActivity2.voteUserId);

        // the vote card opens the form again, not the categories
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView)
                main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_home));
        // openVoteCard asserts VoteAuthFragment, so this fails if the card wrongly goes to the
        // categories.
        openVoteCard();
    }

    @Test
    public void theVideoListRestoredAfterRecreationShowsTheBoxOnlyForAPlayedVideo() {
        signUp("layla@mail.example", R.id.radio_femme);
        screen(VoteCategoryFragment.class).findViewById(R.id.btn_cat1).performClick();
        rows(screen(VoteYoutubeFragment.class));
        // the activity puts its home over the restored list: the list's restored view is read through its statics
        recreate();
        // No video was played yet, so the restored box stays INVISIBLE.
        assertEquals(View.INVISIBLE, VoteYoutubeFragment.videoBox.getVisibility());

        // Back removes the home screen that recreation put on top, showing the list again.
        main.onBackPressed();
        ListView rows = rows(screen(VoteYoutubeFragment.class));
        App.waitFor(() -> rows.getChildCount() == 2);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        idle(400);
        recreate();
        assertEquals(View.VISIBLE, VoteYoutubeFragment.videoBox.getVisibility());
        // The second row's video is vote0000006, where the first row's was vote0000005, so the id
        // restored here is the one that was played.
        assertEquals("vote0000006", VoteYoutubeFragment.currentVideoId);
    }

    /** The activity made again from its saved state, as after the system ended it. */
    private void recreate() {
        // ShadowActivity keeps its controller in a private field, which is read here by
        // reflection.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        controller.recreate();
        // Recreation builds a new activity instance, so main has to be updated before any further
        // step.
        main = (MainActivity2) controller.get();
        idle(0);
    }

    private View openVoteCard() {
        // Runs pending work first, so that the vote card of a freshly shown home screen can be
        // found.
        idle(0);
        main.findViewById(R.id.vote).performClick();
        return screen(VoteAuthFragment.class);
    }

    /** Fills the form: a name, the birth date picker's default, a wilaya, a gender; accepts the terms. */
    private void fill(View form, String name, int wilaya, int gender) {
        ((EditText) form.findViewById(R.id.field_firstname)).setText(name);
        pickDate(form);
        pickWilaya(form, wilaya);
        form.findViewById(gender).performClick();
        form.findViewById(R.id.checkBox).performClick();
    }

    private void refused(View form, String message) {
        form.findViewById(R.id.buttonSend).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // A refused send starts no Google sign-in.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** Takes the birth date picker's default date. */
    private void pickDate(View form) {
        form.findViewById(R.id.field_date).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the date dialog's dismissal and the field update run before the next step.
        idle(0);
    }

    private void pickWilaya(View form, int position) {
        form.findViewById(R.id.field_willaya).performClick();
        RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled and idled first.
        list.scrollToPosition(position);
        idle(0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Answers the Google sign-in that the form started with this account. */
    private void signIn(String email) {
        // Takes the next queued start and fails if none was queued.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(com.google.android.gms.auth.api.signin.b.ACTION_SIGN_IN, request.getAction());
        // The result carries an id, an email and a token, each made from the email ("g-" or "t-"
        // plus the address).
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(a.EXTRA_ID, "g-" + email).putExtra(a.EXTRA_EMAIL, email).putExtra(a.EXTRA_ID_TOKEN, "t-" + email));
    }

    /** Signs a new voter up through the form and goes on to the categories; returns the stored voter id. */
    private int signUp(String email, int gender) {
        View form = openVoteCard();
        fill(form, "مصوت", 15, gender);
        form.findViewById(R.id.buttonSend).performClick();
        signIn(email);
        App.waitFor(() -> MainActivity2.voteUserId != 0);
        // The reward dialog is closed here so that the caller starts from the categories screen.
        closeReward();
        return MainActivity2.voteUserId;
    }

    private static void closeReward() {
        ShadowDialog.getLatestDialog().findViewById(NIFTY_BUTTON).performClick();
    }

    private static MaterialDialog awaitDialog(String title) {
        // Waits until the latest dialog is a MaterialDialog with this exact title, since earlier
        // dialogs may still be the latest one for a while.
        App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && title.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private View screen(Class<? extends Fragment> type) {
        idle(0);
        // myContainer holds the current screen's fragment; asserting its class makes a wrong
        // screen fail right here.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.myContainer);
        assertEquals(type, shown.getClass());
        return shown.getView();
    }

    private ListView rows(View list) {
        App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the list's loading dialog
        idle(0);
        return list.findViewById(android.R.id.list);
    }

    private List<Vote> stored(int category, int voter) throws IOException {
        // Reads the server's copy directly through Retrofit, bypassing the screens.
        return api().getVoteVideos(category, 5, voter).execute().body();
    }

    private static ApiService api() {
        return RetrofitClient.getRetrofit().create(ApiService.class);
    }

    private static int likeIcon(View row) {
        // Compares icons by the resource they were created from, because drawables themselves are
        // not comparable.
        return shadowOf(((ImageView) row.findViewById(R.id.like)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Object holder, int id) {
        // holder may be a Dialog or a View, and the id is looked up in whichever it is.
        View view = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((View) holder).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void idle(long millis) {
        // idleFor advances the clock by millis, running tasks as they come due, and idle then runs
        // whatever those tasks posted; with 0 only the pending work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
