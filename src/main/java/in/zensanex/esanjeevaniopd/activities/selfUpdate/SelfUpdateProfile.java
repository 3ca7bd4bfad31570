/*
 * Lets the patient whose record is cached on the device edit their own profile, then sends the
 * changes to the server and refreshes the cached copy. On start the cached patient JSON is read;
 * names, mobile, age, gender and the location spinners are filled from it and locked, while
 * address, email and pin stay editable. The location spinners form a chain of server lookups:
 * state → district → city and block → mandal type → mandal → secretariat. Each step's callback
 * fills the next spinner, preselects the stored value and attaches a listener that starts the
 * following lookup. Selected ids are kept in shared string fields that the validate methods read
 * before the update request is built. After a successful update the profile is fetched again,
 * saved under the same preferences key, and the screen returns to the prescription screen.
 */
package in.zensanex.esanjeevaniopd.activities.selfUpdate;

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
import android.widget.TextView;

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
import in.zensanex.esanjeevaniopd.activities.printprescription.PrintPrescription;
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

public class SelfUpdateProfile extends AppCompatActivity {
    /**
     * Kept as a field so the anonymous listeners and Retrofit callbacks below can pass the
     * activity as a Context without qualifying `this`.
     */
    Activity mActivitySelf = SelfUpdateProfile.this;
    @BindView(R.id.iv_back)
    ImageView iv_backSelf;
    @BindView(R.id.sp_genderSelf)
    Spinner sp_genderSelf;
    @BindView(R.id.sp_citySelf)
    Spinner sp_citySelf;
    @BindView(R.id.sp_districtSelf)
    Spinner sp_districtSelf;
    @BindView(R.id.sp_stateSelf)
    Spinner sp_stateSelf;
    @BindView(R.id.btnRegisterSelf)
    Button btnRegisterSelf;
    /**
     * The one shared loading dialog used by getGender; showProgress replaces this reference on
     * every call, so hideProgress can only dismiss the most recent dialog.
     */
    ProgressDialog progressDialogSelf;
    /**
     * Preferences helper used to read and write the cached patient JSON under "patientModel" and
     * to fetch the access token for authenticated calls.
     */
    SPreferences sPreferencesSelf = new SPreferences();
    @BindView(R.id.tv_mobile_Self)
    TextView tv_mobile_Self;
    @BindView(R.id.et_fnameSelf)
    EditText et_fnameSelf;
    @BindView(R.id.et_mnameSelf)
    EditText et_mnameSelf;
    @BindView(R.id.et_lnameSelf)
    EditText et_lnameSelf;
    @BindView(R.id.et_addressSelf)
    EditText et_addressSelf;
    @BindView(R.id.et_emailSelf)
    EditText et_emailSelf;
    @BindView(R.id.et_pinSelf)
    EditText et_pinSelf;
    /**
     * Ids chosen in the gender, district, state and city spinners, stored as the spinner keys
     * (numeric strings) or null when nothing valid is chosen; the spinner listeners write them and
     * the validate methods and updateProfile read them.
     */
    String genderIDSelf;
    String distrctIDSelf;
    String stateIDSelf;
    String cityIDSelf;
    @BindView(R.id.tilfnameSelf)
    TextInputLayout tilfnameSelf;
    @BindView(R.id.tillnameSelf)
    TextInputLayout tillnameSelf;
    @BindView(R.id.tilemailSelf)
    TextInputLayout tilemailSelf;
    @BindView(R.id.tilmnameSelf)
    TextInputLayout tilmnameSelf;
    @BindView(R.id.tiladdressSelf)
    TextInputLayout tiladdressSelf;
    @BindView(R.id.tilpinSelf)
    TextInputLayout tilpinSelf;
    @BindView(R.id.sp_ageSelf)
    Spinner sp_ageSelfSelf;
    /**
     * Chosen age as a numeric string key from ageOptions, or null; filled by the age spinner
     * listener, including its first callback after the stored age is preselected.
     */
    String ageSelf;
    /**
     * Age choices keyed "-1" for the placeholder and then "1" up to the patientAgeLimit integer
     * resource, in insertion order so a key's index equals its spinner position.
     */
    LinkedHashMap<String, String> ageOptions;
    /**
     * Starts at -1 and is set only by setData, which copies the stored relationId only when it is
     * 0; validateRelation accepts nothing else, so an unloaded or non-self record can never be
     * submitted.
     */
    int relation_Id = -1;
    /**
     * Patient record decoded from the cached JSON; read for every preselection and for the ids and
     * mobile number sent with the update.
     */
    PatientDataResponse paModelSelf;
    @BindView(R.id.ll_mainSelf)
    LinearLayout ll_mainSelf;
    @BindView(R.id.ll_fam_memberSelf)
    LinearLayout ll_fam_memberSelf;
    @BindView(R.id.sp_mandal_Self)
    Spinner sp_mandal;
    @BindView(R.id.sp_mandal_type_Self)
    Spinner sp_mandal_type;
    @BindView(R.id.sp_secretariat_Self)
    Spinner sp_secretariat;

