/*
 * Wraps a block-list response that Gson fills from JSON and that can be passed through an Android
 * Parcel. writeToParcel and the protected Parcel constructor handle the same six fields in the
 * same order; the list entries are this package's LstModel, which parcels itself.
 */
package in.zensanex.esanjeevaniopd.model.blockListResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BlockListResponse implements Parcelable {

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
    /**
     * Android rebuilds instances through this public static field named CREATOR, which passes the
     * Parcel to the protected constructor.
     */
    public final static Parcelable.Creator<BlockListResponse> CREATOR = new Creator<BlockListResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public BlockListResponse createFromParcel(Parcel in) {
            return new BlockListResponse(in);
        }

        public BlockListResponse[] newArray(int size) {
            return (new BlockListResponse[size]);
        }

    };

    /**
     * Reads back in the exact order writeToParcel writes: success, message, model, lstModel,
     * requestCode, token. A field added to one method must go at the same position in the other,
     * or every later value is read into the wrong field.
     */
    protected BlockListResponse(Parcel in) {
        this.success = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.message = ((String) in.readValue((String.class.getClassLoader())));
        this.model = in.readValue((Object.class.getClassLoader()));
        // readList fills an existing list, so one must be present first
        this.lstModel = new ArrayList<>();
        // A null list written by writeList comes back here as an empty list, not as null.
        in.readList(this.lstModel, (LstModel.class.getClassLoader()));
        this.requestCode = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.token = in.readValue((Object.class.getClassLoader()));
    }

    public BlockListResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(success);
        dest.writeValue(message);
        // writeValue accepts only value types that Parcel supports and throws for any other class,
        // which matters for the untyped model and token.
        dest.writeValue(model);
        dest.writeList(lstModel);
        dest.writeValue(requestCode);
        dest.writeValue(token);
    }


}
