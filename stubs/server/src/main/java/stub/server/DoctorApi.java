// Stand-in for the app's backend server, for tests and local runs: the doctor's side of the
// consultation (a separate program in real use), played through /stub/doctor/* on the same state
// and hub the app sees.
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every call names the doctor with {@code doctorId} (a memberId of masters.json). The doctor goes
 * online, takes the next patient of the institution's queue, answers the patient's call request
 * (sent over the hub with consultationCall), chats, asks for video, syncs a prescription and closes
 * the consultation with a session status. Hub events reach the patient's latest hub connection.
 * GET /stub/doctor/consultations?doctorId lists the doctor's consultations (status, prescription,
 * rating, chat) and GET /stub/doctor/hub?target= the invocations the hub received.
 */
public final class DoctorApi implements Router.Area {
    private final State state;

    public DoctorApi(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.post("/stub/doctor/online", this::online);
        r.post("/stub/doctor/next", this::next);
        r.post("/stub/doctor/accept", req -> answerCall(req, true));
        r.post("/stub/doctor/deny", req -> answerCall(req, false));
        r.post("/stub/doctor/chat", this::chat);
        r.get("/stub/doctor/chat", this::chatLines);
        r.post("/stub/doctor/video", this::video);
        r.post("/stub/doctor/sync", this::sync);
        r.post("/stub/doctor/close", this::close);
        r.get("/stub/doctor/hub", this::hubLog);
        r.get("/stub/doctor/consultations", req -> {
            Consultations.Doctor d = doctor(req);
            List<Consultations.Consultation> out = new ArrayList<>();
            for (Consultations.Consultation c : Consultations.of(state).byId.values()) {
                if (c.doctorId == d.memberId) {
                    out.add(c);
                }
            }
            return Json.list(out);
        });
    }

    private Consultations.Doctor doctor(Request req) {
        Integer id = req.integer("doctorId");
        Consultations.Doctor d = id == null ? null : Consultations.of(state).doctors.get(id.longValue());
        if (d == null) {
            throw new Request.BadRequest("DoctorNotFound");
        }
        return d;
    }

    private static String connectionId(Consultations.Doctor d) {
        return "doctor-" + d.memberId;
    }

    private Map<String, Object> participant(Consultations.Doctor d) {
        return HubApi.participant((int) d.memberId, connectionId(d), HubApi.DOCTOR_TYPE);
    }

    /** {doctorId, online (default true)}: the doctor's dashboard is open; the hub lists the doctor. */
    private Object online(Request req) {
        Consultations.Doctor d = doctor(req);
        Boolean on = req.bool("online");
        d.online = on == null || on;
        HubApi.Hub hub = HubApi.of(state);
        if (d.online) {
            hub.virtualParticipants.put(connectionId(d), participant(d));
        } else {
            hub.virtualParticipants.remove(connectionId(d));
        }
        HubApi.friendsListChanged(state);
        return Json.ok().model(Map.of("doctorId", d.memberId, "online", d.online));
    }

