/*
 * Lets the user pick a surah and a reciter, either from two list dialogs or by an Arabic voice
 * request, then builds an audio address from the pair and plays it in a player shown in a card.
 * onCreateView wires everything: the notification helper, both catalogs, the loading dialog, the
 * speech recognizer and the buttons, and it calls initPlayer last. The voice path runs from the
 * microphone button through startVoiceInputIfOnline and startListening to SpeechListener, then
 * handleSpeechResult, then playAudio. Both paths treat a catalog pair as first = address part and
 * second = shown name. The chosen names stay in selectedSurah and selectedReciter, which the play
 * button and the notification adapter read.
 */
package com.belnorex.apps.quraadz.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Utils.AppUtils;
import com.belnorex.apps.quraadz.Utils.DialogUtils;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.h_2;

import com.getkeepsafe.taptargetview.TapTarget;
import e.c.a.b.c1;
import e.c.a.b.n1.z;
import e.c.a.b.t0;
import i.a.a.d_2;

import java.util.ArrayList;
import java.util.List;

public class QuranFragment extends Fragment {
    /**
     * Static, so every instance shares one player; each call to initPlayer releases and replaces it.
     */
    public static c1 player;
    /**
     * Created in onCreateView with a MediaDescriptionAdapter and given each new player in
     * initPlayer, so it must exist before initPlayer runs.
     */
    h_2 mediaNotification;
    Context context;
    PlayerView playerView;
    CardView playerCard;
    Button playButton, microphoneButton;
    TextView reciterView;
    TextView surahView;
    /**
     * Hold shown names, not address parts, and an empty string means nothing chosen yet. The list
     * dialogs and a successful voice request set them; the play button and MediaDescriptionAdapter
     * read them.
     */
    String selectedSurah = "", selectedReciter = "";
    Typeface arabicTypeface;
    /**
     * Shared with SpeechListener, which shows it when listening starts; onError and most outcomes
     * of handleSpeechResult dismiss it.
     */
    com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder loadingDialog;
    private SpeechRecognizer speechRecognizer;
    String audioUrl = "";
    Boolean isFirstRun;
    TextView rewardText;
    ImageView rewardIcon;
    /**
     * Content of loadingDialog, inflated once per view; SpeechListener changes rewardText and
     * rewardIcon inside it as recognition moves on.
     */
    View rewardView;
    /**
     * Pairs whose first part goes into the audio address and whose second part is the name shown
     * and matched.
     */
    ArrayList<StringPair> surahs, reciters;

    /**
     * Reads context, mediaNotification and playerView, so it can only run after onCreateView has
     * set them. The null check covers the first call, when no player exists yet.
     */
    private void initPlayer() {
        if (player != null) {
            player.a();
        }
        player = new c1.b(context).a();
        mediaNotification.c(player);
        playerView.setPlayer(player);
        // In this PlayerView, a zero timeout keeps the controls visible instead of hiding them
        // after a delay.
        playerView.setControllerShowTimeoutMs(0);
        playerView.setDefaultArtwork(getResources().getDrawable(R.drawable.logo));
    }

    public static QuranFragment newInstance() {
        return new QuranFragment();
    }

