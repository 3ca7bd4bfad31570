/*
 * Covers the waiting room and the consultation against the Stub server under Robolectric. The test
 * plays the doctor through WaitingRoom.doctor actions and reads, through hubLog and other Stub GET
 * calls, what the app sent. Before each test, freshStart resets the server and the app's static
 * call state, grants the camera and audio permissions, and stores a one-hour call-now window.
 * After it, finish destroys the started activities and stops the hub connection, so no poll or hub
 * callback reaches the next test. Each test uses its own mobile numbers, and the assertions
 * combine view visibility, static fields of SignalRActivityP2PUpdated_InstaVc and server records.
 */
package in.zensanex.esanjeevaniopd.waitingroom;

import static in.zensanex.esanjeevaniopd.waitingroom.WaitingRoom.WAIT;
import static in.zensanex.esanjeevaniopd.waitingroom.WaitingRoom.doctor;
import static in.zensanex.esanjeevaniopd.waitingroom.WaitingRoom.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.microsoft.signalr.HubConnectionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.EntryActivityInAppUpdate;
import in.zensanex.esanjeevaniopd.activities.SignalRActivityP2PUpdated_InstaVc;
import in.zensanex.esanjeevaniopd.activities.WaitingRoomActivity;
import in.zensanex.esanjeevaniopd.activities.outerprescription.OuterPrescription;
import in.zensanex.esanjeevaniopd.peervc.CallFragment_InstaVc;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

