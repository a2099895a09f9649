/*
 * Checks the database access layer against the test backend. Each sync test empties a table, fills
 * it with the bodies of synchronous Retrofit calls, then reads it back through the DatabaseAccess
 * query methods and compares fields. setUp must start the backend before the Retrofit service is
 * built, and must open the database before any table call. tearDown closes the database after each
 * test. The wilaya and daira test runs no sync and reads only rows the database already holds.
 */
package com.belnorex.apps.quraadz.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnorex.apps.quraadz.Backend;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.model.Category;
import com.belnorex.apps.quraadz.model.Countdown;
import com.belnorex.apps.quraadz.model.GalleryImage;
import com.belnorex.apps.quraadz.model.Level;
import com.belnorex.apps.quraadz.model.News;
import com.belnorex.apps.quraadz.model.Page;
import com.belnorex.apps.quraadz.model.Quiz;
import com.belnorex.apps.quraadz.model.QuizContent;
import com.belnorex.apps.quraadz.model.Settings;
import com.belnorex.apps.quraadz.model.Topic;
import com.belnorex.apps.quraadz.network.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** What the sync stores from the backend is what the screens read back from the shipped database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseAccessTest {
    /**
     * Built in setUp from the shared Retrofit client, after Backend.start, so its calls reach the
     * backend started just before.
     */
    private ApiService api;
    private DatabaseAccess db;

    @Before
    public void setUp() {
        Backend.start();
        api = RetrofitClient.getRetrofit().create(ApiService.class);
        // Taken from getInstance with the Robolectric application. openDatabase has to run before
        // the delete, insert and get calls, and the close in tearDown pairs with it.
        db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        db.openDatabase();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void homeReadsTheLatestFiveNewsTheSettingsAndTheActiveCountdown() throws Exception {
        // Each table is cleared before its insert loop, so rows left by an earlier test cannot add
        // to the counts asserted below.
        db.deleteFromTable("news");
        for (News n : api.getLatestNews(100).execute().body()) db.insertNews(n);
        db.deleteFromTable("settings");
        db.insertSettings(api.getSettings().execute().body());
        db.deleteFromTable("countdown");
        for (Countdown c : api.getCountdowns().execute().body()) db.insertCountdown(c);

        // getNews(5) returns five of the stored news in descending id order: the first has id 6
        // and the fifth has id 2.
        List<News> news = db.getNews(5);
        assertEquals(5, news.size());
        assertEquals(6, news.get(0).getId());
        assertEquals("نتائج المرحلة الأولى قريبا", news.get(0).getTitle());
        assertTrue(news.get(0).getImage().endsWith("/images/news6.png"));
        assertEquals(2, news.get(4).getId());

        Settings s = db.getSettings();
        assertEquals(1, s.getCurrentLevel());
        assertEquals(1, s.getStatusCurrentLevel());
        assertEquals(33, s.getVersionCode());
        assertTrue(s.getConditions().contains("شروط المشاركة"));

        // getCountdown(1) picks the countdown with id 2. Its date string must parse with the
        // yyyy-MM-dd HH:mm:ss pattern and lie after the current time, so this check relies on the
        // backend holding a future date.
        Countdown active = db.getCountdown(1);
        assertEquals(2, active.getId());
        Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(active.getDate());
        assertTrue(end.after(new Date()));
    }

    @Test
    public void syncedContentTablesReadBackColumnByColumn() throws Exception {
        db.deleteFromTable("levels");
        for (Level l : api.getLevels().execute().body()) db.insertLevel(l);
        db.deleteFromTable("actor");
        for (Page p : api.getActors().execute().body()) db.insertActor(p);
        db.deleteFromTable("categories");
        for (Category c : api.getCategories().execute().body()) db.insertCategory(c);
        db.deleteFromTable("quiz");
        for (Quiz q : api.getQuizzes().execute().body()) db.insertQuiz(q);
        db.deleteFromTable("quiz_content");
        for (QuizContent q : api.getQuizContentAll().execute().body()) db.insertQuizContent(q);
        db.deleteFromTable("mawadi3");
        for (Topic t : api.getTopicsByCandidate(1).execute().body()) db.insertMawadi(t);
        db.deleteFromTable("belnorex_images");
        for (GalleryImage g : api.getPartnerImages().execute().body()) db.insertBelnorexImage(g);

        // Each read-back checks one column or count per table, so a wrong column mapping in an
        // insert or get method shows up here as a mismatch.
        ArrayList<Level> levels = db.getLevels();
        assertEquals(4, levels.size());
        assertEquals("2024-02-20", levels.get(0).getResultDate());
        List<Page> sayings = db.getActors(2);
        assertEquals(2, sayings.size());
        assertEquals("في التربية", sayings.get(0).getPageTitle());
        List<Category> girls = db.getCategories(2, 6);
        assertEquals(6, girls.size());
        // The description is looked up by the id that the category query returned, which ties the
        // two queries together.
        assertEquals("حفظ خمسة أحزاب على الأقل", db.getCategoryDescription(girls.get(0).getId()));
        ArrayList<Quiz> quizzes = db.getQuizzes();
        assertEquals(0, quizzes.get(2).getStatus());
        QuizContent first = db.getQuizContents(2).get(0);
        assertEquals(11, first.getId());
        // The stored answer equals the text held in option b of that same row.
        assertTrue(first.getAnswer().equals(first.getOptb()));
        assertEquals(2, db.getMawadi(1).size());
        assertEquals(2, db.getBelnorexImages(4).size());
    }

    @Test
    public void registrationListsTheWilayasAndAWilayasDairas() {
        // No sync runs here: the 48 wilayas and their dairas come from rows already in the
        // database, ordered so that index 15 is wilaya number 16.
        List<Wilaya> wilayas = db.getWilayas();
        assertEquals(48, wilayas.size());
        assertEquals(16, wilayas.get(15).getNumber());
        assertEquals("الجزائر", wilayas.get(15).getName());
        // getDairas takes the wilaya number (16 and 48 here), not a list index.
        List<Daira> dairas = db.getDairas(16);
        assertEquals("الجزائر الوسطى", dairas.get(0).getDairaAr());
        assertEquals("غليزان", db.getDairas(48).get(0).getDairaAr());
    }
}
