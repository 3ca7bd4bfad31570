/*
 * Runs the patient's waiting room. It loads the patient record saved in preferences, shows the
 * queue position and the count of doctors online, and polls every 15 seconds until the server
 * names an assigned doctor. At that point the poll stops, a looping ring and a call-now countdown
 * start, and uploads are hidden. Tapping call now runs a chain of steps: checkDoctorLink, then
 * CheckRealStatus, then connectParticipantConsultation, then consultation. The last step sends a
 * call request over the inherited hub and starts a 5 second session poll. That poll routes each
 * returned status to the rating dialog, back to the queue, or to logout. The shared fields timer,
 * timerAfter, waittimmer, consultationId, docId, imgSelect and healthReportArray carry state
 * between these steps.
 */
package in.zensanex.esanjeevaniopd.activities;

import in.zensanex.esanjeevaniopd.BuildConfig;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.microsoft.signalr.HubConnectionState;

import in.zensanex.esanjeevaniopd.AppGlobal;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.adapters.CommentsAdapter;
import in.zensanex.esanjeevaniopd.model.Consultation.ConsultationMessageModel;
import in.zensanex.esanjeevaniopd.model.Consultation.ConsultationModel;
import in.zensanex.esanjeevaniopd.model.Consultation.InProcessResponseModel;
import in.zensanex.esanjeevaniopd.model.Consultation.PatientConsultationModel;
import in.zensanex.esanjeevaniopd.model.Consultation.SuperConsultationModel;
import in.zensanex.esanjeevaniopd.model.GeneralResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.SignalRDataModel;
import in.zensanex.esanjeevaniopd.model.WaitingQueueModel;
import in.zensanex.esanjeevaniopd.model.checkDoctorLink.CheckDoctorLink;
import in.zensanex.esanjeevaniopd.model.doctorResponse.DoctorProfileResponse;
import in.zensanex.esanjeevaniopd.model.doctorResponse.OnlineActiveDoctorResponseModel;
import in.zensanex.esanjeevaniopd.model.doctorResponse.OnlineDoctorCountResponseModel;
import in.zensanex.esanjeevaniopd.model.patientDataResponse.Model;
import in.zensanex.esanjeevaniopd.server.RestClient;
import in.zensanex.esanjeevaniopd.utils.Common;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.Connectivity;
import in.zensanex.esanjeevaniopd.utils.FileUtils;
import in.zensanex.esanjeevaniopd.utils.FontManager;
import in.zensanex.esanjeevaniopd.utils.ImagePicker;
import in.zensanex.esanjeevaniopd.utils.SPreferences;
import in.zensanex.esanjeevaniopd.utils.messageUpdate;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the messageUpdate callbacks onSent and onReceive for the chat panel. The hub
 * connection, consultationId, isConsultationActive, connectedParticipant and the synced
 * prescription model are inherited fields that the methods here read and reset.
 */
public class WaitingRoomActivity extends SignalRActivityP2PUpdated_InstaVc implements messageUpdate {

    /**
     * Used only as tags that the pick launchers pass into fileAndImageUploadOperation. They choose
     * between the image branch and the file branch; they are never handed to the system as request
     * codes.
     */
    private static final int PICK_IMAGE_ID = 334;
    private static final int PICK_FILE_ID = 1334;

    Unbinder unbinder;
    Activity mActivity = this;
    /**
     * Upload slot 1, 2 or 3, set by the upload button before the picker opens. It is 0 until the
     * first tap. The slot goes into the generated file name, for example "file2" followed by the
     * current milliseconds and the extension. fileUpload reads it again to pick which preview to
     * show.
     */
    int imgSelect = 0;
    /**
     * Names of files whose upload succeeded, in upload order. Validate3Files refuses a fourth
     * entry. Each cross button removes the first name containing its slot tag, such as "file1",
     * from this local list.
     */
    ArrayList<String> healthReportArray = new ArrayList<>();
    /**
     * Call-now countdown. It is null whenever none is running. getActiveDoctor starts a new one
     * only while it is null, so several poll responses for the same assigned doctor do not restart
     * the countdown.
     */
    public static CountDownTimer waittimmer;
    SPreferences sPreferences = new SPreferences();
    /**
     * The 15 second queue poll. Every path that stops it cancels it and sets it to null. A
     * cancelled java.util.Timer refuses new tasks, so backToQueue builds a fresh Timer when it
     * finds null.
     */
    Timer timer = new Timer();
    /**
     * The 5 second consultation-session poll, started by startAfterCallTimer after a call request
     * is sent. It is stopped when a session status ends the wait, or on logout and destroy.
     */
    Timer timerAfter = new Timer();
    /**
     * Video container. It stays hidden on create and is hidden again by backToQueue.
     */
    public static LinearLayout lv_vc;
    Model paModel;
    /**
     * True only during the one second after a first back press. closeActivity exits when a second
     * press arrives while it is still true.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Id of the assigned doctor as text, filled by getActiveDoctor. It stays empty until a doctor
     * is assigned, so "more details" sends an empty id before then.
     */
    String docId = "";
    List<MessageResponse> messageResponses = new ArrayList<>();
    /**
     * Set by the first 401 that is handled. The polls run several calls at once, and this flag
     * stops each later 401 from opening another expiry dialog.
     */
    private Boolean isTokenSessionExpired = false;
    /**
     * Manual queue mode. When true, the queue position is fetched only by the refresh button and
     * by backToQueue, and the 15 second poll skips that fetch. When false, every poll tick fetches
     * it.
     */
    Boolean currentAppWaitingroomManualCallStatus = true;


    @BindView(R.id.iv_dricon)
    ImageView iv_dricon;

    @BindView(R.id.tv_drname)
    TextView tv_drname;
    @BindView(R.id.tv_qualf)
    TextView tv_qualf;

    @BindView(R.id.iv_logout)
    ImageView iv_logout;

    @BindView(R.id.tv_exper)
    TextView tv_exper;

    @BindView(R.id.tv_more_details)
    TextView tv_more_details;

    @BindView(R.id.iv_language)
    ImageView iv_language;

    @BindView(R.id.iv_share)
    ImageView iv_share;

    @BindView(R.id.rl_preview_onewt)
    RelativeLayout rl_preview_onewt;

    @BindView(R.id.rl_preview_twowt)
    RelativeLayout rl_preview_twowt;

    @BindView(R.id.rl_preview_threewt)
    RelativeLayout rl_preview_threewt;

    @BindView(R.id.iv_cross_onewt)
    ImageView iv_cross_onewt;

    @BindView(R.id.iv_cross_twowt)
    ImageView iv_cross_twowt;

    @BindView(R.id.iv_cross_threewt)
    ImageView iv_cross_threewt;

    @BindView(R.id.ivThumbnail_onewt)
    ImageView ivThumbnail_onewt;

    @BindView(R.id.ivThumbnail_twowt)
    ImageView ivThumbnail_twowt;

    @BindView(R.id.ivThumbnail_threewt)
    ImageView ivThumbnail_threewt;

    @BindView(R.id.btnCallNow)
    Button btnCallNow;

    @BindView(R.id.btnCountDown)
    Button btnCountDown;

    @BindView(R.id.tv_rx_presc)
    TextView tv_rx_presc;

    @BindView(R.id.iv_usericon)
    ImageView iv_usericon;

    @BindView(R.id.tv_queueNumber)
    TextView tv_queueNumber;

    @BindView(R.id.tv_mobilenumber)
    TextView tv_mobilenumber;

    @BindView(R.id.tv_doccount)
    TextView tv_doccount;

    @BindView(R.id.tv_age)
    TextView tv_age;

    @BindView(R.id.tv_address)
    TextView tv_address;

    @BindView(R.id.tv_patienid)
    TextView tv_patienid;

    @BindView(R.id.tv_gender)
    TextView tv_gender;

    @BindView(R.id.tv_username)
    TextView tv_username;

    @BindView(R.id.rl_base)
    RelativeLayout rl_base;

    @BindView(R.id.btnUploadImg)
    Button btnUploadImg;

    @BindView(R.id.tv_patientusertoken)
    TextView tv_patientusertoken;

    @BindView(R.id.tv_tokennumber)
    TextView tv_tokennumber;

    @BindView(R.id.iv_patientusericon)
    ImageView iv_patientusericon;

    @BindView(R.id.ll_docs_layout)
    LinearLayout ll_docs_layout;

    @BindView(R.id.ll_doc_connect)
    LinearLayout ll_doc_connect;

    @BindView(R.id.ll_call_counter)
    LinearLayout ll_call_counter;

    @BindView(R.id.ll_waiting_list)
    LinearLayout ll_waiting_list;

    @BindView(R.id.btn_ManualWaitingListQueueRefresh)
    TextView btn_ManualWaitingListQueueRefresh;

    @BindView(R.id.iv_patientident)
    ImageView iv_patientident;

