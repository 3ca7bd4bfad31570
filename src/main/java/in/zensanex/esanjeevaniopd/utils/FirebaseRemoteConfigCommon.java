package in.zensanex.esanjeevaniopd.utils;

/**
 * The values last read from Remote Config; null until a fetch has set them. They are stored
 * through SPreferences when valid.
 */
public class FirebaseRemoteConfigCommon {
    public static Long currentOTPTime;
    public static Long currentPatientCallNow;
    public static Boolean currentAppMaintenanceStatus;
    public static Boolean currentAppWaitingroomManualCallStatus;
    public static Long currentWaitingroomManualCallTimmer;
    public static Boolean currentHealthIdModule;
    public static String currentCopyRightText;
}
