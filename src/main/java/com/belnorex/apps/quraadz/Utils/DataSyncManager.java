/*
 * Refreshes the app's local database from the API through one chain of sixteen asynchronous
 * requests: news, galleries, images, brands, settings, winners, FAQ, pages, countdown, levels,
 * quizzes, quiz content, topics, actors, featured images and categories. Each step's onResponse
 * clears its table, inserts the downloaded rows, closes the database and then starts the next
 * step, so only one request is in flight at a time. All steps share one loading dialog, which
 * syncNews creates and shows, and each stop point in the chain dismisses it. Some steps also push
 * fresh data into static fields of HomeFragment and MainActivity2. Only the last step marks the
 * database as filled and calls the listener.
 */
package com.belnorex.apps.quraadz.Utils;

import android.content.Context;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.fragments.HomeFragment;
import com.belnorex.apps.quraadz.slider.SliderItem;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.network.RetrofitClient;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads all content from the API as a chain of requests, each one starting
 * the next after its data has been written to the local database.
 */
public class DataSyncManager {

    /**
     * Loading dialog shared by every step; it is assigned only in syncNews, so any other sync
     * method run before syncNews has no dialog to dismiss or retitle.
     */
    MaterialDialog dialog;
    Context context;
    /**
     * Called once, at the end of syncCategories, and only after every step in the chain has
     * succeeded.
     */
    ActionCallback listener;
    ApiService apiService;
    /**
     * Each step opens this database before writing and closes it afterwards, so steps never hold
     * it open across a network wait.
     */
    DatabaseAccess database;
    /**
     * When true, suppresses only the closing success message; the listener is still called.
     */
    boolean silent;

    /**
     * Only stores the inputs and builds the API service; no request is sent until startSync or one
     * of the sync methods is called.
     */
    public DataSyncManager(Context context, boolean silent, ActionCallback listener) {
        this.silent = silent;
        this.listener = listener;
        this.context = context;
        database = DatabaseAccess.getInstance(context);
        apiService = RetrofitClient.getRetrofit().create(ApiService.class);
    }

    /**
     * Refreshes in-memory home screen state from the database rather than from the network
     * response, so the slider, settings and countdown show exactly what was stored.
     */
    private void loadCachedData() {
        database.openDatabase();
        // Reassigns latestItems to the rows that getNews(5) returns, replacing whatever list it
        // held before.
        HomeFragment.latestItems = database.getNews(5);

        List<SliderItem> listItems = new ArrayList<>();
        for (News item : HomeFragment.latestItems) {
            SliderItem sliderItem = new SliderItem();
            sliderItem.setTitle(item.getTitle());
            sliderItem.setContent(item.getPageDescription());
            // The slider item's position is filled with the news item's view count, not with its
            // index in the list.
            sliderItem.setPosition(item.getNbViews());
            sliderItem.setPath(item.getImage());
            listItems.add(sliderItem);
        }
        HomeFragment.sliderAdapter.setItems(listItems);
        MainActivity2.appSettings = database.getSettings();
        HomeFragment.countdownEvent = database.getCountdown(1);
        // If the countdown table has no row that getCountdown(1) can find, a placeholder event is
        // used instead, so countdownEvent is never left null when this method returns.
        if (HomeFragment.countdownEvent == null) {
            HomeFragment.countdownEvent = new Countdown(1, 1, "", "", "", 1);
        }
    }


