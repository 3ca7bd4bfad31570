/*
 * Stores and reads app settings as strings in the default SharedPreferences of the Context passed
 * to each call, running every value through Common.encrypt before writing and Common.decrypt after
 * reading. Each getter gives its own default for a missing key. Several getters also fall back to
 * a string resource when the decrypted value is "-1", then parse the result as a long or boolean.
 * Setters call apply, so a later read in the same process sees the new value at once while the
 * disk write finishes in the background. No call order is needed because every method fetches the
 * preferences afresh.
 */
package in.zensanex.esanjeevaniopd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.otp.readsms.SmsReadHashCodeHelper;

public class SPreferences {
    /**
     * Returned by getinstance when set; otherwise getinstance hands out a new object. That works
     * because no method depends on earlier calls on the same instance.
     */
    private static SPreferences sp;
    /**
     * Copies of the last value read or written through the matching getter or setter; no method
     * reads them back, so each getter returns a freshly decrypted stored value.
     */
    private String usertype,accessToken,activeDoctorID;
    /**
     * Reassigned from the given Context at the start of every method instead of being set once, so
     * an instance needs no setup call.
     */
    SharedPreferences sharedPreferences;

    /**
     * Callers may get a different object on each call; this is harmless because all state lives in
     * SharedPreferences.
     */
    public static SPreferences getinstance() {
        if (sp != null) {
            return sp;
        }
        return new SPreferences();
    }

