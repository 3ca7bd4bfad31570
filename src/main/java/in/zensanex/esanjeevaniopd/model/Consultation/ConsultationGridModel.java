/*
 * Describes one row of a consultation list as it arrives in JSON: identifiers, patient details,
 * who sent it and to whom, its status and its timestamps. Gson binds each field to the exact key
 * named in its @SerializedName. All fields are boxed or String, so any key left out of a row
 * arrives as null. The class only stores values; names, dates and status are not combined, parsed
 * or checked, so any display text has to be built by the caller from the separate parts.
 */
package in.zensanex.esanjeevaniopd.model.Consultation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Each instance is one row; a list of rows is parsed as a list of this type, and every element
 * carries its own value for every field, including TotalItems.
 */
public class ConsultationGridModel {

    @SerializedName("ConsultationId")
    @Expose
    private Long consultationId;
    @SerializedName("StatusId")
    @Expose
    private Long statusId;
    @SerializedName("CreatedBy")
    @Expose
    private Long createdBy;
    /**
     * The patient name is split into first, middle and last parts, with Prefix stored separately;
     * any of them may be null, so joining them for display needs a null check on each part.
     */
    @SerializedName("PatientFirstName")
    @Expose
    private String patientFirstName;
    @SerializedName("PatientMiddleName")
    @Expose
    private String patientMiddleName;
    @SerializedName("PatientLastName")
    @Expose
    private String patientLastName;
    @SerializedName("SendToName")
    @Expose
    private String sendToName;
    @SerializedName("SendByName")
    @Expose
    private String sendByName;
    /**
     * StatusName arrives next to StatusId and nothing here keeps the two consistent; calling the
     * setter for one leaves the other unchanged.
     */
    @SerializedName("StatusName")
    @Expose
    private String statusName;
    @SerializedName("RecentQuery")
    @Expose
    private String recentQuery;
    @SerializedName("ReferredOn")
    @Expose
    private String referredOn;
    /**
     * Only the numeric id is held; no gender name is stored in this row.
     */
    @SerializedName("PatientGenderId")
    @Expose
    private Long patientGenderId;
    /**
     * PatientDOB, like ReferredOn, ReceivedOn and CreatedDate, is kept as the raw string from the
     * JSON, so any age or date arithmetic must parse it first.
     */
    @SerializedName("PatientDOB")
    @Expose
    private String patientDOB;
    @SerializedName("PatientMobile")
    @Expose
    private String patientMobile;
    /**
     * The field name starts with a lower-case c while the accessors are getCRNumber and
     * setCRNumber; Gson takes the key "CRNumber" from the annotation and writes the field
     * directly, so renaming the accessors does not affect parsing.
     */
    @SerializedName("CRNumber")
    @Expose
    private String cRNumber;
    @SerializedName("ReceivedOn")
    @Expose
    private String receivedOn;
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    @SerializedName("Prefix")
    @Expose
    private String prefix;
    /**
     * TotalItems is stored on every row, so a page of 10 rows holds 10 values of it; nothing here
     * makes them agree, and an empty list has no row to read it from.
     */
    @SerializedName("TotalItems")
    @Expose
    private Long totalItems;

    /**
     * No args constructor for use in serialization
     *
     */
    public ConsultationGridModel() {
    }

    /**
     * Twenty positional arguments, many of them String or Long, follow the field declaration
     * order; a shifted argument, such as referredOn and receivedOn swapped, compiles and stores
     * the wrong value.
     */
    public ConsultationGridModel(Long consultationId, Long statusId, Long createdBy, String patientFirstName, String patientMiddleName, String patientLastName, String sendToName, String sendByName, String statusName, String recentQuery, String referredOn, Long patientGenderId, String patientDOB, String patientMobile, String cRNumber, String receivedOn, String createdDate, String remarks, String prefix, Long totalItems) {
        super();
        this.consultationId = consultationId;
        this.statusId = statusId;
        this.createdBy = createdBy;
        this.patientFirstName = patientFirstName;
        this.patientMiddleName = patientMiddleName;
        this.patientLastName = patientLastName;
        this.sendToName = sendToName;
        this.sendByName = sendByName;
        this.statusName = statusName;
        this.recentQuery = recentQuery;
        this.referredOn = referredOn;
        this.patientGenderId = patientGenderId;
        this.patientDOB = patientDOB;
        this.patientMobile = patientMobile;
        this.cRNumber = cRNumber;
        this.receivedOn = receivedOn;
        this.createdDate = createdDate;
        this.remarks = remarks;
        this.prefix = prefix;
        this.totalItems = totalItems;
    }

    public Long getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(Long consultationId) {
        this.consultationId = consultationId;
    }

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

    public String getPatientFirstName() {
        return patientFirstName;
    }

    public void setPatientFirstName(String patientFirstName) {
        this.patientFirstName = patientFirstName;
    }

    public String getPatientMiddleName() {
        return patientMiddleName;
    }

    public void setPatientMiddleName(String patientMiddleName) {
        this.patientMiddleName = patientMiddleName;
    }

    public String getPatientLastName() {
        return patientLastName;
    }

    public void setPatientLastName(String patientLastName) {
        this.patientLastName = patientLastName;
    }

    public String getSendToName() {
        return sendToName;
    }

    public void setSendToName(String sendToName) {
        this.sendToName = sendToName;
    }

    public String getSendByName() {
        return sendByName;
    }

    public void setSendByName(String sendByName) {
        this.sendByName = sendByName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getRecentQuery() {
        return recentQuery;
    }

    public void setRecentQuery(String recentQuery) {
        this.recentQuery = recentQuery;
    }

    public String getReferredOn() {
        return referredOn;
    }

    public void setReferredOn(String referredOn) {
        this.referredOn = referredOn;
    }

    public Long getPatientGenderId() {
        return patientGenderId;
    }

    public void setPatientGenderId(Long patientGenderId) {
        this.patientGenderId = patientGenderId;
    }

    public String getPatientDOB() {
        return patientDOB;
    }

    public void setPatientDOB(String patientDOB) {
        this.patientDOB = patientDOB;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public String getCRNumber() {
        return cRNumber;
    }

    public void setCRNumber(String cRNumber) {
        this.cRNumber = cRNumber;
    }

    public String getReceivedOn() {
        return receivedOn;
    }

    public void setReceivedOn(String receivedOn) {
        this.receivedOn = receivedOn;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Long getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(Long totalItems) {
        this.totalItems = totalItems;
    }

}
