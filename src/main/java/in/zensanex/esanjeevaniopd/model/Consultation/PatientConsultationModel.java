package in.zensanex.esanjeevaniopd.model.Consultation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Patient part of the InProcessConsultation request: who asks, for which consultation, and of
 * which doctor.
 */
public class PatientConsultationModel {
    @SerializedName("patientInfoId")
    @Expose
    private Long patientInfoId;
    /**
     * 0 asks the server to open a new consultation.
     */
    @SerializedName("consultationId")
    @Expose
    private Long consultationId;
    /**
     * Member id of the doctor the consultation is requested from.
     */
    @SerializedName("sendTo")
    @Expose
    private Long sendTo;

    public PatientConsultationModel() {
    }

    public Long getPatientInfoId() {
        return patientInfoId;
    }

    public void setPatientInfoId(Long patientInfoId) {
        this.patientInfoId = patientInfoId;
    }

    public Long getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(Long consultationId) {
        this.consultationId = consultationId;
    }

    public Long getSendTo() {
        return sendTo;
    }

    public void setSendTo(Long sendTo) {
        this.sendTo = sendTo;
    }

    /**
     * Element type of SuperConsultationModel.ToMembersPrescription. The patient app never
     * fills that list, so it has no fields.
     */
    public static class MembersPrescription {

        public MembersPrescription() {
        }
    }

    /**
     * Element type of SuperConsultationModel.ToInstitutionPrescription. The patient app never
     * fills that list, so it has no fields.
     */
    public static class InstitutionPrescription {

        public InstitutionPrescription() {
        }
    }
}