    @BindView(R.id.rl_promotions)
    RecyclerView rl_promotions;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.rl_chat_screen)
    RelativeLayout rl_chat_screen;

    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;

    @BindView(R.id.tv_patient_name)
    TextView tv_chattitle;

    @BindView(R.id.rvComments)
    RecyclerView rvComments;

    @BindView(R.id.btnSend)
    Button btnSend;

    @BindView(R.id.edtMessage)
    EditText edtMessage;

    CommentsAdapter commentsAdapter;
    /**
     * Cooldown for the queue refresh button. It is static and held here so a second tap can cancel
     * the running cooldown before starting a new one.
     */
    public static CountDownTimer WaitingroomManualCall_timmer;
    Animation animation = new AlphaAnimation(0.5f, 0.0f);

    /**
     * The launchers are registered in field initializers, which run before onCreate. The Activity
     * Result API requires registration before the activity is started. This one handles the return
     * from the app settings page and reports only a cancelled result; any other result is ignored.
     */
    ActivityResultLauncher<Intent> openSettingsActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_CANCELED) {
                                Common.showToast(mActivity, "Open Settings Request Cancelled");
                            }
                        }
                    });

    /**
     * Hands a successful file pick to fileAndImageUploadOperation, tagged PICK_FILE_ID so the
     * document branch runs. A cancelled pick only shows a toast.
     */
    ActivityResultLauncher<Intent> pickFileActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                fileAndImageUploadOperation(PICK_FILE_ID, result.getResultCode(), result.getData());
                            } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                                Common.showToast(mActivity, "File Pick Request Cancelled");
                            }
                        }
                    });

    /**
     * Hands a successful camera or gallery result to fileAndImageUploadOperation, tagged
     * PICK_IMAGE_ID so the bitmap branch runs.
     */
    ActivityResultLauncher<Intent> pickImageActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                fileAndImageUploadOperation(PICK_IMAGE_ID, result.getResultCode(), result.getData());
                            } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                                Common.showToast(mActivity, "Image Request Cancelled");
                            }
                        }
                    });

    /**
     * Builds the screen from the stored patient record, wires every button, and then starts the 15
     * second poll. The poll's first run is immediate, so the first active-doctor and online-count
     * requests go out as soon as the screen opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the patient waits, so the screen does not sleep before the
        // doctor is assigned or the countdown runs out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // setStatusBarColor exists only from API 21. The block gives the bar a white background
        // and asks for dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_waiting_room);
        unbinder = ButterKnife.bind(this);
        // Reads the patient record saved as JSON under "patientModel". Every name, id, image path
        // and token shown below, and the ids sent in later requests, come from this object.
        paModel = new Gson().fromJson(sPreferences.getData(mActivity, "patientModel"), Model.class);

        // Each name part becomes one capital followed by lower case, for example "rAMESH" becomes
        // "Ramesh" and "a" becomes "A". Null or empty parts become "", so the joined name never
        // shows the word null.
        if (paModel.firstName != null && !paModel.firstName.isEmpty()) {
            paModel.firstName = paModel.firstName.substring(0, 1).toUpperCase() + paModel.firstName.substring(1).toLowerCase();
        } else {
            paModel.firstName = "";
        }
        if (paModel.middleName != null && !paModel.middleName.isEmpty()) {
            paModel.middleName = paModel.middleName.substring(0, 1).toUpperCase() + paModel.middleName.substring(1).toLowerCase();
        } else {
            paModel.middleName = "";
        }
        if (paModel.lastName != null && !paModel.lastName.isEmpty()) {
            paModel.lastName = paModel.lastName.substring(0, 1).toUpperCase() + paModel.lastName.substring(1).toLowerCase();
        } else {
            paModel.lastName = "";
        }

        // Loads the icon font from assets and applies it to the chat header container, so the
        // glyph characters in its text views render as icons.
        Typeface font = FontManager.getTypeface(mActivity, "fonts/fa-solid-900.ttf");
        FontManager.markAsIconContainer(rl_chat_screen.findViewById(R.id.rl_header), font);

        lv_vc = findViewById(R.id.lv_vc);
        lv_vc.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        iv_back.setVisibility(View.INVISIBLE);
        iv_logout.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.consultation_room);
        iv_language.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);
        TransitionManager.beginDelayedTransition(rl_base);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        iv_logout.setOnClickListener(view -> {
            patientLogout();
        });
        try {
            if (paModel != null) {
                TransitionManager.beginDelayedTransition(rl_base);
                String mTitle = getResources().getString(R.string.consultation_room) + "\n" + paModel.institutionName;
                // Long institution names shrink the two-line title. A name of 25 characters gets
                // 14sp, while one of 20 characters or fewer keeps 16sp.
                if (paModel.institutionName != null && paModel.institutionName.length() > 20) {
                    tv_title.setTextSize(14);
                } else {
                    tv_title.setTextSize(16);
                }

                tv_title.setText(mTitle);
                // Joins the parts with single spaces. An empty middle name therefore leaves two
                // spaces between first and last name.
                tv_username.setText(paModel.firstName + " " + paModel.middleName + " " + paModel.lastName);
                tv_mobilenumber.setText("" + paModel.mobile);
                tv_age.setText(paModel.age + " years");
                tv_address.setText(paModel.cityName + ", " + paModel.districtName);
                tv_patienid.setText("" + paModel.crNumber);
                tv_tokennumber.setText("" + paModel.tokenNumber);
                // Gender ids other than 1, 2 and 3 match no case, so the field keeps its text from
                // the layout.
                switch (paModel.genderId) {
                    case 1:
                        tv_gender.setText("Male");
                        break;
                    case 2:
                        tv_gender.setText("Female");
                        break;
                    case 3:
                        tv_gender.setText("Transgender");
                        break;
                }
                // The same queue image is loaded into two avatars, each cropped to a circle. If
                // the load fails, gender id 1 shows m3 and every other id, including 3, shows f3.
                Glide.with(mActivity).asBitmap()
                        .load(BuildConfig.BASE_URL + paModel.queueImage)
                        .apply(new RequestOptions().error(paModel.genderId == 1 ? R.drawable.m3 : R.drawable.f3))
                        .apply((new RequestOptions()).circleCrop())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(iv_usericon);
                Glide.with(mActivity).asBitmap()
                        .load(BuildConfig.BASE_URL + paModel.queueImage)
                        .apply(new RequestOptions().error(paModel.genderId == 1 ? R.drawable.m3 : R.drawable.f3))
                        .apply((new RequestOptions()).circleCrop())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(iv_patientusericon);
                tv_patientusertoken.setText("" + paModel.tokenNumber);
                iv_patientident.setVisibility(View.VISIBLE);
                iv_patientident.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.alpha_change));
            }

            // Asks for the camera and audio permissions needed for the video call. Any exception
            // above skips this request, because both sit in the same try.
            requestPermission();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Opens the doctor profile for docId. It only makes sense after getActiveDoctor has filled
        // the id.
        tv_more_details.setOnClickListener(v -> {
            if (Connectivity.isConnected(mActivity)) {
                getDocProfile(docId);
            } else {
                CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });

        //Manual call Button
        btn_ManualWaitingListQueueRefresh.setVisibility(View.GONE);
        // The refresh button starts hidden and disabled. ManualCallWaitingRoom turns it on only in
        // manual mode and only when the device is online.
        btn_ManualWaitingListQueueRefresh.setEnabled(false);

        // The bundled resource string gives the default, and the stored preference overrides it.
        // If reading the preference throws, the flag keeps the resource value but the manual
        // button is still set up by the catch.
        currentAppWaitingroomManualCallStatus = Boolean.parseBoolean(getResources().getString(R.string.WaitingRoomManualCallStatus));
        try {
            currentAppWaitingroomManualCallStatus = sPreferences.getAppWaitingRoomManualCallStatus(getApplicationContext());
            if (currentAppWaitingroomManualCallStatus) {
                ManualCallWaitingRoom();
            }
        } catch (Exception ex) {
            ManualCallWaitingRoom();
        }


        //api calling is start here
        CustomTimerTask pollTask = new CustomTimerTask(mActivity);
        // A delay of 0 runs the first poll at once; after that a tick runs every 15000 ms.
        // Fixed-rate scheduling lets late ticks catch up in a burst.
        timer.scheduleAtFixedRate(pollTask, 0, 15000);

        //call now buttons
        btnCallNow.setOnClickListener(view -> {
            // Stops the ring and starts the link check. The button is hidden at once so a second
            // tap cannot start a parallel chain; each failure path below shows it again.
            if (Connectivity.isConnected(mActivity)) {
                stopRingtone();
                checkDoctorLink();
                btnCallNow.setVisibility(View.GONE);
            } else {
                CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
            }
        });
        // Hides slot one and drops the first recorded name containing "file1". The loop breaks
        // right after the removal, so the shifted indexes are never read. Only the local list and
        // the preview change here.
        iv_cross_onewt.setOnClickListener(view -> {
            rl_preview_onewt.setVisibility(View.GONE);
            try {
                if (healthReportArray != null && healthReportArray.size() > 0) {
                    for (int i = 0; i < healthReportArray.size(); i++) {
                        if (healthReportArray.get(i).contains("file1")) {
                            healthReportArray.remove(i);
                            break;
                        } else {
                            continue;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Same as slot one, matching "file2". Names are built as "file" + slot + milliseconds, so
        // a slot-one name such as "file1" followed by digits never contains "file2".
        iv_cross_twowt.setOnClickListener(view -> {
            rl_preview_twowt.setVisibility(View.GONE);
            try {
                if (healthReportArray != null && healthReportArray.size() > 0) {
                    for (int i = 0; i < healthReportArray.size(); i++) {
                        if (healthReportArray.get(i).contains("file2")) {
                            healthReportArray.remove(i);
                            break;
                        } else {
                            continue;
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Same as the other slots, matching "file3" to free the third preview and its list entry.
        iv_cross_threewt.setOnClickListener(view -> {
            rl_preview_threewt.setVisibility(View.GONE);
            try {
                if (healthReportArray != null && healthReportArray.size() > 0) {
                    for (int i = 0; i < healthReportArray.size(); i++) {
                        if (healthReportArray.get(i).contains("file3")) {
                            healthReportArray.remove(i);
                            break;
                        } else {
                            continue;
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        //File Upload during WR callback and normally also
        btnUploadImg.setOnClickListener(view -> {
            // The slot is the first free one (its preview hidden), so a slot emptied with its
            // cross is filled again; with all three in use the limit message shows. imgSelect must
            // be set before the picker opens, because the file name and the preview chosen after
            // upload both read it.
            if (rl_preview_onewt.getVisibility() != View.VISIBLE) {
                imgSelect = 1;
                openSelectionDialog();
            } else if (rl_preview_twowt.getVisibility() != View.VISIBLE) {
                imgSelect = 2;
                openSelectionDialog();
            } else if (rl_preview_threewt.getVisibility() != View.VISIBLE) {
                imgSelect = 3;
                openSelectionDialog();
            } else {
                CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.only_three_files_can_be_uploaded));
            }
        });

        //prescription view
        tv_rx_presc.setOnClickListener(v -> {
            // Dismisses any open prescription dialog before building a new one from the synced
            // model, so only one is on screen. When no synced model is held, the tap does nothing.
            try {
                if (docPrescDialog != null) {
                    docPrescDialog.dismiss();
                    if (superConsultationResponseModel != null) {
                        dialogPrescriptionViewSync(superConsultationResponseModel);
                    }
                } else {
                    if (superConsultationResponseModel != null) {
                        dialogPrescriptionViewSync(superConsultationResponseModel);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Sends on the key-down of Enter or D-pad centre and consumes it, so no newline is typed.
        // Text that is blank after trimming is consumed without sending. Every other key, and
        // every key-up, returns false so normal typing continues.
        edtMessage.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    if (!edtMessage.getText().toString().trim().equalsIgnoreCase("")) {
                        try {
                            // The time stamp uses the device's local time with no zone offset, in
                            // the pattern yyyy-MM-dd'T'HH:mm:ss.
                            String currentDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis()));
                            MessageResponse newMessage = new MessageResponse();
                            newMessage.setDateSent(currentDate);
                            newMessage.setMessage(edtMessage.getText().toString().trim());
                            // The sender is the patient's info id. The sender type is the
                            // inherited PatientType string parsed as an int, so a non-numeric
                            // value would throw into the catch and nothing would be sent.
                            newMessage.setFromId(paModel.patientInfoId.toString());
                            newMessage.setFromType(Integer.parseInt(PatientType));
                            onSent(newMessage);
                            CommonUtils.dismissKeyboard(mActivity);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Same send path as the Enter key: builds the message, passes it to onSent, and hides the
        // keyboard. Blank input is ignored.
        btnSend.setOnClickListener(v -> {
            if (!edtMessage.getText().toString().trim().equalsIgnoreCase("")) {
                try {
                    String currentDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis()));
                    MessageResponse newMessage = new MessageResponse();
                    newMessage.setDateSent(currentDate);
                    newMessage.setMessage(edtMessage.getText().toString().trim());
                    newMessage.setFromId(paModel.patientInfoId.toString());
                    newMessage.setFromType(Integer.parseInt(PatientType));
                    onSent(newMessage);
                    CommonUtils.dismissKeyboard(mActivity);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Manual Call Waiting Room button
     */
    private void ManualCallWaitingRoom() {
        if (Connectivity.isConnected(mActivity)) {
            waitinRoomWithUserStatusApicall();
            btn_ManualWaitingListQueueRefresh.setEnabled(true);
            btn_ManualWaitingListQueueRefresh.setVisibility(View.VISIBLE);
            // Each tap refetches the position only while the waiting list is visible. Once a
            // doctor is assigned, the list is hidden and a tap shows the not-available toast
            // instead.
            btn_ManualWaitingListQueueRefresh.setOnClickListener(v -> {
                if (Connectivity.isConnected(mActivity)) {
                    if (ll_waiting_list.getVisibility() == View.VISIBLE) {
                        waitinRoomWithUserStatusApicall();
                        ManualCallWaitingRoomTimmer();
                    } else {
                        Common.showToast(mActivity, mActivity.getResources().getString(R.string.QueueRecordNotAvailable));
                    }
                } else {
                    CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                }

            });

        } else {
            CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }

    }

    /**
     * Shows the queue status toast and keeps the refresh button disabled until the countdown finishes
     */
    private void ManualCallWaitingRoomTimmer() {
        Common.showToast(mActivity, mActivity.getResources().getString(R.string.QueueStatusMessage));
        btn_ManualWaitingListQueueRefresh.setEnabled(false);
        // Cancels any earlier cooldown first, so two countdowns never write to the same label.
        if (WaitingroomManualCall_timmer != null) {
            WaitingroomManualCall_timmer.cancel();
            WaitingroomManualCall_timmer = null;
        }
        Long WaitingroomManualCallTimmer;
        try {
            WaitingroomManualCallTimmer = new SPreferences().getWaitingroomManualCallTimmer(mActivity);
        } catch (Exception ex) {
            WaitingroomManualCallTimmer = Long.valueOf(getResources().getString(R.string.WaitingroomManualCallTimmer));
        }
        // Ticks every 1000 ms and shows minutes and leftover seconds. For 75000 ms left, toMinutes
        // gives 1 and toSeconds gives 75, and 75 minus 60 gives "01 : 15 sec".
        WaitingroomManualCall_timmer = new CountDownTimer(WaitingroomManualCallTimmer, 1000) {
            public void onTick(long millisUntilFinished) {
                // Once the waiting list is hidden, the countdown stops and the button goes back
                // to its idle label and is enabled, instead of showing the remaining time.
                if (ll_waiting_list.getVisibility() == View.VISIBLE) {
                    btn_ManualWaitingListQueueRefresh.setText("" + String.format("%02d : %02d sec", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                } else {
                    cancel();
                    if (WaitingroomManualCall_timmer != null) {
                        WaitingroomManualCall_timmer = null;
                    }
                    btn_ManualWaitingListQueueRefresh.setEnabled(true);
                    btn_ManualWaitingListQueueRefresh.setVisibility(View.VISIBLE);
                    btn_ManualWaitingListQueueRefresh.setText(getResources().getString(R.string.checkQueueStatus));
                }

            }

            // Runs when the full cooldown elapses. It re-enables the refresh button and restores
            // its idle label.
            public void onFinish() {
                btn_ManualWaitingListQueueRefresh.setEnabled(true);
                btn_ManualWaitingListQueueRefresh.setVisibility(View.VISIBLE);
                btn_ManualWaitingListQueueRefresh.setText(getResources().getString(R.string.checkQueueStatus));
            }

        }.start();
    }

    /**
     * Called by backToQueue. In manual mode it re-enables and shows the refresh button. Otherwise
     * it only disables it and leaves its visibility unchanged.
     */
    private void showHideManualWaitingRoomCallButton() {
        if (currentAppWaitingroomManualCallStatus) {
            btn_ManualWaitingListQueueRefresh.setEnabled(true);
            btn_ManualWaitingListQueueRefresh.setVisibility(View.VISIBLE);
        } else {
            btn_ManualWaitingListQueueRefresh.setEnabled(false);
        }
    }

    /**
     * Called once a doctor is assigned. It only disables the button; the button stays visible.
     */
    private void alwaysHideManualWaitingRoomCallButton() {
        btn_ManualWaitingListQueueRefresh.setEnabled(false);
    }

    /**
     * The confirmation cannot be dismissed by back or an outside tap, so the patient must choose.
     * "Yes" runs the full logoutCall and "No" only closes the dialog.
     */
    private void patientLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you really want to Logout ?").
                setCancelable(false).
                setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logoutCall();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Requests storage and camera permissions through Dexter before offering a choice. If all are
     * granted, a two-button dialog opens. If any is permanently denied, the settings page opens. A
     * plain denial with no permanent one does nothing.
     */
    private void openSelectionDialog() {
        Dexter.withContext(mActivity).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA
                , Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The positive button opens a chooser for any MIME type through the file launcher,
                // and the negative button opens the ImagePicker intent through the image launcher.
                if (report.areAllPermissionsGranted()) {
                    try {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(WaitingRoomActivity.this);
                        alertDialog.setTitle("Select Your Preference");
                        String message = "Notes:\n\n" + getResources().getString(R.string.reguploadHealthRecordTextForAll);
                        alertDialog.setMessage(message).setCancelable(true).
                                setPositiveButton("Select Files", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.setType("*/*");
                                        Intent chooser = Intent.createChooser(intent, "Choose a file");
                                        if (chooser != null) {
                                            pickFileActivityResultLauncher.launch(chooser);
                                        } else {
                                            Common.showToast(mActivity, "File Open Request Cancelled");
                                        }
                                    }
                                }).setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Intent intent = ImagePicker.getPickImageIntent(mActivity);
                                if (intent != null) {
                                    pickImageActivityResultLauncher.launch(intent);
                                } else {
                                    Common.showToast(mActivity, "Image Open Request Cancelled");
                                }
                            }
                        });

                        AlertDialog alert = alertDialog.create();
                        alert.show();
                        alert.getWindow().getAttributes();
                        // The message view can be found only after show(), because the dialog
                        // builds its views then. Any exception in this block opens the plain list
                        // dialog instead.
                        TextView tv = (TextView) alert.findViewById(android.R.id.message);
                        tv.setTextSize(12);
                    } catch (Exception ex) {
                        openSelectionDialogNormal();
                    }
                } else if (report.isAnyPermissionPermanentlyDenied()) {
                    openSettings();
                }
            }

            // Continues straight to the system prompt without showing a custom explanation first.
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Fallback chooser that shows a plain list instead of buttons. The permission check runs after
     * the patient picks: index 0 opens the camera intent and index 1 opens the file chooser.
     */
    private void openSelectionDialogNormal() {
        CharSequence[] items = {
                "Camera", "Select Files"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Select Your Preference");
        builder.setItems(items, (dialog, item) -> {
            Dexter.withContext(mActivity)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                            , Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                switch (item) {
                                    case 0:
                                        Intent intent = ImagePicker.getPickImageIntent(mActivity);
                                        if (intent != null) {
                                            pickImageActivityResultLauncher.launch(intent);
                                        } else {
                                            Common.showToast(mActivity, "Image Open Request Cancelled");
                                        }
                                        break;
                                    case 1:
                                        Intent pickFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                        pickFileIntent.setType("*/*");
                                        Intent chooser = Intent.createChooser(pickFileIntent, "Choose a file");
                                        if (chooser != null) {
                                            pickFileActivityResultLauncher.launch(chooser);
                                        } else {
                                            Common.showToast(mActivity, "File Open Request Cancelled");
                                        }
                                        break;
                                }
                            } else if (report.isAnyPermissionPermanentlyDenied()) {
                                openSettings();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        });
        builder.show();
    }

    /**
     * Fetches the patient's current queue entry with the stored access token, then refreshes the
     * avatar, the token and the queue position. It is called once at startup in manual mode, by
     * each refresh tap, by backToQueue, and by poll ticks when manual mode is off.
     */
    public void waitinRoomWithUserStatusApicall() {
        try {
            Call<WaitingQueueModel> call = RestClient.getApiInterface().getPatientQueueWithUserStatus(sPreferences.getAccessToken(mActivity));
            call.enqueue(new Callback<WaitingQueueModel>() {
                @Override
                public void onResponse(@NotNull Call<WaitingQueueModel> call, @NotNull Response<WaitingQueueModel> response) {
                    // Only an explicit success updates the views. A null body shows the WR
                    // snackbar. A 401 triggers expiry once. Any other failure shows the server
                    // message mapped through messageCode.
                    if (response != null && response.body() != null && response.body().getSuccess() != null && response.body().getSuccess()) {
                        if (response.body().getModel() != null) {
                            Glide.with(mActivity).asBitmap()
                                    .load(BuildConfig.BASE_URL + response.body().getModel().getQueueImage())
                                    .apply(new RequestOptions().error(paModel.genderId == 1 ? R.drawable.m3 : R.drawable.f3))
                                    .apply((new RequestOptions()).circleCrop())
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                                    .into(iv_patientusericon);
                            // When there is no token, "-" is shown and the pulsing indicator is
                            // hidden; a token brings the indicator back with its fade animation.
                            if (response.body().getModel().getTokenNumber() != null) {
                                tv_patientusertoken.setText(response.body().getModel().getTokenNumber().toString());
                                iv_patientident.setVisibility(View.VISIBLE);
                                iv_patientident.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.alpha_change));
                            } else {
                                tv_patientusertoken.setText("-");
                                iv_patientident.setVisibility(View.GONE);
                            }
                            // A position of 0, a negative position or a missing one all show "-".
                            // Only a position of 1 or more is printed.
                            if (response.body().getModel() != null && response.body().getModel().getRowNumber() != null && response.body().getModel().getRowNumber() > 0) {
                                tv_queueNumber.setText(response.body().getModel().getRowNumber().toString());
                            } else {
                                tv_queueNumber.setText("-");
                            }
                        }
                    } else if (response.body() == null) {
                        CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, WR Issue");
                    } else if (response.body().getRequestCode() == 401) {
                        if (!isTokenSessionExpired) {
                            tokenSessionExpire();
                        }
                    } else {
                        CommonUtils.showSnackBar(rl_base, mActivity, CommonUtils.messageCode(response.body().getMessage()));
                    }
                }

                @Override
                public void onFailure(@NotNull Call<WaitingQueueModel> call, @NotNull Throwable t) {
                    // Connection, timeout and SSL failures show the generic no-internet text. Any
                    // other throwable shows its own message.
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(rl_base, mActivity, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(rl_base, mActivity, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, WR Issue");
        }
    }

    /**
     * The poll's key call. A doctor id above 0 means a doctor has been assigned: the 15 second
     * poll stops, the waiting panels give way to the doctor panel, and the call-now countdown
     * starts. No doctor cancels any running countdown.
     */
    public void getActiveDoctor() {
        try {
            Call<OnlineActiveDoctorResponseModel> call = RestClient.getApiInterface().getActiveDoctor(sPreferences.getAccessToken(mActivity));
            call.enqueue(new Callback<OnlineActiveDoctorResponseModel>() {
                @Override
                public void onResponse(@NotNull Call<OnlineActiveDoctorResponseModel> call, @NotNull Response<OnlineActiveDoctorResponseModel> response) {
                    if (response != null && response.body() != null && response.body().getSuccess() != null && response.body().getSuccess()) {
                        if (response.body().getModel() != null && response.body().getModel().getDoctorId() > 0) {
                            // Stopping the queue poll here means no new ticks follow. Responses
                            // already in flight can still arrive, which is why the countdown start
                            // below checks waittimmer first.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            ll_waiting_list.setVisibility(View.GONE);
                            alwaysHideManualWaitingRoomCallButton();
                            btnCallNow.setVisibility(View.VISIBLE);
                            ll_doc_connect.setVisibility(View.VISIBLE);
                            ll_call_counter.setVisibility(View.VISIBLE);
                            // A null name becomes empty and a non-empty name is capitalised before
                            // the "Dr. " prefix is added.
                            String docName = response.body().getModel().getName() != null ? response.body().getModel().getName() : "";
                            if (!docName.isEmpty()) {
                                docName = CommonUtils.capitlize(docName);
                            }
                            tv_drname.setText("Dr. " + docName);
                            tv_exper.setText("" + response.body().getModel().getDoctorId());
                            // The id is kept both here and in preferences. The link check,
                            // real-status call, consultation body, back-to-queue request, rating
                            // and outer prescription all read it back from preferences.
                            docId = response.body().getModel().getDoctorId().toString();
                            sPreferences.setActiveDoctorID(mActivity, docId);
                            btnUploadImg.setVisibility(View.GONE);
                            ll_docs_layout.setVisibility(View.GONE);
                            showDoctorImage(response.body().getModel().getImagePath(), iv_dricon);
                            // timer(true) rings because call now was just made visible. It also
                            // resets isConsultationActive and consultationId for the new attempt.
                            if (waittimmer == null) {
                                timer(true);
                            }
                        } else {
                            // No assigned doctor, so any countdown left from an earlier assignment
                            // is cancelled and its logout dialog cannot appear.
                            timer(false);
                        }
                    } else if (response.body() == null) {
                        CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, AD Issue");
                    } else if (response.body().getRequestCode() == 401) {
                        if (!isTokenSessionExpired) {
                            tokenSessionExpire();
                        }
                    } else {
                        CommonUtils.showSnackBar(rl_base, mActivity, CommonUtils.messageCode(response.body().getMessage()));
                    }
                }

                @Override
                public void onFailure(@NotNull Call<OnlineActiveDoctorResponseModel> call, @NotNull Throwable t) {
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(rl_base, mActivity, getString(R.string.no_internet_connection));

                    } else {
                        CommonUtils.showSnackBar(rl_base, mActivity, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopRingtone();
            CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, AD Issue");
        }
    }

    /**
     * Expects the image as Base64 text and loads the decoded bytes through Glide with a circle
     * crop. Null, empty or undecodable input ends on the doc_default drawable.
     */
    private void showDoctorImage(String base64String, ImageView imageView) {
        try {
            if (base64String != null && !base64String.isEmpty()) {
                // Base64.decode throws IllegalArgumentException on malformed input. The catch
                // below then sets the default drawable directly.
                byte[] decodedString = Base64.decode(base64String, Base64.DEFAULT);
                Glide.with(mActivity).asBitmap()
                        .load(decodedString)
                        .apply(new RequestOptions().placeholder(R.drawable.doc_default))
                        .apply((new RequestOptions()).circleCrop())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(imageView);
            } else {
                // An empty model has nothing to load, so Glide leaves the placeholder drawable
                // showing.
                Glide.with(mActivity).asBitmap()
                        .load("")
                        .apply(new RequestOptions().placeholder(R.drawable.doc_default))
                        .apply((new RequestOptions()).circleCrop())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(imageView);
            }
        } catch (Exception e) {
            imageView.setImageResource(R.drawable.doc_default);
        }
    }

    /**
     * The looping ring. It is null when nothing is playing; stopRingtone releases it and sets it
     * to null.
     */
    MediaPlayer ringtonePlayer;

    private void callRingtone() {
        // A new looping player is created only when none is playing, so repeated polls do not
        // layer rings. It keeps looping until stopRingtone.
        if (ringtonePlayer == null || !ringtonePlayer.isPlaying()) {
            try {
                if (ringtonePlayer != null) {
                    // Releases a player that exists but has stopped before replacing it, so its
                    // native resources are freed. MediaPlayer.create returns null when the sound
                    // cannot be prepared; the call that follows then throws into the catch, which
                    // clears the state.
                    ringtonePlayer.release();
                }
                ringtonePlayer = MediaPlayer.create(this, R.raw.ringer);
                ringtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                ringtonePlayer.setLooping(true);
                ringtonePlayer.start();
            } catch (Exception ex) {
                ex.printStackTrace();
                stopRingtone();
            }
        }
    }

    /**
     * Fetches the number of doctors online and the number in consultation, and shows both in bold.
     * A success with no model shows zeros for both.
     */
    public void getOnlineDoctor() {
        try {
            Call<OnlineDoctorCountResponseModel> call = RestClient.getApiInterface().getOnlineDoctors(sPreferences.getAccessToken(mActivity));
            call.enqueue(new Callback<OnlineDoctorCountResponseModel>() {
                @Override
                public void onResponse(@NotNull Call<OnlineDoctorCountResponseModel> call, @NotNull Response<OnlineDoctorCountResponseModel> response) {
                    if (response != null && response.body() != null && response.body().getSuccess() != null && response.body().getSuccess()) {
                        if (response.body().getModel() != null) {
                            // The counts are placed into a small HTML string and rendered through
                            // Html.fromHtml so that only the numbers are bold.
                            String countText = "Doctors Online: <strong>" + response.body().getModel().getCount()
                                    + "</strong>, In consultation: <strong>" + response.body().getModel().getInConsultation() + "</strong>";
                            tv_doccount.setText(Html.fromHtml(countText));
                        } else {
                            String countText = "Doctors Online: <strong>0</strong>, In consultation: <strong>0</strong>";
                            tv_doccount.setText(Html.fromHtml(countText));
                        }
                    } else if (response.body() == null) {
                        CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, OD Issue");
                    } else if (response.body().getRequestCode() == 401) {
                        if (!isTokenSessionExpired) {
                            tokenSessionExpire();
                        }
                    } else {
                        CommonUtils.showSnackBar(rl_base, mActivity, CommonUtils.messageCode(response.body().getMessage()));
                    }
                }

                @Override
                public void onFailure(@NotNull Call<OnlineDoctorCountResponseModel> call, @NotNull Throwable t) {
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(rl_base, mActivity, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(rl_base, mActivity, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, OD Issue");
        }
    }

    /**
     * Asks the server for the doctor's real status. A body of "1" moves on to creating the
     * consultation. Any other body, including none, offers to return to the queue and stops the
     * session poll. Every outcome clears connectedParticipant and the synced prescription model.
     */
    public void CheckRealStatus(String docId) {
        try {
            Call<String> call = RestClient.getApiInterface().checkRealStatus(sPreferences.getAccessToken(mActivity), docId);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                    // Compares case-insensitively with "1"; a missing body is treated like any
                    // other body.
                    if ("1".equalsIgnoreCase(response.body())) {
                        // Because connectedParticipant is cleared just before
                        // connectParticipantConsultation runs, that method's member-id guard sees
                        // null and never stops the call on this path.
                        if(connectedParticipant != null) {
                            connectedParticipant = null;
                        }
                        if (superConsultationResponseModel != null) {
                            superConsultationResponseModel = null;
                        }
                        connectParticipantConsultation();
                    } else {
                        if(connectedParticipant != null) {
                            connectedParticipant = null;
                        }
                        if (superConsultationResponseModel != null) {
                            superConsultationResponseModel = null;
                        }
                        try {
                            // The dialog's callback sends the stored doctor id to selfBackToQueue,
                            // which returns the patient to the queue on the server before the
                            // screen resets.
                            in.zensanex.esanjeevaniopd.utils.AlertDialog.with(mActivity)
                                    .setText(getString(R.string.internet_on_doc_drop_back_to_queue))
                                    .setCallback(() -> selfBackToQueue(sPreferences.getActiveDoctorID(mActivity)))
                                    .show();
                            if (timerAfter != null) {
                                timerAfter.cancel();
                                timerAfter = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                    // Shows call now again so the patient can retry after a network failure.
                    btnCallNow.setVisibility(View.VISIBLE);
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(rl_base, mActivity, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(rl_base, mActivity, t.getMessage());
                    }
                    if(connectedParticipant != null) {
                        connectedParticipant = null;
                    }
                    if (superConsultationResponseModel != null) {
                        superConsultationResponseModel = null;
                    }
                }
            });
        } catch (Exception e) {
            // The same reset as the response paths, so a request that never went out leaves no
            // stale participant or prescription behind.
            if(connectedParticipant != null) {
                connectedParticipant = null;
            }
            if (superConsultationResponseModel != null) {
                superConsultationResponseModel = null;
            }
            e.printStackTrace();
            CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, CRS Issue");
        }
    }

    /**
     * Builds one request with three parts and posts it: a new consultation with id 0, a
     * patient-consultation addressed to the stored doctor, and a single "query" message. Success
     * stores the returned consultation id and passes it to consultation, which sends the hub call
     * request.
     */
    private void connectParticipantConsultation() {
        // If a participant is held whose member id differs from the stored doctor id, the request
        // is not sent and call now is restored for a retry.
        if (connectedParticipant != null && connectedParticipant.getMemberId() != Integer.parseInt(sPreferences.getActiveDoctorID(mActivity))) {
            CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.doc_not_connected));
            btnCallNow.setVisibility(View.VISIBLE);
            return;
        }

        SuperConsultationModel baseModel = new SuperConsultationModel();

        ConsultationModel consultationModel = new ConsultationModel();
        // Id 0 marks every part as new; the server's response supplies the real consultation id.
        consultationModel.setConsultationId((long) 0);
        consultationModel.setPatientInfoId(Long.parseLong(USERID));
        consultationModel.setPatientName(FullName);
        consultationModel.setCrNumber(paModel.crNumber);
        consultationModel.setGender(paModel.genderId.toString());
        consultationModel.setMobileNumber(paModel.mobile);
        String datedob = Common.DateToDateHH(paModel.dob);
        consultationModel.setDob(datedob);
        consultationModel.setPhysicalExamination("");
        consultationModel.setSystemicExamination("");
        consultationModel.setAdditionalProblem("");
        consultationModel.setIsDiabetic(false);
        consultationModel.setIsSmoker(false);
        consultationModel.setIsAlcoholic(false);

        consultationModel.setSourceId(Integer.parseInt(BuildConfig.SourceId));
        consultationModel.setStatusId(0);
        consultationModel.setCreatedBy(Long.parseLong(USERID));
        // Institution type 4 sends sub-status 1, and every other type sends 0; the status itself
        // is always 0.
        if (paModel != null && paModel.institutionTypeId == 4) {
            consultationModel.setSubStatusId(1);
        } else {
            consultationModel.setSubStatusId(0);
        }
        baseModel.setConsultationModel(consultationModel);

        // Sends the consultation to the stored active doctor id, parsed as a long.
        PatientConsultationModel patientConsultationModel = new PatientConsultationModel();
        patientConsultationModel.setPatientInfoId(Long.parseLong(USERID));
        patientConsultationModel.setConsultationId((long) 0);
        patientConsultationModel.setSendTo(Long.parseLong(sPreferences.getActiveDoctorID(mActivity)));

        baseModel.setPatientConsultationModel(patientConsultationModel);

        // The single message carries the fixed text "query", is addressed to the same doctor and
        // carries the build's source id.
        ConsultationMessageModel consultationMessageModel = new ConsultationMessageModel();
        consultationMessageModel.setConsultationId((long) 0);
        consultationMessageModel.setConsultationMessageId((long) 0);
        consultationMessageModel.setMessage("query");
        consultationMessageModel.setRequestTo(Long.parseLong(sPreferences.getActiveDoctorID(mActivity)));
        consultationMessageModel.setProvisionalDiagnosis("");
        consultationMessageModel.setSourceId(Integer.valueOf(BuildConfig.SourceId));

        ArrayList<ConsultationMessageModel> consList = new ArrayList<>();
        consList.add(consultationMessageModel);

        baseModel.setLstConsultationMessageModel(consList);

        try {
            Call<InProcessResponseModel> call = RestClient.getApiInterface().inProcessConsultation(sPreferences.getAccessToken(mActivity), baseModel);
            call.enqueue(new Callback<InProcessResponseModel>() {
                @Override
                public void onResponse(@NotNull Call<InProcessResponseModel> call, @NotNull Response<InProcessResponseModel> response) {
                    if (response != null && response.body() != null && response.body().getSuccess() != null && response.body().getSuccess()) {
                        // Stored in the inherited field, where the session poll, the rating and
                        // the outer prescription read it later.
                        consultationId = response.body().getModel().getConsultationId();
                        consultation(consultationId);
                    } else if (response.body() == null) {
                        CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, CPC Issue");
                        btnCallNow.setVisibility(View.VISIBLE);
                    } else if (response.body().getRequestCode() == 401) {
                        if (!isTokenSessionExpired) {
                            tokenSessionExpire();
                        }
                    } else {
                        CommonUtils.showSnackBar(rl_base, mActivity, CommonUtils.messageCode(response.body().getMessage()));
                        btnCallNow.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<InProcessResponseModel> call, @NotNull Throwable t) {
                    // A network failure only restores call now, with no message, so the patient
                    // can tap again.
                    btnCallNow.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            btnCallNow.setVisibility(View.VISIBLE);
            CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, CPC Issue");
        }

    }

    //API Calling...
    public void selfBackToQueue(String id) {
        // Tells the server to put the patient back in the queue for the given doctor id. Only a
        // success resets the local screen, through backToQueue.
        try {
            Call<GeneralResponse> call = RestClient.getApiInterface().selfBackToQueue(sPreferences.getAccessToken(mActivity), id);
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(@NotNull Call<GeneralResponse> call, @NotNull Response<GeneralResponse> response) {
                    // The body is checked for null first, so the success and request-code reads
                    // below never run on an empty response.
                    if (response.body() == null) {
                        CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, BTQ Issue");
                    } else if (response.body().isSuccess()) {
                        backToQueue();
                    } else if (response.body().getRequestCode() == 401) {
                        if (!isTokenSessionExpired) {
                            tokenSessionExpire();
                        }
                    } else {
                        CommonUtils.showSnackBar(rl_base, mActivity, CommonUtils.messageCode(response.body().getMessage()));
                    }
                }

                @Override
                public void onFailure(@NotNull Call<GeneralResponse> call, @NotNull Throwable t) {
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(rl_base, mActivity, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(rl_base, mActivity, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, BTQ Issue");
        }
    }

    /**
     * Returns the screen to waiting. It restarts the 15 second poll with an immediate tick, stops
     * the session poll, restores the upload and waiting panels, clears the consultation id and
     * countdown, stops the ring, leaves the conference and hides the prescription.
     */
    public void backToQueue() {
        // A Timer is normally null here, because each stop path sets it to null after cancelling.
        // When it is null, a new Timer is created so the task can be scheduled.
        if (timer != null) {
            CustomTimerTask pollTask = new CustomTimerTask(mActivity);
            timer.scheduleAtFixedRate(pollTask, 0, 15000);
        } else {
            timer = new Timer();
            CustomTimerTask pollTask = new CustomTimerTask(mActivity);
            timer.scheduleAtFixedRate(pollTask, 0, 15000);
        }

        if (timerAfter != null) {
            timerAfter.cancel();
            timerAfter = null;
        }

        btnCallNow.setVisibility(View.VISIBLE);
        ll_doc_connect.setVisibility(View.GONE);
        rl_chat_screen.setVisibility(View.GONE);
        ll_waiting_list.setVisibility(View.VISIBLE);
        // In manual mode the poll does not fetch the position, so it is fetched once here for the
        // fresh queue entry.
        if (currentAppWaitingroomManualCallStatus) {
            waitinRoomWithUserStatusApicall();
        }
        showHideManualWaitingRoomCallButton();
        rl_bottom.setVisibility(View.VISIBLE);
        btnUploadImg.setVisibility(View.VISIBLE);
        ll_docs_layout.setVisibility(View.VISIBLE);
        // Cancels any call-now countdown, so its expiry dialog cannot log the patient out after
        // they are back in the queue.
        timer(false);
        lv_vc.setVisibility(View.GONE);
        // Resetting the id here means a later session poll or rating cannot refer to the abandoned
        // consultation.
        consultationId = 0L;
        stopRingtone();
        LeaveConnference();

        // Hides the prescription icon and dismisses any open prescription dialog, because both
        // belong to the consultation that just ended.
        showPrescButton(false);
        if (docPrescDialog != null) {
            docPrescDialog.dismiss();
            docPrescDialog = null;
        }

    }

    /**
     * Runs on each 5 second tick, but sends a request only while isConsultationActive is true. The
     * status returned decides what comes next; a status with no case below leaves the poll
     * running.
     */
    public void checkConsultationSession() {
        if (isConsultationActive) {
            try {
                // Both ids are sent as text; consultationId is turned into a string by
                // concatenation.
                HashMap<String, Object> map = new HashMap<>();

                map.put("DoctorId", sPreferences.getActiveDoctorID(mActivity));
                map.put("ConsultationId", consultationId + "");
                Call<CheckDoctorLink> call = RestClient.getApiInterface().checkConsultationSession(sPreferences.getAccessToken(mActivity), map);
                call.enqueue(new Callback<CheckDoctorLink>() {
                    @Override
                    public void onResponse(@NotNull Call<CheckDoctorLink> call, @NotNull Response<CheckDoctorLink> response) {
                        try {
                            // A null body throws here and lands in the catch, which shows the CCS
                            // snackbar.
                            if (response.body().success) {
                                switch (response.body().model.statusId) {
                                    // Status 7 stops the session poll and opens the rating dialog,
                                    // which leads to the outer prescription after a successful
                                    // submission.
                                    case 7:
                                        try {
                                            if (timerAfter != null) {
                                                timerAfter.cancel();
                                            }
                                            submitConsultationRating();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    // Status 11 shows the not-responding message and logs out.
                                    // Status 9 below shows the same text but returns to the queue
                                    // instead.
                                    case 11:
                                        try {
                                            in.zensanex.esanjeevaniopd.utils.AlertDialog.with(mActivity)
                                                    .setText(getString(R.string.unavoidalbe_reason_doc_not_responding))
                                                    .setCallback(() -> logoutCall())
                                                    .show();
                                            if (timerAfter != null) {
                                                timerAfter.cancel();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 9:
                                        try {
                                            in.zensanex.esanjeevaniopd.utils.AlertDialog.with(mActivity)
                                                    .setText(getString(R.string.unavoidalbe_reason_doc_not_responding))
                                                    .setCallback(() -> backToQueue())
                                                    .show();
                                            if (timerAfter != null) {
                                                timerAfter.cancel();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    // Statuses 1, 2 and 18 share the lost-link message and return
                                    // to the queue.
                                    case 1:
                                    case 2:
                                    case 18:
                                        try {
                                            in.zensanex.esanjeevaniopd.utils.AlertDialog.with(mActivity)
                                                    .setText(getString(R.string.slow_internet_lost_link_to_doc))
                                                    .setCallback(() -> backToQueue())
                                                    .show();
                                            if (timerAfter != null) {
                                                timerAfter.cancel();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    // Status 6 shows the video-not-reaching message and returns to
                                    // the queue.
                                    case 6:
                                        try {
                                            in.zensanex.esanjeevaniopd.utils.AlertDialog.with(mActivity)
                                                    .setText(getString(R.string.slow_internet_video_not_reach_doc))
                                                    .setCallback(() -> backToQueue())
                                                    .show();
                                            if (timerAfter != null) {
                                                timerAfter.cancel();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    // Status 10 shows the call-too-long message and returns to the
                                    // queue.
                                    case 10:
                                        try {
                                            in.zensanex.esanjeevaniopd.utils.AlertDialog.with(mActivity)
                                                    .setText(getString(R.string.too_long_call_backtoQueue))
                                                    .setCallback(() -> backToQueue())
                                                    .show();
                                            if (timerAfter != null) {
                                                timerAfter.cancel();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            } else if (response.body().requestCode == 401) {
                                if (!isTokenSessionExpired) {
                                    tokenSessionExpire();
                                }
                            } else {
                                CommonUtils.showSnackBar(rl_base, mActivity, CommonUtils.messageCode(response.body().message));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, CCS Issue");
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<CheckDoctorLink> call, @NotNull Throwable t) {
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(rl_base, mActivity, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(rl_base, mActivity, t.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                stopRingtone();
                LeaveConnference();
                CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, CCS Issue");
            }
        }
    }

    /**
     * Shows a blocking progress dialog and then fetches the doctor's profile. On success it opens
     * a profile dialog that only its close icon can dismiss. When offline, only a snackbar is
     * shown.
     */
    public void getDocProfile(String docId) {
        if (Connectivity.isConnected(mActivity)) {
            // The progress dialog cannot be cancelled, so the patient cannot trigger a second
            // profile request while this one is pending. Every outcome dismisses it first.
            ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage("Loading Doctor Profile. . .");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                Call<DoctorProfileResponse> call = RestClient.getApiInterface().getDoctorProfile(sPreferences.getAccessToken(mActivity), docId);
                call.enqueue(new Callback<DoctorProfileResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<DoctorProfileResponse> call, @NotNull Response<DoctorProfileResponse> response) {
                        progressDialog.dismiss();
                        if (response != null) {
                            if (response.body() == null) {
                                CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, DP Issue");
                            } else if (response.body().success) {
                                try {
                                    final Dialog dialog = new Dialog(mActivity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog.setContentView(R.layout.custom_dialog_doc_profile);
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    ImageView iv_close = dialog.findViewById(R.id.iv_close);
                                    TextView tv_drname_docprofile = dialog.findViewById(R.id.tv_drname);
                                    TextView tv_qualf_docprofile = dialog.findViewById(R.id.tv_qualf);
                                    TextView tv_exper_docprofile = dialog.findViewById(R.id.tv_exper);
                                    TextView tv_hosp_docprofile = dialog.findViewById(R.id.tv_hosp);
                                    TextView tv_location_docprofile = dialog.findViewById(R.id.tv_location);
                                    ImageView iv_dricon_docprofile = dialog.findViewById(R.id.iv_dricon_docprofile);

                                    showDoctorImage(response.body().model.imagePath, iv_dricon_docprofile);

                                    // Each name part is capitalised like the patient's name and
                                    // followed by a space. A missing middle name therefore gives
                                    // "Dr. Anil  Kumar", with two spaces.
                                    String docfirstName = response.body().model.firstName != null ? response.body().model.firstName : "";
                                    if (!docfirstName.isEmpty()) {
                                        docfirstName = docfirstName.substring(0, 1).toUpperCase() + docfirstName.substring(1).toLowerCase();
                                    }
                                    docfirstName = docfirstName + " ";
                                    String docmiddleName = response.body().model.middleName != null ? response.body().model.middleName : "";
                                    if (!docmiddleName.isEmpty()) {
                                        docmiddleName = docmiddleName.substring(0, 1).toUpperCase() + docmiddleName.substring(1).toLowerCase();
                                    }
                                    docmiddleName = docmiddleName + " ";
                                    String docLastName = response.body().model.lastName != null ? response.body().model.lastName : "";
                                    if (!docLastName.isEmpty()) {
                                        docLastName = docLastName.substring(0, 1).toUpperCase() + docLastName.substring(1).toLowerCase();
                                    }
                                    tv_drname_docprofile.setText("Dr. " + docfirstName
                                            + docmiddleName
                                            + docLastName);
                                    // The registration number goes into the experience field and
                                    // the qualification into the qualification field; the location
                                    // is shown as city, then state.
                                    tv_exper_docprofile.setText(response.body().model.registrationNumber);
                                    tv_qualf_docprofile.setText(response.body().model.qualificationName);

                                    tv_hosp_docprofile.setText(response.body().model.institutionName);
                                    tv_location_docprofile.setText(response.body().model.cityName + ", " + response.body().model.stateName);

                                    iv_close.setOnClickListener(view -> {
                                        dialog.dismiss();
                                    });
                                    dialog.show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, DP Issue");
                                }
                            } else if (response.body().requestCode == 401) {
                                if (!isTokenSessionExpired) {
                                    tokenSessionExpire();
                                }
                            } else {
                                CommonUtils.showSnackBar(rl_base, mActivity, CommonUtils.messageCode(response.body().message));
                            }
                        }

                    }

                    @Override
                    public void onFailure(@NotNull Call<DoctorProfileResponse> call, @NotNull Throwable t) {
                        progressDialog.dismiss();
                        if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                            CommonUtils.showSnackBar(rl_base, mActivity, getString(R.string.no_internet_connection));
                        } else {
                            CommonUtils.showSnackBar(rl_base, mActivity, t.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, DP Issue");
            }
        } else {
            CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
        }

    }

    //check the doctor link before the call is initiated...
    public void checkDoctorLink() {
        // Confirms the doctor is still linked before any consultation is created. A count of
        // exactly 1 moves on to the real-status check when the hub is connected. Any other count,
        // or no model, shows the lost-link message and logs out.
        try {
            Call<CheckDoctorLink> checkDoctorLinkCall = RestClient.getApiInterface().checkLinkDoctor(sPreferences.getAccessToken(mActivity), sPreferences.getActiveDoctorID(mActivity));
            checkDoctorLinkCall.enqueue(new Callback<CheckDoctorLink>() {
                @Override
                public void onResponse(@NotNull Call<CheckDoctorLink> call, @NotNull Response<CheckDoctorLink> response) {
                    try {
                        if (response.body() != null) {
                            if (response.body().model != null && response.body().model.count == 1) {
                                // The call request later goes over the hub, so a hub that is not
                                // connected stops the chain here. The code marks it disconnected,
                                // shows the hub snackbar, starts a reconnect and restores call now
                                // for a retry.
                                if(hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
                                    CheckRealStatus(sPreferences.getActiveDoctorID(mActivity));
                                } else {
                                    isSignalRConnected = false;
                                    showHideSignalR(isSignalRConnected);
                                    joinHubConnection();
                                    btnCallNow.setVisibility(View.VISIBLE);
                                }
                            } else {
                                try {
                                    // Stops the session poll too. If the dialog cannot be shown,
                                    // logoutCall runs directly so the patient is still logged out.
                                    in.zensanex.esanjeevaniopd.utils.AlertDialog.with(mActivity)
                                            .setText(getResources().getString(R.string.slow_internet_lost_link_to_doc))
                                            .setCallback(() -> logoutCall())
                                            .show();
                                    if (timerAfter != null) {
                                        timerAfter.cancel();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    logoutCall();
                                }
                            }
                        } else {
                            // An empty body ends the chain; call now is shown again so the patient
                            // can retry.
                            btnCallNow.setVisibility(View.VISIBLE);
                            CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, CDL Issue");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        btnCallNow.setVisibility(View.VISIBLE);
                        CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, CDL Issue");
                    }
                }

                @Override
                public void onFailure(@NotNull Call<CheckDoctorLink> call, @NotNull Throwable t) {
                    btnCallNow.setVisibility(View.VISIBLE);
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException) {
                        CommonUtils.showSnackBar(rl_base, mActivity, getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showSnackBar(rl_base, mActivity, t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Common.showToast(mActivity, "Level One" + e.getMessage());
            btnCallNow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the message to the held list and redraws. When no adapter exists yet, updateForChat
     * builds the chat panel first. The text then goes to the inherited onChatInputTyped and the
     * input box is cleared.
     */
    @Override
    public void onSent(MessageResponse message) {
        messageResponses.add(message);
        if (commentsAdapter != null) {
            commentsAdapter.notifyDataSetChanged();
            rvComments.smoothScrollToPosition(commentsAdapter.getItemCount() - 1);
        } else {
            updateForChat();
        }
        onChatInputTyped(message.getMessage());
        edtMessage.setText("");
    }

    //when message comes
    @Override
    public void onReceive(MessageResponse message) {
        // When no adapter exists, updateForChat runs first because it replaces messageResponses
        // with a new list. Adding afterwards puts the incoming message into the list the new
        // adapter holds.
        if (commentsAdapter != null) {
            messageResponses.add(message);
            commentsAdapter.notifyDataSetChanged();
            rvComments.smoothScrollToPosition(commentsAdapter.getItemCount() - 1);
        } else {
            updateForChat();
            messageResponses.add(message);
        }
        try {
            // Each incoming message gets its own short player, which releases itself when the
            // sound completes, so overlapping notifications do not share state.
            MediaPlayer notePlayer = MediaPlayer.create(this, R.raw.notification);
            notePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            notePlayer.setOnCompletionListener(mp -> mp.release());
            notePlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Switches the bottom area to the chat panel and titles it with the doctor's name. It then
     * attaches a new adapter built from a fresh list, the screen width in pixels and the hub
     * connection id.
     */
    public void updateForChat() {
        try {
            TransitionManager.beginDelayedTransition(rl_base);
            rl_bottom.setVisibility(View.GONE);
            rl_chat_screen.setVisibility(View.VISIBLE);
            tv_chattitle.setText(tv_drname.getText().toString());
            ll_call_counter.setVisibility(View.GONE);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
            rvComments.setLayoutManager(mLayoutManager);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;

            // The list is replaced here, so messages held before this call do not appear in the
            // new adapter.
            messageResponses = new ArrayList<>();
            commentsAdapter = new CommentsAdapter(mActivity, (ArrayList<MessageResponse>) messageResponses, width, hubConnection.getConnectionId());
            rvComments.setAdapter(commentsAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Visible starts the fade animation. Hidden clears the animation first, because a view with a
     * running animation can keep drawing after it is set to GONE.
     */
    public void showPrescButton(boolean isVisible) {
        if (isVisible) {
            tv_rx_presc.setVisibility(View.VISIBLE);
            tv_rx_presc.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.alpha_change));
        } else {
            tv_rx_presc.clearAnimation();
            tv_rx_presc.setVisibility(View.GONE);
        }

    }

    /**
     * The doctor called the patient back into an open consultation. The message carries that
     * consultation's id; the chat panel is reopened only if it is not already showing, since
     * updateForChat starts a fresh message list.
     */
    public void reCallAcceptCallUI(MessageResponse message) {
        if (message != null && message.getConsultationId() != null) {
            // The id arrives as a boxed number and is converted through its text, so 1234 becomes
            // 1234L. It is stored for the session poll and the rating.
            consultationId = Long.parseLong(message.getConsultationId().toString());
        }
        stopRingtone();
        btnCallNow.setVisibility(View.GONE);
        // Setting isConsultationActive lets checkConsultationSession send its requests on the next
        // 5 second tick.
        isConnectionEstablished = true;
        isConsultationActive = true;
        if (rl_chat_screen.getVisibility() != View.VISIBLE) {
            updateForChat();
        }
    }

    /**
     * The doctor left the call. The prescription icon comes back when a synced prescription is
     * held, so the patient can open it again.
     */
    public void showResyncDiangoseIcon() {
        if (superConsultationResponseModel != null) {
            showPrescButton(true);
        }
    }

    /**
     * Received-list refresh from the hub: reloads the queue position and the online-doctor count.
     */
    public void initReceivedList() {
        // When offline it does nothing and shows no message.
        if (Connectivity.isConnected(mActivity)) {
            waitinRoomWithUserStatusApicall();
            getOnlineDoctor();
        }
    }

    /**
     * Referred-list refresh from the hub: asks again which doctor the patient is assigned to.
     */
    public void initReferredList() {
        if (Connectivity.isConnected(mActivity)) {
            getActiveDoctor();
        }
    }

    ///After Call Timer Started and Calling checkConsultationSession
    public void startAfterCallTimer() {
        // Starts the 5 second session poll with an immediate tick, reusing timerAfter when it is
        // present. It then stops the 15 second queue poll, so the two never run together after a
        // call request.
        try {
            if (timerAfter != null) {
                CustomTimerTaskAfter pollTask = new CustomTimerTaskAfter(mActivity);
                timerAfter.scheduleAtFixedRate(pollTask, 0, 5000);
            } else {
                timerAfter = new Timer();
                CustomTimerTaskAfter pollTask = new CustomTimerTaskAfter(mActivity);
                timerAfter.scheduleAtFixedRate(pollTask, 0, 5000);
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True starts a fresh call-now attempt: the session flags are cleared, the ring starts if call
     * now is visible, and a countdown runs for the configured milliseconds. If the countdown
     * reaches zero, the patient is logged out. False only cancels a running countdown.
     */
    public void timer(Boolean timerStatus) {
        try {
            if (timerStatus) {
                // Clears the session flags so a previous consultation's state cannot make
                // consultation refuse the new request.
                isConsultationActive = false;
                consultationId = 0l;
                if (btnCallNow.getVisibility() == View.VISIBLE) {
                    callRingtone();
                }
                btnCountDown.setVisibility(View.VISIBLE);
                Long PatientCallNowTime;
                try {
                    // The length comes from preferences. If reading it throws, the resource string
                    // is parsed as a Long instead.
                    PatientCallNowTime = sPreferences.getPatientCallNowTime(getApplicationContext());
                } catch (Exception ex) {
                    PatientCallNowTime = Long.valueOf(getResources().getString(R.string.PatientCallNowTime));
                }
                waittimmer = new CountDownTimer(PatientCallNowTime, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // The first tick arrives slightly under the full length. For 120000 ms it
                        // shows about 119998 ms: 1 minute, and 119 seconds minus 60, so "01 : 59
                        // sec".
                        btnCountDown.setText("" + String.format("%02d : %02d sec", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    }

                    // The countdown ran out without a tap, so the ring stops, the field is set to
                    // null, and the too-long dialog logs the patient out.
                    public void onFinish() {
                        stopRingtone();
                        waittimmer = null;
                        in.zensanex.esanjeevaniopd.utils.AlertDialog.with(mActivity)
                                .setText(getResources().getString(R.string.took_too_long_to_call))
                                .setCallback(() -> logoutCall())
                                .show();
                    }
                };
                waittimmer.start();
            } else {
                if (waittimmer != null) {
                    waittimmer.cancel();
                    waittimmer = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /* Sends the call request for the given consultation to the active doctor over the hub */
    private void consultation(Long consultationId) {
        // Needs a connected hub. It refuses while isConsultationActive is already true. A positive
        // id sends a "CallRequested" text message from the patient to the stored doctor, stops the
        // countdown and starts the session poll. An id of 0 reports the doctor as busy and
        // restores call now.
        if (hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
            try {
                if (isConsultationActive) {
                    Common.showToast(mActivity, "You Are Already In Consultation");
                    return;
                }

                if (consultationId > 0) {
                    MessageResponse objModel = new MessageResponse();
                    objModel.setFromId(USERID);
                    objModel.setFromType(Integer.parseInt(PatientType));
                    objModel.setToId(sPreferences.getActiveDoctorID(mActivity));
                    objModel.setToType(Integer.parseInt(DoctorType));
                    objModel.setMessage("CallRequested");
                    objModel.setDateSent(Common.DateTimeNowToDateHH());
                    // The Long id is converted through its text to an int. An id above 2147483647
                    // makes parseInt throw, and the catch below then shows call now again.
                    objModel.setConsultationId(Integer.parseInt(consultationId.toString()));
                    objModel.setType(SignalRDataModel.MessageType.Text.value);
                    consultationCall(objModel);
                    // The countdown is cancelled before the session poll starts, so its finish
                    // dialog cannot log out a patient whose call is already requested.
                    timer(false);
                    startAfterCallTimer();
                    Common.showToast(mActivity, "Call requested");
                } else {
                    timer(false);
                    btnCallNow.setVisibility(View.VISIBLE);
                    Common.showToast(mActivity, "Doctor Busy with Consultation");
                }
            } catch (Exception ex) {
                btnCallNow.setVisibility(View.VISIBLE);
                ex.printStackTrace();
            }
        } else {
            // If the hub dropped between the link check and this point, the call is not sent and
            // call now returns with a toast.
            btnCallNow.setVisibility(View.VISIBLE);
            Common.showToast(mActivity, "HUB NOT CONNECTED");
        }
    }

    /**
     * Method is used to Open Settings and Enable All Permissions
     */
    final void openSettings() {
        // Opens this package's app-details page through the settings launcher, so the patient can
        // grant a permanently denied permission by hand.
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
     * Turns a picker result into one upload. It runs only while the upload button is visible,
     * which means no doctor is assigned yet. It reads the content, checks type, extension and
     * size, builds the name "file" + slot + milliseconds + extension, and passes the JSON body to
     * fileUpload.
     */
    public void fileAndImageUploadOperation(int requestCode, int resultCode, Intent data) {
        String pictureName = null;
        String pictureExtension = "";
        String pictureString = "";
        String mediaBytes = null;
        Uri selectedImage = null;
        String mime_type = "";

        if (requestCode == PICK_FILE_ID) {
            if (resultCode == RESULT_OK) {
                try {
                    if (btnUploadImg.getVisibility() == View.VISIBLE) {
                        selectedImage = data.getData();
                        // Content URIs take the display name and the MIME type from the content
                        // resolver. File URIs take both from the resolved path. Any other scheme
                        // leaves the values empty, and the empty checks below then fail.
                        if (selectedImage.getScheme().equals("content")) {
                            mime_type = mActivity.getContentResolver().getType(selectedImage);
                            // The cursor is closed in finally, so it is released even when reading
                            // the name throws.
                            Cursor returnCursor = mActivity.getContentResolver().query(selectedImage, null, null, null, null);
                            try {
                                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                returnCursor.getColumnIndex(OpenableColumns.SIZE);
                                returnCursor.moveToFirst();
                                pictureName = returnCursor.getString(nameIndex);
                            } finally {
                                returnCursor.close();
                            }
                            // The extension is the text after the last dot. A name with no dot,
                            // such as "scan", gives index -1 plus 1, which is 0, so the whole name
                            // becomes the extension and must pass the extension check.
                            pictureExtension = pictureName.substring(pictureName.lastIndexOf(".") + 1);
                            pictureString = CommonUtils.ConvertFileUriToString(mActivity, selectedImage);
                        } else if (selectedImage.getScheme().equals("file")) {
                            String path = FileUtils.getPath(mActivity, selectedImage);
                            mime_type = CommonUtils.getMimeType(path);
                            pictureName = path;
                            pictureExtension = pictureName.substring(pictureName.lastIndexOf(".") + 1);
                            pictureString = CommonUtils.convertFilePathToByte(path);
                        }

                        // The checks short-circuit in order: MIME type, extension, allowed
                        // extension, then content. The first one that fails stops the upload.
                        if (CommonUtils.ValidateEmpty(mime_type, mActivity, rl_base) && CommonUtils.ValidateEmpty(pictureExtension, mActivity, rl_base)
                                && CommonUtils.ValidateFileExtensionCheck(pictureExtension, mActivity)
                                && CommonUtils.ValidateEmpty(pictureString, mActivity, rl_base)) {
                            // The size check runs on the original URI and its scheme; files that
                            // are too large show the 5 MB message.
                            if (CommonUtils.ValidateFileSize(selectedImage.toString(), selectedImage.getScheme(), mActivity)) {
                                // For slot 2 and "report.pdf", the name becomes "file2", followed
                                // by the current milliseconds, followed by ".pdf". The cross
                                // buttons and the preview both rely on this "file" + slot prefix.
                                pictureName = "file" + imgSelect + System.currentTimeMillis() + "." + pictureExtension;
                                if (healthReportArray == null) {
                                    healthReportArray = new ArrayList<>();
                                }
                                try {
                                    // The body sends the content under filePath, the MIME type
                                    // under fileFlag, and the patient's info id.
                                    if (Validate3Files()) {
                                        JsonObject object = new JsonObject();
                                        object.addProperty("fileName", pictureName);
                                        object.addProperty("filePath", pictureString);
                                        object.addProperty("fileFlag", mime_type);
                                        object.addProperty("patientInfoId", paModel.patientInfoId);
                                        fileUpload(object, pictureName, pictureName);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.file_size_5mb_message));
                            }
                        }
                    } else {
                        Common.showToast(mActivity, "Call status active, file upload not allowed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == PICK_IMAGE_ID && resultCode == RESULT_OK) {
            // The image branch works on a bitmap that is first saved to an app file named after
            // the slot. The saved file is what gets uploaded, whether the image came from the
            // camera or from the gallery.
            try {
                if (btnUploadImg.getVisibility() == View.VISIBLE) {
                    Bitmap bitmap = ImagePicker.getImageFromResult(mActivity, resultCode, data);
                    File imageFile = CommonUtils.persistImage(mActivity, bitmap, "file" + imgSelect + "picESanOPD");
                    // The image counts as coming from the camera when there is no result data, no
                    // data URI, or a URI that contains the saved file's path. Otherwise it is
                    // treated as a gallery pick.
                    boolean from_camera = data == null || data.getData() == null || data.getData().toString().contains(imageFile.toString());
                    if (from_camera) {
                        selectedImage = Uri.fromFile(imageFile);
                        // Camera images are size-checked on the saved file's length. Gallery
                        // images are checked on the original URI.
                        if (!CommonUtils.ValidateCameraFileSize(imageFile.length())) {
                            CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.file_size_message_camera));
                            return;
                        }
                    } else {
                        // A gallery pick with no resolvable path is rejected with the
                        // invalid-selection message before any upload.
                        String path = CommonUtils.getRealPathFromURI(data.getData(), mActivity);
                        if (path == null || path.toString().isEmpty()) {
                            CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.invalid_selection_from_album));
                            return;
                        }
                        selectedImage = Uri.parse(path);
                        if (selectedImage == null || selectedImage.toString().isEmpty()) {
                            CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.invalid_selection_from_album));
                            return;
                        }

                        if (!CommonUtils.ValidateFileSize(data.getData().toString(), data.getData().getScheme(), mActivity)) {
                            CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.file_size_5mb_message));
                            return;
                        }
                    }
                    Log.d("RegisterActivity", "selectedImage: " + selectedImage);

                    // The uploaded bytes always come from the saved bitmap file, while the name's
                    // extension comes from the end of selectedImage's path.
                    mediaBytes = CommonUtils.convertFileToByte(imageFile);
                    pictureName = "file" + imgSelect + System.currentTimeMillis() + "." + selectedImage.toString().substring(selectedImage.toString().lastIndexOf(".") + 1);
                    if (healthReportArray == null) {
                        healthReportArray = new ArrayList<>();
                    }
                    try {
                        // The three-file limit is checked before the content, so a full set of
                        // slots stops the upload even when the bytes are valid.
                        if (Validate3Files()
                                && CommonUtils.ValidateEmpty(mediaBytes, mActivity, rl_base)) {
                            JsonObject object = new JsonObject();
                            object.addProperty("fileName", pictureName);
                            object.addProperty("filePath", mediaBytes);
                            object.addProperty("fileFlag", CommonUtils.getMimeType(selectedImage.toString()));
                            object.addProperty("patientInfoId", paModel.patientInfoId);

                            fileUpload(object, pictureName, selectedImage.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Common.showToast(mActivity, "Call status active, file upload not allowed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Accepts only while fewer than three names are recorded. Sizes 0, 1 and 2 pass; a size of 3
     * shows the limit snackbar and returns false. Names are added only after a successful upload,
     * so failed uploads never count.
     */
    private Boolean Validate3Files() {
        Boolean isuploadAccepted = false;
        if (healthReportArray.size() < 3) {
            isuploadAccepted = true;
        }

        if (!isuploadAccepted) {
            CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.only_three_files_can_be_uploaded));
        }
        return isuploadAccepted;
    }

    public void fileUpload(JsonObject jsonObject, String FileName, String selectedImage) {
        // The blocking progress dialog keeps the upload button out of reach, so imgSelect cannot
        // change before the response reads it.
        ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Uploading Health Record . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            Call<GeneralResponse> call = RestClient.getApiInterface().patientImageUpload(sPreferences.getAccessToken(mActivity), jsonObject);
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(@NotNull Call<GeneralResponse> call, @NotNull Response<GeneralResponse> response) {
                    progressDialog.dismiss();
                    if (response.body() == null) {
                        CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, File Upload");
                    } else if (response.body().isSuccess()) {
                        CommonUtils.showSnackBarNormal(rl_base, mActivity, mActivity.getResources().getString(R.string.file_uploaded_success));
                        // Records the generated name and then shows the preview for the slot that
                        // was chosen. The third argument, selectedImage, is the generated name for
                        // documents and the image path for photos.
                        healthReportArray.add(FileName);
                        if (imgSelect == 1) {
                            rl_preview_onewt.setVisibility(View.VISIBLE);
                            CommonUtils.setIcon(mActivity, ivThumbnail_onewt, selectedImage);
                        } else if (imgSelect == 2) {
                            rl_preview_twowt.setVisibility(View.VISIBLE);
                            CommonUtils.setIcon(mActivity, ivThumbnail_twowt, selectedImage);
                        } else if (imgSelect == 3) {
                            rl_preview_threewt.setVisibility(View.VISIBLE);
                            CommonUtils.setIcon(mActivity, ivThumbnail_threewt, selectedImage);
                        }

                    } else if (response.body().getRequestCode() == 401) {
                        if (!isTokenSessionExpired) {
                            tokenSessionExpire();
                        }
                    } else {
                        CommonUtils.showSnackBar(rl_base, mActivity, CommonUtils.messageCode(response.body().getMessage()));
                    }
                }

                @Override
                public void onFailure(@NotNull Call<GeneralResponse> call, @NotNull Throwable t) {
                    // A network failure only closes the progress dialog. No name is recorded, so
                    // the slot stays free.
                    progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            CommonUtils.showSnackBar(rl_base, mActivity, "Something Went Wrong, File Upload");
        }
    }

    /**
     * Asks for camera, microphone and audio-settings permissions. Only when a permission is both
     * missing and permanently denied does it log an analytics event with the patient id and open
     * the settings page.
     */
    private void requestPermission() {
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                        , Manifest.permission.MODIFY_AUDIO_SETTINGS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (!report.areAllPermissionsGranted() && report.isAnyPermissionPermanentlyDenied()) {
                            Bundle bundle = new Bundle();
                            // The event's method text is a fixed label with the patient's info id
                            // appended, so each report can be traced to its patient.
                            bundle.putString(FirebaseAnalytics.Param.METHOD, "WaitingRoomRequiredPermissionsNotGranted" + paModel.patientInfoId.toString());
                            AppGlobal.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle);
                            Common.showToast(WaitingRoomActivity.this, "Required Permissions Not Granted For Video Calls");
                            openSettings();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissionList, PermissionToken token) {
                        Common.showToast(WaitingRoomActivity.this, "Required Permissions Not Granted For Video Calls");
                        token.continuePermissionRequest();
                    }
                }).check();
    }


    /**
     * True shows the success snackbar and false shows the hub-issue snackbar. The link check calls
     * it with false before reconnecting.
     */
    public void showHideSignalR(Boolean isVisible) {
        if (isVisible) {
            CommonUtils.showSnackBarSuccess(rl_base, mActivity, getResources().getString(R.string.signalr_connection_success));
        } else {
            CommonUtils.showSnackBar(rl_base, mActivity, getResources().getString(R.string.hub_network_connection_issue));
        }
    }

    public void showInternetDown() {
        CommonUtils.showSnackBar(rl_base, mActivity, getResources().getString(R.string.no_internet_connection));
    }

    /**
     * Registers a connectivity broadcast receiver only when AppGlobal holds none. It sets this
     * activity as the listener first, then registers whatever receiver AppGlobal returns for
     * CONNECTIVITY_ACTION.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (AppGlobal.getInstance().getConnectivityReceiver() == null) {
                AppGlobal.getInstance().setConnectivityListener(this);
                registerReceiver(AppGlobal.getInstance().getConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } catch (Exception ex) {
            Log.e("WR", ex.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Both polls and the queue refresh countdown are cancelled and nulled, so no queued tick
        // touches the destroyed views. The ring and the call-now countdown are then stopped, the
        // conference left, and the receiver unregistered and dropped, so the next waiting room
        // registers its own.
        super.onDestroy();
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerAfter != null) {
                timerAfter.cancel();
                timerAfter = null;
            }
            if (WaitingroomManualCall_timmer != null) {
                WaitingroomManualCall_timmer.cancel();
                WaitingroomManualCall_timmer = null;
            }

            stopRingtone();
            timer(false);
            LeaveConnference();
            if (AppGlobal.getInstance().getConnectivityReceiver() != null) {
                unregisterReceiver(AppGlobal.getInstance().getConnectivityReceiver());
                AppGlobal.getInstance().setConnectivityListener(null);
            }
        } catch (Exception ex) {
            Log.e("WD", ex.getMessage());
        }
    }


    /**
     * The flag is set first, so 401 responses from the other polls arriving after it skip their
     * own dialogs. The ring stops, and the expiry dialog leads to logoutCall. If the dialog cannot
     * be shown, logoutCall runs directly.
     */
    private void tokenSessionExpire() {
        isTokenSessionExpired = true;
        try {
            stopRingtone();
            in.zensanex.esanjeevaniopd.utils.AlertDialog.with(mActivity)
                    .setText(getResources().getString(R.string.tokenexpireMessage))
                    .setCallback(() -> logoutCall())
                    .show();
        } catch (Exception e) {
            logoutCall();
        }
    }


    /**
     * Opens a rating dialog that the patient cannot dismiss. A successful submit goes to
     * aftersubmitRatinglogoutCall, which uses the consultationId still held. Any failure to build
     * the dialog logs the patient out at once.
     */
    private void submitConsultationRating() {
        try {
            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.custom_dialog_consultaion_doctor_feedback);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            RatingBar ratingBar = dialog.findViewById(R.id.rating_doctor_feedback);
            TextView tv_feedback_error = dialog.findViewById(R.id.tv_doctor_feedback_error);
            TextView tv_na_doctor_feedback = dialog.findViewById(R.id.tv_na_doctor_feedback);

            // The closing note depends on the institution type. It is the certificate text only
            // when the type is non-zero and equals the configured integer resource; otherwise it
            // is the prescription text.
            if (paModel != null && paModel.institutionTypeId != 0
                    && paModel.institutionTypeId == mActivity.getResources().getInteger(R.integer.eCertificate_InstitutionTypeId)) {
                tv_na_doctor_feedback.setText(mActivity.getResources().getString(R.string.eCertificate_complete_feedback));
            } else {
                tv_na_doctor_feedback.setText(mActivity.getResources().getString(R.string.presc_complete_feedback));
            }
            Button btn_ok_na_doctor_feedback = dialog.findViewById(R.id.btn_ok_na_doctor_feedback);
            btn_ok_na_doctor_feedback.setOnClickListener(view -> {
                // The rating is rounded to the nearest whole star, so 3.5 becomes 4 and 0.4
                // becomes 0. A value of 0 shows the error text and nothing is sent.
                int value = Math.round(ratingBar.getRating());
                if (value > 0) {
                    tv_feedback_error.setVisibility(View.INVISIBLE);
                    if (Connectivity.isConnected(mActivity)) {
                        ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                        progressDialog.setMessage("Submitting rating details. . .");
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();

                        try {
                            HashMap<String, Object> map = new HashMap<>();
                            // Sends the doctor id as a long, with the consultation id, the star
                            // count and the feedback text that CommonUtils chooses for that count.
                            map.put("MemberId", Long.parseLong(sPreferences.getActiveDoctorID(mActivity)));
                            map.put("ConsultationId", consultationId);
                            map.put("Rating", value);
                            map.put("Feedback", CommonUtils.getFeedBackText(value));

                            Call<GeneralResponse> call = RestClient.getApiInterface().saveConsultationFeedBack(sPreferences.getAccessToken(mActivity), map);
                            call.enqueue(new Callback<GeneralResponse>() {
                                @Override
                                public void onResponse(@NotNull Call<GeneralResponse> call, @NotNull Response<GeneralResponse> response) {
                                    progressDialog.dismiss();
                                    dialog.dismiss();
                                    // Both dialogs close first. A null body then does nothing
                                    // more, and a server error leaves the patient on the screen
                                    // with its message.
                                    if (response.body() != null) {
                                        if (response.body().isSuccess()) {
                                            aftersubmitRatinglogoutCall();
                                        } else if (response.body().getRequestCode() == 401) {
                                            logoutCall();
                                        } else {
                                            CommonUtils.showSnackBar(rl_base, mActivity, CommonUtils.messageCode(response.body().getMessage()));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(@NotNull Call<GeneralResponse> call, @NotNull Throwable t) {
                                    progressDialog.dismiss();
                                    dialog.dismiss();
                                    Common.showToast(mActivity, t.getMessage());
                                    logoutCall();
                                }
                            });

                        } catch (Exception ex) {
                            progressDialog.dismiss();
                            dialog.dismiss();
                            Common.showToast(mActivity, ex.getMessage());
                            logoutCall();
                        }
                    } else {
                        // When offline, the rating dialog stays open so the patient can submit
                        // again once connected.
                        Common.showToast(mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                    }
                } else {
                    tv_feedback_error.setVisibility(View.VISIBLE);
                }
            });
            dialog.show();
        } catch (Exception ex) {
            logoutCall();
        }
    }


    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * The first press arms the flag and shows the exit hint; a second press within 1000 ms fires
     * the logout request and closes every activity in the task. The logout runs asynchronously, so
     * the screen closes without waiting for it.
     */
    private void closeActivity() {
        // finishAffinity exists from API 16. Older versions finish only this activity; both
        // branches start the same logout request.
        if (doubleBackToExitPressedOnce) {
            if (Build.VERSION.SDK_INT >= 16) {
                exitLogoutCall();
                finishAffinity();
            } else {
                exitLogoutCall();
                finish();
            }
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        CommonUtils.showSnackBar(rl_base, mActivity, getResources().getString(R.string.app_exit_alert));

        // Clears the flag after one second, so two presses far apart never exit.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 1000);
    }

    /**
     * Sends the logout request only when online, and clears the stored session whichever way it
     * ends. When offline, nothing is sent or cleared here.
     */
    public void exitLogoutCall() {
        if (Connectivity.isConnected(this)) {
            try {
                Call<GeneralResponse> call = RestClient.getApiInterface().patientLogout(sPreferences.getAccessToken(mActivity));
                call.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<GeneralResponse> call, @NotNull Response<GeneralResponse> response) {
                        CommonUtils.sessionExpireOnExit(mActivity, sPreferences);
                    }

                    @Override
                    public void onFailure(@NotNull Call<GeneralResponse> call, @NotNull Throwable t) {
                        CommonUtils.sessionExpireOnExit(mActivity, sPreferences);
                    }
                });
            } catch (Exception ex) {
                CommonUtils.sessionExpireOnExit(mActivity, sPreferences);
            }
        }
    }

    /**
     * Logs out after a rating. It stops both polls and leaves the conference on every outcome.
     * Only a successful logout opens the outer prescription, using the stored doctor id, the CR
     * number and the consultationId held since the call request.
     */
    public void aftersubmitRatinglogoutCall() {
        try {
            Call<GeneralResponse> call = RestClient.getApiInterface().patientLogout(sPreferences.getAccessToken(mActivity));
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(@NotNull Call<GeneralResponse> call, @NotNull Response<GeneralResponse> response) {
                    // The polls are stopped before the screen is left, so no tick fires after the
                    // session ends.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerAfter != null) {
                        timerAfter.cancel();
                        timerAfter = null;
                    }
                    LeaveConnference();
                    if (response.body() != null && response.body().isSuccess()) {
                        CommonUtils.sessionExpireAndShowOuterPrescription(mActivity, sPreferences
                                , Long.parseLong(sPreferences.getActiveDoctorID(mActivity)), paModel.crNumber, consultationId);
                    } else {
                        CommonUtils.sessionExpire(mActivity, sPreferences);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<GeneralResponse> call, @NotNull Throwable t) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerAfter != null) {
                        timerAfter.cancel();
                        timerAfter = null;
                    }
                    LeaveConnference();
                    CommonUtils.sessionExpire(mActivity, sPreferences);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerAfter != null) {
                timerAfter.cancel();
                timerAfter = null;
            }
            LeaveConnference();
            CommonUtils.sessionExpire(mActivity, sPreferences);
        }
    }

    /**
     * Shows a blocking progress dialog and sends the logout. Success, failure and a thrown
     * exception all run the same cleanup: stop both polls, leave the conference, expire the
     * session. The patient therefore always leaves, even if the server call fails.
     */
    public void logoutCall() {
        ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Logging out . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        try {
            Call<GeneralResponse> call = RestClient.getApiInterface().patientLogout(sPreferences.getAccessToken(mActivity));
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(@NotNull Call<GeneralResponse> call, @NotNull Response<GeneralResponse> response) {
                    progressDialog.dismiss();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerAfter != null) {
                        timerAfter.cancel();
                        timerAfter = null;
                    }
                    LeaveConnference();
                    CommonUtils.sessionExpire(mActivity, sPreferences);
                }

                @Override
                public void onFailure(@NotNull Call<GeneralResponse> call, @NotNull Throwable t) {
                    progressDialog.dismiss();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerAfter != null) {
                        timerAfter.cancel();
                        timerAfter = null;
                    }
                    LeaveConnference();
                    CommonUtils.sessionExpire(mActivity, sPreferences);
                }
            });
        } catch (Exception ex) {
            progressDialog.dismiss();
            ex.printStackTrace();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerAfter != null) {
                timerAfter.cancel();
                timerAfter = null;
            }
            LeaveConnference();
            CommonUtils.sessionExpire(mActivity, sPreferences);
        }
    }

    /**
     * Stops the player only if it is playing, then always releases it and sets it to null. The
     * next callRingtone then creates a new player.
     */
    public void stopRingtone() {
        try {
            if (ringtonePlayer != null) {
                if (ringtonePlayer.isPlaying()) {
                    ringtonePlayer.stop();
                }
                ringtonePlayer.release();
                ringtonePlayer = null;
            }
        } catch (Exception ex) {
            Log.e("RingerIssue", ex.getMessage());
        }
    }

    /**
     * A Timer task for the 15 second poll. The timer runs it on a background thread, and it posts
     * its work to a Handler. The Handler binds to the looper of the thread that built the task,
     * which is the main thread in onCreate and backToQueue, so the views are updated on the main
     * thread.
     */
    class CustomTimerTask extends TimerTask {
        private Handler mHandler = new Handler();
        private Context context;

        CustomTimerTask(Context con) {
            super();
            this.context = con;
        }

        @Override
        public void run() {
            // post a runnable to the handler
            new Thread(() -> mHandler.post(() -> {
                // Manual mode skips the queue fetch. Every tick still asks for the assigned doctor
                // and the online count, or shows the offline snackbar.
                if (Connectivity.isConnected(mActivity)) {
                    if (!currentAppWaitingroomManualCallStatus) {
                        waitinRoomWithUserStatusApicall();
                    }
                    getActiveDoctor();
                    getOnlineDoctor();
                } else {
                    CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                }
            })).start();
        }
    }


    /**
     * Same posting pattern as the queue poll. It is built in startAfterCallTimer and runs
     * checkConsultationSession every 5 seconds on the main thread.
     */
    class CustomTimerTaskAfter extends TimerTask {
        private Handler mHandler = new Handler();
        private Context context;

        CustomTimerTaskAfter(Context con) {
            super();
            this.context = con;
        }

        @Override
        public void run() {
            // post a runnable to the handler
            new Thread(() -> mHandler.post(() -> {
                // Offline ticks only show the snackbar, and the session is checked again on the
                // next tick.
                if (Connectivity.isConnected(mActivity)) {
                    checkConsultationSession();
                } else {
                    CommonUtils.showSnackBar(rl_base, mActivity, mActivity.getResources().getString(R.string.please_check_internet_connection));
                }
            })).start();
        }
    }

}
