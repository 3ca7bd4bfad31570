// Stand-in for the app's backend server, for tests and local runs: JSON helpers and the response
// envelope {success, message, model, lstModel, requestCode, token} every app endpoint answers with.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Json {
    /** Nulls are written so every envelope key is always present; whole numbers read back as Long. */
    public static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    /** Message codes the server answers with in {@code message} when {@code success} is false. */
    public static final String OTP_NOT_MATCHED = "OTPNotMatched";
    public static final String NOT_REGISTERED_STATE = "NotRegisteredState";
    public static final String OPD_SUSPENDED = "OPDSuspended";
    public static final String INVALID_MOBILE = "InvalidMobile";
    public static final String MOBILE_NOT_REGISTERED = "MobileNotRegistered";
    public static final String MOBILE_ALREADY_REGISTERED = "MobileAlreadyRegistered";
    public static final String INVALID_INSTITUTION = "InvalidInstitution";
    public static final String INVALID_TOKEN = "InvalidToken";
    public static final String NO_ACTIVE_TOKEN = "NoActiveToken";
    public static final String PATIENT_NOT_FOUND = "PatientNotFound";
    public static final String INVALID_REQUEST = "InvalidRequest";
    public static final String UNAUTHORIZED = "Unauthorized";
    public static final String SERVER_ERROR = "ServerError";
    public static final String NOT_FOUND = "NotFound";

    private Json() {
    }

    /** The common response body. Field order is the JSON key order. */
    public static final class Envelope {
        public boolean success;
        public String message;
        public Object model;
        public Object lstModel;
        public int requestCode;
        public Object token;

        public Envelope message(String m) { message = m; return this; }
        public Envelope model(Object m) { model = m; return this; }
        public Envelope list(Object l) { lstModel = l; return this; }
        public Envelope token(String t) { token = t; return this; }
        public Envelope code(int c) { requestCode = c; return this; }
    }

    public static Envelope ok() {
        return ok("Success");
    }

    public static Envelope ok(String message) {
        Envelope e = new Envelope();
        e.success = true;
        e.message = message;
        e.requestCode = 200;
        return e;
    }

    /** A list answer: {success:true, lstModel:[...]}. */
    public static Envelope list(Object list) {
        return ok().list(list);
    }

    /** A business failure: HTTP 200, success false, the message code, requestCode 400. */
    public static Envelope fail(String messageCode) {
        return fail(messageCode, 400);
    }

    public static Envelope fail(String messageCode, int requestCode) {
        Envelope e = new Envelope();
        e.success = false;
        e.message = messageCode;
        e.requestCode = requestCode;
        return e;
    }

    public static Envelope unauthorized() {
        return fail(UNAUTHORIZED, 401);
    }

    public static String write(Object o) {
        return GSON.toJson(o);
    }

    public static Map<String, Object> readObject(Reader r) {
        return GSON.fromJson(r, new TypeToken<Map<String, Object>>() { }.getType());
    }

    /** Reads a JSON object from the class path; keys starting with "_" (comments) are dropped. */
    public static Map<String, Object> resource(String name) {
        try (InputStream in = Json.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource " + name);
            }
            Map<String, Object> map = readObject(new InputStreamReader(in, StandardCharsets.UTF_8));
            map.keySet().removeIf(k -> k.startsWith("_"));
            return map;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    /**
     * Text form of a JSON value: whole numbers without ".0" (12.0 and 12 give "12"), strings as
     * they are, null as null.
     */
    public static String text(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return Long.toString((long) d);
            }
        }
        return v.toString();
    }

    /** Integer form of a JSON value (number or numeric string), or null when it is not one. */
    public static Integer integer(Object v) {
        String s = text(v);
        if (s == null || s.isBlank()) {
            return null;
        }
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(s.trim());
                return d == Math.rint(d) ? (int) d : null;
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }
}
