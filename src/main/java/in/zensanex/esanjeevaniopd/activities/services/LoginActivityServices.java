/*
 * Runs a two-step patient sign-in by mobile number and one-time password. The send button asks the
 * server to text an OTP. If the server accepts, the OTP field, verify button and resend link
 * appear, and a countdown keeps resend disabled until it ends. Verifying posts the number and OTP,
 * and on success it stores the token, user type and full response, then replaces itself with
 * PrintPrescription. Each send or resend also starts an SMS user-consent request: a receiver
 * registered in onStart passes the consent intent to a result launcher, and an approved SMS is
 * matched by a regex to fill the OTP field. The countdown lives in one static field, which the
 * send, verify and destroy paths each cancel and null.
 */
package in.zensanex.esanjeevaniopd.activities.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.BuildConfig;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.activities.printprescription.PrintPrescription;
import in.zensanex.esanjeevaniopd.model.ForgotPasswordResponse;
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

public class LoginActivityServices extends AppCompatActivity {
    @BindView(R.id.tilPhone_service)
    TextInputLayout tilPhone_service;
    @BindView(R.id.tilotp_service)
    TextInputLayout tilotp_service;
    @BindView(R.id.et_phone_service)
    EditText et_phone_service;
    @BindView(R.id.et_otp_service)
    EditText et_otp_service;
    @BindView(R.id.btn_next_service)
    Button btnLogin_service;
    @BindView(R.id.btn_verifyotp_service)
    Button btnVerifyOTP_service;
    @BindView(R.id.ll_main_service)
    RelativeLayout ll_main_service;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Used as the Context for dialogs, snackbars and preferences. Inside anonymous callbacks,
     * `this` would be the callback object instead.
     */
    Activity mActivity = this;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_resend_otp_service)
    TextView tv_resend_otp_service;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Only onSMSResponseCommon checks this code. The result launcher has no request code of its
     * own, so it passes this constant in.
     */
    private static final int REQ_USER_CONSENT_OTP_SMS = 200;
    /**
     * Static, so a single timer is shared across instances of this activity. Each path that
     * replaces or ends it cancels it first, so an old timer's ticks stop rewriting the resend
     * label.
     */
    public static CountDownTimer waittimmer;
    Unbinder unbinder;
    /**
     * A new receiver is created on every onStart and unregistered in onStop.
     */
    SmsBroadcastReceiver smsBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status-bar colour and flags are applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorGrey));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_login_services);
        // Binding fills every @BindView field from the inflated layout. It must follow
        // setContentView and come before any field is used below.
        unbinder = ButterKnife.bind(this);
        progressBar.setVisibility(View.GONE);
        iv_back.setOnClickListener(v -> {
            onBackPressed();
        });
        tv_title.setText("Patient Profile");

        // The screen starts in the first step, with only the phone field and send button showing.
        // loginCall reveals the OTP widgets once the server confirms the send.
        tilotp_service.setVisibility(View.GONE);
        btnVerifyOTP_service.setVisibility(View.GONE);
        tv_resend_otp_service.setVisibility(View.GONE);
        // Animates the layout changes made after this call inside the main container.
        TransitionManager.beginDelayedTransition(ll_main_service);

        et_phone_service.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the field's error, so a stale validation message disappears as
                // soon as the user types.
                tilPhone_service.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_otp_service.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilotp_service.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Connectivity is checked before validation. The consent listener starts before the
        // request so the SMS it triggers can be caught. The OTP field is cleared so an old code
        // cannot be submitted against a new send.
        btnLogin_service.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivity)) {
                if (new Validations().checkValidation(et_phone_service)) {
                    startSmsUserConsentTask();
                    et_otp_service.setText("");
                    loginCall();

                } else {
                    tilPhone_service.setError(mActivity.getResources().getString(R.string.enter_valid_mobile_number));
                }
            } else {
                CommonUtils.showSnackBar(ll_main_service, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });
        // The phone number is checked again because the field stays editable after the OTP is
        // sent. An empty OTP is rejected locally without a request.
        btnVerifyOTP_service.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivity)) {
                if (!new Validations().checkValidation(et_phone_service)) {
                    tilPhone_service.setError(mActivity.getResources().getString(R.string.enter_valid_mobile_number));
                } else if (TextUtils.isEmpty(et_otp_service.getText())) {
                    tilotp_service.setError(mActivity.getResources().getString(R.string.please_fill_otp));
                } else {
                    vefiryOTP();
                }
            } else {
                CommonUtils.showSnackBar(ll_main_service, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });
        // Repeats the send path exactly. The countdown keeps this link disabled until it finishes.
        tv_resend_otp_service.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivity)) {
                if (new Validations().checkValidation(et_phone_service)) {
                    startSmsUserConsentTask();
                    et_otp_service.setText("");
                    loginCall();
                } else {
                    tilPhone_service.setError(mActivity.getResources().getString(R.string.enter_valid_mobile_number));
                }
            } else {
                CommonUtils.showSnackBar(ll_main_service, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });
    }

    /**
     * Posts the trimmed Mobile and the build's SourceId to patientRequestOTP asynchronously. The
     * dialog cannot be cancelled, which blocks repeat taps while the call is in flight. It is
     * dismissed on every outcome, including an exception thrown while building the call.
     */
    public void loginCall() {
        final ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Loading . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("Mobile", et_phone_service.getText().toString().trim());
            map.put("SourceId", BuildConfig.SourceId);

            Call<ForgotPasswordResponse> call = RestClient.getApiInterface().patientRequestOTP(map);
            call.enqueue(new Callback<ForgotPasswordResponse>() {
                @Override
                public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                    progressDialog.dismiss();
                    try {
                        // Retrofit leaves body() null for non-2xx responses, so those fall to the
                        // generic failedServerResponse message.
                        if (response != null && response.body() != null) {
                            if (response.body().isSuccess()) {
                                // The timer starts only on a confirmed send. The send button is
                                // then hidden, so any further request must go through the resend
                                // link, which the timer throttles.
                                smsResendTimmer();
                                CommonUtils.showSnackBarSuccess(ll_main_service, mActivity, "Successfully Sent OTP on Registered Mobile");
                                TransitionManager.beginDelayedTransition(ll_main_service);
                                tilotp_service.setVisibility(View.VISIBLE);
                                btnVerifyOTP_service.setVisibility(View.VISIBLE);
                                btnLogin_service.setVisibility(View.GONE);
                                tv_resend_otp_service.setVisibility(View.VISIBLE);
                                et_otp_service.requestFocus();
                            } else {
                                CommonUtils.showSnackBar(ll_main_service, mActivity, CommonUtils.messageCode(response.body().getMessage()));
                            }

                        } else {
                            CommonUtils.showSnackBar(ll_main_service, mActivity, getResources().getString(R.string.failedServerResponse));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    // Connection, timeout and SSL failures all show the same no-internet message.
                    // Any other throwable shows its own message.
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(ll_main_service, mActivity, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(ll_main_service, mActivity, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Posts Mobile, OTP and SourceId to patientRequestOTPVerify and shows the same non-cancellable
     * dialog as loginCall.
     */
    public void vefiryOTP() {
        final ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Loading . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("Mobile", et_phone_service.getText().toString().trim());
            map.put("OTP", et_otp_service.getText().toString().trim());
            map.put("SourceId", BuildConfig.SourceId);

            Call<PatientDataResponse> call = RestClient.getApiInterface().patientRequestOTPVerify(map);
            call.enqueue(new Callback<PatientDataResponse>() {
                @Override
                public void onResponse(Call<PatientDataResponse> call, Response<PatientDataResponse> response) {
                    // The countdown is cancelled as soon as any server response arrives, before
                    // its outcome is checked.
                    if (waittimmer != null) {
                        waittimmer.cancel();
                        waittimmer = null;
                    }
                    progressDialog.dismiss();
                    if (response != null && response.body() != null) {
                        if (response.body().success) {
                            CommonUtils.showSnackBarSuccess(ll_main_service, mActivity, "OTP verified");
                            try {
                                // The token is stored already prefixed with the Bearer scheme. The
                                // whole response body is serialised with Gson and saved under the
                                // key "patientModel".
                                new SPreferences().setAccessToken(mActivity, "Bearer " + response.body().token);
                                new SPreferences().setUserType(mActivity, Common.PatientType);
                                Gson gson = new Gson();
                                String json = gson.toJson(response.body());
                                new SPreferences().saveData(mActivity, "patientModel", json);

                                // Both fields are cleared, then PrintPrescription starts and this
                                // activity finishes, so Back does not return to the login screen.
                                Intent in = new Intent(mActivity, PrintPrescription.class);
                                et_phone_service.setText("");
                                et_otp_service.setText("");
                                startActivity(in);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            CommonUtils.showSnackBar(ll_main_service, mActivity, CommonUtils.messageCode(response.body().message));
                        }
                    } else {
                        CommonUtils.showSnackBar(ll_main_service, mActivity, getResources().getString(R.string.failedServerResponse));
                    }
                }

                @Override
                public void onFailure(Call<PatientDataResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(ll_main_service, mActivity, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(ll_main_service, mActivity, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Because the timer is static, it is stopped here so it no longer ticks against this
        // destroyed activity's views.
        if (waittimmer != null) {
            waittimmer.cancel();
            waittimmer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens on every start and is paired with unregistration in onStop.
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check avoids unregistering when no receiver was ever created.
        if (smsBroadcastReceiver != null) {
            unregisterReceiver(smsBroadcastReceiver);
        }
    }

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, which
     * registerForActivityResult requires. An OK result is forwarded with the fixed request code, a
     * cancel shows a toast, and any other code is ignored.
     */
    ActivityResultLauncher<Intent> smsConsentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        onSMSResponseCommon(REQ_USER_CONSENT_OTP_SMS, result.getResultCode(), result.getData());
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        Common.showToast(mActivity, "Request Cancelled");
                    }
                }
            });

    /**
     * Passing null sets no sender filter, so the next qualifying SMS from any sender triggers the
     * consent flow. A failure only means auto-fill is unavailable, and typing the OTP by hand
     * still works.
     */
    private void startSmsUserConsentTask() {
        SmsRetriever.getClient(this).startSmsUserConsent(null)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        CommonUtils.showSnackBar(ll_main_service, mActivity, getResources().getString(R.string.auto_fill_not_allowed));
                    }
                });
    }

    /**
     * The listener receives the consent intent from the receiver and launches it through the
     * result launcher. The receiver's failure callback does nothing.
     */
    private void registerBroadcastReceiver() {
        smsBroadcastReceiver = new SmsBroadcastReceiver();
        smsBroadcastReceiver.smsBroadcastReceiverListener =
                new SmsBroadcastReceiverListener() {
                    @Override
                    public void onSuccess(Intent intent) {
                        if (intent != null) {
                            smsConsentActivityResultLauncher.launch(intent);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                };

        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // On Android O and later, the receiver is registered with SmsRetriever.SEND_PERMISSION, so
        // only broadcasters holding that permission can deliver to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(smsBroadcastReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        } else {
            registerReceiver(smsBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Reads the SMS text only when the request code matches, the result is OK, and both the intent
     * and its message extra are non-null. Otherwise it does nothing.
     */
    public void onSMSResponseCommon(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_USER_CONSENT_OTP_SMS) {
            if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (message != null) {
                    getOtpFromMessage(message);
                }
            }
        }
    }

    /**
     * The pattern comes from the otp_pattern string resource. The first match, as the whole of
     * group 0, replaces the OTP field. If nothing matches, the field is left as it was.
     */
    private void getOtpFromMessage(String message) {
        Pattern otpPattern = Pattern.compile(getResources().getString(R.string.otp_pattern));
        Matcher matcher = otpPattern.matcher(message);
        if (matcher.find()) {
            et_otp_service.setText(matcher.group(0).toString());
        }
    }

    private void smsResendTimmer() {
        // Cancels any earlier countdown so two timers never write the label at once.
        if (LoginActivityServices.waittimmer != null) {
            LoginActivityServices.waittimmer.cancel();
            LoginActivityServices.waittimmer = null;
        }
        // The resource value is the default. The stored preference replaces it, and if reading the
        // preference throws, the resource value is parsed again.
        Long varResendtime = Long.parseLong(getResources().getString(R.string.OTPResendTime));
        try {
            varResendtime = new SPreferences().getOTPResendTime(mActivity);
        } catch (Exception e) {
            varResendtime = Long.parseLong(getResources().getString(R.string.OTPResendTime));
        }
        // Counts down the chosen number of milliseconds and ticks every 1000 ms.
        LoginActivityServices.waittimmer = new CountDownTimer(varResendtime, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_resend_otp_service.setEnabled(false);
                // Shows whole minutes and leftover seconds. For example, 95000 ms left gives
                // toMinutes 1 and seconds 95 - 60 = 35, so the label reads "01 : 35 sec".
                tv_resend_otp_service.setText("" + String.format("%02d : %02d sec", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // When the countdown ends, the link is re-enabled and its label text restored.
            public void onFinish() {
                tv_resend_otp_service.setEnabled(true);
                tv_resend_otp_service.setText(getResources().getString(R.string.resendOTP));
            }
        }.start();
    }
}
