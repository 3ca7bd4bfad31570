/*
 * Reads app settings from the shared Firebase Remote Config instance, copies most of them into
 * static fields of FirebaseRemoteConfigCommon and into SPreferences, and then tells a listener
 * whether a forced update applies and which store URL to use. Callers create it with
 * with(context), attach a listener through onUpdateNeeded and run check(). check() works
 * synchronously on the values the Remote Config instance currently holds and fetches nothing
 * itself. The listener is called exactly once for each check() that completes.
 */
package in.zensanex.esanjeevaniopd.activities.appupdate;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.zensanex.esanjeevaniopd.BuildConfig;
import in.zensanex.esanjeevaniopd.utils.FirebaseRemoteConfigCommon;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

public class FirebaseForceUpdate {

    private Context context;

    private static final String TAG = FirebaseForceUpdate.class.getSimpleName();

    /**
     * Process-wide Remote Config instance shared by every FirebaseForceUpdate; check() only reads
     * from it.
     */
    public static final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    /**
     * Parameter names that check() looks up in Remote Config, together with the keys declared
     * below.
     */
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_CURRENT_VERSION_CODE = "force_update_current_version_code";
    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_UPDATE_URL = "force_update_store_url";
    public static final String KEY_MARKET_URL = "force_market_url";

    public static final String KEY_CURRENT_SMS_SENDER_CODE = "force_sms_sender_code";

    public static final String KEY_CURRENT_RESEND_OTP_TIME = "force_otp_resend_time";
    public static final String KEY_CURRENT_PATIENT_CALL_NOW_TIME = "force_patient_call_now_time";

    //Application Module Setups
    public static final String KEY_CURRENT_AppMaintenanceStatus = "force_appmaintenance_status";
    public static final String KEY_CURRENT_HealthId_Module = "force_healthid_module";
    public static final String KEY_CURRENT_AppWaitingroom_ManualCall = "force_waitingroom_manualcall";
    public static final String KEY_CURRENT_WaitingroomManualCallTimmer = "force_waitingroom_manualcall_time";

    public static final String KEY_CURRENT_CopyRight_Text = "force_copyright_text";

    public static final int RemoteConfigExpireTimeSec = 2;

    private OnUpdateNeededListener onUpdateNeededListener;

