// Stand-in for the app's backend server, for tests and local runs: the waiting room's REST calls
// (queue position, the doctor assigned, doctors online, the call chain, the session status poll,
// doctor profile, health records, rating, logout and the consultation synced during the call).
package stub.server;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All calls need the bearer token of a token login (its session names the visit). The doctors
 * (Consultations) take patients off their institution's queue through {@link DoctorApi}; the
 * assignment and the consultation's session status live in {@link Room}.
 */
public final class WaitingRoomApi implements Router.Area {

    /** Session status ids as CheckConsultationSession answers them (the app acts on 7, 11, 9, 1, 2, 18, 6, 10). */
    public static final int STATUS_IN_PROCESS = 3;
    public static final int STATUS_COMPLETED = 7;
    public static final int STATUS_DENIED = 8;
    public static final int STATUS_LOGOUT = 11;

    private final State state;

    public WaitingRoomApi(State state) {
        this.state = state;
    }

    /** Which doctor took which visit, and the session status of each consultation. */
    public static final class Room {
        /** visitId -> doctor memberId. */
        public final Map<Integer, Long> assigned = new LinkedHashMap<>();
        /** consultationId -> session status id. */
        public final Map<Long, Integer> statusIds = new LinkedHashMap<>();
    }

    public static Room room(State state) {
        return state.slot(Room.class, Room::new);
    }

    /** The name of a session status id. */
    public static String statusName(int statusId) {
        switch (statusId) {
            case STATUS_IN_PROCESS: return "InProcess";
            case STATUS_COMPLETED: return Consultations.COMPLETED;
            case STATUS_DENIED: return "Denied";
            case STATUS_LOGOUT: return "DoctorNotResponding";
            default: return "Closed";
        }
    }

    @Override
    public void register(Router r) {
        r.getAuth("api/Patient/GetSelfQueueCount", this::queueCount);
        r.getAuth("api/Patient/GetActiveDoctor", this::activeDoctor);
        r.getAuth("api/Patient/GetOnlineDoctors", this::onlineDoctors);
        r.getAuth("api/Patient/CheckLinkDoctor/{id}", this::checkLink);
        r.getAuth("api/Home/CheckRealStatus/{id}", this::realStatus);
        r.getAuth("api/Patient/SelfBackToQueue/{id}", this::backToQueue);
        r.postAuth("api/Patient/InProcessConsultation", this::inProcess);
        r.postAuth("api/Patient/CheckConsultationSession", this::sessionStatus);
        r.getAuth("api/Patient/GetMemberProfile/{id}", this::profile);
        r.postAuth("api/Patient/PatientImageUpload", this::upload);
        r.postAuth("api/Patient/SaveConsultationFeedBack", this::feedback);
        r.getAuth("api/Patient/PatientLogout", this::logout);
        r.getAuth("api/Patient/GetPatientConsultation/{id}", this::consultation);
    }

    private State.Visit visit(Request req) {
        State.Session s = req.session();
        State.Visit v = s == null || s.visitId == null ? null : state.visit(s.visitId);
        return v == null || !v.isOpen() ? null : v;
    }

    private Consultations.Doctor assignedDoctor(State.Visit v) {
        Long id = v == null ? null : room(state).assigned.get(v.visitId);
        return id == null ? null : Consultations.of(state).doctors.get(id);
    }

