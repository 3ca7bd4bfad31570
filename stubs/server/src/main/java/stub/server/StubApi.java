// Stand-in for the app's backend server, for tests and local runs: control endpoints for tests
// (/stub/*): readiness, reset, the SMS log, the bearer check, the stored patients, seeding family
// members, replacing the OPD timing texts.
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubApi implements Router.Area {
    private final State state;

    public StubApi(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.get("/stub/ping", req -> Json.ok("pong"));
        r.post("/stub/reset", req -> {
            state.reset();
            System.out.println("[stub] state reset");
            return Json.ok("Reset");
        });
        // ?mobile=&kind= filter (kind: otp, token, patientid, cancel)
        r.get("/stub/sms", req -> state.smsFor(State.normalizeMobile(req.str("mobile")), req.str("kind")));
        r.get("/stub/sms/last", req -> {
            List<State.Sms> all = state.smsFor(State.normalizeMobile(req.str("mobile")), req.str("kind"));
            return all.isEmpty() ? new Router.Reply(404, Json.fail("NoSms", 404)) : all.get(all.size() - 1);
        });
        // The patient and session of the "authorization: Bearer <token>" header (401 envelope without one).
        r.getAuth("/stub/whoami", req -> Json.ok().model(req.patient()).list(req.session()));
        r.get("/stub/patients", this::patients);
        r.post("/stub/family", this::addFamilyMember);
        r.post("/stub/opdTimings", this::replaceOpdTimings);
    }

    /**
     * {lstModel: [{stateId, stateName, displayText}...]}: the OPD timing texts served from now on
     * (until a reset); an empty list makes GetDisplayRoasterDetails answer with none.
     */
    @SuppressWarnings("unchecked")
    private Object replaceOpdTimings(Request req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object o : req.list("lstModel")) {
            if (!(o instanceof Map) || Json.integer(((Map<String, Object>) o).get("stateId")) == null) {
                return Json.fail(Json.INVALID_REQUEST);
            }
            rows.add(new LinkedHashMap<>((Map<String, Object>) o));
        }
        MastersApi.OpdTimings t = MastersApi.timings(state);
        t.rows.clear();
        t.rows.addAll(rows);
        return Json.list(rows);
    }

    /** ?mobile=: every stored patient (or those of one mobile) with ownerId and visits. */
    private Object patients(Request req) {
        String mobile = State.normalizeMobile(req.str("mobile"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Patient p : mobile == null ? new ArrayList<>(state.patients.values()) : state.household(mobile)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("patient", p);
            row.put("ownerId", p.ownerId);
            List<State.Visit> visits = new ArrayList<>();
            for (State.Visit v : state.visits) {
                if (v.patientInfoId == p.patientInfoId) {
                    visits.add(v);
                }
            }
            row.put("visits", visits);
            row.put("medicalImageCount", p.medicalImages.size());
            out.add(row);
        }
        return out;
    }

    /**
     * {mobile, FirstName, LastName, AGE, GenderId, RelationId, RelationName, ...}: adds a family
     * member to the mobile's primary patient (address fields default to the primary's; mobile is
     * the primary's, as SMS for members go there).
     */
    private Object addFamilyMember(Request req) {
        Patient owner = state.primaryByMobile(req.mobile("mobile", "Mobile"));
        if (owner == null) {
            return Json.fail(Json.MOBILE_NOT_REGISTERED);
        }
        if (req.str("FirstName") == null) {
            return Json.fail(Json.INVALID_REQUEST);
        }
        Patient p = new Patient();
        p.stateId = owner.stateId;
        p.districtId = owner.districtId;
        p.cityId = owner.cityId;
        p.blockId = owner.blockId;
        p.pincode = owner.pincode;
        p.addressLine1 = owner.addressLine1;
        p.mandalType = owner.mandalType;
        p.mandalId = owner.mandalId;
        p.secretariatId = owner.secretariatId;
        p.queueImage = owner.queueImage;
        p.dob = owner.dob;
        RegistrationApi.fillProfile(state, p, req);
        p.mobile = owner.mobile;
        p.relationId = req.integer(1, "RelationId");
        p.relationName = req.text("RelationName").isEmpty() ? "Member" : req.text("RelationName");
        p.memberRelationId = req.integer(0, "MemberRelationId");
        state.addPatient(p, owner);
        return Json.ok("MemberAdded").model(p);
    }
}