/** The waiting room and the consultation, the test playing the doctor through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WaitingRoomJobsTest {

    @Before
    public void cleanStart() {
        WaitingRoom.freshStart();
    }

    @After
    public void closeScreens() {
        WaitingRoom.finish();
    }

    @Test
    public void queuePositionAndDoctorsOnlineAreShownAndRefreshed() {
        // The first patient takes queue position 1, so the second one logs in at position 2.
        WaitingRoom.register("9800000001", "First");
        String token = WaitingRoom.register("9800000002", "Second");
        doctor("online");
        // Manual queue refresh on, as the splash stores it from Remote Config.
        new SPreferences().setAppWaitingRoomManualCallStatus(org.robolectric.RuntimeEnvironment.getApplication(), true);
        WaitingRoomActivity room = WaitingRoom.login("9800000002", token);
        TextView queue = room.findViewById(R.id.tv_queueNumber);
        TextView doctors = room.findViewById(R.id.tv_doccount);
        Screens.waitUntil("queue position 2", WAIT, () -> queue.getText().toString().equals("2"));
        // Exact label text: one doctor online and none in a consultation.
        Screens.waitUntil("doctors online", WAIT, () -> doctors.getText().toString().equals("Doctors Online: 1, In consultation: 0"));
        assertEquals(token, ((TextView) room.findViewById(R.id.tv_patientusertoken)).getText().toString());

        // Once the doctor takes the first patient, the second patient moves to position 1; the
        // test presses the manual refresh instead of waiting for a timer.
        doctor("next");   // takes the first patient
        room.findViewById(R.id.btn_ManualWaitingListQueueRefresh).performClick();
        Screens.waitUntil("queue position 1", WAIT, () -> queue.getText().toString().equals("1"));
    }

    @Test
    public void doctorTakesThePatientAndCallNowAppears() {
        String token = WaitingRoom.register("9800000011", "Asha");
        WaitingRoomActivity room = WaitingRoom.login("9800000011", token);
        // With no doctor online, Call Now is hidden right after login.
        assertFalse(visible(room, R.id.btnCallNow));
        doctor("online");
        doctor("next");
        Screens.waitUntil("Call Now", WAIT, () -> visible(room, R.id.btnCallNow));
        // The name comes from Stub's record for doctor DOCTOR.
        assertEquals("Dr. Asha Kulkarni", ((TextView) room.findViewById(R.id.tv_drname)).getText().toString());
        assertTrue(visible(room, R.id.btnCountDown));
        assertFalse(visible(room, R.id.ll_waiting_list));
    }

    @Test
    public void callIsRequestedOverTheHubAndAccepted() {
        WaitingRoomActivity room = WaitingRoom.assigned("9800000021");
        room.findViewById(R.id.btnCallNow).performClick();
        // Waiting for exactly 1 invocation also catches a call request that was sent twice.
        Screens.waitUntil("the call request", WAIT, () -> WaitingRoom.hubLog("consultationCall").size() == 1);
        // The payload is the first argument of the first consultationCall invocation.
        JsonObject call = WaitingRoom.hubLog("consultationCall").get(0).getAsJsonObject()
                .getAsJsonArray("arguments").get(0).getAsJsonObject();
        assertEquals("CallRequested", call.get("message").getAsString());
        // toId arrives as a string, so the int DOCTOR is converted before comparing.
        assertEquals(String.valueOf(WaitingRoom.DOCTOR), call.get("toId").getAsString());

        doctor("accept");
        Screens.waitUntil("the chat panel", WAIT, () -> visible(room, R.id.rl_chat_screen));
        // Acceptance sets the static consultation flag and records the doctor as the connected
        // participant.
        assertTrue(SignalRActivityP2PUpdated_InstaVc.isConsultationActive);
        assertEquals(Integer.valueOf(WaitingRoom.DOCTOR), SignalRActivityP2PUpdated_InstaVc.connectedParticipant.getMemberId());
    }

    @Test
    public void deniedCallBringsCallNowBack() {
        WaitingRoomActivity room = WaitingRoom.assigned("9800000022");
        room.findViewById(R.id.btnCallNow).performClick();
        Screens.waitUntil("the call request", WAIT, () -> WaitingRoom.hubLog("consultationCall").size() == 1);
        // Call Now must hide while the request is pending. Waiting for that first proves that its
        // return is caused by the denial.
        Screens.waitUntil("Call Now hidden", WAIT, () -> !visible(room, R.id.btnCallNow));
        doctor("deny");
        Screens.waitUntil("Call Now again", WAIT, () -> visible(room, R.id.btnCallNow));
        assertEquals("Call Denied By Doctor", ShadowToast.getTextOfLatestToast());
        assertFalse(SignalRActivityP2PUpdated_InstaVc.isConsultationActive);
    }

    @Test
    public void doctorProfileDialog() {
        WaitingRoomActivity room = WaitingRoom.assigned("9800000031");
        room.findViewById(R.id.tv_more_details).performClick();
        // The profile dialog is found by the registration number in its text; the joined text is
        // then checked for name, degrees and hub.
        Dialog profile = WaitingRoom.dialogWith("MMC-2011-4521");
        String text = WaitingRoom.text(profile);
        assertTrue(text, text.contains("Kulkarni"));
        assertTrue(text, text.contains("MBBS, MD (Medicine)"));
        assertTrue(text, text.contains("Pune General OPD Hub"));
        profile.findViewById(R.id.iv_close).performClick();
        assertFalse(profile.isShowing());
    }

    @Test
    public void healthRecordsAreUploadedIntoTheFirstFreeSlot() throws Exception {
        // No doctor is needed: uploads work while the patient is still queued.
        String token = WaitingRoom.register("9800000041", "Asha");
        WaitingRoomActivity room = WaitingRoom.login("9800000041", token);
        // Each upload fills the next free slot, in the order one, two, three.
        upload(room, R.id.rl_preview_onewt);
        upload(room, R.id.rl_preview_twowt);
        upload(room, R.id.rl_preview_threewt);
        // Removing slot two empties it. The next upload must go back into two while one and three
        // stay shown.
        room.findViewById(R.id.iv_cross_twowt).performClick();
        assertFalse(visible(room, R.id.rl_preview_twowt));

        upload(room, R.id.rl_preview_twowt);   // the emptied slot is filled again
        assertTrue(visible(room, R.id.rl_preview_onewt) && visible(room, R.id.rl_preview_threewt));
        JsonObject stored = Stub.call("GET", "/stub/patients?mobile=9800000041", null).getAsJsonArray().get(0).getAsJsonObject();
        // The server counts all four uploads, even though one preview was removed from the screen.
        assertEquals(4, stored.get("medicalImageCount").getAsInt());
    }

    /** Upload, Select Files, a PDF picked in the chooser; waits for the given preview slot to show it. */
    private static void upload(WaitingRoomActivity room, int slot) throws Exception {
        room.findViewById(R.id.btnUploadImg).performClick();
        Screens.idle(100);
        // The choice dialog is recognised by the word "Notes"; its positive button opens the file
        // picker.
        AlertDialog choose = (AlertDialog) WaitingRoom.dialogWith("Notes");
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // Select Files
        // A one-element array, because a lambda can only write to captured state through such a
        // holder.
        ShadowActivity.IntentForResult[] chooser = new ShadowActivity.IntentForResult[1];
        Screens.waitUntil("the file chooser", WAIT, () -> {
            ShadowActivity.IntentForResult next;
            // Drains every intent started for a result and keeps the chooser; any other intents
            // are dropped.
            while ((next = shadowOf(room).getNextStartedActivityForResult()) != null) {
                if (Intent.ACTION_CHOOSER.equals(next.intent.getAction())) {
                    chooser[0] = next;
                }
            }
            return chooser[0] != null;
        });
        // A small file that starts with a PDF header is written to the cache and returned as
        // RESULT_OK with its file URI, as a picker would.
        File report = new File(room.getCacheDir(), "blood-report.pdf");
        Files.write(report.toPath(), "%PDF-1.4 test report".getBytes());
        shadowOf(room).receiveResult(chooser[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        // Callers pass the slot they expect to be the first free one, so this wait also checks
        // where the file landed.
        Screens.waitUntil("the thumbnail in its slot", WAIT, () -> visible(room, slot));
    }

    @Test
    public void chatMessageEachWay() {
        WaitingRoomActivity room = WaitingRoom.inConsultation("9800000051");
        ((EditText) room.findViewById(R.id.edtMessage)).setText("I have a sore throat");
        room.findViewById(R.id.btnSend).performClick();
        // The doctor's chat log is fetched from Stub and searched as JSON text.
        Screens.waitUntil("the doctor to get the message", WAIT, () -> Stub.call("GET", "/stub/doctor/chat?doctorId=" + WaitingRoom.DOCTOR, null)
                .toString().contains("I have a sore throat"));

        doctor("chat", "message", "Since when?");
        Screens.waitUntil("the doctor's message on screen", WAIT, () -> Screens.allText(room).contains("Since when?"));
        // The patient's own message must still be on screen after the reply arrives.
        assertTrue(Screens.allText(room).contains("I have a sore throat"));
    }

    @Test
    public void doctorsVideoRequestOpensTheCallScreenAndEnds() {
        WaitingRoomActivity room = WaitingRoom.inConsultation("9800000061");
        doctor("video");
        // The wait needs both the call fragment in the container and exactly one vCConnected
        // invocation on the hub.
        Screens.waitUntil("the call screen", WAIT, () ->
                room.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CallFragment_InstaVc
                        && WaitingRoom.hubLog("vCConnected").size() == 1);
        assertTrue(visible(room, R.id.lv_vc));
        assertTrue(SignalRActivityP2PUpdated_InstaVc.isP2PConnected);

        ImageView mic = room.findViewById(R.id.iv_mic);
        ImageView video = room.findViewById(R.id.iv_video);
        // Mic and video are turned off, then the mic on again; each icon is checked by the
        // drawable resource it was created from.
        mic.performClick();
        video.performClick();
        assertEquals(R.drawable.baseline_mic_off_black_24, shadowOf(mic.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.baseline_videocam_off_black_24, shadowOf(video.getDrawable()).getCreatedFromResId());
        mic.performClick();
        assertEquals(R.drawable.baseline_mic_black_24, shadowOf(mic.getDrawable()).getCreatedFromResId());
        // Switching the camera has no assertion; it must only not throw.
        room.findViewById(R.id.iv_videochange).performClick();

        // The doctor's EndCallRequested must clear the P2P flag and release the room's p2PClient.
        doctor("video", "command", "EndCallRequested");
        Screens.waitUntil("the call to end", WAIT, () -> !SignalRActivityP2PUpdated_InstaVc.isP2PConnected && room.p2PClient == null);
    }

    @Test
    public void syncedPrescriptionOpensItsDialogAndReopensFromTheRxIcon() {
        WaitingRoomActivity room = WaitingRoom.inConsultation("9800000071");
        // The prescription is sent as a parsed JSON element, so the app gets an object and not a
        // quoted string.
        doctor("sync", "prescription", WaitingRoom.json(WaitingRoom.rx()));
        Screens.waitUntil("the prescription dialog", WAIT, () -> room.docPrescDialog != null && room.docPrescDialog.isShowing());
        String text = WaitingRoom.text(room.docPrescDialog);
        assertTrue(text, text.contains("Paracetamol 500 mg"));
        assertTrue(text, text.contains("Warm saline gargles"));

        // Closing the dialog keeps the same instance, and the Rx icon shows it again.
        room.docPrescDialog.findViewById(R.id.iv_close).performClick();
        assertFalse(room.docPrescDialog.isShowing());
        assertTrue(visible(room, R.id.tv_rx_presc));
        room.findViewById(R.id.tv_rx_presc).performClick();
        assertTrue(room.docPrescDialog.isShowing());
    }

    @Test
    public void completedConsultationIsRatedAndThePrescriptionOpens() {
        WaitingRoomActivity room = WaitingRoom.inConsultation("9800000081");
        // Status 7 with a prescription is expected to complete the consultation and ask for a
        // rating.
        doctor("close", "statusId", 7, "prescription", WaitingRoom.json(WaitingRoom.rx()));
        Screens.waitUntil("the rating dialog", WAIT, () -> WaitingRoom.dialog() != null
                && WaitingRoom.dialog().findViewById(R.id.rating_doctor_feedback) != null);
        Dialog rating = WaitingRoom.dialog();
        ((RatingBar) rating.findViewById(R.id.rating_doctor_feedback)).setRating(4);
        rating.findViewById(R.id.btn_ok_na_doctor_feedback).performClick();

        // The prescription screen's intent must carry the consultation id; the screen itself is
        // not created.
        Intent open = WaitingRoom.nextStarted(OuterPrescription.class);
        assertNotNull(open.getStringExtra(in.zensanex.esanjeevaniopd.utils.Common.cid_Tag));
        JsonObject consultation = WaitingRoom.consultations().get(0).getAsJsonObject();
        assertEquals(4, consultation.get("rating").getAsInt());
        assertEquals("Completed", consultation.get("status").getAsString());
    }

    @Test
    public void logoutAndHubRejoin() {
        String token = WaitingRoom.register("9800000091", "Asha");
        WaitingRoomActivity room = WaitingRoom.login("9800000091", token);
        // USERID holds the patient's member id as a string; the hub drop is addressed to that id.
        int patient = Integer.parseInt(SignalRActivityP2PUpdated_InstaVc.USERID);

        // The hub drops the connection: the app joins again.
        WaitingRoom.post("/stub/hub/drop", WaitingRoom.map("memberId", patient));
        // After the drop the app must join again, which gives 2 logged joins.
        Screens.waitUntil("a second join", WAIT, () -> WaitingRoom.hubLog("join").size() == 2);

        room.findViewById(R.id.iv_logout).performClick();
        AlertDialog confirm = (AlertDialog) WaitingRoom.dialogWith("Logout");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WaitingRoom.nextStarted(EntryActivityInAppUpdate.class);
        // Logout leads to the entry screen and empties the stored access token.
        assertTrue(new SPreferences().getAccessToken(room).isEmpty());
    }

    @Test
    public void secondWaitingRoomRejoinsTheHubWhenTheNetworkReturns() {
        WaitingRoomActivity first = WaitingRoom.login("9800000092", WaitingRoom.register("9800000092", "Asha"));
        first.findViewById(R.id.iv_logout).performClick();
        ((AlertDialog) WaitingRoom.dialogWith("Logout")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WaitingRoom.nextStarted(EntryActivityInAppUpdate.class);
        // Destroys the first patient's screens and stops its hub, so only the second room reacts
        // from here on.
        WaitingRoom.finish();
        WaitingRoom.login("9800000093", WaitingRoom.register("9800000093", "Ravi"));
        int patient = Integer.parseInt(SignalRActivityP2PUpdated_InstaVc.USERID);
        // The hub log is not cleared between logins, so 2 counts the first patient's join and the
        // second's.
        Screens.waitUntil("the second patient's join", WAIT, () -> WaitingRoom.hubLog("join").size() == 2);

        // The network goes down and the hub connection with it: the rejoin on close fails offline.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(manager);
        // The current network is kept so that it can be restored later.
        NetworkInfo up = manager.getActiveNetworkInfo();
        // A null active network makes the device offline, so the rejoin attempted when the hub
        // closes fails.
        network.setActiveNetworkInfo(null);
        WaitingRoom.post("/stub/hub/drop", WaitingRoom.map("memberId", patient));
        Screens.waitUntil("the hub closed", WAIT, () -> !SignalRActivityP2PUpdated_InstaVc.isSignalRConnected
                && SignalRActivityP2PUpdated_InstaVc.hubConnection.getConnectionState() == HubConnectionState.DISCONNECTED);

        // The network returns: the waiting room joins the hub again.
        network.setActiveNetworkInfo(up);
        // The connectivity broadcast is what tells the room the network is back; the third logged
        // join is its rejoin.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.waitUntil("a rejoin", WAIT, () -> WaitingRoom.hubLog("join").size() == 3
                && SignalRActivityP2PUpdated_InstaVc.isSignalRConnected);
    }
}
