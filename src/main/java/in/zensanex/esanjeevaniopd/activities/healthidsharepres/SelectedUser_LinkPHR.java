/*
 * Shows one patient's prescriptions as a checkbox list and links the ones the user picks to the
 * patient's health ID through two server calls. The caller passes the patient as JSON in the
 * intent. onCreate decodes it and calls GetPrescriptionbyPatientId, which fills
 * mPrescriptionList_DATA and sets up the adapter and touch listener. Ticking rows adds them to
 * mShareRecords_CurrentPrescription_Temp. The share button sends their consultation IDs to
 * LinkPHR. After a delay, CheckOnAddCareContextService polls with a retry count until it succeeds,
 * meets an error it does not retry, or uses up its count. The caller gets RESULT_OK with
 * LinkPHRData 1 on success; every other way out gives RESULT_CANCELED with 0, and a 401 response
 * logs the user out.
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
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.BuildConfig;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.model.GeneralResponse;
import in.zensanex.esanjeevaniopd.model.healthidmodel.CheckHealthIDLinkResponse;
import in.zensanex.esanjeevaniopd.model.healthidmodel.LinkPHRRequestModel;
import in.zensanex.esanjeevaniopd.model.healthidmodel.OnAddCareContextResponseModel;
import in.zensanex.esanjeevaniopd.model.healthidmodel.PrescriptionbyPatientIdResponseModel;
import in.zensanex.esanjeevaniopd.model.patientDataResponse.PatientDataResponse;
import in.zensanex.esanjeevaniopd.server.RestClient;
import in.zensanex.esanjeevaniopd.utils.AlertDialog;
import in.zensanex.esanjeevaniopd.utils.Common;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.Connectivity;
import in.zensanex.esanjeevaniopd.utils.RecycleView_DividerItemDecoration;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds two lists shared by the callbacks below. The adapter and the click positions index into
 * mPrescriptionList_DATA, and the share button reads the selection list.
 */
public class SelectedUser_LinkPHR extends AppCompatActivity {
    /**
     * Kept as a field so the anonymous Retrofit callbacks and dialogs can use the activity as
     * their context without writing SelectedUser_LinkPHR.this.
     */
    Activity mActivity_LinkPHR = this;
    /**
     * Supplies the access token sent with every API call, and is handed to
     * CommonUtils.sessionExpire when the session ends.
     */
    SPreferences sPreferences_LinkPHR = new SPreferences();
    /**
     * Only the most recent dialog is held here. showProgress replaces the reference on each call,
     * and hideProgress dismisses only that latest one.
     */
    ProgressDialog progressDialog_LinkPHR;
    Unbinder unbinder;
    @BindView(R.id.iv_back)
    ImageView iv_back_LinkPHR;
    @BindView(R.id.ll_main_healthid_linkphr)
    LinearLayout ll_main_healthid_linkphr;
    @BindView(R.id.rv_sharerecords_valuelist)
    RecyclerView mRecyclerViewPrescriptionharerecords;
    private RecyclerView.LayoutManager mLayoutManagerPrescriptionListsharerecords;
    @BindView(R.id.btnshareselectedrecords)
    Button btnshareselectedrecords;
    /**
     * Must be the same list instance the adapter was built with, because onClick positions from
     * the RecyclerView are used directly as indexes into it.
     */
    List<PrescriptionbyPatientIdResponseModel.LstModel> mPrescriptionList_DATA = new ArrayList<PrescriptionbyPatientIdResponseModel.LstModel>();
    /**
     * Holds the rows ticked for sharing. Adding checks for duplicate consultation IDs, but removal
     * uses List.remove(Object), which matches by equals on the row model.
     */
    List<PrescriptionbyPatientIdResponseModel.LstModel> mShareRecords_CurrentPrescription_Temp = new ArrayList<PrescriptionbyPatientIdResponseModel.LstModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor needs API 21. The light status bar flag is set so the bar's icons stay
        // readable on the white background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The layout must be inflated before ButterKnife.bind, or the @BindView fields would find
        // no views and stay null.
        setContentView(R.layout.activity_healthid_selecteduser_linkphr);
        //This is used to bind all UI using ButterKnife Library
        unbinder = ButterKnife.bind(this);
        //This is used setup all UI like EditText and RelativeLayout etc.
        CommonUtils.setupParent(mActivity_LinkPHR, ll_main_healthid_linkphr);

