// Stand-in for the app's backend server, for tests and local runs: OPD registration (mobile OTP,
// new patient, re-registration of a patient or family member, family list), which puts a token in
// the chosen institution's queue and sends its number by SMS.
package stub.server;

import java.util.List;
import java.util.Map;

public final class RegistrationApi implements Router.Area {
    static final String OTP_PURPOSE = "registration";
    private final State state;

    public RegistrationApi(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.post("api/Auth/OPDPatientRequestRegistrationOTP", this::requestOtp);
        r.post("api/Auth/OPDRegistrationVerifyOTP", this::verifyOtp);
        r.post("api/Auth/PatientRegistration", this::registerNew);
        r.post("api/Auth/UpdatePatientRegistration", this::registerExisting);
        r.get("api/Auth/GetFamilyMembersList", this::familyList);
    }

    /** {Mobile, StateId, InstitutionId, ...}: checks the OPD, then SMSes a new OTP. */
    private Object requestOtp(Request req) {
        String mobile = req.mobile("Mobile", "UserName");
        String error = checkOpd(req.integer("StateId"), req.integer("InstitutionId"));
        if (error != null) {
            return Json.fail(error);
        }
        state.issueOtp(OTP_PURPOSE, mobile, "for OPD registration");
        return Json.ok("OTPSent");
    }

    /**
     * {Mobile, OTP, StateId, InstitutionId, ...}: checks the OTP without using it up (registration
     * sends it again). model = the mobile's primary patient, or null for a new mobile number.
     */
    private Object verifyOtp(Request req) {
        String mobile = req.mobile("Mobile", "UserName");
        String error = checkOpd(req.integer("StateId"), req.integer("InstitutionId"));
        if (error != null) {
            return Json.fail(error);
        }
        if (!state.checkOtp(OTP_PURPOSE, mobile, req.str("OTP"), false)) {
            return Json.fail(Json.OTP_NOT_MATCHED);
        }
        return Json.ok("OTPVerified").model(state.primaryByMobile(mobile));
    }

    /** New primary patient: stores every field sent, queues a token, SMSes it. */
    private Object registerNew(Request req) {
        String mobile = req.mobile("Mobile", "UserName");
        String error = checkRegistration(req, mobile);
        if (error != null) {
            return Json.fail(error);
        }
        if (state.primaryByMobile(mobile) != null) {
            return Json.fail(Json.MOBILE_ALREADY_REGISTERED);
        }
        if (req.str("FirstName") == null || genderUnknown(req) || req.integer(0, "AGE", "Age") <= 0) {
            return Json.fail(Json.INVALID_REQUEST);
        }
        Patient p = new Patient();
        p.mobile = mobile;
        fillProfile(state, p, req);
        p.relationId = 0;
        p.relationName = "Primary";
        p.memberRelationId = 0;
        state.addPatient(p, null);
        return issueToken(req, p, mobile);
    }

    /** Existing patient or family member (patientInfoId of a patient of that mobile): new token. */
    private Object registerExisting(Request req) {
        String mobile = req.mobile("Mobile", "UserName");
        String error = checkRegistration(req, mobile);
        if (error != null) {
            return Json.fail(error);
        }
        if (state.primaryByMobile(mobile) == null) {
            return Json.fail(Json.MOBILE_NOT_REGISTERED);
        }
        Patient p = state.patients.get(req.integer(0, "patientInfoId"));
        if (p == null || !state.household(mobile).contains(p)) {
            return Json.fail(Json.PATIENT_NOT_FOUND);
        }
        fillProfile(state, p, req);
        return issueToken(req, p, mobile);
    }

    /** The OTP of the registration and its OPD (state and institution): the failure code, or null. */
    private String checkRegistration(Request req, String mobile) {
        if (!state.checkOtp(OTP_PURPOSE, mobile, req.str("OTP"), false)) {
            return Json.OTP_NOT_MATCHED;
        }
        String error = checkOpd(req.integer("StateId", "PatientStateId"), req.integer("InstitutionId"));
        if (error == null && state.masters.institution(req.integer("InstitutionId")) == null) {
            error = Json.INVALID_INSTITUTION;
        }
        return error;
    }

    private Object issueToken(Request req, Patient p, String mobile) {
        Map<String, Object> inst = state.masters.institution(req.integer("InstitutionId"));
        Integer speciality = req.integer("SpecializationId", "SpecialityId");
        if (speciality == null) {
            speciality = Json.integer(inst.get("specialityId"));
        }
        State.Visit v = state.enqueue(p, inst, speciality, req.integer(1, "RegistrationType"));
        state.applyVisit(p, v);
        state.checkOtp(OTP_PURPOSE, mobile, req.str("OTP"), true);
        state.sms(mobile, "token", v.tokenNumber, "Dear " + p.fullName() + ", your token number is " + v.tokenNumber
                + " for " + p.institutionName + ". Patient ID: " + p.crNumber
                + ". Enter the waiting room with your mobile number and this token.");
        return Json.ok("TokenGenerated").model(p);
    }

