/*
 * Sets up process-wide services when the application starts. attachBaseContext loads secondary dex
 * files first. onCreate then registers a low-importance notification channel, installs a default
 * font into view inflation, configures push-notification handling, and updates the security
 * provider with a TLSv1.2 check. Activities only get the font if they wrap their context with
 * ViewPumpContextWrapper, as Splash does.
 */
package com.belnorex.apps.quraadz;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.onesignal.OneSignal;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import io.github.inflationx.viewpump.ViewPump;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class ApplicationClass extends MultiDexApplication {
    private void createNotificationChannel() {
        // Create the NotificationChannel, only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Channel 1";
            String description = "This is Channel 1";
            // IMPORTANCE_LOW lets notifications on this channel appear without making a sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("quraadz_compress", name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so classes from secondary dex files are available before any
        // other application code needs them.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();

        ViewPump.Builder builder = ViewPump.builder();
        // Inflated text views without a fontPath attribute get fonts/Hacen.ttf from assets.
        builder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Hacen.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()));
        ViewPump.init(builder.build());

        OneSignal.Builder oneSignalBuilder = OneSignal.startInit(this);
        // The Notification option shows pushes in the tray even while the app is in the
        // foreground. Taps on them go to NotificationOpenHandler, which receives the application
        // context.
        oneSignalBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        oneSignalBuilder.setNotificationOpenedHandler(new NotificationOpenHandler(this));
        oneSignalBuilder.a(true);
        oneSignalBuilder.init();

        // Make sure the security provider is up to date and TLSv1.2 is available
        try {
            // installIfNeeded throws the two Play Services exceptions when Play Services is
            // missing or outdated. All four caught exceptions are only logged, so start-up
            // continues either way.
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(getApplicationContext());

            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");

            // Passing null for all three arguments uses the default key managers, trust managers
            // and random source.
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

    }
}
