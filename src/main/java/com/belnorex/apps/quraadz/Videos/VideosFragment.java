/*
 * Fetches a list of recitations from a remote API through Retrofit and shows them as a list with
 * YouTube thumbnails and titles, then plays the chosen one in a video box that slides in from
 * below. onCreateView inflates the layout, finds the nested list and player fragments by layout id
 * through the activity's framework fragment manager, starts loading when the network is available,
 * and restores the selected video id and saved position. Static fields (videoBox, videoEntries,
 * currentVideoId, typeface) are shared between the outer fragment and the static nested fragments
 * and adapter, so onCreateView must run before a row is drawn or clicked. The close button slides
 * the box back down by its height, clears the list selection and calls the player fragment's
 * pausePlayer.
 */
package com.belnorex.apps.quraadz.Videos;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.model.Recitation;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.android.youtube.player.YouTubeInitializationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VideosFragment extends Fragment implements View.OnClickListener {

    /**
     * Static so VideoListFragment can show and slide it on clicks; its visibility also decides
     * whether onSaveInstanceState stores the selection and position.
     */
    static View videoBox;
    static View closeButton;
    /**
     * Backing list that loadVideos clears and refills. VideoListFragment wraps this same instance
     * in an unmodifiable view when its class loads, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    static List<VideoEntry> videoEntries = new ArrayList<VideoEntry>();
    private static View rootView;
    public static Typeface typeface;
    public Context context;
    /**
     * Written by list clicks and by the restore step in onCreateView, and read by
     * VideoListFragment when saving state.
     */
    public static String currentVideoId;
    /**
     * -1 marks "no saved position"; onCreateView shows the video box on restore only when the
     * value differs from -1.
     */
    public static int currentTime=-1;
    TextView coursesTitle;
    private VideoListFragment listFragment;
    private androidx.fragment.app.FragmentActivity activity;
    private VideoFragment videoFragment;


    private void checkYoutubeService() {
        /** Checks that the YouTube service is available **/
        com.google.android.youtube.player.YouTubeInitializationResult errorReason =
                com.google.android.youtube.player.YouTubeApiServiceUtil.a(context);
        // A toast is shown for any result but success, a user-recoverable one included. Its
        // message includes the reason's toString.
        if (errorReason == com.google.android.youtube.player.YouTubeInitializationResult.SUCCESS) {

        } else {
            String errorMessage = String.format(
                    "حثل مشكل في مشغل اليوتيوب : %s",
                    errorReason.toString());
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    public static VideosFragment newInstance() {
        return new VideosFragment();
    }

    /**
     * Clears the checked row and requests layout so the highlight disappears, then slides the box
     * down by its own height over 300 ms. For a 400 px tall box at translationY 0 it ends at 400.
     * Visibility becomes INVISIBLE only in the end action, so the box stays drawn while it moves.
     */
    public void onCloseClick(View v) {


        listFragment.getListView().clearChoices();
        listFragment.getListView().requestLayout();
        videoFragment.pausePlayer();
        runWithEndAction(
                videoBox.animate().translationYBy(videoBox.getHeight()).setDuration(300),
                new Runnable() {
                    @Override
                    public void run() {
                        videoBox.setVisibility(View.INVISIBLE);
                    }
                });

    }


    /**
     * Runs endAction when the animation ends: API 16 and later use withEndAction, older versions a
     * listener. setListener replaces any listener already set on that animator.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void runWithEndAction(ViewPropertyAnimator animator, final Runnable endAction) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animator.withEndAction(endAction);
        } else {
            // Set a callback for when the animation ends
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }
            });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreateView reads "videoId" and "currentTime" from this fragment's bundle, so the
        // child fragments write them here too while a video is shown.
        if (listFragment != null && videoBox.getVisibility() == View.VISIBLE) {
            listFragment.onSaveInstanceState(outState);
            videoFragment.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    /**
     * Clears the shared list and notifies the adapter first so old rows vanish while the loading
     * dialog shows. listFragment.adapter is created in VideoListFragment.onCreate, so that must
     * have run before this call. The request is asynchronous, and on Android Retrofit delivers
     * these callbacks on the main thread.
     */
    public void loadVideos(){
        videoEntries.clear();
        listFragment.adapter.notifyDataSetChanged();
        final MaterialDialog dialog = AppUtils.createLoadingDialog(context, "جاري البحث عن تلاوات جديدة");
        dialog.show();
        try {
                // The catch covers only exceptions thrown while building or enqueuing the call; a
                // failed request reaches onFailure instead.
                RetrofitClient.getRetrofit().create(ApiService.class).getRecitations()
                        .enqueue(new Callback<ArrayList<Recitation>>() {
                            @Override
                            public void onFailure(Call<ArrayList<Recitation>> call, Throwable t) {
                                // The list stays empty here because it was cleared before the
                                // request was sent.
                                coursesTitle.setText("لا توجد تلاوات في الوقت الحالي");
                                dialog.dismiss();
                            }

                            @Override
                            public void onResponse(Call<ArrayList<Recitation>> call, Response<ArrayList<Recitation>> response) {
                                // The dialog is dismissed only on this path and in onFailure. A
                                // null body leaves the list empty, which shows the no-recitations
                                // message, as a failure does.
                                if (response != null) {
                                    if (response.body() != null) {
                                        // Each recitation becomes one entry holding its title and
                                        // video id, in response order; duplicate ids are kept as
                                        // separate rows.
                                        for (Recitation recitation:response.body()
                                             ) {
                                            videoEntries.add(new VideoEntry(recitation.getTitle(),recitation.getVideoId()));
                                        }
                                    }
                                    listFragment.adapter.notifyDataSetChanged();
                                    if(videoEntries.isEmpty()){
                                        coursesTitle.setText("لا توجد تلاوات في الوقت الحالي");
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
        }catch (Exception e){
            dialog.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity must be an androidx FragmentActivity, or this cast throws
        // ClassCastException. The reference is used later to look up the child fragments.
        this.activity = (androidx.fragment.app.FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {

        // Detach the previously inflated view before inflating it again
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.video_list_cours, container,
                    false);
        } catch (InflateException e) {

        }
        context = rootView.getContext();


        // Static so the adapter's getView can apply it to each title; it is loaded from the assets
        // each time the view is created.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        coursesTitle = (TextView) rootView.findViewById(R.id.txtListeCours);
        coursesTitle.setTypeface(typeface);

        getArguments();
        // Both child fragments must be declared in the inflated layout under these ids, or the
        // lookups return null and later calls on them throw.
        listFragment =
                (VideoListFragment) activity.getFragmentManager().findFragmentById(R.id.list_fragment_cours);
        videoFragment =
                (VideoFragment) activity.getFragmentManager().findFragmentById(R.id.video_fragment_container_cours);
        // Without a network the list is not cleared, so entries from an earlier load stay in the
        // static list.
        if(AppUtils.isNetworkAvailable(context)){
            loadVideos();
        }else {
            DialogUtils.showMessageDialog(context, "تحقق من الاتصال بالانترنت", "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);
        }
        // Starts hidden; the restore step below may show it again.
        videoBox = rootView.findViewById(R.id.video_box);
        videoBox.setVisibility(View.INVISIBLE);
        closeButton = rootView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick(v);
            }
        });

        refreshLayout();
        checkYoutubeService();


        // "videoId" is written by VideoListFragment and "currentTime" by VideoFragment, into this
        // fragment's bundle by onSaveInstanceState. Both are read back here.
        if (savedInstanceState != null) {
            currentVideoId = savedInstanceState.getString("videoId");
            currentTime=savedInstanceState.getInt("currentTime", -1);



            // Repeats the lookup into a local variable that shadows the field of the same name.
            VideoFragment videoFragment =
                    (VideoFragment) activity.getFragmentManager().findFragmentById(R.id.video_fragment_container_cours);

            videoFragment.setVideoId(currentVideoId);

            // Only a saved position shows the box. For example, currentTime 42000 is passed to
            // seekTo(42000) and the box becomes visible, while a restored id with -1 leaves it
            // hidden.
            if(currentTime!=-1) {
                videoFragment.seekTo(currentTime);


                // In portrait the box starts shifted down by its current height, the same offset
                // that VideoListFragment uses before sliding it up.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    videoBox.setTranslationY(videoBox.getHeight());
                }

                videoBox.setVisibility(View.VISIBLE);

            }
        } else {
            videoBox.setVisibility(View.INVISIBLE);
        }
        // A box that is hidden but still shifted, as onCloseClick leaves it at translationY equal
        // to its height, is moved back to 0 over 300 ms while invisible.
        if (videoBox.getVisibility() != View.VISIBLE && videoBox.getTranslationY() > 0) {
            videoBox.animate().translationY(0).setDuration(300);
        }


        return rootView;
    }


    private void refreshLayout() {
    }

    /**
     * A fragment that shows the list of videos.
     */
    public static final class VideoListFragment extends ListFragment {
        /**
         * Built once when the class loads, so entries added to videoEntries later show through it.
         */
        private static final List<VideoEntry> videoEntriesView = Collections.unmodifiableList(videoEntries);

        private VideoListAdapter adapter;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ListView listView = getListView();
            // Single choice keeps the clicked row checked until onCloseClick clears the choices.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            setListAdapter(adapter);



        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            adapter = new VideoListAdapter(getActivity(), videoEntriesView);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Loaders held by the adapter are released with the view; the map itself is not
            // emptied.
            adapter.releaseLoaders();
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // The position indexes the same list the adapter draws, so the clicked row and the
            // chosen entry match.
            currentVideoId = videoEntriesView.get(position).videoId;
            VideoFragment videoFragment =
                    (VideoFragment) getFragmentManager().findFragmentById(R.id.video_fragment_container_cours);


            videoFragment.setVideoId(currentVideoId);



            // On the first open in portrait the box is pushed down by its height, made visible,
            // and then slid to 0 below. With a 500 px box it goes from 500 to 0 over 300 ms; in
            // landscape it appears in place.
            if (videoBox.getVisibility() != View.VISIBLE) {


                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    videoBox.setTranslationY(videoBox.getHeight());
                }


                videoBox.setVisibility(View.VISIBLE);


            }
            if (videoBox.getTranslationY() > 0) {
                videoBox.animate().translationY(0).setDuration(300);
            }
        }

        /**
         * Saves the id of the selected video.
         */

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);





            // Stores the shared static id, which is null if nothing was chosen yet; setVideoId
            // ignores null on restore.
            outState.putString("videoId", currentVideoId);

        }
    }

    /**
     * A static list adapter that shows a title and thumbnail for each video.
     */
    private static final class VideoListAdapter extends BaseAdapter {
        private final List<VideoEntry> videos;

        /**
         * Holds an entry for each thumbnail view whose initialization has finished; a view without
         * an entry is still initializing.
         */
        private final Map<YouTubeThumbnailView, com.google.android.youtube.player.YouTubeThumbnailLoader> thumbnailLoaders;
        private final LayoutInflater inflater;
        private final ThumbnailListener thumbnailListener;
        private boolean titleVisible;

        public VideoListAdapter(Context context, List<VideoEntry> videos) {
            this.videos = videos;
            this.thumbnailLoaders = new HashMap<YouTubeThumbnailView, com.google.android.youtube.player.YouTubeThumbnailLoader>();
            this.inflater = LayoutInflater.from(context);
            this.thumbnailListener = new ThumbnailListener();
            this.titleVisible = true;
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public VideoEntry getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoEntry entry = videos.get(position);
            // A new row keeps the video id in the view's tag and starts initialization with the
            // shared listener. The listener reads the tag when initialization finishes, so a row
            // recycled in the meantime loads its latest id.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.video_list_item, parent, false);
                YouTubeThumbnailView thumbnail =
                        (YouTubeThumbnailView) convertView.findViewById(R.id.thumbnail);
                thumbnail.setTag(entry.videoId);
                thumbnail.a("YOUR_YOUTUBE_API_KEY", thumbnailListener);

            } else {
                YouTubeThumbnailView thumbnail =
                        (YouTubeThumbnailView) convertView.findViewById(R.id.thumbnail);
                com.google.android.youtube.player.YouTubeThumbnailLoader loader = thumbnailLoaders.get(thumbnail);
                if (loader == null) {
                    // 2) The view is already created, and is currently being initialized. We store the
                    //    current videoId in the tag.
                    thumbnail.setTag(entry.videoId);
                } else {
                    // 3) The view is already created and already initialized. Simply set the right videoId
                    //    on the loader.
                    thumbnail.setImageResource(R.drawable.logo);
                    loader.a(entry.videoId);
                }
            }
            TextView title = (TextView) convertView.findViewById(R.id.text);
            title.setText(entry.title);
            title.setTypeface(typeface);
            title.setSelected(true);
            // titleVisible is set to true in the constructor and is not changed in the shown code.
            title.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
            return convertView;
        }

        public void releaseLoaders() {
            for (com.google.android.youtube.player.YouTubeThumbnailLoader loader : thumbnailLoaders.values()) {
                loader.a();
            }
        }

        /**
         * One instance serves all rows, both for thumbnail view initialization and for loader
         * results. Its results go into thumbnailLoaders, which getView and releaseLoaders use.
         */
        private final class ThumbnailListener implements
                YouTubeThumbnailView.OnInitializedListener, com.google.android.youtube.player.YouTubeThumbnailLoader.OnThumbnailLoadedListener {


            @Override
            public void a(YouTubeThumbnailView view, String videoId) {
            }

            @Override
            public void a(YouTubeThumbnailView view,
                          com.google.android.youtube.player.YouTubeInitializationResult errorReason) {
                // in case of an error, it's not perfect but show something
                view.setImageResource(R.drawable.logo);

            }

            @Override
            public void a(YouTubeThumbnailView thumbnail,
                          com.google.android.youtube.player.YouTubeThumbnailLoader loader) {
                // Stores the loader under its view so getView can reuse it for recycled rows,
                // shows the logo, then takes the video id from the tag that getView last set.
                loader.a(this);
                thumbnailLoaders.put(thumbnail, loader);
                thumbnail.setImageResource(R.drawable.logo);
                String videoId = (String) thumbnail.getTag();
                loader.a(videoId);
            }

            @Override
            public void a(YouTubeThumbnailView thumbnail,
                          com.google.android.youtube.player.YouTubeThumbnailLoader.ErrorReason errorReason) {
                // A thumbnail that fails to load shows the logo instead of staying blank or
                // keeping an old image.
                thumbnail.setImageResource(R.drawable.logo);
            }
        }

    }

    /**
     * A fragment that plays the selected video.
     */
    public static final class VideoFragment extends com.google.android.youtube.player.YouTubePlayerFragment
            implements com.google.android.youtube.player.YouTubePlayer.OnInitializedListener {

        /**
         * Null until the initialization callback delivers a player and again after a failed
         * initialization; each method checks it before use.
         */
        private com.google.android.youtube.player.YouTubePlayer player;
        private String videoId;

        /**
         * Ignores null and repeated ids, so clicking the same row twice has no effect the second
         * time. The id is kept even before the player exists, and the initialization callback uses
         * it then.
         */
        public void setVideoId(String videoId) {
            if (videoId != null && !videoId.equals(this.videoId)) {
                this.videoId = videoId;
                if (player != null) {
                    player.b(videoId);
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstance) {
            super.onCreate(savedInstance);
            a("YOUR_YOUTUBE_API_KEY", this);



        }

        @Override
        public void onDestroy() {
            // The player is released only if initialization succeeded.
            if (player != null) {
                player.a();
            }
            super.onDestroy();
        }

        /**
         * Saves the current playback position of the player.
         */

        @Override
        public void onSaveInstanceState(Bundle outState) {

            super.onSaveInstanceState(outState);
            try {
                if (player != null) {
                    // Written only when a player exists. Otherwise the key is absent and
                    // onCreateView's getInt falls back to -1, so the box stays hidden.
                    outState.putInt("currentTime", player.c());
                }
            } catch (Exception e) {
            }
        }

        public  void seekTo(int millis){
            if (player != null) {
                player.b(millis);
            }
        }

        /**
         * Keeps the player for the other methods. If a row was clicked before the player was ready
         * and the state was not restored, the remembered id is passed on here.
         */
        @Override
        public void a(com.google.android.youtube.player.YouTubePlayer.Provider provider,
                      com.google.android.youtube.player.YouTubePlayer player, boolean wasRestored) {
            this.player = player;
            player.a(false);

            player.a(8);
            if (!wasRestored && videoId != null) {
                player.b(videoId);
            }
        }

        @Override
        public void a(com.google.android.youtube.player.YouTubePlayer.Provider provider,
                      com.google.android.youtube.player.YouTubeInitializationResult initializationResult) {
            // Clearing the field makes setVideoId, seekTo, pausePlayer and onSaveInstanceState
            // skip the player.
            player = null;


        }

        public void pausePlayer(){
            if (player != null) {
                player.b();
            }


        }

    }

    /**
     * Immutable pair of the title shown in the row and the id used for the thumbnail and the
     * player.
     */
    private static final class VideoEntry {
        private final String title;
        private final String videoId;

        public VideoEntry(String title, String videoId) {
            this.title = title;
            this.videoId = videoId;

        }
    }

}