    /**
     * Removes every key in the default preferences file, including keys written by other code
     * sharing that file, so afterwards each getter falls back to its default.
     */
    public void resetSharePreference(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    
    public String getUserType(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        usertype = Common.decrypt(context,sharedPreferences.getString("usertype", ""));
        return usertype;
    }

    public void setUserType(Context context, String userType) {
        this.usertype = userType;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("usertype", Common.encrypt(context,userType));
        editor.apply();
    }

    public String getAccessToken(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        accessToken = Common.decrypt(context,sharedPreferences.getString("accessToken", ""));
        return accessToken;
    }
    public void setAccessToken(Context context, String accToken) {
        this.accessToken = accToken;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("accessToken", Common.encrypt(context,accToken));
        editor.apply();
    }
    
    public void saveData(Context context,String key, String value) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,Common.encrypt(context,value));
        editor.apply();
    }
    
    public String getData(Context context,String key){
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context); 
        return Common.decrypt(context,sharedPreferences.getString(key, ""));
    }
    
    public String getActiveDoctorID(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key gives "0", which is passed to decrypt like a stored value.
        activeDoctorID = Common.decrypt(context,sharedPreferences.getString("activeDoctorID", "0"));
        return activeDoctorID;
    }
    public void setActiveDoctorID(Context context, String activogDoctorID) {
        this.activeDoctorID = activogDoctorID;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("activeDoctorID", Common.encrypt(context,activogDoctorID));
        editor.apply();
    }
    
    public String getSCode(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When no SCode is stored, the OTP_SENDER_CODE resource string is handed to decrypt as if
        // it had been stored encrypted.
        return Common.decrypt(context,sharedPreferences.getString("SCode",context.getResources().getString(R.string.OTP_SENDER_CODE)));
    }
    public void setSCode(Context context,String SCode) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SCode",Common.encrypt(context,SCode));
        editor.apply();
    }

    public String getAppSMSSignature(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return Common.decrypt(context,sharedPreferences.getString("AppSMSSignature", ""));
    }
    /**
     * Takes the signature from SmsReadHashCodeHelper and stores it encrypted; the stored value is
     * read back with getAppSMSSignature.
     */
    public void setAppSMSSignature(Context context) {
        try{
            SmsReadHashCodeHelper smsReadHashCodeHelper = new SmsReadHashCodeHelper(context);

            // Use the first non-empty app hash code
            String AppSMSSignature = "";
            // Null entries are skipped along with empty ones; if every entry is skipped, or there
            // are none, the empty string is stored.
            for(String code: smsReadHashCodeHelper.getAppHashCode()){
                if(code != null && !code.isEmpty()){
                    AppSMSSignature = code;
                    break;
                }
            }

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("AppSMSSignature", Common.encrypt(context,AppSMSSignature));
            editor.apply();
        }catch (Exception e){
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("AppSMSSignature", Common.encrypt(context,""));
            editor.apply();
        }
    }

    public Long getPatientCallNowTime(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String PatientCallNowTime = Common.decrypt(context,sharedPreferences.getString("PatientCallNowTime", context.getResources().getString(R.string.PatientCallNowTime)));
        // A decrypted "-1" counts as unset; for example, after setPatientCallNowTime(ctx, -1L)
        // this returns the PatientCallNowTime resource value. The resource value is used as is,
        // without decrypt.
        if (PatientCallNowTime.equals("-1") ) {
            PatientCallNowTime = context.getResources().getString(R.string.PatientCallNowTime);
        }
        // Throws NumberFormatException if the text is not a decimal long, for example a
        // non-numeric resource value.
        return Long.parseLong(PatientCallNowTime);
    }
    public void setPatientCallNowTime(Context context, Long PatientCallNowTime) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null argument throws NullPointerException at toString before anything is written.
        editor.putString("PatientCallNowTime", Common.encrypt(context,PatientCallNowTime.toString()));
        editor.apply();
    }

    public Long getOTPResendTime(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String OTPResendTime = Common.decrypt(context,sharedPreferences.getString("OTPResendTime", context.getResources().getString(R.string.OTPResendTime)));
        // Same "-1" rule as getPatientCallNowTime: storing -1 restores the OTPResendTime resource
        // default.
        if (OTPResendTime.equals("-1") ) {
            OTPResendTime = context.getResources().getString(R.string.OTPResendTime);
        }
        return Long.parseLong(OTPResendTime);
    }
    public void setOTPResendTime(Context context, Long OTPResendTime) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as the decimal text of the long, which is the format getOTPResendTime parses
        // back.
        editor.putString("OTPResendTime", Common.encrypt(context,OTPResendTime.toString()));
        editor.apply();
    }
    
    public boolean getAppMaintenanceStatus(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String AppMaintenanceStatus = Common.decrypt(context,sharedPreferences.getString("AppMaintenanceStatus", context.getResources().getString(R.string.AppMaintenanceStatus)));
        // Storing false and storing "-1" differ: false reads back as false, while "-1" reads back
        // as the resource default.
        if (AppMaintenanceStatus.equals("-1") ) {
            AppMaintenanceStatus = context.getResources().getString(R.string.AppMaintenanceStatus);
        }
        // parseBoolean gives true only for "true", in any letter case, so any other text reads as
        // false.
        return Boolean.parseBoolean(AppMaintenanceStatus);
    }
    public void setAppMaintenanceStatus(Context context, Boolean AppMaintenanceStatus) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("AppMaintenanceStatus", Common.encrypt(context,AppMaintenanceStatus.toString()));
        editor.apply();
    }
    
    public void setAppWaitingRoomManualCallStatus(Context context, Boolean AppWaitingRoomManualCall) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written under WaitingRoomManualCallStatus, the same key that
        // getAppWaitingRoomManualCallStatus reads; the two names must stay matched.
        editor.putString("WaitingRoomManualCallStatus", Common.encrypt(context,AppWaitingRoomManualCall.toString()));
        editor.apply();
    }
    public boolean getAppWaitingRoomManualCallStatus(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String AppWaitingRoomManualCall = Common.decrypt(context,sharedPreferences.getString("WaitingRoomManualCallStatus", context.getResources().getString(R.string.WaitingRoomManualCallStatus)));
        if (AppWaitingRoomManualCall.equals("-1") ) {
            // Falls back to the WaitingRoomManualCallStatus resource before parsing, as in the
            // other boolean getters.
            AppWaitingRoomManualCall = context.getResources().getString(R.string.WaitingRoomManualCallStatus);
        }
        return Boolean.parseBoolean(AppWaitingRoomManualCall);
    }

    public void setWaitingroomManualCallTimmer(Context context, Long WaitingroomManualCallTimmer) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key spelling WaitingroomManualCallTimmer must match the one in
        // getWaitingroomManualCallTimmer.
        editor.putString("WaitingroomManualCallTimmer", Common.encrypt(context,WaitingroomManualCallTimmer.toString()));
        editor.apply();
    }
    public Long getWaitingroomManualCallTimmer(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String WaitingroomManualCallTimmer = Common.decrypt(context,sharedPreferences.getString("WaitingroomManualCallTimmer", context.getResources().getString(R.string.WaitingroomManualCallTimmer)));
        // A stored -1 is replaced by the WaitingroomManualCallTimmer resource; Long.parseLong then
        // throws NumberFormatException on non-numeric text.
        if (WaitingroomManualCallTimmer.equals("-1") ) {
            WaitingroomManualCallTimmer = context.getResources().getString(R.string.WaitingroomManualCallTimmer);
        }
        return Long.parseLong(WaitingroomManualCallTimmer);
    }
    public void setAppHealthIdShowHideModule(Context context, Boolean HealthIdShowHideModule) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as the text "true" or "false"; a null argument throws NullPointerException before
        // writing.
        editor.putString("HealthIdShowHideModule", Common.encrypt(context,HealthIdShowHideModule.toString()));
        editor.apply();
    }
    public boolean getAppHealthIdShowHideModule(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String ModuleStatus = Common.decrypt(context,sharedPreferences.getString("HealthIdShowHideModule", context.getResources().getString(R.string.show_hide_healthid_module)));
        // The show_hide_healthid_module resource supplies both the missing-key default and the
        // "-1" fallback.
        if (ModuleStatus.equals("-1") ) {
            ModuleStatus = context.getResources().getString(R.string.show_hide_healthid_module);
        }
        return Boolean.parseBoolean(ModuleStatus);
    }
    
    public void setAppCopyRightModule(Context context, String CopyRightShowHideModule) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // toString on a String returns the same text; a null argument throws NullPointerException.
        editor.putString("CopyRightShowHideModule", Common.encrypt(context,CopyRightShowHideModule.toString()));
        editor.apply();
    }
    public String getAppCopyRightShowHideModule(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike the other module getters, this returns the decrypted text itself, with no
        // parsing.
        String ModuleStatus = Common.decrypt(context,sharedPreferences.getString("CopyRightShowHideModule", context.getResources().getString(R.string.cdac_copyright)));
        if (ModuleStatus.equals("-1") ) {
            // A stored "-1" returns the cdac_copyright resource text.
            ModuleStatus = context.getResources().getString(R.string.cdac_copyright);
        }
        return ModuleStatus;
    }

    /**
     * "true" while an institution dashboard is the active screen; the patient app never stores
     * the key, so it reads "false".
     */
    public String getIsInstDashBoard(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The "false" default is passed through decrypt like a stored value.
        return Common.decrypt(context, sharedPreferences.getString("IsInstDashBoard", "false"));
    }

}
