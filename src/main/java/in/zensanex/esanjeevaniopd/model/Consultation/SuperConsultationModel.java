/*
 * Gathers all parts of one consultation into a single object for Gson: the consultation and
 * patient-consultation records, plus lists of allergies, medical images, messages, problems,
 * medicines, diagnoses, and member and institution prescriptions. Each field maps to the JSON key
 * in its @SerializedName, so these keys, some capitalised and some starting with lst, must match
 * the payload exactly. There is no logic here: constructors and setters store references and
 * getters return them unchanged, so whoever builds or reads the object owns the lists.
 */
package in.zensanex.esanjeevaniopd.model.Consultation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.zensanex.esanjeevaniopd.model.patientModel.PatientInfoModel;

import java.util.ArrayList;

public class SuperConsultationModel {


    /**
     * ConsultationModel, PatientConsultationModel, ToMembersPrescription and
     * ToInstitutionPrescription are capitalised keys, unlike the lst keys; if a key and the
     * payload stop matching, Gson skips the value and the field stays null without any error.
     */
    @SerializedName("ConsultationModel")
    @Expose
    private ConsultationModel consultationModel;
    @SerializedName("PatientConsultationModel")
    @Expose
    private PatientConsultationModel patientConsultationModel;
    /**
     * Declared as ArrayList rather than List, so Gson builds ArrayList instances and callers get
     * that concrete type; the explicit null means a missing key gives null, not an empty list.
     */
    @SerializedName("lstConsultationAllergyModel")
    @Expose
    private ArrayList<ConsultationAllergyModel> lstConsultationAllergyModel = null;
    /**
     * The element type is a nested class of PatientInfoModel, so the image entries here share
     * their JSON shape with that model instead of defining their own.
     */
    @SerializedName("lstPatientinfoMedicalImagesModel")
    @Expose
    private ArrayList<PatientInfoModel.PatientinfoMedicalImagesModel> lstPatientinfoMedicalImagesModel = null;
    @SerializedName("lstConsultationMessageModel")
    @Expose
    private ArrayList<ConsultationMessageModel> lstConsultationMessageModel = null;
    @SerializedName("lstConsultationProblemsModel")
    @Expose
    private ArrayList<ConsultationProblemsModel> lstConsultationProblemsModel = null;
    @SerializedName("lstConsultationMedicineModel")
    @Expose
    private ArrayList<ConsultationMedicineModel> lstConsultationMedicineModel = null;
    /**
     * Both prescription lists use nested types of PatientConsultationModel, which ties their JSON
     * layout to that class's definitions.
     */
    @SerializedName("ToMembersPrescription")
    @Expose
    private ArrayList<PatientConsultationModel.MembersPrescription> toMembersPrescription = null;
    @SerializedName("ToInstitutionPrescription")
    @Expose
    private ArrayList<PatientConsultationModel.InstitutionPrescription> toInstitutionPrescription = null;
    @SerializedName("lstConsultationDiagnosisModel")
    @Expose
    private ArrayList<ConsultationDiagnosisModel> lstConsultationDiagnosisModel = null;

    /**
     * The empty constructor leaves all ten fields null until Gson or the setters assign them.
     */
    public SuperConsultationModel()
    {}

    /**
     * Takes all ten parts by position and keeps the passed list references, so mutating one of
     * those lists after construction also changes this object.
     */
    public SuperConsultationModel(ConsultationModel consultationModel, PatientConsultationModel patientConsultationModel, ArrayList<ConsultationAllergyModel> lstConsultationAllergyModel, ArrayList<PatientInfoModel.PatientinfoMedicalImagesModel> lstPatientinfoMedicalImagesModel, ArrayList<ConsultationMessageModel> lstConsultationMessageModel, ArrayList<ConsultationProblemsModel> lstConsultationProblemsModel, ArrayList<ConsultationMedicineModel> lstConsultationMedicineModel, ArrayList<PatientConsultationModel.MembersPrescription> toMembersPrescription, ArrayList<PatientConsultationModel.InstitutionPrescription> toInstitutionPrescription, ArrayList<ConsultationDiagnosisModel> lstConsultationDiagnosisModel) {
        super();
        this.consultationModel = consultationModel;
        this.patientConsultationModel = patientConsultationModel;
        this.lstConsultationAllergyModel = lstConsultationAllergyModel;
        this.lstPatientinfoMedicalImagesModel = lstPatientinfoMedicalImagesModel;
        this.lstConsultationMessageModel = lstConsultationMessageModel;
        this.lstConsultationProblemsModel = lstConsultationProblemsModel;
        this.lstConsultationMedicineModel = lstConsultationMedicineModel;
        this.toMembersPrescription = toMembersPrescription;
        this.toInstitutionPrescription = toInstitutionPrescription;
        this.lstConsultationDiagnosisModel = lstConsultationDiagnosisModel;
    }

