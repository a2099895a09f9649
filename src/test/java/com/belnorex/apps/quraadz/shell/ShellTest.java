/*
 * Checks MainActivity2's shell. Toolbar, drawer and bottom-bar controls each put a given fragment
 * into R.id.myContainer, and back presses close the drawer and then confirm before leaving. The
 * refresh button and the settings sync raise update prompts, logout clears the saved session, and
 * TestActivity is declared and laid out. The file also holds helpers the other shell tests import:
 * shown() drains the main looper before reading the container, settle() steps the drawer's slide,
 * publish() rewrites the getSettings.php reply through a Backend interceptor, and savedCandidate()
 * seeds a logged-in user.
 */
package com.belnorex.apps.quraadz.shell;

import static com.belnorex.apps.quraadz.shell.StartTest.prefs;
import static com.belnorex.apps.quraadz.shell.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.Backend;
import com.belnorex.apps.quraadz.Gallery.GalleriesFragment;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.TestActivity;
import com.belnorex.apps.quraadz.brands.BrandsFragment;
import com.belnorex.apps.quraadz.data.QuranFragment;
import com.belnorex.apps.quraadz.fragments.ContactUsFragment;
import com.belnorex.apps.quraadz.fragments.GalleryMenuFragment;
import com.belnorex.apps.quraadz.fragments.HomeFragment;
import com.belnorex.apps.quraadz.fragments.LoginFragment;
import com.belnorex.apps.quraadz.levels.LevelListFragment;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.news.NewsListFragment;
import com.belnorex.apps.quraadz.pages.AllPagesFragment;
import com.belnorex.apps.quraadz.pages.PageContentFragment;
import com.belnorex.apps.quraadz.quiz.QuizFragment2;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.ResponseBody;

