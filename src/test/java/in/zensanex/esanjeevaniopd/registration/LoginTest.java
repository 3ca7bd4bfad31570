/*
 * Covers the login paths that start from the home screen: the mobile-and-token login into the
 * waiting room, having the patient id resent by SMS, cancelling a token with an SMS OTP, and the
 * mobile-and-OTP login into the prescriptions. Every test starts from the same registered patient,
 * whose token @Before reads from the SMS log. The checks go past the screens to the server: the
 * stored access token is resolved with Reg.whoami, and a cancelled token is tried again directly
 * against the login API.
 */
package in.zensanex.esanjeevaniopd.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.TokenLoginActivity;
import in.zensanex.esanjeevaniopd.activities.WaitingRoomActivity;
import in.zensanex.esanjeevaniopd.activities.printprescription.PrintPrescription;
import in.zensanex.esanjeevaniopd.activities.services.LoginActivityServices;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

/** Token login, forgotten patient id, token cancelling and the prescriptions login, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String MOBILE = "9812345670";
    /**
     * Token number sent to the patient at registration; the tests type it, expect it in SMS texts
     * and compare it with the server's record.
     */
    private String token;

    @Before
    public void registeredPatientWithToken() {
        Reg.reset();
        Reg.registeredPatient(MOBILE, "Asha");
        // The token comes from the registration SMS of kind "token", so the login tests use the
        // same value the patient would have received.
        token = Reg.lastSms(MOBILE, "token").get("code").getAsString();
    }

    private static TokenLoginActivity tokenLogin() {
        // The waiting-room button on the home screen is the way into the token login screen.
        Reg.home().findViewById(R.id.btn_enterwaitingroom).performClick();
        return Screens.follow(TokenLoginActivity.class, Reg.WAIT);
    }

    @Test
    public void mobileAndTokenOpenWaitingRoom() {
        TokenLoginActivity login = tokenLogin();
        Reg.type(login, R.id.et_phone, MOBILE);
        Reg.type(login, R.id.et_token, token);
        Reg.click(login, R.id.btn_next);
        Reg.started(login, WaitingRoomActivity.class);
        // The access token saved by the login must resolve on the server to this patient with this
        // token number.
        JsonObject patient = Reg.whoami(new SPreferences().getAccessToken(login));
        assertNotNull(patient);
        assertEquals("Asha", patient.get("firstName").getAsString());
        assertEquals(token, patient.get("tokenNumber").getAsString());
    }

    @Test
    public void forgottenPatientIdIsSentBySms() {
        TokenLoginActivity login = tokenLogin();
        Reg.click(login, R.id.tv_forgottoken);
        // The forgot-patient-id tap opens a dialog, and ShadowDialog.getLatestDialog returns that
        // most recent dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Reg.type(dialog, R.id.et_phone, MOBILE);
        dialog.findViewById(R.id.btn_ok).performClick();
        Reg.waitForText(login, login.getString(R.string.your_patient_id_sent));
        assertFalse(dialog.isShowing());
        JsonObject sms = Reg.lastSms(MOBILE, "patientid");
        // The patient id SMS carries the expected id as its code and the token number in its text.
        assertEquals("270000001001", sms.get("code").getAsString());
        assertTrue(sms.get("text").getAsString().contains("token number " + token));
    }

    @Test
    public void tokenIsCancelledWithSmsOtp() {
        TokenLoginActivity login = tokenLogin();
        Reg.click(login, R.id.tv_canceltoken);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Reg.type(dialog, R.id.et_phone, MOBILE);
        // The resend button sends the cancellation OTP; the OTP field only becomes visible after
        // that request succeeds.
        dialog.findViewById(R.id.btn_resend).performClick();
        Screens.waitUntil("the OTP field", Reg.WAIT, () -> dialog.findViewById(R.id.tilOTP).isShown());
        // Reads the last six-digit code sent to this mobile, which is the OTP just sent.
        Reg.type(dialog, R.id.et_otp, Stub.lastCode(MOBILE, 6));
        dialog.findViewById(R.id.btn_ok).performClick();
        Screens.waitUntil("the dialog to close", Reg.WAIT, () -> !dialog.isShowing());
        assertEquals(login.getString(R.string.token_cancelled_success), ShadowToast.getTextOfLatestToast());
        // The cancellation SMS carries the cancelled token as its code.
        assertEquals(token, Reg.lastSms(MOBILE, "cancel").get("code").getAsString());
        // Logging in again with the same token straight through the API must now fail with
        // "InvalidToken", which shows the cancellation was saved on the server and not just shown
        // on screen.
        JsonObject again = Stub.call("POST", "/api/Auth/VerifyPatientLogin",
                Map.of("UserName", MOBILE, "TokenNumber", token, "SourceId", "4")).getAsJsonObject();
        assertEquals("InvalidToken", again.get("message").getAsString());
    }

    @Test
    public void mobileAndOtpOpenPrescriptions() {
        // The get-prescription button on the home screen opens the mobile-and-OTP login used for
        // the prescriptions.
        Reg.home().findViewById(R.id.btn_getprescrition).performClick();
        LoginActivityServices services = Screens.follow(LoginActivityServices.class, Reg.WAIT);
        Reg.type(services, R.id.et_phone_service, MOBILE);
        Reg.click(services, R.id.btn_next_service);
        Screens.waitUntil("the OTP field", Reg.WAIT, () -> services.findViewById(R.id.tilotp_service).isShown());
        Reg.type(services, R.id.et_otp_service, Stub.lastCode(MOBILE, 6));
        Reg.click(services, R.id.btn_verifyotp_service);
        Reg.started(services, PrintPrescription.class);
        JsonObject patient = Reg.whoami(new SPreferences().getAccessToken(services));
        assertNotNull(patient);
        // The stored access token must resolve to the patient who has this mobile number.
        assertEquals(MOBILE, patient.get("mobile").getAsString());
    }
}
