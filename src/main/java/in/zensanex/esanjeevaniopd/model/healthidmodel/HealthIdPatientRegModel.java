package in.zensanex.esanjeevaniopd.model.healthidmodel;

/**
 * Request body of CreateHealthID. No screen sends it yet, so it carries no fields.
 */
public class HealthIdPatientRegModel {

    public HealthIdPatientRegModel() {
    }
}
