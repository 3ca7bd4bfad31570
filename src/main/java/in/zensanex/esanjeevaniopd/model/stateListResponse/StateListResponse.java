/*
 * Wraps a JSON state list from Gson together with status fields, and carries it between Android
 * components as a Parcelable. Its list elements are the sibling LstModel: writeList writes each
 * one through its own writeToParcel, and readList rebuilds them with LstModel's class loader.
 */
package in.zensanex.esanjeevaniopd.model.stateListResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StateListResponse implements Parcelable
{

    @SerializedName("lstModel")
    @Expose
    public List<LstModel> lstModel = null;
    @SerializedName("success")
    @Expose
    public Boolean success;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Typed Object, so Gson fills it with whatever the JSON holds, such as a map, list, string,
     * number or boolean; writeValue can only write types Parcel supports and throws on others.
     */
    @SerializedName("model")
    @Expose
    public Object model;
    @SerializedName("requestCode")
    @Expose
    public Integer requestCode;
    @SerializedName("token")
    @Expose
    public Object token;

    public StateListResponse() {
    }

    protected StateListResponse(Parcel in) {
        // Parcel order follows writeToParcel, not the field declaration order, which puts lstModel
        // first.
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        message = (String) in.readValue(String.class.getClassLoader());
        model = in.readValue(Object.class.getClassLoader());
        // Starts empty so readList has a target; a list written as null therefore returns as
        // empty.
        lstModel = new ArrayList<>();
        in.readList(lstModel, LstModel.class.getClassLoader());
        requestCode = (Integer) in.readValue(Integer.class.getClassLoader());
        token = in.readValue(Object.class.getClassLoader());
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

    public static final Creator<StateListResponse> CREATOR = new Creator<StateListResponse>() {
        @Override
        public StateListResponse createFromParcel(Parcel in) {
            return new StateListResponse(in);
        }

        @Override
        public StateListResponse[] newArray(int size) {
            return new StateListResponse[size];
        }
    };


}
