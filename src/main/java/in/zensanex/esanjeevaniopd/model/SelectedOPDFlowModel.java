/*
 * Collects the choices made while picking an OPD flow: a state, whether a general or a speciality
 * OPD was chosen, the speciality, one selected entry of
 * InstitutionByStateSpecialityResponse.LstModel, and a registration type. It carries no Gson
 * annotations and does no validation. The two OPD flags are independent Booleans that may both be
 * true, both false or null.
 */
package in.zensanex.esanjeevaniopd.model;

import in.zensanex.esanjeevaniopd.model.instbystatespecialityResponse.InstitutionByStateSpecialityResponse;

/**
 * Each id is paired with its name in a separate field, and nothing keeps them in step; setting
 * StateID alone leaves StateName describing the old state.
 */
public class SelectedOPDFlowModel {
    private String StateName;
    private Integer StateID;
    private String SpecialityName;
    private Boolean GeneralOpd;
    private Boolean SpecialityOpd;
    private Integer SpecialityID;
    /**
     * Holds a reference to the chosen LstModel object itself, so changes made to that object
     * elsewhere are seen through this field.
     */
    private InstitutionByStateSpecialityResponse.LstModel SelectedHospDeptClinicModel;
    private Integer Registration_Type_Id;
    private String Registration_Type_Name;

    public SelectedOPDFlowModel() {
    }

    /**
     * Arguments come as StateID before StateName and SpecialityID before SpecialityName, unlike
     * the field order. Because ids are Integer and names String, swapping an id with its name
     * fails to compile, but swapping GeneralOpd and SpecialityOpd compiles.
     */
    public SelectedOPDFlowModel(Integer StateID,String StateName, Boolean GeneralOpd, Boolean SpecialityOpd, Integer SpecialityID,String SpecialityName, InstitutionByStateSpecialityResponse.LstModel SelectedHospDeptClinicModel,Integer Registration_Type_Id,String Registration_Type_Name) {
        this.StateID = StateID;
        this.StateName = StateName;
        this.GeneralOpd = GeneralOpd;
        this.SpecialityOpd = SpecialityOpd;
        this.SpecialityID = SpecialityID;
        this.SpecialityName = SpecialityName;
        this.SelectedHospDeptClinicModel = SelectedHospDeptClinicModel;
        this.Registration_Type_Id = Registration_Type_Id;
        this.Registration_Type_Name = Registration_Type_Name;
    }

    public Boolean getGeneralOpd() {
        return GeneralOpd;
    }

    public void setGeneralOpd(Boolean GeneralOpd) {
        this.GeneralOpd = GeneralOpd;
    }

    public Boolean getSpecialityOpd() {
        return SpecialityOpd;
    }

    public void setSpecialityOpd(Boolean SpecialityOpd) {
        this.SpecialityOpd = SpecialityOpd;
    }

    public Integer getSpecialityID() {
        return SpecialityID;
    }

    public void setSpecialityID(Integer SpecialityID) {
        this.SpecialityID = SpecialityID;
    }

    public Integer getStateID() {
        return StateID;
    }

    public void setStateID(Integer StateID) {
        this.StateID = StateID;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String StateName) {
        this.StateName = StateName;
    }

    public String getSpecialityName() {
        return SpecialityName;
    }

    public void setSpecialityName(String SpecialityName) {
        this.SpecialityName = SpecialityName;
    }

    public InstitutionByStateSpecialityResponse.LstModel getSelectedHospDeptClinicModel() {
        return SelectedHospDeptClinicModel;
    }

    public void setSelectedHospDeptClinicModel(InstitutionByStateSpecialityResponse.LstModel SelectedHospDeptClinicModel) {
        this.SelectedHospDeptClinicModel = SelectedHospDeptClinicModel;
    }

    public Integer getRegistration_Type_Id() {
        return Registration_Type_Id;
    }

    public void setRegistration_Type_Id(Integer Registration_Type_Id) {
        this.Registration_Type_Id = Registration_Type_Id;
    }

    public String getRegistration_Type_Name() {
        return Registration_Type_Name;
    }

    public void setRegistration_Type_Name(String Registration_Type_Name) {
        this.Registration_Type_Name = Registration_Type_Name;
    }
}
