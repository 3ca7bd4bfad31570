/*
 * Describes one block row, with source id, district id and name, block id and name, and an active
 * flag, filled by Gson and parcelable on its own. Each field goes out through writeValue and comes
 * back through readValue in the same order, so the two methods must change together.
 */
package in.zensanex.esanjeevaniopd.model.blockListResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LstModel implements Parcelable {

    @SerializedName("sourceId")
    @Expose
    public Integer sourceId;
    @SerializedName("districtId")
    @Expose
    public Integer districtId;
    @SerializedName("districtName")
    @Expose
    public String districtName;
    /**
     * A primitive int, so a missing "blockId" key leaves 0, while the boxed fields stay null.
     */
    @SerializedName("blockId")
    @Expose
    public int blockId;
    @SerializedName("blockName")
    @Expose
    public String blockName;
    @SerializedName("isActive")
    @Expose
    public Boolean isActive;
    public final static Parcelable.Creator<LstModel> CREATOR = new Creator<LstModel>() {


        @SuppressWarnings({
                "unchecked"
        })
        public LstModel createFromParcel(Parcel in) {
            return new LstModel(in);
        }

        public LstModel[] newArray(int size) {
            return (new LstModel[size]);
        }

    };

    protected LstModel(Parcel in) {
        this.sourceId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.districtId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.districtName = ((String) in.readValue((String.class.getClassLoader())));
        // writeToParcel boxes blockId into an Integer, so readValue returns an Integer here, and
        // the cast unboxes it. A null at this position would throw a NullPointerException.
        this.blockId = ((int) in.readValue((Integer.class.getClassLoader())));
        this.blockName = ((String) in.readValue((String.class.getClassLoader())));
        this.isActive = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
    }

    public LstModel() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(sourceId);
        dest.writeValue(districtId);
        dest.writeValue(districtName);
        dest.writeValue(blockId);
        dest.writeValue(blockName);
        dest.writeValue(isActive);
    }


}
