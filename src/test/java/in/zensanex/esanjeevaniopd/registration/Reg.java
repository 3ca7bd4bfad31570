package in.zensanex.esanjeevaniopd.registration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.browser.customtabs.CustomTabsService;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.EntryActivityInAppUpdate;
import in.zensanex.esanjeevaniopd.activities.LoginActivityConfirmStateOPD;
import in.zensanex.esanjeevaniopd.activities.LoginCheckOPD;

/** Steps shared by the registration tests: the real screens, their spinners and fields. */
final class Reg {
    static final long WAIT = 15000;

    private Reg() {
    }

    /** Clears the stand-in's state. */
    static void reset() {
        Stub.reset();
        // No browser offering Custom Tabs is installed: binding its service fails, as on such a device.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
    }

    /** Opens the home screen and waits until its buttons are wired (after the update gate). */
    static EntryActivityInAppUpdate home() {
        EntryActivityInAppUpdate home = Screens.start(EntryActivityInAppUpdate.class, null);
        Screens.waitUntil("home buttons wired", WAIT, () -> home.findViewById(R.id.btn_next).hasOnClickListeners());
        return home;
    }

    /** Selects the key in a spinner filled from the server, once no server call is in progress. */
    static void select(Activity a, int spinnerId, String key) {
        settle();
        Screens.select(a, spinnerId, key, WAIT);
    }


    /** Waits while a progress dialog is up: the screen is busy with a server call and takes no input. */
    static void settle() {
        Screens.waitUntil("the progress dialog to close", WAIT, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Follows the app to the next screen; on a timeout the message carries what the current one shows. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        try {
            return Screens.follow(type, WAIT);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; screen shows: " + Screens.allText(from), e);
        }
    }

    /** Waits for the app to start an activity of the given class and returns its intent (the screen is not created). */
    static Intent started(Activity from, Class<? extends Activity> type) {
        try {
            return Screens.startedIntent(type, WAIT);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; screen shows: " + Screens.allText(from), e);
        }
    }


    /** Waits until the activity's window (snackbars included) shows the text. */
    static void waitForText(Activity a, String text) {
        Screens.waitUntil("\"" + text + "\" on screen", WAIT, () -> Screens.allText(a).contains(text));
    }

    /** Pull to refresh: shows the refresh spinner and calls the layout's listener, as the finished swipe does. */
    static void pullToRefresh(SwipeRefreshLayout swipe) {
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Screens.idle(100);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        settle();
        Screens.waitUntil("view " + a.getResources().getResourceEntryName(id) + " shown", WAIT,
                () -> a.findViewById(id).isShown());
        a.findViewById(id).performClick();
        Screens.idle(100);
    }

    /** From the home screen: state, general OPD, the institution, Verify: the mobile check screen. */
    static LoginActivityConfirmStateOPD chooseGeneralOpd(String stateId, String institutionId) {
        home().findViewById(R.id.btn_next).performClick();
        LoginCheckOPD check = Screens.follow(LoginCheckOPD.class, WAIT);
        select(check, R.id.sp_state_checkopd, stateId);
        click(check, R.id.radio_general_opd);
        select(check, R.id.sp_hosp_dept_clinic, institutionId);
        click(check, R.id.btn_verify_mobile_for_selected_state);
        return next(check, LoginActivityConfirmStateOPD.class);
    }

    /** On the mobile check screen: request an OTP, type the one the stand-in sent, verify. */
    static void verifyMobile(LoginActivityConfirmStateOPD confirm, String mobile) {
        type(confirm, R.id.et_phone_confirmopd, mobile);
        click(confirm, R.id.btn_next_confirmopd);
        Screens.waitUntil("the OTP field", WAIT, () -> confirm.findViewById(R.id.tilotp_confirmopd).isShown());
        type(confirm, R.id.et_otp_confirmopd, Stub.lastCode(mobile, 6));
        click(confirm, R.id.btn_verifyotp_confirmopd);
    }

    /** A patient registered at Pune General OPD Hub through the stand-in's REST API (as an earlier visit). */
    static void registeredPatient(String mobile, String firstName) {
        Stub.registerPatient(mobile, firstName, "Patil");
    }

    /** The stand-in's last SMS of a kind to the mobile, e.g. "token". */
    static JsonObject lastSms(String mobile, String kind) {
        return Stub.call("GET", "/stub/sms/last?mobile=" + mobile + "&kind=" + kind, null).getAsJsonObject();
    }

    /** The stand-in's patient for an "authorization" header value such as the app stores ("Bearer ..."), or null. */
    static JsonObject whoami(String authorization) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Stub.URL + "/stub/whoami").openConnection();
            c.setRequestProperty("authorization", authorization);
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("model");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