/** Jobs 3, 5, 6, 8 and 37: the shell's wiring, refresh, update prompt, logout and TestActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @After
    public void tearDown() {
        RetrofitClient.retrofit = null;
    }

    static Fragment shown(MainActivity2 main) {
        // Fragment transactions run as posted work on the main looper, so idling it first makes
        // the container hold the screen just chosen. The result is null if the container is empty.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.myContainer);
    }

    /** The frames of the drawer's slide. */
    static void settle(DrawerLayout drawer) {
        // Sixty frames of 16 ms give about one second of simulated time. Each computeScroll call
        // advances the drawer's settle by one step, so the slide reaches its open or closed end
        // before the state is asserted.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The server's settings, as the backend replacement sends them, with other values (key, value…). */
    static void publish(Object... changes) {
        Backend.intercept(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            // Only the getSettings.php reply is rewritten, and every other request's response goes
            // back unchanged.
            if (!chain.request().url().encodedPath().endsWith("getSettings.php")) {
                return response;
            }
            try {
                // The body can be read only once, so the rewritten JSON is wrapped in a new body
                // that keeps the original content type.
                JSONObject settings = new JSONObject(response.body().string());
                // changes alternates key and value, so publish("version_code", 34, "forceUpgrade",
                // 1) sets both pairs, overriding any served field of the same name. An odd count
                // throws ArrayIndexOutOfBounds on the last key, and a non-String key fails the
                // cast.
                for (int i = 0; i < changes.length; i += 2) {
                    settings.put((String) changes[i], changes[i + 1]);
                }
                return response.newBuilder().body(ResponseBody.create(response.body().contentType(), settings.toString())).build();
            } catch (org.json.JSONException e) {
                // An OkHttp interceptor may throw only IOException, so a malformed settings body
                // surfaces as a failure of that call.
                throw new java.io.IOException(e);
            }
        });
    }

    /** A user who logged in earlier: what LoginFragment saved. */
    static void savedCandidate() {
        // Written with commit, so an activity started afterwards reads user_id 1 and 30 coins as a
        // session already in place.
        prefs().edit().putInt("user_id", 1).putInt("coin", 30).putString("user_fullname", "أحمد")
                .putString("user_type", "متسابق").putString("user_email", "ahmed@mail.example").commit();
    }

    @Test
    public void toolbarDrawerAndBottomBarOpenTheirScreens() {
        MainActivity2 main = App.start();
        assertEquals("مسابقة قرّاء الجزائر", MainActivity2.toolbarTitle.getText().toString());
        // The coin counter and the login button are tested as plain view clicks, before the
        // drawer.
        main.findViewById(R.id.coin_all).performClick();
        assertTrue(shown(main) instanceof QuizFragment2);
        main.findViewById(R.id.login_btn).performClick();
        assertTrue(shown(main) instanceof LoginFragment);

        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Menu items and expected screens are paired by index, so the two arrays must keep the
        // same length and order.
        int[] items = {R.id.nav_calendar, R.id.nav_album, R.id.nav_news, R.id.nav_competetion, R.id.nav_brands,
                R.id.nav_share, R.id.nav_legal, R.id.nav_home};
        Class<?>[] screens = {LevelListFragment.class, GalleriesFragment.class, NewsListFragment.class, AllPagesFragment.class,
                BrandsFragment.class, ContactUsFragment.class, PageContentFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the item's selection as a tap would, without opening
            // the drawer.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Fragment screen = shown(main);
            assertEquals(screens[i], screen.getClass());
            if (items[i] == R.id.nav_legal) {
                assertTrue(screen.getArguments().getString("content").contains("شروط المشاركة"));
            }
        }
        // The winners item opens no screen; it only shows a dialog with this text.
        drawer.getMenu().performIdentifierAction(R.id.nav_winners, 0);
        assertEquals("قريبا", text(ShadowDialog.getLatestDialog()));

        // R.id.nav_share in the drawer menu opens ContactUsFragment, but the bottom-bar view with
        // the same id is the logout button used in the logout test.
        int[] bar = {R.id.nav_settings, R.id.nav_quran, R.id.nav_update, R.id.nav_profile};
        Class<?>[] barScreens = {GalleryMenuFragment.class, QuranFragment.class, HomeFragment.class, LoginFragment.class};
        for (int i = 0; i < bar.length; i++) {
            main.findViewById(bar[i]).performClick();
            assertEquals(barScreens[i], shown(main).getClass());
        }
    }

    @Test
    public void backPressClosesTheDrawerPopsThenAsksBeforeLeaving() {
        MainActivity2 main = App.start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_news, 0);
        shown(main);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The drawer toggle has no id to look up, so every ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // A single back press is required both to close the drawer and to leave HomeFragment in
        // the container.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(main) instanceof HomeFragment);

        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(text(exit).contains("مغادرة"));
        // button1 dismisses the prompt and keeps the activity, while button2 on the next prompt
        // finishes it.
        exit.findViewById(R.id.button1).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refreshSyncsAgainThenChecksForAnUpdate() {
        // The first run is marked done before start, so the start takes the returning-user path.
        prefs().edit().putBoolean("isFirstRun", false).commit();
        MainActivity2 main = App.start();
        // Published after App.start, so only the sync that the refresh button triggers sees
        // version_code 34.
        publish("version_code", 34);
        main.findViewById(R.id.home_btn).performClick();
        App.waitFor(() -> text(ShadowDialog.getLatestDialog()).contains("تحديث جديد"));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndOpensTheStore() {
        publish("version_code", 34, "forceUpgrade", 1);
        App.start();
        // A second activity is built after the sync; its update check raises the dialog, and the
        // store start is read from this activity's shadow.
        MainActivity2 later = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(text(update).contains("تحديث ضروري"));
        // The forced prompt must not be cancelable, so the user cannot back out of it.
        assertFalse(shadowOf(update).isCancelable());
        update.findViewById(R.id.button1).performClick();
        assertEquals("market://details?id=com.belnorex.apps.quraadz", shadowOf(later).getNextStartedActivity().getDataString());
    }

    @Test
    public void optionalUpdateCanBeDismissedAndFallsBackToTheWebStore() {
        publish("version_code", 34);
        App.start();
        MainActivity2 later = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(update).isCancelable());
        // no store app here, only a browser
        String web = "https://play.google.com/store/apps/details?id=com.belnorex.apps.quraadz";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        // The browser is registered as the only handler for the web URL. With
        // checkActivities(true), Robolectric throws ActivityNotFoundException for any start that
        // nothing resolves, so the market link cannot open and the web URL must be what gets
        // started.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        update.findViewById(R.id.button1).performClick();
        assertEquals(web, shadowOf(later).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutFromTheBottomBarAsksThenClearsTheSession() {
        savedCandidate();
        MainActivity2 main = App.start();
        assertEquals("لوحة التحكم", MainActivity2.accountButton.getText().toString());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_news, 0);
        main.findViewById(R.id.nav_share).performClick();
        // The bottom-bar nav_share button asks first; button2 declines, and the session stays with
        // user_id 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertEquals(1, prefs().getInt("user_id", 0));
        main.findViewById(R.id.nav_share).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm).contains("تسجيل الخروج"));
        confirm.findViewById(R.id.button1).performClick();
        // The defaults -1 and null separate a stored value from a missing key, so logout must
        // write 0 and "" rather than remove the keys.
        assertEquals(0, prefs().getInt("user_id", -1));
        assertEquals(0, prefs().getInt("coin", -1));
        assertEquals("", prefs().getString("user_fullname", null));
        // Logout also resets MainActivity2's static user id and header views, not only the stored
        // preferences.
        assertEquals(0, MainActivity2.userId);
        assertEquals("", MainActivity2.studentNameView.getText().toString());
        assertEquals("0", MainActivity2.pointsView.getText().toString());
        assertEquals("التسجيل", MainActivity2.accountButton.getText().toString());
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("تم تسجيل الخروج بفضل الله", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerExitLogsOutAtOnce() {
        savedCandidate();
        MainActivity2 main = App.start();
        Dialog before = ShadowDialog.getLatestDialog();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_exit, 0);
        // The drawer's exit item must log out with no confirmation, so the latest dialog stays the
        // one that existed before.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(0, prefs().getInt("user_id", -1));
        assertEquals("التسجيل", MainActivity2.accountButton.getText().toString());
    }

    @Test
    public void testActivityIsDeclaredAndShowsItsBottomBar() throws Exception {
        // getActivityInfo throws NameNotFoundException when TestActivity is not in the manifest,
        // which is why the test declares throws Exception.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), TestActivity.class), 0));
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        View share = test.findViewById(R.id.nav_share);
        assertEquals("شارك", share.getContentDescription());
        assertEquals(5, ((android.view.ViewGroup) test.findViewById(R.id.space)).getChildCount());
        // isShown is true only when the view and all its ancestors are visible.
        assertTrue(share.isShown());
    }
}
