/*
 * Holds the server's JSON reply for a consultation, read by Gson into a nested tree of plain data
 * classes. The outer envelope carries the success flag, message, request code and token, and
 * getModel() leads to Model. Model links the consultation record, the patient details, the issuing
 * institution, the signing doctor and four lists: allergies, diagnoses, messages and medicines.
 * Each class maps JSON keys to fields through @SerializedName and only offers getters and setters,
 * with no checks, so any value can be null when its key is absent.
 */
package in.zensanex.esanjeevaniopd.model.Consultation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GetPatientConsultation and PreviewPrescription: one finished (or synced) consultation
 * in model, laid out for the prescription and certificate views.
 */
public class SuperConsultationResponseModel {
    /**
     * Boxed, so a reply without a "success" key leaves it null, and a direct unboxing such as if
     * (getSuccess()) then throws NullPointerException.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Null when the reply carries no "message" key; it is kept as sent, with no trimming or
     * translation.
     */
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the reply has no "model" object, so callers should check it before reaching the
     * nested data.
     */
    @SerializedName("model")
    @Expose
    private Model model;
    /**
     * Declared as Object, so Gson keeps the JSON here untyped: an array becomes a List, an object
     * a LinkedTreeMap, and a number a Double.
     */
    @SerializedName("lstModel")
    @Expose
    private Object lstModel;
    /**
     * Boxed Integer. Gson rejects a fractional value such as 1.5 with JsonSyntaxException instead
     * of truncating it.
     */
    @SerializedName("requestCode")
    @Expose
    private Integer requestCode;
    /**
     * Untyped like lstModel, and read by the same rules.
     */
    @SerializedName("token")
    @Expose
    private Object token;

