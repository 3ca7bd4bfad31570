/*
 * Represents one file attached to a consultation, holding its id, name, path, owning
 * ConsultationId and flags as Gson maps them from fixed JSON keys. All fields are nullable boxed
 * or String types and nothing is derived, so a missing key simply leaves the matching getter
 * returning null.
 */
package in.zensanex.esanjeevaniopd.model.Consultation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson builds instances with the no-argument constructor and writes the fields by reflection,
 * bypassing the setters.
 */
public class ConsultationImagesModel {

    @SerializedName("ConsultationImageId")
    @Expose
    private Long consultationImageId;
    /**
     * FileName and FilePath come from separate keys and are never joined here, so a caller that
     * needs a full location must combine them itself and handle either one being null.
     */
    @SerializedName("FileName")
    @Expose
    private String fileName;
    @SerializedName("FilePath")
    @Expose
    private String filePath;
    @SerializedName("IsActive")
    @Expose
    private Boolean isActive;
    /**
     * ConsultationId links the file to its consultation only by value; no reference to a
     * consultation object is held.
     */
    @SerializedName("ConsultationId")
    @Expose
    private Long consultationId;
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    @SerializedName("SourceId")
    @Expose
    private Long sourceId;
    /**
     * FileFlag is a String, so a JSON number under this key is read as its text, for example 1
     * becomes "1", and comparisons must be made on strings.
     */
    @SerializedName("FileFlag")
    @Expose
    private String fileFlag;

    /**
     * No args constructor for use in serialization
     *
     */
    public ConsultationImagesModel() {
    }

    public ConsultationImagesModel(Long consultationImageId, String fileName, String filePath, Boolean isActive, Long consultationId, String createdDate, Long sourceId, String fileFlag) {
        super();
        this.consultationImageId = consultationImageId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.isActive = isActive;
        this.consultationId = consultationId;
        this.createdDate = createdDate;
        this.sourceId = sourceId;
        this.fileFlag = fileFlag;
    }

    public Long getConsultationImageId() {
        return consultationImageId;
    }

    public void setConsultationImageId(Long consultationImageId) {
        this.consultationImageId = consultationImageId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Long getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(Long consultationId) {
        this.consultationId = consultationId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getFileFlag() {
        return fileFlag;
    }

    public void setFileFlag(String fileFlag) {
        this.fileFlag = fileFlag;
    }

}
