/*
 * Hosts the app's main screen: a drawer, a bottom navigation bar and toolbar buttons, each of
 * which swaps a fragment into R.id.myContainer. Which screen a button opens depends on juryId and
 * userId, which onCreate loads from shared preferences into public static fields and logout resets
 * to 0. On startup the activity runs a first data sync if the database was never filled.
 * Otherwise, when online, it runs a chain of calls: news, then settings, then countdowns, each of
 * which writes its rows to the local database before the next call starts. An optional "key" extra
 * in the launch intent picks a screen or an external page to open.
 */
package com.belnorex.apps.quraadz;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnorex.apps.quraadz.Gallery.GalleriesFragment;
import com.belnorex.apps.quraadz.Utils.ActionCallback;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.AutoResizeTextView;
import com.belnorex.apps.quraadz.Utils.DataSyncManager;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.Utils.TypefaceSpan;
import com.belnorex.apps.quraadz.Videos.VideosFragment;
import com.belnorex.apps.quraadz.brands.BrandsFragment;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.fragments.AccountTypeFragment;
import com.belnorex.apps.quraadz.fragments.BackHandlingFragment;
import com.belnorex.apps.quraadz.fragments.CandidateFragment;
import com.belnorex.apps.quraadz.fragments.ContactUsFragment;
import com.belnorex.apps.quraadz.fragments.GalleryMenuFragment;
import com.belnorex.apps.quraadz.fragments.HomeFragment;
import com.belnorex.apps.quraadz.fragments.JuryFragment;
import com.belnorex.apps.quraadz.fragments.LoginFragment;
import com.belnorex.apps.quraadz.levels.LevelListFragment;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.model.Countdown;
import com.belnorex.apps.quraadz.model.News;
import com.belnorex.apps.quraadz.model.Settings;
import com.belnorex.apps.quraadz.news.NewsListFragment;
import com.belnorex.apps.quraadz.pages.AllPagesFragment;
import com.belnorex.apps.quraadz.pages.PageContentFragment;
import com.belnorex.apps.quraadz.fragments.ParticipateFragment;
import com.belnorex.apps.quraadz.quiz.QuizFragment2;
import com.belnorex.apps.quraadz.data.QuranFragment;
import com.belnorex.apps.quraadz.slider.SliderItem;
import com.google.android.material.navigation.NavigationView;
import com.infideap.drawerbehavior.AdvanceDrawerLayout;
import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.SpaceOnClickListener;
import com.luseen.spacenavigation.SpaceOnLongClickListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the drawer's NavigationView listener. The session and UI fields below are public
 * static, so they are shared across the whole process and outlive this instance. They are filled
 * in onCreate and cleared in logout.
 */
