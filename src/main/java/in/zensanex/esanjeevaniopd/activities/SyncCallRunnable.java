/*
 * Handles a sync-call event. It logs the participant and the message as JSON, stores a Gson-built
 * participant as the static connectedParticipant, and reads the active doctor id from the
 * activity's preferences. When consultationId is positive and the participant's member id text
 * equals that doctor id, it sets syncPatientdata and asks the activity to fetch that consultation.
 * Otherwise it clears the flag and shows a short message. An exception resets connectedParticipant
 * to null.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.utils.Common;

class SyncCallRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;
    final ConnectedParticipantResponse.Participant participant;
    final MessageResponse message;

    SyncCallRunnable(final SignalRActivityP2PUpdated_InstaVc activity, final ConnectedParticipantResponse.Participant participant, final MessageResponse message) {
        this.activity = activity;
        this.participant = participant;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            String participantJson = new Gson().toJson(this.participant).toString();
            String messageJson = new Gson().toJson(this.message).toString();
            Log.d("ReceivedSyncCallP", participantJson);
            Log.d("ReceivedSyncCallM", messageJson);
            SignalRActivityP2PUpdated_InstaVc.connectedParticipant = new Gson().fromJson(participantJson, ConnectedParticipantResponse.Participant.class);
            String activeDoctorId = this.activity.sPreferences.getActiveDoctorID(this.activity.getApplicationContext());
            // Sync only when a consultation is open and the sender is the active doctor
            if (SignalRActivityP2PUpdated_InstaVc.consultationId > 0L
                    && SignalRActivityP2PUpdated_InstaVc.connectedParticipant.getMemberId().toString().equals(activeDoctorId)) {
                SignalRActivityP2PUpdated_InstaVc.syncPatientdata = true;
                // For example, a consultationId of 57 and a member id equal to the stored doctor
                // id fetch consultation 57. A consultationId of 0 never fetches, whoever the
                // sender is.
                this.activity.getPatientConsultationByID(this.activity.getApplicationContext(), SignalRActivityP2PUpdated_InstaVc.consultationId);
            } else {
                SignalRActivityP2PUpdated_InstaVc.syncPatientdata = false;
                Common.showToast(this.activity.getApplicationContext(), "RSC - DCNID");
            }
        } catch (Exception e) {
            SignalRActivityP2PUpdated_InstaVc.connectedParticipant = null;
            Common.showToast(this.activity.getApplicationContext(), "Something Went Wrong: RSC, Kindly Try Again");
        }
    }
}
