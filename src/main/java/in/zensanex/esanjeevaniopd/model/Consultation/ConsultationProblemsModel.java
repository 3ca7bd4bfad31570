package in.zensanex.esanjeevaniopd.model.Consultation;

/**
 * Element type of SuperConsultationModel.lstConsultationProblemsModel. The patient app never
 * fills that list, so it has no fields.
 */
public class ConsultationProblemsModel {

    public ConsultationProblemsModel() {
    }
}
