/*
 * Gson maps the profile reply into public fields that have no accessors. The nested Model carries
 * the doctor's name parts, registration, qualification, institution and location as separate
 * strings, each null when its key is missing. Nothing here joins them, so building the shown name
 * or place is left to the reader.
 */
package in.zensanex.esanjeevaniopd.model.doctorResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetMemberProfile/{doctorId}. The fields are public because the waiting room reads them
 * directly.
 */
public class DoctorProfileResponse {
    @SerializedName("success")
    @Expose
    public Boolean success;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Typed as Model, unlike lstModel, so Gson parses the object into fields; it is null when the
     * reply has no model key, so check it before reading from it.
     */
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

    public DoctorProfileResponse() {
    }

    /**
     * Profile of one doctor as shown in the doctor profile dialog.
     */
    public static class Model {
        /**
         * Doctor photo as Base64.
         */
        @SerializedName("imagePath")
        @Expose
        public String imagePath;
        /**
         * The name parts are kept apart and nothing here joins them; any of them is null if its
         * key is absent.
         */
        @SerializedName("firstName")
        @Expose
        public String firstName;
        @SerializedName("middleName")
        @Expose
        public String middleName;
        @SerializedName("lastName")
        @Expose
        public String lastName;
        @SerializedName("registrationNumber")
        @Expose
        public String registrationNumber;
        @SerializedName("qualificationName")
        @Expose
        public String qualificationName;
        @SerializedName("institutionName")
        @Expose
        public String institutionName;
        @SerializedName("cityName")
        @Expose
        public String cityName;
        @SerializedName("stateName")
        @Expose
        public String stateName;

        public Model() {
        }
    }
}
