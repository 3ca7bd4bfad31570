/*
 * Carries one prescribed medicine line of a consultation between the app and JSON through Gson,
 * with each field tied to the exact key named in its annotation. Dose details such as strength,
 * quantity, frequency and duration are all kept as strings, stored as sent and never computed or
 * validated here. Every field can be null when its key is absent.
 */
package in.zensanex.esanjeevaniopd.model.Consultation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson fills instances through the no-argument constructor and direct field writes, so values
 * reach the fields without passing through the setters.
 */
public class ConsultationMedicineModel {

    @SerializedName("ConsultationMedicineId")
    @Expose
    private Long consultationMedicineId;
    /**
     * The keys "rxId" and "rxName" start in lower case, unlike the rest; Gson matches keys
     * case-sensitively, so a reply sending "RxId" would leave this field null.
     */
    @SerializedName("rxId")
    @Expose
    private Long rxId;
    @SerializedName("rxName")
    @Expose
    private String rxName;
    @SerializedName("Strength")
    @Expose
    private String strength;
    /**
     * Quant is a String; a JSON number here is read as its text, so 2 arrives as "2", and
     * arithmetic on it needs parsing first.
     */
    @SerializedName("Quant")
    @Expose
    private String quant;
    @SerializedName("DosageType")
    @Expose
    private String dosageType;
    /**
     * The keys "Durationtype" and "Durationvalue" have a lower-case second word and must match the
     * JSON exactly; the value and its unit sit in two fields with no link between them.
     */
    @SerializedName("Durationtype")
    @Expose
    private String durationtype;
    @SerializedName("MedComments")
    @Expose
    private String medComments;
    @SerializedName("Durationvalue")
    @Expose
    private String durationvalue;
    @SerializedName("Frequency")
    @Expose
    private String frequency;
    @SerializedName("ConsultationId")
    @Expose
    private Long consultationId;
    @SerializedName("SourceId")
    @Expose
    private Long sourceId;
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    /**
     * IsActive is a Boolean that is null when the key is absent, so unboxing it in a condition
     * throws NullPointerException in that case.
     */
    @SerializedName("IsActive")
    @Expose
    private Boolean isActive;

    /**
     * No args constructor for use in serialization
     *
     */
    public ConsultationMedicineModel() {
    }

    /**
     * Parameter order matches field declaration order; durationtype, medComments, durationvalue
     * and frequency are adjacent Strings, so a misplaced argument compiles and lands in the wrong
     * field.
     */
    public ConsultationMedicineModel(Long consultationMedicineId, Long rxId, String rxName, String strength, String quant, String dosageType, String durationtype, String medComments, String durationvalue, String frequency, Long consultationId, Long sourceId, String createdDate, Boolean isActive) {
        super();
        this.consultationMedicineId = consultationMedicineId;
        this.rxId = rxId;
        this.rxName = rxName;
        this.strength = strength;
        this.quant = quant;
        this.dosageType = dosageType;
        this.durationtype = durationtype;
        this.medComments = medComments;
        this.durationvalue = durationvalue;
        this.frequency = frequency;
        this.consultationId = consultationId;
        this.sourceId = sourceId;
        this.createdDate = createdDate;
        this.isActive = isActive;
    }

    public Long getConsultationMedicineId() {
        return consultationMedicineId;
    }

    public void setConsultationMedicineId(Long consultationMedicineId) {
        this.consultationMedicineId = consultationMedicineId;
    }

    public Long getRxId() {
        return rxId;
    }

    public void setRxId(Long rxId) {
        this.rxId = rxId;
    }

    public String getRxName() {
        return rxName;
    }

    public void setRxName(String rxName) {
        this.rxName = rxName;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getQuant() {
        return quant;
    }

    public void setQuant(String quant) {
        this.quant = quant;
    }

    public String getDosageType() {
        return dosageType;
    }

    public void setDosageType(String dosageType) {
        this.dosageType = dosageType;
    }

    public String getDurationtype() {
        return durationtype;
    }

    public void setDurationtype(String durationtype) {
        this.durationtype = durationtype;
    }

    public String getMedComments() {
        return medComments;
    }

    public void setMedComments(String medComments) {
        this.medComments = medComments;
    }

    public String getDurationvalue() {
        return durationvalue;
    }

    public void setDurationvalue(String durationvalue) {
        this.durationvalue = durationvalue;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public Long getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(Long consultationId) {
        this.consultationId = consultationId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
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
}
