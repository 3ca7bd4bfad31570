/*
 * Joins a SignalR hub for the signed-in user, turns hub events into UI work, and runs a peer video
 * session through InstaSDK. onCreate loads identity from preferences into static fields, starts
 * HubConnectionTask and registers the handlers in invokeUI; handlers switch to the UI thread and
 * several cast the activity to WaitingRoomActivity. Static senders forward MessageResponse objects
 * only while the hub is CONNECTED. A call moves through initP2PConnection, the SDK connect, a
 * permission check, the call fragment, onReady, then requestVC or shareCamera; LeaveConnference
 * undoes it. getPatientConsultationByID fetches a consultation and renders it as a prescription
 * dialog.
 */
package in.zensanex.esanjeevaniopd.activities;

import in.zensanex.esanjeevaniopd.BuildConfig;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.microsoft.signalr.HubConnectionState;
import com.peoplelink.instapeer.ActionCallBack;
import com.peoplelink.instapeer.InstaListener;
import com.peoplelink.instapeer.InstaSDK;

import in.zensanex.esanjeevaniopd.AppGlobal;
import in.zensanex.esanjeevaniopd.R;
import in.zensanex.esanjeevaniopd.model.Consultation.SuperConsultationResponseModel;
import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.SignalRDataModel;
import in.zensanex.esanjeevaniopd.model.patientDataResponse.Model;
import in.zensanex.esanjeevaniopd.peervc.CallFragment_InstaVc;
import in.zensanex.esanjeevaniopd.peervc.VCConnectListener_InstaVc;
import in.zensanex.esanjeevaniopd.server.RestClient;
import in.zensanex.esanjeevaniopd.utils.AlertDialog;
import in.zensanex.esanjeevaniopd.utils.Common;
import in.zensanex.esanjeevaniopd.utils.CommonUtils;
import in.zensanex.esanjeevaniopd.utils.Connectivity;
import in.zensanex.esanjeevaniopd.utils.ConnectivityReceiver;
import in.zensanex.esanjeevaniopd.utils.SPreferences;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import org.webrtc.SurfaceViewRenderer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for three interfaces; the overridden onReady, offerReceived, onFinished,
 * remoteUserDisconnected and onNetworkConnectionChanged are their callbacks. Many hub handlers and
 * callbacks cast mActivity to WaitingRoomActivity, so the running instance has to be one, or those
 * paths throw ClassCastException.
 */
