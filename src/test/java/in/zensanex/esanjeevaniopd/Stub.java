package in.zensanex.esanjeevaniopd;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Talks to the running stand-in server's control endpoints (its address is the stub.url property). */
public final class Stub {
    public static final String URL = System.getProperty("stub.url", "http://127.0.0.1:18080");

    private Stub() {
    }

    public static JsonElement call(String method, String path, Object body) {
        return call(method, path, body, null);
    }

    /** The call with an authorization header (the app's "Bearer ..." access token), when one is given. */
    public static JsonElement call(String method, String path, Object body, String authorization) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
            c.setRequestMethod(method);
            if (authorization != null) {
                c.setRequestProperty("authorization", authorization);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write((body instanceof String ? (String) body : new Gson().toJson(body)).getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return text.isEmpty() ? null : JsonParser.parseString(text);
            }
        } catch (Exception e) {
            throw new AssertionError("stand-in server call " + method + " " + path + " failed", e);
        }
    }

    /** Clears the server's state and its Remote Config values. */
    public static void reset() {
        call("POST", "/stub/reset", "{}");
    }

    /** Merges the given key/value pairs into the live Remote Config values. */
    public static void remoteConfig(String... keyValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append(new Gson().toJson(keyValues[i])).append(':').append(new Gson().toJson(keyValues[i + 1]));
        }
        call("POST", "/firebase/remoteconfig", json.append('}').toString());
    }

    /**
     * Registers a new patient at Pune General OPD Hub (271) in Pune (state 27, district 2701, city
     * 270101) through the stand-in's registration API, as an earlier visit would; returns the
     * envelope's model (patientInfoId, crNumber, tokenNumber, ...).
     */
    public static JsonObject registerPatient(String mobile, String firstName, String lastName) {
        Map<String, Object> opd = new LinkedHashMap<>();
        opd.put("Mobile", mobile);
        opd.put("SourceId", "4");
        opd.put("StateId", 27);
        opd.put("InstitutionId", 271);
        opd.put("TokenAllowed", 1);
        opd.put("IsRegisterAllowed", true);
        success(call("POST", "/api/Auth/OPDPatientRequestRegistrationOTP", opd));
        Map<String, Object> reg = new LinkedHashMap<>(opd);
        reg.put("OTP", lastCode(mobile, 6));
        reg.put("FirstName", firstName);
        reg.put("LastName", lastName);
        reg.put("AGE", 34);
        reg.put("GenderId", 2);
        reg.put("Email", firstName.toLowerCase() + "@example.org");
        reg.put("AddressLine1", "12 Station Road");
        reg.put("PatientStateId", 27);
        reg.put("DistrictId", 2701);
        reg.put("CityId", 270101);
        reg.put("PinCode", 411001);
        reg.put("SpecializationId", 79);
        reg.put("RegistrationType", 1);
        return success(call("POST", "/api/Auth/PatientRegistration", reg)).getAsJsonObject("model");
    }

    /** Adds a family member to the mobile's primary patient through the stand-in's seeding call. */
    public static void addFamilyMember(String mobile, String firstName, int age, int genderId, int relationId, String relationName) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mobile", mobile);
        m.put("FirstName", firstName);
        m.put("LastName", "Patil");
        m.put("AGE", age);
        m.put("GenderId", genderId);
        m.put("RelationId", relationId);
        m.put("RelationName", relationName);
        success(call("POST", "/stub/family", m));
    }

    /** The reply as an object, after checking that it reports success. */
    public static JsonObject success(JsonElement reply) {
        if (reply == null || !reply.getAsJsonObject().get("success").getAsBoolean()) {
            throw new AssertionError("the stand-in refused: " + reply);
        }
        return reply.getAsJsonObject();
    }

    /** How many OTP SMS the mobile has had. */
    public static int otpCount(String mobile) {
        return call("GET", "/stub/sms?kind=otp&mobile=" + mobile, null).getAsJsonArray().size();
    }

    /** Waits for a new OTP SMS to the mobile (after `before` of them) and returns its code. */
    public static String newOtp(String mobile, int before) {
        Screens.waitUntil("an OTP SMS to " + mobile, 20000, () -> otpCount(mobile) > before);
        return lastCode(mobile, 6);
    }

    /** The first run of digits of the given length in the last SMS sent to the mobile, or null. */
    public static String lastCode(String mobile, int digits) {
        JsonElement all = call("GET", "/stub/sms?mobile=" + mobile, null);
        JsonArray list = all.isJsonArray() ? all.getAsJsonArray() : all.getAsJsonObject().getAsJsonArray("sms");
        if (list == null || list.size() == 0) {
            return null;
        }
        String text = list.get(list.size() - 1).getAsJsonObject().get("text").getAsString();
        Matcher m = Pattern.compile("\\b\\d{" + digits + "}\\b").matcher(text);
        return m.find() ? m.group() : null;
    }
}
