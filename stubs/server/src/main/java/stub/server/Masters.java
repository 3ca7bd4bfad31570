// Stand-in for the app's backend server, for tests and local runs: the read-only master data
// (states, districts, cities, blocks, genders, specialities, institutions, mandals, secretariats,
// OPD timings) loaded from masters.json on the class path.
package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Each table is a list of JSON objects whose keys are the app's JSON names, sent as they are.
 * Values compare by their text form, so 28, 28.0 and "28" are equal.
 */
public final class Masters {
    private final Map<String, Object> data;
    /** The speciality id of general OPD (the app's LoginCheckOPD sends 79). */
    public final int generalSpecialityId;

    private Masters(Map<String, Object> data) {
        this.data = data;
        Integer g = Json.integer(data.get("generalSpecialityId"));
        this.generalSpecialityId = g == null ? 79 : g;
    }

    public static Masters load(String resource) {
        return new Masters(Json.resource(resource));
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> all(String table) {
        Object t = data.get(table);
        return t instanceof List ? Collections.unmodifiableList((List<Map<String, Object>>) t) : List.of();
    }

    /** The rows of a table whose key equals the value (text comparison). */
    public List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        String v = Json.text(value);
        for (Map<String, Object> row : all(table)) {
            if (Objects.equals(Json.text(row.get(key)), v)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row of a table whose key equals the value, or null. */
    public Map<String, Object> find(String table, String key, Object value) {
        List<Map<String, Object>> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A text field of the row found by key and value, or "" when there is no such row. */
    public String field(String table, String key, Object value, String field) {
        Map<String, Object> row = find(table, key, value);
        String s = row == null ? null : Json.text(row.get(field));
        return s == null ? "" : s;
    }

    public Map<String, Object> institution(Integer institutionId) {
        return institutionId == null ? null : find("institutions", "institutionId", institutionId);
    }

    /** An institution's place (addressLine1, cityName, districtName, stateName, pinCode), "" where unknown. */
    public Map<String, String> place(Map<String, Object> inst) {
        Map<String, String> m = new LinkedHashMap<>();
        String address = inst == null ? null : Json.text(inst.get("addressLine1"));
        String pin = inst == null ? null : Json.text(inst.get("pinCode"));
        m.put("addressLine1", address == null ? "" : address);
        m.put("cityName", inst == null ? "" : field("cities", "cityId", inst.get("cityId"), "cityName"));
        m.put("districtName", inst == null ? "" : field("districts", "districtId", inst.get("districtId"), "districtName"));
        m.put("stateName", inst == null ? "" : field("states", "stateId", inst.get("stateId"), "stateName"));
        m.put("pinCode", pin == null ? "" : pin);
        return m;
    }

    /** Institutions of a state, all (specialityId 0 or null) or of one speciality. */
    public List<Map<String, Object>> institutions(int stateId, Integer specialityId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : where("institutions", "stateId", stateId)) {
            Integer active = Json.integer(i.get("statusId"));
            boolean specialityOk = specialityId == null || specialityId == 0
                    || specialityId.equals(Json.integer(i.get("specialityId")));
            if (specialityOk && (active == null || active == 1)) {
                out.add(i);
            }
        }
        return out;
    }
}
