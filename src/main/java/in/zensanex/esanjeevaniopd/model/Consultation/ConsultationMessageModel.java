/*
 * Holds one message exchanged within a consultation, as a plain data carrier that Gson fills from
 * JSON or writes out to JSON. Every field is a nullable wrapper with a @SerializedName key, and
 * the class has no logic of its own. Values go in through the no-args constructor plus setters, or
 * through the all-args constructor, and come out through the getters. Nothing is validated or
 * converted, so whatever the JSON held, including null or a missing key, reaches the caller
 * unchanged.
 */
package in.zensanex.esanjeevaniopd.model.Consultation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConsultationMessageModel {
    /**
     * Keys in this class are PascalCase, unlike the camelCase keys of ConsultationModel. Gson
     * matches keys exactly, so a payload spelling this key as consultationMessageId would leave
     * the field null.
     */
    @SerializedName("ConsultationMessageId")
    @Expose
    private Long consultationMessageId;

    @SerializedName("Message")
    @Expose
    private String message;

    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;

    @SerializedName("MessageTypeId")
    @Expose
    private Long messageTypeId;

    @SerializedName("RequestFrom")
    @Expose
    private Long requestFrom;

    @SerializedName("RequestTo")
    @Expose
    private Long requestTo;

    @SerializedName("ConsultationId")
    @Expose
    private Long consultationId;

    /**
     * Boxed Boolean, so it has three states: true, false, or null when the key is absent. Unboxing
     * it in a condition while it is null throws NullPointerException.
     */
    @SerializedName("IsVCRequired")
    @Expose
    private Boolean isVCRequired;

    /**
     * The video-call time stays as raw text with no parsing, so any format check or date
     * arithmetic falls to the caller.
     */
    @SerializedName("VCTime")
    @Expose
    private String vCTime;

    @SerializedName("SourceId")
    @Expose
    private Integer sourceId;

    @SerializedName("Status")
    @Expose
    private Integer status;

    @SerializedName("ProvisionalDiagnosis")
    @Expose
    private String provisionalDiagnosis;

    /**
     * No args constructor for use in serialization
     */
    public ConsultationMessageModel() {
    }

    /**
     * Arguments are positional and five of them are Long. Swapping requestFrom and requestTo, for
     * example, still compiles and silently stores each id in the other field.
     */
    public ConsultationMessageModel(Long consultationMessageId, String message, String createdDate, Long messageTypeId, Long requestFrom, Long requestTo, Long consultationId, Boolean isVCRequired, String vCTime, Integer sourceId, Integer status, String provisionalDiagnosis) {
        super();
        this.consultationMessageId = consultationMessageId;
        this.message = message;
        this.createdDate = createdDate;
        this.messageTypeId = messageTypeId;
        this.requestFrom = requestFrom;
        this.requestTo = requestTo;
        this.consultationId = consultationId;
        this.isVCRequired = isVCRequired;
        this.vCTime = vCTime;
        this.sourceId = sourceId;
        this.status = status;
        this.provisionalDiagnosis = provisionalDiagnosis;
    }

    public Long getConsultationMessageId() {
        return consultationMessageId;
    }

    public void setConsultationMessageId(Long consultationMessageId) {
        this.consultationMessageId = consultationMessageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Long getMessageTypeId() {
        return messageTypeId;
    }

    public void setMessageTypeId(Long messageTypeId) {
        this.messageTypeId = messageTypeId;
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

    public Long getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(Long consultationId) {
        this.consultationId = consultationId;
    }

    public Boolean getIsVCRequired() {
        return isVCRequired;
    }

    public void setIsVCRequired(Boolean isVCRequired) {
        this.isVCRequired = isVCRequired;
    }

    public String getVCTime() {
        return vCTime;
    }

    public void setVCTime(String vCTime) {
        this.vCTime = vCTime;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getProvisionalDiagnosis() {
        return provisionalDiagnosis;
    }

    public void setProvisionalDiagnosis(String provisionalDiagnosis) {
        this.provisionalDiagnosis = provisionalDiagnosis;
    }

}
