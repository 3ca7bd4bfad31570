/*
 * Gson decodes the online-doctor reply into private fields with plain accessors. The nested Model
 * carries the two counts that the waiting room shows. Every field is boxed, so a key that is
 * absent from the JSON reads back as null rather than 0 or false. Callers therefore null-check
 * before they unbox a value.
 */
package in.zensanex.esanjeevaniopd.model.doctorResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetOnlineDoctors.
 */
public class OnlineDoctorCountResponseModel {
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the reply has no model object, and then neither count is available.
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

    public OnlineDoctorCountResponseModel() {
    }

    /**
     * Raw Boolean: null, not false, when "success" is missing.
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
     * Doctor counts shown in the waiting room.
     */
    public static class Model {
        /**
         * Doctors online.
         */
        @SerializedName("count")
        @Expose
        private Integer count;
        /**
         * Doctors now in a consultation.
         */
        @SerializedName("inConsultation")
        @Expose
        private Integer inConsultation;

        public Model() {
        }

        /**
         * Null when "count" is absent; the value is returned as received, with no check against
         * inConsultation.
         */
        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        /**
         * Null when the key is absent; like count it is a boxed Integer, so unbox it only after a
         * null check.
         */
        public Integer getInConsultation() {
            return inConsultation;
        }

        public void setInConsultation(Integer inConsultation) {
            this.inConsultation = inConsultation;
        }
    }
}
