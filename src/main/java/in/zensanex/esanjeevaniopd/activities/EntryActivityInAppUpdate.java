/*
 * Entry screen that checks for updates and maintenance before it enables its three navigation
 * buttons. onCreate sets up the status bar, layout and remote-config defaults, and starts the
 * security-provider install. Each onResume with a network calls checkUpdateRequest, which either
 * starts an immediate Play update or falls back to callRemoteConfigCheck. That method fetches and
 * activates remote config, then FirebaseForceUpdate reports back through onUpdateNeeded: it opens
 * UpdateNow for a forced update, or LoadUI otherwise, which shows the maintenance screen or wires
 * the buttons. The flags mSkipUpdateCheck and mRetryProviderInstall pass state between
 * onActivityResult, onResume and onPostResume.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import in.zensanex.esanjeevaniopd.AppGlobal;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.activities.appupdate.AppMaintenance;
import in.zensanex.esanjeevaniopd.activities.appupdate.FirebaseForceUpdate;
import in.zensanex.esanjeevaniopd.activities.appupdate.UpdateNow;
import in.zensanex.esanjeevaniopd.activities.services.LoginActivityServices;
import in.zensanex.esanjeevaniopd.utils.Common;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.Connectivity;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

import java.util.HashMap;
import java.util.Map;

public class EntryActivityInAppUpdate extends AppCompatActivity implements FirebaseForceUpdate.OnUpdateNeededListener, ProviderInstaller.ProviderInstallListener {
    /**
     * Refers to this same activity. It is used for the isFinishing() guards and for toasts inside
     * listeners.
     */
    Activity mActivityEntry = EntryActivityInAppUpdate.this;
    /**
     * Set when the Play services error dialog returns. While it is set, onResume starts no update
     * check, and onPostResume retries the provider install and then clears it.
     */
    private boolean mRetryProviderInstall;
    private final int ERROR_DIALOG_REQUEST_CODE = 11;

    private final int HIGH_PRIORITY_UPDATE = 5;
    private final int IN_APP_UPDATE_REQUEST_CODE = 9333;
    /**
     * Set after a non-OK update result, which has already started the remote-config check itself.
     * The onResume that follows consumes the flag instead of starting a second check.
     */
    private boolean mSkipUpdateCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status-bar colouring and light-status-bar icons are applied only on API 21 and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorGrey));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_entry);
        // Play Store link made of the string resource, the package name and "&hl=en". It is kept
        // in FirebaseForceUpdate's static field and also used as the default for
        // force_update_store_url.
        FirebaseForceUpdate.application_playstoreurl = getString(R.string.appplaystoreurl) + getApplicationContext().getPackageName() + "&hl=en";
        // These defaults are what remote config returns for each key until fetched values are
        // activated. For example, force_update_required stays false, so a fresh install with no
        // fetch succeeding is never forced to update.
        Map<String, Object> firebaseDefaultMap = new HashMap<>();
        firebaseDefaultMap.put("force_update_required", false);
        firebaseDefaultMap.put("force_update_current_version", CommonUtils.getVersionName(EntryActivityInAppUpdate.this));
        firebaseDefaultMap.put("force_update_store_url", FirebaseForceUpdate.application_playstoreurl);
        firebaseDefaultMap.put("force_update_current_version_code", CommonUtils.getVersionCode(mActivityEntry));
        firebaseDefaultMap.put("force_market_url", getResources().getString(R.string.appmarketurl) + getApplicationContext().getPackageName());
        firebaseDefaultMap.put("force_sms_sender_code", getResources().getString(R.string.OTP_SENDER_CODE));
        firebaseDefaultMap.put("force_otp_resend_time", getResources().getString(R.string.OTPResendTime));
        firebaseDefaultMap.put("force_patient_call_now_time", getResources().getString(R.string.PatientCallNowTime));
        firebaseDefaultMap.put("force_appmaintenance_status", getResources().getString(R.string.AppMaintenanceStatus));
        firebaseDefaultMap.put("force_waitingroom_manualcall", getResources().getString(R.string.WaitingRoomManualCallStatus));
        firebaseDefaultMap.put("force_waitingroom_manualcall_time", getResources().getString(R.string.WaitingroomManualCallTimmer));
        firebaseDefaultMap.put("force_healthid_module", getResources().getString(R.string.show_hide_healthid_module));
        firebaseDefaultMap.put("force_copyright_text", getResources().getString(R.string.cdac_copyright));
        FirebaseForceUpdate.remoteConfig.setDefaultsAsync(firebaseDefaultMap);
        // The 3-second minimum interval set here is overridden per call, because
        // callRemoteConfigCheck passes its own 2-second interval to fetch().
        FirebaseRemoteConfigSettings fetchconfigs = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3).build();
        FirebaseForceUpdate.remoteConfig.setConfigSettingsAsync(fetchconfigs);
        // Runs asynchronously, alongside the update check that onResume starts. The outcome comes
        // back through onProviderInstalled or onProviderInstallFailed.
        ProviderInstaller.installIfNeededAsync(this, this);
    }


    /**
     * Every path ends in one of two ways: an immediate update flow is started, or
     * callRemoteConfigCheck runs. The paths that reach callRemoteConfigCheck are null update info,
     * a thrown exception, a failed info task, or an update that is not applicable.
     */
    private void checkUpdateRequest() {
        try {
            if (AppGlobal.getInstance().getAppUpdateManager().getAppUpdateInfo() != null) {
                AppGlobal.getInstance().getAppUpdateManager().getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                    // Only the IMMEDIATE type is requested. An update that allows only the
                    // flexible type takes the else branch to remote config.
                    if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            // Request the update.
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
                            || appUpdateInfo.updateAvailability()
                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // If an in-app update is already running, resume the update.
                        try {
                            // The result arrives in onActivityResult with
                            // IN_APP_UPDATE_REQUEST_CODE. If the call throws, the remote-config
                            // check runs instead.
                            AppGlobal.getInstance().getAppUpdateManager().startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    EntryActivityInAppUpdate.this,
                                    IN_APP_UPDATE_REQUEST_CODE
                            );
                        } catch (Exception senderException) {
                            callRemoteConfigCheck();
                        }
                    } else {
                        //present remote check if in app is not applicable
                        callRemoteConfigCheck();
                    }
                }).addOnFailureListener(e -> callRemoteConfigCheck());
            } else {
                callRemoteConfigCheck();
            }
        } catch (Exception senderException) {
            callRemoteConfigCheck();
        }
    }

    private void callRemoteConfigCheck() {
        // The 2 is the minimum fetch interval in seconds, so cached values older than that are
        // refetched. The activate listener is a completion listener, so check() runs even if
        // activation itself fails.
        FirebaseForceUpdate.remoteConfig.fetch(2)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("FTAG", "Remote config is fetched.");
                            // Activation runs asynchronously, and check() runs once it has finished.
                            FirebaseForceUpdate.remoteConfig.activate().addOnCompleteListener(activateTask ->
                                    FirebaseForceUpdate.with(EntryActivityInAppUpdate.this).onUpdateNeeded(EntryActivityInAppUpdate.this).check());
                        } else {
                            Log.d("FTAG", "Remote config fetch failed.");
                            blockedNetwork();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            // Adding a fragment via GoogleApiAvailability.showErrorDialogFragment
            // before the instance state is restored throws an error. So instead,
            // set a flag here, which will cause the fragment to delay until
            // onPostResume.
            mRetryProviderInstall = true;
        }
        // RESULT_OK gives no callback work here. Any other code shows the same toast with its
        // number, for example 0 for RESULT_CANCELED, and then the remote-config check runs.
        if (requestCode == IN_APP_UPDATE_REQUEST_CODE && resultCode != RESULT_OK) {
            if (resultCode == RESULT_CANCELED) {
                Common.showToast(EntryActivityInAppUpdate.this, "Update flow failed! Result code: " + resultCode);
            } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                Common.showToast(EntryActivityInAppUpdate.this, "Update flow failed! Result code: " + resultCode);
            } else {
                Common.showToast(EntryActivityInAppUpdate.this, "Update flow failed! Result code: " + resultCode);
            }
            // onActivityResult is delivered before onResume, so setting the flag here stops the
            // resume that follows from starting another update check.
            mSkipUpdateCheck = true;
            callRemoteConfigCheck();
        }

    }

    @Override
    protected void onResume() {
        // Runs on every resume, including on return from the screens this one opens, so the update
        // check repeats each time. A set mSkipUpdateCheck is consumed once. A pending provider
        // retry suppresses the check.
        if (mSkipUpdateCheck) {
            mSkipUpdateCheck = false;
        } else if (!mRetryProviderInstall) {
            if (Connectivity.isConnected(this)) {
                checkUpdateRequest();
            }else{
                enableInternet();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProviderInstalled() { }

    /**
     * errorCode and recoveryIntent are not used; Play services availability is queried directly.
     * If it reports SUCCESS, nothing happens and the screen carries on.
     */
    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int isAvailable = availability.isGooglePlayServicesAvailable(this);
        if (isAvailable != ConnectionResult.SUCCESS) {
            // The dialog's result returns to onActivityResult as ERROR_DIALOG_REQUEST_CODE.
            // Cancelling the dialog closes the screen.
            if (availability.isUserResolvableError(isAvailable)) {
                // Recoverable error. Show a dialog prompting the user to
                // install/update/enable Google Play services.
                availability.showErrorDialogFragment(
                        this,
                        isAvailable,
                        ERROR_DIALOG_REQUEST_CODE,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // The user chose not to take the recovery action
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
        // The flag is cleared whether or not a retry ran, so each return from the error dialog
        // triggers at most one retry.
        if (mRetryProviderInstall) {
            // We can now safely retry installation.
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        mRetryProviderInstall = false;
    }

    /**
     * Closes the entry screen without any message when the security provider cannot be installed.
     */
    private void onProviderInstallerNotAvailable() {
        finish();
    }

    @Override
    public void onUpdateNeeded(Boolean appstate, final String updateUrl) {
        if (appstate) {
            callUpdate();
        } else {
            LoadUI();
        }
    }

    private void callUpdate() {
        // This activity is not finished here, so it stays in the back stack under UpdateNow.
        startActivity(new Intent(EntryActivityInAppUpdate.this, UpdateNow.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }


    /**
     * Non-cancelable, so the only ways out are the two buttons. Reload re-tests connectivity: with
     * a network it restarts at checkUpdateRequest, and without one it builds and shows this dialog
     * again. The isFinishing() guard keeps a dialog from being shown on a closing screen.
     */
    private void enableInternet() {
        if (!mActivityEntry.isFinishing()) {
            //show dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Internet Connection Not Available");
            builder.setMessage("Kindly enable your device internet and try again?")
                    .setCancelable(false)
                    .setPositiveButton("Reload", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (Connectivity.isConnected(EntryActivityInAppUpdate.this)) {
                                checkUpdateRequest();
                            } else {
                                enableInternet();
                            }
                        }
                    })
                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Shown when the remote-config fetch fails. Reload restarts the whole sequence from
     * checkUpdateRequest, not just the fetch.
     */
    private void blockedNetwork() {
        if (!mActivityEntry.isFinishing()) {
            //show dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Network Issue");
            builder.setMessage("Kindly switch to stable network connectivity and try again ?")
                    .setCancelable(false)
                    .setPositiveButton("Reload", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (Connectivity.isConnected(EntryActivityInAppUpdate.this)) {
                                checkUpdateRequest();
                            } else {
                                enableInternet();
                            }
                        }
                    })
                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * The maintenance flag is read from SPreferences. When it is off, the three buttons get
     * listeners, and only btn_next checks connectivity before leaving. setOnClickListener replaces
     * any earlier listener, so repeated resumes do not stack handlers.
     */
    private void LoadUI() {
        SPreferences preferences = new SPreferences();
        if (!preferences.getAppMaintenanceStatus(EntryActivityInAppUpdate.this)) {
            findViewById(R.id.btn_next)
                    .setOnClickListener(view -> {
                        if (Connectivity.isConnected(EntryActivityInAppUpdate.this)) {
                            Intent mIntent = new Intent(EntryActivityInAppUpdate.this, LoginCheckOPD.class);
                            startActivity(mIntent);
                        } else {
                            Common.showToast(mActivityEntry, mActivityEntry.getResources().getString(R.string.please_check_internet_connection));
                        }

                    });
            findViewById(R.id.btn_enterwaitingroom)
                    .setOnClickListener(view -> {
                        Intent mIntent = new Intent(EntryActivityInAppUpdate.this, TokenLoginActivity.class);
                        startActivity(mIntent);
                    });
            findViewById(R.id.btn_getprescrition)
                    .setOnClickListener(view -> {
                        Intent mIntent = new Intent(EntryActivityInAppUpdate.this, LoginActivityServices.class);
                        startActivity(mIntent);
                    });
        } else {
            callAppMaintenanceUI();
        }
    }

    /**
     * Opened with FLAG_ACTIVITY_CLEAR_TOP, and this screen is not finished, so it remains beneath
     * the maintenance screen.
     */
    private void callAppMaintenanceUI() {
        startActivity(new Intent(EntryActivityInAppUpdate.this, AppMaintenance.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
