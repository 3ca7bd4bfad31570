/*
 * Runs the launch screen: it shows the version and footer, seeds Firebase Remote Config defaults
 * and starts an asynchronous security provider update. Each onResume checks connectivity and then
 * asks Play for an in-app update. An immediate update is started when one is allowed; otherwise
 * the latest timer and flag values are fetched from Remote Config, saved to SPreferences, and
 * LoadUI moves on. If the update route fails or is cancelled, callRemoteConfigCheck runs the
 * FirebaseForceUpdate check, which calls back onUpdateNeeded to open either the update screen or
 * LoadUI. LoadUI opens the maintenance screen or, after two seconds, the entry or first-run flow.
 * Network trouble and provider failures end in retry dialogs or in finish().
 */
package in.zensanex.esanjeevaniopd.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import in.zensanex.esanjeevaniopd.BuildConfig;
import in.zensanex.esanjeevaniopd.AppGlobal;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.activities.appupdate.AppMaintenance;
import in.zensanex.esanjeevaniopd.activities.appupdate.FirebaseForceUpdate;
import in.zensanex.esanjeevaniopd.activities.appupdate.UpdateNow;
import in.zensanex.esanjeevaniopd.utils.Common;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.Connectivity;
import in.zensanex.esanjeevaniopd.utils.FirebaseRemoteConfigCommon;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

import java.util.HashMap;
import java.util.Map;

public class SplashActivityInAppUpdate extends AppCompatActivity implements FirebaseForceUpdate.OnUpdateNeededListener, ProviderInstaller.ProviderInstallListener {

    /**
     * Request code for the Play services error dialog; any result carrying it sets
     * mRetryProviderInstall.
     */
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;
    /**
     * Request code for the immediate update flow, matched in onActivityResult.
     */
    private static final int IN_APP_UPDATE_REQUEST_CODE = 9999;
    private static final int HIGH_PRIORITY_UPDATE = 5;
    /**
     * Used only for the isFinishing checks that guard the two retry dialogs.
     */
    Activity mActivitySplash = this;
    TextView tvcopyright;
    /**
     * Set when the Play services error dialog returns. onResume skips the update check while it is
     * set, and onPostResume retries the provider install and then clears it, so exactly one resume
     * is skipped.
     */
    private boolean mRetryProviderInstall;
    /**
     * Set when the update flow returns without an update. onResume then skips one update check,
     * since the result handler has already continued the flow.
     */
    private boolean mUpdateFlowHandled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Colouring the status bar needs Lollipop or later; on older devices the default bar is
        // kept.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            // The light status bar flag asks for dark icons so they stay visible on the white bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_splash);

        TextView tvversionname = findViewById(R.id.tvversionname);
        tvversionname.setText("Version: " + BuildConfig.VERSION_NAME);

        TextView tvsiteurl = findViewById(R.id.tvsiteurl);
        tvsiteurl.setText("https://telemedicine-portal.example/");
        tvcopyright = findViewById(R.id.tvcopyright);
        // application playstoreurl
        FirebaseForceUpdate.application_playstoreurl = getString(R.string.appplaystoreurl) + getApplicationContext().getPackageName() + "&hl=en";
        // set default parameters
        Map<String, Object> defaultsMap = new HashMap<>();
        // These defaults apply until a fetch activates server values. fetchLatestTimerData parses
        // the OTP, call-now and manual-call time keys as long and the maintenance and manual-call
        // keys as boolean, so their resource strings must be in those formats.
        defaultsMap.put("force_update_required", false);
        defaultsMap.put("force_update_current_version", CommonUtils.getVersionName(this));
        defaultsMap.put("force_update_store_url", FirebaseForceUpdate.application_playstoreurl);
        defaultsMap.put("force_update_current_version_code", CommonUtils.getVersionCode(this));
        defaultsMap.put("force_market_url", getResources().getString(R.string.appmarketurl) + getApplicationContext().getPackageName());
        defaultsMap.put("force_sms_sender_code", getResources().getString(R.string.OTP_SENDER_CODE));
        defaultsMap.put("force_otp_resend_time", getResources().getString(R.string.OTPResendTime));
        defaultsMap.put("force_patient_call_now_time", getResources().getString(R.string.PatientCallNowTime));
        defaultsMap.put("force_appmaintenance_status", getResources().getString(R.string.AppMaintenanceStatus));
        defaultsMap.put("force_waitingroom_manualcall", getResources().getString(R.string.WaitingRoomManualCallStatus));
        defaultsMap.put("force_waitingroom_manualcall_time", getResources().getString(R.string.WaitingroomManualCallTimmer));
        defaultsMap.put("force_healthid_module", getResources().getString(R.string.show_hide_healthid_module));
        defaultsMap.put("force_copyright_text", getResources().getString(R.string.cdac_copyright));

