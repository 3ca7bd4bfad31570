package in.zensanex.esanjeevaniopd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import in.zensanex.esanjeevaniopd.activities.printprescription.PrintPrescription;
import in.zensanex.esanjeevaniopd.activities.services.LoginActivityServices;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric: idles the main looper, follows started activities, reads texts. */
public final class Screens {
    private Screens() {
    }

    /** Idles the main looper in short steps (letting background HTTP calls finish) until the condition holds. */
    public static void waitUntil(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(100);
        }
    }

    public static void idle(long virtualMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(virtualMillis));
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The next activity the app started (from any screen), or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class and creates it. */
    public static <T extends Activity> T follow(Class<T> expected, long timeoutMillis) {
        return start(expected, startedIntent(expected, timeoutMillis));
    }

    /** Waits for the app to start an activity of the class and returns its intent (kept for results). */
    public static Intent startedIntent(Class<? extends Activity> type) {
        return startedIntent(type, 20000);
    }

    public static Intent startedIntent(Class<? extends Activity> type, long timeoutMillis) {
        Intent[] started = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), timeoutMillis, () -> {
            Intent i;
            while ((i = nextStarted()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** The list of the popup menu shown last (the app's PopupMenu). */
    public static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null) {
            throw new AssertionError("no popup menu shown");
        }
        return findList(popup.getContentView());
    }

    /** Taps the anchor that opens a popup menu, then the menu item with the given id. */
    public static void pickFromMenu(View anchor, int itemId) {
        anchor.performClick();
        idle(100);
        ListView list = popupList();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                list.performItemClick(list.getChildAt(i), i, adapter.getItemId(i));
                idle(100);
                return;
            }
        }
        throw new AssertionError("menu item not shown");
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(50);
        return controller.get();
    }

    /**
     * Waits until the spinner's adapter (the app's LinkedHashMapAdapter of map entries, filled from
     * the server) holds the key, then selects it. setSelection(int) is shadowed to call the
     * listener at once and again after layout; the two-argument form selects as the device does,
     * one callback after layout.
     */
    public static void select(Activity a, int spinnerId, String key, long timeoutMillis) {
        Spinner sp = a.findViewById(spinnerId);
        int[] at = {-1};
        waitUntil("spinner " + a.getResources().getResourceEntryName(spinnerId) + " to offer " + key, timeoutMillis, () -> {
            Adapter ad = sp.getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) {
                if (String.valueOf(((Map.Entry<?, ?>) ad.getItem(i)).getKey()).equals(key)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        sp.setSelection(at[0], false);
        idle(100);
    }

    /** The prescriptions login as the user does it (mobile, then the SMSed OTP); returns the screen it opens. */
    public static PrintPrescription prescriptionsLogin(String mobile) {
        LoginActivityServices login = start(LoginActivityServices.class, null);
        int before = Stub.otpCount(mobile);
        ((TextView) login.findViewById(R.id.et_phone_service)).setText(mobile);
        login.findViewById(R.id.btn_next_service).performClick();
        ((TextView) login.findViewById(R.id.et_otp_service)).setText(Stub.newOtp(mobile, before));
        idle(100);
        login.findViewById(R.id.btn_verifyotp_service).performClick();
        return follow(PrintPrescription.class, 20000);
    }

    /** The visible texts of a view tree, in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static String allText(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
