/*
 * Wraps a server reply about in-process consultations, as Gson reads it from JSON: a success flag,
 * a message, a request code and a token, plus the consultation data either as one Model or as a
 * list of them. Model is a non-static inner class with its own field-to-key mapping. It is close
 * to ConsultationModel but has a narrower set of keys and uses Long where that class uses Integer.
 * The outer class only stores and returns these values; it neither picks between model and
 * lstModel nor checks success, so callers must test for null before reading either.
 */
package in.zensanex.esanjeevaniopd.model.Consultation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Any of the six fields can be null after parsing, because each is a wrapper or reference whose
 * only default is null.
 */
public class InProcessResponseModel {

    /**
     * Explicitly null at the start, so if the reply carries no lstModel key the getter returns
     * null rather than an empty list. Callers must check before iterating.
     */
    @SerializedName("lstModel")
    @Expose
    private ArrayList<Model> lstModel = null;

    /**
     * Boxed Boolean that is null when the key is absent, so a test such as if (getSuccess())
     * throws NullPointerException on a reply without this key.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Single-record form of the payload, alongside lstModel. The class does not tie the two
     * together, so either, both or neither may be filled.
     */
    @SerializedName("model")
    @Expose
    private Model model;

    /**
     * Kept as a Long; no codes are defined or interpreted in this class.
     */
    @SerializedName("requestCode")
    @Expose
    private Long requestCode;

    /**
     * Stored as an opaque string; nothing here parses or checks it.
     */
    @SerializedName("token")
    @Expose
    private String token;

    /**
     * No args constructor for use in serialization
     *
     */
    public InProcessResponseModel() {
    }

    /**
     * Parameter order differs from field order: success and message come first, and lstModel
     * follows model. Positional callers must follow this signature rather than the field layout.
     */
    public InProcessResponseModel(Boolean success, String message, Model model, ArrayList<Model> lstModel, Long requestCode, String token) {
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

    /**
     * Returns the stored Model reference directly, so changes made through it show in this
     * response.
     */
    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }


    /**
     * Returns the list held by this object itself, not a copy, so adding to or removing from the
     * result changes this response's contents.
     */
    public ArrayList<Model> getLstModel() {
        return lstModel;
    }

    /**
     * Stores the reference passed in, so later changes the caller makes to that list show through
     * getLstModel.
     */
    public void setLstModel(ArrayList<Model> lstModel) {
        this.lstModel = lstModel;
    }

