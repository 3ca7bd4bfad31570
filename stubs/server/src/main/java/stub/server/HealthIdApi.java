// Stand-in for the app's backend server, for tests and local runs: the health-ID (ABHA) area. The
// app's server fronts the national health-ID service (NDHM); here that service is played on state
// the server holds: Aadhaar numbers and their mobiles and the health IDs that already exist come
// from aadhaar.json, OTPs go to the SMS log, and the service's asynchronous answers (auth/init,
// auth/confirm, add care contexts) are pending on the first poll and done on a later one.
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class HealthIdApi implements Router.Area {
    /** The ABHA address domain; the app shows it beside the name the user types and sends the name alone. */
    static final String SUFFIX = "@abdm";
    static final String AADHAAR_OTP = "aadhaar";
    static final String MOBILE_OTP = "abhamobile";
    static final String LINK_OTP = "abhalink";
    /** SaveHealthId status of the link screen (link an existing health ID to a patient). */
    static final String KYC = "KYC";
    /** SaveHealthId status of the share screen (consent to link records to the patient's health ID). */
    static final String KYC_AND_LINK = "KYC_AND_LINK";
    /** requestCode of a done poll, as the screens test it. */
    static final int DONE = 1;
    /** requestCode of a pending auth/init poll. */
    static final int INIT_PENDING = 2;
    /** requestCode of a pending auth/confirm or add-care-context poll. */
    static final int CONFIRM_PENDING = 3;
    /** Polls a request needs before it is done (the first one is always pending). */
    static final int POLLS_TO_DONE = 2;

    // Message codes of this area (CommonUtils.messageCode on the app side turns them into texts).
    static final String INVALID_AADHAAR = "InvalidAadhaar";
    static final String AADHAAR_NOT_FOUND = "AadhaarNotFound";
    static final String TRANSACTION_NOT_FOUND = "TransactionNotFound";
    static final String INVALID_HEALTH_ID = "InvalidHealthId";
    static final String HEALTH_ID_EXISTS = "HealthIdAlreadyExists";
    static final String HEALTH_ID_NOT_FOUND = "HealthIdNotFound";
    static final String HEALTH_ID_ALREADY_LINKED = "HealthIdAlreadyLinked";
    static final String HEALTH_ID_NOT_LINKED = "HealthIdNotLinked";
    static final String INVALID_PASSWORD = "InvalidPassword";
    static final String REQUEST_NOT_FOUND = "RequestNotFound";
    static final String REQUEST_PENDING = "RequestPending";
    static final String AUTH_NOT_CONFIRMED = "AuthNotConfirmed";
    static final String PRESCRIPTION_NOT_FOUND = "PrescriptionNotFound";

    /** One health ID of the national service. */
    public static final class Account {
        /** The ABHA address with its domain, e.g. ravi.kumar@abdm. */
        public String healthId;
        /** The 14-digit ABHA number, written 91-1111-2222-3333. */
        public String healthIdNumber;
        public String name;
        /** The mobile the service sends this health ID's OTPs to. */
        public String mobile;
        public String aadhaar;
        /** The patient of this server the health ID is linked to, or null. */
        public Integer patientInfoId;
        public String createdDate;
        /** Records linked to the health ID: {careContext, consultationId, linkedDate}. */
        public List<Map<String, Object>> careContexts = new ArrayList<>();
        transient String password;
    }

    /** A health-ID creation from an Aadhaar number, keyed by the patient (the app sends its txnId only to verify the mobile). */
    static final class Creation {
        String txnId = UUID.randomUUID().toString();
        String aadhaar;
        String aadhaarMobile;
        boolean aadhaarVerified;
        String mobile;
        boolean mobileVerified;
    }

    /** A request the service answers later: auth/init, auth/confirm or add care contexts. */
    static final class Pending {
        final String requestId = UUID.randomUUID().toString();
        String kind;
        int patientInfoId;
        Account account;
        String status;
        List<Long> consultations = new ArrayList<>();
        String careContext;
        int polls;
        boolean done;
    }

    /** This area's state, in a State slot (so /stub/reset clears it). */
    static final class HealthIdState {
        final Map<String, Account> accounts = new LinkedHashMap<>();
        final Map<Integer, Creation> creations = new HashMap<>();
        final Map<String, Pending> requests = new HashMap<>();
        /** The patient's last auth/init, which SubmitOTP confirms. */
        final Map<Integer, Pending> lastInit = new HashMap<>();
        /** The health ID whose records the patient has consented (OTP confirmed) to link. */
        final Map<Integer, Account> shareConsent = new HashMap<>();
        int numberSeq;
    }

    private final State state;
    private final Map<String, Object> data = Json.resource("aadhaar.json");

    public HealthIdApi(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.getAuth("api/NDHM/GetFamilyMembersHealthIdStatus", this::familyStatus);
        r.postAuth("api/NDHM/GenerateOTPForHealthIdByAadhar", this::aadhaarOtp);
        r.postAuth("api/NDHM/VerifyOTPForHealthIdByAadhar", this::aadhaarVerify);
        r.postAuth("api/NDHM/GenerateOTPforMobileByAadhar", this::mobileOtp);
        r.postAuth("api/NDHM/VerifyOTPforMobileByAadhar", this::mobileVerify);
        r.postAuth("api/NDHM/existsByHealthId", this::exists);
        r.postAuth("api/NDHM/CreateHealthIdByAadhar", this::create);
        r.postAuth("api/NDHM/SaveHealthId", this::save);
        r.postAuth("api/NDHM/CheckAuthonInitResponse", this::initPoll);
        r.postAuth("api/NDHM/SubmitOTP", this::submitOtp);
        r.postAuth("api/NDHM/CheckAuthonConfirmResponse", this::confirmPoll);
        r.postAuth("api/NDHM/GetPrescriptionbyPatientId", this::prescriptions);
        r.postAuth("api/NDHM/LinkPHR", this::linkRecords);
        r.postAuth("api/NDHM/CheckOnAddCareContextService", this::careContextPoll);
        r.get("/stub/healthid", req -> new ArrayList<>(healthIdState().accounts.values()));
        r.post("/stub/healthid/link", this::seedLink);
    }

    @SuppressWarnings("unchecked")
    private HealthIdState healthIdState() {
        return state.slot(HealthIdState.class, () -> {
            HealthIdState s = new HealthIdState();
            for (Map<String, Object> row : (List<Map<String, Object>>) data.getOrDefault("healthIds", List.of())) {
                Account a = new Account();
                a.healthId = Json.text(row.get("healthId")).toLowerCase();
                a.healthIdNumber = Json.text(row.get("healthIdNumber"));
                a.name = Json.text(row.get("name"));
                a.mobile = State.normalizeMobile(Json.text(row.get("mobile")));
                a.createdDate = State.now();
                s.accounts.put(a.healthId, a);
            }
            return s;
        });
    }

    // ---- lookups -----------------------------------------------------------------------------

    /** The patient of the body's id key when it is of the caller's household; PatientNotFound otherwise. */
    private Patient member(Request req, String... keys) {
        Patient caller = req.patient();
        Integer id = req.integer(keys);
        Patient p = id == null ? null : state.patients.get(id);
        if (p == null || p.ownerId != caller.ownerId) {
            throw new Request.BadRequest(Json.PATIENT_NOT_FOUND);
        }
        return p;
    }

    /** The Aadhaar record of a 12-digit number from aadhaar.json, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> aadhaar(String number) {
        for (Map<String, Object> row : (List<Map<String, Object>>) data.getOrDefault("aadhaar", List.of())) {
            if (number.equals(Json.text(row.get("aadhaar")))) {
                return row;
            }
        }
        return null;
    }

    /** The Aadhaar number of the body (spaces and dashes dropped); InvalidAadhaar unless 12 digits not starting 0 or 1. */
    private static String aadhaarNumber(Request req) {
        String a = req.text("aadhaar").replaceAll("[\\s-]", "");
        if (!a.matches("[2-9]\\d{11}")) {
            throw new Request.BadRequest(INVALID_AADHAAR);
        }
        return a;
    }

    /** The full ABHA address of a typed one ("asha.patil" or "asha.patil@abdm"); InvalidHealthId when malformed. */
    private static String address(String typed) {
        String t = typed == null ? "" : typed.trim().toLowerCase();
        String name = t.endsWith(SUFFIX) ? t.substring(0, t.length() - SUFFIX.length()) : t;
        if (!name.matches("[a-z0-9.]{4,}")) {
            throw new Request.BadRequest(INVALID_HEALTH_ID);
        }
        return name + SUFFIX;
    }

    /** The health ID named by an ABHA address or ABHA number, or null. */
    private Account account(String idOrNumber) {
        if (idOrNumber == null || idOrNumber.isBlank()) {
            return null;
        }
        String digits = idOrNumber.replaceAll("[\\s-]", "");
        if (digits.matches("\\d{14}")) {
            for (Account a : healthIdState().accounts.values()) {
                if (a.healthIdNumber.replace("-", "").equals(digits)) {
                    return a;
                }
            }
            return null;
        }
        try {
            return healthIdState().accounts.get(address(idOrNumber));
        } catch (Request.BadRequest e) {
            return null;
        }
    }

    private static boolean hasHealthId(Patient p) {
        return (p.healthId != null && !p.healthId.isBlank()) || (p.healthIdNumber != null && !p.healthIdNumber.isBlank());
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** Counts a poll; true once the request is done (never on its first poll). */
    private static boolean answered(Pending r) {
        r.polls++;
        return r.polls >= POLLS_TO_DONE;
    }

    /** The request of the body's requestId of the given kind, of the caller's household; RequestNotFound otherwise. */
    private Pending request(Request req, String kind) {
        Pending r = healthIdState().requests.get(req.text("requestId"));
        Patient p = r == null ? null : state.patients.get(r.patientInfoId);
        if (r == null || !kind.equals(r.kind) || p == null || p.ownerId != req.patient().ownerId) {
            throw new Request.BadRequest(REQUEST_NOT_FOUND);
        }
        return r;
    }

    private Pending newRequest(String kind, Patient p, Account a, String status) {
        Pending r = new Pending();
        r.kind = kind;
        r.patientInfoId = p.patientInfoId;
        r.account = a;
        r.status = status;
        healthIdState().requests.put(r.requestId, r);
        return r;
    }

    // ---- health-ID status --------------------------------------------------------------------

    /** The family members of the caller's household (without the primary) with healthId and healthIdNumber. */
    private Object familyStatus(Request req) {
        Patient primary = state.patients.get(req.patient().ownerId);
        return Json.list(primary == null ? List.of() : state.familyOf(primary));
    }

    // ---- creation from Aadhaar ---------------------------------------------------------------

    /** {aadhaar, patientInfoId}: starts a creation and SMSes an OTP to the Aadhaar's mobile. */
    private Object aadhaarOtp(Request req) {
        Patient p = member(req, "patientInfoId");
        String number = aadhaarNumber(req);
        if (hasHealthId(p)) {
            return Json.fail(HEALTH_ID_ALREADY_LINKED);
        }
        Map<String, Object> record = aadhaar(number);
        if (record == null) {
            return Json.fail(AADHAAR_NOT_FOUND);
        }
        Creation c = new Creation();
        c.aadhaar = number;
        c.aadhaarMobile = State.normalizeMobile(Json.text(record.get("mobile")));
        healthIdState().creations.put(p.patientInfoId, c);
        state.issueOtp(AADHAAR_OTP + ":" + p.patientInfoId, c.aadhaarMobile, "to verify your Aadhaar for creating your health ID (ABHA)");
        return Json.ok("OTPSent").model(one("txnId", c.txnId));
    }

    /** The patient's creation for the body's Aadhaar number; TransactionNotFound when there is none. */
    private Creation creation(Patient p, Request req, boolean aadhaarVerified, boolean mobileVerified) {
        Creation c = healthIdState().creations.get(p.patientInfoId);
        if (c == null || !c.aadhaar.equals(aadhaarNumber(req)) || (aadhaarVerified && !c.aadhaarVerified)
                || (mobileVerified && !c.mobileVerified)) {
            throw new Request.BadRequest(TRANSACTION_NOT_FOUND);
        }
        return c;
    }

    /** {aadhaar, otp, patientInfoId}: checks the Aadhaar OTP. */
    private Object aadhaarVerify(Request req) {
        Patient p = member(req, "patientInfoId");
        Creation c = creation(p, req, false, false);
        if (!state.checkOtp(AADHAAR_OTP + ":" + p.patientInfoId, c.aadhaarMobile, req.str("otp"), true)) {
            return Json.fail(Json.OTP_NOT_MATCHED);
        }
        c.aadhaarVerified = true;
        return Json.ok("OTPVerified").model(one("txnId", c.txnId));
    }

    /** {aadhaar, mobile, patientInfoId}: SMSes an OTP to the mobile the new health ID will have. */
    private Object mobileOtp(Request req) {
        Patient p = member(req, "patientInfoId");
        Creation c = creation(p, req, true, false);
        c.mobile = req.mobile("mobile");
        c.mobileVerified = false;
        state.issueOtp(MOBILE_OTP + ":" + p.patientInfoId, c.mobile, "to verify the mobile number of your health ID (ABHA)");
        return Json.ok("OTPSent").model(one("txnId", c.txnId));
    }

    /** {aadhaar, otp, txnId, patientInfoId}: checks the mobile OTP of the transaction its OTP request answered. */
    private Object mobileVerify(Request req) {
        Patient p = member(req, "patientInfoId");
        Creation c = creation(p, req, true, false);
        if (!c.txnId.equals(req.str("txnId"))) {
            throw new Request.BadRequest(TRANSACTION_NOT_FOUND);
        }
        if (c.mobile == null || !state.checkOtp(MOBILE_OTP + ":" + p.patientInfoId, c.mobile, req.str("otp"), true)) {
            return Json.fail(Json.OTP_NOT_MATCHED);
        }
        c.mobileVerified = true;
        return Json.ok("OTPVerified").model(one("txnId", c.txnId));
    }

    /** {healthId, patientInfoId}: success when the ABHA address is well formed and free. */
    private Object exists(Request req) {
        member(req, "patientInfoId");
        String address = address(req.str("healthId"));
        return healthIdState().accounts.containsKey(address) ? Json.fail(HEALTH_ID_EXISTS) : Json.ok("HealthIdAvailable");
    }

    /** {healthId, password, patientinfoId, aadhaar}: creates the health ID of a verified creation and links it to the patient. */
    private Object create(Request req) {
        Patient p = member(req, "patientinfoId");
        Creation c = creation(p, req, true, true);
        String address = address(req.str("healthId"));
        if (healthIdState().accounts.containsKey(address)) {
            return Json.fail(HEALTH_ID_EXISTS);
        }
        String password = req.text("password");
        if (!password.matches("(?=.*[0-9])(?=.*[A-Z])(?=.*[a-z]).{8,}")) {
            return Json.fail(INVALID_PASSWORD);
        }
        if (hasHealthId(p)) {
            return Json.fail(HEALTH_ID_ALREADY_LINKED);
        }
        HealthIdState s = healthIdState();
        Account a = new Account();
        a.healthId = address;
        String n = String.format("%012d", ++s.numberSeq);
        a.healthIdNumber = "91-" + n.substring(0, 4) + "-" + n.substring(4, 8) + "-" + n.substring(8);
        a.name = Json.text(aadhaar(c.aadhaar).get("name"));
        a.mobile = c.mobile;
        a.aadhaar = c.aadhaar;
        a.password = password;
        a.patientInfoId = p.patientInfoId;
        a.createdDate = State.now();
        s.accounts.put(a.healthId, a);
        s.creations.remove(p.patientInfoId);
        p.healthId = a.healthId;
        p.healthIdNumber = a.healthIdNumber;
        state.sms(a.mobile, "healthid", a.healthIdNumber, "Your ABHA number is " + a.healthIdNumber
                + " and your ABHA address is " + a.healthId + ".");
        return Json.ok("HealthIdCreated").model(a);
    }

    // ---- linking an existing health ID, consent to share records ------------------------------

    /** {healthId, status (KYC or KYC_AND_LINK), patientInfoId}: asks the service for an auth/init; model.requestId. */
    private Object save(Request req) {
        Patient p = member(req, "patientInfoId");
        String status = req.text("status").toUpperCase();
        Account a = account(req.str("healthId"));
        if (a == null) {
            return Json.fail(HEALTH_ID_NOT_FOUND);
        }
        if (KYC.equals(status)) {
            if (hasHealthId(p) || (a.patientInfoId != null && a.patientInfoId.intValue() != p.patientInfoId)) {
                return Json.fail(HEALTH_ID_ALREADY_LINKED);
            }
        } else if (KYC_AND_LINK.equals(status)) {
            if (account(p.healthId) != a) {
                return Json.fail(HEALTH_ID_NOT_LINKED);
            }
        } else {
            return Json.fail(Json.INVALID_REQUEST);
        }
        Pending r = newRequest("init", p, a, status);
        healthIdState().lastInit.put(p.patientInfoId, r);
        return Json.ok("AuthInitRequested").model(one("requestId", r.requestId));
    }

    /** {requestId}: pending (requestCode 2) first; then done (1), and the health ID's mobile gets the OTP. */
    private Object initPoll(Request req) {
        Pending r = request(req, "init");
        if (!answered(r)) {
            return Json.fail(REQUEST_PENDING, INIT_PENDING);
        }
        if (!r.done) {
            r.done = true;
            state.issueOtp(LINK_OTP + ":" + r.patientInfoId, r.account.mobile, "to confirm the use of your health ID (ABHA) "
                    + r.account.healthId);
        }
        return Json.ok("OTPSent").code(DONE).model(one("transcationId", r.requestId));
    }

    /** {healthId, otp, PatientInfoId}: checks the OTP of the patient's done auth/init; model.requestId of the auth/confirm. */
    private Object submitOtp(Request req) {
        Patient p = member(req, "PatientInfoId", "patientInfoId");
        Pending init = healthIdState().lastInit.get(p.patientInfoId);
        if (init == null || !init.done || account(req.str("healthId")) != init.account) {
            return Json.fail(TRANSACTION_NOT_FOUND);
        }
        if (!state.checkOtp(LINK_OTP + ":" + p.patientInfoId, init.account.mobile, req.str("otp"), true)) {
            return Json.fail(Json.OTP_NOT_MATCHED);
        }
        healthIdState().lastInit.remove(p.patientInfoId);
        Pending r = newRequest("confirm", p, init.account, init.status);
        return Json.ok("OTPVerified").model(one("requestId", r.requestId));
    }

    /** {requestId, patientInfoId}: pending (success false, requestCode 3) first; then done (1): linked, or consent given. */
    private Object confirmPoll(Request req) {
        Pending r = request(req, "confirm");
        if (!answered(r)) {
            return Json.fail(REQUEST_PENDING, CONFIRM_PENDING);
        }
        Patient p = state.patients.get(r.patientInfoId);
        if (KYC.equals(r.status) && r.account.patientInfoId != null && r.account.patientInfoId.intValue() != p.patientInfoId) {
            return Json.fail(HEALTH_ID_ALREADY_LINKED);
        }
        if (!r.done) {
            r.done = true;
            if (KYC.equals(r.status)) {
                link(p, r.account);
            } else {
                healthIdState().shareConsent.put(p.patientInfoId, r.account);
            }
        }
        return Json.ok(KYC.equals(r.status) ? "HealthIdLinked" : "AuthConfirmed").code(DONE);
    }

    private static void link(Patient p, Account a) {
        a.patientInfoId = p.patientInfoId;
        p.healthId = a.healthId;
        p.healthIdNumber = a.healthIdNumber;
    }

    // ---- sharing prescriptions -----------------------------------------------------------------

    /** {PatientInfoId}: the patient's closed consultations, newest first. */
    private Object prescriptions(Request req) {
        Patient p = member(req, "PatientInfoId", "patientInfoId");
        Consultations cs = Consultations.of(state);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Consultations.Consultation c : cs.forPatient(p.patientInfoId)) {
            if (!Consultations.COMPLETED.equals(c.status)) {
                continue;
            }
            Consultations.Doctor d = cs.doctors.get(c.doctorId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("doctorName", d == null ? "" : d.name());
            row.put("consultationId", c.consultationId);
            row.put("inTime", c.createdDate);
            row.put("outTime", c.closeTime);
            row.put("statusId", 2);
            row.put("stateId", p.stateId);
            row.put("name", p.fullName());
            row.put("crNumber", p.crNumber);
            row.put("createdDate", c.createdDate);
            rows.add(row);
        }
        return Json.list(rows);
    }

    /** {patientinfoId, healthId, careContext, Prescriptions:[consultationId]}: asks to add the care contexts; model.requestId. */
    private Object linkRecords(Request req) {
        Patient p = member(req, "patientinfoId", "patientInfoId");
        Account a = account(req.str("healthId"));
        if (a == null || account(p.healthId) != a) {
            return Json.fail(HEALTH_ID_NOT_LINKED);
        }
        if (healthIdState().shareConsent.get(p.patientInfoId) != a) {
            return Json.fail(AUTH_NOT_CONFIRMED);
        }
        List<Long> ids = new ArrayList<>();
        Consultations cs = Consultations.of(state);
        for (Object o : req.list("Prescriptions")) {
            Integer id = Json.integer(o);
            Consultations.Consultation c = id == null ? null : cs.get(id);
            if (c == null || c.patientInfoId != p.patientInfoId || !Consultations.COMPLETED.equals(c.status)) {
                return Json.fail(PRESCRIPTION_NOT_FOUND);
            }
            ids.add(c.consultationId);
        }
        if (ids.isEmpty()) {
            return Json.fail(Json.INVALID_REQUEST);
        }
        Pending r = newRequest("carecontext", p, a, KYC_AND_LINK);
        r.consultations = ids;
        r.careContext = req.text("careContext");
        return Json.ok("CareContextRequested").model(one("requestId", r.requestId));
    }

    /** {requestId, ...}: pending (success false, requestCode 3) first; then done: the records are in the health record. */
    private Object careContextPoll(Request req) {
        Pending r = request(req, "carecontext");
        if (!answered(r)) {
            return Json.fail(REQUEST_PENDING, CONFIRM_PENDING);
        }
        if (!r.done) {
            r.done = true;
            for (Long id : r.consultations) {
                if (r.account.careContexts.stream().noneMatch(m -> id.equals(m.get("consultationId")))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("careContext", r.careContext);
                    m.put("consultationId", id);
                    m.put("linkedDate", State.now());
                    r.account.careContexts.add(m);
                }
            }
        }
        return Json.ok("CareContextLinked").code(DONE);
    }

    // ---- test control ---------------------------------------------------------------------------

    /** {patientInfoId, healthId}: links an existing health ID to a patient at once, as the link screen would. */
    private Object seedLink(Request req) {
        Integer id = req.integer("patientInfoId");
        Patient p = id == null ? null : state.patients.get(id);
        if (p == null) {
            return Json.fail(Json.PATIENT_NOT_FOUND);
        }
        Account a = account(req.str("healthId"));
        if (a == null) {
            return Json.fail(HEALTH_ID_NOT_FOUND);
        }
        link(p, a);
        return Json.ok("HealthIdLinked").model(p);
    }
}
