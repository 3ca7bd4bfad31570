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

    /**
     * Clears the stand-in's state and delivers the app's Retrofit callbacks on the main looper, as
     * Retrofit does on Android (on a plain JVM it calls back on OkHttp's threads).
     */
    static void reset() {
        Stub.reset();
    }

    /** Registers a primary patient in Pune (state 27, district 2701, city 270101) through the stand-in's REST API. */
    static void registerPatient(String mobile, String firstName) {
        Stub.registerPatient(mobile, firstName, "Patil");
    }

    /** Adds a family member to the mobile's primary through the stand-in's seeding call. */
    static void seedMember(String mobile, String firstName, int age, int genderId, int relationId, String relationName) {
        Map<String, Object> m = new HashMap<>();
        m.put("mobile", mobile);
        m.put("FirstName", firstName);
        m.put("LastName", "Patil");
        m.put("AGE", age);
        m.put("GenderId", genderId);
        m.put("RelationId", relationId);
        m.put("RelationName", relationName);
        ok(Stub.call("POST", "/stub/family", m));
    }

    private static void ok(JsonElement reply) {
        assertEquals(reply.toString(), true, reply.getAsJsonObject().get("success").getAsBoolean());
    }

    static int otpCount(String mobile) {
        return Stub.otpCount(mobile);
    }

    /** Waits for a new OTP SMS to the mobile (after `before` of them) and returns its code. */
    static String newOtp(String mobile, int before) {
        return Stub.newOtp(mobile, before);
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
        Spinner s = a.findViewById(spinnerId);
        Screens.waitUntil("entry " + key + " in spinner", WAIT, () -> position(s, key) >= 0);
        s.setSelection(position(s, key), false);
        Screens.idle(100);
    }

    private static int position(Spinner s, String key) {
        Adapter adapter = s.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (String.valueOf(((Map.Entry<?, ?>) adapter.getItem(i)).getKey()).equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
