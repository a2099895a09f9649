/*
 * Drives MainActivity2 the way an opened OneSignal notification does: open() fires a notification
 * whose payload holds a customkey, checks the launch intent that produced, and builds the activity
 * from it. shown() then reads the screen that resulted, and link() reads the outgoing intent. Each
 * test calls App.start() before opening pushes. The session test also publishes a current_level
 * setting first and rewrites user_id and jury_id in the shared preferences between rounds.
 */
package com.belnorex.apps.quraadz.shell;

import static com.belnorex.apps.quraadz.shell.ShellTest.shown;
import static com.belnorex.apps.quraadz.shell.StartTest.prefs;
import static com.belnorex.apps.quraadz.shell.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.Gallery.GalleriesFragment;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Videos.VideosFragment;
import com.belnorex.apps.quraadz.brands.BrandsFragment;
import com.belnorex.apps.quraadz.data.QuranFragment;
import com.belnorex.apps.quraadz.fragments.AccountTypeFragment;
import com.belnorex.apps.quraadz.fragments.CandidateFragment;
import com.belnorex.apps.quraadz.fragments.HomeFragment;
import com.belnorex.apps.quraadz.fragments.JuryFragment;
import com.belnorex.apps.quraadz.fragments.LoginFragment;
import com.belnorex.apps.quraadz.fragments.ParticipateFragment;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.quiz.QuizFragment2;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: a push opened with its customkey opens the screen or the link of that key. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void tearDown() {
        // The Retrofit instance lives in a static field that outlives the test, so clearing it
        // here keeps one test's instance from being reused by the next.
        RetrofitClient.retrofit = null;
    }

    /** The user opens a notification whose payload carries the key; the app comes up on it. */
    static MainActivity2 open(String key) throws Exception {
        OneSignal.openNotification(new JSONObject().put("customkey", key));
        // The start is read from the application's shadow, so the notification handler must launch
        // through the application context. If it started nothing, intent is null and the next line
        // throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(key, intent.getStringExtra("key"));
        // The equality requires exactly these two flags and no others. NEW_TASK is needed for a
        // start from outside an activity, and REORDER_TO_FRONT brings a running MainActivity2
        // forward instead of stacking another.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags());
        // Each call builds a new activity from that intent, so its launch path reads the key extra
        // during setup.
        return Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
    }

    static String link(MainActivity2 main) {
        // The activity's outward start is consumed here, so each open() result can be passed to
        // link() only once.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
            // A share chooser wraps the real send intent in EXTRA_INTENT, and the text that intent
            // carries is what gets compared.
            next = next.getParcelableExtra(Intent.EXTRA_INTENT);
            return next.getStringExtra(Intent.EXTRA_TEXT);
        }
        // String concatenation prints a missing package as the literal null, which is why the
        // store, facebook and ahlquran expectations begin with "null ".
        return next.getPackage() + " " + next.getDataString();
    }

    @Test
    public void pushOpensTheScreenOfItsKey() throws Exception {
        App.start();
        assertTrue(shown(open("album")) instanceof GalleriesFragment);
    }

    @Test
    public void everyKeyOpensItsScreenOrLink() throws Exception {
        App.start();
        // Keys and expected fragments are paired by index, so both arrays must keep the same
        // length and order. The key doubles as the assertion message, so a failure names it.
        String[] screens = {"tilawat", "actor", "brands", "quran"};
        Class<?>[] fragments = {VideosFragment.class, AccountTypeFragment.class, BrandsFragment.class, QuranFragment.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], fragments[i], shown(open(screens[i])).getClass());
        }
        String store = "null market://details?id=com.belnorex.apps.quraadz";
        assertEquals(store, link(open("update")));
        assertEquals(store, link(open("rating")));
        assertEquals("null https://m.facebook.com/example.page", link(open("facebook")));
        assertEquals("com.google.android.youtube https://www.youtube.com/channel/example-channel", link(open("youtube")));
        assertEquals("com.instagram.android https://www.instagram.com/example.account", link(open("instagram")));
        // Only the store link prefix is checked inside the shared text, and the rest of the
        // message is not compared.
        assertTrue(link(open("share")).contains("https://play.google.com/store/apps/details?id="));
        assertEquals("null http://developer.example/ahlquran.php", link(open("ahlquran")));

        open("data_update");
        // This key ends in a dialog rather than a screen, and the work behind it finishes
        // asynchronously, so the latest dialog is polled until its text matches.
        App.waitFor(() -> text(ShadowDialog.getLatestDialog()).contains("تم تحديث البيانات"));
    }

    /** The keys whose screen depends on the session: guest, candidate, jury. */
    @Test
    public void sessionKeysFollowGuestCandidateAndJury() throws Exception {
        // Published before App.start so that the settings sync already carries current_level 2,
        // which the ParticipateFragment argument is checked against below.
        ShellTest.publish("current_level", 2);
        App.start();
        // Rows follow keys and columns follow sessions in the order guest, candidate, jury,
        // matching the session loop index.
        Class<?>[][] expected = {
                {LoginFragment.class, QuizFragment2.class, QuizFragment2.class},
                {LoginFragment.class, CandidateFragment.class, HomeFragment.class},
                // a jury is sent to the login page, which hands a jury session on to the jury hub
                {LoginFragment.class, ParticipateFragment.class, JuryFragment.class}};
        String[] keys = {"qcm", "participate", "invite"};
        for (int session = 0; session < 3; session++) {
            // Session 0 stores neither id (guest), session 1 stores user_id 3 (candidate), and
            // session 2 stores jury_id 1 (jury). commit writes synchronously, so the activity
            // built next reads these values.
            prefs().edit().putInt("user_id", session == 1 ? 3 : 0).putInt("jury_id", session == 2 ? 1 : 0).commit();
            for (int k = 0; k < keys.length; k++) {
                MainActivity2 main = open(keys[k]);
                Class<?> screen = expected[k][session];
                // The jury row reaches its screen only after the login page passes the session on,
                // so the container is polled rather than read once.
                App.waitFor(() -> screen.isInstance(shown(main)));
                if (screen == ParticipateFragment.class) {
                    Fragment participate = shown(main);
                    assertEquals(2, participate.getArguments().getInt("level"));
                }
            }
        }
    }
}
