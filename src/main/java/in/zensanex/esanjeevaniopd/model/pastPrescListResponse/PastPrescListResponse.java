/*
 * Wraps the past prescription list reply: Gson fills the envelope fields and the list of LstModel
 * rows, and the object can be passed between components as a Parcelable. The Parcel constructor
 * reads the six values in the same sequence writeToParcel writes them, so both methods must change
 * together.
 */
package in.zensanex.esanjeevaniopd.model.pastPrescListResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PastPrescListResponse implements Parcelable {

    @SerializedName("success")
    @Expose
    public Boolean success;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("model")
    @Expose
    public Object model;
    @SerializedName("lstModel")
    @Expose
    public List<LstModel> lstModel = null;
    @SerializedName("requestCode")
    @Expose
    public Integer requestCode;
    @SerializedName("token")
    @Expose
    public Object token;

    protected PastPrescListResponse(Parcel in) {
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        message = (String) in.readValue(String.class.getClassLoader());
        model = in.readValue(Object.class.getClassLoader());
        lstModel = new ArrayList<>();
        // readList appends into the fresh list, so after a round trip lstModel is never null: a
        // null list is written as a negative length and read back as an empty list. Each element
        // is rebuilt through LstModel's CREATOR using LstModel's class loader.
        in.readList(lstModel, LstModel.class.getClassLoader());
        requestCode = (Integer) in.readValue(Integer.class.getClassLoader());
        token = in.readValue(Object.class.getClassLoader());
    }

    public static final Creator<PastPrescListResponse> CREATOR = new Creator<PastPrescListResponse>() {
        @Override
        public PastPrescListResponse createFromParcel(Parcel in) {
            return new PastPrescListResponse(in);
        }

        @Override
        public PastPrescListResponse[] newArray(int size) {
            return new PastPrescListResponse[size];
        }
    };


    /**
     * No args constructor for use in serialization
     */
    public PastPrescListResponse() {
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(success);
        parcel.writeValue(message);
        parcel.writeValue(model);
        parcel.writeList(lstModel);
        parcel.writeValue(requestCode);
        parcel.writeValue(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