    public ConsultationModel getConsultationModel() {
        return consultationModel;
    }

    public void setConsultationModel(ConsultationModel consultationModel) {
        this.consultationModel = consultationModel;
    }

    public PatientConsultationModel getPatientConsultationModel() {
        return patientConsultationModel;
    }

    public void setPatientConsultationModel(PatientConsultationModel patientConsultationModel) {
        this.patientConsultationModel = patientConsultationModel;
    }

    /**
     * Returns the stored list reference directly; the result is null whenever the reply omitted
     * the key or the setter was given null.
     */
    public ArrayList<ConsultationAllergyModel> getLstConsultationAllergyModel() {
        return lstConsultationAllergyModel;
    }

    public void setLstConsultationAllergyModel(ArrayList<ConsultationAllergyModel> lstConsultationAllergyModel) {
        this.lstConsultationAllergyModel = lstConsultationAllergyModel;
    }

    public ArrayList<PatientInfoModel.PatientinfoMedicalImagesModel> getLstPatientinfoMedicalImagesModel() {
        return lstPatientinfoMedicalImagesModel;
    }

    public void setLstPatientinfoMedicalImagesModel(ArrayList<PatientInfoModel.PatientinfoMedicalImagesModel> lstPatientinfoMedicalImagesModel) {
        this.lstPatientinfoMedicalImagesModel = lstPatientinfoMedicalImagesModel;
    }

    public ArrayList<ConsultationMessageModel> getLstConsultationMessageModel() {
        return lstConsultationMessageModel;
    }

    public void setLstConsultationMessageModel(ArrayList<ConsultationMessageModel> lstConsultationMessageModel) {
        this.lstConsultationMessageModel = lstConsultationMessageModel;
    }

    public ArrayList<ConsultationProblemsModel> getLstConsultationProblemsModel() {
        return lstConsultationProblemsModel;
    }

    public void setLstConsultationProblemsModel(ArrayList<ConsultationProblemsModel> lstConsultationProblemsModel) {
        this.lstConsultationProblemsModel = lstConsultationProblemsModel;
    }

    public ArrayList<ConsultationMedicineModel> getLstConsultationMedicineModel() {
        return lstConsultationMedicineModel;
    }

    public void setLstConsultationMedicineModel(ArrayList<ConsultationMedicineModel> lstConsultationMedicineModel) {
        this.lstConsultationMedicineModel = lstConsultationMedicineModel;
    }

    /**
     * Hands back the same list Gson read from ToMembersPrescription, with no copy or filtering.
     */
    public ArrayList<PatientConsultationModel.MembersPrescription> getToMembersPrescription() {
        return toMembersPrescription;
    }

    public void setToMembersPrescription(ArrayList<PatientConsultationModel.MembersPrescription> toMembersPrescription) {
        this.toMembersPrescription = toMembersPrescription;
    }

    public ArrayList<PatientConsultationModel.InstitutionPrescription> getToInstitutionPrescription() {
        return toInstitutionPrescription;
    }

    public void setToInstitutionPrescription(ArrayList<PatientConsultationModel.InstitutionPrescription> toInstitutionPrescription) {
        this.toInstitutionPrescription = toInstitutionPrescription;
    }

    public ArrayList<ConsultationDiagnosisModel> getLstConsultationDiagnosisModel() {
        return lstConsultationDiagnosisModel;
    }

    /**
     * Replaces the reference outright, without validating it or merging it with any existing list.
     */
    public void setLstConsultationDiagnosisModel(ArrayList<ConsultationDiagnosisModel> lstConsultationDiagnosisModel) {
        this.lstConsultationDiagnosisModel = lstConsultationDiagnosisModel;
    }
}
