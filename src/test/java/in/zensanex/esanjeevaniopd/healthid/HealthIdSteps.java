package in.zensanex.esanjeevaniopd.healthid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.printprescription.PrintPrescription;
import in.zensanex.esanjeevaniopd.activities.services.LoginActivityServices;

/** Steps of the health-ID tests: the patient set up over the stand-in's REST API, the login, the menu, taps. */
final class HealthIdSteps {
    static final long WAIT = 20000;
    /** Mobiles of aadhaar.json: Aadhaar 234123412346 (Asha Patil) and the health ID ravi.kumar@abdm. */
    static final String ASHA_AADHAAR = "234123412346";
    static final String ASHA_AADHAAR_MOBILE = "9800000001";
    static final String RAVI_HEALTH_ID = "ravi.kumar@abdm";
    static final String RAVI_HEALTH_ID_MOBILE = "9800000002";

    private HealthIdSteps() {
    }

    /** Clears the stand-in's state. */
    static void reset() {
        Stub.reset();
    }

    /** Registers a primary patient in Pune through the stand-in's REST API; returns its patientInfoId. */
    static int registerPatient(String mobile, String firstName, String lastName) {
        return Stub.registerPatient(mobile, firstName, lastName).get("patientInfoId").getAsInt();
    }

    /** The stored patient (the /stub/patients "patient" object) of a patientInfoId. */
    static JsonObject storedPatient(int patientInfoId) {
        for (JsonElement row : Stub.call("GET", "/stub/patients", null).getAsJsonArray()) {
            JsonObject p = row.getAsJsonObject().getAsJsonObject("patient");
            if (p.get("patientInfoId").getAsInt() == patientInfoId) {
                return p;
            }
        }
        throw new AssertionError("no stored patient " + patientInfoId);
    }

    /** The stand-in's health ID (with its linked records) of an ABHA address. */
    static JsonObject healthId(String address) {
        for (JsonElement a : Stub.call("GET", "/stub/healthid", null).getAsJsonArray()) {
            if (a.getAsJsonObject().get("healthId").getAsString().equals(address)) {
                return a.getAsJsonObject();
            }
        }
        throw new AssertionError("no health ID " + address);
    }

    /** The prescriptions login (mobile, then the OTP from the SMS log), which opens PrintPrescription. */
    static PrintPrescription login(String mobile) {
        return Screens.prescriptionsLogin(mobile);
    }

    /** Opens a screen from PrintPrescription's menu and creates it; waits until its first load is over. */
    static <T extends Activity> T openFromMenu(PrintPrescription print, int itemId, Class<T> screen) {
        Screens.pickFromMenu(print.findViewById(R.id.iv_back), itemId);
        T opened = Screens.start(screen, Screens.startedIntent(screen));
        Screens.waitUntil("the first load of " + screen.getSimpleName(), WAIT, () -> !busy(opened));
        return opened;
    }

    /** True while one of the activity's progress dialogs shows. */
    static boolean busy(Activity a) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing() && d.getOwnerActivity() == a) {
                return true;
            }
        }
        return false;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.idle(50);
    }

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits until the activity's view tree (snackbars included) shows the text. */
    static void waitForText(Activity a, String text) {
        Screens.waitUntil("\"" + text + "\" on " + a.getClass().getSimpleName(), WAIT, () -> Screens.allText(a).contains(text));
    }

    /** Waits for a showing dialog whose texts contain the message and returns it. */
    static Dialog waitForDialog(String message) {
        Dialog[] found = new Dialog[1];
        Screens.waitUntil("a dialog saying \"" + message + "\"", WAIT, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && String.join(" ", Screens.texts(d.getWindow().getDecorView())).contains(message)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps OK on a message dialog (the app's utils.AlertDialog). */
    static void confirm(Dialog d) {
        ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(50);
    }

    /** Taps the view at its centre with a real down/up touch sent through the given ancestor. */
    static void touch(ViewGroup ancestor, View target) {
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        for (View v = target; v != ancestor; v = (View) v.getParent()) {
            x += v.getLeft() - v.getScrollX();
            y += v.getTop() - v.getScrollY();
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        ancestor.dispatchTouchEvent(down);
        ancestor.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        Screens.idle(50);
    }

    /** Hands a finished screen's result to the screen that launched it for a result. */
    static void returnResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Screens.idle(50);
    }



}
