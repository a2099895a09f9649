/*
 * Wraps one SQLite database, opened through DatabaseHelper, behind a shared singleton. Callers get
 * the instance, call openDatabase before any query or insert, and call close when done. The
 * database field stays null until openDatabase runs, so any earlier call throws
 * NullPointerException. Each read method runs raw SQL, walks the cursor from its first row to past
 * its last, builds one model object per row from columns taken by position, then closes the
 * cursor. Insert methods copy a model's getters into ContentValues keyed by column name, and
 * deleteFromTable empties a table so that its rows can be written again.
 */
package com.belnorex.apps.quraadz.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnorex.apps.quraadz.model.Brand;
import com.belnorex.apps.quraadz.model.Category;
import com.belnorex.apps.quraadz.model.Countdown;
import com.belnorex.apps.quraadz.model.Faq;
import com.belnorex.apps.quraadz.model.Gallery;
import com.belnorex.apps.quraadz.model.GalleryImage;
import com.belnorex.apps.quraadz.model.Level;
import com.belnorex.apps.quraadz.model.News;
import com.belnorex.apps.quraadz.model.Page;
import com.belnorex.apps.quraadz.model.Quiz;
import com.belnorex.apps.quraadz.model.QuizContent;
import com.belnorex.apps.quraadz.model.Settings;
import com.belnorex.apps.quraadz.model.Topic;
import com.belnorex.apps.quraadz.model.Winner;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAccess {
    /**
     * Built once in the constructor; openDatabase asks it for the database handle each time it is
     * called.
     */
    private SQLiteOpenHelper helper;
    /**
     * Shared by every query and insert; it is set only by openDatabase.
     */
    private SQLiteDatabase database;
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static DatabaseAccess instance;

    /**
     * Only builds the helper; it does not open the database, which waits for openDatabase.
     */
    private DatabaseAccess(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Creates the instance lazily; on later calls the context argument is not used and the first
     * instance is returned.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * Returns the descrption column of the first row whose id matches, or "" when no row matches.
     * With no wildcard in the pattern, LIKE compares the text forms, so id 7 matches "7" but not
     * "17".
     */
    public String getCategoryDescription(int id) {
        Cursor c = database.rawQuery("SELECT descrption FROM categories WHERE id like "+id, null);
        c.moveToFirst();
        String content = "";
        // The break makes the loop read at most one row; on an empty result isAfterLast is already
        // true, so content stays "".
        while (!c.isAfterLast()) {
            content = c.getString(0);
            break;
        }
        c.close();
        return content;
    }
    /**
     * Returns all brands ordered by id; columns are read by position (id, then four strings), so
     * the table's column order must match the Brand constructor's argument order.
     */
    public ArrayList<Brand> getBrands() {
        ArrayList<Brand> brands = new ArrayList<Brand>();
        Cursor cursor = database.rawQuery("SELECT  * from brands order by id asc", null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned; every list reader here behaves the same way.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Brand brand = new Brand(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
            brands.add(brand);
            cursor.moveToNext();
        }
        cursor.close();
        return brands;
    }
    /**
     * Returns all galleries in id order; columns 2 and 4 are read as ints and the rest as strings.
     */
    public ArrayList<Gallery> getGalleries() {
        ArrayList<Gallery> galleries = new ArrayList<Gallery>();
        Cursor cursor = database.rawQuery("SELECT  * from galleries order by id asc", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Gallery gallery = new Gallery(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3),cursor.getInt(4));
            galleries.add(gallery);
            cursor.moveToNext();
        }
        cursor.close();
        return galleries;
    }
    public ArrayList<GalleryImage> getGalleryImages(int galleryId) {
        ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();
        // There is no ORDER BY, so images come back in whatever order SQLite returns, unlike
        // getBelnorexImages.
        Cursor c = database.rawQuery("SELECT * FROM images WHERE gallery_id like "+galleryId, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Columns are id, gallery id and image path by position, the same layout read from
            // belnorex_images.
            GalleryImage galleryImage = new GalleryImage(c.getInt(0),c.getInt(1),c.getString(2));
            images.add(galleryImage);
            c.moveToNext();
        }
        c.close();
        return images;
    }
    /**
     * Returns the newest items first by descending id; getNews(5) gives at most the five highest
     * ids. A limit of 0 returns an empty list, and in SQLite a negative limit removes the cap.
     */
    public ArrayList<News> getNews(int limit) {
        ArrayList<News> news = new ArrayList<News>();
        Cursor cursor = database.rawQuery("SELECT  * from news order by id desc limit "+limit, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            News item = new News(cursor.getInt(0), cursor.getString(1), cursor.getString(2),cursor.getString(3), cursor.getInt(4), cursor.getString(5));
            news.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return news;
    }

    /**
     * Returns the topics whose level matches, in no set order; four int columns are followed by
     * the subject string.
     */
    public ArrayList<Topic> getMawadi(int level) {
        ArrayList<Topic> mawadis = new ArrayList<Topic>();
        Cursor cursor = database.rawQuery("SELECT * FROM mawadi3 WHERE level like " + level, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Topic mawdi = new Topic(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4));
            mawadis.add(mawdi);
            cursor.moveToNext();
        }
        cursor.close();
        return mawadis;

    }
    /**
     * Returns every row of the wilaya table unfiltered and unordered, with column 0 as the number
     * and column 1 as the name.
     */
    public List<Wilaya> getWilayas() {
        List<Wilaya> wilayas = new ArrayList<Wilaya>();
        Cursor cursor = database.rawQuery("SELECT * FROM wilaya",null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            Wilaya wilaya = new Wilaya(cursor.getInt(0), cursor.getString(1));
            wilayas.add(wilaya);
            cursor.moveToNext();
        }
        cursor.close();
        return wilayas;
    }
    /**
     * Must run before any other method here, since all of them use the field set on this line;
     * calling it again simply replaces the handle.
     */
    public void openDatabase(){
        this.database = helper.getWritableDatabase();
    }
    /**
     * The select list fixes the column order, so position 0 is num_daira and position 1 is
     * daira_ar; Daira drops the number, so only the Arabic name reaches callers.
     */
    public List<Daira> getDairas(int idWilaya) {
        List<Daira> dairas = new ArrayList<Daira>();
        Cursor cursor = database.rawQuery("SELECT num_daira,daira_ar FROM ville WHERE num_wilaya like " + idWilaya,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            Daira daira = new Daira(cursor.getString(0),cursor.getString(1));
            dairas.add(daira);
            cursor.moveToNext();
        }
        cursor.close();
        return dairas;
    }
    /**
     * Does nothing if openDatabase was never called; the field keeps its reference after closing.
     */
    public void close() {
        if (database != null) {
            this.database.close();
        }
    }
    /**
     * The id from the model is written explicitly rather than left for SQLite to assign. insert
     * reports failure only through its return value, which none of these insert methods read, so a
     * rejected row is skipped without an exception.
     */
    public void insertNews(News news) {
        ContentValues values = new ContentValues();
        values.put("id",news.getId());
        values.put("title",news.getTitle());
        values.put("page_description",news.getPageDescription());
        values.put("image",news.getImage());
        values.put("nb_views",news.getNbViews());
        values.put("date",news.getDate());
        database.insert("news",null,values);
    }

    /**
     * Writes to the images table that getGalleryImages reads.
     */
    public void insertGalleryImage(GalleryImage galleryImage) {
        ContentValues values = new ContentValues();
        values.put("id",galleryImage.getId());
        values.put("gallery_id",galleryImage.getGalleryId());
        values.put("image",galleryImage.getImage());
        database.insert("images",null,values);
    }
    /**
     * Returns the questions of one quiz in id order; columns 2 to 6 are read as strings in the
     * order the QuizContent constructor expects.
     */
    public ArrayList<QuizContent> getQuizContents(int idQuiz) {
        ArrayList<QuizContent> quizContents = new ArrayList<QuizContent>();
        Cursor cursor = database.rawQuery("SELECT * FROM quiz_content WHERE id_quiz like "+idQuiz+" order by id asc",null );
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            QuizContent quizContent = new QuizContent(cursor.getInt(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6));
            quizContents.add(quizContent);
            cursor.moveToNext();
        }
        cursor.close();
        return quizContents;
    }
    /**
     * Returns all quizzes in id order, with all four columns read as ints.
     */
    public ArrayList<Quiz> getQuizzes() {
        ArrayList<Quiz> quizzes = new ArrayList<Quiz>();
        Cursor cursor = database.rawQuery("SELECT * FROM quiz order by id asc",null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Quiz q = new Quiz(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3));
            quizzes.add(q);
            cursor.moveToNext();
        }
        cursor.close();

        return quizzes;
    }
    /**
     * Only rows with version_id 2 are returned, in id order; columns 3 to 6 are strings and column
     * 7 an int.
     */
    public ArrayList<Level> getLevels() {
        ArrayList<Level> levels = new ArrayList<Level>();
        Cursor cursor = database.rawQuery("SELECT  * from levels where version_id=2 order by id asc", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Level l = new Level(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getInt(7));
            levels.add(l);
            cursor.moveToNext();
        }
        cursor.close();
        return levels;
    }
    /**
     * Writes the five columns that getBrands later reads by position.
     */
    public void insertBrand(Brand brand) {
        ContentValues values = new ContentValues();
        values.put("id",brand.getId());
        values.put("name",brand.getName());
        values.put("description",brand.getDescription());
        values.put("image",brand.getImage());
        values.put("link",brand.getLink());
        database.insert("brands",null,values);
    }
    /**
     * Returns the first countdown whose status matches, or null when none does, so callers must
     * handle null. For example, with two rows of status 1, getCountdown(1) returns only the first
     * one the cursor yields.
     */
    public Countdown getCountdown(int status) {
        Countdown countdown = null;
        Cursor c = database.rawQuery("SELECT * FROM countdown WHERE status like "+status,null );
        c.moveToFirst();
        while(!c.isAfterLast()) {
            countdown = new Countdown(c.getInt(0),c.getInt(1),c.getString(2),c.getString(3),c.getString(4),c.getInt(5));
            break;
        }
        c.close();
        return countdown;
    }
    /**
     * Same shape as getGalleryImages but reads the belnorex_images table and sorts by id.
     */
    public ArrayList<GalleryImage> getBelnorexImages(int galleryId) {
        ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();
        Cursor cursor = database.rawQuery("SELECT * FROM belnorex_images WHERE gallery_id like "+galleryId+" order by id asc", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GalleryImage image = new GalleryImage(cursor.getInt(0),cursor.getInt(1),cursor.getString(2));
            images.add(image);
            cursor.moveToNext();
        }
        cursor.close();
        return images;
    }
    /**
     * Reads only the row with id 1 and returns null when that row is absent, for example after
     * deleteFromTable("settings") with no new insert.
     */
    public Settings getSettings() {
        Settings settings = null;
        Cursor cursor = database.rawQuery("SELECT * FROM settings WHERE id like 1",null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            settings = new Settings(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getString(5),cursor.getString(6),cursor.getInt(7),cursor.getInt(8),cursor.getInt(9));
            break;
        }
        cursor.close();
        return settings;
    }

    /**
     * Returns all pages in id order; the last column is read as an int status.
     */
    public ArrayList<Page> getPages() {
        ArrayList<Page> pages = new ArrayList<Page>();
        Cursor cursor = database.rawQuery("SELECT  * from pages order by id asc", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Page p = new Page(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5));
            pages.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        return pages;
    }

    /**
     * getViewOnWeb is stored in is_view_on_web, which getGalleries reads back as its int column.
     */
    public void insertGallery(Gallery gallery) {
        ContentValues values = new ContentValues();
        values.put("id",gallery.getId());
        values.put("title",gallery.getTitle());
        values.put("version_id",gallery.getVersionId());
        values.put("image",gallery.getImage());
        values.put("is_view_on_web",gallery.getViewOnWeb());
        database.insert("galleries",null,values);
    }

    /**
     * Writes the same column names as insertActor, but into the pages table.
     */
    public void insertPage(Page page) {
        ContentValues values = new ContentValues();
        values.put("id",page.getId());
        values.put("page_title",page.getPageTitle());
        values.put("page_link",page.getPageLink());
        values.put("page_description",page.getPageDescription());
        values.put("page_image",page.getPageImage());
        values.put("status",page.getStatus());
        database.insert("pages",null,values);
    }
    /**
     * Removes every row but keeps the table. The name is placed directly into the statement, so an
     * unknown table name makes execSQL throw SQLException.
     */
    public void deleteFromTable(String name) {
        database.execSQL("delete from "+name);
    }

    /**
     * The branch id goes to far3_id, the name to nom and the description to descrption, the same
     * spelling getCategoryDescription reads.
     */
    public void insertCategory(Category c) {
        ContentValues values = new ContentValues();
        values.put("id",c.getId());
        values.put("version_id",c.getVersionId());
        values.put("far3_id",c.getBranchId());
        values.put("nom",c.getName());
        values.put("descrption",c.getDescription());
        values.put("status",c.getStatus());
        database.insert("categories",null,values);
    }
    /**
     * Both filters must match: versionId against version_id and branchId against far3_id.
     */
    public ArrayList<Category> getCategories(int versionId, int branchId) {
        ArrayList<Category> categories = new ArrayList<Category>();
        // For example, getCategories(3, 0) returns only rows with version_id 3 and far3_id 0.
        Cursor c = database.rawQuery("SELECT * FROM categories WHERE version_id like "+versionId+" and far3_id like "+branchId,null);
        c.moveToFirst();
        while(!c.isAfterLast()) {
            Category category = new Category(c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3), c.getString(4), c.getInt(5));
            categories.add(category);
            c.moveToNext();
        }
        c.close();
        return categories;
    }
    /**
     * Same columns as insertGalleryImage but targets belnorex_images, read back by
     * getBelnorexImages.
     */
    public void insertBelnorexImage(GalleryImage galleryImage) {
        ContentValues values = new ContentValues();
        values.put("id",galleryImage.getId());
        values.put("gallery_id",galleryImage.getGalleryId());
        values.put("image",galleryImage.getImage());
        database.insert("belnorex_images",null,values);
    }
    /**
     * getSubject is stored in the mawdi3 column; getMawadi filters these rows on level.
     */
    public void insertMawadi(Topic mawdi) {
        ContentValues values = new ContentValues();
        values.put("id",mawdi.getId());
        values.put("version_id",mawdi.getVersionId());
        values.put("level",mawdi.getLevel());
        values.put("categorie_id",mawdi.getCategoryId());
        values.put("mawdi3",mawdi.getSubject());
        database.insert("mawadi3",null,values);
    }
    /**
     * getCountdown later looks these rows up by status.
     */
    public void insertCountdown(Countdown c) {
        ContentValues values = new ContentValues();
        values.put("id",c.getId());
        values.put("version_id",c.getVersionId());
        values.put("name",c.getName());
        values.put("message_deadline",c.getMessageDeadline());
        values.put("date",c.getDate());
        values.put("status",c.getStatus());
        database.insert("countdown",null,values);
    }
    /**
     * Writes a name column, while getQuizzes reads every column as an int.
     */
    public void insertQuiz(Quiz quiz) {
        ContentValues values = new ContentValues();
        values.put("id",quiz.getId());
        values.put("level",quiz.getLevel());
        values.put("name",quiz.getName());
        values.put("status",quiz.getStatus());
        database.insert("quiz",null,values);
    }
    /**
     * Rows are tied to their quiz through id_quiz, the key getQuizContents filters on.
     */
    public void insertQuizContent(QuizContent quizContent) {
        ContentValues values = new ContentValues();
        values.put("id",quizContent.getId());
        values.put("id_quiz",quizContent.getIdQuiz());
        values.put("question",quizContent.getQuestion());
        values.put("answer",quizContent.getAnswer());
        values.put("opta",quizContent.getOpta());
        values.put("optb",quizContent.getOptb());
        values.put("optc",quizContent.getOptc());
        database.insert("quiz_content",null,values);
    }
    /**
     * Writes to the faq table, which no read method here queries.
     */
    public void insertFaq(Faq faq) {
        ContentValues values = new ContentValues();
        values.put("id",faq.getId());
        values.put("question",faq.getQuestion());
        values.put("answer",faq.getAnswer());
        database.insert("faq",null,values);
    }
    /**
     * getLevels returns only rows whose version_id is 2, so a level inserted with another version
     * is stored but not listed.
     */
    public void insertLevel(Level l) {
        ContentValues values = new ContentValues();
        values.put("id",l.getId());
        values.put("version_id",l.getVersionId());
        values.put("level",l.getLevel());
        values.put("name",l.getName());
        values.put("from_date",l.getFromDate());
        values.put("to_date",l.getToDate());
        values.put("result_date",l.getResultDate());
        values.put("status",l.getStatus());
        database.insert("levels",null,values);
    }

    /**
     * Actor rows are mapped into Page objects because insertActor writes the same columns as
     * insertPage; status filters with "=" here rather than LIKE.
     */
    public ArrayList<Page> getActors(int status) {
        ArrayList<Page> actors = new ArrayList<Page>();
        Cursor cursor = database.rawQuery("SELECT  * from actor where status="+status+" order by id asc", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Page p = new Page(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getInt(5));
            actors.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        return actors;
    }

    /**
     * Mirrors insertPage column for column, but writes to the actor table.
     */
    public void insertActor(Page page) {
        ContentValues values = new ContentValues();
        values.put("id",page.getId());
        values.put("page_title",page.getPageTitle());
        values.put("page_link",page.getPageLink());
        values.put("page_description",page.getPageDescription());
        values.put("page_image",page.getPageImage());
        values.put("status",page.getStatus());
        database.insert("actor",null,values);
    }

    /**
     * getSettings reads only id 1, so a settings row inserted with any other id is never returned.
     */
    public void insertSettings(Settings settings) {
        ContentValues values = new ContentValues();
        values.put("id",settings.getId());
        values.put("current_level",settings.getCurrentLevel());
        values.put("register_status",settings.getRegisterStatus());
        values.put("vote_status",settings.getVoteStatus());
        values.put("status_current_level",settings.getStatusCurrentLevel());
        values.put("conditions",settings.getConditions());
        values.put("conditions_vote",settings.getConditionsVote());
        values.put("version_code",settings.getVersionCode());
        values.put("forceUpgrade",settings.getForceUpgrade());
        values.put("recommendUpgrade",settings.getRecommendUpgrade());
        database.insert("settings",null,values);
    }
    /**
     * Writes to the winners table, which no read method here queries.
     */
    public void insertWinner(Winner winner) {
        ContentValues values = new ContentValues();
        values.put("id",winner.getId());
        values.put("version", winner.getVersion());
        values.put("page_title",winner.getPageTitle());
        values.put("page_link",winner.getPageLink());
        values.put("page_description",winner.getPageDescription());
        values.put("page_image",winner.getPageImage());
        values.put("status",winner.getStatus());
        database.insert("winners",null,values);
    }
}
