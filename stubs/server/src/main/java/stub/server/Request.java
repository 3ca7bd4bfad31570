// Stand-in for the app's backend server, for tests and local runs: one parsed HTTP request (query,
// path parameters, JSON body with case-insensitive keys, the bearer token and its patient).
package stub.server;

import com.sun.net.httpserver.Headers;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Request {
    /** Thrown by handlers for a bad request; the router answers {success:false, message:code, requestCode:400}. */
    public static final class BadRequest extends RuntimeException {
        public BadRequest(String messageCode) {
            super(messageCode);
        }
    }

    public final String method;
    public final String path;
    /** Query parameters, keys case-insensitive. */
    public final Map<String, String> query;
    /** Values of the {name} segments of the matched route, keys case-insensitive. */
    public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** The JSON object body (empty when there is none), keys case-insensitive, original key case kept. */
    public final Map<String, Object> body;
    public final Headers headers;
    private final State state;

    Request(String method, String path, Map<String, String> query, Map<String, Object> body, Headers headers, State state) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.body = body;
        this.headers = headers;
        this.state = state;
    }

    static Map<String, Object> caseInsensitive(Map<String, Object> m) {
        Map<String, Object> out = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (m != null) {
            out.putAll(m);
        }
        return out;
    }

    /** The raw value of the first key present in the body, the query or the path parameters. */
    public Object raw(String... keys) {
        for (String k : keys) {
            if (body.containsKey(k) && body.get(k) != null) {
                return body.get(k);
            }
            if (query.containsKey(k)) {
                return query.get(k);
            }
            if (params.containsKey(k)) {
                return params.get(k);
            }
        }
        return null;
    }

    /** The first non-blank value of the given keys as trimmed text (numbers without ".0"), or null. */
    public String str(String... keys) {
        for (String k : keys) {
            String s = Json.text(raw(k));
            if (s != null && !s.isBlank()) {
                return s.trim();
            }
        }
        return null;
    }

    /** Like {@link #str} but "" instead of null. */
    public String text(String... keys) {
        String s = str(keys);
        return s == null ? "" : s;
    }

    /** The first value of the given keys that reads as an integer (number or numeric string), or null. */
    public Integer integer(String... keys) {
        for (String k : keys) {
            Integer i = Json.integer(raw(k));
            if (i != null) {
                return i;
            }
        }
        return null;
    }

    public int integer(int fallback, String... keys) {
        Integer i = integer(keys);
        return i == null ? fallback : i;
    }

    /** A boolean from true/false, "true"/"false" or 1/0; null when absent. */
    public Boolean bool(String... keys) {
        String s = str(keys);
        if (s == null) {
            return null;
        }
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    /** A JSON array value as a list (empty when absent or not an array). */
    @SuppressWarnings("unchecked")
    public List<Object> list(String key) {
        Object v = body.get(key);
        return v instanceof List ? (List<Object>) v : Collections.emptyList();
    }

    /** The mobile number of the given keys reduced to its last 10 digits; BadRequest(InvalidMobile) otherwise. */
    public String mobile(String... keys) {
        String m = State.normalizeMobile(str(keys));
        if (m == null) {
            throw new BadRequest(Json.INVALID_MOBILE);
        }
        return m;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The token of an "authorization: Bearer <token>" header (the word Bearer is optional), or null. */
    public String bearer() {
        String h = header("authorization");
        if (h == null || h.isBlank()) {
            return null;
        }
        h = h.trim();
        if (h.regionMatches(true, 0, "Bearer ", 0, 7)) {
            h = h.substring(7).trim();
        }
        return h.isEmpty() || h.equalsIgnoreCase("null") ? null : h;
    }

    /** The login session of the bearer token, or null when there is no known token. */
    public State.Session session() {
        String t = bearer();
        return t == null ? null : state.session(t);
    }

    /** The logged-in patient of the bearer token, or null. */
    public Patient patient() {
        State.Session s = session();
        return s == null ? null : state.patients.get(s.patientInfoId);
    }
}
