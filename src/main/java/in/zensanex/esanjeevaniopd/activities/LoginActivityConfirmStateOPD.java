/*
 * Verifies a patient's mobile number by one-time code before OPD registration or token generation
 * can continue. The OPD selection saved in preferences is read once in onCreate and checked before
 * every request: sending a code (loginCall) reveals the code field, and verifying it (vefiryOTP)
 * stores the returned patient data and hands the mobile and code to the next registration screen.
 * While the screen is started, a broadcast receiver feeds SMS User Consent prompts into an
 * activity result launcher, and an accepted message has its code pulled out by a regex and typed
 * into the code field. A static countdown gates the resend link, and leaving by back clears the
 * saved selection and returns to LoginCheckOPD.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.BuildConfig;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.model.ForgotPasswordResponse;
import in.zensanex.esanjeevaniopd.model.SelectedOPDFlowModel;
import in.zensanex.esanjeevaniopd.model.patientDataResponse.PatientDataResponse;
import in.zensanex.esanjeevaniopd.otp.SmsBroadcastReceiver;
import in.zensanex.esanjeevaniopd.otp.SmsBroadcastReceiverListener;
import in.zensanex.esanjeevaniopd.server.RestClient;
import in.zensanex.esanjeevaniopd.utils.Common;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.Connectivity;
import in.zensanex.esanjeevaniopd.utils.SPreferences;
import in.zensanex.esanjeevaniopd.utils.Validations;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in the bound views plus three fields: the saved OPD selection, the resend
 * countdown and the SMS receiver.
 */
