/*
 * Robolectric tests for the health-ID screens opened from PrintPrescription's menu: creating an ID
 * from Aadhaar, the refusals on that path, linking an existing ID, and sharing prescriptions to a
 * linked ID. Each test resets the Stub backend, registers one patient and keeps its patientInfoId
 * so it can read the stored record when the flow ends. Every OTP is found by counting the OTPs of
 * a mobile before the step that sends one, then asking Stub.newOtp for the one after that count.
 * Screens started for a result are built from their recorded intents with Screens.start, and
 * HealthIdSteps.returnResult passes the finished screen's result back to the screen that launched
 * it.
 */
package in.zensanex.esanjeevaniopd.healthid;

import static in.zensanex.esanjeevaniopd.healthid.HealthIdSteps.ASHA_AADHAAR;
import static in.zensanex.esanjeevaniopd.healthid.HealthIdSteps.ASHA_AADHAAR_MOBILE;
import static in.zensanex.esanjeevaniopd.healthid.HealthIdSteps.RAVI_HEALTH_ID;
import static in.zensanex.esanjeevaniopd.healthid.HealthIdSteps.RAVI_HEALTH_ID_MOBILE;
import static in.zensanex.esanjeevaniopd.healthid.HealthIdSteps.WAIT;
import static in.zensanex.esanjeevaniopd.healthid.HealthIdSteps.confirm;
import static in.zensanex.esanjeevaniopd.healthid.HealthIdSteps.tap;
import static in.zensanex.esanjeevaniopd.healthid.HealthIdSteps.type;
import static in.zensanex.esanjeevaniopd.healthid.HealthIdSteps.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.healthid.HealthIdAadhaarSelection;
import in.zensanex.esanjeevaniopd.activities.healthid.SelectedUser_HealthId_Generate_Aadhaar;
import in.zensanex.esanjeevaniopd.activities.healthidlink.HealthIdLink_Selection;
import in.zensanex.esanjeevaniopd.activities.healthidsharepres.HealthIdSharePrescription_Selection;
import in.zensanex.esanjeevaniopd.activities.healthidsharepres.SelectedUser_LinkPHR;
import in.zensanex.esanjeevaniopd.activities.printprescription.PrintPrescription;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;

/**
 * The health-ID screens, opened from PrintPrescription's menu after the prescriptions login,
 * against the stand-in's health-ID service (Aadhaar numbers and existing health IDs from aadhaar.json).
 */
@RunWith(RobolectricTestRunner.class)
public class HealthIdJobsTest {
    private static final String MOBILE = "9811100001";

    /**
     * Set in setUp from the registration response and used to find this patient among every stored
     * patient.
     */
    private int patientId;

    @Before
    public void setUp() {
        HealthIdSteps.reset();
        patientId = HealthIdSteps.registerPatient(MOBILE, "Asha", "Patil");
    }

