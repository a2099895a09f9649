/*
 * Drives the jury screens of MainActivity2 end to end under Robolectric against the test backend.
 * Each test logs in through the login screen, navigates by clicking views, and checks what the
 * lists and the evaluation screen show and what the server stored. The helpers wait through
 * App.waitFor and the main looper, so network callbacks and loading dialogs finish before any
 * assertion reads a view. The field main holds the activity started by the latest login, and
 * tearDown clears the shared Retrofit instance after each test. Some tests install an okhttp
 * interceptor through Backend to return error statuses or to drop a request once.
 */
package com.belnorex.apps.quraadz.jury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.Backend;
import com.belnorex.apps.quraadz.CandidateurJury.CandidateurJuryFragment;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.fragments.CandidateDetailFragment;
import com.belnorex.apps.quraadz.fragments.JuryFragment;
import com.belnorex.apps.quraadz.fragments.JuryLevelFragment;
import com.belnorex.apps.quraadz.fragments.LoginFragment;
import com.belnorex.apps.quraadz.model.CandidatureDetail;
import com.belnorex.apps.quraadz.model.Evaluation;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.ralronia.aegis.b.PlaybackFailure;
import com.ralronia.aegis.player.VdoPlayerSupportFragment;
import com.ralronia.aegis.player.exoplayer.VdoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Protocol;
import okhttp3.ResponseBody;

