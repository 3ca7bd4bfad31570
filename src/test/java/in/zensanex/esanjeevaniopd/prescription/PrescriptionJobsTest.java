/*
 * Tests the patient's prescriptions screens against a test server reached through the fixture's
 * Stub calls, driving the real activities in Robolectric and checking both what they render and
 * what the server later reports. Each test starts from the same state built by the @Before method:
 * one registered patient with two closed consultations. Tests reach PrintPrescription through the
 * mobile-and-OTP login and OuterPrescription through the CommonUtils call the app uses after a
 * consultation. The private helpers at the end pick spinner entries, open a prescription, call the
 * refresh listener and work the popup menu. These helpers wait or idle after each tap, because the
 * screens load their data asynchronously.
 */
package in.zensanex.esanjeevaniopd.prescription;

import static in.zensanex.esanjeevaniopd.prescription.PrescriptionFixture.MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.activities.EntryActivityInAppUpdate;
import in.zensanex.esanjeevaniopd.activities.family.FamilyMemberList;
import in.zensanex.esanjeevaniopd.activities.healthid.HealthIdAadhaarSelection;
import in.zensanex.esanjeevaniopd.activities.healthidlink.HealthIdLink_Selection;
import in.zensanex.esanjeevaniopd.activities.healthidsharepres.HealthIdSharePrescription_Selection;
import in.zensanex.esanjeevaniopd.activities.outerprescription.OuterPrescription;
import in.zensanex.esanjeevaniopd.activities.printprescription.PrintPrescription;
import in.zensanex.esanjeevaniopd.activities.selfUpdate.SelfUpdateProfile;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

