/*
 * Checks that the registration and login screens refuse bad input and start no further activity.
 * The tests use a wrong OTP after a real request, empty fields on three screens opened directly,
 * and a token that does not match the one sent by SMS. The empty-field test also checks the SMS
 * log, which shows that no OTP was sent.
 */
package in.zensanex.esanjeevaniopd.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.LoginActivityConfirmStateOPD;
import in.zensanex.esanjeevaniopd.activities.TokenLoginActivity;
import in.zensanex.esanjeevaniopd.activities.services.LoginActivityServices;

/** What the registration and login screens refuse: a wrong OTP, an empty mobile number, a wrong token. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {
    private static final String MOBILE = "9898989898";

    @Before
    public void cleanServer() {
        Reg.reset();
    }

    @Test
    public void wrongOtpIsRefusedAndTheMobileCheckStays() {
        LoginActivityConfirmStateOPD confirm = Reg.chooseGeneralOpd("27", "271");
        Reg.type(confirm, R.id.et_phone_confirmopd, MOBILE);
        Reg.click(confirm, R.id.btn_next_confirmopd);
        Screens.waitUntil("the OTP field", Reg.WAIT, () -> confirm.findViewById(R.id.tilotp_confirmopd).isShown());
        // A code that is surely wrong is picked against the last six-digit SMS: if that was
        // "000000" the test types "111111", otherwise "000000".
        Reg.type(confirm, R.id.et_otp_confirmopd, "000000".equals(Stub.lastCode(MOBILE, 6)) ? "111111" : "000000");
        Reg.click(confirm, R.id.btn_verifyotp_confirmopd);
        Reg.waitForText(confirm, "OTP does not match.");
        // A refused OTP must keep the user on this screen, so no activity may have been started.
        assertNull(Screens.nextStarted());
    }

    @Test
    public void emptyMobileIsRefusedBeforeAnyServerCall() {
        // The screens are started directly with no intent, so their fields begin empty.
        LoginActivityConfirmStateOPD confirm = Screens.start(LoginActivityConfirmStateOPD.class, null);
        Reg.click(confirm, R.id.btn_next_confirmopd);
        assertEquals(confirm.getString(R.string.enter_valid_mobile_number), error(confirm.findViewById(R.id.tilPhone_confirmopd)));

        TokenLoginActivity login = Screens.start(TokenLoginActivity.class, null);
        Reg.type(login, R.id.et_token, "100001");
        Reg.click(login, R.id.btn_next);
        // Here the token is filled in but the mobile is empty, and the expected error is the
        // literal "Invalid Entry" on the phone field.
        assertEquals("Invalid Entry", error(login.findViewById(R.id.tilPhone)));

        LoginActivityServices services = Screens.start(LoginActivityServices.class, null);
        Reg.click(services, R.id.btn_next_service);
        assertEquals(services.getString(R.string.enter_valid_mobile_number), error(services.findViewById(R.id.tilPhone_service)));

        // An empty SMS log shows that none of the three refusals got as far as sending an OTP.
        assertEquals(0, Stub.call("GET", "/stub/sms", null).getAsJsonArray().size());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void wrongTokenIsRefused() {
        Reg.registeredPatient(MOBILE, "Asha");
        // The registered patient's real token is read from the last SMS of kind "token".
        String token = Reg.lastSms(MOBILE, "token").get("code").getAsString();
        TokenLoginActivity login = Screens.start(TokenLoginActivity.class, null);
        Reg.type(login, R.id.et_phone, MOBILE);
        // The token is numeric, so adding one gives a different token, for example "1234" becomes
        // "1235"; leading zeros are dropped by parseInt.
        Reg.type(login, R.id.et_token, String.valueOf(Integer.parseInt(token) + 1));
        Reg.click(login, R.id.btn_next);
        Reg.waitForText(login, "Invalid token or Patient ID.");
        assertNull(Screens.nextStarted());
    }

    private static String error(TextInputLayout field) {
        // Returns the field's error text, or null when no error is set.
        return field.getError() == null ? null : field.getError().toString();
    }
}