    /**
     * ?UserId (primary patientInfoId)&StateId&InstitutionId&...: the family members of that
     * primary, without the primary itself (the app keeps "Self" as entry 0 and appends these).
     */
    private Object familyList(Request req) {
        Patient primary = state.patients.get(req.integer(0, "UserId"));
        if (primary == null || !primary.isPrimary()) {
            return Json.fail(Json.PATIENT_NOT_FOUND);
        }
        if (req.integer("InstitutionId") != null) {
            String error = checkOpd(req.integer("StateId"), req.integer("InstitutionId"));
            if (error != null) {
                return Json.fail(error);
            }
        }
        List<Patient> family = state.familyOf(primary);
        for (Patient p : family) {
            State.Visit v = state.openVisit(p.patientInfoId);
            if (v != null) {
                state.applyVisit(p, v);
            }
        }
        return Json.list(family);
    }

    /**
     * The OPD gate: null when the state has OPDs and the institution (if given) is one of them and
     * takes registrations with tokens; else a message code.
     */
    String checkOpd(Integer stateId, Integer institutionId) {
        Masters m = state.masters;
        if (stateId == null || m.find("states", "stateId", stateId) == null || m.institutions(stateId, 0).isEmpty()) {
            return Json.NOT_REGISTERED_STATE;
        }
        if (institutionId == null) {
            return null;
        }
        Map<String, Object> inst = m.institution(institutionId);
        if (inst == null || !stateId.equals(Json.integer(inst.get("stateId")))) {
            return Json.INVALID_INSTITUTION;
        }
        Integer tokenAllowed = Json.integer(inst.get("tokenAllowed"));
        if (!Boolean.TRUE.equals(inst.get("isRegisterAllowed")) || tokenAllowed == null || tokenAllowed != 1
                || !Integer.valueOf(1).equals(Json.integer(inst.get("statusId")))) {
            return Json.OPD_SUSPENDED;
        }
        return null;
    }

    private boolean genderUnknown(Request req) {
        return state.masters.find("genders", "genderId", req.integer(0, "GenderId")) == null;
    }

    /**
     * Copies the profile fields of a registration/profile body into the patient (names from the
     * masters); the whole body is kept in lastRequest and health records are added to
     * medicalImages. Fields that are absent keep their value.
     */
    public static void fillProfile(State state, Patient p, Request req) {
        Masters m = state.masters;
        p.lastRequest = req.body;
        p.firstName = pick(req.str("FirstName"), p.firstName);
        p.middleName = req.body.containsKey("MiddleName") ? req.text("MiddleName") : p.middleName;
        p.lastName = req.body.containsKey("LastName") ? req.text("LastName") : p.lastName;
        p.age = req.integer(p.age, "AGE", "Age");
        p.genderId = req.integer(p.genderId, "GenderId");
        p.genderName = m.field("genders", "genderId", p.genderId, "genderName");
        p.email = req.body.containsKey("Email") ? req.text("Email") : p.email;
        p.addressLine1 = req.body.containsKey("AddressLine1") ? req.text("AddressLine1") : p.addressLine1;
        p.addressLine2 = req.body.containsKey("AddressLine2") ? req.text("AddressLine2") : p.addressLine2;
        p.stateId = req.integer(p.stateId, "PatientStateId", "StateId");
        p.districtId = req.integer(p.districtId, "DistrictId");
        p.cityId = req.integer(p.cityId, "CityId");
        p.blockId = req.integer(p.blockId, "BlockId");
        p.pincode = req.integer(p.pincode, "PinCode", "Pincode");
        p.stateName = m.field("states", "stateId", p.stateId, "stateName");
        p.districtName = m.field("districts", "districtId", p.districtId, "districtName");
        p.cityName = m.field("cities", "cityId", p.cityId, "cityName");
        p.mandalType = req.body.containsKey("MandalType") ? req.text("MandalType") : p.mandalType;
        p.mandalId = req.integer(p.mandalId, "MandalId");
        p.secretariatId = req.integer(p.secretariatId, "SecretariatId");
        p.dob = pick(req.str("DOB"), p.dob);
        p.fax = req.body.containsKey("Fax") ? req.text("Fax") : p.fax;
        p.sourceId = req.integer(p.sourceId, "SourceId");
        p.queueImage = pick(req.str("QueueImage"), p.queueImage);
        p.secondaryMobile = req.body.containsKey("SecondaryMobile") ? req.text("SecondaryMobile") : p.secondaryMobile;
        p.medicalImages.addAll(req.list("lstPatientinfoMedicalImagesModel"));
    }

    private static String pick(String value, String fallback) {
        return value == null ? fallback : value;
    }
}
