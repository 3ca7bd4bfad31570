/*
 * Lets a patient sign in with a phone number and token, and offers two dialogs: one asks the
 * server to send the patient id to a mobile number, the other cancels a token after an OTP check.
 * Each of the four network actions checks connectivity, shows a non-cancelable progress dialog,
 * posts a string map that includes SourceId through Retrofit's enqueue, and reports the outcome by
 * snackbar or toast. A successful login stores the bearer token, the patient model as JSON and the
 * user type, then replaces this screen with WaitingRoomActivity. In the cancel dialog, a resend
 * request must succeed before the OTP field and OK button appear. A static countdown then holds
 * the resend button disabled until the wait runs out.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.BuildConfig;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.model.ForgotPasswordResponse;
import in.zensanex.esanjeevaniopd.model.GeneralResponse;
import in.zensanex.esanjeevaniopd.model.patientDataResponse.PatientDataResponse;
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

import javax.net.ssl.SSLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The annotated views below are injected by ButterKnife in onCreate and stay null until bind has
 * run.
 */
public class TokenLoginActivity extends AppCompatActivity {
    @BindView(R.id.ll_main)
    RelativeLayout ll_main;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_token)
    EditText et_token;
    @BindView(R.id.btn_next)
    Button btnLogin;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Used as the context for dialogs, preferences and snackbars; inside the anonymous callbacks
     * it still names the activity, where a bare this would name the callback.
     */
    Activity mActivity = this;
    Unbinder unbinder;
    @BindView(R.id.tv_forgottoken)
    TextView tv_forgottoken;
    @BindView(R.id.tv_canceltoken)
    TextView tv_canceltoken;

    @BindView(R.id.tilPhone)
    TextInputLayout tilPhone;
    @BindView(R.id.tiltoken)
    TextInputLayout tiltoken;

    /**
     * Builds the screen and wires every click handler; no network request starts until the user
     * taps something.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21; the light flag asks for dark status icons so they
        // stay visible on the grey bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorGrey));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_token_login);
        // Bind has to follow setContentView, because it looks the annotated ids up in the inflated
        // layout, and every view use below depends on it.
        unbinder = ButterKnife.bind(this);
        CommonUtils.setupParent(mActivity, ll_main);
        // The bar starts hidden; the network calls in this screen show a ProgressDialog instead.
        progressBar.setVisibility(View.GONE);
        iv_back.setOnClickListener(view -> onBackPressed());
        tv_title.setText("Patient Login");

        // Clearing the error on every keystroke removes a stale message as soon as the user starts
        // correcting the field.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilPhone.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same as for the phone field: any edit clears the token error.
        et_token.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tiltoken.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only emptiness is checked here, phone before token, so at most one error shows per tap;
        // with an empty phone, tilPhone is marked and the token is not looked at.
        btnLogin.setOnClickListener(v -> {
            if (Connectivity.isConnected(mActivity)) {
                if (et_phone.getText().toString().equalsIgnoreCase("")) {
                    tilPhone.setError("Invalid Entry");

                } else if (et_token.getText().toString().equalsIgnoreCase("")) {
                    tiltoken.setError("Invalid Token");
                } else {
                    // loginCall repeats the connectivity check itself before sending.
                    loginCall();
                }
            } else {
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });

        // A fresh dialog is built on every tap; if inflating or wiring it throws, the exception is
        // printed and no dialog appears.
        tv_forgottoken.setOnClickListener(v -> {
            if (Connectivity.isConnected(mActivity)) {
                try {
                    Dialog dialog = new Dialog(mActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.custom_dialog_forget_pid);
                    // Back and outside touches cannot close this dialog; it closes through
                    // iv_close or from forgetPatientIdCall's reply handling.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    // These locals shadow the activity fields of the same name, so inside this
                    // dialog tilPhone and et_phone refer to the dialog's own views.
                    TextInputLayout tilPhone = dialog.findViewById(R.id.tilPhone);
                    EditText et_phone = dialog.findViewById(R.id.et_phone);

                    ImageView iv_close = dialog.findViewById(R.id.iv_close);
                    iv_close.setOnClickListener(v1 -> dialog.dismiss());

                    Button btn_ok = dialog.findViewById(R.id.btn_ok);
                    btn_ok.setOnClickListener(view -> {
                        //internet check
                        if (Connectivity.isConnected(mActivity)) {
                            // The trimmed number is sent only when Validations accepts the field;
                            // otherwise the error is set on the dialog's field, not the
                            // activity's.
                            if (new Validations().checkValidation(et_phone)) {
                                forgetPatientIdCall(dialog, et_phone.getText().toString().trim());
                            } else {
                                tilPhone.setError(mActivity.getResources().getString(R.string.enter_valid_phone));
                            }
                        } else {
                            // This snackbar is attached to the activity layout behind the dialog.
                            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.no_internet_connection));
                        }
                    });

                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });

        // The cancel dialog works in two stages: at first only the phone field and the resend
        // button are shown, and a successful resend reveals the OTP field and the OK button.
        tv_canceltoken.setOnClickListener(v -> {
            if (Connectivity.isConnected(mActivity)) {
                try {
                    Dialog dialog = new Dialog(mActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.custom_dialog_cancel_pid);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    TextInputLayout tilPhone = dialog.findViewById(R.id.tilPhone);
                    EditText et_phone = dialog.findViewById(R.id.et_phone);
                    TextInputLayout tilOTP = dialog.findViewById(R.id.tilOTP);
                    EditText et_otp = dialog.findViewById(R.id.et_otp);
                    ImageView iv_close = dialog.findViewById(R.id.iv_close);
                    RelativeLayout rl_base = dialog.findViewById(R.id.rl_base);
                    tilOTP.setVisibility(View.GONE);
                    iv_close.setOnClickListener(v1 -> dialog.dismiss());
                    et_phone.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            tilPhone.setError(null);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    et_otp.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            tilOTP.setError(null);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    Button btn_resend = dialog.findViewById(R.id.btn_resend);
                    Button btn_ok = dialog.findViewById(R.id.btn_ok);
                    btn_ok.setVisibility(View.GONE);
                    tilOTP.setVisibility(View.GONE);

                    // The listener is given the activity and this dialog's views, so the resend
                    // handling works on the dialog's fields rather than the activity's.
                    btn_resend.setOnClickListener(new CancelTokenResendListener(this, et_phone, et_otp, tilOTP, btn_ok, btn_resend, tilPhone, rl_base));

                    // Checks run in order, phone validity first and then a non-empty OTP, so the
                    // OTP is only looked at once the phone passes.
                    btn_ok.setOnClickListener(view -> {
                        //internet check
                        if (Connectivity.isConnected(mActivity)) {
                            if (!new Validations().checkValidation(et_phone)) {
                                tilPhone.setError(mActivity.getResources().getString(R.string.enter_valid_mobile_number));
                            } else if (et_otp.getText().toString().equalsIgnoreCase("")) {
                                tilOTP.setError("Please fill OTP");
                            } else {
                                cancelVerifyToken(dialog, et_phone.getText().toString().trim(), et_otp.getText().toString().trim());
                            }
                        } else {
                            // Here the snackbar uses the dialog's rl_base, so the message appears
                            // inside the dialog.
                            CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.no_internet_connection));
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });
    }

    // Cancel dialog's btn_resend listener (set through CancelTokenResendListener).
    public void onCancelDialogResendClicked(EditText et_phone, EditText et_otp, TextInputLayout tilOTP, Button btn_ok, Button btn_resend, TextInputLayout tilPhone, RelativeLayout rl_base, View view) {
        //internet check
        if (Connectivity.isConnected(mActivity)) {
            // The OTP field is emptied before a new code is requested, so a code typed for an
            // earlier request is not submitted with the new one.
            if (new Validations().checkValidation(et_phone)) {
                et_otp.setText("");
                // cancelRequestToken is not given the dialog and only changes the passed views, so
                // the dialog stays open whatever the outcome.
                cancelRequestToken(et_phone.getText().toString().trim(), tilOTP, btn_ok, btn_resend);
            } else {
                tilPhone.setError(mActivity.getResources().getString(R.string.enter_valid_mobile_number));
            }
        } else {
            CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.no_internet_connection));
        }
    }

    // for login calling
    public void loginCall() {
        // The progress dialog cannot be dismissed by the user; every path below, the callbacks
        // included, dismisses it before reporting anything.
        if (Connectivity.isConnected(mActivity)) {
            final ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage("Loading . . .");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                // Values are trimmed here, although the button handler checked the untrimmed text
                // for emptiness.
                HashMap<String, String> map = new HashMap<>();
                map.put("UserName", et_phone.getText().toString().trim());
                map.put("TokenNumber", et_token.getText().toString().trim());
                map.put("SourceId", BuildConfig.SourceId);
                // enqueue runs the request off the main thread and Retrofit delivers onResponse or
                // onFailure back on it, so the callbacks can touch views directly.
                RestClient.getApiInterface().verifyPatientLogin(map).enqueue(new Callback<PatientDataResponse>() {
                    @Override
                    public void onResponse(Call<PatientDataResponse> call, Response<PatientDataResponse> response) {
                        progressDialog.dismiss();
                        try {
                            // Retrofit leaves body null for non-2xx replies, which end up in the
                            // generic failed-response message together with empty bodies.
                            if (response != null && response.body() != null) {
                                if (response.body().success) {
                                    try {
                                        // Session data is stored only when a model comes back, but
                                        // the navigation below happens on any successful reply,
                                        // including one with a null model.
                                        if (response.body().model != null) {
                                            // The prefix is joined on before storing, so a token
                                            // abc is saved as "Bearer abc".
                                            new SPreferences().setAccessToken(mActivity, "Bearer " + response.body().token);
                                            // The model is saved as JSON text under the key
                                            // patientModel, so it can be read back with Gson.
                                            String data = new Gson().toJson(response.body().model);
                                            new SPreferences().saveData(mActivity, "patientModel", data);
                                            new SPreferences().setUserType(mActivity, Common.PatientType);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent(mActivity, WaitingRoomActivity.class);
                                    startActivity(intent);
                                    // finish removes the login screen from the back stack, so
                                    // going back from the waiting room does not return here.
                                    finish();
                                } else {
                                    // The server's message is passed through
                                    // CommonUtils.messageCode before it is shown.
                                    CommonUtils.showSnackBar(ll_main, mActivity, CommonUtils.messageCode(response.body().message));
                                }
                            } else {
                                CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.failedServerResponse));
                            }
                        } catch (Exception e) {
                            // An exception while handling the reply is only printed; the progress
                            // dialog was already dismissed above, so the screen is not left
                            // blocked.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<PatientDataResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        // Connection, timeout and SSL errors are shown as a missing connection;
                        // any other throwable shows its own message.
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_main, mActivity, t.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                // Reached only if building or enqueuing the request throws; without this dismiss
                // the non-cancelable progress dialog would stay over the screen.
                progressDialog.dismiss();
                e.printStackTrace();
            }
        } else {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    public void forgetPatientIdCall(Dialog dialog, String mobileNumber) {
        if (Connectivity.isConnected(mActivity)) {
            final ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage("Sending Request . . .");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("Mobile", mobileNumber);
                map.put("SourceId", BuildConfig.SourceId);
                RestClient.getApiInterface().getPatientByMobile(map).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        progressDialog.dismiss();
                        // A success or an empty reply closes the dialog; a refusal from the server
                        // keeps it open, so the number can be corrected and sent again.
                        if (response != null && response.body() != null) {
                            if (response.body().isSuccess()) {
                                CommonUtils.showSnackBarNormal(ll_main, mActivity, getString(R.string.your_patient_id_sent));
                                dialog.dismiss();
                            } else {
                                CommonUtils.showSnackBar(ll_main, mActivity, CommonUtils.messageCode(response.body().getMessage()));
                            }
                        } else {
                            dialog.dismiss();
                            CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.failedServerResponse));
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        // Network failures leave the dialog open and put the snackbar on the
                        // activity layout.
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
        } else {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    public void cancelRequestToken(String mobileNumber, TextInputLayout tilOTP, Button btn_ok, Button btn_resend) {
        if (Connectivity.isConnected(mActivity)) {
            final ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage("Loading . . .");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                HashMap<String, String> map = new HashMap<>();
                // This request uses the lowercase key mobile, while the patient id request uses
                // Mobile.
                map.put("mobile", mobileNumber);
                map.put("SourceId", BuildConfig.SourceId);
                RestClient.getApiInterface().cancelRequestToken(map).enqueue(new Callback<ForgotPasswordResponse>() {
                    @Override
                    public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                        progressDialog.dismiss();
                        if (response != null && response.body() != null) {
                            // Success reveals the OTP field and the OK button and starts the
                            // resend countdown; on a refusal or an empty reply the views stay as
                            // they were, so resend remains the only action.
                            if (response.body().isSuccess()) {
                                tilOTP.setVisibility(View.VISIBLE);
                                btn_ok.setVisibility(View.VISIBLE);
                                smsResendTimmer(btn_resend);
                                Toast.makeText(mActivity, "OTP sent to your registered mobile number", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, CommonUtils.messageCode(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mActivity, getResources().getString(R.string.failedServerResponse), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            // Failures here are shown on ll_main behind the open dialog, while
                            // server replies above are reported by toast.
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
        } else {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    public void cancelVerifyToken(Dialog dialog, String mobileNumber, String OTP) {
        if (Connectivity.isConnected(mActivity)) {
            final ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage("Request For Cancel Token . . .");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                HashMap<String, String> map = new HashMap<>();
                // Both values arrive already trimmed by the OK handler.
                map.put("OTP", OTP);
                map.put("mobile", mobileNumber);
                map.put("SourceId", BuildConfig.SourceId);
                RestClient.getApiInterface().cancelVerifyToken(map).enqueue(new Callback<ForgotPasswordResponse>() {
                    @Override
                    public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                        progressDialog.dismiss();
                        if (response != null && response.body() != null) {
                            // Only a success or an empty reply closes the dialog; a refusal keeps
                            // it open with the entered values for another try.
                            if (response.body().isSuccess()) {
                                Toast.makeText(mActivity, R.string.token_cancelled_success, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(mActivity, CommonUtils.messageCode(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialog.dismiss();
                            Toast.makeText(mActivity, getResources().getString(R.string.failedServerResponse), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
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
        } else {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Static, so a single countdown is shared by every instance of this screen; starting a new one
     * cancels the old one, and onDestroy clears it.
     */
    public static CountDownTimer waittimmer;

    private void smsResendTimmer(Button btn_resend) {
        // Cancelling the previous countdown keeps two timers from writing to a resend button at
        // once, for example when a new cancel dialog gets a code before the old countdown ended.
        if (waittimmer != null) {
            waittimmer.cancel();
            waittimmer = null;
        }
        Long otpresendtime;
        try {
            // The wait is read from preferences and used as milliseconds; if that read throws, the
            // OTPResendTime string resource is parsed instead, and a non-numeric resource would
            // throw from here.
            otpresendtime = new SPreferences().getOTPResendTime(mActivity);
        } catch (Exception e) {
            otpresendtime = Long.parseLong(getResources().getString(R.string.OTPResendTime));
        }
        // Ticks every 1000 ms until the wait read above has passed.
        waittimmer = new CountDownTimer(otpresendtime, 1000) {
            @Override
            public void onTick(long millis) {
                // Disabling on each tick keeps resend unavailable until onFinish enables it again.
                btn_resend.setEnabled(false);
                // Shows whole minutes and the seconds left in the current minute: with 90000 ms
                // left, toMinutes gives 1 and toSeconds gives 90 minus 60, so the text reads 01 :
                // 30 sec.
                btn_resend.setText("" + String.format("%02d : %02d sec",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))

                );
            }

            @Override
            public void onFinish() {
                // Once the wait is over, the button is enabled again and shows the resend label
                // for another request.
                btn_resend.setEnabled(true);
                btn_resend.setText(getResources().getString(R.string.resendOTP));
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Stops the shared timer so it no longer calls back into the button of a destroyed screen.
        if (waittimmer != null) {
            waittimmer.cancel();
            waittimmer = null;
        }
        super.onDestroy();
    }

}
