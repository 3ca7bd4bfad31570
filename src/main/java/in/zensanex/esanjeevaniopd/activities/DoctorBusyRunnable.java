/*
 * Handles the reply that the chosen doctor is in another session. After logging, it stores the
 * sender as connectedParticipant, clears the connection-established and consultation-active flags,
 * and tells the user the doctor is unavailable.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.utils.Common;

class DoctorBusyRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;
    final ConnectedParticipantResponse.Participant participant;
    final MessageResponse message;

    DoctorBusyRunnable(SignalRActivityP2PUpdated_InstaVc activity, ConnectedParticipantResponse.Participant participant, MessageResponse message) {
        this.activity = activity;
        this.participant = participant;
        this.message = message;
    }

    public void run() {
        try {
            String json1 = (new Gson()).toJson(this.participant).toString();
            String json2 = (new Gson()).toJson(this.message).toString();
            Log.d("fallbackP", json1);
            Log.d("fallbackM", json2);
            // Unlike the denial handler, this one keeps the stored participant instead of clearing
            // it, so afterwards it still names the busy doctor.
            SignalRActivityP2PUpdated_InstaVc.connectedParticipant = (new Gson()).fromJson(json1, ConnectedParticipantResponse.Participant.class);
            SignalRActivityP2PUpdated_InstaVc.isConnectionEstablished = false;
            SignalRActivityP2PUpdated_InstaVc.isConsultationActive = false;
            // Uses the activity itself as the toast context, while the error path uses the
            // application context.
            Common.showToast(this.activity, "Doctor in Another Session. Not Available..");
        } catch (Exception e) {
            Common.showToast(this.activity.getApplicationContext(), "Something Went Wrong: FBC, Kindly Try Again");
        }

    }
}
