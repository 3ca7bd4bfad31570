/*
 * Drives a selection screen that leads into patient registration. The user picks a state, then
 * general or speciality OPD, then a speciality, then a hospital/department/clinic, and for some
 * institutions a registration type. Each pick starts a Retrofit request whose callback fills the
 * next spinner. Upstream changes first reset downstream state through fillSelectSpeciality,
 * fillSelectHospDeptClinic and isAdditionalRequiredRegTypeShowHide, called in that order, and the
 * chosen values live in shared fields read by the validators. The verify button serializes the
 * choices as a SelectedOPDFlowModel into preferences and then opens the confirm screen.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.BuildConfig;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.model.SelectedOPDFlowModel;
import in.zensanex.esanjeevaniopd.model.instbystatespecialityResponse.InstitutionByStateSpecialityResponse;
import in.zensanex.esanjeevaniopd.model.specialityReponse.SpecialityMasterResponse;
import in.zensanex.esanjeevaniopd.model.stateListResponse.StateListResponse;
import in.zensanex.esanjeevaniopd.server.RestClient;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.Connectivity;
import in.zensanex.esanjeevaniopd.utils.LinkedHashMapAdapter;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginCheckOPD extends AppCompatActivity {

    @BindView(R.id.ll_main_checkopd)
    LinearLayout ll_main;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_token_time_checkopd)
    TextView tv_token_time;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.ll_address_checkopd)
    LinearLayout ll_address;
    @BindView(R.id.btn_opdtiming_checkopd)
    Button btn_opdtiming;
    @BindView(R.id.btn_verify_mobile_for_selected_state)
    Button btn_verify_mobile_for_selected_state;
    @BindView(R.id.sp_state_checkopd)
    Spinner sp_state;
    @BindView(R.id.radiogroup_opd)
    RadioGroup radiogroup_opd;
    @BindView(R.id.radio_general_opd)
    RadioButton radio_general_opd;
    @BindView(R.id.radio_speciality_opd)
    RadioButton radio_speciality_opd;
    @BindView(R.id.lv_specialization)
    LinearLayout lv_specialization;
    @BindView(R.id.sp_speciality)
    Spinner sp_speciality;
    @BindView(R.id.lv_after_opd_selection)
    LinearLayout lv_after_opd_selection;
    @BindView(R.id.sp_hosp_dept_clinic)
    Spinner sp_hosp_dept_clinic;
    /**
     * This activity itself, used as the Context for preferences, adapters, dialogs and snackbars.
     */
    Activity mActivity;
    Unbinder unbinder;
    /**
     * Holds only the most recently created progress dialog; showProgress replaces the reference on
     * each call and hideProgress acts on whatever it points to.
     */
    ProgressDialog progressDialog;
    /**
     * Keys of the selected state and speciality spinner entries, kept as strings; "-1" is the
     * placeholder key, fillSelectSpeciality resets specialityID to null, and the validators parse
     * both with Integer.parseInt.
     */
    String stateID, specialityID;
    @BindView(R.id.lv_opdtiming)
    LinearLayout lv_opdtiming;
    /**
     * Institution row chosen in the hospital/department/clinic spinner, taken from the latest
     * institution response; it becomes null whenever that spinner is refilled or its placeholder
     * is chosen, which makes validateHubInstitutionId and validateRegisterAllowed fail.
     */
    InstitutionByStateSpecialityResponse.LstModel selectedHospDeptClinicModel;
    //Registration Type
    @BindView(R.id.lv_registration_type)
    LinearLayout lv_registration_type;
    @BindView(R.id.sp_registration_type)
    Spinner sp_registration_type;
    /**
     * True only after an institution request for the chosen state and speciality returned at least
     * one institution; every reset path sets it back to false, and validateOpdTime blocks the
     * verify button while it is false.
     */
    private boolean isValidOPDTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = LoginCheckOPD.this;
        // Start with no institution and no valid OPD time, so the verify button cannot pass
        // validation until the whole selection chain has completed.
        selectedHospDeptClinicModel = null;
        isValidOPDTime = false;

        // On API 21 and above the status bar is drawn grey; the light status bar flag, which gives
        // dark icons, only takes effect from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorGrey));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_login_check_opd);
        // Binding must come after setContentView, because ButterKnife looks up the annotated ids
        // in the inflated layout.
        unbinder = ButterKnife.bind(this);
        CommonUtils.setupParent(mActivity, ll_main);
        // A VmPolicy built with no detections enabled replaces any VM policy already set, so no
        // VM-level StrictMode violations are reported for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        iv_back.setOnClickListener((v) -> {
            onBackPressed();
        });
        TransitionManager.beginDelayedTransition(ll_main);
        tv_title.setTextSize(14.0f);
        tv_title.setText("Patient Registration/Generate Token - Check OPD");

        //Registration Type
        LinkedHashMap<String, String> regtype_spin_list = new LinkedHashMap<>();
        // Registration type choices keyed by their ids "2" and "3"; the selected key is later
        // parsed into Registration_Type_Id. Id 1 is not offered here and is only used when the
        // institution needs no additional registration type.
        regtype_spin_list.put(String.valueOf(2), getResources().getString(R.string.regtype_value2));
        regtype_spin_list.put(String.valueOf(3), getResources().getString(R.string.regtype_value3));
        LinkedHashMapAdapter<String, String> adapter_regtype = new LinkedHashMapAdapter<String, String>(mActivity, android.R.layout.simple_spinner_dropdown_item, regtype_spin_list);
        adapter_regtype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_registration_type.setAdapter(adapter_regtype);

        // Registration type row stays hidden until isAdditionalRequiredRegTypeShowHide finds a
        // chosen institution that requires it.
        lv_registration_type.setVisibility(View.GONE);

        lv_specialization.setVisibility(View.GONE);
        // The state list is loaded only when online; offline, the screen keeps its hidden layout
        // and shows a snackbar, and hideProgress does nothing because no dialog has been created
        // yet.
        if (Connectivity.isConnected(mActivity)) {
            TransitionManager.beginDelayedTransition(ll_main);
            ll_address.setVisibility(View.VISIBLE);
            getState();
        } else {
            hideProgress();
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }

        lv_after_opd_selection.setVisibility(View.GONE);

        tv_token_time.setSelected(true);

        // Verify button: runs every validator, builds the selection model, stores it and moves on
        // to the confirm screen.
        btn_verify_mobile_for_selected_state.setOnClickListener(v -> {
            if (Connectivity.isConnected(mActivity)) {

                // && short-circuits, so the validators run in this order and only the first
                // failing one shows its snackbar; e.g. with a state chosen but no OPD radio
                // checked, validateOPDType shows "Kindly Select OPD" and the later checks never
                // run.
                if (validateState() && validateOPDType() && validateSpeciality() && validateHubInstitutionId() && validateOpdTime() && validateRegisterAllowed()) {

                    // Clears any stored selection first, so if the final completeness check below
                    // fails, no model from an earlier pass is left in preferences.
                    new SPreferences().saveData(mActivity, "SelectedOPDFlowModel", null);
                    SelectedOPDFlowModel oPDSelectedModel = new SelectedOPDFlowModel();

                    // Get State
                    oPDSelectedModel.setStateID(Integer.parseInt(stateID));
                    // The state name is copied only if the spinner still shows the key held in
                    // stateID; validateState has already required that match.
                    Map.Entry<String, String> selectedState = (Map.Entry<String, String>) sp_state.getSelectedItem();
                    if (selectedState.getKey().equals(stateID)) {
                        oPDSelectedModel.setStateName(selectedState.getValue());
                    }
                    // Get OPDType
                    oPDSelectedModel.setGeneralOpd(radio_general_opd.isChecked());
                    // validateOPDType has already required at least one of the two radios to be
                    // checked, so at least one flag is true.
                    oPDSelectedModel.setSpecialityOpd(radio_speciality_opd.isChecked());


                    //get SpecialityID
                    oPDSelectedModel.setSpecialityID(Integer.parseInt(specialityID));
                    // The speciality name is recorded only for speciality OPD; for general OPD the
                    // fixed id set in onRadioButtonClicked is stored and the name stays unset.
                    if (radio_speciality_opd.isChecked()) {
                        Map.Entry<String, String> selectedSpeciality = (Map.Entry<String, String>) sp_speciality.getSelectedItem();
                        if (selectedSpeciality.getKey().equals(specialityID)) {
                            oPDSelectedModel.setSpecialityName(selectedSpeciality.getValue());
                        }
                    }

                    // Get HubModel And InstitutionId , InstitutionName
                    oPDSelectedModel.setSelectedHospDeptClinicModel(selectedHospDeptClinicModel);

                    //Get RegistrationType
                    if (selectedHospDeptClinicModel.getIsAdditionalRequired()) {
                        // The selected entry's key ("2" or "3") is parsed into the id and its
                        // value becomes the name.
                        Map.Entry<String, String> regtype_hashmap = (Map.Entry<String, String>) sp_registration_type.getSelectedItem();
                        oPDSelectedModel.setRegistration_Type_Id(Integer.parseInt(regtype_hashmap.getKey()));
                        oPDSelectedModel.setRegistration_Type_Name(regtype_hashmap.getValue());
                    } else {
                        // Institutions that need no additional registration type always get id 1
                        // with the name "New Patient".
                        oPDSelectedModel.setRegistration_Type_Id(1);
                        oPDSelectedModel.setRegistration_Type_Name("New Patient");
                    }

                    //Check all selected details before going to the next activity
                    if (oPDSelectedModel.getStateID() != null && oPDSelectedModel.getStateID() > 0
                            && oPDSelectedModel.getGeneralOpd() != null && oPDSelectedModel.getSpecialityOpd() != null
                            && oPDSelectedModel.getSpecialityID() != null && oPDSelectedModel.getSpecialityID() > 0
                            && oPDSelectedModel.getSelectedHospDeptClinicModel() != null && oPDSelectedModel.getSelectedHospDeptClinicModel().getInstitutionId() > 0
                            && oPDSelectedModel.getRegistration_Type_Id() > 0) {
                        // Final completeness check on the built model; when it passes, the model
                        // is stored as JSON under "SelectedOPDFlowModel", the same key cleared at
                        // the start of this handler.
                        String selOPDDetails = new Gson().toJson(oPDSelectedModel);
                        new SPreferences().saveData(mActivity, "SelectedOPDFlowModel", selOPDDetails);
                        // finish() removes this screen from the back stack once the confirm screen
                        // has been started.
                        startActivity(new Intent(mActivity, LoginActivityConfirmStateOPD.class));
                        finish();
                    } else {
                        // If any field is still missing or not positive, a non-cancelable dialog
                        // asks for all details; only its OK button closes it.
                        final Dialog dialog = new Dialog(mActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        TextView tv_heading_na = (TextView) dialog.findViewById(R.id.tv_heading_na);
                        tv_heading_na.setText("Kindly Select All Details Required");
                        Button btn_ok_na = (Button) dialog.findViewById(R.id.btn_ok_na);
                        btn_ok_na.setOnClickListener(view -> {
                            dialog.dismiss();
                        });
                        dialog.show();
                    }

                }


            } else {
                hideProgress();
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });

        // Opens the OPD timing screen; the only gate is connectivity.
        btn_opdtiming.setOnClickListener(v -> {
            if (Connectivity.isConnected(mActivity)) {
                startActivity(new Intent(mActivity, OPDTimingActivity_Expandable.class));
            } else {

                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });


    }

    /*
     * State Spinner initialization
     * */
    public void getState() {

        // Clears every downstream choice before fetching, so a reload never leaves the speciality,
        // institution or OPD type from an earlier state on screen.
        fillSelectSpeciality();
        fillSelectHospDeptClinic();
        isAdditionalRequiredRegTypeShowHide();

        radiogroup_opd.clearCheck();
        radiogroup_opd.setVisibility(View.GONE);
        lv_after_opd_selection.setVisibility(View.GONE);
        lv_specialization.setVisibility(View.GONE);

        // Opens a blocking progress dialog; every callback and error path below calls
        // hideProgress.
        if (Connectivity.isConnected(mActivity)) {
            showProgress(mActivity, "Loading State Details");
            try {

                RestClient.getApiInterface().getStateMaster().enqueue(new Callback<StateListResponse>() {

                    @Override
                    public void onResponse(Call<StateListResponse> call, Response<StateListResponse> response) {

                        hideProgress();

                        // The body is round-tripped through preferences: serialized under
                        // "StateListResponseData" and read back, so the spinner is filled from the
                        // stored copy, which remains in preferences after this call.
                        String stateResp = new Gson().toJson(response.body());
                        new SPreferences().saveData(mActivity, "StateListResponseData", stateResp);
                        StateListResponse stateListResponse = new Gson().fromJson(new SPreferences().getData(mActivity, "StateListResponseData"), StateListResponse.class);

                        // The response.body() checks come before any use of stateListResponse, so
                        // a null body short-circuits to the failure branch before the parsed copy
                        // is touched; both the live list and the stored list must be non-empty.
                        if (response != null && response.body() != null && response.body().success && response.body().lstModel != null && response.body().lstModel.size() > 0 && stateListResponse.lstModel != null && stateListResponse.lstModel.size() > 0) {
                            try {
                                LinkedHashMap<String, String> spin_list_state = new LinkedHashMap<>();
                                // The "-1" placeholder is inserted first so it is the spinner's
                                // first entry; LinkedHashMap keeps insertion order, and a repeated
                                // state id replaces the earlier name while keeping its original
                                // position.
                                spin_list_state.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < stateListResponse.lstModel.size(); i++) {
                                    spin_list_state.put(
                                            String.valueOf(stateListResponse.lstModel.get(i).stateId),
                                            stateListResponse.lstModel.get(i).stateName
                                    );
                                }

                                LinkedHashMapAdapter<String, String> adapter = new LinkedHashMapAdapter<String, String>(mActivity, android.R.layout.simple_spinner_dropdown_item, spin_list_state);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // The adapter is set before the listener is attached; from then on
                                // the listener handles every selection, the placeholder included.
                                sp_state.setAdapter(adapter);
                                /*
                                 * When section is clicked form State dropdown list
                                 * */
                                sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                               long id) {
                                        // Any state change first clears the OPD type, hides the
                                        // institution section and the timing section and
                                        // invalidates the OPD time, then decides what to show
                                        // next.
                                        Map.Entry<String, String> selectedSt = (Map.Entry<String, String>) sp_state.getSelectedItem();
                                        radiogroup_opd.clearCheck();
                                        lv_after_opd_selection.setVisibility(View.GONE);
                                        isValidOPDTime = false;
                                        lv_opdtiming.setVisibility(View.GONE);
                                        if (Connectivity.isConnected(mActivity)) {
                                            // Only a real state key is accepted: "-1" goes to
                                            // ifStateFailed, while a key such as "9" parses to 9 >
                                            // 0, is stored in stateID and starts the institution
                                            // check for that state.
                                            if (selectedSt != null && !selectedSt.getKey().equals("-1") && Integer.parseInt(selectedSt.getKey()) > 0) {
                                                radiogroup_opd.setVisibility(View.VISIBLE);
                                                stateID = selectedSt.getKey();
                                                checkOPDTimeStateInstitutions();
                                            } else {
                                                ifStateFailed();
                                            }
                                        } else {
                                            ifStateFailed();
                                            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        // No selection at all is treated like a failed state and
                                        // also asks the user to select a state.
                                        ifStateFailed();
                                        CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.select_state));
                                    }
                                });
                            } catch (Exception e) {
                                // Any exception while building the state spinner leaves the screen
                                // in the same reset state as a failed load.
                                ifStateFailed();
                                e.printStackTrace();
                            }
                        } else {
                            // Unsuccessful or empty response: downstream reset plus an "Unable to
                            // load state data" snackbar.
                            ifStateFailed();
                            CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load state data");
                        }
                    }

                    @Override
                    public void onFailure(Call<StateListResponse> call, Throwable t) {
                        // Network-level failures (refused connection, timeout, TLS error) get the
                        // no-internet message, while any other throwable gets the generic error
                        // message; both then close the dialog and reset the screen.
                        if (t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred));
                        }
                        hideProgress();
                        ifStateFailed();
                    }
                });
            } catch (Exception e) {
                // A synchronous exception while creating or enqueuing the request gets the same
                // cleanup as a failed callback.
                e.printStackTrace();
                hideProgress();
                ifStateFailed();
            }
        } else {

            hideProgress();
            ifStateFailed();
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Shared reset after a failed or cleared state: both downstream spinners emptied, OPD radios
     * cleared and hidden, institution and speciality sections hidden and the verify button hidden;
     * fillSelectHospDeptClinic also hides the timing section.
     */
    private void ifStateFailed() {
        fillSelectSpeciality();
        fillSelectHospDeptClinic();
        isAdditionalRequiredRegTypeShowHide();
        radiogroup_opd.clearCheck();
        radiogroup_opd.setVisibility(View.GONE);
        lv_specialization.setVisibility(View.GONE);
        lv_after_opd_selection.setVisibility(View.GONE);
        btn_verify_mobile_for_selected_state.setVisibility(View.GONE);
    }

    //checkOPDTimeStateInstitutions
    public void checkOPDTimeStateInstitutions() {
        // Checks whether the selected state has any institution before the user may choose an OPD
        // type; downstream state is reset and the verify button hidden up front because the answer
        // arrives asynchronously.
        fillSelectSpeciality();
        fillSelectHospDeptClinic();
        isAdditionalRequiredRegTypeShowHide();
        radiogroup_opd.clearCheck();
        isValidOPDTime = false;
        btn_verify_mobile_for_selected_state.setVisibility(View.GONE);
        if (Connectivity.isConnected(mActivity)) {

            // An invalid state skips the request and shows the timing section instead of the OPD
            // choices.
            if (!validateState()) {
                fillSelectSpeciality();
                fillSelectHospDeptClinic();
                isAdditionalRequiredRegTypeShowHide();
                radiogroup_opd.clearCheck();
                radiogroup_opd.setVisibility(View.GONE);
                lv_opdtiming.setVisibility(View.VISIBLE);
                lv_after_opd_selection.setVisibility(View.GONE);
                isValidOPDTime = false;
                btn_verify_mobile_for_selected_state.setVisibility(View.GONE);
                hideProgress();
                return;
            }
            // The progress dialog opened here is closed in every callback and error path below.
            try {
                showProgress(mActivity, "Loading Institution Details");
                HashMap<String, String> insparams = new HashMap<>();
                // SpecialityId is sent as "0" here, unlike getHospDeptClinicByStateSpeciality
                // which sends the chosen speciality; SourceId comes from the build configuration.
                insparams.put("StateId", stateID.toString());
                insparams.put("SpecialityId", "0");
                insparams.put("SourceId", BuildConfig.SourceId);
                RestClient.getApiInterface().checkStateOPDTimeInstitution(insparams).enqueue(new Callback<InstitutionByStateSpecialityResponse>() {
                    @Override
                    public void onResponse(Call<InstitutionByStateSpecialityResponse> call, Response<InstitutionByStateSpecialityResponse> response) {
                        hideProgress();
                        try {

                            // Only whether the list is empty matters here; the institutions
                            // themselves are not kept, because getHospDeptClinicByStateSpeciality
                            // fetches them again per speciality.
                            if (response != null && response.body() != null && response.body().getSuccess()) {
                                if (
                                        response.body().getLstModel() != null && response.body().getLstModel().size() > 0
                                ) {
                                    // At least one institution: the OPD type radios are shown
                                    // unchecked, waiting for the user's choice.
                                    radiogroup_opd.clearCheck();
                                    radiogroup_opd.setVisibility(View.VISIBLE);
                                } else {
                                    // Success with an empty list: the OPD choices are hidden and
                                    // the timing section is shown instead.
                                    radiogroup_opd.clearCheck();
                                    radiogroup_opd.setVisibility(View.GONE);
                                    btn_verify_mobile_for_selected_state.setVisibility(View.GONE);
                                    isValidOPDTime = false;
                                    lv_opdtiming.setVisibility(View.VISIBLE);
                                    lv_after_opd_selection.setVisibility(View.GONE);
                                }

                            } else {
                                // Unsuccessful response or null body: the spinners are emptied as
                                // well, then the same layout as the empty-list case is applied.
                                fillSelectSpeciality();
                                fillSelectHospDeptClinic();
                                isAdditionalRequiredRegTypeShowHide();
                                radiogroup_opd.clearCheck();
                                radiogroup_opd.setVisibility(View.GONE);
                                btn_verify_mobile_for_selected_state.setVisibility(View.GONE);
                                isValidOPDTime = false;
                                lv_opdtiming.setVisibility(View.VISIBLE);
                                lv_after_opd_selection.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Any exception while reading the response gets the full reset plus a
                            // snackbar referring the user to the state timings.
                            fillSelectSpeciality();
                            fillSelectHospDeptClinic();
                            isAdditionalRequiredRegTypeShowHide();
                            radiogroup_opd.clearCheck();
                            radiogroup_opd.setVisibility(View.GONE);
                            lv_opdtiming.setVisibility(View.VISIBLE);
                            lv_after_opd_selection.setVisibility(View.GONE);
                            isValidOPDTime = false;
                            btn_verify_mobile_for_selected_state.setVisibility(View.GONE);
                            e.printStackTrace();
                            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_refer_state_timing));
                        }
                    }

                    @Override
                    public void onFailure(Call<InstitutionByStateSpecialityResponse> call, Throwable t) {

                        // Same classification of network failures as the state request, followed
                        // by the full reset with the timing section shown.
                        if (t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred));
                        }
                        hideProgress();
                        fillSelectSpeciality();
                        fillSelectHospDeptClinic();
                        isAdditionalRequiredRegTypeShowHide();
                        radiogroup_opd.clearCheck();
                        radiogroup_opd.setVisibility(View.GONE);
                        lv_opdtiming.setVisibility(View.VISIBLE);
                        lv_after_opd_selection.setVisibility(View.GONE);
                        isValidOPDTime = false;
                        btn_verify_mobile_for_selected_state.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                // A synchronous exception while building or enqueuing the request gets the same
                // reset and closes the dialog.
                fillSelectSpeciality();
                fillSelectHospDeptClinic();
                isAdditionalRequiredRegTypeShowHide();
                radiogroup_opd.clearCheck();
                radiogroup_opd.setVisibility(View.GONE);
                lv_opdtiming.setVisibility(View.VISIBLE);
                lv_after_opd_selection.setVisibility(View.GONE);
                isValidOPDTime = false;
                btn_verify_mobile_for_selected_state.setVisibility(View.GONE);
                e.printStackTrace();
                hideProgress();
            }
        } else {
            // Offline: the full reset with the timing section shown, plus the connectivity
            // snackbar.
            fillSelectSpeciality();
            fillSelectHospDeptClinic();
            isAdditionalRequiredRegTypeShowHide();
            radiogroup_opd.clearCheck();
            radiogroup_opd.setVisibility(View.GONE);
            lv_opdtiming.setVisibility(View.VISIBLE);
            lv_after_opd_selection.setVisibility(View.GONE);
            isValidOPDTime = false;
            btn_verify_mobile_for_selected_state.setVisibility(View.GONE);
            hideProgress();
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * for radio button
     */
    public void onRadioButtonClicked(View view) {

        // Clears speciality and institution data and hides the institution section and verify
        // button before loading, so switching between general and speciality OPD never keeps the
        // other type's data.
        fillSelectSpeciality();
        fillSelectHospDeptClinic();
        isAdditionalRequiredRegTypeShowHide();

        lv_after_opd_selection.setVisibility(View.GONE);
        btn_verify_mobile_for_selected_state.setVisibility(View.GONE);

        // This dialog is closed either by the callback of the request started below or directly in
        // the branches that start no request.
        showProgress(mActivity, "Loading OPD Details");

        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            // General OPD hides the speciality row; with a valid state it skips the speciality
            // spinner and goes straight to the institution request.
            case R.id.radio_general_opd:
                if (checked) {
                    lv_specialization.setVisibility(View.GONE);
                    if (validateState()) {
                        // Fixed speciality id sent for general OPD; validateSpeciality accepts it
                        // because it parses to a positive number.
                        specialityID = "79"; //for general OPD
                        // Get Hospital/Department/Clinic List
                        getHospDeptClinicByStateSpeciality();
                    } else {
                        // Invalid state: no request is started, so the dialog is closed here and
                        // the institution spinner is reset.
                        hideProgress();
                        fillSelectHospDeptClinic();
                        isAdditionalRequiredRegTypeShowHide();
                    }
                }

                break;
            // Speciality OPD shows the speciality row and fetches that state's specialities; the
            // institution request then waits for the user's speciality pick.
            case R.id.radio_speciality_opd:
                if (checked) {

                    lv_specialization.setVisibility(View.VISIBLE);
                    if (validateState()) {
                        // Get Speciality
                        getSpecialization();
                    } else {
                        hideProgress();
                        fillSelectSpeciality();
                        fillSelectHospDeptClinic();
                        isAdditionalRequiredRegTypeShowHide();
                    }
                }
                break;
        }
    }

    /*
     *
     * show progress dialog
     * */
    public void showProgress(Context ctx, String showdata) {
        // Creates a new non-cancelable dialog on each call; any exception while showing it is
        // caught and only logged.
        try {
            progressDialog = new ProgressDialog(ctx, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage(showdata);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *
     * hide progress dialog
     * */
    public void hideProgress() {
        // Dismisses only when the current dialog exists and is showing, so calling it with nothing
        // on screen does nothing.
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Get Specialization on Radio Click
     * */
    public void getSpecialization() {

        // Fetches the specialities for the selected state into the speciality spinner; each
        // callback path closes the progress dialog opened by onRadioButtonClicked.
        fillSelectSpeciality();
        fillSelectHospDeptClinic();
        isAdditionalRequiredRegTypeShowHide();

        if (Connectivity.isConnected(mActivity)) {
            try {
                // The state is re-checked because this request needs stateID; on failure the
                // dialog is closed and nothing is fetched.
                if (!validateState()) {
                    hideProgress();
                    fillSelectSpeciality();
                    fillSelectHospDeptClinic();
                    isAdditionalRequiredRegTypeShowHide();
                    return;
                }

                // The request takes the stateID string as its only argument.
                Call<SpecialityMasterResponse> responseCall = RestClient.getApiInterface().getSpecialityMasterByStateIdCheckOPD(stateID);
                responseCall.enqueue(new Callback<SpecialityMasterResponse>() {
                    @Override
                    public void onResponse(Call<SpecialityMasterResponse> call, Response<SpecialityMasterResponse> response) {
                        hideProgress();
                        if (response != null && response.body() != null && response.body().getSuccess()) {
                            try {
                                LinkedHashMap<String, String> spin_list_speciality = new LinkedHashMap<>();
                                // Placeholder "-1" goes first so a freshly filled spinner starts
                                // on "select".
                                spin_list_speciality.put(String.valueOf(-1), getResources().getString(R.string.select));

                                for (int i = 0; i < response.body().getLstModel().size(); i++) {
                                    spin_list_speciality.put(
                                            String.valueOf(response.body().getLstModel().get(i).getSpecialityId()), response.body().getLstModel().get(i).getSpecialityName()
                                    );
                                }
                                LinkedHashMapAdapter<String, String> adapter = new LinkedHashMapAdapter<String, String>(mActivity, android.R.layout.simple_spinner_dropdown_item, spin_list_speciality);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_speciality.setAdapter(adapter);

                                // A size of 1 or less means only the placeholder, i.e. no
                                // speciality for this state: the timing section is shown and the
                                // institution section hidden; e.g. two specialities give size 3
                                // and reveal the institution section.
                                if (spin_list_speciality.size() <= 1) {
                                    lv_opdtiming.setVisibility(View.VISIBLE);
                                    lv_after_opd_selection.setVisibility(View.GONE);
                                    btn_verify_mobile_for_selected_state.setVisibility(View.GONE);
                                } else {
                                    lv_opdtiming.setVisibility(View.GONE);
                                    lv_after_opd_selection.setVisibility(View.VISIBLE);
                                }
                                /*
                                 * listner when speciality changed
                                 * */
                                sp_speciality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                               long id) {
                                        // Each pick stores its key, the placeholder's "-1"
                                        // included, and requests institutions;
                                        // getHospDeptClinicByStateSpeciality then rejects "-1"
                                        // through validateSpeciality and leaves the institution
                                        // spinner holding only its placeholder.
                                        Map.Entry<String, String> selectedkit = (Map.Entry<String, String>) sp_speciality.getSelectedItem();
                                        if (Connectivity.isConnected(mActivity)) {
                                            specialityID = selectedkit.getKey().toString();
                                            // Get Hospital/Department/Clinic List by stateid And specilityid
                                            getHospDeptClinicByStateSpeciality();
                                        } else {
                                            hideProgress();
                                            fillSelectHospDeptClinic();
                                            isAdditionalRequiredRegTypeShowHide();
                                            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        // No speciality selected: the institution spinner and
                                        // registration row are reset and the user is asked to pick
                                        // a speciality.
                                        fillSelectHospDeptClinic();
                                        isAdditionalRequiredRegTypeShowHide();
                                        CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.select_specialization_message));
                                    }
                                });
                            } catch (Exception e) {
                                fillSelectSpeciality();
                                fillSelectHospDeptClinic();
                                isAdditionalRequiredRegTypeShowHide();
                                CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load speciality");
                                e.printStackTrace();
                            }
                        } else {
                            // Unsuccessful response or null body: both spinners are reset and an
                            // "Unable to load speciality" snackbar is shown.
                            fillSelectSpeciality();
                            fillSelectHospDeptClinic();
                            isAdditionalRequiredRegTypeShowHide();
                            CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load speciality");
                        }
                    }

                    // Same network-failure classification as the other requests, then both
                    // spinners are reset.
                    @Override
                    public void onFailure(Call<SpecialityMasterResponse> call, Throwable t) {
                        if (t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof SSLException) {

                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred));
                        }
                        hideProgress();
                        fillSelectSpeciality();
                        fillSelectHospDeptClinic();
                        isAdditionalRequiredRegTypeShowHide();
                    }
                });
            } catch (Exception e) {
                // A synchronous exception while creating or enqueuing the request closes the
                // dialog and resets both spinners.
                hideProgress();
                fillSelectSpeciality();
                fillSelectHospDeptClinic();
                isAdditionalRequiredRegTypeShowHide();
                e.printStackTrace();
            }
        } else {
            hideProgress();
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /*
     * Get Hospital/Department/Clinic List By State_Id And Speciality Id
     * */
    public void getHospDeptClinicByStateSpeciality() {

        // Resets the institution spinner, the selected institution and the OPD-time flag before
        // the request, so an institution from an earlier speciality cannot remain selected.
        fillSelectHospDeptClinic();
        isAdditionalRequiredRegTypeShowHide();

        if (Connectivity.isConnected(mActivity)) {
            try {

                // Needs both a valid state and a positive speciality; because || short-circuits,
                // an invalid state shows only the state message.
                if (!validateState() || !validateSpeciality()) {
                    hideProgress();
                    return;
                }


                // Request parameters are the chosen StateId and SpecialityId plus SourceId from
                // the build configuration.
                HashMap<String, String> insparams = new HashMap<>();
                insparams.put("StateId", stateID.toString());
                insparams.put("SpecialityId", specialityID.toString());
                insparams.put("SourceId", BuildConfig.SourceId);
                RestClient.getApiInterface().getInstitutionByStateSpecialityCheckOPD(insparams).enqueue(new Callback<InstitutionByStateSpecialityResponse>() {
                    @Override
                    public void onResponse(Call<InstitutionByStateSpecialityResponse> call, Response<InstitutionByStateSpecialityResponse> response) {
                        hideProgress();
                        // Only a successful non-null body fills the spinner; any other response
                        // resets it with an error snackbar.
                        if (response != null && response.body() != null && response.body().getSuccess()) {
                            try {
                                LinkedHashMap<String, String> spin_inst_list = new LinkedHashMap<>();
                                spin_inst_list.put(String.valueOf(-1), getResources().getString(R.string.select));


                                // A null list is tolerated: the spinner then holds only the
                                // placeholder, which the size check below treats as no
                                // institution.
                                if (response.body().getLstModel() != null) {
                                    for (int i = 0; i < response.body().getLstModel().size(); i++) {
                                        spin_inst_list.put(
                                                String.valueOf(response.body().getLstModel().get(i).getInstitutionId()),
                                                response.body().getLstModel().get(i).getName()
                                        );
                                    }
                                }

                                LinkedHashMapAdapter<String, String> adapter = new LinkedHashMapAdapter<String, String>(mActivity, android.R.layout.simple_spinner_dropdown_item, spin_inst_list);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_hosp_dept_clinic.setAdapter(adapter);

                                // Only the placeholder means no institution for this state and
                                // speciality: OPD time stays invalid, the verify button is hidden
                                // and the timing section shown. Otherwise isValidOPDTime becomes
                                // true and the verify button appears, the only place in this class
                                // where the flag is set true.
                                if (spin_inst_list.size() <= 1) {
                                    isValidOPDTime = false;
                                    lv_opdtiming.setVisibility(View.VISIBLE);
                                    btn_verify_mobile_for_selected_state.setVisibility(View.GONE);
                                    lv_after_opd_selection.setVisibility(View.GONE);
                                } else {
                                    isValidOPDTime = true;
                                    lv_opdtiming.setVisibility(View.GONE);
                                    btn_verify_mobile_for_selected_state.setVisibility(View.VISIBLE);
                                    lv_after_opd_selection.setVisibility(View.VISIBLE);
                                }
                                // The listener keeps this response, so institution lookups always
                                // use the same list that filled the spinner.
                                sp_hosp_dept_clinic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                               long id) {
                                        Map.Entry<String, String> selectedkit = (Map.Entry<String, String>) sp_hosp_dept_clinic.getSelectedItem();
                                        if (Connectivity.isConnected(mActivity)) {
                                            // Any real institution key starts a lookup in the
                                            // response list; the placeholder instead clears the
                                            // selection.
                                            if (!selectedkit.getKey().equals("-1")) {

                                                try {
                                                    // Spinner keys were built with
                                                    // String.valueOf(institutionId), so comparing the
                                                    // id's toString() with the key finds the row; e.g.
                                                    // id 1203 matches key "1203", and the loop stops at
                                                    // the first match.
                                                    for (InstitutionByStateSpecialityResponse.LstModel lst : response.body().getLstModel()) {
                                                        if (lst.getInstitutionId().toString().equals(selectedkit.getKey().toString())) {
                                                            selectedHospDeptClinicModel = new InstitutionByStateSpecialityResponse().new LstModel();
                                                            selectedHospDeptClinicModel = lst;
                                                            // An institution whose type id equals the
                                                            // eCertificate_InstitutionTypeId integer resource
                                                            // also triggers the dismissible note dialog.
                                                            if (selectedHospDeptClinicModel.getInstitutionTypeId() ==
                                                                    getResources().getInteger(R.integer.eCertificate_InstitutionTypeId)
                                                            ) {
                                                                showUserNote();
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    // Check Additional Required Registration Type Show Hide
                                                    isAdditionalRequiredRegTypeShowHide();


                                                } catch (Exception e) {
                                                    // Any exception during the lookup resets the
                                                    // institution spinner and the registration row.
                                                    fillSelectHospDeptClinic();
                                                    isAdditionalRequiredRegTypeShowHide();
                                                }
                                            } else {
                                                // Placeholder chosen: clears the institution so
                                                // validateHubInstitutionId fails; the spinner
                                                // contents, the OPD-time flag and the registration
                                                // row are left as they were.
                                                selectedHospDeptClinicModel = null;
                                            }
                                        } else {
                                            // Offline at pick time: the institution is cleared so
                                            // the verify checks fail until the user picks again
                                            // while online.
                                            hideProgress();
                                            selectedHospDeptClinicModel = null;
                                            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        // No selection at all resets the institution spinner and
                                        // asks the user to pick one.
                                        fillSelectHospDeptClinic();
                                        isAdditionalRequiredRegTypeShowHide();
                                        CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.select_hub_message));
                                    }
                                });
                            } catch (Exception e) {
                                hideProgress();
                                fillSelectHospDeptClinic();
                                isAdditionalRequiredRegTypeShowHide();
                                CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load Hospital/Department/Clinic");
                                e.printStackTrace();
                            }
                        } else {
                            // Unsuccessful response or null body: the institution spinner is reset
                            // and a load error snackbar is shown.
                            fillSelectHospDeptClinic();
                            isAdditionalRequiredRegTypeShowHide();
                            CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load Hospital/Department/Clinic");
                        }
                    }

                    @Override
                    public void onFailure(Call<InstitutionByStateSpecialityResponse> call, Throwable t) {
                        // Same network-failure classification as the other requests, then the
                        // institution spinner is reset.
                        if (t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof SSLException) {

                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred));
                        }
                        hideProgress();
                        fillSelectHospDeptClinic();
                        isAdditionalRequiredRegTypeShowHide();
                    }
                });
            } catch (Exception e) {
                // A synchronous exception while building or enqueuing the request closes the
                // dialog and resets the institution spinner.
                e.printStackTrace();
                hideProgress();
                fillSelectHospDeptClinic();
                isAdditionalRequiredRegTypeShowHide();
                CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load Hospital/Department/Clinic");
            }
        } else {
            hideProgress();
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Passes when either OPD radio is checked; otherwise it shows "Kindly Select OPD".
     */
    private boolean validateOPDType() {
        Boolean isValid = false;
        if (radio_general_opd.isChecked() || radio_speciality_opd.isChecked()) {
            isValid = true;
        }
        if (!isValid) {

            CommonUtils.showSnackBar(ll_main, mActivity, "Kindly Select OPD");
        }
        return isValid;
    }

    /**
     * Passes only for a non-null, non-empty id above zero; null (after fillSelectSpeciality) and
     * "-1" (the placeholder) both fail with the specialisation snackbar.
     */
    private boolean validateSpeciality() {
        Boolean isValid = false;
        if (
                specialityID != null && !specialityID.isEmpty() && Integer.parseInt(specialityID) > 0
        ) {
            isValid = true;
        }
        if (!isValid) {

            CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.select_specialization_message));
        }
        return isValid;
    }

    /**
     * Passes only when an institution is chosen and its id is positive.
     */
    private boolean validateHubInstitutionId() {
        Boolean isValid = false;
        if (
                selectedHospDeptClinicModel != null && selectedHospDeptClinicModel.getInstitutionId() > 0
        ) {
            isValid = true;
        }
        if (!isValid) {

            CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.select_hub_message));
        }
        return isValid;
    }

    /**
     * Passes only when the chosen institution reports registration as allowed; with no institution
     * it fails and shows the suspended-OPD message.
     */
    private boolean validateRegisterAllowed() {
        Boolean isValid = false;
        if (
                selectedHospDeptClinicModel != null
        ) {
            isValid = selectedHospDeptClinicModel.getIsRegisterAllowed();
        }
        if (!isValid) {

            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.opdSuspended));
        }
        return isValid;
    }

    /**
     * Compares stateID with the spinner's current selection: both must be positive and equal. E.g.
     * stateID "9" with the spinner on "9" passes, while the spinner back on "-1" fails even though
     * stateID still holds "9".
     */
    private Boolean validateState() {
        Boolean isValid = false;
        // The selected item is read as a Map.Entry of key and name, as every spinner read in this
        // class expects.
        Map.Entry<String, String> selectedState = (Map.Entry<String, String>) sp_state.getSelectedItem();
        int seltstId = Integer.parseInt(selectedState.getKey());
        if (
                stateID != null && !stateID.toString().isEmpty() && !stateID.equals("-1") && seltstId > 0 && Integer.parseInt(stateID) > 0 && Integer.parseInt(stateID) == seltstId
        ) {
            isValid = true;
        }
        if (!isValid) {

            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.select_state));
        }
        return isValid;
    }

    /**
     * Reports the flag set by the institution request and shows the state-timing snackbar when it
     * is false; no time is checked here.
     */
    private Boolean validateOpdTime() {
        if (!isValidOPDTime) {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_refer_state_timing));
        }
        return isValidOPDTime;
    }

    /**
     * Empties the speciality spinner to only its placeholder and detaches its listener, so the
     * placeholder selection after this reset starts no institution request.
     */
    private void fillSelectSpeciality() {
        specialityID = null;
        LinkedHashMap<String, String> spin_list_speciality = new LinkedHashMap<>();
        spin_list_speciality.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter<String, String> adapter = new LinkedHashMapAdapter<String, String>(mActivity, android.R.layout.simple_spinner_dropdown_item, spin_list_speciality);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_speciality.setAdapter(adapter);
        sp_speciality.setOnItemSelectedListener(null);
    }

    private void fillSelectHospDeptClinic() {
        // Any institution reset also invalidates the OPD time and hides the timing section;
        // callers that need the section visible set it after this call, as the failure paths of
        // checkOPDTimeStateInstitutions do.
        isValidOPDTime = false;
        if (lv_opdtiming.getVisibility() == View.VISIBLE) {
            lv_opdtiming.setVisibility(View.GONE);
        }
        // Clearing the institution here is why isAdditionalRequiredRegTypeShowHide, called right
        // after, always hides the registration row.
        selectedHospDeptClinicModel = null;
        LinkedHashMap<String, String> spin_inst_list = new LinkedHashMap<>();
        spin_inst_list.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter<String, String> adapter = new LinkedHashMapAdapter<String, String>(mActivity, android.R.layout.simple_spinner_dropdown_item, spin_inst_list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_hosp_dept_clinic.setAdapter(adapter);
        // Detaches the listener so the new placeholder-only adapter cannot report a pick from the
        // earlier response.
        sp_hosp_dept_clinic.setOnItemSelectedListener(null);
    }

    /**
     * Shows the registration-type row only for a chosen institution that requires it, and every
     * such call also opens that institution's message dialog; with no chosen institution the row
     * is hidden.
     */
    private void isAdditionalRequiredRegTypeShowHide() {
        if (selectedHospDeptClinicModel != null) {
            if (selectedHospDeptClinicModel.getIsAdditionalRequired()) {
                lv_registration_type.setVisibility(View.VISIBLE);
                cghsCustomMessageDialogue(selectedHospDeptClinicModel.getName());
            } else {
                lv_registration_type.setVisibility(View.GONE);
            }
        } else {
            lv_registration_type.setVisibility(View.GONE);
        }
    }

    /**
     * Note dialog with the eCertificate user note; the back key, an outside touch or OK closes it.
     */
    private void showUserNote() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_heading_na = (TextView) dialog.findViewById(R.id.tv_heading_na);
        tv_heading_na.setText("Note : " + getResources().getString(R.string.eCertificateUserNote));
        Button btn_ok_na = (Button) dialog.findViewById(R.id.btn_ok_na);
        btn_ok_na.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Back always opens the entry screen and finishes this one, instead of returning to whatever
     * started it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(mActivity, EntryActivityInAppUpdate.class));
        finish();
    }

    /**
     * Non-cancelable dialog that joins the cghsCustomMessage text with the institution name; only
     * OK closes it.
     */
    private void cghsCustomMessageDialogue(String instname) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_heading_na = (TextView) dialog.findViewById(R.id.tv_heading_na);
        tv_heading_na.setText(getResources().getString(R.string.cghsCustomMessage) +" "+ instname);
        Button btn_ok_na = (Button) dialog.findViewById(R.id.btn_ok_na);
        btn_ok_na.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }
}
