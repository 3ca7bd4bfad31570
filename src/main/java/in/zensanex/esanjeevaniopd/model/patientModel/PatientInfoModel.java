package in.zensanex.esanjeevaniopd.model.patientModel;

/**
 * Patient record types shared with the consultation request.
 */
public class PatientInfoModel {

    public PatientInfoModel() {
    }

    /**
     * Element type of SuperConsultationModel.lstPatientinfoMedicalImagesModel. The
     * consultation request never fills that list (health records are uploaded through
     * PatientImageUpload), so it has no fields.
     */
    public static class PatientinfoMedicalImagesModel {

        public PatientinfoMedicalImagesModel() {
        }
    }
}
