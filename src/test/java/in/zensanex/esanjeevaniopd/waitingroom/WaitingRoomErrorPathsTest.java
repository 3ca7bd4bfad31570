/*
 * Tests how the waiting room handles failures on the doctor's side: the doctor going offline
 * before a call, and the server closing a consultation with a session status. Each test sets up
 * through WaitingRoom, then sets off the failure with a doctor action and confirms the alert. It
 * then checks where the app goes: logout to the entry screen, or back to the queue. The freshStart
 * and finish steps around each test reset the app's static call state and stop the started screens
 * and the hub connection.
 */
package in.zensanex.esanjeevaniopd.waitingroom;

import static in.zensanex.esanjeevaniopd.waitingroom.WaitingRoom.WAIT;
import static in.zensanex.esanjeevaniopd.waitingroom.WaitingRoom.doctor;
import static in.zensanex.esanjeevaniopd.waitingroom.WaitingRoom.visible;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.activities.EntryActivityInAppUpdate;
import in.zensanex.esanjeevaniopd.activities.WaitingRoomActivity;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

/** The failures the waiting room checks: a lost link to the doctor, and session statuses that end the call. */
@RunWith(RobolectricTestRunner.class)
public class WaitingRoomErrorPathsTest {

    @Before
    public void cleanStart() {
        WaitingRoom.freshStart();
    }

    @After
    public void closeScreens() {
        WaitingRoom.finish();
    }

    /**
     * Waits for a showing dialog that contains the words and presses its positive button; the cast
     * expects an androidx AlertDialog.
     */
    private static void ok(String words) {
        ((AlertDialog) WaitingRoom.dialogWith(words)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void linkCheckFailsWhenTheDoctorWentOffline_dialogThenLogout() {
        WaitingRoomActivity room = WaitingRoom.assigned("9800000101");
        // The doctor goes offline after taking the patient, so the check that Call Now makes finds
        // no link.
        doctor("online", "online", false);
        room.findViewById(R.id.btnCallNow).performClick();
        ok("link to the doctor was lost");
        WaitingRoom.nextStarted(EntryActivityInAppUpdate.class);
        // Logout means both that the entry screen is started and that the stored access token is
        // empty.
        assertTrue(new SPreferences().getAccessToken(room).isEmpty());
    }

    @Test
    public void sessionStatusDoctorNotResponding_dialogThenLogout() {
        WaitingRoom.inConsultation("9800000102");
        // Status 11 is expected to show "not responding" and then log out.
        doctor("close", "statusId", 11);
        ok("doctor is not responding");
        WaitingRoom.nextStarted(EntryActivityInAppUpdate.class);
    }

    @Test
    public void sessionStatusLinkLost_dialogThenBackToTheQueue() {
        WaitingRoomActivity room = WaitingRoom.inConsultation("9800000103");
        // Status 2 does not log out: the waiting list comes back, and the chat and doctor panels
        // are hidden.
        doctor("close", "statusId", 2);
        ok("link to the doctor was lost");
        Screens.waitUntil("the waiting list", WAIT, () -> visible(room, R.id.ll_waiting_list));
        assertFalse(visible(room, R.id.rl_chat_screen));
        assertFalse(visible(room, R.id.ll_doc_connect));
        // The server still records a non-empty status for the closed consultation.
        assertTrue(WaitingRoom.consultations().get(0).getAsJsonObject().get("status").getAsString().length() > 0);
    }
}
