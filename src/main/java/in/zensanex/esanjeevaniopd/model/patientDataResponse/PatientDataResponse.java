/*
 * Holds a server reply (status flag, message, one Model, a list of Model, request code and token).
 * Gson fills it from JSON through the SerializedName keys, and it can travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the six fields
 * in the same order, because a Parcel stores values by position with no field names. CREATOR is
 * the entry Android uses to rebuild an instance.
 */
package in.zensanex.esanjeevaniopd.model.patientDataResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PatientDataResponse implements Parcelable
{

    @SerializedName("success")
    @Expose
    public Boolean success;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("model")
    @Expose
    public Model model;
    @SerializedName("lstModel")
    @Expose
    public List<Model> lstModel;
    @SerializedName("requestCode")
    @Expose
    public Integer requestCode;
    @SerializedName("token")
    @Expose
    public String token;

    /**
     * Restores fields in exactly the order writeToParcel wrote them; inserting or reordering one
     * read shifts every later value and breaks the casts that follow.
     */
    protected PatientDataResponse(Parcel in) {
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        message = (String) in.readValue(String.class.getClassLoader());
        model = (Model) in.readValue(Model.class.getClassLoader());
        // The list is written with writeList, so it must be read back with readList
        lstModel = new ArrayList<>();
        // A list written as null by writeList comes back here as an empty list, not null.
        in.readList(lstModel, Model.class.getClassLoader());
        requestCode = (Integer) in.readValue(Integer.class.getClassLoader());
        token = (String) in.readValue(String.class.getClassLoader());
    }

    public PatientDataResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(success);
        dest.writeValue(message);
        dest.writeValue(model);
        dest.writeList(lstModel);
        dest.writeValue(requestCode);
        dest.writeValue(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PatientDataResponse> CREATOR = new Creator<PatientDataResponse>() {
        @Override
        public PatientDataResponse createFromParcel(Parcel in) {
            return new PatientDataResponse(in);
        }

        @Override
        public PatientDataResponse[] newArray(int size) {
            return new PatientDataResponse[size];
        }
    };
}
