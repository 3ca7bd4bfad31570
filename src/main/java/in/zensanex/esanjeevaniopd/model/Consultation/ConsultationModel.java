/*
 * Carries the data of one consultation, including patient details, examination notes, risk-factor
 * flags and status codes, for Gson to read from or write to JSON. Fields are nullable wrappers
 * mapped to camelCase keys. The object is filled either by the no-args constructor followed by
 * setters, as Gson does, or by the 28-argument constructor, and is read back through getters. No
 * method checks or derives anything, so status ids and dates are exactly what the JSON or the
 * caller supplied, and any key missing from the JSON leaves its field null.
 */
package in.zensanex.esanjeevaniopd.model.Consultation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConsultationModel {
    /**
     * Unlike ConsultationMessageModel, keys here are camelCase and match the Java field names.
     * Gson matches keys exactly, so a PascalCase ConsultationId key would not bind to this field.
     */
    @SerializedName("consultationId")
    @Expose
    private Long consultationId;

    @SerializedName("patientInfoId")
    @Expose
    private Long patientInfoId;

    /**
     * Kept as the raw string sent in JSON rather than a date type, so ordering or comparing
     * consultations by date needs the caller to parse it first.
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
     * Declared as Integer here, while the Model nested in InProcessResponseModel maps the same
     * statusId key to Long. Code copying between the two types must convert the value explicitly.
     */
    @SerializedName("statusId")
    @Expose
    private Integer statusId;

    @SerializedName("createdBy")
    @Expose
    private Long createdBy;

    @SerializedName("sourceId")
    @Expose
    private Integer sourceId;

    @SerializedName("patientName")
    @Expose
    private String patientName;

    /**
     * Held as a String, so no numeric conversion happens and formatting such as a leading plus
     * sign or zeros passes through unchanged.
     */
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

    /**
     * requestFrom and requestTo hold numeric ids only, and nothing here resolves which party each
     * refers to. ConsultationMessageModel uses the same names for its keys, but capitalised as
     * RequestFrom and RequestTo.
     */
    @SerializedName("requestFrom")
    @Expose
    private Long requestFrom;

    @SerializedName("requestTo")
    @Expose
    private Long requestTo;

    /**
     * Each health flag is a boxed Boolean. Null means the key was absent or null in the JSON,
     * which is distinct from false, and unboxing a null flag throws NullPointerException.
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

    @SerializedName("isHypertension")
    @Expose
    private Boolean isHypertension;

    @SerializedName("isForwarded")
    @Expose
    private Boolean isForwarded;

    /**
     * Only an id is stored; nothing here loads or links the earlier consultation, and the field is
     * null when no such key was sent.
     */
    @SerializedName("previousConsultationId")
    @Expose
    private Long previousConsultationId;

    /**
     * The free-text fields are kept exactly as sent, with no length limit or trimming.
     */
    @SerializedName("additionalProblem")
    @Expose
    private String additionalProblem;

    @SerializedName("additionalAllergy")
    @Expose
    private String additionalAllergy;

    @SerializedName("additionalMedicine")
    @Expose
    private String additionalMedicine;

    @SerializedName("isWronglySent")
    @Expose
    private Boolean isWronglySent;

    @SerializedName("isInadequate")
    @Expose
    private Boolean isInadequate;

    /**
     * A second status code alongside statusId. Both are plain numbers with no meaning enforced
     * here, so any combination the JSON carries is accepted.
     */
    @SerializedName("subStatusId")
    @Expose
    private Integer subStatusId;

    /**
     * No args constructor for use in serialization
     */
    public ConsultationModel() {
    }

    /**
     * Parameters follow the field order exactly. With 28 positional arguments, many sharing the
     * type Long, Boolean or String, a misplaced argument compiles and lands in the wrong field, so
     * callers must keep their argument order in step with this signature.
     */
    public ConsultationModel(Long consultationId, Long patientInfoId, String createdDate, Boolean isActive, String physicalExamination, String systemicExamination, Integer statusId, Long createdBy, Integer sourceId, String patientName, String mobileNumber, String crNumber, String gender, String dob, Long requestFrom, Long requestTo, Boolean isSmoker, Boolean isDiabetic, Boolean isAlcoholic, Boolean isHypertension, Boolean isForwarded, Long previousConsultationId, String additionalProblem, String additionalAllergy, String additionalMedicine, Boolean isWronglySent, Boolean isInadequate, Integer subStatusId) {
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
        this.isHypertension = isHypertension;
        this.isForwarded = isForwarded;
        this.previousConsultationId = previousConsultationId;
        this.additionalProblem = additionalProblem;
        this.additionalAllergy = additionalAllergy;
        this.additionalMedicine = additionalMedicine;
        this.isWronglySent = isWronglySent;
        this.isInadequate = isInadequate;
        this.subStatusId = subStatusId;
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

    /**
     * Getters return the stored wrapper as-is, null included. Callers that need a primitive must
     * decide what null means before unboxing.
     */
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

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public Long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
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

    public Boolean getIsHypertension() {
        return isHypertension;
    }

    public void setIsHypertension(Boolean isHypertension) {
        this.isHypertension = isHypertension;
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

    public String getAdditionalAllergy() {
        return additionalAllergy;
    }

    public void setAdditionalAllergy(String additionalAllergy) {
        this.additionalAllergy = additionalAllergy;
    }

    public String getAdditionalMedicine() {
        return additionalMedicine;
    }

    public void setAdditionalMedicine(String additionalMedicine) {
        this.additionalMedicine = additionalMedicine;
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

    public Integer getSubStatusId() {
        return subStatusId;
    }

    public void setSubStatusId(Integer subStatusId) {
        // Setters store the value with no check, so a null or out-of-range code is accepted and
        // later read back unchanged.
        this.subStatusId = subStatusId;
    }

}
