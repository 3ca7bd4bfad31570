/*
 * Subclasses TypeToken so that the generic supertype keeps ArrayList of
 * ConnectedParticipantResponse available to Gson at run time. It holds the DoctorListRunnable
 * given to its constructor.
 */
package in.zensanex.esanjeevaniopd.activities;

import com.google.gson.reflect.TypeToken;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;

import java.util.ArrayList;

// Captures the list type for Gson deserialization
class ParticipantListType extends TypeToken<ArrayList<ConnectedParticipantResponse>> {
    final DoctorListRunnable outer;

    ParticipantListType(final DoctorListRunnable outer) {
        this.outer = outer;
    }
}
