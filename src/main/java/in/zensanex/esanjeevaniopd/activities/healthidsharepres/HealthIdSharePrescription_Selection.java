/*
 * Lets the signed-in user pick either their own profile or one family member, requires that
 * profile to carry both a healthId and a healthIdNumber, and then runs a server-side OTP exchange
 * before opening SelectedUser_LinkPHR for it. When connected, onCreate fetches the primary profile
 * and caches it as JSON in SPreferences, and the radio group switches between that self profile
 * and a family list fetched on demand. Whichever profile is picked becomes
 * temp_Selected_Member_Detail, which the validators, the Next, Resend and Verify buttons and every
 * request builder read. The request chain is saveHealthId, then delayed polling of
 * checkAuthonInitResponse until an OTP is reported sent, then submitOTP, then delayed polling of
 * checkAuthonConfirmResponse, with both polls retrying on request codes 2 or 3 up to a resource
 * limit. Many error paths, and a successful return from the launched screen, end in onBackPressed,
 * which opens PrintPrescription and finishes this activity.
 */
package in.zensanex.esanjeevaniopd.activities.healthidsharepres;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.BuildConfig;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.activities.printprescription.PrintPrescription;
import in.zensanex.esanjeevaniopd.model.GeneralResponse;
import in.zensanex.esanjeevaniopd.model.healthidmodel.AuthonConfirmResponseModel;
import in.zensanex.esanjeevaniopd.model.healthidmodel.CheckHealthIDLinkResponse;
import in.zensanex.esanjeevaniopd.model.healthidmodel.CheckOTPForTransactionHealthIdLinkResponse;
import in.zensanex.esanjeevaniopd.model.patientDataResponse.Model;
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

