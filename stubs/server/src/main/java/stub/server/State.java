// Stand-in for the app's backend server, for tests and local runs: all in-memory state (patients
// and family members, OPD visits with their tokens and queues, access tokens, OTPs, the SMS log,
// the live remote-config values) and the operations on it.
package stub.server;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Every request handler runs while the Router holds this object's lock, so the collections here
 * are plain ones. Areas added later can keep their own state in a {@link #slot}, which
 * {@link #reset} clears together with everything else.
 */
public final class State {

    /** One OPD visit: a token in an institution's queue. */
    public static final class Visit {
        public static final String WAITING = "Waiting";
        public static final String CANCELLED = "Cancelled";
        public static final String REPLACED = "Replaced";
        public static final String COMPLETED = "Completed";
        /** Statuses after which a visit is no longer in any queue; areas may add more. */
        public static final Set<String> CLOSED = new HashSet<>(Set.of(CANCELLED, REPLACED, COMPLETED));

        public int visitId;
        public int patientInfoId;
        public int institutionId;
        public int stateId;
        public Integer specialityId;
        public int registrationType;
        public String tokenNumber;
        public String queueImage;
        public String status = WAITING;
        public String createdDate;
        public long createdAt;

        public boolean isOpen() {
            return !CLOSED.contains(status);
        }
    }

    /** An access token handed out at login; the bearer header maps back to it. */
    public static final class Session {
        public String token;
        public int patientInfoId;
        /** The visit the token login was made for (null for the OTP login). */
        public Integer visitId;
        /** "token" (VerifyPatientLogin) or "otp" (PatientVerifyOTP). */
        public String kind;
        public String createdDate;
    }

    /** An SMS the server would have sent. */
    public static final class Sms {
        public String mobile;
        public String text;
        public String time;
        public String kind;
        /** The OTP, token number or patient id the text carries. */
        public String code;
    }

    private static final class Otp {
        String code;
        long expiresAt;
    }

    public static final long OTP_VALIDITY_MS = 15 * 60 * 1000L;

    public final Masters masters;
    public final Map<Integer, Patient> patients = new LinkedHashMap<>();
    public final List<Visit> visits = new ArrayList<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final List<Sms> smsLog = new ArrayList<>();
    public final Map<String, String> remoteConfig = new LinkedHashMap<>();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<Class<?>, Object> slots = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int patientSeq;
    private int visitSeq;
    private int tokenSeq;

    public State(Masters masters) {
        this.masters = masters;
        reset();
    }

    /** Back to a fresh start: no patients, visits, sessions, OTPs or SMS; remote config from the file. */
    public synchronized void reset() {
        patients.clear();
        visits.clear();
        sessions.clear();
        smsLog.clear();
        otps.clear();
        slots.clear();
        patientSeq = 1000;
        visitSeq = 0;
        tokenSeq = 100000;
        resetRemoteConfig();
    }

    public synchronized void resetRemoteConfig() {
        remoteConfig.clear();
        Json.resource("remoteconfig.json").forEach((k, v) -> remoteConfig.put(k, Json.text(v)));
    }

    /** Per-area state for areas added later, created on first use and dropped by {@link #reset}. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T slot(Class<T> type, Supplier<T> create) {
        return (T) slots.computeIfAbsent(type, k -> create.get());
    }

    public static String now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** The last 10 digits of a mobile number ("+91 98765-43210" gives "9876543210"), or null. */
    public static String normalizeMobile(String m) {
        if (m == null) {
            return null;
        }
        String d = m.replaceAll("\\D", "");
        if (d.length() > 10 && (d.startsWith("91") || d.startsWith("0"))) {
            d = d.substring(d.length() - 10);
        }
        return d.length() == 10 ? d : null;
    }

    // ---- SMS ---------------------------------------------------------------------------------

    /** Records (and prints) an SMS instead of sending it. */
    public Sms sms(String mobile, String kind, String code, String text) {
        Sms s = new Sms();
        s.mobile = mobile;
        s.kind = kind;
        s.code = code;
        s.text = text;
        s.time = now();
        smsLog.add(s);
        System.out.printf("[stub] SMS to %s [%s]: %s%n", mobile, kind, text);
        return s;
    }

    public List<Sms> smsFor(String mobile, String kind) {
        List<Sms> out = new ArrayList<>();
        for (Sms s : smsLog) {
            if ((mobile == null || mobile.equals(s.mobile)) && (kind == null || kind.equalsIgnoreCase(s.kind))) {
                out.add(s);
            }
        }
        return out;
    }

    // ---- OTPs --------------------------------------------------------------------------------

    /** A new random 6-digit OTP for (purpose, mobile), replacing any earlier one, sent by SMS. */
    public String issueOtp(String purpose, String mobile, String what) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        Otp o = new Otp();
        o.code = code;
        o.expiresAt = System.currentTimeMillis() + OTP_VALIDITY_MS;
        otps.put(purpose + "|" + mobile, o);
        sms(mobile, "otp", code, "Your OTP is " + code + " " + what + ". It is valid for "
                + OTP_VALIDITY_MS / 60000 + " minutes. Do not share it.");
        return code;
    }

    /** True when the code is the live OTP of (purpose, mobile). A matching OTP is used up when consume is set. */
    public boolean checkOtp(String purpose, String mobile, String code, boolean consume) {
        Otp o = otps.get(purpose + "|" + mobile);
        if (o == null || code == null || System.currentTimeMillis() > o.expiresAt || !o.code.equals(code.trim())) {
            return false;
        }
        if (consume) {
            otps.remove(purpose + "|" + mobile);
        }
        return true;
    }

    // ---- patients ----------------------------------------------------------------------------

    /** Stores a new patient with the next patientInfoId and a crNumber; owner null makes it a primary. */
    public Patient addPatient(Patient p, Patient owner) {
        p.patientInfoId = ++patientSeq;
        p.ownerId = owner == null ? p.patientInfoId : owner.patientInfoId;
        // 12 digits: the 2-digit state id and a 10-digit serial, e.g. 270000001001.
        p.crNumber = String.format("%02d%010d", Math.max(0, Math.min(99, p.stateId)), p.patientInfoId);
        p.createdDate = now();
        patients.put(p.patientInfoId, p);
        return p;
    }

    /** The primary registrant of a mobile number, or null. */
    public Patient primaryByMobile(String mobile) {
        for (Patient p : patients.values()) {
            if (p.isPrimary() && mobile != null && mobile.equals(p.mobile)) {
                return p;
            }
        }
        return null;
    }

    /** The family members of a primary registrant (not the primary itself), in creation order. */
    public List<Patient> familyOf(Patient primary) {
        List<Patient> out = new ArrayList<>();
        for (Patient p : patients.values()) {
            if (p.ownerId == primary.patientInfoId && !p.isPrimary()) {
                out.add(p);
            }
        }
        return out;
    }

    /** The primary of a mobile number followed by its family members; empty for an unknown number. */
    public List<Patient> household(String mobile) {
        Patient primary = primaryByMobile(mobile);
        List<Patient> out = new ArrayList<>();
        if (primary != null) {
            out.add(primary);
            out.addAll(familyOf(primary));
        }
        return out;
    }

    /** The mobile number SMS for this patient go to (the primary's for a family member). */
    public String mobileOf(Patient p) {
        Patient owner = patients.get(p.ownerId);
        return owner != null && owner.mobile != null && !owner.mobile.isBlank() ? owner.mobile : p.mobile;
    }

    // ---- visits, tokens, queues -------------------------------------------------------------

    public Visit visit(int visitId) {
        for (Visit v : visits) {
            if (v.visitId == visitId) {
                return v;
            }
        }
        return null;
    }

    /** The patient's open visit (at most one), or null. */
    public Visit openVisit(int patientInfoId) {
        for (Visit v : visits) {
            if (v.patientInfoId == patientInfoId && v.isOpen()) {
                return v;
            }
        }
        return null;
    }

    /**
     * Puts the patient in the institution's queue with a new token. An open visit at the same
     * institution is kept (same token); one at another institution is closed as Replaced.
     */
    public Visit enqueue(Patient p, Map<String, Object> institution, Integer specialityId, int registrationType) {
        int institutionId = Json.integer(institution.get("institutionId"));
        Visit open = openVisit(p.patientInfoId);
        if (open != null && open.institutionId == institutionId) {
            return open;
        }
        if (open != null) {
            close(open, Visit.REPLACED);
        }
        Visit v = new Visit();
        v.visitId = ++visitSeq;
        v.patientInfoId = p.patientInfoId;
        v.institutionId = institutionId;
        v.stateId = Json.integer(institution.get("stateId"));
        v.specialityId = specialityId;
        v.registrationType = registrationType;
        v.tokenNumber = String.valueOf(++tokenSeq);
        v.queueImage = p.queueImage;
        v.createdDate = now();
        v.createdAt = System.currentTimeMillis();
        visits.add(v);
        return v;
    }

    /** Copies a visit's token and institution details into the patient's model fields. */
    public void applyVisit(Patient p, Visit v) {
        Map<String, Object> inst = masters.institution(v.institutionId);
        p.tokenNumber = v.tokenNumber;
        p.institutionId = v.institutionId;
        p.institutionName = inst == null ? "" : Json.text(inst.get("name"));
        p.institutionCode = inst == null ? "" : Json.text(inst.get("institutionCode"));
        Integer type = inst == null ? null : Json.integer(inst.get("institutionTypeId"));
        p.institutionTypeId = type == null ? 0 : type;
        p.specialityId = v.specialityId;
        p.specialityName = v.specialityId == null ? "" : masters.field("specialities", "specialityId", v.specialityId, "specialityName");
        p.registrationType = v.registrationType;
        if (v.queueImage != null && !v.queueImage.isBlank()) {
            p.queueImage = v.queueImage;
        }
    }

    /** Closes a visit with the given status, clears its token from the patient and ends the token logins made for it. */
    public void close(Visit v, String status) {
        v.status = status;
        Patient p = patients.get(v.patientInfoId);
        if (p != null && v.tokenNumber.equals(p.tokenNumber)) {
            p.tokenNumber = null;
        }
        sessions.values().removeIf(s -> s.visitId != null && s.visitId == v.visitId);
    }

    /** Open visits of an institution in arrival order. */
    public List<Visit> queue(int institutionId) {
        List<Visit> out = new ArrayList<>();
        for (Visit v : visits) {
            if (v.institutionId == institutionId && v.isOpen()) {
                out.add(v);
            }
        }
        return out;
    }

    /** 1-based place of an open visit in its institution's queue, 0 when it is not queued. */
    public int position(Visit v) {
        return queue(v.institutionId).indexOf(v) + 1;
    }

    // ---- sessions ----------------------------------------------------------------------------

    public String newSession(Patient p, Visit v, String kind) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.patientInfoId = p.patientInfoId;
        s.visitId = v == null ? null : v.visitId;
        s.kind = kind;
        s.createdDate = now();
        sessions.put(s.token, s);
        return s.token;
    }

    public Session session(String token) {
        return sessions.get(token);
    }

    public void endSession(String token) {
        sessions.remove(token);
    }

    /** Ends every session of a patient. */
    public void endSessions(int patientInfoId) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().patientInfoId == patientInfoId) {
                it.remove();
            }
        }
    }
}
