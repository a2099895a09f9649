/*
 * Builds the home screen. onCreateView inflates the layout and fills an image slider from news
 * rows in the local database. It loads countdown record 1, using a placeholder when that row is
 * missing, binds the timer views to static fields and starts a one-second countdown. The countdown
 * shows either the remaining days, hours, minutes and seconds or, once the target time has passed,
 * the countdown's deadline message. Each menu card routes through onClick, which replaces the
 * contents of myContainer with another fragment and pushes the change on the back stack, or starts
 * a data sync while the database is not yet filled. The static timer methods need onCreateView to
 * have bound the views first.
 */
package com.belnorex.apps.quraadz.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AutoResizeTextView;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.Utils.DataSyncManager;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.ActionCallback;
import com.belnorex.apps.quraadz.Videos.VideosFragment;
import com.belnorex.apps.quraadz.slider.ImageSliderAdapter;
import com.belnorex.apps.quraadz.slider.SliderItem;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.model.Countdown;
import com.belnorex.apps.quraadz.model.News;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.Gallery.GalleriesFragment;
import com.belnorex.apps.quraadz.brands.BrandsFragment;
import com.belnorex.apps.quraadz.pages.AllPagesFragment;
import com.belnorex.apps.quraadz.levels.LevelListFragment;
import com.belnorex.apps.quraadz.Vote.VoteAuthFragment;
import com.smarteist.autoimageslider.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.data.RtlMode;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Static so the static countdown methods can reach the views; each onCreateView overwrites
     * them with the newest layout's views.
     */
    public static TextView textViewEvent;
    public static TextView textRest;

    public static TextView dayText;
    public static TextView hourText;
    public static TextView minuteText;
    public static TextView secondText;

    /**
     * One handler and one tick runnable are shared by all instances; startCountdown replaces both,
     * and onDestroyView removes the tick only while the statics still point at that fragment's
     * views.
     */
    public static Handler handler;
    public static Runnable countdownTick;

    /**
     * Static and recreated in every onCreateView; loadData pushes the slider items into whichever
     * adapter was created last.
     */
    public static ImageSliderAdapter sliderAdapter;
    SliderView imageSlider;

    public static ArrayList<News> eventItems;
    public static ArrayList<News> latestItems;

    CardView registerCard;
    CardView competitionCard;
    CardView actorCard;
    CardView newsCard;
    CardView albumCard;
    CardView timelineCard;
    CardView voteCard;
    CardView faqCard;
    CardView brandsCard;

    Context context;
    DatabaseAccess database;

    AutoResizeTextView titleText;

    Typeface hacenFont;
    public static AutoResizeTextView secondLabel;
    public static AutoResizeTextView minuteLabel;
    public static AutoResizeTextView hourLabel;
    public static AutoResizeTextView dayLabel;

    /**
     * Set by loadData before startCountdown reads it. It is never left null, because a placeholder
     * record replaces a missing row.
     */
    public static Countdown countdownEvent;

    /**
     * Wrappers around each number and label pair; hideTimerBoxes and showCountdown toggle all four
     * together.
     */
    public static LinearLayout dayBox;
    public static LinearLayout hourBox;
    public static LinearLayout minuteBox;
    public static LinearLayout secondBox;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Needs onCreateView to have bound dayBox, hourBox, minuteBox and secondBox first; these static fields point at
     * the most recently created view.
     */
    public static void hideTimerBoxes() {
        dayBox.setVisibility(View.GONE);
        hourBox.setVisibility(View.GONE);
        minuteBox.setVisibility(View.GONE);
        secondBox.setVisibility(View.GONE);
    }

    /**
     * Configure countdown timer between days, hours, minutes and seconds
     */
    public static void startCountdown() {
        // Resets visibility first, so a restart after the deadline state brings the timer boxes
        // back and hides the deadline message.
        showCountdown();
        if (countdownEvent != null) {
            // When countdownEvent is null the rest text keeps whatever it showed before.
            textRest.setText(countdownEvent.getName());
        }
        // Each call creates a new Handler and Runnable and overwrites the static references to
        // them, after taking the previous tick off its handler.
        if (handler != null) {
            handler.removeCallbacks(countdownTick);
        }
        handler = new Handler();
        countdownTick = new Runnable() {
            public void run() {
                // Reschedules itself before doing any work, so the tick keeps running every second
                // after the deadline is reached and after any exception below. Only
                // removeCallbacks stops it.
                handler.postDelayed(this, 1000);
                try {
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The date is parsed again on every tick with the device's default time zone.
                    // A date that does not match the pattern throws ParseException, which the
                    // catch below absorbs.
                    Date target = sdf.parse(countdownEvent.getDate());
                    Date now = new Date();
                    // Only a strictly later moment counts as past, so at the exact target time the
                    // else branch runs and shows all zeros.
                    if (now.after(target)) {
                        textRest.setVisibility(View.GONE);
                        textViewEvent.setVisibility(View.VISIBLE);
                        textViewEvent.setText(countdownEvent.getMessageDeadline());
                        hideTimerBoxes();
                    } else {
                        // Splits the remaining milliseconds by successive division and remainder.
                        // For example, 93,784,000 ms gives 1 day with 7,384,000 left, then 2 hours
                        // with 184,000 left, then 3 minutes with 4,000 left, then 4 seconds.
                        long different = target.getTime() - now.getTime();
                        long secondsInMilli = 1000;
                        long minutesInMilli = secondsInMilli * 60;
                        long hoursInMilli = minutesInMilli * 60;
                        long daysInMilli = hoursInMilli * 24;
                        long elapsedDays = different / daysInMilli;
                        different = different % daysInMilli;

                        long elapsedHours = different / hoursInMilli;
                        different = different % hoursInMilli;

                        long elapsedMinutes = different / minutesInMilli;
                        different = different % minutesInMilli;

                        long elapsedSeconds = different / secondsInMilli;
                        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. %02d
                        // pads single digits, so 4 shows as "04", while a day count above 99
                        // prints all of its digits.
                        dayText.setText("" + String.format(Locale.ENGLISH, "%02d", elapsedDays));
                        hourText.setText("" + String.format(Locale.ENGLISH, "%02d", elapsedHours));
                        minuteText.setText("" + String.format(Locale.ENGLISH, "%02d", elapsedMinutes));
                        secondText.setText("" + String.format(Locale.ENGLISH, "%02d", elapsedSeconds));
                        // The first label is used only for values 3 through 10 and the second for
                        // every other value. In the example above, 1 day and 2 hours get the
                        // second form, and 3 minutes and 4 seconds get the first.
                        if (elapsedDays > 2 && elapsedDays <= 10) {
                            dayLabel.setText("أيام");
                        } else {
                            dayLabel.setText("يوم");
                        }
                        if (elapsedHours > 2 && elapsedHours <= 10) {
                            hourLabel.setText("ساعات");
                        } else {
                            hourLabel.setText("ساعة");
                        }
                        if (elapsedMinutes > 2 && elapsedMinutes <= 10) {
                            minuteLabel.setText("دقائق");
                        } else {
                            minuteLabel.setText("دقيقة");
                        }
                        if (elapsedSeconds > 2 && elapsedSeconds <= 10) {
                            secondLabel.setText("ثواني");
                        } else {
                            secondLabel.setText("ثانية");
                        }
                    }
                } catch (Exception e) {
                    // Errors are only printed. The next tick still runs because it was posted
                    // before the try.
                    e.printStackTrace();
                }
            }
        };

        // The first update comes one second after the start, so until then the timer views keep
        // their layout text.
        handler.postDelayed(countdownTick, 1000);
    }

    /**
     * Show countdowns boxes
     */
    public static void showCountdown() {
        textRest.setVisibility(View.VISIBLE);
        textViewEvent.setVisibility(View.GONE);
        dayBox.setVisibility(View.VISIBLE);
        hourBox.setVisibility(View.VISIBLE);
        minuteBox.setVisibility(View.VISIBLE);
        secondBox.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        // Opens the database before the queries below.
        database.openDatabase();
        /**
         * Load latest items
         */
        latestItems = database.getNews(5);

        // Each news row becomes one slide. The view count is passed as the slide position, and the
        // image path is passed as the slide path.
        List<SliderItem> sliderItems = new ArrayList<>();
        for (News news : latestItems) {
            SliderItem item = new SliderItem();
            item.setTitle(news.getTitle());
            item.setContent(news.getPageDescription());
            item.setPosition(news.getNbViews());
            item.setPath(news.getImage());
            sliderItems.add(item);
        }
        // Needs sliderAdapter, which onCreateView creates just before calling loadData.
        sliderAdapter.setItems(sliderItems);

        /*
          Get countdown-date
         */
        countdownEvent = database.getCountdown(1);
        // When no row is found, a placeholder countdown keeps countdownEvent non-null, so the
        // tick's getDate call does not hit a null reference.
        if (countdownEvent == null) {
            countdownEvent = new Countdown(1, 1, "", "", "", 1);
        }

    }

    /**
     * Create new instance of home fragment
     * @return new instance
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown stops with the view it ticks on; a newer home view that has already
        // bound the boxes keeps its own.
        if (handler != null && dayBox == getView().findViewById(R.id.l10)) {
            handler.removeCallbacks(countdownTick);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_home_page, container, false);

        // Kept for the database, dialogs and sync calls made later from onClick.
        context = layout.getContext();

        // An ApiService is also created here, but none of the code shown uses it.
        database = DatabaseAccess.getInstance(getContext());
        ApiService apiService =
                RetrofitClient.getRetrofit().create(ApiService.class);

        // Reset before loadData, which replaces it with the database result.
        latestItems = new ArrayList<>();
        /* Initialize Image slider
         */
        imageSlider = layout.findViewById(R.id.imageSlider);
        // Gets the activity and fragment manager, presumably so slide taps can open other screens.
        sliderAdapter = new ImageSliderAdapter(context, getActivity(), getFragmentManager());
        imageSlider.setSliderAdapter(sliderAdapter);

        imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
        imageSlider.setSliderTransformAnimation(SliderAnimations.VERTICALFLIPTRANSFORMATION);
        imageSlider.setAutoCycleDirection(2);
        imageSlider.setIndicatorSelectedColor(Color.WHITE);
        imageSlider.setIndicatorUnselectedColor(Color.GRAY);
        imageSlider.setIndicatorRtlMode(RtlMode.On);
        imageSlider.setScrollTimeInSec(4); //set scroll delay in seconds
        imageSlider.a();
        // Must follow the adapter setup, since loadData fills the adapter. It also sets
        // countdownEvent, which startCountdown reads below.
        loadData();

        hacenFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        // These assignments overwrite the static view fields, so a handler that is still running
        // updates this layout from now on.
        dayText = layout.findViewById(R.id.txtTimerDay);
        hourText = layout.findViewById(R.id.txtTimerHour);
        minuteText = layout.findViewById(R.id.txtTimerMinute);
        secondText = layout.findViewById(R.id.txtTimerSecond);
        textViewEvent = layout.findViewById(R.id.tvEvent);
        textRest = layout.findViewById(R.id.text_rest);
        secondLabel = layout.findViewById(R.id.label_second);
        minuteLabel = layout.findViewById(R.id.label_minute);
        hourLabel = layout.findViewById(R.id.label_hour);
        dayLabel = layout.findViewById(R.id.label_day);
        dayBox = layout.findViewById(R.id.l10);
        hourBox = layout.findViewById(R.id.l12);
        minuteBox = layout.findViewById(R.id.l22);
        secondBox = layout.findViewById(R.id.l32);



        titleText = layout.findViewById(R.id.txt1);
        titleText.setTypeface(hacenFont);
        // The title changes only for a signed-in user or jury member; otherwise it keeps the
        // layout's text.
        if (MainActivity2.userId != 0 || MainActivity2.juryId != 0) {
            titleText.setText("لوحة التحكم");
        }

        registerCard = layout.findViewById(R.id.register);
        // Every card shares this fragment as its listener; onClick tells them apart by view id.
        registerCard.setOnClickListener(this);

        competitionCard = layout.findViewById(R.id.competetion);
        competitionCard.setOnClickListener(this);

        timelineCard = layout.findViewById(R.id.timeline);
        timelineCard.setOnClickListener(this);

        voteCard = layout.findViewById(R.id.vote);
        voteCard.setOnClickListener(this);

        actorCard = layout.findViewById(R.id.actor);
        actorCard.setOnClickListener(this);

        faqCard = layout.findViewById(R.id.faq);
        faqCard.setOnClickListener(this);

        albumCard = layout.findViewById(R.id.album);
        albumCard.setOnClickListener(this);

        newsCard = layout.findViewById(R.id.news);
        newsCard.setOnClickListener(this);

        brandsCard = layout.findViewById(R.id.brands);
        brandsCard.setOnClickListener(this);

        // Runs last because it needs every static timer view bound above and countdownEvent set by
        // loadData.
        startCountdown();
        return layout;
    }

    @Override
    public void onClick(View v) {
        // While local data is missing, any card tap only starts a sync with an empty callback.
        // Nothing is opened, so the user must tap again once the data is in.
        if (!MainActivity2.isDatabaseFilled) {
            new DataSyncManager(context, true, new ActionCallback() {
                @Override
                public void onAction() {

                }
            }).startSync();
        } else {
            // Each branch below replaces the contents of myContainer and adds the change to the
            // back stack, so Back returns to this screen.
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = null;
            switch (v.getId()) {
                case R.id.register:
                    // The jury check comes first, so a jury id wins even when a user id is also
                    // set. Both the jury and candidate screens require a network connection.
                    if (MainActivity2.juryId != 0) {
                        if (AppUtils.isNetworkAvailable(context)) {
                            transaction = fm.beginTransaction();
                            transaction.replace(R.id.myContainer, JuryFragment.newInstance());
                            transaction.addToBackStack("التسجيل");
                            transaction.commit();
                        } else {
                            DialogUtils.showMessageDialog(context, "تحقق من الاتصال بالانترنت", "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);
                        }
                    } else if (MainActivity2.userId == 0) {
                        transaction = fm.beginTransaction();
                        transaction.replace(R.id.myContainer, LoginFragment.newInstance());
                        transaction.addToBackStack("التسجيل");
                        transaction.commit();
                    } else {
                        if (AppUtils.isNetworkAvailable(context)) {
                            transaction = fm.beginTransaction();
                            transaction.replace(R.id.myContainer, CandidateFragment.newInstance());
                            transaction.addToBackStack("التسجيل");
                            transaction.commit();
                        } else {
                            DialogUtils.showMessageDialog(context, "تحقق من الاتصال بالانترنت", "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);
                        }
                    }
                    break;

                // The timeline, competition, actor, FAQ, news and album cards open their screens
                // without any network check.
                case R.id.timeline:
                    transaction = fm.beginTransaction();
                    transaction.replace(R.id.myContainer, LevelListFragment.newInstance());
                    transaction.addToBackStack("التسجيل");
                    transaction.commit();
                    break;

                case R.id.competetion:
                    transaction = fm.beginTransaction();
                    transaction.replace(R.id.myContainer, AllPagesFragment.newInstance());
                    transaction.addToBackStack("التسجيل");
                    transaction.commit();
                    break;

                // Voting is the only card besides register that requires a network connection and
                // shows the no-internet dialog otherwise.
                case R.id.vote:
                    if (AppUtils.isNetworkAvailable(context)) {
                        transaction = fm.beginTransaction();
                        transaction.replace(R.id.myContainer, VoteAuthFragment.newInstance());
                        transaction.addToBackStack("التسجيل");
                        transaction.commit();
                    } else {
                        DialogUtils.showMessageDialog(context, "تحقق من الاتصال بالانترنت", "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);
                    }
                    break;

                case R.id.actor:
                    transaction = fm.beginTransaction();
                    transaction.replace(R.id.myContainer, AccountTypeFragment.newInstance());
                    transaction.addToBackStack("التسجيل");
                    transaction.commit();
                    break;

                case R.id.faq:
                    transaction = fm.beginTransaction();
                    transaction.replace(R.id.myContainer, ContactUsFragment.newInstance());
                    transaction.addToBackStack("التسجيل");
                    transaction.commit();
                    break;

                case R.id.news:
                    transaction = fm.beginTransaction();
                    transaction.replace(R.id.myContainer, VideosFragment.newInstance());
                    transaction.addToBackStack("التسجيل");
                    transaction.commit();
                    break;

                case R.id.album:
                    transaction = fm.beginTransaction();
                    transaction.replace(R.id.myContainer, GalleriesFragment.newInstance());
                    transaction.addToBackStack("التسجيل");
                    transaction.commit();
                    break;

                case R.id.brands:
                    transaction = fm.beginTransaction();
                    transaction.replace(R.id.myContainer, BrandsFragment.newInstance());
                    // Brands is the only card that uses its own back stack entry name; all the
                    // others share the register name.
                    transaction.addToBackStack("الشركاء والرعاة");
                    transaction.commit();
                    break;

                // Ids without a case do nothing.
                default:
                    break;
            }
        }
    }
}
