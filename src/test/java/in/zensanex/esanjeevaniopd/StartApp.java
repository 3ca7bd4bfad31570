package in.zensanex.esanjeevaniopd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start command (build-tools/start.sh runs it; it is not part of the test run): launches
 * the manifest's launcher activity under Robolectric against the stand-in server, follows the
 * activities the app opens by itself, prints each screen's activity and visible texts, and writes a
 * screenshot of the last one. Where the app waits for the user, the view ids named in the app.taps
 * property (comma-separated) are tapped in turn, as a person would; with none left it stops.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity current = Screens.start(launcher, launch);
        print(current);
        String taps = System.getProperty("app.taps", "");
        String[] pending = taps.trim().isEmpty() ? new String[0] : taps.trim().split("\\s*,\\s*");
        int nextTap = 0;
        while (true) {
            Intent next = waitForStart(10000);
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Screens.start(type, next);
                print(current);
            } else if (nextTap < pending.length) {
                int id = app.getResources().getIdentifier(pending[nextTap++], "id", app.getPackageName());
                View view = current.findViewById(id);
                System.out.println("== the user taps " + pending[nextTap - 1]);
                view.performClick();
            } else {
                break;
            }
        }
        System.out.println("== the app waits for the user on " + current.getClass().getSimpleName());
        screenshot(current, new File(System.getProperty("app.screenshot", "target/screens/last-screen.png")));
    }

    private static Intent waitForStart(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent i = Screens.nextStarted();
            if (i != null && i.getComponent() != null) {
                return i;
            }
            Screens.idle(200);
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        for (String text : Screens.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                System.out.println("   [dialog] " + String.join(" | ", Screens.texts(dialog.getWindow().getDecorView())));
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }
}
