/*
 * Shows the signed-in user's family members in a pull-to-refresh list and opens
 * AddUpdateFamilyMember to add or edit one. Every load runs in two steps: the gender master is
 * fetched into genderDataList, and only when that succeeds is the member list fetched with the
 * stored access token. The member list is held in patientReponseModel, which a freshly built inner
 * adapter reads at bind time. Edits first fetch the single member and pass it on through the
 * "familyMemberModel" preference, which the add button clears. A saved add or edit reloads both
 * lists, and any 401 response ends in a logout that clears the local session whatever the server
 * replies.
 */
package in.zensanex.esanjeevaniopd.activities.family;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.model.GeneralResponse;
import in.zensanex.esanjeevaniopd.model.genederResponse.GenederResponse;
import in.zensanex.esanjeevaniopd.model.genederResponse.LstModel;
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FamilyMemberList extends AppCompatActivity {
    /**
     * Captured at construction so the anonymous listeners and callbacks can use the activity as a
     * Context without qualifying this.
     */
    Activity mActivity = this;
    /**
     * Supplies the access token for the member-list, member-by-id and logout requests, and is the
     * session store handed to CommonUtils.sessionExpire on logout.
     */
    SPreferences sPreferencesfml = new SPreferences();
    /**
     * Shared between the load callback and the adapter. getFamilyMemberList replaces it only when
     * the server returns a non-empty list, and the adapter reads lstModel from it on every bind
     * and count. An empty or failed load therefore leaves the previous list in place behind the
     * hidden RecyclerView.
     */
    PatientDataResponse patientReponseModel = new PatientDataResponse();
    ImageView iv_back;
    private RecyclerView lstdata_fm_recycler = null;
    private TextView txtuserdetails;
    private LinearLayout lv_mainfmlist;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Maps genderId to display name for the adapter's gender column. It is never cleared, so each
     * refresh overwrites names for ids the server returns again and keeps ids it no longer
     * returns; LinkedHashMap keeps them in arrival order.
     */
    private LinkedHashMap<Integer, String> genderDataList = new LinkedHashMap<>();
    /**
     * Registered as a field initializer because the Activity Result API only accepts registrations
     * made before the activity reaches the STARTED state; registering later, for example from a
     * click listener, throws. This launcher serves the add button.
     */
    ActivityResultLauncher<Intent> addFamilyActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Passes request code 1, the only code onActivityCommonResonse acts on, so a
                    // saved add triggers a full reload.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        onActivityCommonResonse(1, result.getResultCode(), result.getData());
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        // Result codes other than OK and CANCELED are ignored without any
                        // feedback.
                        Common.showToast(mActivity, "Add Update Request Cancelled");
                    }
                }
            });

    /**
     * Serves the edit path started from getFamilyMemberDataById. Its callback is identical to the
     * add launcher's, so a saved edit reloads the list the same way.
     */
    ActivityResultLauncher<Intent> updateFMActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        onActivityCommonResonse(1, result.getResultCode(), result.getData());
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        Common.showToast(mActivity, "Add Update Request Cancelled");
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The white status bar is paired with the light-status-bar flag so the status icons are
        // drawn dark and stay visible. The block runs only on API 21 and above, where
        // setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_familymember_list);
        lv_mainfmlist = findViewById(R.id.lv_mainfmlist);

        txtuserdetails = findViewById(R.id.txtuserdetails);
        // Hidden until a load finishes with an empty list or an error, at which point it replaces
        // the RecyclerView.
        txtuserdetails.setVisibility(View.GONE);
        iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(v -> finish());


        lstdata_fm_recycler = (RecyclerView) findViewById(R.id.lstdata_fm_recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.lstdata_spo2_swipe_refresh);
        FloatingActionButton mFABtn_add = (FloatingActionButton) findViewById(R.id.fab_Add_spo2);
        // Tells RecyclerView that adapter changes never resize the view itself, so it can skip a
        // full relayout when items change.
        lstdata_fm_recycler.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(mActivity);
        lstdata_fm_recycler.setLayoutManager(mLayoutManager);

        // The refresh listener and the add button listener are attached even when offline at
        // creation, so they work once the device is back online.
        if (Connectivity.isConnected(mActivity)) {
            // Starts the chained load: gender master first, then the member list.
            getGender_FamilyMember();
        } else {
            Common.showToast(mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Connectivity.isConnected(mActivity)) {
                    getGender_FamilyMember();
                } else {
                    // SwipeRefreshLayout turns its own spinner on when the user pulls, so it must
                    // be switched off here because no request will end it.
                    mSwipeRefreshLayout.setRefreshing(false);
                    Common.showToast(mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                }
            }
        });

        mFABtn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Connectivity.isConnected(mActivity)) {
                    Intent in = new Intent(mActivity, AddUpdateFamilyMember.class);
                    SPreferences prefs=new SPreferences();
                    // Clears any member JSON left by an earlier edit so the form screen opens
                    // without a stored member; the intent itself carries no extras.
                    prefs.saveData(mActivity,"familyMemberModel",null);
                    addFamilyActivityResultLauncher.launch(in);
                } else {
                    Common.showToast(mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                }

            }
        });

        if (mActivity != null) {
            if (lstdata_fm_recycler != null) {
                Common.FloatTransitions(mActivity, lstdata_fm_recycler, mFABtn_add);
            }
        }
    }

    /**
     * Fetches the gender master asynchronously. Only on a successful body does it fill
     * genderDataList and chain into getFamilyMemberList, so members are never bound before gender
     * names are available. Every failure branch stops the refresh spinner and reports through a
     * snackbar instead.
     */
    public void getGender_FamilyMember() {
        if (Connectivity.isConnected(mActivity)) {
            try {
                RestClient.getApiInterface().getGenderMaster().enqueue(new Callback<GenederResponse>() {
                    @Override
                    public void onResponse(Call<GenederResponse> call, Response<GenederResponse> response) {
                        if (response.body() != null && response.body().success) {
                            try {
                                // put replaces the name for an id already present, so a repeated
                                // id keeps the last name in the response.
                                for (LstModel genderModel : response.body().lstModel) {
                                    genderDataList.put(genderModel.genderId, genderModel.genderName);
                                }
                                getFamilyMemberList();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                mSwipeRefreshLayout.setRefreshing(false);
                                CommonUtils.showSnackBar(lv_mainfmlist, mActivity, "Unable to load Gender Data");
                            }
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            // The checks run in order: a missing body gets the generic message, a
                            // 401 request code starts the expired-session logout, and any other
                            // code has its server message mapped by CommonUtils.messageCode.
                            if (response.body() == null) {
                                CommonUtils.showSnackBar(lv_mainfmlist, mActivity, getString(R.string.some_error_occurred));
                            } else if (response.body().requestCode == 401) {
                                tokenSessionExpire();
                            } else {
                                CommonUtils.showSnackBar(lv_mainfmlist, mActivity, CommonUtils.messageCode(response.body().message));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenederResponse> call, Throwable t) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Connection, timeout and TLS failures are reported as lost connectivity.
                        // Any other throwable, such as a body that could not be converted, gets
                        // the generic error.
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(lv_mainfmlist, mActivity, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(lv_mainfmlist, mActivity, getString(R.string.some_error_occurred));
                        }
                    }
                });
            } catch (Exception ex) {
                // Catches failures raised synchronously while creating or enqueuing the call,
                // before any callback runs.
                ex.printStackTrace();
                CommonUtils.showSnackBar(lv_mainfmlist, mActivity, "Unable to load Gender Data");
            }
        } else {
            CommonUtils.showSnackBar(lv_mainfmlist, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }
    }

    /**
     * Loads the user's members with the stored access token. The spinner is forced on here because
     * this method is also reached from the gender callback, not only from a pull.
     */
    public void getFamilyMemberList() {
        mSwipeRefreshLayout.setRefreshing(true);
        try {
            RestClient.getApiInterface().getFamilyMembers(sPreferencesfml.getAccessToken(this)).enqueue(new Callback<PatientDataResponse>() {
                @Override
                public void onResponse(Call<PatientDataResponse> call, Response<PatientDataResponse> response) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    try {
                        // The body is read inside the try, so a response without a body raises an
                        // exception that the catch below turns into the generic error.
                        if (response.body().success) {
                            if (response.body().lstModel != null && response.body().lstModel.size() > 0) {
                                txtuserdetails.setVisibility(View.GONE);
                                // Only a non-empty result replaces the shared model; the empty
                                // branch keeps the old one.
                                patientReponseModel = response.body();
                                lstdata_fm_recycler.setVisibility(View.VISIBLE);
                                // A new adapter is attached on every successful load instead of
                                // notifying the old one. It needs no list of its own because it
                                // reads patientReponseModel directly.
                                FamilyMemberDataList mDataList = new FamilyMemberDataList(mActivity);
                                lstdata_fm_recycler.setAdapter(mDataList);
                            } else {
                                txtuserdetails.setVisibility(View.VISIBLE);
                                lstdata_fm_recycler.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            // Non-success responses hide the list before choosing between logout
                            // and showing the server message.
                            txtuserdetails.setVisibility(View.VISIBLE);
                            lstdata_fm_recycler.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (response.body().requestCode == 401) {
                                //session Expired , clear data & redirect to login screen
                                tokenSessionExpire();
                            } else {
                                CommonUtils.showSnackBar(lv_mainfmlist, mActivity, CommonUtils.messageCode(response.body().message));
                            }
                        }
                    } catch (Exception ex) {
                        // Exceptions while reading the body are logged and reported; the list is
                        // hidden as on a non-success response.
                        mSwipeRefreshLayout.setRefreshing(false);
                        ex.printStackTrace();
                        txtuserdetails.setVisibility(View.VISIBLE);
                        lstdata_fm_recycler.setVisibility(View.GONE);
                        CommonUtils.showSnackBar(lv_mainfmlist, mActivity, getString(R.string.some_error_occurred));
                    }
                }

                @Override
                public void onFailure(Call<PatientDataResponse> call, Throwable t) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Shows the throwable's raw message. Unlike the gender request, failures here
                    // are not sorted into network errors and other errors.
                    Common.showToast(FamilyMemberList.this, t.getMessage());
                }
            });
        } catch (Exception ex) {
            // Stops the spinner turned on above when the call could not even be enqueued.
            mSwipeRefreshLayout.setRefreshing(false);
            ex.printStackTrace();
        }
    }

    /**
     * Shared handler for the OK results of both launchers. It reloads only when the returned
     * intent has familySaved set to 1; a missing extra reads as the default 0 and does nothing.
     * Connectivity is checked again at return time before the reload starts.
     */
    public void onActivityCommonResonse(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) { // Add
            if (resultCode == RESULT_OK) {
                if (data.getIntExtra("familySaved", 0) == 1) {
                    if (Connectivity.isConnected(mActivity)) {
                        // Shows the spinner right away because getGender_FamilyMember does not
                        // turn it on itself.
                        mSwipeRefreshLayout.setRefreshing(true);
                        getGender_FamilyMember();
                    } else {
                        Common.showToast(mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                    }
                }
            }
        }
    }

    /**
     * Asks the user to acknowledge the expired session, then logs out from the dialog's callback.
     * If building or showing the dialog throws, the logout runs at once so the session is still
     * ended.
     */
    private void tokenSessionExpire() {
        try {
            AlertDialog.with(mActivity)
                    .setText(getResources().getString(R.string.tokenexpireMessage))
                    .setCallback(() -> logoutCall())
                    .show();
        } catch (Exception ex) {
            logoutCall();
        }
    }

    /**
     * Shows a progress dialog that back and outside touches cannot dismiss, then calls the server
     * logout with the current token. On a response, a failure or a synchronous exception alike, it
     * dismisses the dialog and calls CommonUtils.sessionExpire, so the local session ends even
     * when the server cannot be reached.
     */
    public void logoutCall() {
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Logging out . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        try {
            RestClient.getApiInterface().patientLogout(sPreferencesfml.getAccessToken(mActivity)).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(mActivity, sPreferencesfml);
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    CommonUtils.sessionExpire(mActivity, sPreferencesfml);
                }
            });
        } catch (Exception ex) {
            progressDialog.dismiss();
            ex.printStackTrace();
            CommonUtils.sessionExpire(mActivity, sPreferencesfml);
        }
    }

    /**
     * Inner, non-static adapter with no data of its own. It reads patientReponseModel and
     * genderDataList from the enclosing activity and uses the activity's preferences and update
     * launcher for the edit path.
     */
    public class FamilyMemberDataList extends RecyclerView.Adapter<FamilyMemberDataList.ViewHolder> {
        Activity mActivityMember;

        public FamilyMemberDataList(Activity mActivity) {
            this.mActivityMember = mActivity;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_familymemberlist, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // Indexes the shared model directly, so positions refer to whatever list
                // patientReponseModel currently holds.
                Model current = patientReponseModel.lstModel.get(position);

                if (current != null) {

                    // The whole name is replaced by a dash when the first name is missing, even if
                    // a middle or last name exists.
                    if (current.firstName != null && !current.firstName.isEmpty()) {
                        String strFirstNameNew = "";
                        String strMiddleNameNew = "";
                        String strLastNameNew = "";

                        // Each non-empty part gets a trailing space and the parts are joined in
                        // upper case. For example, first "ab", middle null and last "cd" give "AB
                        // CD ", with the trailing space kept.
                        if (!TextUtils.isEmpty(CommonUtils.null2Empty(current.firstName))) {
                            strFirstNameNew = current.firstName + " ";
                        }
                        if (!TextUtils.isEmpty(CommonUtils.null2Empty(current.middleName))) {
                            strMiddleNameNew = current.middleName + " ";
                        }
                        if (!TextUtils.isEmpty(CommonUtils.null2Empty(current.lastName))) {
                            strLastNameNew = current.lastName + " ";
                        }

                        holder.mTextView_Name.setText(strFirstNameNew.toUpperCase() + strMiddleNameNew.toUpperCase() + strLastNameNew.toUpperCase());
                    } else {
                        holder.mTextView_Name.setText("-");
                    }

                    if (current.relationName != null && !TextUtils.isEmpty(current.relationName)) {
                        holder.mTextView_Relation.setText(current.relationName);
                    } else {
                        holder.mTextView_Relation.setText("-");
                    }

                    // Looks up the display name by comparing ids as strings against each map entry
                    // and writes the result onto the model item itself, so the resolved name
                    // persists for later binds of the same item. With no matching id, any
                    // genderName the server sent is kept.
                    if (genderDataList.size() > 0) {
                        for (Map.Entry<Integer, String> data : genderDataList.entrySet()) {
                            if (current.genderId != null && data.getKey().toString().equals(current.genderId.toString())) {
                                current.genderName = data.getValue();
                            }
                        }
                    }
                    if (current.genderName != null && !TextUtils.isEmpty(current.genderName)) {
                        holder.mTextView_Gender.setText(CommonUtils.capitlize(current.genderName));
                    } else {
                        holder.mTextView_Gender.setText("-");
                    }
                    // An age of zero is treated like a missing age and shown as a dash; other
                    // values are formatted by CommonUtils.getYearText.
                    if (current.age != null && !TextUtils.isEmpty(current.age.toString().trim()) && !current.age.toString().equals("0")) {
                        holder.mTextView_Age.setText(CommonUtils.getYearText(current.age));
                    } else {
                        holder.mTextView_Age.setText("-");
                    }
                    if (current.mobile != null && !TextUtils.isEmpty(current.mobile.trim())) {
                        holder.mTextView_Mobile.setText(current.mobile);
                    } else {
                        holder.mTextView_Mobile.setText("-");
                    }

                    if (!TextUtils.isEmpty(CommonUtils.null2Empty(current.email))) {
                        holder.mTextView_Email.setText(current.email);
                    } else {
                        holder.mTextView_Email.setText("-");
                    }

                    // A new listener is set on every bind, replacing the one from the row's
                    // previous item, so the captured current always matches the item on screen.
                    holder.mIV_editfm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupMenu popup = new PopupMenu(mActivityMember, holder.mIV_editfm);
                            popup.getMenuInflater().inflate(R.menu.member_edit_menu, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Connectivity is checked when the menu item is picked, not
                                    // when the popup opens.
                                    if (Connectivity.isConnected(mActivityMember)) {
                                        if (item.getItemId() == R.id.familyMemberEdit) {
                                            // Only a positive patientInfoId is fetched; other menu
                                            // items and invalid ids do nothing. Returning true
                                            // marks the click as handled either way.
                                            if (current.patientInfoId != null && !TextUtils.isEmpty(current.patientInfoId.toString().trim()) && current.patientInfoId > 0) {
                                                getFamilyMemberDataById(current.patientInfoId.toString());
                                            }
                                        }
                                    } else {
                                        Common.showToast(mActivityMember, mActivityMember.getResources().getString(R.string.please_check_internet_connection));
                                    }

                                    return true;
                                }
                            });
                            popup.show();
                        }
                    });
                }
            } catch (Exception ex) {
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Returns 0 until a response with a list has been stored, so an adapter attached early
            // binds nothing.
            return (patientReponseModel == null || patientReponseModel.lstModel == null) ? 0 : patientReponseModel.lstModel.size();
        }

        /**
         * Fetches one member by id behind a non-cancellable progress dialog. It then hands the
         * whole response to AddUpdateFamilyMember as Gson JSON through the "familyMemberModel"
         * preference and starts that screen with the update launcher, whose OK result triggers the
         * reload.
         */
        public void getFamilyMemberDataById(String id) {
            final ProgressDialog progressDialogfm;
            progressDialogfm = new ProgressDialog(mActivityMember, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialogfm.setMessage("Loading Member Details...");
            progressDialogfm.setCancelable(false);
            progressDialogfm.setCanceledOnTouchOutside(false);
            progressDialogfm.show();
            try {
                RestClient.getApiInterface().getFamilyMemberById(sPreferencesfml.getAccessToken(mActivityMember), id).enqueue(new Callback<PatientDataResponse>() {
                    @Override
                    public void onResponse(Call<PatientDataResponse> call, Response<PatientDataResponse> response) {

                        progressDialogfm.dismiss();
                        try {
                            if (response.body().success) {
                                // Accepts the reply only when it holds a single model and no list;
                                // a reply that carries a list is dropped without any message.
                                if (response.body().model != null && (response.body().lstModel == null || response.body().lstModel.size() == 0)) {
                                    Gson gson = new Gson();
                                    // Serializes the entire response, not just model, so the
                                    // stored JSON has the same shape as PatientDataResponse.
                                    String jsonPdata = gson.toJson(response.body());
                                    SPreferences prefs = new SPreferences();
                                    prefs.saveData(mActivity, "familyMemberModel", jsonPdata);
                                    Intent in = new Intent(mActivity, AddUpdateFamilyMember.class);
                                    
                                    updateFMActivityResultLauncher.launch(in);
                                } else {
                                    progressDialogfm.dismiss();
                                }
                            } else {
                                progressDialogfm.dismiss();
                                if (response.body().requestCode == 401) {
                                    //session Expired , clear data & redirect to login screen
                                    tokenSessionExpire();
                                } else {
                                    CommonUtils.showSnackBar(lv_mainfmlist, mActivity, CommonUtils.messageCode(response.body().message));
                                }
                            }
                        } catch (Exception ex) {
                            progressDialogfm.dismiss();
                            ex.printStackTrace();
                            CommonUtils.showSnackBar(lv_mainfmlist, mActivity, getString(R.string.some_error_occurred));
                        }
                    }

                    @Override
                    public void onFailure(Call<PatientDataResponse> call, Throwable t) {
                        progressDialogfm.dismiss();
                        // As in the list load, the throwable's raw message is shown as a toast.
                        Common.showToast(FamilyMemberList.this, t.getMessage());
                    }
                });
            } catch (Exception ex) {
                // Dismisses the dialog when the request could not be enqueued, since no callback
                // will run to do it.
                progressDialogfm.dismiss();
                ex.printStackTrace();
            }
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView_Name, mTextView_Relation, mTextView_Gender, mTextView_Age, mTextView_Mobile, mTextView_Email;
            public ImageView mIV_editfm;

            /**
             * Finds each row view once at inflation, so onBindViewHolder only sets text and
             * listeners on recycled rows.
             */
            public ViewHolder(View v) {
                super(v);
                mTextView_Name = (TextView) v.findViewById(R.id.txtfmName);
                mTextView_Mobile = (TextView) v.findViewById(R.id.txtfmMobile);
                mTextView_Relation = (TextView) v.findViewById(R.id.txtfmRelation);
                mTextView_Age = (TextView) v.findViewById(R.id.txtfmAge);
                mTextView_Email = (TextView) v.findViewById(R.id.txtfmEmail);
                mTextView_Gender = (TextView) v.findViewById(R.id.txtfmGender);
                mIV_editfm = v.findViewById(R.id.iv_editfm);
            }
        }
    }


}
