// Stand-in for the app's backend server, for tests and local runs: one patient (a primary
// registrant or a family member). Its JSON form is the app's patientDataResponse.Model.
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Public fields carry the exact JSON names of model/patientDataResponse/Model.java. The transient
 * fields are server-side only and never sent. Boxed numbers that the app unboxes (patientInfoId,
 * age, genderId, pincode, relationId, memberRelationId) are never left null.
 */
public final class Patient {
    public Integer relationId = 0;
    public Integer patientInfoId;
    public String firstName = "";
    public String middleName = "";
    public String lastName = "";
    public Integer ageType = 1;
    public String dob = "";
    public Integer age = 0;
    public String mobile = "";
    public String email = "";
    public String imagePath;
    public String fileFlag;
    public String fileName;
    public Integer createdBy = 0;
    public String createdDate;
    public Boolean isActive = true;
    public String addressLine1 = "";
    public String addressLine2 = "";
    public Integer pincode = 0;
    public String fax = "";
    public Integer otp;
    public Boolean isLoginOTPActive = false;
    public String guardianName;
    public Integer countryId = 1;
    public Integer regionTypeId;
    public Integer bloodGroupId;
    public Integer maritalStatusId;
    public Integer genderId = 0;
    public int cityId;
    public int districtId;
    public int stateId;
    public Boolean isNotificationActive = true;
    public Double height;
    public Double weight;
    public Integer disablityId;
    public Integer sourceId = 4;
    public String crNumber = "";
    public String guardianType;
    public String genderName = "";
    public Integer institutionId;
    public Integer totalItems;
    public String tokenNumber;
    public String cityName = "";
    public String districtName = "";
    public String queueImage = "";
    public String stateName = "";
    public Object lstPatientinfoMedicalImagesModel;
    public String relationName = "Primary";
    public String secondaryMobile = "";
    public Integer memberRelationId = 0;
    public String institutionCode;
    public Integer registrationType;
    public String institutionName;
    public String specialityName;
    public String mandalType = "";
    public int mandalId;
    public int secretariatId;
    public int institutionTypeId;
    public int blockId;
    public String healthId = "";
    public String healthIdNumber = "";

    /** patientInfoId of the primary registrant this patient belongs to (itself for a primary). */
    public transient int ownerId;
    /** Health records sent with registrations: maps of {fileName, filePath (Base64), fileFlag}. */
    public transient List<Object> medicalImages = new ArrayList<>();
    /** The last registration/profile body received for this patient, every key as sent. */
    public transient Map<String, Object> lastRequest;
    /** The specialityId of the current registration. */
    public transient Integer specialityId;

    public boolean isPrimary() {
        return patientInfoId != null && ownerId == patientInfoId;
    }

    public String fullName() {
        StringBuilder b = new StringBuilder();
        for (String part : new String[] {firstName, middleName, lastName}) {
            if (part != null && !part.isBlank()) {
                b.append(b.length() > 0 ? " " : "").append(part.trim());
            }
        }
        return b.toString();
    }
}
