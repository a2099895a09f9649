/*
 * Robolectric tests for the rules the content screens depend on: countdown number and label
 * formats, the sync that runs in place of a card while the local database is not yet filled, empty
 * tables, brands with missing fields, and the fallbacks the contact cards use when no app handles
 * an intent. Most tests change the local tables through DatabaseAccess and then press nav_update
 * so that a new home screen and later screens read the changed data. The screen helpers are
 * imported from ContentJobsTest.
 */
package com.belnorex.apps.quraadz.content;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.Backend;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Splash;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.fragments.HomeFragment;
import com.belnorex.apps.quraadz.model.Brand;
import com.belnorex.apps.quraadz.model.Countdown;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static com.belnorex.apps.quraadz.content.ContentJobsTest.click;
import static com.belnorex.apps.quraadz.content.ContentJobsTest.drawer;
import static com.belnorex.apps.quraadz.content.ContentJobsTest.idle;
import static com.belnorex.apps.quraadz.content.ContentJobsTest.row;
import static com.belnorex.apps.quraadz.content.ContentJobsTest.rows;
import static com.belnorex.apps.quraadz.content.ContentJobsTest.text;
import static com.belnorex.apps.quraadz.content.ContentJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the content jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

    /**
     * Each call opens the database before returning it, so callers can read or write without
     * setting it up first.
     */
    private static DatabaseAccess db() {
        DatabaseAccess db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        db.openDatabase();
        return db;
    }

    /** Puts one active countdown in the database, due after the given time, and opens home again. */
    private static void countdownIn(MainActivity2 main, long millis) {
        // The end date is now plus millis, formatted in local time, so a negative millis gives a
        // date that has already passed.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + millis));
        // The table is cleared first so that the inserted row is the only countdown the new home
        // can find.
        db().deleteFromTable("countdown");
        db().insertCountdown(new Countdown(9, 2, "الوقت المتبقي", "انتهت الآجال", date, 1));
        main.findViewById(R.id.nav_update).performClick();
        // the new home's first tick comes a second after its view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static long time(long days, long hours, long minutes, long seconds) {
        // Converts to milliseconds. For example, time(3, 10, 3, 8) = ((3*24+10)*60+3)*60000 +
        // 8*1000 = 4923*60000 + 8000 = 295,388,000.
        return ((days * 24 + hours) * 60 + minutes) * 60000 + seconds * 1000;
    }

    @Test
    public void countdownLabelsArePluralFromThreeToTenAndTheEventTextFollowsTheDate() {
        MainActivity2 main = App.start();
        // With 3 days, 10 hours and 3 minutes left, the numbers are zero-padded to two digits.
        // About 6 seconds remain after the two idle seconds, so all four values fall in the range
        // 3 to 10 and every label takes its plural form.
        countdownIn(main, time(3, 10, 3, 8));
        assertEquals(Arrays.asList("03", "10", "03"), Arrays.asList(text(main, R.id.txtTimerDay), text(main, R.id.txtTimerHour),
                text(main, R.id.txtTimerMinute)));
        assertEquals(Arrays.asList("أيام", "ساعات", "دقائق", "ثواني"), Arrays.asList(text(main, R.id.label_day),
                text(main, R.id.label_hour), text(main, R.id.label_minute), text(main, R.id.label_second)));
        // Here 11 days, about 28 seconds, and also 2 hours and 1 minute are all outside the range
        // 3 to 10, so every label takes the singular form. This shows the plural is used only
        // inside that range.
        countdownIn(main, time(11, 2, 1, 30));
        assertEquals(Arrays.asList("11", "02", "01"), Arrays.asList(text(main, R.id.txtTimerDay), text(main, R.id.txtTimerHour),
                text(main, R.id.txtTimerMinute)));
        assertEquals(Arrays.asList("يوم", "ساعة", "دقيقة", "ثانية"), Arrays.asList(text(main, R.id.label_day),
                text(main, R.id.label_hour), text(main, R.id.label_minute), text(main, R.id.label_second)));
        // An end date one day in the past switches home to the event text and hides both the
        // countdown label and the timer row l10.
        countdownIn(main, -time(1, 0, 0, 0));
        assertEquals("انتهت الآجال", text(main, R.id.tvEvent));
        assertEquals(View.GONE, top(main).getView().findViewById(R.id.text_rest).getVisibility());
        assertEquals(View.GONE, top(main).getView().findViewById(R.id.l10).getVisibility());
    }

    @Test
    public void beforeTheDatabaseIsFilledACardRunsTheSyncInstead() {
        Backend.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_run", false).commit();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved here so that it can be restored after Splash has run.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // MainActivity2 is built from the intent that Splash started, as a real launch would do.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        assertFalse(MainActivity2.isDatabaseFilled);
        shadowOf(network).setActiveNetworkInfo(online);
        // Once the network is back, a home card starts the sync instead of its screen. Home stays
        // on top, and the three seeded brands arrive in the local database.
        click(main, R.id.brands);
        App.waitFor(() -> MainActivity2.isDatabaseFilled);
        assertEquals(HomeFragment.class, top(main).getClass());
        assertEquals(3, db().getBrands().size());
    }

    @Test
    public void emptyTablesGiveEmptyScreens() {
        MainActivity2 main = App.start();
        // Clears the five content tables, then opens home again so the slider and every list read
        // the empty tables.
        for (String table : new String[]{"news", "levels", "pages", "brands", "galleries"}) db().deleteFromTable(table);
        main.findViewById(R.id.nav_update).performClick();
        idle();
        assertEquals(0, HomeFragment.sliderAdapter.getCount());
        for (int item : new int[]{R.id.nav_news, R.id.nav_calendar, R.id.nav_competetion, R.id.nav_brands, R.id.nav_album}) {
            drawer(main, item);
            assertEquals(Collections.emptyList(), rows(main, R.id.title));
        }
        // This is checked on the album screen, the last one the loop opened.
        assertEquals(View.VISIBLE, top(main).getView().findViewById(R.id.empty_txt).getVisibility());
    }

    @Test
    public void aBrandWithoutImageOrLinkStillShows() {
        MainActivity2 main = App.start();
        // A brand with no logo and no link still gets a row. Its logo stays empty and tapping it
        // starts nothing.
        db().insertBrand(new Brand(4, "راع جديد", "بلا شعار", null, null));
        drawer(main, R.id.nav_brands);
        assertEquals("راع جديد", rows(main, R.id.name).get(3));
        assertNull(((ImageView) row(main, 3).findViewById(R.id.logo)).getDrawable());
        row(main, 3).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // the row of a brand with link and logo, bound again to this brand
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = ContentJobsTest.list(main).getAdapter();
        // Binding the holder at position 1 to the data of position 3 shows that a tap uses the
        // item most recently bound to the row, not the first one, since no link is opened.
        adapter.onBindViewHolder(ContentJobsTest.list(main).findViewHolderForAdapterPosition(1), 3);
        row(main, 1).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void contactCardsFallBackToTheBrowserOrAMessage() {
        MainActivity2 main = App.start();
        drawer(main, R.id.nav_share);
        // From here on, starting an intent that no activity resolves fails, so the web card shows
        // its message dialog with the site address instead of opening a page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(main, R.id.bu_web);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_succes)).getText().toString().contains("www.app.example"));
        // A browser activity for http, https and fb is added. The Instagram card then falls back
        // to a web address, and the YouTube card sends an intent with no package set.
        ComponentName browser = new ComponentName("browser.example", "browser.example.Browser");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : new String[]{"http", "https", "fb"}) filter.addDataScheme(scheme);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, filter);
        click(main, R.id.bu_instagram);
        assertEquals("http://instagram.com/exampleapp", shadowOf(main).getNextStartedActivity().getDataString());
        click(main, R.id.bu_youtube);
        Intent youtube = shadowOf(main).getNextStartedActivity();
        assertNull(youtube.getPackage());
        assertEquals("https://www.youtube.com/channel/YOUR_CHANNEL_ID", youtube.getDataString());
        // With the Facebook package installed at that version code, the card opens its page
        // through the fb facewebmodal address.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(main.getPackageManager()).installPackage(facebook);
        click(main, R.id.bu_facebook);
        assertEquals("fb://facewebmodal/f?href=https://m.facebook.com/example.page", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