    /**
     * Holds the ButterKnife binding created in onCreate.
     */
    Unbinder unbinder;
    @BindView(R.id.sp_block_Self)
    Spinner sp_block_Self;
    /**
     * Chosen block id as a numeric string or null; optional, since updateProfile sends 0 when
     * validateBlock fails.
     */
    String blockIDSelf;
    @BindView(R.id.lvblock_self)
    LinearLayout lvblock_self;
    @BindView(R.id.lvMandalData_Self)
    LinearLayout lvMandalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set and ButterKnife bound before any bound view
        // is touched, and ageOptions must exist before setData tries to preselect the age.
        super.onCreate(savedInstanceState);
        // On Lollipop and later the status bar is drawn white, and the light-status-bar flag
        // switches its icons to a dark colour so they stay visible on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(SelfUpdateProfile.this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_self_view_update);
        // Binds every @BindView field to the views of the layout just set; any view access before
        // this line would see null fields.
        unbinder = ButterKnife.bind(SelfUpdateProfile.this);
        CommonUtils.setupParent(mActivitySelf, ll_mainSelf);
        // Installs a VM policy built with no checks enabled, replacing whatever VM policy was
        // active before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // paModelSelf can come out null or without a model here; the guard further down handles
        // that by leaving the screen.
        paModelSelf = new Gson().fromJson(sPreferencesSelf.getData(mActivitySelf, "patientModel"), PatientDataResponse.class);
        // The block row stays hidden until getDistrictBlock gets a non-empty block list.
        lvblock_self.setVisibility(View.GONE);
        iv_backSelf.setOnClickListener(v -> SelfUpdateProfile.this.onBackPressed());
        // Animates the next layout changes inside the main container, such as rows being shown or
        // hidden.
        TransitionManager.beginDelayedTransition(ll_mainSelf);
        ageOptions = new LinkedHashMap<>();
        ageOptions.put("-1", getResources().getString(R.string.select));
        // With a limit of 100 this adds keys "1" to "100" after the "-1" placeholder, so age n
        // sits at spinner position n.
        for (int i = 1; i <= mActivitySelf.getResources().getInteger(R.integer.patientAgeLimit); i++) {
            ageOptions.put(String.valueOf(i), CommonUtils.getYearText(i));
        }
        LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_item, ageOptions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_ageSelfSelf.setAdapter(dataAdapter);
        // Spinner reports its current selection to this listener after layout, so the age
        // preselected in setData reaches ageSelf even though the spinner is disabled.
        sp_ageSelfSelf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Map.Entry<String, String> pairData = (Map.Entry<String, String>) sp_ageSelfSelf.getSelectedItem();
                // Without a connection ageSelf keeps its previous value.
                if (Connectivity.isConnected(mActivitySelf)) {
                    // Both the placeholder key and any key that does not parse to a positive
                    // number leave ageSelf null, which validateAge later rejects.
                    if (pairData != null && !pairData.getKey().equals("-1") && Integer.parseInt(pairData.getKey()) > 0) {
                        ageSelf = pairData.getKey();

                    } else {
                        ageSelf = null;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ageSelf = null;
            }
        });

        // The form is usable only for a stored record with a positive patientInfoId; any failure
        // while filling it, or no such record, returns to the prescription screen.
        if (paModelSelf != null && paModelSelf.model != null && paModelSelf.model.patientInfoId != null && paModelSelf.model.patientInfoId > 0) {
            try {
                btnRegisterSelf.setVisibility(View.VISIBLE);
                setData();
            } catch (Exception e) {
                e.printStackTrace();
                onBackPressed();
            }


        } else {

            onBackPressed();
        }
        // Each watcher clears its field's error as soon as the text changes, so an error from the
        // last submit does not linger while the user corrects it.
        et_fnameSelf.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilfnameSelf.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_lnameSelf.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tillnameSelf.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_emailSelf.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilemailSelf.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_mnameSelf.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilmnameSelf.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_pinSelf.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilpinSelf.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_addressSelf.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tiladdressSelf.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Submit runs its checks in order: connection, relation, stored record, then the text
        // fields, stopping at the first failure; only when all pass does updateProfile run its own
        // spinner validations.
        btnRegisterSelf.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivitySelf)) {
                if (validateRelation()) {
                    // Repeats the onCreate record check because the submit handler does not rely
                    // on setData having succeeded.
                    if (paModelSelf != null && paModelSelf.model != null && paModelSelf.model.patientInfoId != null && paModelSelf.model.patientInfoId > 0) {
                        // First and last name are compared untrimmed here, so a name of only
                        // spaces passes this check, while the address check below trims first.
                        if (et_fnameSelf.getText().toString().equalsIgnoreCase(""))
                            tilfnameSelf.setError("Enter First Name");
                        else if (et_lnameSelf.getText().toString().equalsIgnoreCase(""))
                            tillnameSelf.setError("Enter Last Name");
                        else if (!(et_emailSelf.getText().toString().isEmpty()) && !(new Validations().validateEmail(et_emailSelf.getText().toString())))
                            tilemailSelf.setError("Enter Valid Email");
                        else if (et_addressSelf.getText().toString().trim().equalsIgnoreCase("")) {
                            tiladdressSelf.setError("Enter Address");

                        } else {
                            updateProfile();

                        }
                    }
                }
            } else {
                // Also closes any loading dialog still open, so the offline snackbar is not hidden
                // behind it.
                hideProgress();
                CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
            }
        });
    }

    /**
     * Fills the form from paModelSelf and locks the fields that may not be edited here, then
     * starts the gender and state lookups that fill the remaining spinners.
     */
    private void setData() {
        try {
            // Only a record with relationId 0 can be edited on this screen; any other value leaves
            // at once, so relation_Id stays -1 in that case.
            if (paModelSelf.model.relationId == 0) {
                relation_Id = paModelSelf.model.relationId;
            } else {
                onBackPressed();
                return;
            }

            // Mobile and the three name fields are shown but neither focusable nor enabled, so
            // they cannot be changed, yet their text is still sent with the update.
            tv_mobile_Self.setText(paModelSelf.model.mobile);
            tv_mobile_Self.setFocusable(false);
            tv_mobile_Self.setEnabled(false);

            et_fnameSelf.setText("" + paModelSelf.model.firstName);
            et_fnameSelf.setFocusable(false);
            et_fnameSelf.setEnabled(false);

            String  stringMiddleInitial = CommonUtils.null2Empty(paModelSelf.model.middleName);
            et_mnameSelf.setText(stringMiddleInitial);
            et_mnameSelf.setFocusable(false);
            et_mnameSelf.setEnabled(false);

            et_lnameSelf.setText("" + paModelSelf.model.lastName);
            et_lnameSelf.setFocusable(false);
            et_lnameSelf.setEnabled(false);

            // Address, email and pin are left editable and are the values the user can actually
            // change here.
            et_addressSelf.setText("" + paModelSelf.model.addressLine1);

            String  stringEmail = CommonUtils.null2Empty(paModelSelf.model.email);
            et_emailSelf.setText(stringEmail);

            // A stored pin of 0 is shown as an empty field; the string concatenation turns either
            // branch of the ternary into text.
            et_pinSelf.setText("" + (paModelSelf.model.pincode == 0 ? "" : paModelSelf.model.pincode));

            // Age is locked as well; its value reaches ageSelf only through the preselection below
            // and the spinner's first selection callback.
            sp_ageSelfSelf.setEnabled(false);
            sp_ageSelfSelf.setFocusable(false);
            try {
                if (ageOptions.size() > 0) {
                    // With age 30 stored, key "30" exists, and since "-1" is at index 0 its index
                    // in the key list is 30, which becomes the spinner position.
                    if (paModelSelf != null && paModelSelf.model.age > 0 && ageOptions.containsKey(String.valueOf(paModelSelf.model.age))) {
                        int pos = new ArrayList<>(ageOptions.keySet()).indexOf(String.valueOf(paModelSelf.model.age));
                        sp_ageSelfSelf.setSelection(pos);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Both calls are asynchronous; the spinners they fill are locked right away below,
            // while their adapters arrive later from the callbacks.
            getGender();
            getState();


            sp_genderSelf.setEnabled(false);
            sp_genderSelf.setFocusable(false);
            sp_stateSelf.setEnabled(false);
            sp_stateSelf.setFocusable(false);
            sp_districtSelf.setEnabled(false);
            sp_districtSelf.setFocusable(false);
            sp_citySelf.setEnabled(false);
            sp_citySelf.setFocusable(false);
            if (paModelSelf.model!=null) {
                // The block spinner is locked only when a block was already stored; with blockId 0
                // the user may pick one once the block list loads.
                if (paModelSelf.model.blockId!=0) {
                    sp_block_Self.setEnabled(false);
                    sp_block_Self.setFocusable(false);
                }
            }

        } catch (Exception e) {
            // Any exception while filling the form closes the screen without going to the
            // prescription screen.
            hideProgress();
            finish();
            e.printStackTrace();
        }
    }



    /**
     * Back always opens the prescription screen and then finishes this one; the validate, error
     * and success paths all call it, so every exit goes there.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(SelfUpdateProfile.this, PrintPrescription.class);
        startActivity(i);
        finish();
        super.onBackPressed();
    }


    /**
     * Loads the gender master list into sp_genderSelf, preselects the stored gender and attaches
     * the listener that keeps genderIDSelf in step with the spinner; it is the only lookup here
     * that shows the shared loading dialog.
     */
    public void getGender() {
        //Calling Gender Master api
        if (Connectivity.isConnected(mActivitySelf)) {
            showProgress(mActivitySelf);
            try {

                Call<GenederResponse> call = RestClient.getApiInterface().getGenderMaster();
                call.enqueue(new Callback<GenederResponse>() {
                    @Override
                    public void onResponse(Call<GenederResponse> call, Response<GenederResponse> response) {
                        hideProgress();
                        // A missing body or success false counts as a failed load and only shows a
                        // message; the spinner keeps whatever adapter it had.
                        if (response != null && response.body() != null && response.body().success) {
                            try {
                                // The map is keyed by gender id as a string with the "-1"
                                // placeholder first, so the key list's order matches the spinner
                                // positions.
                                LinkedHashMap<String, String> options = new LinkedHashMap<>();
                                options.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().lstModel.size(); i++) {
                                    options.put(String.valueOf(response.body().lstModel.get(i).genderId), response.body().lstModel.get(i).genderName);
                                }
                                LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_dropdown_item, options);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_genderSelf.setAdapter(dataAdapter);
                                try {
                                    // Preselects only when the stored genderId is positive and
                                    // appears among the returned keys; otherwise the placeholder
                                    // at position 0 stays selected and genderIDSelf ends up null.
                                    if (options.size() > 0 && null!=paModelSelf && paModelSelf.model.genderId > 0 && options.containsKey(String.valueOf(paModelSelf.model.genderId))) {
                                        int pos = new ArrayList<>(options.keySet()).indexOf(String.valueOf(paModelSelf.model.genderId));
                                        sp_genderSelf.setSelection(pos);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The listener is attached after setSelection, but the spinner
                                // still reports the preselected entry once it lays out, which is
                                // how genderIDSelf gets filled while the spinner is locked.
                                sp_genderSelf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Map.Entry<String, String> pairData = (Map.Entry<String, String>) sp_genderSelf.getSelectedItem();
                                        if (Connectivity.isConnected(mActivitySelf)) {
                                            if (pairData != null && !pairData.getKey().equals("-1") && Integer.parseInt(pairData.getKey()) > 0) {
                                                genderIDSelf = pairData.getKey();
                                            } else {
                                                genderIDSelf = null;
                                            }
                                        } else {
                                            genderIDSelf = null;
                                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, "Unable to load Gender Data");
                            }
                        } else {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, "Unable to load Gender Data");
                        }
                    }

                    @Override
                    public void onFailure(Call<GenederResponse> call, Throwable t) {
                        // Connection, timeout and TLS failures are reported as no internet; every
                        // other failure gets the generic error message.
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.some_error_occurred));
                        }
                        hideProgress();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                hideProgress();
                CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, "Unable to load Gender Data");
            }
        } else {
            hideProgress();
            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Loads the state list, preselects the stored state and attaches the listener that starts the
     * district lookup; district and city are reset first so no stale lists remain while the
     * request runs.
     */
    public void getState() {
        //Calling State Master api
        fillSelectDistrict();
        fillSelectCity();
        if (Connectivity.isConnected(mActivitySelf)) {
            try {
                Call<StateListResponse> call = RestClient.getApiInterface().getStateMaster();
                call.enqueue(new Callback<StateListResponse>() {
                    @Override
                    public void onResponse(Call<StateListResponse> call, Response<StateListResponse> response) {
                        // On any failed load both child spinners are reset through ifStateFailed,
                        // leaving district and city with only the placeholder.
                        if (response != null && response.body() != null && response.body().success) {
                            try {
                                LinkedHashMap<String, String> options = new LinkedHashMap<>();
                                options.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().lstModel.size(); i++) {
                                    options.put(String.valueOf(response.body().lstModel.get(i).stateId), response.body().lstModel.get(i).stateName);
                                }

                                try {
                                    // When the stored stateId is 51 and the server list lacks it,
                                    // an entry with an empty label is added so the preselection
                                    // below can still find and select that id.
                                    if (paModelSelf.model.stateId == 51) {
                                        if (!options.containsKey(String.valueOf(paModelSelf.model.stateId))) {
                                            options.put(String.valueOf(paModelSelf.model.stateId), "");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_dropdown_item, options);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_stateSelf.setAdapter(dataAdapter);
                                try {
                                    if (options.size() > 0) {
                                        // A positive stored stateId is matched directly; otherwise
                                        // the record is decoded again from preferences and its
                                        // stateId is tried, which needs that JSON to hold a model.
                                        if (null!=paModelSelf&&paModelSelf.model.stateId>0) {
                                            if (options.containsKey(String.valueOf(paModelSelf.model.stateId))) {
                                                int pos = new ArrayList<>(options.keySet()).indexOf(String.valueOf(paModelSelf.model.stateId));
                                                sp_stateSelf.setSelection(pos);
                                            }
                                        } else {
                                            PatientDataResponse profileModel = new Gson().fromJson(sPreferencesSelf.getData(mActivitySelf, "patientModel"), PatientDataResponse.class);
                                            if (options.containsKey(String.valueOf(profileModel.model.stateId))) {
                                                int pos = new ArrayList<>(options.keySet()).indexOf(String.valueOf(profileModel.model.stateId));
                                                sp_stateSelf.setSelection(pos);
                                            }
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Selecting a valid state records stateIDSelf and loads its
                                // districts; the placeholder or no connection only resets the
                                // children and leaves stateIDSelf as it was, which validateState
                                // then catches by comparing it with the spinner.
                                sp_stateSelf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Map.Entry<String, String> pairData = (Map.Entry<String, String>) sp_stateSelf.getSelectedItem();
                                        if (Connectivity.isConnected(mActivitySelf)) {
                                            if (pairData != null && !pairData.getKey().equals("-1") && Integer.parseInt(pairData.getKey()) > 0) {
                                                stateIDSelf = pairData.getKey();
                                                getDistrict(stateIDSelf);

                                            } else {

                                                ifStateFailed();
                                            }
                                        } else {

                                            ifStateFailed();
                                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        ifStateFailed();
                                        CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getResources().getString(R.string.select_state));
                                    }
                                });
                            } catch (Exception e) {
                                ifStateFailed();
                                e.printStackTrace();
                            }
                        } else {
                            ifStateFailed();
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, "Unable to load state data");
                        }
                    }


                    // Besides the error message, failure closes any loading dialog and clears the
                    // child spinners.
                    @Override
                    public void onFailure(Call<StateListResponse> call, Throwable t) {
                        {
                            if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                                CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.no_internet_connection));
                            } else {
                                CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.some_error_occurred));
                            }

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


            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
        }
    }


    /**
     * Resets district and city to the placeholder; fillSelectCity also hides and resets the mandal
     * section.
     */
    private void ifStateFailed() {
        fillSelectDistrict();
        fillSelectCity();
    }


    /**
     * Loads the districts of StateId into sp_districtSelf and preselects the stored district; its
     * listener starts the city and block lookups, so one district choice drives both lists at
     * once.
     */
    public void getDistrict(String StateId) {
        //Calling District api
        fillSelectDistrict();
        fillSelectCity();
        if (Connectivity.isConnected(mActivitySelf)) {
            // validateState needs stateIDSelf to match the key shown in the state spinner; if they
            // differ the children are cleared and no request is sent.
            Boolean isStateChecked = validateState();
            if (!isStateChecked) {
                fillSelectDistrict();
                fillSelectCity();
                fillSelectDistrictBlock();
                return;
            }
            try {

                Call<DistrictResponse> call = RestClient.getApiInterface().getDistrictMaster(StateId);
                call.enqueue(new Callback<DistrictResponse>() {
                    @Override
                    public void onResponse(Call<DistrictResponse> call, Response<DistrictResponse> response) {
                        if (response != null && response.body() != null && response.body().success) {
                            try {
                                LinkedHashMap<String, String> options = new LinkedHashMap<>();
                                options.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().lstModel.size(); i++) {
                                    options.put(String.valueOf(response.body().lstModel.get(i).districtId), response.body().lstModel.get(i).districtName);
                                }
                                LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_item, options);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_districtSelf.setAdapter(dataAdapter);
                                try {
                                    // Preselection sets the spinner position only; distrctIDSelf
                                    // is filled when the listener below reports that selection.
                                    if (options.size() > 0 && null!=paModelSelf && paModelSelf.model.districtId > 0 && options.containsKey(String.valueOf(paModelSelf.model.districtId))) {
                                        int pos = new ArrayList<>(options.keySet()).indexOf(String.valueOf(paModelSelf.model.districtId));
                                        sp_districtSelf.setSelection(pos);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                sp_districtSelf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Map.Entry<String, String> pairData = (Map.Entry<String, String>) sp_districtSelf.getSelectedItem();
                                        if (Connectivity.isConnected(mActivitySelf)) {
                                            // A valid district fires getCity and getDistrictBlock
                                            // as two independent requests, which can finish in
                                            // either order.
                                            if (pairData != null && !pairData.getKey().equals("-1") && Integer.parseInt(pairData.getKey()) > 0) {
                                                distrctIDSelf = pairData.getKey();
                                                getCity(distrctIDSelf);
                                                getDistrictBlock(distrctIDSelf);
                                            } else {
                                                distrctIDSelf = null;
                                                fillSelectCity();
                                                fillSelectDistrictBlock();
                                            }
                                        } else {

                                            distrctIDSelf = null;
                                            fillSelectCity();
                                            fillSelectDistrictBlock();
                                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
                                        }

                                    }

                                    // Resets district too, so every child list goes back to the
                                    // placeholder.
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        fillSelectDistrict();
                                        fillSelectCity();
                                        fillSelectDistrictBlock();
                                    }
                                });
                            } catch (Exception e) {
                                fillSelectDistrict();
                                fillSelectCity();
                                fillSelectDistrictBlock();
                                e.printStackTrace();
                                CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.some_error_occurred));
                            }
                        } else {
                            fillSelectDistrict();
                            fillSelectCity();
                            fillSelectDistrictBlock();
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, "Unable to load District");
                        }
                    }

                    @Override
                    public void onFailure(Call<DistrictResponse> call, Throwable t) {

                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.some_error_occurred));
                        }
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
                CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.some_error_occurred));
            }
        } else {

            fillSelectDistrict();
            fillSelectCity();
            fillSelectDistrictBlock();

            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
        }

    }

    /**
     * Loads the cities of DistrictId into sp_citySelf and preselects the stored city; the city
     * listener then decides whether the mandal section is shown.
     */
    public void getCity(String DistrictId) {
        //Calling City api
        fillSelectCity();
        if (Connectivity.isConnected(mActivitySelf)) {
            // Both the state match and a positive distrctIDSelf are needed before the request;
            // either failure shows its own snackbar and leaves only the placeholder.
            if (!validateState() || !validateDistrict()) {
                fillSelectCity();
                return;
            }
            try {

                Call<CityListResponse> call = RestClient.getApiInterface().getCityMaster(DistrictId);
                call.enqueue(new Callback<CityListResponse>() {
                    @Override
                    public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                        if (response != null && response.body() != null && response.body().success) {
                            try {
                                LinkedHashMap<String, String> options = new LinkedHashMap<>();
                                options.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().lstModel.size(); i++) {
                                    options.put(String.valueOf(response.body().lstModel.get(i).cityId), response.body().lstModel.get(i).cityName);
                                }
                                LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_item, options);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_citySelf.setAdapter(dataAdapter);
                                try {
                                    // Preselects the stored cityId when it is positive and present
                                    // in the returned list.
                                    if (options.size() > 0 && null!=paModelSelf && paModelSelf.model.cityId > 0 && options.containsKey(String.valueOf(paModelSelf.model.cityId))) {
                                        int pos = new ArrayList<>(options.keySet()).indexOf(String.valueOf(paModelSelf.model.cityId));
                                        sp_citySelf.setSelection(pos);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The mandal section depends on the city listener as well as on
                                // the state: it appears only after a valid city is chosen.
                                sp_citySelf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Map.Entry<String, String> pairData = (Map.Entry<String, String>) sp_citySelf.getSelectedItem();
                                        if (Connectivity.isConnected(mActivitySelf)) {
                                            if (pairData != null && !pairData.getKey().equals("-1") && Integer.parseInt(pairData.getKey()) > 0) {
                                                cityIDSelf = pairData.getKey();
                                                //Load mandal ui if Andhra Pradesh (state 28) is selected
                                                if (stateIDSelf != null && stateIDSelf.equals("28") && distrctIDSelf != null && !distrctIDSelf.equals("-1") && Integer.parseInt(distrctIDSelf) > 0) {
                                                    // The mandal section is loaded only when stateIDSelf
                                                    // is "28" and a positive district id is held; any
                                                    // other state hides it and clears its three
                                                    // spinners.
                                                    loadMandalUI(distrctIDSelf);
                                                }else{
                                                    //Hide mandal ui
                                                    lvMandalData.setVisibility(View.GONE);
                                                    fillSelectMandalType();
                                                    fillSelectMandal();
                                                    fillSelectSecretariat();

                                                }
                                            } else {
                                                // The placeholder city clears cityIDSelf and hides
                                                // the mandal section, so validateCity fails on
                                                // submit.
                                                cityIDSelf = null;
                                                //Hide mandal ui
                                                lvMandalData.setVisibility(View.GONE);
                                                fillSelectMandalType();
                                                fillSelectMandal();
                                                fillSelectSecretariat();
                                            }
                                        } else {
                                            cityIDSelf = null;

                                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
                                            //Hide mandal ui
                                            lvMandalData.setVisibility(View.GONE);
                                            fillSelectMandalType();
                                            fillSelectMandal();
                                            fillSelectSecretariat();

                                        }
                                    }

                                    // Resetting the city also resets the mandal section through
                                    // fillSelectCity.
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        fillSelectCity();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            fillSelectCity();
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, "Unable to load city data");
                        }
                    }

                    @Override
                    public void onFailure(Call<CityListResponse> call, Throwable t) {
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.some_error_occurred));
                        }
                        fillSelectCity();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

                fillSelectCity();

            }
        } else {
            fillSelectCity();

            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
        }

    }


    /**
     * Loads the blocks of DistrictId into sp_block_Self and shows the block row only when the
     * server returns at least one block; the choice is optional for the update.
     */
    public void getDistrictBlock(String DistrictId) {
        //Calling Block api
        fillSelectDistrictBlock();
        if (Connectivity.isConnected(mActivitySelf)) {
            if (!validateState() || !validateDistrict()) {
                fillSelectDistrictBlock();
                return;
            }
            try {

                Call<BlockListResponse> call = RestClient.getApiInterface().getDistrictBlockMaster(DistrictId);
                call.enqueue(new Callback<BlockListResponse>() {
                    @Override
                    public void onResponse(Call<BlockListResponse> call, Response<BlockListResponse> response) {
                        if (response != null && response.body() != null && response.body().success) {
                            try {
                                // An empty list hides the row; the spinner still gets an adapter
                                // holding only the placeholder, so blockIDSelf stays null and 0 is
                                // sent.
                                if (response.body().lstModel.size() <= 0) {
                                    lvblock_self.setVisibility(View.GONE);
                                } else {
                                    lvblock_self.setVisibility(View.VISIBLE);
                                }
                                LinkedHashMap<String, String> options = new LinkedHashMap<>();
                                options.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().lstModel.size(); i++) {
                                    options.put(String.valueOf(response.body().lstModel.get(i).blockId), response.body().lstModel.get(i).blockName);
                                }
                                LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_item, options);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_block_Self.setAdapter(dataAdapter);
                                try {
                                    // Preselects the stored blockId when it is positive and
                                    // returned, so a block the user cannot change (locked in
                                    // setData) still reaches blockIDSelf.
                                    if (options.size() > 0 && null!=paModelSelf && paModelSelf.model.blockId > 0 && options.containsKey(String.valueOf(paModelSelf.model.blockId))) {
                                        int pos = new ArrayList<>(options.keySet()).indexOf(String.valueOf(paModelSelf.model.blockId));
                                        sp_block_Self.setSelection(pos);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                sp_block_Self.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Map.Entry<String, String> pairData = (Map.Entry<String, String>) sp_block_Self.getSelectedItem();
                                        if (Connectivity.isConnected(mActivitySelf)) {
                                            if (pairData != null && !pairData.getKey().equals("-1") && Integer.parseInt(pairData.getKey()) > 0) {
                                                blockIDSelf = pairData.getKey();
                                            } else {
                                                blockIDSelf = null;
                                            }
                                        } else {
                                            blockIDSelf = null;
                                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        // Clearing the block resets blockIDSelf to null and
                                        // detaches this listener.
                                        fillSelectDistrictBlock();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            fillSelectDistrictBlock();
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, "Unable to load block data");
                        }
                    }

                    @Override
                    public void onFailure(Call<BlockListResponse> call, Throwable t) {
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.some_error_occurred) + " - Block Issue");
                        }
                        fillSelectDistrictBlock();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                fillSelectDistrictBlock();
            }
        } else {
            fillSelectDistrictBlock();
            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
        }
    }


    /**
     * Creates a new dialog on every call and stores it in the shared field; it cannot be dismissed
     * by back or an outside touch, so only hideProgress closes it.
     */
    public void showProgress(Context context) {
        try {
            progressDialogSelf = new ProgressDialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialogSelf.setMessage("Loading . . .");
            progressDialogSelf.setCancelable(false);
            progressDialogSelf.setCanceledOnTouchOutside(false);
            progressDialogSelf.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when no dialog was ever shown, because of the null and isShowing checks; calls
     * from paths that never opened a dialog simply do nothing.
     */
    public void hideProgress() {
        try {
            if (progressDialogSelf != null && progressDialogSelf.isShowing()) {
                progressDialogSelf.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Accepts the state only when stateIDSelf is a positive id equal to the key currently shown in
     * the state spinner; for example stateIDSelf "28" with the spinner on "28" passes, but "28"
     * with the spinner on "-1" fails and shows the select-state snackbar.
     */
    private Boolean validateState() {
        Boolean istate = false;
        // With no selected item the key falls back to "-1", so an empty spinner fails the check
        // instead of throwing.
        String pairDataselectedSTateId = sp_stateSelf.getSelectedItem() != null ? ((Map.Entry<String, String>) sp_stateSelf.getSelectedItem()).getKey() : "-1";
        int selectedStateId = Integer.parseInt(pairDataselectedSTateId);

        if (stateIDSelf != null && !stateIDSelf.toString().isEmpty() && !stateIDSelf.equals("-1") && selectedStateId > 0 && Integer.parseInt(stateIDSelf) > 0 && Integer.parseInt(stateIDSelf) == selectedStateId) {
            istate = true;
        }
        if (!istate) {

            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.select_state));
        }
        return istate;
    }

    /**
     * Checks only the stored distrctIDSelf, not the spinner, since every reset path also sets it
     * back to null.
     */
    private Boolean validateDistrict() {
        Boolean isdistrct = false;
        if (distrctIDSelf != null && !distrctIDSelf.toString().isEmpty() && Integer.parseInt(distrctIDSelf) > 0) {
            isdistrct = true;
        }
        if (!isdistrct) {
            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.select_district));

        }
        return isdistrct;
    }

    /**
     * Same rule for the city: passes only for a positive cityIDSelf and shows the select-city
     * snackbar otherwise.
     */
    private Boolean validateCity() {
        Boolean iCity = false;
        if (cityIDSelf != null && !cityIDSelf.toString().isEmpty() && Integer.parseInt(cityIDSelf) > 0) {
            iCity = true;
        }
        if (!iCity) {
            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.select_city));
        }
        return iCity;
    }

    /**
     * Passes only for relation_Id 0, the value setData copies for a self record; on failure it
     * also leaves the screen through onBackPressed.
     */
    private Boolean validateRelation() {
        Boolean iValidate = false;
        if (relation_Id == 0) {
            iValidate = true;
        }
        if (!iValidate) {
            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.invalid_member_type));
            onBackPressed();
        }
        return iValidate;
    }

    /**
     * Checks the mobile number of the stored record, not any field on screen, since the mobile
     * view is read-only.
     */
    private Boolean validateMobile() {
        Boolean iValidate = false;
        if (paModelSelf.model.mobile != null && !TextUtils.isEmpty(paModelSelf.model.mobile.toString().trim())) {
            iValidate = true;
        }
        if (!iValidate) {
            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, "Invalid Mobile Number");
        }
        return iValidate;
    }

    /**
     * Needs both genderIDSelf and the spinner's key to be positive, but unlike validateState it
     * does not require the two to be equal.
     */
    private Boolean validateGender() {
        Boolean isGender = false;
        String pairDataselectedGenderId = sp_genderSelf.getSelectedItem() != null ? ((Map.Entry<String, String>) sp_genderSelf.getSelectedItem()).getKey() : "-1";
        int selectedgenderId = Integer.parseInt(pairDataselectedGenderId);
        if (genderIDSelf != null && !genderIDSelf.toString().isEmpty() && !genderIDSelf.equals("-1") && selectedgenderId > 0 && Integer.parseInt(genderIDSelf) > 0) {
            isGender = true;
        }
        if (!isGender) {
            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.select_gender_error));
        }
        return isGender;
    }

    /**
     * Reads the age spinner's selected entry directly; the spinner always has the adapter from
     * onCreate, so a selection exists whenever this runs.
     */
    private Boolean validateAge() {
        Boolean isAgeSelected = false;
        String pairDataselectedAgeId = ((Map.Entry<String, String>) sp_ageSelfSelf.getSelectedItem()).getKey();
        int selectedAgeId = Integer.parseInt(pairDataselectedAgeId);

        if (ageSelf != null && !ageSelf.toString().isEmpty() && !ageSelf.equals("-1") && selectedAgeId > 0 && Integer.parseInt(ageSelf) > 0) {
            isAgeSelected = true;
        }
        if (!isAgeSelected) {

            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.select_age_error));
        }
        return isAgeSelected;
    }

    /**
     * Shows no message: a missing block is allowed, and updateProfile sends 0 for it.
     */
    private Boolean validateBlock() {
        Boolean isBlockSelected = false;
        if (blockIDSelf != null && !blockIDSelf.toString().isEmpty() && Integer.parseInt(blockIDSelf) > 0) {
            isBlockSelected = true;
        }
        return isBlockSelected;
    }

    /**
     * Each fillSelect method sets an adapter holding only the "-1" placeholder and removes the
     * spinner's listener, so the reset does not trigger a new lookup; this one also clears
     * distrctIDSelf but leaves the block spinner alone.
     */
    private void fillSelectDistrict() {
        distrctIDSelf = null;
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        options.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_dropdown_item, options);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_districtSelf.setAdapter(dataAdapter);
        sp_districtSelf.setOnItemSelectedListener(null);
    }

    /**
     * Besides clearing cityIDSelf and the city list, hides the mandal section and resets mandal
     * type, mandal and secretariat, since they are only valid for a chosen city.
     */
    private void fillSelectCity() {
        cityIDSelf = null;
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        options.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_dropdown_item, options);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_citySelf.setAdapter(dataAdapter);

        sp_citySelf.setOnItemSelectedListener(null);
        //Hide mandal ui
        lvMandalData.setVisibility(View.GONE);
        fillSelectMandalType();
        fillSelectMandal();
        fillSelectSecretariat();
    }


    /**
     * Clears blockIDSelf together with the list so the update sends BlockId 0.
     */
    private void fillSelectDistrictBlock() {
        blockIDSelf = null;
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        options.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_dropdown_item, options);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_block_Self.setAdapter(dataAdapter);

        sp_block_Self.setOnItemSelectedListener(null);
    }


    /**
     * The three mandal-level resets keep no id fields, because their values are read straight from
     * the spinners when needed.
     */
    private void fillSelectMandalType() {
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        options.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_dropdown_item, options);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_mandal_type.setAdapter(dataAdapter);
        sp_mandal_type.setOnItemSelectedListener(null);
    }

    private void fillSelectMandal() {
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        options.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_dropdown_item, options);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_mandal.setAdapter(dataAdapter);
        sp_mandal.setOnItemSelectedListener(null);
    }

    private void fillSelectSecretariat() {
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        options.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_dropdown_item, options);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_secretariat.setAdapter(dataAdapter);
        sp_secretariat.setOnItemSelectedListener(null);
    }

    //logout
    private void tokenSessionExpire() {
        // Shows the token-expiry message and logs out when it is acknowledged; if the dialog
        // cannot be shown, the logout runs at once.
        try {
            AlertDialog.with(mActivitySelf).setText(getResources().getString(R.string.tokenexpireMessage))
                    .setCallback(() -> logoutCall()).show();
        } catch (Exception e) {
            logoutCall();
        }

    }

    /**
     * Sends the logout request with the stored access token and runs sessionExpire whatever the
     * outcome, success, failure or exception, so the local session always ends.
     */
    public void logoutCall() {
        ProgressDialog progressDialog = new ProgressDialog(mActivitySelf, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Logging out . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            Call<GeneralResponse> call = RestClient.getApiInterface().patientLogout(sPreferencesSelf.getAccessToken(mActivitySelf));
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(mActivitySelf, sPreferencesSelf);
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(mActivitySelf, sPreferencesSelf);
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            CommonUtils.sessionExpire(mActivitySelf, sPreferencesSelf);
        }
    }

    /**
     * Shows the mandal section, fills the mandal type spinner from CommonUtils.getMandalType and
     * preselects the stored type; its listener then loads mandals for the current district.
     * DisctrictId is not read here, since the listener uses distrctIDSelf.
     */
    public void loadMandalUI(String DisctrictId) {
        //Load mandal ui if andhra pradesh is selected
        lvMandalData.setVisibility(View.VISIBLE);
        LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_item, CommonUtils.getMandalType());
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_mandal_type.setAdapter(dataAdapter);
        try {
            int selectedStateId = getSelectedStateId();
            // Preselection happens only when the state spinner's key equals the AndhraStateId
            // integer resource; getSelectedStateId needs a selected state item.
            if (paModelSelf != null && selectedStateId > 0 && selectedStateId == mActivitySelf.getResources().getInteger(R.integer.AndhraStateId)) {
                if (CommonUtils.getMandalType().size() > 0) {
                    // The stored mandalType is turned into a string and passed through
                    // checkMandalType, and only a non-empty result that is a key of the type map
                    // selects a position.
                    String MandalTypeIdentify = String.valueOf(paModelSelf.model.mandalType);
                    MandalTypeIdentify = CommonUtils.checkMandalType(MandalTypeIdentify);
                    if (!TextUtils.isEmpty(MandalTypeIdentify)) {
                        if (CommonUtils.getMandalType().containsKey(MandalTypeIdentify)) {
                            int pos = new ArrayList<>(CommonUtils.getMandalType().keySet()).indexOf(MandalTypeIdentify);
                            sp_mandal_type.setSelection(pos);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each type choice that passes the district and type checks loads mandals of that type for
        // distrctIDSelf; a failing check clears mandal and secretariat instead.
        sp_mandal_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Connectivity.isConnected(mActivitySelf)) {
                    if (validateDistrict() && validateMandalType()) {
                        Map.Entry<String, String> pairMandalType = (Map.Entry<String, String>) sp_mandal_type.getSelectedItem();
                        getMandal(distrctIDSelf, pairMandalType.getKey());
                    } else {
                        fillSelectMandal();
                        fillSelectSecretariat();
                    }
                } else {
                    CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Asks the server for mandals of one district and type, fills sp_mandal keyed by LGD mandal
     * code, preselects the stored mandalId and attaches the listener that loads secretariats.
     */
    public void getMandal(String DistrictId, String MandalType) {
        //Calling Mandal api
        if (Connectivity.isConnected(mActivitySelf)) {
            // A failed state or district check resets only the secretariat spinner; the mandal
            // spinner keeps its current list.
            if (!validateState() || !validateDistrict()) {
                fillSelectSecretariat();
                return;
            }
            try {
                // The lookup sends a two-entry map: "id" holds the district id and "type" the
                // mandal type key.
                HashMap<String, String> map = new HashMap<>();
                map.put("id", DistrictId);
                map.put("type", MandalType);
                Call<MandalSecretariatModel> call = RestClient.getApiInterface().getMandalMaster(map);
                call.enqueue(new Callback<MandalSecretariatModel>() {
                    @Override
                    public void onResponse(Call<MandalSecretariatModel> call, Response<MandalSecretariatModel> response) {
                        if (response != null && response.body() != null && response.body().getSuccess()) {
                            try {
                                LinkedHashMap<String, String> options = new LinkedHashMap<>();
                                options.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().getLstModel().size(); i++) {
                                    // Keys are mandal codes, so the stored mandalId preselects
                                    // only when it uses the same code.
                                    options.put(String.valueOf(response.body().getLstModel().get(i).getLgdMandalCode()), response.body().getLstModel().get(i).getMandalName());
                                }
                                LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_item, options);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_mandal.setAdapter(dataAdapter);

                                try {
                                    int selectedStateId = getSelectedStateId();
                                    if (paModelSelf != null && selectedStateId > 0 && selectedStateId == mActivitySelf.getResources().getInteger(R.integer.AndhraStateId)) {
                                        //get the mandal
                                        if (options.size() > 0 && null!=paModelSelf && paModelSelf.model.mandalId > 0 && options.containsKey(String.valueOf(paModelSelf.model.mandalId))) {
                                            int pos = new ArrayList<>(options.keySet()).indexOf(String.valueOf(paModelSelf.model.mandalId));
                                            sp_mandal.setSelection(pos);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A valid type and mandal load secretariats for the chosen mandal
                                // code and type; anything else leaves the secretariat spinner with
                                // only its placeholder.
                                sp_mandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        if (Connectivity.isConnected(mActivitySelf)) {
                                            if (validateMandalType() && validateMandal()) {
                                                Map.Entry<String, String> pairMandalType = (Map.Entry<String, String>) sp_mandal_type.getSelectedItem();
                                                Map.Entry<String, String> pairMandal = (Map.Entry<String, String>) sp_mandal.getSelectedItem();
                                                getMandalSecretariat(pairMandal.getKey(), pairMandalType.getKey());
                                            } else {
                                                fillSelectSecretariat();
                                            }
                                        } else {
                                            fillSelectSecretariat();
                                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            fillSelectSecretariat();
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, "Unable to load Mandal data");
                        }
                    }

                    @Override
                    public void onFailure(Call<MandalSecretariatModel> call, Throwable t) {
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.some_error_occurred));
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
            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
        }
    }


    /**
     * Loads secretariats for one mandal code and type into sp_secretariat and preselects the
     * stored secretariatId; this is the last lookup in the chain, so no listener is attached.
     */
    public void getMandalSecretariat(String MandalCode, String MandalType) {
        //Calling Secretariat api
        if (Connectivity.isConnected(mActivitySelf)) {
            // All four checks must pass, each showing its own snackbar on failure; on a failed
            // check, failed response or network failure the spinner keeps its earlier contents.
            if (!validateState() || !validateDistrict() || !validateMandalType() || !validateMandal()) {
                return;
            }

            try {
                HashMap<String, String> map = new HashMap<>();
                // "id" carries the mandal code here, not a district id as in getMandal.
                map.put("id", MandalCode);
                map.put("type", MandalType);
                Call<MandalSecretariatModel> call = RestClient.getApiInterface().getSecretariatMaster(map);
                call.enqueue(new Callback<MandalSecretariatModel>() {
                    @Override
                    public void onResponse(Call<MandalSecretariatModel> call, Response<MandalSecretariatModel> response) {
                        if (response != null && response.body() != null && response.body().getSuccess()) {
                            try {
                                LinkedHashMap<String, String> options = new LinkedHashMap<>();
                                options.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().getLstModel().size(); i++) {
                                    options.put(String.valueOf(response.body().getLstModel().get(i).getSecretariatCode()), response.body().getLstModel().get(i).getSecretariatName());
                                }
                                LinkedHashMapAdapter<String, String> dataAdapter = new LinkedHashMapAdapter<>(mActivitySelf, android.R.layout.simple_spinner_item, options);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_secretariat.setAdapter(dataAdapter);

                                try {
                                    int selectedStateId = getSelectedStateId();
                                    // As with mandals, the stored value is preselected only when
                                    // the selected state matches the AndhraStateId resource.
                                    if (paModelSelf != null && selectedStateId > 0 && selectedStateId == mActivitySelf.getResources().getInteger(R.integer.AndhraStateId)) {
                                        //get the Secretariat
                                        if (options.size() > 0 && null!=paModelSelf && paModelSelf.model.secretariatId > 0 && options.containsKey(String.valueOf(paModelSelf.model.secretariatId))) {
                                            int pos = new ArrayList<>(options.keySet()).indexOf(String.valueOf(paModelSelf.model.secretariatId));
                                            sp_secretariat.setSelection(pos);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, "Unable to load Secretariat data");
                        }
                    }

                    @Override
                    public void onFailure(Call<MandalSecretariatModel> call, Throwable t) {
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.some_error_occurred));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * The mandal checks are enforced only while stateIDSelf is "28"; for any other state they
     * pass, so updateProfile's validation chain does not block on them.
     */
    private Boolean validateMandalType() {
        Boolean isMandalTypeChecked = false;
        if (stateIDSelf != null && stateIDSelf.equals("28")) {
            Map.Entry<String, String> pairMandalType = (Map.Entry<String, String>) sp_mandal_type.getSelectedItem();
            isMandalTypeChecked = pairMandalType != null && !pairMandalType.getKey().equals("-1");
        } else {
            isMandalTypeChecked = true;
        }
        if (!isMandalTypeChecked) {
            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.select_mandal_type));
        }
        return isMandalTypeChecked;
    }

    /**
     * The mandal spinner always holds at least its placeholder, which parses to -1 and fails; any
     * positive code passes.
     */
    private Boolean validateMandal() {
        Boolean iMandal = false;
        if (stateIDSelf != null && stateIDSelf.equals("28")) {
            String pairDataselectedMandalId = ((Map.Entry<String, String>) sp_mandal.getSelectedItem()).getKey();
            int selectedMandalId = Integer.parseInt(pairDataselectedMandalId);
            iMandal = selectedMandalId > 0;
        } else {
            iMandal = true;
        }
        if (!iMandal) {
            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.kindly_select_mandal));

        }
        return iMandal;
    }


    /**
     * Same rule for the secretariat: -1 from the placeholder fails and a positive code passes.
     */
    private Boolean validateMandalSecretariat() {
        Boolean iSecretariat = false;
        if (stateIDSelf != null && stateIDSelf.equals("28")) {
            String pairDataselectedSecretariatId = ((Map.Entry<String, String>) sp_secretariat.getSelectedItem()).getKey();
            int selectedSecretariatId = Integer.parseInt(pairDataselectedSecretariatId);
            iSecretariat = selectedSecretariatId > 0;
        } else {
            iSecretariat = true;
        }
        if (!iSecretariat) {
            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.kindly_select_mandal_secretariat));
        }
        return iSecretariat;
    }

    /**
     * Parses the key of the state spinner's selected entry, giving -1 for the placeholder; the
     * spinner must have an adapter and a selection when this is called.
     */
    private Integer getSelectedStateId() {
        String pairDataselectedSTateId = ((Map.Entry<String, String>) sp_stateSelf.getSelectedItem()).getKey();
        int selectedStateId = Integer.parseInt(pairDataselectedSTateId);
        return selectedStateId;
    }


    /**
     * Runs every validation, builds the request map from the form, the spinners and the stored
     * record, sends the update, and on success hands its dialog to getPrimaryUserProfile to
     * refresh the cache.
     */
    public void updateProfile() {

        if (Connectivity.isConnected(mActivitySelf)) {
            // The || chain stops at the first failing check, so only that check's snackbar is
            // shown; the block is not among them because it is optional.
            if (!validateRelation() || !validateAge() || !validateGender() || !validateMobile() || !validateState() || !validateDistrict() || !validateCity() || !validateMandalType() || !validateMandal() || !validateMandalSecretariat()) {
                return;
            }
            int selectedStateId = getSelectedStateId();
            // Checked again right before building the request: the state shown must still equal
            // stateIDSelf and be positive, otherwise the select-state message is shown and nothing
            // is sent.
            if (selectedStateId == Integer.parseInt(stateIDSelf) && selectedStateId > 0) {

                try {
                    // The values are mixed types: ids from the spinner fields are parsed to
                    // Integer, while the mandal keys are added as strings.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("FirstName", et_fnameSelf.getText().toString().trim());
                    // Prefix, AddressLine2, CountryId, Fax, Password and DOB are fixed values sent
                    // with every update, whatever the form holds.
                    map.put("Prefix", "Dr.");
                    map.put("MiddleName", et_mnameSelf.getText().toString().trim());
                    map.put("LastName", et_lnameSelf.getText().toString().trim());
                    map.put("AGE", Integer.parseInt(ageSelf));
                    map.put("GenderId", Integer.parseInt(genderIDSelf));
                    map.put("SourceId", BuildConfig.SourceId);
                    map.put("Email", et_emailSelf.getText().toString().trim());
                    map.put("AddressLine1", et_addressSelf.getText().toString().trim());
                    map.put("AddressLine2", "");
                    map.put("CountryId", 1);
                    map.put("StateId", selectedStateId);

                    map.put("DistrictId", Integer.parseInt(distrctIDSelf));
                    map.put("CityId", Integer.parseInt(cityIDSelf));
                    // An empty pin is sent as 0; text that is not a whole number makes parseInt
                    // throw and lands in the catch below, which leaves the screen.
                    if (!et_pinSelf.getText().toString().trim().isEmpty()) {
                        map.put("PinCode", Integer.parseInt(et_pinSelf.getText().toString().trim()));
                    } else {
                        map.put("PinCode", 0);
                    }
                    map.put("Fax", "");
                    map.put("Password", "123456");
                    map.put("DOB", "01/01/1985");
                    // patientInfoId and crNumber come from the stored record, so the update
                    // applies to the record loaded in onCreate.
                    map.put("patientInfoId", paModelSelf.model.patientInfoId.toString().trim());
                    map.put("crNumber", paModelSelf.model.crNumber.toString().trim());
                    // Math.random gives a value in [0, 1), so the floor of five times it is 0 to 4
                    // and the result is 1 to 5; for example 0.73 gives 3.65, floor 3, image 4.
                    int imageNumber=(int) (Math.floor(Math.random() * 5) + 1);
                    // Gender id "1" picks the male image path, and every other id picks the female
                    // path; the chosen number and ".png" are appended to it.
                    if (genderIDSelf.equalsIgnoreCase("1")) {
                        //male
                        map.put("QueueImage", mActivitySelf.getResources().getString(R.string.QueueImagePath_Male) + imageNumber + ".png");
                    } else {
                        map.put("QueueImage", mActivitySelf.getResources().getString(R.string.QueueImagePath_Female) + imageNumber + ".png");
                    }

                    map.put("Mobile", paModelSelf.model.mobile.toString().trim());
                    // For the state whose id equals the AndhraStateId resource the three mandal
                    // keys are sent, after checking them again; for any other state placeholders
                    // are sent: an empty type and "0" for both ids.
                    if (selectedStateId == mActivitySelf.getResources().getInteger(R.integer.AndhraStateId)) {
                        //pass mandal data
                        if (validateMandalType() && validateMandal() && validateMandalSecretariat()) {
                            Map.Entry<String, String> pairMandalType = (Map.Entry<String, String>) sp_mandal_type.getSelectedItem();
                            Map.Entry<String, String> pairMandal = (Map.Entry<String, String>) sp_mandal.getSelectedItem();
                            Map.Entry<String, String> pairSecretariat = (Map.Entry<String, String>) sp_secretariat.getSelectedItem();
                            map.put("MandalType", pairMandalType.getKey());
                            map.put("MandalId", pairMandal.getKey());
                            map.put("SecretariatId", pairSecretariat.getKey());
                        } else {
                            return;
                        }
                    } else {
                        map.put("MandalType", "");
                        map.put("MandalId", "0");
                        map.put("SecretariatId", "0");
                    }
                    // A selected block is sent as its integer id; no block, including a hidden
                    // block row, sends 0.
                    if (validateBlock()) {
                        map.put("BlockId", Integer.parseInt(blockIDSelf));
                    } else {
                        map.put("BlockId", 0);
                    }

                    // A local dialog, separate from progressDialogSelf, is shown for the whole
                    // update and refresh and is handed on to getPrimaryUserProfile.
                    ProgressDialog progressDialog = new ProgressDialog(mActivitySelf, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    progressDialog.setMessage("Updating Patient Profile Details...");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // Sent with the stored access token; the response body's success flag, not the
                    // HTTP status, decides the outcome below.
                    Call<GeneralResponse> call = RestClient.getApiInterface().updateUserProfile(sPreferencesSelf.getAccessToken(this), map);
                    call.enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                            try {
                                // On success the dialog stays open and getPrimaryUserProfile
                                // dismisses it once the refresh completes.
                                if (response.body().isSuccess()) {
                                    try {
                                        getPrimaryUserProfile(progressDialog);
                                    } catch (Exception e) {
                                        progressDialog.dismiss();
                                        e.printStackTrace();
                                        onBackPressed();
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    // A requestCode of 401 in the body means the token has expired
                                    // and starts the logout flow; any other failure shows the
                                    // server message through messageCode.
                                    if (response.body().getRequestCode() == 401) { // 401 -- tokenexpire
                                        tokenSessionExpire();
                                    } else {
                                        CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, CommonUtils.messageCode(response.body().getMessage()));
                                    }
                                }
                            } catch (Exception e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                                onBackPressed();
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                                CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.no_internet_connection));
                            } else {
                                CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, t.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    progressDialogSelf.dismiss();
                    e.printStackTrace();
                    onBackPressed();
                }
            } else {

                CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.select_state));
            }
        } else {
            CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, mActivitySelf.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Fetches the current profile with the stored token; on success it replaces the cached
     * "patientModel" JSON that onCreate reads, confirms with a toast and returns to the
     * prescription screen. It takes over the dialog from updateProfile and dismisses it when the
     * call finishes.
     */
    public void getPrimaryUserProfile(ProgressDialog progressDialog) {
        try {
            Call<PatientDataResponse> call = RestClient.getApiInterface().getPrimaryUserProfile(sPreferencesSelf.getAccessToken(this));
            call.enqueue(new Callback<PatientDataResponse>() {
                @Override
                public void onResponse(Call<PatientDataResponse> call, Response<PatientDataResponse> response) {
                    progressDialog.dismiss();
                    // The dialog is already dismissed here, so every branch below runs with it
                    // closed.
                    if (response != null && response.body() != null) {

                        if (response.body().success) {
                            try {
                                // The whole response is stored, so the next onCreate decodes the
                                // same PatientDataResponse shape it reads at startup.
                                String stringPatientModel = new Gson().toJson(response.body());
                                new SPreferences().saveData(mActivitySelf, "patientModel", stringPatientModel);
                                Common.showToast(mActivitySelf, mActivitySelf.getResources().getString(R.string.profile_update_success_message));
                                onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                                onBackPressed();
                            }
                        } else {
                            // A failed refresh keeps the user on the form: a 401 starts logout and
                            // any other code shows the server message, while the cached profile is
                            // left as it was.
                            if (response.body().requestCode == 401) { // 401 -- tokenexpire
                                tokenSessionExpire();
                            } else {
                                CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, CommonUtils.messageCode(response.body().message));
                            }
                        }
                    } else {
                        // response body is missing here, so no server message is available
                        Common.showToast(mActivitySelf, getString(R.string.some_error_occurred));
                        // Note that the update itself already succeeded here; only the refreshed
                        // copy could not be read, so the cache still holds the old profile.
                        onBackPressed();
                    }
                }

                @Override
                public void onFailure(Call<PatientDataResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    // Network-type failures show the no-internet message; anything else shows the
                    // exception's own message, and the screen stays open.
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(ll_mainSelf, mActivitySelf, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
            onBackPressed();
        }
    }
}
