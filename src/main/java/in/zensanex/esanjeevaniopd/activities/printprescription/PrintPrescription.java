/*
 * Shows a patient their past prescriptions on one screen. The list is fetched with the stored
 * token and fills a spinner keyed by consultation id. Picking an entry fetches the full preview,
 * which is drawn as a prescription or a certificate panel over the hidden list. Drawing may open a
 * rating dialog, and print goes through a permission listener back to downloadPrescriptionPDFFile.
 * A body code of 401 from any call leads to the token-expiry dialog and logout. Two back presses
 * within one second log out and close the task.
 */
package in.zensanex.esanjeevaniopd.activities.printprescription;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.karumi.dexter.Dexter;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.activities.family.FamilyMemberList;
import in.zensanex.esanjeevaniopd.activities.healthid.HealthIdAadhaarSelection;
import in.zensanex.esanjeevaniopd.activities.healthidlink.HealthIdLink_Selection;
import in.zensanex.esanjeevaniopd.activities.healthidsharepres.HealthIdSharePrescription_Selection;
import in.zensanex.esanjeevaniopd.activities.selfUpdate.SelfUpdateProfile;
import in.zensanex.esanjeevaniopd.model.Consultation.PatientPrescriptionsReponseModel;
import in.zensanex.esanjeevaniopd.model.Consultation.SuperConsultationResponseModel;
import in.zensanex.esanjeevaniopd.model.FeedbackReponse;
import in.zensanex.esanjeevaniopd.model.GeneralResponse;
import in.zensanex.esanjeevaniopd.server.RestClient;
import in.zensanex.esanjeevaniopd.utils.AlertDialog;
import in.zensanex.esanjeevaniopd.utils.Common;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.Connectivity;
import in.zensanex.esanjeevaniopd.utils.LinkedHashMapAdapter;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrintPrescription extends AppCompatActivity {

    /**
     * Kept as an Activity so the anonymous callbacks and helpers can pass a Context without
     * qualifying PrintPrescription.this.
     */
    Activity mActivity = this;
    RelativeLayout rl_prescription_base;
    TextView txtprescdetails;
    ImageView iv_bars;
    SwipeRefreshLayout swipe_refresh_prescriptiondata;
    /**
     * Gives the access token sent with every API call here and the switch that hides or shows the
     * health-id menu items.
     */
    SPreferences sPreferences = new SPreferences();

    Spinner spprescription;
    /**
     * Rebuilt on each successful list load from consultationIDlist and set on the spinner.
     */
    private LinkedHashMapAdapter<String, String> consultationIDlist_adapter;
    /**
     * Maps consultation id to spinner label. Insertion order is kept, so the "-1" placeholder
     * stays first and real entries follow the server's order.
     */
    LinkedHashMap<String, String> consultationIDlist = new LinkedHashMap<>();
    /**
     * Holds the last successful list reply. The spinner listener searches this object's items to
     * find the picked consultation, so it must be replaced before that listener can fire.
     */
    PatientPrescriptionsReponseModel patientPrescriptionsReponseModel = new PatientPrescriptionsReponseModel();

    /**
     * Holds the spinner and the empty-list message; hidden while a detail panel is on screen and
     * shown again when that panel closes.
     */
    LinearLayout lv_spinner_content;
    /**
     * view_lvpres_df is the prescription panel and view_comorbiditycertificate the certificate
     * panel; loadViewPrescription picks which one to fill from the institution type.
     */
    View view_lvpres_df, view_comorbiditycertificate;
    /**
     * Set by the first back press and cleared by a one-second timer; a second press while it is
     * true exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets a white status bar, binds the views and starts with only the list area visible. It
        // then loads the list when a connection is present.
        super.onCreate(savedInstanceState);
        // setStatusBarColor needs API 21. The light-status-bar flag asks for dark icons so they
        // stay visible on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        setContentView(R.layout.activity_print_prescription);

        rl_prescription_base = findViewById(R.id.rl_prescription_base);
        iv_bars = findViewById(R.id.iv_back);

        lv_spinner_content = findViewById(R.id.lv_spinner_content);
        // Both detail panels start hidden, so only the spinner area is visible until a
        // prescription is picked.
        lv_spinner_content.setVisibility(View.VISIBLE);
        view_lvpres_df = findViewById(R.id.view_lvpres_df);
        view_lvpres_df.setVisibility(View.GONE);
        view_comorbiditycertificate = findViewById(R.id.view_comorbiditycertificate);
        view_comorbiditycertificate.setVisibility(View.GONE);

        iv_bars.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.bars));
        // The image with id iv_back is given the bars icon and opens the popup menu rather than
        // going back.
        iv_bars.setOnClickListener(v -> {
            MenuCall();
        });


        txtprescdetails = findViewById(R.id.txtprescdetails);
        spprescription = findViewById(R.id.spprescription);

        swipe_refresh_prescriptiondata = findViewById(R.id.swipe_refresh_prescriptiondata);
        // Pull-to-refresh reloads only when connected. The list call's callbacks stop the spinner,
        // and reloading also closes any open detail panel because getPatientPrescriptions resets
        // visibility first.
        swipe_refresh_prescriptiondata.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Connectivity.isConnected(mActivity)) {
                    swipe_refresh_prescriptiondata.setRefreshing(true);
                    getPatientPrescriptions();
                } else {
                    Common.showToast(mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                }
            }
        });
        // Initial load; with no connection the screen keeps its empty list area and shows only a
        // toast.
        if (Connectivity.isConnected(mActivity)) {
            getPatientPrescriptions();
        } else {
            Common.showToast(mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));

        }
    }


    /**
     * Builds the popup menu each time it opens. The three health-id items are hidden or shown from
     * the stored switch, and taps go to the navigation and logout helpers.
     */
    private void MenuCall() {
        PopupMenu popupMenu = new PopupMenu(mActivity, iv_bars);
        popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
        Boolean healthIdEnabled = true;
        try {
            // If reading the switch throws, the catch leaves the three items with whatever
            // visibility the menu resource gives them.
            healthIdEnabled = sPreferences.getAppHealthIdShowHideModule(this.getApplicationContext());
            if (!healthIdEnabled) {
                popupMenu.getMenu().findItem(R.id.healthid_generate).setVisible(false);
                popupMenu.getMenu().findItem(R.id.healthid_link).setVisible(false);
                popupMenu.getMenu().findItem(R.id.healthid_share_presc).setVisible(false);
            } else {
                popupMenu.getMenu().findItem(R.id.healthid_generate).setVisible(true);
                popupMenu.getMenu().findItem(R.id.healthid_link).setVisible(true);
                popupMenu.getMenu().findItem(R.id.healthid_share_presc).setVisible(true);
            }
        } catch (Exception ex) {
            healthIdEnabled = true;
        }


        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Offline, every item, logout included, only toasts. Online, each navigation
                // helper checks connectivity once more before starting its screen.
                if (Connectivity.isConnected(mActivity)) {
                    if (item.getItemId() == R.id.selfprofile) {
                        callSelfProfile();
                    }
                    if (item.getItemId() == R.id.family) {
                        callfamily();
                    }
                    if (item.getItemId() == R.id.healthid_generate) {
                        callHealthId_Mobile_Aadhaar_Selection();
                    }
                    if (item.getItemId() == R.id.healthid_link) {
                        callHealthId_Link_Selection();
                    }
                    if (item.getItemId() == R.id.healthid_share_presc) {
                        callHealthId_SharePresc_Selection();
                    }
                    if (item.getItemId() == R.id.logout) {
                        logoutCall();
                    }

                } else {
                    Common.showToast(mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                }
                // Returning true marks the click handled even when the id matches none of the
                // checks above.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Resets the screen to the list, then requests the patient's prescriptions and rebuilds the
     * spinner from the reply. Every path that cannot fill the spinner shows txtprescdetails and
     * hides the spinner, so the empty message is also the error state.
     */
    public void getPatientPrescriptions() {
        // Any open detail panel closes here, so a reload always returns to the list view.
        lv_spinner_content.setVisibility(View.VISIBLE);
        view_lvpres_df.setVisibility(View.GONE);
        view_comorbiditycertificate.setVisibility(View.GONE);

        // The progress dialog cannot be cancelled; onResponse, onFailure and the outer catch each
        // dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Loading Prescription Data. . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        try {
            // The token travels with the call. enqueue runs the request in the background, and
            // Retrofit on Android delivers both callbacks on the main thread, so they may touch
            // views directly.
            Call<PatientPrescriptionsReponseModel> call = RestClient.getApiInterface().getPatientPrescriptions(sPreferences.getAccessToken(this));
            call.enqueue(new Callback<PatientPrescriptionsReponseModel>() {
                @Override
                public void onResponse(Call<PatientPrescriptionsReponseModel> call, Response<PatientPrescriptionsReponseModel> response) {
                    // The refresh indicator and progress dialog are cleared before parsing, so
                    // they stop even if parsing throws.
                    swipe_refresh_prescriptiondata.setRefreshing(false);
                    progressDialog.dismiss();
                    try {
                        // A null body throws here and lands in the inner catch, which shows the
                        // empty message.
                        if (response.body().getSuccess()) {
                            patientPrescriptionsReponseModel = response.body();
                            if (patientPrescriptionsReponseModel != null && patientPrescriptionsReponseModel.getLstModel() != null) {
                                if (patientPrescriptionsReponseModel.getLstModel().size() > 0) {
                                    // A new map on each load drops ids from an earlier load. The
                                    // "-1" placeholder goes in first, so the spinner opens on it.
                                    consultationIDlist = new LinkedHashMap<>();
                                    consultationIDlist.put("-1", "Select Prescription");
                                    for (PatientPrescriptionsReponseModel.LstModel model : patientPrescriptionsReponseModel.getLstModel()) {
                                        // The label is the formatted creation date, then "-", then
                                        // the consultation id, such as "<date>-12345". A repeated
                                        // id overwrites the earlier label but keeps the earlier
                                        // position in the map.
                                        String concatText = Common.DateToDateHHPrescription(model.getCreatedDate()) + "-" + model.getConsultationId().toString();
                                        consultationIDlist.put(model.getConsultationId().toString(), concatText.toString());
                                    }
                                    // More than one entry means at least one real id was added
                                    // beside the placeholder. This holds whenever the list had an
                                    // item whose id is not "-1".
                                    if (consultationIDlist.size() > 1) {
                                        txtprescdetails.setVisibility(View.GONE);
                                        spprescription.setVisibility(View.VISIBLE);
                                        // Both the closed spinner and its drop-down use the
                                        // platform's simple drop-down item layout.
                                        consultationIDlist_adapter = new LinkedHashMapAdapter<String, String>(PrintPrescription.this, android.R.layout.simple_spinner_dropdown_item, consultationIDlist);
                                        consultationIDlist_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spprescription.setAdapter(consultationIDlist_adapter);
                                        if (consultationIDlist_adapter != null) {
                                            // A Spinner reports its first selection after an
                                            // adapter is set, so this fires for the placeholder
                                            // too. Its label "Select Prescription" matches no
                                            // item, so nothing loads.
                                            spprescription.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                    // The entry is matched back to a model by rebuilding
                                                    // each label and comparing text, not by the map key,
                                                    // so the label format here must match the one used
                                                    // when the map was built.
                                                    Map.Entry<String, String> selectedMap = (Map.Entry<String, String>) spprescription.getSelectedItem();
                                                    for (PatientPrescriptionsReponseModel.LstModel model : patientPrescriptionsReponseModel.getLstModel()) {
                                                        String concatText = Common.DateToDateHHPrescription(model.getCreatedDate()) + "-" + model.getConsultationId().toString();
                                                        if (concatText.equals(selectedMap.getValue().toString())) {
                                                            // The first matching item is loaded and the search
                                                            // stops there.
                                                            loadViewPrescription(model);
                                                            break;
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> adapterView) {
                                                    // Called when the selection goes away, for example
                                                    // if the adapter becomes empty.
                                                    Common.showToast(PrintPrescription.this, "Kindly Select Prescription");
                                                }
                                            });
                                        }
                                    } else {
                                        txtprescdetails.setVisibility(View.VISIBLE);
                                        spprescription.setVisibility(View.GONE);
                                    }
                                } else {
                                    txtprescdetails.setVisibility(View.VISIBLE);
                                    spprescription.setVisibility(View.GONE);
                                }
                            } else {
                                txtprescdetails.setVisibility(View.VISIBLE);
                                spprescription.setVisibility(View.GONE);
                            }
                        } else {
                            txtprescdetails.setVisibility(View.VISIBLE);
                            spprescription.setVisibility(View.GONE);
                            // The 401 comes from the body's request code, not the HTTP status.
                            // Other unsuccessful replies show the server message after
                            // CommonUtils.messageCode.
                            if (response.body().getRequestCode() == 401) {
                                tokenSessionExpire();
                            } else {
                                Common.showToast(PrintPrescription.this, CommonUtils.messageCode(response.body().getMessage()));
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception while reading the reply, including a null body, ends in
                        // the empty-message state. Dismissing a dialog that is already dismissed
                        // has no further effect.
                        progressDialog.dismiss();
                        txtprescdetails.setVisibility(View.VISIBLE);
                        spprescription.setVisibility(View.GONE);
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PatientPrescriptionsReponseModel> call, Throwable t) {
                    // Network failure shows the throwable's message and the empty-list state, and
                    // stops the refresh indicator.
                    progressDialog.dismiss();
                    swipe_refresh_prescriptiondata.setRefreshing(false);
                    Common.showToast(PrintPrescription.this, t.getMessage());
                    txtprescdetails.setVisibility(View.VISIBLE);
                    spprescription.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or enqueuing the call, such as from the
            // token read or RestClient.
            progressDialog.dismiss();
            swipe_refresh_prescriptiondata.setRefreshing(false);
            txtprescdetails.setVisibility(View.VISIBLE);
            spprescription.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }


    /**
     * Fetches the full consultation for one list item and hands it to one of two renderers. The
     * server key is the CR number joined to the consultation id with no separator; CR "AB12" and
     * id 345 give "AB12345". The same string is passed on for the later PDF download.
     */
    public void loadViewPrescription(PatientPrescriptionsReponseModel.LstModel lstModel) {
        ProgressDialog progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Please Wait, Loading Details . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            HashMap<String, String> obj = new HashMap<>();
            obj.put("ConsultationId", lstModel.getCrNumber() + lstModel.getConsultationId().toString());
            Call<SuperConsultationResponseModel> call = RestClient.getApiInterface().previewPrescription(sPreferences.getAccessToken(this), obj);
            call.enqueue(new Callback<SuperConsultationResponseModel>() {
                @Override
                public void onResponse(Call<SuperConsultationResponseModel> call, Response<SuperConsultationResponseModel> response) {
                    // The dialog is dismissed before parsing, so a throw during rendering does not
                    // leave it on screen.
                    progressDialog.dismiss();
                    try {
                        // A null body throws and falls into the catch, which toasts "Invalid
                        // response from server".
                        if (response.body().getSuccess()) {
                            SuperConsultationResponseModel superConsultationResponseModel = new SuperConsultationResponseModel();
                            superConsultationResponseModel = response.body();
                            if (superConsultationResponseModel != null && superConsultationResponseModel.getModel() != null) {
                                // The list area is hidden before drawing a panel; each panel's
                                // close button shows it again.
                                lv_spinner_content.setVisibility(View.GONE);
                                // Institution type id 4 selects the certificate layout, and any
                                // other id selects the prescription layout.
                                if (superConsultationResponseModel.getModel().getToInstitutionPrescription().getInstitutionTypeId() != 4) {
                                    dialogPrescriptionView(superConsultationResponseModel, lstModel.getCrNumber() + lstModel.getConsultationId().toString());
                                } else {
                                    dialogCertificateView(superConsultationResponseModel, lstModel.getCrNumber() + lstModel.getConsultationId().toString());
                                }
                            } else {
                                // With no model in the reply, the list comes back and both panels
                                // stay hidden.
                                lv_spinner_content.setVisibility(View.VISIBLE);
                                view_lvpres_df.setVisibility(View.GONE);
                                view_comorbiditycertificate.setVisibility(View.GONE);
                                Common.showToast(PrintPrescription.this, "No Prescription Details");
                            }
                        } else {
                            // Same 401 rule as the list call; otherwise the mapped server message
                            // is shown.
                            if (response.body().getRequestCode() == 401) {
                                tokenSessionExpire();
                            } else {
                                Common.showToast(PrintPrescription.this, CommonUtils.messageCode(response.body().getMessage()));
                            }
                        }
                    } catch (Exception ex) {
                        Common.showToast(PrintPrescription.this, "Invalid response from server");
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<SuperConsultationResponseModel> call, Throwable t) {
                    // Network failure keeps the list area visible, since it was not hidden yet on
                    // this path.
                    progressDialog.dismiss();
                    Common.showToast(PrintPrescription.this, t.getMessage());
                }
            });
        } catch (Exception ex) {
            // Catches errors while building or enqueuing the call; only the dialog is dismissed
            // and nothing is shown.
            progressDialog.dismiss();
            ex.printStackTrace();
        }
    }

    public void dialogPrescriptionView(SuperConsultationResponseModel superConsultationResponseModel, final String isConsultationID) {
        // Fills the prescription panel in place, since it is a view inside the activity layout and
        // not a Dialog. Each section container is shown only when at least one of its child views
        // ended up visible. The whole body is in one try, so an exception stops filling there and
        // leaves earlier fields as set.
        try {
            view_lvpres_df.setVisibility(View.VISIBLE);
            // Views are looked up inside the panel on every call, because the same panel is reused
            // for each prescription picked.
            TextView tv_title_df = view_lvpres_df.findViewById(R.id.tv_title_df);
            TextView tv_consultaionId_df = view_lvpres_df.findViewById(R.id.tv_consultaionId_df);
            TextView tv_consultaiondate_df = view_lvpres_df.findViewById(R.id.tv_consultaiondate_df);
            TextView tv_patientId_df = view_lvpres_df.findViewById(R.id.tv_patientId_df);
            TextView tv_patient_info_df = view_lvpres_df.findViewById(R.id.tv_patient_info_df);
            TextView tv_mobilenumber_df = view_lvpres_df.findViewById(R.id.tv_mobilenumber_df);
            TextView tv_speciality_df = view_lvpres_df.findViewById(R.id.tv_specialitysync_df);
            TextView tv_address_df = view_lvpres_df.findViewById(R.id.tv_address_df);
            TextView tv_hist_diab_df = view_lvpres_df.findViewById(R.id.tv_hist_diab_df);
            TextView tv_hist_smok_df = view_lvpres_df.findViewById(R.id.tv_hist_smok_df);
            TextView tv_hist_alco_df = view_lvpres_df.findViewById(R.id.tv_hist_alco_df);
            TextView tv_hist_hyperten_df = view_lvpres_df.findViewById(R.id.tv_hist_hyperten_df);
            TextView tv_ge_note_df = view_lvpres_df.findViewById(R.id.tv_ge_note_df);
            TextView tv_allergies_df = view_lvpres_df.findViewById(R.id.tv_allergies_df);
            TextView tv_allergies_note_df = view_lvpres_df.findViewById(R.id.tv_allergy_note_df);
            TextView tv_diagnosis_df = view_lvpres_df.findViewById(R.id.tv_diagnosis_df);
            TextView tv_diagnosis_notes_df = view_lvpres_df.findViewById(R.id.tv_diagnosis_notes_df);
            TextView tv_rx_notes_df = view_lvpres_df.findViewById(R.id.tv_rx_note_df);
            TextView tv_advice_df = view_lvpres_df.findViewById(R.id.tv_advice_df);
            TableLayout tl_medics_df = view_lvpres_df.findViewById(R.id.tl_medics_df);
            ImageView iv_close_df = view_lvpres_df.findViewById(R.id.iv_close_df);
            LinearLayout ll_allergy_df = view_lvpres_df.findViewById(R.id.ll_allergy_df);
            // Section containers are reset to visible first, because an earlier pick may have
            // hidden them.
            ll_allergy_df.setVisibility(View.VISIBLE);
            LinearLayout ll_pd_df = view_lvpres_df.findViewById(R.id.ll_pd_df);
            ll_pd_df.setVisibility(View.VISIBLE);
            LinearLayout ll_rx_df = view_lvpres_df.findViewById(R.id.ll_rx_df);
            ll_rx_df.setVisibility(View.VISIBLE);
            LinearLayout ll_ge_df = view_lvpres_df.findViewById(R.id.ll_ge_df);
            ll_ge_df.setVisibility(View.VISIBLE);
            LinearLayout ll_advice_df = view_lvpres_df.findViewById(R.id.ll_advice_df);
            ll_advice_df.setVisibility(View.VISIBLE);
            RelativeLayout rv_signature_df = view_lvpres_df.findViewById(R.id.rv_signature_df);
            rv_signature_df.setVisibility(View.VISIBLE);
            ImageView iv_signature_df = view_lvpres_df.findViewById(R.id.iv_signature_df);
            iv_signature_df.setVisibility(View.VISIBLE);
            TextView tvsignstate_df = view_lvpres_df.findViewById(R.id.tvsignstate_df);
            TextView tvsignaddress_df = view_lvpres_df.findViewById(R.id.tvsignaddress_df);
            TextView tvsigndrname_df = view_lvpres_df.findViewById(R.id.tvsigndrname_df);
            TextView tvsignregnumber_df = view_lvpres_df.findViewById(R.id.tvsignregnumber_df);
            TextView tvsign5_df = view_lvpres_df.findViewById(R.id.tvsign5_df);
            // tvsign5_df is hidden on every render of this panel.
            tvsign5_df.setVisibility(View.GONE);

            Button btn_print_dialogue_df = view_lvpres_df.findViewById(R.id.btn_print_dialogue_df);
            btn_print_dialogue_df.setVisibility(View.VISIBLE);
            // Print asks for external storage read and write through Dexter.
            // PrescriptionPermissionListener calls downloadPrescriptionPDFFile with the joined
            // CR-and-id string only when both are granted.
            btn_print_dialogue_df.setOnClickListener(view -> {
                Dexter.withContext(this)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new PrescriptionPermissionListener(this, isConsultationID))
                        .check();
            });

            //Checking for Feedback & Rating given by patient or not, if not opening feedback dialog
            if (superConsultationResponseModel.getModel().getConsultationFeedBackModel() == null) {
                // The rating dialog needs the doctor's member id and the consultation id, so it is
                // skipped if either model is missing. It opens on every render while no feedback
                // is recorded, so reopening an unrated prescription asks again.
                if (superConsultationResponseModel.getModel().getToMembersPrescription() != null && superConsultationResponseModel.getModel().getConsultationModel() != null) {
                    submitConsultationRating(superConsultationResponseModel.getModel().getToMembersPrescription().getMemberId(), superConsultationResponseModel.getModel().getConsultationModel().getConsultationId());
                }
            }

            // Closing only hides this panel and restores the list. The spinner keeps its
            // selection, and picking that same entry again does not fire onItemSelected, so
            // another entry or a reload is needed.
            iv_close_df.setOnClickListener(view -> {
                lv_spinner_content.setVisibility(View.VISIBLE);
                view_lvpres_df.setVisibility(View.GONE);
            });
            String htmlHeaderContent = "";
            // When district equals state, ignoring case, the district is left out of the header.
            // The header is the bold institution name, then the address line (followed by ",
            // district" when they differ), then the state and pin on the next line.
            if (superConsultationResponseModel.getModel().getToInstitutionPrescription().getDistrictName().toUpperCase().toString().equals(superConsultationResponseModel.getModel().getToInstitutionPrescription().getStateName().toUpperCase().toString())) {
                htmlHeaderContent = "<strong>" + superConsultationResponseModel.getModel().getToInstitutionPrescription().getName() + "</strong><br>" + CommonUtils.capitlize(superConsultationResponseModel.getModel().getToInstitutionPrescription().getAddressLine1()) + "<br>" + CommonUtils.capitlize(superConsultationResponseModel.getModel().getToInstitutionPrescription().getStateName()) + ", " + superConsultationResponseModel.getModel().getToInstitutionPrescription().getPinCode();
            } else {
                htmlHeaderContent = "<strong>" + superConsultationResponseModel.getModel().getToInstitutionPrescription().getName() + "</strong><br>" + CommonUtils.capitlize(superConsultationResponseModel.getModel().getToInstitutionPrescription().getAddressLine1()) + ", " + CommonUtils.capitlize(superConsultationResponseModel.getModel().getToInstitutionPrescription().getDistrictName()) + "<br>" + CommonUtils.capitlize(superConsultationResponseModel.getModel().getToInstitutionPrescription().getStateName()) + ", " + superConsultationResponseModel.getModel().getToInstitutionPrescription().getPinCode();
            }
            // Html.fromHtml turns the strong and br tags in the header into bold text and line
            // breaks.
            tv_title_df.setText(Html.fromHtml(htmlHeaderContent));
            tv_consultaionId_df.setText("Consultation ID: " + superConsultationResponseModel.getModel().getConsultationModel().getConsultationId());
            tv_patientId_df.setText("Patient ID: " + superConsultationResponseModel.getModel().getPatientConsultationModel().getCrNumber());
            String patientInfo = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientFirstName() + " " + superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientMiddleName() + " " + superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientLastName() + ", " + superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientAge() + " YEARS";
            // Upper-casing happens only for gender ids 1, 2 and 3; any other id leaves the name as
            // sent, with no suffix. With names A, B, C, age 34 and gender 2 the line reads "A B C,
            // 34 YEARS/FEMALE".
            if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientGenderId() == 1) {
                patientInfo = patientInfo.toUpperCase() + "/MALE";
            } else if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientGenderId() == 2) {
                patientInfo = patientInfo.toUpperCase() + "/FEMALE";
            } else if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientGenderId() == 3) {
                patientInfo = patientInfo.toUpperCase() + "/TRANSGENDER";
            }
            tv_patient_info_df.setText("Patient: " + patientInfo + "");
            tv_consultaiondate_df.setText("Date: " + CommonUtils.getDateTimeFromUTC(superConsultationResponseModel.getModel().getPatientConsultationModel().getCloseTime()) + "");
            tv_mobilenumber_df.setText("Mobile: " + superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientMobile() + "");
            tv_speciality_df.setText("Speciality: " + superConsultationResponseModel.getModel().getToInstitutionPrescription().getSpecialityName() + "");
            String addressValue = "";
            // The patient address is built only when a state name is present. Each part that has
            // text carries a trailing ", ", and the final two characters are cut off afterwards.
            if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientStateName() != null && !superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientStateName().isEmpty()) {
                String patientAddressLine1 = "", patientAddressState = "", patientAddressDistrict = "", patientAddressPin = "";
                if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientAddressLine1() != null && !superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientAddressLine1().isEmpty()) {
                    patientAddressLine1 = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientAddressLine1() + ", ";
                }
                if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName() != null && !superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName().isEmpty()) {
                    patientAddressDistrict = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName() + ", ";
                }
                patientAddressState = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientStateName() + ", ";
                // The pin is kept only if it parses to a positive integer. A pin that is not
                // numeric throws NumberFormatException, which ends filling through the outer
                // catch.
                if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientPinCode() != null && !superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientPinCode().isEmpty() && Integer.parseInt(superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientPinCode()) > 0) {
                    patientAddressPin = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientPinCode() + "";
                }
                //Avoiding District & State if both are same
                if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName() != null && superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName().toUpperCase().toString().equals(superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientStateName().toUpperCase().toString())) {
                    // Line "12 Main Rd", district "Goa", state "GOA" and pin "403001" give "12
                    // Main Rd, GOA, 403001" with the state as sent. With no pin the string ends in
                    // ", ", which is trimmed.
                    addressValue = patientAddressLine1 + patientAddressState + patientAddressPin;
                    if (addressValue.toString().endsWith(", ")) {
                        addressValue = addressValue.substring(0, addressValue.length() - 2);
                    }
                } else {
                    // With district "North" and state "Goa", the same inputs give "12 Main Rd,
                    // North, Goa, 403001", and the view later upper-cases it.
                    addressValue = patientAddressLine1 + patientAddressDistrict + patientAddressState + patientAddressPin;
                    if (addressValue.toString().endsWith(", ")) {
                        addressValue = addressValue.substring(0, addressValue.length() - 2);
                    }
                }
            } else {
                addressValue = "";
            }
            // The address is upper-cased only for display; an empty address still shows the
            // "Address: " label.
            tv_address_df.setText("Address: " + addressValue.toUpperCase() + "");

            // Each history line appears only when its flag is true; a false flag hides it.
            if (superConsultationResponseModel.getModel().getConsultationModel().getIsDiabetic()) {
                tv_hist_diab_df.setVisibility(View.VISIBLE);
                tv_hist_diab_df.setText("History of Diabetes - " + (superConsultationResponseModel.getModel().getConsultationModel().getIsDiabetic() ? "Yes" : "No"));
            } else {
                tv_hist_diab_df.setVisibility(View.GONE);
            }

            if (superConsultationResponseModel.getModel().getConsultationModel().getIsSmoker()) {
                tv_hist_smok_df.setVisibility(View.VISIBLE);
                tv_hist_smok_df.setText("History of Smoking - " + (superConsultationResponseModel.getModel().getConsultationModel().getIsSmoker() ? "Yes" : "No"));
            } else {
                tv_hist_smok_df.setVisibility(View.GONE);
            }

            if (superConsultationResponseModel.getModel().getConsultationModel().getIsAlcoholic()) {
                tv_hist_alco_df.setVisibility(View.VISIBLE);
                tv_hist_alco_df.setText("History of Alcohol Intake - " + (superConsultationResponseModel.getModel().getConsultationModel().getIsAlcoholic() ? "Yes" : "No"));
            } else {
                tv_hist_alco_df.setVisibility(View.GONE);
            }

            if (superConsultationResponseModel.getModel().getConsultationModel().getIsHypertension()) {
                tv_hist_hyperten_df.setVisibility(View.VISIBLE);
                tv_hist_hyperten_df.setText("History of Hypertension - " + (superConsultationResponseModel.getModel().getConsultationModel().getIsHypertension() ? "Yes" : "No"));
            } else {
                tv_hist_hyperten_df.setVisibility(View.GONE);
            }
            // Examination notes have line breaks swapped for spaces, so the note reads as a single
            // paragraph.
            if (superConsultationResponseModel.getModel().getConsultationModel().getPhysicalExamination() != null && !superConsultationResponseModel.getModel().getConsultationModel().getPhysicalExamination().equalsIgnoreCase("")) {
                String physicalExaminationContent = superConsultationResponseModel.getModel().getConsultationModel().getPhysicalExamination();
                if (physicalExaminationContent.contains("\n")) {
                    physicalExaminationContent = physicalExaminationContent.replaceAll("\n", " ");
                }
                tv_ge_note_df.setVisibility(View.VISIBLE);
                tv_ge_note_df.setText(physicalExaminationContent);
            } else {
                tv_ge_note_df.setVisibility(View.GONE);
            }

            // The examination section shows if any of the four history lines or the note is
            // visible.
            if (tv_hist_diab_df.getVisibility() == View.VISIBLE ||
                    tv_hist_alco_df.getVisibility() == View.VISIBLE ||
                    tv_hist_smok_df.getVisibility() == View.VISIBLE ||
                    tv_hist_hyperten_df.getVisibility() == View.VISIBLE ||
                    tv_ge_note_df.getVisibility() == View.VISIBLE) {
                ll_ge_df.setVisibility(View.VISIBLE);
            } else {
                ll_ge_df.setVisibility(View.GONE);
            }
            //Filling Medicine
            if (superConsultationResponseModel.getModel().getLstConsultationMedicineModel() != null && superConsultationResponseModel.getModel().getLstConsultationMedicineModel().size() > 0) {
                // The medicines table is rebuilt from scratch on each render.
                tl_medics_df.setVisibility(View.VISIBLE);
                // stt is both the serial number shown and the row index used when inserting; it
                // starts at 1 because index 0 holds the header row.
                int stt = 1;
                // Keeps the header row and removes rows from an earlier render, so picking another
                // prescription does not add to the old list.
                CommonUtils.cleanTableExceptFirstRow(tl_medics_df);
                for (SuperConsultationResponseModel.LstConsultationMedicineModel medicineModel : superConsultationResponseModel.getModel().getLstConsultationMedicineModel()) {
                    try {
                        TableRow tableRow = new TableRow(mActivity);
                        tableRow.setLayoutParams(new TableRow.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Columns get zero width and weights 0.1, 0.2, 0.2, 0.1, 0.2 and 0.2,
                        // which add up to the row's weight sum of 1, so each column takes that
                        // share of the width.
                        tableRow.setWeightSum(1);
                        tableRow.setPadding(0, 2, 0, 2);
                        final TextView col_stt = new TextView(mActivity);
                        TableRow.LayoutParams serialParams = new TableRow.LayoutParams(0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f);
                        col_stt.setLayoutParams(serialParams);
                        final TextView col_rx_name = new TextView(mActivity);
                        TableRow.LayoutParams rxNameParams = new TableRow.LayoutParams(0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
                        col_rx_name.setLayoutParams(rxNameParams);
                        final TextView col_freq = new TextView(mActivity);
                        TableRow.LayoutParams frequencyParams = new TableRow.LayoutParams(
                                0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
                        col_freq.setGravity(Gravity.CENTER);
                        col_freq.setLayoutParams(frequencyParams);
                        final TextView col_quant = new TextView(mActivity);
                        TableRow.LayoutParams quantityParams = new TableRow.LayoutParams(
                                0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f);
                        col_quant.setGravity(Gravity.CENTER);
                        col_quant.setLayoutParams(quantityParams);
                        final TextView col_dosagetype = new TextView(mActivity);
                        TableRow.LayoutParams dosageParams = new TableRow.LayoutParams(0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
                        col_dosagetype.setLayoutParams(dosageParams);
                        final TextView col_dutotal = new TextView(mActivity);
                        TableRow.LayoutParams durationParams = new TableRow.LayoutParams(0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f);
                        col_dutotal.setLayoutParams(durationParams);

                        col_stt.setText(stt + "");
                        col_rx_name.setText(medicineModel.getRxName());//rx_name
                        col_freq.setText(medicineModel.getFrequency());
                        col_quant.setText(medicineModel.getQuant());
                        col_dosagetype.setText(medicineModel.getDosageType());
                        // Duration shows the type before the value, such as "Days 5".
                        col_dutotal.setText(medicineModel.getDurationtype() + " " + medicineModel.getDurationvalue() + "");
                        tableRow.addView(col_stt);
                        tableRow.addView(col_rx_name);
                        tableRow.addView(col_freq);
                        tableRow.addView(col_quant);
                        tableRow.addView(col_dosagetype);
                        tableRow.addView(col_dutotal);
                        // stt grows only after a row is added, so a medicine whose row throws is
                        // skipped without a gap in the numbering or the insert index.
                        tl_medics_df.addView(tableRow, stt);
                        stt++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                tl_medics_df.setVisibility(View.GONE);
            }

            //Filling Rx Notes
            if (superConsultationResponseModel.getModel().getConsultationModel().getAdditionalMedicine() != null && !superConsultationResponseModel.getModel().getConsultationModel().getAdditionalMedicine().equalsIgnoreCase("")) {
                // Additional medicine text gets the same newline-to-space change as the
                // examination note.
                String additionalMedicine = superConsultationResponseModel.getModel().getConsultationModel().getAdditionalMedicine();
                if (additionalMedicine.contains("\n")) {
                    additionalMedicine = additionalMedicine.replaceAll("\n", " ");
                }
                tv_rx_notes_df.setVisibility(View.VISIBLE);
                tv_rx_notes_df.setText(additionalMedicine);
            } else {
                tv_rx_notes_df.setVisibility(View.GONE);
            }
            //Hiding Rx Field
            if (tl_medics_df.getVisibility() == View.VISIBLE || tv_rx_notes_df.getVisibility() == View.VISIBLE) {
                // The Rx section needs either the medicines table or the free-text note to be
                // visible.
                ll_rx_df.setVisibility(View.VISIBLE);
            } else {
                ll_rx_df.setVisibility(View.GONE);
            }
            //Filling Allergy details
            if (superConsultationResponseModel.getModel().getLstConsultationAllergyModel() != null && superConsultationResponseModel.getModel().getLstConsultationAllergyModel().size() > 0) {
                // Allergies become one line, each written as name(duration,severity) and joined by
                // ", ". Two items give "Dust(2 years,Mild), Milk(1 year,Severe)" once the last
                // separator is cut.
                StringBuilder allegricDetails = new StringBuilder();
                for (int i = 0; i < superConsultationResponseModel.getModel().getLstConsultationAllergyModel().size(); i++) {
                    allegricDetails.append(superConsultationResponseModel.getModel().getLstConsultationAllergyModel().get(i).getName());
                    allegricDetails.append("(");
                    allegricDetails.append(superConsultationResponseModel.getModel().getLstConsultationAllergyModel().get(i).getAllergyDuration());
                    allegricDetails.append(",");
                    allegricDetails.append(superConsultationResponseModel.getModel().getLstConsultationAllergyModel().get(i).getAllergySeverityName());
                    allegricDetails.append("), ");

                }
                if (allegricDetails.toString().endsWith(", ")) {
                    tv_allergies_df.setText(allegricDetails.toString().substring(0, allegricDetails.toString().length() - 2));
                } else {
                    tv_allergies_df.setText(allegricDetails);
                }
                tv_allergies_df.setVisibility(View.VISIBLE);
            } else {
                tv_allergies_df.setVisibility(View.GONE);
            }
            // The free-text allergy note is shown apart from the list and has line breaks
            // flattened.
            if (superConsultationResponseModel.getModel().getConsultationModel().getAdditionalAllergy() != null && !superConsultationResponseModel.getModel().getConsultationModel().getAdditionalAllergy().equalsIgnoreCase("")) {
                String additionalAllergy = superConsultationResponseModel.getModel().getConsultationModel().getAdditionalAllergy();
                if (additionalAllergy.contains("\n")) {
                    additionalAllergy = additionalAllergy.replaceAll("\n", " ");
                }
                tv_allergies_note_df.setVisibility(View.VISIBLE);
                tv_allergies_note_df.setText(additionalAllergy);
            } else {
                tv_allergies_note_df.setVisibility(View.GONE);
            }
            // The allergy section shows if either the list or the note is visible.
            if (tv_allergies_df.getVisibility() == View.VISIBLE || tv_allergies_note_df.getVisibility() == View.VISIBLE) {
                ll_allergy_df.setVisibility(View.VISIBLE);
            } else {
                ll_allergy_df.setVisibility(View.GONE);
            }
            //Filling Diagnosis details
            if (superConsultationResponseModel.getModel().getLstConsultationDiagnosisModel() != null && superConsultationResponseModel.getModel().getLstConsultationDiagnosisModel().size() > 0) {
                // Diagnoses are listed one per line, and each name is followed by a newline,
                // including the last.
                StringBuilder allegricDetails = new StringBuilder();
                for (int i = 0; i < superConsultationResponseModel.getModel().getLstConsultationDiagnosisModel().size(); i++) {
                    allegricDetails.append(superConsultationResponseModel.getModel().getLstConsultationDiagnosisModel().get(i).getName());
                    allegricDetails.append("\n");
                }
                tv_diagnosis_df.setText(allegricDetails);
                tv_diagnosis_df.setVisibility(View.VISIBLE);
            } else {
                tv_diagnosis_df.setVisibility(View.GONE);
            }
            // The free-text problem note gets the same newline flattening.
            if (superConsultationResponseModel.getModel().getConsultationModel().getAdditionalProblem() != null && !superConsultationResponseModel.getModel().getConsultationModel().getAdditionalProblem().equalsIgnoreCase("")) {
                String additionalProblem = superConsultationResponseModel.getModel().getConsultationModel().getAdditionalProblem();
                if (additionalProblem.contains("\n")) {
                    additionalProblem = additionalProblem.replaceAll("\n", " ");
                }
                tv_diagnosis_notes_df.setText(additionalProblem);
                tv_diagnosis_notes_df.setVisibility(View.VISIBLE);
            } else {
                tv_diagnosis_notes_df.setVisibility(View.GONE);
            }
            // The diagnosis section shows if either the list or the note is visible.
            if (tv_diagnosis_df.getVisibility() == View.VISIBLE || tv_diagnosis_notes_df.getVisibility() == View.VISIBLE) {
                ll_pd_df.setVisibility(View.VISIBLE);
            } else {
                ll_pd_df.setVisibility(View.GONE);
            }
            // Advice is read only from the second message (index 1), so a list with one message
            // hides the advice section.
            if (superConsultationResponseModel.getModel().getLstConsultationMessageModel() != null && superConsultationResponseModel.getModel().getLstConsultationMessageModel().size() > 1) {
                tv_advice_df.setText(superConsultationResponseModel.getModel().getLstConsultationMessageModel().get(1).getMessage());
                ll_advice_df.setVisibility(View.VISIBLE);
            } else {
                ll_advice_df.setVisibility(View.GONE);
            }
            // Without the member model the whole signature block is hidden. With it, each
            // signature line is shown only when its field has text.
            if (superConsultationResponseModel.getModel().getToMembersPrescription() != null) {
                if (superConsultationResponseModel.getModel().getToMembersPrescription().getSignaturePath() != null) {
                    // The signature arrives as Base64 image bytes. Text that is not valid Base64
                    // throws and ends filling, while bytes that decode to no image give a null
                    // bitmap, which leaves the view empty.
                    byte[] decodedString = Base64.decode(superConsultationResponseModel.getModel().getToMembersPrescription().getSignaturePath(), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    iv_signature_df.setImageBitmap(decodedByte);
                    iv_signature_df.setVisibility(View.VISIBLE);
                } else {
                    iv_signature_df.setVisibility(View.GONE);
                }
                if (superConsultationResponseModel.getModel().getToMembersPrescription().getRegistrationNumber() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getRegistrationNumber().isEmpty()) {
                    tvsignregnumber_df.setText(superConsultationResponseModel.getModel().getToMembersPrescription().getRegistrationNumber());
                    tvsignregnumber_df.setVisibility(View.VISIBLE);
                } else {
                    tvsignregnumber_df.setVisibility(View.GONE);
                }
                if (superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName().isEmpty()) {
                    String prefix = "";
                    String fName = "";
                    String mName = "";
                    String lName = "";
                    // The doctor name is the prefix as sent, then first, middle and last names
                    // upper-cased, each with a trailing space, and missing parts are dropped.
                    // Prefix "Dr.", first "a" and last "b" give "Dr. A B ".
                    prefix = (superConsultationResponseModel.getModel().getToMembersPrescription().getPrefix() == null || superConsultationResponseModel.getModel().getToMembersPrescription().getPrefix().isEmpty()) ? "" : superConsultationResponseModel.getModel().getToMembersPrescription().getPrefix() + " ";
                    fName = (superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName() == null && superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName().isEmpty()) ? "" : superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName() + " ";
                    mName = (superConsultationResponseModel.getModel().getToMembersPrescription().getMiddleName() == null || superConsultationResponseModel.getModel().getToMembersPrescription().getMiddleName().isEmpty()) ? "" : superConsultationResponseModel.getModel().getToMembersPrescription().getMiddleName() + " ";
                    lName = (superConsultationResponseModel.getModel().getToMembersPrescription().getLastName() == null || superConsultationResponseModel.getModel().getToMembersPrescription().getLastName().isEmpty()) ? "" : superConsultationResponseModel.getModel().getToMembersPrescription().getLastName() + " ";
                    String nm = prefix + fName.toUpperCase() + mName.toUpperCase() + lName.toUpperCase();
                    tvsigndrname_df.setText(nm);
                    tvsigndrname_df.setVisibility(View.VISIBLE);
                } else {
                    tvsigndrname_df.setVisibility(View.GONE);
                }

                if (superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1().isEmpty()) {
                    String add1 = (superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1() == null && superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1().isEmpty()) ? "" : superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1() + " ";
                    tvsignaddress_df.setText(add1);
                    tvsignaddress_df.setVisibility(View.VISIBLE);
                } else {
                    tvsignaddress_df.setVisibility(View.GONE);
                }

                // The location line is "district,state" with no space after the comma, or only the
                // state when the two match ignoring case.
                if (superConsultationResponseModel.getModel().getToMembersPrescription().getStateName() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getStateName().isEmpty()) {
                    String district = "";
                    if (superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName().isEmpty()) {
                        district = superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName() + ",";
                    }
                    String state = superConsultationResponseModel.getModel().getToMembersPrescription().getStateName();
                    if (superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName() != null && superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName().toUpperCase().toString().equals(superConsultationResponseModel.getModel().getToMembersPrescription().getStateName().toUpperCase().toString())) {
                        tvsignstate_df.setText(state);
                    } else {
                        tvsignstate_df.setText(district + state);
                    }
                    tvsignstate_df.setVisibility(View.VISIBLE);
                } else {
                    tvsignstate_df.setVisibility(View.GONE);
                }
            } else {
                rv_signature_df.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dialogCertificateView(SuperConsultationResponseModel superConsultationResponseModel, final String isConsultationID) {
        // Fills the certificate panel from the same preview model the prescription panel uses. It
        // shows a state-level header, the patient block, a declaration sentence and either a
        // numbered list of conditions or a rejection notice. The declaration uses values gathered
        // along the way: the declaration note, the doctor name and the state. So those steps must
        // stay before the declaration check.
        try {
            view_comorbiditycertificate.setVisibility(View.VISIBLE);
            TextView tv_title_df_certificate = view_comorbiditycertificate.findViewById(R.id.tv_title_df_certificate);
            TextView tv_consultaionId_df_certificate = view_comorbiditycertificate.findViewById(R.id.tv_consultaionId_df_certificate);
            TextView tv_consultaiondate_df_certificate = view_comorbiditycertificate.findViewById(R.id.tv_consultaiondate_df_certificate);
            TextView tv_patientId_df_certificate = view_comorbiditycertificate.findViewById(R.id.tv_patientId_df_certificate);
            TextView tv_patient_info_df_certificate = view_comorbiditycertificate.findViewById(R.id.tv_patient_info_df_certificate);
            TextView tv_mobilenumber_df_certificate = view_comorbiditycertificate.findViewById(R.id.tv_mobilenumber_df_certificate);
            TextView tv_address_df_certificate = view_comorbiditycertificate.findViewById(R.id.tv_address_df_certificate);
            TextView tv_diagnosis_df_certificate = view_comorbiditycertificate.findViewById(R.id.tv_diagnosis_df_certificate);
            ImageView iv_close_df_certificate = view_comorbiditycertificate.findViewById(R.id.iv_close_df_certificate);

            LinearLayout ll_pd_df_certificate = view_comorbiditycertificate.findViewById(R.id.ll_pd_df_certificate);
            TextView tv_doctor_declaration_df_certificate = view_comorbiditycertificate.findViewById(R.id.tv_doctor_declaration_df_certificate);
            LinearLayout ll_pd_df_advice_certificate = view_comorbiditycertificate.findViewById(R.id.ll_pd_df_advice_certificate);
            TextView tv_advice_certificate = view_comorbiditycertificate.findViewById(R.id.tv_advice_certificate);

            RelativeLayout rv_signature_df_certificate = view_comorbiditycertificate.findViewById(R.id.rv_signature_df_certificate);
            rv_signature_df_certificate.setVisibility(View.VISIBLE);
            ImageView iv_signature_df_certificate = view_comorbiditycertificate.findViewById(R.id.iv_signature_df_certificate);
            TextView tvsigndrname_df_certificate = view_comorbiditycertificate.findViewById(R.id.tvsigndrname_df_certificate);
            TextView tvsignregnumber_df_certificate = view_comorbiditycertificate.findViewById(R.id.tvsignregnumber_df_certificate);
            TextView tvdate_issue_df_certificate = view_comorbiditycertificate.findViewById(R.id.tvdate_issue_df_certificate);
            TextView tvsignaddress_df_certificate = view_comorbiditycertificate.findViewById(R.id.tvsignaddress_df_certificate);
            TextView tvsignstate_df_certificate = view_comorbiditycertificate.findViewById(R.id.tvsignstate_df_certificate);
            TextView tvsign5_df_certificate = view_comorbiditycertificate.findViewById(R.id.tvsign5_df_certificate);
            // tvsign5_df_certificate is hidden on every render of this panel.
            tvsign5_df_certificate.setVisibility(View.GONE);
            Button btn_print_dialogue_df_certificate = view_comorbiditycertificate.findViewById(R.id.btn_print_dialogue_df_certificate);
            btn_print_dialogue_df_certificate.setVisibility(View.GONE);
            // The print handler gives CertificatePermissionListener the joined CR-and-id string;
            // once permissions are granted it calls the same PDF download as the prescription
            // panel.
            btn_print_dialogue_df_certificate.setOnClickListener(view -> {
                Dexter.withContext(this)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new CertificatePermissionListener(this, isConsultationID))
                        .check();
            });

            //Checking for Feedback & Rating given by patient or not, if not opening feedback dialog
            if (superConsultationResponseModel.getModel().getConsultationFeedBackModel() == null) {
                // Same rating rule as the prescription panel: the dialog opens only while no
                // feedback exists and both ids are available.
                if (superConsultationResponseModel.getModel().getToMembersPrescription() != null && superConsultationResponseModel.getModel().getConsultationModel() != null) {
                    submitConsultationRating(superConsultationResponseModel.getModel().getToMembersPrescription().getMemberId(), superConsultationResponseModel.getModel().getConsultationModel().getConsultationId());
                }
            }

            // Closing hides the certificate panel and brings back the list, with the spinner
            // keeping its current selection.
            iv_close_df_certificate.setOnClickListener(view -> {
                lv_spinner_content.setVisibility(View.VISIBLE);
                view_comorbiditycertificate.setVisibility(View.GONE);
            });
            // practionerName and stateName stay empty unless the signature steps below fill them,
            // which decides whether the declaration appears.
            String htmlHeaderContent = "", practionerName = "", stateName = "";
            String declarationContent = "";
            // The declaration note is taken in both branches; only the header changes, leaving out
            // the district when it equals the state.
            if (superConsultationResponseModel.getModel().getToInstitutionPrescription().getDistrictName().toUpperCase().toString().equals(superConsultationResponseModel.getModel().getToInstitutionPrescription().getStateName().toUpperCase().toString())) {
                declarationContent = superConsultationResponseModel.getModel().getToInstitutionPrescription().getDeclarationNote();
                // The header starts with the upper-cased state followed by " STATE COVID-19
                // CO-MORBIDITIES" and the line "eCERTIFICATION SERVICE", both in bold, then the
                // institution name and "state, pin".
                htmlHeaderContent = "<strong>" + superConsultationResponseModel.getModel().getToInstitutionPrescription().getStateName().toUpperCase() + " STATE COVID-19 CO-MORBIDITIES</strong>" + "<br><strong>eCERTIFICATION SERVICE</strong>" + "<br>" + superConsultationResponseModel.getModel().getToInstitutionPrescription().getName() + "<br>" + CommonUtils.capitlize(superConsultationResponseModel.getModel().getToInstitutionPrescription().getStateName()) + ", " + superConsultationResponseModel.getModel().getToInstitutionPrescription().getPinCode();
            } else {
                declarationContent = superConsultationResponseModel.getModel().getToInstitutionPrescription().getDeclarationNote();
                htmlHeaderContent = "<strong>" + superConsultationResponseModel.getModel().getToInstitutionPrescription().getStateName().toUpperCase() + " STATE COVID-19 CO-MORBIDITIES</strong>" + "<br><strong>eCERTIFICATION SERVICE</strong>" + "<br>" + superConsultationResponseModel.getModel().getToInstitutionPrescription().getName() + ", " + CommonUtils.capitlize(superConsultationResponseModel.getModel().getToInstitutionPrescription().getDistrictName()) + "<br>" + CommonUtils.capitlize(superConsultationResponseModel.getModel().getToInstitutionPrescription().getStateName()) + ", " + superConsultationResponseModel.getModel().getToInstitutionPrescription().getPinCode();
            }
            tv_title_df_certificate.setText(Html.fromHtml(htmlHeaderContent));

            // The consultation id is shown as the certificate number.
            tv_consultaionId_df_certificate.setText("Certificate No.: " + superConsultationResponseModel.getModel().getConsultationModel().getConsultationId());
            tv_patientId_df_certificate.setText("Patient ID: " + superConsultationResponseModel.getModel().getPatientConsultationModel().getCrNumber());
            // The patient line follows the same gender and upper-casing rule as the prescription
            // panel.
            String patientInfo = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientFirstName() + " " + superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientMiddleName() + " " + superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientLastName() + ", " + superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientAge() + " YEARS";
            if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientGenderId() == 1) {
                patientInfo = patientInfo.toUpperCase() + "/MALE";
            } else if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientGenderId() == 2) {
                patientInfo = patientInfo.toUpperCase() + "/FEMALE";
            } else if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientGenderId() == 3) {
                patientInfo = patientInfo.toUpperCase() + "/TRANSGENDER";
            }
            tv_patient_info_df_certificate.setText("Patient: " + patientInfo + "");
            tv_consultaiondate_df_certificate.setText("Date: " + CommonUtils.getDateTimeFromUTC(superConsultationResponseModel.getModel().getPatientConsultationModel().getCloseTime()) + "");
            tv_mobilenumber_df_certificate.setText("Mobile: " + superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientMobile() + "");
            String addressValue = "";
            // The patient address is built and trimmed exactly as in dialogPrescriptionView.
            if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientStateName() != null && !superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientStateName().isEmpty()) {
                String patientAddressLine1 = "", patientAddressState = "", patientAddressDistrict = "", patientAddressPin = "";
                if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientAddressLine1() != null && !superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientAddressLine1().isEmpty()) {
                    patientAddressLine1 = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientAddressLine1() + ", ";
                }
                if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName() != null && !superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName().isEmpty()) {
                    patientAddressDistrict = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName() + ", ";
                }
                patientAddressState = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientStateName() + ", ";
                if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientPinCode() != null && !superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientPinCode().isEmpty() && Integer.parseInt(superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientPinCode()) > 0) {
                    patientAddressPin = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientPinCode() + "";
                }
                //Avoiding District & State if both are same
                if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName() != null && superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName().toUpperCase().toString().equals(superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientStateName().toUpperCase().toString())) {
                    addressValue = patientAddressLine1 + patientAddressState + patientAddressPin;
                    if (addressValue.toString().endsWith(", ")) {
                        addressValue = addressValue.substring(0, addressValue.length() - 2);
                    }
                } else {
                    addressValue = patientAddressLine1 + patientAddressDistrict + patientAddressState + patientAddressPin;
                    if (addressValue.toString().endsWith(", ")) {
                        addressValue = addressValue.substring(0, addressValue.length() - 2);
                    }
                }
            } else {
                addressValue = "";
            }
            tv_address_df_certificate.setText("Address: " + addressValue.toUpperCase() + "");

            // The signature block, declaration, conditions and rejection notice all sit inside
            // this branch, so without a member model none of them are filled.
            if (superConsultationResponseModel.getModel().getToMembersPrescription() != null) {
                if (superConsultationResponseModel.getModel().getToMembersPrescription().getSignaturePath() != null) {
                    byte[] decodedString = Base64.decode(superConsultationResponseModel.getModel().getToMembersPrescription().getSignaturePath(), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    iv_signature_df_certificate.setImageBitmap(decodedByte);
                    iv_signature_df_certificate.setVisibility(View.VISIBLE);
                } else {
                    iv_signature_df_certificate.setVisibility(View.GONE);
                }
                if (superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName().isEmpty()) {
                    String prefix = "";
                    String fName = "";
                    String mName = "";
                    String lName = "";
                    prefix = (superConsultationResponseModel.getModel().getToMembersPrescription().getPrefix() == null || superConsultationResponseModel.getModel().getToMembersPrescription().getPrefix().isEmpty()) ? "" : superConsultationResponseModel.getModel().getToMembersPrescription().getPrefix() + " ";
                    fName = (superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName() == null && superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName().isEmpty()) ? "" : superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName() + " ";
                    mName = (superConsultationResponseModel.getModel().getToMembersPrescription().getMiddleName() == null || superConsultationResponseModel.getModel().getToMembersPrescription().getMiddleName().isEmpty()) ? "" : superConsultationResponseModel.getModel().getToMembersPrescription().getMiddleName() + " ";
                    lName = (superConsultationResponseModel.getModel().getToMembersPrescription().getLastName() == null || superConsultationResponseModel.getModel().getToMembersPrescription().getLastName().isEmpty()) ? "" : superConsultationResponseModel.getModel().getToMembersPrescription().getLastName() + " ";
                    String nm = prefix + fName.toUpperCase() + mName.toUpperCase() + lName.toUpperCase();
                    tvsigndrname_df_certificate.setText(nm);
                    tvsigndrname_df_certificate.setVisibility(View.VISIBLE);
                    // Takes the doctor name as displayed, upper-cased with a trailing space, for
                    // the declaration, where trim removes that space.
                    practionerName = tvsigndrname_df_certificate.getText().toString();
                } else {
                    tvsigndrname_df_certificate.setVisibility(View.GONE);
                }
                if (superConsultationResponseModel.getModel().getToMembersPrescription().getRegistrationNumber() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getRegistrationNumber().isEmpty()) {
                    // Unlike the prescription panel, the registration number gets a label in front
                    // of it.
                    tvsignregnumber_df_certificate.setText("Medical Council Registeration Number: " + superConsultationResponseModel.getModel().getToMembersPrescription().getRegistrationNumber());
                    tvsignregnumber_df_certificate.setVisibility(View.VISIBLE);
                } else {
                    tvsignregnumber_df_certificate.setVisibility(View.GONE);
                }
                // The issue date is the consultation close time, cut to its date part by
                // CommonUtils.getDateTime_To_DateOnly.
                tvdate_issue_df_certificate.setText("Date of issuing the certificate: " + CommonUtils.getDateTime_To_DateOnly(superConsultationResponseModel.getModel().getPatientConsultationModel().getCloseTime()));
                if (superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1().isEmpty()) {
                    String add1 = (superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1() == null && superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1().isEmpty()) ? "" : superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1() + " ";
                    tvsignaddress_df_certificate.setText(add1);
                    tvsignaddress_df_certificate.setVisibility(View.GONE);
                } else {
                    tvsignaddress_df_certificate.setVisibility(View.GONE);
                }

                if (superConsultationResponseModel.getModel().getToMembersPrescription().getStateName() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getStateName().isEmpty()) {
                    String district = "";
                    if (superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName().isEmpty()) {
                        // The district carries a trailing comma with no space, as in the
                        // prescription panel.
                        district = superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName() + ",";
                    }
                    String state = superConsultationResponseModel.getModel().getToMembersPrescription().getStateName();
                    // Kept for the declaration sentence, which names the state as the government.
                    stateName = state;
                    if (superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName() != null && superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName().toUpperCase().toString().equals(superConsultationResponseModel.getModel().getToMembersPrescription().getStateName().toUpperCase().toString())) {
                        tvsignstate_df_certificate.setText("Place of Issue: " + state);
                    } else {
                        tvsignstate_df_certificate.setText("Place of Issue: " + (district + state));
                    }
                    tvsignstate_df_certificate.setVisibility(View.VISIBLE);
                } else {
                    tvsignstate_df_certificate.setVisibility(View.GONE);
                }

                // The declaration appears only when the note, the doctor name and the state all
                // have text. It reads "I, <name>, of <note>, Government of <state> reviewed...",
                // with the name passed through CommonUtils.capitlize.
                if (!CommonUtils.isEmpty(declarationContent) && !CommonUtils.isEmpty(practionerName) && !CommonUtils.isEmpty(stateName)) {
                    tv_doctor_declaration_df_certificate.setText("I, " + CommonUtils.capitlize(practionerName.trim()) + ", of " + declarationContent + ", Government of " + stateName + " reviewed the above named individual and certify that he/she has the below mentioned conditions based on the records presented to me.");
                    tv_doctor_declaration_df_certificate.setVisibility(View.VISIBLE);
                } else {
                    tv_doctor_declaration_df_certificate.setVisibility(View.GONE);
                }

                // Sub-status 3 takes the branch that shows the rejection notice instead of
                // conditions; any other value lists the diagnoses.
                if (superConsultationResponseModel.getModel() != null && superConsultationResponseModel.getModel().getConsultationModel() != null && superConsultationResponseModel.getModel().getConsultationModel().getSubStatusId() != 3) {
                    ll_pd_df_certificate.setVisibility(View.VISIBLE);
                    ll_pd_df_advice_certificate.setVisibility(View.GONE);
                    if (superConsultationResponseModel.getModel().getLstConsultationDiagnosisModel() != null && superConsultationResponseModel.getModel().getLstConsultationDiagnosisModel().size() > 0) {
                        StringBuilder allegricDetails = new StringBuilder();
                        int i = 0;
                        while (i < superConsultationResponseModel.getModel().getLstConsultationDiagnosisModel().size()) {
                            // Conditions are numbered from 1 and each ends with a period on its
                            // own line, such as "1. Diabetes." then "2. Hypertension.".
                            allegricDetails.append((i + 1) + ". " + superConsultationResponseModel.getModel().getLstConsultationDiagnosisModel().get(i).getName() + ".");
                            allegricDetails.append("\n");
                            i++;
                        }
                        tv_diagnosis_df_certificate.setText(allegricDetails);
                        tv_diagnosis_df_certificate.setVisibility(View.VISIBLE);
                    } else {
                        tv_diagnosis_df_certificate.setVisibility(View.GONE);
                    }
                } else {
                    ll_pd_df_certificate.setVisibility(View.GONE);
                    // This branch shows the advice area in place of the conditions and keeps the
                    // print button hidden.
                    ll_pd_df_advice_certificate.setVisibility(View.VISIBLE);
                    btn_print_dialogue_df_certificate.setVisibility(View.GONE);
                    if (superConsultationResponseModel.getModel().getLstConsultationMessageModel() != null && superConsultationResponseModel.getModel().getLstConsultationMessageModel().size() > 1) {
                        // The rejection text is the eCertificateRejected string followed at once
                        // by "Reason: " and the second message; with fewer than two messages the
                        // text view is hidden.
                        tv_advice_certificate.setText(mActivity.getResources().getString(R.string.eCertificateRejected) + "Reason: " + superConsultationResponseModel.getModel().getLstConsultationMessageModel().get(1).getMessage());
                        tv_advice_certificate.setVisibility(View.VISIBLE);
                    } else {
                        tv_advice_certificate.setVisibility(View.GONE);
                    }
                }
            } else {
                // Without the member model, the conditions and declaration views keep whatever
                // they showed before, since they are filled only inside the branch above.
                rv_signature_df_certificate.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void submitConsultationRating(final Long memberId, final Long consultationID) {
        // Builds a rating dialog that back presses and outside taps cannot close. It closes when
        // the submit call finishes or when setting up that call throws.
        final Dialog dialogFeedback = new Dialog(mActivity);
        dialogFeedback.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFeedback.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFeedback.setContentView(R.layout.custom_dialog_consultaion_doctor_feedback);
        dialogFeedback.setCancelable(false);
        dialogFeedback.setCanceledOnTouchOutside(false);
        final RatingBar ratingDoctorFeedback = dialogFeedback.findViewById(R.id.rating_doctor_feedback);
        final TextView tvDoctorFeedbackError = dialogFeedback.findViewById(R.id.tv_doctor_feedback_error);
        TextView tvNADoctorFeedback = dialogFeedback.findViewById(R.id.tv_na_doctor_feedback);
        // The not-applicable text is hidden here, so the dialog shows the stars and the submit
        // button.
        tvNADoctorFeedback.setVisibility(View.GONE);
        Button btnOkNADoctorFeedback = dialogFeedback.findViewById(R.id.btn_ok_na_doctor_feedback);
        btnOkNADoctorFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star value is rounded to a whole number: 0.4 becomes 0 and shows the error
                // line, while 0.5 becomes 1 and is sent.
                int rating = Math.round(ratingDoctorFeedback.getRating());
                if (rating > 0) {
                    tvDoctorFeedbackError.setVisibility(View.INVISIBLE);
                    if (Connectivity.isConnected(mActivity)) {
                        // A second progress dialog covers the rating dialog while the request
                        // runs; FeedbackRatingCallback dismisses both.
                        final ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                        progressDialog.setMessage("Submitting rating details. . .");
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        try {
                            HashMap<String, Object> obj = new HashMap<>();
                            // The body carries MemberId, ConsultationId, the rounded Rating and a
                            // Feedback text that CommonUtils.getFeedBackText derives from that
                            // rating.
                            obj.put("MemberId", memberId);
                            obj.put("ConsultationId", consultationID);
                            obj.put("Rating", rating);
                            obj.put("Feedback", CommonUtils.getFeedBackText(rating));
                            Call<FeedbackReponse> callback = RestClient.getApiInterface().saveConsultationFeedBackViewPrescription(sPreferences.getAccessToken(mActivity), obj);
                            callback.enqueue(new FeedbackRatingCallback(PrintPrescription.this, progressDialog, dialogFeedback));
                        } catch (Exception ex) {
                            // If building or enqueuing the call throws, both dialogs close and the
                            // exception message is shown, so the rating is dropped for this
                            // render.
                            progressDialog.dismiss();
                            dialogFeedback.dismiss();
                            Common.showToast(mActivity, ex.getMessage());
                        }
                    } else {
                        // Offline, the rating dialog stays open so the user can try again once
                        // connected.
                        Common.showToast(mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                    }
                } else {
                    tvDoctorFeedbackError.setVisibility(View.VISIBLE);
                }
            }
        });
        dialogFeedback.show();
    }

    private void callSelfProfile() {
        // Opens the profile screen only when connected; the menu has already checked, so this
        // matters only if the network drops in between.
        if (Connectivity.isConnected(mActivity)) {
            startActivity(new Intent(mActivity, SelfUpdateProfile.class));
        } else {
            Common.showToast(mActivity, getString(R.string.please_check_internet_connection));
        }
    }

    private void callfamily() {
        // Opens the family member list under the same connectivity rule.
        if (Connectivity.isConnected(mActivity)) {
            startActivity(new Intent(mActivity, FamilyMemberList.class));
        } else {
            Common.showToast(mActivity, getString(R.string.please_check_internet_connection));
        }
    }


    //HealthId functions
    private void callHealthId_Mobile_Aadhaar_Selection() {
        // Health-id screens follow the same rule; the menu items that lead here are hidden when
        // the stored health-id switch is off.
        if (Connectivity.isConnected(mActivity)) {
            startActivity(new Intent(mActivity, HealthIdAadhaarSelection.class));
        } else {
            Common.showToast(mActivity, getString(R.string.please_check_internet_connection));
        }
    }

    private void callHealthId_Link_Selection() {
        if (Connectivity.isConnected(mActivity)) {
            startActivity(new Intent(mActivity, HealthIdLink_Selection.class));
        } else {
            Common.showToast(mActivity, getString(R.string.please_check_internet_connection));
        }
    }

    private void callHealthId_SharePresc_Selection() {
        if (Connectivity.isConnected(mActivity)) {
            startActivity(new Intent(mActivity, HealthIdSharePrescription_Selection.class));
        } else {
            Common.showToast(mActivity, getString(R.string.please_check_internet_connection));
        }
    }


    //download file from server
    public void downloadPrescriptionPDFFile(String consultationId) {

        // Requests the PDF for the joined CR-and-id string and writes the Base64 reply to a
        // timestamped file in a folder named by the esanjeevani_doc_path string. The file is then
        // offered through CommonUtils.createChooser. Each step that cannot make or open the file
        // falls back to CommonUtils.openInBrowserWithBase64String with the same Base64 text.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Please Wait, Downloading PDF File. . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();


        try {
            HashMap<String, String> obj = new HashMap<>();
            obj.put("ConsultationId", consultationId);
            Call<GeneralResponse> callback = RestClient.getApiInterface().downloadPrescription(sPreferences.getAccessToken(this), obj);
            callback.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    progressDialog.dismiss();
                    try {
                        // For a status other than 2xx Retrofit gives a null body, so the else
                        // branch throws on getRequestCode and ends in the catch toast, as does a
                        // 2xx reply with no body.
                        if (response.isSuccessful() && response.body().isSuccess()) {
                            // The model is used through toString(), so whatever object it holds is
                            // treated as the Base64 text.
                            if (response.body().getModel() != null && !CommonUtils.isEmpty(response.body().getModel().toString())) {
                                try {
                                    String base64PDFvalue = response.body().getModel().toString();
                                    File rootFolder = null;
                                    // API 7 and below use the shared external storage root; later
                                    // versions use the app's external cache directory.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
                                        rootFolder = new File(Environment.getExternalStorageDirectory().toString(), getResources().getString(R.string.esanjeevani_doc_path));
                                    } else {
                                        rootFolder = new File(mActivity.getExternalCacheDir(), getResources().getString(R.string.esanjeevani_doc_path));
                                    }
                                    if (rootFolder != null) {
                                        if (!rootFolder.exists()) {
                                            // mkdir makes only the last folder and its result is
                                            // ignored. If the folder still does not exist,
                                            // createNewFile throws and the inner catch takes over.
                                            rootFolder.mkdir();
                                        }
                                        // The name is the current time in milliseconds plus
                                        // "_prescription.pdf", so repeated downloads get separate
                                        // files rather than overwriting one.
                                        File file = new File(rootFolder + File.separator + System.currentTimeMillis() + "_prescription.pdf");
                                        Boolean isSuccess = false;
                                        // createNewFile returns false when a file with that name
                                        // already exists, which sends the text to the browser
                                        // fallback.
                                        isSuccess = file.createNewFile();
                                        if (isSuccess) {
                                            // Writes the Base64 text into the file through
                                            // CommonUtils.encodeFileToBase64Binary; a false result
                                            // sends the text to the browser fallback instead.
                                            Boolean isConversionSuccess = CommonUtils.encodeFileToBase64Binary(file, base64PDFvalue);
                                            if (isSuccess && isConversionSuccess) {
                                                // When createChooser returns false, the Base64 text
                                                // goes to the browser fallback.
                                                if (!CommonUtils.createChooser(file, mActivity)) {
                                                    if (base64PDFvalue != null) {
                                                        CommonUtils.openInBrowserWithBase64String(base64PDFvalue, mActivity);
                                                    }
                                                }
                                            } else {
                                                CommonUtils.openInBrowserWithBase64String(base64PDFvalue, mActivity);
                                            }
                                        } else {
                                            CommonUtils.openInBrowserWithBase64String(base64PDFvalue, mActivity);
                                        }
                                    } else {
                                        CommonUtils.openInBrowserWithBase64String(base64PDFvalue, mActivity);
                                    }
                                } catch (Exception ex) {
                                    // Any failure while writing or opening the file still tries
                                    // the browser fallback, then toasts.
                                    CommonUtils.openInBrowserWithBase64String(response.body().getModel().toString(), mActivity);
                                    Common.showToast(PrintPrescription.this, "File Reponse Failed");
                                }
                            } else {
                                Common.showToast(PrintPrescription.this, "Invalid server response");
                            }
                        } else {
                            // Same 401 rule as the other calls; other failures show the mapped
                            // server message.
                            if (response.body().getRequestCode() == 401) {
                                tokenSessionExpire();
                            } else {
                                Common.showToast(PrintPrescription.this, CommonUtils.messageCode(response.body().getMessage()));
                            }
                        }
                    } catch (Exception ex) {
                        // Covers a null body or other parse errors with a generic failed-response
                        // toast.
                        progressDialog.dismiss();
                        Common.showToast(PrintPrescription.this, getResources().getString(R.string.failedServerResponse));
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Common.showToast(PrintPrescription.this, t.getMessage());
                }
            });
        } catch (Exception ex) {
            // Errors while building or enqueuing the request dismiss the dialog and show the same
            // generic toast.
            progressDialog.dismiss();
            ex.printStackTrace();
            Common.showToast(this, getResources().getString(R.string.failedServerResponse));
        }

    }


    @Override
    public void onBackPressed() {
        // Back never simply leaves this screen; it goes through the double-press exit check.
        closeActivity();
    }

    private void closeActivity() {
        // A second press within 1000 ms sends the logout request and closes every activity in the
        // task through finishAffinity on API 16 and up, or only this one below that. The logout
        // callbacks run after the screen closes and call sessionExpireOnExit.
        if (doubleBackToExitPressedOnce) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                exitLogoutCall();
                finishAffinity();
            } else {
                exitLogoutCall();
                finish();
            }
            return;
        }
        // The first press sets the flag and shows the exit hint in a snackbar on the root layout.
        this.doubleBackToExitPressedOnce = true;
        CommonUtils.showSnackBar(rl_prescription_base, mActivity, getResources().getString(R.string.app_exit_alert));
        // The Handler is created on the main thread, so the flag reset runs there one second
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 1000);
    }


    public void logoutCall() {
        // Sends the logout request and calls CommonUtils.sessionExpire on success, on failure and
        // on a setup error alike. The local step therefore does not depend on the server's answer.
        final ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Logging out . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            // The current token goes with the logout request, so it must be read before
            // sessionExpire runs.
            Call<GeneralResponse> callback = RestClient.getApiInterface().patientLogout(sPreferences.getAccessToken(mActivity));
            callback.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(PrintPrescription.this.mActivity, sPreferences);
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(PrintPrescription.this.mActivity, sPreferences);
                }
            });
        } catch (Exception ex) {
            progressDialog.dismiss();
            ex.printStackTrace();
            CommonUtils.sessionExpire(mActivity, sPreferences);
        }
    }

    public void exitLogoutCall() {
        // Offline, nothing is sent and sessionExpireOnExit is not called. Online, it is called
        // whatever the reply.
        if (Connectivity.isConnected(this)) {
            try {
                Call<GeneralResponse> callback = RestClient.getApiInterface().patientLogout(sPreferences.getAccessToken(mActivity));
                callback.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        CommonUtils.sessionExpireOnExit(PrintPrescription.this.mActivity, sPreferences);
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        CommonUtils.sessionExpireOnExit(PrintPrescription.this.mActivity, sPreferences);
                    }
                });
            } catch (Exception ex) {
                CommonUtils.sessionExpireOnExit(mActivity, sPreferences);
            }
        }
    }

    private void tokenSessionExpire() {
        try {
            // AlertDialog here is the app's own utility class. Its callback logs out once the
            // expiry message is acknowledged, and if building the dialog throws, logout runs at
            // once.
            AlertDialog.with(mActivity)
                    .setText(getResources().getString(R.string.tokenexpireMessage))
                    .setCallback(() -> logoutCall())
                    .show();
        } catch (Exception ex) {
            logoutCall();
        }
    }

}