import javax.net.ssl.SSLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HealthIdSharePrescription_Selection extends AppCompatActivity {

    /**
     * Self reference used as the Context for dialogs, snackbars, resources and intents, including
     * inside anonymous callbacks where a plain this would mean the callback object instead of the
     * activity.
     */
    Activity mActivityHealthIdSharePresc = this;
    Unbinder unbinder;
    /**
     * Shared dialog for showProgress and hideProgress; showProgress assigns a new dialog on each
     * call and hideProgress dismisses whatever this field holds at that moment. The family fetch
     * and logout use their own local dialogs instead.
     */
    ProgressDialog progressDialog;
    /**
     * Supplies the access token passed to every API call and the cached primary profile JSON, and
     * is handed to CommonUtils.sessionExpire when the session ends.
     */
    SPreferences sPreferencesHealthID = new SPreferences();

    @BindView(R.id.iv_back) ImageView iv_back_healthId_share_presc;
    @BindView(R.id.ll_main_healthid_share_presc) LinearLayout ll_main_healthid_share_presc;
    @BindView(R.id.ll_healthid_share_presc) LinearLayout ll_healthid_share_presc;
    @BindView(R.id.ll_personal_healthid_share_presc) LinearLayout ll_personal_healthid_share_presc;
    @BindView(R.id.rdg_membertype_share_presc) RadioGroup rdg_membertype_share_presc;
    @BindView(R.id.ll_member_details_share_presc) LinearLayout ll_member_details_share_presc;
    /**
     * Spinner positions line up one to one with the indexes of
     * pamodel_Family_List_Member_Details.lstModel, because pullFamilyMemberDetails builds its
     * labels in list order.
     */
    @BindView(R.id.sp_familymember_healthid_share_presc) Spinner sp_familymember_healthid_share_presc;
    @BindView(R.id.ed_ti_healthid_share_presc) EditText ed_ti_healthid_share_presc;
    @BindView(R.id.btn_next_healthid_share_presc) Button btn_next_healthid_share_presc;
    /**
     * Holds the OTP input and its buttons; it is made visible only by
     * resetOTP_HealthIDLink_UI(true), after the server reports that an OTP was sent.
     */
    @BindView(R.id.ll_generateOTPHealthId_share_presc) LinearLayout ll_generateOTPHealthId_share_presc;
    @BindView(R.id.ed_ti_generateOTPHealthId_share_presc) EditText ed_ti_generateOTPHealthId_share_presc;
    @BindView(R.id.btn_resend_generateOTPHealthId_share_presc) Button btn_resend_generateOTPHealthId_share_presc;
    @BindView(R.id.btn_verify_generateOTPHealthId_share_presc) Button btn_verify_generateOTPHealthId_share_presc;
    /**
     * Input layout around the health id field; both validators set or clear its error, and the
     * text watcher clears the error on each edit.
     */
    @BindView(R.id.ti_healthid_share_presc) TextInputLayout ti_healthid_share_presc;

    /**
     * Only temp_Selected_Member_Detail starts non-null; the self and family fields stay null until
     * a fetch or the cache fills them, and the radio handler tests exactly that to decide whether
     * a server call is needed. temp_Selected_Member_Detail is the current selection that every
     * later step reads.
     */
    PatientDataResponse pamodel_Self_Detail, pamodel_Family_List_Member_Details, temp_Selected_Member_Detail = new PatientDataResponse();

    /**
     * Registered in a field initializer so the launcher exists before the activity is started, as
     * the Activity Result API requires; its callback handles the result of SelectedUser_LinkPHR.
     */
    ActivityResultLauncher<Intent> selectedUserLinkPHRLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // The literal 1 has to match the requestCode test in
                        // onActivityCommonResonse, or the returned result would be ignored.
                        onActivityCommonResonse(1, result.getResultCode(), result.getData());
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        // A cancelled result only shows a toast; the current selection and the OTP
                        // stage stay as they were.
                        Common.showToast(mActivityHealthIdSharePresc, "Share Records Request Cancelled");
                    }
                }
            });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring is applied only on API 21 and later, where Window.setStatusBarColor
        // exists.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // setStatusBarColor takes effect only when the window draws its own system bar
            // backgrounds, so this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_healthid_share_presc);
        // Binding must come after setContentView, because the @BindView fields are looked up in
        // the inflated layout.
        unbinder = ButterKnife.bind(this);
        CommonUtils.setupParent(mActivityHealthIdSharePresc, ll_main_healthid_share_presc);
        // Installs a VM policy built with no detections enabled, replacing any VM policy set
        // earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        iv_back_healthId_share_presc.setOnClickListener(view -> {
            onBackPressed();
        });

        // Starting state: Next stays hidden until a profile with both identifiers is loaded, and
        // the OTP block stays hidden until the server reports an OTP sent.
        btn_next_healthid_share_presc.setVisibility(View.GONE);
        ll_healthid_share_presc.setVisibility(View.VISIBLE);
        ll_generateOTPHealthId_share_presc.setVisibility(View.GONE);


        // The self profile is loaded on start; without connectivity only a snackbar is shown and
        // the screen waits for a radio choice.
        if (Connectivity.isConnected(mActivityHealthIdSharePresc)) {
            getPrimaryUserProfile();
        } else {
            // No dialog has been shown yet, so progressDialog is still null and this call does
            // nothing.
            hideProgress();
            CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                    mActivityHealthIdSharePresc.getResources().getString(R.string.please_check_internet_connection));
        }

        // Fires whenever the checked radio button changes; each choice reuses data already held in
        // memory and only goes to the server when that data is absent, so switching back and forth
        // does not refetch.
        rdg_membertype_share_presc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rd_self_share_presc:
                        if (Connectivity.isConnected(mActivityHealthIdSharePresc)) {
                            try {
                                if (pamodel_Self_Detail != null && pamodel_Self_Detail.model != null) {
                                    // Returning to the Next stage first discards any OTP stage
                                    // left from the other choice; pullPrimaryUserDetails then
                                    // hides Next again if the profile lacks an identifier.
                                    resetOTP_HealthIDLink_UI(false);
                                    // Self data is already held, yet pullPrimaryUserDetails
                                    // rebuilds the selection from the JSON cached in preferences
                                    // rather than from the object in memory.
                                    pullPrimaryUserDetails();
                                    ll_member_details_share_presc.setVisibility(View.GONE);
                                } else {
                                    // No self data yet: the fetch runs, and pullPrimaryUserDetails
                                    // is called from its response callback once the profile is
                                    // cached.
                                    getPrimaryUserProfile();
                                    ll_member_details_share_presc.setVisibility(View.GONE);
                                    resetOTP_HealthIDLink_UI(false);
                                }
                            } catch (Exception ex) {
                                // Any exception while switching, including from the validators or
                                // view updates, leaves the screen through onBackPressed.
                                onBackPressed();
                            }
                        } else {
                            CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                                    mActivityHealthIdSharePresc.getResources().getString(R.string.please_check_internet_connection));
                        }
                        break;
                    case R.id.rd_family_share_presc:
                        if (Connectivity.isConnected(mActivityHealthIdSharePresc)) {
                            try {
                                // A non-empty family list already in memory is shown again through
                                // pullFamilyMemberDetails without a request; an empty or absent
                                // list goes to the fetch below.
                                if (pamodel_Family_List_Member_Details != null && pamodel_Family_List_Member_Details.lstModel != null &&
                                        pamodel_Family_List_Member_Details.lstModel.size() != 0) {
                                    if (pamodel_Family_List_Member_Details != null && pamodel_Family_List_Member_Details.lstModel != null &&
                                            pamodel_Family_List_Member_Details.lstModel.size() >= 1) {
                                        ll_member_details_share_presc.setVisibility(View.VISIBLE);
                                        resetOTP_HealthIDLink_UI(false);
                                        pullFamilyMemberDetails();
                                    } else {
                                        CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                                                mActivityHealthIdSharePresc.getResources().getString(R.string.NoFamilyMemberFound));
                                    }

                                } else {
                                    // getFamilyDataWithHealthIdStatus returns at once after
                                    // enqueueing, so the reset below runs before the list arrives
                                    // and fills the spinner.
                                    getFamilyDataWithHealthIdStatus();
                                    resetOTP_HealthIDLink_UI(false);
                                }
                            } catch (Exception ex) {
                                onBackPressed();
                            }
                        } else {
                            CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                                    mActivityHealthIdSharePresc.getResources().getString(R.string.please_check_internet_connection));
                        }
                        break;
                }
            }
        });

        // Next starts the OTP flow for the current selection: it needs non-empty health id text, a
        // selection with a patientInfoId, and both validators passing. If the selection's model is
        // null, the field access throws and the catch shows the generic error snackbar.
        btn_next_healthid_share_presc.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivityHealthIdSharePresc)) {
                try {
                    // The health id sent later is read from this text field, which
                    // pullPrimaryUserDetails or the spinner listener fill from the selected model.
                    if (!ed_ti_healthid_share_presc.getText().toString().isEmpty() && temp_Selected_Member_Detail != null &&
                            temp_Selected_Member_Detail.model.patientInfoId != null) {
                        if (validate_HealthId() && validate_HealthNumber()) {
                            checkGenerateOTPHealthIdSharePresc(temp_Selected_Member_Detail.model.patientInfoId);
                        }
                    } else {
                        CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                                mActivityHealthIdSharePresc.getResources().getString(R.string.user_not_selected));
                    }
                } catch (Exception ex) {
                    CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                            mActivityHealthIdSharePresc.getResources().getString(R.string.some_error_occurred));
                }
            } else {
                hideProgress();
                CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                        mActivityHealthIdSharePresc.getResources().getString(R.string.please_check_internet_connection));
            }
        });

        // Resend runs the same request as Next but tests the text field first, so an empty field
        // gets the validhealthid message instead of user_not_selected.
        btn_resend_generateOTPHealthId_share_presc.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivityHealthIdSharePresc)) {
                try {
                    if (!ed_ti_healthid_share_presc.getText().toString().isEmpty()) {
                        if (temp_Selected_Member_Detail != null && temp_Selected_Member_Detail.model.patientInfoId != null) {
                            if (validate_HealthId() && validate_HealthNumber()) {
                                checkGenerateOTPHealthIdSharePresc(temp_Selected_Member_Detail.model.patientInfoId);
                            }
                        } else {
                            CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                                    mActivityHealthIdSharePresc.getResources().getString(R.string.user_not_selected));
                        }
                    } else {
                        CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                                mActivityHealthIdSharePresc.getResources().getString(R.string.validhealthid));
                    }
                } catch (Exception ex) {
                    CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                            mActivityHealthIdSharePresc.getResources().getString(R.string.some_error_occurred));
                }
            } else {
                hideProgress();
                CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                        mActivityHealthIdSharePresc.getResources().getString(R.string.please_check_internet_connection));
            }
        });

        // Verify needs both the health id and a typed OTP; only emptiness of the OTP is tested
        // here and anything else about it is left to the server's reply.
        btn_verify_generateOTPHealthId_share_presc.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivityHealthIdSharePresc)) {
                try {
                    if (!ed_ti_healthid_share_presc.getText().toString().isEmpty() &&
                            !ed_ti_generateOTPHealthId_share_presc.getText().toString().isEmpty()) {
                        if (temp_Selected_Member_Detail != null && temp_Selected_Member_Detail.model.patientInfoId != null) {
                            if (validate_HealthId() && validate_HealthNumber()) {
                                // submitOTPForHealthIDSharePresc reads both text fields itself, so
                                // nothing is passed in.
                                submitOTPForHealthIDSharePresc();
                            }
                        } else {
                            CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                                    mActivityHealthIdSharePresc.getResources().getString(R.string.user_not_selected));
                        }
                    } else {
                        CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                                "Please Fill Valid OTP");
                    }
                } catch (Exception ex) {
                    CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                            mActivityHealthIdSharePresc.getResources().getString(R.string.some_error_occurred));
                }
            } else {
                hideProgress();
                CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                        mActivityHealthIdSharePresc.getResources().getString(R.string.please_check_internet_connection));
            }
        });

        // Clearing the error on each keystroke removes a validator message as soon as the user
        // edits the field; the other two watcher callbacks do nothing.
        ed_ti_healthid_share_presc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ti_healthid_share_presc.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Toggles between the two stages of the form: false shows Next and hides the OTP block and
     * Verify, true does the opposite. The typed OTP is cleared in both cases, so any reset or
     * resend discards it. Passing null would throw on unboxing; callers here pass literals.
     */
    private void resetOTP_HealthIDLink_UI(Boolean showHide) {
        ed_ti_generateOTPHealthId_share_presc.setText("");
        if (!showHide) {
            btn_next_healthid_share_presc.setVisibility(View.VISIBLE);
            ll_generateOTPHealthId_share_presc.setVisibility(View.GONE);
            btn_verify_generateOTPHealthId_share_presc.setVisibility(View.GONE);
        } else {
            btn_next_healthid_share_presc.setVisibility(View.GONE);
            ll_generateOTPHealthId_share_presc.setVisibility(View.VISIBLE);
            btn_verify_generateOTPHealthId_share_presc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the signed-in user's profile with the stored access token, caches the whole response
     * body as JSON under PrimaryPatientDataHealthIdPrescriptionSharedPref, and then lets
     * pullPrimaryUserDetails read it back. The shared dialog is hidden at the start of both
     * callbacks.
     */
    public void getPrimaryUserProfile() {
        try {
            showProgress(this);
            RestClient.getApiInterface().getPrimaryUserProfile(sPreferencesHealthID.getAccessToken(HealthIdSharePrescription_Selection.this)).enqueue(new Callback<PatientDataResponse>() {
                @Override
                public void onResponse(Call<PatientDataResponse> call, Response<PatientDataResponse> response) {
                    hideProgress();
                    try {
                        // An absent response body counts as a server failure and leaves the
                        // screen; a body with success false is tested for requestCode 401, the
                        // expired token case, before the server message is shown.
                        if (response != null && response.body() != null) {
                            if (response.body().success) {
                                try {
                                    // cache the primary user's profile as JSON in shared preferences
                                    Gson gson = new Gson();
                                    String profileJson = gson.toJson(response.body());
                                    SPreferences sPreferencesPrinterData = new SPreferences();
                                    sPreferencesPrinterData.saveData(mActivityHealthIdSharePresc, getString(R.string.PrimaryPatientDataHealthIdPrescriptionSharedPref), profileJson);

                                    // Reads back what was just saved instead of using
                                    // response.body() directly, so the in-memory self profile is
                                    // the one rebuilt from the cached copy.
                                    pullPrimaryUserDetails();

                                } catch (Exception ioException) {
                                    ioException.printStackTrace();
                                    onBackPressed();
                                }
                            } else if (response.body().requestCode == 401) {
                                tokenSessionExpire();
                            } else {
                                CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, CommonUtils.messageCode(response.body().message));
                            }
                        } else {
                            Common.showToast(mActivityHealthIdSharePresc, getResources().getString(R.string.failedServerResponse));
                            onBackPressed();
                        }
                    } catch (Exception ex) {
                        onBackPressed();
                    }
                }

                @Override
                public void onFailure(Call<PatientDataResponse> call, Throwable t) {
                    hideProgress();
                    // Refused connections, timeouts and TLS errors get the no-internet message;
                    // any other throwable shows its own message. The other request callbacks in
                    // this class classify failures the same way.
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, t.getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            hideProgress();
            ex.printStackTrace();
            onBackPressed();
        }
    }

    /**
     * Rebuilds the self profile from the cached JSON and makes it the current selection, hiding
     * the family block. If the cache yields no profile or no model, or anything throws, the screen
     * is left via onBackPressed.
     */
    public void pullPrimaryUserDetails() {
        try {
            ll_member_details_share_presc.setVisibility(View.GONE);
            // The key must be the same string resource that getPrimaryUserProfile saves under.
            String profileJson = sPreferencesHealthID.getData(mActivityHealthIdSharePresc, getString(R.string.PrimaryPatientDataHealthIdPrescriptionSharedPref));
            Gson gson = new Gson();
            pamodel_Self_Detail = gson.fromJson(profileJson, PatientDataResponse.class);
            if (pamodel_Self_Detail != null && pamodel_Self_Detail.model != null) {
                try {
                    // The two new objects are replaced at once: temp_Selected_Member_Detail ends
                    // up as the same object as pamodel_Self_Detail, not a copy, so a change
                    // through either reference is seen through both.
                    temp_Selected_Member_Detail = new PatientDataResponse();
                    temp_Selected_Member_Detail.model = new Model();
                    temp_Selected_Member_Detail = pamodel_Self_Detail;
                    // Both identifiers must be present; the validators also set or clear the input
                    // error as a side effect. With healthId set but healthIdNumber empty, the
                    // first check clears the error and the second sets healthidNumberNotLinked;
                    // with healthId empty the && stops after the first check, so only
                    // healthidNotLinked is shown.
                    if (validate_HealthId() && validate_HealthNumber()) {
                        ed_ti_healthid_share_presc.setText(temp_Selected_Member_Detail.model.healthId);
                        btn_next_healthid_share_presc.setVisibility(View.VISIBLE);
                    } else {
                        ed_ti_healthid_share_presc.setText("");
                        ifHealthIdNotExistsUI();
                    }

                } catch (Exception ex) {
                    onBackPressed();
                    ex.printStackTrace();
                }
            } else {
                onBackPressed();
            }
        } catch (Exception ex) {
            onBackPressed();
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the family list only when none is held; otherwise it just reveals the member block.
     * It uses its own local, non-cancellable dialog rather than the shared progressDialog, so
     * hideProgress never dismisses this one.
     */
    public void getFamilyDataWithHealthIdStatus() {
        if (ifNoFamilyData()) {
            ProgressDialog progressDialog = new ProgressDialog(mActivityHealthIdSharePresc, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage("Loading Family Data. . .");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                RestClient.getApiInterface().GetFamilyMembersListHealthIdStatus(sPreferencesHealthID.getAccessToken(HealthIdSharePrescription_Selection.this)).enqueue(new Callback<PatientDataResponse>() {
                    @Override
                    public void onResponse(Call<PatientDataResponse> call, Response<PatientDataResponse> response) {
                        progressDialog.dismiss();
                        try {
                            if (response != null && response.body() != null) {
                                if (response != null && response.body().success) {
                                    // A successful reply with an empty list shows an alert whose
                                    // callback leaves the screen, since there is no member to
                                    // choose.
                                    if (response.body().lstModel != null && response.body().lstModel.size() > 0) {
                                        pamodel_Family_List_Member_Details = response.body();
                                        pullFamilyMemberDetails();
                                    } else {
                                        AlertDialog.with(mActivityHealthIdSharePresc).setText(mActivityHealthIdSharePresc.getResources().getString(R.string.NoFamilyMemberFound)).setCallback(() -> {
                                            onBackPressed();
                                        }).show();
                                    }
                                } else if (response.body().requestCode == 401) {
                                    tokenSessionExpire();
                                } else {
                                    CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                                            CommonUtils.messageCode(response.body().message));
                                }
                            } else {
                                CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, getResources().getString(R.string.failedServerResponse));
                            }
                        } catch (Exception ex) {
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(Call<PatientDataResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, t.getMessage());
                        }
                    }
                });
            } catch (Exception ex) {
                // If building or enqueueing the call throws, the dialog is dismissed and the
                // screen stays as it was.
                progressDialog.dismiss();
                ex.printStackTrace();
            }
        } else {
            ll_member_details_share_presc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the spinner with one label per family member, in list order, so spinner position i
     * maps to lstModel index i. Does nothing when the list is null or empty.
     */
    public void pullFamilyMemberDetails() {
        if (pamodel_Family_List_Member_Details != null && pamodel_Family_List_Member_Details.lstModel != null && pamodel_Family_List_Member_Details.lstModel.size() > 0) {
            ll_member_details_share_presc.setVisibility(View.VISIBLE);
            String[] member = new String[pamodel_Family_List_Member_Details.lstModel.size()];
            for (int i = 0; i < pamodel_Family_List_Member_Details.lstModel.size(); i++) {
                // Each name part is used only when non-null and non-empty, and first and middle
                // names carry a trailing space. For firstName A, a null middleName, lastName B and
                // relationName Son, the label is A B (Son); a null relationName would print as
                // null inside the parentheses.
                String firstName = pamodel_Family_List_Member_Details.lstModel.get(i).firstName != null && !pamodel_Family_List_Member_Details.lstModel.get(i).firstName.isEmpty() ? pamodel_Family_List_Member_Details.lstModel.get(i).firstName + " " : "";
                String middleName = pamodel_Family_List_Member_Details.lstModel.get(i).middleName != null && !pamodel_Family_List_Member_Details.lstModel.get(i).middleName.isEmpty() ? pamodel_Family_List_Member_Details.lstModel.get(i).middleName + " " : "";
                String lastName = pamodel_Family_List_Member_Details.lstModel.get(i).lastName != null && !pamodel_Family_List_Member_Details.lstModel.get(i).lastName.isEmpty() ? pamodel_Family_List_Member_Details.lstModel.get(i).lastName : "";
                member[i] = firstName + middleName + lastName + " (" + pamodel_Family_List_Member_Details.lstModel.get(i).relationName + ")";
            }

            // The adapter is rebuilt on each call, so a newly fetched family list replaces the
            // previous labels.
            sp_familymember_healthid_share_presc.setAdapter(null);
            ArrayAdapter ad = new ArrayAdapter(mActivityHealthIdSharePresc, android.R.layout.simple_spinner_item, member);
            ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_familymember_healthid_share_presc.setAdapter(ad);

            // Each selection replaces temp_Selected_Member_Detail with a new wrapper whose model
            // is the chosen list entry itself, shared and not copied, and the validators then
            // decide whether Next is shown.
            sp_familymember_healthid_share_presc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        temp_Selected_Member_Detail = new PatientDataResponse();
                        temp_Selected_Member_Detail.model = new Model();
                        // getSelectedItemPosition matches the label index built above, and so the
                        // index of the member in lstModel.
                        temp_Selected_Member_Detail.model = pamodel_Family_List_Member_Details.lstModel.get(sp_familymember_healthid_share_presc.getSelectedItemPosition());
                        if (validate_HealthId() && validate_HealthNumber()) {
                            ed_ti_healthid_share_presc.setText(temp_Selected_Member_Detail.model.healthId);
                            btn_next_healthid_share_presc.setVisibility(View.VISIBLE);
                        } else {
                            ed_ti_healthid_share_presc.setText("");
                            ifHealthIdNotExistsUI();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        onBackPressed();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * First step of the OTP chain: posts the typed health id, status KYC_AND_LINK, the build's
     * SourceId and the patient id to saveHealthId. A success carrying a requestId passes it on to
     * the init poll; the dialog shown here stays open on that path and is hidden by the poll's
     * callback.
     */
    public void checkGenerateOTPHealthIdSharePresc(Integer selectedPatientId) {
        if (validate_HealthId() && validate_HealthNumber()) {
            try {
                // Any previously typed OTP is cleared because a new one is about to be requested.
                ed_ti_generateOTPHealthId_share_presc.setText("");
                showProgress(this);
                HashMap<String, String> map = new HashMap<>();
                map.put("healthId", ed_ti_healthid_share_presc.getText().toString().trim());
                map.put("status", "KYC_AND_LINK");
                map.put("SourceId", BuildConfig.SourceId);
                // selectedPatientId must be non-null; toString on null throws, and the catch below
                // then leaves the screen.
                map.put("patientInfoId", selectedPatientId.toString());
                RestClient.getApiInterface().saveHealthId(sPreferencesHealthID.getAccessToken(HealthIdSharePrescription_Selection.this), map).enqueue(new Callback<CheckHealthIDLinkResponse>() {
                    @Override
                    public void onResponse(Call<CheckHealthIDLinkResponse> call, Response<CheckHealthIDLinkResponse> response) {
                        try {
                            if (response != null && response.body() != null) {
                                if (response.body().getSuccess() && response.body().getModel() != null &&
                                        response.body().getModel().getRequestId() != null) {
                                    try {
                                        // The attempt count restarts at defaultApiCallCount for
                                        // every new OTP request, so a resend gets a fresh retry
                                        // budget.
                                        CheckAuthonInitResponseSharePresc(response.body().getModel().getRequestId(),
                                                String.valueOf(mActivityHealthIdSharePresc.getResources().getInteger(R.integer.defaultApiCallCount))
                                        );
                                    } catch (Exception ex) {
                                        hideProgress();
                                        ex.printStackTrace();
                                        onBackPressed();
                                    }
                                } else {
                                    // Any other reply returns the form to the Next stage before
                                    // the 401 test or the server message.
                                    hideProgress();
                                    resetOTP_HealthIDLink_UI(false);
                                    if (response.body().getRequestCode() == 401) {
                                        tokenSessionExpire();
                                    } else {
                                        CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, CommonUtils.messageCode(response.body().getMessage()));
                                    }
                                }
                            } else {
                                hideProgress();
                                Common.showToast(mActivityHealthIdSharePresc, getResources().getString(R.string.failedServerResponse));
                                onBackPressed();
                            }
                        } catch (Exception ex) {
                            hideProgress();
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckHealthIDLinkResponse> call, Throwable t) {
                        hideProgress();
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, t.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                hideProgress();
                e.printStackTrace();
                onBackPressed();
            }
        }
    }

    /**
     * Polls whether the OTP for requestId has been sent, scheduling each attempt AuthApiDelayTime
     * milliseconds ahead. The count is carried as a string and parsed per reply. For example, if
     * defaultApiCallCount were 1 and maxApiCallCount 3, pending replies would trigger requests
     * with counts 2, 3 and 4, and a pending reply to count 4 would show the server message
     * instead.
     */
    public void CheckAuthonInitResponseSharePresc(String requestId, String autoCallCount) {
        if (validate_HealthId() && validate_HealthNumber()) {
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("requestId", requestId);
                map.put("SourceId", BuildConfig.SourceId);
                // The no-argument Handler uses the calling thread's looper; the callers run on the
                // main thread, so the delayed request and its callbacks stay on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RestClient.getApiInterface().checkAuthonInitResponse(sPreferencesHealthID.getAccessToken(HealthIdSharePrescription_Selection.this), map).enqueue(new Callback<CheckOTPForTransactionHealthIdLinkResponse>() {
                            @Override
                            public void onResponse(Call<CheckOTPForTransactionHealthIdLinkResponse> call, Response<CheckOTPForTransactionHealthIdLinkResponse> response) {
                                // hideProgress runs on every reply, so after the first pending
                                // reply the later attempts run with no dialog showing.
                                hideProgress();
                                try {
                                    if (response != null && response.body() != null) {
                                        // Only success together with requestCode 1 counts as sent;
                                        // then the OTP block and Verify button appear.
                                        if (response.body().getSuccess() && response.body().getRequestCode() == 1) {
                                            try {
                                                CommonUtils.showSnackBarSuccess(ll_main_healthid_share_presc, mActivityHealthIdSharePresc,
                                                        mActivityHealthIdSharePresc.getResources().getString(R.string.healthid_otp_sent));
                                                resetOTP_HealthIDLink_UI(true);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                onBackPressed();
                                            }
                                        } else {
                                            // Any other reply returns the form to Next first. A
                                            // 401 starts the logout prompt and, since 401 is
                                            // neither 2 nor 3, also falls to the final branch and
                                            // shows the server message.
                                            resetOTP_HealthIDLink_UI(false);
                                            int apiCallCount = Integer.parseInt(autoCallCount);
                                            if (response.body().getRequestCode() == 401) {
                                                tokenSessionExpire();
                                            }
                                            if (response.body().getRequestCode() == 2 || response.body().getRequestCode() == 3) {
                                                // still pending: poll auth/init again until the retry limit
                                                if (apiCallCount <= mActivityHealthIdSharePresc.getResources().getInteger(R.integer.maxApiCallCount)) {
                                                    // Calls itself again, which validates once more and
                                                    // schedules one further delayed request; nothing
                                                    // more is scheduled once the limit is passed.
                                                    CheckAuthonInitResponseSharePresc(requestId, String.valueOf(apiCallCount + 1));
                                                } else {
                                                    CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, CommonUtils.messageCode(response.body().getMessage()));
                                                }
                                            } else {
                                                CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, CommonUtils.messageCode(response.body().getMessage()));
                                            }
                                        }
                                    } else {
                                        // Only reached without a body: the server-failure
                                        // message is shown and the screen is left.
                                        Common.showToast(mActivityHealthIdSharePresc, getResources().getString(R.string.failedServerResponse));
                                        onBackPressed();
                                    }
                                } catch (Exception ex) {
                                    onBackPressed();
                                }
                            }

                            @Override
                            public void onFailure(Call<CheckOTPForTransactionHealthIdLinkResponse> call, Throwable t) {
                                hideProgress();
                                if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                                    CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, getString(R.string.no_internet_connection));
                                } else {
                                    CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, t.getMessage());
                                }
                            }
                        });
                    }
                }, getResources().getInteger(R.integer.AuthApiDelayTime));

            } catch (Exception e) {
                hideProgress();
                e.printStackTrace();
                onBackPressed();
            }
        }
    }

    /**
     * Sends the typed health id and OTP with the selected patientInfoId, here stored as an Integer
     * in an Object map, unlike the String maps of the other requests. A success hands the returned
     * requestId to the confirm poll; a null model or requestId throws and leaves the screen
     * through the inner catch.
     */
    public void submitOTPForHealthIDSharePresc() {
        try {
            showProgress(this);
            HashMap<String, Object> map = new HashMap<>();
            map.put("healthId", ed_ti_healthid_share_presc.getText().toString().trim());
            map.put("otp", ed_ti_generateOTPHealthId_share_presc.getText().toString().trim());
            // Reads the model of the current selection directly, so the caller must have checked
            // that a selection with a patientInfoId exists.
            map.put("PatientInfoId", temp_Selected_Member_Detail.model.patientInfoId);
            map.put("SourceId", BuildConfig.SourceId);
            RestClient.getApiInterface().submitOTP(sPreferencesHealthID.getAccessToken(HealthIdSharePrescription_Selection.this), map).enqueue(new Callback<CheckHealthIDLinkResponse>() {
                @Override
                public void onResponse(Call<CheckHealthIDLinkResponse> call, Response<CheckHealthIDLinkResponse> response) {
                    hideProgress();
                    try {
                        if (response != null && response.body() != null) {
                            if (response.body().getSuccess()) {
                                try {
                                    // confirm the submitted OTP
                                    confirmOTPHealthIDSharePresc(response.body().getModel().getRequestId().toString(),
                                            String.valueOf(mActivityHealthIdSharePresc.getResources().getInteger(R.integer.defaultApiCallCount)),
                                            temp_Selected_Member_Detail.model.patientInfoId);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    onBackPressed();
                                }
                            } else {
                                if (response.body().getRequestCode() == 401) {
                                    tokenSessionExpire();
                                } else {
                                    CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, CommonUtils.messageCode(response.body().getMessage()));
                                }
                            }
                        } else {
                            Common.showToast(mActivityHealthIdSharePresc, getResources().getString(R.string.failedServerResponse));
                            onBackPressed();
                        }
                    } catch (Exception ex) {
                        onBackPressed();
                    }
                }

                @Override
                public void onFailure(Call<CheckHealthIDLinkResponse> call, Throwable t) {
                    hideProgress();
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
            onBackPressed();
        }
    }

    /**
     * Polls the confirm endpoint for requestidFromOTP after the same AuthApiDelayTime delay and
     * with the same count rule as CheckAuthonInitResponseSharePresc. Unlike that method, it calls
     * showProgress on every attempt, placing a new dialog in the shared field each time, and each
     * reply hides it.
     */
    public void confirmOTPHealthIDSharePresc(String requestidFromOTP, String autoCallCount, Integer selectedPatientId) {
        try {
            showProgress(this);
            HashMap<String, String> map = new HashMap<>();
            map.put("requestId", requestidFromOTP);
            map.put("SourceId", BuildConfig.SourceId);
            // selectedPatientId is converted before scheduling, so a null id throws here and the
            // catch leaves the screen without any request.
            map.put("patientInfoId", selectedPatientId.toString());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RestClient.getApiInterface().checkAuthonConfirmResponse(sPreferencesHealthID.getAccessToken(HealthIdSharePrescription_Selection.this), map).enqueue(new Callback<AuthonConfirmResponseModel>() {
                        @Override
                        public void onResponse(Call<AuthonConfirmResponseModel> call, Response<AuthonConfirmResponseModel> response) {
                            hideProgress();
                            try {
                                if (response != null && response.body() != null) {
                                    if (response.body().getSuccess()) {
                                        try {     // verification complete: open the record linking screen
                                            Intent intent = new Intent(mActivityHealthIdSharePresc, SelectedUser_LinkPHR.class);
                                            Bundle bundle = new Bundle();
                                            // The launched screen receives the whole current
                                            // selection, not only its id, serialized to one JSON
                                            // string under PatientDetailsToLink.
                                            bundle.putString("PatientDetailsToLink", new Gson().toJson(temp_Selected_Member_Detail).toString());
                                            intent.putExtras(bundle);
                                            // The dialog was already hidden at the top of
                                            // onResponse, so the new screen opens with none
                                            // showing.
                                            selectedUserLinkPHRLauncher.launch(intent);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            onBackPressed();
                                        }
                                    } else {
                                        // The count is parsed before the 401 test but only matters
                                        // for codes 2 and 3; a 401 here goes to the logout prompt
                                        // without the server message.
                                        int apiCallCount = Integer.parseInt(autoCallCount);
                                        if (response.body().getRequestCode() == 401) {
                                            tokenSessionExpire();
                                        } else if (response.body().getRequestCode() == 2 || response.body().getRequestCode() == 3) {
                                            if (apiCallCount <= mActivityHealthIdSharePresc.getResources().getInteger(R.integer.maxApiCallCount)) {
                                                confirmOTPHealthIDSharePresc(requestidFromOTP, String.valueOf(apiCallCount + 1), selectedPatientId);
                                            } else {
                                                CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, CommonUtils.messageCode(response.body().getMessage()));
                                            }
                                        } else {
                                            CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, CommonUtils.messageCode(response.body().getMessage()));
                                        }
                                    }
                                } else {
                                    Common.showToast(mActivityHealthIdSharePresc, getResources().getString(R.string.failedServerResponse));
                                    onBackPressed();
                                }
                            } catch (Exception ex) {
                                onBackPressed();
                            }
                        }

                        @Override
                        public void onFailure(Call<AuthonConfirmResponseModel> call, Throwable t) {
                            hideProgress();
                            if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                                CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, getString(R.string.no_internet_connection));
                            } else {
                                CommonUtils.showSnackBar(ll_main_healthid_share_presc, mActivityHealthIdSharePresc, t.getMessage());
                            }
                        }
                    });

                }
            }, getResources().getInteger(R.integer.AuthApiDelayTime));

        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
            onBackPressed();
        }
    }

    /**
     * Leaving this screen by any route starts PrintPrescription, finishes this activity and then
     * runs the default back handling, so every error path that calls onBackPressed lands on
     * PrintPrescription.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(HealthIdSharePrescription_Selection.this, PrintPrescription.class));
        finish();
        super.onBackPressed();
    }

    /**
     * Creates a fresh dialog on each call and stores it in progressDialog; it cannot be dismissed
     * by back or an outside tap, and a failure to show it is only logged.
     */
    public void showProgress(Context context) {
        try {
            progressDialog = new ProgressDialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage("Loading . . .");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog exists or the current one is not showing, which lets callers
     * invoke it on paths that never showed one.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the expiry message and logs out once the user acknowledges it; if the alert cannot be
     * built or shown, it logs out straight away.
     */
    private void tokenSessionExpire() {
        try {
            AlertDialog.with(mActivityHealthIdSharePresc).setText(getResources().getString(R.string.tokenexpireMessage)).setCallback(() -> {
                logoutCall();
            }).show();
        } catch (Exception ex) {
            logoutCall();
        }
    }

    /**
     * Calls patientLogout and runs CommonUtils.sessionExpire whatever the outcome: a reply, a
     * failure and an exception thrown while enqueueing all reach it, each after dismissing the
     * local dialog.
     */
    public void logoutCall() {
        ProgressDialog progressDialog = new ProgressDialog(mActivityHealthIdSharePresc, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Logging out . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            RestClient.getApiInterface().patientLogout(sPreferencesHealthID.getAccessToken(mActivityHealthIdSharePresc)).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(mActivityHealthIdSharePresc, sPreferencesHealthID);
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(mActivityHealthIdSharePresc, sPreferencesHealthID);
                }
            });
        } catch (Exception ex) {
            progressDialog.dismiss();
            ex.printStackTrace();
            CommonUtils.sessionExpire(mActivityHealthIdSharePresc, sPreferencesHealthID);
        }
    }

    /**
     * True when the family list is null or empty; getFamilyDataWithHealthIdStatus uses it to skip
     * the request when members are already held.
     */
    private Boolean ifNoFamilyData() {
        Boolean ifNoDataFound = false;
        if (pamodel_Family_List_Member_Details == null || pamodel_Family_List_Member_Details.lstModel == null ||
                pamodel_Family_List_Member_Details.lstModel.size() == 0) {
            ifNoDataFound = true;
        }
        return ifNoDataFound;
    }

    /**
     * Returns true only when the current selection has a non-empty healthId, and clears the input
     * error in that case; otherwise it sets healthidNotLinked. The local flag ends true when the
     * data is present.
     */
    private Boolean validate_HealthId() {
        Boolean ifNoDataFound = false;
        if (temp_Selected_Member_Detail != null && temp_Selected_Member_Detail.model != null && !CommonUtils.isNullOrEmpty(temp_Selected_Member_Detail.model.healthId)) {
            ti_healthid_share_presc.setError(null);
            ti_healthid_share_presc.setErrorEnabled(false);
            ifNoDataFound = true;
        } else {
            ti_healthid_share_presc.setError(mActivityHealthIdSharePresc.getResources().getString(R.string.healthidNotLinked));
            ti_healthid_share_presc.setErrorEnabled(true);
        }
        return ifNoDataFound;
    }

    /**
     * Same rule as validate_HealthId but for healthIdNumber, with healthidNumberNotLinked as the
     * error; callers put it second, so its error replaces the one cleared by the first check.
     */
    private Boolean validate_HealthNumber() {
        Boolean ifNoDataFound = false;
        if (temp_Selected_Member_Detail != null && temp_Selected_Member_Detail.model != null && !CommonUtils.isNullOrEmpty(temp_Selected_Member_Detail.model.healthIdNumber)) {
            ti_healthid_share_presc.setError(null);
            ti_healthid_share_presc.setErrorEnabled(false);
            ifNoDataFound = true;
        } else {
            ti_healthid_share_presc.setError(mActivityHealthIdSharePresc.getResources().getString(R.string.healthidNumberNotLinked));
            ti_healthid_share_presc.setErrorEnabled(true);
        }
        return ifNoDataFound;
    }

    /**
     * Hides Next and shows an alert whose callback is empty, so dismissing it leaves the screen as
     * it is; if the alert cannot be shown, the user is logged out.
     */
    private void ifHealthIdNotExistsUI() {
        btn_next_healthid_share_presc.setVisibility(View.GONE);
        try {
            AlertDialog.with(mActivityHealthIdSharePresc).setText(getResources().getString(R.string.no_healthid_exists_share_presc)).setCallback(() -> {
            }).show();
        } catch (Exception ex) {
            logoutCall();
        }
    }

    /**
     * Handles the result forwarded by selectedUserLinkPHRLauncher. Only request code 1 with
     * RESULT_OK and an extra LinkPHRData equal to 1 leaves this screen, and only when connected;
     * otherwise a connectivity toast is shown. An absent LinkPHRData defaults to 0 and the result
     * is ignored.
     */
    public void onActivityCommonResonse(int requestCode, int resultCode, Intent extra) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (extra.getIntExtra("LinkPHRData", 0) == 1) {
                    if (Connectivity.isConnected(mActivityHealthIdSharePresc)) {
                        onBackPressed();
                    } else {
                        Common.showToast(mActivityHealthIdSharePresc, mActivityHealthIdSharePresc.getResources().getString(R.string.please_check_internet_connection));
                    }
                }
            }
        }
    }
}
