/*
 * Serializes the two hub payloads to JSON with Gson and writes them to the debug log under the
 * tags consultationReCallP and consultationReCallM. The activity reference serves only the error
 * path.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.utils.Common;

/**
 * Runnable for the consultation-recall hub event. It only logs the participant and message as JSON
 * and changes no shared state. Any failure shows the CRC toast.
 */
class ConsultationRecallRunnable implements Runnable {
    /**
     * Used only in the catch, where it supplies the application context that the error toast
     * needs.
     */
    final SignalRActivityP2PUpdated_InstaVc activity;
    final ConnectedParticipantResponse.Participant participant;
    final MessageResponse message;

    /**
     * Stores the three references as given, with no null checks. Nothing is serialized until run
     * is called.
     */
    ConsultationRecallRunnable(final SignalRActivityP2PUpdated_InstaVc activity, final ConnectedParticipantResponse.Participant participant, final MessageResponse message) {
        this.activity = activity;
        this.participant = participant;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            // Each call builds a fresh Gson. A null participant or message serializes to the text
            // null rather than throwing.
            String participantJson = new Gson().toJson(this.participant).toString();
            String messageJson = new Gson().toJson(this.message).toString();
            Log.d("consultationReCallP", participantJson);
            Log.d("consultationReCallM", messageJson);
        } catch (Exception e) {
            // The exception itself is not logged, so the CRC code in the toast is the only sign
            // that this handler failed.
            Common.showToast(this.activity.getApplicationContext(), "Something Went Wrong: CRC, Kindly Try Again");
        }
    }
}