public class SignalRActivityP2PUpdated_InstaVc extends AppCompatActivity implements VCConnectListener_InstaVc, InstaListener, ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Static, so these values outlive a single activity instance and are read by the static send
     * helpers; each onCreate rewrites TypeID, HName, FullName and USERID, while institutionName
     * and crNumber are written only on the patient branch.
     */
    public static String TypeID, USERID, HName, FullName, institutionName, crNumber;
    /**
     * User-type codes kept as strings: TypeID is compared to them with equals, and they are parsed
     * to int for the message fromType and toType fields, so "1" becomes 1 and "2" becomes 2.
     */
    public static String DoctorType = "1", PatientType = "2";
    /**
     * Shared by every instance and by the static senders; each onCreate builds a fresh connection
     * and replaces whatever an earlier instance stored, and HubConnectionTask assigns the same
     * object back after starting it.
     */
    public static HubConnection hubConnection;
    /**
     * Latest consultation loaded by getPatientConsultationByID, visible to every instance;
     * LeaveConnference resets it to null.
     */
    public static SuperConsultationResponseModel superConsultationResponseModel;
    /**
     * clientSwalClose sets isConnectionEstablished back to false when the other side closes the
     * call.
     */
    public static Boolean isConnectionEstablished = false, ddlshow = false;
    public static Long consultationId = 0L;
    public static Boolean syncPatientdata = false;
    /**
     * The peer currently in the chat; onChatInputTyped reads its connection id as the target, so
     * it must be set before text is sent or that method throws a NullPointerException.
     * LeaveConnference nulls it.
     */
    public static ConnectedParticipantResponse.Participant connectedParticipant = null;
    public static ArrayList<ConnectedParticipantResponse> DoctorsAvailableOnly = new ArrayList<>();
    /**
     * Set by onReady once the SDK is initialised and cleared by LeaveConnference; together with
     * loggedIn it decides whether LeaveConnference does any work.
     */
    public static boolean isP2PConnected = false;
    public static Boolean isConsultationActive = false;
    /**
     * Tracks the hub join: true once HubConnectionTask sees CONNECTED, false on a join failure or
     * when offline; onNetworkConnectionChanged rejoins only while it is false.
     */
    public static Boolean isSignalRConnected = false;

    private static final String HUBTAG = "HUB";
    private static final String P2PTAG = "OWT_INSTA_WEB";

    /**
     * Alias of this, used inside callbacks as the Context and as the target of the casts to
     * WaitingRoomActivity.
     */
    Activity mActivity = this;
    public Dialog docPrescDialog;
    /**
     * Assigned in onReady; null until then, which audioManagerModeNormal checks before touching
     * it.
     */
    AudioManager audioManager;
    SPreferences sPreferences = new SPreferences();
    /**
     * Patient record parsed from the "patientModel" preference; onChatInputTyped reads its
     * patientInfoId for both user types, so doctors also need it loaded.
     */
    Model paModel;
    /**
     * Created lazily in onConnectSucceed and reused until LeaveConnference drops it; shareCamera
     * calls onPublished on it and throws if it is still null.
     */
    private CallFragment_InstaVc callFragment;
    /**
     * Kept from onReady so LeaveConnference can release both renderers.
     */
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;

    /**
     * Set true once InstaSDK.initialise returns in onReady; one of the two flags that let
     * LeaveConnference run.
     */
    private boolean loggedIn = false;

    /**
     * myId and peerId are the ids given to InstaSDK (connectServer uses myId, makeCall uses
     * peerId); initP2PConnection takes them from the message's ReceiverId and SenderId
     * respectively.
     */
    private String myId;
    private String peerId;
    /**
     * Chosen per call by initP2PConnection; onReady sends a hub request when true and dials the
     * peer through shareCamera when false.
     */
    public boolean earlyJoin;
    /**
     * Hub connection ids used as fromId and toId of hub messages: myIdConnection comes from the
     * live hub connection, peerIdConnection from the message's toId.
     */
    private String myIdConnection;
    private String peerIdConnection;

    /**
     * Non-null marks an SDK session: initP2PConnectionMain sets one up only while this is null,
     * and LeaveConnference nulls it after disconnecting. The SDK calls themselves are static; in
     * this class the instance is checked, logged and passed to callFragment.onPublished.
     */
    public InstaSDK p2PClient = null;

    /**
     * Reads the user's identity, builds the hub connection, starts the join, installs the close
     * handler and registers the hub handlers, in that order; the close handler and the handlers
     * need hubConnection to exist, so it is built before either.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The patient record is stored as JSON and parsed before the user-type check, because the
        // patient branch reads its fields.
        String modelString = sPreferences.getData(this, "patientModel");
        paModel = new Gson().fromJson(modelString, Model.class);
        // A new connection is built on every onCreate and stored in the static field, so the
        // static senders use the most recent instance's connection. It is not started here;
        // joinHubConnection starts it on a background thread.
        hubConnection = HubConnectionBuilder.create(BuildConfig.BASE_URL_SIGNALR).build();

        TypeID = sPreferences.getUserType(mActivity);
        // Patients fill the identity fields from the parsed record; for any other type FullName
        // and USERID become empty and HName takes institutionName, and joinHubConnection's guard
        // skips the join while FullName is empty.
        if (TypeID.equals(PatientType)) {
            institutionName = paModel.crNumber;

            // The middle name is inserted only when non-empty, so firstName "ab", an empty
            // middleName and lastName "cd" give "AB CD" rather than a double space.
            if (!TextUtils.isEmpty(paModel.middleName))
                HName = paModel.firstName.toUpperCase() + " " + paModel.middleName.toUpperCase() + " " +
                        paModel.lastName.toUpperCase();
            else
                HName = paModel.firstName.toUpperCase() + " " + paModel.lastName.toUpperCase();

            crNumber = paModel.crNumber;
            FullName = HName;
            USERID = paModel.patientInfoId.toString();
        } else {
            FullName = "";
            USERID = "";
            HName = institutionName;
        }

        // Starts the background join first; handler registration below does not wait for it to
        // finish.
        joinHubConnection();
        // onClosed clears the flag on the UI thread and rejoins at once; when that fails offline,
        // onNetworkConnectionChanged uses the flag to rejoin once the network returns.
        hubConnection.onClosed(exception -> runOnUiThread(new HubReconnectRunnable(this)));
        // Handlers are registered only when an access token is stored; without one the connection
        // gets no event handlers here.
        if (!sPreferences.getAccessToken(mActivity).isEmpty() && hubConnection != null)
            invokeUI();
    }

    /**
     * Starts HubConnectionTask only when the device is online, a token exists, the connection is
     * DISCONNECTED and FullName, USERID and HName are set. The DISCONNECTED check keeps repeated
     * calls, such as those from onNetworkConnectionChanged, from restarting a connection that is
     * connecting or connected. Offline clears isSignalRConnected and shows a toast; with a token
     * present but another check failing, nothing happens.
     */
    public void joinHubConnection() {
        try {
            if (Connectivity.isConnected(this)) {
                if (!sPreferences.getAccessToken(mActivity).isEmpty()) {
                    if (hubConnection != null && hubConnection.getConnectionState() == HubConnectionState.DISCONNECTED && !TextUtils.isEmpty(FullName) && USERID != null && !TextUtils.isEmpty(HName)) {
                        // TypeID must be numeric: Integer.parseInt throws on anything else, which
                        // lands in the catch below with the login-again toast.
                        new HubConnectionTask(FullName, USERID, HName, Integer.parseInt(TypeID)).execute(hubConnection);
                    }
                }
            } else {
                isSignalRConnected = false;
                Common.showToast(this, getResources().getString(R.string.please_check_internet_connection));
            }
        } catch (Exception e) {
            // Any exception here marks the hub as not joined, so onNetworkConnectionChanged tries
            // again the next time the network reports online.
            isSignalRConnected = false;
            Common.showToast(this, getResources().getString(R.string.unable_to_connect_with_hub_login_again));
            e.printStackTrace();
            Log.e(HUBTAG, "joinHubConnection Failed - Network Issue::" + e.getMessage());
        }
    }

    /**
     * Registers the client-side hub handlers by method name. Each wraps its work in runOnUiThread
     * so view changes run on the main thread, and the trailing class arguments tell the client how
     * to deserialize each argument. Handlers that cast mActivity need the instance to be a
     * WaitingRoomActivity.
     */
    public void invokeUI() {
        // Two plain strings, the generated id and a message, passed with the activity to
        // GeneratedUserIdRunnable.
        hubConnection.on("generatedUserId", (selfId, message) ->
                runOnUiThread(new GeneratedUserIdRunnable(this, selfId, message)), String.class, String.class);

        try {
            // The payload stays a raw Gson JsonArray and goes unchanged to DoctorListRunnable; if
            // registration throws, only a toast is shown and the remaining handlers are still
            // registered.
            hubConnection.on("friendsListChanged", (users) -> runOnUiThread(new DoctorListRunnable(this, users)), JsonArray.class);

        } catch (Exception ex) {
            Common.showToast(getApplicationContext(), "Something Went Wrong: FLC, Kindly Try Again");
        }

        // successcall, fallbackcall, DenyCall and AcceptCall each hand the participant and message
        // to their own Runnable together with this activity; only the AcceptCall registration is
        // wrapped in its own try.
        hubConnection.on("successcall", (user, message) -> runOnUiThread(new CallSuccessRunnable(this, user, message)),
                ConnectedParticipantResponse.Participant.class, MessageResponse.class);

        hubConnection.on("fallbackcall", (user, message) -> runOnUiThread(new DoctorBusyRunnable(this, user, message)),
                ConnectedParticipantResponse.Participant.class, MessageResponse.class);

        hubConnection.on("DenyCall", (user, message) -> runOnUiThread(new CallDeniedRunnable(this, user, message)),
                ConnectedParticipantResponse.Participant.class, MessageResponse.class);

        hubConnection.on("messageReceived", (user, message) -> runOnUiThread(new CallCommandRunnable(this, user, message)),
                ConnectedParticipantResponse.Participant.class, MessageResponse.class);

        hubConnection.on("chatmessageReceived", (user, message) -> runOnUiThread(new ChatMessageRunnable(this, user, message)),
                ConnectedParticipantResponse.Participant.class, MessageResponse.class);


        // Only reveals WaitingRoomActivity.lv_vc; any exception from touching that view is
        // swallowed, so the hub callback ends without effect.
        hubConnection.on("vcReceived", (user, message) -> runOnUiThread(() ->
        {
            try {
                WaitingRoomActivity.lv_vc.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }


        }), ConnectedParticipantResponse.Participant.class, MessageResponse.class);


        hubConnection.on("objectReceived", (user, message) -> runOnUiThread(new ObjectReceivedRunnable(this, user, message)),
                ConnectedParticipantResponse.Participant.class, MessageResponse.class);

        // A received consultation message is sent straight back to the hub as
        // StartConsultationMessage, unchanged, and only if the hub is CONNECTED at that moment.
        hubConnection.on("consultationReceived", (user, message) -> runOnUiThread(() ->
        {
            StartConsultationMessage(message);
        }), ConnectedParticipantResponse.Participant.class, MessageResponse.class);

        // consultationReCall and successrecall lead to the same reCallAcceptCallUI call with the
        // message.
        hubConnection.on("consultationReCall", (user, message) -> runOnUiThread(() ->
        {
            ((WaitingRoomActivity) mActivity).reCallAcceptCallUI(message);

        }), ConnectedParticipantResponse.Participant.class, MessageResponse.class);

        hubConnection.on("successrecall", (user, message) -> runOnUiThread(() ->
        {
            ((WaitingRoomActivity) mActivity).reCallAcceptCallUI(message);

        }), ConnectedParticipantResponse.Participant.class, MessageResponse.class);

        try {
            hubConnection.on("AcceptCall", (user, message) -> runOnUiThread(new CallAcceptedRunnable(this, user, message)),
                    ConnectedParticipantResponse.Participant.class, MessageResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // SpecialistLeaveCall and RemoteLeaveCall both only show the resync icon; neither calls
        // LeaveConnference or touches the local SDK session.
        hubConnection.on("SpecialistLeaveCall", (user, message) -> runOnUiThread(() ->
        {
            ((WaitingRoomActivity) mActivity).showResyncDiangoseIcon();
        }), ConnectedParticipantResponse.Participant.class, MessageResponse.class);

        hubConnection.on("RemoteLeaveCall", (user, message) -> runOnUiThread(() ->
        {
            ((WaitingRoomActivity) mActivity).showResyncDiangoseIcon();
        }), ConnectedParticipantResponse.Participant.class, MessageResponse.class);

        hubConnection.on("Ping", (user, message) -> runOnUiThread(new PingRunnable(this, user, message)),
                ConnectedParticipantResponse.Participant.class, MessageResponse.class);

        hubConnection.on("PingResponse", (user, message) -> runOnUiThread(new PingResponseRunnable(this, user, message)),
                ConnectedParticipantResponse.Participant.class, MessageResponse.class);


        // The active doctor's sync refetches the open consultation (consultationId) for the
        // prescription dialog.
        hubConnection.on("ReceivedSyncCall", (user, message) -> runOnUiThread(new SyncCallRunnable(this, user, message)),
                ConnectedParticipantResponse.Participant.class, MessageResponse.class);

        // Two independent checks: the dashboard preference must equal the string "true" to reload
        // the list, and the HomeFragmentDoc static flag decides the dashboard refresh, so either,
        // both or neither may run.
        hubConnection.on("RedirectToRefferredGrid", (user, message) -> runOnUiThread(() ->
        {
            if (sPreferences.getIsInstDashBoard(mActivity).equals("true"))
                ((WaitingRoomActivity) mActivity).initReceivedList();
            if (HomeFragmentDoc.isRefferedListInstitution)
                HomeFragmentDoc.refInstitutionDashboard();

        }), ConnectedParticipantResponse.Participant.class, MessageResponse.class);

        // Same shape as the handler above but with the other list and the other flag; both end in
        // the same refInstitutionDashboard call.
        hubConnection.on("RedirectToReceivedGrid", (user, message) -> runOnUiThread(() ->
        {
            if (sPreferences.getIsInstDashBoard(mActivity).equals("true"))
                ((WaitingRoomActivity) mActivity).initReferredList();
            if (HomeFragmentDoc.isReceivedListInstitution)
                HomeFragmentDoc.refInstitutionDashboard();
        }), ConnectedParticipantResponse.Participant.class, MessageResponse.class);

    }

    /**
     * Records the ids for a call and starts the SDK connection. Roles flip relative to the
     * incoming message: ReceiverId becomes myId, SenderId becomes peerId and toId becomes
     * peerIdConnection. Any exception, such as a null selfId on the equals call, is logged and
     * stops the setup before initP2PConnectionMain.
     */
    public void initP2PConnection(String selfId, String toId, Boolean earlyJoin, String ReceiverId, String SenderId) {
        try {
            WaitingRoomActivity.lv_vc.setVisibility(View.VISIBLE);
            // Both branches leave myIdConnection equal to the hub's current connection id: a stale
            // selfId is replaced, and a matching one already is that id. For example selfId "a"
            // with live id "b" yields "b".
            if (!selfId.equals(hubConnection.getConnectionId())) {
                myIdConnection = hubConnection.getConnectionId();
            } else {
                myIdConnection = selfId;
            }

            myId = ReceiverId;
            peerId = SenderId;
            peerIdConnection = toId;
            Log.d(P2PTAG, "initP2PConnection - MyID: " + myId + ", MyIDConnetion: " + myIdConnection + ", PeerId: " + peerId + ", peerIdConnection: " + peerIdConnection);

            // Stored before initP2PConnectionMain because onReady, reached later in the chain,
            // reads it to choose between requestVC and shareCamera.
            this.earlyJoin = earlyJoin;
            initP2PConnectionMain();
        } catch (Exception e) {
            Log.e(P2PTAG, "initP2PConnection catch err:: " + e.getMessage());
        }
    }

    /**
     * Sets up the SDK only while no client exists: creates the marker instance, registers this
     * activity as the InstaListener, then connects with myId, so myId must already be set. Success
     * moves to the UI thread and asks for permissions; failure is only logged, and because
     * p2PClient stays non-null, later calls skip setup until LeaveConnference clears it.
     */
    public void initP2PConnectionMain() {
        try {
            if (p2PClient == null) {
                try {
                    p2PClient = new InstaSDK();
                    Log.d(P2PTAG, "P2P InstaVC SDK Intialized");

                    InstaSDK.instaListener(this);
                    Log.d(P2PTAG, "P2P InstaVC SDK instaListener :: ");

                    // The server address comes from a string resource; runOnUiThread puts
                    // requestPermission on the main thread whichever thread delivers the callback.
                    InstaSDK.connectServer(getResources().getString(R.string.peerInstavceSanjeevani), myId, new ActionCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Log.d(P2PTAG, "connect onSuccess: " + result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(P2PTAG, "connect onSuccess UI: " + result);
                                    Log.d(P2PTAG, "P2P InstaVC Client Details after Connect Request :: " + p2PClient);
                                    requestPermission();
                                }
                            });
                        }

                        @Override
                        public void onFailure(String error) {
                            Log.d(P2PTAG, "initP2PConnectionMain InstaVC connect server onFailure: " + error);
                        }
                    });
                } catch (Exception e) {
                    Log.e(P2PTAG, "P2P InstaVC initP2PConnectionMain P2PClient catch err:: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(P2PTAG, "P2P InstaVC initP2PConnectionMain catch err:: " + e.getMessage());
        }
    }

    /**
     * Builds a VCCommand hub message with text "VideoCallRequested" and sends it through both
     * vcCall and connectchatwindows. Types follow TypeID: a patient ("2") sends fromType 2 and
     * toType 1, any other TypeID sends fromType 1 and toType 2. TypeID must be set, or equals
     * throws a NullPointerException.
     */
    public static void requestVC(String fromId, String toID, String SenderId, String ReceiverId) {
        MessageResponse message = new MessageResponse();
        message.setType(SignalRDataModel.MessageType.VCCommand.value);
        message.setFromId(fromId);
        message.setToId(toID);
        if (TypeID.equals(PatientType)) {
            message.setFromType(Integer.parseInt(PatientType));
            message.setToType(Integer.parseInt(DoctorType));
        } else {
            message.setFromType(Integer.parseInt(DoctorType));
            message.setToType(Integer.parseInt(PatientType));
        }
        message.setSenderId(SenderId);
        message.setReceiverId(ReceiverId);
        message.setMessage("VideoCallRequested");
        message.setDateSent(Common.DateTimeNowToDateHH());
        vcCall(message);
        connectchatwindows(message);
    }

    /**
     * Sends only while CONNECTED; in any other state the message is dropped with no queue or
     * retry. The log line serializes the message with Gson before the state check, so it runs
     * either way.
     */
    public static void vcCall(MessageResponse message) {
        Log.d("vccall message:", hubConnection.getConnectionId() + new Gson().toJson(message).toString());
        if (hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
            hubConnection.send("vcCall", message);
        }
    }

    /**
     * Same CONNECTED-only rule as vcCall, with the log written regardless of state.
     */
    public static void connectchatwindows(MessageResponse message) {
        Log.d("connectchatwindows:", hubConnection.getConnectionId() + new Gson().toJson(message).toString());
        if (hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
            hubConnection.send("connectchatwindows", message);
        }
    }

    /**
     * Sends under the hub method name "vCConnected", lower-case v first, only while CONNECTED;
     * shareCamera uses it to report "VideoCallConnected".
     */
    public static void VCConnected(MessageResponse message) {
        if (hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
            hubConnection.send("vCConnected", message);
        }
    }

    /**
     * Chat text path used by onChatInputTyped; dropped silently unless CONNECTED.
     */
    public static void sendMessage(MessageResponse message) {
        if (hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
            hubConnection.send("sendMessage", message);
        }
    }

    /**
     * Builds a Text message addressed to the connected participant's hub id. Sender and receiver
     * swap with the role: a patient sends from its patientInfoId to the active doctor id, a doctor
     * sends from the active doctor id to the patient's patientInfoId, so both sides need paModel
     * and connectedParticipant set or the method throws.
     */
    public void onChatInputTyped(String message) {
        MessageResponse msgRespose = new MessageResponse();
        msgRespose.setFromId(hubConnection.getConnectionId());
        msgRespose.setToId(connectedParticipant.getConnectionId());
        msgRespose.setType(SignalRDataModel.MessageType.Text.value);
        if (TypeID.equals(PatientType)) {
            msgRespose.setFromType(Integer.parseInt(PatientType));
            msgRespose.setToType(Integer.parseInt(DoctorType));
            msgRespose.setSenderId(paModel.patientInfoId.toString());
            msgRespose.setReceiverId(sPreferences.getActiveDoctorID(getApplicationContext()).toString());
        } else {
            msgRespose.setFromType(Integer.parseInt(DoctorType));
            msgRespose.setToType(Integer.parseInt(PatientType));
            msgRespose.setSenderId(sPreferences.getActiveDoctorID(getApplicationContext()).toString());
            msgRespose.setReceiverId(paModel.patientInfoId.toString());
        }

        msgRespose.setMessage(message);
        // Chat messages take their timestamp from DateTimeNowToDateHHChat, while the call commands
        // in this class use DateTimeNowToDateHH.
        msgRespose.setDateSent(Common.DateTimeNowToDateHHChat());
        sendMessage(msgRespose);
    }

    /**
     * Also used to echo consultationReceived messages and to send the callBackSendMessage reply;
     * dropped unless CONNECTED.
     */
    public static void StartConsultationMessage(MessageResponse message) {
        if (hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
            hubConnection.send("StartConsultationMessage", message);
        }
    }

    /**
     * Builds a reply by swapping the ends of the incoming message: fromId X, toId Y, fromType 2,
     * toType 1 becomes fromId Y, toId X, fromType 1, toType 2, with text "CallConnected". Sender
     * and receiver ids are not copied, so the reply carries only hub ids and types.
     */
    public static void callBackSendMessage(MessageResponse message) {
        MessageResponse msgRespose = new MessageResponse();
        msgRespose.setFromId(message.getToId());
        msgRespose.setToId(message.getFromId());
        msgRespose.setMessage("CallConnected");
        msgRespose.setDateSent(Common.DateTimeNowToDateHH());
        msgRespose.setFromType(message.getToType());
        msgRespose.setToType(message.getFromType());
        msgRespose.setType(SignalRDataModel.MessageType.Text.value);
        StartConsultationMessage(msgRespose);
    }

    /**
     * consultationCall and consultationReCall forward the caller's message as it is, filling no
     * field, and drop it unless CONNECTED.
     */
    public static void consultationCall(MessageResponse message) {
        if (hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
            hubConnection.send("consultationCall", message);
        }
    }

    public static void consultationReCall(MessageResponse message) {
        if (hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
            hubConnection.send("consultationReCall", message);
        }
    }

    /**
     * Fetches one consultation with the stored access token and shows it in the prescription
     * dialog. A non-cancelable progress dialog covers the screen from the request until a
     * response, a failure or a synchronous exception, and each of those paths dismisses it first.
     * The context argument is used only for the error toast.
     */
    public void getPatientConsultationByID(final Context context, final Long consultationid) {
        final ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage("Loading Synced Data . . .");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            RestClient.getApiInterface().getPatientConsultation(sPreferences.getAccessToken(mActivity), consultationid.toString()).enqueue(new Callback<SuperConsultationResponseModel>() {
                @Override
                public void onResponse(Call<SuperConsultationResponseModel> call, Response<SuperConsultationResponseModel> response) {
                    progressDialog.dismiss();
                    try {
                        // A null body throws here and is caught below after the progress dialog is
                        // already gone, so nothing further is shown.
                        if (response.body().getSuccess()) {
                            // Stored in the static field, replacing any earlier consultation for
                            // every instance.
                            superConsultationResponseModel = new SuperConsultationResponseModel();
                            superConsultationResponseModel = response.body();

                            if (superConsultationResponseModel != null) {
                                ((WaitingRoomActivity) mActivity).showPrescButton(true);
                            }

                            try {
                                // An open prescription dialog is dismissed before a new one is
                                // built, because dialogPrescriptionViewSync overwrites
                                // docPrescDialog and the old dialog would lose its only reference
                                // here.
                                if (docPrescDialog != null) {
                                    docPrescDialog.dismiss();
                                    if (superConsultationResponseModel != null && superConsultationResponseModel.getModel() != null) {
                                        dialogPrescriptionViewSync(superConsultationResponseModel);
                                    }
                                } else {
                                    if (superConsultationResponseModel != null && superConsultationResponseModel.getModel() != null) {
                                        dialogPrescriptionViewSync(superConsultationResponseModel);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (response.body().getRequestCode() == 401) {
                            AlertDialog.with(mActivity)
                                    .setText(getResources().getString(R.string.tokenexpireMessage))
                                    .setCallback(() -> {
                                        ((WaitingRoomActivity) mActivity).logoutCall();
                                    }).show();
                        } else {
                            Common.showToast(context.getApplicationContext(), CommonUtils.messageCode(response.body().getMessage()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<SuperConsultationResponseModel> call, Throwable t) {
                    progressDialog.dismiss();
                    // Connection, timeout and TLS failures show the generic no-internet text; any
                    // other throwable shows its own message.
                    if (t instanceof ConnectException || t instanceof TimeoutException || t instanceof SocketTimeoutException || t instanceof SSLException)
                        Toast.makeText(mActivity, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a non-cancelable prescription dialog from the model; only the close icon
     * dismisses it. All work sits in one try and show() is the last step, so any exception, such
     * as a null institution record or a non-numeric pin code, is printed and no dialog appears.
     * Each section hides when its data is empty, and each group container hides when all its
     * children are hidden.
     */
    public void dialogPrescriptionViewSync(final SuperConsultationResponseModel superConsultationResponseModel) {
        try {
            docPrescDialog = new Dialog(mActivity, R.style.Theme_AppCompat_DayNight_DialogWhenLarge);
            docPrescDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            docPrescDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            docPrescDialog.setContentView(R.layout.custom_dialog_doc_prescription);
            docPrescDialog.setCancelable(false);
            docPrescDialog.setCanceledOnTouchOutside(false);

            // Several names do not match what they display: ll_consultationtxt shows the date,
            // ll_stateName the patient line, ll_district the mobile number, ll_address the
            // speciality and doctortxt the address.
            TextView title, consultationtxt, ll_consultationtxt, patienttxt, ll_stateName, ll_district, ll_address, doctortxt, historytxt, tobaco, alcoholIntake, bp,
                    allergy, rxAllergy, diagnosis, rxDiagnosis, ge, rxdetails, advice, tvsignregnumber, tvsigndrname, tvsignaddress, tvsignstate, tvsign5;

            title = docPrescDialog.findViewById(R.id.tv_title);
            consultationtxt = docPrescDialog.findViewById(R.id.tv_consultaionId);
            ll_consultationtxt = docPrescDialog.findViewById(R.id.tv_consultaiondate);
            patienttxt = docPrescDialog.findViewById(R.id.tv_patientId);
            ll_stateName = docPrescDialog.findViewById(R.id.tv_patient_info);
            ll_district = docPrescDialog.findViewById(R.id.tv_mobilenumber);
            ll_address = docPrescDialog.findViewById(R.id.tv_specialitysync);
            doctortxt = docPrescDialog.findViewById(R.id.tv_address);
            historytxt = docPrescDialog.findViewById(R.id.tv_hist_diab);
            tobaco = docPrescDialog.findViewById(R.id.tv_hist_smok);
            alcoholIntake = docPrescDialog.findViewById(R.id.tv_hist_alco);
            bp = docPrescDialog.findViewById(R.id.tv_hist_hyperten);
            ge = docPrescDialog.findViewById(R.id.tv_ge_note);
            allergy = docPrescDialog.findViewById(R.id.tv_allergies);
            rxAllergy = docPrescDialog.findViewById(R.id.tv_allergy_note);
            diagnosis = docPrescDialog.findViewById(R.id.tv_diagnosis);
            rxDiagnosis = docPrescDialog.findViewById(R.id.tv_diagnosis_notes);
            rxdetails = docPrescDialog.findViewById(R.id.tv_rx_note);
            advice = docPrescDialog.findViewById(R.id.tv_advice);

            TableLayout ll_medicines = docPrescDialog.findViewById(R.id.tl_medics);

            ImageView closebtn = (ImageView) docPrescDialog.findViewById(R.id.iv_close);
            final LinearLayout allergyLayout = docPrescDialog.findViewById(R.id.ll_allergy);
            // Every section starts visible; the checks further down hide whatever has no data.
            allergyLayout.setVisibility(View.VISIBLE);
            final LinearLayout medicalLayout = docPrescDialog.findViewById(R.id.ll_pd);
            medicalLayout.setVisibility(View.VISIBLE);
            final LinearLayout ll_rx = docPrescDialog.findViewById(R.id.ll_rx);
            ll_rx.setVisibility(View.VISIBLE);
            final LinearLayout ll_ge = docPrescDialog.findViewById(R.id.ll_ge);
            ll_ge.setVisibility(View.VISIBLE);
            final LinearLayout ll_advice = docPrescDialog.findViewById(R.id.ll_advice);
            ll_advice.setVisibility(View.VISIBLE);
            final RelativeLayout rv_signature = docPrescDialog.findViewById(R.id.rv_signature);
            rv_signature.setVisibility(View.VISIBLE);
            final ImageView iv_signature = docPrescDialog.findViewById(R.id.iv_signature);
            iv_signature.setVisibility(View.VISIBLE);

            tvsignregnumber = docPrescDialog.findViewById(R.id.tvsignregnumber);
            tvsigndrname = docPrescDialog.findViewById(R.id.tvsigndrname);
            tvsignaddress = docPrescDialog.findViewById(R.id.tvsignaddress);
            tvsignstate = docPrescDialog.findViewById(R.id.tvsignstate);
            tvsign5 = docPrescDialog.findViewById(R.id.tvsign5);
            // tvsign5 and the print button are always hidden in this synced view.
            tvsign5.setVisibility(View.GONE);

            Button printBtn = docPrescDialog.findViewById(R.id.btn_print_dialogue);
            printBtn.setVisibility(View.GONE);

            closebtn.setOnClickListener(v -> {
                docPrescDialog.dismiss();
            });

            // When the institution's district equals its state ignoring case, the district is left
            // out: district "Delhi" and state "DELHI" give the bold name, the address line, then
            // state and pin; otherwise the district follows the address line on the same line.
            if (superConsultationResponseModel.getModel().getToInstitutionPrescription().getDistrictName().toUpperCase().toString().equals(superConsultationResponseModel.getModel().getToInstitutionPrescription().getStateName().toUpperCase().toString())) {
                title.setText(Html.fromHtml("<strong>" + superConsultationResponseModel.getModel().getToInstitutionPrescription().getName() + "</strong><br>" +
                        CommonUtils.capitlize(superConsultationResponseModel.getModel().getToInstitutionPrescription().getAddressLine1()) + "<br>" +
                        CommonUtils.capitlize(superConsultationResponseModel.getModel().getToInstitutionPrescription().getStateName()) + ", " +
                        superConsultationResponseModel.getModel().getToInstitutionPrescription().getPinCode()));
            } else {
                title.setText(Html.fromHtml("<strong>" + superConsultationResponseModel.getModel().getToInstitutionPrescription().getName() + "</strong><br>" +
                        CommonUtils.capitlize(superConsultationResponseModel.getModel().getToInstitutionPrescription().getAddressLine1()) + ", " +
                        CommonUtils.capitlize(superConsultationResponseModel.getModel().getToInstitutionPrescription().getDistrictName()) + "<br>" +
                        CommonUtils.capitlize(superConsultationResponseModel.getModel().getToInstitutionPrescription().getStateName()) + ", " +
                        superConsultationResponseModel.getModel().getToInstitutionPrescription().getPinCode()));
            }

            consultationtxt.setText("Consultation ID: " + superConsultationResponseModel.getModel().getConsultationModel().getConsultationId());
            patienttxt.setText("Patient ID: " + superConsultationResponseModel.getModel().getPatientConsultationModel().getCrNumber());
            // Despite its name, gender first holds full name and age, e.g. "a b c, 30 YEARS";
            // gender id 1 turns it into "A B C, 30 YEARS/MALE", ids 2 and 3 append /FEMALE or
            // /TRANSGENDER, and any other id leaves it as built, neither uppercased nor suffixed.
            String gender = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientFirstName() + " " +
                    superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientMiddleName() + " " +
                    superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientLastName() + ", " +
                    superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientAge() + " YEARS";
            if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientGenderId() == 1) {
                gender = gender.toUpperCase() + "/MALE";

            } else if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientGenderId() == 2) {
                gender = gender.toUpperCase() + "/FEMALE";

            } else if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientGenderId() == 3) {
                gender = gender.toUpperCase() + "/TRANSGENDER";

            }
            ll_stateName.setText("Patient: " + gender);
            ll_consultationtxt.setText("Date: " + CommonUtils.getDateTimeFromUTC(superConsultationResponseModel.getModel().getPatientConsultationModel().getCloseTime()));
            ll_district.setText("Mobile: " + superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientMobile());
            ll_address.setText("Speciality: " + superConsultationResponseModel.getModel().getToInstitutionPrescription().getSpecialityName());
            String address = "";
            String display_address1 = "";
            String display_address2 = "";
            String display_address3 = "";
            String display_address5 = "";
            // The address is built only when a state name exists; otherwise it stays empty and the
            // line reads just "Address: ".
            if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientStateName() != null && !superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientStateName().isEmpty()) {
                display_address1 = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientAddressLine1()
                        != null && !superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientAddressLine1().isEmpty() ?
                        superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientAddressLine1() + ", " : "";
                display_address2 = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName()
                        != null && !superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName().isEmpty() ?
                        superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName() + ", " : "";
                display_address3 = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientStateName() + ", ";
                // The pin is kept only when it parses to a value above zero, so "0" is dropped; a
                // non-numeric pin makes parseInt throw, which aborts the whole dialog through the
                // outer catch.
                display_address5 = superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientPinCode()
                        != null && !superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientPinCode().isEmpty() &&
                        Integer.parseInt(superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientPinCode()) > 0 ?
                        superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientPinCode() : "";

                // Each part carries its own trailing ", ", cut once at the end. Line1 "12 Main
                // Rd", district "Pune", state "Maharashtra" and pin "0" give "12 Main Rd, Pune,
                // Maharashtra, " and then "12 Main Rd, Pune, Maharashtra". When the district
                // equals the state ignoring case, the district part is skipped.
                if (superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName() != null && superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientDistrictName().toUpperCase().toString().equals(superConsultationResponseModel.getModel().getPatientConsultationModel().getPatientStateName().toUpperCase().toString())) {
                    address = display_address1 + display_address3 + display_address5;
                    if (address.toString().endsWith(", ")) {
                        address = address.substring(0, address.length() - 2);
                    }
                } else {
                    address = display_address1 + display_address2 + display_address3 + display_address5;
                    if (address.toString().endsWith(", ")) {
                        address = address.substring(0, address.length() - 2);
                    }
                }
            }
            doctortxt.setText("Address: " + address.toUpperCase());
            // Each history line appears only when its flag is true; if all four are false and
            // there is no examination text, ll_ge is hidden further down.
            if (superConsultationResponseModel.getModel().getConsultationModel().getIsDiabetic()) {
                historytxt.setVisibility(View.VISIBLE);
                historytxt.setText("History of Diabetes - " + (superConsultationResponseModel.getModel().getConsultationModel().getIsDiabetic() ? "Yes" : "No"));
            } else {
                historytxt.setVisibility(View.GONE);
            }

            if (superConsultationResponseModel.getModel().getConsultationModel().getIsSmoker()) {
                tobaco.setVisibility(View.VISIBLE);
                tobaco.setText("History of Smoking - " + (superConsultationResponseModel.getModel().getConsultationModel().getIsSmoker() ? "Yes" : "No"));
            } else {
                tobaco.setVisibility(View.GONE);
            }

            if (superConsultationResponseModel.getModel().getConsultationModel().getIsAlcoholic()) {
                alcoholIntake.setVisibility(View.VISIBLE);
                alcoholIntake.setText("History of Alcohol Intake - " + (superConsultationResponseModel.getModel().getConsultationModel().getIsAlcoholic() ? "Yes" : "No"));
            } else {
                alcoholIntake.setVisibility(View.GONE);
            }

            if (superConsultationResponseModel.getModel().getConsultationModel().getIsHypertension()) {
                bp.setVisibility(View.VISIBLE);
                bp.setText("History of Hypertension - " + (superConsultationResponseModel.getModel().getConsultationModel().getIsHypertension() ? "Yes" : "No"));
            } else {
                bp.setVisibility(View.GONE);
            }
            if (superConsultationResponseModel.getModel().getConsultationModel().getPhysicalExamination() != null && !superConsultationResponseModel.getModel().getConsultationModel().getPhysicalExamination().equalsIgnoreCase("")) {
                String getPresExam = superConsultationResponseModel.getModel().getConsultationModel().getPhysicalExamination();

                // Line breaks become spaces so the note prints on one line; the additional
                // medicine, allergy and problem notes get the same treatment.
                if (getPresExam.contains("\n")) {
                    getPresExam = getPresExam.replaceAll("\n", " ");
                }

                ge.setVisibility(View.VISIBLE);
                ge.setText(getPresExam);
            } else {
                ge.setVisibility(View.GONE);
            }

            if (historytxt.getVisibility() != View.VISIBLE && tobaco.getVisibility() != View.VISIBLE &&
                    alcoholIntake.getVisibility() != View.VISIBLE && bp.getVisibility() != View.VISIBLE &&
                    ge.getVisibility() != View.VISIBLE) {
                ll_ge.setVisibility(View.GONE);
            } else {
                ll_ge.setVisibility(View.VISIBLE);
            }

            if (superConsultationResponseModel.getModel().getLstConsultationMedicineModel() != null && superConsultationResponseModel.getModel().getLstConsultationMedicineModel().size() > 0) {
                ll_medicines.setVisibility(View.VISIBLE);
                CommonUtils.cleanTableExceptFirstRow(ll_medicines);

                // count is both the serial number and the insert index: rows go in at 1, 2, 3 and
                // so on, after the table's row 0. It rises only after a row is added, so a row
                // that throws is skipped without a gap in numbering.
                int count = 1;
                for (SuperConsultationResponseModel.LstConsultationMedicineModel medObj : superConsultationResponseModel.getModel().getLstConsultationMedicineModel()) {
                    try {
                        TableRow tRow = new TableRow(mActivity);
                        tRow.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT));
                        // The column weights 0.1 + 0.2 + 0.2 + 0.1 + 0.2 + 0.2 add up to this sum
                        // of 1, and every width is 0, so the weights alone split the row: 10%
                        // serial, 20% name, 20% frequency, 10% quantity, 20% dosage, 20% duration.
                        tRow.setWeightSum(1f);
                        tRow.setPadding(0, 2, 0, 2); // L - Left, T - Top, R - Right, B - Bottom

                        TextView col_stt = new TextView(mActivity);
                        TableRow.LayoutParams serialParams = new TableRow.LayoutParams(0,
                                TableRow.LayoutParams.WRAP_CONTENT, 0.1f);
                        col_stt.setLayoutParams(serialParams);

                        TextView col_rx_name = new TextView(mActivity);
                        TableRow.LayoutParams rxNameParams = new TableRow.LayoutParams(0,
                                TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
                        col_rx_name.setLayoutParams(rxNameParams);

                        TextView col_freq = new TextView(mActivity);
                        TableRow.LayoutParams frequencyParams = new TableRow.LayoutParams(0,
                                TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
                        col_freq.setGravity(Gravity.CENTER);
                        col_freq.setLayoutParams(frequencyParams);

                        TextView col_quant = new TextView(mActivity);
                        TableRow.LayoutParams quantityParams = new TableRow.LayoutParams(0,
                                TableRow.LayoutParams.WRAP_CONTENT, 0.1f);
                        col_quant.setGravity(Gravity.CENTER);
                        col_quant.setLayoutParams(quantityParams);

                        TextView col_dosagetype = new TextView(mActivity);
                        TableRow.LayoutParams dosageParams = new TableRow.LayoutParams(0,
                                TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
                        col_dosagetype.setLayoutParams(dosageParams);

                        TextView col_dutotal = new TextView(mActivity);
                        TableRow.LayoutParams durationParams = new TableRow.LayoutParams(0,
                                TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
                        col_dutotal.setLayoutParams(durationParams);


                        col_stt.setText("" + count);
                        col_rx_name.setText(medObj.getRxName());
                        col_freq.setText(medObj.getFrequency());
                        col_quant.setText(medObj.getQuant());
                        col_dosagetype.setText(medObj.getDosageType());
                        // Duration shows the type before the value, joined by one space.
                        col_dutotal.setText(medObj.getDurationtype() + " " + medObj.getDurationvalue());

                        tRow.addView(col_stt);
                        tRow.addView(col_rx_name);
                        tRow.addView(col_freq);
                        tRow.addView(col_quant);
                        tRow.addView(col_dosagetype);
                        tRow.addView(col_dutotal);

                        ll_medicines.addView(tRow, count);
                        count++;

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else {
                ll_medicines.setVisibility(View.GONE);
            }

            if (superConsultationResponseModel.getModel().getConsultationModel().getAdditionalMedicine() != null && !superConsultationResponseModel.getModel().getConsultationModel().getAdditionalMedicine().equalsIgnoreCase("")) {
                String addMed = superConsultationResponseModel.getModel().getConsultationModel().getAdditionalMedicine();

                if (addMed.contains("\n")) {
                    addMed = addMed.replaceAll("\n", " ");
                }

                rxdetails.setVisibility(View.VISIBLE);
                rxdetails.setText(addMed);
            } else {
                rxdetails.setVisibility(View.GONE);
            }

            // The Rx block hides only when neither the medicine table nor the additional medicine
            // note is visible.
            if (ll_medicines.getVisibility() != View.VISIBLE && rxdetails.getVisibility() != View.VISIBLE) {
                ll_rx.setVisibility(View.GONE);
            } else {
                ll_rx.setVisibility(View.VISIBLE);
            }


            if (superConsultationResponseModel.getModel().getLstConsultationAllergyModel() != null && superConsultationResponseModel.getModel().getLstConsultationAllergyModel().size() > 0) {
                String getAllergy = "";
                StringBuilder allergyBuilder = new StringBuilder();
                // Each allergy is written as name(duration,severity) plus ", ", and the last
                // separator is trimmed, so two entries give for example "Dust(2,Mild),
                // Pollen(1,High)".
                for (int all = 0; all < superConsultationResponseModel.getModel().getLstConsultationAllergyModel().size(); all++) {
                    allergyBuilder = allergyBuilder.append(superConsultationResponseModel.getModel().getLstConsultationAllergyModel().get(all).getName());
                    allergyBuilder = allergyBuilder.append("(");
                    allergyBuilder = allergyBuilder.append(superConsultationResponseModel.getModel().getLstConsultationAllergyModel().get(all).getAllergyDuration());
                    allergyBuilder = allergyBuilder.append(",");
                    allergyBuilder = allergyBuilder.append(superConsultationResponseModel.getModel().getLstConsultationAllergyModel().get(all).getAllergySeverityName());
                    allergyBuilder = allergyBuilder.append("), ");
                }
                getAllergy = allergyBuilder.toString();

                if (getAllergy.toString().endsWith(", ")) {
                    getAllergy = getAllergy.substring(0, getAllergy.length() - 2);

                }

                allergy.setText(getAllergy);
                allergy.setVisibility(View.VISIBLE);
            } else {
                allergy.setVisibility(View.GONE);
            }

            if (superConsultationResponseModel.getModel().getConsultationModel().getAdditionalAllergy() != null && !superConsultationResponseModel.getModel().getConsultationModel().getAdditionalAllergy().equalsIgnoreCase("")) {
                String additionalAllergy = superConsultationResponseModel.getModel().getConsultationModel().getAdditionalAllergy();
                if (additionalAllergy.contains("\n")) {
                    additionalAllergy = additionalAllergy.replaceAll("\n", " ");
                }

                rxAllergy.setVisibility(View.VISIBLE);
                rxAllergy.setText(additionalAllergy);
            } else {
                rxAllergy.setVisibility(View.GONE);
            }

            if (allergy.getVisibility() != View.VISIBLE && rxAllergy.getVisibility() != View.VISIBLE) {
                allergyLayout.setVisibility(View.GONE);
            } else {
                allergyLayout.setVisibility(View.VISIBLE);
            }


            if (superConsultationResponseModel.getModel().getLstConsultationDiagnosisModel() != null && superConsultationResponseModel.getModel().getLstConsultationDiagnosisModel().size() > 0) {
                StringBuilder diagnosisbuilder = new StringBuilder();
                // Each diagnosis name is followed by a newline, so names stack one per line and
                // the text ends with a trailing newline.
                for (int dia = 0; dia < superConsultationResponseModel.getModel().getLstConsultationDiagnosisModel().size(); dia++) {
                    diagnosisbuilder = diagnosisbuilder.append(superConsultationResponseModel.getModel().getLstConsultationDiagnosisModel().get(dia).getName());
                    diagnosisbuilder = diagnosisbuilder.append("\n");

                }
                diagnosis.setText(diagnosisbuilder);
                diagnosis.setVisibility(View.VISIBLE);

            } else {
                diagnosis.setVisibility(View.GONE);
            }

            if (superConsultationResponseModel.getModel().getConsultationModel().getAdditionalProblem() != null && !superConsultationResponseModel.getModel().getConsultationModel().getAdditionalProblem().equalsIgnoreCase("")) {
                String additionalProblem = superConsultationResponseModel.getModel().getConsultationModel().getAdditionalProblem();
                if (additionalProblem.contains("\n")) {
                    additionalProblem = additionalProblem.replaceAll("\n", " ");
                }
                rxDiagnosis.setText(additionalProblem);
                rxDiagnosis.setVisibility(View.VISIBLE);
            } else {
                rxDiagnosis.setVisibility(View.GONE);
            }
            if (diagnosis.getVisibility() != View.VISIBLE && rxDiagnosis.getVisibility() != View.VISIBLE) {
                medicalLayout.setVisibility(View.GONE);
            } else {
                medicalLayout.setVisibility(View.VISIBLE);
            }
            // Advice is read from index 1 of the message list, so at least two messages are
            // needed; with one or none the advice block hides, and index 0 is never displayed
            // here.
            if (superConsultationResponseModel.getModel().getLstConsultationMessageModel() != null && superConsultationResponseModel.getModel().getLstConsultationMessageModel().size() > 1) {
                advice.setText(superConsultationResponseModel.getModel().getLstConsultationMessageModel().get(1).getMessage());
                ll_advice.setVisibility(View.VISIBLE);
            } else {
                ll_advice.setVisibility(View.GONE);
            }


            // The signature block depends on the doctor record; without it the whole block hides
            // and none of the fields below are read.
            if (superConsultationResponseModel.getModel().getToMembersPrescription() != null) {

                // getSignaturePath holds Base64 image data rather than a path. Invalid Base64
                // makes decode throw and aborts the dialog; bytes that are not an image make
                // decodeByteArray return null, which leaves the view blank.
                if (superConsultationResponseModel.getModel().getToMembersPrescription().getSignaturePath() != null) {
                    //convert from Base64 to actual image
                    byte[] decodedBytes = Base64.decode(superConsultationResponseModel.getModel().getToMembersPrescription().getSignaturePath(), Base64.DEFAULT);
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    iv_signature.setImageBitmap(decodedBitmap);
                    iv_signature.setVisibility(View.VISIBLE);
                } else {
                    iv_signature.setVisibility(View.GONE);
                }
                if (superConsultationResponseModel.getModel().getToMembersPrescription().getRegistrationNumber() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getRegistrationNumber().isEmpty()) {
                    tvsignregnumber.setText(superConsultationResponseModel.getModel().getToMembersPrescription().getRegistrationNumber());
                    tvsignregnumber.setVisibility(View.VISIBLE);
                } else {
                    tvsignregnumber.setVisibility(View.GONE);
                }
                if (superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName().isEmpty()) {
                    // The prefix is added with a trailing space only when present, and unlike the
                    // name parts it is not uppercased.
                    String prefix = superConsultationResponseModel.getModel().getToMembersPrescription().getPrefix() == null ||
                            superConsultationResponseModel.getModel().getToMembersPrescription().getPrefix().isEmpty() ? ""
                            : superConsultationResponseModel.getModel().getToMembersPrescription().getPrefix() + " ";

                    String firstName = superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName() == null &&
                            superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName().isEmpty() ? ""
                            : superConsultationResponseModel.getModel().getToMembersPrescription().getFirstName() + " ";

                    String middleName = superConsultationResponseModel.getModel().getToMembersPrescription().getMiddleName() == null ||
                            superConsultationResponseModel.getModel().getToMembersPrescription().getMiddleName().isEmpty() ? ""
                            : superConsultationResponseModel.getModel().getToMembersPrescription().getMiddleName() + " ";

                    String lastName = superConsultationResponseModel.getModel().getToMembersPrescription().getLastName() == null ||
                            superConsultationResponseModel.getModel().getToMembersPrescription().getLastName().isEmpty() ? ""
                            : superConsultationResponseModel.getModel().getToMembersPrescription().getLastName() + " ";

                    tvsigndrname.setText(prefix + firstName.toUpperCase() + middleName.toUpperCase() + lastName.toUpperCase());
                    tvsigndrname.setVisibility(View.VISIBLE);
                } else {
                    tvsigndrname.setVisibility(View.GONE);
                }
                if (superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1().isEmpty()) {
                    String addressLine1 = superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1() == null &&
                            superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1().isEmpty() ? ""
                            : superConsultationResponseModel.getModel().getToMembersPrescription().getAddressLine1() + " ";
                    tvsignaddress.setText(addressLine1);
                    tvsignaddress.setVisibility(View.VISIBLE);
                } else {
                    tvsignaddress.setVisibility(View.GONE);
                }

                // The state line needs a state name; the district is prepended with a comma and no
                // space, and is dropped when it equals the state ignoring case.
                if (superConsultationResponseModel.getModel().getToMembersPrescription().getStateName() != null && !superConsultationResponseModel.getModel().getToMembersPrescription().getStateName().isEmpty()) {
                    String districtName = "";
                    if (superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName() != null &&
                            !superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName().isEmpty()) {
                        districtName = superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName() + ",";
                    }
                    String stateName = superConsultationResponseModel.getModel().getToMembersPrescription().getStateName();
                    if (superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName() != null && superConsultationResponseModel.getModel().getToMembersPrescription().getDistrictName().toUpperCase().toString()
                            .equals(superConsultationResponseModel.getModel().getToMembersPrescription().getStateName().toUpperCase().toString())) {
                        tvsignstate.setText(stateName);
                    } else {
                        tvsignstate.setText(districtName + stateName);
                    }

                    tvsignstate.setVisibility(View.VISIBLE);
                } else {
                    tvsignstate.setVisibility(View.GONE);
                }
            } else {
                rv_signature.setVisibility(View.GONE);
            }
            // Reached only when every section above succeeded; an exception anywhere earlier skips
            // showing the dialog.
            docPrescDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the closed-by-other-side toast and clears isConnectionEstablished; it does not touch
     * the SDK session, renderers or audio.
     */
    public static void clientSwalClose(Context context, MessageResponse vcCallRes) {
        Common.showToast(context.getApplicationContext(), "VC Closed by other side");
        isConnectionEstablished = false;
    }

    //region Multiple Permissions
    private void requestPermission() {
        // Asks for camera, microphone and audio-settings permissions together; the chain continues
        // to onConnectSucceed only when all three are granted. Otherwise an analytics event tagged
        // with myId is logged and a toast is shown, and the flow stops there with the SDK
        // connection still open.
        Dexter.withContext(mActivity).withPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            onConnectSucceed();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.METHOD, "SignalRRequiredPermissionsNotGranted" + myId);
                            AppGlobal.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle);
                            Common.showToast(
                                    SignalRActivityP2PUpdated_InstaVc.this,
                                    "Required Permissions Not Granted");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        Common.showToast(
                                SignalRActivityP2PUpdated_InstaVc.this,
                                "Required Permissions Not Granted");
                        // Continuing the token lets the system permission dialog still appear
                        // after the toast instead of leaving the request pending.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Dexter errors are only logged; no call fragment is shown in that case.
                        Log.e("Dexter", "There was an error: " + error.toString());
                    }
                })
                .check();
    }
    //endregion

    private void onConnectSucceed() {
        try {
            Log.d(P2PTAG, "CallFragment onConnectSucceed called invoke Fragment");
            // An existing fragment is reused, so a repeat grant shows the same instance;
            // LeaveConnference drops it so the next call gets a new one.
            if (callFragment == null) {
                callFragment = new CallFragment_InstaVc();
            }
            switchFragment(callFragment);
        } catch (Exception e) {
            Log.e(P2PTAG, "CallFragment onConnectSucceed Fragment catch err:: " + e.getMessage());
        }
    }

    /**
     * Replaces whatever sits in R.id.fragment_container, so the activity's layout must contain
     * that container. commitAllowingStateLoss lets the commit go through even after the activity
     * state has been saved, at the cost of that change not being restored.
     */
    private void switchFragment(Fragment fragment) {
        Log.d(P2PTAG, "switch Fragment UI Shown");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Receives the local and remote renderers, switches audio to communication mode on the
     * speaker, initialises the SDK on them with both hardware-acceleration options off, and marks
     * the session live. Then, on the UI thread, an early join sends a hub request through
     * requestVC while a late join dials the peer through shareCamera. audioManagerModeNormal later
     * reverts the audio change.
     */
    @Override
    public void onReady(SurfaceViewRenderer localRender, SurfaceViewRenderer rRenderer) {
        try {
            Log.d(P2PTAG, "onReady VC Assign local and remote surface render");
            boolean videoHWAcceleration = Boolean.FALSE;
            boolean videoH264HWAcceleration = Boolean.FALSE;
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);

            // Kept so LeaveConnference can release both renderers.
            this.localRenderer = localRender;
            this.remoteRenderer = rRenderer;

            InstaSDK.initialise(this, localRender, rRenderer, videoHWAcceleration, videoH264HWAcceleration);
            loggedIn = Boolean.TRUE;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        isP2PConnected = Boolean.TRUE;
                        if (earlyJoin) {
                            Log.d(P2PTAG, "Early join - so no camera :: " + earlyJoin);
                            // Argument order is requestVC(fromId, toID, SenderId, ReceiverId): hub
                            // connection ids fill fromId and toId, SDK ids fill sender and
                            // receiver.
                            requestVC(myIdConnection, peerIdConnection, myId, peerId);
                        } else {
                            Log.d(P2PTAG, "Late Join share camera :: " + earlyJoin);
                            shareCamera(peerIdConnection, peerId);
                        }
                    } catch (Exception e) {
                        Log.e("OWT_INSTA_WEB", "onReady request Error: " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("OWT_INSTA_WEB", "onReady catch err::" + e.getMessage().toString());
        }

    }

    /**
     * Dials the peerId field through InstaSDK, reports publishing to the call fragment and, when
     * not an early join, tells the hub "VideoCallConnected" with the same id layout requestVC
     * uses. An empty peerId only shows a toast. The toast and onPublished run right after makeCall
     * is issued, not after its callback, whose outcome is only logged.
     */
    public void shareCamera(String strTo, String SenderId) {
        try {
            if (!TextUtils.isEmpty(peerId)) {
                Log.d(P2PTAG, "Share Camera Call");
                try {
                    InstaSDK.makeCall(peerId, new ActionCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            Log.d(P2PTAG, "makeCall onSuccess: " + result);
                        }

                        @Override
                        public void onFailure(String error) {
                            Log.d(P2PTAG, "makeCall onFailure: " + error);
                        }
                    });
                    Common.showToast(getApplicationContext(), "VC Call Requested");
                    // callFragment must exist here; if it is null the exception is caught below
                    // and the hub notice is skipped.
                    callFragment.onPublished(Boolean.TRUE, p2PClient);

                    if (!earlyJoin) {
                        Log.d(P2PTAG, "onPublishRequest - VideoCallConnected");
                        MessageResponse message = new MessageResponse();
                        message.setType(SignalRDataModel.MessageType.VCCommand.value);
                        message.setFromId(myIdConnection);
                        if (TypeID.equals(PatientType)) {
                            message.setFromType(Integer.parseInt(PatientType));
                            message.setToType(Integer.parseInt(DoctorType));
                        } else {
                            message.setFromType(Integer.parseInt(DoctorType));
                            message.setToType(Integer.parseInt(PatientType));
                        }
                        message.setSenderId(myId);
                        message.setReceiverId(peerId);
                        message.setToId(peerIdConnection);
                        message.setMessage("VideoCallConnected");
                        message.setDateSent(Common.DateTimeNowToDateHH());
                        VCConnected(message);
                    }
                } catch (Exception e) {
                    Log.e("OWT_INSTA_WEB", "shareCamera request error ::" + e.getMessage().toString());
                }
            } else {
                Log.d(P2PTAG, "share camera Peer Not Specified");
                Common.showToast(getApplicationContext(), "Peer Not Specified");
            }
        } catch (Exception e) {
            Log.e(P2PTAG, "P2P: share camera error :: " + e.getMessage());
        }
    }

    /**
     * Only logged; an incoming offer changes no state in this class.
     */
    @Override
    public void offerReceived(String strFrom) {
        Log.d(P2PTAG, "offerReceived :: " + strFrom);
    }

    /**
     * Restores normal audio when the SDK reports the session finished.
     */
    @Override
    public void onFinished() {
        Log.d(P2PTAG, "P2P: onFinished Called when p2PClient disconnect() called from leave conference");
        audioManagerModeNormal();
    }

    /**
     * Only logged; the local session stays up until LeaveConnference runs.
     */
    @Override
    public void remoteUserDisconnected() {
        Log.d(P2PTAG, "P2P: remote User video Disconnected");
    }

    /**
     * Tears down a started call: clears the shared participant and consultation, disconnects the
     * SDK and nulls p2PClient so initP2PConnectionMain can start fresh, drops the fragment and
     * ids, releases both renderers, then clears both flags. With both flags already false it does
     * nothing, so a second call does not release the renderers again. Audio mode is left to
     * audioManagerModeNormal.
     */
    public void LeaveConnference() {
        Log.d(P2PTAG, "LeaveConnference Called...");
        try {
            if (loggedIn || isP2PConnected) {
                if (connectedParticipant != null) {
                    connectedParticipant = null;
                }
                if (superConsultationResponseModel != null) {
                    superConsultationResponseModel = null;
                }
                if (p2PClient != null) {
                    Log.d(P2PTAG, "LeaveConnference p2PClient - Disconnect Requested");
                    InstaSDK.disconnect();
                    p2PClient = null;
                }
                if (callFragment != null) {
                    callFragment = null;
                }
                if (!TextUtils.isEmpty(peerId)) {
                    peerId = "";
                    peerIdConnection = "";
                }
                if (!TextUtils.isEmpty(myId)) {
                    myId = "";
                    myIdConnection = "";
                }

                if (localRenderer != null) {
                    localRenderer.release();
                }
                if (remoteRenderer != null) {
                    remoteRenderer.release();
                }

                isP2PConnected = Boolean.FALSE;
                loggedIn = Boolean.FALSE;
            }
        } catch (Exception e) {
            // If any step throws, this fallback still resets the client, fragment and ids,
            // releases the renderers and clears both flags, so the next call is not blocked by
            // stale state.
            connectedParticipant = null;
            p2PClient = null;
            callFragment = null;

            peerId = "";
            myId = "";

            if (localRenderer != null) {
                localRenderer.release();
            }
            if (remoteRenderer != null) {
                remoteRenderer.release();
            }

            isP2PConnected = Boolean.FALSE;
            loggedIn = Boolean.FALSE;
            Log.e("OWT_INSTA_WEB", "Leave Conference Exception :: " + e.getMessage());
        }
    }

    /**
     * Back online with the hub not joined, it passes the current false state to the indicator and
     * rejoins; going offline only shows the internet-down view. Exceptions, including a failed
     * cast when the activity is not a WaitingRoomActivity, are logged.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        try {
            if (isConnected) {
                if (!isSignalRConnected) {
                    ((WaitingRoomActivity) mActivity).showHideSignalR(isSignalRConnected);
                    joinHubConnection();
                }
            } else {
                ((WaitingRoomActivity) mActivity).showInternetDown();
            }
        } catch (Exception e) {
            Log.e("NetworkIssue", e.getMessage());
        }
    }


    /**
     * Reverts only the exact state onReady sets, communication mode with the speaker on; any other
     * combination is left alone, as is a null manager before onReady has run.
     */
    public void audioManagerModeNormal() {
        try {
            if (audioManager != null && audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION && audioManager.isSpeakerphoneOn()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(false);
                Log.d(P2PTAG, "audioManager MODE_NORMAL :: " + audioManager.isSpeakerphoneOn());
            }
        } catch (Exception e) {
            Log.e(P2PTAG, "audioManager audio Manager catch err::" + e.getMessage());
        }
    }

    /**
     * Starts the hub connection on a background thread and then joins. The identity values are
     * captured at construction, so the join uses them as they were when joinHubConnection ran.
     */
    class HubConnectionTask extends AsyncTask<HubConnection, Void, Void> {
        String _username;
        String _memberId;
        String _hospitalname;
        int _currentUserType;

        HubConnectionTask(String username, String memberId, String hospitalname, int currentUserType) {
            _username = username;
            _memberId = memberId;
            _hospitalname = hospitalname;
            _currentUserType = currentUserType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(HubConnection... hubConnections) {
            try {
                hubConnection = hubConnections[0];
                // blockingAwait holds this background thread until the start completes or fails; a
                // failure throws into the catch below.
                hubConnection.start().blockingAwait();
                if (hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
                    isSignalRConnected = Boolean.TRUE;
                    // The join carries four arguments in this order: display name, member id,
                    // HName and the user type as an int.
                    hubConnection.send("join", _username, _memberId, _hospitalname, _currentUserType);
                }
            } catch (Exception e) {
                // Failure only clears the flag, so onNetworkConnectionChanged rejoins on the next
                // online event; no toast is shown from this path.
                isSignalRConnected = Boolean.FALSE;
                e.printStackTrace();
                Log.e(HUBTAG, "Hub Connection doInBackground Failed - Network Issue::" + e.getMessage());
            }
            return null;
        }
    }
}
