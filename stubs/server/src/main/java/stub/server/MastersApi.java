// Stand-in for the app's backend server, for tests and local runs: the master-data lookups
// (states, districts, cities, blocks, genders, specialities, institutions, mandals, secretariats,
// OPD timing texts), answered from masters.json (the timing texts can be replaced by tests).
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MastersApi implements Router.Area {
    private final State state;
    private final Masters m;

    public MastersApi(State state) {
        this.state = state;
        this.m = state.masters;
    }

    @Override
    public void register(Router r) {
        r.get("api/PatientCommon/GetStateMaster/{id}", req -> {
            int id = req.integer(0, "id");
            return Json.list(id == 0 ? m.all("states") : m.where("states", "stateId", id));
        });
        r.get("api/PatientCommon/GetDistrictMaster/{id}", req -> Json.list(m.where("districts", "stateId", id(req))));
        r.get("api/PatientCommon/GetCityMaster/{id}", req -> Json.list(m.where("cities", "districtId", id(req))));
        r.get("api/PatientCommon/GetBlockMasterByDistrict/{id}", req -> Json.list(m.where("blocks", "districtId", id(req))));
        r.get("api/PatientCommon/GetGenderMaster", req -> Json.list(m.all("genders")));
        r.get("api/Auth/GetSpeciality/{id}", req -> Json.list(specialities(id(req))));
        r.get("api/Auth/GetInstitutionByStateSpeciality", this::institutions);
        r.get("api/PatientCommon/GetInstitutionByStateSpeciality", this::institutions);
        r.get("api/PatientCommon/GetMandalMaster", req -> Json.list(byType(m.where("mandals", "lgd_District_Code", id(req)), req)));
        r.get("api/PatientCommon/GetSecretariatMaster", req -> Json.list(byType(m.where("secretariats", "lgd_Mandal_Code", id(req)), req)));
        r.get("api/PatientCommon/GetDisplayRoasterDetails", req -> Json.list(new ArrayList<>(timings(state).rows)));
    }

    /** The OPD timing texts being served: masters.json's after a reset, replaceable through /stub/opdTimings. */
    static final class OpdTimings {
        final List<Map<String, Object>> rows = new ArrayList<>();
    }

    static OpdTimings timings(State state) {
        return state.slot(OpdTimings.class, () -> {
            OpdTimings t = new OpdTimings();
            t.rows.addAll(state.masters.all("opdTimings"));
            return t;
        });
    }

    private static int id(Request req) {
        Integer id = req.integer("id");
        if (id == null) {
            throw new Request.BadRequest(Json.INVALID_REQUEST);
        }
        return id;
    }

    /** Specialities (general OPD excluded) that have at least one active institution in the state. */
    private List<Map<String, Object>> specialities(int stateId) {
        Set<Integer> offered = new LinkedHashSet<>();
        for (Map<String, Object> i : m.institutions(stateId, 0)) {
            offered.add(Json.integer(i.get("specialityId")));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : m.all("specialities")) {
            Integer id = Json.integer(s.get("specialityId"));
            if (id != null && offered.contains(id) && id != m.generalSpecialityId) {
                out.add(s);
            }
        }
        return out;
    }

    /** ?StateId&SpecialityId&SourceId: the state's institutions, of one speciality or (SpecialityId 0) all. */
    private Object institutions(Request req) {
        Integer stateId = req.integer("StateId");
        if (stateId == null) {
            return Json.fail(Json.INVALID_REQUEST);
        }
        return Json.list(m.institutions(stateId, req.integer(0, "SpecialityId")));
    }

    /**
     * Mandal types: "R"/"Rural"/"1" keep rural rows, "U"/"Urban"/"2" urban rows; any other type
     * (or none) keeps all rows.
     */
    private static List<Map<String, Object>> byType(List<Map<String, Object>> rows, Request req) {
        String t = req.text("type").toUpperCase();
        String flag = switch (t) {
            case "R", "RURAL", "1" -> "R";
            case "U", "URBAN", "2" -> "U";
            default -> null;
        };
        if (flag == null) {
            return rows;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (flag.equalsIgnoreCase(Json.text(row.get("rural_Urban_Flag")))) {
                out.add(row);
            }
        }
        return out;
    }
}