    private Long id(Request req) {
        try {
            return Long.valueOf(req.params.get("id").trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The patient's place among the visits of the institution no doctor has taken yet. */
    private Object queueCount(Request req) {
        State.Visit v = visit(req);
        if (v == null) {
            return Json.fail(Json.NO_ACTIVE_TOKEN);
        }
        Map<Integer, Long> assigned = room(state).assigned;
        int row = 0;
        if (!assigned.containsKey(v.visitId)) {
            for (State.Visit q : state.queue(v.institutionId)) {
                if (!assigned.containsKey(q.visitId)) {
                    row++;
                }
                if (q == v) {
                    break;
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rowNumber", row);
        m.put("tokenNumber", v.tokenNumber);
        m.put("queueImage", v.queueImage);
        return Json.ok().model(m);
    }

    private Object activeDoctor(Request req) {
        State.Visit v = visit(req);
        if (v == null) {
            return Json.fail(Json.NO_ACTIVE_TOKEN);
        }
        Consultations.Doctor d = assignedDoctor(v);
        if (d == null) {
            return Json.ok();
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("doctorId", d.memberId);
        m.put("name", (d.firstName + " " + (d.middleName.isEmpty() ? "" : d.middleName + " ") + d.lastName).trim());
        m.put("imagePath", d.imagePath);
        return Json.ok().model(m);
    }

    private Object onlineDoctors(Request req) {
        State.Visit v = visit(req);
        if (v == null) {
            return Json.fail(Json.NO_ACTIVE_TOKEN);
        }
        int online = 0;
        int busy = 0;
        for (Consultations.Doctor d : Consultations.of(state).doctors.values()) {
            if (d.online && d.institutionId == v.institutionId) {
                online++;
                if (d.busyWith != null) {
                    busy++;
                }
            }
        }
        return Json.ok().model(Map.of("count", online, "inConsultation", busy));
    }

    /** count 1: the doctor of the path is online and has taken this patient. */
    private Object checkLink(Request req) {
        State.Visit v = visit(req);
        Consultations.Doctor d = assignedDoctor(v);
        Long id = id(req);
        boolean linked = d != null && id != null && d.memberId == id && d.online;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statusId", null);
        m.put("statusName", null);
        m.put("isActive", linked);
        m.put("sourceId", 4);
        m.put("count", linked ? 1 : 0);
        m.put("result", null);
        return Json.ok().model(m);
    }

    /** "1": the doctor is online, has taken this patient and is not in another patient's consultation. */
    private Object realStatus(Request req) {
        State.Visit v = visit(req);
        Consultations.Doctor d = assignedDoctor(v);
        Long id = id(req);
        if (d == null || id == null || d.memberId != id || !d.online) {
            return "0";
        }
        Consultations.Consultation busy = d.busyWith == null ? null : Consultations.of(state).get(d.busyWith);
        return busy == null || busy.patientInfoId == v.patientInfoId ? "1" : "0";
    }

    /** The patient leaves the doctor and goes back to the queue. */
    private Object backToQueue(Request req) {
        State.Visit v = visit(req);
        if (v == null) {
            return Json.fail(Json.NO_ACTIVE_TOKEN);
        }
        Consultations.Doctor d = assignedDoctor(v);
        room(state).assigned.remove(v.visitId);
        if (d != null && d.busyWith != null) {
            Consultations.Consultation c = Consultations.of(state).get(d.busyWith);
            if (c != null && c.patientInfoId == v.patientInfoId) {
                close(state, c, 9, null);
            }
        }
        return Json.ok();
    }

    /** Closes a consultation with a session status; the back-to-queue statuses give the patient up. */
    static void close(State state, Consultations.Consultation c, int statusId, Consultations.Prescription rx) {
        room(state).statusIds.put(c.consultationId, statusId);
        Consultations.of(state).close(c, statusId == STATUS_COMPLETED ? Consultations.COMPLETED : statusName(statusId), rx);
        if (List.of(9, 1, 2, 18, 6, 10).contains(statusId) && c.visitId != null) {
            room(state).assigned.remove(c.visitId);
        }
    }

    /** Opens the consultation with the doctor who took the patient; consultationId 0 while that doctor is busy. */
    @SuppressWarnings("unchecked")
    private Object inProcess(Request req) {
        State.Visit v = visit(req);
        if (v == null) {
            return Json.fail(Json.NO_ACTIVE_TOKEN);
        }
        Object pcm = req.raw("PatientConsultationModel");
        Integer sendTo = pcm instanceof Map ? Json.integer(((Map<String, Object>) pcm).get("sendTo")) : null;
        Consultations.Doctor d = assignedDoctor(v);
        if (d == null || sendTo == null || d.memberId != sendTo) {
            return Json.fail("DoctorNotAssigned");
        }
        Consultations cs = Consultations.of(state);
        Consultations.Consultation c = d.busyWith == null ? null : cs.get(d.busyWith);
        Map<String, Object> m = new LinkedHashMap<>();
        if (c != null && c.patientInfoId != v.patientInfoId) {
            m.put("consultationId", 0);
            return Json.ok().model(m);
        }
        if (c == null) {
            c = cs.create(v.patientInfoId, d.memberId, v.institutionId, v.visitId);
            d.busyWith = c.consultationId;
            room(state).statusIds.put(c.consultationId, STATUS_IN_PROCESS);
        }
        Patient p = state.patients.get(v.patientInfoId);
        m.put("consultationId", c.consultationId);
        m.put("patientInfoId", v.patientInfoId);
        m.put("createdDate", c.createdDate);
        m.put("isActive", true);
        m.put("statusId", STATUS_IN_PROCESS);
        m.put("sourceId", 4);
        m.put("requestTo", d.memberId);
        m.put("crNumber", p == null ? null : p.crNumber);
        m.put("patientName", p == null ? null : p.fullName());
        return Json.ok().model(m);
    }

    private Consultations.Consultation mine(Request req, Object id) {
        Integer cid = Json.integer(id);
        Consultations.Consultation c = cid == null ? null : Consultations.of(state).get(cid.longValue());
        Patient p = req.patient();
        return c == null || p == null || c.patientInfoId != p.patientInfoId ? null : c;
    }

    private Object sessionStatus(Request req) {
        Consultations.Consultation c = mine(req, req.raw("ConsultationId"));
        Integer doctor = req.integer("DoctorId");
        if (c == null || doctor == null || c.doctorId != doctor) {
            return Json.fail("ConsultationNotFound");
        }
        int statusId = room(state).statusIds.getOrDefault(c.consultationId, STATUS_IN_PROCESS);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statusId", statusId);
        m.put("statusName", statusName(statusId));
        m.put("isActive", statusId == STATUS_IN_PROCESS);
        m.put("sourceId", 4);
        m.put("count", 1);
        m.put("result", null);
        return Json.ok().model(m);
    }

    private Object profile(Request req) {
        Long id = id(req);
        Consultations.Doctor d = id == null ? null : Consultations.of(state).doctors.get(id);
        if (d == null) {
            return Json.fail("DoctorNotFound");
        }
        Map<String, Object> inst = state.masters.institution(d.institutionId);
        Map<String, String> place = state.masters.place(inst);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("imagePath", d.imagePath);
        m.put("firstName", d.firstName);
        m.put("middleName", d.middleName);
        m.put("lastName", d.lastName);
        m.put("registrationNumber", d.registrationNumber);
        m.put("qualificationName", d.qualificationName);
        m.put("institutionName", inst == null ? "" : Json.text(inst.get("name")));
        m.put("cityName", place.get("cityName"));
        m.put("stateName", place.get("stateName"));
        return Json.ok().model(m);
    }

    /** One health record: {fileName, filePath (Base64), fileFlag (mime), patientInfoId}. */
    private Object upload(Request req) {
        Patient p = req.patient();
        Integer owner = req.integer("patientInfoId");
        String name = req.str("fileName");
        String data = req.str("filePath");
        if (owner == null || owner.intValue() != p.patientInfoId || name == null || data == null) {
            return Json.fail(Json.INVALID_REQUEST);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            return Json.fail(Json.INVALID_REQUEST);
        }
        if (bytes.length == 0) {
            return Json.fail(Json.INVALID_REQUEST);
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("fileName", name);
        record.put("fileFlag", req.str("fileFlag"));
        record.put("size", bytes.length);
        record.put("createdDate", State.now());
        p.medicalImages.add(record);
        return Json.ok("FileUploaded");
    }

    /** {MemberId, ConsultationId, Rating 1-5, Feedback} for the patient's consultation with that doctor. */
    private Object feedback(Request req) {
        Consultations.Consultation c = mine(req, req.raw("ConsultationId"));
        Integer member = req.integer("MemberId");
        Integer rating = req.integer("Rating");
        if (c == null || member == null || c.doctorId != member || rating == null || rating < 1 || rating > 5) {
            return Json.fail(Json.INVALID_REQUEST);
        }
        c.rating = rating;
        c.feedback = req.text("Feedback");
        return Json.ok("FeedbackSaved");
    }

    /**
     * Ends the login. After a completed consultation the visit itself is done (its token logins
     * end with it); otherwise the patient leaves the waiting room and any doctor lets go of them.
     */
    private Object logout(Request req) {
        State.Session s = req.session();
        State.Visit v = visit(req);
        if (v != null) {
            boolean done = false;
            for (Consultations.Consultation c : Consultations.of(state).forPatient(v.patientInfoId)) {
                done |= c.visitId != null && c.visitId == v.visitId && Consultations.COMPLETED.equals(c.status);
            }
            if (done) {
                state.close(v, State.Visit.COMPLETED);
            } else {
                room(state).assigned.remove(v.visitId);
            }
        }
        state.endSession(s.token);
        return Json.ok("LoggedOut");
    }

    private Object consultation(Request req) {
        Consultations.Consultation c = mine(req, req.params.get("id"));
        if (c == null) {
            return Json.fail("ConsultationNotFound");
        }
        return Json.ok().model(Consultations.of(state).toResponseModel(state, c));
    }
}