    @Test
    public void healthIdIsCreatedFromAadhaarAndThenShownAsCreated() {
        PrintPrescription print = HealthIdSteps.login(MOBILE);
        HealthIdAadhaarSelection aadhaar = HealthIdSteps.openFromMenu(print, R.id.healthid_generate, HealthIdAadhaarSelection.class);
        // All four consent boxes must be ticked; the refusal test shows that leaving the fourth
        // one unticked blocks the OTP request.
        for (int box : new int[]{R.id.consentcb1, R.id.consentcb2, R.id.consentcb3, R.id.consentcb4}) {
            tap(aadhaar, box);
        }
        // verifyAadhaar only returns the intent the selection screen recorded; the creation screen
        // is built from it on the next line.
        Intent creation = verifyAadhaar(aadhaar);

        SelectedUser_HealthId_Generate_Aadhaar create = Screens.start(SelectedUser_HealthId_Generate_Aadhaar.class, creation);
        verifyMobileAndChooseAddress(create, "asha.patil");
        Screens.waitUntil("the Register button", WAIT, () -> visible(create, R.id.btnRegister_user_healthid_aadhaar));
        tap(create, R.id.btnRegister_user_healthid_aadhaar);
        // The creation screen must finish before its result exists. Once the result reaches the
        // selection screen, that screen finishes too and starts PrintPrescription.
        Screens.waitUntil("the creation screen to close", WAIT, create::isFinishing);
        HealthIdSteps.returnResult(aadhaar, creation, create);
        assertTrue(aadhaar.isFinishing());
        Screens.startedIntent(PrintPrescription.class);

        JsonObject stored = HealthIdSteps.storedPatient(patientId);
        assertEquals("asha.patil@abdm", stored.get("healthId").getAsString());
        // Only the shape is checked, two then three groups of four digits such as
        // 91-1111-2222-3333, because the number is generated when the ID is created.
        assertTrue(stored.get("healthIdNumber").getAsString().matches("\\d{2}-\\d{4}-\\d{4}-\\d{4}"));

        HealthIdAadhaarSelection again = HealthIdSteps.openFromMenu(print, R.id.healthid_generate, HealthIdAadhaarSelection.class);
        // The already-created dialog ends with the patient's first name appended to the message.
        // The Aadhaar entry is then locked: verify is hidden and the field is disabled.
        HealthIdSteps.waitForDialog(again.getString(R.string.healthidAllreadyCreatedLink) + "Asha");
        assertFalse(visible(again, R.id.btn_verify_aadhaar));
        assertFalse(again.findViewById(R.id.ed_ti_aadhaar).isEnabled());
    }

    @Test
    public void creationRefusesUntickedConsentWrongOtpAndTakenAddress() {
        PrintPrescription print = HealthIdSteps.login(MOBILE);
        HealthIdAadhaarSelection aadhaar = HealthIdSteps.openFromMenu(print, R.id.healthid_generate, HealthIdAadhaarSelection.class);
        for (int box : new int[]{R.id.consentcb1, R.id.consentcb2, R.id.consentcb3}) {
            tap(aadhaar, box);
        }
        type(aadhaar, R.id.ed_ti_aadhaar, ASHA_AADHAAR);
        tap(aadhaar, R.id.btn_verify_aadhaar);
        HealthIdSteps.waitForText(aadhaar, aadhaar.getString(R.string.agreeConsentMessage));
        // No OTP reached the Aadhaar mobile, so the consent check refuses before any OTP request
        // is sent.
        assertEquals(0, Stub.otpCount(ASHA_AADHAAR_MOBILE));

        tap(aadhaar, R.id.consentcb4);
        tap(aadhaar, R.id.btn_verify_aadhaar);
        Screens.waitUntil("the OTP row", WAIT, () -> visible(aadhaar, R.id.ll_generateOTPHealthId_aadhaar));
        // The all-zero code does not match the sent OTP, so the OTPNotMatched message is expected.
        type(aadhaar, R.id.ed_ti_generateOTPHealthId_aadhaar, "000000");
        tap(aadhaar, R.id.btn_verify_generateOTPHealthId_aadhaar);
        HealthIdSteps.waitForText(aadhaar, CommonUtils.messageCode("OTPNotMatched"));
        // Drains every intent started so far until nextStarted returns null, checking that none of
        // them opened the creation screen after the wrong OTP.
        for (Intent started; (started = Screens.nextStarted()) != null; ) {
            assertFalse(started.getComponent().getClassName().equals(SelectedUser_HealthId_Generate_Aadhaar.class.getName()));
        }

        // The count is taken before Resend so that newOtp returns the resent OTP rather than the
        // first one.
        int before = Stub.otpCount(ASHA_AADHAAR_MOBILE);
        tap(aadhaar, R.id.btn_resend_generateOTPHealthId_aadhaar);
        type(aadhaar, R.id.ed_ti_generateOTPHealthId_aadhaar, Stub.newOtp(ASHA_AADHAAR_MOBILE, before));
        tap(aadhaar, R.id.btn_verify_generateOTPHealthId_aadhaar);
        Intent creation = Screens.startedIntent(SelectedUser_HealthId_Generate_Aadhaar.class);
        SelectedUser_HealthId_Generate_Aadhaar create = Screens.start(SelectedUser_HealthId_Generate_Aadhaar.class, creation);
        // This address belongs to an existing health ID, so the availability check reports
        // HealthIdAlreadyExists, Register stays hidden and the patient's healthId remains an empty
        // string.
        verifyMobileAndChooseAddress(create, "ravi.kumar");
        HealthIdSteps.waitForText(create, CommonUtils.messageCode("HealthIdAlreadyExists"));
        assertFalse(visible(create, R.id.btnRegister_user_healthid_aadhaar));
        assertEquals("", HealthIdSteps.storedPatient(patientId).get("healthId").getAsString());
    }

