/*
 * Lets the signed-in user link an existing Health ID to their own record or to a family member,
 * using a two-step OTP flow against the REST API. The self profile is fetched, saved as JSON in
 * preferences and parsed back into a cache, while the family list is fetched on demand into a
 * spinner. Whichever member is chosen is held in temp_Selected_Member_Detail, which Next, Resend,
 * Verify and the OTP submit all read. Next or Resend posts the typed Health ID and then polls,
 * after a configured delay and up to a configured count, until the server reports the OTP as sent;
 * Verify submits the OTP and polls the confirmation the same way. Members with a recorded Health
 * ID or number are stopped with a notice, a request code of 401 leads to logout, and many
 * unexpected errors leave through onBackPressed, which opens PrintPrescription.
 */
package in.zensanex.esanjeevaniopd.activities.healthidlink;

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
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;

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

/**
 * Screen state lives in the fields below. The ButterKnife-bound views are null until bind runs in
 * onCreate, so nothing may touch them earlier.
 */
public class HealthIdLink_Selection extends AppCompatActivity {
    /**
     * Reference to this same instance. It serves as the Context for dialogs, snackbars, resources
     * and preference reads, including inside anonymous callbacks, where a bare this would mean the
     * callback.
     */
    Activity mActivityHealthIdLink = HealthIdLink_Selection.this;
    Unbinder unbinder;
    /**
     * Dialog shown by showProgress and dismissed by hideProgress. Each showProgress replaces this
     * reference with a new dialog, so hideProgress can only reach the most recent one;
     * getFamilyDataWithHealthIdStatus and logoutCall use their own local dialogs instead.
     */
    ProgressDialog progressDialog;
    /**
     * Preference helper that supplies the access token sent with every API call here, and that
     * holds the cached primary profile JSON read back by pullPrimaryUserDetails.
     */
    SPreferences sPreferencesHealthID = new SPreferences();
    /**
     * Caches for the signed-in user's own profile, filled from preferences by
     * pullPrimaryUserDetails, and for the family list, filled by getFamilyDataWithHealthIdStatus.
     * The radio listener reuses them when present instead of calling the server again.
     */
    PatientDataResponse pamodel_Self_Detail, pamodel_Family_List_Member_Details;
    /**
     * The member every action works on. Next, Resend and Verify read its model.patientInfoId, and
     * the health-id checks read model.healthId and model.healthIdNumber. It starts as an empty
     * response; model is set when self is loaded or a spinner item is chosen.
     */
    PatientDataResponse temp_Selected_Member_Detail = new PatientDataResponse();

    /**
     * Root layout. Every snackbar anchors to it, and CommonUtils.setupParent receives it in
     * onCreate.
     */
    @BindView(R.id.ll_main_healthid_reg_link)
    LinearLayout ll_main_healthid_reg_link;
    @BindView(R.id.iv_back)
    ImageView iv_back_healthId_link;
    @BindView(R.id.rdg_membertype_link)
    RadioGroup rdg_membertype_link;
    @BindView(R.id.sp_familymember_healthid_link)
    Spinner sp_familymember_healthid_link;
    @BindView(R.id.ll_member_details_link)
    LinearLayout ll_member_details_link;
    @BindView(R.id.ll_healthid_link)
    LinearLayout ll_healthid_link;
    /**
     * Section holding the OTP field. resetOTP_HealthIDLink_UI toggles it between the Health ID
     * entry step and the OTP step.
     */
    @BindView(R.id.ll_generateOTPHealthId_link)
    LinearLayout ll_generateOTPHealthId_link;

    @BindView(R.id.ti_healthid_link)
    TextInputLayout ti_healthid_link;
    @BindView(R.id.ed_ti_healthid_link)
    EditText ed_ti_healthid_link;
    @BindView(R.id.ed_ti_generateOTPHealthId_link)
    EditText ed_ti_generateOTPHealthId_link;

    //////////////// Buttons//////////////////////////
    @BindView(R.id.btn_next_healthid_link)
    Button btn_next_healthid_link;
    /**
     * Resend runs the same checks and request as Next, which starts a fresh OTP generation for the
     * current member.
     */
    @BindView(R.id.btn_resend_generateOTPHealthId_link)
    Button btn_resend_generateOTPHealthId_link;
    @BindView(R.id.btn_verify_generateOTPHealthId_link)
    Button btn_verify_generateOTPHealthId_link;

