/*
 * Holds a parsed server reply about patient prescriptions: a success flag, a message, a request
 * code and a token, plus one LstModel record in model and a list of them in lstModel. Gson fills
 * each field from the JSON key named in its @SerializedName, and the getters hand back exactly
 * what was stored, with no checks or derived values. The nested LstModel carries the per-record
 * values: doctor, consultation, status, user, queue and state ids, name, age, gender id, times and
 * an image string. Because LstModel is a non-static inner class, any instance created outside Gson
 * needs an enclosing response object.
 */
package in.zensanex.esanjeevaniopd.model.Consultation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PatientPrescriptionsReponseModel {

    /**
     * Boxed Boolean rather than boolean, so a reply with no success key leaves this null, and code
     * that unboxes it straight into a boolean will throw NullPointerException in that case.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Has the same element type as lstModel, so a reply carrying one record and a reply carrying a
     * list are read into the same shape; either field is null when its key is absent.
     */
    @SerializedName("model")
    @Expose
    private LstModel model;
    /**
     * The explicit null only restates the default: if the reply omits lstModel, the getter returns
     * null rather than an empty list, so loops over it need a null check first.
     */
    @SerializedName("lstModel")
    @Expose
    private List<LstModel> lstModel = null;
    /**
     * Integer, not int, so a missing requestCode reads as null instead of 0, and callers can tell
     * an absent code from a real zero.
     */
    @SerializedName("requestCode")
    @Expose
    private Integer requestCode;
    @SerializedName("token")
    @Expose
    private String token;

    /**
     * The no-argument constructor leaves every field null, ready to be filled by setters or by
     * Gson.
     */
    public PatientPrescriptionsReponseModel() {
    }

    /**
     * Stores each argument as given, including the list reference itself, so later changes to the
     * caller's list show through getLstModel.
     */
    public PatientPrescriptionsReponseModel(Boolean success, String message, LstModel model, List<LstModel> lstModel, Integer requestCode, String token) {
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

    public LstModel getModel() {
        return model;
    }

    public void setModel(LstModel model) {
        this.model = model;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this object's state.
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * As a non-static inner class, code outside this class must create it with outer.new
     * LstModel(), since every instance is bound to an enclosing response object.
     */
    public class LstModel {

        @SerializedName("doctorId")
        @Expose
        private Integer doctorId;
        @SerializedName("consultationId")
        @Expose
        private Integer consultationId;
        /**
         * The in and out times, like createdDate, are kept as raw strings with no parsing or
         * format check here, so any date or time handling falls to the caller.
         */
        @SerializedName("inTime")
        @Expose
        private String inTime;
        @SerializedName("outTime")
        @Expose
        private String outTime;
        @SerializedName("statusId")
        @Expose
        private Integer statusId;
        @SerializedName("userId")
        @Expose
        private Integer userId;
        @SerializedName("waitingQueueId")
        @Expose
        private Integer waitingQueueId;
        @SerializedName("stateId")
        @Expose
        private Integer stateId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("crNumber")
        @Expose
        private String crNumber;
        /**
         * Integer fields such as age, genderId and statusId stay null when their keys are missing,
         * so unboxing them into int needs a null guard.
         */
        @SerializedName("age")
        @Expose
        private Integer age;
        @SerializedName("genderId")
        @Expose
        private Integer genderId;
        /**
         * tokenNumber is a String separate from the outer token field, and this class derives
         * neither from the other.
         */
        @SerializedName("tokenNumber")
        @Expose
        private String tokenNumber;
        /**
         * Stores whatever string the reply holds under queueImage; nothing here decodes or loads
         * it.
         */
        @SerializedName("queueImage")
        @Expose
        private String queueImage;
        @SerializedName("createdDate")
        @Expose
        private String createdDate;

        public LstModel() {
        }

        /**
         * Assigns all fifteen values by position. Many neighbouring parameters share a type,
         * Integer or String, so swapping two arguments still compiles and stores values in the
         * wrong fields without any error.
         */
        public LstModel(Integer doctorId, Integer consultationId, String inTime, String outTime, Integer statusId, Integer userId, Integer waitingQueueId, Integer stateId, String name, String crNumber, Integer age, Integer genderId, String tokenNumber, String queueImage, String createdDate) {
            super();
            this.doctorId = doctorId;
            this.consultationId = consultationId;
            this.inTime = inTime;
            this.outTime = outTime;
            this.statusId = statusId;
            this.userId = userId;
            this.waitingQueueId = waitingQueueId;
            this.stateId = stateId;
            this.name = name;
            this.crNumber = crNumber;
            this.age = age;
            this.genderId = genderId;
            this.tokenNumber = tokenNumber;
            this.queueImage = queueImage;
            this.createdDate = createdDate;
        }

        public Integer getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(Integer doctorId) {
            this.doctorId = doctorId;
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

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public Integer getWaitingQueueId() {
            return waitingQueueId;
        }

        public void setWaitingQueueId(Integer waitingQueueId) {
            this.waitingQueueId = waitingQueueId;
        }

        public Integer getStateId() {
            return stateId;
        }

        public void setStateId(Integer stateId) {
            this.stateId = stateId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCrNumber() {
            return crNumber;
        }

        public void setCrNumber(String crNumber) {
            this.crNumber = crNumber;
        }

        public Integer getAge() {
            return age;
        }

        public void setAge(Integer age) {
            this.age = age;
        }

        public Integer getGenderId() {
            return genderId;
        }

        public void setGenderId(Integer genderId) {
            this.genderId = genderId;
        }

        public String getTokenNumber() {
            return tokenNumber;
        }

        public void setTokenNumber(String tokenNumber) {
            this.tokenNumber = tokenNumber;
        }

        public String getQueueImage() {
            return queueImage;
        }

        public void setQueueImage(String queueImage) {
            this.queueImage = queueImage;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }
    }

}
