package in.zensanex.esanjeevaniopd.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import in.zensanex.esanjeevaniopd.BuildConfig;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.model.ForgotPasswordResponse;
import in.zensanex.esanjeevaniopd.model.Mandal.MandalSecretariatModel;
import in.zensanex.esanjeevaniopd.model.SelectedOPDFlowModel;
import in.zensanex.esanjeevaniopd.model.blockListResponse.BlockListResponse;
import in.zensanex.esanjeevaniopd.model.cityListResponse.CityListResponse;
import in.zensanex.esanjeevaniopd.model.districtResponse.DistrictResponse;
import in.zensanex.esanjeevaniopd.model.genederResponse.GenederResponse;
import in.zensanex.esanjeevaniopd.model.patientDataResponse.Model;
import in.zensanex.esanjeevaniopd.model.patientDataResponse.PatientDataResponse;
import in.zensanex.esanjeevaniopd.model.stateListResponse.StateListResponse;
import in.zensanex.esanjeevaniopd.server.RestClient;
import in.zensanex.esanjeevaniopd.utils.Common;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.Connectivity;
import in.zensanex.esanjeevaniopd.utils.FileUtils;
import in.zensanex.esanjeevaniopd.utils.ImagePicker;
import in.zensanex.esanjeevaniopd.utils.LinkedHashMapAdapter;
import in.zensanex.esanjeevaniopd.utils.SPreferences;
import in.zensanex.esanjeevaniopd.utils.Validations;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterByInstitutionStateActivityAsPerOPD extends AppCompatActivity {
    /**
     * Context handed to every helper, dialog, adapter and resource lookup in this screen; it is
     * the activity itself, so anything that keeps it must not outlive the screen.
     */
    Activity mActivity = RegisterByInstitutionStateActivityAsPerOPD.this;
    @BindView(R.id.ll_main_reg_asperopd)
    LinearLayout ll_main;
    @BindView(R.id.ll_personal_reg_asperopd)
    LinearLayout ll_personal;
    @BindView(R.id.ll_address_reg_asperopd)
    LinearLayout ll_address;
    @BindView(R.id.tvuploadHealthRecord_reg_asperopd)
    TextView tvuploadHealthRecord;
    @BindView(R.id.tv_specialization_value)
    TextView tv_specialization_value;
    @BindView(R.id.tv_hosp_dept_clinic_value)
    TextView tv_hosp_dept_clinic_value;
    @BindView(R.id.tv_opd_type_value)
    TextView tv_opd_type_value;
    @BindView(R.id.tv_registration_type_value)
    TextView tv_registration_type_value;
    @BindView(R.id.lv_specialization_selected_reg_asperopd)
    LinearLayout lv_specialization_selected;
    @BindView(R.id.lv_registration_type_selected_reg_asperopd)
    LinearLayout lv_registration_type_selected;
    @BindView(R.id.sp_gender_reg_asperopd)
    Spinner sp_gender;
    @BindView(R.id.sp_age_reg_asperopd)
    Spinner sp_age;
    @BindView(R.id.sp_state_reg_asperopd)
    Spinner sp_state;
    @BindView(R.id.sp_district_reg_asperopd)
    Spinner sp_district;
    @BindView(R.id.sp_city_reg_asperopd)
    Spinner sp_city;
    @BindView(R.id.sp_block_reg_asperopd)
    Spinner sp_block;
    @BindView(R.id.lvblock_reg)
    LinearLayout lvblock_reg;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_fname_reg_asperopd)
    EditText et_fname;
    @BindView(R.id.et_mname_reg_asperopd)
    EditText et_mname;
    @BindView(R.id.et_lname_reg_asperopd)
    EditText et_lname;
    @BindView(R.id.et_mnumber_reg_asperopd)
    EditText et_mnumber;
    @BindView(R.id.et_email_reg_asperopd)
    EditText et_email;
    @BindView(R.id.et_address_reg_asperopd)
    EditText et_address;
    @BindView(R.id.et_pin_reg_asperopd)
    EditText et_pin;
    @BindView(R.id.tilfname_reg_asperopd)
    TextInputLayout tilfname;
    @BindView(R.id.tillname_reg_asperopd)
    TextInputLayout tillname;
    @BindView(R.id.tilmname_reg_asperopd)
    TextInputLayout tilmname;
    @BindView(R.id.tilemail_reg_asperopd)
    TextInputLayout tilemail;
    @BindView(R.id.tiladdress_reg_asperopd)
    TextInputLayout tiladdress;
    @BindView(R.id.tilpin_reg_asperopd)
    TextInputLayout tilpin;
    @BindView(R.id.btn_next_reg_asperopd)
    Button btn_next;
    @BindView(R.id.btnRegister_reg_asperopd)
    Button btnRegister;
    @BindView(R.id.ivThumbnail_one_reg_asperopd)
    ImageView ivThumbnail_one;
    @BindView(R.id.iv_cross_one_reg_asperopd)
    ImageView iv_cross_one;
    @BindView(R.id.rl_preview_one_reg_asperopd)
    RelativeLayout rl_preview_one;
    @BindView(R.id.btnUploadImg_reg_asperopd)
    Button btnUploadImg;
    @BindView(R.id.ivThumbnail_two_reg_asperopd)
    ImageView ivThumbnail_two;
    @BindView(R.id.ivThumbnail_three_reg_asperopd)
    ImageView ivThumbnail_three;
    @BindView(R.id.iv_cross_two_reg_asperopd)
    ImageView iv_cross_two;
    @BindView(R.id.iv_cross_three_reg_asperopd)
    ImageView iv_cross_three;
    @BindView(R.id.rl_preview_two_reg_asperopd)
    RelativeLayout rl_preview_two;
    @BindView(R.id.rl_preview_three_reg_asperopd)
    RelativeLayout rl_preview_three;
    @BindView(R.id.ll_fam_member_reg_asperopd)
    LinearLayout ll_fam_member;
    @BindView(R.id.sp_familymember_reg_asperopd)
    Spinner sp_familymember;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rdg_self_family_reg_asperopd)
    RadioGroup rdg_self_family;
    /**
     * Age spinner data, built once in onCreate: key "-1" maps to the "Select" label, then keys "1"
     * up to the patientAgeLimit resource map to year labels. Because keys are inserted in order,
     * the key for age n sits at adapter position n, which setData uses to preselect a stored
     * member's age.
     */
    LinkedHashMap<String, String> ageOptions;
    @BindView(R.id.lvMandalData)
    LinearLayout lvMandalData;
    @BindView(R.id.sp_mandal)
    Spinner sp_mandal;
    @BindView(R.id.sp_mandal_type)
    Spinner sp_mandal_type;
    @BindView(R.id.sp_secretariat)
    Spinner sp_secretariat;

    /**
     * These two codes never reach the system; each ActivityResultLauncher below passes its own
     * code to fileAndImageSelectOperation so one method can tell a document pick from a camera or
     * gallery pick.
     */
    private static final int PICK_FILE_ID = 1234;
    private static final int PICK_IMAGE_ID = 234;
    Unbinder unbinder;
    /**
     * The next five fields hold the key of the current choice in the gender, age, district, city
     * and block spinners. Null means nothing valid is chosen. The spinner listeners write them,
     * the fillSelect methods clear them, and the validate methods and both submit calls parse them
     * as integers.
     */
    String genderID;
    String age;
    String cityID;
    String distrctID;
    String blockId;
    SPreferences sPreferences = new SPreferences();
    ProgressDialog progressDialog;
    /**
     * Attachments to send as lstPatientinfoMedicalImagesModel. It stays null until the first file
     * is accepted. Each entry holds fileName ("file" + slot digit + millis + "." + extension),
     * filePath (the file content as a string from CommonUtils) and fileFlag (a MIME type). The
     * cross buttons find an entry by its slot prefix, and Validate3Files caps the array at three
     * entries.
     */
    JsonArray healthReportArray;
    /**
     * Attachment slot (1, 2 or 3) that the upload button picks before a picker opens. The result
     * callbacks read it afterwards to name the file and choose which preview to show, so it must
     * not change while a picker is open.
     */
    int imgSelect = 0;
    CustomTabsIntent customTabsIntent;
    CustomTabsClient mClient;
    CustomTabsSession mCustomTabsSession;
    CustomTabsServiceConnection mCustomTabsServiceConnection;
    /**
     * Index 0 is the stored patient ("Self"). In update mode getFamilyData appends family members
     * after it, so a list index always equals the position in the family spinner. In register mode
     * the list stays empty, which every preselection check below treats as "nothing to preselect".
     */
    List<Model> temopModelMemberList = new ArrayList<>();
    /**
     * Position chosen in the family spinner, used as an index into temopModelMemberList by
     * setData, by every preselection in the address callbacks and by updateRegistrationCall. It is
     * 0 (Self) until a family member is picked.
     */
    int tempSelectedMemberIndex = 0;
    /**
     * Selection made on earlier screens (OPD type, speciality, institution, state, registration
     * type). getSelectedOPDData and most validators call its getters without a null check, so the
     * value must already be saved under "SelectedOPDFlowModel" before this screen starts.
     */
    SelectedOPDFlowModel paSelectedOPDFlowModel = null;
    /**
     * Besides choosing the request, this switches how the mandal validators report a missing
     * choice: a blocking dialog in update mode, a snackbar in register mode.
     */
    int UserType = -1;// 1 -> Add , 2-> Update

    /**
     * Returns from the app settings page opened after a permanent permission denial. Only a
     * cancelled result is reported; permissions are checked again the next time the user opens the
     * selection dialog.
     */
    ActivityResultLauncher<Intent> openSettingsActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        Common.showToast(mActivity, "Open Settings Request Cancelled");
                    }
                }
            });
    /**
     * Document picker result. Only RESULT_OK data is processed, tagged with PICK_FILE_ID so
     * fileAndImageSelectOperation takes its document branch.
     */
    ActivityResultLauncher<Intent> pickFileActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        fileAndImageSelectOperation(PICK_FILE_ID, result.getResultCode(), result.getData());
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        Common.showToast(mActivity, "File Pick Request Cancelled");
                    }
                }
            });
    /**
     * Camera or gallery result from ImagePicker. Only RESULT_OK data is processed, tagged with
     * PICK_IMAGE_ID so the bitmap branch runs.
     */
    ActivityResultLauncher<Intent> pickImageActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        fileAndImageSelectOperation(PICK_IMAGE_ID, result.getResultCode(), result.getData());
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        Common.showToast(mActivity, "Image Request Cancelled");
                    }
                }
            });

    /**
     * The order in this method matters: views are bound before anything touches them, the OPD
     * selection is read before getSelectedOPDData uses it, and ageOptions is built before setData
     * looks up age positions in it. Only then is the mode chosen and the listeners attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            // A white status bar with the light-status-bar flag makes the system draw dark icons
            // so they stay visible on the white background.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//Dark Icons
        }
        setContentView(R.layout.activity_registerbyinstitution_asperopd);
        unbinder = ButterKnife.bind(this);
        CommonUtils.setupParent(mActivity, ll_main);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        tvuploadHealthRecord.setText(getResources().getString(R.string.reguploadHealthRecordTextForAll));
        // Gson returns null for a missing stored string, and a saved response may also carry a
        // null model; both cases fall through to register mode below.
        PatientDataResponse patientDataResponse = new Gson().fromJson(sPreferences.getData(mActivity, "patientModel"), PatientDataResponse.class);
        lvblock_reg.setVisibility(View.GONE);
        temopModelMemberList = new ArrayList<>();
        String selectedOPDList = new SPreferences().getData(mActivity, "SelectedOPDFlowModel");
        paSelectedOPDFlowModel = new Gson().fromJson(selectedOPDList, SelectedOPDFlowModel.class);
        // Must run after paSelectedOPDFlowModel is read, because it fills the summary rows and the
        // upload hint straight from that model.
        getSelectedOPDData();

        iv_back.setOnClickListener(view -> {
            onBackPressed();
        });
        TransitionManager.beginDelayedTransition(ll_main);
        //get Age
        ageOptions = new LinkedHashMap<String, String>();
        // The "-1" placeholder comes first so that a new form opens on "Select". Every validator
        // treats the key "-1", or any key that is not a positive integer, as no choice. With a
        // patientAgeLimit of N the spinner has N + 1 entries.
        ageOptions.put("-1", getResources().getString(R.string.select));
        for (int i = 1; i <= mActivity.getResources().getInteger(R.integer.patientAgeLimit); i++) {
            ageOptions.put(String.valueOf(i), CommonUtils.getYearText(i));
        }
        LinkedHashMapAdapter adapter_age = new LinkedHashMapAdapter
                (mActivity, android.R.layout.simple_spinner_item, ageOptions);
        adapter_age.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_age.setAdapter(adapter_age);
        sp_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter items are LinkedHashMap entries, so the key is the age as text. The
                // placeholder sets age to null, which makes validateAge fail later.
                Map.Entry<String, String> map = (Map.Entry<String, String>) sp_age.getSelectedItem();
                if (map != null && !map.getKey().equals("-1") && Integer.parseInt(map.getKey()) > 0) {
                    age = map.getKey();
                } else {
                    age = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                age = null;
            }
        });
        // Update mode: the stored patient becomes entry 0, the family row is shown with only
        // "Self", and setData prefills and locks the form. If anything throws, Register is hidden
        // so a half-filled record cannot be sent.
        if (patientDataResponse != null && patientDataResponse.model != null) {
            try {
                UserType = 2;
                temopModelMemberList.add(patientDataResponse.model);
                ll_fam_member.setVisibility(View.VISIBLE);

                // No selection listener is attached to this one-item adapter, so picking in the
                // family spinner does nothing until getFamilyData installs the full list and its
                // listener.
                String[] members_arry = {"Self"};
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, members_arry);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_familymember.setAdapter(adapter);
                tempSelectedMemberIndex = 0;
                setData();
            } catch (Exception ex) {
                btnRegister.setVisibility(View.GONE);
                ex.printStackTrace();
            }
        } else {
            // Register mode: the gender list is fetched here because setData, which also calls
            // getGender, never runs for a new patient.
            ll_fam_member.setVisibility(View.GONE);
            UserType = 1;
            getGender();
            // The mobile number comes from the launching intent. Both submit calls read the same
            // extra again for UserName and Mobile instead of reading this field.
            et_mnumber.setText(getIntent().getStringExtra("mobile"));
        }

        // This and the five watchers below only clear their own field's error as the user types,
        // so a message set by Next or Register disappears on the first edit.
        et_fname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilfname.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        et_lname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tillname.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilemail.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et_mname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilmname.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et_pin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tilpin.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tiladdress.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Checks stop at the first failure: first name, last name, then email only if it is not
        // empty. After that, && short-circuits the gender, age and age-certificate checks, so only
        // the first failing one shows its message. The address page opens only when a connection
        // is present.
        btn_next.setOnClickListener(view -> {
            if (et_fname.getText().toString().equalsIgnoreCase("")) {
                tilfname.setError("Enter First Name");
            } else if (et_lname.getText().toString().equalsIgnoreCase("")) {
                tillname.setError("Enter Last Name");
            } else if ((!et_email.getText().toString().isEmpty()) && !new Validations().validateEmail(et_email.getText().toString())) {
                tilemail.setError("Enter Valid Email");
            } else if ((validateGender()) && (validateAge()) && (validateAgeCertificate())) {
                if (Connectivity.isConnected(mActivity)) {
                    TransitionManager.beginDelayedTransition(ll_main);
                    ll_personal.setVisibility(View.GONE);
                    ll_address.setVisibility(View.VISIBLE);
                    // 65 marks the second page on the progress bar; onBackPressed sets it back to
                    // 0 when the user returns to the personal page.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(65);
                    // getState builds the state list from the cached response. The network is
                    // needed once a state is selected, because that selection fetches the
                    // districts.
                    getState();
                } else {
                    hideProgress();
                    CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                }
            }
        });
        btnRegister.setOnClickListener(view -> {
            if (Connectivity.isConnected(mActivity)) {
                // Update is chosen only when the stored patient has a positive patientInfoId and
                // the member list is not empty; anything else registers a new patient. Address is
                // the one field checked here; each submit call runs the remaining validators
                // itself.
                if (patientDataResponse != null && patientDataResponse.model != null && patientDataResponse.model.patientInfoId != null && patientDataResponse.model.patientInfoId > 0 && temopModelMemberList != null && temopModelMemberList.size() > 0) {
                    if (et_address.getText().toString().trim().equalsIgnoreCase("")) {
                        tiladdress.setError("Enter Address");
                    } else {
                        UserType = 2;
                        updateRegistrationCall();
                    }
                } else {
                    if (et_address.getText().toString().trim().equalsIgnoreCase("")) {
                        tiladdress.setError("Enter Address");
                    } else {
                        UserType = 1;
                        registrationCall();
                    }
                }
            } else {
                hideProgress();
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });
        // Hides slot 1 and removes the first entry whose name contains "file1". Names start with
        // "file" followed by the slot digit, and "file" occurs only at the start, so
        // "file2<millis>.png" never matches. Removing once and breaking at once avoids the index
        // shift that removal causes in a loop that keeps going.
        iv_cross_one.setOnClickListener(view -> {
            rl_preview_one.setVisibility(View.GONE);
            try {
                if (healthReportArray != null && healthReportArray.size() > 0) {
                    for (int i = 0; i < healthReportArray.size(); i++) {
                        JsonObject singlObj = healthReportArray.get(i).getAsJsonObject();
                        if (singlObj.get("fileName").getAsString().contains("file1")) {
                            healthReportArray.remove(i);
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Same as slot 1, matching the "file2" prefix; the upload button can fill this slot again
        // afterwards because its preview is now hidden.
        iv_cross_two.setOnClickListener(view -> {
            rl_preview_two.setVisibility(View.GONE);
            try {
                if (healthReportArray != null && healthReportArray.size() > 0) {
                    for (int i = 0; i < healthReportArray.size(); i++) {
                        JsonObject singlObj = healthReportArray.get(i).getAsJsonObject();
                        if (singlObj.get("fileName").getAsString().contains("file2")) {
                            healthReportArray.remove(i);
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Same as slot 1, matching the "file3" prefix.
        iv_cross_three.setOnClickListener(view -> {
            rl_preview_three.setVisibility(View.GONE);
            try {
                if (healthReportArray != null && healthReportArray.size() > 0) {
                    for (int i = 0; i < healthReportArray.size(); i++) {
                        JsonObject singlObj = healthReportArray.get(i).getAsJsonObject();
                        if (singlObj.get("fileName").getAsString().contains("file3")) {
                            healthReportArray.remove(i);
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        btnUploadImg.setOnClickListener(view -> {
            // The next slot is the first free one (its preview hidden), so a slot emptied with its
            // cross is filled again; with all three in use the limit message shows and nothing
            // opens. imgSelect must be set before the dialog opens, because the result callbacks
            // read it later to name the file and choose the preview.
            if (rl_preview_one.getVisibility() != View.VISIBLE) {
                imgSelect = 1;
                openSelectionDialog();
            } else if (rl_preview_two.getVisibility() != View.VISIBLE) {
                imgSelect = 2;
                openSelectionDialog();
            } else if (rl_preview_three.getVisibility() != View.VISIBLE) {
                imgSelect = 3;
                openSelectionDialog();
            } else {
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.only_three_files_can_be_uploaded));
            }
        });
        // Family members are fetched only while the list holds just Self, so choosing the option
        // again after members are loaded shows the "no family member" message. When offline the
        // checked button is cleared so that choosing it later fires this listener again.
        rdg_self_family.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radio_familylist_reg_asperopd) {
                    if (Connectivity.isConnected(mActivity)) {
                        if (temopModelMemberList != null && temopModelMemberList.size() == 1) {
                            getFamilyData();
                        } else {
                            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.NoFamilyMemberFound));
                        }
                    } else {
                        if (temopModelMemberList != null && temopModelMemberList.size() == 1) {
                            // The listener fires only on a change, so the checked button has to be
                            // unchecked here or a later tap on the same option would do nothing.
                            RadioButton radioButton = (RadioButton) findViewById(rdg_self_family.getCheckedRadioButtonId());
                            if (radioButton.isChecked()) {
                                radioButton.setChecked(false);
                            }
                        }
                        CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                    }
                }
            }
        });
    }

    /**
     * A general OPD hides the specialization row; a specialised OPD shows the speciality name.
     * Both show the institution name, and the registration-type row and upload hint are decided
     * afterwards by isAdditionalRequiredRegTypeShowHide.
     */
    private void getSelectedOPDData() {
        if (paSelectedOPDFlowModel.getGeneralOpd()) {
            tv_opd_type_value.setText(mActivity.getResources().getString(R.string.general_opd));
            lv_specialization_selected.setVisibility(View.GONE);
            tv_specialization_value.setText("");
            tv_hosp_dept_clinic_value.setText(paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getName());
        } else {
            tv_opd_type_value.setText(mActivity.getResources().getString(R.string.specialised_opd));
            lv_specialization_selected.setVisibility(View.VISIBLE);
            tv_specialization_value.setText(paSelectedOPDFlowModel.getSpecialityName());
            tv_hosp_dept_clinic_value.setText(paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getName());
        }
        isAdditionalRequiredRegTypeShowHide();
    }

    /**
     * Fills the form from the member at tempSelectedMemberIndex, but the mobile always comes from
     * entry 0, so a family member is shown with the primary patient's number. Every field and
     * spinner is then locked. The address spinners are filled later by getState and its chain,
     * which preselect using the same index.
     */
    private void setData() {
        try {
            et_mnumber.setText(temopModelMemberList.get(0).mobile);
            et_fname.setText("" + temopModelMemberList.get(tempSelectedMemberIndex).firstName);
            String middleName = CommonUtils.null2Empty(temopModelMemberList.get(tempSelectedMemberIndex).middleName);
            et_mname.setText("" + middleName);
            et_lname.setText("" + temopModelMemberList.get(tempSelectedMemberIndex).lastName);
            et_address.setText("" + temopModelMemberList.get(tempSelectedMemberIndex).addressLine1);
            String email = CommonUtils.null2Empty(temopModelMemberList.get(tempSelectedMemberIndex).email);
            et_email.setText("" + email);
            // A stored pincode of 0 is shown as an empty field rather than "0".
            et_pin.setText("" + (temopModelMemberList.get(tempSelectedMemberIndex).pincode != 0 ? temopModelMemberList.get(tempSelectedMemberIndex).pincode : ""));
            et_fname.setFocusable(false);
            et_fname.setEnabled(false);
            et_mname.setFocusable(false);
            et_mname.setEnabled(false);
            et_lname.setFocusable(false);
            et_lname.setEnabled(false);
            et_address.setFocusable(false);
            et_address.setEnabled(false);
            et_email.setFocusable(false);
            et_email.setEnabled(false);
            et_pin.setFocusable(false);
            et_pin.setEnabled(false);
            sp_age.setEnabled(false);
            sp_age.setFocusable(false);
            try {
                if (temopModelMemberList.size() > 0 && ageOptions.size() > 0) {
                    // Preselects the member's age only when it is a key of ageOptions. For
                    // example, age 34 has key "34" at position 34, because the "-1" placeholder
                    // holds position 0.
                    if (temopModelMemberList != null && temopModelMemberList.get(tempSelectedMemberIndex).age > 0 && ageOptions.containsKey(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).age))) {
                        int age_Position = new ArrayList<>(ageOptions.keySet()).indexOf(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).age));
                        sp_age.setSelection(age_Position);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Gender is fetched again for every member shown, so that the callback can preselect
            // this member's genderId once the list arrives.
            getGender();
            sp_gender.setEnabled(false);
            sp_gender.setFocusable(false);
            sp_state.setEnabled(false);
            sp_state.setFocusable(false);
            sp_district.setEnabled(false);
            sp_district.setFocusable(false);
            sp_city.setEnabled(false);
            sp_city.setFocusable(false);
            sp_mandal_type.setEnabled(false);
            sp_mandal_type.setFocusable(false);
            sp_mandal.setEnabled(false);
            sp_mandal.setFocusable(false);
            sp_secretariat.setEnabled(false);
            sp_secretariat.setFocusable(false);
            sp_block.setEnabled(false);
            sp_block.setFocusable(false);
        } catch (Exception ex) {
            hideProgress();
            ex.printStackTrace();
        }
    }

    /**
     * Needs exactly one member in the list (the stored patient) with a positive patientInfoId. It
     * sends that id with the OPD's state, institution and permission flags, and on success appends
     * the returned members after Self and rebuilds the family spinner.
     */
    public void getFamilyData() {
        if (validateUserDataForFamilyCall()) {
            // A local dialog, separate from the progressDialog field, so that a hideProgress call
            // from the gender request cannot close it early.
            ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage("Loading Family Data. . .");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                HashMap<String, String> jsonMap = new HashMap<>();
                jsonMap.put("UserId", temopModelMemberList.get(0).patientInfoId.toString());
                jsonMap.put("StateId", String.valueOf(paSelectedOPDFlowModel.getStateID()));
                jsonMap.put("InstitutionId", paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getInstitutionId().toString());
                jsonMap.put("TokenAllowed", paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getTokenAllowed().toString());
                jsonMap.put("IsRegisterAllowed", paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getIsRegisterAllowed().toString());
                jsonMap.put("SourceId", BuildConfig.SourceId);
                RestClient.getApiInterface().GetFamilyMembersList(jsonMap).enqueue(new Callback<PatientDataResponse>() {
                    @Override
                    public void onResponse(Call<PatientDataResponse> call, Response<PatientDataResponse> response) {
                        progressDialog.dismiss();
                        // The radio group is hidden after any server reply, so the family list
                        // cannot be requested a second time from this screen.
                        rdg_self_family.setVisibility(View.GONE);
                        if ((response != null) && (response.body() != null)) {
                            if (response != null && response.body().success) {
                                if (response.body().lstModel != null && response.body().lstModel.size() > 0) {
                                    CommonUtils.showSnackBarSuccess(ll_main, mActivity, "Family Data Received verified");
                                    ll_fam_member.setVisibility(View.VISIBLE);
                                    // Appended after index 0, so spinner position p selects member
                                    // p and position 0 still means Self.
                                    temopModelMemberList.addAll(response.body().lstModel);
                                    String[] members_arry = new String[response.body().lstModel.size() + 1];
                                    members_arry[0] = "Self";
                                    for (int i = 0; i < response.body().lstModel.size(); i++) {
                                        // Label parts skip null or empty names. Only the first and
                                        // middle parts carry a trailing space, so first "A", no
                                        // middle, last "B" and relation "R" become "A B (R)".
                                        String firstName_str = ((response.body().lstModel.get(i).firstName != null && !response.body().lstModel.get(i).firstName.isEmpty()) ? response.body().lstModel.get(i).firstName + " " : "");
                                        String middleName_str = ((response.body().lstModel.get(i).middleName != null && !response.body().lstModel.get(i).middleName.isEmpty()) ? response.body().lstModel.get(i).middleName + " " : "");
                                        String lastName_str = ((response.body().lstModel.get(i).lastName != null && !response.body().lstModel.get(i).lastName.isEmpty()) ? response.body().lstModel.get(i).lastName + "" : "");
                                        members_arry[i + 1] = firstName_str + middleName_str + lastName_str + " (" + response.body().lstModel.get(i).relationName + ")";
                                    }
                                    // Clearing the adapter first drops the one-item "Self" list
                                    // before the new adapter and listener are attached.
                                    sp_familymember.setAdapter(null);
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, members_arry);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    sp_familymember.setAdapter(adapter);
                                    // Spinner reports the initial selection once after a new
                                    // adapter is laid out, so this listener normally runs setData
                                    // for Self (position 0) right away, and then again for each
                                    // member the user picks.
                                    sp_familymember.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                                            tempSelectedMemberIndex = position;
                                            setData();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                } else {
                                    // No members came back, so Self is shown again and the family
                                    // row keeps its single entry.
                                    tempSelectedMemberIndex = 0;
                                    setData();
                                    CommonUtils.showSnackBarSuccess(ll_main, mActivity, mActivity.getResources().getString(R.string.NoFamilyMemberFound));
                                }
                            } else {

                                // The server message is compared with the
                                // opdSuspended_ResponseCode resource. On a match, a blocking
                                // dialog appears whose OK leaves through onBackPressedAndClear;
                                // any other message is turned into text by
                                // CommonUtils.messageCode.
                                if (response.body().message.toString().equals(mActivity.getResources().getString(R.string.opdSuspended_ResponseCode))) {
                                    final Dialog dialog = new Dialog(mActivity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    TextView tv_heading = (TextView) dialog.findViewById(R.id.tv_heading_na);
                                    tv_heading.setText(mActivity.getResources().getString(R.string.opdSuspended));
                                    Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok_na);
                                    btn_ok.setOnClickListener(view -> {
                                        dialog.dismiss();
                                        onBackPressedAndClear();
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
                        // Connection, timeout and SSL failures share the no-internet text; any
                        // other failure shows the throwable's own message.
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                        else
                            CommonUtils.showSnackBar(ll_main, mActivity, t.getMessage());
                    }
                });
            } catch (Exception ex) {
                progressDialog.dismiss();
                ex.printStackTrace();
            }
        }
    }

    /**
     * Offers the camera or the file picker, then asks for storage and camera permissions on every
     * choice. which is 0 for Camera and 1 for Select Files, and the chosen launcher later hands
     * its result to fileAndImageSelectOperation.
     */
    private void openSelectionDialog() {
        CharSequence[] options = {"Camera", "Select Files"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Select Your Preference");
        builder.setItems(options, (dialog, which) -> {
            Dexter.withContext(mActivity)
                    .withPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        if (which == 0) {
                            // ImagePicker receives the launcher and the slot, and its result comes
                            // back through pickImageActivityResultLauncher with PICK_IMAGE_ID.
                            ImagePicker.pickImage(mActivity, pickImageActivityResultLauncher, imgSelect);
                        } else {
                            Intent intent;
                            String[] mimeTypes = {"application/msword", "application/pdf", "image/jpeg", "image/jpg", "image/bmp", "image/gif", "image/png", "image/jifif"};
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                if (mimeTypes.length == 1) {
                                    intent.setType(mimeTypes[0]);
                                } else {
                                    intent.setType("*/*");
                                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                }
                                intent.setType("image/*");
                                pickFileActivityResultLauncher.launch(intent);
                            } else {
                                intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("*/*");
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                pickFileActivityResultLauncher.launch(intent);
                            }
                        }
                    }
                    // Checked separately from the grant branch, so a permanent denial always leads
                    // to the mandatory-permission dialog, whose OK opens this app's settings page.
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Dialog dialog = new Dialog(mActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        TextView tv_heading = (TextView) dialog.findViewById(R.id.tv_heading_na);
                        tv_heading.setText(mActivity.getResources().getString(R.string.mandatory_permission));
                        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok_na);
                        btn_ok.setOnClickListener(view -> {
                            dialog.dismiss();
                            openSettings();
                        });
                        dialog.show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                }
            }).check();

        });
        builder.show();
    }

    /**
     * Opens the system details page for this package through the settings launcher. Any failure to
     * start it is only logged.
     */
    final void openSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            openSettingsActivityResultLauncher.launch(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Back works in two steps: on the address page it returns to the personal page and resets the
     * progress bar; on the personal page it leaves the flow.
     */
    @Override
    public void onBackPressed() {
        if (ll_address.getVisibility() == View.VISIBLE) {
            TransitionManager.beginDelayedTransition(ll_main);
            ll_address.setVisibility(View.GONE);
            ll_personal.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        } else {
            onBackPressedAndClear();
        }
    }

    /**
     * Saves null under "SelectedOPDFlowModel" so the OPD choice is not reused, then starts
     * LoginCheckOPD and finishes this screen. Both the OPD-suspended and OTP-mismatch dialogs
     * leave the same way.
     */
    private void onBackPressedAndClear() {
        new SPreferences().saveData(mActivity, "SelectedOPDFlowModel", null);
        Intent intent = new Intent(mActivity, LoginCheckOPD.class);
        startActivity(intent);
        finish();
    }

    /**
     * Turns a picked document or image into a healthReportArray entry plus a preview for the slot
     * in imgSelect. Every failure path shows a message and leaves the array and previews
     * untouched.
     */
    public void fileAndImageSelectOperation(int requestCode, int resultCode, Intent data) {

        if (requestCode == PICK_FILE_ID) {
            try {
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String fileStringContent = "";
                    String fileExt = "";
                    String fileflag = "";
                    // For content URIs the MIME type comes from the resolver and the name from
                    // DISPLAY_NAME. The extension is the text after the last dot, so
                    // "report.v2.pdf" gives "pdf", while a name with no dot gives the whole name,
                    // because lastIndexOf returns -1 and -1 + 1 is 0.
                    if (uri.getScheme().equals("content")) {
                        fileflag = mActivity.getContentResolver().getType(uri);
                        Cursor returnCursor = mActivity.getContentResolver().query(uri, null, null, null, null);
                        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        returnCursor.moveToFirst();
                        String displayName = returnCursor.getString(nameIndex);
                        returnCursor.close();
                        fileExt = displayName.substring(displayName.lastIndexOf(".") + 1);
                        fileStringContent = CommonUtils.ConvertFileUriToString(mActivity, uri);
                    } else if (uri.getScheme().equals("file")) {
                        // For file URIs the path is resolved first, and both the MIME type and the
                        // extension are taken from that path.
                        String path = FileUtils.getPath(mActivity, uri);
                        fileflag = CommonUtils.getMimeType(path);
                        fileExt = path.substring(path.lastIndexOf(".") + 1);
                        fileStringContent = CommonUtils.convertFilePathToByte(path);
                    }
                    // All four checks must pass in this order: MIME type present, extension
                    // present, extension allowed, content present. && stops at the first failure,
                    // so at most one message appears.
                    if ((CommonUtils.ValidateEmpty(fileflag, mActivity, ll_main) &&
                            CommonUtils.ValidateEmpty(fileExt, mActivity, ll_main) &&
                            CommonUtils.ValidateFileExtensionCheck(fileExt, mActivity) &&
                            CommonUtils.ValidateEmpty(fileStringContent, mActivity, ll_main))) {
                        // The size limit is checked on the original URI before anything is added,
                        // and a file that is too large leaves the slot empty.
                        if (!CommonUtils.ValidateFileSize(uri.toString(), uri.getScheme(), mActivity)) {
                            String size_message = mActivity.getResources().getString(R.string.file_size_5mb_message);
                            CommonUtils.showSnackBar(ll_main, mActivity, size_message);
                            return;
                        }
                        // Example: slot 2 with extension pdf gives "file2" + current millis +
                        // ".pdf". The slot digit is what the cross buttons look for.
                        String name = "file" + imgSelect + System.currentTimeMillis() + "." + fileExt;
                        if (healthReportArray == null)
                            healthReportArray = new JsonArray();

                        try {
                            // The three-file cap counts array entries, not visible previews, and
                            // is checked again here even though the upload button already checks
                            // the previews.
                            if (Validate3Files()) {
                                JsonObject singlObj = new JsonObject();
                                singlObj.addProperty("fileName", name);
                                singlObj.addProperty("filePath", fileStringContent);
                                singlObj.addProperty("fileFlag", fileflag);
                                healthReportArray.add(singlObj);
                                switch (imgSelect) {
                                    case 1:
                                        rl_preview_one.setVisibility(View.VISIBLE);
                                        // setIcon receives the generated name, so the icon follows
                                        // the extension taken from the display name or path.
                                        setIcon(ivThumbnail_one, name);
                                        break;
                                    case 2:
                                        rl_preview_two.setVisibility(View.VISIBLE);
                                        setIcon(ivThumbnail_two, name);
                                        break;
                                    case 3:
                                        rl_preview_three.setVisibility(View.VISIBLE);
                                        setIcon(ivThumbnail_three, name);
                                        break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred));
            }

        } else if (requestCode == PICK_IMAGE_ID) {
            try {
                if (resultCode == RESULT_OK) {
                    // The bitmap is always written to a file named after the slot; that file's
                    // bytes are what get uploaded, whichever source the image came from.
                    Bitmap bitmap = ImagePicker.getImageFromResult(mActivity, resultCode, data);
                    File file = CommonUtils.persistImage(mActivity, bitmap, ("file" + imgSelect + "picESanOPD"));
                    Uri selectedImage;
                    // The ternary reduces to: no data, no URI, or a URI that contains the saved
                    // file's path. These are treated as a camera shot and use the saved file and
                    // the camera size limit. Any other URI is a gallery pick: it must resolve to a
                    // real path and pass the 5 MB check on its original URI.
                    if ((data != null && data.getData() != null && !data.getData().toString().contains(file.toString()) ? false : true)) {
                        selectedImage = Uri.fromFile(file);
                        if (!CommonUtils.ValidateCameraFileSize(file.length())) {
                            String size_message = mActivity.getResources().getString(R.string.file_size_message_camera);
                            CommonUtils.showSnackBar(ll_main, mActivity, size_message);
                            return;
                        }
                    } else {
                        String path = CommonUtils.getRealPathFromURI(data.getData(), mActivity);
                        // A gallery URI that cannot be resolved to a path is rejected before the
                        // parse below.
                        if (path == null || path.toString().isEmpty()) {
                            String size_message = mActivity.getResources().getString(R.string.invalid_selection_from_album);
                            CommonUtils.showSnackBar(ll_main, mActivity, size_message);
                            return;
                        }
                        Uri uri = Uri.parse(path);
                        if (uri == null || uri.toString().isEmpty()) {
                            String size_message = mActivity.getResources().getString(R.string.invalid_selection_from_album);
                            CommonUtils.showSnackBar(ll_main, mActivity, size_message);
                            return;
                        }
                        selectedImage = Uri.parse(path);
                        if (!CommonUtils.ValidateFileSize(data.getData().toString(), data.getData().getScheme(), mActivity)) {
                            String size_message = mActivity.getResources().getString(R.string.file_size_5mb_message);
                            CommonUtils.showSnackBar(ll_main, mActivity, size_message);
                            return;
                        }
                    }

                    Log.d("RegisterActivity", "selectedImage: " + selectedImage);
                    // Content is read from the saved file on both paths; selectedImage supplies
                    // only the extension, MIME type and icon.
                    String byteString = CommonUtils.convertFileToByte(file);
                    // Extension is the text after the last dot of selectedImage, for example "png"
                    // from a path ending in ".png".
                    String name = "file" + imgSelect + System.currentTimeMillis() + "." + selectedImage.toString().substring(selectedImage.toString().lastIndexOf(".") + 1);
                    if (healthReportArray == null)
                        healthReportArray = new JsonArray();

                    try {
                        // Both the three-file cap and non-empty content are required before the
                        // entry is added.
                        if ((Validate3Files()) && CommonUtils.ValidateEmpty(byteString, mActivity, ll_main)) {
                            JsonObject singlObj = new JsonObject();
                            singlObj.addProperty("fileName", name);
                            singlObj.addProperty("filePath", byteString);
                            singlObj.addProperty("fileFlag", CommonUtils.getMimeType(selectedImage.toString()));
                            healthReportArray.add(singlObj);
                            switch (imgSelect) {
                                case 1:
                                    rl_preview_one.setVisibility(View.VISIBLE);
                                    // Here the icon is chosen from the image path, not from the
                                    // generated name as in the document branch.
                                    setIcon(ivThumbnail_one, selectedImage.toString());
                                    break;
                                case 2:
                                    rl_preview_two.setVisibility(View.VISIBLE);
                                    setIcon(ivThumbnail_two, selectedImage.toString());
                                    break;
                                case 3:
                                    rl_preview_three.setVisibility(View.VISIBLE);
                                    setIcon(ivThumbnail_three, selectedImage.toString());
                                    break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred));
            }

        }
    }

    /**
     * Passes while fewer than three entries exist; at three it shows the limit message. The caller
     * must create healthReportArray first, because size() is called on it directly.
     */
    private Boolean Validate3Files() {
        Boolean result = false;
        if (healthReportArray.size() < 3) {
            result = true;
        }
        if (!result) {
            String size_message = mActivity.getResources().getString(R.string.only_three_files_can_be_uploaded);
            CommonUtils.showSnackBar(ll_main, mActivity, size_message);
        }
        return result;
    }

    /**
     * Tests the lowercased path for "jpg", "jifif", "bmp", "pdf", "png", "gif" in that order, and
     * the first match picks the drawable. A path containing none of them keeps whatever the view
     * already shows.
     */
    public void setIcon(ImageView imagereview, String path) {
        if (path.toLowerCase().contains("jpg")) {
            imagereview.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_jpeg));
        } else if (path.toLowerCase().contains("jifif")) {
            imagereview.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_jifif));
        } else if (path.toLowerCase().contains("bmp")) {
            imagereview.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_bmp));

        } else if (path.toLowerCase().contains("pdf")) {
            imagereview.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_pdf));

        } else if (path.toLowerCase().contains("png")) {
            imagereview.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_png));

        } else if (path.toLowerCase().contains("gif")) {
            imagereview.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_gif));

        }
    }

    /**
     * Uses the shared progressDialog through showProgress and hideProgress. It builds "-1" plus
     * genderId to genderName entries, preselects the current member's gender if present, and then
     * lets the listener keep genderID in step with the spinner.
     */
    public void getGender() {
        if (Connectivity.isConnected(mActivity)) {
            showProgress(mActivity);
            try {
                RestClient.getApiInterface().getGenderMaster().enqueue(new Callback<GenederResponse>() {
                    @Override
                    public void onResponse(Call<GenederResponse> call, Response<GenederResponse> response) {
                        hideProgress();
                        if (response != null && response.body() != null && response.body().success) {

                            try {
                                LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
                                options.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().lstModel.size(); i++) {
                                    options.put(String.valueOf(response.body().lstModel.get(i).genderId), response.body().lstModel.get(i).genderName);
                                }
                                LinkedHashMapAdapter adapter_state = new LinkedHashMapAdapter
                                        (mActivity, android.R.layout.simple_spinner_dropdown_item, options);
                                adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_gender.setAdapter(adapter_state);
                                try {
                                    // The member list is empty in register mode, so a new patient
                                    // always starts on "Select".
                                    if (temopModelMemberList.size() > 0 && options.size() > 0 && temopModelMemberList != null && temopModelMemberList.get(tempSelectedMemberIndex).genderId > 0 && options.containsKey(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).genderId))) {
                                        int gender_Position = new ArrayList<>(options.keySet()).indexOf(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).genderId));
                                        sp_gender.setSelection(gender_Position);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                sp_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        Map.Entry<String, String> map = (Map.Entry<String, String>) sp_gender.getSelectedItem();
                                        // Selecting a gender makes no request, yet an offline
                                        // selection still sets genderID to null, so validateGender
                                        // fails until the user picks again while online.
                                        if (Connectivity.isConnected(mActivity)) {
                                            if (map != null && !map.getKey().equals("-1") && Integer.parseInt(map.getKey()) > 0) {
                                                genderID = map.getKey();
                                            } else {
                                                genderID = null;
                                            }
                                        } else {
                                            genderID = null;
                                            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        genderID = null;
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load Gender Data");
                            }
                        } else {
                            CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load Gender Data");
                        }
                    }

                    @Override
                    public void onFailure(Call<GenederResponse> call, Throwable t) {
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                        else
                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred));
                        hideProgress();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                hideProgress();
                CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load Gender Data");
            }

        } else {
            hideProgress();
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Resets the district and city spinners, then builds the state list from the cached
     * "StateListResponseData" string without any network call. That cache must already hold a
     * response, because lstModel is read from it directly.
     */
    public void getState() {
        fillSelectDistrict();
        fillSelectCity();
        StateListResponse stateListResponse = null;
        String stringData = new SPreferences().getData(mActivity, "StateListResponseData");
        stateListResponse = new Gson().fromJson(stringData, StateListResponse.class);
        if (stateListResponse.lstModel != null && stateListResponse.lstModel.size() > 0) {
            LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
            options.put("-1", getResources().getString(R.string.select));
            for (int i = 0; i < stateListResponse.lstModel.size(); i++) {
                options.put(String.valueOf(stateListResponse.lstModel.get(i).stateId), stateListResponse.lstModel.get(i).stateName);
            }
            try {
                if (temopModelMemberList != null && temopModelMemberList.size() > 0) {
                    // When the member's stateId is 51 and the cached list lacks that key, an entry
                    // with an empty label is added so the preselection below can still find the
                    // member's state.
                    if (temopModelMemberList.get(tempSelectedMemberIndex).stateId == 51) {
                        if (!options.containsKey(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).stateId))) {
                            options.put(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).stateId), "");
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            LinkedHashMapAdapter adapter_state = new LinkedHashMapAdapter
                    (mActivity, android.R.layout.simple_spinner_dropdown_item, options);
            adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_state.setAdapter(adapter_state);
            try {
                // Update mode selects the member's state only when it equals the OPD's state and
                // hides Register otherwise. Register mode selects the OPD's state, locks the
                // spinner and hides Register; Register is shown again when a valid city is chosen.
                if (temopModelMemberList.size() > 0) {
                    if (options.size() > 0 && options.containsKey(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).stateId))) {
                        if (paSelectedOPDFlowModel.getStateID() == temopModelMemberList.get(tempSelectedMemberIndex).stateId) {
                            int state_Position = new ArrayList<>(options.keySet()).indexOf(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).stateId));
                            sp_state.setSelection(state_Position);
                        } else {
                            btnRegister.setVisibility(View.GONE);
                        }
                    }
                } else {
                    int state_Position = new ArrayList<>(options.keySet()).indexOf(String.valueOf(paSelectedOPDFlowModel.getStateID()));
                    sp_state.setSelection(state_Position);
                    sp_state.setEnabled(false);
                    sp_state.setFocusable(false);
                    btnRegister.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                btnRegister.setVisibility(View.GONE);
            }

            // Selecting a real state fetches its districts. Because the spinner reports its
            // initial selection after layout, the preselected state loads districts without a tap.
            sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Map.Entry<String, String> map = (Map.Entry<String, String>) sp_state.getSelectedItem();
                    if (Connectivity.isConnected(mActivity)) {
                        if (map != null && !map.getKey().equals("-1") && Integer.parseInt(map.getKey()) > 0) {
                            getDistrict(map.getKey());
                        } else {
                            ifDistrictCityFailed();
                        }
                    } else {
                        ifDistrictCityFailed();
                        CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    ifDistrictCityFailed();
                    CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.select_state));
                }
            });
        } else {
            ifDistrictCityFailed();
            CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load state data");
        }
    }

    /**
     * Resets district and city, which also resets the mandal row; the block spinner is left as it
     * is.
     */
    private void ifDistrictCityFailed() {
        fillSelectDistrict();
        fillSelectCity();
    }

    /**
     * Lower levels are reset before loading so that stale lists never remain under a new state.
     * validateState also requires the chosen state to equal the OPD's state; on failure the block
     * list is cleared as well.
     */
    public void getDistrict(String id) {
        fillSelectDistrict();
        fillSelectCity();
        if (Connectivity.isConnected(mActivity)) {
            if (!validateState()) {
                fillSelectDistrict();
                fillSelectCity();
                fillSelectDistrictBlock();
                return;
            }
            try {
                RestClient.getApiInterface().getDistrictMaster(id).enqueue(new Callback<DistrictResponse>() {
                    @Override
                    public void onResponse(Call<DistrictResponse> call, Response<DistrictResponse> response) {
                        // A reply without a body or with success false resets district, city and
                        // block and shows a failure message.
                        if (response != null && response.body() != null && response.body().success) {

                            try {
                                LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
                                options.put("-1", getResources().getString(R.string.select));
                                for (int i = 0; i < response.body().lstModel.size(); i++) {
                                    options.put(String.valueOf(response.body().lstModel.get(i).districtId), response.body().lstModel.get(i).districtName);
                                }
                                LinkedHashMapAdapter adapter_state = new LinkedHashMapAdapter
                                        (mActivity, android.R.layout.simple_spinner_item, options);
                                adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_district.setAdapter(adapter_state);
                                try {

                                    // Preselects the member's district only if it is among the
                                    // returned keys; otherwise the spinner stays on "Select".
                                    if (temopModelMemberList.size() > 0 && options.size() > 0 && temopModelMemberList != null && temopModelMemberList.get(tempSelectedMemberIndex).districtId > 0 && options.containsKey(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).districtId))) {
                                        int state_Position = new ArrayList<>(options.keySet()).indexOf(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).districtId));
                                        sp_district.setSelection(state_Position);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // A valid district starts both the city and block requests at
                                // once. Anything else clears distrctID, resets city and block and
                                // hides Register, so a record without a district cannot be sent.
                                sp_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        Map.Entry<String, String> map = (Map.Entry<String, String>) sp_district.getSelectedItem();
                                        if (Connectivity.isConnected(mActivity)) {
                                            if (map != null && !map.getKey().equals("-1") && Integer.parseInt(map.getKey()) > 0) {
                                                distrctID = map.getKey();
                                                getCity(distrctID);
                                                getDistrictBlock(distrctID);
                                            } else {
                                                distrctID = null;
                                                fillSelectCity();
                                                fillSelectDistrictBlock();
                                                btnRegister.setVisibility(View.GONE);
                                            }
                                        } else {
                                            distrctID = null;
                                            fillSelectCity();
                                            fillSelectDistrictBlock();
                                            btnRegister.setVisibility(View.GONE);
                                            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        fillSelectDistrict();
                                        fillSelectCity();
                                        fillSelectDistrictBlock();
                                    }
                                });
                            } catch (Exception ex) {
                                fillSelectDistrict();
                                fillSelectCity();
                                fillSelectDistrictBlock();
                                ex.printStackTrace();
                                CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred));
                            }
                        } else {
                            fillSelectDistrict();
                            fillSelectCity();
                            fillSelectDistrictBlock();
                            CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load District");
                        }
                    }

                    @Override
                    public void onFailure(Call<DistrictResponse> call, Throwable t) {
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                        else
                            CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred));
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
                CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred));
            }
        } else {
            fillSelectDistrict();
            fillSelectCity();
            fillSelectDistrictBlock();
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Requires a valid state and district. The city spinner's listener then controls whether
     * Register is shown and whether the mandal row is loaded.
     */
    public void getCity(String id) {
        fillSelectCity();
        if (Connectivity.isConnected(mActivity)) {
            if (validateState() && validateDistrict()) {
                try {
                    RestClient.getApiInterface().getCityMaster(id).enqueue(new Callback<CityListResponse>() {
                        @Override
                        public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                            if (response != null && response.body() != null && response.body().success) {

                                try {
                                    LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
                                    options.put("-1", getResources().getString(R.string.select));
                                    for (int i = 0; i < response.body().lstModel.size(); i++) {
                                        options.put(String.valueOf(response.body().lstModel.get(i).cityId), response.body().lstModel.get(i).cityName);
                                    }
                                    LinkedHashMapAdapter adapter_state = new LinkedHashMapAdapter
                                            (mActivity, android.R.layout.simple_spinner_item, options);
                                    adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    sp_city.setAdapter(adapter_state);
                                    try {

                                        // Preselection only applies to a stored member whose
                                        // cityId is in the returned list.
                                        if (temopModelMemberList.size() > 0 && options.size() > 0 && temopModelMemberList != null && temopModelMemberList.get(tempSelectedMemberIndex).cityId > 0 && options.containsKey(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).cityId))) {
                                            int state_Position = new ArrayList<>(options.keySet()).indexOf(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).cityId));
                                            sp_city.setSelection(state_Position);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            Map.Entry<String, String> map = (Map.Entry<String, String>) sp_city.getSelectedItem();
                                            if (Connectivity.isConnected(mActivity)) {
                                                if (map != null && !map.getKey().equals("-1") && Integer.parseInt(map.getKey()) > 0) {
                                                    cityID = map.getKey();
                                                    // Register becomes visible once a valid city is
                                                    // chosen; clearing the city or going offline hides
                                                    // it again.
                                                    btnRegister.setVisibility(View.VISIBLE);
                                                    int selectedStateId = getSelectedStateId();
                                                    // The mandal row is loaded only when the chosen
                                                    // state and the OPD's state both equal the
                                                    // AndhraStateId resource and a positive district is
                                                    // held; in every other case the row is hidden and
                                                    // its spinners are reset.
                                                    if ((selectedStateId == mActivity.getResources().getInteger(R.integer.AndhraStateId) && paSelectedOPDFlowModel.getStateID() != null && paSelectedOPDFlowModel.getStateID() == mActivity.getResources().getInteger(R.integer.AndhraStateId)) && (distrctID != null && !distrctID.equals("-1") && Integer.parseInt(distrctID) > 0)) {
                                                        loadMandalUI(distrctID);
                                                    } else {
                                                        lvMandalData.setVisibility(View.GONE);
                                                        fillSelectMandalType();
                                                        fillSelectMandal();
                                                        fillSelectSecretariat();
                                                    }
                                                } else {
                                                    cityID = null;
                                                    btnRegister.setVisibility(View.GONE);
                                                    lvMandalData.setVisibility(View.GONE);
                                                    fillSelectMandalType();
                                                    fillSelectMandal();
                                                    fillSelectSecretariat();
                                                }
                                            } else {
                                                cityID = null;
                                                btnRegister.setVisibility(View.GONE);
                                                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                                                lvMandalData.setVisibility(View.GONE);
                                                fillSelectMandalType();
                                                fillSelectMandal();
                                                fillSelectSecretariat();
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            fillSelectCity();
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                fillSelectCity();
                                CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load city data");
                            }
                        }

                        @Override
                        public void onFailure(Call<CityListResponse> call, Throwable t) {
                            if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                                CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                            else
                                CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred));
                            fillSelectCity();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    fillSelectCity();
                }

            } else {
                fillSelectCity();
            }
        } else {
            fillSelectCity();
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * The block is optional: the row is shown only when the district has blocks, and at submit
     * time an unset blockId is sent as 0.
     */
    public void getDistrictBlock(String id) {
        fillSelectDistrictBlock();
        if (Connectivity.isConnected(mActivity)) {
            if (validateState() && validateDistrict()) {
                try {
                    RestClient.getApiInterface().getDistrictBlockMaster(id).enqueue(new Callback<BlockListResponse>() {
                        @Override
                        public void onResponse(Call<BlockListResponse> call, Response<BlockListResponse> response) {
                            if (response != null && response.body() != null && response.body().success) {

                                try {
                                    // An empty block list hides the whole row, while the spinner
                                    // still gets its "Select" placeholder.
                                    if (response.body().lstModel.size() <= 0) {
                                        lvblock_reg.setVisibility(View.GONE);
                                    } else {
                                        lvblock_reg.setVisibility(View.VISIBLE);
                                    }
                                    LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
                                    options.put("-1", getResources().getString(R.string.select));
                                    for (int i = 0; i < response.body().lstModel.size(); i++) {
                                        options.put(String.valueOf(response.body().lstModel.get(i).blockId), response.body().lstModel.get(i).blockName);
                                    }
                                    LinkedHashMapAdapter adapter_state = new LinkedHashMapAdapter
                                            (mActivity, android.R.layout.simple_spinner_item, options);
                                    adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    sp_block.setAdapter(adapter_state);

                                    try {

                                        // Preselects the member's block if it is among the
                                        // returned keys.
                                        if (temopModelMemberList.size() > 0 && options.size() > 0 && temopModelMemberList != null && temopModelMemberList.get(tempSelectedMemberIndex).blockId > 0 && options.containsKey(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).blockId))) {
                                            int state_Position = new ArrayList<>(options.keySet()).indexOf(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).blockId));
                                            sp_block.setSelection(state_Position);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    sp_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            Map.Entry<String, String> map = (Map.Entry<String, String>) sp_block.getSelectedItem();
                                            if (Connectivity.isConnected(mActivity)) {
                                                if (map != null && !map.getKey().equals("-1") && Integer.parseInt(map.getKey()) > 0) {
                                                    blockId = map.getKey();
                                                } else {
                                                    blockId = null;
                                                }
                                            } else {
                                                blockId = null;
                                                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                            fillSelectDistrictBlock();
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                fillSelectDistrictBlock();
                                CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load block data");
                            }
                        }

                        @Override
                        public void onFailure(Call<BlockListResponse> call, Throwable t) {
                            if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                                CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                            else
                                CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred) + " - Block Issue");
                            fillSelectDistrictBlock();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    fillSelectDistrictBlock();
                }

            } else {
                fillSelectDistrictBlock();
            }
        } else {
            fillSelectDistrictBlock();
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Sends an update for the member at tempSelectedMemberIndex. The validators run in this order
     * and && stops at the first failure: gender, age, certificate age, state, district, city, the
     * three mandal checks, OPD type, speciality, institution, and required attachments. For states
     * other than AndhraStateId the mandal checks simply pass.
     */
    public void updateRegistrationCall() {
        if (Connectivity.isConnected(mActivity)) {
            if (validateGender() && validateAge() && validateAgeCertificate() && validateState() && validateDistrict() && validateCity() && validateMandalType() && validateMandal() && validateMandalSecretariat() && validateOPDType() && validateSpeciality() && validateHubInstitutionId() && validateIsAdditionalRequired()) {
                int selectedStateId = getSelectedStateId();
                // Submits only when the selected state is positive and equal to the OPD's state;
                // otherwise the state message is shown.
                if (selectedStateId == paSelectedOPDFlowModel.getStateID() && selectedStateId > 0) {
                    try {

                        HashMap<String, Object> jsonMap = new HashMap<>();
                        jsonMap.put("FirstName", et_fname.getText().toString().trim());
                        jsonMap.put("Prefix", "Dr.");
                        jsonMap.put("MiddleName", et_mname.getText().toString().trim());
                        jsonMap.put("LastName", et_lname.getText().toString().trim());
                        // These parses cannot meet the null or "-1" values, because the validators
                        // above already required positive integers.
                        jsonMap.put("AGE", Integer.parseInt(age));
                        jsonMap.put("GenderId", Integer.parseInt(genderID));
                        jsonMap.put("UserName", getIntent().getStringExtra("mobile"));
                        jsonMap.put("Mobile", getIntent().getStringExtra("mobile"));
                        jsonMap.put("Email", et_email.getText().toString().trim());
                        jsonMap.put("AddressLine1", et_address.getText().toString().trim());
                        jsonMap.put("AddressLine2", "");
                        jsonMap.put("CountryId", 0);
                        jsonMap.put("PatientStateId", selectedStateId);
                        jsonMap.put("DistrictId", Integer.parseInt(distrctID));
                        jsonMap.put("CityId", Integer.parseInt(cityID));
                        if (!et_pin.getText().toString().trim().isEmpty()) {
                            // PinCode is sent as an integer here, or 0 when the field is blank.
                            jsonMap.put("PinCode", Integer.parseInt(et_pin.getText().toString().trim()));
                        } else {
                            jsonMap.put("PinCode", 0);
                        }
                        jsonMap.put("Fax", "");
                        jsonMap.put("OTP", getIntent().getStringExtra("otp"));
                        jsonMap.put("Password", "123456");
                        jsonMap.put("DOB", "01/01/1985");
                        // patientInfoId and crNumber identify which stored record the server
                        // updates: Self at index 0, or the chosen family member.
                        jsonMap.put("patientInfoId", temopModelMemberList.get(tempSelectedMemberIndex).patientInfoId);
                        jsonMap.put("crNumber", temopModelMemberList.get(tempSelectedMemberIndex).crNumber);
                        jsonMap.put("lstPatientinfoMedicalImagesModel", healthReportArray);
                        jsonMap.put("SourceId", BuildConfig.SourceId);
                        // Math.random() lies in [0, 1), so floor(random * 5) is 0 to 4 and the
                        // number is 1 to 5. For example, 0.73 * 5 = 3.65, floor 3, plus 1 gives 4,
                        // so "4.png" is appended. GenderId "1" uses the male path; every other id
                        // uses the female path.
                        int queueImageNumber = (int) (Math.floor(Math.random() * 5) + 1);
                        if (genderID.equalsIgnoreCase("1")) {
                            jsonMap.put("QueueImage", mActivity.getResources().getString(R.string.QueueImagePath_Male) + queueImageNumber + ".png");
                        } else {
                            jsonMap.put("QueueImage", mActivity.getResources().getString(R.string.QueueImagePath_Female) + queueImageNumber + ".png");
                        }
                        // A size other than 1 means the family list was loaded, and the relation
                        // fields then come from the selected entry, including Self at index 0.
                        // Without a loaded family list the record goes as the primary patient with
                        // relation 0.
                        if (temopModelMemberList != null && temopModelMemberList.size() != 1) {
                            jsonMap.put("relationId", temopModelMemberList.get(tempSelectedMemberIndex).relationId);
                            jsonMap.put("relationName", temopModelMemberList.get(tempSelectedMemberIndex).relationName);
                            jsonMap.put("secondaryMobile", temopModelMemberList.get(tempSelectedMemberIndex).secondaryMobile);
                            jsonMap.put("memberRelationId", temopModelMemberList.get(tempSelectedMemberIndex).memberRelationId);
                        } else {
                            jsonMap.put("relationId", 0);
                            jsonMap.put("relationName", "Primary");
                            jsonMap.put("secondaryMobile", "");
                            jsonMap.put("memberRelationId", 0);
                        }
                        jsonMap.put("SpecializationId", paSelectedOPDFlowModel.getSpecialityID());
                        jsonMap.put("InstitutionId", paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getInstitutionId());
                        jsonMap.put("StateId", paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getStateId());
                        // Registration type comes from the earlier selection only when the
                        // institution sets IsAdditionalRequired; otherwise "1" is sent.
                        if (paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getIsAdditionalRequired()) {
                            jsonMap.put("RegistrationType", paSelectedOPDFlowModel.getRegistration_Type_Id().toString());
                        } else {
                            jsonMap.put("RegistrationType", "1");
                        }
                        jsonMap.put("tokenAllowed", paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getTokenAllowed());
                        // Mandal fields are read from the spinners only for the AndhraStateId
                        // state. Because validateState already made the chosen state equal the
                        // OPD's, the checks here repeat the ones in the chain above, and a failure
                        // returns without sending.
                        if (selectedStateId == mActivity.getResources().getInteger(R.integer.AndhraStateId)) {
                            if (!validateMandalType() || !validateMandal() || !validateMandalSecretariat()) {
                                return;
                            }
                            Map.Entry<String, String> mandal_type_str = (Map.Entry<String, String>) sp_mandal_type.getSelectedItem();
                            Map.Entry<String, String> mandal_str = (Map.Entry<String, String>) sp_mandal.getSelectedItem();
                            Map.Entry<String, String> seretariat_str = (Map.Entry<String, String>) sp_secretariat.getSelectedItem();
                            jsonMap.put("MandalType", mandal_type_str.getKey());
                            jsonMap.put("MandalId", mandal_str.getKey());
                            jsonMap.put("SecretariatId", seretariat_str.getKey());
                        } else {
                            jsonMap.put("MandalType", "");
                            jsonMap.put("MandalId", "0");
                            jsonMap.put("SecretariatId", "0");
                        }
                        // blockId is optional: a held positive key is sent as an integer,
                        // otherwise 0.
                        if (validateBlock()) {
                            jsonMap.put("BlockId", Integer.parseInt(blockId));
                        } else {
                            jsonMap.put("BlockId", 0);
                        }

                        // This local dialog is the one dismissed in both callbacks. The catch
                        // block below is outside its scope, so it refers to the progressDialog
                        // field.
                        ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                        progressDialog.setMessage("Generating Token...");
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        RestClient.getApiInterface().updatePatientRegistration(jsonMap).enqueue(new Callback<ForgotPasswordResponse>() {
                            @Override
                            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                                // Success shows a dialog whose OK opens TokenLoginActivity and
                                // finishes this screen; if the dialog cannot be built, the screen
                                // moves on at once.
                                progressDialog.dismiss();
                                try {
                                    if (response != null && response.body() != null) {
                                        if (response.body().isSuccess()) {
                                            try {
                                                final Dialog dialog = new Dialog(mActivity);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                dialog.setContentView(R.layout.custom_dialog);
                                                dialog.setCancelable(false);
                                                dialog.setCanceledOnTouchOutside(false);
                                                Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
                                                btn_ok.setOnClickListener(view -> {
                                                    startActivity(new Intent(mActivity, TokenLoginActivity.class));
                                                    finish();
                                                    dialog.dismiss();
                                                });
                                                dialog.show();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                startActivity(new Intent(mActivity, TokenLoginActivity.class));
                                                finish();
                                            }
                                        } else {
                                            // Two response codes get blocking dialogs that leave
                                            // through onBackPressedAndClear: OPD suspended and OTP
                                            // not matched. Any other message becomes a snackbar
                                            // through CommonUtils.messageCode.
                                            if (response.body().getMessage().toString().equals(mActivity.getResources().getString(R.string.opdSuspended_ResponseCode))) {
                                                final Dialog dialog = new Dialog(mActivity);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
                                                dialog.setCancelable(false);
                                                dialog.setCanceledOnTouchOutside(false);
                                                TextView tv_heading = (TextView) dialog.findViewById(R.id.tv_heading_na);
                                                tv_heading.setText(mActivity.getResources().getString(R.string.opdSuspended));
                                                Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok_na);
                                                btn_ok.setOnClickListener(view -> {
                                                    dialog.dismiss();
                                                    onBackPressedAndClear();
                                                });
                                                dialog.show();
                                            } else if (response.body().getMessage().toString().equals(mActivity.getResources().getString(R.string.OTPNotMatched_ResponseCode))) {
                                                final Dialog dialog = new Dialog(mActivity);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
                                                dialog.setCancelable(false);
                                                dialog.setCanceledOnTouchOutside(false);
                                                TextView tv_heading = (TextView) dialog.findViewById(R.id.tv_heading_na);
                                                tv_heading.setText(CommonUtils.messageCode(response.body().getMessage()) + " Please Try Again");
                                                Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok_na);
                                                btn_ok.setOnClickListener(view -> {
                                                    dialog.dismiss();
                                                    onBackPressedAndClear();
                                                });
                                                dialog.show();
                                            } else {
                                                CommonUtils.showSnackBar(ll_main, mActivity, CommonUtils.messageCode(response.body().getMessage()));
                                            }
                                        }
                                    } else {
                                        CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.failedServerResponse));
                                    }
                                } catch (Exception ex) {
                                    // Any exception while handling the reply ends the flow and
                                    // returns to LoginCheckOPD.
                                    ex.printStackTrace();
                                    onBackPressedAndClear();
                                }
                            }

                            @Override
                            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                                progressDialog.dismiss();
                                if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                                    CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                                else
                                    CommonUtils.showSnackBar(ll_main, mActivity, t.getMessage());
                            }
                        });
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.select_state));
                }
            }
        } else {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }


    /**
     * Sends a new registration. The validator chain and most fields match updateRegistrationCall,
     * but the record is new (patientInfoId 0, empty crNumber) and is always filed as the primary
     * patient with relation 0.
     */
    public void registrationCall() {
        if (Connectivity.isConnected(mActivity)) {
            if (validateGender() && validateAge() && validateAgeCertificate() && validateState() && validateDistrict() && validateCity() && validateMandalType() && validateMandal() && validateMandalSecretariat() && validateOPDType() && validateSpeciality() && validateHubInstitutionId() && validateIsAdditionalRequired()) {
                int selectedStateId = getSelectedStateId();
                if (selectedStateId == paSelectedOPDFlowModel.getStateID() && selectedStateId > 0) {
                    try {
                        HashMap<String, Object> jsonMap = new HashMap<>();

                        jsonMap.put("FirstName", et_fname.getText().toString().trim());
                        jsonMap.put("Prefix", "Dr");
                        jsonMap.put("MiddleName", et_mname.getText().toString().trim());
                        jsonMap.put("LastName", et_lname.getText().toString().trim());
                        jsonMap.put("AGE", Integer.parseInt(age));
                        jsonMap.put("GenderId", Integer.parseInt(genderID));
                        jsonMap.put("UserName", getIntent().getStringExtra("mobile"));
                        jsonMap.put("Mobile", getIntent().getStringExtra("mobile"));
                        jsonMap.put("Email", et_email.getText().toString().trim());
                        jsonMap.put("AddressLine1", et_address.getText().toString().trim());
                        jsonMap.put("AddressLine2", "");
                        jsonMap.put("CountryId", 0);
                        jsonMap.put("PatientStateId", selectedStateId);
                        jsonMap.put("DistrictId", Integer.parseInt(distrctID));
                        jsonMap.put("CityId", Integer.parseInt(cityID));
                        if (!et_pin.getText().toString().trim().isEmpty()) {
                            // PinCode is sent here as the trimmed text, or the integer 0 when
                            // blank.
                            jsonMap.put("PinCode", et_pin.getText().toString().trim());
                        } else {
                            jsonMap.put("PinCode", 0);
                        }
                        jsonMap.put("Fax", "");
                        jsonMap.put("OTP", getIntent().getStringExtra("otp"));
                        jsonMap.put("Password", "123456");
                        jsonMap.put("DOB", "01/01/1985");
                        jsonMap.put("patientInfoId", 0);
                        jsonMap.put("crNumber", "");
                        jsonMap.put("lstPatientinfoMedicalImagesModel", healthReportArray);
                        jsonMap.put("SourceId", BuildConfig.SourceId);
                        jsonMap.put("relationId", 0);
                        jsonMap.put("relationName", "Primary");
                        jsonMap.put("secondaryMobile", "");
                        jsonMap.put("memberRelationId", 0);
                        // Same 1 to 5 pick as in the update call; genderID "1" selects the male
                        // image path.
                        int queueImageNumber = (int) (Math.floor(Math.random() * 5) + 1);
                        if (genderID.equalsIgnoreCase("1")) {
                            jsonMap.put("QueueImage", mActivity.getResources().getString(R.string.QueueImagePath_Male) + queueImageNumber + ".png");
                        } else {
                            jsonMap.put("QueueImage", mActivity.getResources().getString(R.string.QueueImagePath_Female) + queueImageNumber + ".png");
                        }
                        jsonMap.put("SpecializationId", paSelectedOPDFlowModel.getSpecialityID());
                        jsonMap.put("InstitutionId", paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getInstitutionId());
                        jsonMap.put("StateId", paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getStateId());
                        if (paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getIsAdditionalRequired()) {
                            jsonMap.put("RegistrationType", paSelectedOPDFlowModel.getRegistration_Type_Id().toString());
                        } else {
                            jsonMap.put("RegistrationType", "1");
                        }
                        jsonMap.put("tokenAllowed", paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getTokenAllowed());
                        // Same Andhra-only mandal handling as in the update call: spinner keys are
                        // sent for that state, and "" / "0" / "0" otherwise.
                        if (selectedStateId == mActivity.getResources().getInteger(R.integer.AndhraStateId)) {
                            if (!validateMandalType() || !validateMandal() || !validateMandalSecretariat()) {
                                return;
                            }
                            Map.Entry<String, String> mandal_type_str = (Map.Entry<String, String>) sp_mandal_type.getSelectedItem();
                            Map.Entry<String, String> mandal_str = (Map.Entry<String, String>) sp_mandal.getSelectedItem();
                            Map.Entry<String, String> seretariat_str = (Map.Entry<String, String>) sp_secretariat.getSelectedItem();
                            jsonMap.put("MandalType", mandal_type_str.getKey());
                            jsonMap.put("MandalId", mandal_str.getKey());
                            jsonMap.put("SecretariatId", seretariat_str.getKey());
                        } else {
                            jsonMap.put("MandalType", "");
                            jsonMap.put("MandalId", "0");
                            jsonMap.put("SecretariatId", "0");
                        }
                        if (validateBlock()) {
                            jsonMap.put("BlockId", Integer.parseInt(blockId));
                        } else {
                            jsonMap.put("BlockId", 0);
                        }
                        // The catch below refers to the progressDialog field, because this local
                        // dialog is declared inside the try.
                        ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                        progressDialog.setMessage("Generating Token...");
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        RestClient.getApiInterface().patientRegistration(jsonMap).enqueue(new Callback<ForgotPasswordResponse>() {
                            @Override
                            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                                progressDialog.dismiss();
                                try {
                                    if (response != null && response.body() != null) {
                                        if (response.body().isSuccess()) {
                                            try {
                                                final Dialog dialog = new Dialog(mActivity);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                dialog.setContentView(R.layout.custom_dialog);
                                                dialog.setCancelable(false);
                                                dialog.setCanceledOnTouchOutside(false);
                                                Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
                                                btn_ok.setOnClickListener(view -> {
                                                    startActivity(new Intent(mActivity, TokenLoginActivity.class));
                                                    finish();
                                                    dialog.dismiss();
                                                });
                                                dialog.show();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                startActivity(new Intent(mActivity, TokenLoginActivity.class));
                                                finish();
                                            }
                                        } else {
                                            if (response.body().getMessage().toString().equals(mActivity.getResources().getString(R.string.opdSuspended_ResponseCode))) {
                                                final Dialog dialog = new Dialog(mActivity);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
                                                dialog.setCancelable(false);
                                                dialog.setCanceledOnTouchOutside(false);
                                                TextView tv_heading = (TextView) dialog.findViewById(R.id.tv_heading_na);
                                                tv_heading.setText(mActivity.getResources().getString(R.string.opdSuspended));
                                                Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok_na);
                                                btn_ok.setOnClickListener(view -> {
                                                    dialog.dismiss();
                                                    onBackPressedAndClear();
                                                });
                                                dialog.show();
                                            } else if (response.body().getMessage().toString().equals(mActivity.getResources().getString(R.string.OTPNotMatched_ResponseCode))) {
                                                final Dialog dialog = new Dialog(mActivity);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
                                                dialog.setCancelable(false);
                                                dialog.setCanceledOnTouchOutside(false);
                                                TextView tv_heading = (TextView) dialog.findViewById(R.id.tv_heading_na);
                                                tv_heading.setText(CommonUtils.messageCode(response.body().getMessage()) + " Please Try Again");
                                                Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok_na);
                                                btn_ok.setOnClickListener(view -> {
                                                    dialog.dismiss();
                                                    onBackPressedAndClear();
                                                });
                                                dialog.show();
                                            } else {
                                                CommonUtils.showSnackBar(ll_main, mActivity, CommonUtils.messageCode(response.body().getMessage()));
                                            }
                                        }
                                    } else {
                                        CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.failedServerResponse));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    onBackPressedAndClear();
                                }
                            }

                            @Override
                            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                                progressDialog.dismiss();
                                if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                                    CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                                else
                                    CommonUtils.showSnackBar(ll_main, mActivity, t.getMessage());
                            }
                        });
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.select_state));
                }
            }
        } else {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Replaces the shared progressDialog field, closing the one it held first so that none is left
     * showing; the family and submit calls use their own local dialogs instead.
     */
    public void showProgress(Context context) {
        try {
            hideProgress();
            progressDialog = new ProgressDialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage("Loading . . .");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes only the dialog held in the progressDialog field, and does nothing when that dialog
     * is null or already closed. The family and submit calls close their own local dialogs
     * instead.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes when the stored selection marks either a general or a specialised OPD.
     */
    private boolean validateOPDType() {
        Boolean flag = false;
        if (paSelectedOPDFlowModel.getGeneralOpd() || paSelectedOPDFlowModel.getSpecialityOpd()) {
            flag = true;
        }
        if (!flag) {
            CommonUtils.showSnackBar(ll_main, mActivity, "Kindly Select OPD");
        }
        return flag;
    }

    /**
     * Passes only for a positive SpecialityID, whatever OPD type was chosen; the value is sent as
     * SpecializationId in both submit calls.
     */
    private boolean validateSpeciality() {
        Boolean flag = false;
        if (paSelectedOPDFlowModel != null && !paSelectedOPDFlowModel.getSpecialityID().toString().isEmpty() && paSelectedOPDFlowModel.getSpecialityID() > 0) {
            flag = true;
        }
        if (!flag) {
            CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.select_specialization_message));
        }
        return flag;
    }

    /**
     * Passes only for a positive InstitutionId on the selected hospital, department or clinic
     * model.
     */
    private boolean validateHubInstitutionId() {
        Boolean flag = false;
        if (paSelectedOPDFlowModel != null && paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getInstitutionId() > 0) {
            flag = true;
        }
        if (!flag) {
            CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.select_hub_message));
        }
        return flag;
    }

    /**
     * An attachment is required when the institution sets IsAdditionalRequired, or when its type
     * equals eCertificate_InstitutionTypeId; in every other case this passes. A null selection
     * fails and shows the health-record message.
     */
    private boolean validateIsAdditionalRequired() {
        Boolean flag = false;
        if (paSelectedOPDFlowModel != null) {
            if (paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getIsAdditionalRequired()) {
                if (healthReportArray != null && healthReportArray.size() > 0) {
                    flag = true;
                }
            } else {
                if (paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getInstitutionTypeId() == mActivity.getResources().getInteger(R.integer.eCertificate_InstitutionTypeId)) {
                    if (healthReportArray != null && healthReportArray.size() > 0) {
                        flag = true;
                    }
                } else {
                    flag = true;
                }
            }
        }
        if (!flag) {
            CommonUtils.showSnackBar(ll_main, mActivity, getResources().getString(R.string.messageHealthRecordRequired));
        }
        return flag;
    }

    /**
     * Uses the same three cases as validateIsAdditionalRequired to set the hint: a
     * registration-type hint with its row shown, the certificate hint with a link, or the general
     * hint.
     */
    private void isAdditionalRequiredRegTypeShowHide() {
        if (paSelectedOPDFlowModel != null) {
            if (paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getIsAdditionalRequired()) {
                lv_registration_type_selected.setVisibility(View.VISIBLE);
                tv_registration_type_value.setText(paSelectedOPDFlowModel.getRegistration_Type_Name());
                tvuploadHealthRecord.setText(getResources().getString(R.string.reguploadHealthRecordTextRegType));
            } else {
                lv_registration_type_selected.setVisibility(View.GONE);
                if (paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getInstitutionTypeId() == mActivity.getResources().getInteger(R.integer.eCertificate_InstitutionTypeId)) {
                    vieweCertificate();
                } else {
                    tvuploadHealthRecord.setText(getResources().getString(R.string.reguploadHealthRecordTextForAll));
                }
            }
        } else {
            lv_registration_type_selected.setVisibility(View.GONE);
            tvuploadHealthRecord.setText(getResources().getString(R.string.reguploadHealthRecordTextForAll));
        }
    }

    /**
     * Fails with "select state" for the placeholder, or with a mismatch message when the chosen
     * state differs from the OPD's state. The district, city, mandal and submit paths all depend
     * on this second rule.
     */
    private Boolean validateState() {
        Boolean flag = false;
        int selectedStateId = getSelectedStateId();
        if (selectedStateId > 0) {
            if (selectedStateId == paSelectedOPDFlowModel.getStateID()) {
                flag = true;
            } else {
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.compare_state_opd_member));
            }
        } else {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.select_state));
        }
        return flag;
    }

    /**
     * Passes only for a held positive district key; the spinner listener sets the key to null for
     * the placeholder or when offline.
     */
    private Boolean validateDistrict() {
        Boolean flag = false;
        if (distrctID != null && !distrctID.toString().isEmpty() && Integer.parseInt(distrctID) > 0) {
            flag = true;
        }
        if (!flag) {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.select_district));
        }
        return flag;
    }

    /**
     * Passes only for a held positive city key set by the city listener.
     */
    private Boolean validateCity() {
        Boolean flag = false;
        if (cityID != null && !cityID.toString().isEmpty() && Integer.parseInt(cityID) > 0) {
            flag = true;
        }
        if (!flag) {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.select_city));
        }
        return flag;
    }


    /**
     * Allows the family request only while the list holds just the stored patient, who must have a
     * positive patientInfoId; after members are appended it fails.
     */
    private Boolean validateUserDataForFamilyCall() {
        Boolean flag = false;
        if (temopModelMemberList != null && temopModelMemberList.size() == 1 && temopModelMemberList.get(0).patientInfoId != null && temopModelMemberList.get(0).patientInfoId > 0) {
            flag = true;
        }
        if (!flag) {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.validateUserData));
        }
        return flag;
    }

    /**
     * Silent check used only to choose between the held blockId and 0 when building a request.
     */
    private Boolean validateBlock() {
        Boolean flag = false;
        if (blockId != null && !blockId.toString().isEmpty() && Integer.parseInt(blockId) > 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * Resets a spinner to a single "Select" entry, clears its id and removes its listener, so the
     * placeholder's automatic selection cannot start a request. The fillSelect methods below
     * follow the same pattern.
     */
    private void fillSelectDistrict() {
        distrctID = null;
        LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
        options.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter adapter_state = new LinkedHashMapAdapter
                (mActivity, android.R.layout.simple_spinner_dropdown_item, options);
        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_district.setAdapter(adapter_state);
        sp_district.setOnItemSelectedListener(null);
    }

    /**
     * Resetting the city also hides the mandal row and resets mandal type, mandal and secretariat,
     * because those are loaded only after a city is chosen.
     */
    private void fillSelectCity() {
        cityID = null;
        LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
        options.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter adapter_state = new LinkedHashMapAdapter
                (mActivity, android.R.layout.simple_spinner_dropdown_item, options);
        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_city.setAdapter(adapter_state);
        sp_city.setOnItemSelectedListener(null);
        lvMandalData.setVisibility(View.GONE);
        fillSelectMandalType();
        fillSelectMandal();
        fillSelectSecretariat();
    }

    /**
     * Mandal spinners keep no id field; their keys are read straight from the spinners when
     * validating and submitting.
     */
    private void fillSelectMandalType() {
        LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
        options.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter adapter_state = new LinkedHashMapAdapter
                (mActivity, android.R.layout.simple_spinner_dropdown_item, options);
        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_mandal_type.setAdapter(adapter_state);
        sp_mandal_type.setOnItemSelectedListener(null);
    }

    private void fillSelectMandal() {
        LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
        options.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter adapter_state = new LinkedHashMapAdapter
                (mActivity, android.R.layout.simple_spinner_dropdown_item, options);
        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_mandal.setAdapter(adapter_state);
        sp_mandal.setOnItemSelectedListener(null);
    }

    private void fillSelectSecretariat() {
        LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
        options.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter adapter_state = new LinkedHashMapAdapter
                (mActivity, android.R.layout.simple_spinner_dropdown_item, options);
        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_secretariat.setAdapter(adapter_state);
        sp_secretariat.setOnItemSelectedListener(null);
    }

    /**
     * Clears blockId and the block spinner but leaves lvblock_reg visible or hidden as the last
     * block reply set it.
     */
    private void fillSelectDistrictBlock() {
        blockId = null;
        LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
        options.put(String.valueOf(-1), getResources().getString(R.string.select));
        LinkedHashMapAdapter adapter_state = new LinkedHashMapAdapter
                (mActivity, android.R.layout.simple_spinner_dropdown_item, options);
        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_block.setAdapter(adapter_state);
        sp_block.setOnItemSelectedListener(null);
    }

    /**
     * Both the held genderID and the spinner's current key must be positive, so a stale genderID
     * cannot pass once the spinner is back on "Select"; a null selected item counts as -1.
     */
    private Boolean validateGender() {
        Boolean flag = false;
        Map.Entry<String, String> map = (Map.Entry<String, String>) sp_gender.getSelectedItem();
        int selectedId = map != null ? Integer.parseInt(map.getKey()) : -1;
        if (genderID != null && !genderID.toString().isEmpty() && !genderID.equals("-1") && selectedId > 0 && Integer.parseInt(genderID) > 0) {
            flag = true;
        }
        if (!flag) {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.select_gender_error));
        }
        return flag;
    }

    /**
     * Both the held age and the spinner's key must be positive; the placeholder key "-1" fails
     * both tests.
     */
    private Boolean validateAge() {
        Boolean flag = false;
        Map.Entry<String, String> map = (Map.Entry<String, String>) sp_age.getSelectedItem();
        int selectedId = Integer.parseInt(map.getKey());
        if (age != null && !age.toString().isEmpty() && !age.equals("-1") && selectedId > 0 && Integer.parseInt(age) > 0) {
            flag = true;
        }
        if (!flag) {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.select_age_error));
        }
        return flag;
    }

    /**
     * Restricts age only for institutions whose type equals eCertificate_InstitutionTypeId: the
     * selected age key must lie within eCertificate_MinRange and eCertificate_MaxRange, inclusive.
     * Every other institution type passes, and validateAge, which runs earlier in each chain,
     * catches the placeholder.
     */
    private Boolean validateAgeCertificate() {
        Boolean flag = false;
        Map.Entry<String, String> map = (Map.Entry<String, String>) sp_age.getSelectedItem();
        int selectedYearID = Integer.parseInt(map.getKey());
        int selectedInstitutionTypeId = paSelectedOPDFlowModel.getSelectedHospDeptClinicModel().getInstitutionTypeId();
        if ((selectedInstitutionTypeId == getResources().getInteger(R.integer.eCertificate_InstitutionTypeId)) && (selectedYearID < getResources().getInteger(R.integer.eCertificate_MinRange) || selectedYearID > getResources().getInteger(R.integer.eCertificate_MaxRange))) {
            flag = false;
        } else {
            flag = true;
        }
        if (!flag) {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.eCertificateUserNote));
        }
        return flag;
    }

    /**
     * Shows the mandal row with the fixed type list from CommonUtils, preselects the member's type
     * through CommonUtils.checkMandalType, and then lets the type listener load mandals for the
     * district.
     */
    public void loadMandalUI(String DisctrictId) {
        lvMandalData.setVisibility(View.VISIBLE);
        LinkedHashMapAdapter adapter_state1 = new LinkedHashMapAdapter
                (mActivity, android.R.layout.simple_spinner_item, CommonUtils.getMandalType());
        adapter_state1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_mandal_type.setAdapter(adapter_state1);
        try {
            int selectedStateId = getSelectedStateId();
            // Preselection happens only for a stored member while the AndhraStateId state is
            // chosen; a new patient starts on the list's first entry.
            if (temopModelMemberList != null && temopModelMemberList.size() > 0 && selectedStateId > 0 && selectedStateId == mActivity.getResources().getInteger(R.integer.AndhraStateId)) {
                if (CommonUtils.getMandalType().size() > 0) {
                    String mandalTypeKey = CommonUtils.checkMandalType(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).mandalType));
                    if (!TextUtils.isEmpty(mandalTypeKey) && CommonUtils.getMandalType().containsKey(mandalTypeKey)) {
                        int mandal_type_Position = new ArrayList<>(CommonUtils.getMandalType().keySet()).indexOf(mandalTypeKey);
                        sp_mandal_type.setSelection(mandal_type_Position);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sp_mandal_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A valid type with a held district loads mandals; otherwise the mandal and
                // secretariat spinners are reset. Being offline only shows a message and leaves
                // the lower spinners as they are.
                if (Connectivity.isConnected(mActivity)) {
                    if (validateDistrict() && validateMandalType()) {
                        Map.Entry<String, String> mandal_type_str = (Map.Entry<String, String>) sp_mandal_type.getSelectedItem();
                        getMandal(distrctID, mandal_type_str.getKey());
                    } else {
                        fillSelectMandal();
                        fillSelectSecretariat();
                    }
                } else {
                    CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * Sends the district as "id" and the mandal type as "type". The mandal list is keyed by LGD
     * mandal code, and that code is what goes on to the secretariat request and into MandalId at
     * submit time.
     */
    public void getMandal(String DistrictId, String MandalType) {
        if (Connectivity.isConnected(mActivity)) {
            if (validateState() && validateDistrict()) {
                try {
                    HashMap<String, String> jsonMap = new HashMap<>();
                    jsonMap.put("id", DistrictId);
                    jsonMap.put("type", MandalType);
                    RestClient.getApiInterface().getMandalMaster(jsonMap).enqueue(new Callback<MandalSecretariatModel>() {
                        @Override
                        public void onResponse(Call<MandalSecretariatModel> call, Response<MandalSecretariatModel> response) {
                            if (response != null && response.body() != null && response.body().getSuccess()) {
                                try {
                                    LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<>();
                                    mLinkedHashMap.put("-1", getResources().getString(R.string.select));
                                    for (int i = 0; i < response.body().getLstModel().size(); i++) {
                                        mLinkedHashMap.put(String.valueOf(response.body().getLstModel().get(i).getLgdMandalCode()), response.body().getLstModel().get(i).getMandalName());
                                    }
                                    LinkedHashMapAdapter adapter_state = new LinkedHashMapAdapter
                                            (mActivity, android.R.layout.simple_spinner_item, mLinkedHashMap);
                                    adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    sp_mandal.setAdapter(adapter_state);
                                    try {
                                        int selectedStateId = getSelectedStateId();
                                        if (temopModelMemberList != null && temopModelMemberList.size() > 0 && selectedStateId > 0 && selectedStateId == mActivity.getResources().getInteger(R.integer.AndhraStateId)) {
                                            // Preselects the member's stored mandalId when it
                                            // matches one of the returned codes.
                                            if (mLinkedHashMap.size() > 0 && temopModelMemberList != null && temopModelMemberList.get(tempSelectedMemberIndex).mandalId > 0 && mLinkedHashMap.containsKey(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).mandalId))) {
                                                int state_Position = new ArrayList<>(mLinkedHashMap.keySet()).indexOf(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).mandalId));
                                                sp_mandal.setSelection(state_Position);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    sp_mandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            if (Connectivity.isConnected(mActivity)) {
                                                // A valid type and mandal load the secretariats;
                                                // otherwise the secretariat spinner goes back to
                                                // "Select".
                                                if (validateMandalType() && validateMandal()) {
                                                    Map.Entry<String, String> mandal_type_str = (Map.Entry<String, String>) sp_mandal_type.getSelectedItem();
                                                    Map.Entry<String, String> mandal_str = (Map.Entry<String, String>) sp_mandal.getSelectedItem();
                                                    getMandalSecretariat(mandal_str.getKey(), mandal_type_str.getKey());
                                                } else {
                                                    fillSelectSecretariat();
                                                }
                                            } else {
                                                fillSelectSecretariat();
                                                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // A failed mandal reply resets only the secretariat, so the mandal
                                // spinner keeps whatever adapter it had before.
                                fillSelectSecretariat();
                                CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load Mandal data");
                            }
                        }

                        @Override
                        public void onFailure(Call<MandalSecretariatModel> call, Throwable t) {
                            if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                                CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                            else
                                CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred));
                            fillSelectSecretariat();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    fillSelectSecretariat();
                }

            } else {
                fillSelectSecretariat();
            }
        } else {
            fillSelectSecretariat();
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Sends the mandal code as "id" and the type as "type". Secretariat is the last level, so no
     * listener is attached; its key is read only by validateMandalSecretariat and at submit time.
     */
    public void getMandalSecretariat(String MandalCode, String MandalType) {
        if (Connectivity.isConnected(mActivity)) {
            if (validateState() && validateDistrict() && validateMandalType() && validateMandal()) {
                try {
                    HashMap<String, String> jsonMap = new HashMap<>();
                    jsonMap.put("id", MandalCode);
                    jsonMap.put("type", MandalType);
                    RestClient.getApiInterface().getSecretariatMaster(jsonMap).enqueue(new Callback<MandalSecretariatModel>() {
                        @Override
                        public void onResponse(Call<MandalSecretariatModel> call, Response<MandalSecretariatModel> response) {
                            if (response != null && response.body() != null && response.body().getSuccess()) {
                                try {
                                    LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<>();
                                    mLinkedHashMap.put("-1", getResources().getString(R.string.select));
                                    for (int i = 0; i < response.body().getLstModel().size(); i++) {
                                        mLinkedHashMap.put(String.valueOf(response.body().getLstModel().get(i).getSecretariatCode()), response.body().getLstModel().get(i).getSecretariatName());
                                    }
                                    LinkedHashMapAdapter adapter_state = new LinkedHashMapAdapter
                                            (mActivity, android.R.layout.simple_spinner_item, mLinkedHashMap);
                                    adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    sp_secretariat.setAdapter(adapter_state);
                                    try {
                                        int selectedStateId = getSelectedStateId();
                                        if (temopModelMemberList != null && temopModelMemberList.size() > 0 && selectedStateId > 0 && selectedStateId == mActivity.getResources().getInteger(R.integer.AndhraStateId)) {
                                            // Preselects the member's secretariatId if it is among
                                            // the returned codes.
                                            if (mLinkedHashMap.size() > 0 && temopModelMemberList != null && temopModelMemberList.get(tempSelectedMemberIndex).secretariatId > 0 && mLinkedHashMap.containsKey(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).secretariatId))) {
                                                int state_Position = new ArrayList<>(mLinkedHashMap.keySet()).indexOf(String.valueOf(temopModelMemberList.get(tempSelectedMemberIndex).secretariatId));
                                                sp_secretariat.setSelection(state_Position);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                CommonUtils.showSnackBar(ll_main, mActivity, "Unable to load Secretariat data");
                            }
                        }

                        @Override
                        public void onFailure(Call<MandalSecretariatModel> call, Throwable t) {
                            if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                                CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.no_internet_connection));
                            else
                                CommonUtils.showSnackBar(ll_main, mActivity, getString(R.string.some_error_occurred));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Applies only when the OPD's state ID equals AndhraStateId; for any other state it passes. A
     * missing type shows a blocking dialog in update mode, because the locked spinners there mean
     * the stored record itself lacks the value, and a snackbar in register mode.
     */
    private Boolean validateMandalType() {
        Boolean flag = false;
        if (paSelectedOPDFlowModel.getStateID() != null && (paSelectedOPDFlowModel.getStateID() == mActivity.getResources().getInteger(R.integer.AndhraStateId))) {
            Map.Entry<String, String> mandal_type_str = (Map.Entry<String, String>) sp_mandal_type.getSelectedItem();
            if (mandal_type_str != null && !mandal_type_str.getKey().equals("-1")) {
                flag = true;
            }
        } else {
            flag = true;
        }
        if (!flag) {
            if (UserType == 2) {
                String messageMandalType = mActivity.getResources().getString(R.string.kindly_update_error_mandal_type);
                validationDialogueMandal(messageMandalType);
            } else {
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.select_mandal_type));
            }
        }
        return flag;
    }

    /**
     * The key is parsed directly, so the "-1" placeholder gives -1 and fails; the same
     * dialog-or-snackbar rule as for the mandal type applies.
     */
    private Boolean validateMandal() {
        Boolean flag = false;
        if (paSelectedOPDFlowModel.getStateID() != null && (paSelectedOPDFlowModel.getStateID() == mActivity.getResources().getInteger(R.integer.AndhraStateId))) {
            Map.Entry<String, String> mandal_str = (Map.Entry<String, String>) sp_mandal.getSelectedItem();
            int selectedId = Integer.parseInt(mandal_str.getKey());
            if (selectedId > 0) {
                flag = true;
            }
        } else {
            flag = true;
        }
        if (!flag) {
            if (UserType == 2) {
                String messageMandalType = mActivity.getResources().getString(R.string.kindly_update_error_mandal);
                validationDialogueMandal(messageMandalType);
            } else {
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.kindly_select_mandal));
            }
        }
        return flag;
    }

    /**
     * Same rule for the secretariat; the reset placeholder "-1" fails the > 0 test.
     */
    private Boolean validateMandalSecretariat() {
        Boolean flag = false;
        if (paSelectedOPDFlowModel.getStateID() != null && (paSelectedOPDFlowModel.getStateID() == mActivity.getResources().getInteger(R.integer.AndhraStateId))) {
            Map.Entry<String, String> seretariat_str = (Map.Entry<String, String>) sp_secretariat.getSelectedItem();
            int selectedId = Integer.parseInt(seretariat_str.getKey());
            if (selectedId > 0) {
                flag = true;
            }
        } else {
            flag = true;
        }
        if (!flag) {
            if (UserType == 2) {
                String messageSecretariat = mActivity.getResources().getString(R.string.kindly_update_error_secretariat);
                validationDialogueMandal(messageSecretariat);
            } else {
                CommonUtils.showSnackBar(ll_main, mActivity, mActivity.getResources().getString(R.string.kindly_select_mandal_secretariat));
            }
        }
        return flag;
    }

    /**
     * Returns the state spinner's key as an int; the placeholder gives -1, which is why every
     * caller also tests for > 0.
     */
    private Integer getSelectedStateId() {
        Map.Entry<String, String> map = (Map.Entry<String, String>) sp_state.getSelectedItem();
        return Integer.parseInt(map.getKey());
    }


    /**
     * An information dialog whose OK only closes it and leaves the user on this screen, unlike the
     * suspended and OTP dialogs, which leave the flow.
     */
    private void validationDialogueMandal(String messageMandalType) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog_for_not_available_message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_heading = (TextView) dialog.findViewById(R.id.tv_heading_na);
        tv_heading.setText(messageMandalType);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok_na);
        btn_ok.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Colours every occurrence of "Annexure" and "1A" in the certificate hint blue, then makes the
     * whole hint open the guidelines file through CommonUtils. If anything throws, the plain hint
     * text is shown without colour.
     */
    private void vieweCertificate() {
        try {
            String msg_certificate = getResources().getString(R.string.reguploadHealthRecordTextForeCertificate);
            final SpannableString spannableString = new SpannableString(msg_certificate);

            Set<String> strings = new HashSet<String>() {
                {
                    add("Annexure");
                    add("1A");
                }
            };
            String fullText = spannableString.toString();
            for (String subString : strings) {
                final int length = subString.length();
                int index = -1;
                // Each search starts one character past the previous match, so every occurrence is
                // found; for "1A and 1A", spans cover 0–2 and 6–8. The spans are independent, so
                // the set's iteration order does not matter.
                while ((index = fullText.indexOf(subString, index + 1)) >= 0) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), index, index + length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            tvuploadHealthRecord.setText(spannableString);

            // The click listener covers the whole text view, not only the coloured words; the file
            // path comes from the eCertificateGuidelinesUrl resource.
            tvuploadHealthRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String filepath = getResources().getString(R.string.eCertificateGuidelinesUrl);
                    CommonUtils.openActionViewWithFilePath("https://esanjeevaniopd.in/" + filepath, mActivity);
                }
            });
        } catch (Exception ex) {
            String msg_certificate = getResources().getString(R.string.reguploadHealthRecordTextForeCertificate);
            tvuploadHealthRecord.setText(msg_certificate);
        }
    }

}
