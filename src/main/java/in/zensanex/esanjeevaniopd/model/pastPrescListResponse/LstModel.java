/*
 * Represents one row of a past prescription list reply, filled by Gson from JSON and able to
 * travel between Android components as a Parcelable. writeToParcel writes the twenty fields one
 * after another, and the Parcel constructor reads them back in exactly that sequence, which is the
 * only thing tying a value to its field. CREATOR is what Android calls to rebuild an instance from
 * a Parcel. Fields are public, so callers read and write them directly.
 */
package in.zensanex.esanjeevaniopd.model.pastPrescListResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LstModel implements Parcelable {

    @SerializedName("consultationId")
    @Expose
    public Integer consultationId;
    @SerializedName("statusId")
    @Expose
    public Integer statusId;
    @SerializedName("createdBy")
    @Expose
    public Integer createdBy;
    @SerializedName("patientFirstName")
    @Expose
    public String patientFirstName;
    @SerializedName("patientMiddleName")
    @Expose
    public String patientMiddleName;
    @SerializedName("patientLastName")
    @Expose
    public String patientLastName;
    @SerializedName("sendToName")
    @Expose
    public String sendToName;
    /**
     * Typed as Object, so Gson stores whatever JSON value arrives here, such as a string, a number
     * or null, and writeValue later parcels it by its runtime type.
     */
    @SerializedName("sendByName")
    @Expose
    public Object sendByName;
    @SerializedName("statusName")
    @Expose
    public Object statusName;
    @SerializedName("recentQuery")
    @Expose
    public String recentQuery;
    @SerializedName("referredOn")
    @Expose
    public String referredOn;
    @SerializedName("patientGenderId")
    @Expose
    public Integer patientGenderId;
    @SerializedName("patientDOB")
    @Expose
    public String patientDOB;
    @SerializedName("patientMobile")
    @Expose
    public String patientMobile;
    @SerializedName("crNumber")
    @Expose
    public String crNumber;
    @SerializedName("receivedOn")
    @Expose
    public String receivedOn;
    @SerializedName("createdDate")
    @Expose
    public String createdDate;
    @SerializedName("remarks")
    @Expose
    public String remarks;
    @SerializedName("prefix")
    @Expose
    public String prefix;
    @SerializedName("totalItems")
    @Expose
    public Integer totalItems;

    /**
     * Reads with readValue, which restores the type tag written by writeValue, so null fields come
     * back as null rather than zero or empty. The class loader argument is only consulted for
     * values that must be loaded by class name, which these boxed numbers and strings are not. Any
     * change to this sequence must be mirrored in writeToParcel; otherwise every later value lands
     * in the wrong field and a cast such as (Integer) fails with ClassCastException.
     */
    protected LstModel(Parcel in) {
        consultationId = (Integer) in.readValue(Integer.class.getClassLoader());
        statusId = (Integer) in.readValue(Integer.class.getClassLoader());
        createdBy = (Integer) in.readValue(Integer.class.getClassLoader());
        patientFirstName = (String) in.readValue(String.class.getClassLoader());
        patientMiddleName = (String) in.readValue(String.class.getClassLoader());
        patientLastName = (String) in.readValue(String.class.getClassLoader());
        sendToName = (String) in.readValue(String.class.getClassLoader());
        sendByName = in.readValue(Object.class.getClassLoader());
        statusName = in.readValue(Object.class.getClassLoader());
        recentQuery = (String) in.readValue(String.class.getClassLoader());
        referredOn = (String) in.readValue(String.class.getClassLoader());
        patientGenderId = (Integer) in.readValue(Integer.class.getClassLoader());
        patientDOB = (String) in.readValue(String.class.getClassLoader());
        patientMobile = (String) in.readValue(String.class.getClassLoader());
        crNumber = (String) in.readValue(String.class.getClassLoader());
        receivedOn = (String) in.readValue(String.class.getClassLoader());
        createdDate = (String) in.readValue(String.class.getClassLoader());
        remarks = (String) in.readValue(String.class.getClassLoader());
        prefix = (String) in.readValue(String.class.getClassLoader());
        totalItems = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Required by Parcelable: createFromParcel hands the Parcel to the protected constructor, and
     * newArray lets the framework allocate typed arrays when unparceling arrays of this type.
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

    /**
     * Used by Gson and by code that builds a row by hand; all fields start null.
     */
    public LstModel() {
    }

    /**
     * The flags argument is ignored; the write sequence here is the layout the Parcel constructor
     * reads against.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(consultationId);
        parcel.writeValue(statusId);
        parcel.writeValue(createdBy);
        parcel.writeValue(patientFirstName);
        parcel.writeValue(patientMiddleName);
        parcel.writeValue(patientLastName);
        parcel.writeValue(sendToName);
        parcel.writeValue(sendByName);
        parcel.writeValue(statusName);
        parcel.writeValue(recentQuery);
        parcel.writeValue(referredOn);
        parcel.writeValue(patientGenderId);
        parcel.writeValue(patientDOB);
        parcel.writeValue(patientMobile);
        parcel.writeValue(crNumber);
        parcel.writeValue(receivedOn);
        parcel.writeValue(createdDate);
        parcel.writeValue(remarks);
        parcel.writeValue(prefix);
        parcel.writeValue(totalItems);
    }
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
