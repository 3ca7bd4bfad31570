/*
 * Routes a chat message to the WaitingRoomActivity held in the activity's mActivity. A VCCommand
 * type triggers updateForChat, and a Text type hands the message to onReceive. Unlike the call
 * handlers, it changes neither connectedParticipant nor any consultation flag; the participant is
 * only logged.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

import com.google.gson.Gson;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;
import in.zensanex.esanjeevaniopd.model.SignalRModel.SignalRDataModel;
import in.zensanex.esanjeevaniopd.utils.Common;

class ChatMessageRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;
    final ConnectedParticipantResponse.Participant participant;
    final MessageResponse message;

    ChatMessageRunnable(SignalRActivityP2PUpdated_InstaVc activity, ConnectedParticipantResponse.Participant participant, MessageResponse message) {
        this.activity = activity;
        this.participant = participant;
        this.message = message;
    }

    public void run() {
        try {
            String json1 = (new Gson()).toJson(this.participant).toString();
            String json2 = (new Gson()).toJson(this.message).toString();
            Log.d("chatmessageReceived", json1);
            Log.d("chatmessageReceived", json2);
            // The two checks are independent ifs, and a type that is neither VCCommand nor Text is
            // logged and otherwise ignored.
            if (this.message.getType().intValue() == SignalRDataModel.MessageType.VCCommand.value)
                ((WaitingRoomActivity) this.activity.mActivity).updateForChat();
            if (this.message.getType().intValue() == SignalRDataModel.MessageType.Text.value)
                ((WaitingRoomActivity) this.activity.mActivity).onReceive(this.message);
        } catch (Exception e) {
            // A failed cast of mActivity or a null message type ends here with a toast.
            Common.showToast(this.activity.getApplicationContext(), "Something Went Wrong: CMR, Kindly Try Again");
        }

    }
}
