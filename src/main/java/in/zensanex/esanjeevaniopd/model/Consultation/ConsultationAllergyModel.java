/*
 * Holds one allergy entry of a consultation as Gson reads and writes it. Each field is bound to a
 * fixed JSON key through @SerializedName. Every field is a boxed type or String, so a key missing
 * from the JSON leaves the field null rather than zero or false. The class does no checks,
 * conversions or defaulting of its own, and dates and durations stay as the raw strings received.
 */
package in.zensanex.esanjeevaniopd.model.Consultation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson fills instances through the no-argument constructor and then writes the fields directly by
 * reflection, so neither the setters nor the long constructor run during parsing, and any logic
 * added to them would be skipped on deserialization.
 */
public class ConsultationAllergyModel {

    /**
     * Key matching is case-sensitive, so a JSON key spelled "consultationAllergyId" would not fill
     * this field and it would stay null.
     */
    @SerializedName("ConsultationAllergyId")
    @Expose
    private Long consultationAllergyId;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("IsStill")
    @Expose
    private Boolean isStill;
    @SerializedName("Notes")
    @Expose
    private String notes;
    @SerializedName("ConsultationId")
    @Expose
    private Long consultationId;
    @SerializedName("SeverityTypeId")
    @Expose
    private Long severityTypeId;
    @SerializedName("DurationId")
    @Expose
    private Long durationId;
    /**
     * Kept as text exactly as received and never parsed here, so ordering two entries by this
     * field compares strings, not dates.
     */
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    @SerializedName("IsActive")
    @Expose
    private Boolean isActive;
    @SerializedName("SourceId")
    @Expose
    private Long sourceId;
    @SerializedName("Code")
    @Expose
    private String code;
    @SerializedName("AllergyDuration")
    @Expose
    private String allergyDuration;
    @SerializedName("AllergySeverityName")
    @Expose
    private String allergySeverityName;

    /**
     * No args constructor for use in serialization
     *
     */
    public ConsultationAllergyModel() {
    }

    /**
     * Arguments are positional and several share a type, so swapping severityTypeId and
     * durationId, or allergyDuration and allergySeverityName, compiles without error and silently
     * stores values in the wrong fields.
     */
    public ConsultationAllergyModel(Long consultationAllergyId, String name, Boolean isStill, String notes, Long consultationId, Long severityTypeId, Long durationId, String createdDate, Boolean isActive, Long sourceId, String code, String allergyDuration, String allergySeverityName) {
        super();
        this.consultationAllergyId = consultationAllergyId;
        this.name = name;
        this.isStill = isStill;
        this.notes = notes;
        this.consultationId = consultationId;
        this.severityTypeId = severityTypeId;
        this.durationId = durationId;
        this.createdDate = createdDate;
        this.isActive = isActive;
        this.sourceId = sourceId;
        this.code = code;
        this.allergyDuration = allergyDuration;
        this.allergySeverityName = allergySeverityName;
    }

    public Long getConsultationAllergyId() {
        return consultationAllergyId;
    }

    public void setConsultationAllergyId(Long consultationAllergyId) {
        this.consultationAllergyId = consultationAllergyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIsStill() {
        return isStill;
    }

    public void setIsStill(Boolean isStill) {
        this.isStill = isStill;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Long getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(Long consultationId) {
        this.consultationId = consultationId;
    }

    public Long getSeverityTypeId() {
        return severityTypeId;
    }

    public void setSeverityTypeId(Long severityTypeId) {
        this.severityTypeId = severityTypeId;
    }

    public Long getDurationId() {
        return durationId;
    }

    public void setDurationId(Long durationId) {
        this.durationId = durationId;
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

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAllergyDuration() {
        return allergyDuration;
    }

    public void setAllergyDuration(String allergyDuration) {
        this.allergyDuration = allergyDuration;
    }

    public String getAllergySeverityName() {
        return allergySeverityName;
    }

    public void setAllergySeverityName(String allergySeverityName) {
        this.allergySeverityName = allergySeverityName;
    }

}
