package in.zensanex.esanjeevaniopd.prescription;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.printprescription.PrintPrescription;
import in.zensanex.esanjeevaniopd.activities.services.LoginActivityServices;

/** Sets up a patient with closed consultations on the stand-in and logs in the way the app does. */
final class PrescriptionFixture {
    static final String MOBILE = "9876543210";

    private PrescriptionFixture() {
    }

    /** Clears the stand-in's state. */
    static void reset() {
        Stub.reset();
    }

    /** POSTs JSON to the stand-in (optionally with a bearer token) and returns the envelope. */
    static JsonObject post(String path, String json, String authorization) {
        return Stub.call("POST", path, json, authorization).getAsJsonObject();
    }

    /** Registers a new patient at Pune General OPD Hub (271) through the registration API; returns its crNumber. */
    static String registerPatient(String mobile) {
        return Stub.registerPatient(mobile, "Asha", "Patil").get("crNumber").getAsString();
    }

    /** A consultation closed by the doctor with a prescription; returns the server's model (consultationId, crNumber...). */
    static JsonObject closedConsultation(String mobile, int institutionId, String diagnosis, String medicine, String advice) {
        JsonObject r = post("/stub/doctor/closed-consultation", "{\"mobile\":\"" + mobile + "\",\"institutionId\":" + institutionId
                + ",\"diagnosis\":[\"" + diagnosis + "\"],\"medicines\":[{\"rxName\":\"" + medicine
                + "\",\"frequency\":\"1-0-1\",\"quant\":\"10\",\"dosageType\":\"Tablet\",\"durationtype\":\"Days\",\"durationvalue\":\"5\"}],"
                + "\"advice\":\"" + advice + "\"}", null);
        assertTrue(r.toString(), r.get("success").getAsBoolean());
        return r.getAsJsonObject("model");
    }

    /** The prescriptions login (mobile, then the OTP from the SMS log), which opens PrintPrescription. */
    static PrintPrescription login(String mobile) {
        return Screens.prescriptionsLogin(mobile);
    }

    /** Storage permissions, as the user grants them to the print button's Dexter request. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The shown dialog holding the given view id, or null. */
    static Dialog dialogWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /** The shown androidx AlertDialog whose message contains text, or null. */
    static androidx.appcompat.app.AlertDialog alertWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()
                    && String.join(" ", Screens.texts(d.getWindow().getDecorView())).contains(text)) {
                return (androidx.appcompat.app.AlertDialog) d;
            }
        }
        return null;
    }

    /** Taps the positive button of the alert with that message. */
    static void confirm(String text) {
        Screens.waitUntil("the alert '" + text + "'", 10000, () -> alertWith(text) != null);
        Button yes = alertWith(text).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        yes.performClick();
        Screens.idle(50);
    }

    /** Waits for the app to open a PDF (the started ACTION_VIEW intent) and returns it; null-safe for other starts. */
    static Intent nextView(long timeoutMillis) {
        Intent[] found = new Intent[1];
        Screens.waitUntil("a document viewer intent", timeoutMillis, () -> {
            Intent i;
            while ((i = Screens.nextStarted()) != null) {
                Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
                Intent view = Intent.ACTION_CHOOSER.equals(i.getAction()) && inner != null ? inner : i;
                if (Intent.ACTION_VIEW.equals(view.getAction())) {
                    found[0] = view;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The newest "<millis>_prescription.pdf" the app wrote under its external cache folder, or null. */
    static File newestPdf() {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(),
                RuntimeEnvironment.getApplication().getString(R.string.esanjeevani_doc_path));
        File[] files = dir.listFiles((d, n) -> n.endsWith("_prescription.pdf"));
        File newest = null;
        for (File f : files == null ? new File[0] : files) {
            if (f.length() > 0 && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        return newest;
    }

    static String head(File f, int bytes) {
        try (FileInputStream in = new FileInputStream(f)) {
            return new String(in.readNBytes(bytes), StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
