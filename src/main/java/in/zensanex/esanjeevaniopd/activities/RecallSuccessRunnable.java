/*
 * Handles a successful recall. After logging the participant and the message as JSON, it marks the
 * static consultation as active. If serialization or logging throws, the flag is set to false and
 * a retry message is shown. The flag therefore ends true only when every step completes.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.utils.Common;

class RecallSuccessRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;
    final ConnectedParticipantResponse.Participant participant;
    final MessageResponse message;

    RecallSuccessRunnable(final SignalRActivityP2PUpdated_InstaVc activity, final ConnectedParticipantResponse.Participant participant, final MessageResponse message) {
        this.activity = activity;
        this.participant = participant;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            String participantJson = new Gson().toJson(this.participant).toString();
            String messageJson = new Gson().toJson(this.message).toString();
            Log.d("successrecallP", participantJson);
            Log.d("successrecallM", messageJson);
            // This runs last, so it is reached only after both objects have been serialized and
            // logged.
            SignalRActivityP2PUpdated_InstaVc.isConsultationActive = true;
        } catch (Exception e) {
            SignalRActivityP2PUpdated_InstaVc.isConsultationActive = false;
            Common.showToast(this.activity.getApplicationContext(), "Something Went Wrong: SRC, Kindly Try Again");
        }
    }
}
