/*
 * Lets a contestant record or pick a video for the current level, preview it, and submit it
 * through three chained steps. The paths of the raw video and of the file CompressTask produces
 * are kept per level in MainActivity2.prefs. Reopening the screen therefore restores the preview,
 * and a later send can skip straight to upload. Sending runs CompressTask unless a produced path
 * is already stored. UploadTask then posts that file to uploadUrl, and only when it reports
 * "succes" does uploadVideo register the entry through ApiService; each step starts the next from
 * its completion callback. On open, checkRegistration asks the server about an existing entry and
 * may replace this screen with CandidateFragment.
 */
package com.belnorex.apps.quraadz.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.belnorex.apps.quraadz.Utils.ProgressMultipartEntity;
import com.belnorex.apps.quraadz.database.DatabaseAccess;
import com.belnorex.apps.quraadz.api.ApiService;
import com.belnorex.apps.quraadz.network.RetrofitClient;
import com.belnorex.apps.quraadz.model.Candidature;
import com.belnorex.apps.quraadz.model.Topic;
import com.belnorex.apps.quraadz.data.QuranFragment;
import com.belnorex.apps.quraadz.data.StringPair;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.iceteck.silicompressorr.videocompression.MediaController;

import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import e.c.a.b.c1;
import e.c.a.b.d0;
import e.c.a.b.n1.f0;
import e.c.a.b.n1.z;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * State is shared through fields. videoPath and compressedPath, where empty means none, drive both
 * the preview and the send path. selectedTopic and selectedRiwaya must be non-empty before a send
 * can start. compressDialog and uploadDialog are built once in buildProgressDialogs, then shown
 * and dismissed by the two tasks and the Retrofit callbacks.
 */
public class ParticipateFragment extends Fragment {

    /**
     * Passed to getOutputUri and createOutputFile to pick the .mp4 branch. createOutputFile uses
     * the literal 1 for its .jpg branch and returns null for any other value.
     */
    private static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Request codes that onActivityResult uses to tell a camera recording (200) from a picked file
     * (789).
     */
    private static final int CAMERA_CAPTURE = 200;
    private static final int FILE_SELECT = 789;

    /**
     * Read from the arguments in onCreateView. It selects the camera time limit, the accepted
     * duration window, the topic list and the preference keys, and it is sent with both server
     * calls. Levels other than 1 and 2 get no time limit and no duration check.
     */
    int level;

    /** Opens the submission form for the level that the settings make active (the "invite" push). */
    public static ParticipateFragment newInstance() {
        ParticipateFragment fragment = new ParticipateFragment();
        Bundle args = new Bundle();
        args.putInt("level", MainActivity2.appSettings.getCurrentLevel());
        fragment.setArguments(args);
        return fragment;
    }

    Button recordButton;
    Button selectButton;
    Button sendButton;
    CardView playerCard;
    PlayerView playerView;
    private Uri videoUri;
    String videoPath;
    /**
     * Empty means no produced file exists for the current video, and compressAndUpload then runs
     * CompressTask first. It is reset whenever a new video is recorded or picked.
     */
    String compressedPath = "";
    private c1 player;
    com.google.firebase.remoteconfig.g_2 remoteConfig;
    Context context;
    private String videoUriString = null;
    /**
     * Byte length of the multipart body, set in UploadTask.upload before the request executes, so
     * that the progress listener can turn bytes sent into a percentage.
     */
    long uploadTotal = 0;
    Typeface typeface;
    TextView topicView;
    TextView riwayaView;
    /**
     * Filled asynchronously by Glide callbacks after a recording and again at send time, so it may
     * still be null, or an older bitmap, when uploadVideo reads it.
     */
    Bitmap thumbnail;
    /**
     * Both stay empty until a dialog choice is made; the send button will not go on while either
     * is empty.
     */
    private String selectedTopic = "";
    private String selectedRiwaya = "";
    MaterialDialog loadingDialog;
    MaterialDialog compressDialog;
    MaterialDialog uploadDialog;
    String uploadUrl;

