package com.belnorex.apps.quraadz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app as its host does, for a person to look at (not part of `mvn test`): the backend
 * replacement up, then the launcher activity Splash with the app's ApplicationClass, pointed at the
 * server by quraadz.api.url. It goes through the intro and the permission request to the home
 * screen and its first-run sync, and writes target/intro.png and target/home.png.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws IOException {
        System.out.println("backend replacement: " + Backend.start() + "/api/");
        App.freshInstall();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shot(splash, "intro");
        for (int i = 0; i < 4; i++) {
            splash.findViewById(R.id.intro_next).performClick();
        }
        splash.findViewById(R.id.intro_finish).performClick();
        System.out.println("intro finished; permission dialog, agreed");
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        splash.onRequestPermissionsResult(112, new String[0], new int[0]);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        App.waitFor(() -> MainActivity2.isDatabaseFilled);
        System.out.println("first-run sync done; home");
        ImageView slide = main.findViewById(R.id.iv_auto_image_slider);
        App.waitFor(() -> slide != null && slide.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shot(main, "home");
    }

    private static void shot(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/" + name + ".png");
    }
}
