/*
 * Covers the launch path from Splash to MainActivity2: the intro pager and its finish button, the
 * permission prompt and the system's answer, the invitedby parameter of a start link, and the
 * first-run sync that fills the local database from the served seed before the tap-target tour. It
 * also supplies helpers the other shell tests import. prefs() opens the preferences file whose
 * values every test asserts, text() reads a dialog's message view, next() names the activity
 * started last, and finishIntro() with answer() replay the splash flow. The sync test makes the
 * backend throw or fail on single routes and then cuts the network.
 */
package com.belnorex.apps.quraadz.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.Backend;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Splash;
import com.belnorex.apps.quraadz.Utils.DataSyncManager;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.fragments.HomeFragment;
import com.belnorex.apps.quraadz.network.RetrofitClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

/** Jobs 1, 2 and 4: the first start, the referral link and the first-run sync with its tour. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        RetrofitClient.retrofit = null;
    }

    static SharedPreferences prefs() {
        // Every session and sync flag these tests write or check lives in this one named file, so
        // values the app writes under another name would not be seen.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.xml", Context.MODE_PRIVATE);
    }

    static String text(Dialog dialog) {
        TextView text = dialog.findViewById(R.id.text_succes);
        // A dialog without the text_succes view yields an empty string rather than null, so
        // contains() checks on it fail instead of throwing.
        return text == null ? "" : text.getText().toString();
    }

    /** The activity that the given one started last, or null (the permission request is none). */
    static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity consumes the start, so a second call sees the next one or null.
        // An implicit intent with no component also counts as none.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The intro up to its finish button, pressed. */
    static Splash finishIntro() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The pager has five pages, so four next clicks reach the last one, where the finish
        // button acts.
        for (int i = 0; i < 4; i++) {
            splash.findViewById(R.id.intro_next).performClick();
        }
        splash.findViewById(R.id.intro_finish).performClick();
        return splash;
    }

    /** The system's answer to the permission request that the splash made. */
    static void answer(Splash splash, String... granted) {
        // grantResults is a fresh int array, all 0, which is PERMISSION_GRANTED. The denied case
        // still expects an alert, so the splash's outcome must come from the permissions granted
        // on the application here, not from that array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
    }

    @Test
    public void firstStartShowsTheIntroAsksForPermissionsAndOpensHome() {
        Backend.start();
        App.freshInstall();
        // The notification channel must exist already after a fresh install, before the splash
        // runs.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("quraadz_compress"));
        Splash splash = finishIntro();
        assertEquals(5, ((ViewPager) splash.findViewById(R.id.intro_pager)).getAdapter().getCount());

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(text(ask).contains("السماحيات"));
        // button1 accepts the explanation and makes the splash request permissions with request
        // code 112.
        ask.findViewById(R.id.button1).performClick();
        assertEquals(112, shadowOf(splash).getLastRequestedPermission().requestCode);
        answer(splash, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(MainActivity2.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The first sync completes asynchronously, so the static flag is polled before the home
        // slider is counted.
        App.waitFor(() -> MainActivity2.isDatabaseFilled);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.myContainer) instanceof HomeFragment);
        assertEquals(5, HomeFragment.sliderAdapter.getCount());

        // a later start skips the intro
        Splash later = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(MainActivity2.class.getName(), next(later));
        assertTrue(later.isFinishing());
    }

    @Test
    public void permissionGate() {
        Backend.start();
        // denied: an alert, and the intro stays
        Splash splash = finishIntro();
        // answer() with no arguments grants nothing, so the splash must show the alert, start
        // nothing and stay open.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        answer(splash);
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("يجب الموافقة"));
        assertNull(next(splash));
        assertFalse(splash.isFinishing());

        // on Android 13+ the system never grants the storage permission to an app that targets 33+
        splash.findViewById(R.id.intro_finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        answer(splash, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertEquals(MainActivity2.class.getName(), next(splash));

        // already granted: no dialog, straight on
        Dialog before = ShadowDialog.getLatestDialog();
        splash = finishIntro();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity2.class.getName(), next(splash));
    }

    @Test
    public void startLinkWithInvitedByStoresTheReferrer() {
        Backend.start();
        Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://quraadz.example/invite?invitedby=7"))).setup();
        // Idling runs the posted work that reads invitedby, so the stored value is checked only
        // after it; invitedby=7 must be saved as reffered_by 7.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, prefs().getInt("reffered_by", 0));
    }

    @Test
    public void referralIsKeptOnlyWhileNoUserIsSaved() {
        Backend.start();
        prefs().edit().putInt("user_id", 1).commit();
        Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://quraadz.example/invite?invitedby=7"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // contains() is used, so the key must be absent altogether, not merely stored as 0, while
        // user_id is set.
        assertFalse(prefs().contains("reffered_by"));
    }

    @Test
    public void firstRunSyncsEveryTableThenToursTheShell() throws Exception {
        MainActivity2 main = App.start();
        // The database is opened read-only, straight from its file, to count rows independently of
        // the app's own access class.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mydb.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        JSONObject seed = new JSONObject(new String(Backend.class.getResourceAsStream("/stubserver/seed.json").readAllBytes(), "UTF-8"));
        String[] tables = {"news", "galleries", "images", "brands", "settings", "winners", "faq", "pages", "countdown",
                "levels", "quiz", "quiz_content", "mawadi3", "actor", "belnorex_images", "categories"};
        for (String table : tables) {
            // The belnorex_images table is filled from the seed's partner_images array, so its
            // expected count comes from that key.
            String key = table.equals("belnorex_images") ? "partner_images" : table;
            // settings must hold exactly one row; every other table must hold as many rows as the
            // seed array of the same key.
            long served = key.equals("settings") ? 1 : seed.getJSONArray(key).length();
            assertEquals(table, served, DatabaseUtils.queryNumEntries(db, table));
        }
        db.close();
        assertTrue(prefs().getBoolean("isDatabaseFill", false));

        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(text(intro).contains("بجولة"));
        intro.findViewById(R.id.button1).performClick();
        // The tour visits these views in this order, and each step must be tapped before the next
        // appears.
        int[] targets = {R.id.coin_all, R.id.home_btn, R.id.nav_profile, R.id.nav_update, R.id.nav_quran, R.id.nav_settings, R.id.nav_share};
        for (int id : targets) {
            // Two seconds of idle time let each tap-target view animate in before it is located.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
            // The tour adds its view as the newest child of the decor view, so the last child is
            // the current step.
            View tour = decor.getChildAt(decor.getChildCount() - 1);
            assertEquals("TapTargetView", tour.getClass().getSimpleName());
            View target = main.findViewById(id);
            int[] at = new int[2];
            int[] origin = new int[2];
            target.getLocationOnScreen(at);
            tour.getLocationOnScreen(origin);
            // The arguments are downTime 0, eventTime 0, ACTION_DOWN, x, y and metaState 0. The
            // down lands at the target's centre, converted into the tour view's coordinates by
            // subtracting the tour's on-screen origin; for a target at x 100 with width 40 and an
            // origin at 0, x is 120. performClick then completes the tap.
            tour.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0,
                    at[0] - origin[0] + target.getWidth() / 2f, at[1] - origin[1] + target.getHeight() / 2f, 0));
            tour.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(prefs().getBoolean("isFirstRun", true));
        // After the last step the first-run flag is cleared and a closing dialog shows.
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("حظا موفقا"));
    }

    @Test
    public void syncStopsOnAFailureOrOfflineAndNeverCallsBack() {
        MainActivity2 main = App.start();
        // A one-element array lets the callback lambda record a call while the variable stays
        // effectively final.
        boolean[] called = {false};
        Backend.intercept(chain -> {
            if (chain.request().url().encodedPath().endsWith("getLevels.php")) {
                throw new IOException("backend down");
            }
            return chain.proceed(chain.request());
        });
        // Both the stored flag and the static one are cleared, so a sync that did complete would
        // show up in either.
        prefs().edit().putBoolean("isDatabaseFill", false).commit();
        MainActivity2.isDatabaseFilled = false;
        DataSyncManager sync = new DataSyncManager(main, false, () -> called[0] = true);
        sync.startSync();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must close even when a table fails, and the extra second gives any
        // late callback time to run.
        App.waitFor(() -> !loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(called[0]);
        assertFalse(MainActivity2.isDatabaseFilled);
        assertFalse(prefs().getBoolean("isDatabaseFill", false));
        // No new dialog appears after the failure; the closed loading dialog is still the latest.
        assertEquals(loading, ShadowDialog.getLatestDialog());

        // an error status keeps the stored rows and stops the sync like a failure
        DatabaseAccess db = DatabaseAccess.getInstance(main);
        db.openDatabase();
        int brands = db.getBrands().size();
        // The Retrofit instance is dropped so the next sync builds a new one after the failing
        // route is set.
        RetrofitClient.retrofit = null;
        Backend.failing("getBrands.php");
        new DataSyncManager(main, false, () -> called[0] = true).startSync();
        Dialog again = ShadowDialog.getLatestDialog();
        App.waitFor(() -> !again.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Three brands were stored before the failing sync, and the count after it must match, so
        // an error status leaves existing rows in place.
        assertEquals(3, brands);
        db.openDatabase();
        assertEquals(brands, db.getBrands().size());
        assertFalse(called[0]);
        assertFalse(MainActivity2.isDatabaseFilled);

        // the refresh button offline
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.findViewById(R.id.home_btn).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("متصلا"));
    }
}