        // The defaults go onto the shared remoteConfig instance that FirebaseForceUpdate and
        // fetchLatestTimerData both read.
        FirebaseForceUpdate.remoteConfig.setDefaultsAsync(defaultsMap);
        // set interval fetch
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3)
                .build();
        // Both fetch calls in this class pass their own interval of 2 seconds, and that value
        // applies to those calls instead of this 3-second setting.
        FirebaseForceUpdate.remoteConfig.setConfigSettingsAsync(configSettings);
        // make sure the security provider is up to date
        ProviderInstaller.installIfNeededAsync(this, this);
        // firebase crashlytics collection enabled
        AppGlobal.mFirebaseCrashlytics.setCrashlyticsCollectionEnabled(true);

        copyRightUI();
    }

    /**
     * Returns before either listener runs. A DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS state restarts
     * the immediate flow whatever the allowed types are, so an interrupted update resumes. When no
     * update is due, fetchLatestTimerData continues without the force-update check. Every error
     * route (a null info task, a failed task, an exception starting the flow or any other
     * exception) falls back to callRemoteConfigCheck.
     */
    private void checkUpdateRequest() {
        try {
            if (AppGlobal.getInstance().getAppUpdateManager().getAppUpdateInfo()!=null){
                AppGlobal.getInstance().getAppUpdateManager().getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                    if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // Request the update.
                        try {
                            // The result comes back to onActivityResult with
                            // IN_APP_UPDATE_REQUEST_CODE; RESULT_OK there causes no further action
                            // in this class.
                            AppGlobal.getInstance().getAppUpdateManager().startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, IN_APP_UPDATE_REQUEST_CODE);
                        } catch (Exception e) {
                            callRemoteConfigCheck();
                        }
                    } else {
                        fetchLatestTimerData();
                    }
                }).addOnFailureListener(e -> {
                    callRemoteConfigCheck();
                });
            }else {
                callRemoteConfigCheck();
            }
        }catch (Exception e){
            callRemoteConfigCheck();
        }
    }

    /**
     * Fetches with a 2-second minimum interval and activates only if the fetch succeeded, so a
     * successful task means both steps completed, even when activate reports that nothing changed.
     * On success, FirebaseForceUpdate checks the activated values and reports to onUpdateNeeded;
     * on failure, the Network Issue dialog is shown.
     */
    private void callRemoteConfigCheck() {
        FirebaseForceUpdate.remoteConfig.fetch(2).onSuccessTask(unused -> FirebaseForceUpdate.remoteConfig.activate()).addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    Log.d("FTAG", "Remote config is fetched.");
                    FirebaseForceUpdate.with(SplashActivityInAppUpdate.this).onUpdateNeeded(SplashActivityInAppUpdate.this).check();

                } else {
                    Log.d("FTAG", "Remote config fetch failed.");
                    blockedNetwork();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored here; any return from the Play services dialog leads to a
        // retry in onPostResume.
        if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            mRetryProviderInstall = true;
        }
        // Only results other than RESULT_OK are handled; all three branches show the same toast
        // with the numeric code, so the user sees which way the flow ended.
        if (requestCode == IN_APP_UPDATE_REQUEST_CODE && resultCode != RESULT_OK) {
            // If the update is cancelled or fails, fall back to the remote config check.
            if (resultCode == Activity.RESULT_CANCELED) {
                Common.showToast(this, "Update flow failed! Result code: " + resultCode);
            } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                Common.showToast(this, "Update flow failed! Result code: " + resultCode);
            } else {
                Common.showToast(this, "Update flow failed! Result code: " + resultCode);
            }
            // Set before the fallback check starts so that the onResume following the closed
            // update screen does not start a second check beside it.
            mUpdateFlowHandled = true;
            callRemoteConfigCheck();

        }
    }

    @Override
    protected void onResume() {
        // This runs on every return to the activity, including after dialogs, so the whole check
        // can repeat. A return from an update flow already handled in onActivityResult is skipped.
        if (!mRetryProviderInstall && !mUpdateFlowHandled) {
            // Continue with the rest of onResume().
            if (Connectivity.isConnected(this)) {
                checkUpdateRequest();
            } else {
                enableInternet();
            }
        }
        // Cleared on every resume, whether or not the check ran, so a later return to the screen
        // checks again.
        mUpdateFlowHandled = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called when the provider is installed.
     */
    @Override
    public void onProviderInstalled() {
    }

    /**
     * Called when the provider installation fails.
     * If the error is user-recoverable, the error intent will allow the user to resolve the issue.
     */
    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        // errorCode and recoveryIntent are not used; availability is queried again instead. When
        // Play services reports SUCCESS, nothing happens and the splash flow continues.
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // A resolvable error shows Google's dialog, whose result returns with
            // ERROR_DIALOG_REQUEST_CODE; cancelling it closes the splash through
            // onProviderInstallerNotAvailable.
            if (availability.isUserResolvableError(resultCode)) {
                // Recoverable error. Show a dialog prompting the user to
                // install/update/enable Google Play services.
                availability.showErrorDialogFragment(
                        this,
                        resultCode,
                        ERROR_DIALOG_REQUEST_CODE,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                onProviderInstallerNotAvailable();
                            }
                        });
            } else {
                // Google Play services is not available.
                onProviderInstallerNotAvailable();
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onPostResume runs after onResume, so onResume has already seen the flag and skipped the
        // update check before the install is retried here.
        if (mRetryProviderInstall) {
            // We can now safely retry installation.
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        mRetryProviderInstall = false;
    }

    /**
     * Closes the splash without opening another screen.
     */
    private void onProviderInstallerNotAvailable() {
        // This is reached if the provider cannot be updated for some reason.
        // App should consider all HTTP communication to be vulnerable, and take
        // appropriate action.
        finish();
    }

    /**
     * Callback from the FirebaseForceUpdate check. updateUrl is not used, and appstate true opens
     * the update screen instead of continuing into the app.
     */
    @Override
    public void onUpdateNeeded(Boolean appstate, final String updateUrl) {
        // Refreshes the footer from preferences.
        copyRightUI();
        if (appstate) {
            // update
            callUpdate();
        } else {
            // load UI
            LoadUI();
        }
    }

    private void callUpdate() {
        // CLEAR_TOP is set, but the splash is not finished, so it stays below the update screen.
        Intent it = new Intent(this,UpdateNow.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * The isFinishing guard keeps a dialog from being attached to a closing activity. The dialog
     * cannot be cancelled, so only its buttons dismiss it: Reload checks connectivity again and
     * either restarts checkUpdateRequest or shows this dialog again, and Close ends the activity.
     */
    private void enableInternet() {
        if (!mActivitySplash.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Internet Connection Not Available");
            builder.setMessage("Kindly enable your device internet and try again?").setCancelable(false).setPositiveButton("Reload", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (Connectivity.isConnected(SplashActivityInAppUpdate.this)) {
                        checkUpdateRequest();
                    } else {
                        enableInternet();
                    }
                }
            }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Same buttons and reload path as enableInternet, but reached when a Remote Config fetch or
     * activate fails while the device still reports a connection.
     */
    private void blockedNetwork() {
        if (!mActivitySplash.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Network Issue");
            builder.setMessage("Kindly switch to stable network connectivity and try again ?").setCancelable(false).setPositiveButton("Reload", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (Connectivity.isConnected(SplashActivityInAppUpdate.this)) {
                        checkUpdateRequest();
                    } else {
                        enableInternet();
                    }
                }
            }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    finish();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Fetches and activates Remote Config, then copies each value into a static field on
     * FirebaseRemoteConfigCommon and into SPreferences. After that it refreshes the footer and
     * calls LoadUI directly, without the force-update check. A failed fetch shows the Network
     * Issue dialog instead.
     */
    private void fetchLatestTimerData() {
        FirebaseForceUpdate.remoteConfig.fetch(2).onSuccessTask(unused -> FirebaseForceUpdate.remoteConfig.activate()).addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // current otp resend time
                    FirebaseRemoteConfigCommon.currentOTPTime = Long.parseLong(FirebaseForceUpdate.remoteConfig.getString("force_otp_resend_time"));
                    if (FirebaseRemoteConfigCommon.currentOTPTime!=null && !FirebaseRemoteConfigCommon.currentOTPTime.toString().isEmpty() && !FirebaseRemoteConfigCommon.currentOTPTime.toString().equals("-1")){
                        new SPreferences().setOTPResendTime(SplashActivityInAppUpdate.this,FirebaseRemoteConfigCommon.currentOTPTime);
                    }
                    // current patient call now time
                    FirebaseRemoteConfigCommon.currentPatientCallNow = Long.parseLong(FirebaseForceUpdate.remoteConfig.getString("force_patient_call_now_time"));
                    if (FirebaseRemoteConfigCommon.currentPatientCallNow!=null && !FirebaseRemoteConfigCommon.currentPatientCallNow.toString().isEmpty() && !FirebaseRemoteConfigCommon.currentPatientCallNow.toString().equals("-1")){
                        new SPreferences().setPatientCallNowTime(SplashActivityInAppUpdate.this,FirebaseRemoteConfigCommon.currentPatientCallNow);
                    }
                    // current app maintenance status
                    FirebaseRemoteConfigCommon.currentAppMaintenanceStatus = Boolean.parseBoolean(FirebaseForceUpdate.remoteConfig.getString("force_appmaintenance_status"));
                    if (FirebaseRemoteConfigCommon.currentAppMaintenanceStatus!=null && !FirebaseRemoteConfigCommon.currentAppMaintenanceStatus.toString().isEmpty() && !FirebaseRemoteConfigCommon.currentAppMaintenanceStatus.toString().equals("-1")){
                        new SPreferences().setAppMaintenanceStatus(SplashActivityInAppUpdate.this,FirebaseRemoteConfigCommon.currentAppMaintenanceStatus);
                    }
                    // current waiting room manual call status
                    FirebaseRemoteConfigCommon.currentAppWaitingroomManualCallStatus = Boolean.parseBoolean(FirebaseForceUpdate.remoteConfig.getString("force_waitingroom_manualcall"));
                    if (FirebaseRemoteConfigCommon.currentAppWaitingroomManualCallStatus!=null && !FirebaseRemoteConfigCommon.currentAppWaitingroomManualCallStatus.toString().isEmpty() && !FirebaseRemoteConfigCommon.currentAppWaitingroomManualCallStatus.toString().equals("-1")){
                        new SPreferences().setAppWaitingRoomManualCallStatus(SplashActivityInAppUpdate.this,FirebaseRemoteConfigCommon.currentAppWaitingroomManualCallStatus);
                    }
                    // current waiting room manual call timmer
                    FirebaseRemoteConfigCommon.currentWaitingroomManualCallTimmer = Long.parseLong(FirebaseForceUpdate.remoteConfig.getString("force_waitingroom_manualcall_time"));
                    if (FirebaseRemoteConfigCommon.currentWaitingroomManualCallTimmer!=null && !FirebaseRemoteConfigCommon.currentWaitingroomManualCallTimmer.toString().isEmpty() && !FirebaseRemoteConfigCommon.currentWaitingroomManualCallTimmer.toString().equals("-1")){
                        new SPreferences().setWaitingroomManualCallTimmer(SplashActivityInAppUpdate.this,FirebaseRemoteConfigCommon.currentWaitingroomManualCallTimmer);
                    }
                    // current copyright text
                    FirebaseRemoteConfigCommon.currentCopyRightText = FirebaseForceUpdate.remoteConfig.getString("force_copyright_text");
                    if (FirebaseRemoteConfigCommon.currentCopyRightText!=null && !FirebaseRemoteConfigCommon.currentCopyRightText.toString().isEmpty() && !FirebaseRemoteConfigCommon.currentCopyRightText.toString().equals("-1")){
                        new SPreferences().setAppCopyRightModule(SplashActivityInAppUpdate.this,FirebaseRemoteConfigCommon.currentCopyRightText);
                    }
                    // refresh the copyright text
                    copyRightUI();

                    LoadUI();
                } else {
                    Log.d("FTAG", "Remote config fetch failed.");
                    blockedNetwork();
                }
            }
        });
    }

    private void copyRightUI() {
        // Get the Copy right module text
        String appCopyRightModule = new SPreferences().getAppCopyRightShowHideModule(getApplicationContext());
        if (appCopyRightModule == null || appCopyRightModule.toString().isEmpty() || appCopyRightModule.toString().equals("-1")) {
            // Getting Resource Strings for Copy Right Text
            String copyrightText = getResources().getString(R.string.cdac_copyright);
            tvcopyright.setText(copyrightText);
        } else {
            tvcopyright.setText(appCopyRightModule);
        }
    }

    /**
     * Reads the maintenance flag from preferences, so the value saved by the latest successful
     * fetch decides the route.
     */
    private void LoadUI() {
        // Get the App Maintenance Status
        boolean appMaintenanceStatus = new SPreferences().getAppMaintenanceStatus(SplashActivityInAppUpdate.this);
        if (!appMaintenanceStatus){
            Bundle params_start = new Bundle();
            params_start.putString("method", "SplashCalled");
            // The app-open analytics event is logged only on the non-maintenance path, before the
            // delay.
            AppGlobal.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params_start);
            // 2 second delay
            new Handler().postDelayed(() -> {
                // first time open
                try{
                    // Only a stored value of "false", in any letter case, sends the user to the
                    // entry screen; a missing value or any other value starts the first-run flow.
                    if (new SPreferences().getData(SplashActivityInAppUpdate.this, "firstTimeOpen")!=null && new SPreferences().getData(SplashActivityInAppUpdate.this, "firstTimeOpen").equalsIgnoreCase("false")) {
                        startActivity(new Intent(SplashActivityInAppUpdate.this, EntryActivityInAppUpdate.class));
                        finish();
                    } else {
                        startActivity(new Intent(SplashActivityInAppUpdate.this, FlowStartActivity.class));
                        finish();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    startActivity(new Intent(SplashActivityInAppUpdate.this, FlowStartActivity.class));
                    finish();
                }
            }, 2000);
        }else {
            callAppMaintenanceUI();
        }
    }

    private void callAppMaintenanceUI() {
        // Like callUpdate, this opens the maintenance screen with CLEAR_TOP and leaves the splash
        // in place.
        Intent it = new Intent(this,AppMaintenance.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

}
