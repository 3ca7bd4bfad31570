/*
 * Holds one state record (ids, name, active flag, source id, pincode prefix) that Gson fills from
 * JSON keys. It can be parceled on its own or inside StateListResponse's list. writeToParcel and
 * the Parcel constructor walk the six fields in the same order, and CREATOR rebuilds instances
 * when the list is read back.
 */
package in.zensanex.esanjeevaniopd.model.stateListResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LstModel implements Parcelable
{

    @SerializedName("stateId")
    @Expose
    public Integer stateId;
    @SerializedName("stateName")
    @Expose
    public String stateName;
    @SerializedName("countryId")
    @Expose
    public Integer countryId;
    @SerializedName("isActive")
    @Expose
    public Boolean isActive;
    @SerializedName("sourceId")
    @Expose
    public Integer sourceId;
    @SerializedName("pincodeInitial")
    @Expose
    public String pincodeInitial;

    /**
     * Each readValue returns the boxed value or null exactly as written, so the order here must
     * match writeToParcel line for line.
     */
    protected LstModel(Parcel in) {
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        stateName = (String) in.readValue(String.class.getClassLoader());
        countryId = (Integer) in.readValue(Integer.class.getClassLoader());
        isActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sourceId = (Integer) in.readValue(Integer.class.getClassLoader());
        pincodeInitial = (String) in.readValue(String.class.getClassLoader());
    }

    public LstModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(stateId);
        dest.writeValue(stateName);
        dest.writeValue(countryId);
        dest.writeValue(isActive);
        dest.writeValue(sourceId);
        dest.writeValue(pincodeInitial);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name when unparceling; renaming it or making it
     * non-static breaks reading.
     */
    public static final Creator<LstModel> CREATOR = new Creator<LstModel>() {
        @Override
        public LstModel createFromParcel(Parcel in) {
            return new LstModel(in);
        }

        @Override
        public LstModel[] newArray(int size) {
            return new LstModel[size];
        }
    };
}