    /**
     * Lists the shown names from AppUtils.getSurahList. The choice stores only the text, and
     * playSurah later maps that text back to its address part.
     */
    private void showSurahDialog() {
        List<String> surahList = new ArrayList<>();
        for (StringPair surah : AppUtils.getSurahList()) {
            surahList.add(surah.second);
        }
        new MaterialDialog.Builder(context)
                .title("اختر سورة")
                .items(surahList.toArray(new String[]{}))
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER).typeface(arabicTypeface, arabicTypeface)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        surahView.setText("" + text);
                        selectedSurah = "" + text;
                    }
                })
                .show();
    }

    /**
     * Same as showSurahDialog, but for QuranCatalog.getReciters, which also fills the reciters
     * field that playSurah searches.
     */
    private void showReciterDialog() {
        List<String> reciterList = new ArrayList<>();
        for (StringPair reciter : QuranCatalog.getReciters()) {
            reciterList.add(reciter.second);
        }
        new MaterialDialog.Builder(context)
                .title("اختر مقرئ")
                .items(reciterList.toArray(new String[]{}))
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER).typeface(arabicTypeface, arabicTypeface)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        reciterView.setText("" + text);
                        selectedReciter = "" + text;
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView makes a new recognizer for the next view.
        speechRecognizer.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Drives loadingDialog through one request: a listening text when ready, a processing text and
     * loading icon at the end of speech, dismissal on error, and the top result handed to
     * handleSpeechResult.
     */
    class SpeechListener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) {
            rewardText.setText("جاري الاستماع لطلبك");
            // Skips showing the dialog again when it is already open.
            if (!loadingDialog.isShowing()) {
                QuranCatalog.showDialog(context, loadingDialog, rewardView);
            }
        }

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onRmsChanged(float rmsdB) {

        }

        @Override
        public void onBufferReceived(byte[] buffer) {

        }

        @Override
        public void onEndOfSpeech() {
            rewardText.setText("جاري معالجة طلبك");
            rewardIcon.setImageResource(R.drawable.ic_loading);
        }

        @Override
        public void onError(int error) {
            loadingDialog.dismiss();
        }

        @Override
        public void onResults(Bundle results) {
            String data = "";
            ArrayList<String> matches = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Only the first hypothesis is used; startListening asks for at most one.
            data += matches.get(0);
            handleSpeechResult(data);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {

        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * When offline, shows a message dialog and never starts the recognizer.
     */
    public void startVoiceInputIfOnline() {
        if (AppUtils.isNetworkAvailable(context)) {
            startListening();
        } else
            DialogUtils.showMessageDialog(context,
                    "تحقق من الاتصال بالانترنت",
                    "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت"
                    , R.drawable.ic_no_internet);
    }

    /**
     * Asks for free-form Arabic (Jordan locale) with one result. Results arrive in the
     * SpeechListener set in onCreateView, so the recognizer created there must still be alive.
     */
    public void startListening() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ar-JO");
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "tk.oryx.voice");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        speechRecognizer.startListening(intent);
    }

    /**
     * Needs player already set by initPlayer. Makes the card and view visible before the new
     * source is handed to the shared player.
     */
    private void playAudio(String source) {
        z mediaSource = AppUtils.createMediaSource(Uri.parse(source), context);
        playerCard.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.VISIBLE);
        player.a(true);
        player.a(0, 0L);
        player.a(mediaSource, false, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quran, container, false);
        context = view.getContext();

        // The adapter supplies the notification's text and icon, reading the current selection
        // each time it is asked.
        mediaNotification = new h_2(context, "quraadz_compress", 1, new MediaDescriptionAdapter());
        mediaNotification.b(context.getResources().getColor(R.color.colorPrimary));
        mediaNotification.a(true);
        mediaNotification.b(false);
        mediaNotification.a(0);
        mediaNotification.c(0);

        reciters = QuranCatalog.getReciters();
        surahs = AppUtils.getSurahList();
        // Defaults to true, so the tutorial shows until the tutorial's finish callback stores
        // false; its cancel callback writes nothing.
        isFirstRun = MainActivity2.prefs.getBoolean("isFirstRun_Quran", true);
        if (isFirstRun)
            showTutorial(view);
        playButton = view.findViewById(R.id.btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The surah is checked before the reciter, so with neither chosen only the surah
                // prompt shows.
                if (selectedSurah.equals("")) {
                    d_2.a(context, "رجاء قم باختيار سورة")
                            .show();
                } else if (selectedReciter.equals("")) {
                    d_2.a(context, "رجاء قم باختيار مقرئ")
                            .show();
                } else
                    playSurah(selectedSurah, selectedReciter);
            }
        });
        reciterView = view.findViewById(R.id.field_reciter);
        reciterView.setOnClickListener(v -> showReciterDialog());
        surahView = view.findViewById(R.id.field_surah);
        surahView.setOnClickListener(v -> showSurahDialog());
        // Used as the typeface of both list dialogs.
        arabicTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hacen.ttf");
        loadingDialog = com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder.getInstance(context);
        LayoutInflater inflater2 = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it becomes the dialog's content rather than part of this
        // view.
        rewardView = inflater2.inflate(R.layout.reward_dialogue, null, false);
        rewardText = rewardView.findViewById(R.id.text_succes);
        rewardIcon = rewardView.findViewById(R.id.image_icon);
        // A new recognizer is made for every view; onDestroyView destroys it.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        speechRecognizer.setRecognitionListener(new SpeechListener());
        microphoneButton = view.findViewById(R.id.microphone);
        microphoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceInputIfOnline();
            }
        });
        playerView = view
                .findViewById(R.id.player_view);
        playerCard = view.findViewById(R.id.card_view_player);

        // Last, since it needs playerView and mediaNotification from the lines above.
        initPlayer();
        return view;
    }

    /**
     * Highlights the play button and then the microphone. Tapping outside a target counts as a
     * cancel, and continueOnCancel keeps the sequence moving to the next target instead of
     * stopping.
     */
    public void showTutorial(View target) {
        com.getkeepsafe.taptargetview.TapTargetSequence tutorial = new com.getkeepsafe.taptargetview.TapTargetSequence(getActivity());
        tutorial.targets(AppUtils.createTapTarget(context, target, R.id.btn_play, "اختيار يدوي", "قم باختيار السورة و المقرئ واضغط على زر تشغيل", 40),
                AppUtils.createTapTarget(context, target, R.id.microphone, "الزر الذكي", "أو يمكنك فقط الضغط على هذا الزر وطلب السورة والمقرئ .. مثال : اريد سماع سورة الفاتحة بصوت المعيقلي", 40));
        tutorial.considerOuterCircleCanceled(true);
        tutorial.continueOnCancel(true);
        tutorial.listener(new com.getkeepsafe.taptargetview.TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
                MainActivity2.prefsEditor.putBoolean("isFirstRun_Quran", false);
                MainActivity2.prefsEditor.commit();

            }

            @Override
            public void onSequenceCanceled(TapTarget step) {

            }

            @Override
            public void onSequenceStep(TapTarget step, boolean targetClicked) {

            }
        });
        tutorial.start();
    }

    /**
     * Maps both shown names back to address parts with a linear search where the first equal name
     * wins. The names come from the same lists the dialogs show, then buildAudioUrl and playAudio
     * run as on the voice path.
     */
    private void playSurah(String surahName, String reciterName) {

        String surahUrl = "";
        String reciterUrl = "";
        for (StringPair reciter : reciters) {
            if (reciterName.equals(reciter.second)) {
                reciterUrl = reciter.first;
                break;
            }
        }
        for (StringPair surah : surahs) {
            if (surahName.equals(surah.second)) {
                surahUrl = surah.first;
                break;
            }
        }
        audioUrl = buildAudioUrl(reciterUrl, surahUrl);
        playAudio(audioUrl);
    }

    /**
     * Voice handling runs only when the text has one of the listed words. The reciter is found by
     * substring, so a name with spaces can still match. The surah must equal a single
     * space-separated word or run of words, so "ص" is not found inside another name. The outer loop
     * keeps scanning, so the last matching surah in the list wins.
     */
    public void handleSpeechResult(String result) {
        if (result.contains("القران الكريم") || result.contains("القران") ||
                result.contains("سوره") || result.contains("بصوت")) {
            String reciterUrl = "", surahUrl = "", surahName = "", reciterName = "";
            // Takes the first reciter in list order whose name appears anywhere in the text.
            for (StringPair reciter : reciters) {
                if (result.contains(reciter.second)) {
                    reciterUrl = reciter.first;
                    reciterName = reciter.second;
                    break;
                }
            }

            for (StringPair surah : surahs) {
                String[] words = result.split(" ");
                for (String word : words) {
                    // Padding both the text and the name with spaces lets a name at the very start
                    // or end still match. For example, name "Yasin" in "play surah Yasin" becomes
                    // " play surah Yasin ", which contains " Yasin ".
                    if ((" " + result + " ").contains(" " + surah.second + " ")) {
                        surahUrl = surah.first;
                        surahName = surah.second;
                        break;
                    }
                }

            }

            Log.d("author", reciterUrl);
            Log.d("surah", surahUrl);

            // Plays only when both a surah and a reciter were found. It also fills the two fields
            // and selections, so the play button can replay the same pair and the notification
            // shows it.
            if (!surahUrl.equals("") && !reciterUrl.equals("")) {

                audioUrl = buildAudioUrl(reciterUrl, surahUrl);
                reciterView.setText(reciterName);
                surahView.setText(surahName);
                selectedSurah = surahName;
                selectedReciter = reciterName;
                playAudio(audioUrl);
                loadingDialog.dismiss();
                Log.d("surah", surahUrl);
            } else
                loadingDialog.dismiss();
        } else if (result.contains("ايقاف") || result.contains("توقف") ||
                result.contains("واصل") || result.contains("اكمل")) {
            // Playback commands are not handled here; the dialog stays open.
        } else
            loadingDialog.dismiss();
    }

    /**
     * Static, so it needs no fragment state. The server number comes from UrlBuilder for the
     * reciter; for reciter "r" and surah "001", the address ends in "/r/001.mp3".
     */
    public static String buildAudioUrl(String reciter, String surah) {
        return "http://server" + UrlBuilder.getServerNumber(reciter) + ".mp3quran.net/" + reciter + "/" + surah + ".mp3";
    }

    /**
     * Feeds the notification from current state: two text methods prefix selectedReciter or
     * selectedSurah, one returns a fixed title, and the PendingIntent method returns null.
     */
    private class MediaDescriptionAdapter implements h_2.d_2 {
        @Override
        public String b(t0 player) {
            return "بصوت " + selectedReciter;
        }

        @Override
        public PendingIntent a(t0 player) {
            return null;
        }

        @Override
        public Bitmap a(t0 player, h_2.b callback) {
            // Stays null if decoding the icon throws, because the exception is swallowed and null
            // is returned.
            Bitmap largeIcon = null;
            try {
                largeIcon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_quran);

            } catch (Exception e) {

            }
            return largeIcon;
        }

        @Override
        public String c(t0 player) {
            return "القرآن الكريم";
        }

        @Override
        public String d(t0 player) {
            return "سورة " + selectedSurah;
        }
    }

}