/** The prescriptions screens (PrintPrescription after login, OuterPrescription) on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionJobsTest {
    /**
     * Patient id the registration API returned, which the prescription text and the
     * PreviewPrescription key are both checked against.
     */
    private String crNumber;
    /**
     * Server model of the consultation at institution 272; the tests expect it to render as a
     * prescription with the Mumbai hub's header.
     */
    private JsonObject fever;
    /**
     * Server model of the consultation at institution 276; the tests expect it to open the
     * certificate view rather than the prescription view.
     */
    private JsonObject certificate;

    @Before
    public void patientWithTwoPrescriptions() {
        // The server state is cleared first, so crNumber and the consultation ids are fresh in
        // every test and the list counts below start from two consultations.
        PrescriptionFixture.reset();
        crNumber = PrescriptionFixture.registerPatient(MOBILE);
        fever = PrescriptionFixture.closedConsultation(MOBILE, 272, "Viral fever", "Paracetamol 500 mg", "Rest and fluids");
        certificate = PrescriptionFixture.closedConsultation(MOBILE, 276, "Type 2 diabetes", "Metformin 500 mg", "Review in a month");
    }

    @Test
    public void listShowsBothPrescriptionsPreviewsEachAndRefreshes() throws Exception {
        PrintPrescription screen = PrescriptionFixture.login(MOBILE);
        Spinner spinner = screen.findViewById(R.id.spprescription);
        // Two consultations give three spinner entries, so the list holds one entry beyond the
        // consultations; open() relies on the same thing when it waits for more than one.
        Screens.waitUntil("the prescription list", 10000, () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);

        select(spinner, fever);
        View rx = screen.findViewById(R.id.view_lvpres_df);
        Screens.waitUntil("the prescription view", 10000, () -> rx.getVisibility() == View.VISIBLE);
        String text = String.join(" | ", Screens.texts(rx));
        assertTrue(text, text.contains("Consultation ID: " + id(fever)) && text.contains("Patient ID: " + crNumber));
        assertTrue(text, text.contains("Viral fever") && text.contains("Paracetamol 500 mg") && text.contains("Rest and fluids"));
        // The head gives the institution's own place, not the patient's (a Pune patient here).
        assertTrue(text, text.contains("Mumbai General OPD Hub\nAndheri Kurla Road, Mumbai Suburban\nMaharashtra, 400069"));
        // Closing the prescription view before the next selection keeps the certificate check from
        // seeing a view left over from the first pick.
        rx.findViewById(R.id.iv_close_df).performClick();

        select(spinner, certificate);
        View cert = screen.findViewById(R.id.view_comorbiditycertificate);
        Screens.waitUntil("the certificate view", 10000, () -> cert.getVisibility() == View.VISIBLE);
        assertTrue(String.join(" | ", Screens.texts(cert)).contains("Certificate No.: " + id(certificate)));

        // A third consultation is added on the server after the screen has loaded, so only a
        // refresh can make the count go from three to four.
        PrescriptionFixture.closedConsultation(MOBILE, 272, "Migraine", "Ibuprofen 400 mg", "Sleep well");
        // The listener is called directly because Robolectric does not replay a swipe gesture;
        // this is the same callback a pull-down would fire.
        refreshListener(screen.findViewById(R.id.swipe_refresh_prescriptiondata)).onRefresh();
        Screens.waitUntil("the refreshed list", 10000, () -> spinner.getAdapter().getCount() == 4);
    }

    @Test
    public void downloadWritesThePdfAndOffersIt() {
        // Permissions are granted before the tap so the print button's permission request succeeds
        // at once and the PDF gets written.
        PrescriptionFixture.grantStorage();
        PrintPrescription screen = PrescriptionFixture.login(MOBILE);
        View rx = open(screen, fever);
        rx.findViewById(R.id.btn_print_dialogue_df).performClick();

        Intent view = PrescriptionFixture.nextView(10000);
        File pdf = PrescriptionFixture.newestPdf();
        assertNotNull("no PDF written", pdf);
        // The first five bytes, read as ISO-8859-1, must be the PDF signature, which rules out an
        // empty file or an error page saved under the PDF name.
        assertEquals("%PDF-", PrescriptionFixture.head(pdf, 5));
        // Either form of viewer intent is accepted: a base64 data URI or any URI whose MIME type
        // is set to application/pdf.
        assertTrue(view.getDataString(), view.getDataString().startsWith("data:application/pdf;base64,")
                || "application/pdf".equals(view.getType()));
    }

    @Test
    public void feedbackIsSavedForAnUnratedPrescription() {
        PrintPrescription screen = PrescriptionFixture.login(MOBILE);
        open(screen, fever);
        // The feedback dialog appears by itself on opening a prescription that has no rating yet;
        // looking it up by the rating bar's id tells it apart from other shown dialogs.
        Dialog feedback = PrescriptionFixture.dialogWith(R.id.rating_doctor_feedback);
        assertNotNull("no feedback dialog for an unrated prescription", feedback);

        // Submitting with no stars must show the error text and keep the dialog open; only the
        // second submit, after the rating is set to 4, reaches the server.
        feedback.findViewById(R.id.btn_ok_na_doctor_feedback).performClick();
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.tv_doctor_feedback_error).getVisibility());
        ((RatingBar) feedback.findViewById(R.id.rating_doctor_feedback)).setRating(4);
        feedback.findViewById(R.id.btn_ok_na_doctor_feedback).performClick();
        Screens.waitUntil("the feedback toast", 10000,
                () -> screen.getString(R.string.feedback_submitted).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isShowing());

        // The preview key is the patient id with the consultation id appended as plain text, so
        // crNumber "X" and id 5 give "X5"; the call uses the access token the login stored.
        JsonObject preview = PrescriptionFixture.post("/api/PatientCommon/PreviewPrescription",
                "{\"ConsultationId\":\"" + crNumber + id(fever) + "\"}", new SPreferences().getAccessToken(screen));
        JsonObject saved = preview.getAsJsonObject("model").getAsJsonObject("consultationFeedBackModel");
        assertEquals(4, saved.get("rating").getAsInt());
    }

    @Test
    public void menuOpensEachScreenFollowsTheHealthIdFlagAndLogsOut() {
        PrintPrescription screen = PrescriptionFixture.login(MOBILE);
        Class<?>[] targets = {SelfUpdateProfile.class, FamilyMemberList.class, HealthIdAadhaarSelection.class,
                HealthIdLink_Selection.class, HealthIdSharePrescription_Selection.class};
        String[] titles = {screen.getString(R.string.menu_self_profile), screen.getString(R.string.menu_family),
                screen.getString(R.string.menu_healthid_generate), screen.getString(R.string.menu_healthid_link),
                screen.getString(R.string.menu_healthid_share_presc)};
        // The health-id flag is set to true before any menu is opened, so all five items exist;
        // the test expects the menu to follow the flag as it stands when the menu opens.
        new SPreferences().setAppHealthIdShowHideModule(screen, true);
        for (int i = 0; i < targets.length; i++) {
            tapMenu(screen, titles[i]);
            // Each tap must start exactly the matching activity; nextStarted takes the started
            // intents in order, so a stray start would shift every later check.
            Intent started = Screens.nextStarted();
            assertNotNull(titles[i], started);
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
        }

        new SPreferences().setAppHealthIdShowHideModule(screen, false);
        // The bars icon opens the menu without choosing anything, so menuTitles can read the popup
        // now that the flag is false.
        screen.findViewById(R.id.iv_back).performClick();
        List<String> shown = menuTitles();
        assertTrue(shown.toString(), shown.contains(titles[0]) && shown.contains(titles[1]));
        assertFalse(shown.toString(), shown.contains(titles[2]) || shown.contains(titles[3]) || shown.contains(titles[4]));

        tapMenu(screen, screen.getString(R.string.menu_logout));
        // Logging out must return to the entry screen, finish this screen and leave the stored
        // access token empty.
        Screens.follow(EntryActivityInAppUpdate.class, 10000);
        assertTrue(screen.isFinishing());
        assertTrue(CommonUtils.isEmpty(new SPreferences().getAccessToken(screen)));
    }

    @Test
    public void outerPrescriptionShowsAndDownloadsWithoutLoginAndCloseGoesHome() {
        PrescriptionFixture.grantStorage();
        // No login happens here; the screen is reached only through the post-consultation path in
        // startOuter, so the download works without a stored session.
        OuterPrescription outer = startOuter(id(fever));
        View rx = outer.findViewById(R.id.view_lvpres_outer);
        Screens.waitUntil("the open prescription", 10000, () -> rx.getVisibility() == View.VISIBLE);
        String text = String.join(" | ", Screens.texts(rx));
        assertTrue(text, text.contains("Paracetamol 500 mg") && text.contains(crNumber));

        rx.findViewById(R.id.btn_print_dialogue_df).performClick();
        PrescriptionFixture.nextView(10000);
        assertEquals("%PDF-", PrescriptionFixture.head(PrescriptionFixture.newestPdf(), 5));

        outer.findViewById(R.id.iv_back).performClick();
        // Back on this screen asks for confirmation first; only the positive answer leads to the
        // entry screen.
        PrescriptionFixture.confirm("close and exit");
        Screens.follow(EntryActivityInAppUpdate.class, 5000);
        assertTrue(outer.isFinishing());
    }

    @Test
    public void unknownPrescriptionIsNotAvailableAndAPatientWithoutOnesSeesTheEmptyList() {
        // The id 99999 belongs to no consultation created in @Before, so the screen must show its
        // not-available alert instead of a prescription.
        OuterPrescription outer = startOuter(99999L);
        String message = outer.getString(R.string.notAvailableOuterMessage);
        PrescriptionFixture.confirm(message);
        Screens.follow(EntryActivityInAppUpdate.class, 5000);
        // No feedback dialog may appear for a consultation the server does not know.
        assertNull(PrescriptionFixture.dialogWith(R.id.rating_doctor_feedback));

        String other = "9123456780";
        // The second patient is registered but has no consultations, so the screen is expected to
        // hide the spinner and show its empty-list text.
        PrescriptionFixture.registerPatient(other);
        PrintPrescription screen = PrescriptionFixture.login(other);
        View empty = screen.findViewById(R.id.txtprescdetails);
        Screens.waitUntil("the empty-list text", 10000, () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.spprescription).getVisibility());
    }

    // ---- steps --------------------------------------------------------------------------------

    private static long id(JsonObject consultation) {
        // The consultation id the server assigned, read from the model the fixture returned.
        return consultation.get("consultationId").getAsLong();
    }

    /** OuterPrescription as CommonUtils.sessionExpireAndShowOuterPrescription starts it after a consultation. */
    private OuterPrescription startOuter(long consultationId) {
        // Any started Activity works as the caller; 9001 and the ids are passed exactly as the app
        // passes them after a consultation ends.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.sessionExpireAndShowOuterPrescription(from, new SPreferences(), 9001, crNumber, consultationId);
        return Screens.follow(OuterPrescription.class, 5000);
    }

    /** Picks the spinner entry "<date>-<consultationId>". */
    @SuppressWarnings("unchecked")
    private static void select(Spinner spinner, JsonObject consultation) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // The adapter holds entries whose value is "<date>-<consultationId>"; matching on "-"
            // plus the id keeps id 17 from matching "...-117".
            Map.Entry<String, String> e = (Map.Entry<String, String>) spinner.getAdapter().getItem(i);
            if (e.getValue().endsWith("-" + id(consultation))) {
                spinner.setSelection(i);
                // The short idle lets the selection listener load the prescription before the
                // caller starts waiting for the view.
                Screens.idle(100);
                return;
            }
        }
        // Failing here names the missing consultation, which is clearer than a timeout in a later
        // wait.
        throw new AssertionError("consultation " + id(consultation) + " not listed");
    }

    private static View open(PrintPrescription screen, JsonObject consultation) {
        Spinner spinner = screen.findViewById(R.id.spprescription);
        // Waiting for more than one entry means the consultations have loaded, not just the one
        // extra entry.
        Screens.waitUntil("the prescription list", 10000, () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        select(spinner, consultation);
        View rx = screen.findViewById(R.id.view_lvpres_df);
        Screens.waitUntil("the prescription view", 10000, () -> rx.getVisibility() == View.VISIBLE);
        return rx;
    }

    /** The listener a pull-down gesture calls. */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws Exception {
        // The refresh listener is read from SwipeRefreshLayout's private mListener field; if the
        // library renames that field, this throws NoSuchFieldException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(layout);
    }

    private static List<String> menuTitles() {
        // Reads the titles of the popup menu that is showing now; the caller must open the menu
        // first.
        ListView list = Screens.popupList();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()));
        }
        return out;
    }

    /** Opens the menu (the bars icon) and taps the item with that title. */
    private static void tapMenu(PrintPrescription screen, String title) {
        // The menu is opened again for every tap, since choosing an item dismisses the popup.
        screen.findViewById(R.id.iv_back).performClick();
        Screens.idle(50);
        ListView list = Screens.popupList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                // A null view is enough because the list's click listener is given the position
                // and id, which the menu item is looked up by.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                Screens.idle(50);
                return;
            }
        }
        // Failing here lets a hidden item, for example one controlled by the health-id flag, be
        // reported by its title.
        throw new AssertionError("menu item " + title + " not shown");
    }
}
