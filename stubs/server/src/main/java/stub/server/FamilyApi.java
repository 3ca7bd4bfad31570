// Stand-in for the app's backend server, for tests and local runs: the family members of the
// logged-in patient (list, one by id, create, update, the secondary mobile's availability and OTP)
// and the patient's own profile (read, update). All endpoints need the bearer token.
package stub.server;

import java.util.Map;
import java.util.Objects;

public final class FamilyApi implements Router.Area {
    static final String SECONDARY_OTP = "secondary";
    /** The relation whose member belongs to an institution and carries its institution code. */
    static final int INSTITUTE_RELATION = 20;
    private final State state;

    public FamilyApi(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.getAuth("api/PatientCommon/GetFamilyMembers", this::members);
        r.getAuth("api/PatientCommon/GetFamilyMemberById/{id}", this::member);
        r.postAuth("api/PatientCommon/CheckAvailabiltySecondaryNumberAndSendOTP", this::secondaryOtp);
        r.postAuth("api/PatientCommon/CreateUserFamilyMember", this::create);
        r.postAuth("api/PatientCommon/UpdateUserFamilyMember", this::update);
        r.getAuth("api/PatientCommon/GetPatientProfile", req -> Json.ok().model(req.patient()));
        r.postAuth("api/PatientCommon/UpdateUserProfile", this::updateProfile);
    }

    /** The primary registrant the logged-in patient belongs to (itself for a primary). */
    private Patient primary(Request req) {
        Patient p = req.patient();
        Patient owner = p == null ? null : state.patients.get(p.ownerId);
        return owner == null ? p : owner;
    }

    /** A family member (not the primary) of the logged-in patient's household, or null. */
    private Patient householdMember(Request req, Integer id) {
        Patient p = id == null ? null : state.patients.get(id);
        Patient primary = primary(req);
        return p != null && !p.isPrimary() && p.ownerId == primary.patientInfoId ? p : null;
    }

    /** The family members of the logged-in patient's household, without the primary. */
    private Object members(Request req) {
        return Json.list(state.familyOf(primary(req)));
    }

    private Object member(Request req) {
        Patient p = householdMember(req, req.integer("id"));
        return p == null ? Json.fail(Json.PATIENT_NOT_FOUND) : Json.ok().model(p);
    }

    /** {Mobile}: a number no patient uses yet gets an OTP by SMS; else MobileAlreadyRegistered. */
    private Object secondaryOtp(Request req) {
        String mobile = req.mobile("Mobile");
        if (mobileInUse(mobile, null)) {
            return Json.fail(Json.MOBILE_ALREADY_REGISTERED);
        }
        state.issueOtp(SECONDARY_OTP, mobile, "to verify the mobile number of your family member");
        return Json.ok("OTPSent");
    }

    private boolean mobileInUse(String mobile, Patient except) {
        for (Patient p : state.patients.values()) {
            if (p != except && (mobile.equals(p.mobile) && p.isPrimary() || mobile.equals(State.normalizeMobile(p.secondaryMobile)))) {
                return true;
            }
        }
        return false;
    }

    /** The app's member body: a new member of the logged-in patient's household. */
    private Object create(Request req) {
        Patient owner = primary(req);
        String error = checkProfile(req);
        if (error == null) {
            error = checkRelation(req, null);
        }
        if (error != null) {
            return Json.fail(error);
        }
        Patient p = new Patient();
        RegistrationApi.fillProfile(state, p, req);
        p.mobile = owner.mobile;
        p.secondaryMobile = secondaryMobile(req);
        p.relationId = req.integer("RelationId");
        p.relationName = req.text("RelationName");
        p.institutionCode = p.relationId == INSTITUTE_RELATION ? req.text("InstitutionCode") : "";
        state.addPatient(p, owner);
        return Json.ok("MemberAdded").model(p);
    }

    /** The member body with patientInfoId: the member's profile and address as sent; relation and mobile stay. */
    private Object update(Request req) {
        Patient p = householdMember(req, req.integer("patientInfoId"));
        if (p == null) {
            return Json.fail(Json.PATIENT_NOT_FOUND);
        }
        String error = checkProfile(req);
        if (error == null && !secondaryMobile(req).equals(p.secondaryMobile)) {
            error = checkRelation(req, p);
        }
        if (error != null) {
            return Json.fail(error);
        }
        String mobile = p.mobile;
        RegistrationApi.fillProfile(state, p, req);
        p.mobile = mobile;
        p.secondaryMobile = secondaryMobile(req);
        return Json.ok("MemberUpdated").model(p);
    }

    /** The profile body with patientInfoId: the logged-in patient's own profile and address. */
    private Object updateProfile(Request req) {
        Patient p = req.patient();
        if (!p.patientInfoId.equals(req.integer("patientInfoId"))) {
            return Json.fail(Json.PATIENT_NOT_FOUND);
        }
        String error = checkProfile(req);
        if (error != null) {
            return Json.fail(error);
        }
        String mobile = p.mobile;
        RegistrationApi.fillProfile(state, p, req);
        p.mobile = mobile;
        return Json.ok("ProfileUpdated").model(p);
    }

    private static String secondaryMobile(Request req) {
        String m = State.normalizeMobile(req.str("SecondaryMobile"));
        return m == null ? "" : m;
    }

    /**
     * Names, a known gender, an age, an address, and a district/city (and block, when one is
     * sent) that belong to the state sent: null when all hold, else InvalidRequest.
     */
    private String checkProfile(Request req) {
        Masters m = state.masters;
        Integer stateId = req.integer("StateId");
        Map<String, Object> district = m.find("districts", "districtId", req.integer(0, "DistrictId"));
        Map<String, Object> city = m.find("cities", "cityId", req.integer(0, "CityId"));
        int blockId = req.integer(0, "BlockId");
        Map<String, Object> block = m.find("blocks", "blockId", blockId);
        boolean ok = req.str("FirstName") != null && req.integer(0, "AGE") > 0
                && m.find("genders", "genderId", req.integer(0, "GenderId")) != null
                && req.str("AddressLine1") != null
                && district != null && stateId != null && stateId.equals(Json.integer(district.get("stateId")))
                && city != null && sameDistrict(district, city)
                && (blockId == 0 || block != null && sameDistrict(district, block));
        return ok ? null : Json.INVALID_REQUEST;
    }

    private static boolean sameDistrict(Map<String, Object> district, Map<String, Object> row) {
        return Objects.equals(Json.text(district.get("districtId")), Json.text(row.get("districtId")));
    }

    /**
     * A relation (RelationId > 0); for the institute relation a known institution code; a
     * secondary mobile that is 10 digits, not in use by another patient, with its live OTP.
     */
    private String checkRelation(Request req, Patient member) {
        int relationId = member == null ? req.integer(0, "RelationId") : member.relationId;
        if (relationId <= 0) {
            return Json.INVALID_REQUEST;
        }
        if (relationId == INSTITUTE_RELATION && member == null
                && state.masters.find("institutions", "institutionCode", req.text("InstitutionCode")) == null) {
            return Json.INVALID_INSTITUTION;
        }
        String raw = req.str("SecondaryMobile");
        if (raw == null) {
            return null;
        }
        String mobile = State.normalizeMobile(raw);
        if (mobile == null) {
            return Json.INVALID_MOBILE;
        }
        if (mobileInUse(mobile, member)) {
            return Json.MOBILE_ALREADY_REGISTERED;
        }
        return state.checkOtp(SECONDARY_OTP, mobile, req.str("OTP"), true) ? null : Json.OTP_NOT_MATCHED;
    }
}
