/*
 * Wraps a doctor-link check response whose model is a typed Model, while lstModel and token stay
 * untyped Objects. Gson fills it from JSON, and it moves through a Parcel in the fixed order
 * success, message, model, lstModel, requestCode, token. The write order and the read order must
 * stay the same.
 */
package in.zensanex.esanjeevaniopd.model.checkDoctorLink;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckDoctorLink implements Parcelable {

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
    public Object lstModel;
    @SerializedName("requestCode")
    @Expose
    public Integer requestCode;
    @SerializedName("token")
    @Expose
    public Object token;
    public final static Parcelable.Creator<CheckDoctorLink> CREATOR = new Creator<CheckDoctorLink>() {


        @SuppressWarnings({
                "unchecked"
        })
        public CheckDoctorLink createFromParcel(Parcel in) {
            return new CheckDoctorLink(in);
        }

        public CheckDoctorLink[] newArray(int size) {
            return (new CheckDoctorLink[size]);
        }

    };

    protected CheckDoctorLink(Parcel in) {
        this.success = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.message = ((String) in.readValue((String.class.getClassLoader())));
        // writeValue stores a Parcelable Model with its class name, and readValue uses Model's
        // class loader to find Model.CREATOR and rebuild it. A null model comes back as null.
        this.model = ((Model) in.readValue((Model.class.getClassLoader())));
        this.lstModel = in.readValue((Object.class.getClassLoader()));
        this.requestCode = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.token = in.readValue((Object.class.getClassLoader()));
    }

    public CheckDoctorLink() {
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
        // Whatever Gson placed in this Object field must be a type Parcel can write, or writeValue
        // throws.
        dest.writeValue(lstModel);
        dest.writeValue(requestCode);
        dest.writeValue(token);
    }


}
