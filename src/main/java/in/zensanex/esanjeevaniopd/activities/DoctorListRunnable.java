/*
 * Rebuilds the list of doctors a patient can call each time the hub sends the full participant
 * list. The JSON array is parsed into ConnectedParticipantResponse objects and filtered into the
 * static DoctorsAvailableOnly list. The totals are then shown as toasts and logged.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import in.zensanex.esanjeevaniopd.model.SignalRModel.ConnectedParticipantResponse;
import in.zensanex.esanjeevaniopd.utils.Common;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

class DoctorListRunnable implements Runnable {
    final SignalRActivityP2PUpdated_InstaVc activity;
    final JsonArray allConnectedParticipants;

    DoctorListRunnable(SignalRActivityP2PUpdated_InstaVc activity, JsonArray allConnectedParticipants) {
        this.activity = activity;
        this.allConnectedParticipants = allConnectedParticipants;
    }

    public void run() {
        try {
            // ParticipantListType supplies the generic list type, which Gson needs to know the
            // element class of the ArrayList it builds.
            Type listType = ((new ParticipantListType(this)).getType());
            ArrayList<ConnectedParticipantResponse> sampleModelList = (new Gson()).fromJson(this.allConnectedParticipants, listType);
            // Each update replaces the old list with a new one, so doctors who left or became
            // unavailable drop out instead of piling up.
            SignalRActivityP2PUpdated_InstaVc.DoctorsAvailableOnly = new ArrayList<>();
            Iterator<ConnectedParticipantResponse> iterator = sampleModelList.iterator();

            // keep only available participants of type 1 (doctors)
            while(iterator.hasNext()) {
                ConnectedParticipantResponse s = iterator.next();
                // A null participant or null type throws. The catch then leaves
                // DoctorsAvailableOnly as the empty or partly filled list built so far.
                if (s.getParticipant().getIsAvailable() && s.getParticipant().getType().intValue() == 1) {
                    SignalRActivityP2PUpdated_InstaVc.DoctorsAvailableOnly.add(s);
                }
            }

            // The first count covers every connected user, not only doctors. For example, three
            // patients plus two available doctors give Users Available::5 and Doctors
            // Available::2.
            Common.showToast(this.activity.getApplicationContext(), "Users Available::" + String.valueOf(this.allConnectedParticipants.size()));
            Common.showToast(this.activity.getApplicationContext(), "Doctors Available::" + String.valueOf(SignalRActivityP2PUpdated_InstaVc.DoctorsAvailableOnly.size()));
            Log.d("friendsListChanged", String.valueOf(this.allConnectedParticipants.size()));
        } catch (Exception e) {
            Common.showToast(this.activity.getApplicationContext(), "Something Went Wrong: FLC Hub, Kindly Try Again");
        }

    }
}