    @Test
    public void existingHealthIdIsLinkedAfterOtpAndPolling() {
        PrintPrescription print = HealthIdSteps.login(MOBILE);
        HealthIdLink_Selection link = HealthIdSteps.openFromMenu(print, R.id.healthid_link, HealthIdLink_Selection.class);
        type(link, R.id.ed_ti_healthid_link, "ravi.kumar");
        // Taken before Next, because Next sends the OTP only after the auth/init polls finish.
        int before = Stub.otpCount(RAVI_HEALTH_ID_MOBILE);
        tap(link, R.id.btn_next_healthid_link);
        Screens.waitUntil("the OTP row after the auth/init polls", WAIT, () -> visible(link, R.id.ll_generateOTPHealthId_link));
        type(link, R.id.ed_ti_generateOTPHealthId_link, Stub.newOtp(RAVI_HEALTH_ID_MOBILE, before));
        tap(link, R.id.btn_verify_generateOTPHealthId_link);

        // Confirming the success dialog is what leads to PrintPrescription being started.
        confirm(HealthIdSteps.waitForDialog(link.getString(R.string.healthidLinkedSuccessfully)));
        Screens.startedIntent(PrintPrescription.class);
        JsonObject stored = HealthIdSteps.storedPatient(patientId);
        assertEquals(RAVI_HEALTH_ID, stored.get("healthId").getAsString());
        // The stored number is the existing ID's own number, copied onto the patient by linking.
        assertEquals("91-1111-2222-3333", stored.get("healthIdNumber").getAsString());
    }

    @Test
    public void twoPrescriptionsAreSharedToTheHealthRecord() {
        // Links the patient to the existing ID directly through the backend, so the share screen
        // finds a linked ID without running the link flow.
        Map<String, Object> seed = new HashMap<>();
        seed.put("patientInfoId", patientId);
        seed.put("healthId", RAVI_HEALTH_ID);
        Stub.success(Stub.call("POST", "/stub/healthid/link", seed));
        Set<Long> consultations = new HashSet<>();
        for (String diagnosis : new String[]{"Viral fever", "Migraine"}) {
            Map<String, Object> c = new HashMap<>();
            c.put("patientInfoId", patientId);
            c.put("diagnosis", diagnosis);
            // Collects the id of each closed consultation so the shared care contexts can be
            // compared to them as a set.
            consultations.add(Stub.success(Stub.call("POST", "/stub/doctor/closed-consultation", c))
                    .getAsJsonObject("model").get("consultationId").getAsLong());
        }

        PrintPrescription print = HealthIdSteps.login(MOBILE);
        HealthIdSharePrescription_Selection share = HealthIdSteps.openFromMenu(print, R.id.healthid_share_presc,
                HealthIdSharePrescription_Selection.class);
        // The share screen takes no ID input; its OTP goes to the linked ID's mobile.
        int before = Stub.otpCount(RAVI_HEALTH_ID_MOBILE);
        tap(share, R.id.btn_next_healthid_share_presc);
        Screens.waitUntil("the OTP row after the auth/init polls", WAIT, () -> visible(share, R.id.ll_generateOTPHealthId_share_presc));
        type(share, R.id.ed_ti_generateOTPHealthId_share_presc, Stub.newOtp(RAVI_HEALTH_ID_MOBILE, before));
        tap(share, R.id.btn_verify_generateOTPHealthId_share_presc);

        Intent request = Screens.startedIntent(SelectedUser_LinkPHR.class);
        SelectedUser_LinkPHR records = Screens.start(SelectedUser_LinkPHR.class, request);
        RecyclerView list = records.findViewById(R.id.rv_sharerecords_valuelist);
        // One row per seeded consultation; rows are bound asynchronously, so the test waits for
        // the count.
        Screens.waitUntil("two prescription rows", WAIT, () -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            // Sends a real down/up touch through the RecyclerView instead of performClick, so the
            // row's checkbox changes the way a user tap changes it.
            HealthIdSteps.touch(list, row.findViewById(R.id.selectprescription_sr));
            assertTrue(((CheckBox) row.findViewById(R.id.selectprescription_sr)).isChecked());
        }
        tap(records, R.id.btnshareselectedrecords);
        confirm(HealthIdSteps.waitForDialog(records.getString(R.string.recordsharedText)));
        HealthIdSteps.returnResult(share, request, records);
        assertTrue(share.isFinishing());
        Screens.startedIntent(PrintPrescription.class);

        Set<Long> shared = new HashSet<>();
        for (JsonElement cc : HealthIdSteps.healthId(RAVI_HEALTH_ID).getAsJsonArray("careContexts")) {
            shared.add(cc.getAsJsonObject().get("consultationId").getAsLong());
        }
        // Set equality: both consultations were shared, none other, in any order.
        assertEquals(consultations, shared);
    }

