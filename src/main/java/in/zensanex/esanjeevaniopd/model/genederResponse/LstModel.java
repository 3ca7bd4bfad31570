/*
 * Holds one gender entry, mapped from JSON by Gson and made Parcelable so it can travel inside
 * GenederResponse's parcel. Its four boxed fields go through writeValue and readValue, which
 * record a type tag per value, so nulls survive the round trip.
 */
package in.zensanex.esanjeevaniopd.model.genederResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LstModel implements Parcelable
{

    @SerializedName("genderId")
    @Expose
    public Integer genderId;
    @SerializedName("genderName")
    @Expose
    public String genderName;
    @SerializedName("isActive")
    @Expose
    public Boolean isActive;
    @SerializedName("sourceId")
    @Expose
    public Integer sourceId;

    /**
     * The read order must match writeToParcel: genderId, genderName, isActive, sourceId.
     */
    protected LstModel(Parcel in) {
        genderId = (Integer) in.readValue(Integer.class.getClassLoader());
        genderName = (String) in.readValue(String.class.getClassLoader());
        isActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sourceId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public LstModel() {
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(genderId);
        dest.writeValue(genderName);
        dest.writeValue(isActive);
        dest.writeValue(sourceId);
    }

    /**
     * readList in GenederResponse reaches this field through the class loader it passes, and uses
     * it to rebuild each entry.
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