    private void setupPlayer() {

        player = d0.a(context);
        playerView.setPlayer(player);
        // setupPlayer must run after videoPath and compressedPath are read from the preferences
        // and the views are found; the preference default of "" keeps videoPath non-null for this
        // check. The produced file is previewed when one exists, otherwise the original video.
        if (!videoPath.equals("")) {
            recordButton.setText("تسجيل مقطع آخر");
            playerCard.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.VISIBLE);
            z mediaSource = buildMediaSource(Uri.parse(compressedPath.equals("") ? videoPath : compressedPath));
            player.a(false);
            player.a(0, 0L);
            player.a(mediaSource, false, false);
        }


    }

    private void openCamera() {
        // Without the camera permission this only asks for it under code 999.
        // onRequestPermissionsResult calls openCamera again once it is granted, so when the
        // permission was missing the capture starts from that second call.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.CAMERA}, 999);
            return;
        }

        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // A new output file is made for each attempt, and its URI is kept in videoUri, which
            // onActivityResult reads after the camera app returns. onSaveInstanceState keeps it
            // across a fragment rebuild.
            videoUri = getOutputUri(MEDIA_TYPE_VIDEO);
            // Quality 1 asks for high quality. The duration limit is in seconds: 120 for level 1
            // and 180 for level 2, each inside the window that onActivityResult accepts.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            if (level == 1) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
            } else if (level == 2) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 180);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);

            startActivityForResult(intent, CAMERA_CAPTURE);
        } catch (Exception e) {
            DialogUtils.showMessageDialog(context, "حدث خطا", "لم نتمكن من فتح كاميرا الهاتف , يرجى تجريب المشاركة بهاتف آخر", R.drawable.ic_close_2);
        }
    }

    private void showTopicDialog() {
        // Topics come from the local database for this level. The chosen subject text, not its
        // index, is stored in selectedTopic and sent to the server as it is.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.openDatabase();
        List<Topic> topics = databaseAccess.getMawadi(level);
        List<String> topicTitles = new ArrayList<>();
        for (Topic topic : topics) {
            topicTitles.add(topic.getSubject());
        }

        new MaterialDialog.Builder(getContext())
                .title("اختر موضع")
                .items(topicTitles.toArray(new String[0]))
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .typeface(typeface, typeface)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        selectedTopic = "" + text;
                        topicView.setText("" + text);
                    }
                })
                .show();

    }

    private void showRiwayaDialog() {
        // The four labels are fixed here, and the chosen label text itself becomes selectedRiwaya,
        // so changing a label changes what the server receives.
        List<String> riwayat = new ArrayList<>();
        riwayat.add("ورش عن نافع (طريق الأزرق)");
        riwayat.add("ورش عن نافع ( طريق الأصبهاني)");
        riwayat.add("حفص عن عاصم (قصر المنفصل )");
        riwayat.add("حفص عن عاصم (توسط المنفصل)");
        new MaterialDialog.Builder(getContext())
                .title("اختر رواية")
                .items(riwayat.toArray(new String[0]))
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .typeface(typeface, typeface)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        selectedRiwaya = "" + text;
                        riwayaView.setText("" + text);
                    }
                })
                .show();

    }

    private void showSurahDialog() {
        List<String> suarTitles = new ArrayList<>();
        // For levels 1 and 2 the topic is a surah. Titles come from the second value of each
        // AppUtils.getSurahList pair, and the choice goes into the same selectedTopic field that
        // showTopicDialog uses.
        List<StringPair> surahList = AppUtils.getSurahList();
        for (StringPair stringPair : surahList) {
            suarTitles.add(stringPair.second);
        }

        new MaterialDialog.Builder(getContext())
                .title("اختر سورة")
                .items(suarTitles.toArray(new String[0]))
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .typeface(typeface, typeface)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        selectedTopic = "" + text;
                        topicView.setText("" + text);
                    }
                })
                .show();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.a();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Third step, run from UploadTask.onPostExecute after the file reached the upload server. It
     * sends only the file name, together with the user id, the two choices, the level and a
     * thumbnail, so the entry refers to the uploaded file by name alone.
     */
    public void uploadVideo() {
        uploadDialog.setTitle("جاري حفظ البيانات");
        File file = new File(compressedPath);
        String fileName = file.getName();
        String thumb = "";
        // When Glide has not yet delivered a bitmap, thumbnail is null and encodeThumbnail throws.
        // The fallback then sends a resource URI string for R.drawable.thumbnails in place of
        // Base64 data.
        try {
            thumb = encodeThumbnail(thumbnail);
        } catch (Exception e) {
            thumb = Uri.parse("android.resource://com.example.apps.quraadz/" + R.drawable.thumbnails).toString();
        }
        Log.d("testvalue", MainActivity2.userId + "-" + selectedTopic + "-" + selectedRiwaya + "-" + fileName);
        ApiService request = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<Candidature> call = request.submitCandidature(MainActivity2.userId, selectedTopic, selectedRiwaya, fileName, level, thumb);
        call.enqueue(new Callback<Candidature>() {
            @Override
            public void onResponse(Call<Candidature> call, Response<Candidature> response) {
                Candidature candidature = response.body();
                // An error status has no body: it ends like a failed request
                if (candidature == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only the exact message "Succes" counts as success. It opens the completion
                // dialog, which moves on to CandidateFragment, and hides sendButton so this screen
                // cannot send the entry again. Any other message shows an error, and a null
                // message only closes the dialog.
                String status = candidature.getMessage();
                Log.d("insert_candidat", "" + status);
                if (status != null) {
                    if (status.equals("Succes")) {
                        showCompletionDialog(context, "هنيئا لك", "تم إرسال المشاركة - نرجو لك حظا موفقا", R.drawable.ic_upload);
                        sendButton.setVisibility(View.GONE);
                    } else {
                        uploadDialog.dismiss();
                        i.a.a.d_2.a(context, "حدث مشكل .. اعد المحاولة").show();
                    }
                }
                // Runs for every non-null body, including after the success dialog has opened.
                uploadDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Candidature> call, Throwable t) {
                Log.d("upload_log", "onFailure: " + t.getMessage());
                uploadDialog.dismiss();
                Toast.makeText(getContext(), "توجد مشكلة ما .. حاول لاحقا", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void buildProgressDialogs() {
        // Both dialogs are determinate with a maximum of 100, matching the percentage that
        // UploadTask publishes. They are not cancelable, so they stay up until a task or Retrofit
        // callback dismisses them.
        compressDialog = new MaterialDialog.Builder(getActivity())
                .content(getString(R.string.now_loading))
                .title("جاري معالجة الفيديو")
                .cancelable(false)
                .typeface(typeface,typeface)
                .contentGravity(GravityEnum.CENTER)
                .titleGravity(GravityEnum.CENTER)
                .progressNumberFormat("%1d من %2d")
                .itemsColor(getResources().getColor(R.color.colorPrimary))
                .widgetColor(getResources().getColor(R.color.colorPrimary))
                .progress(false, 100, true).build();
        uploadDialog = new MaterialDialog.Builder(getActivity())
                .content(getString(R.string.now_loading))
                .title("جاري رفع الملف ")
                .cancelable(false)
                .typeface(typeface,typeface)
                .contentGravity(GravityEnum.CENTER)
                .titleGravity(GravityEnum.CENTER)
                .progressNumberFormat("%1d من %2d")
                .itemsColor(getResources().getColor(R.color.colorPrimary))
                .widgetColor(getResources().getColor(R.color.colorPrimary))
                .progress(false, 100, true).build();


    }

    public void compressAndUpload() {
        // Reached only from the confirm dialog. When a produced file is already stored, for
        // example after an earlier send whose upload failed, CompressTask is skipped and the
        // thumbnail is reloaded from that file. The Glide load is asynchronous, so UploadTask
        // starts without waiting for it.
        if (!compressedPath.equals("")) {
            com.bumptech.glide.RequestBuilder<Bitmap> glide = Glide.with(context).asBitmap();
            glide.load(compressedPath);
            glide.thumbnail(0.1f);
            glide.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(
                        @NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    thumbnail = resource;
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
            new UploadTask(context).execute();
        } else {

            // Otherwise CompressTask gets three values: "false" to select its Uri branch, the
            // source videoPath, and the output folder Movies/QuraaDz_Compress. mkdirs returns
            // false when the folder already exists, hence the isDirectory check. If neither holds,
            // nothing starts and no message is shown.
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + "QuraaDz_Compress");
            if (mediaStorageDir.mkdirs() || mediaStorageDir.isDirectory()) {
                new ParticipateFragment.CompressTask(context).execute("false", videoPath, mediaStorageDir.getPath());
            }
        }
    }

    public void checkRegistration() {
        // Runs on every onCreateView. A server message of exactly "existe" is taken as an existing
        // entry for this level and swaps this screen for CandidateFragment. Any other message
        // leaves the form open, and the loading dialog closes on every path.
        loadingDialog = AppUtils.createLoadingDialog(context, "جاري جلب البيانات");
        loadingDialog.show();
        ApiService request = RetrofitClient.getRetrofit().create(ApiService.class);
        Call<Candidature> call = request.getCandidature(MainActivity2.userId, level);
        call.enqueue(new Callback<Candidature>() {
            @Override
            public void onResponse(Call<Candidature> call, Response<Candidature> response) {
                Candidature candidature = response.body();
                // An error status has no body: it ends like a failed request
                if (candidature == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                String status = candidature.getMessage();
                if ("existe".equals(status)) {
                    androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.myContainer, CandidateFragment.newInstance());
                    transaction.addToBackStack("التسجيل");
                    transaction.commit();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Candidature> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(getContext(), "توجد مشكلة ما .. حاول لاحقا", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called only by CompressTask, for its error advice. It has a single close button and the
     * shake effect, and it does no navigation.
     */
    public void showSuccessDialog(Context context, String title, String message, int icone) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.reward_dialogue, null, false);

        TextView textView = dialogLayout.findViewById(R.id.text_succes);
        ImageView imageView = dialogLayout.findViewById(R.id.image_icon);

        imageView.setImageResource(icone);


        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        textView.setTypeface(typeface);
        textView.setText(message);

        // All four dialog builders here follow this pattern: a reward_dialogue layout carries the
        // icon and message text, and the builder's own message is set to null so that the custom
        // view shows instead.
        NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(title);
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.withMessage(null);
        dialog.isCancelable(false);
        dialog.setCustomView(dialogLayout, context);
        dialog.withButton1Text("إغلاق");
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.withDuration(100);
        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);
        dialog.show();
    }

    public Uri getOutputUri(int type) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = "com.example.apps.quraadz.fileprovider";
            return FileProvider.getUriForFile(context, authority, createOutputFile(type));
        } else {
            return Uri.fromFile(createOutputFile(type));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera or picker app may run while this fragment is destroyed. Saving videoUri lets
        // onActivityResult still find its output file after the fragment is recreated.
        outState.putParcelable("file_uri", videoUri);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // get the file url
        if (savedInstanceState != null) {
            videoUri = savedInstanceState.getParcelable("file_uri");
        }
    }

    /*
     * returning image / video
     */
    private static File createOutputFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "QuraaDz");


        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // On failure to create the folder the method returns null, so the caller gets no
            // output file.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("tag", "Oops! Failed create "
                        + "QuraaDz" + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        // The timestamp has one-second resolution, so video names also get Math.random() to stay
        // distinct within the same second, as in VID_<date>_<time>_0.4171….mp4. Type 1 yields an
        // IMG_ .jpg name.
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + "_" + Math.random() + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // level must be read first: checkRegistration, the preference keys and every click handler
        // below depend on it.
        level = getArguments().getInt("level");
        View view = inflater.inflate(R.layout.fragment_participate, container, false);
        context = view.getContext();
        // QuranFragment's static player, when set, gets two calls before this screen fills in. Any
        // exception from them is ignored, so opening this screen does not fail on them.
        if (QuranFragment.player != null) {
            try {
                QuranFragment.player.a(false);
                QuranFragment.player.f();
            } catch (Exception e) {
            }
        }
        checkRegistration();
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        // Keys carry the level as a suffix, so each level keeps its own video. For level 2 they
        // are current_video_path_2 and compressed_file_path_2, and "" means nothing is stored.
        videoPath = MainActivity2.prefs.getString("current_video_path_" + level, "");
        compressedPath = MainActivity2.prefs.getString("compressed_file_path_" + level, "");
        // An empty builder installs a VM policy that detects nothing and replaces whatever policy
        // the process had, so no VM-level StrictMode check applies to the file URIs used here.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        riwayaView = (TextView) view.findViewById(R.id.field_riwaya);
        riwayaView.setTypeface(typeface);
        riwayaView.setOnClickListener(v -> showRiwayaDialog());
        topicView = (TextView) view.findViewById(R.id.field_mawdi3);
        topicView.setTypeface(typeface);
        topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Levels 1 and 2 pick a surah from the static list, and every other level picks a
                // topic from the database.
                if (level == 1 || level == 2) {
                    showSurahDialog();
                } else {
                    showTopicDialog();
                }
            }
        });
        recordButton = (Button) view.findViewById(R.id.btn_record);
        recordButton.setTypeface(typeface);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = "يجب أن يكون الفيديو بصوت وصورة المتسابق(ة) لقبول المشاركة";
                // The notice adds the level's time limit, and other levels keep the plain text.
                // Recording itself starts only from this dialog's button.
                if (level == 1) {
                    message = "يجب أن يكون الفيديو بصوت وصورة المتسابق(ة) لقبول المشاركة ( الوقت الاقصى دقيقتان )";
                } else if (level == 2) {
                    message = "يجب أن يكون الفيديو بصوت وصورة المتسابق(ة) لقبول المشاركة ( الوقت الاقصى 3 دقائق )";
                }
                showRegisterDialog(context, "تنبيه قبل التسجيل", message, R.drawable.ic_user);
            }
        });
        selectButton = (Button) view.findViewById(R.id.btn_select);
        selectButton.setTypeface(typeface);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                videoUri = getOutputUri(MEDIA_TYPE_VIDEO);
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, FILE_SELECT);
            }
        });
        sendButton = (Button) view.findViewById(R.id.btn_send);
        sendButton.setTypeface(typeface);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first gap: network, a video, a topic,
                // then a riwaya. Only after all four pass does the confirm dialog open, and its
                // confirm button calls compressAndUpload.
                if (AppUtils.isNetworkAvailable(context)) {


                    if (videoPath.equals("")) {
                        i.a.a.d_2.a(context, "قم بتسجيل المقطع أولا").show();
                    } else if (selectedTopic.equals("")) {
                        i.a.a.d_2.a(context, "قم باختيار الموضع").show();
                    } else if (selectedRiwaya.equals("")) {
                        i.a.a.d_2.a(context, "قم باختيار الرواية").show();
                    } else {
                        showConfirmDialog(context, "تنبيه", "هل أنت متأكد من إرسال المشاركة ؟", R.drawable.ic_confirm);

                    }


                } else {
                    DialogUtils.showMessageDialog(context, "تحقق من الاتصال بالانترنت", " يجب ان تكون متصلا بالانترنت", R.drawable.ic_no_internet);
                }
            }
        });
        playerView = (PlayerView) view.findViewById(R.id.player_view);
        playerCard = (CardView) view.findViewById(R.id.card_view_player);

        // setupPlayer creates player, so the player call just below must come after it.
        setupPlayer();

        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        player.c(2);
        buildProgressDialogs();
        // The literal is only a starting value. The remoteConfig calls below replace it, once here
        // and again in the completion listener when the task succeeds. Any exception in this block
        // is swallowed and leaves uploadUrl at the last value set.
        uploadUrl = "https://www.uploads.example/other/qrdz/fileUpload.php";
        try {
            remoteConfig = com.google.firebase.remoteconfig.g_2.e();
            remoteConfig.a(R.xml.remote_config_defaults);
            uploadUrl = remoteConfig.a("host_upload");
            com.google.firebase.remoteconfig.m_2.b settingsBuilder = new com.google.firebase.remoteconfig.m_2.b();
            settingsBuilder.a(0L);
            com.google.firebase.remoteconfig.m_2 configSettings = settingsBuilder.a();
            remoteConfig.a(configSettings);
            remoteConfig.c().addOnCompleteListener(getActivity(), new com.google.android.gms.tasks.OnCompleteListener<Boolean>() {

                @Override
                public void onComplete(com.google.android.gms.tasks.Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        uploadUrl = remoteConfig.a("host_upload");

                    }
                }
            });
        } catch (Exception e) {
        }


        return view;

    }


    /**
     * Shown by uploadVideo once the server accepts the entry. Closing it puts CandidateFragment in
     * place of this screen on the back stack, under the same name that checkRegistration uses.
     */
    public void showCompletionDialog(Context context, String title, String message, int icone) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.reward_dialogue, null, false);

        TextView textView = dialogLayout.findViewById(R.id.text_succes);
        ImageView imageView = dialogLayout.findViewById(R.id.image_icon);

        imageView.setImageResource(icone);


        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        textView.setTypeface(typeface);
        textView.setText(message);

        NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(title);
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.withMessage(null);
        dialog.isCancelable(false);
        dialog.setCustomView(dialogLayout, context);
        dialog.withButton1Text(context.getString(R.string.fermer));
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.myContainer, CandidateFragment.newInstance());
                transaction.addToBackStack("التسجيل");
                transaction.commit();
            }
        });
        dialog.withDuration(500);
        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Newspager);
        dialog.show();
    }

    private z buildMediaSource(Uri mUri) {
        // DefaultDataSourceFactory reads file and content URIs as well as network ones, so both a
        // content URI from getOutputUri and a bare file path work. The string is only a user agent
        // for network reads.
        com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, "exoplayer-codelab");
        return new f0.a(dataSourceFactory).a(mUri);
    }

    /**
     * Used after a new recording or pick. It prepares the given path as setupPlayer does, and any
     * exception leaves the preview as it was.
     */
    private void playVideo(String path) {
        try {

            z mediaSource = buildMediaSource(Uri.parse(path));
            playerCard.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.VISIBLE);
            player.a(false);
            player.a(0, 0L);
            player.a(mediaSource, false, false);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            player.c(2);


        } catch (Exception e) {
        }
    }

    /**
     * Button 2 is the only route from the send button into compressAndUpload; button 1 just closes
     * the dialog.
     */
    public void showConfirmDialog(Context context, String title, String message, int icone) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.reward_dialogue, null, false);

        TextView textView = dialogLayout.findViewById(R.id.text_succes);
        ImageView imageView = dialogLayout.findViewById(R.id.image_icon);

        imageView.setImageResource(icone);


        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        textView.setTypeface(typeface);
        textView.setText(message);

        NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(title);
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.withMessage(null);
        dialog.isCancelable(false);
        dialog.setCustomView(dialogLayout, context);
        dialog.withButton1Text("إلغاء");
        dialog.withButton2Text("تأكيد الإرسال");
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                compressAndUpload();

            }
        });
        dialog.withDuration(100);
        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Shake);
        dialog.show();
    }

    /**
     * The record button always passes through this notice, and its single button starts
     * openCamera.
     */
    public void showRegisterDialog(Context context, String title, String message, int icone) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.reward_dialogue, null, false);

        TextView textView = dialogLayout.findViewById(R.id.text_succes);
        ImageView imageView = dialogLayout.findViewById(R.id.image_icon);

        imageView.setImageResource(icone);


        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hacen.ttf");
        textView.setTypeface(typeface);
        textView.setText(message);

        NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
        dialog.withTitle(title);
        dialog.withDialogColor(context.getResources().getColor(R.color.colorPrimary));
        dialog.withMessage(null);
        dialog.isCancelable(false);
        dialog.setCustomView(dialogLayout, context);
        dialog.withButton1Text("تسجيل");
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openCamera();
                dialog.dismiss();
            }
        });
        dialog.withDuration(500);
        dialog.withEffect(com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.Newspager);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 999 is the code that openCamera uses. A grant retries openCamera, while a denial or an
        // empty result, as when the request is interrupted, shows a refusal message.
        if (requestCode == 999) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
                return;
            }
            i.a.a.d_2.a(context, "لم تقم بالموافقة على السماحية", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ParticipateFragment.CAMERA_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // A new recording makes any produced file stale, so compressedPath is cleared at
                // once. The stored copy in the preferences is cleared only if the recording is
                // accepted below.
                compressedPath = "";
                videoUriString = videoUri.toString();
                long video_duration = getVideoDuration(videoUri);
                Log.d("duration_video", "video_duration: " + video_duration);
                // Durations are in milliseconds. Level 1 accepts 57,000 to 126,000 and level 2
                // accepts 150,000 to 186,000, so a 140,000 ms level-2 clip is rejected and a
                // 175,000 ms one is accepted. When the metadata cannot be read, getVideoDuration
                // returns 60,000, which passes level 1 and fails level 2. A rejected clip leaves
                // videoPath and the preferences unchanged.
                if (level == 1 && (video_duration < 57000L || video_duration > 126000L)) {
                    DialogUtils.showMessageDialog(context, "تحذير", "الفيديو يجب ان لا يقل عن دقيقة ولا يزيد عن دقيقتين ، قم باعادة التسجيل ", R.drawable.ic_close_2);
                } else if (level == 2 && (video_duration < 150000L || video_duration > 186000L)) {
                    DialogUtils.showMessageDialog(context, "تحذير", "مدة الفيديو يجب ان تكون بين 2:30 و 3 دقائق ، قم باعادة التسجيل ", R.drawable.ic_close_2);
                } else {

                    // The bitmap arrives later through the Glide callback; uploadVideo uses
                    // whatever bitmap is in thumbnail when it runs.
                    com.bumptech.glide.RequestBuilder<Bitmap> glide = Glide.with(context).asBitmap();
                    glide.load(videoUri);
                    glide.thumbnail(0.1f);
                    glide.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(
                                @NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            thumbnail = resource;

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                    videoPath = videoUriString;
                    // Both keys are written and committed synchronously. After a restart the
                    // preview shows this video, and the next send runs CompressTask afresh because
                    // the stored produced path is empty.
                    MainActivity2.prefsEditor.putString("current_video_path_" + level, videoUriString);
                    MainActivity2.prefsEditor.putString("compressed_file_path_" + level, "");
                    MainActivity2.prefsEditor.commit();
                    playVideo(videoPath);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                i.a.a.d_2.a(context, "تم الغاء التسجيل").show();
            } else {
                i.a.a.d_2.a(context, "حصل مشكل في التسجيل").show();
            }
        } else if (requestCode == ParticipateFragment.FILE_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                // Unlike recordings, picked videos get no duration check. A null data intent does
                // nothing and shows no message.
                if (data != null) {
                    Uri selectedVideoUri = data.getData();
                    // A failure to open, read or copy ends in the same error message and leaves
                    // videoPath unchanged, since videoPath is only set after the copy completes.
                    try (ParcelFileDescriptor videoAsset = context.getContentResolver().openFileDescriptor(selectedVideoUri, "r")) {
                        FileDescriptor fd = videoAsset.getFileDescriptor();
                        FileInputStream fis = new FileInputStream(fd);

                        // The picked content is copied into the file behind the new videoUri, and
                        // once the copy is made videoPath points at it, not at the picked item.
                        copyStream(fis, new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "QuraaDz"), videoUri.getLastPathSegment()));
                        videoUriString = videoUri.toString();
                        compressedPath = "";
                        videoPath = videoUriString;
                        // Kept per level like a recording, so the screen opened again sends this copy
                        MainActivity2.prefsEditor.putString("current_video_path_" + level, videoPath);
                        MainActivity2.prefsEditor.putString("compressed_file_path_" + level, "");
                        MainActivity2.prefsEditor.commit();

                        playVideo(videoPath);
                    } catch (Exception e) {
                        i.a.a.d_2.a(context, "حصل مشكل في التسجيل").show();
                    }

                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                i.a.a.d_2.a(context, "تم الغاء التسجيل").show();
            } else {
                i.a.a.d_2.a(context, "حصل مشكل في التسجيل").show();
            }
        }
    }

    /**
     * Copies in 1,024-byte chunks until read signals the end of the stream. Try-with-resources
     * closes both streams, including the caller's input, even when a write fails; a missing parent
     * folder makes the FileOutputStream constructor throw.
     */
    public static void copyStream(FileInputStream in, final File outputFile) throws IOException {
        try (FileInputStream input = in; final OutputStream out = new FileOutputStream(outputFile)) {
            final byte[] buf = new byte[1024];
            int len;
            while ((len = input.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    private String encodeThumbnail(Bitmap thumbnail) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // The scale goes to exactly 450×300 whatever the source aspect. A failed scale is
            // ignored and keeps the original bitmap, but a null bitmap then throws from compress
            // below, and uploadVideo catches that.
            thumbnail = Bitmap.createScaledBitmap(thumbnail, 450, 300, true);
        } catch (Exception e) {
        }
        // JPEG quality 20 keeps the payload small. Base64.DEFAULT inserts line breaks into the
        // encoded text that goes to the server.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 20, baos);

        byte[] imageBytes = baos.toByteArray();

        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    public long getVideoDuration(Uri contentUri) {
        // Returns the container's duration metadata in milliseconds. The 60,000 default is
        // returned when the source cannot be read or the value is missing or not a number.
        long duration = 60000;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(context, contentUri);
            String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(time);
            mediaMetadataRetriever.release();
        } catch (Exception ignored) {
        }
        return duration;

    }
    /**
     * Second step. It posts the file at compressedPath as a multipart body to uploadUrl on a
     * background thread, reports percentage progress to uploadDialog, and hands off to uploadVideo
     * only on success. The wake lock taken in onPreExecute is released in onPostExecute.
     */
    private class UploadTask extends AsyncTask<Void, Integer, String> {

        private Context context;
        private PowerManager.WakeLock wakeLock;

        public UploadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during upload
            PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            uploadDialog.setProgress(0);
            uploadDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            uploadDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params) {
            return upload();
        }

        @SuppressWarnings("deprecation")
        private String upload() {

            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(uploadUrl);
            httppost.setHeader("Connection", "Keep-Alive");
            try {
                MultipartEntity entity = new ProgressMultipartEntity(
                        new ProgressMultipartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // num is treated as bytes sent so far: 2,500,000 of an uploadTotal
                                // of 10,000,000 gives (int)(0.25 × 100) = 25. uploadTotal is set
                                // below before execute, so it is known by the first call.
                                publishProgress((int) ((num / (float) uploadTotal) * 100));
                            }
                        });

                File sourceFile = new File(compressedPath);

                // Adding file data to http body
                entity.addPart("image", new FileBody(sourceFile));

                // Extra parameters if you want to pass to server
                entity.addPart("website",
                        new StringBody("www.androidhive.info"));
                entity.addPart("email", new StringBody("someone@mail.example"));

                uploadTotal = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Success needs both status 200 and the phrase "File uploaded successfully" in the
                // body. A 200 with any other text returns that text, which fails the "succes"
                // check in onPostExecute just as an error string does.
                if (statusCode == 200) {
                    // Server response
                    String upload_report_message = EntityUtils.toString(r_entity);
                    if (upload_report_message.contains("File uploaded successfully")) {
                        responseString = "succes";
                    } else {
                        responseString = upload_report_message;
                    }
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }
            // Runs after a normal response and after either caught exception, closing the client's
            // connections.
            httpclient.getConnectionManager().shutdown();
            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("upload_message", "Response from server: " + result);
            wakeLock.release();
            // Only the exact marker "succes" from upload goes on to uploadVideo, which keeps
            // uploadDialog open under a new title until its Retrofit callback dismisses it. Any
            // other result closes the dialog and shows a generic error.
            if (result.equals("succes")) {
                uploadVideo();

            } else {

                uploadDialog.dismiss();
                DialogUtils.showMessageDialog(ParticipateFragment.this.context, "حدث مشكل", "حدث خطأ خارج نطاقنا .. أعد المحاولة لاحقا", R.drawable.ic_wifi);
            }

        }
    }
    /**
     * First step. It produces, via e.d.a.a.a(context), the file that UploadTask sends, then stores
     * its path for the level. The parameters are a boolean flag as text, the source, and the
     * output folder; compressAndUpload always passes "false", so the Uri call runs.
     */
    class CompressTask extends AsyncTask<String, Integer, String> {
        Context context;
        private PowerManager.WakeLock wakeLock;

        public CompressTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            compressDialog.setProgress(0);
            compressDialog.show();
        }

        @Override
        protected String doInBackground(String... paths) {
            String filePath = null;
            Uri videoFileUri = null;

            try {
                if (Boolean.parseBoolean(paths[0])) {
                    filePath = e.d.a.a.a(context).a(paths[1], paths[2], new MediaController.a() {

                        @Override
                        public void a(Integer p) {
                            publishProgress(p);
                        }
                    });
                } else {
                    videoFileUri = Uri.parse(paths[1]);

                    filePath = e.d.a.a.a(context).a(videoFileUri, paths[2], new MediaController.a() {

                        @Override
                        public void a(Integer p) {
                            publishProgress(p);
                        }
                    });


                }

            } catch (Exception ex) {
                // If the first call throws, the source is retried as a Uri through the b method.
                // If that throws too, the result is "error", which onPostExecute turns into the
                // advice dialog. Progress values from any of the calls go to compressDialog
                // through publishProgress.
                videoFileUri = Uri.parse(paths[1]);
                try {
                    filePath = e.d.a.a.a(context).b(videoFileUri, paths[2], new MediaController.a() {

                        @Override
                        public void a(Integer p) {
                            publishProgress(p);
                        }
                    });
                } catch (Exception retryEx) {
                    retryEx.printStackTrace();
                    filePath = "error";
                }

                ex.printStackTrace();
            }

            return filePath;

        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            compressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String compressedFilePath) {
            super.onPostExecute(compressedFilePath);


            // The wake lock is released before the result is checked, so it is freed on both
            // outcomes.
            wakeLock.release();
            compressDialog.dismiss();
            if (compressedFilePath.equals("error")) {

                showSuccessDialog(context, "تنبيه", "حدثت مشكلة ، قم بتخفيض جودة التسجيل او قم بتدوير الهاتف ، إذا لم تنجح قم بالتسجيل بهاتف آخر", R.drawable.ic_close_2);
            } else {
                // A non-error result is stored as compressedPath under the level's key. A later
                // send after a failed upload then starts from UploadTask and skips this step.
                compressedPath = compressedFilePath;
                MainActivity2.prefsEditor.putString("compressed_file_path_" + level, compressedPath);
                MainActivity2.prefsEditor.commit();
                new UploadTask(context).execute();


                Log.i("Silicompressor", "Path: " + compressedFilePath);
            }

        }

    }

}
