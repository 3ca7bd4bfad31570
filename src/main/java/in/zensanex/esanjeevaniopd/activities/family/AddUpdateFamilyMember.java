/*
 * Runs a form that registers a new family member or, when the model stored under
 * "familyMemberModel" has a positive patientInfoId, updates that member. Gender and state lists
 * load at start. Each location choice loads the next level through chained spinner listeners:
 * state, then district, city and block, and for state key "28" mandal type, mandal and
 * secretariat. The fillSelect helpers reset the lower levels. Selected ids live in string fields
 * that listeners set and resets clear. Saving validates in order and posts a map to the create or
 * update endpoint; success leaves through onBackPressed, and a 401 code logs out.
 */
package in.zensanex.esanjeevaniopd.activities.family;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.BuildConfig;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.model.ForgotPasswordResponse;
import in.zensanex.esanjeevaniopd.model.GeneralResponse;
import in.zensanex.esanjeevaniopd.model.Mandal.MandalSecretariatModel;
import in.zensanex.esanjeevaniopd.model.blockListResponse.BlockListResponse;
import in.zensanex.esanjeevaniopd.model.cityListResponse.CityListResponse;
import in.zensanex.esanjeevaniopd.model.districtResponse.DistrictResponse;
import in.zensanex.esanjeevaniopd.model.genederResponse.GenederResponse;
import in.zensanex.esanjeevaniopd.model.patientDataResponse.PatientDataResponse;
import in.zensanex.esanjeevaniopd.model.stateListResponse.StateListResponse;
import in.zensanex.esanjeevaniopd.server.RestClient;
import in.zensanex.esanjeevaniopd.utils.AlertDialog;
import in.zensanex.esanjeevaniopd.utils.Common;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.Connectivity;
import in.zensanex.esanjeevaniopd.utils.LinkedHashMapAdapter;
import in.zensanex.esanjeevaniopd.utils.SPreferences;
import in.zensanex.esanjeevaniopd.utils.Validations;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One activity holds the whole form, with its network calls and its validation. Update mode and
 * register mode share every view and every loader; they differ only in which fields setData locks
 * and which save method the button calls.
 */
public class AddUpdateFamilyMember extends AppCompatActivity {

    /**
     * Context for every adapter, dialog, resource lookup and snackbar in the class, including
     * those built inside Retrofit callbacks and spinner listeners.
     */
    Activity mActivityfm = AddUpdateFamilyMember.this;
    /**
     * Gives the stored family member JSON, the stored patient JSON used as a fallback for the
     * state, and the access token sent with authenticated calls.
     */
    SPreferences sPreferencesfm = new SPreferences();
    /**
     * Loading dialog shared between showProgress and hideProgress. Any hideProgress call dismisses
     * whichever dialog showProgress created last, even if a different loader opened it.
     */
    ProgressDialog progressDialogfm;

    Unbinder unbinder;

    @BindView(R.id.ll_fam_memberfm)
    LinearLayout ll_fam_memberfm;
    @BindView(R.id.ll_mainfm)
    LinearLayout ll_mainfm;
    /**
     * Holds the mandal type, mandal and secretariat spinners. loadMandalUI is the only method that
     * shows it, and fillSelectCity and the city listener hide it again.
     */
    @BindView(R.id.lvMandalData_fm)
    LinearLayout lvMandalData;
    /**
     * Block row, hidden at start and shown by getDistrictBlock only when the server returns at
     * least one block.
     */
    @BindView(R.id.lvblock_fm)
    LinearLayout lvblock_fm;

    @BindView(R.id.btnSecondaryOTP)
    Button btnSecondaryOTP;
    @BindView(R.id.btnRegisterfm)
    Button btnRegisterfm;
    @BindView(R.id.sp_agefm)
    Spinner sp_agefmfm;
    @BindView(R.id.sp_familymemberRelation)
    Spinner sp_familymemberRelation;

    @BindView(R.id.sp_genderfm)
    Spinner sp_genderfm;
    @BindView(R.id.sp_statefm)
    Spinner sp_statefm;
    @BindView(R.id.sp_districtfm)
    Spinner sp_districtfm;
    @BindView(R.id.sp_cityfm)
    Spinner sp_cityfm;
    @BindView(R.id.sp_blockfm)
    Spinner sp_blockfm;
    @BindView(R.id.sp_mandal_type_fm)
    Spinner sp_mandal_type;
    @BindView(R.id.sp_mandal_fm)
    Spinner sp_mandal;
    @BindView(R.id.sp_secretariat_fm)
    Spinner sp_secretariat;

    @BindView(R.id.iv_back)
    ImageView iv_backfm;
    @BindView(R.id.et_fnamefm)
    EditText et_fnamefm;
    @BindView(R.id.et_lnamefm)
    EditText et_lnamefm;
    @BindView(R.id.et_mnamefm)
    EditText et_mnamefm;
    @BindView(R.id.et_emailfm)
    EditText et_emailfm;
    @BindView(R.id.et_addressfm)
    EditText et_addressfm;
    @BindView(R.id.et_pinfm)
    EditText et_pinfm;
    @BindView(R.id.et_secondarymobilefm)
    EditText et_secondarymobilefm;
    @BindView(R.id.et_secondarymobileOTPfm)
    EditText et_secondarymobileOTPfm;
    @BindView(R.id.et_institutioncodefm)
    EditText et_institutioncodefm;
    @BindView(R.id.tiladdressfm)
    TextInputLayout tiladdressfm;
    @BindView(R.id.tilemailfm)
    TextInputLayout tilemailfm;
    @BindView(R.id.tilfnamefm)
    TextInputLayout tilfnamefm;
    @BindView(R.id.tillnamefm)
    TextInputLayout tillnamefm;
    @BindView(R.id.tilmnamefm)
    TextInputLayout tilmnamefm;
    @BindView(R.id.tilpinfm)
    TextInputLayout tilpinfm;
    @BindView(R.id.tilsecondarymobilefm)
    TextInputLayout tilsecondarymobilefm;
    @BindView(R.id.tilsecondarymobileOTPfm)
    TextInputLayout tilsecondarymobileOTPfm;
    @BindView(R.id.tilinstitutioncodefm)
    TextInputLayout tilinstitutioncodefm;

    /**
     * Age choices in insertion order: key "-1" for the Select prompt, then "1" up to the
     * patientAgeLimit resource. Because of this order, the spinner position of an age equals the
     * age itself.
     */
    LinkedHashMap<String, String> ageOptions;
    /**
     * Ids chosen in the spinners, held as strings. Null means nothing valid is chosen. Listeners
     * set them on a positive key, and the fillSelect resets clear the district, city and block
     * ids, so a stale child id cannot outlive a change of its parent.
     */
    String agefm, genderIDfm, stateIDfm, distrctIDfm, cityIDfm, blockIDfm;

    /**
     * Family member read from preferences. A positive model.patientInfoId selects update mode.
     * Every loader also reads it to preselect the stored gender, state, district, city, block,
     * mandal and secretariat once its list arrives.
     */
    PatientDataResponse paModelfm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 21 on, the status bar is drawn white. The light-status-bar flag asks for dark
        // icons so they stay readable on that background.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_familyregister);
        // Must run after setContentView, because ButterKnife looks up the @BindView ids in the
        // inflated layout. Before this call every bound view field is still null.
        unbinder = ButterKnife.bind(this);
        CommonUtils.setupParent(mActivityfm, ll_mainfm);
        // Installs a VM policy built with no detections, which replaces any VM policy set earlier
        // in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Parsed before any view is filled. The mode check below and the loaders started from it
        // all read paModelfm.
        paModelfm = new Gson().fromJson(sPreferencesfm.getData(mActivityfm, "familyMemberModel"), PatientDataResponse.class);
        // Block row, OTP field and OTP button start hidden. The OTP button appears only once ten
        // characters are typed as the secondary mobile, and the OTP field appears only after a
        // successful OTP request.
        lvblock_fm.setVisibility(View.GONE);
        et_secondarymobileOTPfm.setVisibility(View.GONE);
        btnSecondaryOTP.setEnabled(false);
        btnSecondaryOTP.setVisibility(View.GONE);

        // The back arrow goes through onBackPressed, so it returns the same RESULT_OK intent as
        // the hardware back key and a successful save.
        iv_backfm.setOnClickListener(v -> {
            onBackPressed();
        });


        // Layout changes that follow in the main container, such as rows shown or hidden, are
        // animated by the transition framework.
        TransitionManager.beginDelayedTransition(ll_mainfm);
        ageOptions = new LinkedHashMap<>();
        ageOptions.put("-1", getResources().getString(R.string.select));
        // Example with a limit of 3: the map becomes "-1" for Select, then "1", "2" and "3", with
        // labels from CommonUtils.getYearText.
        for (int i = 1; i <= mActivityfm.getResources().getInteger(R.integer.patientAgeLimit); i++) {
            ageOptions.put(String.valueOf(i), CommonUtils.getYearText(i));
        }

        LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                mActivityfm, android.R.layout.simple_spinner_item, ageOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_agefmfm.setAdapter(adapter);
        // Keeps agefm in step with the age spinner. The Select entry or no selection sets it to
        // null, which validateAge then rejects.
        sp_agefmfm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map.Entry entry = (Map.Entry) sp_agefmfm.getSelectedItem();
                // The age is recorded on every selection, whether or not the device is connected.
                if (entry != null && !((String) entry.getKey()).equals("-1") && Integer.parseInt((String) entry.getKey()) > 0) {
                    agefm = (String) entry.getKey();
                } else {
                    agefm = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                agefm = null;
            }
        });

        // Relation options come from CommonUtils.getRelationData. Their keys are parsed as
        // integers here and in the validators, so every key must be a numeric string.
        LinkedHashMapAdapter relationTypes = new LinkedHashMapAdapter<>(
                mActivityfm, android.R.layout.simple_spinner_item, CommonUtils.getRelationData());
        relationTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_familymemberRelation.setAdapter(relationTypes);
        sp_familymemberRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map.Entry entry = (Map.Entry) sp_familymemberRelation.getSelectedItem();
                // The key decides which contact field is shown: relation 20, marked Institute,
                // shows the institution code; any other key, including Select at or below zero,
                // shows the secondary mobile.
                int relationId = Integer.parseInt((String) entry.getKey());
                // Any relation change hides the OTP field, so a code requested for an earlier
                // secondary mobile is no longer on view.
                et_secondarymobileOTPfm.setVisibility(View.GONE);
                if (relationId > 0) {
                    // Example: choosing key 20 hides the secondary mobile and shows the
                    // institution code. validateInstitutionCode later requires that field to be
                    // visible and non-empty for this relation.
                    if (relationId == 20) { // Institute
                        et_institutioncodefm.setVisibility(View.VISIBLE);
                        et_secondarymobilefm.setVisibility(View.GONE);
                    } else {
                        et_institutioncodefm.setVisibility(View.GONE);
                        et_secondarymobilefm.setVisibility(View.VISIBLE);
                    }
                } else {
                    et_institutioncodefm.setVisibility(View.GONE);
                    et_secondarymobilefm.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Update mode needs a parsed model with an inner model whose patientInfoId is non-null and
        // positive. Anything else, including a failed parse that leaves paModelfm null, falls to
        // register mode.
        if (paModelfm != null && paModelfm != null && paModelfm.model != null && paModelfm.model.patientInfoId != null && paModelfm.model.patientInfoId > 0) {
            try {
                btnRegisterfm.setText(mActivityfm.getResources().getString(R.string.family_member_update));
                // setData fills and locks the form and starts the gender and state loads itself.
                // Any exception is only printed, so the screen stays open with whatever was filled
                // so far.
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // In register mode the state cannot be changed. getState preselects it from the stored
            // patient model, and that preselection starts the district load.
            sp_statefm.setEnabled(false);
            sp_statefm.setFocusable(false);
            btnRegisterfm.setVisibility(View.VISIBLE);
            btnRegisterfm.setText("Save");
            // Gender and state load in parallel, each through an asynchronous Retrofit call. Only
            // getGender opens the loading dialog.
            getGender();
            getState();
        }

        // Each text watcher clears its field's error as soon as the text changes, so an error from
        // the last save attempt disappears once the user edits that field.
        et_fnamefm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilfnamefm.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_lnamefm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tillnamefm.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_emailfm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilemailfm.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_mnamefm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilmnamefm.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_pinfm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilpinfm.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_addressfm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tiladdressfm.setError(null);

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_secondarymobilefm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilsecondarymobilefm.setError(null);
                // The OTP button is shown and enabled only at exactly ten characters. For example,
                // typing a ninth digit hides it and typing a tenth shows it; an eleventh hides it
                // again.
                if (charSequence.length() == 10) {
                    btnSecondaryOTP.setEnabled(true);
                    btnSecondaryOTP.setVisibility(View.VISIBLE);
                } else {
                    btnSecondaryOTP.setEnabled(false);
                    btnSecondaryOTP.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_secondarymobileOTPfm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilsecondarymobileOTPfm.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_institutioncodefm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilinstitutioncodefm.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The save click first checks connectivity, then the relation, then the text fields. Only
        // when all pass does it call the update or register method, which checks the spinner
        // fields.
        btnRegisterfm.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivityfm)) {
                // paModel.model.patientInfoId = 0 Then New Family Member is being Registered
                if (validateRelation()) {
                    if (paModelfm != null && paModelfm != null && paModelfm.model != null && paModelfm.model.patientInfoId != null && paModelfm.model.patientInfoId > 0) {
                        // Checks run in order, and only the first failure is flagged. Example:
                        // with first and last name both empty, only the first name shows an error;
                        // the last name is flagged on the next press.
                        if (et_fnamefm.getText().toString().equalsIgnoreCase("")) {
                            tilfnamefm.setError("Enter First Name");
                        } else if (et_lnamefm.getText().toString().equalsIgnoreCase("")) {
                            tillnamefm.setError("Enter Last Name");
                        } else if (!(et_emailfm.getText().toString().isEmpty()) && !(new Validations().validateEmail(et_emailfm.getText().toString()))) {
                            tilemailfm.setError("Enter Valid Email");
                        } else if (et_addressfm.getText().toString().trim().equalsIgnoreCase("")) {
                            // The address is trimmed before the check, so spaces alone count as
                            // empty, while the names are compared untrimmed.
                            tiladdressfm.setError("Enter Address");
                        } else {
                            updateRegistrationCall();
                        }
                    } else {
                        // Register mode runs the same four text checks as update mode and then
                        // calls registrationCall instead of updateRegistrationCall.
                        if (et_fnamefm.getText().toString().equalsIgnoreCase("")) {
                            tilfnamefm.setError("Enter First Name");
                        } else if (et_lnamefm.getText().toString().equalsIgnoreCase("")) {
                            tillnamefm.setError("Enter Last Name");
                        } else if (!(et_emailfm.getText().toString().isEmpty()) && !(new Validations().validateEmail(et_emailfm.getText().toString()))) {
                            tilemailfm.setError("Enter Valid Email");
                        } else if (et_addressfm.getText().toString().trim().equalsIgnoreCase("")) {
                            tiladdressfm.setError("Enter Address");
                        } else {
                            registrationCall();
                        }
                    }
                }
            } else {
                // Also dismisses any loading dialog still open from showProgress before the
                // offline message is shown.
                hideProgress();
                CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
            }
        });
        // The OTP request is only reachable while the button is visible, which the secondary
        // mobile watcher ties to exactly ten characters.
        btnSecondaryOTP.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivityfm)) {
                sendSecondaryMobileOTP();
            } else {
                hideProgress();
                CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
            }
        });

    }

    /**
     * Requests an OTP for the typed secondary mobile after validateSecondaryMobile passes. On
     * success the OTP field is shown for the code. The failure branches show a message; a "401"
     * code starts the logout flow instead.
     */
    public void sendSecondaryMobileOTP() {
        // The OTP field is cleared before each request, so a code from an earlier number is not
        // submitted with a new one.
        et_secondarymobileOTPfm.setText("");
        if (validateSecondaryMobile()) {
            ProgressDialog dialog = new ProgressDialog(mActivityfm, R.style.Theme_AppCompat_Light_Dialog_Alert);
            dialog.setMessage("Sending OTP for Secondary Mobile . . .");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            try {
                // Request body: the trimmed mobile and the build's SourceId. The access token goes
                // as a separate argument to the call.
                HashMap<String, String> map = new HashMap<>();
                map.put("Mobile", et_secondarymobilefm.getText().toString().trim());
                map.put("SourceId", BuildConfig.SourceId);
                Call<ForgotPasswordResponse> call = RestClient.getApiInterface().checkAvailabiltySecondaryNumberAndSendOTP(sPreferencesfm.getAccessToken(AddUpdateFamilyMember.this), map);
                call.enqueue(new Callback<ForgotPasswordResponse>() {
                    @Override
                    public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                        dialog.dismiss();
                        try {
                            // A null body throws here; the catch below turns that into a generic
                            // error message and keeps the OTP field hidden.
                            if (response.body().isSuccess()) {
                                et_secondarymobileOTPfm.setVisibility(View.VISIBLE);
                                CommonUtils.showSnackBarSuccess(ll_mainfm, mActivityfm, "Successfully Sent OTP on Registered Mobile");
                            } else {
                                et_secondarymobileOTPfm.setVisibility(View.GONE);
                                // The request code is compared as text, so 401 in any numeric form
                                // that prints as "401" triggers the logout flow. Every other
                                // unsuccessful reply is reported as an already registered number.
                                if (response.body().getRequestCode().toString().trim().equals("401")) {
                                    tokenSessionExpire();
                                } else {
                                    CommonUtils.showSnackBar(ll_mainfm, mActivityfm, "Mobile Number Already Registered");
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            et_secondarymobileOTPfm.setVisibility(View.GONE);
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.some_error_occurred));
                        }

                    }

                    @Override
                    public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                        dialog.dismiss();
                        // Connection, timeout and SSL failures are treated as a missing
                        // connection. Any other throwable shows its own message.
                        if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, t.getMessage());
                        }
                        et_secondarymobileOTPfm.setVisibility(View.GONE);

                    }
                });
            } catch (Exception e) {
                // If the call cannot even be built or queued, the dialog is closed and the OTP
                // field stays hidden.
                et_secondarymobileOTPfm.setVisibility(View.GONE);
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }


    /**
     * Fills the form from paModelfm for update mode and locks the fields that cannot change.
     * Relation, names, age, gender, state, district, city, secondary mobile and institution code
     * are locked. Address, email and pin stay editable. If anything throws, the screen closes.
     */
    private void setData() {
        try {
            // The relation spinner is positioned by the index of the stored relationId among the
            // relation keys, so the position follows the map's key order rather than the id value.
            if (CommonUtils.getRelationData().size() > 0 && CommonUtils.getRelationData().containsKey(String.valueOf(paModelfm.model.relationId))) {
                int spinnerPosition = new ArrayList<>(CommonUtils.getRelationData().keySet()).indexOf(String.valueOf(paModelfm.model.relationId));
                sp_familymemberRelation.setSelection(spinnerPosition);
            }
            // The relation is locked, so the relation-dependent field visibility is set below from
            // the stored relationId, not by the spinner listener.
            sp_familymemberRelation.setFocusable(false);
            sp_familymemberRelation.setEnabled(false);

            String firstName = "" + paModelfm.model.firstName;
            et_fnamefm.setText(firstName);
            et_fnamefm.setFocusable(false);
            et_fnamefm.setEnabled(false);

            // Only the middle name goes through null2Empty; the first and last names are built by
            // string concatenation.
            String medleName = CommonUtils.null2Empty(paModelfm.model.middleName);
            et_mnamefm.setText(medleName);
            et_mnamefm.setFocusable(false);
            et_mnamefm.setEnabled(false);

            String lastName = "" + paModelfm.model.lastName;
            et_lnamefm.setText(lastName);
            et_lnamefm.setFocusable(false);
            et_lnamefm.setEnabled(false);

            // Address, email and pin are filled but not locked; together with the location
            // spinners they are the values the update sends from the form.
            String address = "" + paModelfm.model.addressLine1;
            et_addressfm.setText(address);

            String email = CommonUtils.null2Empty(paModelfm.model.email);
            et_emailfm.setText(email);

            // A stored pincode of 0 becomes an empty field. Any other value is shown as its
            // digits, so the update later sends 0 again when the field is left empty.
            String pinCode = "" + ((paModelfm.model.pincode != 0) ? paModelfm.model.pincode : "");
            et_pinfm.setText(pinCode);

            if (paModelfm.model.secondaryMobile != null && !TextUtils.isEmpty(String.valueOf(paModelfm.model.secondaryMobile))) {
                et_secondarymobilefm.setText(paModelfm.model.secondaryMobile);
                // When a secondary mobile exists, the OTP field gets the stored OTP, or "0" when
                // none is stored. This keeps the field non-empty, so validateSecondaryMobileOTP
                // passes in update mode.
                et_secondarymobileOTPfm.setText((paModelfm.model.otp != null) ? paModelfm.model.otp.toString().trim() : "0");
            }
            if (paModelfm.model.institutionCode != null && !TextUtils.isEmpty(String.valueOf(paModelfm.model.institutionCode))) {
                et_institutioncodefm.setText(paModelfm.model.institutionCode);
            }


            // Age is locked, and its stored value is preselected just below from the ageOptions
            // positions.
            sp_agefmfm.setEnabled(false);
            sp_agefmfm.setFocusable(false);

            try {
                if (ageOptions.size() > 0) {
                    // The saved age's position equals its key's index in ageOptions. Example:
                    // age 30 is at index 30, after the "Select" entry.
                    if (paModelfm != null && paModelfm.model.age > 0 && ageOptions.containsKey(String.valueOf(paModelfm.model.age))) {
                        int spinnerPosition = new ArrayList<>(ageOptions.keySet()).indexOf(String.valueOf(paModelfm.model.age));
                        sp_agefmfm.setSelection(spinnerPosition);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both loads run asynchronously and preselect the stored gender and state when their
            // lists arrive. The state then cascades down to district, city and block.
            getGender();
            getState();

            sp_genderfm.setEnabled(false);
            sp_genderfm.setFocusable(false);

            sp_statefm.setEnabled(false);
            sp_statefm.setFocusable(false);

            // The secondary mobile and its OTP are locked, and the OTP controls are hidden, so an
            // update never requests a new OTP.
            et_secondarymobilefm.setFocusable(false);
            et_secondarymobilefm.setEnabled(false);

            et_secondarymobileOTPfm.setFocusable(false);
            et_secondarymobileOTPfm.setEnabled(false);

            btnSecondaryOTP.setVisibility(View.GONE);
            tilsecondarymobileOTPfm.setVisibility(View.GONE);
            et_secondarymobileOTPfm.setVisibility(View.GONE);

            et_institutioncodefm.setFocusable(false);
            et_institutioncodefm.setEnabled(false);

            // A non-null relation other than 20 shows the secondary mobile. A null relationId, or
            // 20, shows the institution code instead.
            if (paModelfm.model.relationId != null && paModelfm.model.relationId != 20) {
                tilsecondarymobilefm.setVisibility(View.VISIBLE);
                et_secondarymobilefm.setVisibility(View.VISIBLE);
                tilinstitutioncodefm.setVisibility(View.GONE);
                et_institutioncodefm.setVisibility(View.GONE);
            } else {
                tilinstitutioncodefm.setVisibility(View.VISIBLE);
                et_institutioncodefm.setVisibility(View.VISIBLE);
                tilsecondarymobilefm.setVisibility(View.GONE);
                et_secondarymobilefm.setVisibility(View.GONE);
            }


            // District and city are locked. The block stays selectable when the stored blockId is
            // 0, so a member saved without a block can pick one.
            sp_districtfm.setEnabled(false);
            sp_districtfm.setFocusable(false);
            sp_cityfm.setEnabled(false);
            sp_cityfm.setFocusable(false);
            if (paModelfm.model != null && paModelfm.model.blockId != 0) {
                sp_blockfm.setEnabled(false);
                sp_blockfm.setFocusable(false);
            }
        } catch (Exception e) {
            // Any exception while filling closes the screen with no result intent, because finish
            // is called directly rather than through onBackPressed.
            hideProgress();
            finish();
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with familySaved set to 1, even when nothing was saved, so
        // the list screen reacts the same after a save or a plain back.
        Intent intentSuccess = new Intent(AddUpdateFamilyMember.this, FamilyMemberList.class);
        intentSuccess.putExtra("familySaved", 1);
        setResult(Activity.RESULT_OK, intentSuccess);
        finish();
        // finish is called before super.onBackPressed, so the result set just above is in place
        // before the activity closes.
        super.onBackPressed();
    }

    /**
     * Loads the gender list into its spinner, preselects the stored genderId, then attaches the
     * listener that keeps genderIDfm current. It is the only loader that opens the shared loading
     * dialog.
     */
    public void getGender() {
        if (Connectivity.isConnected(mActivityfm)) {
            showProgress(mActivityfm);
            try {
                Call<GenederResponse> call = RestClient.getApiInterface().getGenderMaster();
                call.enqueue(new Callback<GenederResponse>() {
                    @Override
                    public void onResponse(Call<GenederResponse> call, Response<GenederResponse> response) {
                        hideProgress();
                        // A null body and an explicit failure both end with only a message, and
                        // the gender spinner keeps whatever adapter it had.
                        if (response.body() == null || !response.body().success) {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, "Unable to load Gender Data");
                            return;
                        } else {
                            try {
                                // The map starts with "-1" for Select, so position 0 is always the
                                // prompt and server genders follow in server order. A duplicate
                                // genderId keeps its first position but takes the later name.
                                LinkedHashMap<String, String> linkHashMapClient = new LinkedHashMap<>();
                                linkHashMapClient.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().lstModel.size(); i++) {
                                    linkHashMapClient.put(String.valueOf(response.body().lstModel.get(i).genderId), response.body().lstModel.get(i).genderName);
                                }
                                LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                                        mActivityfm, android.R.layout.simple_spinner_dropdown_item, linkHashMapClient);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_genderfm.setAdapter(adapter);
                                try {
                                    // Preselection needs paModelfm with a positive genderId that
                                    // appears among the loaded keys; otherwise the spinner stays
                                    // on Select.
                                    if (linkHashMapClient.size() > 0 && paModelfm != null && (paModelfm.model.genderId > 0) && linkHashMapClient.containsKey(String.valueOf(paModelfm.model.genderId))) {
                                        int spinnerPosition = new ArrayList<>(linkHashMapClient.keySet()).indexOf(String.valueOf(paModelfm.model.genderId));
                                        sp_genderfm.setSelection(spinnerPosition);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // The listener is attached after setSelection. The spinner reports
                                // its current selection once laid out, which sets genderIDfm for a
                                // preselected gender without any tap.
                                sp_genderfm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Map.Entry entry = (Map.Entry) sp_genderfm.getSelectedItem();
                                        // An offline selection clears genderIDfm even when a real
                                        // gender is shown, so validateGender fails until the
                                        // gender is chosen again while connected.
                                        if (Connectivity.isConnected(mActivityfm)) {
                                            if (entry != null && !((String) entry.getKey()).equals("-1") && Integer.parseInt((String) entry.getKey()) > 0) {
                                                genderIDfm = (String) entry.getKey();
                                            } else {
                                                genderIDfm = null;
                                            }
                                        } else {
                                            genderIDfm = null;
                                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtils.showSnackBar(ll_mainfm, mActivityfm, "Unable to load Gender Data");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenederResponse> call, Throwable t) {
                        // Network-type failures show the no-connection message and others a
                        // generic error; in both cases the loading dialog is closed afterwards.
                        if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.some_error_occurred));
                        }
                        hideProgress();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                hideProgress();
                CommonUtils.showSnackBar(ll_mainfm, mActivityfm, "Unable to load Gender Data");
            }
        } else {
            hideProgress();
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Loads the states, preselects one, and attaches the listener that starts the district load.
     * District and city are reset first, so no child list from an earlier state survives while the
     * reply is pending.
     */
    public void getState() {
        fillSelectDistrict();
        fillSelectCity();

        if (Connectivity.isConnected(mActivityfm)) {
            try {
                Call<StateListResponse> call = RestClient.getApiInterface().getStateMaster();
                call.enqueue(new Callback<StateListResponse>() {
                    @Override
                    public void onResponse(Call<StateListResponse> call, Response<StateListResponse> response) {
                        // A null body or a failed reply resets district and city before showing
                        // the message.
                        if (response.body() == null || !response.body().success) {
                            ifStateFailed();
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, "Unable to load state data");
                            return;
                        } else {
                            try {
                                LinkedHashMap<String, String> linkHashMapClient = new LinkedHashMap<>();
                                linkHashMapClient.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().lstModel.size(); i++) {
                                    linkHashMapClient.put(String.valueOf(response.body().lstModel.get(i).stateId), response.body().lstModel.get(i).stateName);
                                }
                                try {
                                    // For a stored state id of 51 that the server list lacks, a
                                    // key with an empty label is added at the end, so the stored
                                    // state can still be preselected.
                                    if (paModelfm != null && paModelfm.model.stateId == 51) {
                                        if (!linkHashMapClient.containsKey(String.valueOf(paModelfm.model.stateId))) {
                                            linkHashMapClient.put(String.valueOf(paModelfm.model.stateId), "");
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                                        mActivityfm, android.R.layout.simple_spinner_dropdown_item, linkHashMapClient);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                sp_statefm.setAdapter(adapter);

                                try {
                                    if (linkHashMapClient.size() > 0) {
                                        // With a positive stored state the model's own state is
                                        // used. Otherwise the state comes from the separately
                                        // stored "patientModel", which is how register mode picks
                                        // the state for a new member.
                                        if (paModelfm != null && paModelfm.model.stateId > 0) {
                                            if (linkHashMapClient.containsKey(String.valueOf(paModelfm.model.stateId))) {
                                                int spinnerPosition = new ArrayList<>(linkHashMapClient.keySet()).indexOf(String.valueOf(paModelfm.model.stateId));
                                                sp_statefm.setSelection(spinnerPosition);
                                            }
                                        } else {
                                            PatientDataResponse paModel = new Gson().fromJson(sPreferencesfm.getData(mActivityfm, "patientModel"), PatientDataResponse.class);
                                            if (linkHashMapClient.containsKey(String.valueOf(paModel.model.stateId))) {
                                                int spinnerPosition = new ArrayList<>(linkHashMapClient.keySet()).indexOf(String.valueOf(paModel.model.stateId));
                                                sp_statefm.setSelection(spinnerPosition);
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Choosing a positive state stores stateIDfm and starts
                                // getDistrict for it. Select, offline use or no selection reset
                                // district and city through ifStateFailed, and stateIDfm is left
                                // as it was.
                                sp_statefm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Map.Entry entry = (Map.Entry) sp_statefm.getSelectedItem();
                                        if (Connectivity.isConnected(mActivityfm)) {
                                            if (entry != null && !((String) entry.getKey()).equals("-1") && Integer.parseInt((String) entry.getKey()) > 0) {
                                                stateIDfm = (String) entry.getKey();
                                                getDistrict(stateIDfm);
                                            } else {
                                                ifStateFailed();
                                            }
                                        } else {
                                            ifStateFailed();
                                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        // Also shows the select-state message, since every later
                                        // step needs a state.
                                        ifStateFailed();
                                        CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getResources().getString(R.string.select_state));
                                    }
                                });
                            } catch (Exception e) {
                                ifStateFailed();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StateListResponse> call, Throwable t) {
                        if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.some_error_occurred));
                        }
                        hideProgress();
                        ifStateFailed();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                hideProgress();
                ifStateFailed();
            }
        } else {
            hideProgress();
            ifStateFailed();
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Resets district and city together. fillSelectCity also hides and resets the mandal spinners,
     * so every level below the state is cleared.
     */
    private void ifStateFailed() {
        fillSelectDistrict();
        fillSelectCity();
    }

    /**
     * Loads the districts of stateId into their spinner and preselects the stored districtId. The
     * district listener then starts both the city and the block loads. District and city are reset
     * before the request, so an earlier state's children are gone while it runs.
     */
    public void getDistrict(String stateId) {
        fillSelectDistrict();
        fillSelectCity();
        if (Connectivity.isConnected(mActivityfm)) {
            // validateState requires that stateIDfm equals the key the spinner shows. The request
            // therefore only goes out for the state actually on screen, and otherwise every lower
            // level, including block, is reset.
            if (!validateState()) {
                fillSelectDistrict();
                fillSelectCity();
                fillSelectDistrictBlock();
                return;
            }
            try {
                // The request carries only the state id as given; the reply's districtId and
                // districtName fill the spinner behind a leading Select entry.
                Call<DistrictResponse> call = RestClient.getApiInterface().getDistrictMaster(stateId);
                call.enqueue(new Callback<DistrictResponse>() {
                    @Override
                    public void onResponse(Call<DistrictResponse> call, Response<DistrictResponse> response) {
                        // A null body takes the same reset path as an explicit success=false.
                        if (response.body() == null || !response.body().success) {
                            fillSelectDistrict();
                            fillSelectCity();
                            fillSelectDistrictBlock();
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, "Unable to load District");
                            return;
                        } else {
                            try {
                                LinkedHashMap<String, String> linkHashMapClient = new LinkedHashMap<>();
                                linkHashMapClient.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().lstModel.size(); i++) {
                                    linkHashMapClient.put(String.valueOf(response.body().lstModel.get(i).districtId), response.body().lstModel.get(i).districtName);
                                }
                                LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                                        mActivityfm, android.R.layout.simple_spinner_item, linkHashMapClient);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_districtfm.setAdapter(adapter);
                                try {
                                    // Preselects the stored district only when it is positive and
                                    // present in this state's list. Otherwise the spinner stays on
                                    // Select and the cascade stops here.
                                    if (linkHashMapClient.size() > 0 && paModelfm != null && (paModelfm.model.districtId > 0) && linkHashMapClient.containsKey(String.valueOf(paModelfm.model.districtId))) {
                                        int spinnerPosition = new ArrayList<>(linkHashMapClient.keySet()).indexOf(String.valueOf(paModelfm.model.districtId));
                                        sp_districtfm.setSelection(spinnerPosition);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // A positive district sets distrctIDfm and starts the city and
                                // block loads in parallel. Select or offline use clears
                                // distrctIDfm and resets city and block.
                                sp_districtfm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Map.Entry entry = (Map.Entry) sp_districtfm.getSelectedItem();

                                        if (Connectivity.isConnected(mActivityfm)) {
                                            if (entry != null && !((String) entry.getKey()).equals("-1") && Integer.parseInt((String) entry.getKey()) > 0) {
                                                distrctIDfm = (String) entry.getKey();
                                                getCity(distrctIDfm);
                                                getDistrictBlock(distrctIDfm);
                                            } else {
                                                distrctIDfm = null;
                                                fillSelectCity();
                                                fillSelectDistrictBlock();
                                            }
                                        } else {
                                            distrctIDfm = null;
                                            fillSelectCity();
                                            fillSelectDistrictBlock();
                                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        // No selection at all resets the district itself too,
                                        // clearing distrctIDfm as well as the levels below.
                                        fillSelectDistrict();
                                        fillSelectCity();
                                        fillSelectDistrictBlock();
                                    }
                                });
                            } catch (Exception e) {
                                // A failure while building the district spinner resets all three
                                // levels and shows a generic error.
                                fillSelectDistrict();
                                fillSelectCity();
                                fillSelectDistrictBlock();
                                e.printStackTrace();
                                CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.some_error_occurred));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DistrictResponse> call, Throwable t) {
                        if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.some_error_occurred));
                        }
                        // On a failed call the district, city and block spinners all go back to a
                        // single Select entry.
                        fillSelectDistrict();
                        fillSelectCity();
                        fillSelectDistrictBlock();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                fillSelectDistrict();
                fillSelectCity();
                fillSelectDistrictBlock();
                CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.some_error_occurred));
            }
        } else {
            fillSelectDistrict();
            fillSelectCity();
            fillSelectDistrictBlock();
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Loads the cities of a district, preselects the stored cityId, and attaches the listener that
     * decides whether the mandal section applies. The city is reset first, which also hides and
     * resets the mandal spinners.
     */
    public void getCity(String districtId) {
        fillSelectCity();
        if (Connectivity.isConnected(mActivityfm)) {
            // Both parent checks must pass before the request. Each failure shows its own select
            // message and leaves the city at Select.
            if (!validateState()) {
                fillSelectCity();
                return;
            }
            if (!validateDistrict()) {
                fillSelectCity();
                return;
            }

            try {
                // Each returned cityId becomes a key after the Select entry; cityName is its
                // label.
                Call<CityListResponse> call = RestClient.getApiInterface().getCityMaster(districtId);
                call.enqueue(new Callback<CityListResponse>() {
                    @Override
                    public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                        if (response.body() == null || !response.body().success) {
                            fillSelectCity();
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, "Unable to load city data");
                            return;
                        } else {
                            try {
                                LinkedHashMap<String, String> linkHashMapClient = new LinkedHashMap<>();
                                linkHashMapClient.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().lstModel.size(); i++) {
                                    linkHashMapClient.put(String.valueOf(response.body().lstModel.get(i).cityId), response.body().lstModel.get(i).cityName);
                                }
                                LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                                        mActivityfm, android.R.layout.simple_spinner_item, linkHashMapClient);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                sp_cityfm.setAdapter(adapter);

                                try {
                                    // As with the other levels, the stored city is preselected
                                    // only when its positive id is among the loaded keys.
                                    if (linkHashMapClient.size() > 0 && paModelfm != null && (paModelfm.model.cityId > 0) && linkHashMapClient.containsKey(String.valueOf(paModelfm.model.cityId))) {
                                        int spinnerPosition = new ArrayList<>(linkHashMapClient.keySet()).indexOf(String.valueOf(paModelfm.model.cityId));
                                        sp_cityfm.setSelection(spinnerPosition);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Choosing a city sets cityIDfm, and for state key "28" with a
                                // positive district it opens the mandal section. Every other case
                                // hides and resets the mandal section, and offline use or Select
                                // also clears cityIDfm.
                                sp_cityfm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Map.Entry entry = (Map.Entry) sp_cityfm.getSelectedItem();
                                        if (Connectivity.isConnected(mActivityfm)) {
                                            if (entry != null && !((String) entry.getKey()).equals("-1") && Integer.parseInt((String) entry.getKey()) > 0) {
                                                cityIDfm = (String) entry.getKey();
                                                // Example: stateIDfm "28" with distrctIDfm "5" calls
                                                // loadMandalUI("5"). With any other state key the
                                                // mandal spinners are reset to Select, and the
                                                // mandal validators then pass without checking them.
                                                if (stateIDfm != null && stateIDfm.equals("28") && distrctIDfm != null && !distrctIDfm.equals("-1") && Integer.parseInt(distrctIDfm) > 0) {
                                                    loadMandalUI(distrctIDfm);
                                                } else {
                                                    lvMandalData.setVisibility(View.GONE);
                                                    fillSelectMandalType();
                                                    fillSelectMandal();
                                                    fillSelectSecretariat();
                                                }
                                            } else {
                                                cityIDfm = null;
                                                lvMandalData.setVisibility(View.GONE);
                                                fillSelectMandalType();
                                                fillSelectMandal();
                                                fillSelectSecretariat();
                                            }
                                        } else {
                                            cityIDfm = null;
                                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
                                            lvMandalData.setVisibility(View.GONE);
                                            fillSelectMandalType();
                                            fillSelectMandal();
                                            fillSelectSecretariat();
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        // No selection resets the city, which also clears cityIDfm
                                        // and the mandal section.
                                        fillSelectCity();

                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<CityListResponse> call, Throwable t) {
                        if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.some_error_occurred));
                        }
                        // On a failed call only the city is reset; district and block keep their
                        // values.
                        fillSelectCity();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                fillSelectCity();
            }
        } else {
            fillSelectCity();
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Loads the blocks of a district into their spinner, shows the block row only when the list is
     * non-empty, preselects the stored blockId and tracks the choice in blockIDfm. A missing block
     * never blocks a save: the save methods send 0.
     */
    public void getDistrictBlock(String districtId) {
        fillSelectDistrictBlock();
        if (Connectivity.isConnected(mActivityfm)) {

            if (!validateState()) {
                fillSelectDistrictBlock();
                return;
            }
            if (!validateDistrict()) {
                fillSelectDistrictBlock();
                return;
            }
            try {
                Call<BlockListResponse> call = RestClient.getApiInterface().getDistrictBlockMaster(districtId);
                call.enqueue(new Callback<BlockListResponse>() {
                    @Override
                    public void onResponse(Call<BlockListResponse> call, Response<BlockListResponse> response) {
                        // Failure resets only the block spinner and clears blockIDfm. The row
                        // keeps its current visibility.
                        if (response == null || response.body() == null || !response.body().success) {
                            fillSelectDistrictBlock();
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, "Unable to load block data");
                            return;
                        } else {
                            try {
                                // Example: an empty block list hides the row, but the spinner
                                // still gets an adapter with just Select, so validateBlock fails
                                // and BlockId 0 is sent.
                                if (response.body().lstModel.size() <= 0) {
                                    lvblock_fm.setVisibility(View.GONE);
                                } else {
                                    lvblock_fm.setVisibility(View.VISIBLE);
                                }
                                LinkedHashMap<String, String> linkHashMapClient = new LinkedHashMap<>();
                                linkHashMapClient.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().lstModel.size(); i++) {
                                    linkHashMapClient.put(String.valueOf(response.body().lstModel.get(i).blockId), response.body().lstModel.get(i).blockName);
                                }
                                LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                                        mActivityfm, android.R.layout.simple_spinner_item, linkHashMapClient);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                sp_blockfm.setAdapter(adapter);
                                try {
                                    // The stored block is preselected only if its positive id is
                                    // in this district's list. Otherwise the spinner stays on
                                    // Select and blockIDfm stays null.
                                    if (linkHashMapClient.size() > 0 && paModelfm != null && (paModelfm.model.blockId > 0) && linkHashMapClient.containsKey(String.valueOf(paModelfm.model.blockId))) {
                                        int spinnerPosition = new ArrayList<>(linkHashMapClient.keySet()).indexOf(String.valueOf(paModelfm.model.blockId));
                                        sp_blockfm.setSelection(spinnerPosition);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Choosing a positive block sets blockIDfm. Select or offline use
                                // clears it, which makes the save methods send BlockId 0.
                                sp_blockfm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Map.Entry entry = (Map.Entry) sp_blockfm.getSelectedItem();
                                        if (Connectivity.isConnected(mActivityfm)) {
                                            if (entry != null && !((String) entry.getKey()).equals("-1") && Integer.parseInt((String) entry.getKey()) > 0) {
                                                blockIDfm = (String) entry.getKey();
                                            } else {
                                                blockIDfm = null;
                                            }
                                        } else {
                                            blockIDfm = null;
                                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        fillSelectDistrictBlock();
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BlockListResponse> call, Throwable t) {
                        if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.some_error_occurred) + " - Block Issue");
                        }
                        fillSelectDistrictBlock();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                fillSelectDistrictBlock();
            }
        } else {
            fillSelectDistrictBlock();
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Sends the update for an existing member. Name, email, address, pin, age, gender and location
     * come from the form. Relation, mobile, secondary mobile, OTP, institution code, patientInfoId
     * and crNumber come from the stored model. Validations run first and stop at the first
     * failure, each showing its own message.
     */
    public void updateRegistrationCall() {
        if (Connectivity.isConnected(mActivityfm)) {
            if (!validateRelation()) {
                return;
            }

            if (!validateAge()) {
                return;
            }

            if (!validateGender()) {
                return;
            }
            // The mobile sent in an update is the stored one, so this check looks at paModelfm and
            // not at a form field.
            if (!validateMobile()) {
                return;
            }

            if (!validateState()) {
                return;
            }

            if (!validateDistrict()) {
                return;
            }
            if (!validateCity()) {
                return;
            }

            // The three mandal checks pass whenever stateIDfm is not "28", so for other states
            // they only guard the mandal spinners when they apply.
            if (!validateMandalType()) return;
            if (!validateMandal()) return;
            if (!validateMandalSecretariat()) return;

            // In update mode the secondary mobile and OTP fields hold the stored values written by
            // setData, so these checks look at what was loaded rather than at user input.
            if (!validateSecondaryMobile()) return;
            if (!validateSecondaryMobileOTP()) return;
            if (!validateInstitutionCode()) return;

            // Guards against a stale stateIDfm. Example: stateIDfm "9" while the spinner shows key
            // "12" is rejected, as is a spinner on Select ("-1"), with the select-state message.
            Map.Entry entyState = (Map.Entry) sp_statefm.getSelectedItem();
            int intStateId = Integer.parseInt((String) entyState.getKey());
            if (intStateId != Integer.parseInt(stateIDfm) || intStateId <= 0) {
                CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.select_state));
                return;
            }
            try {
                // The server receives a flat map whose key names and value types make up the
                // request body; the account-style keys carry constant values because the form has
                // no fields for them.
                HashMap<String, Object> map = new HashMap<>();
                map.put("FirstName", et_fnamefm.getText().toString().trim());
                map.put("Prefix", "Dr.");
                map.put("MiddleName", et_mnamefm.getText().toString().trim());
                map.put("LastName", et_lnamefm.getText().toString().trim());
                // Safe to parse here, because validateAge and validateGender have already required
                // both fields to be non-null and positive.
                map.put("AGE", Integer.parseInt(agefm));
                map.put("GenderId", Integer.parseInt(genderIDfm));
                map.put("SourceId", BuildConfig.SourceId);
                map.put("UserName", "");
                map.put("Email", et_emailfm.getText().toString().trim());
                map.put("AddressLine1", et_addressfm.getText().toString().trim());
                map.put("AddressLine2", "");
                map.put("CountryId", 1);
                map.put("StateId", intStateId);
                map.put("DistrictId", Integer.parseInt(distrctIDfm));
                map.put("CityId", Integer.parseInt(cityIDfm));
                // An empty pin is sent as 0. Otherwise the trimmed text is parsed, and non-numeric
                // text throws and lands in the catch below.
                if (!et_pinfm.getText().toString().trim().isEmpty()) {
                    map.put("PinCode", Integer.parseInt(et_pinfm.getText().toString().trim()));
                } else {
                    map.put("PinCode", 0);
                }
                map.put("Fax", "");
                map.put("Password", "123456");
                map.put("DOB", "01/01/1985");
                // patientInfoId and crNumber identify the member being updated and are sent as
                // trimmed strings taken from the stored model.
                map.put("patientInfoId", paModelfm.model.patientInfoId.toString().trim());
                map.put("crNumber", paModelfm.model.crNumber.toString().trim());
                int minQueueImageNumber = 1;
                int maxQueueImageNumber = 5;
                // Picks an image number from 1 to 5: Math.random() lies in [0, 1), so times 5 plus
                // 1 lies in [1, 6). Example: 0.73 gives 4.65, which floors to 4.
                int imageNumber = (int) Math.floor(Math.random() * maxQueueImageNumber + minQueueImageNumber);

                // Gender key "1" takes the male image path. Every other gender, including "3",
                // takes the female path, and the number is appended before ".png".
                if (genderIDfm.equalsIgnoreCase("1")) {
                    map.put("QueueImage", mActivityfm.getResources().getString(R.string.QueueImagePath_Male) + imageNumber + ".png");
                } else {
                    map.put("QueueImage", mActivityfm.getResources().getString(R.string.QueueImagePath_Female) + imageNumber + ".png");
                }
                // Relation, mobile, secondary mobile, OTP and institution code are taken from the
                // stored model, not from the locked form fields.
                map.put("RelationId", paModelfm.model.relationId.toString().trim());
                map.put("RelationName", paModelfm.model.relationName.toString());
                map.put("Mobile", paModelfm.model.mobile.toString().trim());
                map.put("SecondaryMobile", (paModelfm.model.secondaryMobile != null) ? paModelfm.model.secondaryMobile.toString().trim() : "");
                map.put("OTP", (paModelfm.model.otp != null) ? paModelfm.model.otp.toString().trim() : "");
                map.put("InstitutionCode", (paModelfm.model.institutionCode != null) ? paModelfm.model.institutionCode.toString().trim() : "");
                // The mandal values are sent only when the selected state equals the AndhraStateId
                // resource; in that case the three mandal spinners are validated again here.
                // Otherwise empty or "0" values are sent.
                if (intStateId == mActivityfm.getResources().getInteger(R.integer.AndhraStateId)) {
                    if (!validateMandalType()) return;
                    if (!validateMandal()) return;
                    if (!validateMandalSecretariat()) return;
                    // Mandal type, mandal and secretariat go out as the spinner keys themselves,
                    // so their values are the server's codes as strings.
                    map.put("MandalType", ((Map.Entry) sp_mandal_type.getSelectedItem()).getKey());
                    map.put("MandalId", ((Map.Entry) sp_mandal.getSelectedItem()).getKey());
                    map.put("SecretariatId", ((Map.Entry) sp_secretariat.getSelectedItem()).getKey());
                } else {
                    map.put("MandalType", "");
                    map.put("MandalId", "0");
                    map.put("SecretariatId", "0");
                }
                // validateBlock shows no message, so a missing block silently becomes BlockId 0.
                if (validateBlock()) {
                    map.put("BlockId", Integer.parseInt(blockIDfm));
                } else {
                    map.put("BlockId", 0);
                }
                // A local dialog used only for this request; it does not replace the shared field
                // that showProgress and hideProgress manage.
                ProgressDialog progressDialogfm = new ProgressDialog(mActivityfm, R.style.Theme_AppCompat_Light_Dialog_Alert);
                progressDialogfm.setMessage("Updating Family Member Details...");
                progressDialogfm.setCancelable(false);
                progressDialogfm.setCanceledOnTouchOutside(false);
                progressDialogfm.show();
                Call<GeneralResponse> call = RestClient.getApiInterface().updateUserFamilyMember(sPreferencesfm.getAccessToken(AddUpdateFamilyMember.this), map);
                call.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        progressDialogfm.dismiss();
                        try {
                            // A successful reply shows a toast and leaves through onBackPressed,
                            // so the list screen gets RESULT_OK. A null body throws and ends in
                            // the generic error below.
                            if (response.body().isSuccess()) {
                                try {
                                    Common.showToast(mActivityfm, "Member Data Updated Successfully");
                                    onBackPressed();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    onBackPressed();
                                }
                            } else {
                                // Here the request code is compared as a number, unlike the OTP
                                // call, which compares its text.
                                if (response.body().getRequestCode() == 401) {
                                    tokenSessionExpire();
                                } else {
                                    // Any other failure shows the server message after
                                    // CommonUtils.messageCode has mapped it.
                                    CommonUtils.showSnackBar(ll_mainfm, mActivityfm, CommonUtils.messageCode(response.body().getMessage()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.some_error_occurred));
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        progressDialogfm.dismiss();
                        if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, t.getMessage());
                        }

                    }
                });
            } catch (Exception ex) {
                progressDialogfm.dismiss();
                ex.printStackTrace();
                // Any exception while building or sending the update closes the screen through
                // onBackPressed, which still reports RESULT_OK.
                onBackPressed();
            }
        } else {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Registers a new member from the form. Besides the checks the update runs, it applies the
     * age-to-relation and gender-to-relation rules. The relation, secondary mobile, OTP and
     * institution code come from the form, and patientInfoId is sent as 0 to mark a new record.
     */
    public void registrationCall() {
        if (Connectivity.isConnected(mActivityfm)) {
            if (!validateRelation()) {
                return;
            }
            if (!validateAge()) {
                return;
            }
            if (!validateGender()) {
                return;
            }
            // These two rules run only when registering. An update keeps the stored relation and
            // never rechecks it against age or gender.
            if (!validateAgeRelation()) {
                return;
            }
            if (!validateGenderRelation()) {
                return;
            }
            if (!validateState()) {
                return;
            }
            if (!validateDistrict()) {
                return;
            }
            if (!validateCity()) {
                return;
            }
            if (!validateMandalType()) return;
            if (!validateMandal()) return;
            if (!validateMandalSecretariat()) return;
            if (!validateSecondaryMobile()) return;
            if (!validateSecondaryMobileOTP()) return;
            if (!validateInstitutionCode()) return;

            // As in the update, the spinner's state key must equal stateIDfm and be positive
            // before any map is built.
            Map.Entry entryState = (Map.Entry) sp_statefm.getSelectedItem();
            int intStateId = Integer.parseInt((String) entryState.getKey());
            if (intStateId != Integer.parseInt(stateIDfm) || intStateId <= 0) {
                CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.select_state));
                return;
            }
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("FirstName", et_fnamefm.getText().toString().trim());
                map.put("Prefix", "Dr.");
                map.put("MiddleName", et_mnamefm.getText().toString().trim());
                map.put("LastName", et_lnamefm.getText().toString().trim());
                map.put("AGE", Integer.parseInt(agefm));
                map.put("GenderId", Integer.parseInt(genderIDfm));
                map.put("SourceId", BuildConfig.SourceId);
                map.put("UserName", "");
                // The mobile is sent empty for a new member.
                map.put("Mobile", "");
                map.put("Email", et_emailfm.getText().toString().trim());
                map.put("AddressLine1", et_addressfm.getText().toString().trim());
                map.put("AddressLine2", "");
                map.put("CountryId", "1");
                map.put("StateId", intStateId);
                map.put("DistrictId", Integer.parseInt(distrctIDfm));
                map.put("CityId", Integer.parseInt(cityIDfm));
                if (!et_pinfm.getText().toString().trim().isEmpty()) {
                    map.put("PinCode", Integer.parseInt(et_pinfm.getText().toString().trim()));
                } else {
                    map.put("PinCode", 0);
                }
                map.put("Fax", "");
                map.put("Password", "123456");
                map.put("DOB", "01/01/1985");
                // patientInfoId 0 and an empty crNumber tell the create endpoint that no record
                // exists yet.
                map.put("patientInfoId", 0);
                map.put("crNumber", "");
                // The relation goes out as both its parsed numeric key and its label taken from
                // the spinner entry.
                Map.Entry relationEntity = (Map.Entry) sp_familymemberRelation.getSelectedItem();
                map.put("RelationId", Integer.parseInt((String) relationEntity.getKey()));
                map.put("RelationName", relationEntity.getValue());

                //Random Number Generation
                int minQueueImageNumber = 1;
                int maxQueueImageNumber = 5;
                int imageNumber = (int) Math.floor(Math.random() * maxQueueImageNumber + minQueueImageNumber);

                if (genderIDfm.equalsIgnoreCase("1")) {
                    map.put("QueueImage", mActivityfm.getResources().getString(R.string.QueueImagePath_Male) + imageNumber + ".png");
                } else {
                    map.put("QueueImage", mActivityfm.getResources().getString(R.string.QueueImagePath_Female) + imageNumber + ".png");
                }

                // A non-empty secondary mobile is sent together with its OTP, and an empty OTP
                // stops the save with a message. With no secondary mobile, an empty string and the
                // integer 0 are sent.
                if (!TextUtils.isEmpty(et_secondarymobilefm.getText().toString().trim()) && et_secondarymobilefm.getText() != null) {
                    map.put("SecondaryMobile", et_secondarymobilefm.getText().toString());
                    if (TextUtils.isEmpty(et_secondarymobileOTPfm.getText().toString().trim()) || et_secondarymobileOTPfm.getText() == null) {
                        CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getResources().getString(R.string.please_fill_otp_secondary_mobile));
                        return;
                    } else {
                        map.put("OTP", et_secondarymobileOTPfm.getText().toString());
                    }
                } else {
                    map.put("SecondaryMobile", "");
                    map.put("OTP", 0);
                }

                // The institution code is sent only while its field is visible and non-empty,
                // which the relation listener ties to relation 20.
                if (et_institutioncodefm.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(et_institutioncodefm.getText().toString().trim())) {
                    map.put("InstitutionCode", et_institutioncodefm.getText().toString());
                } else map.put("InstitutionCode", "");
                // Same state test as the update: the mandal values go out only for the
                // AndhraStateId resource state, and are validated again first.
                if (intStateId == mActivityfm.getResources().getInteger(R.integer.AndhraStateId)) {
                    if (!validateMandalType()) return;
                    if (!validateMandal()) return;
                    if (!validateMandalSecretariat()) return;
                    map.put("MandalType", ((Map.Entry) sp_mandal_type.getSelectedItem()).getKey());
                    map.put("MandalId", ((Map.Entry) sp_mandal.getSelectedItem()).getKey());
                    map.put("SecretariatId", ((Map.Entry) sp_secretariat.getSelectedItem()).getKey());
                } else {
                    map.put("MandalType", "");
                    map.put("MandalId", "0");
                    map.put("SecretariatId", "0");
                }
                // As in the update, a missing or Select block becomes BlockId 0 without any
                // message.
                if (validateBlock()) {
                    map.put("BlockId", Integer.parseInt(blockIDfm));

                } else {
                    map.put("BlockId", 0);

                }

                ProgressDialog progressDialogfm = new ProgressDialog(mActivityfm, R.style.Theme_AppCompat_Light_Dialog_Alert);
                progressDialogfm.setMessage("Saving Family Member Data...");
                progressDialogfm.setCancelable(false);
                progressDialogfm.setCanceledOnTouchOutside(false);
                progressDialogfm.show();
                // The create call carries the stored access token; its reply is handled just like
                // the update's.
                Call<GeneralResponse> call = RestClient.getApiInterface().createUserFamilyMember(sPreferencesfm.getAccessToken(AddUpdateFamilyMember.this), map);
                call.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        progressDialogfm.dismiss();
                        try {
                            // Success leaves through onBackPressed with RESULT_OK, so the list
                            // screen can reload its members.
                            if (response.body().isSuccess()) {
                                try {
                                    Common.showToast(mActivityfm, "Member Saved Successfully");
                                    onBackPressed();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    onBackPressed();
                                }
                            } else {
                                if (response.body().getRequestCode() == 401) {
                                    tokenSessionExpire();
                                } else {
                                    CommonUtils.showSnackBar(ll_mainfm, mActivityfm, CommonUtils.messageCode(response.body().getMessage()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.some_error_occurred));
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        progressDialogfm.dismiss();
                        if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, t.getMessage());
                        }

                    }
                });
            } catch (Exception ex) {
                // A parse error, such as a non-numeric pin, ends here with no message; the user
                // stays on the form.
                progressDialogfm.dismiss();
                ex.printStackTrace();
            }
        } else {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
        }
    }


    /**
     * Creates and shows a non-cancellable "Loading" dialog and stores it in the shared field,
     * replacing any earlier reference. A failure to show it is only printed.
     */
    public void showProgress(Context mContext) {
        try {
            progressDialogfm = new ProgressDialog(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialogfm.setMessage("Loading . . .");
            progressDialogfm.setCancelable(false);
            progressDialogfm.setCanceledOnTouchOutside(false);
            progressDialogfm.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the shared dialog only if it exists and is showing, so it may be called any number
     * of times, or before showProgress ever ran.
     */
    public void hideProgress() {
        try {
            if (progressDialogfm != null) {
                if (progressDialogfm.isShowing()) progressDialogfm.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Valid only when stateIDfm is set, non-empty and not "-1", the spinner's key is positive, and
     * both are the same number. Example: stateIDfm "7" with key "7" passes; stateIDfm "7" with key
     * "3" fails and shows the select-state message.
     */
    private Boolean validateState() {
        Boolean valid = false;
        Map.Entry entryState = (Map.Entry) sp_statefm.getSelectedItem();
        // A spinner with no selected item counts as -1, which fails the positive check.
        int intStateId = entryState != null ? Integer.parseInt((String) entryState.getKey()) : -1;
        if (stateIDfm != null && !stateIDfm.toString().isEmpty() && !stateIDfm.equals("-1")) {
            if (intStateId > 0) {
                if (Integer.parseInt(stateIDfm) > 0 && Integer.parseInt(stateIDfm) == intStateId)
                    valid = true;
            }
        }
        if (!valid) {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.select_state));
        }
        return valid;
    }

    /**
     * Checks only distrctIDfm. Example: "15" passes, while null or "-1" fails with the
     * select-district message. The resets clear this field, so it cannot hold a district from
     * another state.
     */
    private Boolean validateDistrict() {
        Boolean valid = false;
        if (distrctIDfm != null && !distrctIDfm.toString().isEmpty()) {
            if (Integer.parseInt(distrctIDfm) > 0) valid = true;
        }

        if (!valid) {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.select_district));
        }
        return valid;
    }

    /**
     * Same rule for cityIDfm: it must be set and positive. Otherwise the select-city message is
     * shown.
     */
    private Boolean validateCity() {
        Boolean valid = false;
        if (cityIDfm != null && !cityIDfm.toString().isEmpty()) {
            if (Integer.parseInt(cityIDfm) > 0) valid = true;
        }
        if (!valid) {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.select_city));
        }
        return valid;
    }

    /**
     * Silent check used only to choose between the chosen block and 0; a missing block is never an
     * error.
     */
    private Boolean validateBlock() {
        Boolean valid = false;
        if (blockIDfm != null && !blockIDfm.toString().isEmpty()) {
            if (Integer.parseInt(blockIDfm) > 0) valid = true;
        }
        return valid;
    }

    /**
     * Valid only for a positive relation key. The Select entry, or any key at or below zero, shows
     * the select-relation message.
     */
    private Boolean validateRelation() {
        Boolean valid = false;
        Map.Entry entyRelation = (Map.Entry) sp_familymemberRelation.getSelectedItem();
        int intRelationId = Integer.parseInt((String) entyRelation.getKey());
        if (sp_familymemberRelation != null) {
            if (intRelationId > 0) valid = true;
        }
        if (!valid) {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.select_relation));
        }
        return valid;
    }

    /**
     * Passes when the stored model's mobile, as trimmed text, is non-empty. The form has no
     * primary mobile field to check.
     */
    private Boolean validateMobile() {
        Boolean valid = false;
        if (paModelfm.model.mobile != null) {
            if (!TextUtils.isEmpty(paModelfm.model.mobile.toString().trim())) valid = true;
        }
        if (!valid) {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, "Invalid Mobile Number");
        }
        return valid;
    }

    /**
     * An empty secondary mobile is allowed. A non-empty one must be exactly ten characters.
     * Example: 5 characters fails with the invalid-secondary-mobile message, 10 passes, and 11
     * fails.
     */
    private Boolean validateSecondaryMobile() {
        Boolean valid = false;
        if (TextUtils.isEmpty(et_secondarymobilefm.getText().toString().trim()) || et_secondarymobilefm.getText() == null) {
            valid = true;
        } else if (!TextUtils.isEmpty(et_secondarymobilefm.getText().toString().trim()) && et_secondarymobilefm.getText().toString().length() == 10) {
            valid = true;
        }
        if (!valid) {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getResources().getString(R.string.invalid_secondary_mobile));
        }
        return valid;
    }

    /**
     * Passes when both the secondary mobile and the OTP are empty, or whenever the trimmed OTP is
     * non-empty. The only failing case is a secondary mobile with no OTP, which shows the fill-OTP
     * message.
     */
    private Boolean validateSecondaryMobileOTP() {
        Boolean valid = false;
        if ((TextUtils.isEmpty(et_secondarymobilefm.getText().toString()) || et_secondarymobilefm.getText() == null) && (TextUtils.isEmpty(et_secondarymobileOTPfm.getText().toString()) || et_secondarymobileOTPfm.getText() == null)) {
            valid = true;
        } else if (!TextUtils.isEmpty(et_secondarymobileOTPfm.getText().toString().trim()) && et_secondarymobileOTPfm.getText() != null) {
            valid = true;
        }
        if (!valid) {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getResources().getString(R.string.please_fill_otp_secondary_mobile));
        }
        return valid;
    }

    /**
     * Relation 20 needs a visible, non-empty institution code. Any other positive relation passes.
     * A relation at or below zero fails with the institution code message.
     */
    private Boolean validateInstitutionCode() {
        Boolean valid = false;
        Map.Entry entyRelation = (Map.Entry) sp_familymemberRelation.getSelectedItem();
        int intRelationId = Integer.parseInt((String) entyRelation.getKey());
        if (intRelationId > 0) {
            if (intRelationId == 20) { // Institute
                if (et_institutioncodefm.getVisibility() == View.VISIBLE &&
                        !TextUtils.isEmpty(et_institutioncodefm.getText().toString().trim()) &&
                        et_institutioncodefm.getText().toString() != null) {
                    valid = true;
                }
            } else {
                valid = true;
            }

        }
        if (!valid) {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, "Please fill Instituion Code");
        }
        return valid;
    }

    /**
     * Relation 20 passes without a gender check; other positive relations go through
     * checkGenderRelationShowMessage. A relation at or below zero shows the relation-gender
     * message and fails.
     */
    private Boolean validateGenderRelation() {
        Boolean valid = false;
        Map.Entry entyRelation = (Map.Entry) sp_familymemberRelation.getSelectedItem();
        int intRelationId = Integer.parseInt((String) entyRelation.getKey());
        if (intRelationId > 0) {
            if (intRelationId == 20) { // Institute
                valid = true;
            } else {
                valid = checkGenderRelationShowMessage((String) entyRelation.getValue());
            }

        } else {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.errorRelationGenderDetails));
        }
        return valid;
    }

    /**
     * Matches the relation label against fixed names, so a label spelled differently falls to the
     * final rule at the end. Each failing branch shows the gender-relation message. genderIDfm
     * must already be a numeric string, which validateGender ensures.
     */
    public Boolean checkGenderRelationShowMessage(String RelationName) {
        Boolean valid = false;
        // Grandfather and Father accept only gender 1. Brother and Son accept gender 1 or 3.
        // Example: Son with gender 3 passes, Father with gender 3 fails.
        if (RelationName.equals("Grandfather") || RelationName.equals("Father") || RelationName.equals("Brother") || RelationName.equals("Son")) {
            if (RelationName.equals("Grandfather") || RelationName.equals("Father")) { // Male Only
                if (Integer.parseInt(genderIDfm) == 1) {
                    return valid = true;
                } else {
                    CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.errorGenderRelation));
                    return valid = false;
                }
            } else {
                if (Integer.parseInt(genderIDfm) == 1 || Integer.parseInt(genderIDfm) == 3) {
                    return valid = true;
                } else {
                    CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.errorGenderRelation));
                    return valid = false;
                }
            }
        } else if (RelationName.equals("Spouse")) { // Either Male or Female
            // Spouse accepts gender 1 or 2; gender 3 is rejected.
            if (Integer.parseInt(genderIDfm) == 1 || Integer.parseInt(genderIDfm) == 2) {
                return valid = true;
            } else {
                CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.errorGenderRelation));
                return valid = false;
            }
        } else {
            // Grandmother and Mother accept only gender 2. Any other label skips this block and
            // reaches the final rule below.
            if (RelationName.equals("Grandmother") || RelationName.equals("Mother")) { // Female Only
                if (Integer.parseInt(genderIDfm) == 2) {
                    return valid = true;
                } else {
                    CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.errorGenderRelation));
                    return valid = false;
                }
            }
        }
        // Every unnamed relation accepts gender 2 or 3 and rejects gender 1. Example: a label not
        // listed above with gender 1 fails.
        if (Integer.parseInt(genderIDfm) == 2 || Integer.parseInt(genderIDfm) == 3) { // Female or Other
            return valid = true;
        } else {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.errorGenderRelation));
            return valid = false;
        }
    }

    /**
     * Relation 20 passes with no age limit; other positive relations go through
     * checkAgeRelationShowMessage. A relation at or below zero shows the relation-age message and
     * fails.
     */
    private Boolean validateAgeRelation() {
        Boolean valid = false;
        Map.Entry entryRelation = (Map.Entry) sp_familymemberRelation.getSelectedItem();
        int intRelationId = Integer.parseInt((String) entryRelation.getKey());
        if (intRelationId > 0) {
            if (intRelationId == 20) { // Institute then True
                valid = true;
            } else {
                valid = checkAgeRelationShowMessage((String) entryRelation.getValue());
            }
        } else {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.errorRelationAgeDetails));
        }
        return valid;
    }

    /**
     * agefm must be a numeric string here, which validateAge has already ensured before
     * registrationCall reaches this rule.
     */
    public Boolean checkAgeRelationShowMessage(String RelationName) {
        Boolean valid;
        if (RelationName.equals("Grandfather") || RelationName.equals("Father") || RelationName.equals("Grandmother") || RelationName.equals("Mother")
                || RelationName.equals("Spouse")) { // Age must be >=18 y
            // Parents, grandparents and Spouse need an age of at least 18. Example: Spouse at 17
            // fails with the age-relation message, Spouse at 18 passes.
            if (Integer.parseInt(agefm) >= 18) {
                return valid = true;
            } else {
                CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.errorAgeRelation));
                return valid = false;
            }
        }
        // Every other label needs an age of at least 1. Since the spinner starts at 1, any real
        // age choice passes.
        if (Integer.parseInt(agefm) >= 1) { // Age cannot be less than 1 y
            return valid = true;
        } else {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.errorAgeRelation));
            return valid = false;
        }
    }

    /**
     * Both the spinner key and genderIDfm must be positive. Unlike validateState it does not check
     * that they match, and a null spinner item counts as -1.
     */
    private Boolean validateGender() {
        Boolean valid = false;
        Map.Entry entryGender = (Map.Entry) sp_genderfm.getSelectedItem();
        int intGenderId = entryGender != null ? Integer.parseInt((String) entryGender.getKey()) : -1;

        if (genderIDfm != null && !genderIDfm.toString().isEmpty() && !genderIDfm.equals("-1")) {
            if (intGenderId > 0) if (Integer.parseInt(genderIDfm) > 0) valid = true;
        }
        if (!valid) {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.select_gender_error));
        }
        return valid;
    }

    /**
     * Both the spinner's current key and the stored agefm must be positive. agefm is
     * refreshed on every age selection.
     */
    private Boolean validateAge() {
        Boolean valid = false;
        Map.Entry entryAge = (Map.Entry) sp_agefmfm.getSelectedItem();
        int intAge = Integer.parseInt((String) entryAge.getKey());
        // Example: age spinner on "30" with agefm "30" passes. The spinner on Select gives key -1,
        // and with a null agefm it fails and shows the select-age message.
        if (agefm != null && !agefm.toString().isEmpty() && !agefm.equals("-1")) {
            if (intAge > 0) if (Integer.parseInt(agefm) > 0) valid = true;
        }
        if (!valid) {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.select_age_error));
        }
        return valid;
    }

    /**
     * Clears distrctIDfm and leaves the district spinner with only the "-1" Select entry.
     */
    private void fillSelectDistrict() {
        distrctIDfm = null;
        LinkedHashMap<String, String> linkHashMapClient = new LinkedHashMap<>();
        linkHashMapClient.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                mActivityfm, android.R.layout.simple_spinner_dropdown_item, linkHashMapClient);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_districtfm.setAdapter(adapter);
        // The listener is removed so that this reset, and the spinner's later report of its
        // selection, cannot start a city or block load for the Select entry.
        sp_districtfm.setOnItemSelectedListener(null);
    }

    /**
     * Clears cityIDfm, leaves only Select and drops the listener, then hides and resets the whole
     * mandal section, because mandal data depends on the chosen city.
     */
    private void fillSelectCity() {
        cityIDfm = null;
        LinkedHashMap<String, String> linkHashMapClient = new LinkedHashMap<>();
        linkHashMapClient.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                mActivityfm, android.R.layout.simple_spinner_dropdown_item, linkHashMapClient);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_cityfm.setAdapter(adapter);
        sp_cityfm.setOnItemSelectedListener(null);

        // The mandal resets below do not clear any id field, because mandal type, mandal and
        // secretariat are always read straight from their spinners.
        lvMandalData.setVisibility(View.GONE);
        fillSelectMandalType();
        fillSelectMandal();
        fillSelectSecretariat();
    }

    /**
     * Clears blockIDfm and leaves only Select with no listener. The block row's visibility is left
     * unchanged.
     */
    private void fillSelectDistrictBlock() {
        blockIDfm = null;
        LinkedHashMap<String, String> linkHashMapClient = new LinkedHashMap<>();
        linkHashMapClient.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                mActivityfm, android.R.layout.simple_spinner_dropdown_item, linkHashMapClient);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_blockfm.setAdapter(adapter);
        sp_blockfm.setOnItemSelectedListener(null);
    }

    /**
     * Leaves only Select in the mandal type spinner and removes its listener, so no mandal request
     * can start until loadMandalUI attaches a new one.
     */
    private void fillSelectMandalType() {
        LinkedHashMap<String, String> linkHashMapClient = new LinkedHashMap<>();
        linkHashMapClient.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                mActivityfm, android.R.layout.simple_spinner_dropdown_item, linkHashMapClient);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_mandal_type.setAdapter(adapter);
        sp_mandal_type.setOnItemSelectedListener(null);
    }

    /**
     * Same reset for the mandal spinner. Its listener is removed, so resetting it cannot start a
     * secretariat request.
     */
    private void fillSelectMandal() {
        LinkedHashMap<String, String> linkHashMapClient = new LinkedHashMap<>();
        linkHashMapClient.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                mActivityfm, android.R.layout.simple_spinner_dropdown_item, linkHashMapClient);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_mandal.setAdapter(adapter);
        sp_mandal.setOnItemSelectedListener(null);
    }

    /**
     * Same reset for the secretariat spinner; validateMandalSecretariat then fails while stateIDfm
     * is "28".
     */
    private void fillSelectSecretariat() {
        LinkedHashMap<String, String> linkHashMapClient = new LinkedHashMap<>();
        linkHashMapClient.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                mActivityfm, android.R.layout.simple_spinner_dropdown_item, linkHashMapClient);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_secretariat.setAdapter(adapter);
        sp_secretariat.setOnItemSelectedListener(null);
    }

    /**
     * Shows the token-expired dialog, whose callback logs out. If the dialog cannot be shown, the
     * logout runs at once, so the session still ends.
     */
    private void tokenSessionExpire() {
        try {
            AlertDialog.with(mActivityfm)
                    .setText(getResources().getString(R.string.tokenexpireMessage))
                    .setCallback(() -> {
                        logoutCall();
                    })
                    .show();
        } catch (Exception e) {
            logoutCall();
        }
    }

    /**
     * Sends a logout with the current token and, on any reply, failure or exception, runs
     * CommonUtils.sessionExpire, so local session handling never depends on the server answering.
     */
    public void logoutCall() {
        ProgressDialog dialog = new ProgressDialog(mActivityfm, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.setMessage("Logging out . . .");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            Call<GeneralResponse> call = RestClient.getApiInterface().patientLogout(sPreferencesfm.getAccessToken(mActivityfm));
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    dialog.dismiss();
                    CommonUtils.sessionExpire(mActivityfm, sPreferencesfm);
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    dialog.dismiss();
                    CommonUtils.sessionExpire(mActivityfm, sPreferencesfm);
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
            CommonUtils.sessionExpire(mActivityfm, sPreferencesfm);
        }
    }

    /**
     * Shows the mandal section, fills the mandal types from CommonUtils.getMandalType, and
     * preselects the stored type for the AndhraStateId state. Its listener then starts getMandal
     * for the chosen type and district. The parameter is not read; the listener uses distrctIDfm.
     */
    public void loadMandalUI(String DisctrictId) {
        lvMandalData.setVisibility(View.VISIBLE);

        LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                mActivityfm, android.R.layout.simple_spinner_item, CommonUtils.getMandalType());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_mandal_type.setAdapter(adapter);
        try {
            // Reads the state straight from the spinner. A non-numeric key throws, and the catch
            // only skips the preselection.
            int intStateId = getSelectedStateId();
            if (paModelfm != null && intStateId > 0 && intStateId == mActivityfm.getResources().getInteger(R.integer.AndhraStateId) && CommonUtils.getMandalType().size() > 0) {
                // The stored mandalType goes through CommonUtils.checkMandalType. An empty result,
                // or one that is not a mandal type key, leaves the spinner on its first entry.
                String type = CommonUtils.checkMandalType(String.valueOf(paModelfm.model.mandalType));
                if (!TextUtils.isEmpty(type)) {
                    if (CommonUtils.getMandalType().containsKey(type)) {
                        int spinnerPosition = new ArrayList<>(CommonUtils.getMandalType().keySet()).indexOf(type);
                        sp_mandal_type.setSelection(spinnerPosition);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A valid district and mandal type start getMandal. A failed check resets mandal and
        // secretariat. Offline only shows a message and leaves both as they are.
        sp_mandal_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Connectivity.isConnected(mActivityfm)) {
                    if (validateDistrict() && validateMandalType()) {
                        Map.Entry entry = (Map.Entry) sp_mandal_type.getSelectedItem();
                        getMandal(distrctIDfm, (String) entry.getKey());
                    } else {
                        fillSelectMandal();
                        fillSelectSecretariat();
                    }
                } else {
                    CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Loads the mandals for a district and mandal type, preselects the stored mandalId for the
     * AndhraStateId state, and attaches the listener that loads secretariats. Failures reset only
     * the secretariat spinner.
     */
    public void getMandal(String DistrictId, String MandalType) {
        if (Connectivity.isConnected(mActivityfm)) {
            if (!validateState()) {
                fillSelectSecretariat();
                return;
            }
            if (!validateDistrict()) {
                fillSelectSecretariat();
                return;
            }

            try {
                // The request map sends the district id as "id" and the mandal type key as "type".
                HashMap<String, String> map_mandal = new HashMap<>();
                map_mandal.put("id", DistrictId);
                map_mandal.put("type", MandalType);
                Call<MandalSecretariatModel> call = RestClient.getApiInterface().getMandalMaster(map_mandal);
                call.enqueue(new Callback<MandalSecretariatModel>() {
                    @Override
                    public void onResponse(Call<MandalSecretariatModel> call, Response<MandalSecretariatModel> response) {
                        // A null response, a null body or a failed reply resets the secretariat
                        // spinner and leaves the mandal spinner as it was.
                        if (response == null || response.body() == null || !response.body().getSuccess()) {
                            fillSelectSecretariat();
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, "Unable to load Mandal data");
                            return;
                        } else {
                            try {
                                LinkedHashMap<String, String> linkHashMapClient = new LinkedHashMap<>();
                                linkHashMapClient.put("-1", getResources().getString(R.string.select));
                                // Mandals are keyed by their getLgdMandalCode value, so the mandal
                                // key later sent as MandalId and used as the secretariat "id" is
                                // that code.
                                for (int i = 0; i < response.body().getLstModel().size(); i++) {
                                    linkHashMapClient.put(String.valueOf(response.body().getLstModel().get(i).getLgdMandalCode()), response.body().getLstModel().get(i).getMandalName());
                                }
                                LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                                        mActivityfm, android.R.layout.simple_spinner_item, linkHashMapClient);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_mandal.setAdapter(adapter);
                                try {
                                    int intStateId = getSelectedStateId();
                                    // The stored mandal is preselected only for the AndhraStateId
                                    // state and only when its positive id is among the loaded
                                    // keys.
                                    if (paModelfm != null && intStateId > 0 && intStateId == mActivityfm.getResources().getInteger(R.integer.AndhraStateId)) {
                                        if (linkHashMapClient.size() > 0 && paModelfm != null && (paModelfm.model.mandalId > 0) && linkHashMapClient.containsKey(String.valueOf(paModelfm.model.mandalId))) {
                                            int spinnerPosition = new ArrayList<>(linkHashMapClient.keySet()).indexOf(String.valueOf(paModelfm.model.mandalId));
                                            sp_mandal.setSelection(spinnerPosition);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // A valid mandal type and mandal start getMandalSecretariat with
                                // the mandal key and the type key. A failed check or offline use
                                // resets the secretariat spinner.
                                sp_mandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        if (Connectivity.isConnected(mActivityfm)) {
                                            if (validateMandalType() && validateMandal()) {
                                                Map.Entry entryMandalType = ((Map.Entry) sp_mandal_type.getSelectedItem());
                                                Map.Entry entryMandal = ((Map.Entry) sp_mandal.getSelectedItem());
                                                getMandalSecretariat((String) entryMandal.getKey(), (String) entryMandalType.getKey());
                                            } else fillSelectSecretariat();
                                        } else {
                                            fillSelectSecretariat();
                                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MandalSecretariatModel> call, Throwable t) {
                        if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.some_error_occurred));
                        }
                        fillSelectSecretariat();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                fillSelectSecretariat();
            }
        } else {
            fillSelectSecretariat();
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Loads the secretariats for a mandal and type and preselects the stored secretariatId for the
     * AndhraStateId state. State, district, mandal type and mandal must all validate first, each
     * showing its own message on failure. No listener is attached, since the save methods read
     * this spinner directly.
     */
    public void getMandalSecretariat(String MandalCode, String MandalType) {
        if (Connectivity.isConnected(mActivityfm)) {

            if (!validateState()) {
                return;
            }
            if (!validateDistrict()) {
                return;
            }
            if (!validateMandalType()) {
                return;
            }
            if (!validateMandal()) {
                return;
            }
            try {
                // The request map sends the mandal code as "id" and the mandal type key as "type".
                HashMap<String, String> map_secretariat = new HashMap<>();
                map_secretariat.put("id", MandalCode);
                map_secretariat.put("type", MandalType);
                Call<MandalSecretariatModel> call = RestClient.getApiInterface().getSecretariatMaster(map_secretariat);
                call.enqueue(new Callback<MandalSecretariatModel>() {
                    @Override
                    public void onResponse(Call<MandalSecretariatModel> call, Response<MandalSecretariatModel> response) {
                        // On failure the secretariat spinner is reset to "Select" and a message is
                        // shown.
                        if (response == null || response.body() == null || !response.body().getSuccess()) {
                            fillSelectSecretariat();
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, "Unable to load Secretariat data");
                            return;
                        } else {
                            try {
                                LinkedHashMap<String, String> linkHashMapClient = new LinkedHashMap<>();
                                linkHashMapClient.put("-1", getResources().getString(R.string.select));
                                // Secretariats are keyed by getSecretariatCode after the Select
                                // entry; the chosen key is sent as SecretariatId.
                                for (int i = 0; i < response.body().getLstModel().size(); i++) {
                                    linkHashMapClient.put(String.valueOf(response.body().getLstModel().get(i).getSecretariatCode()), response.body().getLstModel().get(i).getSecretariatName());
                                }
                                LinkedHashMapAdapter adapter = new LinkedHashMapAdapter<>(
                                        mActivityfm, android.R.layout.simple_spinner_item, linkHashMapClient);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_secretariat.setAdapter(adapter);
                                try {
                                    int intStateId = getSelectedStateId();
                                    // As with the mandal, the stored secretariat is preselected
                                    // only for the AndhraStateId state and when its positive id is
                                    // among the loaded keys.
                                    if (paModelfm != null && intStateId > 0 && intStateId == mActivityfm.getResources().getInteger(R.integer.AndhraStateId)) {
                                        if (linkHashMapClient.size() > 0 && paModelfm != null && (paModelfm.model.secretariatId > 0) && linkHashMapClient.containsKey(String.valueOf(paModelfm.model.secretariatId))) {
                                            int spinnerPosition = new ArrayList<>(linkHashMapClient.keySet()).indexOf(String.valueOf(paModelfm.model.secretariatId));
                                            sp_secretariat.setSelection(spinnerPosition);
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MandalSecretariatModel> call, Throwable t) {
                        if ((t instanceof ConnectException) || (t instanceof TimeoutException) || (t instanceof SocketTimeoutException) || (t instanceof SSLException)) {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, getString(R.string.some_error_occurred));
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Applies only while stateIDfm is "28"; then the selected mandal type key must exist and
     * differ from "-1". Example: stateIDfm "28" with Select fails with the mandal type message,
     * and stateIDfm "10" passes with no check.
     */
    private Boolean validateMandalType() {
        Boolean valid = false;
        if (stateIDfm != null && stateIDfm.equals("28")) {
            valid = true;
            Map.Entry entryDate = (Map.Entry) sp_mandal_type.getSelectedItem();
            if (entryDate != null) {
                if (!((String) entryDate.getKey()).equals("-1")) valid = true;
                else valid = false;
            } else valid = false;
        } else valid = true;
        if (!valid) {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.select_mandal_type));
        }
        return valid;
    }

    /**
     * For stateIDfm "28" the mandal key must parse to a positive number; every other state passes.
     * Example: "28" with Select (-1) fails with the select-mandal message.
     */
    private Boolean validateMandal() {
        Boolean valid = false;
        if (stateIDfm != null && stateIDfm.equals("28")) {
            valid = true;
            // Parses the selected key directly; a spinner with no selected item would throw here
            // rather than fail the check.
            int intMandalId = Integer.parseInt((String) ((Map.Entry) sp_mandal.getSelectedItem()).getKey());
            if (intMandalId > 0) {
                if (intMandalId > 0) valid = true;
                else valid = false;
            } else valid = false;
        } else valid = true;
        if (!valid) {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.kindly_select_mandal));
        }
        return valid;
    }

    /**
     * Same rule for the secretariat: under stateIDfm "28" its key must be positive, and every
     * other state passes without looking at the spinner.
     */
    private Boolean validateMandalSecretariat() {
        Boolean valid = false;
        if (stateIDfm != null && stateIDfm.equals("28")) {
            valid = true;
            int intMandalSecretariatId = Integer.parseInt((String) ((Map.Entry) sp_secretariat.getSelectedItem()).getKey());
            if (intMandalSecretariatId > 0) {
                if (intMandalSecretariatId > 0) valid = true;
                else valid = false;
            } else valid = false;
        } else valid = true;
        if (!valid) {
            CommonUtils.showSnackBar(ll_mainfm, mActivityfm, mActivityfm.getResources().getString(R.string.kindly_select_mandal_secretariat));
        }
        return valid;
    }

    /**
     * Parses the state spinner's selected key. Callers run it inside try blocks, because an empty
     * or non-numeric selection throws.
     */
    private Integer getSelectedStateId() {
        return Integer.parseInt((String) ((Map.Entry) sp_statefm.getSelectedItem()).getKey());
    }

}
