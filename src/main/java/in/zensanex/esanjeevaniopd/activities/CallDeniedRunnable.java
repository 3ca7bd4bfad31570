/*
 * Reacts to a doctor refusing the call. After logging, it marks the consultation inactive, shows
 * the call-now button again on the WaitingRoomActivity held in mActivity, calls its timer with
 * true and shows a toast about the denial. It ends by clearing the static connectedParticipant and
 * superConsultationResponseModel, so after a denial neither field holds a value.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.utils.Common;

class CallDeniedRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;
    final ConnectedParticipantResponse.Participant participant;
    final MessageResponse message;

    CallDeniedRunnable(SignalRActivityP2PUpdated_InstaVc activity, ConnectedParticipantResponse.Participant participant, MessageResponse message) {
        this.activity = activity;
        this.participant = participant;
        this.message = message;
    }

    public void run() {
        try {
            String json1 = (new Gson()).toJson(this.participant).toString();
            String json2 = (new Gson()).toJson(this.message).toString();
            Log.d("DenyCallP", json1);
            Log.d("DenyCallM", json2);
            SignalRActivityP2PUpdated_InstaVc.connectedParticipant = (new Gson()).fromJson(json1, ConnectedParticipantResponse.Participant.class);
            SignalRActivityP2PUpdated_InstaVc.isConsultationActive = false;
            ((WaitingRoomActivity) this.activity.mActivity).btnCallNow.setVisibility(View.VISIBLE);
            ((WaitingRoomActivity) this.activity.mActivity).timer(true);
            // Uses the activity itself as the toast context, while the error path uses the
            // application context.
            Common.showToast(this.activity, "Call Denied By Doctor");
            if (SignalRActivityP2PUpdated_InstaVc.connectedParticipant != null)
                SignalRActivityP2PUpdated_InstaVc.connectedParticipant = null;
            if (SignalRActivityP2PUpdated_InstaVc.superConsultationResponseModel != null)
                SignalRActivityP2PUpdated_InstaVc.superConsultationResponseModel = null;
        } catch (Exception e) {
            // If mActivity is not a WaitingRoomActivity, the cast throws and this toast is shown
            // instead. Steps already done, such as setting isConsultationActive to false, stay
            // applied.
            Common.showToast(this.activity.getApplicationContext(), "Something Went Wrong: DNC, Kindly Try Again");
        }

    }
}