    public static String application_playstoreurl = "";

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * check() calls the listener in its fallback branches without a null test, so the listener
     * must be non-null before check() runs.
     */
    public FirebaseForceUpdate(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public void check() {

        FirebaseRemoteConfig remoteConfig = FirebaseForceUpdate.remoteConfig;

        String current_version = remoteConfig.getString(KEY_CURRENT_VERSION);
        // The version code must be integer text. Any other value makes parseInt throw
        // NumberFormatException, and check() then stops before any preference is written or the
        // listener is called.
        int current_version_code = Integer.parseInt(remoteConfig.getString(KEY_CURRENT_VERSION_CODE));
// for reading the store url
        String update_url = remoteConfig.getString(KEY_UPDATE_URL);

        // for SMS OTP Code store in locally
        String sCode = remoteConfig.getString(KEY_CURRENT_SMS_SENDER_CODE);
        // The sender code is saved only when non-empty, so an empty remote value leaves the stored
        // code unchanged.
        if(sCode!=null && !sCode.isEmpty()){
            SPreferences sp = new SPreferences();
            sp.setSCode(context,sCode);
        }

        // The resend time must be long text, or parseLong throws. The value always goes into the
        // static field, but "-1" acts as a skip marker: a remote "-1" leaves the previously saved
        // preference in place, while "30" saves 30.
        FirebaseRemoteConfigCommon.currentOTPTime = Long.parseLong(remoteConfig.getString(KEY_CURRENT_RESEND_OTP_TIME));
        if(FirebaseRemoteConfigCommon.currentOTPTime!=null && !FirebaseRemoteConfigCommon.currentOTPTime.toString().isEmpty() && !FirebaseRemoteConfigCommon.currentOTPTime.toString().equals("-1")){
            SPreferences sp = new SPreferences();
            sp.setOTPResendTime(context,FirebaseRemoteConfigCommon.currentOTPTime);
        }

        // Follows the same parse-then-save pattern as the OTP time, with -1 again keeping the
        // saved call-now time.
        FirebaseRemoteConfigCommon.currentPatientCallNow = Long.parseLong(remoteConfig.getString(KEY_CURRENT_PATIENT_CALL_NOW_TIME));
        if(FirebaseRemoteConfigCommon.currentPatientCallNow!=null && !FirebaseRemoteConfigCommon.currentPatientCallNow.toString().isEmpty() && !FirebaseRemoteConfigCommon.currentPatientCallNow.toString().equals("-1")){
            SPreferences sp = new SPreferences();
            sp.setPatientCallNowTime(context,FirebaseRemoteConfigCommon.currentPatientCallNow);
        }

        // parseBoolean returns true only for the text "true" in any letter case and false for
        // anything else, so the flag is saved either way. For example, "yes" stores false.
        FirebaseRemoteConfigCommon.currentAppMaintenanceStatus = Boolean.parseBoolean(remoteConfig.getString(KEY_CURRENT_AppMaintenanceStatus));
        if(FirebaseRemoteConfigCommon.currentAppMaintenanceStatus!=null && !FirebaseRemoteConfigCommon.currentAppMaintenanceStatus.toString().isEmpty() && !FirebaseRemoteConfigCommon.currentAppMaintenanceStatus.toString().equals("-1")){
            SPreferences sp = new SPreferences();
            sp.setAppMaintenanceStatus(context,FirebaseRemoteConfigCommon.currentAppMaintenanceStatus);
        }

        FirebaseRemoteConfigCommon.currentAppWaitingroomManualCallStatus = Boolean.parseBoolean(remoteConfig.getString(KEY_CURRENT_AppWaitingroom_ManualCall));
        if(FirebaseRemoteConfigCommon.currentAppWaitingroomManualCallStatus!=null && !FirebaseRemoteConfigCommon.currentAppWaitingroomManualCallStatus.toString().isEmpty() && !FirebaseRemoteConfigCommon.currentAppWaitingroomManualCallStatus.toString().equals("-1")){
            SPreferences sp = new SPreferences();
            sp.setAppWaitingRoomManualCallStatus(context,FirebaseRemoteConfigCommon.currentAppWaitingroomManualCallStatus);
        }

        // Follows the long pattern above: the value must parse, and -1 keeps the saved timer
        // preference.
        FirebaseRemoteConfigCommon.currentWaitingroomManualCallTimmer = Long.parseLong(remoteConfig.getString(KEY_CURRENT_WaitingroomManualCallTimmer));
        if(FirebaseRemoteConfigCommon.currentWaitingroomManualCallTimmer!=null && !FirebaseRemoteConfigCommon.currentWaitingroomManualCallTimmer.toString().isEmpty() && !FirebaseRemoteConfigCommon.currentWaitingroomManualCallTimmer.toString().equals("-1")){
            SPreferences sp = new SPreferences();
            sp.setWaitingroomManualCallTimmer(context,FirebaseRemoteConfigCommon.currentWaitingroomManualCallTimmer);
        }

        FirebaseRemoteConfigCommon.currentHealthIdModule = Boolean.parseBoolean(remoteConfig.getString(KEY_CURRENT_HealthId_Module));
        if(FirebaseRemoteConfigCommon.currentHealthIdModule!=null && !FirebaseRemoteConfigCommon.currentHealthIdModule.toString().isEmpty() && !FirebaseRemoteConfigCommon.currentHealthIdModule.toString().equals("-1")){
            SPreferences sp = new SPreferences();
            sp.setAppHealthIdShowHideModule(context,FirebaseRemoteConfigCommon.currentHealthIdModule);
        }

        FirebaseRemoteConfigCommon.currentCopyRightText = remoteConfig.getString(KEY_CURRENT_CopyRight_Text);
        if(FirebaseRemoteConfigCommon.currentCopyRightText!=null && !FirebaseRemoteConfigCommon.currentCopyRightText.toString().isEmpty() && !FirebaseRemoteConfigCommon.currentCopyRightText.toString().equals("-1")){
            SPreferences sp = new SPreferences();
            sp.setAppCopyRightModule(context,FirebaseRemoteConfigCommon.currentCopyRightText);
        }

        // The version comparisons below run only when this remote flag reads as true.
        boolean update_required = remoteConfig.getBoolean(KEY_UPDATE_REQUIRED);
        if(update_required) {
            // An update is reported only when the flag is true and both the remote version name
            // differs from this build's and the remote code differs from this build's. For
            // example, for 1.0.22 (code 24), "1.0.23" with code 24 reports no update, while
            // "1.0.23" with code 25 does.
            if (!TextUtils.equals(current_version, BuildConfig.VERSION_NAME) && current_version_code != BuildConfig.VERSION_CODE && onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(update_required,update_url);
            }else{
                // The fallback branches report no update but still pass the store URL, so the
                // listener receives the URL read above on every path.
                onUpdateNeededListener.onUpdateNeeded(false,update_url);
            }
        }else{
            onUpdateNeededListener.onUpdateNeeded(false,update_url);
        }
    }

    /**
     * Collects the context and listener before building. Its check() builds a new instance, runs
     * that instance's check() at once and returns it.
     */
    public static class Builder {

        private Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public FirebaseForceUpdate build() {
            return new FirebaseForceUpdate(context, onUpdateNeededListener);
        }

        public FirebaseForceUpdate check() {
            FirebaseForceUpdate firebaseForceUpdate = build();
            firebaseForceUpdate.check();
            return firebaseForceUpdate;
        }

    }

    /**
     * Callback for the update decision. updateNeeded is true only when the flag and both version
     * comparisons call for an update, and updateUrl is the store URL parameter on every path.
     */
    public interface OnUpdateNeededListener {
        void onUpdateNeeded(Boolean updateNeeded, String updateUrl);
    }


}