    /**
     * Gson calls this no-arg constructor before filling fields, so each field starts null and
     * stays null if its key is missing.
     */
    public SuperConsultationResponseModel() {
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the Model that Gson built, not a copy, so changes made through its setters show up
     * in this reply.
     */
    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * Returns the raw untyped value, which callers must cast or serialize again before they read
     * its entries.
     */
    public Object getLstModel() {
        return lstModel;
    }

    public void setLstModel(Object lstModel) {
        this.lstModel = lstModel;
    }

    public Integer getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(Integer requestCode) {
        this.requestCode = requestCode;
    }

    public Object getToken() {
        return token;
    }

    public void setToken(Object token) {
        this.token = token;
    }

    /**
     * One consultation with everything a prescription or certificate shows.
     */
    public static class Model {
        /**
         * The consultation record itself, in the same form the app sends it to
         * InProcessConsultation.
         */
        @SerializedName("consultationModel")
        @Expose
        private ConsultationModel consultationModel;
        /**
         * Resolves to the nested PatientConsultationModel of this class, with closeTime and
         * patient details, not to the request class with patientInfoId and sendTo.
         */
        @SerializedName("patientConsultationModel")
        @Expose
        private PatientConsultationModel patientConsultationModel;
        /**
         * Null when the key is absent, so callers that read institutionTypeId from it need a null
         * check first.
         */
        @SerializedName("toInstitutionPrescription")
        @Expose
        private ToInstitutionPrescription toInstitutionPrescription;
        /**
         * Null when the reply has no "toMembersPrescription" object; the signature and name fields
         * all sit behind it.
         */
        @SerializedName("toMembersPrescription")
        @Expose
        private ToMembersPrescription toMembersPrescription;
        /**
         * Gson reads the element type from this field's generic declaration, so each array entry
         * becomes a LstConsultationAllergyModel. An empty array gives an empty list, and a missing
         * key gives null.
         */
        @SerializedName("lstConsultationAllergyModel")
        @Expose
        private List<LstConsultationAllergyModel> lstConsultationAllergyModel;
        /**
         * Follows the same list rules as the allergy list; each entry carries only a name.
         */
        @SerializedName("lstConsultationDiagnosisModel")
        @Expose
        private List<LstConsultationDiagnosisModel> lstConsultationDiagnosisModel;
        /**
         * Read by position: with fewer than two entries, get(1) throws IndexOutOfBoundsException.
         */
        @SerializedName("lstConsultationMessageModel")
        @Expose
        private List<LstConsultationMessageModel> lstConsultationMessageModel;
        /**
         * Follows the same list rules; the order of entries is the order in the JSON array.
         */
        @SerializedName("lstConsultationMedicineModel")
        @Expose
        private List<LstConsultationMedicineModel> lstConsultationMedicineModel;
        /**
         * The patient's rating of this consultation; null until the patient has rated it.
         */
        @SerializedName("consultationFeedBackModel")
        @Expose
        private Object consultationFeedBackModel;

        /**
         * Needed by Gson to create the instance; every field starts null.
         */
        public Model() {
        }

        /**
         * Returns the shared record, not a copy.
         */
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

        public ToInstitutionPrescription getToInstitutionPrescription() {
            return toInstitutionPrescription;
        }

        public void setToInstitutionPrescription(ToInstitutionPrescription toInstitutionPrescription) {
            this.toInstitutionPrescription = toInstitutionPrescription;
        }

        public ToMembersPrescription getToMembersPrescription() {
            return toMembersPrescription;
        }

        public void setToMembersPrescription(ToMembersPrescription toMembersPrescription) {
            this.toMembersPrescription = toMembersPrescription;
        }

        public List<LstConsultationAllergyModel> getLstConsultationAllergyModel() {
            return lstConsultationAllergyModel;
        }

        public void setLstConsultationAllergyModel(List<LstConsultationAllergyModel> lstConsultationAllergyModel) {
            this.lstConsultationAllergyModel = lstConsultationAllergyModel;
        }

        public List<LstConsultationDiagnosisModel> getLstConsultationDiagnosisModel() {
            return lstConsultationDiagnosisModel;
        }

        public void setLstConsultationDiagnosisModel(List<LstConsultationDiagnosisModel> lstConsultationDiagnosisModel) {
            this.lstConsultationDiagnosisModel = lstConsultationDiagnosisModel;
        }

        public List<LstConsultationMessageModel> getLstConsultationMessageModel() {
            return lstConsultationMessageModel;
        }

        public void setLstConsultationMessageModel(List<LstConsultationMessageModel> lstConsultationMessageModel) {
            this.lstConsultationMessageModel = lstConsultationMessageModel;
        }

        public List<LstConsultationMedicineModel> getLstConsultationMedicineModel() {
            return lstConsultationMedicineModel;
        }

        public void setLstConsultationMedicineModel(List<LstConsultationMedicineModel> lstConsultationMedicineModel) {
            this.lstConsultationMedicineModel = lstConsultationMedicineModel;
        }

        public Object getConsultationFeedBackModel() {
            return consultationFeedBackModel;
        }

        public void setConsultationFeedBackModel(Object consultationFeedBackModel) {
            this.consultationFeedBackModel = consultationFeedBackModel;
        }
    }

    /**
     * The patient as recorded on the consultation. Nested, so inside this class it hides the
     * request-side Consultation.PatientConsultationModel.
     */
    public static class PatientConsultationModel {
        /**
         * UTC time the consultation was closed; printed as the prescription date.
         */
        @SerializedName("closeTime")
        @Expose
        private String closeTime;
        /**
         * Kept as a String. Gson also accepts a JSON number here and stores its digits as text.
         */
        @SerializedName("crNumber")
        @Expose
        private String crNumber;
        /**
         * The three name parts are separate. Joining them with + gives the text "null" for a
         * missing middle name, as in "A" + " " + null giving "A null".
         */
        @SerializedName("patientFirstName")
        @Expose
        private String patientFirstName;
        @SerializedName("patientMiddleName")
        @Expose
        private String patientMiddleName;
        @SerializedName("patientLastName")
        @Expose
        private String patientLastName;
        /**
         * Boxed Integer, null when absent, so assigning it to an int throws NullPointerException.
         */
        @SerializedName("patientAge")
        @Expose
        private Integer patientAge;
        /**
         * 1 male, 2 female, 3 transgender.
         */
        @SerializedName("patientGenderId")
        @Expose
        private Integer patientGenderId;
        /**
         * A String keeps a leading zero or plus sign that a numeric type would drop.
         */
        @SerializedName("patientMobile")
        @Expose
        private String patientMobile;
        @SerializedName("patientAddressLine1")
        @Expose
        private String patientAddressLine1;
        @SerializedName("patientStateName")
        @Expose
        private String patientStateName;
        @SerializedName("patientDistrictName")
        @Expose
        private String patientDistrictName;
        /**
         * A JSON number such as 123456 also reads in as the text "123456".
         */
        @SerializedName("patientPinCode")
        @Expose
        private String patientPinCode;

        public PatientConsultationModel() {
        }

        /**
         * Returns the raw server string. No parsing or time zone conversion happens here, so
         * formatting a local date is left to the caller.
         */
        public String getCloseTime() {
            return closeTime;
        }

        public void setCloseTime(String closeTime) {
            this.closeTime = closeTime;
        }

        public String getCrNumber() {
            return crNumber;
        }

        public void setCrNumber(String crNumber) {
            this.crNumber = crNumber;
        }

        public String getPatientFirstName() {
            return patientFirstName;
        }

        public void setPatientFirstName(String patientFirstName) {
            this.patientFirstName = patientFirstName;
        }

        public String getPatientMiddleName() {
            return patientMiddleName;
        }

        public void setPatientMiddleName(String patientMiddleName) {
            this.patientMiddleName = patientMiddleName;
        }

        public String getPatientLastName() {
            return patientLastName;
        }

        public void setPatientLastName(String patientLastName) {
            this.patientLastName = patientLastName;
        }

        public Integer getPatientAge() {
            return patientAge;
        }

        public void setPatientAge(Integer patientAge) {
            this.patientAge = patientAge;
        }

        /**
         * Returns the raw code; this class maps no value to a label, and null or an unlisted
         * number passes through unchanged.
         */
        public Integer getPatientGenderId() {
            return patientGenderId;
        }

        public void setPatientGenderId(Integer patientGenderId) {
            this.patientGenderId = patientGenderId;
        }

        public String getPatientMobile() {
            return patientMobile;
        }

        public void setPatientMobile(String patientMobile) {
            this.patientMobile = patientMobile;
        }

        public String getPatientAddressLine1() {
            return patientAddressLine1;
        }

        public void setPatientAddressLine1(String patientAddressLine1) {
            this.patientAddressLine1 = patientAddressLine1;
        }

        public String getPatientStateName() {
            return patientStateName;
        }

        public void setPatientStateName(String patientStateName) {
            this.patientStateName = patientStateName;
        }

        public String getPatientDistrictName() {
            return patientDistrictName;
        }

        public void setPatientDistrictName(String patientDistrictName) {
            this.patientDistrictName = patientDistrictName;
        }

        public String getPatientPinCode() {
            return patientPinCode;
        }

        public void setPatientPinCode(String patientPinCode) {
            this.patientPinCode = patientPinCode;
        }
    }

    /**
     * The institution that issued the prescription (letter head).
     */
    public static class ToInstitutionPrescription {
        /**
         * 4 marks an e-certificate institution; its consultations print as certificates.
         */
        @SerializedName("institutionTypeId")
        @Expose
        private Integer institutionTypeId;
        /**
         * Display text for the letter head, shown as sent; any of these address fields may be
         * null.
         */
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("addressLine1")
        @Expose
        private String addressLine1;
        @SerializedName("districtName")
        @Expose
        private String districtName;
        @SerializedName("stateName")
        @Expose
        private String stateName;
        @SerializedName("pinCode")
        @Expose
        private String pinCode;
        @SerializedName("specialityName")
        @Expose
        private String specialityName;
        /**
         * Free text from the server, null when the key is absent.
         */
        @SerializedName("declarationNote")
        @Expose
        private String declarationNote;

        public ToInstitutionPrescription() {
        }

        /**
         * Boxed. Comparing it with the int 4 via == unboxes it and throws when it is null, whereas
         * Integer.valueOf(4).equals(value) returns false.
         */
        public Integer getInstitutionTypeId() {
            return institutionTypeId;
        }

        public void setInstitutionTypeId(Integer institutionTypeId) {
            this.institutionTypeId = institutionTypeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddressLine1() {
            return addressLine1;
        }

        public void setAddressLine1(String addressLine1) {
            this.addressLine1 = addressLine1;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getPinCode() {
            return pinCode;
        }

        public void setPinCode(String pinCode) {
            this.pinCode = pinCode;
        }

        public String getSpecialityName() {
            return specialityName;
        }

        public void setSpecialityName(String specialityName) {
            this.specialityName = specialityName;
        }

        public String getDeclarationNote() {
            return declarationNote;
        }

        public void setDeclarationNote(String declarationNote) {
            this.declarationNote = declarationNote;
        }
    }

    /**
     * The doctor who signed the prescription.
     */
    public static class ToMembersPrescription {
        /**
         * Boxed Long. == compares identity, so two separate Long objects holding 1000 can compare
         * unequal; use equals or longValue().
         */
        @SerializedName("memberId")
        @Expose
        private Long memberId;
        /**
         * Prefix and name parts arrive separately, and any of them may be null; the display name
         * is built by the caller.
         */
        @SerializedName("prefix")
        @Expose
        private String prefix;
        @SerializedName("firstName")
        @Expose
        private String firstName;
        @SerializedName("middleName")
        @Expose
        private String middleName;
        @SerializedName("lastName")
        @Expose
        private String lastName;
        /**
         * Kept as text because registration numbers may hold letters or leading zeros.
         */
        @SerializedName("registrationNumber")
        @Expose
        private String registrationNumber;
        /**
         * Doctor signature image as Base64.
         */
        @SerializedName("signaturePath")
        @Expose
        private String signaturePath;
        @SerializedName("addressLine1")
        @Expose
        private String addressLine1;
        @SerializedName("districtName")
        @Expose
        private String districtName;
        @SerializedName("stateName")
        @Expose
        private String stateName;

        public ToMembersPrescription() {
        }

        public Long getMemberId() {
            return memberId;
        }

        public void setMemberId(Long memberId) {
            this.memberId = memberId;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public void setMiddleName(String middleName) {
            this.middleName = middleName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getRegistrationNumber() {
            return registrationNumber;
        }

        public void setRegistrationNumber(String registrationNumber) {
            this.registrationNumber = registrationNumber;
        }

        /**
         * Returns the text as received. Decoding it into an image, and handling null or empty
         * text, is up to the caller.
         */
        public String getSignaturePath() {
            return signaturePath;
        }

        public void setSignaturePath(String signaturePath) {
            this.signaturePath = signaturePath;
        }

        public String getAddressLine1() {
            return addressLine1;
        }

        public void setAddressLine1(String addressLine1) {
            this.addressLine1 = addressLine1;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }
    }

    /**
     * One recorded allergy.
     */
    public static class LstConsultationAllergyModel {
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Duration and severity are display text, not numbers or codes, so they are shown as sent.
         */
        @SerializedName("allergyDuration")
        @Expose
        private String allergyDuration;
        @SerializedName("allergySeverityName")
        @Expose
        private String allergySeverityName;

        public LstConsultationAllergyModel() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

    /**
     * One diagnosis.
     */
    public static class LstConsultationDiagnosisModel {
        /**
         * The only field read from each diagnosis entry; any other keys in the JSON are ignored.
         */
        @SerializedName("name")
        @Expose
        private String name;

        public LstConsultationDiagnosisModel() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One message of the consultation (the advice is the second one).
     */
    public static class LstConsultationMessageModel {
        /**
         * The only field per message; keys for sender or time, if sent, are dropped.
         */
        @SerializedName("message")
        @Expose
        private String message;

        public LstConsultationMessageModel() {
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * One prescribed medicine.
     */
    public static class LstConsultationMedicineModel {
        @SerializedName("rxName")
        @Expose
        private String rxName;
        @SerializedName("frequency")
        @Expose
        private String frequency;
        /**
         * A String, so a JSON number such as 2 reads in as "2" and 1.5 as "1.5"; arithmetic needs
         * parsing first.
         */
        @SerializedName("quant")
        @Expose
        private String quant;
        @SerializedName("dosageType")
        @Expose
        private String dosageType;
        @SerializedName("durationtype")
        @Expose
        private String durationtype;
        /**
         * Kept apart from durationtype; this class neither combines the two nor checks that both
         * are present.
         */
        @SerializedName("durationvalue")
        @Expose
        private String durationvalue;

        public LstConsultationMedicineModel() {
        }

        public String getRxName() {
            return rxName;
        }

        public void setRxName(String rxName) {
            this.rxName = rxName;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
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

        public String getDurationvalue() {
            return durationvalue;
        }

        /**
         * Accepts any value, null included; nothing here enforces that a duration value comes with
         * a duration type.
         */
        public void setDurationvalue(String durationvalue) {
            this.durationvalue = durationvalue;
        }
    }
}
