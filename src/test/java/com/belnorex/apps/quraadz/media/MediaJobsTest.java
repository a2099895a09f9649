/*
 * Drives the app from launch under Robolectric to check two media flows. Tapping a recitation in
 * the home list cues its video id in the embedded video player. Choosing, or saying aloud, a surah
 * and a reciter hands the Quran player the matching audio URL. The static helpers idle the main
 * looper, read private fields by walking up the class chain, tap tutorial overlays at a view's
 * centre, pick rows from the latest list dialog and feed a sentence to the shadow speech
 * recognizer. MediaRulesTest imports several of these helpers, so changing their behaviour affects
 * both classes.
 */
package com.belnorex.apps.quraadz.media;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.Videos.VideosFragment;
import com.belnorex.apps.quraadz.data.QuranFragment;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media jobs from the app's start: recitation videos (home card) and Quran listening (bottom bar). */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    static void idle() {
        // In Robolectric's paused-looper mode this runs only the tasks already due. Delayed work
        // such as the tutorial's steps is advanced with idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A private field of the app's or a stand-in's object: what it was handed. */
    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only a class's own fields, so the loop climbs from the runtime
        // class through each superclass. The first class that declares the name wins, which means
        // a subclass field hides a parent field with the same name.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /** The URI of the media source that the Quran player was handed. */
    static String playing() throws Exception {
        // Makes two hops: the static player's "source" field, then that object's "uri" field. If
        // "source" is null, the inner call throws a NullPointerException at getClass. A null uri
        // instead becomes the text "null".
        return String.valueOf(field(field(QuranFragment.player, "source"), "uri"));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static TapTargetView tutorial(MainActivity2 main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Checks only the topmost child of the decor view. If any view was added above the
        // overlay, this returns null even while a tutorial is showing.
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof TapTargetView ? (TapTargetView) last : null;
    }

    /** Taps the tutorial's circle over the target view, as a finger does. */
    static void tapTarget(MainActivity2 main, int id) {
        View target = main.findViewById(id);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Gives the target's centre in window coordinates. For example, a view at (100, 400) sized
        // 200 by 80 yields (200, 440), the point the overlay tests against its target circle.
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        TapTargetView overlay = tutorial(main);
        // A down and an up at the same point, 10 ms apart, make a tap. The overlay is null when no
        // tutorial is on top, so this line then throws.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Advances two seconds of simulated time so the overlay's dismissal and the next step's
        // appearance complete before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** Picks an item of the latest list dialog by its text. */
    static void pick(String item) {
        RecyclerView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        // A RecyclerView has no child rows until it is laid out. Measuring and laying it out at
        // 1000 by 4000 px creates the rows, but only those that fit in that height are searched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches on the first TextView found depth-first in each row.
            if (item.equals(((TextView) find(row, TextView.class)).getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    static int items() {
        // Counts adapter items rather than laid-out rows, so it covers the whole list even where
        // pick would not reach a row.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount();
    }

    static <T> T find(View v, Class<T> type) {
        // Depth-first search that returns the first match. It returns null when nothing matches,
        // and callers that dereference the result then throw.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Asks by voice: the microphone button, then Robolectric's recognizer hears the sentence. */
    static Dialog ask(MainActivity2 main, String sentence) {
        // The click must create the recognizer before getLatestSpeechRecognizer is read.
        main.findViewById(R.id.microphone).performClick();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Reporting readiness is what brings up the listening dialog. The dialog is captured
        // before the results arrive so callers can check that it has closed.
        recognizer.triggerOnReadyForSpeech(new Bundle());
        Dialog listening = ShadowDialog.getLatestDialog();
        assertTrue(listening.isShowing());
        Bundle results = new Bundle();
        // RESULTS_RECOGNITION holds the candidate transcripts. A one-element list makes the
        // sentence the only candidate.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(sentence)));
        recognizer.triggerOnResults(results);
        idle();
        return listening;
    }

    @Test
    public void recitationTappedIsCuedInTheYouTubePlayer() throws Exception {
        MainActivity2 main = App.start();
        main.findViewById(R.id.news).performClick();
        // Polls until the recitation list holds three rows. Only after that is the second child
        // assumed to be position 1.
        App.waitFor(() -> ((ListView) main.findViewById(android.R.id.list)).getCount() == 3);
        idle();
        ListView list = main.findViewById(android.R.id.list);
        View row = list.getChildAt(1);
        assertEquals("تلاوة من سورة الملك", text(row, R.id.text));
        assertEquals("mlkSample02", row.findViewById(R.id.thumbnail).getTag());

        View box = main.findViewById(R.id.video_box);
        list.performItemClick(row, 1, 0);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Right after the click the box is visible but shifted down by its own height. The
        // slide-in runs on the looper, so translationY reaches 0 only after idle.
        assertEquals(box.getHeight(), box.getTranslationY(), 0);
        assertTrue(box.getHeight() > 0);
        idle();
        assertEquals(0, box.getTranslationY(), 0);
        // The video fragment lives in the platform fragment manager, not the support manager used
        // for myContainer.
        Object videoFragment = main.getFragmentManager().findFragmentById(R.id.video_fragment_container_cours);
        assertEquals("mlkSample02", field(field(videoFragment, "player"), "videoId"));

        main.findViewById(R.id.close_button).performClick();
        idle();
        assertEquals(View.INVISIBLE, box.getVisibility());
        assertEquals(box.getHeight(), box.getTranslationY(), 0);
        // Closing the box also clears the list's checked row.
        assertEquals(ListView.INVALID_POSITION, list.getCheckedItemPosition());

        // the screen made again from its saved state shows the chosen video at its position
        list.performItemClick(row, 1, 0);
        idle();
        ((VideosFragment.VideoFragment) videoFragment).seekTo(42000);
        FragmentManager fm = main.getSupportFragmentManager();
        VideosFragment again = VideosFragment.newInstance();
        // Saves the state of the fragment currently in myContainer and hands it to a fresh
        // instance before replacing it. The new screen must restore the video from that state.
        again.setInitialSavedState(fm.saveFragmentInstanceState(fm.findFragmentById(R.id.myContainer)));
        fm.beginTransaction().replace(R.id.myContainer, again).commitNow();
        idle();
        assertEquals("mlkSample02", VideosFragment.currentVideoId);
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_box).getVisibility());
        // Reads the player position through the video fragment captured before the rebuild.
        assertEquals(42000, field(field(videoFragment, "player"), "positionMillis"));
    }

    @Test
    public void chosenOrAskedSurahPlaysFromItsReciter() throws Exception {
        MainActivity2 main = App.start();
        main.findViewById(R.id.nav_quran).performClick();
        // Two seconds of simulated time let the first-run tutorial appear over the play button.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        tapTarget(main, R.id.btn_play);
        tapTarget(main, R.id.microphone);
        // The two steps, play then microphone, leave no overlay and store the first-run flag as
        // false.
        assertNull(tutorial(main));
        assertFalse(MainActivity2.prefs.getBoolean("isFirstRun_Quran", true));

        main.findViewById(R.id.btn_play).performClick();
        // Play is refused while no surah is chosen. Then, at the next press, it is refused while
        // no reciter is chosen.
        assertEquals("رجاء قم باختيار سورة", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.field_surah).performClick();
        assertEquals(114, items());
        pick("الكهف");
        main.findViewById(R.id.btn_play).performClick();
        assertEquals("رجاء قم باختيار مقرئ", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.field_reciter).performClick();
        assertEquals(12, items());
        pick("المعيقلي");
        main.findViewById(R.id.btn_play).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_view_player).getVisibility());
        // Surah 18 becomes the zero-padded file "018" inside the reciter's folder on its numbered
        // server.
        assertEquals("http://server12.mp3quran.net/maher/018.mp3", playing());

        // The spoken request replaces both fields and starts playing at once.
        Dialog listening = ask(main, "اريد سماع سورة يس بصوت العفاسي");
        assertEquals("http://server8.mp3quran.net/afs/036.mp3", playing());
        assertEquals("يس", text(main.getWindow().getDecorView(), R.id.field_surah));
        assertEquals("العفاسي", text(main.getWindow().getDecorView(), R.id.field_reciter));
        assertFalse(listening.isShowing());

        Object first = QuranFragment.player;
        main.findViewById(R.id.nav_update).performClick();
        main.findViewById(R.id.nav_quran).performClick();
        // Coming back to the Quran tab shows no tutorial, because the flag is already false.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNull(tutorial(main));
        // the player of the screen opened before is released: its surah stops
        assertNull(field(first, "source"));
    }
}
