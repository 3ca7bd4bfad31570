/*
 * Handles a hub event by logging the sender and message as JSON and passing the same message
 * object to the activity's static sendMessage. It leaves connectedParticipant and all flags
 * unchanged.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.utils.Common;

class VcReceivedRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;
    final ConnectedParticipantResponse.Participant participant;
    final MessageResponse message;

    VcReceivedRunnable(SignalRActivityP2PUpdated_InstaVc activity, ConnectedParticipantResponse.Participant participant, MessageResponse message) {
        this.activity = activity;
        this.participant = participant;
        this.message = message;
    }

    public void run() {
        try {
            String json1 = (new Gson()).toJson(this.participant).toString();
            String json2 = (new Gson()).toJson(this.message).toString();
            Log.d("vcReceivedP", json1);
            Log.d("vcReceivedM", json2);
            // The received message is passed on unchanged; the participant is used only for the
            // log lines above.
            SignalRActivityP2PUpdated_InstaVc.sendMessage(this.message);
        } catch (Exception e) {
            // Any exception from serialization or from sendMessage ends here, so nothing
            // propagates out of run.
            Common.showToast(this.activity.getApplicationContext(), "Something Went Wrong: VCRD, Kindly Try Again");
        }

    }
}
