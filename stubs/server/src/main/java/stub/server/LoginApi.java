// Stand-in for the app's backend server, for tests and local runs: logins (mobile + token for the
// waiting room, mobile + OTP for prescriptions), the forgotten patient id and token cancelling.
package stub.server;

import java.util.ArrayList;
import java.util.List;

public final class LoginApi implements Router.Area {
    static final String LOGIN_OTP = "login";
    static final String CANCEL_OTP = "cancel";
    private final State state;

    public LoginApi(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.post("api/Auth/VerifyPatientLogin", this::tokenLogin);
        r.post("api/Auth/GetPatientByMobile", this::sendPatientIds);
        r.post("api/Auth/CancelRequestToken", this::cancelRequest);
        r.post("api/Auth/CancelVerifyToken", this::cancelVerify);
        r.post("api/Auth/PatientRequestOTP", this::otpRequest);
        r.post("api/Auth/PatientVerifyOTP", this::otpVerify);
    }

    /** {UserName (mobile), TokenNumber}: the open visit with that token of a patient of that mobile. */
    private Object tokenLogin(Request req) {
        String mobile = req.mobile("UserName", "Mobile");
        List<Patient> household = state.household(mobile);
        if (household.isEmpty()) {
            return Json.fail(Json.MOBILE_NOT_REGISTERED);
        }
        String token = req.str("TokenNumber");
        for (Patient p : household) {
            State.Visit v = state.openVisit(p.patientInfoId);
            if (v != null && v.tokenNumber.equalsIgnoreCase(token == null ? "" : token)) {
                state.applyVisit(p, v);
                return Json.ok("LoginSuccess").model(p).token(state.newSession(p, v, "token"));
            }
        }
        return Json.fail(Json.INVALID_TOKEN);
    }

    /** {Mobile}: SMSes the patient ids (crNumber) of the mobile's patients, with any open token. */
    private Object sendPatientIds(Request req) {
        String mobile = req.mobile("Mobile", "UserName");
        List<Patient> household = state.household(mobile);
        if (household.isEmpty()) {
            return Json.fail(Json.MOBILE_NOT_REGISTERED);
        }
        List<String> parts = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Patient p : household) {
            State.Visit v = state.openVisit(p.patientInfoId);
            parts.add(p.fullName() + ": Patient ID " + p.crNumber + (v == null ? "" : ", token number " + v.tokenNumber));
            ids.add(p.crNumber);
        }
        state.sms(mobile, "patientid", String.join(",", ids), "Your patient details: " + String.join("; ", parts) + ".");
        return Json.ok("PatientIdSent");
    }

    /** {mobile}: SMSes an OTP for cancelling, when the mobile has an open token. */
    private Object cancelRequest(Request req) {
        String mobile = req.mobile("mobile", "Mobile");
        List<Patient> household = state.household(mobile);
        if (household.isEmpty()) {
            return Json.fail(Json.MOBILE_NOT_REGISTERED);
        }
        if (openVisits(household).isEmpty()) {
            return Json.fail(Json.NO_ACTIVE_TOKEN);
        }
        state.issueOtp(CANCEL_OTP, mobile, "to cancel your OPD token");
        return Json.ok("OTPSent");
    }

    /** {OTP, mobile}: cancels every open token of the mobile's patients and ends their token logins. */
    private Object cancelVerify(Request req) {
        String mobile = req.mobile("mobile", "Mobile");
        List<Patient> household = state.household(mobile);
        if (household.isEmpty()) {
            return Json.fail(Json.MOBILE_NOT_REGISTERED);
        }
        if (!state.checkOtp(CANCEL_OTP, mobile, req.str("OTP"), true)) {
            return Json.fail(Json.OTP_NOT_MATCHED);
        }
        List<State.Visit> open = openVisits(household);
        if (open.isEmpty()) {
            return Json.fail(Json.NO_ACTIVE_TOKEN);
        }
        List<String> tokens = new ArrayList<>();
        for (State.Visit v : open) {
            state.close(v, State.Visit.CANCELLED);
            tokens.add(v.tokenNumber);
        }
        state.sms(mobile, "cancel", String.join(",", tokens), "Your OPD token " + String.join(", ", tokens)
                + (tokens.size() > 1 ? " have" : " has") + " been cancelled.");
        return Json.ok("TokenCancelled");
    }

    /** {Mobile}: SMSes a login OTP to a registered mobile. */
    private Object otpRequest(Request req) {
        String mobile = req.mobile("Mobile", "UserName");
        if (state.primaryByMobile(mobile) == null) {
            return Json.fail(Json.MOBILE_NOT_REGISTERED);
        }
        state.issueOtp(LOGIN_OTP, mobile, "to log in");
        return Json.ok("OTPSent");
    }

    /** {Mobile, OTP}: logs the primary patient in: token + model (PatientDataResponse). */
    private Object otpVerify(Request req) {
        String mobile = req.mobile("Mobile", "UserName");
        Patient p = state.primaryByMobile(mobile);
        if (p == null) {
            return Json.fail(Json.MOBILE_NOT_REGISTERED);
        }
        if (!state.checkOtp(LOGIN_OTP, mobile, req.str("OTP"), true)) {
            return Json.fail(Json.OTP_NOT_MATCHED);
        }
        return Json.ok("LoginSuccess").model(p).token(state.newSession(p, null, "otp"));
    }

    private List<State.Visit> openVisits(List<Patient> household) {
        List<State.Visit> out = new ArrayList<>();
        for (Patient p : household) {
            State.Visit v = state.openVisit(p.patientInfoId);
            if (v != null) {
                out.add(v);
            }
        }
        return out;
    }
}