    /** Aadhaar number, OTP from the Aadhaar's mobile, verify: returns the intent of the creation screen. */
    private static Intent verifyAadhaar(HealthIdAadhaarSelection aadhaar) {
        // Counted before verify so that newOtp picks the OTP that verify sends.
        int before = Stub.otpCount(ASHA_AADHAAR_MOBILE);
        type(aadhaar, R.id.ed_ti_aadhaar, ASHA_AADHAAR);
        tap(aadhaar, R.id.btn_verify_aadhaar);
        String otp = Stub.newOtp(ASHA_AADHAAR_MOBILE, before);
        Screens.waitUntil("the OTP row", WAIT, () -> visible(aadhaar, R.id.ll_generateOTPHealthId_aadhaar));
        type(aadhaar, R.id.ed_ti_generateOTPHealthId_aadhaar, otp);
        tap(aadhaar, R.id.btn_verify_generateOTPHealthId_aadhaar);
        return Screens.startedIntent(SelectedUser_HealthId_Generate_Aadhaar.class);
    }

    /** Mobile + its OTP, then the ABHA address and password, and the availability check. */
    private static void verifyMobileAndChooseAddress(Activity create, String address) {
        // A mobile of its own for the new ABHA account, separate from the Aadhaar mobile, so its
        // OTP count is not mixed with the Aadhaar OTPs.
        String abhaMobile = "9811100099";
        int before = Stub.otpCount(abhaMobile);
        type(create, R.id.ed_healthid_aadhaar_mobile, abhaMobile);
        tap(create, R.id.btn_next_mobile_check_aadhaar);
        Screens.waitUntil("the mobile OTP row", WAIT, () -> visible(create, R.id.ll_generateOTP_mobile_aadhaar));
        type(create, R.id.ed_ti_generateOTP_mobile_aadhaar, Stub.newOtp(abhaMobile, before));
        tap(create, R.id.btn_verify_generateOTP_mobile_aadhaar);
        Screens.waitUntil("the ABHA address form", WAIT, () -> visible(create, R.id.ll_selected_user_healthid_registration_aadhaar));
        type(create, R.id.ed_ti_user_healthid_aadhaar, address);
        type(create, R.id.et_password_user_healthid_aadhaar, "Secure123");
        // Both password fields get the same value so the confirmation matches and only the address
        // decides the availability check.
        type(create, R.id.et_confirmpassword_user_healthid_aadhaar, "Secure123");
        // The result of the check is not awaited here; each caller waits for its own expected
        // outcome.
        tap(create, R.id.btn_check_user_healthid_aadhaar);
    }
}
