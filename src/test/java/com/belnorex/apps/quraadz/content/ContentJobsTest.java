/*
 * Robolectric tests that start the app with App.start and move through its content screens by the
 * drawer menu, the bottom bar, the home cards and list rows, all against the server's seeded data.
 * After each step they read the fragment in myContainer and check its class and the texts it
 * shows. The static helpers (top, drawer, click, text, list, rows, row, loaded) idle the main
 * looper after each action, and ContentRulesTest imports them. list gives the RecyclerView a fixed
 * 1000 by 20000 layout so that rows can be read by adapter position. loaded waits until Glide has
 * filled an image.
 */
package com.belnorex.apps.quraadz.content;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Gallery.GalleriesFragment;
import com.belnorex.apps.quraadz.Gallery.ImagesFragment;
import com.belnorex.apps.quraadz.Videos.VideosFragment;
import com.belnorex.apps.quraadz.Vote.VoteAuthFragment;
import com.belnorex.apps.quraadz.brands.BrandsFragment;
import com.belnorex.apps.quraadz.fragments.AccountTypeFragment;
import com.belnorex.apps.quraadz.fragments.ContactUsFragment;
import com.belnorex.apps.quraadz.fragments.GalleryMenuFragment;
import com.belnorex.apps.quraadz.fragments.HomeFragment;
import com.belnorex.apps.quraadz.fragments.LoginFragment;
import com.belnorex.apps.quraadz.levels.LevelListFragment;
import com.belnorex.apps.quraadz.news.NewsContentFragment;
import com.belnorex.apps.quraadz.news.NewsListFragment;
import com.belnorex.apps.quraadz.pages.AllPagesFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content jobs, from the app's start on the server's seeded data. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
    /**
     * Set afresh before each test, so every test begins on the home screen of a new activity.
     */
    private MainActivity2 main;

    @Before
    public void start() {
        main = App.start();
        // Runs the work that startup posted to the main looper, so home is fully shown before the
        // test acts.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment top(MainActivity2 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.myContainer);
    }

    /**
     * Runs the menu item's action as if the user had selected it, with no flags. The looper is
     * then idled so the fragment transaction is applied.
     */
    static void drawer(MainActivity2 main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    static void click(MainActivity2 main, int id) {
        top(main).getView().findViewById(id).performClick();
        idle();
    }

    static String text(MainActivity2 main, int id) {
        return ((TextView) top(main).getView().findViewById(id)).getText().toString();
    }

    /** The screen's list, laid out tall enough to hold every row. */
    static RecyclerView list(MainActivity2 main) {
        RecyclerView list = top(main).getView().findViewById(R.id.listeRecycler);
        // Without a real window the list has no size and binds no rows. With a fixed height of
        // 20000 pixels every row of the seeded data gets a view holder, so
        // findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    /** The texts of the view id in each row of the screen's list. */
    static List<String> rows(MainActivity2 main, int id) {
        RecyclerView list = list(main);
        List<String> texts = new ArrayList<>();
        // The loop goes by the adapter's count, so an empty adapter gives an empty list, which
        // ContentRulesTest relies on.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    static View row(MainActivity2 main, int position) {
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until Glide has put the image from the server into the view. */
    static void loaded(ImageView image) {
        // Glide loads asynchronously, so the test polls until the drawable is set.
        App.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void drawerAndBottomBarOpenTheContentScreensAndBackPops() {
        // The first back press on home only opens the exit dialog. The test leaves that dialog
        // open, and the drawer items still work behind it.
        main.onBackPressed();
        idle();
        assertEquals("هل حقا تريد مغادرة التطبيق ؟", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_succes)).getText().toString());
        int[] items = {R.id.nav_news, R.id.nav_calendar, R.id.nav_competetion, R.id.nav_brands, R.id.nav_album, R.id.nav_home, R.id.nav_share};
        Class<?>[] screens = {NewsListFragment.class, LevelListFragment.class, AllPagesFragment.class, BrandsFragment.class,
                GalleriesFragment.class, HomeFragment.class, ContactUsFragment.class};
        // items and screens are parallel arrays. Each drawer item must put the screen at the same
        // index on top.
        for (int i = 0; i < items.length; i++) {
            drawer(main, items[i]);
            assertEquals(screens[i], top(main).getClass());
        }
        // nav_settings and nav_update are bottom bar views, so they are clicked directly. The two
        // back presses that follow show that each screen was pushed on the back stack on top of
        // the previous one.
        main.findViewById(R.id.nav_settings).performClick();
        idle();
        assertEquals(GalleryMenuFragment.class, top(main).getClass());
        main.findViewById(R.id.nav_update).performClick();
        idle();
        assertEquals(HomeFragment.class, top(main).getClass());
        main.onBackPressed();
        idle();
        assertEquals(GalleryMenuFragment.class, top(main).getClass());
        main.onBackPressed();
        idle();
        assertEquals(ContactUsFragment.class, top(main).getClass());
    }

    @Test
    public void homeSlidesTheLatestFiveNewsAndATapOpensItsNews() {
        // The slider's first child is the ViewPager that holds the slides.
        ViewPager pager = (ViewPager) ((ViewGroup) top(main).getView().findViewById(R.id.imageSlider)).getChildAt(0);
        assertEquals(5, pager.getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        // A ViewPager only keeps pages close to the current item, so the test steps through all
        // five positions and collects the titles of whatever children exist at each one, skipping
        // duplicates.
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i, false);
            idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                TextView title = pager.getChildAt(c).findViewById(R.id.tv_auto_image_slider);
                if (!titles.contains(title.getText().toString())) titles.add(title.getText().toString());
            }
        }
        assertTrue(titles.containsAll(Arrays.asList("نتائج المرحلة الأولى قريبا", "تمديد آجال المرحلة الأولى",
                "نصائح قبل تسجيل التلاوة", "بداية المرحلة الأولى", "الإعلان عن أعضاء لجنة التحكيم")));
        // Exactly five distinct titles means that no slide shows anything outside the five
        // expected titles.
        assertEquals(5, titles.size());
        pager.setCurrentItem(0, false);
        idle();
        View slide = null;
        for (int c = 0; c < pager.getChildCount(); c++) {
            TextView title = pager.getChildAt(c).findViewById(R.id.tv_auto_image_slider);
            if (title.getText().toString().equals("نتائج المرحلة الأولى قريبا")) slide = pager.getChildAt(c);
        }
        loaded(slide.findViewById(R.id.iv_auto_image_slider));
        slide.performClick();
        idle();
        assertEquals(NewsContentFragment.class, top(main).getClass());
        assertEquals("نتائج المرحلة الأولى قريبا", text(main, R.id.title2));
        assertEquals("تعلن النتائج بعد انتهاء التقييم.", text(main, R.id.content).trim());
    }

    @Test
    public void homeCountsDownToTheActiveCountdown() {
        // The first countdown tick comes a second after the view is shown. The expected day and
        // hour counts depend on the seeded countdown's end date measured from now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("الوقت المتبقي على نهاية المرحلة الأولى", text(main, R.id.text_rest));
        // tvEvent stays hidden while the countdown is still running.
        assertEquals(View.GONE, top(main).getView().findViewById(R.id.tvEvent).getVisibility());
        assertEquals("29", text(main, R.id.txtTimerDay));
        assertEquals("23", text(main, R.id.txtTimerHour));
        assertEquals("يوم", text(main, R.id.label_day));
    }

    @Test
    public void homeCardsOpenTheirScreens() {
        // The cards map to screens as the app wires them. For example, the register card opens the
        // login screen and the news card opens the videos screen.
        int[] cards = {R.id.register, R.id.timeline, R.id.competetion, R.id.vote, R.id.actor, R.id.faq, R.id.news, R.id.album, R.id.brands};
        Class<?>[] screens = {LoginFragment.class, LevelListFragment.class, AllPagesFragment.class, VoteAuthFragment.class,
                AccountTypeFragment.class, ContactUsFragment.class, VideosFragment.class, GalleriesFragment.class, BrandsFragment.class};
        for (int i = 0; i < cards.length; i++) {
            // The handler and tick of the home view that is about to be left are kept, so that
            // after coming back the test can check the old tick is no longer pending on either
            // handler.
            android.os.Handler ticker = HomeFragment.handler;
            Runnable tick = HomeFragment.countdownTick;
            click(main, cards[i]);
            assertEquals(screens[i], top(main).getClass());
            // the left home's countdown no longer ticks
            assertFalse(HomeFragment.handler.hasCallbacks(HomeFragment.countdownTick));
            main.onBackPressed();
            idle();
            assertEquals(HomeFragment.class, top(main).getClass());
            // only the new home view's countdown ticks
            assertFalse(ticker.hasCallbacks(tick) || HomeFragment.handler.hasCallbacks(tick));
        }
    }

    @Test
    public void newsListOpensTheNewsPage() {
        drawer(main, R.id.nav_news);
        // The titles are compared in the order the list shows them. Row 5 is the last of the six.
        assertEquals(Arrays.asList("نتائج المرحلة الأولى قريبا", "تمديد آجال المرحلة الأولى", "نصائح قبل تسجيل التلاوة",
                "بداية المرحلة الأولى", "الإعلان عن أعضاء لجنة التحكيم", "انطلاق التسجيلات في المسابقة"), rows(main, R.id.title));
        row(main, 5).performClick();
        idle();
        assertEquals(NewsContentFragment.class, top(main).getClass());
        assertEquals("انطلاق التسجيلات في المسابقة", text(main, R.id.title2));
        assertEquals("فتحت لجنة المسابقة باب التسجيل لجميع الفئات.", text(main, R.id.content).trim());
        // Checked after the texts, so the test only fails here if the news image never loads.
        loaded(top(main).getView().findViewById(R.id.news_img));
    }

    @Test
    public void levelsCalendarOpensTheLevelPage() {
        drawer(main, R.id.nav_calendar);
        assertEquals(Arrays.asList("المرحلة الأولى: الانتقاء", "المرحلة الثانية: التصفيات", "المرحلة الثالثة: نصف النهائي",
                "المرحلة الرابعة: النهائي"), rows(main, R.id.title));
        row(main, 1).findViewById(R.id.title).performClick();
        idle();
        assertEquals("المرحلة الثانية: التصفيات", text(main, R.id.title2));
        // These are the start, end and result dates of the second level, read as text from the
        // page.
        assertEquals("2024-03-01", text(main, R.id.start));
        assertEquals("2024-03-20", text(main, R.id.end));
        assertEquals("2024-03-30", text(main, R.id.result));
    }

    @Test
    public void competitionPagesOpenTheirContentAndTheTermsPageShowsTheSettings() {
        drawer(main, R.id.nav_competetion);
        assertEquals(Arrays.asList("التعريف بالمسابقة", "مراحل المسابقة", "الجوائز"), rows(main, R.id.title));
        row(main, 2).findViewById(R.id.title).performClick();
        idle();
        assertEquals("الجوائز", text(main, R.id.title2));
        assertEquals("جوائز قيمة للفائزين في كل فئة.", text(main, R.id.content).trim());
        loaded(top(main).getView().findViewById(R.id.news_img));
        // The terms page is opened from the drawer and shows text that includes the seeded
        // eligibility condition.
        drawer(main, R.id.nav_legal);
        assertEquals("الشروط والأحكام", text(main, R.id.title2));
        assertTrue(text(main, R.id.content).contains("أن يكون المترشح جزائري الجنسية"));
    }

    @Test
    public void accountTypeOpensTheBiographyAndTheSayings() {
        // The actor card opens AccountTypeFragment, whose two buttons each open a list. Two back
        // presses are needed to return there from a content page: one to the list and one to the
        // account type screen.
        click(main, R.id.actor);
        click(main, R.id.btn_cv);
        assertEquals("السيرة الذهبية للشيخ الإبراهيمي", text(main, R.id.Choice_txt));
        assertEquals(Arrays.asList("نشأته وتعليمه", "جهوده في الإصلاح"), rows(main, R.id.title));
        row(main, 1).findViewById(R.id.title).performClick();
        idle();
        assertEquals("جهوده في الإصلاح", text(main, R.id.title2));
        assertEquals("أسس المدارس ونشر التعليم.", text(main, R.id.content).trim());
        main.onBackPressed();
        idle();
        main.onBackPressed();
        idle();
        click(main, R.id.btn_a9wal);
        assertEquals("أقوالٌ وحِكَمٌ ودُرَر للشيخ الإبراهيميّ", text(main, R.id.Choice_txt));
        assertEquals(Arrays.asList("في التربية", "في اللغة"), rows(main, R.id.title));
        row(main, 0).findViewById(R.id.title).performClick();
        idle();
        assertEquals("التربية أساس نهضة الأمم.", text(main, R.id.content).trim());
    }

    @Test
    public void brandsShowTheirLogosAndATapOpensTheLink() {
        drawer(main, R.id.nav_brands);
        assertEquals(Arrays.asList("مؤسسة النور", "دار المصحف", "إذاعة القرآن"), rows(main, R.id.name));
        assertEquals("شريك في طباعة المصاحف", ((TextView) row(main, 1).findViewById(R.id.description)).getText().toString());
        loaded(row(main, 1).findViewById(R.id.logo));
        row(main, 1).performClick();
        // getNextStartedActivity takes the intent out of the shadow's queue, so each later check
        // sees only intents started after it.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://partner2.example", browser.getDataString());
    }

    @Test
    public void albumsOpenTheirImages() {
        drawer(main, R.id.nav_album);
        assertEquals(Arrays.asList("حفل الافتتاح", "التصفيات"), rows(main, R.id.title));
        row(main, 1).performClick();
        idle();
        assertEquals(ImagesFragment.class, top(main).getClass());
        assertEquals("التصفيات", text(main, R.id.Choice_txt));
        RecyclerView grid = list(main);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Each grid item's view is itself the ImageView.
        loaded((ImageView) grid.findViewHolderForAdapterPosition(0).itemView);
    }

    @Test
    public void worksMenuOpensItsFourGalleriesAndTheDeveloperLink() {
        main.findViewById(R.id.nav_settings).performClick();
        idle();
        int[] cards = {R.id.bu_ahlquran, R.id.bu_ecolerradja, R.id.bu_bac, R.id.bu_bem};
        String[] titles = {"نظام أهل القرآن", "موقع المدرسة النموذجية", "تطبيق الباك بين يديك", "تطبيق البيام بين يديك"};
        // Each of the four cards opens a two-image grid titled with its name. The back press
        // returns to the menu before the next card.
        for (int i = 0; i < cards.length; i++) {
            click(main, cards[i]);
            assertEquals(titles[i], text(main, R.id.Choice_txt));
            RecyclerView grid = list(main);
            assertEquals(2, grid.getAdapter().getItemCount());
            loaded((ImageView) grid.findViewHolderForAdapterPosition(1).itemView);
            main.onBackPressed();
            idle();
        }
        click(main, R.id.btn_send);
        assertEquals("https://developer.example", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactCardsOpenTheirLinks() {
        drawer(main, R.id.nav_share);
        click(main, R.id.bu_facebook);
        assertEquals("https://m.facebook.com/example.page", shadowOf(main).getNextStartedActivity().getDataString());
        click(main, R.id.bu_instagram);
        // The Instagram and YouTube cards set the target app's package on the view intent. For
        // YouTube only the presence of a data URI is checked.
        Intent instagram = shadowOf(main).getNextStartedActivity();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("https://www.instagram.com/example.app", instagram.getDataString());
        click(main, R.id.bu_web);
        assertEquals("https://app.example", shadowOf(main).getNextStartedActivity().getDataString());
        click(main, R.id.bu_youtube);
        Intent youtube = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.android.youtube", youtube.getPackage());
        assertNotNull(youtube.getData());
    }
}
