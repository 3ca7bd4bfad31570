package in.zensanex.esanjeevaniopd.activities;

import com.google.gson.reflect.TypeToken;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;

import java.util.ArrayList;

// Captures the list type for Gson deserialization
class SignalRActivityP2PUpdated_InstaVc$3$1 extends TypeToken<ArrayList<ConnectedParticipantResponse>> {
    /**
     * Reference to the enclosing runnable. The token needs no other state beyond its generic
     * supertype.
     */
    final SignalRActivityP2PUpdated_InstaVc$3 outer;

    SignalRActivityP2PUpdated_InstaVc$3$1(final SignalRActivityP2PUpdated_InstaVc$3 outer) {
        this.outer = outer;
    }
}
