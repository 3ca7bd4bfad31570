/*
 * Runs a screen where the logged-in user picks themselves or a family member, ticks four consent
 * boxes, enters an Aadhaar number, requests an OTP and then verifies it before moving on to
 * SelectedUser_HealthId_Generate_Aadhaar. On start it fetches the primary user's profile, saves
 * its JSON in shared preferences and reads it back into pamodel_Self_Detail. Choosing the family
 * option loads the family list into pamodel_Family_List_Member_Details once and fills a spinner
 * from it. The chosen member is held in temp_Selected_Member_Detail, which both the generate and
 * verify buttons check for an existing health ID or number before calling the server. The profile,
 * family and OTP callbacks treat a body requestCode of 401 as an expired session and route to
 * logout, and most unexpected exceptions call onBackPressed, which opens PrintPrescription and
 * finishes this activity.
 */
package in.zensanex.esanjeevaniopd.activities.healthid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.BuildConfig;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.activities.printprescription.PrintPrescription;
import in.zensanex.esanjeevaniopd.model.GeneralResponse;
import in.zensanex.esanjeevaniopd.model.healthidmodel.OTPTransactionIdResponse;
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

public class HealthIdAadhaarSelection extends AppCompatActivity {

    Unbinder unbinder;
    /**
     * This activity as a Context, passed to dialogs, snackbars, toasts, preference reads and
     * connectivity checks from inside anonymous callbacks where "this" would mean the callback.
     */
    Activity mActivityHealthId = HealthIdAadhaarSelection.this;
    SPreferences sPreferencesHealthID = new SPreferences();
    /**
     * Shared by showProgress and hideProgress. Each showProgress call replaces this reference, so
     * hideProgress dismisses only the most recently created dialog. The family fetch and logout
     * use their own local dialogs instead of this field.
     */
    ProgressDialog progressDialog;

    /**
     * checkConsent requires all four of these boxes to be ticked before an OTP can be requested.
     * The verify step does not check them again.
     */
    @BindView(R.id.consentcb1)
    CheckBox consentcb1;
    @BindView(R.id.consentcb2)
    CheckBox consentcb2;
    @BindView(R.id.consentcb3)
    CheckBox consentcb3;
    @BindView(R.id.consentcb4)
    CheckBox consentcb4;

    @BindView(R.id.ll_aadhaar)
    LinearLayout ll_aadhaar;
    @BindView(R.id.ll_generateOTPHealthId_aadhaar)
    LinearLayout ll_generateOTPHealthId;
    @BindView(R.id.ll_member_details_aadhaar)
    LinearLayout ll_member_details_aadhaar;
    @BindView(R.id.ll_main_healthid_reg_aadhaar)
    LinearLayout ll_main_healthid_reg_aadhaar;
    @BindView(R.id.ll_personal_healthid_reg_aadhaar)
    LinearLayout ll_personal_healthid_reg_aadhaar;

