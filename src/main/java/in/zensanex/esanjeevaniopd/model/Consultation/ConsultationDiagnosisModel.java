package in.zensanex.esanjeevaniopd.model.Consultation;

/**
 * Element type of SuperConsultationModel.lstConsultationDiagnosisModel. The patient app never
 * fills that list, so it has no fields.
 */
public class ConsultationDiagnosisModel {

    public ConsultationDiagnosisModel() {
    }
}
