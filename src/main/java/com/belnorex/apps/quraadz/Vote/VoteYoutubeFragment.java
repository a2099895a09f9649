/*
 * Shows a server-provided list of contestant videos for one category, with a like button on each
 * row that adds or removes the user's vote, and a box holding a YouTube player that slides in when
 * a row is tapped. The outer fragment inflates the layout, finds the list and player child
 * fragments through the activity's platform fragment manager, and fills the static videoItems list
 * from getVoteVideos. VideoListFragment and VoteAdapter read that list through an unmodifiable
 * view, so each load only has to call notifyDataSetChanged. The nested static classes share state
 * through static fields (videoItems, videoBox, currentVideoId, typeface), and onCreateView must
 * set these before any row is clicked. The video id and playback position are saved to the bundle
 * and restored in onCreateView.
 */
package com.belnorex.apps.quraadz.Vote;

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
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.model.Vote;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the category, the loading flow and the video box. Static fields are shared with the nested
 * static fragments and the adapter, which cannot reach this instance.
 */
public final class VoteYoutubeFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept across instances, so onCreateView first detaches it from any parent it was added to
     * earlier.
     */
    private static View fragmentView;
    static View videoBox;
    /**
     * Filled by loadVideos and cleared at the start of each load. The adapter reads it only
     * through VideoListFragment.items.
     */
    static List<VideoItem> videoItems = new ArrayList<>();
    TextView titleText;
    public Context context;
    private FragmentActivity activity;
    /**
     * Sent as the page size to getVoteVideos, together with categoryId and the user id.
     */
    int pageSize=5;
    /**
     * The default and the name below are overwritten from the "cat_id" and "cat_name" arguments in
     * onCreateView.
     */
    int categoryId = 0;
    String categoryName = "قائمة المشاركات";
    private VideoListFragment listFragment;
    private VideoFragment videoFragment;
    static View closeButton;
    /**
     * Set when a row is clicked or when state is restored. A currentTime of -1 means no playback
     * position was saved.
     */
    public static String currentVideoId;
    public static int currentTime=-1;
    /**
     * Loaded from fonts/Hacen.ttf in onCreateView before loadVideos runs, so rows bound after the
     * response already use it.
     */
    public static Typeface typeface;

    private static final String APIkey = "YOUR_YOUTUBE_API_KEY";

    /**
     * The list of videos. A click loads the chosen video into VideoFragment and reveals the shared
     * video box.
     */
    public static final class VideoListFragment extends ListFragment {

        /**
         * An unmodifiable view over videoItems, not a copy. Additions and clears made by
         * loadVideos show through, and any write through items throws
         * UnsupportedOperationException.
         */
        private static final List<VideoItem> items;
        private VoteAdapter adapter;

        static {
            items = Collections.unmodifiableList(videoItems);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The adapter is built in onCreate, and the list view only exists from this callback
            // on. That is why the adapter is attached here.
            ListView listView = getListView();
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            setListAdapter(adapter);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            adapter = new VoteAdapter(getActivity(), items);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Releases the thumbnail loaders together with the rows that used them.
            adapter.releaseThumbnails();
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // The position indexes items, which has the same order as videoItems.
            currentVideoId = items.get(position).videoId;
            VideoFragment videoFragment =
                    (VideoFragment) getFragmentManager()
                            .findFragmentById(R.id.video_fragment_container_cours);
            videoFragment.loadVideo(currentVideoId);


            if (videoBox.getVisibility() != View.VISIBLE)
            {
                // in portrait the box starts below the screen and slides up
                if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                    videoBox.setTranslationY(Float.valueOf(videoBox.getHeight()));
                }
                videoBox.setVisibility(View.VISIBLE);

            }
            // The box is offset after the portrait first-show step above, or after onCloseClicked
            // moved it down by its height. In either case it slides back to 0 over 300 ms. In
            // landscape on first show the offset is 0, so it simply appears.
            if (videoBox.getTranslationY() > 0) {
                videoBox.animate().translationY(0).setDuration(300);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            // The outer fragment saves its own copy of "videoId", which it reads when it restores
            // its state.
            outState.putString("videoId", currentVideoId);
        }
    }

    /**
     * Binds each VideoItem to a row: thumbnail, title, region, vote count and like icon. The like
     * icon calls addVote or removeVote depending on the item's liked flag.
     */
    private static final class VoteAdapter extends BaseAdapter {

        private final List<VideoItem> items;
        private final LayoutInflater inflater;
        private final ThumbnailCallback thumbnailListener;


        // whether the title of each item is shown
        private boolean titleVisible;
        /**
         * A view is present only after its thumbnail initialization has succeeded. getView uses
         * its absence to tell a still-initializing view from a ready one.
         */
        private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailLoaders;


        public VoteAdapter(Context context, List<VideoItem> items) {
            this.items = items;

            new ArrayList<YouTubeThumbnailView>();
            thumbnailLoaders = new HashMap<YouTubeThumbnailView, YouTubeThumbnailLoader>();

            inflater = LayoutInflater.from(context);
            thumbnailListener = new ThumbnailCallback();

            // display the title for all views
            titleVisible = true;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public VideoItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        MaterialDialog loadingDialog;
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final VideoItem item = items.get(position);
            View view=null;
            // 1) A new view: the videoId goes in the tag before initialization starts, because
            // ThumbnailCallback reads the tag once initialization completes.
            if (convertView == null) {
                view = inflater.inflate(R.layout.vote_list_item, parent, false);
                YouTubeThumbnailView thumbnail = (YouTubeThumbnailView) view.findViewById(R.id.thumbnail);
                thumbnail.setTag(item.videoId);
                // thumbnailListener is the ThumbnailCallback whose a(view, loader) method later
                // stores the loader and reads this tag.
                thumbnail.a(APIkey, thumbnailListener);
            } else {
                 view = convertView;
                YouTubeThumbnailView thumbnail = (YouTubeThumbnailView) view.findViewById(R.id.thumbnail);
                YouTubeThumbnailLoader loader = thumbnailLoaders.get(thumbnail);
                if (loader == null) {
                    // 2) The view is already created, and is currently being initialized. We store the
                    //    current videoId in the tag.
                    thumbnail.setTag(item.videoId);
                } else {
                    // 3) The view is already created and already initialized. Simply set the right videoId
                    //    on the loader.
                    thumbnail.setImageResource(R.drawable.logo);
                    loader.a(item.videoId);
                }
            }

            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(item.title);

            textView.setTypeface(VoteYoutubeFragment.typeface);
            textView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);



            TextView txt_wilaya =  (TextView) view.findViewById(R.id.wilaya_txt);
            txt_wilaya.setText(item.region);
            txt_wilaya.setTypeface(typeface);
            final TextView txt_vote = (TextView) view.findViewById(R.id.vote_txt);

            // Concatenating with "" turns the int count into text. For example, 12 becomes "12".
            txt_vote.setText(""+item.votes);
            txt_vote.setTypeface(typeface);
            // This field is replaced on every getView call. addVote and removeVote show the dialog
            // created for the most recently bound row and dismiss that same dialog.
            loadingDialog = AppUtils.createLoadingDialog(parent.getContext(), "جاري التصويت ... ");
            loadingDialog.setCancelable(false);
            final ImageView imgVote = (ImageView) view.findViewById(R.id.like);
            imgVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a liked value of 1 counts as already voted. Any other value takes the
                    // addVote path.
                    if (item.liked == 1){
                        removeVote(MainActivity2.voteUserId, item.itemId, item.sectionId, parent.getContext(), imgVote, txt_vote,item);
                    }else{
                        addVote(MainActivity2.voteUserId,item.itemId,item.sectionId,parent.getContext(),imgVote,txt_vote,item);
                    }

                }
            });
            // The icon is set on every bind because a recycled row would otherwise keep the
            // previous item's icon.
            if (item.liked == 1){
                imgVote.setImageDrawable(parent.getContext().getDrawable(R.drawable.ic_like));
            }else {
                imgVote.setImageDrawable(parent.getContext().getDrawable(R.drawable.ic_like_empty));
            }
            return view;
        }

        /**
         * Shows the loading dialog and enqueues deleteVote. Only the exact result "Succes" changes
         * the item and the row. A null body or any other result just closes the dialog. For
         * example, an item with 12 votes shows 11 and the empty icon afterwards.
         */
        private void removeVote(int userId, int itemId, int sectionId, final Context context, final ImageView imgVote, final TextView txt_vote, final VideoItem item) {
            // Copied into a local so the callback dismisses the same dialog it showed, even if a
            // later getView replaces the field meanwhile.
            final MaterialDialog loadingDialog = this.loadingDialog;
            loadingDialog.show();
            ApiService service = RetrofitClient.getRetrofit().create(ApiService.class);

            Call<Vote> voteCall = service.deleteVote(userId,itemId,sectionId);
            voteCall.enqueue(new Callback<Vote>() {
                @Override
                public void onResponse(Call<Vote> call, Response<Vote> response) {
                    Vote body = response.body();
                    String result = body != null ? body.getResult() : null;
                    if (result!= null){
                        Log.d("delete_user_vote",""+result);
                        if (result.equals("Succes")){
                            MainActivity2.prefsEditor.commit();
                            imgVote.setImageDrawable(context.getDrawable(R.drawable.ic_like_empty));
                            // The item itself is updated, not just the views, so that the row
                            // shows the new state when it is bound again.
                            item.liked =0;
                            item.votes--;
                            txt_vote.setText(""+item.votes);
                            showRewardDialog(context,"هنيئا لك","تم حذف التصويت بفضل الله",R.drawable.ic_smile);
                        }
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Call<Vote> call, Throwable t) {
                    // On failure nothing local changes; only the dialog closes and a retry message
                    // is shown.
                    loadingDialog.dismiss();
                    Toast.makeText(context, "أعد المحاولة بعد دقائق", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Calls a() on every stored loader, then empties the map. After that, getView treats
         * reused views as still initializing and only updates their tag.
         */
        public void releaseThumbnails() {
            for (YouTubeThumbnailLoader loader : thumbnailLoaders.values()) {
                loader.a();
            }
            thumbnailLoaders.clear();
        }

        /**
         * A single instance serves the initialization and load events of every thumbnail in the
         * adapter.
         */
        private final class ThumbnailCallback implements
                YouTubeThumbnailView.OnInitializedListener, YouTubeThumbnailLoader.OnThumbnailLoadedListener {

            @Override
            public void a(YouTubeThumbnailView thumbnail, YouTubeThumbnailLoader loader) {
                // The callback registers itself on the loader and records the loader in the map.
                // It then requests the tag's videoId, which getView case 2 may have changed during
                // initialization, so the latest binding wins.
                loader.a(this);
                thumbnailLoaders.put(thumbnail, loader);
                thumbnail.setImageResource(R.drawable.logo);
                String videoId = (String) thumbnail.getTag();
                loader.a(videoId);
            }

            @Override
            public void a(YouTubeThumbnailView thumbnail, YouTubeThumbnailLoader.ErrorReason errorReason) {
                thumbnail.setImageResource(R.drawable.logo);
            }

            @Override
            public void a(YouTubeThumbnailView thumbnail, YouTubeInitializationResult errorReason) {
                thumbnail.setImageResource(R.drawable.logo);
            }

            @Override
            public void a(YouTubeThumbnailView view, String s) {

            }
        }

        /**
         * Works like removeVote, but calls addVote on the service. "duplicate" only opens the
         * duplicate dialog, with no local change. "Succes" sets liked to 1 and raises the count;
         * for example, 7 becomes 8 and the filled icon is shown.
         */
        private void addVote(int userId, final int itemId, int sectionId, final Context context, final ImageView imgVote, final TextView txtVote, final VideoItem item){
            final MaterialDialog loadingDialog = this.loadingDialog;
            loadingDialog.show();
            ApiService service = RetrofitClient.getRetrofit().create(ApiService.class);
            Call<Vote> voteCall = service.addVote(userId,itemId,sectionId);
            voteCall.enqueue(new Callback<Vote>() {
                @Override
                public void onFailure(Call<Vote> call, Throwable t) {
                    loadingDialog.dismiss();
                    Toast.makeText(context, "أعد المحاولة بعد دقائق", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(Call<Vote> call, Response<Vote> response) {
                    Vote body = response.body();
                    String result = body != null ? body.getResult() : null;
                    if (result!= null){
                        Log.d("insert_user_vote",""+result);
                        if (result.equals("duplicate")){
                            showDuplicateDialog(context);
                        }else if (result.equals("Succes")){
                            MainActivity2.prefsEditor.commit();
                            item.liked =1;
                            item.votes++;
                            txtVote.setText(""+item.votes);
                            imgVote.setImageDrawable(context.getDrawable(R.drawable.ic_like));
                            showRewardDialog(context,"هنيئا لك","تم التصويت بفضل الله",R.drawable.ic_smile);
                        }
                    }
                    loadingDialog.dismiss();
                }
            });
        }

        /**
         * Builds a custom view with the given icon and description, loading the font from assets
         * on every call. The dialog cannot be cancelled, so its single button is the only way to
         * close it.
         */
        public void showRewardDialog(final Context context,String title,String description,int image){
            LayoutInflater inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView  = inflater.inflate(R.layout.reward_dialogue,null,false);

            final TextView text = (TextView) dialogView.findViewById(R.id.text_succes);
            ImageView iconView = (ImageView) dialogView.findViewById(R.id.image_icon);
            iconView.setImageResource(image);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/Hacen.ttf");
            text.setTypeface(typeface);
            text.setText(description);
            final com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder dialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder.getInstance(context);
            dialog.withTitle(title);
            dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary) );

            dialog.withMessage(null);
            dialog.isCancelable(false);

            dialog.setCustomView(dialogView, context);

            dialog.withButton1Text("إغلاق النافذة");

            dialog.setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Plays the Shake entry effect over 100.
            dialog.withDuration(100);
            dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);
            dialog.show();
        }

        /**
         * A non-cancellable notice that centres its content and uses the app font. The positive
         * button is the only way to dismiss it.
         */
        public void showDuplicateDialog(Context context){
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
            new MaterialDialog.Builder(context)
                    .limitIconToDefaultSize()
                    .title("لقد قمت بالتصويت")
                    .content("لا يمكنك التصويت لمتسابقين في نفس الفئة")
                    .positiveText(context.getString(R.string.fermer))
                    .cancelable(false)
                    .itemsColor(context.getResources().getColor(R.color.colorPrimary))
                    .contentGravity(GravityEnum.CENTER)
                    .typeface(typeface,typeface)
                    .positiveColor(context.getResources().getColor(R.color.colorPrimary))
                    .titleGravity(GravityEnum.CENTER)
                    .itemsGravity(GravityEnum.CENTER)
                    .buttonsGravity(GravityEnum.CENTER)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }


    /**
     * Hosts the player. It keeps the last requested videoId, so a video chosen before the player
     * is ready is applied in the initialization callback.
     */
    public static final class VideoFragment extends YouTubePlayerFragment
            implements YouTubePlayer.OnInitializedListener {

        private YouTubePlayer player;
        private String videoId;

        /** Loads a specific video into the player, if it is not already the current one. */
        public void loadVideo(String videoId) {
            // A null id, or the id already held, is ignored, so tapping the same row twice does
            // not pass it to the player again. Before initialization only the field is updated.
            if (videoId != null && !videoId.equals(this.videoId)) {
                this.videoId = videoId;
                if (player != null) {
                    player.b(videoId);
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Passes this fragment as the listener, so the success and failure callbacks below
            // receive the outcome.
            a(APIkey, this);
        }

        @Override
        public void a(YouTubePlayer.Provider provider, YouTubePlayer player, boolean
                wasRestored) {
            // The player is stored so that loadVideo, seekTo, pause, onDestroy and the outer
            // fragment can reach it. Any videoId recorded before this point is passed on below.
            this.player = player;

            player.a(false);
            player.a(YouTubePlayer.PlayerStyle.MINIMAL);
            player.a(8);
            if (videoId != null) {
                player.a(videoId);
            }
            player.a(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void a() {
                    // This callback makes the same calls as seekTo(0) followed by pause(). The
                    // other listener callbacks do nothing.
                    player.b(0);
                    player.b();
                }

                @Override
                public void a(String s) {

                }

                @Override
                public void b() {

                }

                @Override
                public void c() {

                }

                @Override
                public void d() {

                }

                @Override
                public void a(YouTubePlayer.ErrorReason aVar) {

                }
            });
        }

        @Override
        public void a(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
            // Clearing the player makes loadVideo, seekTo, pause and onDestroy skip it.
            this.player = null;
        }

        @Override
        public void onDestroy() {
            if (player != null) {
                player.a();
            }
            super.onDestroy();
        }
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            try{
                // Stores player.c() under "currentTime", the same key the outer fragment uses. Any
                // exception is dropped and the key is then simply not written.
                if (player!=null)
                    outState.putInt("currentTime", player.c());//setting the current playing
            }catch (Exception e){

            }
        }
        /**
         * Does nothing until the player has initialized.
         */
        public void seekTo(int miliSecond){
            if (player!=null)
                player.b(miliSecond);
        }
        public void pause(){
            if (player!=null)
                player.b();
        }

    }

    /**
     * A row's data, built from one Vote in loadVideos. Only votes and liked can change, and only
     * the vote callbacks change them.
     */
    private static final class VideoItem {

        private final int itemId;
        private final int sectionId;
        private final String title;
        private final String videoId;
        private final String region;
        private int votes;
        private int liked;

        public VideoItem(String title, String videoId,int itemId, int sectionId, String region,
                         int votes,int liked) {
            this.itemId = itemId;
            this.sectionId = sectionId;
            this.title = title;
            this.region = region;
            this.votes = votes;
            this.videoId = videoId;
            this.liked = liked;
        }
    }
    /**
     * Relies on context being set, which onCreateView does before calling it. It shows a toast
     * with the result's text when the result is not SUCCESS and result.f() is false.
     */
    private void checkYoutubeAvailability() {
        YouTubeInitializationResult result =
                YouTubeApiServiceUtil.a(context);

        if (!result.f() && result != YouTubeInitializationResult.SUCCESS) {
            String errorMessage =
                    String.format(
                            "حثل مشكل في مشغل اليوتيوب : %s",
                            result.toString());

            Toast.makeText(context,errorMessage,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // listFragment is assigned in onCreateView, which runs before onResume. Rebinding here
        // refreshes vote counts and icons.
        listFragment.adapter.notifyDataSetChanged();
    }

    /**
     * Clears the list selection and pauses the player. It then moves the box down by its own
     * height from its current offset, so a box at 0 ends at its height, and hides it once the
     * animation ends.
     */
    public void onCloseClicked(View unused) {
        listFragment.getListView().clearChoices();
        listFragment.getListView().requestLayout();
        videoFragment.pause();

        // close the video box
        runAfterAnimation(videoBox.animate().translationYBy(videoBox.getHeight()).setDuration(300), new Runnable() {
            @Override
            public void run() {
                videoBox.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView, which never sees the child fragments' own bundles. The
        // position is saved only while the video box is shown, else -1; as in VideoFragment, an
        // exception while reading it is dropped.
        outState.putString("videoId", currentVideoId);
        // -1 is written first so the key is always present. That way the restore in onCreateView
        // never falls back to Bundle's default of 0.
        outState.putInt("currentTime", -1);
        try {
            if (videoBox.getVisibility() == View.VISIBLE)
                outState.putInt("currentTime", videoFragment.player.c());
        } catch (Exception e) {
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged( newConfig );
        refreshLayout();
    }

    /**
     * Clears stale rows and notifies the adapter before the request, so old items disappear while
     * the loading dialog shows. Each Vote in a non-empty response becomes a VideoItem in response
     * order.
     */
    public void loadVideos(){
        if (!videoItems.isEmpty()) {
            videoItems.clear();
            listFragment.adapter.notifyDataSetChanged();
        }
        final MaterialDialog loadingDialog = AppUtils.createLoadingDialog(context, "جاري البحث عن تلاوات جديدة");

        loadingDialog.show();
        ApiService service = RetrofitClient.getRetrofit().create(ApiService.class);
        // The user id from MainActivity2 is sent with the request.
        Call<ArrayList<Vote>> voteList = service.getVoteVideos(categoryId,pageSize, MainActivity2.voteUserId);

        voteList.enqueue(new Callback<ArrayList<Vote>>() {
            @Override
            public void onResponse(Call<ArrayList<Vote>> call, Response<ArrayList<Vote>> response) {
                // A null or empty body leaves the list empty, and the title then says there are no
                // videos.
                if (response.body()!=null && !response.body().isEmpty()){
                    for (Vote vote:response.body()){
                        videoItems.add(new VideoItem(vote.getTitle(),vote.getVideoId(),vote.getItemId(),vote.getSectionId(),
                                vote.getRegion(),vote.getVotes(),vote.getLiked()));
                    }

                    // A single notification after the whole batch, instead of one per item.
                    listFragment.adapter.notifyDataSetChanged();

                }
                if (videoItems.isEmpty())
                    titleText.setText("لا توجد فيديوهات ");
                loadingDialog.dismiss();

            }

            @Override
            public void onFailure(Call<ArrayList<Vote>> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(getContext(),"توجد مشكلة ما .. حاول لاحقا",Toast.LENGTH_LONG).show();
            }
        });
    }
    private void refreshLayout() {
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void runAfterAnimation(ViewPropertyAnimator animator, final Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animator.withEndAction(runnable);
        } else {
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    runnable.run();
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity or this cast throws. The field is used to reach the
        // fragment manager in onCreateView.
        this.activity =  (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the view is kept across instances; detach it from its previous parent first
        if (fragmentView != null) {

            ViewGroup parent = (ViewGroup) fragmentView.getParent();

            if (parent != null)

                parent.removeView(fragmentView);
        }

        // If inflation throws, the exception is dropped and fragmentView keeps whatever it held
        // before.
        try {

            fragmentView = inflater.inflate(R.layout.vote_list_video, container, false);

        } catch (InflateException e) {

        }
        // The arguments must carry "cat_id" and "cat_name". With no arguments bundle, getArguments
        // returns null and the next line throws.
        Bundle args = getArguments();
        categoryId = args.getInt("cat_id");
        categoryName = args.getString("cat_name");

        context = fragmentView.getContext();
        typeface= Typeface.createFromAsset(getActivity().getAssets(),"fonts/Hacen.ttf");

        titleText = (TextView)fragmentView.findViewById(R.id.txtListeCours);
        titleText.setTypeface(typeface);
        titleText.setText(categoryName);

        // Both lookups must succeed before loadVideos, onResume or onCloseClicked use listFragment
        // or videoFragment.
        listFragment =
                (VideoListFragment) activity.getFragmentManager().findFragmentById(R.id.list_fragment_cours);
        videoFragment =
                (VideoFragment) activity.getFragmentManager()
                        .findFragmentById(R.id.video_fragment_container_cours);
        // Videos load only when the network is available; otherwise a message dialog is shown.
        // Exceptions from either path are dropped.
        try{
            if (AppUtils.isNetworkAvailable(context))
                loadVideos();
            else
                DialogUtils.showMessageDialog(context,"تحقق من الاتصال بالانترنت","لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت"
                        ,R.drawable.ic_no_internet);

        }catch (Exception e){

        }

        // Replaces the shared static box with this view's box, which list clicks and
        // onCloseClicked then animate.
        videoBox = fragmentView.findViewById(R.id.video_box);
        videoBox.setVisibility(View.INVISIBLE);
        closeButton = fragmentView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClicked(view);
            }
        });
        refreshLayout();

        checkYoutubeAvailability();
        // Restores the saved video id and passes it to the player. The box is shown again only
        // when a position was saved, that is when currentTime is not -1, and it is offset first in
        // portrait. A saved -1 leaves it hidden.
        if (savedInstanceState!=null){
            currentVideoId = savedInstanceState.getString("videoId");
            currentTime = savedInstanceState.getInt("currentTime");

            VideoFragment videoFragment =
                    (VideoFragment) activity.getFragmentManager()
                            .findFragmentById(R.id.video_fragment_container_cours);
            videoFragment.loadVideo(currentVideoId);

            if(currentTime!=-1){
                videoFragment.seekTo(currentTime);


                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    videoBox.setTranslationY(Float.valueOf(videoBox.getHeight()));
                }

                videoBox.setVisibility(View.VISIBLE);
            }
        }else {
            videoBox.setVisibility(View.INVISIBLE);
        }
        // Runs only when the box is hidden. If it is still offset, its translation animates back
        // to 0 over 300 ms while it stays invisible.
        if (videoBox.getVisibility() != View.VISIBLE) {

        if (videoBox.getTranslationY() > 0) {
            videoBox.animate().translationY(0).setDuration(300);

        }
        }
        return fragmentView;
    }
}