    /** {doctorId}: takes the first patient of the doctor's institution that no doctor has taken. */
    private Object next(Request req) {
        Consultations.Doctor d = doctor(req);
        if (!d.online) {
            return Json.fail("DoctorOffline");
        }
        WaitingRoomApi.Room room = WaitingRoomApi.room(state);
        for (State.Visit v : state.queue(d.institutionId)) {
            if (!room.assigned.containsKey(v.visitId)) {
                room.assigned.put(v.visitId, d.memberId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("patientInfoId", v.patientInfoId);
                m.put("visitId", v.visitId);
                m.put("tokenNumber", v.tokenNumber);
                return Json.ok().model(m);
            }
        }
        return Json.fail("NoPatientWaiting");
    }

    /** The doctor's consultation in process, or BadRequest(NoConsultation). */
    private Consultations.Consultation open(Consultations.Doctor d) {
        Consultations.Consultation c = d.busyWith == null ? null : Consultations.of(state).get(d.busyWith);
        if (c == null) {
            throw new Request.BadRequest("NoConsultation");
        }
        return c;
    }

    private HubApi.Connection patientConnection(Consultations.Consultation c) {
        HubApi.Connection conn = HubApi.connectionOf(state, c.patientInfoId, HubApi.PATIENT_TYPE);
        if (conn == null) {
            throw new Request.BadRequest("PatientNotOnHub");
        }
        return conn;
    }

    /** A hub message from the doctor to the patient, as the app's MessageResponse reads it. */
    private Map<String, Object> message(Consultations.Doctor d, Consultations.Consultation c, HubApi.Connection to,
                                        int type, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("fromId", connectionId(d));
        m.put("toId", to.connectionId);
        m.put("fromType", HubApi.DOCTOR_TYPE);
        m.put("toType", HubApi.PATIENT_TYPE);
        m.put("senderId", String.valueOf(d.memberId));
        m.put("receiverId", String.valueOf(c.patientInfoId));
        m.put("message", text);
        m.put("dateSent", State.now());
        m.put("consultationId", c.consultationId);
        return m;
    }

    /** {doctorId}: answers the patient's call request (hub consultationCall) with AcceptCall or DenyCall. */
    @SuppressWarnings("unchecked")
    private Object answerCall(Request req, boolean accept) {
        Consultations.Doctor d = doctor(req);
        Consultations.Consultation c = open(d);
        boolean requested = false;
        for (Map<String, Object> rec : HubApi.of(state).received) {
            List<Object> args = (List<Object>) rec.get("arguments");
            if ("consultationCall".equalsIgnoreCase(String.valueOf(rec.get("target"))) && !args.isEmpty()
                    && args.get(0) instanceof Map<?, ?> msg
                    && String.valueOf(d.memberId).equals(Json.text(msg.get("toId")))
                    && Json.integer(msg.get("consultationId")) != null
                    && Json.integer(msg.get("consultationId")) == c.consultationId) {
                requested = true;
            }
        }
        if (!requested) {
            return Json.fail("NoCallRequest");
        }
        HubApi.Connection to = patientConnection(c);
        HubApi.invoke(state, to, accept ? "AcceptCall" : "DenyCall", participant(d),
                message(d, c, to, 1, accept ? "CallAccepted" : "CallDenied"));
        if (!accept) {
            WaitingRoomApi.close(state, c, WaitingRoomApi.STATUS_DENIED, null);
        }
        return Json.ok().model(Map.of("consultationId", c.consultationId));
    }

    /** {doctorId, message}: a chat line to the patient (hub chatmessageReceived). */
    private Object chat(Request req) {
        Consultations.Doctor d = doctor(req);
        Consultations.Consultation c = open(d);
        String text = req.text("message");
        HubApi.Connection to = patientConnection(c);
        Map<String, Object> m = message(d, c, to, 1, text);
        HubApi.invoke(state, to, "chatmessageReceived", participant(d), m);
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("fromId", String.valueOf(d.memberId));
        line.put("message", text);
        line.put("dateSent", m.get("dateSent"));
        c.messages.add(line);
        return Json.ok();
    }

    /** ?doctorId: the chat of the doctor's consultation in process (or the last one): [{fromId, message, dateSent}]. */
    private Object chatLines(Request req) {
        Consultations.Doctor d = doctor(req);
        Consultations.Consultation last = null;
        for (Consultations.Consultation c : Consultations.of(state).byId.values()) {
            if (c.doctorId == d.memberId) {
                last = c;
            }
        }
        return Json.list(last == null ? List.of() : last.messages);
    }

    /** {doctorId, command (default VideoCallRequested; EndCallRequested ends it)}: a video command (hub messageReceived). */
    private Object video(Request req) {
        Consultations.Doctor d = doctor(req);
        Consultations.Consultation c = open(d);
        String command = req.str("command");
        HubApi.Connection to = patientConnection(c);
        HubApi.invoke(state, to, "messageReceived", participant(d),
                message(d, c, to, 3, command == null ? "VideoCallRequested" : command));
        return Json.ok();
    }

    private static Consultations.Prescription prescription(Object o) {
        return o instanceof Map ? Json.GSON.fromJson(Json.GSON.toJson(o), Consultations.Prescription.class) : null;
    }

    /** {doctorId, prescription}: saves the draft prescription and tells the patient (hub ReceivedSyncCall). */
    private Object sync(Request req) {
        Consultations.Doctor d = doctor(req);
        Consultations.Consultation c = open(d);
        Consultations.Prescription rx = prescription(req.raw("prescription"));
        if (rx == null) {
            return Json.fail(Json.INVALID_REQUEST);
        }
        c.prescription = rx;
        HubApi.Connection to = patientConnection(c);
        HubApi.invoke(state, to, "ReceivedSyncCall", participant(d),
                message(d, c, to, 1, String.valueOf(c.consultationId)));
        return Json.ok().model(Map.of("consultationId", c.consultationId));
    }

    /** {doctorId, statusId (default 7 = completed), prescription}: closes the consultation in process. */
    private Object close(Request req) {
        Consultations.Doctor d = doctor(req);
        Consultations.Consultation c = open(d);
        int statusId = req.integer(WaitingRoomApi.STATUS_COMPLETED, "statusId");
        Consultations.Prescription rx = prescription(req.raw("prescription"));
        if (statusId == WaitingRoomApi.STATUS_COMPLETED && rx == null && c.prescription == null) {
            return Json.fail(Json.INVALID_REQUEST);
        }
        WaitingRoomApi.close(state, c, statusId, rx);
        return Json.ok().model(Map.of("consultationId", c.consultationId, "statusId", statusId));
    }

    /** ?target: the invocations the hub received from the apps (all, or of one client method). */
    private Object hubLog(Request req) {
        String target = req.str("target");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : HubApi.of(state).received) {
            if (target == null || target.equalsIgnoreCase(String.valueOf(rec.get("target")))) {
                out.add(rec);
            }
        }
        return Json.list(out);
    }
}
