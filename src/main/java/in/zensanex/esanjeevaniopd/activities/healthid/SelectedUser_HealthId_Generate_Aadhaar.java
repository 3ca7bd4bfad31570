/*
 * Runs a three-stage form that creates a health ID for a selected family member, using an Aadhaar
 * number passed in the launching Intent. First the user enters a mobile number and asks for an
 * OTP. Next they submit that OTP for verification. Last they choose a health ID and password,
 * check the ID with the server, and register it. Each stage is a LinearLayout whose visibility the
 * click handlers and Retrofit callbacks switch. The OTP request stores transactionId, which the
 * verify request needs, and a successful ID check reveals the register button. Every request sends
 * the stored access token, and a 401 request code in a response body leads to a session-expiry
 * dialog and logout. The outcome goes back to the caller through setResult with the
 * HealthIdAadhaarSaved extra.
 */
package in.zensanex.esanjeevaniopd.activities.healthid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.BuildConfig;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.model.GeneralResponse;
import in.zensanex.esanjeevaniopd.model.healthidmodel.OTPTransactionIdResponse;
import in.zensanex.esanjeevaniopd.model.patientDataResponse.PatientDataResponse;
import in.zensanex.esanjeevaniopd.server.RestClient;
import in.zensanex.esanjeevaniopd.utils.AlertDialog;
import in.zensanex.esanjeevaniopd.utils.Common;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.Connectivity;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectedUser_HealthId_Generate_Aadhaar extends AppCompatActivity {

    Unbinder unbinder;
    @BindView(R.id.iv_back) ImageView iv_back_GenerateHealthId;
    /**
     * This activity, kept as the Context for connectivity checks, snackbars, toasts and dialogs,
     * including inside the anonymous Retrofit callbacks.
     */
    Activity mActivity_user_healthid = this;

    @BindView(R.id.ll_main_user_healthid_registration_aadhaar) LinearLayout ll_main_user_healthid_aadhaar;
    @BindView(R.id.ed_healthid_aadhaar_mobile) EditText ed_healthid_aadhaar_mobile;
    @BindView(R.id.ll_healthid_aadhaar_mobile) LinearLayout ll_healthid_aadhaar_mobile;
    @BindView(R.id.btn_next_mobile_check_aadhaar) Button btn_next_mobile_check_aadhaar;
    @BindView(R.id.ll_generateOTP_mobile_aadhaar) LinearLayout ll_generateOTP_mobile_aadhaar;
    @BindView(R.id.ti_generateOTP_mobile_aadhaar) TextInputLayout ti_generateOTP_mobile_aadhaar;
    @BindView(R.id.ed_ti_generateOTP_mobile_aadhaar) EditText ed_ti_generateOTP_mobile_aadhaar;
    @BindView(R.id.btn_verify_generateOTP_mobile_aadhaar) Button btn_verify_generateOTP_mobile_aadhaar;
    @BindView(R.id.ll_selected_user_mobile_details_aadhaar) LinearLayout ll_selected_user_mobile_details_aadhaar;
    @BindView(R.id.ti_healthid_aadhaar_mobile) TextInputLayout ti_healthid_aadhaar_mobile;
    @BindView(R.id.ll_selected_user_healthid_registration_aadhaar) LinearLayout ll_selected_user_healthid_registration_aadhaar;
    @BindView(R.id.et_confirmpassword_user_healthid_aadhaar) EditText et_confirmpassword_user_healthid_aadhaar;
    @BindView(R.id.tilconfirmpassword_user_healthid_aadhaar) TextInputLayout tilconfirmpassword_user_healthid_aadhaar;
    @BindView(R.id.tilpassword_user_healthid_aadhaar) TextInputLayout tilpassword_user_healthid_aadhaar;
    @BindView(R.id.et_password_user_healthid_aadhaar) EditText et_password_user_healthid_aadhaar;
    @BindView(R.id.tvHealthIdCode_aadhaar) TextView tvHealthIdCode_aadhaar;
    @BindView(R.id.ti_user_healthid_aadhaar) TextInputLayout ti_user_healthid_aadhaar;
    @BindView(R.id.ed_ti_user_healthid_aadhaar) EditText ed_ti_user_healthid_aadhaar;
    @BindView(R.id.btn_check_user_healthid_aadhaar) Button btn_check_user_healthid_aadhaar;
    @BindView(R.id.btnRegister_user_healthid_aadhaar) Button btnRegister_user_healthid_aadhaar;

    /**
     * Parsed from an Intent extra in onCreate; its isSuccess flag is one of the conditions for
     * staying on this screen.
     */
    GeneralResponse generalResponse;
    /**
     * Stays null unless the entry check in onCreate passes, which is why every click handler
     * checks it again before use.
     */
    PatientDataResponse paModel_user_healthid;
    /**
     * selectedMemberAadhaar comes from the Intent and is sent with each request except the ID
     * check. transactionId stays null until an OTP request succeeds, and the verify handler
     * refuses to run while it is empty.
     */
    String selectedMemberAadhaar, transactionId;
    SPreferences sPreferences_user_healthid = new SPreferences();
    /**
     * Shared by showProgress and hideProgress, so only the most recently shown loading dialog can
     * be closed through this field.
     */
    ProgressDialog progressDialog_user_healthid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paints the status bar white and asks for dark status-bar icons so they stay visible
        // against it; setStatusBarColor needs API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_selecteduser_healthid_generate_aadhaar);
        // Must run after setContentView so the annotated view IDs can be found in the inflated
        // layout.
        unbinder = ButterKnife.bind(this);
        CommonUtils.setupParent(mActivity_user_healthid, ll_main_user_healthid_aadhaar);

        // Installs a VM policy built with no detections, which replaces whatever StrictMode VM
        // checks were set for the process before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Fixed text shown beside the health ID input; it is not part of the value sent in any
        // request.
        tvHealthIdCode_aadhaar.setText("@abdm");

        iv_back_GenerateHealthId.setOnClickListener(v -> onBackPressedInvalid());

        // Initial state: only the mobile-entry stage is visible, with both the OTP entry and the
        // registration panel hidden.
        ll_selected_user_mobile_details_aadhaar.setVisibility(View.VISIBLE);
        ll_healthid_aadhaar_mobile.setVisibility(View.VISIBLE);
        ll_generateOTP_mobile_aadhaar.setVisibility(View.GONE);
        ll_selected_user_healthid_registration_aadhaar.setVisibility(View.GONE);

        // The launching Intent must carry all three extras, two of them as JSON strings. If they
        // are missing, getExtras or the parsing throws here, before the entry check below runs.
        generalResponse = new Gson()
                .fromJson(getIntent().getExtras().getString(getString(R.string.HealthIdTransactionDataAadhaarSharedPref)), GeneralResponse.class);
        PatientDataResponse paModel = new Gson()
                .fromJson(getIntent().getExtras().getString(getString(R.string.SelectedMemberDataHealthIdAadhaarSharedPref)), PatientDataResponse.class);
        selectedMemberAadhaar = getIntent().getExtras().getString(getString(R.string.SelectedMemberAadhaarIdSharedPref));
        // Stays hidden until verifyCheckHealthID gets a successful response, so registration
        // cannot start before the chosen ID has been checked.
        btnRegister_user_healthid_aadhaar.setVisibility(View.GONE);
        // Entry check. For example, a patientInfoId of 0, a null model, or an empty Aadhaar value
        // sends the activity straight back with RESULT_CANCELED. The listeners below are still
        // attached, but the activity is already finishing.
        if (generalResponse.isSuccess() && paModel.model != null && paModel.model.patientInfoId != null &&
                paModel.model.patientInfoId > 0 && !CommonUtils.isNullOrEmpty(selectedMemberAadhaar)) {
            paModel_user_healthid = paModel;
        } else
            onBackPressedInvalid();

        // Stage one: asks the server to send an OTP to the entered mobile number.
        btn_next_mobile_check_aadhaar.setOnClickListener(view -> {
            try {
                if (Connectivity.isConnected(mActivity_user_healthid)) {
                    // The && chain short-circuits, so the Invalid Mobile Number snackbar from
                    // validateMobile appears only after the patient and Aadhaar checks have
                    // passed.
                    if (paModel_user_healthid != null && paModel_user_healthid.model != null && paModel_user_healthid.model.patientInfoId != null &&
                            paModel_user_healthid.model.patientInfoId > 0 && !CommonUtils.isNullOrEmpty(selectedMemberAadhaar) &&
                            validateMobile()) {

                        generateOTPforMobileByAadhar();
                    }
                } else {
                    // Closes any loading dialog still showing before telling the user to check the
                    // connection.
                    hideProgress();
                    CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, mActivity_user_healthid.getResources().getString(R.string.please_check_internet_connection));
                }
            } catch (Exception e) {
                // Any exception thrown while building the request ends the screen as a
                // cancellation rather than leaving it half-updated.
                e.printStackTrace();
                onBackPressedInvalid();
            }
        });

        // Stage two. This still validates the mobile field, whose layout is hidden by now but
        // which keeps its text. It also needs transactionId, which is set only after a successful
        // OTP request.
        btn_verify_generateOTP_mobile_aadhaar.setOnClickListener(view -> {
            try {
                if (Connectivity.isConnected(mActivity_user_healthid)) {
                    if (paModel_user_healthid != null && paModel_user_healthid.model != null && paModel_user_healthid.model.patientInfoId != null &&
                            paModel_user_healthid.model.patientInfoId > 0 && !CommonUtils.isNullOrEmpty(selectedMemberAadhaar) &&
                            validateMobile() && validateOTP() && !CommonUtils.isNullOrEmpty(transactionId)) {

                        verifyMobileForAadhaar();
                    }
                } else {
                    hideProgress();
                    CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, mActivity_user_healthid.getResources().getString(R.string.please_check_internet_connection));
                }
            } catch (Exception e) {
                e.printStackTrace();
                onBackPressedInvalid();
            }
        });

        // Each keystroke revalidates the health ID. validate_User_HealthId sets its own error text
        // when invalid, so the error shown always matches the current input.
        ed_ti_user_healthid_aadhaar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is cleared only on success; a failed check leaves the message the
                // validator just set.
                if (validate_User_HealthId())
                    ti_user_healthid_aadhaar.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Clears the password error on every change, then afterTextChanged revalidates, so a stale
        // message never outlives the edit that fixed it.
        et_password_user_healthid_aadhaar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilpassword_user_healthid_aadhaar.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Validate_Password()) {
                    tilpassword_user_healthid_aadhaar.setError(null);
                }
            }
        });

        // Revalidates only the confirm field. Editing the password alone does not recheck whether
        // the confirmation still matches; that happens on the next button press.
        et_confirmpassword_user_healthid_aadhaar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilconfirmpassword_user_healthid_aadhaar.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Validate_ConfirmPassword()) {
                    tilconfirmpassword_user_healthid_aadhaar.setError(null);
                }
            }
        });

        // Stage three check. The password and confirmation must be valid before the health ID is
        // checked, even though only the ID is sent to the server.
        btn_check_user_healthid_aadhaar.setOnClickListener(view -> {
            try {
                if (Connectivity.isConnected(mActivity_user_healthid)) {
                    if (paModel_user_healthid != null && paModel_user_healthid.model != null && paModel_user_healthid.model.patientInfoId != null &&
                            paModel_user_healthid.model.patientInfoId > 0 &&
                            Validate_Password() && Validate_ConfirmPassword() && validate_User_HealthId()) {

                        // Switches to the registration panel before the request, so it stays
                        // visible whatever the response is.
                        ll_selected_user_mobile_details_aadhaar.setVisibility(View.GONE);
                        ll_healthid_aadhaar_mobile.setVisibility(View.GONE);
                        ll_generateOTP_mobile_aadhaar.setVisibility(View.GONE);
                        ll_selected_user_healthid_registration_aadhaar.setVisibility(View.VISIBLE);

                        verifyCheckHealthID();
                    }
                } else {
                    hideProgress();
                    CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, mActivity_user_healthid.getResources().getString(R.string.please_check_internet_connection));
                }
            } catch (Exception e) {
                e.printStackTrace();
                onBackPressedInvalid();
            }
        });

        // Visible only after a successful ID check. generateHealthID repeats the connectivity and
        // field checks, including the mobile number, before sending.
        btnRegister_user_healthid_aadhaar.setOnClickListener(view -> {
            try {
                if (Connectivity.isConnected(mActivity_user_healthid)) {
                    if (paModel_user_healthid != null && paModel_user_healthid.model != null && paModel_user_healthid.model.patientInfoId != null &&
                            paModel_user_healthid.model.patientInfoId > 0 &&
                            Validate_Password() && Validate_ConfirmPassword() && validate_User_HealthId()) {

                        generateHealthID();
                    }
                } else {
                    hideProgress();
                    CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, mActivity_user_healthid.getResources().getString(R.string.please_check_internet_connection));
                }
            } catch (Exception e) {
                e.printStackTrace();
                onBackPressedInvalid();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The cancel result carries HealthIdAadhaarSaved = 0 so the caller can tell this apart
        // from the success path, which sends 1.
        Intent bckPrsIntent = new Intent(this, HealthIdAadhaarSelection.class);
        bckPrsIntent.putExtra("HealthIdAadhaarSaved", 0);
        setResult(RESULT_CANCELED, bckPrsIntent);
        finish();
        super.onBackPressed();
    }

    /**
     * Used by every error path, so to the caller a failure looks the same as the user pressing
     * back.
     */
    public void onBackPressedInvalid() {
        onBackPressed();
    }

    /**
     * Success returns RESULT_OK with HealthIdAadhaarSaved set to 1, so the caller leaves for
     * PrintPrescription. finish removes this screen, so back does not return to it.
     */
    public void ifSuccessBackPressed() {
        Intent sucPrsIntent = new Intent(this, HealthIdAadhaarSelection.class);
        sucPrsIntent.putExtra("HealthIdAadhaarSaved", 1);
        setResult(RESULT_OK, sucPrsIntent);
        finish();
    }

    /**
     * Sends an empty txnId because no transaction exists yet. On success it stores the returned
     * txnId and swaps the mobile input for the OTP input within the same details panel.
     */
    public void generateOTPforMobileByAadhar() {
        try {
            showProgress(SelectedUser_HealthId_Generate_Aadhaar.this);
            HashMap<String, Object> otpRequest = new HashMap<>();
            otpRequest.put("aadhaar", selectedMemberAadhaar);
            otpRequest.put("mobile", ed_healthid_aadhaar_mobile.getText().toString().trim());
            otpRequest.put("txnId", "");
            otpRequest.put("SourceId", BuildConfig.SourceId);
            // patientInfoId is sent as its decimal string here and in the verify and check
            // requests.
            otpRequest.put("patientInfoId", paModel_user_healthid.model.patientInfoId.toString());
            String accessToken = sPreferences_user_healthid.getAccessToken(SelectedUser_HealthId_Generate_Aadhaar.this);
            Call<OTPTransactionIdResponse> generateOTPforMobileByAadhar = RestClient.getApiInterface().generateOTPforMobileByAadhar(accessToken, otpRequest);
            generateOTPforMobileByAadhar.enqueue(new Callback<OTPTransactionIdResponse>() {
                @Override
                public void onResponse(Call<OTPTransactionIdResponse> call, Response<OTPTransactionIdResponse> response) {
                    hideProgress();
                    try {
                        // Retrofit returns a null body for non-2xx responses, so an HTTP error
                        // status lands in the else branch, which shows a toast and closes the
                        // screen.
                        if (response != null && response.body() != null) {
                            if (response.body().getSuccess()) {
                                // transactionId must be saved before the OTP stage is shown,
                                // because the verify handler checks it right away.
                                transactionId = response.body().getModel().gettxnId();
                                ll_selected_user_mobile_details_aadhaar.setVisibility(View.VISIBLE);
                                ll_healthid_aadhaar_mobile.setVisibility(View.GONE);
                                ll_generateOTP_mobile_aadhaar.setVisibility(View.VISIBLE);
                                ll_selected_user_healthid_registration_aadhaar.setVisibility(View.GONE);
                            } else {
                                // A 401 is read from the requestCode field of the response body,
                                // not from the HTTP status.
                                if (response.body().getRequestCode() == 401) {
                                    tokenSessionExpire();
                                } else
                                    CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, CommonUtils.messageCode(response.body().getMessage()));
                            }
                        } else {
                            Common.showToast(mActivity_user_healthid, getResources().getString(R.string.failedServerResponse));
                            onBackPressedInvalid();
                        }
                    } catch (Exception e) {
                        // Covers errors such as a null model in a successful body; the screen
                        // closes instead of staying half-updated.
                        onBackPressedInvalid();
                    }
                }

                @Override
                public void onFailure(Call<OTPTransactionIdResponse> call, Throwable t) {
                    hideProgress();
                    // Transport failures of these four types show the generic no-internet text,
                    // and any other Throwable shows its own message. Either way the screen stays
                    // open so the user can press the button again.
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                        CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, getString(R.string.no_internet_connection));
                    else
                        CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, t.getMessage());
                }
            });
        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
            onBackPressedInvalid();
        }
    }

    /**
     * Sends the OTP together with the stored transactionId. On success it hides the whole
     * mobile-details panel and shows the health ID and password panel.
     */
    public void verifyMobileForAadhaar() {
        try {
            showProgress(SelectedUser_HealthId_Generate_Aadhaar.this);
            HashMap<String, Object> otpRequest = new HashMap<>();
            otpRequest.put("aadhaar", selectedMemberAadhaar);
            otpRequest.put("otp", ed_ti_generateOTP_mobile_aadhaar.getText().toString().trim());
            otpRequest.put("txnId", transactionId);
            otpRequest.put("SourceId", BuildConfig.SourceId);
            otpRequest.put("patientInfoId", paModel_user_healthid.model.patientInfoId.toString());
            String accessToken = sPreferences_user_healthid.getAccessToken(SelectedUser_HealthId_Generate_Aadhaar.this);
            Call<GeneralResponse> verifyOTPforMobileByAadhar = RestClient.getApiInterface().verifyOTPforMobileByAadhar(accessToken, otpRequest);
            verifyOTPforMobileByAadhar.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    hideProgress();
                    try {
                        if (response != null && response.body() != null) {
                            if (response.body().isSuccess()) {
                                ll_selected_user_mobile_details_aadhaar.setVisibility(View.GONE);
                                ll_selected_user_healthid_registration_aadhaar.setVisibility(View.VISIBLE);
                            } else {
                                if (response.body().getRequestCode() == 401) {
                                    tokenSessionExpire();
                                } else
                                    CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, CommonUtils.messageCode(response.body().getMessage()));
                            }
                        } else {
                            Common.showToast(mActivity_user_healthid, getResources().getString(R.string.failedServerResponse));
                            onBackPressedInvalid();
                        }
                    } catch (Exception e) {
                        onBackPressedInvalid();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    hideProgress();
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                        CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, getString(R.string.no_internet_connection));
                    else
                        CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, t.getMessage());
                }
            });
        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
            onBackPressedInvalid();
        }
    }

    /**
     * Repeats the health ID validation so a direct call cannot send an invalid ID, then asks the
     * server whether the ID can be used.
     */
    public void verifyCheckHealthID() {
        if (validate_User_HealthId()) {
            try {
                showProgress(SelectedUser_HealthId_Generate_Aadhaar.this);
                HashMap<String, Object> otpRequest = new HashMap<>();
                otpRequest.put("healthId", ed_ti_user_healthid_aadhaar.getText().toString().trim());
                otpRequest.put("SourceId", BuildConfig.SourceId);
                otpRequest.put("patientInfoId", paModel_user_healthid.model.patientInfoId.toString());
                String accessToken = sPreferences_user_healthid.getAccessToken(SelectedUser_HealthId_Generate_Aadhaar.this);
                Call<GeneralResponse> checkExistsByHealthId = RestClient.getApiInterface().checkExistsByHealthId(accessToken, otpRequest);
                checkExistsByHealthId.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        hideProgress();
                        try {
                            if (response != null && response.body() != null) {
                                if (response.body().isSuccess()) {
                                    try {
                                        // The register button becomes reachable only here, after
                                        // the server accepts the chosen ID.
                                        btnRegister_user_healthid_aadhaar.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        onBackPressedInvalid();
                                    }
                                } else {
                                    // Hidden again on failure, so a button shown by an earlier
                                    // successful check goes away once an edited ID is rejected.
                                    btnRegister_user_healthid_aadhaar.setVisibility(View.GONE);
                                    if (response.body().getRequestCode() == 401) {
                                        tokenSessionExpire();
                                    } else
                                        CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, CommonUtils.messageCode(response.body().getMessage()));
                                }
                            } else {
                                Common.showToast(mActivity_user_healthid, getResources().getString(R.string.failedServerResponse));
                                onBackPressedInvalid();
                            }
                        } catch (Exception e) {
                            onBackPressedInvalid();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        hideProgress();
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                            CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, getString(R.string.no_internet_connection));
                        else
                            CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, t.getMessage());
                    }
                });
            } catch (Exception e) {
                hideProgress();
                e.printStackTrace();
                onBackPressedInvalid();
            }
        }
    }

    /**
     * Final request: builds the registration from the chosen health ID, password, patient ID and
     * Aadhaar number. On success it reports RESULT_OK to the caller.
     */
    public void generateHealthID() {
        if (Connectivity.isConnected(mActivity_user_healthid)) {
            // Returns quietly, with each validator showing its own error, if any field fails.
            if (!validateMobile() || !validate_User_HealthId() || !Validate_Password() || !Validate_ConfirmPassword() || !validate_User_HealthId())
                return;
            try {
                HashMap<String, Object> registerRequest = new HashMap<>();
                registerRequest.put("healthId", ed_ti_user_healthid_aadhaar.getText().toString().trim());
                registerRequest.put("password", et_password_user_healthid_aadhaar.getText().toString().trim());
                // Unlike the other requests, the key here is spelled patientinfoId and the value
                // is the Integer itself, not its string form.
                registerRequest.put("patientinfoId", paModel_user_healthid.model.patientInfoId);
                registerRequest.put("aadhaar", selectedMemberAadhaar);
                registerRequest.put("SourceId", BuildConfig.SourceId);
                // This local dialog hides the progressDialog_user_healthid field, so hideProgress
                // cannot close it; both callbacks dismiss it directly.
                ProgressDialog progressDialog_user_healthid = new ProgressDialog(mActivity_user_healthid, R.style.Theme_AppCompat_Light_Dialog_Alert);
                progressDialog_user_healthid.setMessage(mActivity_user_healthid.getResources().getString(R.string.creatingMessageAadhaar));
                progressDialog_user_healthid.setCancelable(false);
                progressDialog_user_healthid.setCanceledOnTouchOutside(false);
                progressDialog_user_healthid.show();
                String accessToken = sPreferences_user_healthid.getAccessToken(SelectedUser_HealthId_Generate_Aadhaar.this);
                Call<GeneralResponse> createHealthIdByAadhar = RestClient.getApiInterface().createHealthIdByAadhar(accessToken, registerRequest);
                createHealthIdByAadhar.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        progressDialog_user_healthid.dismiss();
                        try {
                            // The body is not null-checked here. A null body throws, and the outer
                            // catch then closes the screen.
                            if (response.body().isSuccess()) {
                                try {
                                    Common.showToast(mActivity_user_healthid, mActivity_user_healthid.getResources().getString(R.string.successMessageAadhaar));
                                    // A toast stays visible after finish, so the success message
                                    // still shows once this screen is gone.
                                    ifSuccessBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onBackPressedInvalid();
                                }
                            } else {
                                if (response.body().getRequestCode() == 401) {
                                    tokenSessionExpire();
                                } else
                                    CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, CommonUtils.messageCode(response.body().getMessage()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onBackPressedInvalid();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        progressDialog_user_healthid.dismiss();
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                            CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, getString(R.string.no_internet_connection));
                        else
                            CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, t.getMessage());
                    }
                });
            } catch (Exception e) {
                progressDialog_user_healthid.dismiss();
                e.printStackTrace();
                onBackPressedInvalid();
            }
        } else {
            CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, mActivity_user_healthid.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Each call builds a new dialog and overwrites the field, so calls must alternate with
     * hideProgress. A second show before a hide leaves the earlier dialog with no reference to
     * close it by.
     */
    public void showProgress(Context context) {
        try {
            progressDialog_user_healthid = new ProgressDialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog_user_healthid.setMessage("Loading . . .");
            progressDialog_user_healthid.setCancelable(false);
            progressDialog_user_healthid.setCanceledOnTouchOutside(false);
            progressDialog_user_healthid.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog was ever created or the latest one is already closed, so error
     * paths can call it without tracking state.
     */
    public void hideProgress() {
        try {
            if (progressDialog_user_healthid != null && progressDialog_user_healthid.isShowing()) {
                progressDialog_user_healthid.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that the trimmed text is non-empty. For example, "   " trims to empty and fails,
     * but any non-blank text passes, whatever its length or format.
     */
    private Boolean validateMobile() {
        Boolean valid = false;
        if (!CommonUtils.isNullOrEmpty(ed_healthid_aadhaar_mobile.getText().toString().trim()))
            valid = true;
        if (!valid)
            CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, "Invalid Mobile Number");
        return valid;
    }

    /**
     * Like validateMobile, this requires only non-blank text; the server decides whether the OTP
     * is correct.
     */
    private Boolean validateOTP() {
        Boolean valid = false;
        if (!CommonUtils.isNullOrEmpty(ed_ti_generateOTP_mobile_aadhaar.getText().toString().trim()))
            valid = true;
        if (!valid)
            CommonUtils.showSnackBar(ll_main_user_healthid_aadhaar, mActivity_user_healthid, "Invalid OTP");
        return valid;
    }

    /* -----------------------------------------Function for password validation------------------------------------*/
    private boolean Validate_Password() {
        // Returns true only when the field is filled, matches the pattern and is at least 8
        // characters after trimming. On every other outcome it sets an error on the layout.
        boolean validatePassword = false;
        boolean valid = TextUtils.isEmpty(et_password_user_healthid_aadhaar.getText().toString().trim());
        if (valid) {
            tilpassword_user_healthid_aadhaar.setError(getString(R.string.password_message_healthid));
        } else {
            // The lookaheads require a digit, an uppercase letter and a lowercase letter, plus at
            // least 8 characters in total. For example, "Abcdefg1" passes, but "abcdefg1" fails
            // for lack of an uppercase letter.
            Pattern p = Pattern.compile("^(?=.*[0-9])(?=.*[A-Z])(?=.*[a-z]).{8,}$");
            // The pattern is matched against the untrimmed text while the length check below uses
            // trimmed text. For example, "Abc1234 " (8 characters with a trailing space) matches,
            // but trims to 7 and gets the password_length error.
            Matcher m = p.matcher(et_password_user_healthid_aadhaar.getText().toString());

            if (m.matches()) {
                if (et_password_user_healthid_aadhaar.getText().toString().trim().length() < 8) {
                    tilpassword_user_healthid_aadhaar.setError(getString(R.string.password_length));
                } else {
                    validatePassword = true;
                    tilpassword_user_healthid_aadhaar.setError(null);
                    tilpassword_user_healthid_aadhaar.setErrorEnabled(false);
                }
            } else {
                tilpassword_user_healthid_aadhaar.setError(getString(R.string.password_message_healthid));
            }
        }
        return validatePassword;
    }

    /*-------------------------------------Function for Confirm password validation----------------------------------------*/
    private boolean Validate_ConfirmPassword() {
        // Checks in order: empty, trimmed length under 8, then an exact untrimmed comparison with
        // the password field. No pattern is applied here; an exact match with the password stands
        // in for it.
        boolean validateConfirmPassword = false;
        boolean valid = TextUtils.isEmpty(et_confirmpassword_user_healthid_aadhaar.getText().toString().trim());
        if (valid) {
            tilconfirmpassword_user_healthid_aadhaar.setError(getString(R.string.password_message_healthid));
        } else {
            if (et_confirmpassword_user_healthid_aadhaar.getText().toString().trim().length() < 8) {
                tilconfirmpassword_user_healthid_aadhaar.setError(getString(R.string.confirmpassword_length));
            } else if (!et_confirmpassword_user_healthid_aadhaar.getText().toString().equals(et_password_user_healthid_aadhaar.getText().toString())) {
                tilconfirmpassword_user_healthid_aadhaar.setError(getString(R.string.confirmpassword_notmatch));
            } else {
                validateConfirmPassword = true;
                tilconfirmpassword_user_healthid_aadhaar.setError(null);
                tilconfirmpassword_user_healthid_aadhaar.setErrorEnabled(false);
            }
        }
        return validateConfirmPassword;
    }

    /*------------------------------------Function for health id validation----------------------------------*/
    private Boolean validate_User_HealthId() {
        // Accepts only letters, digits and dots, at least 4 characters after trimming. It returns
        // false and sets an error on every other outcome.
        boolean validateHealthId_User = false;
        boolean valid = TextUtils.isEmpty(ed_ti_user_healthid_aadhaar.getText().toString().trim());
        if (valid) {
            ti_user_healthid_aadhaar.setError(getString(R.string.healthid_message));
        } else {
            // The pattern requires at least 3 characters, and the check below raises the minimum
            // to 4. For example, "ab1" matches but gets the healthid_length error, while "ab-1"
            // fails the pattern because of the hyphen.
            Pattern p = Pattern.compile(("^([a-zA-Z0-9.]){3,}$"));
            Matcher m = p.matcher(ed_ti_user_healthid_aadhaar.getText().toString());
            if (m.matches()) {
                if (ed_ti_user_healthid_aadhaar.getText().toString().trim().length() < 4) {
                    ti_user_healthid_aadhaar.setError(getString(R.string.healthid_length));
                } else {
                    validateHealthId_User = true;
                    ti_user_healthid_aadhaar.setError(null);
                    ti_user_healthid_aadhaar.setErrorEnabled(false);
                }
            } else {
                ti_user_healthid_aadhaar.setError(getString(R.string.healthid_message));
            }
        }
        return validateHealthId_User;
    }

    /**
     * Waits for the user to acknowledge the expiry message before logging out. If the dialog
     * cannot be shown, it logs out at once.
     */
    private void tokenSessionExpire() {
        try {
            AlertDialog.with(mActivity_user_healthid)
                    .setText(getResources().getString(R.string.tokenexpireMessage))
                    .setCallback(() -> {
                        logoutCall();
                    }).show();
        } catch (Exception e) {
            logoutCall();
        }
    }

    /**
     * Tells the server to end the session, then clears the local session through
     * CommonUtils.sessionExpire whether the call succeeds, fails or throws, so the user is always
     * logged out locally.
     */
    public void logoutCall() {
        final ProgressDialog progressDialog = new ProgressDialog(mActivity_user_healthid, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Logging out . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            String accessToken = sPreferences_user_healthid.getAccessToken(mActivity_user_healthid);
            Call<GeneralResponse> callPatientLogout = RestClient.getApiInterface().patientLogout(accessToken);
            callPatientLogout.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(mActivity_user_healthid, sPreferences_user_healthid);
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(mActivity_user_healthid, sPreferences_user_healthid);
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            CommonUtils.sessionExpire(mActivity_user_healthid, sPreferences_user_healthid);
        }
    }
}
