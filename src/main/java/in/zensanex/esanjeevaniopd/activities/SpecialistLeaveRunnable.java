/*
 * Handles a specialist leaving. The participant and the message are turned into JSON, logged, and
 * then read back into new MessageResponse and Participant objects with Gson. No static or activity
 * state is changed. An exception in any of these steps shows a retry message.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.utils.Common;

class SpecialistLeaveRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;
    final ConnectedParticipantResponse.Participant participant;
    final MessageResponse message;

    SpecialistLeaveRunnable(final SignalRActivityP2PUpdated_InstaVc activity, final ConnectedParticipantResponse.Participant participant, final MessageResponse message) {
        this.activity = activity;
        this.participant = participant;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            String participantJson = new Gson().toJson(this.participant).toString();
            String messageJson = new Gson().toJson(this.message).toString();
            Log.d("SpecialistLeaveCallP", participantJson);
            Log.d("SpecialistLeaveCallM", messageJson);
            // Each object makes a round trip through the same Gson mapping, so a field that Gson
            // cannot read back raises an exception and ends in the catch block.
            MessageResponse parsedMessage = new Gson().fromJson(messageJson, MessageResponse.class);
            ConnectedParticipantResponse.Participant parsedParticipant = new Gson().fromJson(participantJson, ConnectedParticipantResponse.Participant.class);
            return;
        } catch (Exception e) {
            Common.showToast(this.activity.getApplicationContext(), "Something Went Wrong: SPSL, Kindly Try Again");
            return;
        }
    }
}
