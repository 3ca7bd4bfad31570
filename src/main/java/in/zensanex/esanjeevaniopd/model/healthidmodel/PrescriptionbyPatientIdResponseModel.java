/*
 * Holds a reply envelope whose list part carries consultation records, each with a doctor name, in
 * and out times, status and state ids, a name, a crNumber and a creation date. Gson builds the
 * outer object and one nested LstModel per element of the JSON array under lstModel, while model
 * and token stay untyped. The nested LstModel belongs to this class and is a separate type from
 * the Parcelable LstModel in the gender package, so imports must pick the right one.
 */
package in.zensanex.esanjeevaniopd.model.healthidmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrescriptionbyPatientIdResponseModel {


    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("model")
    private Object model;
    /**
     * Null, not empty, when the JSON has no lstModel key or a null value, so callers must check it
     * before iterating.
     */
    @Expose
    @SerializedName("lstModel")
    private List<LstModel> lstModel = null;
    @Expose
    @SerializedName("requestCode")
    private Integer requestCode;
    @Expose
    @SerializedName("token")
    private Object token;

    public PrescriptionbyPatientIdResponseModel() {
    }

    /**
     * Takes the caller's list as given, so later edits to that list show through getLstModel.
     */
    public PrescriptionbyPatientIdResponseModel(Boolean success, String message, Object model, List<LstModel> lstModel, Integer requestCode, Object token) {
        super();
        this.success = success;
        this.message = message;
        this.model = model;
        this.lstModel = lstModel;
        this.requestCode = requestCode;
        this.token = token;
    }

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

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    /**
     * Returns the stored list itself, so sorting or removing entries here changes this response.
     */
    public List<LstModel> getLstModel() {
        return lstModel;
    }

    public void setLstModel(List<LstModel> lstModel) {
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



    public class LstModel {

        @Expose
        @SerializedName("doctorName")
        private String doctorName;
        @Expose
        @SerializedName("consultationId")
        private Integer consultationId;
        /**
         * Times and dates stay as the raw JSON strings. Nothing here parses them, so handling
         * their format is up to the caller.
         */
        @Expose
        @SerializedName("inTime")
        private String inTime;
        @Expose
        @SerializedName("outTime")
        private String outTime;
        /**
         * statusId and stateId are boxed and come back null when the server leaves them out.
         */
        @Expose
        @SerializedName("statusId")
        private Integer statusId;
        @Expose
        @SerializedName("stateId")
        private Integer stateId;
        /**
         * Typed Object, so Gson stores whatever JSON type arrives, such as a string, a number as
         * Double, a map or null. Callers must check the type before casting.
         */
        @Expose
        @SerializedName("name")
        private Object name;
        @Expose
        @SerializedName("crNumber")
        private String crNumber;
        @Expose
        @SerializedName("createdDate")
        private String createdDate;


        public LstModel() {
        }

        /**
         * Arguments follow field order. Several of them are Strings, so swapping inTime and
         * outTime, for example, still compiles and silently stores the wrong values.
         */
        public LstModel(String doctorName, Integer consultationId, String inTime, String outTime, Integer statusId, Integer stateId, Object name, String crNumber, String createdDate) {
            this.doctorName = doctorName;
            this.consultationId = consultationId;
            this.inTime = inTime;
            this.outTime = outTime;
            this.statusId = statusId;
            this.stateId = stateId;
            this.name = name;
            this.crNumber = crNumber;
            this.createdDate = createdDate;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public Integer getConsultationId() {
            return consultationId;
        }

        public void setConsultationId(Integer consultationId) {
            this.consultationId = consultationId;
        }

        public String getInTime() {
            return inTime;
        }

        public void setInTime(String inTime) {
            this.inTime = inTime;
        }

        public String getOutTime() {
            return outTime;
        }

        public void setOutTime(String outTime) {
            this.outTime = outTime;
        }

        public Integer getStatusId() {
            return statusId;
        }

        public void setStatusId(Integer statusId) {
            this.statusId = statusId;
        }

        public Integer getStateId() {
            return stateId;
        }

        public void setStateId(Integer stateId) {
            this.stateId = stateId;
        }

        public Object getName() {
            return name;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public String getCrNumber() {
            return crNumber;
        }

        public void setCrNumber(String crNumber) {
            this.crNumber = crNumber;
        }

        /**
         * Returns createdDate exactly as received, with no parsing or time zone conversion.
         */
        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

    }


}
