/*
 * Confirms that the call was set up. It logs the sender and message, stores a rebuilt copy of the
 * sender as connectedParticipant and shows a success toast. It then raises the static
 * isConnectionEstablished, isConsultationActive and ddlshow flags. The flags are set last, so a
 * failure while serializing, parsing or showing the toast leaves them untouched.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.utils.Common;

class CallSuccessRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;
    final ConnectedParticipantResponse.Participant participant;
    final MessageResponse message;

    CallSuccessRunnable(SignalRActivityP2PUpdated_InstaVc activity, ConnectedParticipantResponse.Participant participant, MessageResponse message) {
        this.activity = activity;
        this.participant = participant;
        this.message = message;
    }

    public void run() {
        try {
            String json1 = (new Gson()).toJson(this.participant).toString();
            String json2 = (new Gson()).toJson(this.message).toString();
            Log.d("successcallP", json1);
            Log.d("successcallM", json2);
            SignalRActivityP2PUpdated_InstaVc.connectedParticipant = (new Gson()).fromJson(json1, ConnectedParticipantResponse.Participant.class);
            Log.d("successcall", "Call Initiated Successfully");
            Common.showToast(this.activity.getApplicationContext(), "Call Initiated Successfully");
            // These three flags are set together; the busy handler clears the first two again.
            SignalRActivityP2PUpdated_InstaVc.isConnectionEstablished = true;
            SignalRActivityP2PUpdated_InstaVc.isConsultationActive = true;
            SignalRActivityP2PUpdated_InstaVc.ddlshow = true;
        } catch (Exception e) {
            // Only isConsultationActive is reset on this path; isConnectionEstablished and ddlshow
            // are not touched here.
            SignalRActivityP2PUpdated_InstaVc.isConsultationActive = false;
            Common.showToast(this.activity.getApplicationContext(), "Something Went Wrong: SCL, Kindly Try Again");
            // Logs the message through its own toString rather than as JSON, so the output depends
            // on how MessageResponse defines toString.
            Log.e("successcall", this.message.toString());
        }

    }
}
