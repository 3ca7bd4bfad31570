/*
 * Drives the real registration screens under Robolectric against the Stub server: the home screen,
 * then state and institution choice, the mobile OTP check, and the two-page registration form.
 * Each test starts from Reg.reset, so no patient or SMS from an earlier test is seen. Reg's
 * helpers wait out progress dialogs before selecting or clicking, because the spinners fill from
 * server calls. Results are checked on the app side (intent extras, stored preferences, the next
 * screen) and on the server side through Stub's GET calls for the last SMS and the stored
 * patients.
 */
package in.zensanex.esanjeevaniopd.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.LoginActivityConfirmStateOPD;
import in.zensanex.esanjeevaniopd.activities.RegisterByInstitutionStateActivityAsPerOPD;
import in.zensanex.esanjeevaniopd.activities.TokenLoginActivity;
import in.zensanex.esanjeevaniopd.model.patientDataResponse.PatientDataResponse;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

/** The mobile OTP check and registration of a new patient and of a family member. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * All three tests share one mobile number; that only works because cleanServer clears the
     * server before each test.
     */
    private static final String MOBILE = "9876543210";

    @Before
    public void cleanServer() {
        // Also makes the Custom Tabs service unbindable, so any screen that tries a Custom Tab
        // behaves as on a device with no such browser.
        Reg.reset();
    }

    @Test
    public void otpFromSmsVerifiesMobileAndOpensRegistration() {
        // Both ids are spinner keys: the state is picked on the check screen, then general OPD,
        // then the institution, then Verify.
        LoginActivityConfirmStateOPD confirm = Reg.chooseGeneralOpd("27", "271");
        Reg.verifyMobile(confirm, MOBILE);
        RegisterByInstitutionStateActivityAsPerOPD form = Reg.next(confirm, RegisterByInstitutionStateActivityAsPerOPD.class);
        assertEquals(MOBILE, form.getIntent().getStringExtra("mobile"));
        // The otp extra must equal the last 6-digit code Stub reports for this mobile, which is
        // the code verifyMobile typed.
        assertEquals(Stub.lastCode(MOBILE, 6), form.getIntent().getStringExtra("otp"));
        // A fresh mobile must leave no patient stored; Gson.fromJson gives null for a null or
        // empty string, so an unwritten key also passes.
        assertNull(new Gson().fromJson(new SPreferences().getData(form, "patientModel"), PatientDataResponse.class));
    }

    @Test
    public void newPatientRegistersThroughBothPagesAndGetsTokenBySms() {
        LoginActivityConfirmStateOPD confirm = Reg.chooseGeneralOpd("27", "271");
        Reg.verifyMobile(confirm, MOBILE);
        RegisterByInstitutionStateActivityAsPerOPD form = Reg.next(confirm, RegisterByInstitutionStateActivityAsPerOPD.class);
        // First page: names are typed, and gender and age are chosen by spinner key; age 34 is
        // checked on the stored patient at the end.
        Reg.type(form, R.id.et_fname_reg_asperopd, "Asha");
        Reg.type(form, R.id.et_lname_reg_asperopd, "Patil");
        Reg.select(form, R.id.sp_gender_reg_asperopd, "2");
        Reg.select(form, R.id.sp_age_reg_asperopd, "34");
        Reg.click(form, R.id.btn_next_reg_asperopd);

        // Second page: district, city and block are chosen in that order, each after Reg.select
        // has waited for any progress dialog to close.
        Reg.select(form, R.id.sp_district_reg_asperopd, "2701");
        Reg.select(form, R.id.sp_city_reg_asperopd, "270101");
        Reg.select(form, R.id.sp_block_reg_asperopd, "270151");
        Reg.type(form, R.id.et_address_reg_asperopd, "12 Station Road");
        Reg.type(form, R.id.et_pin_reg_asperopd, "411001");
        Reg.click(form, R.id.btnRegister_reg_asperopd);

        // The latest dialog must also hold btn_ok; a progress dialog shown earlier has no such
        // view and would not match.
        Screens.waitUntil("the registration dialog", Reg.WAIT, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.btn_ok).performClick();
        Reg.next(form, TokenLoginActivity.class);

        // Server side: the token SMS for this mobile must name both the patient and the hub.
        JsonObject sms = Stub.call("GET", "/stub/sms/last?mobile=" + MOBILE + "&kind=token", null).getAsJsonObject();
        assertTrue(sms.get("text").getAsString().contains("Asha Patil"));
        assertTrue(sms.get("text").getAsString().contains("Pune General OPD Hub"));
        // The first stored entry for the mobile holds a "patient" object; district key "2701" from
        // the spinner must come back as the integer 2701.
        JsonObject patient = Stub.call("GET", "/stub/patients?mobile=" + MOBILE, null).getAsJsonArray()
                .get(0).getAsJsonObject().getAsJsonObject("patient");
        assertEquals(2701, patient.get("districtId").getAsInt());
        assertEquals(34, patient.get("age").getAsInt());
    }

    @Test
    public void familyMemberOfRegisteredPatientIsRegisteredFromFamilyList() {
        // Asha is registered with one family member, Ravi; the surname Patil is given only for
        // Asha.
        Reg.registeredPatient(MOBILE, "Asha");
        Stub.addFamilyMember(MOBILE, "Ravi", 12, 1, 4, "Son");
        // Institution 272 instead of 271, so the token SMS below is expected to name Mumbai
        // General OPD Hub rather than Pune.
        LoginActivityConfirmStateOPD confirm = Reg.chooseGeneralOpd("27", "272");
        Reg.verifyMobile(confirm, MOBILE);
        RegisterByInstitutionStateActivityAsPerOPD form = Reg.next(confirm, RegisterByInstitutionStateActivityAsPerOPD.class);
        Reg.click(form, R.id.radio_familylist_reg_asperopd);
        // Once loaded, the family spinner holds 2 entries, and the one member sits at position 1,
        // which is selected with no animation.
        Screens.waitUntil("the family list", Reg.WAIT, () -> ((Spinner) form.findViewById(R.id.sp_familymember_reg_asperopd)).getCount() == 2);
        ((Spinner) form.findViewById(R.id.sp_familymember_reg_asperopd)).setSelection(1, false);
        // Picking the member fills the form, so nothing is typed; the first name changing to Ravi
        // shows the fill has finished.
        Screens.waitUntil("the member's name in the form", Reg.WAIT,
                () -> ((EditText) form.findViewById(R.id.et_fname_reg_asperopd)).getText().toString().equals("Ravi"));
        Reg.click(form, R.id.btn_next_reg_asperopd);
        // On page two, a city position above 0 shows that the member's address was filled in as
        // well.
        Screens.waitUntil("the member's city in the form", Reg.WAIT,
                () -> ((Spinner) form.findViewById(R.id.sp_city_reg_asperopd)).getSelectedItemPosition() > 0);
        Reg.click(form, R.id.btnRegister_reg_asperopd);

        Screens.waitUntil("the registration dialog", Reg.WAIT, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Reg.next(form, TokenLoginActivity.class);
        JsonObject sms = Reg.lastSms(MOBILE, "token");
        // The text is passed as the failure message. "Ravi Patil" shows the member got the surname
        // that was only given for Asha.
        assertTrue(sms.get("text").getAsString(), sms.get("text").getAsString().contains("Dear Ravi Patil"));
        assertTrue(sms.get("text").getAsString().contains("Mumbai General OPD Hub"));
    }
}
