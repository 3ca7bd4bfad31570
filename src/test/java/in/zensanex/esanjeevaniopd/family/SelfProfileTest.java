/*
 * Robolectric tests for editing one's own profile after the prescriptions login, run against the
 * Stub backend. Each test starts from a reset backend holding one registered patient, opens the
 * profile from PrintPrescription's menu, and waits for the location spinners to settle before
 * touching the form. One test edits the email, saves it, checks the backend record and reopens the
 * screen to read it back. The other checks that an invalid email and an empty address each show a
 * field error, and that the screen stays open with the stored record unchanged.
 */
package in.zensanex.esanjeevaniopd.family;

import static in.zensanex.esanjeevaniopd.family.FamilySteps.WAIT;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.activities.printprescription.PrintPrescription;
import in.zensanex.esanjeevaniopd.activities.selfUpdate.SelfUpdateProfile;

/** One's own profile, from PrintPrescription's menu after the prescriptions login. */
@RunWith(RobolectricTestRunner.class)
public class SelfProfileTest {
    private static final String MOBILE = "9876501234";

    @Before
    public void registeredPatient() {
        FamilySteps.reset();
        FamilySteps.registerPatient(MOBILE, "Asha");
    }

    /** Opens the profile from the menu and waits until its location spinners reach the saved city. */
    private static SelfUpdateProfile openProfile(PrintPrescription home) {
        Screens.pickFromMenu(home.findViewById(R.id.iv_back), R.id.selfprofile);
        SelfUpdateProfile profile = Screens.follow(SelfUpdateProfile.class, WAIT);
        // The city spinner holds the saved key only after the state and district spinners above it
        // have loaded in turn. Waiting for it keeps a save or an assertion from running against a
        // half-filled location form.
        Screens.waitUntil("the saved city", WAIT, () -> "270101".equals(FamilySteps.selectedKey(profile, R.id.sp_citySelf)));
        // Lets queued main-thread work run for 300 ms after the city is selected, so later taps do
        // not race the last spinner callbacks.
        Screens.idle(300);
        return profile;
    }

    @Test
    public void editedEmailIsSavedAndReadBack() {
        SelfUpdateProfile profile = openProfile(FamilySteps.login(MOBILE));
        EditText email = profile.findViewById(R.id.et_emailSelf);
        // The form must come up prefilled with the stored email before it is edited, or the later
        // read-back would prove nothing.
        assertEquals("asha@example.org", email.getText().toString());
        email.setText("asha.patil@example.org");
        profile.findViewById(R.id.btnRegisterSelf).performClick();

        // A successful save leaves the profile and starts PrintPrescription, with the success
        // toast as the latest toast.
        PrintPrescription home = Screens.follow(PrintPrescription.class, WAIT);
        assertEquals(profile.getString(R.string.profile_update_success_message), ShadowToast.getTextOfLatestToast());
        assertEquals("asha.patil@example.org", FamilySteps.storedPatient(MOBILE, "Asha").get("email").getAsString());
        // Reopening from the new PrintPrescription reloads the profile, so the edit is checked on
        // a fresh screen and in the stored record.
        SelfUpdateProfile again = openProfile(home);
        assertEquals("asha.patil@example.org", ((EditText) again.findViewById(R.id.et_emailSelf)).getText().toString());
    }

    @Test
    public void invalidEmailAndMissingAddressAreRefused() {
        SelfUpdateProfile profile = openProfile(FamilySteps.login(MOBILE));
        FamilySteps.type(profile, R.id.et_emailSelf, "asha@example");
        profile.findViewById(R.id.btnRegisterSelf).performClick();
        assertEquals("Enter Valid Email", String.valueOf(((TextInputLayout) profile.findViewById(R.id.tilemailSelf)).getError()));

        // The email is cleared as well, and the test expects the address error, so an empty email
        // gets past the email check.
        FamilySteps.type(profile, R.id.et_emailSelf, "");
        FamilySteps.type(profile, R.id.et_addressSelf, "");
        profile.findViewById(R.id.btnRegisterSelf).performClick();
        assertEquals("Enter Address", String.valueOf(((TextInputLayout) profile.findViewById(R.id.tiladdressSelf)).getError()));
        // After 500 ms the screen is still open and the stored address still matches the
        // registered one, so the refused save changed nothing in the backend.
        Screens.idle(500);
        assertEquals(false, profile.isFinishing());
        assertEquals("12 Station Road", FamilySteps.storedPatient(MOBILE, "Asha").get("addressLine1").getAsString());
    }
}
