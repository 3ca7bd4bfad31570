package in.zensanex.esanjeevaniopd.waitingroom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.Screens;
import in.zensanex.esanjeevaniopd.Stub;
import in.zensanex.esanjeevaniopd.activities.SignalRActivityP2PUpdated_InstaVc;
import in.zensanex.esanjeevaniopd.activities.TokenLoginActivity;
import in.zensanex.esanjeevaniopd.activities.WaitingRoomActivity;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

/**
 * The waiting-room tests' shared steps: a patient registered through the stand-in's REST API (as
 * the registration screens do), logged in through TokenLoginActivity, and the doctor played
 * through the stand-in's /stub/doctor calls.
 */
final class WaitingRoom {
    static final int DOCTOR = 9001;
    static final int INSTITUTION = 271;
    static final long WAIT = 30000;

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private WaitingRoom() {
    }

    /** A fresh server and a fresh app process (the app keeps the call state in static fields). */
    static void freshStart() {
        Stub.reset();
        WaitingRoomActivity.waittimmer = null;
        WaitingRoomActivity.WaitingroomManualCall_timmer = null;
        SignalRActivityP2PUpdated_InstaVc.isConsultationActive = false;
        SignalRActivityP2PUpdated_InstaVc.isConnectionEstablished = false;
        SignalRActivityP2PUpdated_InstaVc.isSignalRConnected = false;
        SignalRActivityP2PUpdated_InstaVc.isP2PConnected = false;
        SignalRActivityP2PUpdated_InstaVc.consultationId = 0L;
        SignalRActivityP2PUpdated_InstaVc.connectedParticipant = null;
        SignalRActivityP2PUpdated_InstaVc.superConsultationResponseModel = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The call-now window as the splash stores it from Remote Config, long enough for a test.
        new SPreferences().setPatientCallNowTime(app, 3_600_000L);
    }

    /** Ends the screens a test started and the hub connection, so their polls stop (as a process end would). */
    static void finish() {
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        started.clear();
        HubConnection hub = SignalRActivityP2PUpdated_InstaVc.hubConnection;
        SignalRActivityP2PUpdated_InstaVc.hubConnection = null;
        if (hub != null) {
            hub.stop().blockingAwait();
        }
    }

    static JsonObject post(String path, Object body) {
        return Stub.call("POST", path, body).getAsJsonObject();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Registers a new patient at the Pune hub (OTP, registration) and returns the token number. */
    static String register(String mobile, String firstName) {
        return Stub.registerPatient(mobile, firstName, "Patil").get("tokenNumber").getAsString();
    }

    /** Token login as the user does it; returns the waiting room it opens, once its hub is joined. */
    static WaitingRoomActivity login(String mobile, String token) {
        TokenLoginActivity login = start(TokenLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_token)).setText(token);
        login.findViewById(R.id.btn_next).performClick();
        WaitingRoomActivity room = follow(WaitingRoomActivity.class);
        Screens.waitUntil("the hub join", WAIT, () ->
                SignalRActivityP2PUpdated_InstaVc.hubConnection.getConnectionState() == HubConnectionState.CONNECTED
                        && hubLog("join").size() > 0);
        return room;
    }

    static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        Screens.idle(50);
        return controller.get();
    }

    /** Waits for the app to start an activity of the given class and creates it. */
    static <T extends android.app.Activity> T follow(Class<T> type) {
        return start(type, nextStarted(type));
    }

    static Intent nextStarted(Class<? extends android.app.Activity> type) {
        return Screens.startedIntent(type, WAIT);
    }

    /** A doctor action through the stand-in: online, next, accept, deny, chat, video, sync, close. */
    static JsonObject doctor(String action, Object... kv) {
        Map<String, Object> body = map(kv);
        body.put("doctorId", DOCTOR);
        JsonObject answer = post("/stub/doctor/" + action, body);
        if (!answer.get("success").getAsBoolean()) {
            throw new AssertionError("doctor " + action + " failed: " + answer);
        }
        return answer;
    }

    /** The invocations of one client method the hub received from the app. */
    static JsonArray hubLog(String target) {
        return Stub.call("GET", "/stub/doctor/hub?target=" + target, null).getAsJsonObject().getAsJsonArray("lstModel");
    }

    static JsonArray consultations() {
        return Stub.call("GET", "/stub/doctor/consultations?doctorId=" + DOCTOR, null).getAsJsonObject().getAsJsonArray("lstModel");
    }

    static boolean visible(WaitingRoomActivity room, int id) {
        View v = room.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE && v.isShown();
    }

    /** The doctor is online and has taken the patient, who waits in the room with Call Now shown. */
    static WaitingRoomActivity assigned(String mobile) {
        String token = register(mobile, "Asha");
        doctor("online");
        doctor("next");
        WaitingRoomActivity room = login(mobile, token);
        Screens.waitUntil("Call Now", WAIT, () -> visible(room, R.id.btnCallNow));
        return room;
    }

    /** As {@link #assigned}, then Call Now is tapped and the doctor accepts: the chat panel is open. */
    static WaitingRoomActivity inConsultation(String mobile) {
        WaitingRoomActivity room = assigned(mobile);
        room.findViewById(R.id.btnCallNow).performClick();
        Screens.waitUntil("the call request on the hub", WAIT, () -> hubLog("consultationCall").size() > 0);
        doctor("accept");
        Screens.waitUntil("the chat panel", WAIT, () -> visible(room, R.id.rl_chat_screen));
        return room;
    }

    /** The latest dialog while it is showing, else null. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static String text(Dialog d) {
        return String.join(" | ", Screens.texts(d.getWindow().getDecorView()));
    }

    /** Waits for a showing dialog whose text contains the given words. */
    static Dialog dialogWith(String words) {
        Screens.waitUntil("a dialog with \"" + words + "\"", WAIT, () -> dialog() != null && text(dialog()).contains(words));
        return dialog();
    }

    static String rx() {
        return "{\"diagnosis\":[\"Acute pharyngitis\"],\"problems\":[\"Sore throat\"],\"advice\":\"Warm saline gargles\","
                + "\"medicines\":[{\"rxName\":\"Paracetamol 500 mg\",\"frequency\":\"1-0-1\",\"quant\":\"10\","
                + "\"dosageType\":\"Tablet\",\"durationtype\":\"Days\",\"durationvalue\":\"5\"}]}";
    }

    static JsonElement json(String s) {
        return com.google.gson.JsonParser.parseString(s);
    }
}