public class MainActivity2 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static SpaceNavigationView spaceNavigationView;
    /**
     * Set by checkForUpdate from the local database and replaced by fetchAppSettings when the
     * server returns a body. It stays null until one of them succeeds, and the legal drawer entry
     * checks for that.
     */
    public static Settings appSettings;
    /**
     * Loaded once in onCreate from the bundled font, then reused for the toolbar title, the drawer
     * header and every intro-tour target.
     */
    Typeface typeface;
    Context activityContext;
    /**
     * Holds the most recent tour built by showIntroTour, so the sequence object stays referenced
     * while its listener is pending.
     */
    com.getkeepsafe.taptargetview.TapTargetSequence introDialog;
    /**
     * Both handles point at the same preferences file opened in onCreate. Every write in this
     * class goes through prefsEditor and becomes durable only on commit().
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * A value of 0 means no candidate is signed in. onCreate reads it from "user_id" and logout
     * writes 0 back.
     */
    public static int userId;
    public static int coins;
    /**
     * A non-zero jury id is checked before userId in every routing branch, so a jury login takes
     * priority over a candidate login.
     */
    public static int juryId;
    public static int userCategory;
    public static int voteUserId;
    public static String voteUserGender;
    public static String userMobile;
    public static String userEmail;
    public static String userFullname;
    public static String userType;
    /**
     * Read from "isDatabaseFill" in onCreate. When false, the first sync runs. When true and the
     * network is up, the news/settings/countdown chain runs instead.
     */
    public static boolean isDatabaseFilled;
    /**
     * Defaults to true until the tour listener stores false. The home-button sync checks it to
     * choose between showing the tour and checking for updates.
     */
    public static boolean isFirstRun;
    /**
     * Both fields are assigned only in the last block of onCreate, just before fetchNews. The
     * fetch methods call them inside try blocks, so a call made before that point throws and the
     * exception is caught silently.
     */
    ApiService apiService;
    DatabaseAccess database;
    String logTag = "MAIN ACTIVITY";
    /**
     * Points shown in the toolbar. logout resets the text to "0", and onCreate fills it from the
     * stored coin count.
     */
    public static TextView pointsView;
    public static Button accountButton;
    public static AutoResizeTextView toolbarTitle;
    public static AutoResizeTextView studentNameView;
    public static AutoResizeTextView accountTypeView;

    /**
     * The drawer is opened from the START edge. onBackPressed, the account button and
     * onNavigationItemSelected all close it at that gravity.
     */
    AdvanceDrawerLayout drawerLayout;
    ImageView loginButton;
    ImageView homeButton;

    /**
     * Wrapping the base context with ViewPump sends every view this activity inflates through
     * ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Builds a custom dialog from reward_dialogue with the given icon and message, in the bundled
     * font. The first button closes the dialog and calls logout. The second button only closes it.
     */
    public void showLogoutDialog(Context context, String title, String message, int icon_id) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View successMessageDialogue = li.inflate(R.layout.reward_dialogue, null, false);
        TextView message_text_view = (TextView) successMessageDialogue.findViewById(R.id.text_succes);
        ImageView message_image_view = (ImageView) successMessageDialogue.findViewById(R.id.image_icon);
        message_image_view.setImageResource(icon_id);
        message_text_view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf"));

        message_text_view.setText(message);
        final com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder dialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(title);

        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));

        dialog.withMessage(null);

        // Not cancelable, so tapping outside or pressing back cannot close it. One of the two
        // buttons must be chosen.
        dialog.isCancelable(false);

        dialog.setCustomView(successMessageDialogue, context);

        dialog.withButton1Text("تأكيد الخروج");

        // The dialog is dismissed before logout runs, because logout replaces the fragment and
        // shows a toast while the activity is still in front.
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                logout();
            }
        });

        dialog.withButton2Text("إلغاء");

        dialog.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.withDuration(100);

        // Alert with Shake Animation
        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);

        dialog.show();

    }

    /**
     * Back is handled in this order: close the drawer, then let a BackHandlingFragment consume it,
     * then walk the back stack. Closing the drawer does not return, so the same press still goes
     * on to the fragments.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        // The first attached fragment that implements BackHandlingFragment takes the press, and
        // nothing below runs. Fragments are checked in the order getFragments returns them.
        FragmentManager fm = getSupportFragmentManager();
        for (Fragment frag : fm.getFragments()) {
            if (frag != null) {
                if (frag instanceof BackHandlingFragment) {
                    BackHandlingFragment backHandlingFragment = (BackHandlingFragment) frag;
                    backHandlingFragment.handleBackPress();
                    return;
                }
            }
        }
        // onCreate puts the home screen on the back stack, so one entry means the user is at the
        // root. Example: home (1 entry) then news (2). The first back pops to home, and the second
        // shows the exit dialog instead of popping. The super call is reached only with 0 entries.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                showExitDialog(this, "إغلاق التطبيق !", "هل حقا تريد مغادرة التطبيق ؟", R.drawable.ic_close_2);
            } else {
                getSupportFragmentManager().popBackStack();
            }

        } else {
            super.onBackPressed();
        }


    }

    /**
     * Returns true without inflating anything, so the toolbar gets no items from a menu resource.
     * Its only content is the custom title and the buttons in the layout.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        spaceNavigationView.b(outState);
    }


    /**
     * Reads settings from the local database, not from the network, stores them in appSettings,
     * and may prompt for an update. Any exception, including one from opening the database, is
     * swallowed, so the method then does nothing.
     */
    public void checkForUpdate() {
        try {
            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(MainActivity2.this);
            databaseAccess.openDatabase();

            appSettings = databaseAccess.getSettings();
            if (appSettings != null) {
                int version_code = appSettings.getVersionCode();
                // The dialog appears only when the stored version code is strictly above 33.
                // Example: 34 with force upgrade 1 gives a dialog that cannot be dismissed. 34
                // with 0 gives a dismissable one. 33 shows nothing.
                if (version_code > 33) {
                    int update_type = appSettings.getForceUpgrade();
                    if (update_type == 1) {
                        showUpdateDialog(MainActivity2.this, "تنبيه", "يوجد تحديث ضروري للتطبيق . قم بالتحديث لمواصلة استعمال التطبيق ", R.drawable.ic_refresh, false);

                    } else {
                        showUpdateDialog(MainActivity2.this, "تنبيه", "يوجد تحديث جديد للتطبيق", R.drawable.ic_refresh, true);

                    }
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds a seven-step tour in the order listed here, then shows an explanation dialog. The
     * tour starts only when its button is tapped. Each target is looked up by view id when
     * createIntroTarget runs, so the toolbar and bottom-bar views must already be inflated.
     */
    public void showIntroTour() {
        final com.getkeepsafe.taptargetview.TapTargetSequence introDialog = new com.getkeepsafe.taptargetview.TapTargetSequence(this);
        introDialog.targets(
                createIntroTarget(R.id.coin_all, "الرصيد", "رصيدك في مسابقة علوم القرآن ( خاصة بالمتسابقين )"),
                createIntroTarget(R.id.home_btn, "زر التحديث", "من خلال هذا الزر يمكنك تحديث بيانات التطبيق"),
                createIntroTarget(R.id.nav_profile, "لوحة التحكم", "من هنا يمكنك الوصول للوحة التحكم الخاصة بك ، أو القيام بتسجيل الدخول بالضغط المطول "),
                createIntroTarget(R.id.nav_update, "االصفحة الرئيسية", "هذا الزر يمكنك من الانتقال السريع للصفحة الرئيسية من أي مكان بالتطبيق"),
                createIntroTarget(R.id.nav_quran, "سمّعني", "هذه الصفحة تمكنك من الاستماع للقرآن الكريم للعديد من المقرئين بضغطة زر"),
                createIntroTarget(R.id.nav_settings, "المثال", "من هنا يمكنك الاطلاع على أعمال شركة المثال ( مثل نظام ادارة المدارس القرآنية )"),
                createIntroTarget(R.id.nav_share, "تسجيل الخروج", "من هنا يمكنك تسجيل الخروج من حسابك في التطبيق")

        );
        // A tap on the outer circle counts as a cancel, and continueOnCancel makes the sequence
        // move on to the next target rather than stop.
        introDialog.considerOuterCircleCanceled(true);
        introDialog.continueOnCancel(true);

        introDialog.listener(new com.getkeepsafe.taptargetview.TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {

                // Only a finished sequence clears the first-run flag. If the tour is cancelled,
                // nothing is stored, so a later home-button sync shows it again.
                isFirstRun = false;

                prefsEditor.putBoolean("isFirstRun", isFirstRun);

                // commit() writes synchronously, so the flag is on disk before the welcome dialog
                // appears.
                prefsEditor.commit();
                DialogUtils.showMessageDialog(MainActivity2.this, "مرحبا بك  ", "نرجو لك حظا موفقا في مسابقة قراء الجزائر", R.drawable.ic_smile);

            }

            @Override
            public void onSequenceCanceled(com.getkeepsafe.taptargetview.TapTarget target) {

            }

            @Override
            public void onSequenceStep(com.getkeepsafe.taptargetview.TapTarget target, boolean targetClicked) {

            }
        });
        // Kept in the field as well as passed on, so the sequence object referenced by the
        // dialog's button stays reachable.
        this.introDialog = introDialog;
        showIntroDialog(this.introDialog);

    }

    /**
     * Clears the jury, user, category, coin, type, name and email entries, plus the four
     * compressed-file and four video-path entries. Numbers reset to 0 and strings to empty. It
     * then updates the header and toolbar views and returns to the home screen. Callers: the
     * logout dialog and the drawer's exit entry.
     */
    public void logout() {
        prefsEditor.putInt("jury_id", 0);
        MainActivity2.juryId = 0;
        prefsEditor.putInt("user_id", 0);
        MainActivity2.userId = 0;
        prefsEditor.putInt("user_categorie", 0);

        prefsEditor.putInt("coin", 0);
        MainActivity2.coins = 0;
        // Appending "" turns the int into the text that setText needs, so the reset points view
        // shows "0".
        pointsView.setText(MainActivity2.coins + "");

        prefsEditor.putString("user_type", "");
        MainActivity2.userType = "";
        accountTypeView.setText("");

        prefsEditor.putString("user_fullname", "");
        MainActivity2.userFullname = "";
        studentNameView.setText("");

        prefsEditor.putString("user_email", "");
        prefsEditor.putString("compressed_file_path_1", "");
        prefsEditor.putString("compressed_file_path_2", "");
        prefsEditor.putString("compressed_file_path_3", "");
        prefsEditor.putString("compressed_file_path_4", "");


        prefsEditor.putString("current_video_path_1", "");
        prefsEditor.putString("current_video_path_2", "");
        prefsEditor.putString("current_video_path_3", "");
        prefsEditor.putString("current_video_path_4", "");
        accountButton.setText("التسجيل");


        // One commit covers every put above, so the cleared session is written as a single
        // synchronous batch.
        prefsEditor.commit();


        // The new home screen is added to the back stack, so the back stack keeps growing with
        // each logout instead of being cleared.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.myContainer, HomeFragment.newInstance());
        transaction.addToBackStack("التسجيل");
        transaction.commit();
        i.a.a.d_2.b(MainActivity2.this, "تم تسجيل الخروج بفضل الله").show();
    }

    /**
     * Last link of the startup chain, which fetchAppSettings calls. On a response it replaces the
     * countdown table, then gives HomeFragment the countdown with id 1, starts it and refreshes
     * the slider. A failure ends the chain with no retry or message.
     */
    public void fetchCountdowns() {

        try {
            Call<ArrayList<Countdown>> call = apiService.getCountdowns();

            call.enqueue(new Callback<ArrayList<Countdown>>() {
                @Override
                public void onResponse(Call<ArrayList<Countdown>> call, Response<ArrayList<Countdown>> response) {

                    ArrayList<Countdown> countdownArrayList = response.body();
                    database.openDatabase();
                    // As with news, the old rows are deleted only when a body came; a null body
                    // keeps the stored countdowns.
                    if (countdownArrayList != null) {
                        database.deleteFromTable("countdown");
                        for (Countdown countdown : countdownArrayList) {
                            database.insertCountdown(countdown);
                        }
                    }

                    // If the table has no row with id 1 (an empty response or a first run), a
                    // default Countdown built from fixed values is used. That way startCountdown
                    // always receives a non-null event.
                    HomeFragment.countdownEvent = database.getCountdown(1);
                    if (HomeFragment.countdownEvent == null)
                        HomeFragment.countdownEvent = new Countdown(1, 1, "", "", "", 1);

                    // Closed before startCountdown, but loadLocalNews opens the database again
                    // right after.
                    database.close();
                    HomeFragment.startCountdown();
                    loadLocalNews();
                }

                @Override
                public void onFailure(Call<ArrayList<Countdown>> call, Throwable t) {

                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * First link of the chain that onCreate starts: news, then settings, then countdowns. Each
     * link runs only from the previous one's onResponse, so a network failure at any step leaves
     * the later tables untouched.
     */
    public void fetchNews() {
        try {
            // The argument 100 is passed straight to the service. Whatever it limits happens on
            // the server side.
            Call<ArrayList<News>> call = apiService.getLatestNews(100);

            call.enqueue(new Callback<ArrayList<News>>() {
                @Override
                public void onResponse(Call<ArrayList<News>> call, Response<ArrayList<News>> response) {
                    // The raw response list is published to HomeFragment before anything is
                    // stored, so that field is null whenever the body is null.
                    HomeFragment.eventItems = response.body();

                    database.openDatabase();
                    // The table is emptied only when a body came, so a response with a null body
                    // keeps the stored news.
                    if (HomeFragment.eventItems != null) {
                        database.deleteFromTable("news");
                        for (News news : HomeFragment.eventItems) {
                            // Each item is copied field by field into a new News with the same id,
                            // title, description, image, view count and date. The copy is both
                            // appended to latestItems and inserted into the table.
                            News newNews = new News(news.getId(), news.getTitle(), news.getPageDescription(), news.getImage(), news.getNbViews(), news.getDate());
                            HomeFragment.latestItems.add(newNews);
                            database.insertNews(newNews);
                        }
                    }
                    database.close();
                    // loadLocalNews then replaces latestItems with what the database returns, so
                    // the slider is built from stored rows, not from the response list.
                    loadLocalNews();
                    fetchAppSettings();
                }

                @Override
                public void onFailure(Call<ArrayList<News>> call, Throwable t) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the home slider from the news stored in the database. It runs after both the news
     * and the countdown responses, so the slider reflects the newest stored rows whichever
     * response arrives. The database is opened here and left open.
     */
    private void loadLocalNews() {
        database.openDatabase();

        // The result of getNews(5) becomes latestItems and the only source of slider items. An
        // empty result gives an empty slider.
        HomeFragment.latestItems = database.getNews(5);
        List<SliderItem> sliderItems = new ArrayList<>();
        // Each news row maps to one slider item: title to title, page description to content, view
        // count to position, and image to path.
        for (News news : HomeFragment.latestItems) {
            SliderItem sliderItem = new SliderItem();
            sliderItem.setTitle(news.getTitle());
            sliderItem.setContent(news.getPageDescription());
            sliderItem.setPosition(news.getNbViews());
            sliderItem.setPath(news.getImage());

            sliderItems.add(sliderItem);
        }

        // sliderAdapter is a static on HomeFragment. This line assumes the home fragment has
        // already created it when the response arrives.
        HomeFragment.sliderAdapter.setItems(sliderItems);
    }

    /**
     * Middle link of the chain. A non-null body replaces the single settings row and becomes
     * appSettings. A null body keeps the stored settings and appSettings unchanged. Either way the
     * chain continues to fetchCountdowns.
     */
    public void fetchAppSettings() {

        try {
            Call<Settings> call = apiService.getSettings();

            call.enqueue(new Callback<Settings>() {
                @Override
                public void onResponse(Call<Settings> call, Response<Settings> response) {
                    if (response.body() != null) {
                        Settings settings = response.body();

                        database.openDatabase();
                        database.deleteFromTable("settings");
                        database.insertSettings(settings);
                        database.close();
                        appSettings = settings;
                    }

                    // Called outside the null check, so countdowns are still fetched when the
                    // settings body is empty. Only onFailure stops the chain.
                    fetchCountdowns();
                }

                @Override
                public void onFailure(Call<Settings> call, Throwable t) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Applies the bundled font at 22dp to every top-level item and to each item of its submenu.
     * Items more than one submenu deep are not visited.
     */
    public void applyMenuFont(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            // Converted from dp to pixels with the screen's density. Example: on a density-2.0
            // display, 22dp becomes 44px. The value does not depend on the item, so each pass of
            // the loop computes the same size.
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyMenuItemFont(subMenuItem, textSize);
                }
            }
            // The parent item is styled after its submenu children, and it gets the same font and
            // size.
            applyMenuItemFont(menuItem, textSize);
        }
    }


    /**
     * Setup runs in this order: toolbar and drawer, top buttons, default home fragment,
     * preferences into the static fields, drawer header, bottom bar, first sync or update check,
     * intent action, and finally the network chain. The header views read the statics, so
     * preferences must be loaded before them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        activityContext = this;


        // Created once from assets and shared. Each dialog method and applyMenuItemFont still
        // loads its own copy of the same file.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Hacen.ttf");


        // Customizing the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("مسابقة قرّاء الجزائر");
        toolbarTitle.setTypeface(typeface);


        // Customizing the toolbar menu button

        drawerLayout = findViewById(R.id.drawer_layout);

        // Right to left mirrors the drawer for the Arabic interface.
        ViewCompat.setLayoutDirection(drawerLayout, ViewCompat.LAYOUT_DIRECTION_RTL);
        // The toggle ties the toolbar's navigation icon to the drawer. syncState sets the icon to
        // match whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();


        // Setting up the navigation view side menu drawer
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // adding animation drawer layout
        drawerLayout.c(GravityCompat.START, 0.95f);
        drawerLayout.a(GravityCompat.START, 40);
        drawerLayout.b(GravityCompat.START, 20);

        // Setting up the logic for the home button
        homeButton = findViewById(R.id.home_btn);
        // On tap, a sync runs. When it calls back, the first-run tour is shown if it has not been
        // finished yet, and otherwise the update check runs against the freshly synced settings.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DataSyncManager syncManager = new DataSyncManager(MainActivity2.this, false, new ActionCallback() {
                    @Override
                    public void onAction() {
                        if (isFirstRun) {
                            showIntroTour();

                        } else {
                            checkForUpdate();
                        }
                    }
                });
                syncManager.startSync();
            }
        });

        // The points counter in the toolbar opens the quiz screen directly, without checking login
        // or network.
        findViewById(R.id.coin_all).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.myContainer, QuizFragment2.newInstance());
                transaction.addToBackStack("التسجيل");
                transaction.commit();

            }
        });
        // Setting up the login button logic
        loginButton = findViewById(R.id.login_btn);
        final FragmentManager fm = getSupportFragmentManager();
        // Needs a connection for every branch. A jury id opens the jury panel, no user id opens
        // login, and otherwise the candidate screen opens. Offline, only a message dialog is
        // shown.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isNetworkAvailable(MainActivity2.this)) {
                    if (juryId != 0) {
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.myContainer, JuryFragment.newInstance());
                        transaction.addToBackStack("التسجيل");
                        transaction.commit();


                    } else if (userId == 0) {
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.myContainer, LoginFragment.newInstance());
                        transaction.addToBackStack("التسجيل");
                        transaction.commit();
                    } else {

                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.myContainer, CandidateFragment.newInstance());
                        transaction.addToBackStack("التسجيل");
                        transaction.commit();

                    }

                } else {

                    DialogUtils.showMessageDialog(MainActivity2.this, "تحقق من الاتصال بالانترنت", "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);

                }

            }
        });


        // Loading the default fragment
        FragmentTransaction transaction = fm.beginTransaction();
        // commit() schedules the transaction, which runs after onCreate returns. So the home
        // fragment starts only after the statics below have been loaded from preferences.
        transaction.replace(R.id.myContainer, HomeFragment.newInstance());
        transaction.addToBackStack("tag");

        transaction.commit();


        // setting up main info
        prefs = getSharedPreferences("com.google.android.gms.xml", MODE_PRIVATE);
        // A second getSharedPreferences call with the same name and mode. The editor it returns
        // writes to the same file that prefs reads.
        prefsEditor = getSharedPreferences("com.google.android.gms.xml", MODE_PRIVATE).edit();

        // setting up main database
        isDatabaseFilled = prefs.getBoolean("isDatabaseFill", false);
        // Missing keys fall back to these defaults: false means the first sync has not run, and
        // true means the tour has not been finished.
        isFirstRun = prefs.getBoolean("isFirstRun", true);

        // setting up user info
        userId = prefs.getInt("user_id", 0);

        // Voting state is read here but not cleared in logout.
        voteUserId = prefs.getInt("vote_user_id", 0);

        voteUserGender = prefs.getString("vote_user_gender", "");

        prefs.getInt("user_categorie", 0);
        juryId = prefs.getInt("jury_id", 0);
        coins = prefs.getInt("coin", 0);

        String userEmail = prefs.getString("user_email", "");
        userFullname = prefs.getString("user_fullname", "");
        userType = prefs.getString("user_type", "");
        prefs.getString("user_mobile", "0500000000");
        String userPhotoUrl = prefs.getString("user_photo_url", "");

        // The toolbar counter shows the stored coin count, with 0 when the key is missing.
        pointsView = findViewById(R.id.points_bar);
        pointsView.setText(coins + "");

        // All three header views come from the drawer's first header view, so index 0 must be the
        // layout that holds student_name, account_type and btnAccount.
        studentNameView = navigationView.getHeaderView(0).findViewById(R.id.student_name);
        studentNameView.setText(userFullname);
        studentNameView.setTypeface(typeface);

        accountTypeView = navigationView.getHeaderView(0).findViewById(R.id.account_type);
        accountTypeView.setText(userType);
        accountTypeView.setTypeface(typeface);

        accountButton = navigationView.getHeaderView(0).findViewById(R.id.btnAccount);

        // The label shows the registration text only when neither a candidate nor a jury member is
        // signed in. logout sets the same label back to it.
        if (userId == 0 && juryId == 0) {
            accountButton.setText("التسجيل");
        } else {
            accountButton.setText("لوحة التحكم");

        }
        // Network checks differ by case here. Jury and candidate screens need a connection, but
        // the login screen opens offline. The drawer closes after every branch, including the
        // offline message.
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (juryId != 0) {
                    if (AppUtils.isNetworkAvailable(MainActivity2.this)) {
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.myContainer, JuryFragment.newInstance());
                        transaction.addToBackStack("التسجيل");
                        transaction.commit();

                    } else {

                        DialogUtils.showMessageDialog(MainActivity2.this, "تحقق من الاتصال بالانترنت", "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);
                    }

                } else {

                    if (userId == 0) {
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.myContainer, LoginFragment.newInstance());
                        transaction.addToBackStack("التسجيل");
                        transaction.commit();

                    } else {
                        if (AppUtils.isNetworkAvailable(MainActivity2.this)) {
                            FragmentTransaction transaction = fm.beginTransaction();
                            transaction.replace(R.id.myContainer, CandidateFragment.newInstance());
                            transaction.addToBackStack("التسجيل");
                            transaction.commit();

                        } else {

                            DialogUtils.showMessageDialog(MainActivity2.this, "تحقق من الاتصال بالانترنت", "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);
                        }

                    }
                }
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
            }
        });
        // Runs after the listener is set, and restyles every drawer item title once at startup.
        applyMenuFont(navigationView.getMenu());



        // Initiating all the space navigation logic
        spaceNavigationView = findViewById(R.id.space);
        spaceNavigationView.a(savedInstanceState);
        spaceNavigationView.a();


        // Indices in onItemClick follow the order of addSpaceItem below, not the order of these
        // declarations. So settings_item is 0, share_item 1, home_item 2 and quran_item 3.
        SpaceItem share_item = new SpaceItem(R.id.nav_share, "خروج", R.drawable.ic_logout);
        SpaceItem settings_item = new SpaceItem(R.id.nav_settings, "إعدادات", R.drawable.elbadripng);
        SpaceItem home_item = new SpaceItem(R.id.nav_update, "تحديث", R.drawable.ic_home);
        SpaceItem quran_item = new SpaceItem(R.id.nav_quran, "القرآن", R.drawable.ic_mushaf);


        // Reordering these four calls changes which screen each index opens in onItemClick.
        spaceNavigationView.addSpaceItem(settings_item);
        spaceNavigationView.addSpaceItem(share_item);
        spaceNavigationView.addSpaceItem(home_item);
        spaceNavigationView.addSpaceItem(quran_item);
        spaceNavigationView.setCentreButtonId(R.id.nav_profile);


        // The centre button needs a connection before any routing. Online, jury comes first, then
        // candidate, then login.
        spaceNavigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            @Override
            public void onCentreButtonClick() {
                if (AppUtils.isNetworkAvailable(MainActivity2.this)) {
                    if (juryId != 0) {
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.myContainer, JuryFragment.newInstance());
                        transaction.addToBackStack("لوحة التحكم");
                        transaction.commit();

                    } else if (userId != 0) {

                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.myContainer, CandidateFragment.newInstance());
                        transaction.addToBackStack("التسجيل");
                        transaction.commit();

                    } else {

                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.myContainer, LoginFragment.newInstance());
                        transaction.addToBackStack("التسجيل");
                        transaction.commit();

                    }

                } else {

                    DialogUtils.showMessageDialog(MainActivity2.this, "تحقق من الاتصال بالانترنت", "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);
                }

            }

            // Tapping the selected item again behaves like a fresh tap, so the same screen is
            // replaced and pushed once more.
            @Override
            public void onItemReselected(int itemIndex, String itemName) {
                onItemClick(itemIndex, itemName);
            }

            @Override
            public void onItemClick(int itemIndex, String itemName) {

                // The index comes from the order in which items were added. Index 1 does not
                // navigate: it asks for logout confirmation. Any index outside 0–3 does nothing.
                switch (itemIndex) {

                    case 0:
                        FragmentTransaction transaction4 = fm.beginTransaction();
                        transaction4.replace(R.id.myContainer, GalleryMenuFragment.newInstance());
                        transaction4.addToBackStack("tag");

                        transaction4.commit();
                        break;
                    case 1:
                        showLogoutDialog(MainActivity2.this, "تنبيه", "هل أنت متأكد من تسجيل الخروج ... لا ننصحك بذلك اذا نسيت كلمة المرور", R.drawable.ic_logout);
                        break;

                    case 2:
                        FragmentTransaction transaction1 = fm.beginTransaction();
                        transaction1.replace(R.id.myContainer, HomeFragment.newInstance());
                        transaction1.addToBackStack("tag");

                        transaction1.commit();


                        break;
                    case 3:
                        FragmentTransaction transaction2 = fm.beginTransaction();
                        transaction2.replace(R.id.myContainer, QuranFragment.newInstance());
                        transaction2.addToBackStack("التسجيل");
                        transaction2.commit();
                        break;


                }


            }
        });
        // Unlike the tap, a long press opens the jury panel and the login screen without a network
        // check. Only the candidate screen requires a connection.
        spaceNavigationView.setSpaceOnLongClickListener(new SpaceOnLongClickListener() {
            @Override
            public void onCentreButtonLongClick() {


                if (juryId != 0) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.myContainer, JuryFragment.newInstance());
                    transaction.addToBackStack("التسجيل");
                    transaction.commit();


                } else if (userId == 0) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.myContainer, LoginFragment.newInstance());
                    transaction.addToBackStack("التسجيل");
                    transaction.commit();
                } else {
                    if (AppUtils.isNetworkAvailable(MainActivity2.this)) {
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.myContainer, CandidateFragment.newInstance());
                        transaction.addToBackStack("التسجيل");
                        transaction.commit();
                    } else {

                        DialogUtils.showMessageDialog(MainActivity2.this, "تحقق من الاتصال بالانترنت", "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);

                    }

                }

            }

            @Override
            public void onItemLongClick(int itemIndex, String itemName) {

            }
        });
        spaceNavigationView.a(true);

        // When the database was never filled, a sync runs and the tour is offered after it.
        // Otherwise the tour is left to the home button.
        if (!isDatabaseFilled) {


            DataSyncManager syncManager = new DataSyncManager(this, true, new ActionCallback() {
                @Override
                public void onAction() {
                    showIntroTour();
                }
            });
            syncManager.startSync();

        }
        // Runs on every start against the locally stored settings, even while the first sync
        // started above may still be filling them.
        checkForUpdate();
        Log.d(logTag, "onCreate: END");

        // Handles an optional launch action in the "key" extra. Any exception in these branches,
        // including from the fallback startActivity calls, is caught and ignored, and the activity
        // stays on the home screen. Unknown keys match no case and do nothing.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                String action = extras.getString("key");
                if (action != null) {
                    switch (action) {
                        // Both keys open the app's store page. The market: scheme is tried first,
                        // and if no activity handles it the web store page is opened instead.
                        case "update":
                        case "rating":
                            String appPackageName = this.getPackageName();
                            try {
                                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            break;
                        // Syncs first, then a jury or candidate goes to the quiz and anyone else
                        // goes to login.
                        case "qcm":

                            DataSyncManager syncManager = new DataSyncManager(MainActivity2.this, false, new ActionCallback() {
                                @Override
                                public void onAction() {
                                    if (juryId != 0) {
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        transaction.replace(R.id.myContainer, QuizFragment2.newInstance());
                                        transaction.addToBackStack("الشركاء والرعاة");
                                        // commitAllowingStateLoss keeps the transaction from
                                        // throwing if the sync callback runs after the activity
                                        // has saved its state.
                                        transaction.commitAllowingStateLoss();


                                    } else if (userId != 0) {

                                        FragmentTransaction transaction = fm.beginTransaction();
                                        transaction.replace(R.id.myContainer, QuizFragment2.newInstance());
                                        transaction.addToBackStack("الشركاء والرعاة");
                                        transaction.commitAllowingStateLoss();

                                    } else {
                                        FragmentTransaction transaction = fm.beginTransaction();
                                        transaction.replace(R.id.myContainer, LoginFragment.newInstance());
                                        transaction.addToBackStack("التسجيل");
                                        transaction.commitAllowingStateLoss();
                                    }
                                }
                            });

                            syncManager.startSync();
                            break;
                        case "participate":
                            // Same order as elsewhere: jury first, then a non-zero user id, then
                            // login.
                            if (juryId != 0) {
                                // jury members are not taken anywhere

                            } else if (userId != 0) {

                                FragmentTransaction transaction2 = fm.beginTransaction();
                                transaction2.replace(R.id.myContainer, CandidateFragment.newInstance());
                                transaction2.addToBackStack("التسجيل");
                                transaction2.commit();

                            } else {
                                FragmentTransaction transaction1 = fm.beginTransaction();
                                transaction1.replace(R.id.myContainer, LoginFragment.newInstance());
                                transaction1.addToBackStack("التسجيل");
                                transaction1.commit();
                            }
                            break;
                        case "album":

                            FragmentTransaction transaction4 = fm.beginTransaction();
                            transaction4.replace(R.id.myContainer, GalleriesFragment.newInstance());
                            transaction4.addToBackStack("التسجيل");
                            transaction4.commit();
                            break;
                        case "invite":

                            // Only the candidate id is checked here, so a signed-in jury member
                            // without a user id is sent to login.
                            if (userId != 0) {
                                FragmentTransaction transaction7 = fm.beginTransaction();
                                transaction7.replace(R.id.myContainer, ParticipateFragment.newInstance());
                                transaction7.addToBackStack("التسجيل");
                                transaction7.commit();

                            } else {
                                FragmentTransaction transaction5 = fm.beginTransaction();
                                transaction5.replace(R.id.myContainer, LoginFragment.newInstance());
                                transaction5.addToBackStack("التسجيل");
                                transaction5.commit();
                            }

                            break;
                        case "tilawat":

                            FragmentTransaction transaction8 = fm.beginTransaction();
                            transaction8.replace(R.id.myContainer, VideosFragment.newInstance());
                            transaction8.addToBackStack("التسجيل");
                            transaction8.commit();
                            break;
                        case "actor":

                            FragmentTransaction transaction9 = fm.beginTransaction();
                            transaction9.replace(R.id.myContainer, AccountTypeFragment.newInstance());
                            transaction9.addToBackStack("التسجيل");
                            transaction9.commit();
                            break;
                        case "brands":

                            FragmentTransaction transaction10 = fm.beginTransaction();
                            transaction10.replace(R.id.myContainer, BrandsFragment.newInstance());
                            transaction10.addToBackStack("الشركاء والرعاة");
                            transaction10.commit();
                            break;
                        case "facebook": {
                            Intent redirectIntent = new Intent(Intent.ACTION_VIEW);
                            String url = AppUtils.getFacebookUrl(this);
                            redirectIntent.setData(Uri.parse(url));
                            startActivity(redirectIntent);
                            break;
                        }
                        case "youtube":


                            // The intent is restricted to the YouTube app's package first. If that
                            // app is missing, the same link opens in whatever app handles it.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setPackage("com.google.android.youtube");
                                intent.setData(Uri.parse("https://www.youtube.com/channel/example-channel"));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://www.youtube.com/channel/example-channel"));
                                startActivity(intent);

                            }


                            break;
                        case "instagram":

                            // Same two-step approach as YouTube: the Instagram app's package
                            // first, then a plain web link if that activity is not found.
                            final Uri uri = Uri.parse("https://www.instagram.com/example.account");
                            Intent intents = new Intent(Intent.ACTION_VIEW, uri);
                            intents.setPackage("com.instagram.android");
                            try {
                                startActivity(intents);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/exampleaccount")));
                            }

                            break;
                        case "share":
                            // The shared text is a fixed message followed by a store link, and the
                            // chooser lets the user pick the target app.
                            String shareBody = "\n"

                                    + "شارك الان في مسابقة قراء الجزائر واربح جوائز بقيمة 500 مليون سنتيم "

                                    + "\n\n" + "https://play.google.com/store/apps/details?id=" + "com.example.app" + "\n\n";
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "مسابقة قراء الجزائر");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                            this.startActivity(Intent.createChooser(sharingIntent, "اختر تطبيق"));
                            break;

                        case "quran":
                            FragmentTransaction transaction3 = fm.beginTransaction();
                            transaction3.replace(R.id.myContainer, QuranFragment.newInstance());
                            transaction3.addToBackStack("الشركاء والرعاة");
                            transaction3.commit();
                            break;
                        case "ahlquran":

                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            intent.setData(Uri.parse("http://developer.example/ahlquran.php"));

                            startActivity(intent);


                            break;
                        // Runs a sync with an empty callback, so nothing else happens when it
                        // finishes.
                        case "data_update":
                            DataSyncManager syncManager1 = new DataSyncManager(this, false, new ActionCallback() {
                                @Override
                                public void onAction() {

                                }
                            });
                            syncManager1.startSync();

                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        // The chain starts only when the database was filled earlier and a connection exists. On a
        // first run the initial sync fills the data instead, and this block is skipped.
        try {
            if (isDatabaseFilled && AppUtils.isNetworkAvailable(this)) {
                // The only place where database and apiService are assigned. fetchNews and the
                // methods it chains to depend on both.
                database = DatabaseAccess.getInstance(activityContext);

                apiService = RetrofitClient.getRetrofit().create(ApiService.class);
                fetchNews();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Attaches a title and description to the view with the given id and applies the shared look:
     * primary-colour outer circle, white text, 20px target radius, dimmed background and the
     * bundled typeface. Each target is marked not cancelable.
     */
    public com.getkeepsafe.taptargetview.TapTarget createIntroTarget(int id_item, String title, String content) {
        com.getkeepsafe.taptargetview.TapTarget introTarget = com.getkeepsafe.taptargetview.TapTarget.forView(findViewById(id_item), title, content);

        introTarget.outerCircleColor(R.color.colorPrimary);
        introTarget.outerCircleAlpha(0.88f);
        introTarget.targetCircleColor(R.color.white);
        introTarget.titleTextSize(25);

        introTarget.titleTextColor(R.color.white);
        introTarget.descriptionTextSize(20);
        introTarget.descriptionTextColor(R.color.white);
        introTarget.descriptionTextAlpha(.80f);

        introTarget.targetRadius(20);
        introTarget.textColor(R.color.white);
        introTarget.textTypeface(typeface);
        introTarget.dimColor(R.color.black);
        introTarget.drawShadow(true);
        introTarget.cancelable(false);
        introTarget.tintTarget(true);
        return introTarget;
    }

    // show intro dialog with title and description about tour and more

    private void showIntroDialog(final com.getkeepsafe.taptargetview.TapTargetSequence tour) {
        // Explains the coming tour in a dialog that cannot be cancelled. Its only button is the
        // sole place where the sequence is started.
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View successMessageDialogue = li.inflate(R.layout.reward_dialogue, null, false);
        TextView message_text_view = (TextView) successMessageDialogue.findViewById(R.id.text_succes);
        ImageView message_image_view = (ImageView) successMessageDialogue.findViewById(R.id.image_icon);
        message_image_view.setImageResource(R.drawable.ic_coin);
        message_text_view.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Hacen.ttf"));
        message_text_view.setText("تم جلب البيانات ، والآن سنقوم بجولة سريعة لمعرفة أقسام وخصائص التطبيق");

        final com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder dialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder.getInstance(this);


        dialog.withDialogColor(getResources().getColor(R.color.colorPrimary));

        dialog.withMessage(null);

        dialog.setCustomView(successMessageDialogue, this);

        dialog.withTitle("شرح التطبيق");
        dialog.withButton1Text("بداية الجولة");

        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // The dialog is dismissed before the tour starts, so the tour's overlays are drawn
                // without the dialog in front of them.
                tour.start();
            }
        });

        dialog.withDuration(500);
        dialog.isCancelable(false);
        // Alert with Newspaper Animation
        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Newspager);

        dialog.show();


    }

    /**
     * Maps drawer entries to screens. Every branch ends by closing the drawer and returning true,
     * which marks the tapped item as selected. An id with no branch only closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        final FragmentManager fm = getSupportFragmentManager();
        if (id == R.id.nav_home) {

            FragmentTransaction transaction9 = fm.beginTransaction();
            transaction9.replace(R.id.myContainer, HomeFragment.newInstance());
            transaction9.addToBackStack("home");
            transaction9.commit();


        } else if (id == R.id.nav_calendar) {
            FragmentTransaction transaction3 = fm.beginTransaction();
            transaction3.replace(R.id.myContainer, LevelListFragment.newInstance());
            transaction3.addToBackStack("التسجيل");
            transaction3.commit();


        } else if (id == R.id.nav_album) {
            FragmentTransaction transaction2 = fm.beginTransaction();
            transaction2.replace(R.id.myContainer, GalleriesFragment.newInstance());
            transaction2.addToBackStack("التسجيل");
            transaction2.commit();


        } else if (id == R.id.nav_news) {
            FragmentTransaction transaction3 = fm.beginTransaction();
            transaction3.replace(R.id.myContainer, NewsListFragment.newInstance());
            transaction3.addToBackStack("التسجيل");
            transaction3.commit();

        } else if (id == R.id.nav_competetion) {

            FragmentTransaction transaction6 = fm.beginTransaction();
            transaction6.replace(R.id.myContainer, AllPagesFragment.newInstance());
            transaction6.addToBackStack("التسجيل");
            transaction6.commit();

        } else if (id == R.id.nav_brands) {

            FragmentTransaction transaction2 = fm.beginTransaction();
            transaction2.replace(R.id.myContainer, BrandsFragment.newInstance());
            transaction2.addToBackStack("الشركاء والرعاة");
            transaction2.commit();

        } else if (id == R.id.nav_winners) {
            // This entry opens no screen and only shows a message dialog.
            DialogUtils.showMessageDialog(this, "تنبيه", "قريبا", R.drawable.ic_podium);

        } else if (id == R.id.nav_share) {
            FragmentTransaction transaction4 = fm.beginTransaction();
            transaction4.replace(R.id.myContainer, ContactUsFragment.newInstance());
            transaction4.addToBackStack("التسجيل");
            transaction4.commit();


        } else if (id == R.id.nav_exit) {
            // Unlike the bottom bar's logout item, this entry logs out immediately, with no
            // confirmation dialog.
            logout();
        } else if (id == R.id.nav_legal) {
            // Skipped while appSettings is null, which happens until the database or the server
            // has supplied settings. In that case the tap just closes the drawer.
            if (appSettings != null) {
                PageContentFragment aboutFragment = new PageContentFragment();

                Bundle args = new Bundle();
                args.putString("title", "الشروط والأحكام");
                // Concatenating with "" turns a null conditions value into the literal text "null"
                // instead of passing null to the fragment.
                args.putString("content", appSettings.getConditions() + "");

                aboutFragment.setArguments(args);

                FragmentTransaction transaction4 = fm.beginTransaction();
                transaction4.replace(R.id.myContainer, aboutFragment);
                transaction4.addToBackStack("tag");
                transaction4.commit();

            }


        }

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;

    }

    /**
     * Wraps the whole title in a span that carries the bundled font and the given pixel size, then
     * sets the styled text back on the item. The font is loaded from assets on every call.
     */
    private void applyMenuItemFont(MenuItem menuItem, float size) {

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Hacen.ttf");

        // SPAN_INCLUSIVE_INCLUSIVE makes the span grow to cover text inserted at either end.
        SpannableString title = new SpannableString(menuItem.getTitle());
        title.setSpan(new TypefaceSpan("", font, size), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(title);
    }

    /**
     * Whether the dialog can be dismissed comes from the caller: checkForUpdate passes false for a
     * forced upgrade and true otherwise. The single button opens the store page, first with the
     * market: scheme and then the web page if no handler is found.
     */
    public void showUpdateDialog(Context context, String title, String message, int icon_id, boolean isCanceleable) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View successMessageDialogue = li.inflate(R.layout.reward_dialogue, null, false);
        TextView message_text_view = (TextView) successMessageDialogue.findViewById(R.id.text_succes);
        ImageView message_image_view = (ImageView) successMessageDialogue.findViewById(R.id.image_icon);
        message_image_view.setImageResource(icon_id);
        message_text_view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf"));

        message_text_view.setText(message);
        final com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder dialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(title);

        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));

        dialog.withMessage(null);

        dialog.isCancelable(isCanceleable);

        dialog.setCustomView(successMessageDialogue, context);

        dialog.withButton1Text("تحدبث التطبيق");

        // This handler does not dismiss the dialog, so it is still showing when the user comes
        // back from the store.
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });


        dialog.withDuration(100);

        // Alert with Shake Animation
        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);

        dialog.show();

    }

    /**
     * Confirms closing the app from the root back-stack entry. It cannot be cancelled. The first
     * button ("No") only dismisses it, and the second ("Yes") dismisses it and finishes the
     * activity.
     */
    public void showExitDialog(Context context, String title, String message, int icon_id) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View successMessageDialogue = li.inflate(R.layout.reward_dialogue, null, false);
        TextView message_text_view = (TextView) successMessageDialogue.findViewById(R.id.text_succes);
        ImageView message_image_view = (ImageView) successMessageDialogue.findViewById(R.id.image_icon);
        message_image_view.setImageResource(icon_id);
        message_text_view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf"));

        message_text_view.setText(message);
        final com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder dialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(title);

        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));

        dialog.withMessage(null);

        dialog.isCancelable(false);

        dialog.setCustomView(successMessageDialogue, context);

        dialog.withButton1Text("لا");

        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.withButton2Text("نعم");

        dialog.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // finish() ends this activity. The back stack it held goes with it.
                finish();

            }
        });


        dialog.withDuration(100);

        // Alert with Shake Animation
        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);


        dialog.show();
    }


}
