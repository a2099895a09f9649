package com.belnorex.apps.quraadz;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.belnorex.apps.quraadz.database.DatabaseAccess;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, for job tests: the backend replacement up, the launcher (Splash)
 * on a later start (its intro already seen), then MainActivity2 as Splash starts it, which runs its
 * first-run sync against the backend.
 */
public final class App {
    private App() {
    }

    public static MainActivity2 start() {
        Backend.start();
        freshInstall();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_run", false).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        waitFor(() -> MainActivity2.isDatabaseFilled);
        return main;
    }

    /**
     * A new process holds no DatabaseAccess yet: Robolectric keeps the app's statics from test to
     * test, so the one kept from an earlier test (bound to that test's data folder) is dropped.
     */
    public static void freshInstall() {
        try {
            java.lang.reflect.Field instance = DatabaseAccess.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
