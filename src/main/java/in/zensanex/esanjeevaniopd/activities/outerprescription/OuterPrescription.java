/*
 * Shows one closed consultation, either as a prescription or as a co-morbidity certificate, and
 * lets the user download the prescription as a PDF. onCreate checks the intent extras and the
 * network, builds an id from two decrypted extras and hands it to getPatientConsultationOuter.
 * That method fetches the consultation asynchronously, and the institution type in the response
 * picks either dialogPrescriptionView or dialogCertificateView. Each of those fills one of two
 * included layouts, which both start hidden. The prescription's print button asks for storage
 * permissions and then calls downloadPrescriptionPDFFileOuter, which saves the returned Base64
 * content as a PDF and opens it. Request and rendering failures lead to showMessageAndClose, while
 * the back icon, the close icons and the back key go through the confirmation in close(); both
 * routes leave through exitOuterPrescription.
 */
package in.zensanex.esanjeevaniopd.activities.outerprescription;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.activities.EntryActivityInAppUpdate;
import in.zensanex.esanjeevaniopd.model.Consultation.PatientPrescriptionsReponseModel;
import in.zensanex.esanjeevaniopd.model.Consultation.SuperConsultationResponseModel;
import in.zensanex.esanjeevaniopd.model.GeneralResponse;
import in.zensanex.esanjeevaniopd.server.RestClient;
import in.zensanex.esanjeevaniopd.utils.Common;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.Connectivity;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OuterPrescription extends AppCompatActivity {
    /**
     * The activity itself, kept as the Context for toasts, dialogs, the connectivity check,
     * resource lookups and the table rows built at run time.
     */
    Activity mActivity = OuterPrescription.this;
    /**
     * Filled by ButterKnife.bind in onCreate, so it is null until that call runs; its click opens
     * the same exit confirmation as the back key.
     */
    @BindView(R.id.iv_back)
    ImageView iv_back;
    SPreferences sPreferences = new SPreferences();
    PatientPrescriptionsReponseModel patientPrescriptionsReponseModel = new PatientPrescriptionsReponseModel();
    RelativeLayout rl_prescription_base_outer;
    /**
     * Roots of the two included layouts, one for the prescription and one for the certificate.
     * onCreate hides both, and the response handler makes at most one of them visible; the render
     * methods look up every child view inside the matching root.
     */
    View view_lvpres_outer, view_comorbiditycertificate_outer;
    /**
     * Holds the binding that ButterKnife.bind returns in onCreate; that binding is what fills
     * iv_back.
     */
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 on, the window paints its own status bar background, which is set to white
        // here; the light-status-bar flag then requests dark status bar icons on that white
        // background.
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The layout must be inflated before ButterKnife.bind and the findViewById calls below,
        // because both search the views of this layout.
        setContentView(R.layout.activity_outer_prescription);
        unbinder = ButterKnife.bind(this);

        // Pertinent Initialization
        rl_prescription_base_outer = findViewById(R.id.rl_prescription_base_outer);
        view_lvpres_outer = findViewById(R.id.view_lvpres_outer);
        // Kept hidden until the response says which of the two layouts applies, so that an empty
        // template is never shown while the data loads.
        view_lvpres_outer.setVisibility(View.GONE);
        view_comorbiditycertificate_outer = findViewById(R.id.view_comorbiditycertificate_outer);
        view_comorbiditycertificate_outer.setVisibility(View.GONE);

        // One listener serves the back icon, and onBackPressed calls the same close(), so every
        // way out asks for confirmation first.
        View.OnClickListener onClickListener = view -> {
            close();
        };
        iv_back.setOnClickListener(onClickListener);


        // The consultation id is made of the decrypted CR number and consultation id extras
        Bundle extras = getIntent().getExtras();
        // If the extras are missing, or any one of the three keys is missing, the not-available
        // message is shown and the app returns to the entry screen. The did_Tag key is required
        // here, but its value is never read in this class.
        if(extras != null) {
            if(extras.containsKey(Common.did_Tag) &&
                    extras.containsKey(Common.cr_Tag) &&
                    extras.containsKey(Common.cid_Tag)) {

                // Both values arrive as strings that must go through Common.decrypt before the
                // request can use them.
                String cr_Tag = extras.getString(Common.cr_Tag);
                String cid_Tag = extras.getString(Common.cid_Tag);
                // Without a connection the user only gets a toast. The activity stays open with
                // both layouts hidden, and nothing here retries the request.
                if (Connectivity.isConnected(mActivity)) {
                    // The two decrypted strings are joined with no separator: if they decrypt to
                    // "A" and "B", the request id is "AB". The same combined id is later used for
                    // the PDF download.
                    getPatientConsultationOuter(Common.decrypt(mActivity, cr_Tag) + Common.decrypt(mActivity, cid_Tag));
                }
                else {
                    Common.showToast(mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                }
            }
            else {
                showMessageAndClose();
            }
        }
        else {
            showMessageAndClose();
        }
    }

    /**
     * Shows a blocking progress dialog, then queues the consultation request. When the response
     * arrives, it dispatches to one of the two render methods and passes selectedConsultationId
     * along, so the print button can fetch the PDF for the same consultation.
     */
    public void getPatientConsultationOuter(String selectedConsultationId) {
        final ProgressDialog progressDialog = new ProgressDialog(OuterPrescription.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Please Wait, Loading Details . . .");
        // The dialog cannot be dismissed with the back key or by touching outside it, so the user
        // cannot reach the hidden screen while the load is running. Every path through the
        // callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            // enqueue runs the request off the main thread; on Android, Retrofit delivers
            // onResponse and onFailure on the main thread, which is why the callbacks can touch
            // views directly.
            Call<SuperConsultationResponseModel> call = RestClient.getApiInterface().getPatientConsultationOuter(selectedConsultationId);
            call.enqueue(new Callback<SuperConsultationResponseModel>() {
                @Override
                public void onResponse(Call<SuperConsultationResponseModel> call, Response<SuperConsultationResponseModel> response) {
                    // The progress dialog is dismissed before any branch runs, so both the
                    // rendered layout and the not-available message appear without it on top.
                    progressDialog.dismiss();
                    try {
                        // For an HTTP error response, response.body() is null, so this check
                        // throws, and the catch below turns that into the not-available message.
                        if (response.body().getSuccess()) {
                            SuperConsultationResponseModel data = new SuperConsultationResponseModel();
                            // The freshly created instance is discarded at once; from here on,
                            // only the parsed body is used.
                            data = response.body();
                            if (data != null && data.getModel() != null) {
                                // An institution type id of 4 selects the certificate layout, and
                                // any other id selects the prescription layout. If
                                // getToInstitutionPrescription() returns null, this line throws
                                // and the catch below handles it.
                                if (data.getModel().getToInstitutionPrescription().getInstitutionTypeId() != 4) {
                                    dialogPrescriptionView(data, selectedConsultationId);
                                }
                                else {
                                    dialogCertificateView(data, selectedConsultationId);
                                }
                            }
                            else {
                                // Both layouts are hidden before the message appears, so no
                                // half-filled template stays behind it.
                                view_lvpres_outer.setVisibility(View.GONE);
                                view_comorbiditycertificate_outer.setVisibility(View.GONE);
                                showMessageAndClose();
                            }
                        }
                        else {
                            showMessageAndClose();
                        }
                    }
                    catch (Exception e) {
                        showMessageAndClose();
                    }
                }

                @Override
                public void onFailure(Call<SuperConsultationResponseModel> call, Throwable t) {
                    // Reached on network errors and on failures to parse the body; in both cases
                    // the progress dialog is dismissed and the user is sent back to the entry
                    // screen.
                    progressDialog.dismiss();
                    showMessageAndClose();
                }
            });
        }
        catch (Exception e) {
            // Covers exceptions thrown while the call is being built or queued, before any
            // callback could dismiss the progress dialog.
            progressDialog.dismiss();
            showMessageAndClose();
        }
    }

    /**
     * Fills the prescription layout section by section from the response. Each section with no
     * data is hidden, and each section container is hidden when all of its children are hidden. If
     * any step throws, for example because a sub-model is null, the not-available message appears
     * over whatever was already filled in.
     */
    public void dialogPrescriptionView(SuperConsultationResponseModel data, String selectedConsultationId) {

        // The layout is made visible before the try block, so it remains on screen behind the
        // message if filling it fails.
        view_lvpres_outer.setVisibility(View.VISIBLE);
        try {

            TextView tv_title;
            TextView tv_consultationdate;
            TextView tv_consultationId;
            TextView tv_patientId;
            TextView tv_patientInfo;
            TextView tv_mobilenumber;
            TextView tv_address;

            TextView tv_allergy_note;
            TextView tv_hist_diab;
            TextView tv_hist_smok;
            TextView tv_hist_alco;
            TextView tv_hist_hyperten;
            TextView tv_ge_note;
            TextView tv_allergies;
            TextView tv_diagnosis;
            TextView tv_diagnosis_notes;
            TextView tv_rx_note;
            TextView tv_advice;

            // All lookups are scoped to view_lvpres_outer. The _df ids belong to the included
            // prescription layout, so an id from the certificate layout would come back null here.
            tv_title = (TextView) view_lvpres_outer.findViewById(R.id.tv_title_df);
            tv_consultationId = (TextView) view_lvpres_outer.findViewById(R.id.tv_consultaionId_df);
            tv_consultationdate = view_lvpres_outer.findViewById(R.id.tv_consultaiondate_df);
            tv_patientId = view_lvpres_outer.findViewById(R.id.tv_patientId_df);
            tv_patientInfo = view_lvpres_outer.findViewById(R.id.tv_patient_info_df);
            tv_mobilenumber = view_lvpres_outer.findViewById(R.id.tv_mobilenumber_df);
            tv_address = view_lvpres_outer.findViewById(R.id.tv_address_df);

            TextView tv_specialitysync;
            tv_specialitysync = view_lvpres_outer.findViewById(R.id.tv_specialitysync_df);

            tv_allergy_note = view_lvpres_outer.findViewById(R.id.tv_allergy_note_df);
            tv_hist_diab = view_lvpres_outer.findViewById(R.id.tv_hist_diab_df);
            tv_hist_smok = view_lvpres_outer.findViewById(R.id.tv_hist_smok_df);
            tv_hist_alco = view_lvpres_outer.findViewById(R.id.tv_hist_alco_df);
            tv_hist_hyperten = view_lvpres_outer.findViewById(R.id.tv_hist_hyperten_df);
            tv_ge_note = view_lvpres_outer.findViewById(R.id.tv_ge_note_df);
            tv_allergies = view_lvpres_outer.findViewById(R.id.tv_allergies_df);
            tv_diagnosis = view_lvpres_outer.findViewById(R.id.tv_diagnosis_df);
            tv_diagnosis_notes = view_lvpres_outer.findViewById(R.id.tv_diagnosis_notes_df);
            tv_rx_note = view_lvpres_outer.findViewById(R.id.tv_rx_note_df);
            tv_advice = view_lvpres_outer.findViewById(R.id.tv_advice_df);
            TableLayout tl_medics = view_lvpres_outer.findViewById(R.id.tl_medics_df);


            ImageView imageclose = view_lvpres_outer.findViewById(R.id.iv_close_df);

            // Every section container starts out visible; the checks further down hide a container
            // only after all of its children turn out to be empty.
            LinearLayout ll_allergy = view_lvpres_outer.findViewById(R.id.ll_allergy_df);
            ll_allergy.setVisibility(View.VISIBLE);
            LinearLayout ll_pd = view_lvpres_outer.findViewById(R.id.ll_pd_df);
            ll_pd.setVisibility(View.VISIBLE);
            LinearLayout ll_rx = view_lvpres_outer.findViewById(R.id.ll_rx_df);
            ll_rx.setVisibility(View.VISIBLE);
            LinearLayout ll_ge = view_lvpres_outer.findViewById(R.id.ll_ge_df);
            ll_ge.setVisibility(View.VISIBLE);
            LinearLayout ll_advice = view_lvpres_outer.findViewById(R.id.ll_advice_df);
            ll_advice.setVisibility(View.VISIBLE);

            RelativeLayout rl_signature = view_lvpres_outer.findViewById(R.id.rv_signature_df);
            rl_signature.setVisibility(View.VISIBLE);

            ImageView iv_signature = view_lvpres_outer.findViewById(R.id.iv_signature_df);
            iv_signature.setVisibility(View.VISIBLE);

            TextView tvsignregnumber = view_lvpres_outer.findViewById(R.id.tvsignregnumber_df);
            TextView tvsigndrname = view_lvpres_outer.findViewById(R.id.tvsigndrname_df);
            TextView tvsignaddress = view_lvpres_outer.findViewById(R.id.tvsignaddress_df);
            TextView tvsignstate = view_lvpres_outer.findViewById(R.id.tvsignstate_df);
            TextView tvsignaddress5 = view_lvpres_outer.findViewById(R.id.tvsign5_df);
            // The fifth signature line is always hidden in this layout.
            tvsignaddress5.setVisibility(View.GONE);

            Button btn_print_dialogue = view_lvpres_outer.findViewById(R.id.btn_print_dialogue_df);
            btn_print_dialogue.setVisibility(View.VISIBLE);

            // Dexter asks for both storage permissions when the button is tapped, and the download
            // starts only if both are granted.
            btn_print_dialogue.setOnClickListener(view -> {
                Dexter.withContext(this)
                        .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if(report.areAllPermissionsGranted()) {
                                    downloadPrescriptionPDFFileOuter(selectedConsultationId);
                                }
                                else if(report.isAnyPermissionPermanentlyDenied()) {
                                    Common.showToast(OuterPrescription.this, "Permissions Required");
                                }
                            }
                            // Continuing the token skips any custom rationale and lets the system
                            // permission prompt appear again.
                            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        })
                        .check();
            });

            // The close icon uses the same confirmation as the back key.
            imageclose.setOnClickListener(view -> {
                close();
            });

            String facilityDetails = "";
            // District and state are compared after uppercasing both, which makes the comparison
            // ignore case. When they match, the district is left out so the place does not appear
            // twice. A null district or state name throws, and the outer catch handles it.
            if(data.getModel().getToInstitutionPrescription().getDistrictName().toUpperCase().toString().equals(data.getModel().getToInstitutionPrescription().getStateName().toUpperCase().toString())) {
                // The strong tag bolds the facility name and each br starts a new line;
                // Html.fromHtml turns this markup into styled text.
                facilityDetails = "<strong>" + data.getModel().getToInstitutionPrescription().getName() + "</strong><br>" +
                        CommonUtils.capitlize(data.getModel().getToInstitutionPrescription().getAddressLine1()) + "<br>" +
                        CommonUtils.capitlize(data.getModel().getToInstitutionPrescription().getStateName()) + ", " +
                        data.getModel().getToInstitutionPrescription().getPinCode();
            }
            else {
                facilityDetails = "<strong>" + data.getModel().getToInstitutionPrescription().getName() + "</strong><br>" +
                        CommonUtils.capitlize(data.getModel().getToInstitutionPrescription().getAddressLine1()) + ", " +
                        CommonUtils.capitlize(data.getModel().getToInstitutionPrescription().getDistrictName()) + "<br>" +
                        CommonUtils.capitlize(data.getModel().getToInstitutionPrescription().getStateName()) + ", " +
                        data.getModel().getToInstitutionPrescription().getPinCode();
            }
            tv_title.setText(Html.fromHtml(facilityDetails));
            tv_consultationId.setText("Consultation ID: " + data.getModel().getConsultationModel().getConsultationId());

            // The close time is converted from UTC by CommonUtils before it is shown as the
            // consultation date.
            tv_consultationdate.setText("Date: " + CommonUtils.getDateTimeFromUTC(data.getModel().getPatientConsultationModel().getCloseTime()));
            tv_patientId.setText("Patient ID: " + data.getModel().getPatientConsultationModel().getCrNumber());

            String patientInfo = "";
            // The name parts are joined with single spaces and followed by the age. For example,
            // first name A, middle name B, last name C and age 40 give "A B C, 40 YEARS".
            patientInfo = data.getModel().getPatientConsultationModel().getPatientFirstName() + " " +
                    data.getModel().getPatientConsultationModel().getPatientMiddleName() + " " +
                    data.getModel().getPatientConsultationModel().getPatientLastName() + ", " +
                    data.getModel().getPatientConsultationModel().getPatientAge() + " YEARS";
            // Gender ids 1, 2 and 3 uppercase the text and add /MALE, /FEMALE or /TRANSGENDER.
            // With any other id, the text keeps its original case and gets no gender suffix.
            if (data.getModel().getPatientConsultationModel().getPatientGenderId() == 1) {
                patientInfo = patientInfo.toUpperCase() + "/MALE";
            } else if (data.getModel().getPatientConsultationModel().getPatientGenderId() == 2) {
                patientInfo = patientInfo.toUpperCase() + "/FEMALE";
            } else if (data.getModel().getPatientConsultationModel().getPatientGenderId() == 3) {
                patientInfo = patientInfo.toUpperCase() + "/TRANSGENDER";
            }
            tv_patientInfo.setText("Patient: " + patientInfo);
            tv_mobilenumber.setText("Mobile: " + data.getModel().getPatientConsultationModel().getPatientMobile());
            tv_specialitysync.setText("Speciality: " + data.getModel().getToInstitutionPrescription().getSpecialityName());

            String address = "";
            // The patient address is built only when a state name is present; without one, the
            // line shows just "Address: ".
            if (data.getModel().getPatientConsultationModel().getPatientStateName() != null && !data.getModel().getPatientConsultationModel().getPatientStateName().isEmpty()) {
                String reg_ad1_state, reg_ad1_pin, reg_ad1_district, reg_add, reg_ad1;

                // Each part carries its own trailing ", ", so a part that is missing leaves no
                // double separator behind.
                if (data.getModel().getPatientConsultationModel().getPatientAddressLine1() != null && !data.getModel().getPatientConsultationModel().getPatientAddressLine1().isEmpty())
                    reg_ad1 = data.getModel().getPatientConsultationModel().getPatientAddressLine1() + ", ";
                else
                    reg_ad1 = "";
                if (data.getModel().getPatientConsultationModel().getPatientDistrictName() != null && !data.getModel().getPatientConsultationModel().getPatientDistrictName().isEmpty())
                    reg_ad1_district = data.getModel().getPatientConsultationModel().getPatientDistrictName() + ", ";
                else
                    reg_ad1_district = "";
                reg_ad1_state = data.getModel().getPatientConsultationModel().getPatientStateName() + ", ";
                // The pin code is included only when it parses as an integer above 0. A pin that
                // is not numeric makes Integer.parseInt throw, and the outer catch then shows the
                // not-available message.
                if (data.getModel().getPatientConsultationModel().getPatientPinCode() != null && !data.getModel().getPatientConsultationModel().getPatientPinCode().isEmpty() && Integer.parseInt(data.getModel().getPatientConsultationModel().getPatientPinCode()) > 0)
                    reg_ad1_pin = data.getModel().getPatientConsultationModel().getPatientPinCode();
                else
                    reg_ad1_pin = "";

                // When the district equals the state, ignoring case, the district is dropped. For
                // example, line1 "12 Main Rd", district X, state Y and no pin first give "12 Main
                // Rd, X, Y, ", and trimming the last two characters leaves "12 Main Rd, X, Y".
                if (data.getModel().getPatientConsultationModel().getPatientDistrictName() != null && data.getModel().getPatientConsultationModel().getPatientDistrictName().toUpperCase().toString().equals(data.getModel().getPatientConsultationModel().getPatientStateName().toUpperCase().toString())) {
                    reg_add = reg_ad1 + reg_ad1_state + reg_ad1_pin;
                    if (reg_add.toString().endsWith(", ")) {
                        reg_add = reg_add.substring(0, reg_add.length() - 2);
                    }
                }
                else {
                    reg_add = reg_ad1 + reg_ad1_district + reg_ad1_state + reg_ad1_pin;
                    if (reg_add.toString().endsWith(", ")) {
                        reg_add = reg_add.substring(0, reg_add.length() - 2);
                    }
                }
                address = reg_add;
            }
            tv_address.setText("Address: " + address.toUpperCase());

            // Each history line is shown only when its flag is true, so the visible text always
            // ends in "Yes"; when the flag is false the line is hidden.
            if (data.getModel().getConsultationModel().getIsDiabetic()) {
                tv_hist_diab.setVisibility(View.VISIBLE);
                tv_hist_diab.setText("History of Diabetes - " + (data.getModel().getConsultationModel().getIsDiabetic() ? "Yes" : "No"));
            } else {
                tv_hist_diab.setVisibility(View.GONE);
            }

            if (data.getModel().getConsultationModel().getIsSmoker()) {
                tv_hist_smok.setVisibility(View.VISIBLE);
                tv_hist_smok.setText("History of Smoking - " + (data.getModel().getConsultationModel().getIsSmoker() ? "Yes" : "No"));
            } else {
                tv_hist_smok.setVisibility(View.GONE);
            }

            if (data.getModel().getConsultationModel().getIsAlcoholic()) {
                tv_hist_alco.setVisibility(View.VISIBLE);
                tv_hist_alco.setText("History of Alcohol Intake - " + (data.getModel().getConsultationModel().getIsAlcoholic() ? "Yes" : "No"));
            } else {
                tv_hist_alco.setVisibility(View.GONE);
            }

            if (data.getModel().getConsultationModel().getIsHypertension()) {
                tv_hist_hyperten.setVisibility(View.VISIBLE);
                tv_hist_hyperten.setText("History of Hypertension - " + (data.getModel().getConsultationModel().getIsHypertension() ? "Yes" : "No"));
            } else {
                tv_hist_hyperten.setVisibility(View.GONE);
            }

            // A note is shown only when it is non-null and not equal to the empty string. Line
            // breaks are replaced with spaces, so the note reads as a single paragraph.
            if (data.getModel().getConsultationModel().getPhysicalExamination() != null && !data.getModel().getConsultationModel().getPhysicalExamination().equalsIgnoreCase("")) {
                String note = data.getModel().getConsultationModel().getPhysicalExamination();
                if (note.contains("\n")) {
                    note = note.replaceAll("\n", " ");
                }
                tv_ge_note.setVisibility(View.VISIBLE);
                tv_ge_note.setText(note);
            } else {
                tv_ge_note.setVisibility(View.GONE);
            }

            // The general-examination container depends on the visibility of all five lines set
            // above, so this check must stay after all of them.
            if (tv_hist_diab.getVisibility() == View.VISIBLE || tv_hist_alco.getVisibility() == View.VISIBLE || tv_hist_smok.getVisibility() == View.VISIBLE ||
                    tv_hist_hyperten.getVisibility() == View.VISIBLE || tv_ge_note.getVisibility() == View.VISIBLE) {
                ll_ge.setVisibility(View.VISIBLE);
            } else {
                ll_ge.setVisibility(View.GONE);
            }

            // cleanTableExceptFirstRow removes the rows left from an earlier fill while keeping
            // row 0, the header. New rows are inserted from index 1, so they follow the header in
            // list order and do not pile up if this method runs again.
            if (data.getModel().getLstConsultationMedicineModel() != null && data.getModel().getLstConsultationMedicineModel().size() > 0) {
                tl_medics.setVisibility(View.VISIBLE);
                int i = 1;
                CommonUtils.cleanTableExceptFirstRow(tl_medics);
                for (SuperConsultationResponseModel.LstConsultationMedicineModel lstConsultationMedicineModel : data.getModel().getLstConsultationMedicineModel()) {
                    try {
                        TableRow row = new TableRow(mActivity);
                        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                        row.setLayoutParams(lp);
                        // The column weights are 0.10, 0.20, 0.20, 0.10, 0.20 and 0.20, which add
                        // up to the row's weight sum of 1. With a width of 0, each column takes
                        // its share of the row width from its weight.
                        row.setWeightSum(1);
                        row.setPadding(0, 2, 0, 2);

                        TextView sno = new TextView(mActivity);
                        TableRow.LayoutParams sno_params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.10f);
                        sno.setLayoutParams(sno_params);

                        TextView rxname = new TextView(mActivity);
                        TableRow.LayoutParams rxname_params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.20f);
                        rxname.setLayoutParams(rxname_params);

                        TextView freq = new TextView(mActivity);
                        TableRow.LayoutParams freq_params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.20f);
                        freq.setGravity(Gravity.CENTER);
                        freq.setLayoutParams(freq_params);

                        TextView quant = new TextView(mActivity);
                        TableRow.LayoutParams quant_params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.10f);
                        quant.setGravity(Gravity.CENTER);
                        quant.setLayoutParams(quant_params);

                        TextView dosageType = new TextView(mActivity);
                        TableRow.LayoutParams dosageType_params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.20f);
                        dosageType.setLayoutParams(dosageType_params);

                        TextView durationtypevalue = new TextView(mActivity);
                        TableRow.LayoutParams durationtypevalue_params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.20f);
                        durationtypevalue.setLayoutParams(durationtypevalue_params);

                        sno.setText("" + i);
                        rxname.setText(lstConsultationMedicineModel.getRxName());
                        freq.setText(lstConsultationMedicineModel.getFrequency());
                        quant.setText(lstConsultationMedicineModel.getQuant());
                        dosageType.setText(lstConsultationMedicineModel.getDosageType());
                        // The duration type and the duration value are joined with a single space.
                        durationtypevalue.setText(lstConsultationMedicineModel.getDurationtype() + " " + lstConsultationMedicineModel.getDurationvalue());
                        row.addView(sno);
                        row.addView(rxname);
                        row.addView(freq);
                        row.addView(quant);
                        row.addView(dosageType);
                        row.addView(durationtypevalue);
                        // The row goes in at index i and gets serial number i, so the serial
                        // numbers and the table positions stay aligned.
                        tl_medics.addView(row, i);
                        ++i;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                tl_medics.setVisibility(View.GONE);
            }

            if (data.getModel().getConsultationModel().getAdditionalMedicine() != null && !data.getModel().getConsultationModel().getAdditionalMedicine().equalsIgnoreCase("")) {
                String note = data.getModel().getConsultationModel().getAdditionalMedicine();
                if (note.contains("\n")) {
                    note = note.replaceAll("\n", " ");
                }
                tv_rx_note.setVisibility(View.VISIBLE);
                tv_rx_note.setText(note);
            } else {
                tv_rx_note.setVisibility(View.GONE);
            }

            // This depends on the table visibility set in the medicine block above, so the
            // medicine block must run first.
            if (tl_medics.getVisibility() == View.VISIBLE || tv_rx_note.getVisibility() == View.VISIBLE) {
                ll_rx.setVisibility(View.VISIBLE);
            } else {
                ll_rx.setVisibility(View.GONE);
            }

            // Each allergy is written as "name(duration,severity), " and the final ", " is cut
            // off. For example, two entries give "A(d1,s1), B(d2,s2)".
            if (data.getModel().getLstConsultationAllergyModel() != null && data.getModel().getLstConsultationAllergyModel().size() > 0) {
                StringBuilder allergiesTxt = new StringBuilder();
                for (int i = 0; i < data.getModel().getLstConsultationAllergyModel().size(); i++) {
                    allergiesTxt.append(data.getModel().getLstConsultationAllergyModel().get(i).getName());
                    allergiesTxt.append("(");
                    allergiesTxt.append(data.getModel().getLstConsultationAllergyModel().get(i).getAllergyDuration());
                    allergiesTxt.append(",");
                    allergiesTxt.append(data.getModel().getLstConsultationAllergyModel().get(i).getAllergySeverityName());
                    allergiesTxt.append("), ");
                }
                if (allergiesTxt.toString().endsWith(", ")) {
                    tv_allergies.setText(allergiesTxt.toString().substring(0, allergiesTxt.toString().length() - 2));
                } else {
                    tv_allergies.setText(allergiesTxt);
                }
                tv_allergies.setVisibility(View.VISIBLE);
            } else {
                tv_allergies.setVisibility(View.GONE);
            }

            if (data.getModel().getConsultationModel().getAdditionalAllergy() != null && !data.getModel().getConsultationModel().getAdditionalAllergy().equalsIgnoreCase("")) {
                String note = data.getModel().getConsultationModel().getAdditionalAllergy();
                if (note.contains("\n")) {
                    note = note.replaceAll("\n", " ");
                }
                tv_allergy_note.setVisibility(View.VISIBLE);
                tv_allergy_note.setText(note);
            } else {
                tv_allergy_note.setVisibility(View.GONE);
            }

            if (tv_allergies.getVisibility() == View.VISIBLE || tv_allergy_note.getVisibility() == View.VISIBLE) {
                ll_allergy.setVisibility(View.VISIBLE);
            } else {
                ll_allergy.setVisibility(View.GONE);
            }

            // Each diagnosis name goes on its own line, and a trailing line break remains after
            // the last one.
            if (data.getModel().getLstConsultationDiagnosisModel() != null && data.getModel().getLstConsultationDiagnosisModel().size() > 0) {
                StringBuilder diagnosisTxt = new StringBuilder();
                for (int i = 0; i < data.getModel().getLstConsultationDiagnosisModel().size(); i++) {
                    diagnosisTxt.append(data.getModel().getLstConsultationDiagnosisModel().get(i).getName());
                    diagnosisTxt.append("\n");
                }
                tv_diagnosis.setText(diagnosisTxt);
                tv_diagnosis.setVisibility(View.VISIBLE);
            } else {
                tv_diagnosis.setVisibility(View.GONE);
            }

            if (data.getModel().getConsultationModel().getAdditionalProblem() != null && !data.getModel().getConsultationModel().getAdditionalProblem().equalsIgnoreCase("")) {
                String note = data.getModel().getConsultationModel().getAdditionalProblem();
                if (note.contains("\n")) {
                    note = note.replaceAll("\n", " ");
                }
                tv_diagnosis_notes.setText(note);
                tv_diagnosis_notes.setVisibility(View.VISIBLE);
            } else {
                tv_diagnosis_notes.setVisibility(View.GONE);
            }

            if (tv_diagnosis.getVisibility() == View.VISIBLE || tv_diagnosis_notes.getVisibility() == View.VISIBLE) {
                ll_pd.setVisibility(View.VISIBLE);
            } else {
                ll_pd.setVisibility(View.GONE);
            }

            // The advice comes from the second message (index 1), so at least two messages are
            // needed; the first message is never shown in this layout.
            if (data.getModel().getLstConsultationMessageModel() != null && data.getModel().getLstConsultationMessageModel().size() > 1) {
                tv_advice.setText(data.getModel().getLstConsultationMessageModel().get(1).getMessage());
                ll_advice.setVisibility(View.VISIBLE);
            } else {
                ll_advice.setVisibility(View.GONE);
            }

            // Without a signing member, the whole signature block is hidden.
            if(data.getModel().getToMembersPrescription() != null) {
                if (data.getModel().getToMembersPrescription().getSignaturePath() != null) {
                    // The signature field holds a Base64 image that is decoded into a Bitmap.
                    // Input that is not valid Base64 makes Base64.decode throw, and bytes that are
                    // not an image make decodeByteArray return null, which leaves the image empty.
                    byte[] decodedString = Base64.decode(data.getModel().getToMembersPrescription().getSignaturePath(), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    iv_signature.setImageBitmap(decodedByte);
                    iv_signature.setVisibility(View.VISIBLE);
                }
                else {
                    iv_signature.setVisibility(View.GONE);
                }
                // Here the registration number is shown on its own, whereas the certificate layout
                // puts a label in front of it.
                if(data.getModel().getToMembersPrescription().getRegistrationNumber() != null && !data.getModel().getToMembersPrescription().getRegistrationNumber().isEmpty()) {
                    tvsignregnumber.setText(data.getModel().getToMembersPrescription().getRegistrationNumber());
                    tvsignregnumber.setVisibility(View.VISIBLE);
                }
                else {
                    tvsignregnumber.setVisibility(View.GONE);
                }
                if(data.getModel().getToMembersPrescription().getFirstName() != null && !data.getModel().getToMembersPrescription().getFirstName().isEmpty()) {
                    // Each part that is present is followed by a space. The prefix keeps its
                    // original case, while the name parts are uppercased: prefix "Dr", first name
                    // "a" and last name "b" give "Dr A B ", with a trailing space.
                    String prefix = (data.getModel().getToMembersPrescription().getPrefix() == null || data.getModel().getToMembersPrescription().getPrefix().isEmpty() ? "" : data.getModel().getToMembersPrescription().getPrefix() + " ");
                    String sign_first_name = (data.getModel().getToMembersPrescription().getFirstName() == null || data.getModel().getToMembersPrescription().getFirstName().isEmpty() ? "" : data.getModel().getToMembersPrescription().getFirstName() + " ");
                    String sign_middle_name = (data.getModel().getToMembersPrescription().getMiddleName() == null || data.getModel().getToMembersPrescription().getMiddleName().isEmpty() ? "" : data.getModel().getToMembersPrescription().getMiddleName() + " ");
                    String sign_last_name = (data.getModel().getToMembersPrescription().getLastName() == null || data.getModel().getToMembersPrescription().getLastName().isEmpty() ? "" : data.getModel().getToMembersPrescription().getLastName() + " ");
                    tvsigndrname.setText(prefix + sign_first_name.toUpperCase() + sign_middle_name.toUpperCase() + sign_last_name.toUpperCase());
                    tvsigndrname.setVisibility(View.VISIBLE);
                }
                else {
                    tvsigndrname.setVisibility(View.GONE);
                }
                if(data.getModel().getToMembersPrescription().getAddressLine1() != null && !data.getModel().getToMembersPrescription().getAddressLine1().isEmpty()) {
                    // The address line is shown with one space added at the end.
                    String sign_ad1 = (data.getModel().getToMembersPrescription().getAddressLine1() == null && data.getModel().getToMembersPrescription().getAddressLine1().isEmpty() ? "" : data.getModel().getToMembersPrescription().getAddressLine1() + " ");
                    tvsignaddress.setText(sign_ad1);
                    tvsignaddress.setVisibility(View.VISIBLE);
                }
                else {
                    tvsignaddress.setVisibility(View.GONE);
                }
                // The place line shows "district,state" with no space after the comma, or only the
                // state when the district matches it ignoring case. For example, district X and
                // state Y give "X,Y".
                if(data.getModel().getToMembersPrescription().getStateName() != null && !data.getModel().getToMembersPrescription().getStateName().isEmpty()) {
                    String sign_state_ad1, sign_state_ad2;
                    if (data.getModel().getToMembersPrescription().getDistrictName() != null && !data.getModel().getToMembersPrescription().getDistrictName().isEmpty())
                        sign_state_ad1 = data.getModel().getToMembersPrescription().getDistrictName() + ",";
                    else
                        sign_state_ad1 = "";

                    sign_state_ad2 = data.getModel().getToMembersPrescription().getStateName();
                    if (data.getModel().getToMembersPrescription().getDistrictName() != null && data.getModel().getToMembersPrescription().getDistrictName().toUpperCase().toString().equals(data.getModel().getToMembersPrescription().getStateName().toUpperCase().toString())) {
                        tvsignstate.setText(sign_state_ad2);
                    } else {
                        tvsignstate.setText(sign_state_ad1 + sign_state_ad2);
                    }
                    tvsignstate.setVisibility(View.VISIBLE);
                }
                else {
                    tvsignstate.setVisibility(View.GONE);
                }
            }
            else {
                rl_signature.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            showMessageAndClose();
        }
    }

    /**
     * Fills the certificate layout in the same way as the prescription layout. It adds a heading
     * built from the state name, a date of issue, and a declaration sentence that needs the
     * doctor's name and state. The consultation's sub-status decides whether a numbered diagnosis
     * list or the rejection reason is shown.
     */
    public void dialogCertificateView(SuperConsultationResponseModel data, String selectedConsultationId) {

        // The layout is made visible before the try block, so it stays on screen behind the
        // message if filling it fails.
        view_comorbiditycertificate_outer.setVisibility(View.VISIBLE);
        try {
            TextView tv_title_certificate = view_comorbiditycertificate_outer.findViewById(R.id.tv_title_df_certificate);
            TextView tv_consultaionId = view_comorbiditycertificate_outer.findViewById(R.id.tv_consultaionId_df_certificate);
            TextView tv_consultaiondate = view_comorbiditycertificate_outer.findViewById(R.id.tv_consultaiondate_df_certificate);
            TextView tv_patientId = view_comorbiditycertificate_outer.findViewById(R.id.tv_patientId_df_certificate);
            TextView tv_patient_info = view_comorbiditycertificate_outer.findViewById(R.id.tv_patient_info_df_certificate);
            TextView tv_mobilenumber = view_comorbiditycertificate_outer.findViewById(R.id.tv_mobilenumber_df_certificate);
            TextView tv_address = view_comorbiditycertificate_outer.findViewById(R.id.tv_address_df_certificate);
            TextView tv_diagnosis = view_comorbiditycertificate_outer.findViewById(R.id.tv_diagnosis_df_certificate);
            ImageView iv_close = view_comorbiditycertificate_outer.findViewById(R.id.iv_close_df_certificate);

            LinearLayout ll_pd = view_comorbiditycertificate_outer.findViewById(R.id.ll_pd_df_certificate);
            TextView tv_doctor_declaration = view_comorbiditycertificate_outer.findViewById(R.id.tv_doctor_declaration_df_certificate);

            LinearLayout ll_pd_advice = view_comorbiditycertificate_outer.findViewById(R.id.ll_pd_df_advice_certificate);
            TextView tv_advice = view_comorbiditycertificate_outer.findViewById(R.id.tv_advice_certificate);

            RelativeLayout rl_signature = view_comorbiditycertificate_outer.findViewById(R.id.rv_signature_df_certificate);
            rl_signature.setVisibility(View.VISIBLE);
            ImageView iv_signature = view_comorbiditycertificate_outer.findViewById(R.id.iv_signature_df_certificate);
            TextView tvsigndrname = view_comorbiditycertificate_outer.findViewById(R.id.tvsigndrname_df_certificate);
            TextView tvsignregnumber = view_comorbiditycertificate_outer.findViewById(R.id.tvsignregnumber_df_certificate);
            TextView tvdate_of_issue = view_comorbiditycertificate_outer.findViewById(R.id.tvdate_issue_df_certificate);
            TextView tvsignaddress = view_comorbiditycertificate_outer.findViewById(R.id.tvsignaddress_df_certificate);
            TextView tvsignstate = view_comorbiditycertificate_outer.findViewById(R.id.tvsignstate_df_certificate);
            TextView tvsignaddress5 = view_comorbiditycertificate_outer.findViewById(R.id.tvsign5_df_certificate);
            tvsignaddress5.setVisibility(View.GONE);

            Button btn_print_dialogue_df_certificate = view_comorbiditycertificate_outer.findViewById(R.id.btn_print_dialogue_df_certificate);
            // The certificate's print button is hidden here, and on the rejection path below it is
            // set to hidden again.
            btn_print_dialogue_df_certificate.setVisibility(View.GONE);
            btn_print_dialogue_df_certificate.setOnClickListener(view -> {
                Dexter.withContext(this)
                        .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    downloadPrescriptionPDFFileOuter(selectedConsultationId);
                                }
                                else if (report.isAnyPermissionPermanentlyDenied()) {
                                    Common.showToast(OuterPrescription.this, "Permissions Required");
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        })
                        .check();
            });

            iv_close.setOnClickListener(view -> {
                close();
            });

            String certificateHeading = "";
            // Both heading branches below assign the same declaration note. The note becomes the
            // full declaration sentence only when a doctor's name and a state are found later on.
            String declarationText = data.getModel().getToInstitutionPrescription().getDeclarationNote();
            String declarationDoctorName = "";
            String declarationState = "";

            // The heading starts with the state name in capitals; when the district matches the
            // state, ignoring case, the district is left out of the facility line.
            if(data.getModel().getToInstitutionPrescription().getDistrictName().toUpperCase().toString().equals(data.getModel().getToInstitutionPrescription().getStateName().toUpperCase().toString())) {
                certificateHeading = "<strong>" + data.getModel().getToInstitutionPrescription().getStateName().toUpperCase() + " STATE COVID-19 CO-MORBIDITIES</strong>" + "<br>" +
                        "<strong>eCERTIFICATION SERVICE" + "</strong><br>" +
                        data.getModel().getToInstitutionPrescription().getName() + "<br>" +
                        CommonUtils.capitlize(data.getModel().getToInstitutionPrescription().getStateName()) + ", " +
                        data.getModel().getToInstitutionPrescription().getPinCode();
                declarationText = data.getModel().getToInstitutionPrescription().getDeclarationNote();
            }
            else {
                certificateHeading = "<strong>" + data.getModel().getToInstitutionPrescription().getStateName().toUpperCase() + " STATE COVID-19 CO-MORBIDITIES</strong>" + "<br>" +
                        "<strong>eCERTIFICATION SERVICE" + "</strong><br>" +
                        data.getModel().getToInstitutionPrescription().getName() + ", " +
                        CommonUtils.capitlize(data.getModel().getToInstitutionPrescription().getDistrictName()) + "<br>" +
                        CommonUtils.capitlize(data.getModel().getToInstitutionPrescription().getStateName()) + ", " +
                        data.getModel().getToInstitutionPrescription().getPinCode();
                declarationText = data.getModel().getToInstitutionPrescription().getDeclarationNote();
            }
            tv_title_certificate.setText(Html.fromHtml(certificateHeading));

            // On the certificate, the consultation id is labelled as the certificate number.
            tv_consultaionId.setText("Certificate No.: " + data.getModel().getConsultationModel().getConsultationId());
            tv_patientId.setText("Patient ID: " + data.getModel().getPatientConsultationModel().getCrNumber());

            String patientInfo = "";
            patientInfo = data.getModel().getPatientConsultationModel().getPatientFirstName() + " " +
                    data.getModel().getPatientConsultationModel().getPatientMiddleName() + " " +
                    data.getModel().getPatientConsultationModel().getPatientLastName() + ", " +
                    data.getModel().getPatientConsultationModel().getPatientAge() + " YEARS";
            if(data.getModel().getPatientConsultationModel().getPatientGenderId() == 1) {
                patientInfo = patientInfo.toUpperCase() + "/MALE";
            }
            else if(data.getModel().getPatientConsultationModel().getPatientGenderId() == 2) {
                patientInfo = patientInfo.toUpperCase() + "/FEMALE";
            }
            else if(data.getModel().getPatientConsultationModel().getPatientGenderId() == 3) {
                patientInfo = patientInfo.toUpperCase() + "/TRANSGENDER";
            }
            tv_patient_info.setText("Patient: " + patientInfo);
            tv_consultaiondate.setText("Date: " + CommonUtils.getDateTimeFromUTC(data.getModel().getPatientConsultationModel().getCloseTime()));
            tv_mobilenumber.setText("Mobile: " + data.getModel().getPatientConsultationModel().getPatientMobile());

            String reg_add;
            // The address is built by the same rules as in the prescription layout: the state is
            // required, the district is dropped when it equals the state, the pin must be a
            // positive integer, and a trailing ", " is trimmed.
            if (data.getModel().getPatientConsultationModel().getPatientStateName() != null && !data.getModel().getPatientConsultationModel().getPatientStateName().isEmpty()) {
                String reg_ad1_state, reg_ad1_pin, reg_ad1_district, reg_ad1;

                if (data.getModel().getPatientConsultationModel().getPatientAddressLine1() != null && !data.getModel().getPatientConsultationModel().getPatientAddressLine1().isEmpty())
                    reg_ad1 = data.getModel().getPatientConsultationModel().getPatientAddressLine1() + ", ";
                else
                    reg_ad1 = "";

                if (data.getModel().getPatientConsultationModel().getPatientDistrictName() != null && !data.getModel().getPatientConsultationModel().getPatientDistrictName().isEmpty())
                    reg_ad1_district = data.getModel().getPatientConsultationModel().getPatientDistrictName() + ", ";
                else
                    reg_ad1_district = "";

                reg_ad1_state = data.getModel().getPatientConsultationModel().getPatientStateName() + ", ";

                if (data.getModel().getPatientConsultationModel().getPatientPinCode() != null && !data.getModel().getPatientConsultationModel().getPatientPinCode().isEmpty() && Integer.parseInt(data.getModel().getPatientConsultationModel().getPatientPinCode()) > 0)
                    reg_ad1_pin = data.getModel().getPatientConsultationModel().getPatientPinCode();
                else
                    reg_ad1_pin = "";

                if (data.getModel().getPatientConsultationModel().getPatientDistrictName() != null && data.getModel().getPatientConsultationModel().getPatientDistrictName().toUpperCase().toString().equals(data.getModel().getPatientConsultationModel().getPatientStateName().toUpperCase().toString())) {
                    reg_add = reg_ad1 + reg_ad1_state + reg_ad1_pin;
                    if (reg_add.toString().endsWith(", ")) {
                        reg_add = reg_add.substring(0, reg_add.length() - 2);
                    }
                }
                else {
                    reg_add = reg_ad1 + reg_ad1_district + reg_ad1_state + reg_ad1_pin;
                    if (reg_add.toString().endsWith(", ")) {
                        reg_add = reg_add.substring(0, reg_add.length() - 2);
                    }
                }
            }
            else {
                reg_add = "";
            }
            tv_address.setText("Address: " + reg_add.toUpperCase());

            if(data.getModel().getToMembersPrescription() != null) {
                if (data.getModel().getToMembersPrescription().getSignaturePath() != null) {
                    byte[] decodedString = Base64.decode(data.getModel().getToMembersPrescription().getSignaturePath(), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    iv_signature.setImageBitmap(decodedByte);
                    iv_signature.setVisibility(View.VISIBLE);
                }
                else {
                    iv_signature.setVisibility(View.GONE);
                }
                if(data.getModel().getToMembersPrescription().getFirstName() != null && !data.getModel().getToMembersPrescription().getFirstName().isEmpty()) {
                    String prefix = (data.getModel().getToMembersPrescription().getPrefix() == null || data.getModel().getToMembersPrescription().getPrefix().isEmpty() ? "" : data.getModel().getToMembersPrescription().getPrefix() + " ");
                    String sign_first_name = (data.getModel().getToMembersPrescription().getFirstName() == null || data.getModel().getToMembersPrescription().getFirstName().isEmpty() ? "" : data.getModel().getToMembersPrescription().getFirstName() + " ");
                    String sign_middle_name = (data.getModel().getToMembersPrescription().getMiddleName() == null || data.getModel().getToMembersPrescription().getMiddleName().isEmpty() ? "" : data.getModel().getToMembersPrescription().getMiddleName() + " ");
                    String sign_last_name = (data.getModel().getToMembersPrescription().getLastName() == null || data.getModel().getToMembersPrescription().getLastName().isEmpty() ? "" : data.getModel().getToMembersPrescription().getLastName() + " ");
                    tvsigndrname.setText(prefix + sign_first_name.toUpperCase() + sign_middle_name.toUpperCase() + sign_last_name.toUpperCase());
                    tvsigndrname.setVisibility(View.VISIBLE);
                    // The declaration takes the name exactly as displayed, so it stays empty when
                    // there is no first name, and the declaration is then hidden.
                    declarationDoctorName = tvsigndrname.getText().toString();
                }
                else {
                    tvsigndrname.setVisibility(View.GONE);
                }
                if(data.getModel().getToMembersPrescription().getRegistrationNumber() != null && !data.getModel().getToMembersPrescription().getRegistrationNumber().isEmpty()) {
                    // Unlike the prescription layout, the registration number here is shown with a
                    // label in front of it.
                    tvsignregnumber.setText("Medical Council Registeration Number: " + data.getModel().getToMembersPrescription().getRegistrationNumber());
                    tvsignregnumber.setVisibility(View.VISIBLE);
                }
                else {
                    tvsignregnumber.setVisibility(View.GONE);
                }
                // The date of issue is the consultation close time reduced to its date part by
                // CommonUtils.
                tvdate_of_issue.setText("Date of issuing the certificate: " + CommonUtils.getDateTime_To_DateOnly(data.getModel().getPatientConsultationModel().getCloseTime()));
                if(data.getModel().getToMembersPrescription().getAddressLine1() != null && !data.getModel().getToMembersPrescription().getAddressLine1().isEmpty()) {
                    String sign_ad1 = (data.getModel().getToMembersPrescription().getAddressLine1() == null && data.getModel().getToMembersPrescription().getAddressLine1().isEmpty() ? "" : data.getModel().getToMembersPrescription().getAddressLine1() + " ");
                    tvsignaddress.setText(sign_ad1);
                    tvsignaddress.setVisibility(View.GONE);
                }
                else {
                    tvsignaddress.setVisibility(View.GONE);
                }
                if(data.getModel().getToMembersPrescription().getStateName() != null && !data.getModel().getToMembersPrescription().getStateName().isEmpty()) {
                    String sign_state_ad1, sign_state_ad2;
                    if (data.getModel().getToMembersPrescription().getDistrictName() != null && !data.getModel().getToMembersPrescription().getDistrictName().isEmpty())
                        sign_state_ad1 = data.getModel().getToMembersPrescription().getDistrictName() + ",";
                    else
                        sign_state_ad1 = "";

                    sign_state_ad2 = data.getModel().getToMembersPrescription().getStateName();
                    // The declaration's state is set only on this branch, so if the member has no
                    // state, the declaration is hidden.
                    declarationState = sign_state_ad2;
                    if (data.getModel().getToMembersPrescription().getDistrictName() != null && data.getModel().getToMembersPrescription().getDistrictName().toUpperCase().toString().equals(data.getModel().getToMembersPrescription().getStateName().toUpperCase().toString())) {
                        tvsignstate.setText("Place of Issue: " + sign_state_ad2);
                    }
                    else {
                        // When the district differs from the state, Place of Issue shows the
                        // district and the state.
                        tvsignstate.setText("Place of Issue: " + sign_state_ad1 + sign_state_ad2);
                    }
                    tvsignstate.setVisibility(View.VISIBLE);
                }
                else {
                    tvsignstate.setVisibility(View.GONE);
                }
                // The sentence is built only when none of the three parts is empty according to
                // CommonUtils.isEmpty. The doctor's name is trimmed to drop its trailing space and
                // then passed through CommonUtils.capitlize, giving "I, <name>, of <note>,
                // Government of <state> reviewed …".
                if(!CommonUtils.isEmpty(declarationText) && !CommonUtils.isEmpty(declarationDoctorName) && !CommonUtils.isEmpty(declarationState)) {
                    declarationText = "I, " + CommonUtils.capitlize(declarationDoctorName.trim()) + ", of " + declarationText + ", Government of " + declarationState + " reviewed the above named individual and certify that he/she has the below mentioned conditions based on the records presented to me.";
                    tv_doctor_declaration.setText(declarationText);
                    tv_doctor_declaration.setVisibility(View.VISIBLE);
                }
                else {
                    tv_doctor_declaration.setVisibility(View.GONE);
                }

                // A sub-status other than 3 shows the diagnosis section. Sub-status 3 hides it and
                // shows the advice section instead, with the text from the eCertificateRejected
                // string.
                if (data.getModel() != null && data.getModel().getConsultationModel() != null
                        && data.getModel().getConsultationModel().getSubStatusId() != 3) {
                    ll_pd.setVisibility(View.VISIBLE);
                    ll_pd_advice.setVisibility(View.GONE);
                    if (data.getModel().getLstConsultationDiagnosisModel() != null && data.getModel().getLstConsultationDiagnosisModel().size() > 0) {
                        StringBuilder diagnosisTxt = new StringBuilder();
                        for (int i = 0; i < data.getModel().getLstConsultationDiagnosisModel().size(); i++) {
                            // Diagnoses are numbered from 1 and each ends with a period: for
                            // example, "1. A.\n2. B.\n".
                            diagnosisTxt.append((i + 1) + ". " + data.getModel().getLstConsultationDiagnosisModel().get(i).getName() + ".");
                            diagnosisTxt.append("\n");
                        }
                        tv_diagnosis.setText(diagnosisTxt);
                        tv_diagnosis.setVisibility(View.VISIBLE);
                    } else {
                        tv_diagnosis.setVisibility(View.GONE);
                    }
                }
                else {
                    ll_pd.setVisibility(View.GONE);
                    ll_pd_advice.setVisibility(View.VISIBLE);
                    btn_print_dialogue_df_certificate.setVisibility(View.GONE);
                    if (data.getModel().getLstConsultationMessageModel() != null && data.getModel().getLstConsultationMessageModel().size() > 1) {
                        // The reason comes from the second message (index 1) and is appended right
                        // after the string resource, with no separator added here.
                        tv_advice.setText(mActivity.getResources().getString(R.string.eCertificateRejected) + "Reason: " + data.getModel().getLstConsultationMessageModel().get(1).getMessage());
                        tv_advice.setVisibility(View.VISIBLE);
                    } else {
                        tv_advice.setVisibility(View.GONE);
                    }
                }
            }
            else {
                // Without a signing member, the signature block is hidden and neither the
                // declaration nor the diagnosis/rejection section is changed, so they keep their
                // layout defaults.
                rl_signature.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            showMessageAndClose();
        }
    }

    /**
     * Requests the PDF for the same combined consultation id. The model in the response, turned
     * into a string, is the file content. It is written to a new file in a folder on storage, and
     * the file is offered through a chooser; if any step fails, the Base64 string is opened in the
     * browser instead.
     */
    public void downloadPrescriptionPDFFileOuter(String selectedConsultationId) {
        final ProgressDialog progressDialog = new ProgressDialog(OuterPrescription.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Please Wait, Downloading PDF File. . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            Call<GeneralResponse> call = RestClient.getApiInterface().downloadPrescriptionOuter(selectedConsultationId);
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    progressDialog.dismiss();
                    try {
                        if (response.isSuccessful()) {
                            if (response.body().isSuccess()) {
                                // An absent model, or one whose text CommonUtils.isEmpty treats as
                                // empty, is reported as not available rather than written out as
                                // an empty file.
                                if (response.body().getModel() != null && !CommonUtils.isEmpty(response.body().getModel().toString())) {
                                    try {
                                        String encodedFile = response.body().getModel().toString();

                                        File path = null;
                                        // On SDK level 7 or lower, the folder is created under the
                                        // root of external storage; on every later level it is
                                        // created under the app's external cache directory.
                                        if (Build.VERSION.SDK_INT <= 7) {
                                            path = new File(Environment.getExternalStorageDirectory().toString(), getResources().getString(R.string.esanjeevani_doc_path));
                                        } else {
                                            path = new File(mActivity.getExternalCacheDir(), getResources().getString(R.string.esanjeevani_doc_path));
                                        }

                                        if (path != null) {
                                            if (!path.exists()) {
                                                // mkdir creates only the last folder in the path, so
                                                // the parent directory must already exist.
                                                path.mkdir();
                                            }
                                            Boolean made_file = false;
                                            // The name is the current time in milliseconds
                                            // followed by "_prescription.pdf", so each download
                                            // gets a new file. createNewFile returns false if the
                                            // file already exists.
                                            File docsFile = new File(path + File.separator + System.currentTimeMillis() + "_prescription" + ".pdf");
                                            made_file = docsFile.createNewFile();
                                            Boolean encoded = false;
                                            if (made_file) {
                                                // The content is written only when the file was
                                                // created; the result, together with made_file,
                                                // decides whether the file or the browser fallback
                                                // is opened.
                                                encoded = CommonUtils.encodeFileToBase64Binary(docsFile, encodedFile);
                                            }
                                            if (made_file && encoded) {
                                                // If CommonUtils.createChooser reports false, the
                                                // same content is opened in the browser from the
                                                // Base64 string instead.
                                                if (!CommonUtils.createChooser(docsFile, mActivity)) {
                                                    if (encodedFile != null) {
                                                        CommonUtils.openInBrowserWithBase64String(encodedFile, mActivity);
                                                    }
                                                }
                                            }
                                            else {
                                                // Reached when creating the file or writing it
                                                // failed; the content is then opened in the browser
                                                // from the Base64 string.
                                                CommonUtils.openInBrowserWithBase64String(encodedFile, mActivity);
                                            }
                                        }
                                        else {
                                            CommonUtils.openInBrowserWithBase64String(encodedFile, mActivity);
                                        }
                                    }
                                    catch (Exception e) {
                                        showMessageAndClose();
                                    }
                                }
                                else {
                                    showMessageAndClose();
                                }
                            }
                            else {
                                showMessageAndClose();
                            }
                        }
                        else {
                            showMessageAndClose();
                        }
                    }
                    catch (Exception e) {
                        progressDialog.dismiss();
                        showMessageAndClose();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    showMessageAndClose();
                }
            });
        }
        catch (Exception e) {
            progressDialog.dismiss();
            showMessageAndClose();
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Builds a Yes/No confirmation that cannot be cancelled, so the user has to choose. Yes leaves
     * through exitOuterPrescription, and No only closes the dialog and leaves the screen as it
     * was.
     */
    private void close() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to close and exit ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        exitOuterPrescription();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Uses the app's own AlertDialog helper, not the androidx one, to show the not-available text;
     * its callback leaves the screen. Both network callbacks and both render methods call it.
     */
    private void showMessageAndClose(){
        in.zensanex.esanjeevaniopd.utils.AlertDialog.with(mActivity).setText(getResources().getString(R.string.notAvailableOuterMessage)).setCallback(() -> {
            exitOuterPrescription();
        }).show();
    }

    /**
     * The entry activity is started first and this activity is then finished, so pressing back on
     * the entry screen does not return here.
     */
    private void exitOuterPrescription() {
        mActivity.startActivity(new Intent(mActivity, EntryActivityInAppUpdate.class));
        mActivity.finish();
    }
    private boolean doubleBackToExitPressedOnce = false;
}
