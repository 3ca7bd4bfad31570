/*
 * Handles the hub's generated-id event. It marks the static SignalR flag as connected and logs
 * both ids. It tells the WaitingRoomActivity to show the SignalR state only when TypeID equals
 * PatientType and USERID equals the given member id. Either mismatch shows the same invalid-user
 * message, and an exception clears the flag and logs the error.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

import in.zensanex.esanjeevaniopd.utils.Common;

class GeneratedUserIdRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;
    final String connectionId;
    final String memberId;

    GeneratedUserIdRunnable(final SignalRActivityP2PUpdated_InstaVc activity, final String connectionId, final String memberId) {
        this.activity = activity;
        this.connectionId = connectionId;
        this.memberId = memberId;
    }

    @Override
    public void run() {
        try {
            // This is set before the checks, so a mismatch still leaves the flag true; only the
            // catch block sets it back to false.
            SignalRActivityP2PUpdated_InstaVc.isSignalRConnected = true;
            Log.d("generatedid", this.connectionId.toString());
            Log.d("generatedmemberid", this.memberId.toString());
            if (!SignalRActivityP2PUpdated_InstaVc.TypeID.equals(SignalRActivityP2PUpdated_InstaVc.PatientType)) {
                Common.showToast(this.activity.mActivity, "Invalid User For HUB");
            } else if (!SignalRActivityP2PUpdated_InstaVc.USERID.equals(this.memberId.toString())) {
                Common.showToast(this.activity.mActivity, "Invalid User For HUB");
            } else {
                ((WaitingRoomActivity) this.activity.mActivity).showHideSignalR(SignalRActivityP2PUpdated_InstaVc.isSignalRConnected);
            }
        } catch (Exception e) {
            SignalRActivityP2PUpdated_InstaVc.isSignalRConnected = false;
            Common.showToast(this.activity.mActivity, "Something Went Wrong: GID Hub, Kindly Try Again");
            Log.e("P2P", e.getMessage());
        }
    }
}