        // Installs a VM policy built with no detections enabled, replacing whatever VM policy was
        // active before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        //Click listener for back
        iv_back_LinkPHR.setOnClickListener(view -> {
            onBackPressedInvalid();
        });

        //Binding the view elements & initialize the recycler view
        mRecyclerViewPrescriptionharerecords.setHasFixedSize(true);
        mLayoutManagerPrescriptionListsharerecords = new LinearLayoutManager(this);
        mRecyclerViewPrescriptionharerecords.setLayoutManager(mLayoutManagerPrescriptionListsharerecords);
        mRecyclerViewPrescriptionharerecords.setItemAnimator(new DefaultItemAnimator());
        // Draws a vertical-list divider between prescription rows, using the app's own decoration
        // class.
        RecycleView_DividerItemDecoration itemDecoration = new RecycleView_DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        mRecyclerViewPrescriptionharerecords.addItemDecoration(itemDecoration);

        //Get patient details from intent
        Gson gson = new Gson();
        // The caller must put the patient under "PatientDetailsToLink" as a JSON string matching
        // PatientDataResponse. The lambdas below capture this value for the share button.
        PatientDataResponse linkPatientForShare = gson.fromJson(getIntent().getExtras().getString("PatientDetailsToLink"), PatientDataResponse.class);

        //Verify patient details
        if (linkPatientForShare != null && linkPatientForShare.model != null && linkPatientForShare.model.patientInfoId > 0) {
            //Call Server Api and get patient records
            GetPrescriptionbyPatientId(linkPatientForShare.model.patientInfoId.toString());
        } else {
            //Back Pressed Invalid
            onBackPressedInvalid();
        }

