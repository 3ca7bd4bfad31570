package in.zensanex.esanjeevaniopd.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.printprescription.PrintPrescription;
import in.zensanex.esanjeevaniopd.activities.services.LoginActivityServices;

/** Shared steps of the family and profile tests: a registered patient, the prescriptions login, menus, spinners. */
final class FamilySteps {
    static final long WAIT = 15000;

    private FamilySteps() {
    }

    /** Clears the stand-in's state. */
    static void reset() {
        Stub.reset();
    }

    /** Registers a primary patient in Pune (state 27, district 2701, city 270101) through the stand-in's REST API. */
    static void registerPatient(String mobile, String firstName) {
        Stub.registerPatient(mobile, firstName, "Patil");
    }

    /** The stored patient record (the /stub/patients "patient" object) whose first name matches. */
    static JsonObject storedPatient(String mobile, String firstName) {
        JsonArray all = Stub.call("GET", "/stub/patients?mobile=" + mobile, null).getAsJsonArray();
        for (JsonElement row : all) {
            JsonObject p = row.getAsJsonObject().getAsJsonObject("patient");
            if (p.get("firstName").getAsString().equals(firstName)) {
                return p;
            }
        }
        throw new AssertionError("no stored patient " + firstName);
    }

    /** The prescriptions login (mobile, then the OTP from the SMS log), which opens PrintPrescription. */
    static PrintPrescription login(String mobile) {
        return Screens.prescriptionsLogin(mobile);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The key (Map.Entry key of the app's LinkedHashMapAdapter) of the spinner's selected item. */
    static String selectedKey(Activity a, int spinnerId) {
        Object item = ((Spinner) a.findViewById(spinnerId)).getSelectedItem();
        return item == null ? null : String.valueOf(((Map.Entry<?, ?>) item).getKey());
    }

    /** Waits until the spinner's list holds the key, then selects it. */
    static void select(Activity a, int spinnerId, String key) {
        Screens.select(a, spinnerId, key, WAIT);
    }
}
