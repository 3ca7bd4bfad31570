/*
 * Clears the static SignalR flag and asks the activity to join the hub again. If joining throws,
 * it logs the stack trace and the message instead.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

class HubReconnectRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;

    HubReconnectRunnable(final SignalRActivityP2PUpdated_InstaVc activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SignalRActivityP2PUpdated_InstaVc.isSignalRConnected = false;
        try {
            this.activity.joinHubConnection();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HUB", "hubConnection.onClosed Failed - Network Issue::" + e.getMessage());
            return;
        }
    }
}
