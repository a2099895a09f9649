/*
 * Drives VdoPlayerSupportFragment inside a Robolectric activity against the local test backend,
 * recording every PlayerEvents.Listener callback as a string through a dynamic proxy. After
 * initialize hands over the VdoPlayer, three playback-info values are loaded in turn, and runUntil
 * idles the main looper until the expected event appears. The first file loads and reports
 * progress, a missing file gives load error 6110 with status 404, and a reload after stop swaps in
 * a new inner player. Reflection reads the private player and listeners fields to check that the
 * first inner player's listener collection is emptied.
 */
package com.ralronia.aegis.player;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.belnorex.apps.quraadz.Backend;
import com.ralronia.aegis.b.PlaybackFailure;
import com.ralronia.aegis.player.exoplayer.LoadParams;
import com.ralronia.aegis.player.exoplayer.VdoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VdoPlayerSupportFragmentTest {
    /**
     * Each entry is the callback name plus its formatted last argument, for example "onProgress
     * 1000" or "onLoadError 6110/404".
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void playsWhatThePlaybackInfoNamesAndReportsAMissingFile() throws Exception {
        Backend.start();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        VdoPlayerSupportFragment fragment = new VdoPlayerSupportFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // One proxy answers every listener method. A PlaybackFailure is shown as code/status and a
        // MediaConfig as its playbackInfo; any other value is appended as is, so a state callback
        // whose last argument is 3 gives "onPlayerStateChanged 3".
        PlayerEvents.Listener listener = (PlayerEvents.Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlayerEvents.Listener.class}, (proxy, method, args) -> {
                    Object last = args[args.length - 1];
                    events.add(method.getName() + " " + (last instanceof PlaybackFailure
                            ? ((PlaybackFailure) last).code + "/" + ((PlaybackFailure) last).status
                            : last instanceof PlayerEvents.MediaConfig ? ((PlayerEvents.MediaConfig) last).playbackInfo : last));
                    return null;
                });
        // A one-element array lets the anonymous callback hand the player out. The load below
        // needs that callback to have run during initialize.
        VdoPlayer[] player = new VdoPlayer[1];
        fragment.initialize(new VdoPlayer.InitializationListener() {
            @Override
            public void onInitializationSuccess(VdoPlayer.PlayerHost host, VdoPlayer p, boolean wasRestored) {
                player[0] = p;
                p.addListener(listener);
            }

            @Override
            public void onInitializationFailure(VdoPlayer.PlayerHost host, PlaybackFailure failure) {
                fail(failure.message);
            }
        });

        player[0].load(params("ahmed_l1.mp4"));
        runUntil("onProgress 1000");
        assertTrue(events.toString(), events.contains("onLoaded ahmed_l1.mp4") && events.contains("onPlayerStateChanged 3"));

        // The first inner player is kept so it can be compared and inspected after the third load.
        Object first = field(player[0], "player");
        player[0].stop();
        player[0].load(params("missing.mp4"));
        // missing.mp4 was never uploaded, so the backend answers 404 and the player reports code
        // 6110 with that status.
        runUntil("onLoadError 6110/404");

        // loaded again after a stop: the new player takes the place of the first, which is released
        player[0].stop();
        player[0].load(params("amina_l1.mp4"));
        runUntil("onLoaded amina_l1.mp4");
        assertTrue(field(player[0], "player") != first);
        assertTrue(((Collection<?>) field(first, "listeners")).isEmpty());
    }

    /**
     * Searches the runtime class and then each superclass for a field declared with this name, so
     * private fields of parent classes are found too. If none up to the root declares it, the last
     * NoSuchFieldException is thrown.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /**
     * Every load uses the same OTP and autoplays; only the playback info, here a file name,
     * changes.
     */
    private static LoadParams params(String playbackInfo) {
        PlayerEvents.MediaConfig config = new PlayerEvents.MediaConfig.Builder().setOtp("otp-1")
                .setPlaybackInfo(playbackInfo).setAutoplay(true).build();
        return new LoadParams(config);
    }

    /**
     * Waits at most 100 rounds of a 20 ms real sleep plus 250 ms of simulated main-looper time,
     * about 25 simulated seconds. It then asserts with the whole event list in the message.
     */
    private void runUntil(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(event + " in " + events, events.contains(event));
    }
}
