/*
 * Holds the status data inside a doctor-link check response, with a status id and name, an active
 * flag, a source id, a count and a result. Gson fills it from JSON, and it is parcelled by writing
 * each field with writeValue and reading it back with readValue in the same order.
 */
package in.zensanex.esanjeevaniopd.model.checkDoctorLink;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Model implements Parcelable {

    @SerializedName("statusId")
    @Expose
    public Integer statusId;
    /**
     * Typed as Object, so Gson accepts any JSON value here: a string comes in as a String and a
     * number as a Double.
     */
    @SerializedName("statusName")
    @Expose
    public Object statusName;
    @SerializedName("isActive")
    @Expose
    public Boolean isActive;
    @SerializedName("sourceId")
    @Expose
    public Integer sourceId;
    @SerializedName("count")
    @Expose
    public Integer count;
    @SerializedName("result")
    @Expose
    public Integer result;
    public final static Parcelable.Creator<Model> CREATOR = new Creator<Model>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        public Model[] newArray(int size) {
            return (new Model[size]);
        }

    };

    /**
     * Must read the six values in the order writeToParcel writes them: statusId, statusName,
     * isActive, sourceId, count, result. Each boxed field survives a null, because writeValue
     * records the null.
     */
    protected Model(Parcel in) {
        this.statusId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.statusName = in.readValue((Object.class.getClassLoader()));
        this.isActive = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.sourceId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.count = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.result = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public Model() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(statusId);
        dest.writeValue(statusName);
        dest.writeValue(isActive);
        dest.writeValue(sourceId);
        dest.writeValue(count);
        dest.writeValue(result);
    }


}
