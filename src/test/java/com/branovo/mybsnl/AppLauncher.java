/*
 * The launcher runs as a Robolectric test against a local StubServer and walks the app from
 * SplashActivity onward. start points the app's system properties at the server, grants the splash
 * permissions, then loops: it lets the main looper and background work settle, captures the
 * current screen once per activity class, and builds the next activity from the intent the current
 * one started. show renders the decor view at a fixed 1080 by 1920 size into a PNG and hands the
 * view tree to printTexts, which prints the visible, non-blank texts depth-first.
 */
package com.branovo.mybsnl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.branovo.mybsnl.activities.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the replacement server, launches SplashActivity under Robolectric, follows
 * each activity it starts, saves a PNG of each screen under target/screenshots/ and prints the texts shown.
 * Not a test (the test command does not match its name): run it with `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        // Port 0 at start lets the server take any free port, so the URL is built from the port it
        // reports.
        String domain = "http://127.0.0.1:" + server.port() + "/api/v2/";
        System.setProperty("domain", domain);
        System.setProperty("gettoken", domain + "token/get");
        // Cleared after both properties are set, so nothing the static instance held from before
        // these properties is used.
        app.core.ApiEndpoints.instance = null;
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // The user allows what the splash asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.POST_NOTIFICATIONS");
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Set<String> seen = new HashSet<>();
        // At most ten screens are followed. The loop ends early when the current screen starts no
        // further activity.
        for (int step = 0; step < 10 && activity != null; step++) {
            settle(8000);
            String name = activity.getClass().getSimpleName();
            // The set keeps a screen that is reached again from being captured twice. The step
            // number orders the files, so the first screen is saved as 1-SplashActivity.png.
            if (seen.add(name)) show(activity, new File(dir, (step + 1) + "-" + name + ".png"));
            // Each call takes the intent off the application's queue of started activities, so
            // every started activity is seen once.
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            // asSubclass throws ClassCastException when the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The started intent is passed on so the next activity receives its extras.
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
        server.stop();
    }

    /** Runs the main looper, its clock going with the real one, while the app's background requests finish. */
    private static void settle(long millis) throws InterruptedException {
        // Each round moves the looper clock 100 ms and sleeps 100 ms of real time, so 8000 gives
        // 80 rounds. A count that is not a multiple of 100 rounds up, and 0 runs nothing.
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out with EXACTLY specs fixes the size regardless of the emulated
        // display, so the view fills the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view ends the walk for its whole subtree, so hidden children are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts that are empty or only whitespace are skipped, and each printed line is
            // indented two spaces under its screen header.
            if (text != null && text.toString().trim().length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