    @BindView(R.id.tvaadhaarConsent1)
    TextView tvaadhaarConsent1;
    @BindView(R.id.tvaadhaarConsent2)
    TextView tvaadhaarConsent2;
    @BindView(R.id.tvaadhaarConsent3)
    TextView tvaadhaarConsent3;
    @BindView(R.id.tvaadhaarConsent4)
    TextView tvaadhaarConsent4;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.iv_back)
    ImageView iv_back_healthId;

    @BindView(R.id.rdg_mobile_aadhaar)
    RadioGroup rdg_mobile_aadhaar;

    @BindView(R.id.ed_ti_aadhaar)
    EditText ed_ti_aadhaar;

    @BindView(R.id.btn_verify_aadhaar)
    Button btn_verify_aadhaar;
    @BindView(R.id.btn_verify_generateOTPHealthId_aadhaar)
    Button btn_verify_generateOTPHealthId;
    @BindView(R.id.btn_resend_generateOTPHealthId_aadhaar)
    Button btn_resend_generateOTPHealthId_aadhaar;

    @BindView(R.id.ed_ti_generateOTPHealthId_aadhaar)
    EditText ed_ti_generateOTPHealthId_aadhaar;

    @BindView(R.id.rdg_membertype_aadhaar)
    RadioGroup rdg_membertype_aadhaar;

    /**
     * The self response is read through its single model, and the family response through its
     * lstModel list. Both are kept after the first load, so switching the radio back and forth
     * reuses them instead of calling the server again.
     */
    PatientDataResponse pamodel_Self_Detail, pamodel_Family_List_Member_Details;
    /**
     * The member the OTP requests are made for. pullPrimaryUserDetails points it at the self
     * response, and the spinner listener replaces it with a new wrapper around the chosen family
     * entry. healthId_NotExists, healthNumber_NotExists and both request maps all read its model.
     */
    PatientDataResponse temp_Selected_Member_Detail = new PatientDataResponse();

    @BindView(R.id.sp_familymember_healthid_aadhaar)
    Spinner sp_familymember_healthid_aadhaar;

    @BindView(R.id.nscroll)
    NestedScrollView nscroll;

    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which registerForActivityResult requires. verifyOTPForHealthID launches the next screen
     * through it.
     */
    ActivityResultLauncher<Intent> updateHealthIdMobileResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // The fixed request code 1 is the only code onActivityCommonResonse acts
                        // on.
                        onActivityCommonResonse(1, Activity.RESULT_OK, data);
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        Common.showToast(mActivityHealthId, mActivityHealthId.getResources()
                                .getString(R.string.createhealthidAadhaarRequestCancelled));
                        // A cancelled follow-up screen sends the user back to the Aadhaar step
                        // with the OTP field cleared, so a fresh OTP has to be requested.
                        resetOTPUI(false);
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the status bar is painted white with dark icons.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_healthid_aadhaar_selection);

        // Binding has to come after setContentView so the @BindView fields resolve to views in the
        // inflated layout. Every later view access depends on this call.
        unbinder = ButterKnife.bind(HealthIdAadhaarSelection.this);

        CommonUtils.setupParent(mActivityHealthId, ll_main_healthid_reg_aadhaar);

        // Installs a VM policy built with no detections or penalties, replacing whatever VM policy
        // the process had before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        iv_back_healthId.setOnClickListener(view -> onBackPressed());

        // The screen opens on the Aadhaar-entry step with the OTP section hidden. resetOTPUI
        // switches between the two steps later.
        ll_aadhaar.setVisibility(View.VISIBLE);
        ll_generateOTPHealthId.setVisibility(View.GONE);

        // A ScrollingMovementMethod lets each consent text scroll inside its own bounds, while the
        // nested scroll view scrolls the page.
        tvaadhaarConsent1.setMovementMethod(new ScrollingMovementMethod());
        tvaadhaarConsent2.setMovementMethod(new ScrollingMovementMethod());
        tvaadhaarConsent3.setMovementMethod(new ScrollingMovementMethod());
        tvaadhaarConsent4.setMovementMethod(new ScrollingMovementMethod());

        //for scroll of nested scrollview
        nscroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the outer scroll view lets the parents intercept again, so a drag
                // scrolls the page. Returning false leaves the event to normal dispatch.
                tvaadhaarConsent1.getParent().requestDisallowInterceptTouchEvent(false);
                tvaadhaarConsent2.getParent().requestDisallowInterceptTouchEvent(false);
                tvaadhaarConsent3.getParent().requestDisallowInterceptTouchEvent(false);
                tvaadhaarConsent4.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        //for scroll of Textview1
        tvaadhaarConsent1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching a consent text stops its parent from intercepting, so the drag scrolls
                // the text instead of the page. Returning false lets the TextView's movement
                // method still handle the event. The three listeners below do the same for the
                // other consent texts.
                tvaadhaarConsent1.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        //for scroll of Textview2
        tvaadhaarConsent2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvaadhaarConsent2.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        //for scroll of Textview3
        tvaadhaarConsent3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvaadhaarConsent3.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        //for scroll of Textview4
        tvaadhaarConsent4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvaadhaarConsent4.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // This loads the self member at start. Without a connection nothing is selected until the
        // Self option is chosen again while online.
        if (Connectivity.isConnected(mActivityHealthId)) {
            getPrimaryUserProfile();
        } else {
            hideProgress();
            CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                    mActivityHealthId.getResources().getString(R.string.please_check_internet_connection));
        }

        //onchange of radiobutton by Aadhaar
        rdg_mobile_aadhaar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the by-Aadhaar option is handled. Choosing it forces the Self member and
                // returns the screen to the Aadhaar step.
                switch (checkedId) {
                    case R.id.rd_byAadhaar_aadhaar:
                        ll_aadhaar.setVisibility(View.VISIBLE);
                        selfRadioDefault();

                        resetOTPUI(false);
                        break;
                }
            }
        });

        //onchange of radiobutton by Self/ Family
        rdg_membertype_aadhaar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change of member clears the Aadhaar number and the OTP step, so a number or
                // OTP typed for one member is not submitted for another.
                ed_ti_aadhaar.setText("");
                resetOTPUI(false);
                switch (checkedId) {
                    case R.id.rd_self_aadhaar:
                        if (Connectivity.isConnected(mActivityHealthId)) {
                            try {
                                // Uses the cached self data when it is present. Otherwise it
                                // refetches, and a successful fetch calls pullPrimaryUserDetails
                                // itself.
                                if (pamodel_Self_Detail != null && pamodel_Self_Detail.model != null) {
                                    pullPrimaryUserDetails();
                                    ll_member_details_aadhaar.setVisibility(View.GONE);
                                } else {
                                    getPrimaryUserProfile();
                                    ll_member_details_aadhaar.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                onBackPressed();
                            }

                        } else {
                            CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                    mActivityHealthId.getResources().getString(R.string.please_check_internet_connection));
                        }
                        break;
                    case R.id.rd_family_aadhaar:
                        if (Connectivity.isConnected(mActivityHealthId)) {
                            try {
                                // A cached, non-empty family list is reused to rebuild the
                                // spinner. An absent or empty list triggers a server fetch.
                                if (pamodel_Family_List_Member_Details != null && pamodel_Family_List_Member_Details.lstModel != null && pamodel_Family_List_Member_Details.lstModel.size() != 0) {
                                    if (pamodel_Family_List_Member_Details != null && pamodel_Family_List_Member_Details.lstModel != null && pamodel_Family_List_Member_Details.lstModel.size() >= 1) {
                                        ll_member_details_aadhaar.setVisibility(View.VISIBLE);
                                        pullFamilyMemberDetails();
                                    } else {
                                        CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                                mActivityHealthId.getResources().getString(R.string.NoFamilyMemberFound));
                                    }
                                } else {
                                    getFamilyDataWithHealthIdStatus();
                                }
                            } catch (Exception e) {
                                onBackPressed();
                            }
                        } else {
                            CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                    mActivityHealthId.getResources().getString(R.string.please_check_internet_connection));
                        }
                        break;
                }
            }
        });

        //for generate otp Aadhaar
        btn_verify_aadhaar.setOnClickListener(view -> {
            // Checks run in this order: network, all four consents, a non-empty Aadhaar field, a
            // selected member with a patientInfoId, then the existing-ID checks. An OTP is
            // requested only when both the health ID and the health number are blank.
            if (Connectivity.isConnected(mActivityHealthId)) {
                try {
                    if (checkConsent()) {
                        if (!ed_ti_aadhaar.getText().toString().isEmpty()) {
                            if (temp_Selected_Member_Detail != null && temp_Selected_Member_Detail.model.patientInfoId != null) {
                                // Worked cases: health ID "x" with number "y" gives the health-ID
                                // message, "x" with a blank number also gives the health-ID
                                // message, and a blank ID with number "y" gives the health-number
                                // message. Only a blank ID with a blank number reaches
                                // generateOTPForAadhaarHealthID.
                                if (!healthId_NotExists() && !healthNumber_NotExists())
                                    CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                            mActivityHealthId.getResources().getString(R.string.healthid_already_exist));
                                else if (!healthId_NotExists() && healthNumber_NotExists())
                                    CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                            mActivityHealthId.getResources().getString(R.string.healthid_already_exist));
                                else if (!healthNumber_NotExists() && healthId_NotExists())
                                    CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                            mActivityHealthId.getResources().getString(R.string.healthnumber_already_exist));
                                else
                                    generateOTPForAadhaarHealthID();
                            } else
                                CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                        mActivityHealthId.getResources().getString(R.string.user_not_selected));
                        } else
                            CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                    mActivityHealthId.getResources().getString(R.string.validaadhaarMessage));
                    } else
                        CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                mActivityHealthId.getResources().getString(R.string.agreeConsentMessage));
                } catch (Exception e) {
                    // Any exception thrown while validating, for example while reading the
                    // selected member's model, ends here as a generic error snackbar, and the user
                    // stays on the screen.
                    CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                            mActivityHealthId.getResources().getString(R.string.some_error_occurred));
                }
            } else {
                hideProgress();
                CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                        mActivityHealthId.getResources().getString(R.string.please_check_internet_connection));
            }
        });

        // Resend requests a new OTP for the same Aadhaar number and member.
        btn_resend_generateOTPHealthId_aadhaar.setOnClickListener(view -> btn_verify_aadhaar.performClick());

        //for verify otp Aadhaar on click
        btn_verify_generateOTPHealthId.setOnClickListener(view -> {
            // Uses the same member and existing-ID checks as the generate button, but skips the
            // consent check. It also requires the OTP field, as well as the Aadhaar field, to be
            // non-empty.
            if (Connectivity.isConnected(mActivityHealthId)) {
                try {
                    if (!ed_ti_aadhaar.getText().toString().isEmpty() && !ed_ti_generateOTPHealthId_aadhaar.getText().toString().isEmpty()) {
                        if (temp_Selected_Member_Detail != null && temp_Selected_Member_Detail.model.patientInfoId != null) {
                            if (!healthId_NotExists() && !healthNumber_NotExists())
                                CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                        mActivityHealthId.getResources().getString(R.string.healthid_already_exist));
                            else if (!healthId_NotExists() && healthNumber_NotExists())
                                CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                        mActivityHealthId.getResources().getString(R.string.healthid_already_exist));
                            else if (!healthNumber_NotExists() && healthId_NotExists())
                                CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                        mActivityHealthId.getResources().getString(R.string.healthnumber_already_exist));
                            else
                                verifyOTPForHealthID();
                        } else
                            CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                    mActivityHealthId.getResources().getString(R.string.user_not_selected));
                    } else
                        CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                "Please Fill Valid OTP");
                } catch (Exception e) {
                    CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                            mActivityHealthId.getResources().getString(R.string.some_error_occurred));
                }
            } else {
                hideProgress();
                CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                        mActivityHealthId.getResources().getString(R.string.please_check_internet_connection));
            }
        });
    }


    /**
     * true shows the OTP step and hides the generate button; false does the reverse. In both cases
     * the OTP field is cleared first, so a stale code never carries over between the two steps.
     */
    private void resetOTPUI(Boolean ShowHide) {
        ed_ti_generateOTPHealthId_aadhaar.setText("");
        if (ShowHide == false
        ) {
            btn_verify_aadhaar.setVisibility(View.VISIBLE);
            ll_generateOTPHealthId.setVisibility(View.GONE);
            btn_verify_generateOTPHealthId.setVisibility(View.GONE);
        } else {
            btn_verify_aadhaar.setVisibility(View.GONE);
            ll_generateOTPHealthId.setVisibility(View.VISIBLE);
            btn_verify_generateOTPHealthId.setVisibility(View.VISIBLE);
        }

    }

    /**
     * RadioGroup.check on a different id fires the member-type listener, which clears the inputs
     * and reloads the self details. When Self is already checked, the guard makes this a no-op.
     */
    public void selfRadioDefault() {
        if (R.id.rd_self_aadhaar != rdg_membertype_aadhaar.getCheckedRadioButtonId())
            rdg_membertype_aadhaar.check(R.id.rd_self_aadhaar);
    }

    /**
     * On success the response body is serialised to JSON and saved under a preference key, then
     * pullPrimaryUserDetails parses it back. The saved preference copy is therefore what
     * pamodel_Self_Detail is built from.
     */
    public void getPrimaryUserProfile() {
        try {
            showProgress(HealthIdAadhaarSelection.this);
            Call<PatientDataResponse> callController = RestClient.getApiInterface().getPrimaryUserProfile(
                    sPreferencesHealthID.getAccessToken(HealthIdAadhaarSelection.this));
            callController.enqueue(new Callback<PatientDataResponse>() {
                @Override
                public void onResponse(Call<PatientDataResponse> call, Response<PatientDataResponse> response) {
                    hideProgress();
                    try {
                        // Retrofit gives a null body for unsuccessful HTTP statuses, so those
                        // cases end up here: a toast, then the user leaves the screen.
                        if (response != null && response.body() != null) {
                            if (response.body().success) {
                                try {
                                    Gson gson = new Gson();
                                    String myJson = gson.toJson(response.body());
                                    SPreferences sp = new SPreferences();
                                    sp.saveData(mActivityHealthId, getString(R.string.PrimaryPatientDataHealthIdAadhaarSharedPref), myJson);
                                    pullPrimaryUserDetails();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onBackPressed();
                                }
                            } else {
                                // The session check uses the requestCode field inside the response
                                // body, not the HTTP status.
                                if (response.body().requestCode == 401) {
                                    tokenSessionExpire();
                                } else {
                                    CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId, CommonUtils.messageCode(response.body().message));
                                }
                            }
                        } else {
                            Common.showToast(mActivityHealthId, getResources().getString(R.string.failedServerResponse));
                            onBackPressed();
                        }
                    } catch (Exception e) {
                        onBackPressed();
                    }
                }

                @Override
                public void onFailure(Call<PatientDataResponse> call, Throwable t) {
                    hideProgress();
                    // Connection, timeout and SSL failures get the generic no-internet text, and
                    // any other failure shows the throwable's message. In both cases the user
                    // stays on the screen.
                    if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                        CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if building or enqueuing the call throws. The progress dialog is
            // dismissed and the user leaves the screen.
            hideProgress();
            e.printStackTrace();
            onBackPressed();
        }
    }


    /**
     * Reads the saved profile JSON and sets the self member as the selected one. If it has neither
     * a health ID nor a number, Aadhaar entry is enabled. Otherwise UserAlreadyLinked locks the
     * input. Missing or unparsable data leaves the screen.
     */
    public void pullPrimaryUserDetails() {
        try {
            ll_member_details_aadhaar.setVisibility(View.GONE);
            String PatientVitalsResult = sPreferencesHealthID.getData(mActivityHealthId, getString(R.string.PrimaryPatientDataHealthIdAadhaarSharedPref));
            Gson gson = new Gson();
            pamodel_Self_Detail = gson.fromJson(PatientVitalsResult, PatientDataResponse.class);
            if (pamodel_Self_Detail != null && pamodel_Self_Detail.model != null) {
                try {
                    // The next assignment replaces both fresh objects, so
                    // temp_Selected_Member_Detail ends up as the very same object as
                    // pamodel_Self_Detail, and its model is the self model.
                    temp_Selected_Member_Detail = new PatientDataResponse();
                    temp_Selected_Member_Detail.model = new Model();
                    temp_Selected_Member_Detail = pamodel_Self_Detail;

                    if (healthId_NotExists() && healthNumber_NotExists()) {
                        ed_ti_aadhaar.setEnabled(true);
                        btn_verify_aadhaar.setVisibility(View.VISIBLE);
                    } else
                        UserAlreadyLinked(temp_Selected_Member_Detail.model.firstName.toString());

                } catch (Exception e) {
                    onBackPressed();
                    e.printStackTrace();
                }
            } else
                onBackPressed();
        } catch (Exception e) {
            onBackPressed();
            e.printStackTrace();
        }
    }

    /**
     * Calls the server only when no family list is cached. Otherwise it just reveals the member
     * section. It uses a local dialog, so hideProgress and the shared field do not affect it.
     */
    public void getFamilyDataWithHealthIdStatus() {
        if (ifNoFamilyData()) {
            final ProgressDialog progressDialog = new ProgressDialog(mActivityHealthId, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage("Loading Family Data. . .");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                Call<PatientDataResponse> callController = RestClient.getApiInterface().GetFamilyMembersListHealthIdStatus(sPreferencesHealthID.getAccessToken(HealthIdAadhaarSelection.this));
                callController.enqueue(new Callback<PatientDataResponse>() {
                    @Override
                    public void onResponse(Call<PatientDataResponse> call, Response<PatientDataResponse> response) {
                        progressDialog.dismiss();
                        try {
                            if (response != null && response.body() != null) {
                                if (response != null && response.body().success) {
                                    // A successful response with an empty list shows an alert, and
                                    // dismissing it leaves the screen through onBackPressed.
                                    if (response.body().lstModel != null && response.body().lstModel.size() > 0) {
                                        pamodel_Family_List_Member_Details = new PatientDataResponse();
                                        pamodel_Family_List_Member_Details = response.body();
                                        pullFamilyMemberDetails();
                                    } else {
                                        AlertDialog.with(mActivityHealthId)
                                                .setText(mActivityHealthId.getResources()
                                                        .getString(R.string.NoFamilyMemberFound))
                                                .setCallback(() -> onBackPressed()).show();
                                    }

                                } else {
                                    if (response.body().requestCode == 401) {
                                        tokenSessionExpire();
                                    } else {
                                        CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId, CommonUtils.messageCode(response.body().message));
                                    }
                                }
                            } else {
                                // Unlike the profile fetch, a missing body here only shows a
                                // snackbar, and the user stays on the screen.
                                CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId, getResources().getString(R.string.failedServerResponse));
                            }
                        } catch (Exception e) {
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(Call<PatientDataResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                            CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId, t.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                // If the call cannot be built or enqueued, the dialog is dismissed and nothing
                // else happens. The member section stays as it was.
                progressDialog.dismiss();
                e.printStackTrace();
            }
        } else {
            ll_member_details_aadhaar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds one spinner label per member. The first and middle names are each followed by a space
     * when non-empty, then comes the last name, then the relation in parentheses. Example: first
     * "F", middle empty, last "L", relation "R" gives "F L (R)". A null relationName is
     * concatenated as the text "null".
     */
    public void pullFamilyMemberDetails() {
        if (pamodel_Family_List_Member_Details != null
                && pamodel_Family_List_Member_Details.lstModel != null
                && pamodel_Family_List_Member_Details.lstModel.size() > 0) {
            ll_member_details_aadhaar.setVisibility(View.VISIBLE);

            String[] arrSpinner = new String[pamodel_Family_List_Member_Details.lstModel.size()];
            for (int i = 0; i < pamodel_Family_List_Member_Details.lstModel.size(); i++) {
                String fName = "";
                if (pamodel_Family_List_Member_Details.lstModel.get(i).firstName != null && !pamodel_Family_List_Member_Details.lstModel.get(i).firstName.isEmpty())
                    fName = pamodel_Family_List_Member_Details.lstModel.get(i).firstName + " ";
                String mName = "";
                if (pamodel_Family_List_Member_Details.lstModel.get(i).middleName != null && !pamodel_Family_List_Member_Details.lstModel.get(i).middleName.isEmpty())
                    mName = pamodel_Family_List_Member_Details.lstModel.get(i).middleName + " ";
                String lName = "";
                if (pamodel_Family_List_Member_Details.lstModel.get(i).lastName != null && !pamodel_Family_List_Member_Details.lstModel.get(i).lastName.isEmpty())
                    lName = pamodel_Family_List_Member_Details.lstModel.get(i).lastName;
                arrSpinner[i] = fName + mName + lName + " (" + pamodel_Family_List_Member_Details.lstModel.get(i).relationName + ")";
            }

            // The old adapter is cleared before the rebuilt list is attached, so re-entering the
            // family option shows the current list.
            sp_familymember_healthid_aadhaar.setAdapter(null);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivityHealthId,
                    android.R.layout.simple_spinner_item, arrSpinner);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_familymember_healthid_aadhaar.setAdapter(adapter);
            // A Spinner usually reports its initial selection once the adapter is attached. In
            // that case the first member becomes the selected one without a tap.
            sp_familymember_healthid_aadhaar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Wraps the chosen list entry in a new response so the same existing-ID
                        // checks and request maps work for family members as for self. The
                        // position is read from the spinner itself, not from the callback's index
                        // argument.
                        temp_Selected_Member_Detail = new PatientDataResponse();
                        temp_Selected_Member_Detail.model = new Model();
                        temp_Selected_Member_Detail.model = pamodel_Family_List_Member_Details.lstModel.get(sp_familymember_healthid_aadhaar.getSelectedItemPosition());

                        if (healthId_NotExists() && healthNumber_NotExists()) {
                            ed_ti_aadhaar.setEnabled(true);
                            btn_verify_aadhaar.setVisibility(View.VISIBLE);
                        } else
                            UserAlreadyLinked(temp_Selected_Member_Detail.model.firstName != null ? temp_Selected_Member_Detail.model.firstName : "");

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

    /*
       Generate OTP for Aadhaar
        */
    public void generateOTPForAadhaarHealthID() {
        // Clears any earlier OTP, then sends the trimmed Aadhaar number and the member's
        // patientInfoId as a string. On success it shows a confirmation and moves to the OTP step.
        // Nothing from the response body is kept.
        try {
            ed_ti_generateOTPHealthId_aadhaar.setText("");
            showProgress(HealthIdAadhaarSelection.this);
            HashMap<String, Object> map = new HashMap<>();
            map.put("aadhaar", ed_ti_aadhaar.getText().toString().trim());
            map.put("patientInfoId", temp_Selected_Member_Detail.model.patientInfoId.toString());
            Call<OTPTransactionIdResponse> callController =
                    RestClient.getApiInterface().generateOTPForHealthIdByAadhar(sPreferencesHealthID.getAccessToken(HealthIdAadhaarSelection.this), map);
            callController.enqueue(new Callback<OTPTransactionIdResponse>() {
                @Override
                public void onResponse(Call<OTPTransactionIdResponse> call, Response<OTPTransactionIdResponse> response) {
                    hideProgress();
                    try {
                        if (response != null && response.body() != null) {
                            if (response.body().getSuccess()) {
                                try {
                                    CommonUtils.showSnackBarSuccess(ll_main_healthid_reg_aadhaar, mActivityHealthId,
                                            mActivityHealthId.getResources().getString(R.string.healthid_otp_sent));
                                    resetOTPUI(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onBackPressed();
                                }
                            } else {
                                if (response.body().getRequestCode() == 401) {
                                    tokenSessionExpire();
                                } else {
                                    CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId, CommonUtils.messageCode(response.body().getMessage()));
                                }
                            }
                        } else {
                            Common.showToast(mActivityHealthId, getResources().getString(R.string.failedServerResponse));
                            onBackPressed();
                        }
                    } catch (Exception e) {
                        onBackPressed();
                    }
                }

                @Override
                public void onFailure(Call<OTPTransactionIdResponse> call, Throwable t) {
                    hideProgress();
                    if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                        CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
            onBackPressed();
        }
    }

    /*
      Verify OTP for HealthID
       */
    public void verifyOTPForHealthID() {
        // Sends the trimmed Aadhaar number, the trimmed OTP, the build's SourceId and the member's
        // patientInfoId, with restrictions and txnId left empty. On success it hands over to the
        // next screen through the result launcher.
        try {
            showProgress(HealthIdAadhaarSelection.this);
            HashMap<String, String> map = new HashMap<>();
            map.put("aadhaar", ed_ti_aadhaar.getText().toString().trim());
            map.put("otp", ed_ti_generateOTPHealthId_aadhaar.getText().toString().trim());
            map.put("restrictions", "");
            map.put("txnId", "");
            map.put("SourceId", BuildConfig.SourceId);
            map.put("patientInfoId", temp_Selected_Member_Detail.model.patientInfoId.toString());
            Call<OTPTransactionIdResponse> callController = RestClient.getApiInterface().verifyOTPForHealthIdByAadhar(sPreferencesHealthID.getAccessToken(HealthIdAadhaarSelection.this), map);
            callController.enqueue(new Callback<OTPTransactionIdResponse>() {
                @Override
                public void onResponse(Call<OTPTransactionIdResponse> call, Response<OTPTransactionIdResponse> response) {
                    hideProgress();
                    try {
                        if (response != null && response.body() != null) {
                            if (response.body().getSuccess()) {
                                try {
                                    Intent intent = new Intent(mActivityHealthId, SelectedUser_HealthId_Generate_Aadhaar.class);
                                    Bundle bundle = new Bundle();
                                    Gson gson = new Gson();
                                    String myJson = gson.toJson(response.body());
                                    // The bundle keys are string resources, so the receiving
                                    // screen must read them with the same resources. It gets the
                                    // verify response JSON, the Aadhaar number and the selected
                                    // member's JSON.
                                    bundle.putString(getString(R.string.HealthIdTransactionDataAadhaarSharedPref), myJson);
                                    bundle.putString(getString(R.string.SelectedMemberAadhaarIdSharedPref), ed_ti_aadhaar.getText().toString().trim());
                                    String SelectedMemberJson = gson.toJson(temp_Selected_Member_Detail);
                                    bundle.putString(getString(R.string.SelectedMemberDataHealthIdAadhaarSharedPref), SelectedMemberJson);
                                    intent.putExtras(bundle);

                                    // Launching through the launcher, instead of startActivity, is
                                    // what routes the next screen's result back to
                                    // onActivityCommonResonse or to the cancel toast.
                                    updateHealthIdMobileResultLauncher.launch(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onBackPressed();
                                }
                            } else {
                                if (response.body().getRequestCode() == 401) {
                                    tokenSessionExpire();
                                } else {
                                    CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId, CommonUtils.messageCode(response.body().getMessage()));
                                }
                            }
                        } else {
                            Common.showToast(mActivityHealthId, getResources().getString(R.string.failedServerResponse));
                            onBackPressed();
                        }
                    } catch (Exception e) {
                        onBackPressed();
                    }

                }

                @Override
                public void onFailure(Call<OTPTransactionIdResponse> call, Throwable t) {
                    hideProgress();
                    if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                        CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(ll_main_healthid_reg_aadhaar, mActivityHealthId, t.getMessage());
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
     * Always opens PrintPrescription and finishes this screen. Every error path that calls
     * onBackPressed therefore lands there rather than on the previous screen in the stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, PrintPrescription.class));
        finish();
        super.onBackPressed();
    }

    /**
     * Creates a new dialog that cannot be cancelled by back or by touching outside it, so a
     * request cannot be abandoned half-way. Any failure to show it is only printed.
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
     * The null and isShowing checks let this be called on paths where no dialog was ever shown,
     * such as the offline branches.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an alert whose callback logs out. If the alert itself cannot be shown, it logs out
     * directly, so an expired session always ends up in logoutCall.
     */
    private void tokenSessionExpire() {
        try {
            AlertDialog.with(mActivityHealthId)
                    .setText(getResources().getString(R.string.tokenexpireMessage))
                    .setCallback(() -> {
                        logoutCall();
                    }).show();
        } catch (Exception e) {
            logoutCall();
        }
    }

    //logoutCall for token expire
    public void logoutCall() {
        // CommonUtils.sessionExpire runs after a server response, after a network failure, and
        // when the call cannot be enqueued. The local session therefore ends whatever the logout
        // request returns.
        final ProgressDialog progressDialog = new ProgressDialog(mActivityHealthId, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Logging out . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            Call<GeneralResponse> callController = RestClient.getApiInterface().patientLogout(sPreferencesHealthID.getAccessToken(mActivityHealthId));
            callController.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(mActivityHealthId, sPreferencesHealthID);
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(mActivityHealthId, sPreferencesHealthID);
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            CommonUtils.sessionExpire(mActivityHealthId, sPreferencesHealthID);
        }
    }

    /**
     * True for a null response, a null list or an empty list. getFamilyDataWithHealthIdStatus
     * fetches only in those cases.
     */
    private Boolean ifNoFamilyData() {
        Boolean result = false;
        if (pamodel_Family_List_Member_Details == null || pamodel_Family_List_Member_Details.lstModel == null || pamodel_Family_List_Member_Details.lstModel.size() == 0)
            result = true;
        return result;
    }

    /**
     * A whitespace-only value counts as absent, so "  " gives true. The selected member's model
     * must be non-null; otherwise this throws.
     */
    private Boolean healthId_NotExists() {
        Boolean result = false;
        if (temp_Selected_Member_Detail.model.healthId == null || temp_Selected_Member_Detail.model.healthId.trim().isEmpty())
            result = true;
        return result;
    }

    /**
     * Same rule as healthId_NotExists, applied to healthIdNumber. For example, null, "" and " "
     * all give true.
     */
    private Boolean healthNumber_NotExists() {
        Boolean result = false;
        if (temp_Selected_Member_Detail.model.healthIdNumber == null || temp_Selected_Member_Detail.model.healthIdNumber.trim().isEmpty())
            result = true;
        return result;
    }

    /**
     * Only request code 1 with RESULT_OK and the HealthIdAadhaarSaved extra set to 1 leaves the
     * screen. A missing extra reads as the default 0 and does nothing. When offline, a toast is
     * shown instead and the user stays.
     */
    public void onActivityCommonResonse(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data.getIntExtra("HealthIdAadhaarSaved", 0) == 1) {
                    if (Connectivity.isConnected(mActivityHealthId))
                        onBackPressed();
                    else
                        Common.showToast(mActivityHealthId, mActivityHealthId.getResources()
                                .getString(R.string.please_check_internet_connection));
                }

            }
        }
    }

    /**
     * Locks Aadhaar entry for a member who already has a health ID or number, then shows an alert
     * with that member's name appended. The callback is empty, so dismissing the alert leaves the
     * user here, free to pick another member.
     */
    private void UserAlreadyLinked(String memberName) {
        ed_ti_aadhaar.setEnabled(false);
        btn_verify_aadhaar.setVisibility(View.GONE);
        try {
            AlertDialog.with(mActivityHealthId)
                    .setText(mActivityHealthId.getResources().getString(R.string.healthidAllreadyCreatedLink) + memberName)
                    .setCallback(() -> {

                    }).show();
        } catch (Exception e) {
            onBackPressed();
        }
    }

    /**
     * True only when all four consent boxes are ticked. Any unticked box blocks OTP generation
     * with the agree-consent message.
     */
    private boolean checkConsent() {
        Boolean value = false;
        if (consentcb1.isChecked() && consentcb2.isChecked() && consentcb3.isChecked() && consentcb4.isChecked())
            value = true;
        return value;
    }
}