    /**
     * Step 4 of the chain, after syncImages. It replaces every row in the brands table and then
     * starts syncSettings.
     */
    public void syncBrands() {

        try {
            apiService.getBrands().enqueue(new Callback<ArrayList<Brand>>() {
                @Override
                public void onResponse(Call<ArrayList<Brand>> call, Response<ArrayList<Brand>> response) {
                    // Retrofit gives a null body for non-2xx responses as well as for an empty
                    // one. Such a response ends the chain like a failure and keeps the stored rows.
                    ArrayList<Brand> allBrands = response.body();
                    if (allBrands == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    // Deletion happens before the loop, so an empty list from the server leaves
                    // the brands table empty rather than unchanged.
                    database.deleteFromTable("brands");
                    if (allBrands != null) {
                        for (Brand brand : allBrands) {
                            // Each brand is rebuilt from its five getters, so only these fields
                            // reach insertBrand.
                            Brand b = new Brand(brand.getId(), brand.getName(), brand.getDescription(), brand.getImage(), brand.getLink());
                            database.insertBrand(b);
                        }
                    }
                    database.close();
                    // The next request is only enqueued after close(), which keeps the steps
                    // strictly one after another.
                    syncSettings();
                }

                // Any failure, like a response without a body, stops the chain here. Tables
                // synced earlier keep their new rows, later ones keep their old rows, and listener
                // is never called.
                @Override
                public void onFailure(Call<ArrayList<Brand>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while creating or enqueuing the call land here; exceptions
            // inside the callbacks run later and are not caught by this block.
            dialog.dismiss();
        }

    }


    /**
     * Step 16 and the last step of the chain, after syncFeaturedImages. Only this step records
     * that the database is filled, dismisses the dialog on success and calls the listener.
     */
    public void syncCategories() {

        try {
            apiService.getCategories().enqueue(new Callback<ArrayList<Category>>() {
                @Override
                public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                    ArrayList<Category> categoryList = response.body();
                    if (categoryList == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    // As in the other steps, an empty list clears the categories table completely.
                    database.deleteFromTable("categories");
                    if (categoryList != null) {
                        for (Category category : categoryList) {
                            database.insertCategory(category);
                        }
                    }
                    database.close();
                    // The flag is set in memory and in preferences only here, after all earlier
                    // steps have written their tables.
                    MainActivity2.isDatabaseFilled = true;
                    MainActivity2.prefsEditor.putBoolean("isDatabaseFill", true);
                    // commit() writes the preference synchronously before the code goes on, so the
                    // flag is stored by the time the listener runs.
                    MainActivity2.prefsEditor.commit();
                    dialog.dismiss();

                    // The thank-you message is skipped in silent mode; the dialog above is
                    // dismissed in both modes.
                    if (!silent)
                        DialogUtils.showMessageDialog(context, "شكرا لصبرك", "تم تحديث البيانات بفضل الله", R.drawable.ic_refresh);
                    // Runs after the message dialog is shown, whether or not the message is
                    // suppressed.
                    listener.onAction();
                }

                @Override
                public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }

    }

    /**
     * Step 9 of the chain, after syncPages. Besides storing the rows, it updates HomeFragment's
     * countdown and restarts it before starting syncLevels.
     */
    public void syncCountdown() {

        try {
            apiService.getCountdowns().enqueue(new Callback<ArrayList<Countdown>>() {
                @Override
                public void onResponse(Call<ArrayList<Countdown>> call, Response<ArrayList<Countdown>> response) {
                    ArrayList<Countdown> allCountdownItems = response.body();
                    if (allCountdownItems == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    database.deleteFromTable("countdown");
                    if (allCountdownItems != null) {
                        for (Countdown countdown : allCountdownItems) {
                            database.insertCountdown(countdown);
                        }
                    }

                    // Reads row id 1 back from the table that was just rewritten, so the home
                    // countdown uses the stored row and not the raw response.
                    HomeFragment.countdownEvent = database.getCountdown(1);

                    // The same placeholder as in loadCachedData stops countdownEvent from becoming
                    // null when the new list holds no row with id 1.
                    if (HomeFragment.countdownEvent == null) {
                        HomeFragment.countdownEvent = new Countdown(1, 1, "", "", "", 1);
                    }
                    database.close();

                    // Called after close() and after countdownEvent has its final value, so the
                    // countdown starts from the refreshed event.
                    HomeFragment.startCountdown();
                    syncLevels();
                }

                @Override
                public void onFailure(Call<ArrayList<Countdown>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }

    }


    /**
     * Step 15, after syncActors. This uses the same GalleryImage model as syncImages but writes to
     * a separate belnorex_images table.
     */
    public void syncFeaturedImages() {
        try {
            apiService.getPartnerImages().enqueue(new Callback<ArrayList<GalleryImage>>() {
                @Override
                public void onResponse(Call<ArrayList<GalleryImage>> call, Response<ArrayList<GalleryImage>> response) {
                    ArrayList<GalleryImage> allImages = response.body();
                    if (allImages == null) {
                        dialog.dismiss();
                        return;
                    }
                    // Separate from syncImages: the table is cleared and filled through
                    // insertBelnorexImage, and its success leads to syncCategories.
                    database.openDatabase();
                    database.deleteFromTable("belnorex_images");
                    if (allImages != null) {
                        for (GalleryImage img : allImages) {
                            database.insertBelnorexImage(img);
                        }
                    }
                    database.close();
                    syncCategories();
                }

                @Override
                public void onFailure(Call<ArrayList<GalleryImage>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }
    }


    /**
     * Step 7 of the chain, after syncWinners. It replaces the faq table and then starts syncPages.
     */
    public void syncFaq() {

        try {
            apiService.getFaqs().enqueue(new Callback<ArrayList<Faq>>() {
                @Override
                public void onResponse(Call<ArrayList<Faq>> call, Response<ArrayList<Faq>> response) {
                    ArrayList<Faq> allFaqs = response.body();
                    if (allFaqs == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    database.deleteFromTable("faq");
                    if (allFaqs != null) {
                        for (Faq faq : allFaqs) {
                            database.insertFaq(faq);
                        }
                    }
                    database.close();
                    // A failure in any later step leaves the FAQ rows already replaced.
                    syncPages();
                }

                @Override
                public void onFailure(Call<ArrayList<Faq>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }

    }


    /**
     * Step 2 of the chain, started from syncNews's response. It changes the shared dialog's title
     * and then starts syncImages after the galleries table is rewritten.
     */
    public void syncGalleries() {

        // Relies on the dialog that syncNews created; it is already showing when this runs.
        dialog.setTitle("جاري تحديث البيانات");
        try {
            apiService.getGalleries().enqueue(new Callback<ArrayList<Gallery>>() {
                @Override
                public void onResponse(Call<ArrayList<Gallery>> call, Response<ArrayList<Gallery>> response) {
                    ArrayList<Gallery> allGalleries = response.body();
                    if (allGalleries == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    database.deleteFromTable("galleries");
                    if (allGalleries != null) {
                        for (Gallery gallery : allGalleries) {
                            // Rebuilt from its five getters, so only these fields are written to
                            // the galleries table.
                            Gallery g = new Gallery(gallery.getId(), gallery.getTitle(), gallery.getVersionId(), gallery.getImage(), gallery.getViewOnWeb());
                            database.insertGallery(g);

                        }
                    }
                    database.close();
                    syncImages();

                }

                @Override
                public void onFailure(Call<ArrayList<Gallery>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }

    }

    /**
     * Step 3 of the chain, after syncGalleries. It stores each image with its id, gallery id and
     * image value in the images table and then starts syncBrands.
     */
    public void syncImages() {
        try {
            apiService.getAllImages().enqueue(new Callback<ArrayList<GalleryImage>>() {
                @Override
                public void onResponse(Call<ArrayList<GalleryImage>> call, Response<ArrayList<GalleryImage>> response) {
                    ArrayList<GalleryImage> allImages = response.body();
                    if (allImages == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    database.deleteFromTable("images");
                    if (allImages != null) {
                        for (GalleryImage g : allImages) {
                            // Only the id, gallery id and image are copied; any other field of the
                            // response object is not stored.
                            GalleryImage img = new GalleryImage(g.getId(), g.getGalleryId(), g.getImage());
                            database.insertGalleryImage(img);
                        }
                    }
                    database.close();
                    syncBrands();
                }

                @Override
                public void onFailure(Call<ArrayList<GalleryImage>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }
    }

    /**
     * Step 10 of the chain, after syncCountdown. It replaces the levels table and then starts
     * syncQuiz.
     */
    public void syncLevels() {

        try {
            apiService.getLevels().enqueue(new Callback<ArrayList<Level>>() {
                @Override
                public void onResponse(Call<ArrayList<Level>> call, Response<ArrayList<Level>> response) {
                    ArrayList<Level> allLevels = response.body();
                    if (allLevels == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    database.deleteFromTable("levels");
                    if (allLevels != null) {
                        for (Level level : allLevels) {
                            database.insertLevel(level);
                        }
                    }
                    database.close();
                    syncQuiz();
                }

                @Override
                public void onFailure(Call<ArrayList<Level>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }

    }

    /**
     * Step 13 of the chain, after syncQuizContent. It downloads topics, writes them to the mawadi3
     * table and then starts syncActors.
     */
    public void syncMawadi() {
        try {
            apiService.getTopics().enqueue(new Callback<ArrayList<Topic>>() {
                @Override
                public void onResponse(Call<ArrayList<Topic>> call, Response<ArrayList<Topic>> response) {
                    ArrayList<Topic> allTopics = response.body();
                    if (allTopics == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    database.deleteFromTable("mawadi3");
                    if (allTopics != null) {
                        for (Topic topic : allTopics) {
                            database.insertMawadi(topic);
                        }
                    }
                    database.close();
                    // Starts step 14 only after the topics are closed out in the database.
                    syncActors();
                }

                @Override
                public void onFailure(Call<ArrayList<Topic>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }
    }

    /**
     * Step 1 of the chain and the only step that builds and shows the loading dialog, so it must
     * run before any other sync method. Its success leads through loadCachedData to syncGalleries.
     */
    public void syncNews() {

        dialog = AppUtils.createLoadingDialog(context, "جاري تحديث البيانات");
        // A non-cancelable dialog cannot be dismissed by the user, so it stays until a step ends
        // the chain or syncCategories finishes.
        dialog.setCancelable(false);
        dialog.show();

        try {
            // The first request of the chain; its callback either stops the chain or hands over to
            // syncGalleries.
            apiService.getLatestNews(100).enqueue(new Callback<ArrayList<News>>() {
                @Override
                public void onResponse(Call<ArrayList<News>> call, Response<ArrayList<News>> response) {

                    // eventItems holds the raw response list; a response without a body ends the
                    // chain like a failure.
                    HomeFragment.eventItems = response.body();
                    if (HomeFragment.eventItems == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    database.deleteFromTable("news");
                    if (HomeFragment.eventItems != null) {
                        for (News item : HomeFragment.eventItems) {
                            News n = new News(item.getId(), item.getTitle(), item.getPageDescription(), item.getImage(), item.getNbViews(), item.getDate());
                            HomeFragment.latestItems.add(n);
                            database.insertNews(n);
                        }
                    }
                    database.close();
                    // Runs after the news rows are committed and the database closed, so the
                    // slider is rebuilt from the freshly stored news.
                    loadCachedData();
                    // Continues the chain; loadCachedData does not wait for anything, so this
                    // starts right after the home state is refreshed.
                    syncGalleries();
                }

                @Override
                public void onFailure(Call<ArrayList<News>> call, Throwable t) {

                    // Unlike the other failure handlers, this one checks isShowing first and logs
                    // the error message before returning.
                    if (dialog.isShowing())
                        dialog.dismiss();

                    t.printStackTrace();
                    Log.d("problemta3i", String.valueOf(t.getMessage()));

                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }

    }

    /**
     * Step 8 of the chain, after syncFaq. It replaces the pages table and then starts
     * syncCountdown.
     */
    public void syncPages() {
        try {
            apiService.getPages().enqueue(new Callback<ArrayList<Page>>() {
                @Override
                public void onResponse(Call<ArrayList<Page>> call, Response<ArrayList<Page>> response) {
                    ArrayList<Page> allPages = response.body();
                    if (allPages == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    database.deleteFromTable("pages");
                    if (allPages != null) {
                        for (Page page : allPages) {
                            database.insertPage(page);
                        }
                    }
                    database.close();
                    syncCountdown();
                }

                @Override
                public void onFailure(Call<ArrayList<Page>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }

    }

    /**
     * Step 11 of the chain, after syncLevels. It replaces the quiz table and then starts
     * syncQuizContent.
     */
    public void syncQuiz() {

        try {
            apiService.getQuizzes().enqueue(new Callback<ArrayList<Quiz>>() {
                @Override
                public void onResponse(Call<ArrayList<Quiz>> call, Response<ArrayList<Quiz>> response) {
                    ArrayList<Quiz> quizList = response.body();
                    if (quizList == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    database.deleteFromTable("quiz");
                    if (quizList != null) {
                        for (Quiz quiz : quizList) {
                            database.insertQuiz(quiz);
                        }
                    }
                    database.close();
                    // Quiz rows are written before quiz content, so the content step always runs
                    // on a quiz table that this sync has already refreshed.
                    syncQuizContent();
                }

                @Override
                public void onFailure(Call<ArrayList<Quiz>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }

    }


    /**
     * Step 12 of the chain, after syncQuiz. It replaces the quiz_content table and then starts
     * syncMawadi.
     */
    public void syncQuizContent() {

        try {
            apiService.getQuizContentAll().enqueue(new Callback<ArrayList<QuizContent>>() {
                @Override
                public void onResponse(Call<ArrayList<QuizContent>> call, Response<ArrayList<QuizContent>> response) {
                    ArrayList<QuizContent> quizContentList = response.body();
                    if (quizContentList == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    database.deleteFromTable("quiz_content");
                    if (quizContentList != null) {
                        for (QuizContent q : quizContentList) {
                            database.insertQuizContent(q);
                        }
                    }
                    database.close();
                    syncMawadi();
                }

                @Override
                public void onFailure(Call<ArrayList<QuizContent>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }

    }

    /**
     * Step 5 of the chain, after syncBrands. Unlike the list steps, it receives a single Settings
     * object, which it stores as the only row of the settings table.
     */
    public void syncSettings() {
        try {
            apiService.getSettings().enqueue(new Callback<Settings>() {
                @Override
                public void onResponse(Call<Settings> call, Response<Settings> response) {
                    // As in the list steps, a null body keeps the existing settings row and
                    // in-memory appSettings and ends the chain like a failure.
                    if (response.body() != null) {
                        Settings settings = response.body();
                        database.openDatabase();
                        // Clearing first makes the inserted object the only settings row written
                        // by this sync.
                        database.deleteFromTable("settings");
                        database.insertSettings(settings);
                        database.close();
                        // The same object that was stored is also published to MainActivity2, so
                        // the running app sees the new settings without reading the table again.
                        MainActivity2.appSettings = settings;
                    } else {
                        dialog.dismiss();
                        return;
                    }
                    // Reached only when a body arrived, because the else branch returns before
                    // this call.
                    syncWinners();
                }

                @Override
                public void onFailure(Call<Settings> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }

    }


    /**
     * Step 6 of the chain, after syncSettings. It replaces the winners table and then starts
     * syncFaq.
     */
    public void syncWinners() {
        try {
            apiService.getWinners().enqueue(new Callback<ArrayList<Winner>>() {
                @Override
                public void onResponse(Call<ArrayList<Winner>> call, Response<ArrayList<Winner>> response) {
                    ArrayList<Winner> winnersList = response.body();
                    if (winnersList == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    database.deleteFromTable("winners");
                    if (winnersList != null) {
                        for (Winner winner : winnersList) {
                            database.insertWinner(winner);
                        }
                    }
                    database.close();
                    syncFaq();
                }

                @Override
                public void onFailure(Call<ArrayList<Winner>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }

    }


    /**
     * Entry point of the chain. The network is checked once, before the first request; later steps
     * do not check it again.
     */
    public void startSync() {
        if (AppUtils.isNetworkAvailable(context)) {
            syncNews();
        } else {
            // When offline, only this message is shown: no loading dialog is created, nothing is
            // written, and the listener is not called.
            DialogUtils.showMessageDialog(context, "تحقق من الاتصال بالانترنت", "لتحميل البيانات يجب ان تكون متصلا بشبكة الالنترنت", R.drawable.ic_no_internet);
        }
    }

    /**
     * Step 14 of the chain, after syncMawadi. It downloads actors as Page objects, writes them to
     * the actor table and then starts syncFeaturedImages.
     */
    public void syncActors() {
        try {
            apiService.getActors().enqueue(new Callback<ArrayList<Page>>() {
                @Override
                public void onResponse(Call<ArrayList<Page>> call, Response<ArrayList<Page>> response) {
                    ArrayList<Page> actorsList = response.body();
                    if (actorsList == null) {
                        dialog.dismiss();
                        return;
                    }
                    database.openDatabase();
                    // Although the model is Page, these rows go to the actor table through
                    // insertActor, not to the pages table.
                    database.deleteFromTable("actor");
                    if (actorsList != null) {
                        for (Page actor : actorsList) {
                            database.insertActor(actor);
                        }
                    }
                    database.close();
                    // Hands over to step 15, which itself leads to the final categories step.
                    syncFeaturedImages();
                }

                @Override
                public void onFailure(Call<ArrayList<Page>> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
        }
    }
}
