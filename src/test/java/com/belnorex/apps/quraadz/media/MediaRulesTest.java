/*
 * Checks the rules behind the media flows using MediaJobsTest's helpers. It covers how a spoken
 * sentence is matched to a surah and a reciter, and that every catalogued reciter maps to a
 * numeric server folder URL. It also checks that both the recitation list and the voice request
 * show the same connection-needed dialog when offline.
 */
package com.belnorex.apps.quraadz.media;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.belnorex.apps.quraadz.App;
import com.belnorex.apps.quraadz.MainActivity2;
import com.belnorex.apps.quraadz.R;
import com.belnorex.apps.quraadz.data.QuranCatalog;
import com.belnorex.apps.quraadz.data.QuranFragment;
import com.belnorex.apps.quraadz.data.StringPair;
import com.belnorex.apps.quraadz.data.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.belnorex.apps.quraadz.media.MediaJobsTest.ask;
import static com.belnorex.apps.quraadz.media.MediaJobsTest.idle;
import static com.belnorex.apps.quraadz.media.MediaJobsTest.playing;
import static com.belnorex.apps.quraadz.media.MediaJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the media jobs rest on: what a voice request plays, the audio URLs, offline. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    @Test
    public void voiceRequestFindsReciterInTextAndSurahAsWholeWords() throws Exception {
        MainActivity2 main = App.start();
        main.findViewById(R.id.nav_quran).performClick();
        idle();
        android.view.View screen = main.getWindow().getDecorView();

        // "ص" (038) is inside "الصافات" (037) and comes later in the list: only whole words count
        ask(main, "اريد سماع سورة الصافات بصوت الحصري");
        // The whole-word rule picks surah 37, not 38, together with the reciter named in the text.
        assertEquals("http://server13.mp3quran.net/husr/037.mp3", playing());
        // names of two words, reciter and surah
        ask(main, "سورة ال عمران بصوت عبد الباسط");
        assertEquals("http://server7.mp3quran.net/basit/003.mp3", playing());
        // The surah field shows the two-word name as it was spoken.
        assertEquals("ال عمران", text(screen, R.id.field_surah));

        // a surah without a known reciter, or no request words: nothing new plays, the dialog closes
        for (String sentence : new String[]{"اريد سماع سورة الكهف بصوت فلان", "اريد سماع الكهف"}) {
            Dialog listening = ask(main, sentence);
            assertFalse(sentence, listening.isShowing());
            // The URL from the previous request stays, so neither a failed match nor missing
            // request words restarts the player.
            assertEquals("http://server7.mp3quran.net/basit/003.mp3", playing());
            assertEquals("عبد الباسط", text(screen, R.id.field_reciter));
        }
    }

    @Test
    public void audioUrlIsTheReciterFolderOnItsServer() {
        for (StringPair reciter : QuranCatalog.getReciters()) {
            // The pattern requires one or more digits for each reciter's code. The reciter's
            // display name is the failure message, so a failing entry is named.
            assertTrue(reciter.second, UrlBuilder.getServerNumber(reciter.first).matches("[0-9]+"));
        }
        // Worked example: reciter folder "afs" is on server 8, and surah "001" appends "/001.mp3".
        assertEquals("http://server8.mp3quran.net/afs/001.mp3", QuranFragment.buildAudioUrl("afs", "001"));
    }

    @Test
    public void offlineRecitationsAndVoiceRequestSayConnectionNeeded() {
        MainActivity2 main = App.start();
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String message = "لدخول هذه الصفحة يجب ان تكون متصلا بالانترنت";

        main.findViewById(R.id.news).performClick();
        idle();
        assertEquals(message, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_succes)).getText().toString());
        // Dismissing first makes sure the next getLatestDialog is the one opened by the
        // microphone.
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.nav_quran).performClick();
        idle();
        main.findViewById(R.id.microphone).performClick();
        assertEquals(message, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_succes)).getText().toString());
    }
}
