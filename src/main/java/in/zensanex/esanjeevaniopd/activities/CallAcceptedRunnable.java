/*
 * Handles an accepted call. It announces the acceptance, logs the participant and the message as
 * JSON, stores a Gson-built participant in the static connectedParticipant, sets the static
 * connection and consultation flags to true, and then asks the owning WaitingRoomActivity to
 * switch to chat. An exception at any step skips the remaining steps and shows a retry message.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.utils.Common;

class CallAcceptedRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;
    final ConnectedParticipantResponse.Participant participant;
    final MessageResponse message;

    CallAcceptedRunnable(final SignalRActivityP2PUpdated_InstaVc activity, final ConnectedParticipantResponse.Participant participant, final MessageResponse message) {
        this.activity = activity;
        this.participant = participant;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            Common.showToast(this.activity.getApplicationContext(), "Call Accepted by Doctor");
            String participantJson = new Gson().toJson(this.participant).toString();
            String messageJson = new Gson().toJson(this.message).toString();
            Log.d("AcceptCallP", participantJson);
            Log.d("AcceptCallM", messageJson);
            // The participant is read back from its own JSON, so the static field holds a new
            // object that Gson builds, not the reference passed to the constructor.
            SignalRActivityP2PUpdated_InstaVc.connectedParticipant = new Gson().fromJson(participantJson, ConnectedParticipantResponse.Participant.class);
            SignalRActivityP2PUpdated_InstaVc.isConnectionEstablished = true;
            SignalRActivityP2PUpdated_InstaVc.isConsultationActive = true;
            ((WaitingRoomActivity) this.activity.mActivity).updateForChat();
        } catch (Exception e) {
            Common.showToast(this.activity.getApplicationContext(), "Something Went Wrong: ACPT, Kindly Try Again");
        }
    }
}