public class LoginActivityConfirmStateOPD extends AppCompatActivity {
    /**
     * Kept as a Context alias so anonymous listeners and Retrofit callbacks can build dialogs,
     * snackbars and preference calls without qualifying this.
     */
    Activity mActivity = this;
    Unbinder unbinder;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title_confirmopd)
    TextView tv_title;
    @BindView(R.id.ll_main_confirmopd)
    RelativeLayout ll_main;
    @BindView(R.id.et_phone_confirmopd)
    EditText et_phone;
    @BindView(R.id.tilPhone_confirmopd)
    TextInputLayout tilPhone;
    @BindView(R.id.btn_next_confirmopd)
    Button btnLogin;
    @BindView(R.id.btn_verifyotp_confirmopd)
    Button btnVerifyOTP;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tilotp_confirmopd)
    TextInputLayout tilotp;
    @BindView(R.id.et_otp_confirmopd)
    EditText et_otp;
    @BindView(R.id.tv_resend_otp_confirmopd)
    TextView tv_resend_otp;
    @BindView(R.id.btn_opdtiming_confirmopd)
    Button btn_opdtiming;
    /**
     * Static, so it belongs to the class rather than one screen instance; every place that starts
     * or ends a countdown cancels the old one and nulls the field first, which keeps at most one
     * timer ticking.
     */
    public static CountDownTimer waittimmer;
    /**
     * Stays null when preferences hold no saved selection, since Gson returns null for null input;
     * every button handler then takes its "verify OPD details" dialog branch instead of sending a
     * request.
     */
    SelectedOPDFlowModel paSelectedOPDFlowModel = null;
    /**
     * Never handed to the platform as a real request code; the launcher callback passes it back
     * into onSMSResponseCommon itself, so that method's request-code check always holds on that
     * path.
     */
    private static final int REQ_USER_CONSENT_OTP_SMS = 200;
    /**
     * Recreated in each onStart and unregistered in onStop, so one instance is registered for each
     * visible period of the screen.
     */
    SmsBroadcastReceiver smsBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Grey status bar with dark icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(LoginActivityConfirmStateOPD.this, R.color.colorGrey));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Must come before ButterKnife.bind, which looks the annotated ids up in this inflated
        // layout; binding first would leave the fields null.
        setContentView(R.layout.activity_login_confirm_state_opd);
        //Bind View
        unbinder = ButterKnife.bind(this);
        //Keyboard Handling
        CommonUtils.setupParent(mActivity, ll_main);
        //start-progress-hide
        progressBar.setVisibility(View.GONE);
        iv_back.setOnClickListener(v -> {
            onBackPressed();
        });
        tv_title.setTextSize(14);
        tv_title.setText("Patient Registration/Generate Token - Verify Mobile");
        // The code field, verify button and resend link stay hidden until loginCall gets a
        // successful send response, so the first step only shows the phone field and the send
        // button.
        tilotp.setVisibility(View.GONE);
        btnVerifyOTP.setVisibility(View.GONE);
        tv_resend_otp.setVisibility(View.GONE);
        // Animates the next layout change inside ll_main rather than switching views abruptly.
        TransitionManager.beginDelayedTransition(ll_main);
        //Selected OPD Module
        paSelectedOPDFlowModel = new Gson().fromJson(new SPreferences().getData(mActivity, "SelectedOPDFlowModel"), SelectedOPDFlowModel.class);
        // Clears the phone error as soon as the user edits, so a stale "invalid number" message
        // never sits over corrected input.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilPhone.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same reset for the code field, undoing the "please fill OTP" error on the first
        // keystroke.
        et_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilotp.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Send flow runs three gates in order: network, phone format, then a complete OPD
        // selection; only when all pass is a code requested.
        btnLogin.setOnClickListener(v -> {
            //check connectivity
            if (Connectivity.isConnected(mActivity)) {
                Validations validations = new Validations();
                if (validations.checkValidation(et_phone)) {
                    // The selection counts as complete only with state id above 0, both OPD flags
                    // non-null, speciality id above 0, and a chosen institution with id above 0
                    // plus a registration type above 0; for example a saved state id of 0 fails
                    // here and opens the dialog below.
                    if (paSelectedOPDFlowModel != null && paSelectedOPDFlowModel.getStateID() != null && paSelectedOPDFlowModel.getStateID() > 0 &&
                            paSelectedOPDFlowModel.getGeneralOpd() != null && paSelectedOPDFlowModel.getSpecialityOpd() != null &&
                            paSelectedOPDFlowModel.getSpecialityID() != null && paSelectedOPDFlowModel.getSpecialityID() > 0
                            && paSelectedOPDFlowModel.getSelectedHospDeptClinicModel() != null &&
                            paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getInstitutionId() > 0 && paSelectedOPDFlowModel.getRegistration_Type_Id() > 0) {
                        //start listening for otp asychronously
                        startSmsUserConsentTask();
                        // Clears any earlier code so a value from a previous send is not verified
                        // against the new one.
                        et_otp.setText("");
                        loginCall(paSelectedOPDFlowModel);
                    } else {
                        // Not cancelable by back or outside touch, so the only exit is OK, which
                        // goes through onBackPressed and clears the saved selection.
                        final Dialog dialog = new Dialog(mActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        TextView tv_heading = dialog.findViewById(R.id.tv_heading_na);
                        tv_heading.setText(mActivity.getResources().getString(R.string.kindlyverifyopddetails));
                        Button btnOkNa = (Button) dialog.findViewById(R.id.btn_ok_na);
                        btnOkNa.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                dialog.dismiss();
                                onBackPressed();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    tilPhone.setError(mActivity.getResources().getString(R.string.enter_valid_mobile_number));
                }
            } else {
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });
        // Verification re-checks the phone because the number field is still editable after the
        // code was sent, and the server matches the code against the mobile sent with it.
        btnVerifyOTP.setOnClickListener(v -> {
            //internet connectivity
            if (Connectivity.isConnected(mActivity)) {
                Validations validations = new Validations();
                if (validations.checkValidation(et_phone)) {
                    // An empty code is stopped on the client with a field error and no network
                    // call.
                    if (TextUtils.isEmpty(et_otp.getText())) {
                        tilotp.setError(mActivity.getResources().getString(R.string.please_fill_otp));
                    } else {
                        // The same completeness rule as the send flow, since vefiryOTP reads the
                        // state and institution values to build its request.
                        if (paSelectedOPDFlowModel != null && paSelectedOPDFlowModel.getStateID() != null &&
                                paSelectedOPDFlowModel.getStateID() > 0 && paSelectedOPDFlowModel.getGeneralOpd() != null && paSelectedOPDFlowModel.getSpecialityOpd() != null
                                && paSelectedOPDFlowModel.getSpecialityID() != null && paSelectedOPDFlowModel.getSpecialityID() > 0
                                && paSelectedOPDFlowModel.getSelectedHospDeptClinicModel() != null &&
                                paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getInstitutionId() > 0 && paSelectedOPDFlowModel.getRegistration_Type_Id() > 0) {
                            vefiryOTP(paSelectedOPDFlowModel);
                        } else {
                            final Dialog dialog = new Dialog(mActivity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            TextView tv_heading = dialog.findViewById(R.id.tv_heading_na);
                            tv_heading.setText(mActivity.getResources().getString(R.string.kindlyverifyopddetails));
                            Button btnOkNa = (Button) dialog.findViewById(R.id.btn_ok_na);
                            btnOkNa.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    onBackPressed();
                                }
                            });
                            dialog.show();
                        }
                    }
                } else {
                    tilPhone.setError(mActivity.getResources().getString(R.string.enter_valid_mobile_number));
                }
            } else {
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });
        // Resend repeats the send flow exactly; while the countdown runs the link is disabled, so
        // it only fires after onFinish re-enables it.
        tv_resend_otp.setOnClickListener(v -> {
            //internet connectivity
            if (Connectivity.isConnected(mActivity)) {
                Validations validations = new Validations();
                if (validations.checkValidation(et_phone)) {
                    if (paSelectedOPDFlowModel != null && paSelectedOPDFlowModel.getStateID() != null && paSelectedOPDFlowModel.getStateID() > 0 &&
                            paSelectedOPDFlowModel.getGeneralOpd() != null && paSelectedOPDFlowModel.getSpecialityOpd() != null &&
                            paSelectedOPDFlowModel.getSpecialityID() != null && paSelectedOPDFlowModel.getSpecialityID() > 0
                            && paSelectedOPDFlowModel.getSelectedHospDeptClinicModel() != null &&
                            paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getInstitutionId() > 0 && paSelectedOPDFlowModel.getRegistration_Type_Id() > 0) {
                        //start listening for otp asychronously
                        startSmsUserConsentTask();
                        // Clearing here stops the code typed for the last send from being
                        // submitted with the new one.
                        et_otp.setText("");
                        loginCall(paSelectedOPDFlowModel);
                    } else {
                        final Dialog dialog = new Dialog(mActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        TextView tv_heading = dialog.findViewById(R.id.tv_heading_na);
                        tv_heading.setText(mActivity.getResources().getString(R.string.kindlyverifyopddetails));
                        Button btnOkNa = (Button) dialog.findViewById(R.id.btn_ok_na);
                        btnOkNa.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                dialog.dismiss();
                                onBackPressed();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    tilPhone.setError(mActivity.getResources().getString(R.string.enter_valid_mobile_number));
                }
            } else {
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });
        // Opens the OPD timing screen and finishes this one; unlike back, this path leaves the
        // saved OPD selection in preferences.
        btn_opdtiming.setOnClickListener(v -> {
            //internet connectivity
            if (Connectivity.isConnected(mActivity)) {
                Intent iLogin = new Intent(mActivity, OPDTimingActivity_Expandable.class);
                startActivity(iLogin);
                finish();
            } else {
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });
    }

    /**
     * Posts the mobile, source id and the selected state and institution settings to request a
     * code; a non-cancelable progress dialog blocks input until a callback or the catch below
     * dismisses it.
     */
    public void loginCall(SelectedOPDFlowModel paSModel) {
        ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Sending OTP . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            HashMap<String, String> hmRequest = new HashMap<>();
            // Trimmed so stray spaces around the number are not sent, matching the trimmed value
            // vefiryOTP sends later.
            hmRequest.put("Mobile", et_phone.getText().toString().trim());
            hmRequest.put("SourceId", BuildConfig.SourceId);
            hmRequest.put("StateId", paSModel.getStateID().toString());
            hmRequest.put("InstitutionId", paSModel.getSelectedHospDeptClinicModel().getInstitutionId().toString());
            // These flags are boxed values turned into text, so the server receives strings such
            // as "true" or "false" in the map.
            hmRequest.put("TokenAllowed", paSModel.getSelectedHospDeptClinicModel().getTokenAllowed().toString());
            hmRequest.put("IsRegisterAllowed", paSModel.getSelectedHospDeptClinicModel().getIsRegisterAllowed().toString());
            //rest api call
            RestClient.getApiInterface().opdPatientRequestRegistrationOTP(hmRequest).enqueue(new Callback<ForgotPasswordResponse>() {
                @Override
                public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                    progressDialog.dismiss();
                    try {
                        if (response != null && response.body() != null) {
                            // On success the countdown starts and the layout switches to the code
                            // step, hiding the send button so later sends go only through the
                            // resend link.
                            if (response.body().isSuccess()) {
                                //otp timer start
                                smsResendTimmer();
                                CommonUtils.showSnackBarSuccess(ll_main, mActivity, getResources().getString(R.string.otpsentmessage));
                                TransitionManager.beginDelayedTransition(ll_main);
                                tilotp.setVisibility(View.VISIBLE);
                                btnVerifyOTP.setVisibility(View.VISIBLE);
                                btnLogin.setVisibility(View.GONE);
                                tv_resend_otp.setVisibility(View.VISIBLE);
                                // Focus moves to the code field so the keyboard or an autofilled
                                // code lands there.
                                et_otp.requestFocus();
                            } else {
                                // A failed body's message is treated as a response code; one equal
                                // to the NotRegistered_State_ResponseCode resource gets a blocking
                                // dialog that sends the user back, any other is turned into
                                // display text by CommonUtils.messageCode.
                                String responseCode = response.body().getMessage().toString();
                                if (responseCode.equals(mActivity.getResources().getString(R.string.NotRegistered_State_ResponseCode))) {
                                    final Dialog dialog = new Dialog(mActivity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    TextView tv_heading_na = dialog.findViewById(R.id.tv_heading_na);
                                    tv_heading_na.setText(mActivity.getResources().getString(R.string.NotRegistered_State_ResponseCode_Message));
                                    Button btnOkNa = dialog.findViewById(R.id.btn_ok_na);
                                    btnOkNa.setOnClickListener(view -> {
                                        dialog.dismiss();
                                        onBackPressed();
                                    });
                                    dialog.show();
                                } else {
                                    CommonUtils.showSnackBar(ll_main, mActivity, CommonUtils.messageCode(response.body().getMessage()));
                                }
                            }
                        } else {
                            // A missing body, for example from a non-2xx status where Retrofit
                            // leaves body() null, falls back to the generic server-failure text.
                            CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.failedServerResponse));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    // These network-level exception types are all reported as no connection;
                    // anything else shows the throwable's own message.
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(ll_main, mActivity, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Sends the same fields as loginCall plus the typed code; on success it stores patient data
     * and moves on to RegisterByInstitutionStateActivityAsPerOPD.
     */
    public void vefiryOTP(SelectedOPDFlowModel paOPDFlowModel) {
        ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Loading . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            HashMap<String, String> hmRequest = new HashMap<>();
            hmRequest.put("Mobile", et_phone.getText().toString().trim());
            hmRequest.put("OTP", et_otp.getText().toString().trim());
            hmRequest.put("SourceId", BuildConfig.SourceId);
            hmRequest.put("StateId", paOPDFlowModel.getStateID().toString());
            hmRequest.put("InstitutionId", paOPDFlowModel.getSelectedHospDeptClinicModel().getInstitutionId().toString());
            hmRequest.put("TokenAllowed", paOPDFlowModel.getSelectedHospDeptClinicModel().getTokenAllowed().toString());
            hmRequest.put("IsRegisterAllowed", paOPDFlowModel.getSelectedHospDeptClinicModel().getIsRegisterAllowed().toString());
            //rest api call
            RestClient.getApiInterface().opdPatientRegistrationVerifyOTP(hmRequest).enqueue(new Callback<PatientDataResponse>() {
                @Override
                public void onResponse(Call<PatientDataResponse> call, Response<PatientDataResponse> response) {
                    // The countdown is stopped on any server response, before the body is
                    // examined.
                    if (waittimmer != null) {
                        waittimmer.cancel();
                        waittimmer = null;
                    }
                    progressDialog.dismiss();
                    if (response != null && response.body() != null) {
                        if (response.body().success) {
                            //otp success
                            CommonUtils.showSnackBarSuccess(ll_main, mActivity, "OTP verified");
                            try {
                                // A model with a non-zero patientInfoId means the number already
                                // has patient data, so the whole response is saved as JSON under
                                // "patientModel"; otherwise null is passed for that key instead.
                                if (response.body().model != null && response.body().model.patientInfoId != 0) {
                                    String userLogin = new Gson().toJson(response.body());
                                    new SPreferences().saveData(mActivity, "patientModel", userLogin);
                                } else {
                                    new SPreferences().saveData(mActivity, "patientModel", null);
                                }
                                // Mobile and code travel to the next screen as extras; the fields
                                // are cleared and this screen finished so back does not return to
                                // a used code.
                                Intent iNext = new Intent(mActivity, RegisterByInstitutionStateActivityAsPerOPD.class);
                                iNext.putExtra("mobile", et_phone.getText().toString().trim());
                                iNext.putExtra("otp", et_otp.getText().toString().trim());
                                et_phone.setText("");
                                et_otp.setText("");
                                startActivity(iNext);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                onBackPressed();
                            }
                        } else if (response.body().message == null) {
                            CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.failedServerResponse));
                        } else {
                            String responseCode = response.body().message.toString();
                            // Same response-code rule as in loginCall: the not-registered code
                            // gets the blocking dialog, anything else a snackbar via
                            // CommonUtils.messageCode.
                            if (responseCode.equals(mActivity.getResources().getString(R.string.NotRegistered_State_ResponseCode))) {
                                final Dialog dialog = new Dialog(mActivity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                TextView tv_heading_na = dialog.findViewById(R.id.tv_heading_na);
                                tv_heading_na.setText(mActivity.getResources().getString(R.string.NotRegistered_State_ResponseCode_Message));
                                Button btnOkNa = dialog.findViewById(R.id.btn_ok_na);
                                btnOkNa.setOnClickListener(view -> {
                                    dialog.dismiss();
                                    onBackPressed();
                                });
                                dialog.show();
                            } else {
                                CommonUtils.showSnackBar(ll_main, mActivity, CommonUtils.messageCode(response.body().message));
                            }
                        }
                    } else {
                        CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.failedServerResponse));
                    }
                }

                @Override
                public void onFailure(Call<PatientDataResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(ll_main, mActivity, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Cancels the static countdown so its ticks stop updating the resend link of a screen that is
     * being destroyed.
     */
    @Override
    protected void onDestroy() {
        if (waittimmer != null) {
            waittimmer.cancel();
            waittimmer = null;
        }
        super.onDestroy();
    }

    /**
     * Registering in onStart and unregistering in onStop limits consent prompts to while the
     * screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (smsBroadcastReceiver != null) {
            unregisterReceiver(smsBroadcastReceiver);
        }
    }

    /**
     * Passing null as the sender lets the consent API consider a message from any sender; success
     * needs no action because the result arrives later through the broadcast receiver, and only a
     * failure is shown.
     */
    private void startSmsUserConsentTask() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        client.startSmsUserConsent(null).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.auto_fill_not_allowed));
            }
        });
    }

    /**
     * Registered as a field initializer so it exists before the activity reaches STARTED, which
     * the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> smsConsentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // An accepted consent dialog hands the message intent on for parsing; a declined one
            // only shows a toast and leaves the code field for manual entry.
            if (result.getResultCode() == RESULT_OK) {
                onSMSResponseCommon(REQ_USER_CONSENT_OTP_SMS, result.getResultCode(), result.getData());
            } else if (result.getResultCode() == RESULT_CANCELED) {
                Common.showToast(mActivity, "Request Cancelled");
            }
        }
    });

    /**
     * The listener launches the consent intent delivered by the receiver, which shows the system
     * prompt asking to share the message.
     */
    private void registerBroadcastReceiver() {
        smsBroadcastReceiver = new SmsBroadcastReceiver();
        smsBroadcastReceiver.smsBroadcastReceiverListener = new SmsBroadcastReceiverListener() {
            @Override
            public void onSuccess(Intent intent) {
                if (intent != null)
                    smsConsentActivityResultLauncher.launch(intent);
            }

            @Override
            public void onFailure() {
            }
        };
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // On Oreo and later the registration adds SmsRetriever.SEND_PERMISSION, so only senders
        // holding that permission can deliver this broadcast; older versions register without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(smsBroadcastReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        } else {
            registerReceiver(smsBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Acts only on a positive result carrying a non-null message text; any other combination is
     * ignored.
     */
    public void onSMSResponseCommon(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_USER_CONSENT_OTP_SMS && resultCode == RESULT_OK) {
            if (data != null) {
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (message != null) {
                    getOtpFromMessage(message);
                }
            }
        }
    }

    /**
     * The pattern comes from a string resource; the first match, the whole of group 0, replaces
     * the code field, and a message with no match leaves the field unchanged.
     */
    private void getOtpFromMessage(String message) {
        Pattern otpPattern = Pattern.compile(getResources().getString(R.string.otp_pattern));
        Matcher matcher = otpPattern.matcher(message);
        if (matcher.find()) {
            et_otp.setText(matcher.group(0));
        }
    }

    /**
     * Replaces any running countdown, then takes its length in milliseconds from preferences,
     * falling back to the OTPResendTime string resource if reading preferences throws.
     */
    private void smsResendTimmer() {
        if (waittimmer != null) {
            waittimmer.cancel();
            waittimmer = null;
        }
        Long otpResendTime = Long.parseLong(getResources().getString(R.string.OTPResendTime));
        try {
            otpResendTime = new SPreferences().getOTPResendTime(mActivity);
        } catch (Exception e) {
            otpResendTime = Long.parseLong(getResources().getString(R.string.OTPResendTime));
        }
        // Ticks once a second; for example a 120000 ms length gives a first tick near 119995 ms,
        // shown as minutes 1 and seconds 119 minus 60, or "01 : 59 sec".
        waittimmer = new CountDownTimer(otpResendTime, 1000) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                //Timer
                tv_resend_otp.setEnabled(false);
                tv_resend_otp.setText("" + String.format("%02d : %02d sec",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // Re-enables the link and restores its label once the full length has elapsed.
            public void onFinish() {
                tv_resend_otp.setEnabled(true);
                tv_resend_otp.setText(getResources().getString(R.string.resendOTP));
            }

        }.start();
    }

    /**
     * Every back route, from the arrow, the dialogs or the verify error path, clears the saved OPD
     * selection before reopening LoginCheckOPD, so the next visit starts with a fresh selection.
     */
    @Override
    public void onBackPressed() {
        new SPreferences().saveData(mActivity, "SelectedOPDFlowModel", null);
        Intent iBack = new Intent(mActivity, LoginCheckOPD.class);
        startActivity(iBack);
        finish();
    }
}
