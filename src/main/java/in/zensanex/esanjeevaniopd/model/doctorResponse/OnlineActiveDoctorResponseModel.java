/*
 * Gson decodes the active-doctor reply into private fields reached through plain getters and
 * setters. The nested Model names the doctor by id, name and photo. Reading an assigned doctor
 * takes two checks in order: first that model is non-null, and then that its doctorId is above 0.
 */
package in.zensanex.esanjeevaniopd.model.doctorResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetActiveDoctor. model stays null while no doctor has been assigned.
 */
public class OnlineActiveDoctorResponseModel {
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Typed as the nested Model, so Gson builds that class from the JSON object instead of leaving
     * a generic map.
     */
    @SerializedName("model")
    @Expose
    private Model model;
    @SerializedName("lstModel")
    @Expose
    private Object lstModel;
    @SerializedName("requestCode")
    @Expose
    private Integer requestCode;
    @SerializedName("token")
    @Expose
    private Object token;

    public OnlineActiveDoctorResponseModel() {
    }

    /**
     * Returns the boxed flag unchanged; it is null when the key is absent, and unboxing it in a
     * condition then throws NullPointerException.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public Object getLstModel() {
        return lstModel;
    }

    public void setLstModel(Object lstModel) {
        this.lstModel = lstModel;
    }

    public Integer getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(Integer requestCode) {
        this.requestCode = requestCode;
    }

    public Object getToken() {
        return token;
    }

    public void setToken(Object token) {
        this.token = token;
    }

    /**
     * The doctor assigned to the waiting patient.
     */
    public static class Model {
        /**
         * Above 0 once a doctor has been assigned to the patient.
         */
        @SerializedName("doctorId")
        @Expose
        private Integer doctorId;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Doctor photo as Base64.
         */
        @SerializedName("imagePath")
        @Expose
        private String imagePath;

        public Model() {
        }

        /**
         * Boxed, so it is null when the key is missing; compare it with 0 only after a null check,
         * since unboxing null throws.
         */
        public Integer getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(Integer doctorId) {
            this.doctorId = doctorId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the Base64 text as received; decoding it into an image is left to the caller.
         */
        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