        //Share button click listener
        btnshareselectedrecords.setOnClickListener(view -> {
            // Connectivity is checked first. The share path then re-checks the patient and needs
            // at least one ticked row before LinkPHR is called, so an empty selection only shows a
            // snackbar.
            if (Connectivity.isConnected(mActivity_LinkPHR)) {
                try {
                    if (linkPatientForShare != null && linkPatientForShare.model != null && linkPatientForShare.model.patientInfoId > 0) {
                        //Check for at least one item selected for share
                        if (mShareRecords_CurrentPrescription_Temp != null && mShareRecords_CurrentPrescription_Temp.size() > 0) {
                            //Link selected records to ABHA APP & Get Care Context from HIU
                            LinkPHR(mShareRecords_CurrentPrescription_Temp, linkPatientForShare);
                        } else {
                            //No record selected
                            CommonUtils.showSnackBar(ll_main_healthid_linkphr, mActivity_LinkPHR, "No Record Selected For Share with ABHA APP");
                        }
                    } else {
                        //Back Pressed Invalid
                        onBackPressedInvalid();
                    }
                } catch (Exception e) {
                    //Exception occurred
                    CommonUtils.showSnackBar(ll_main_healthid_linkphr, mActivity_LinkPHR, mActivity_LinkPHR.getResources().getString(R.string.some_error_occurred));
                }
            } else {
                //Hide Progress
                hideProgress();
                //Internet check Failed
                CommonUtils.showSnackBar(ll_main_healthid_linkphr, mActivity_LinkPHR, mActivity_LinkPHR.getResources().getString(R.string.please_check_internet_connection));
            }
        });
    }

    //Call Server Api and get patient records
    public void GetPrescriptionbyPatientId(final String patientinfoid) {
        // Posts PatientInfoId and the build's SourceId and handles the reply on the callback. A
        // non-empty list is shown; an empty list shows a dialog and then closes. success=false
        // with 401 logs out, while other server errors stay on screen with a snackbar. A null body
        // closes the activity.
        try {
            //Show Progress
            showProgress(this);
            // The ID is sent as the string passed in, not as a number.
            HashMap<String, Object> param = new HashMap();
            param.put("PatientInfoId", patientinfoid);
            param.put("SourceId", BuildConfig.SourceId);

            //Api Call
            RestClient.getApiInterface().getPrescriptionbyPatientId(sPreferences_LinkPHR.getAccessToken(this), param).enqueue(new Callback<PrescriptionbyPatientIdResponseModel>() {
                // The progress dialog is hidden before any branch runs, so no outcome leaves it on
                // screen.
                @Override
                public void onResponse(Call<PrescriptionbyPatientIdResponseModel> call, Response<PrescriptionbyPatientIdResponseModel> response) {
                    //Hide Progress
                    hideProgress();
                    //Success case with try exception
                    try {
                        //Verify Object not null
                        if (response != null && response.body() != null) {
                            //Check if condition is true or false
                            if (response.body().getSuccess()) {
                                //Success case with try exception
                                try {
                                    //Bind data into recycler View
                                    if (response.body().getLstModel() != null && response.body().getLstModel().size() > 0) {
                                        // The list is swapped for the server's own list. The
                                        // adapter below is built on that same reference, so
                                        // adapter positions and onClick indexes agree.
                                        mPrescriptionList_DATA = new ArrayList<>();
                                        mPrescriptionList_DATA = response.body().getLstModel();
                                        // The adapter is inner (non-static) so its bind step can
                                        // call isSelectedForShare against this activity's
                                        // selection list.
                                        PrescriptionDataListShareRecords prescriptionDataList = new SelectedUser_LinkPHR.PrescriptionDataListShareRecords(mPrescriptionList_DATA, SelectedUser_LinkPHR.this);
                                        //set adapter on recyclerview
                                        mRecyclerViewPrescriptionharerecords.setAdapter(prescriptionDataList);
                                        //Item Onclick Listener
                                        bindRecycleViewListner();
                                    } else {
                                        //No records: show message, then Back Pressed Invalid
                                        AlertDialog.with(mActivity_LinkPHR).setText(getResources().getString(R.string.noRecordsharedText))
                                                .setCallback(() -> {
                                                    // Runs only after the user dismisses the "no
                                                    // records" dialog, then returns RESULT_CANCELED.
                                                    onBackPressedInvalid();
                                                }).show();
                                    }
                                } catch (Exception e) {
                                    //Exception occurred
                                    e.printStackTrace();
                                    //Back Pressed
                                    onBackPressed();
                                }
                            } else {
                                //Check Token Session Expire
                                if (response.body().getRequestCode() == 401) {
                                    //Show Session Expire
                                    tokenSessionExpire();
                                } else {
                                    //Show Server Error
                                    CommonUtils.showSnackBar(ll_main_healthid_linkphr, mActivity_LinkPHR, CommonUtils.messageCode(response.body().getMessage()));
                                }
                            }
                        } else {
                            //Show Server Error
                            Common.showToast(mActivity_LinkPHR, mActivity_LinkPHR.getResources().getString(R.string.some_error_occurred));
                            //Back Pressed
                            onBackPressed();
                        }
                    } catch (Exception e) {
                        //Back Pressed
                        onBackPressed();
                    }

                }

                // Connection, timeout and SSL failures show the no-internet message. Any other
                // throwable shows its own message. In both cases the activity stays open and shows
                // no list.
                @Override
                public void onFailure(Call<PrescriptionbyPatientIdResponseModel> call, Throwable t) {
                    //Hide Progress
                    hideProgress();
                    //If Failure Exception Instance Check
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        //Show No Network
                        CommonUtils.showSnackBar(ll_main_healthid_linkphr, mActivity_LinkPHR, getString(R.string.no_internet_connection));
                    } else {
                        //Show Server Error
                        CommonUtils.showSnackBar(ll_main_healthid_linkphr, mActivity_LinkPHR, t.getMessage());
                    }

                }
            });
        } catch (Exception e) {
            //Hide Progress
            hideProgress();
            //Back Pressed
            e.printStackTrace();
            // Reached only if building or queueing the call throws, not on a network failure,
            // which arrives in onFailure.
            onBackPressed();

        }
    }

    //Check if the prescription is already in the share list
    private boolean isSelectedForShare(PrescriptionbyPatientIdResponseModel.LstModel item) {
        // A linear scan by consultation ID, run for each bound row. With 20 ticked rows, each bind
        // compares up to 20 IDs.
        if (mShareRecords_CurrentPrescription_Temp != null) {
            for (PrescriptionbyPatientIdResponseModel.LstModel data : mShareRecords_CurrentPrescription_Temp) {
                // equals is used because getConsultationId returns a boxed value here, and == on
                // boxed values could compare object identity.
                if (data.getConsultationId().equals(item.getConsultationId())) return true;
            }
        }
        return false;
    }

    //Item Onclick Listener
    private void bindRecycleViewListner() {
        //Item Onclick Listener recyclerView
        mRecyclerViewPrescriptionharerecords.addOnItemTouchListener(new in.zensanex.esanjeevaniopd.activities.healthidsharepres.SelectedUser_LinkPHR.RecyclerTouchListener(getApplicationContext(), mRecyclerViewPrescriptionharerecords, new in.zensanex.esanjeevaniopd.activities.healthidsharepres.SelectedUser_LinkPHR.ClickListener() {
            // The touch listener is added once, after the adapter is first set. Each tap calls
            // onClick with the tapped row's adapter position.
            @Override
            public void onClick(View view, final int position) {
                //Check object Not null and Size more than 0
                if (mPrescriptionList_DATA != null && mPrescriptionList_DATA.size() > 0) {
                    //get item details of selected item
                    PrescriptionbyPatientIdResponseModel.LstModel current = mPrescriptionList_DATA.get(position);
                    // The tap does not toggle anything by itself. It installs a checked-change
                    // listener on that row's checkbox, bound to this row's model. The touch
                    // listener sees the tap before the row's children and does not consume it, so
                    // the listener is in place when the same tap toggles the box.
                    CheckBox select_prescriptionsr = view.findViewById(R.id.selectprescription_sr);
                    select_prescriptionsr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Any tick enables the share button. Unticking disables it only when
                            // the selection becomes empty.
                            if (isChecked) {
                                btnshareselectedrecords.setEnabled(true);
                                //Temp view check if list is not empty then add details on temp list for share with ABHA APP
                                if (mShareRecords_CurrentPrescription_Temp != null && mShareRecords_CurrentPrescription_Temp.size() > 0) {
                                    Boolean duplicateRecord = false;
                                    for (PrescriptionbyPatientIdResponseModel.LstModel data : mShareRecords_CurrentPrescription_Temp) {
                                        if (data.getConsultationId().equals(current.getConsultationId()))
                                            duplicateRecord = true;
                                    }
                                    if (duplicateRecord) {
                                        CommonUtils.showSnackBar(ll_main_healthid_linkphr, getApplicationContext(), "Prescription Not Added, You Have already added the selected Prescription details");
                                    } else {
                                        mShareRecords_CurrentPrescription_Temp.add(current);
                                    }
                                } else {
                                    //First Time Add object On List
                                    mShareRecords_CurrentPrescription_Temp.add(current);
                                }
                            } else {
                                //Temp view check if list is not empty then remove details from temp list
                                if (mShareRecords_CurrentPrescription_Temp != null && mShareRecords_CurrentPrescription_Temp.size() > 0) {
                                    //remove object On List
                                    mShareRecords_CurrentPrescription_Temp.remove(current);
                                }
                                // After removal, an empty selection disables the share button, so
                                // the button is enabled exactly when something is ticked.
                                if (mShareRecords_CurrentPrescription_Temp == null || mShareRecords_CurrentPrescription_Temp.size() == 0) {
                                    //Disable Share button if list is empty
                                    btnshareselectedrecords.setEnabled(false);
                                }
                            }
                        }
                    });
                }
            }
            @Override

            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * The callback contract RecyclerTouchListener uses to report a tapped or long-pressed row view
     * together with its adapter position.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Watches item touches without taking them. Every event goes through a GestureDetector, and
     * taps and long presses are mapped to the row under the finger.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returns true so that onTouchEvent reports true for the event that ends
            // a single tap; onInterceptTouchEvent uses that as its click signal.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row under the press point may be missing, for example a press on a
                    // divider gap. getChildAdapterPosition can return RecyclerView.NO_POSITION for
                    // a row being removed.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event is fed to the detector. A row exists and the detector reports a finished
            // single tap only on the tap's ACTION_UP, and only then is onClick called.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false means RecyclerView never takes over the gesture, so scrolling and
            // the row's own checkbox still get the events.
            return false;
        }

        /**
         * Only called for gestures this listener intercepts, and onInterceptTouchEvent always
         * returns false.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    // Selected user PrescriptionDataListShareRecords
    public class PrescriptionDataListShareRecords extends RecyclerView.Adapter<PrescriptionDataListShareRecords.ViewHolder> {

        /**
         * Holds the list reference it was given, the same instance as mPrescriptionList_DATA, not
         * a copy.
         */
        List<PrescriptionbyPatientIdResponseModel.LstModel> detailsList;
        private Activity context;

        public PrescriptionDataListShareRecords(List<PrescriptionbyPatientIdResponseModel.LstModel> detailsList, Activity context) {
            this.detailsList = detailsList;
            this.context = context;
        }

        @Override
        public PrescriptionDataListShareRecords.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so layout params resolve.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sharerecordslistprescription, parent, false);
            PrescriptionDataListShareRecords.ViewHolder viewHolder = new PrescriptionDataListShareRecords.ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(PrescriptionDataListShareRecords.ViewHolder holder, int position) {
            try {
                PrescriptionbyPatientIdResponseModel.LstModel data = detailsList.get(position);
                // A consultation ID of 0 is shown as blank. The == 0 comparison unboxes the value.
                holder.mTextView_PresConsultationId.setText(data.getConsultationId() == 0 ? "" : data.getConsultationId().toString());
                holder.mTextView_PresDocName.setText(data.getDoctorName() == null ? "" : data.getDoctorName());
                // The server date is converted for display. A null result from the converter
                // leaves the field blank.
                String createdDate = CommonUtils.ServerDateToWebDate(data.getCreatedDate());
                holder.mTextView_PresCreatedDate.setText(createdDate == null ? "" : createdDate);
                // Any exception in binding is swallowed, leaving the row with whatever was set
                // before the failure.
                holder.selectPrescription_sr.setVisibility(View.VISIBLE);
                // A reused row drops the previous row's listener and shows this row's selection.
                holder.selectPrescription_sr.setOnCheckedChangeListener(null);
                holder.selectPrescription_sr.setChecked(isSelectedForShare(data));

            } catch (Exception e) {

            }
        }

        /**
         * A null list gives zero rows, so the RecyclerView stays empty.
         */
        @Override
        public int getItemCount() {
            return (detailsList != null) ? detailsList.size() : 0;
        }

        public void addItem(PrescriptionDataListShareRecords.ViewHolder holder, int position) {
        }

        public void deleteItem(PrescriptionDataListShareRecords.ViewHolder holder, int position) {
        }

        /**
         * Holds one row's views. The row registers itself as its own click listener with an empty
         * handler, so selection is handled only by RecyclerTouchListener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView mTextView_PresConsultationId;
            public TextView mTextView_PresDocName;
            public TextView mTextView_PresCreatedDate;
            public CheckBox selectPrescription_sr;

            public ViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);
                mTextView_PresConsultationId = (TextView) v.findViewById(R.id.txtPresConsultationId);
                mTextView_PresDocName = (TextView) v.findViewById(R.id.txtPresDocName);
                mTextView_PresCreatedDate = (TextView) v.findViewById(R.id.txtPresCreatedDate);
                selectPrescription_sr = (CheckBox) v.findViewById(R.id.selectprescription_sr);
                // A fresh row starts with no checked-change listener. One is attached only when
                // RecyclerTouchListener reports a tap on the row.
                selectPrescription_sr.setOnCheckedChangeListener(null);
            }

            @Override
            public void onClick(View v) {
            }
        }
    }

    //Link selected records to ABHA APP & Get Care Context from HIU
    public void LinkPHR(List<PrescriptionbyPatientIdResponseModel.LstModel> selected_prescription, PatientDataResponse linkPatientForShare) {
        // Collects the ticked consultation IDs and posts them with a generated care-context label,
        // the patient's health ID and patientInfoId. On success it copies the server's request ID
        // into a second model and schedules the first care-context check after a delay.
        try {
            final List<Integer> prescriptionIds = new ArrayList<Integer>();
            //Using ForEach Loop add all selected records into prescriptionIds
            if (selected_prescription != null && selected_prescription.size() > 0) {
                //Create Boolean Object of false
                Boolean process_another_record = false;

                // IDs are added in the order the rows were ticked. Duplicates were already kept
                // out when rows were ticked.
                for (PrescriptionbyPatientIdResponseModel.LstModel record : selected_prescription) {
                    prescriptionIds.add(record.getConsultationId());
                }
            }
            // The list can only be empty here if LinkPHR was called with an empty or null
            // selection. The share button itself never passes an empty list.
            if ((prescriptionIds.size() > 0)) {
                //Show Progress
                showProgress(SelectedUser_LinkPHR.this);
                // Math.random() is in [0,1), so the suffix is floor(r*4000+1000), an integer from
                // 1000 to 4999. For r=0.5 the label is the fixed prefix followed by 3000.
                final String careContext = "esanjeevaniOPD" + Math.round(Math.floor(Math.random() * (5000 - 1000) + 1000));
                LinkPHRRequestModel linkPHRRequestModel = new LinkPHRRequestModel();

                // The first request goes out with an empty request ID. The follow-up model at 473
                // carries the ID the server returns.
                linkPHRRequestModel.setRequestId("");
                linkPHRRequestModel.setCareContext(careContext);
                // healthId is read straight from the patient model. The button guard checked only
                // the model and patientInfoId, not this field.
                linkPHRRequestModel.setHealthId(linkPatientForShare.model.healthId);
                linkPHRRequestModel.setPrescriptions(prescriptionIds);
                linkPHRRequestModel.setPatientinfoId(linkPatientForShare.model.patientInfoId);
                //Api Call
                RestClient.getApiInterface().linkPHR(sPreferences_LinkPHR.getAccessToken(this), linkPHRRequestModel).enqueue(new Callback<CheckHealthIDLinkResponse>() {
                    // Success branches into the delayed check. success=false either logs out on
                    // 401 or shows the server message, and the activity stays open.
                    @Override
                    public void onResponse(Call<CheckHealthIDLinkResponse> call, Response<CheckHealthIDLinkResponse> response) {
                        //Hide Progress
                        hideProgress();
                        //Success case with try exception
                        try {
                            //Verify Object not null
                            if (response != null && response.body() != null) {
                                //Check if condition is true or false
                                if (response.body().getSuccess()) {
                                    //Success case with try exception
                                    try {
                                        // The check request repeats the same careContext, IDs and
                                        // patient so the server can match it to this link call. It
                                        // adds the server's request ID.
                                        final LinkPHRRequestModel linkPHRModel = new LinkPHRRequestModel();
                                        linkPHRModel.setRequestId(response.body().getModel().getRequestId());
                                        linkPHRModel.setCareContext(careContext);
                                        linkPHRModel.setHealthId(linkPatientForShare.model.healthId);
                                        linkPHRModel.setPrescriptions(prescriptionIds);
                                        linkPHRModel.setPatientinfoId(linkPatientForShare.model.patientInfoId);
                                        //Delay call from Application
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //Check Onadd Care Context Service After verify data
                                                CheckOnAddCareContextService(linkPHRModel, String.valueOf(mActivity_LinkPHR.getResources().getInteger(R.integer.defaultApiCallCount)));
                                            }
                                        }, getResources().getInteger(R.integer.AuthApiDelayTime));

                                    } catch (Exception e) {
                                        //Exception occurred
                                        e.printStackTrace();
                                        //Back Pressed
                                        onBackPressed();
                                    }
                                } else {
                                    //Check Token Session Expire
                                    if (response.body().getRequestCode() == 401) {
                                        //Show Session Expire
                                        tokenSessionExpire();
                                    } else {
                                        //Show Server Error
                                        CommonUtils.showSnackBar(ll_main_healthid_linkphr, mActivity_LinkPHR, CommonUtils.messageCode(response.body().getMessage()));
                                    }
                                }
                            } else {
                                //Show Server Error
                                Common.showToast(mActivity_LinkPHR, mActivity_LinkPHR.getResources().getString(R.string.some_error_occurred));
                                //Back Pressed
                                onBackPressed();
                            }
                        } catch (Exception e) {
                            //Back Pressed
                            onBackPressed();
                        }

                    }

                    // Network-type failures show the no-internet message, and others show the
                    // throwable's message. Nothing is retried, and the selection is kept so the
                    // user can tap share again.
                    @Override
                    public void onFailure(Call<CheckHealthIDLinkResponse> call, Throwable t) {
                        //Hide Progress
                        hideProgress();
                        //If Failure Exception Instance Check
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            //Show No Network
                            CommonUtils.showSnackBar(ll_main_healthid_linkphr, mActivity_LinkPHR, getString(R.string.no_internet_connection));
                        } else {
                            //Show Server Error
                            CommonUtils.showSnackBar(ll_main_healthid_linkphr, mActivity_LinkPHR, t.getMessage());
                        }
                    }
                });
            } else {
                //No record selected
                CommonUtils.showSnackBar(ll_main_healthid_linkphr, mActivity_LinkPHR, "No Record Selected to Share for ABHA APP");
            }
        } catch (Exception e) {
            //Hide Progress
            hideProgress();
            //Back Pressed
            e.printStackTrace();
            // Only reached if building or queueing the request throws. The progress dialog is
            // hidden before leaving.
            onBackPressed();
        }
    }

    //Check Add Care Context Service Api Call
    public void CheckOnAddCareContextService(LinkPHRRequestModel linkPHRModel, String autoCallCount) {
        // Checks once whether the care context was added. Request code 3 reschedules this same
        // method after AuthApiDelayTime with the count increased by one, so repeated checks form a
        // delayed chain rather than a loop.
        try {
            //Show Progress
            showProgress(this);
            //Api Call
            RestClient.getApiInterface().checkOnAddCareContextService(sPreferences_LinkPHR.getAccessToken(this), linkPHRModel).enqueue(new Callback<OnAddCareContextResponseModel>() {
                // A new progress dialog is shown on every attempt and hidden here, so one dialog
                // appears and disappears per poll.
                @Override
                public void onResponse(Call<OnAddCareContextResponseModel> call, Response<OnAddCareContextResponseModel> response) {
                    //Hide Progress
                    hideProgress();
                    //Success case with try exception
                    try {
                        //Verify Object not null
                        if (response != null && response.body() != null) {
                            //Check if condition is true or false
                            if (response.body().getSuccess()) {
                                //Success case with try exception
                                try {
                                    //Back Pressed Valid
                                    AlertDialog.with(mActivity_LinkPHR).setText(getResources().getString(R.string.recordsharedText))
                                            .setCallback(() -> {
                                                // Only after the user dismisses the "record shared"
                                                // dialog does the activity return RESULT_OK with
                                                // LinkPHRData 1.
                                                ifSuccessBackPressed();
                                            }).show();
                                } catch (Exception e) {
                                    //Back Pressed
                                    e.printStackTrace();
                                    onBackPressed();
                                }
                            } else {
                                //Verify Api AutoCallCount is not more than api call count
                                int mAutoCallCount = Integer.parseInt(autoCallCount);
                                //Check Token Session Expire
                                if (response.body().getRequestCode() == 401) {
                                    //Show Session Expire
                                    tokenSessionExpire();
                                } else if (response.body().getRequestCode() == 3 && mAutoCallCount <= mActivity_LinkPHR.getResources().getInteger(R.integer.maxApiCallCount)) {
                                    //Add 1 on AutoCallCount and again Call Api Verify Api
                                    mAutoCallCount++;
                                    // Copied into a final local so the delayed Runnable can
                                    // capture it.
                                    final String nextAutoCallCount = String.valueOf(mAutoCallCount);
                                    //Delay call from Application
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //Check Onadd Care Context Service After verify data
                                            CheckOnAddCareContextService(linkPHRModel, nextAutoCallCount);
                                        }
                                    }, getResources().getInteger(R.integer.AuthApiDelayTime));

                                } else {
                                    //Show Server Error
                                    CommonUtils.showSnackBar(ll_main_healthid_linkphr, mActivity_LinkPHR, CommonUtils.messageCode(response.body().getMessage()));
                                }
                            }
                        } else {
                            //Show Server Error
                            Common.showToast(mActivity_LinkPHR, mActivity_LinkPHR.getResources().getString(R.string.some_error_occurred));
                            //Back Pressed
                            onBackPressed();
                        }
                    } catch (Exception e) {
                        //Back Pressed
                        onBackPressed();
                    }

                }

                // A failed poll ends the chain. Nothing is rescheduled, and only a message is
                // shown.
                @Override
                public void onFailure(Call<OnAddCareContextResponseModel> call, Throwable t) {
                    //Hide Progress
                    hideProgress();
                    //If Failure Exception Instance Check
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        //Show No Network
                        CommonUtils.showSnackBar(ll_main_healthid_linkphr, mActivity_LinkPHR, getString(R.string.no_internet_connection));
                    } else {
                        //Show Server Error
                        CommonUtils.showSnackBar(ll_main_healthid_linkphr, mActivity_LinkPHR, t.getMessage());
                    }

                }
            });
        } catch (Exception e) {
            //Hide Progress
            hideProgress();
            //Back Pressed
            e.printStackTrace();
            // Reached only if queueing the check throws. The activity closes as cancelled.
            onBackPressed();
        }
    }

    //Back Pressed
    @Override
    public void onBackPressed() {
        //Back Pressed Invalid Using Intent
        Intent intent = new Intent(this, HealthIdSharePrescription_Selection.class);
        // Every error path that closes the screen ends here, so the caller sees RESULT_CANCELED
        // with LinkPHRData 0. setResult only attaches the intent to the result and does not start
        // the named activity.
        intent.putExtra("LinkPHRData", 0);
        setResult(RESULT_CANCELED, intent);
        finish();
        super.onBackPressed();
    }

    //Back Pressed Invalid
    public void onBackPressedInvalid() {
        // Kept as a separate name for invalid-data exits. It behaves exactly like onBackPressed.
        onBackPressed();
    }

    //Back Pressed Valid Record Shared Successfully
    public void ifSuccessBackPressed() {
        //Back Pressed Valid Using Intent for Back
        Intent intent = new Intent(this, HealthIdSharePrescription_Selection.class);
        // The only path that reports success. It sets RESULT_OK with LinkPHRData 1 and does not go
        // through onBackPressed.
        intent.putExtra("LinkPHRData", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    //show wait or loading progress dialog
    public void showProgress(Context context) {
        try {
            // Each call builds a new dialog and overwrites the field. The dialog cannot be
            // cancelled by the back key or an outside touch, so it stays up until hideProgress.
            progressDialog_LinkPHR = new ProgressDialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog_LinkPHR.setMessage("Loading . . .");
            progressDialog_LinkPHR.setCancelable(false);
            progressDialog_LinkPHR.setCanceledOnTouchOutside(false);
            progressDialog_LinkPHR.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            // The null check lets hideProgress run safely before any dialog was shown, as the
            // offline branch of the share button does.
            if (progressDialog_LinkPHR != null) {
                if (progressDialog_LinkPHR.isShowing()) {
                    progressDialog_LinkPHR.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Show Token Expire
    private void tokenSessionExpire() {
        try {
            // The user must acknowledge the expiry message before logout. If the dialog cannot be
            // shown, logout happens directly.
            AlertDialog.with(mActivity_LinkPHR).setText(getResources().getString(R.string.tokenexpireMessage))
                    .setCallback(() -> {
                        logoutCall();
                    }).show();
        } catch (Exception e) {
            logoutCall();
        }
    }

    //Log out
    public void logoutCall() {
        //Show Progress
        ProgressDialog logoutprogressDialog = new ProgressDialog(SelectedUser_LinkPHR.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // A local dialog separate from progressDialog_LinkPHR, so hideProgress calls from other
        // callbacks cannot dismiss it during logout.
        logoutprogressDialog.setMessage("Logging out . . .");
        logoutprogressDialog.setCancelable(false);
        logoutprogressDialog.setCanceledOnTouchOutside(false);
        logoutprogressDialog.show();
        try {
            //Api Call
            RestClient.getApiInterface().patientLogout(sPreferences_LinkPHR.getAccessToken(mActivity_LinkPHR)).enqueue(new Callback<GeneralResponse>() {
                // The logout reply is not examined. Success and failure both go to
                // CommonUtils.sessionExpire, so the session is cleared locally whatever the server
                // answers.
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    //Hide Progress
                    logoutprogressDialog.dismiss();
                    //Session Expire
                    CommonUtils.sessionExpire(mActivity_LinkPHR, sPreferences_LinkPHR);
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    //Hide Progress
                    logoutprogressDialog.dismiss();
                    //Session Expire
                    CommonUtils.sessionExpire(mActivity_LinkPHR, sPreferences_LinkPHR);
                }
            });
        } catch (Exception e) {
            //Hide Progress
            logoutprogressDialog.dismiss();
            //Session Expire
            e.printStackTrace();
            // Even if the logout call cannot be queued, the local session is still ended.
            CommonUtils.sessionExpire(mActivity_LinkPHR, sPreferences_LinkPHR);
        }
    }
}