    @BindView(R.id.ll_personal_healthid_reg_link)
    LinearLayout ll_personal_healthid_reg_link;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Builds the screen, starts loading the self profile, and wires the member-type radio group,
     * the three action buttons and the field watcher. The self profile is requested before the
     * radio listener exists, so that first load does not go through the listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, paints the status bar white and asks for the light status-bar style,
        // so the status icons remain visible against the white background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(HealthIdLink_Selection.this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_healthid_link_selection);
        // Binding must follow setContentView, because ButterKnife looks the annotated views up in
        // the inflated layout; every @BindView field is null before this call.
        unbinder = ButterKnife.bind(this);
        CommonUtils.setupParent(mActivityHealthIdLink, ll_main_healthid_reg_link);
        // Installs a VM policy built with no detections enabled. It replaces any VM policy set
        // earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // The on-screen back arrow goes through the same onBackPressed override, so it also opens
        // PrintPrescription.
        iv_back_healthId_link.setOnClickListener(view -> onBackPressed());
        ///////////////////////////////////////////////////// INITIAL VISIBILITY /////////////////////////////////////////
        ll_healthid_link.setVisibility(View.VISIBLE);
        // The OTP section starts hidden, so the screen opens in the Health ID entry step.
        ll_generateOTPHealthId_link.setVisibility(View.GONE);
        // Without a connection nothing is loaded, and the user only sees a snackbar.
        if (Connectivity.isConnected(mActivityHealthIdLink)) {
            getPrimaryUserProfile();
        } else {
            hideProgress();
            CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, getResources().getString(R.string.please_check_internet_connection));
        }

        /////////////////////////////////////////////// CHECK UNCHECK LISTENER ////////////////////////////////////////////////
        rdg_membertype_link.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Switching between self and family resets the OTP step and picks the member the
                // buttons act on. Each branch prefers the cached response and calls the server
                // only when nothing usable is cached. Any exception leaves the screen through
                // onBackPressed.
                switch (checkedId) {
                    case R.id.rd_self_link:
                        if (Connectivity.isConnected(mActivityHealthIdLink)) {
                            try {
                                // With a cached self profile, pullPrimaryUserDetails re-reads the
                                // JSON saved in preferences and makes self the selected member.
                                // Otherwise the profile is fetched, and that fetch ends in the
                                // same method.
                                if (pamodel_Self_Detail != null && pamodel_Self_Detail.model != null) {
                                    pullPrimaryUserDetails();
                                    ll_member_details_link.setVisibility(View.GONE);
                                    resetOTP_HealthIDLink_UI(false);
                                } else {
                                    getPrimaryUserProfile();
                                    ll_member_details_link.setVisibility(View.GONE);
                                    resetOTP_HealthIDLink_UI(false);
                                }
                            } catch (Exception e) {
                                onBackPressed();
                            }
                        } else {
                            CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.please_check_internet_connection));
                        }
                        break;
                    case R.id.rd_family_link:
                        if (Connectivity.isConnected(mActivityHealthIdLink)) {
                            try {
                                // A cached, non-empty family list is shown again by rebuilding the
                                // spinner, whose listener re-selects a member.
                                if (pamodel_Family_List_Member_Details != null && pamodel_Family_List_Member_Details.lstModel != null && pamodel_Family_List_Member_Details.lstModel.size() != 0) {
                                    if (pamodel_Family_List_Member_Details != null && pamodel_Family_List_Member_Details.lstModel != null && pamodel_Family_List_Member_Details.lstModel.size() >= 1) {
                                        ll_member_details_link.setVisibility(View.VISIBLE);
                                        resetOTP_HealthIDLink_UI(false);
                                        pullFamilyMemberDetails();
                                    } else {
                                        CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.NoFamilyMemberFound));
                                    }
                                } else {
                                    // With no cached list, the member section is revealed only
                                    // once the fetch returns members.
                                    getFamilyDataWithHealthIdStatus();
                                    resetOTP_HealthIDLink_UI(false);
                                }
                            } catch (Exception e) {
                                onBackPressed();
                            }
                        } else {
                            CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.please_check_internet_connection));
                        }
                        break;
                }
            }
        });


        // Next needs a selected member with a patientInfoId. It starts linking only when that
        // member has neither a Health ID nor a Health ID number recorded; otherwise it shows one
        // snackbar for each value that is recorded.
        btn_next_healthid_link.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivityHealthIdLink)) {
                try {
                    if (temp_Selected_Member_Detail == null || temp_Selected_Member_Detail.model.patientInfoId == null) {
                        CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.user_not_selected));
                    } else {
                        if (healthId_NotExists() && healthNumber_NotExists()) {
                            // checkGenerateOTPHealthIdToLink validates the typed Health ID before
                            // sending anything, so an empty field stops here with a field error.
                            checkGenerateOTPHealthIdToLink(temp_Selected_Member_Detail.model.patientInfoId);
                        } else {
                            if (!healthId_NotExists()) {
                                CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.healthid_already_exist));
                            }
                            if (!healthNumber_NotExists()) {
                                CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.healthnumber_already_exist));
                            }
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.some_error_occurred));
                }
            } else {
                hideProgress();
                CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.please_check_internet_connection));
            }
        });

        // Resend repeats Next exactly, so a new OTP request is sent for the same member and typed
        // Health ID. checkGenerateOTPHealthIdToLink clears the OTP field before the call.
        btn_resend_generateOTPHealthId_link.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivityHealthIdLink)) {
                try {
                    if (temp_Selected_Member_Detail == null || temp_Selected_Member_Detail.model.patientInfoId == null) {
                        CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.user_not_selected));
                    } else {
                        if (healthId_NotExists() && healthNumber_NotExists()) {
                            checkGenerateOTPHealthIdToLink(temp_Selected_Member_Detail.model.patientInfoId);
                        } else {
                            if (!healthId_NotExists()) {
                                CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.healthid_already_exist));
                            }
                            if (!healthNumber_NotExists()) {
                                CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.healthnumber_already_exist));
                            }
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.some_error_occurred));
                }
            } else {
                hideProgress();
                CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.please_check_internet_connection));
            }
        });

        // Verify requires both the Health ID and OTP fields to be non-empty as typed. They are not
        // trimmed here, so a field holding only spaces passes this check. The same member and
        // already-linked checks as Next then apply before submitOTPForHealthIDToLink runs.
        btn_verify_generateOTPHealthId_link.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivityHealthIdLink)) {
                try {
                    if (ed_ti_healthid_link.getText().toString().isEmpty() || ed_ti_generateOTPHealthId_link.getText().toString().isEmpty()) {
                        CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, "Please Fill Valid OTP");
                    } else {
                        if (temp_Selected_Member_Detail == null || temp_Selected_Member_Detail.model.patientInfoId == null) {
                            CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.user_not_selected));
                        } else {
                            if (healthId_NotExists() && healthNumber_NotExists()) {
                                submitOTPForHealthIDToLink();
                            } else {
                                if (!healthId_NotExists()) {
                                    CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.healthid_already_exist));
                                }
                                if (!healthNumber_NotExists()) {
                                    CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.healthnumber_already_exist));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.some_error_occurred));
                }
            } else {
                hideProgress();
                CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.please_check_internet_connection));
            }
        });

        // Typing in the Health ID field clears any error left by validate_HealthId.
        ed_ti_healthid_link.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ti_healthid_link.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Returns true only when the trimmed Health ID text is non-empty. On failure it sets the error
     * on the input layout; on success it clears the error and turns error display off. Example: an
     * input of three spaces trims to empty and fails.
     */
    private Boolean validate_HealthId() {
        boolean valid = false;
        if (CommonUtils.isNullOrEmpty(ed_ti_healthid_link.getText().toString().trim())) {
            ti_healthid_link.setError(mActivityHealthIdLink.getResources().getString(R.string.validhealthid));
        } else {
            ti_healthid_link.setError(null);
            ti_healthid_link.setErrorEnabled(false);
            valid = true;
        }
        return valid;
    }

    /**
     * Switches between the two steps, and both clear the OTP text. false is the entry step: Next
     * shown, Health ID editable, OTP section and Verify hidden. true is the OTP step: Next hidden,
     * Health ID locked so the value submitted with the OTP is the one it was requested for, OTP
     * section and Verify shown.
     */
    private void resetOTP_HealthIDLink_UI(Boolean showHide) {
        ed_ti_generateOTPHealthId_link.setText("");
        if (!showHide) {
            btn_next_healthid_link.setVisibility(View.VISIBLE);
            ed_ti_healthid_link.setEnabled(true);
            ll_generateOTPHealthId_link.setVisibility(View.GONE);
            btn_verify_generateOTPHealthId_link.setVisibility(View.GONE);
        } else {
            btn_next_healthid_link.setVisibility(View.GONE);
            ed_ti_healthid_link.setEnabled(false);
            ll_generateOTPHealthId_link.setVisibility(View.VISIBLE);
            btn_verify_generateOTPHealthId_link.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the self option only if it is not already checked. The check fires the radio
     * listener, which loads or re-reads the self profile.
     */
    public void selfRadioDefault() {
        if (R.id.rd_self_link != rdg_membertype_link.getCheckedRadioButtonId()) {
            rdg_membertype_link.check(R.id.rd_self_link);
        }
    }

    /**
     * Fetches the signed-in user's profile with the stored access token. On success the whole
     * response is serialised back to JSON and saved in preferences, and pullPrimaryUserDetails
     * then parses it again to fill the cache and the selection. That preference entry is the only
     * route by which the profile reaches the screen.
     */
    public void getPrimaryUserProfile() {
        try {
            // Uses the shared progressDialog field, which the callbacks close through
            // hideProgress.
            showProgress(this);
            Call<PatientDataResponse> call = RestClient.getApiInterface().getPrimaryUserProfile(sPreferencesHealthID.getAccessToken(this));
            call.enqueue(new Callback<PatientDataResponse>() {
                @Override
                public void onResponse(Call<PatientDataResponse> call, Response<PatientDataResponse> response) {
                    hideProgress();
                    try {
                        if (response != null && response.body() != null) {
                            if (response.body().success) {
                                try {
                                    Gson gson = new Gson();
                                    // The full response is saved, not just model, so the same JSON
                                    // parses straight back into PatientDataResponse in
                                    // pullPrimaryUserDetails.
                                    String patientData = gson.toJson(response.body());

                                    SPreferences sPreferences = new SPreferences();
                                    sPreferences.saveData(mActivityHealthIdLink, getString(R.string.PrimaryPatientDataHealthIdLinkSharedPref), patientData);

                                    pullPrimaryUserDetails();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onBackPressed();
                                }
                            } else {
                                // A failed response whose body carries requestCode 401 goes to the
                                // session-expiry dialog and logout. Any other failure shows the
                                // server message as mapped by CommonUtils.messageCode.
                                if (response.body().requestCode == 401) {
                                    tokenSessionExpire();
                                } else {
                                    CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, CommonUtils.messageCode(response.body().message));
                                }
                            }
                        } else {
                            // An empty body is treated as a server failure: a toast appears, then
                            // the screen is left.
                            Common.showToast(mActivityHealthIdLink, getResources().getString(R.string.failedServerResponse));
                            onBackPressed();
                        }
                    } catch (Exception e) {
                        onBackPressed();
                    }

                }

                @Override
                public void onFailure(Call<PatientDataResponse> call, Throwable t) {
                    hideProgress();

                    // Connection, timeout and SSL failures show a generic no-connection text. Any
                    // other throwable shows its own message.
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, t.getMessage());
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
     * Reads the saved profile JSON, stores it as the self cache and makes it the selected member.
     * If the member has no Health ID and no number, the field is emptied and Next is shown.
     * Otherwise the field shows the existing Health ID and an already-linked notice appears. A
     * missing profile or model leaves the screen.
     */
    public void pullPrimaryUserDetails() {
        try {
            ll_member_details_link.setVisibility(View.GONE);

            Gson gson = new Gson();
            // Reads under the same string-resource key the profile load wrote to. If the stored
            // text parses to null, the check below leaves the screen.
            PatientDataResponse response = gson.fromJson(sPreferencesHealthID.getData(mActivityHealthIdLink, getString(R.string.PrimaryPatientDataHealthIdLinkSharedPref)), PatientDataResponse.class);
            pamodel_Self_Detail = response;

            if (pamodel_Self_Detail != null && pamodel_Self_Detail.model != null) {
                try {
                    // The first two assignments are replaced by the third, so the selection ends
                    // up as the same object as pamodel_Self_Detail, and changes through either
                    // reference are visible through both.
                    temp_Selected_Member_Detail = new PatientDataResponse();
                    temp_Selected_Member_Detail.model = new Model();
                    temp_Selected_Member_Detail = pamodel_Self_Detail;

                    if (healthId_NotExists() && healthNumber_NotExists()) {
                        ed_ti_healthid_link.setText("");
                        btn_next_healthid_link.setVisibility(View.VISIBLE);
                    } else {
                        ed_ti_healthid_link.setText(temp_Selected_Member_Detail.model.healthId);
                        // firstName.toString() throws when firstName is null; the catch below then
                        // leaves the screen.
                        UserAlreadyLinked(temp_Selected_Member_Detail.model.firstName.toString());
                    }
                } catch (Exception e) {
                    onBackPressed();
                    e.printStackTrace();
                }
            } else {
                onBackPressed();
            }
        } catch (Exception e) {
            onBackPressed();
            e.printStackTrace();
        }
    }

    /**
     * Loads the family list only when none is cached, as decided by ifNoFamilyData. With a cached
     * list it only reveals the member section.
     */
    public void getFamilyDataWithHealthIdStatus() {
        if (ifNoFamilyData()) {
            // This dialog is a local variable that shadows the field, so hideProgress cannot close
            // it; only this method's callbacks and catch do.
            ProgressDialog progressDialog = new ProgressDialog(mActivityHealthIdLink, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage("Loading Family Data. . .");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                Call<PatientDataResponse> call = RestClient.getApiInterface().GetFamilyMembersListHealthIdStatus(sPreferencesHealthID.getAccessToken(this));
                call.enqueue(new Callback<PatientDataResponse>() {
                    @Override
                    public void onResponse(Call<PatientDataResponse> call, Response<PatientDataResponse> response) {
                        progressDialog.dismiss();
                        try {
                            if (response != null && response.body() != null) {
                                if (response != null && response.body().success) {

                                    // An empty or missing list is reported in a dialog whose
                                    // dismissal leaves the screen, so the family option cannot go
                                    // on without at least one member.
                                    if (response.body().lstModel != null && response.body().lstModel.size() > 0) {
                                        // The stored response is what the radio listener and the
                                        // spinner listener read from later.
                                        pamodel_Family_List_Member_Details = response.body();
                                        pullFamilyMemberDetails();
                                    } else {
                                        AlertDialog.with(mActivityHealthIdLink).setText(mActivityHealthIdLink.getResources().getString(R.string.NoFamilyMemberFound))
                                                .setCallback(() -> onBackPressed()).show();
                                    }
                                } else {
                                    // Same 401 handling as the profile load. Unlike that load, a
                                    // failed or empty response here shows a snackbar and keeps the
                                    // screen open.
                                    if (response.body().requestCode == 401) {
                                        tokenSessionExpire();
                                    } else {
                                        CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, CommonUtils.messageCode(response.body().message));
                                    }
                                }
                            } else {
                                CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, getResources().getString(R.string.failedServerResponse));
                            }
                        } catch (Exception e) {
                            onBackPressed();
                        }

                    }

                    @Override
                    public void onFailure(Call<PatientDataResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, t.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
            }
        } else {
            // If Previously Loaded Family Data is Available
            ll_member_details_link.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one spinner label per family member and installs a fresh adapter and selection
     * listener. A name part is included only when it is non-null and non-empty; first and middle
     * names get a trailing space, and the relation name is appended in parentheses. Example: first
     * F, middle null, last L, relation R gives "F L (R)"; with every name part missing the label
     * is " (R)".
     */
    public void pullFamilyMemberDetails() {

        // Does nothing for a null or empty list, leaving the previous adapter in place.
        if (pamodel_Family_List_Member_Details != null && pamodel_Family_List_Member_Details.lstModel != null && pamodel_Family_List_Member_Details.lstModel.size() > 0) {
            ll_member_details_link.setVisibility(View.VISIBLE);
            String[] arraySpinner;
            arraySpinner = new String[pamodel_Family_List_Member_Details.lstModel.size()];
            for (int i = 0; i < pamodel_Family_List_Member_Details.lstModel.size(); i++) {
                String temp = pamodel_Family_List_Member_Details.lstModel.get(i).firstName != null && !pamodel_Family_List_Member_Details.lstModel.get(i).firstName.isEmpty()
                        ? pamodel_Family_List_Member_Details.lstModel.get(i).firstName + " " : "";

                String temp_middleName = pamodel_Family_List_Member_Details.lstModel.get(i).middleName != null && !pamodel_Family_List_Member_Details.lstModel.get(i).middleName.isEmpty()
                        ? pamodel_Family_List_Member_Details.lstModel.get(i).middleName + " " : "";

                String temp_lastname
                        = pamodel_Family_List_Member_Details.lstModel.get(i).lastName != null && !pamodel_Family_List_Member_Details.lstModel.get(i).lastName.isEmpty()
                        ? pamodel_Family_List_Member_Details.lstModel.get(i).lastName : "";

                arraySpinner[i] = temp + temp_middleName + temp_lastname + " (" + pamodel_Family_List_Member_Details.lstModel.get(i).relationName + ")";
            }
            // Detaches the previous adapter before the new label array is bound.
            sp_familymember_healthid_link.setAdapter(null);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivityHealthIdLink, android.R.layout.simple_spinner_item, arraySpinner);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_familymember_healthid_link.setAdapter(adapter);

            // A Spinner normally reports its initial position as a selection once the adapter is
            // laid out, so the first member becomes selected without a tap. The index comes from
            // getSelectedItemPosition, which lines up with the labels because both follow the
            // order of lstModel.
            sp_familymember_healthid_link.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        temp_Selected_Member_Detail = new PatientDataResponse();
                        temp_Selected_Member_Detail.model = new Model();
                        // Only the model is taken from the list, so the selection is a new
                        // response wrapping the family list's own Model object.
                        temp_Selected_Member_Detail.model = pamodel_Family_List_Member_Details.lstModel.get(sp_familymember_healthid_link.getSelectedItemPosition());

                        if (healthId_NotExists() && healthNumber_NotExists()) {
                            ed_ti_healthid_link.setText("");
                            btn_next_healthid_link.setVisibility(View.VISIBLE);
                        } else {
                            ed_ti_healthid_link.setText(temp_Selected_Member_Detail.model.healthId);
                            // A null firstName throws here, and the catch leaves the screen.
                            UserAlreadyLinked(temp_Selected_Member_Detail.model.firstName.toString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Starts linking for the typed Health ID. It validates the field, clears the old OTP, shows
     * the progress dialog, and posts healthId, status KYC, the build's SourceId and the
     * patientInfoId as a string map. A success that carries a requestId hands over to
     * CheckAuthonInitResponse and leaves the dialog up until that poll answers. An unsuccessful
     * body closes the dialog and returns to the entry step; an empty body or an exception leaves
     * the screen.
     */
    public void checkGenerateOTPHealthIdToLink(Integer selectedPatientId) {
        if (validate_HealthId()) {
            try {
                ed_ti_generateOTPHealthId_link.setText("");
                showProgress(this);

                HashMap<String, String> map = new HashMap<>();
                map.put("healthId", ed_ti_healthid_link.getText().toString().trim());
                map.put("status", "KYC");
                map.put("SourceId", BuildConfig.SourceId);
                // toString on the Integer throws if it is null. Every caller checks patientInfoId
                // for null first.
                map.put("patientInfoId", selectedPatientId.toString());

                Call<CheckHealthIDLinkResponse> call = RestClient.getApiInterface().saveHealthId(sPreferencesHealthID.getAccessToken(this), map);
                call.enqueue(new Callback<CheckHealthIDLinkResponse>() {
                    @Override
                    public void onResponse(Call<CheckHealthIDLinkResponse> call, Response<CheckHealthIDLinkResponse> response) {
                        try {
                            if (response != null && response.body() != null) {
                                if (response != null && response.body().getSuccess() && response.body().getModel() != null && response.body().getModel().getRequestId() != null) {
                                    try {
                                        // Polling starts as soon as the save succeeds, beginning
                                        // at the count held in defaultApiCallCount, and the first
                                        // poll still waits AuthApiDelayTime.
                                        CheckAuthonInitResponse(response.body().getModel().getRequestId(), String.valueOf(mActivityHealthIdLink.getResources().getInteger(R.integer.defaultApiCallCount)));
                                    } catch (Exception e) {
                                        hideProgress();
                                        e.printStackTrace();
                                        onBackPressed();
                                    }
                                } else {
                                    hideProgress();
                                    resetOTP_HealthIDLink_UI(false);
                                    // 401 leads to logout; other failures show the mapped server
                                    // message.
                                    if (response.body().getRequestCode() == 401) {
                                        tokenSessionExpire();
                                    } else {
                                        CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, CommonUtils.messageCode(response.body().getMessage()));
                                    }
                                }
                            } else {
                                hideProgress();
                                Common.showToast(mActivityHealthIdLink, getResources().getString(R.string.failedServerResponse));
                                onBackPressed();
                            }
                        } catch (Exception e) {
                            hideProgress();
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckHealthIDLinkResponse> call, Throwable t) {
                        hideProgress();
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, t.getMessage());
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
     * Polls whether the OTP was sent for requestId. Each attempt first re-validates the Health ID
     * field, so a blank field ends polling with only the field error. A success with requestCode 1
     * moves to the OTP step. requestCode 2 polls again with the count raised by one while the
     * count is at most maxApiCallCount. Anything else shows the message.
     */
    public void CheckAuthonInitResponse(String requestId, String autoCallCount) {
        if (validate_HealthId()) {
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("requestId", requestId);
                map.put("SourceId", BuildConfig.SourceId);

                // Each attempt waits AuthApiDelayTime milliseconds on a Handler for the calling
                // thread's looper. The count travels as a String and is parsed back in the
                // callback. Example: if the starting count were 1 and the limit 3, repeated code-2
                // replies would poll with counts 1, 2, 3 and 4, and the reply for count 4 shows
                // the message.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Call<CheckOTPForTransactionHealthIdLinkResponse> call = RestClient.getApiInterface().checkAuthonInitResponse(sPreferencesHealthID.getAccessToken(HealthIdLink_Selection.this), map);
                        call.enqueue(new Callback<CheckOTPForTransactionHealthIdLinkResponse>() {
                            @Override
                            public void onResponse(Call<CheckOTPForTransactionHealthIdLinkResponse> call, Response<CheckOTPForTransactionHealthIdLinkResponse> response) {
                                // The dialog closes on every reply, and a further poll does not
                                // show it again, so later polls run without a progress dialog.
                                hideProgress();
                                try {
                                    if (response != null && response.body() != null) {
                                        if (response != null && response.body().getSuccess() && response.body().getRequestCode() == 1) {
                                            try {
                                                CommonUtils.showSnackBarSuccess(ll_main_healthid_reg_link, mActivityHealthIdLink, mActivityHealthIdLink.getResources().getString(R.string.healthid_otp_sent));
                                                resetOTP_HealthIDLink_UI(true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                onBackPressed();
                                            }
                                        } else {
                                            // Any non-success reply first returns the UI to the
                                            // entry step, including replies that trigger another
                                            // poll.
                                            resetOTP_HealthIDLink_UI(false);

                                            int callCount = Integer.parseInt(autoCallCount);
                                            // A 401 opens the session-expiry dialog and, since 401
                                            // is not 2, also falls through to the message
                                            // snackbar.
                                            if (response.body().getRequestCode() == 401) {
                                                tokenSessionExpire();
                                            }
                                            if (response.body().getRequestCode() == 2 && (callCount <= mActivityHealthIdLink.getResources().getInteger(R.integer.maxApiCallCount))) {
                                                CheckAuthonInitResponse(requestId, String.valueOf(callCount + 1));
                                            } else {
                                                CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, CommonUtils.messageCode(response.body().getMessage()));
                                            }
                                        }
                                    } else {
                                        Common.showToast(mActivityHealthIdLink, getResources().getString(R.string.failedServerResponse));
                                        onBackPressed();
                                    }
                                } catch (Exception e) {
                                    onBackPressed();
                                }
                            }

                            @Override
                            public void onFailure(Call<CheckOTPForTransactionHealthIdLinkResponse> call, Throwable t) {
                                hideProgress();
                                if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                                    CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, getString(R.string.no_internet_connection));
                                } else {
                                    CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, t.getMessage());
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
     * Sends the typed Health ID, the trimmed OTP, the selected patientInfoId and the SourceId. A
     * successful reply passes its requestId to confirmOTPHealthIDToLink with the starting poll
     * count. A failed reply keeps the OTP step open and shows a message, or logs out on 401.
     */
    public void submitOTPForHealthIDToLink() {
        try {
            showProgress(this);
            // Map values are Object, so patientInfoId goes out as a number, whereas the other
            // requests here send it as a string.
            HashMap<String, Object> map = new HashMap<>();
            map.put("healthId", ed_ti_healthid_link.getText().toString().trim());
            map.put("otp", ed_ti_generateOTPHealthId_link.getText().toString().trim());
            map.put("PatientInfoId", temp_Selected_Member_Detail.model.patientInfoId);
            map.put("SourceId", BuildConfig.SourceId);

            Call<CheckHealthIDLinkResponse> call = RestClient.getApiInterface().submitOTP(sPreferencesHealthID.getAccessToken(this), map);
            call.enqueue(new Callback<CheckHealthIDLinkResponse>() {
                @Override
                public void onResponse(Call<CheckHealthIDLinkResponse> call, Response<CheckHealthIDLinkResponse> response) {
                    hideProgress();
                    try {
                        if (response != null && response.body() != null) {
                            if (response != null && response.body().getSuccess()) {
                                try {
                                    // A null model or requestId throws here, and the catch leaves
                                    // the screen.
                                    confirmOTPHealthIDToLink(response.body().getModel().getRequestId().toString(), String.valueOf(mActivityHealthIdLink.getResources().getInteger(R.integer.defaultApiCallCount)), temp_Selected_Member_Detail.model.patientInfoId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onBackPressed();
                                }
                            } else {
                                if (response.body().getRequestCode() == 401) {
                                    tokenSessionExpire();
                                } else {
                                    CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, CommonUtils.messageCode(response.body().getMessage()));
                                }
                            }
                        } else {
                            Common.showToast(mActivityHealthIdLink, getResources().getString(R.string.failedServerResponse));
                            onBackPressed();
                        }
                    } catch (Exception e) {
                        onBackPressed();
                    }
                }

                @Override
                public void onFailure(Call<CheckHealthIDLinkResponse> call, Throwable t) {
                    hideProgress();
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, t.getMessage());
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
     * Polls the link confirmation for requestidOTP after AuthApiDelayTime. Unlike
     * CheckAuthonInitResponse, it shows a new progress dialog on each attempt and does not
     * re-check the Health ID field. A success with requestCode 1 opens the linked-successfully
     * dialog. requestCode 3 polls again with the count plus one while the count is at most
     * maxApiCallCount. Other codes show the message, and 401 also starts logout.
     */
    public void confirmOTPHealthIDToLink(String requestidOTP, String autoCallCount, Integer selectedPatientId) {
        try {
            showProgress(this);
            HashMap<String, String> map = new HashMap<>();
            map.put("requestId", requestidOTP);
            map.put("SourceId", BuildConfig.SourceId);
            map.put("patientInfoId", selectedPatientId.toString());

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Call<AuthonConfirmResponseModel> call = RestClient.getApiInterface().checkAuthonConfirmResponse(sPreferencesHealthID.getAccessToken(HealthIdLink_Selection.this), map);
                    call.enqueue(new Callback<AuthonConfirmResponseModel>() {
                        @Override
                        public void onResponse(Call<AuthonConfirmResponseModel> call, Response<AuthonConfirmResponseModel> response) {
                            hideProgress();
                            try {
                                if (response != null && response.body() != null) {
                                    if (response != null && response.body().getSuccess() && response.body().getRequestCode() == 1) {
                                        try {
                                            HealthIdLinkedSucessfully();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            onBackPressed();
                                        }
                                    } else {
                                        int callCount = Integer.parseInt(autoCallCount);
                                        if (response.body().getRequestCode() == 401) {
                                            tokenSessionExpire();
                                        }
                                        if (response.body().getRequestCode() == 3 && (callCount <= mActivityHealthIdLink.getResources().getInteger(R.integer.maxApiCallCount))) {
                                            // The retry goes back through this method, so
                                            // showProgress runs again for the next attempt after
                                            // hideProgress above closed the current dialog.
                                            confirmOTPHealthIDToLink(requestidOTP, String.valueOf(callCount + 1), selectedPatientId);
                                        } else {
                                            CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, CommonUtils.messageCode(response.body().getMessage()));
                                        }
                                    }
                                } else {
                                    Common.showToast(mActivityHealthIdLink, getResources().getString(R.string.failedServerResponse));
                                    onBackPressed();
                                }
                            } catch (Exception e) {
                                onBackPressed();
                            }
                        }

                        @Override
                        public void onFailure(Call<AuthonConfirmResponseModel> call, Throwable t) {
                            hideProgress();
                            if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                                CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, getString(R.string.no_internet_connection));
                            } else {
                                CommonUtils.showSnackBar(ll_main_healthid_reg_link, mActivityHealthIdLink, t.getMessage());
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
     * Back actions and many error paths end here. It opens PrintPrescription, finishes this
     * screen, then lets the default back handling run.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(HealthIdLink_Selection.this, PrintPrescription.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Creates a new non-cancellable dialog on every call and stores it in the field, overwriting
     * any earlier reference without dismissing it. If showing fails, the error is only logged.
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
     * Dismisses the dialog held in the field if it is showing. A null field or an
     * already-dismissed dialog makes this a no-op, so calling it more than once has no further
     * effect.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the token-expiry message, whose callback runs logoutCall. If the dialog cannot be
     * shown, logout happens straight away.
     */
    private void tokenSessionExpire() {
        try {
            AlertDialog.with(mActivityHealthIdLink).setText(getResources().getString(R.string.tokenexpireMessage))
                    .setCallback(() -> logoutCall()).show();
        } catch (Exception e) {
            logoutCall();
        }
    }

    /**
     * Calls the logout API with the current token, then runs CommonUtils.sessionExpire whether the
     * call succeeds, fails or cannot be made, so the local session ends in every case. It uses its
     * own local dialog, separate from the progressDialog field.
     */
    public void logoutCall() {
        ProgressDialog progressDialog = new ProgressDialog(mActivityHealthIdLink, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Logging out . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            Call<GeneralResponse> call = RestClient.getApiInterface().patientLogout(sPreferencesHealthID.getAccessToken(mActivityHealthIdLink));
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(mActivityHealthIdLink, sPreferencesHealthID);
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(mActivityHealthIdLink, sPreferencesHealthID);
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            CommonUtils.sessionExpire(mActivityHealthIdLink, sPreferencesHealthID);
        }
    }

    /**
     * True when no usable family list is cached, that is when the response is null, its list is
     * null, or its size is zero. It decides whether getFamilyDataWithHealthIdStatus calls the
     * server.
     */
    private Boolean ifNoFamilyData() {
        Boolean valid = false;
        if (pamodel_Family_List_Member_Details == null || pamodel_Family_List_Member_Details.lstModel == null || pamodel_Family_List_Member_Details.lstModel.size() == 0) {
            valid = true;
        }
        return valid;
    }

    /**
     * True when the selected member's healthId is null or only whitespace. Linking may start only
     * when this and healthNumber_NotExists are both true. Example: a healthId of two spaces with a
     * null healthIdNumber counts as no Health ID at all, so Next proceeds.
     */
    private Boolean healthId_NotExists() {
        Boolean valid = false;
        if (temp_Selected_Member_Detail.model.healthId == null || temp_Selected_Member_Detail.model.healthId.trim().isEmpty()) {
            valid = true;
        }
        return valid;
    }

    /**
     * Same test on healthIdNumber, so a member with only a number recorded is still treated as
     * already linked.
     */
    private Boolean healthNumber_NotExists() {
        Boolean valid = false;
        if (temp_Selected_Member_Detail.model.healthIdNumber == null || temp_Selected_Member_Detail.model.healthIdNumber.trim().isEmpty()) {
            valid = true;
        }
        return valid;
    }

    /**
     * Shows the success message; dismissing it goes through onBackPressed to PrintPrescription. If
     * the dialog cannot be shown, the screen is left at once.
     */
    public void HealthIdLinkedSucessfully() {
        try {

            AlertDialog.with(mActivityHealthIdLink).setText(mActivityHealthIdLink.getResources().getString(R.string.healthidLinkedSuccessfully))
                    .setCallback(() -> onBackPressed()).show();

        } catch (Exception e) {
            onBackPressed();
        }
    }

    /**
     * Hides Next and shows the already-linked message with the member name appended directly to
     * the text. The dialog callback is empty, so the user stays here and can pick another member.
     */
    private void UserAlreadyLinked(String MemberName) {
        btn_next_healthid_link.setVisibility(View.GONE);
        try {

            AlertDialog.with(mActivityHealthIdLink).setText(mActivityHealthIdLink.getResources().getString(R.string.healthidAlreadyLinked) + MemberName)
                    .setCallback(() -> {
                    }).show();

        } catch (Exception e) {
            onBackPressed();
        }
    }
}