    public Long getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(Long requestCode) {
        this.requestCode = requestCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    /**
     * Non-static inner class, so every Model instance holds a reference to an enclosing
     * InProcessResponseModel, and code outside must create one as outer.new Model(). It has no
     * isHypertension, additionalAllergy, additionalMedicine or subStatusId keys, unlike
     * ConsultationModel. Gson skips unknown keys by default, so those values in a reply are
     * dropped.
     */
    public class Model {

        @SerializedName("consultationId")
        @Expose
        private Long consultationId;

        @SerializedName("patientInfoId")
        @Expose
        private Long patientInfoId;

        /**
         * Date kept as raw text, as in ConsultationModel, so any parsing belongs to the caller.
         */
        @SerializedName("createdDate")
        @Expose
        private String createdDate;

        @SerializedName("isActive")
        @Expose
        private Boolean isActive;

        @SerializedName("physicalExamination")
        @Expose
        private String physicalExamination;

        @SerializedName("systemicExamination")
        @Expose
        private String systemicExamination;

        /**
         * Long here, against Integer in ConsultationModel for the same key. Moving a value across
         * needs an explicit conversion such as intValue(), which silently truncates a number
         * beyond the int range.
         */
        @SerializedName("statusId")
        @Expose
        private Long statusId;

        @SerializedName("createdBy")
        @Expose
        private Long createdBy;

        /**
         * Same Long-versus-Integer split as statusId, here for sourceId.
         */
        @SerializedName("sourceId")
        @Expose
        private Long sourceId;

        @SerializedName("patientName")
        @Expose
        private String patientName;

        @SerializedName("mobileNumber")
        @Expose
        private String mobileNumber;

        @SerializedName("crNumber")
        @Expose
        private String crNumber;

        @SerializedName("gender")
        @Expose
        private String gender;

        @SerializedName("dob")
        @Expose
        private String dob;

        @SerializedName("requestFrom")
        @Expose
        private Long requestFrom;

        @SerializedName("requestTo")
        @Expose
        private Long requestTo;

        /**
         * The flags isSmoker through isForwarded are boxed Booleans that stay null when their keys
         * are missing.
         */
        @SerializedName("isSmoker")
        @Expose
        private Boolean isSmoker;

        @SerializedName("isDiabetic")
        @Expose
        private Boolean isDiabetic;

        @SerializedName("isAlcoholic")
        @Expose
        private Boolean isAlcoholic;

        @SerializedName("isForwarded")
        @Expose
        private Boolean isForwarded;

        /**
         * An id only; the earlier consultation is not fetched or linked here.
         */
        @SerializedName("previousConsultationId")
        @Expose
        private Long previousConsultationId;

        @SerializedName("additionalProblem")
        @Expose
        private String additionalProblem;

        @SerializedName("isWronglySent")
        @Expose
        private Boolean isWronglySent;

        @SerializedName("isInadequate")
        @Expose
        private Boolean isInadequate;

        /**
         * No args constructor for use in serialization
         *
         */
        public Model() {
        }

        /**
         * Twenty-four positional parameters in field order. Several adjacent ones share a type,
         * such as requestFrom and requestTo, so a swap compiles unnoticed. Calls from outside the
         * outer class still need an enclosing instance.
         */
        public Model(Long consultationId, Long patientInfoId, String createdDate, Boolean isActive, String physicalExamination, String systemicExamination, Long statusId, Long createdBy, Long sourceId, String patientName, String mobileNumber, String crNumber, String gender, String dob, Long requestFrom, Long requestTo, Boolean isSmoker, Boolean isDiabetic, Boolean isAlcoholic, Boolean isForwarded, Long previousConsultationId, String additionalProblem, Boolean isWronglySent, Boolean isInadequate) {
            super();
            this.consultationId = consultationId;
            this.patientInfoId = patientInfoId;
            this.createdDate = createdDate;
            this.isActive = isActive;
            this.physicalExamination = physicalExamination;
            this.systemicExamination = systemicExamination;
            this.statusId = statusId;
            this.createdBy = createdBy;
            this.sourceId = sourceId;
            this.patientName = patientName;
            this.mobileNumber = mobileNumber;
            this.crNumber = crNumber;
            this.gender = gender;
            this.dob = dob;
            this.requestFrom = requestFrom;
            this.requestTo = requestTo;
            this.isSmoker = isSmoker;
            this.isDiabetic = isDiabetic;
            this.isAlcoholic = isAlcoholic;
            this.isForwarded = isForwarded;
            this.previousConsultationId = previousConsultationId;
            this.additionalProblem = additionalProblem;
            this.isWronglySent = isWronglySent;
            this.isInadequate = isInadequate;
        }

        public Long getConsultationId() {
            return consultationId;
        }

        public void setConsultationId(Long consultationId) {
            this.consultationId = consultationId;
        }

        public Long getPatientInfoId() {
            return patientInfoId;
        }

        public void setPatientInfoId(Long patientInfoId) {
            this.patientInfoId = patientInfoId;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public Boolean getIsActive() {
            return isActive;
        }

        public void setIsActive(Boolean isActive) {
            this.isActive = isActive;
        }

        public String getPhysicalExamination() {
            return physicalExamination;
        }

        public void setPhysicalExamination(String physicalExamination) {
            this.physicalExamination = physicalExamination;
        }

        public String getSystemicExamination() {
            return systemicExamination;
        }

        public void setSystemicExamination(String systemicExamination) {
            this.systemicExamination = systemicExamination;
        }

        /**
         * Returns the Long as stored, possibly null, so unboxing it to long without a check throws
         * NullPointerException.
         */
        public Long getStatusId() {
            return statusId;
        }

        public void setStatusId(Long statusId) {
            this.statusId = statusId;
        }

        public Long getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(Long createdBy) {
            this.createdBy = createdBy;
        }

        public Long getSourceId() {
            return sourceId;
        }

        public void setSourceId(Long sourceId) {
            this.sourceId = sourceId;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        public String getCrNumber() {
            return crNumber;
        }

        public void setCrNumber(String crNumber) {
            this.crNumber = crNumber;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getDob() {
            return dob;
        }

        public void setDob(String dob) {
            this.dob = dob;
        }

        public Long getRequestFrom() {
            return requestFrom;
        }

        public void setRequestFrom(Long requestFrom) {
            this.requestFrom = requestFrom;
        }

        public Long getRequestTo() {
            return requestTo;
        }

        public void setRequestTo(Long requestTo) {
            this.requestTo = requestTo;
        }

        public Boolean getIsSmoker() {
            return isSmoker;
        }

        public void setIsSmoker(Boolean isSmoker) {
            this.isSmoker = isSmoker;
        }

        public Boolean getIsDiabetic() {
            return isDiabetic;
        }

        public void setIsDiabetic(Boolean isDiabetic) {
            this.isDiabetic = isDiabetic;
        }

        public Boolean getIsAlcoholic() {
            return isAlcoholic;
        }

        public void setIsAlcoholic(Boolean isAlcoholic) {
            this.isAlcoholic = isAlcoholic;
        }

        public Boolean getIsForwarded() {
            return isForwarded;
        }

        public void setIsForwarded(Boolean isForwarded) {
            this.isForwarded = isForwarded;
        }

        public Long getPreviousConsultationId() {
            return previousConsultationId;
        }

        public void setPreviousConsultationId(Long previousConsultationId) {
            this.previousConsultationId = previousConsultationId;
        }

        public String getAdditionalProblem() {
            return additionalProblem;
        }

        public void setAdditionalProblem(String additionalProblem) {
            this.additionalProblem = additionalProblem;
        }

        public Boolean getIsWronglySent() {
            return isWronglySent;
        }

        public void setIsWronglySent(Boolean isWronglySent) {
            this.isWronglySent = isWronglySent;
        }

        public Boolean getIsInadequate() {
            return isInadequate;
        }

        public void setIsInadequate(Boolean isInadequate) {
            this.isInadequate = isInadequate;
        }

    }



}
