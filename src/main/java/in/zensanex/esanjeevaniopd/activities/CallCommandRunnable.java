/*
 * Handles one incoming video-call command. It logs the sender and the message as JSON, stores a
 * Gson-rebuilt copy of the sender in the activity's static connectedParticipant, then picks an
 * action from the message text. A call request or a reconnect request starts a peer connection
 * through initP2PConnection. An end request leaves the conference and closes the client dialog
 * through clientSwalClose, and a connected notice only logs and shows a toast. Any exception in
 * these steps ends in one fixed error toast instead of escaping run.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.SignalRDataModel;
import in.zensanex.esanjeevaniopd.utils.Common;

/**
 * Holds the activity that owns the call state plus the sender and message captured when the
 * command arrived; the fields are final, so each command gets its own instance.
 */
class CallCommandRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;
    final ConnectedParticipantResponse.Participant participant;
    final MessageResponse message;

    CallCommandRunnable(SignalRActivityP2PUpdated_InstaVc activity, ConnectedParticipantResponse.Participant participant, MessageResponse message) {
        this.activity = activity;
        this.participant = participant;
        this.message = message;
    }

    public void run() {
        try {
            String json1 = (new Gson()).toJson(this.participant).toString();
            String json2 = (new Gson()).toJson(this.message).toString();
            Log.d("messageReceivedP", json1);
            Log.d("messageReceivedM", json2);
            // Serializing to JSON and parsing it back yields a new Participant object, so the
            // static field does not share the instance passed to the constructor.
            SignalRActivityP2PUpdated_InstaVc.connectedParticipant = (new Gson()).fromJson(json1, ConnectedParticipantResponse.Participant.class);
            // Each branch needs a VCCommand type and an exact, case-sensitive message text. A null
            // type or text throws and lands in the catch. Text that matches no branch does nothing
            // beyond the logging and the stored participant.
            if (this.message.getType().intValue() == SignalRDataModel.MessageType.VCCommand.value && this.message.getMessage().equals("VideoCallRequested")) {
                // The false argument marks a fresh call; the hub's own connection id and the
                // message's from, receiver and sender ids are passed through as received.
                this.activity.initP2PConnection(SignalRActivityP2PUpdated_InstaVc.hubConnection.getConnectionId(), this.message.getFromId(), false, this.message.getReceiverId(), this.message.getSenderId());
                Common.showToast(this.activity.getApplicationContext(), "VideoCallRequested");
            } else if (this.message.getType().intValue() == SignalRDataModel.MessageType.VCCommand.value && this.message.getMessage().equals("VideoCallConnected")) {
                Log.d("SharewhileVCConnected", this.message.getFromId());
                Common.showToast(this.activity.getApplicationContext(), "SharewhileVCConnected");
            } else if (this.message.getType().intValue() == SignalRDataModel.MessageType.VCCommand.value && this.message.getMessage().equals("EndCallRequested")) {
                this.activity.LeaveConnference();
                SignalRActivityP2PUpdated_InstaVc.clientSwalClose(this.activity.getApplicationContext(), this.message);
                Common.showToast(this.activity.getApplicationContext(), "EndCallRequested");
            } else if (this.message.getType().intValue() == SignalRDataModel.MessageType.VCCommand.value && this.message.getMessage().equals("VideoCallReConnectRequest") && !SignalRActivityP2PUpdated_InstaVc.isP2PConnected) {
                // Same call as for a new request, but true marks it as a reconnect.
                this.activity.initP2PConnection(SignalRActivityP2PUpdated_InstaVc.hubConnection.getConnectionId(), this.message.getFromId(), true, this.message.getReceiverId(), this.message.getSenderId());
                Common.showToast(this.activity.getApplicationContext(), "VideoCallReConnectRequest");
            }
        } catch (Exception e) {
            Common.showToast(this.activity.getApplicationContext(), "Something Went Wrong: MSRC, Kindly Try Again");
        }

    }
}
