/*
 * Holds a reply envelope whose list carries gender entries. Gson fills the public fields from the
 * JSON keys named in each @SerializedName, and Parcelable lets the whole object, entries included,
 * pass between Android components. The Parcel constructor and writeToParcel must handle the six
 * fields in the same order with matching methods, or values land in the wrong fields.
 */
package in.zensanex.esanjeevaniopd.model.genederResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GenederResponse implements Parcelable {

    @SerializedName("success")
    @Expose
    public Boolean success;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("model")
    @Expose
    public Object model;
    /**
     * Entries use the Parcelable LstModel of this package. The field is null when the JSON lacks
     * the key.
     */
    @SerializedName("lstModel")
    @Expose
    public List<LstModel> lstModel = null;
    @SerializedName("requestCode")
    @Expose
    public Integer requestCode;
    @SerializedName("token")
    @Expose
    public Object token;

    public GenederResponse() {
    }

    protected GenederResponse(Parcel in) {
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        message = (String) in.readValue(String.class.getClassLoader());
        model = in.readValue(Object.class.getClassLoader());
        // readList appends into an existing list, so an empty one is created first. If a null list
        // was written, the field comes back empty rather than null.
        lstModel = new ArrayList<>();
        in.readList(lstModel, LstModel.class.getClassLoader());
        requestCode = (Integer) in.readValue(Integer.class.getClassLoader());
        token = in.readValue(Object.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(success);
        dest.writeValue(message);
        dest.writeValue(model);
        // Written with writeList, not writeValue, so the constructor must read it with readList at
        // this same position.
        dest.writeList(lstModel);
        dest.writeValue(requestCode);
        dest.writeValue(token);
    }

    /**
     * Android finds this public static field by its exact name to rebuild the object.
     */
    public static final Creator<GenederResponse> CREATOR = new Creator<GenederResponse>() {
        @Override
        public GenederResponse createFromParcel(Parcel in) {
            return new GenederResponse(in);
        }

        @Override
        public GenederResponse[] newArray(int size) {
            return new GenederResponse[size];
        }
    };
}
