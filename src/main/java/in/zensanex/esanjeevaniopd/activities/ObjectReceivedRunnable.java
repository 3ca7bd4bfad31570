/*
 * Handles a received object. It logs the participant and the message as JSON and stores a
 * Gson-built participant as the static connectedParticipant. It then compares the message's
 * consultation id with the static consultationId. Matching ids end quietly, and a different id
 * shows a message containing the current consultationId. Any exception, such as an id string that
 * Long.parseLong cannot read, shows a retry message.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.utils.Common;

class ObjectReceivedRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;
    final ConnectedParticipantResponse.Participant participant;
    final MessageResponse message;

    ObjectReceivedRunnable(final SignalRActivityP2PUpdated_InstaVc activity, final ConnectedParticipantResponse.Participant participant, final MessageResponse message) {
        this.activity = activity;
        this.participant = participant;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            String participantJson = new Gson().toJson(this.participant).toString();
            String messageJson = new Gson().toJson(this.message).toString();
            Log.d("objectReceivedP", participantJson);
            Log.d("objectReceivedM", messageJson);
            SignalRActivityP2PUpdated_InstaVc.connectedParticipant = new Gson().fromJson(participantJson, ConnectedParticipantResponse.Participant.class);
            MessageResponse parsedMessage = new Gson().fromJson(messageJson, MessageResponse.class);
            ConnectedParticipantResponse.Participant parsedParticipant = new Gson().fromJson(participantJson, ConnectedParticipantResponse.Participant.class);
            // The message id goes through toString and Long.parseLong, so "42" against a
            // consultationId of 42L returns here, while "43" falls through to the different-id
            // message.
            if (SignalRActivityP2PUpdated_InstaVc.consultationId.longValue() == Long.parseLong(this.message.getConsultationId().toString())) {
                return;
            }
            Common.showToast(this.activity.getApplicationContext(), "OBR - Different CNID - " + SignalRActivityP2PUpdated_InstaVc.consultationId);
        } catch (Exception e) {
            Common.showToast(this.activity.getApplicationContext(), "Something Went Wrong: OBR, Kindly Try Again");
        }
    }
}