/** Jobs 23-25: the jury hub, the candidate lists and the evaluation screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class JuryJobsTest {
    /**
     * Display names of the three seeded candidates as names() reads them from the list rows; list
     * assertions compare against them in list order.
     */
    private static final String AHMED = "أحمد بن علي", AMINA = "آمنة بوزيد", YOUCEF = "يوسف قاسمي";
    /**
     * Set by each login; shown() and the back presses work on this activity's fragment stack.
     */
    private MainActivity2 main;

    // ---- jobs ----

    @Test
    public void hubOpensTheActiveLevelsListsAndTheArchivedLevels() throws IOException {
        login("jury1@contest.example", "jury2024");
        // another session of this jury member rated the level 2 entry
        api().submitEvaluation(1, 4, 1, 2, 6, 0, 0, 0, 0, 1, 1, 1, 1, 74).execute();
        // At level 1 this member's unrated list holds AMINA only, while AHMED and YOUCEF appear
        // under the rated button below.
        click(R.id.btn_no_rate);
        assertEquals(Arrays.asList(AMINA), names());
        assertEquals(1, shown().getArguments().getInt("level"));
        // Back returns to the hub; await holds until JuryFragment is in the container and its view
        // exists.
        main.onBackPressed();
        await(JuryFragment.class);
        click(R.id.btn_rated);
        assertEquals(Arrays.asList(AHMED, YOUCEF), names());
        assertEquals("قائمة المشاركات المقيمة - المرحلة 1", text(R.id.Choice_txt));
        main.onBackPressed();
        await(JuryFragment.class);
        // The archive goes through JuryLevelFragment; picking level 2 there shows that level's
        // rated list, which holds the entry rated by the call at the start.
        click(R.id.btn_archive);
        await(JuryLevelFragment.class);
        click(R.id.btn_level2);
        assertEquals(Arrays.asList(AHMED), names());
        assertEquals("قائمة المشاركات المقيمة - المرحلة 2", text(R.id.Choice_txt));
    }

    @Test
    public void candidateListPagesRefreshesAndOpensTheEvaluation() throws Exception {
        // The admin account's unrated list holds the three seeded entries plus each entered one.
        login("admin@contest.example", "admin2024");
        enter("خالد", "سالمي", 1);
        enter("مريم", "حداد", 1);
        click(R.id.btn_no_rate);
        // The first page shows four entries followed by a loading row, and the fifth entry arrives
        // only after a scroll, so the list pages by four.
        assertEquals(Arrays.asList(AHMED, AMINA, YOUCEF, "خالد سالمي"), names());
        assertTrue(loadingRow());
        scrollForNextPage();
        assertEquals(Arrays.asList(AHMED, AMINA, YOUCEF, "خالد سالمي", "مريم حداد"), names());
        assertFalse(loadingRow());

        // The third entered candidate makes six entries. Pull to refresh reloads page 1, then
        // scrolling repeats while a loading row remains, so each page is fetched.
        int third = enter("زينب", "عمر", 1);
        pullToRefresh();
        while (loadingRow()) scrollForNextPage();
        assertEquals(6, names().size());
        assertEquals("زينب عمر", names().get(5));

        // Position 5 is the new entry; its detail screen receives 13 arguments, among them
        // id_candidat.
        open(5);
        assertTrue(shown() instanceof CandidateDetailFragment);
        assertEquals(13, shown().getArguments().size());
        assertEquals(third, shown().getArguments().getInt("id_candidat"));
        // its video was never uploaded: the code's dialog leads back to the unrated list
        assertTrue(text(nifty(), R.id.text_succes).startsWith("حاول بعد دقائق"));
        // button1 of the Nifty dialog leads back; the list it opens gets type no_rated and level
        // 1.
        nifty().findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1).performClick();
        await(CandidateurJuryFragment.class);
        assertEquals("no_rated", shown().getArguments().getString("type"));
        assertEquals(1, shown().getArguments().getInt("level"));
    }

    @Test
    public void evaluationPlaysTheVideoScoresAndSendsToTheServer() throws IOException {
        // the device's decoder finds that the candidate's video lasts a minute
        Backend.start();
        // Robolectric's retriever returns the registered duration for this exact data source,
        // built from the quraadz.media.url system property and the entry's file name. That is what
        // gives the 01:00 total in the control view.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(System.getProperty("quraadz.media.url")
                + "amina_l1.mp4", new HashMap<>()), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        openAminasEvaluation();
        // until moves the looper clock in 50 ms steps, which lets delayed posts run; the
        // PlayerActivity log line marks that loading finished.
        until(() -> logged("onLoaded"));
        VdoPlayer player = player();
        assertTrue(player.getPlayWhenReady());
        // the progress that the player reports moves the control view's time; its buttons drive it
        until(() -> text(R.id.player_control_view).matches("00:0[1-9] / 01:00"));
        ViewGroup controls = shown().getView().findViewById(R.id.player_control_view);
        // Child 0 of the control view toggles playback, so one click turns playWhenReady false.
        controls.getChildAt(0).performClick();
        assertFalse(player.getPlayWhenReady());
        SeekBar bar = (SeekBar) controls.getChildAt(1);
        long before = player.getCurrentTime();
        // A right D-pad key moves the seek bar, and the player's position must then equal the
        // bar's new progress exactly.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(bar.getProgress(), player.getCurrentTime());
        assertTrue(player.getCurrentTime() != before);

        // Clicks each picker's plus button in order: c1 once, c2 twice, and so on up to c6 six
        // times, then c7 twice and c8 once.
        int[] steps = {1, 2, 3, 4, 5, 6, 2, 1};
        int[] pickers = {R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7, R.id.c8};
        for (int i = 0; i < 8; i++) for (int k = 0; k < steps[i]; k++) plus(pickers[i]);
        // 70 - (1*2 + 2*0.5 + 3 + 4) + (5 + 6 + 2 + 1)
        assertEquals("النتيجة : 74.0", text(R.id.field_note));
        // Sending asks for confirmation. After confirm the screen returns to the list, where the
        // entry no longer appears, so the list is empty.
        click(R.id.btn_send);
        confirm();
        await(CandidateurJuryFragment.class);
        assertEquals("تم تقييم المشاركة بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<String>(), names());

        // The server keeps scores, not step counts. One step of 2 gives c1 2.0 and two steps of
        // 0.5 give c2 1.0, while c3 to c8 store their step counts unchanged, matching the 74.0
        // note.
        assertStored(74.0, 2.0, 1.0, 3.0, 4.0, 5.0, 6.0, 2.0, 1.0);
    }

    // ---- rules ----

    @Test
    public void theSupervisorIdSeesTheLikedEntries() {
        // The supervisor account's unrated list shows AHMED alone.
        login("supervisor@contest.example", "super2024");
        click(R.id.btn_no_rate);
        assertEquals(Arrays.asList(AHMED), names());
    }

    @Test
    public void anUntouchedEvaluationSendsTheFormulasBase() throws IOException {
        // Sending without touching any picker stores the note 70.0 with all eight criteria at
        // zero, so 70 is the base the formula starts from.
        openAminasEvaluation();
        click(R.id.btn_send);
        confirm();
        await(CandidateurJuryFragment.class);
        assertStored(70.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
    }

    @Test
    public void anUnratedLevelOneEntryCanBeLikedAndEliminated() throws IOException {
        openAminasEvaluation();
        // The favorite button also asks for confirmation; afterwards getPagedCandidaturesZ(1, 4,
        // 0) returns ids 1 and 2, where 2 is the entry opened here.
        shown().getView().findViewById(R.id.btn_favorite).performClick();
        confirm();
        App.waitFor(() -> "تم تسجيل الاعجاب بالمشاركة".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(1, 2), ids(api().getPagedCandidaturesZ(1, 4, 0).execute().body()));

        // Eliminating through btn_cancel stores all zeros, note included, and puts the entry in
        // the member's rated list, which then holds ids 1 to 3.
        click(R.id.btn_cancel);
        confirm();
        await(CandidateurJuryFragment.class);
        assertEquals("تم إقصاء المشاركة بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1, 2, 3), ids(api().getJuryRatedCandidatures(1, 1, 4, 0).execute().body()));
        assertStored(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
    }

    @Test
    public void ratedEntriesShowTheStoredScoresLockedAndAreNotRatedTwice() throws IOException {
        login("jury1@contest.example", "jury2024");
        click(R.id.btn_rated);
        open(1);
        // The stored evaluation arrives asynchronously, so the test waits for the final-note label
        // before reading it.
        App.waitFor(() -> text(R.id.field_note).startsWith("النتيجة النهائية"));
        // youcef's stored evaluation: c1 6 (3 steps of 2), c2 4 (8 steps of 0.5), c3..c8 2 3 5 6 2 5
        assertEquals("النتيجة النهائية : 73.0", text(R.id.field_note));
        // Each picker's middle child shows its step count, so c1 reads 3 and c2 reads 8 although
        // they store 6 and 4. All three children must be disabled and both buttons hidden, so a
        // rated entry cannot be changed.
        int[] pickers = {R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7, R.id.c8};
        int[] values = {3, 8, 2, 3, 5, 6, 2, 5};
        for (int i = 0; i < 8; i++) {
            ViewGroup picker = shown().getView().findViewById(pickers[i]);
            assertEquals(String.valueOf(values[i]), ((TextView) picker.getChildAt(1)).getText().toString());
            assertFalse(picker.getChildAt(0).isEnabled() || picker.getChildAt(1).isEnabled() || picker.getChildAt(2).isEnabled());
        }
        assertEquals(View.GONE, shown().getView().findViewById(R.id.btn_send).getVisibility());
        assertEquals(View.GONE, shown().getView().findViewById(R.id.btn_cancel).getVisibility());

        // Two back presses leave the detail screen and the rated list to reach the hub.
        main.onBackPressed();
        main.onBackPressed();
        await(JuryFragment.class);
        click(R.id.btn_no_rate);
        assertEquals(Arrays.asList(AMINA), names());
        // rated meanwhile from another session
        api().submitEvaluation(2, 2, 1, 1, 5, 0, 0, 0, 0, 0, 0, 0, 0, 70).execute();
        // Opening an entry rated elsewhere shows a toast and returns the member to a fresh unrated
        // list, now empty.
        open(0);
        App.waitFor(() -> "هذه المشاركة تم تقييمها".equals(ShadowToast.getTextOfLatestToast()));
        await(CandidateurJuryFragment.class);
        assertEquals("no_rated", shown().getArguments().getString("type"));
        assertEquals(new ArrayList<String>(), names());
    }

    // ---- failed requests ----

    @Test
    public void aListAnsweredWithAnErrorOrLostOnTheWayEndsItsLoading() throws Exception {
        login("admin@contest.example", "admin2024");
        enter("خالد", "سالمي", 1);
        enter("مريم", "حداد", 1);
        // While true, each request for the list page gets a 500 with an empty body.
        AtomicBoolean errorStatus = new AtomicBoolean(true);
        // Holds the offset whose request is dropped once; null means no request is dropped.
        AtomicReference<String> lostOffset = new AtomicReference<>();
        Backend.intercept(chain -> {
            okhttp3.Request request = chain.request();
            if (request.url().encodedPath().endsWith("getCandidateurA.php")) {
                if (errorStatus.get()) return new okhttp3.Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                        .code(500).message("Internal Server Error").body(ResponseBody.create(null, "")).build();
                String offset = request.url().queryParameter("offset");
                // getAndUpdate returns the armed offset and clears it only when it matches, so the
                // matching request throws once and its retry goes through. With lostOffset "0",
                // the first offset-0 request fails and leaves null.
                if (offset.equals(lostOffset.getAndUpdate(o -> offset.equals(o) ? null : o))) throw new IOException("connection lost");
            }
            return chain.proceed(request);
        });
        click(R.id.btn_no_rate);
        // The error status leaves an empty list; names goes through settle, so the loading dialog
        // has closed by then.
        assertEquals(new ArrayList<String>(), names());

        errorStatus.set(false);
        lostOffset.set("0");
        pullToRefresh();
        // A dropped first page also leaves the list empty.
        assertEquals(new ArrayList<String>(), names());

        // the second page is lost on the way: the next scroll asks for it again
        lostOffset.set("4");
        // Page 1 now loads; scrolling to the end asks for offset 4, which is dropped.
        pullToRefresh();
        list().scrollBy(0, 10000);
        // Waiting on the dispatcher's running count as well as the cleared marker makes sure the
        // failed call has finished before the list is scrolled again.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RetrofitClient.getRetrofit().callFactory()).dispatcher();
        App.waitFor(() -> lostOffset.get() == null && calls.runningCallsCount() == 0);
        settle();
        // Scrolling back up and then to the end again makes the list ask for offset 4 once more,
        // and this time it gets the fifth entry.
        list().scrollBy(0, -10000);
        scrollForNextPage();
        assertEquals(Arrays.asList(AHMED, AMINA, YOUCEF, "خالد سالمي", "مريم حداد"), names());
        assertFalse(loadingRow());
    }

    @Test
    public void evaluationRequestsAnsweredWithAnErrorStatusShowTheProblem() {
        login("jury1@contest.example", "jury2024");
        // These four endpoints answer with error statuses; each action below must show the problem
        // toast once and close its loading dialog.
        Backend.failing("getCandidateurById.php", "favorite_candidateur.php", "evaluate.php", "getEvaluationJury.php");
        int toasts = ShadowToast.shownToastCount();
        click(R.id.btn_no_rate);
        open(0);
        // toasts is pre-incremented, so each assertProblem expects exactly one more toast than
        // before the action.
        assertProblem(++toasts);
        shown().getView().findViewById(R.id.btn_favorite).performClick();
        confirm();
        assertProblem(++toasts);
        click(R.id.btn_send);
        confirm();
        assertProblem(++toasts);
        click(R.id.btn_cancel);
        confirm();
        assertProblem(++toasts);
        // After the four failures the detail screen is still the one shown.
        assertTrue(shown() instanceof CandidateDetailFragment);

        main.onBackPressed();
        main.onBackPressed();
        await(JuryFragment.class);
        click(R.id.btn_rated);
        open(0);
        // the playback info and the stored scores
        assertProblem(toasts + 2);
    }

    @Test
    public void aFailureArrivingAfterTheMemberLeftTheEvaluationIsDropped() {
        login("jury1@contest.example", "jury2024");
        AtomicBoolean failed = new AtomicBoolean();
        // Each evaluate.php request records that it was tried and fails with an IOException; other
        // paths pass through.
        Backend.intercept(chain -> {
            if (!chain.request().url().encodedPath().endsWith("evaluate.php")) return chain.proceed(chain.request());
            failed.set(true);
            throw new IOException("connection lost");
        });
        click(R.id.btn_no_rate);
        open(0);
        // the screen has its player before the member sends and leaves
        until(() -> logged("onInitializationSuccess"));
        click(R.id.btn_send);
        confirm();
        int toasts = ShadowToast.shownToastCount();
        // the member goes back to the list before the failure arrives
        main.getSupportFragmentManager().popBackStackImmediate();
        App.waitFor(failed::get);
        settle();
        // the screen left has no context to make a toast with
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @After
    public void tearDown() {
        // Nulls the static Retrofit instance that RetrofitClient keeps and that each test reaches
        // through getRetrofit.
        RetrofitClient.retrofit = null;
    }

    // ---- helpers ----

    /** The screen's loading dialog is gone and the problem message is the toast numbered count. */
    private static void assertProblem(int count) {
        // settle comes first, so the toast count is read only after the loading dialog closes.
        settle();
        assertEquals(count, ShadowToast.shownToastCount());
        assertEquals("توجد مشكلة ما .. حاول لاحقا", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A new service proxy on each call, over whatever Retrofit instance RetrofitClient currently
     * returns.
     */
    private static ApiService api() {
        return RetrofitClient.getRetrofit().create(ApiService.class);
    }

    /** A new candidate with a candidature at the level whose video is not uploaded yet; its id. */
    private static int enter(String first, String last, int level) throws IOException {
        // Registers synchronously and takes the new candidate's id from the response body.
        int id = api().registerCandidat(first, last, "ذكر", "2000-01-01 ", first + "@mail.example", "0550000000",
                "x", "طالب", "16 - الجزائر", "باب الوادي", 10, 0, 8, 5, "").execute().body().getId();
        // The candidature refers to a video file named after the first name.
        api().submitCandidature(id, "سورة يس", "حفص عن عاصم", first + ".mp4", level, "").execute();
        return id;
    }

    private void login(String email, String password) {
        // App.start gives a new activity, so each login begins from the start screen.
        main = App.start();
        main.findViewById(R.id.login_btn).performClick();
        View login = await(LoginFragment.class);
        ((EditText) login.findViewById(R.id.field_email)).setText(email);
        ((EditText) login.findViewById(R.id.field_password)).setText(password);
        login.findViewById(R.id.buttonSend).performClick();
        await(JuryFragment.class);
        // The hub can be shown before btn_no_rate becomes visible, so login also waits for that
        // button.
        App.waitFor(() -> shown().getView().findViewById(R.id.btn_no_rate).getVisibility() == View.VISIBLE);
    }

    /** Jury member 1's unrated list (level 1) holds Amina's entry alone: open it. */
    private void openAminasEvaluation() {
        login("jury1@contest.example", "jury2024");
        click(R.id.btn_no_rate);
        assertEquals(Arrays.asList(AMINA), names());
        open(0);
        assertTrue(shown() instanceof CandidateDetailFragment);
    }

    private Fragment shown() {
        // The fragment now in the container, or null when none is attached.
        return main.getSupportFragmentManager().findFragmentById(R.id.myContainer);
    }

    private View await(Class<? extends Fragment> type) {
        // Both checks are needed, because the fragment can sit in the container before its view is
        // created.
        App.waitFor(() -> type.isInstance(shown()) && shown().getView() != null);
        settle();
        return shown().getView();
    }

    /** Runs the looper, its clock going on, until the condition holds. */
    private static void until(BooleanSupplier condition) {
        App.waitFor(() -> {
            // Each poll moves the main looper's clock on by 50 ms, so posts delayed in time, such
            // as progress updates, get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Runs the looper until no loading dialog is up. */
    private static void settle() {
        until(() -> {
            // Any showing MaterialDialog counts as a loading dialog; other dialogs, such as the
            // Nifty confirmations, do not hold up the wait.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof MaterialDialog && d.isShowing()) return false;
            return true;
        });
    }

    private void click(int id) {
        shown().getView().findViewById(id).performClick();
        settle();
    }

    private String text(int id) {
        View v = shown().getView().findViewById(id);
        // For a compound view the text is read from child 2, the position of the time label in the
        // player control view.
        if (v instanceof ViewGroup) return ((TextView) ((ViewGroup) v).getChildAt(2)).getText().toString();
        return ((TextView) v).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static NiftyDialogBuilder nifty() {
        settle();
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog, so the latest one still showing is returned rather than
        // an older dismissed one.
        for (int i = shownDialogs.size() - 1; i >= 0; i--) {
            if (shownDialogs.get(i) instanceof NiftyDialogBuilder && shownDialogs.get(i).isShowing()) {
                return (NiftyDialogBuilder) shownDialogs.get(i);
            }
        }
        throw new AssertionError("no dialog");
    }

    /** The confirming button of the screen's confirmation dialog. */
    private static void confirm() {
        // button2 confirms, while button1 is the one used to go back from the retry dialog.
        nifty().findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button2).performClick();
    }

    private void plus(int picker) {
        ((ViewGroup) shown().getView().findViewById(picker)).getChildAt(2).performClick();
    }

    private RecyclerView list() {
        await(CandidateurJuryFragment.class);
        return shown().getView().findViewById(R.id.listeRecycler);
    }

    /** The names of the list's entries, read from a holder bound to each, loading rows left out. */
    private List<String> names() {
        RecyclerView rv = list();
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> names = new ArrayList<>();
        // Binds a fresh holder for each position instead of reading visible rows, so entries off
        // screen are included; loading rows have no R.id.name and are skipped.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private boolean loadingRow() {
        RecyclerView.Adapter adapter = list().getAdapter();
        // View type 0 marks the loading row, and only the last position is checked because that
        // row sits at the end.
        return adapter.getItemCount() > 0 && adapter.getItemViewType(adapter.getItemCount() - 1) == 0;
    }

    /** Scrolls to the list's end and waits for the next page to take the loading row's place. */
    private void scrollForNextPage() {
        RecyclerView rv = list();
        int before = rv.getAdapter().getItemCount();
        // 10000 px is far past any page, so the scroll reaches the end and the list asks for the
        // next page.
        rv.scrollBy(0, 10000);
        // Done when the count changes or the loading row is gone, which covers both a new page and
        // a last page that adds nothing.
        App.waitFor(() -> rv.getAdapter().getItemCount() != before || !loadingRow());
        settle();
    }

    /** Drags the list down from its top, as a user pulls to refresh, and waits for page 1. */
    private void pullToRefresh() throws ReflectiveOperationException {
        SwipeRefreshLayout swipe = shown().getView().findViewById(R.id.swipeRefresh);
        list().scrollToPosition(0);
        settle();
        // All events share one down time t with rising event times, as in a real gesture.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Thirty moves of 20 px drag from y 10 to 600, far enough that the assertion below finds
        // the refresh started.
        for (int y = 20; y <= 600; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(swipe.isRefreshing());
        // Robolectric runs the spinner's move into place but draws no frame, and a frame drawn at its
        // end is what tells the spinner: tell it as that frame would
        View spinner = swipe.getChildAt(0) == list() ? swipe.getChildAt(1) : swipe.getChildAt(0);
        // View.onAnimationEnd is protected, so reflection is used to call it on the spinner view.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        // Refreshing ends only after page 1 has loaded, so the list has been reloaded when this
        // returns.
        App.waitFor(() -> !swipe.isRefreshing());
        settle();
    }

    private void open(int position) {
        RecyclerView rv = list();
        // Scrolling to the position and settling lays out the row, so a holder exists to click;
        // the wait ends once another fragment with a view has replaced the list.
        rv.scrollToPosition(position);
        settle();
        Fragment listFragment = shown();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        App.waitFor(() -> shown() != listFragment && shown().getView() != null);
        settle();
    }

    private static boolean logged(String message) {
        // Matches log lines under the PlayerActivity tag against the exact message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayerActivity")) if (item.msg.equals(message)) return true;
        return false;
    }

    /** The player that the screen's player fragment created: a later initialize hands it back. */
    private VdoPlayer player() {
        // player[0] is read right after initialize returns, so the success callback must run
        // within that call; the failure callback leaves it null.
        VdoPlayerSupportFragment host = (VdoPlayerSupportFragment) shown().getChildFragmentManager().findFragmentById(R.id.vdo_player_fragment);
        VdoPlayer[] player = new VdoPlayer[1];
        host.initialize(new VdoPlayer.InitializationListener() {
            @Override
            public void onInitializationSuccess(VdoPlayer.PlayerHost h, VdoPlayer p, boolean wasRestored) {
                assertTrue(wasRestored);
                player[0] = p;
            }

            @Override
            public void onInitializationFailure(VdoPlayer.PlayerHost h, PlaybackFailure failure) {
            }
        });
        return player[0];
    }

    /** What the server holds as jury member 1's evaluation of Amina's entry (2): note, c1..c8. */
    private static void assertStored(double note, Double... criteria) throws IOException {
        // Reads entry 2 for jury member 1; the criteria are compared as one list of Doubles and
        // the note with zero tolerance.
        Evaluation e = api().getJuryEvaluation(2, 1).execute().body();
        assertEquals(Arrays.asList(criteria), Arrays.asList(e.getCriterion1(), e.getCriterion2(), e.getCriterion3(),
                e.getCriterion4(), e.getCriterion5(), e.getCriterion6(), e.getCriterion7(), e.getCriterion8()));
        assertEquals(note, e.getNote(), 0);
    }

    private static List<Integer> ids(List<CandidatureDetail> details) {
        List<Integer> ids = new ArrayList<>();
        // Keeps the ids in the order the server returned them, so the assertions also check
        // ordering.
        for (CandidatureDetail d : details) ids.add(d.getId());
        return ids;
    }
}
