/*
 * Each test seeds one patient with two family members through the server, logs in by OTP to
 * PrintPrescription, and opens FamilyMemberList from the popup menu on iv_back. Forms are opened
 * by catching the intent the list starts and creating AddUpdateFamilyMember from it. Robolectric
 * does not route results back by itself, so returnTo hands the finished form's result code and
 * intent to the list. Assertions check toasts, the list rows and the patient records stored on the
 * server. Two tests set the active network to null around a single step.
 */
package in.zensanex.esanjeevaniopd.family;

import static in.zensanex.esanjeevaniopd.family.FamilySteps.WAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.family.AddUpdateFamilyMember;
import in.zensanex.esanjeevaniopd.activities.family.FamilyMemberList;
import in.zensanex.esanjeevaniopd.activities.printprescription.PrintPrescription;

/** The family member list, adding and editing a member, from PrintPrescription's menu. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {
    /**
     * The same number is used for seeding, for the OTP login and for reading stored records back
     * from the server.
     */
    private static final String MOBILE = "9876543210";

    @Before
    public void patientWithTwoMembers() {
        // The primary patient is registered first, because addFamilyMember attaches each member to
        // the mobile's primary patient. Per the list assertions, gender 1 shows as Male and 2 as
        // Female.
        FamilySteps.reset();
        FamilySteps.registerPatient(MOBILE, "Asha");
        Stub.addFamilyMember(MOBILE, "Ravi", 45, 1, 3, "Spouse");
        Stub.addFamilyMember(MOBILE, "Meera", 12, 2, 5, "Daughter");
    }

    private FamilyMemberList openList() {
        PrintPrescription home = FamilySteps.login(MOBILE);
        Screens.pickFromMenu(home.findViewById(R.id.iv_back), R.id.family);
        FamilyMemberList list = Screens.follow(FamilyMemberList.class, WAIT);
        // Both seeded members must be listed before a test goes on.
        waitForRows(list, 2);
        return list;
    }

    /**
     * Requiring at least one laid-out child as well as the item count guarantees that
     * getChildAt(0) returns a row for the edit menu.
     */
    private static void waitForRows(FamilyMemberList list, int rows) {
        RecyclerView recycler = list.findViewById(R.id.lstdata_fm_recycler);
        Screens.waitUntil(rows + " member rows", WAIT, () -> recycler.getAdapter() != null
                && recycler.getAdapter().getItemCount() == rows && recycler.getChildCount() > 0);
    }

    /** Scrolls the list to the row and returns the screen's texts. */
    private static String textsAround(FamilyMemberList list, int row) {
        ((RecyclerView) list.findViewById(R.id.lstdata_fm_recycler)).scrollToPosition(row);
        // The idle lets the RecyclerView lay out after scrollToPosition, so rows further down are
        // drawn before their texts are collected.
        Screens.idle(200);
        return Screens.allText(list);
    }

    @Test
    public void listShowsTheTwoMembers() {
        FamilyMemberList list = openList();
        String text = Screens.allText(list);
        // Names appear upper-cased with the fixed last name Patil that addFamilyMember gives every
        // member.
        assertTrue(text, text.contains("RAVI PATIL") && text.contains("Spouse") && text.contains("Male"));
        assertTrue(text, text.contains("MEERA PATIL") && text.contains("Daughter") && text.contains("Female"));
        assertTrue(text, text.contains(MOBILE));
    }

    /** Taps the list's add button and opens the form it starts; returns the form and its intent. */
    private static AddUpdateFamilyMember openAdd(FamilyMemberList list, Intent[] started) {
        // fab_Add_spo2 is the list's add button in this layout.
        list.findViewById(R.id.fab_Add_spo2).performClick();
        // The intent is kept so that returnTo can pair the form's result with the request that
        // started it.
        started[0] = Screens.startedIntent(AddUpdateFamilyMember.class);
        return Screens.start(AddUpdateFamilyMember.class, started[0]);
    }

    /** Opens the edit form of the list's first member from its menu; returns the form and its intent. */
    private static AddUpdateFamilyMember openEdit(FamilyMemberList list, Intent[] started) {
        RecyclerView rows = list.findViewById(R.id.lstdata_fm_recycler);
        // Child 0 is the first seeded member, Ravi, as the edit test's stored-record check
        // confirms.
        Screens.pickFromMenu(rows.getChildAt(0).findViewById(R.id.iv_editfm), R.id.familyMemberEdit);
        started[0] = Screens.startedIntent(AddUpdateFamilyMember.class);
        return Screens.start(AddUpdateFamilyMember.class, started[0]);
    }

    /** A son of 20 in Pune: relation, names, age, gender, address, district and city (state is preset). */
    private static void fillNewMember(AddUpdateFamilyMember add, String firstName) {
        // The spinner keys map to the list's labels: relation 4 is shown as Son and gender 1 as
        // Male.
        FamilySteps.select(add, R.id.sp_familymemberRelation, "4");
        FamilySteps.type(add, R.id.et_fnamefm, firstName);
        FamilySteps.type(add, R.id.et_lnamefm, "Patil");
        FamilySteps.select(add, R.id.sp_agefm, "20");
        FamilySteps.select(add, R.id.sp_genderfm, "1");
        FamilySteps.type(add, R.id.et_addressfm, "12 Station Road");
        // The state is not selected here; the form presets the account holder's state 27, and
        // district and city can only be picked once their spinners are refilled for it.
        Screens.waitUntil("the account holder's state", WAIT, () -> "27".equals(FamilySteps.selectedKey(add, R.id.sp_statefm)));
        FamilySteps.select(add, R.id.sp_districtfm, "2701");
        FamilySteps.select(add, R.id.sp_cityfm, "270101");
    }

    /** Hands the finished form's result back to the list, as the system does when it returns. */
    private static void returnTo(FamilyMemberList list, Intent started, android.app.Activity form) {
        // The result is read only after the form has finished, so that the result code and intent
        // it set are final.
        Screens.waitUntil("the form to close", WAIT, form::isFinishing);
        shadowOf(list).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void addedMemberWithVerifiedSecondaryMobileAppearsInList() {
        FamilyMemberList list = openList();
        Intent[] started = new Intent[1];
        AddUpdateFamilyMember add = openAdd(list, started);
        fillNewMember(add, "Kiran");
        // This number differs from the primary mobile, so the server treats it as free and sends
        // an OTP.
        String second = "9123456780";
        String otp = requestSecondaryOtp(add, second);
        FamilySteps.type(add, R.id.et_secondarymobileOTPfm, otp);
        add.findViewById(R.id.btnRegisterfm).performClick();

        returnTo(list, started[0], add);
        assertEquals("Member Saved Successfully", ShadowToast.getTextOfLatestToast());
        waitForRows(list, 3);
        // Row 2 is the third, zero-based, where the new member is expected, so the list scrolls
        // there before its texts are read.
        String text = textsAround(list, 2);
        assertTrue(text, text.contains("KIRAN PATIL") && text.contains("Son") && text.contains("20 Years"));
        // Reading the server's record checks that the verified secondary mobile was actually
        // saved, not just shown.
        assertEquals(second, FamilySteps.storedPatient(MOBILE, "Kiran").get("secondaryMobile").getAsString());
    }

    @Test
    public void editedAddressIsSavedAndShown() {
        FamilyMemberList list = openList();
        RecyclerView rows = list.findViewById(R.id.lstdata_fm_recycler);
        Screens.pickFromMenu(rows.getChildAt(0).findViewById(R.id.iv_editfm), R.id.familyMemberEdit);
        Intent started = Screens.startedIntent(AddUpdateFamilyMember.class);
        AddUpdateFamilyMember edit = Screens.start(AddUpdateFamilyMember.class, started);
        EditText address = edit.findViewById(R.id.et_addressfm);
        // The edit form must open with 12 Station Road already filled.
        assertEquals("12 Station Road", address.getText().toString());
        // The test waits until the city has loaded, then idles further, so the form's cascading
        // spinner loads finish before the address is edited.
        Screens.waitUntil("the member's city", WAIT, () -> "270101".equals(FamilySteps.selectedKey(edit, R.id.sp_cityfm)));
        Screens.idle(300);
        address.setText("7 Lake View Road");
        edit.findViewById(R.id.btnRegisterfm).performClick();

        returnTo(list, started, edit);
        assertEquals("Member Data Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("7 Lake View Road", FamilySteps.storedPatient(MOBILE, "Ravi").get("addressLine1").getAsString());
        waitForRows(list, 2);
        // Reopening the edit form shows that the saved address is what the form loads back.
        Screens.pickFromMenu(rows.getChildAt(0).findViewById(R.id.iv_editfm), R.id.familyMemberEdit);
        AddUpdateFamilyMember again = Screens.start(AddUpdateFamilyMember.class, Screens.startedIntent(AddUpdateFamilyMember.class));
        assertEquals("7 Lake View Road", ((EditText) again.findViewById(R.id.et_addressfm)).getText().toString());
    }

    @Test
    public void ageChosenWhileOfflineIsTheAgeSaved() {
        FamilyMemberList list = openList();
        Intent[] started = new Intent[1];
        AddUpdateFamilyMember edit = openEdit(list, started);
        Screens.waitUntil("the member's city", WAIT, () -> "270101".equals(FamilySteps.selectedKey(edit, R.id.sp_cityfm)));
        Screens.idle(300);
        // The current network info is saved so it can be restored right after the offline
        // selection.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo up = manager.getActiveNetworkInfo();
        // The network is reported as absent only while the age spinner changes; saving then
        // happens with the network back.
        shadowOf(manager).setActiveNetworkInfo(null);
        FamilySteps.select(edit, R.id.sp_agefm, "46");
        shadowOf(manager).setActiveNetworkInfo(up);
        edit.findViewById(R.id.btnRegisterfm).performClick();

        returnTo(list, started[0], edit);
        // Age 46 picked offline must be the age stored on the server, not the seeded 45.
        assertEquals(46, FamilySteps.storedPatient(MOBILE, "Ravi").get("age").getAsInt());
    }

    @Test
    public void listOpenedOfflineAddsOnceTheNetworkIsBack() {
        PrintPrescription home = FamilySteps.login(MOBILE);
        Screens.pickFromMenu(home.findViewById(R.id.iv_back), R.id.family);
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo up = manager.getActiveNetworkInfo();
        // Only the list's creation happens with no network; the add tap afterwards must still
        // start the form.
        shadowOf(manager).setActiveNetworkInfo(null);
        FamilyMemberList list = Screens.follow(FamilyMemberList.class, WAIT);
        shadowOf(manager).setActiveNetworkInfo(up);
        list.findViewById(R.id.fab_Add_spo2).performClick();
        // The test passes if the form's intent appears within WAIT; startedIntent throws an
        // AssertionError otherwise.
        Screens.startedIntent(AddUpdateFamilyMember.class, WAIT);
    }

    @Test
    public void invalidEmailAndMissingAddressAreRefused() {
        FamilyMemberList list = openList();
        AddUpdateFamilyMember add = openAdd(list, new Intent[1]);
        fillNewMember(add, "Kiran");
        // kiran@ has nothing after the at sign, so the email must be refused.
        FamilySteps.type(add, R.id.et_emailfm, "kiran@");
        add.findViewById(R.id.btnRegisterfm).performClick();
        assertEquals("Enter Valid Email", String.valueOf(((TextInputLayout) add.findViewById(R.id.tilemailfm)).getError()));

        FamilySteps.type(add, R.id.et_emailfm, "kiran@example.org");
        // An address of spaces alone must count as missing.
        FamilySteps.type(add, R.id.et_addressfm, "  ");
        add.findViewById(R.id.btnRegisterfm).performClick();
        assertEquals("Enter Address", String.valueOf(((TextInputLayout) add.findViewById(R.id.tiladdressfm)).getError()));
        Screens.idle(500);
        assertEquals(false, add.isFinishing());
        // The server holds the primary plus the two seeded members; subtracting the primary leaves
        // 2, so nothing new was added.
        assertEquals(2, Stub.call("GET", "/stub/patients?mobile=" + MOBILE, null).getAsJsonArray().size() - 1);
    }

    @Test
    public void secondaryMobileInUseOrWrongOtpIsRefused() {
        FamilyMemberList list = openList();
        AddUpdateFamilyMember add = openAdd(list, new Intent[1]);
        fillNewMember(add, "Kiran");
        // Using the account's own mobile as the secondary number is expected to be reported as
        // already registered.
        FamilySteps.type(add, R.id.et_secondarymobilefm, MOBILE);
        add.findViewById(R.id.btnSecondaryOTP).performClick();
        Screens.waitUntil("the in-use message", WAIT, () -> Screens.allText(add).contains("Mobile Number Already Registered"));
        // The OTP field stays hidden because no OTP was sent for the in-use number.
        assertEquals(View.GONE, add.findViewById(R.id.et_secondarymobileOTPfm).getVisibility());

        String otp = requestSecondaryOtp(add, "9123456780");
        // The typed code always differs from the real one: 222222 if the OTP is 111111, otherwise
        // 111111.
        FamilySteps.type(add, R.id.et_secondarymobileOTPfm, otp.equals("111111") ? "222222" : "111111");
        add.findViewById(R.id.btnRegisterfm).performClick();
        Screens.waitUntil("the OTP message", WAIT, () -> Screens.allText(add).contains("OTP does not match."));
        assertEquals(false, add.isFinishing());
    }

    /** Types a free secondary mobile, asks for its OTP and returns it once the OTP field shows. */
    private static String requestSecondaryOtp(AddUpdateFamilyMember add, String second) {
        FamilySteps.type(add, R.id.et_secondarymobilefm, second);
        // Counting before the tap makes newOtp wait for a fresh SMS instead of returning an
        // earlier one.
        int before = Stub.otpCount(second);
        add.findViewById(R.id.btnSecondaryOTP).performClick();
        String otp = Stub.newOtp(second, before);
        // The OTP is returned only after the field is visible, so callers type into a field the
        // form has shown.
        Screens.waitUntil("the OTP field", WAIT, () -> add.findViewById(R.id.et_secondarymobileOTPfm).getVisibility() == View.VISIBLE);
        return otp;
    }
}
