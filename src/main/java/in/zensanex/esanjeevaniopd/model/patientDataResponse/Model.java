/*
 * Holds one patient record from a patient data reply, with identity, contact, address, health and
 * institution details, bound to JSON keys by Gson and passed between Android components as a
 * Parcelable. writeToParcel writes the values in a fixed sequence and the Parcel constructor reads
 * them back in that same sequence, which is not the declaration order; relationId, for instance,
 * is declared first but parceled after lstPatientinfoMedicalImagesModel. Both methods must be
 * edited together when a field is added, removed or moved. Fields are public and set directly by
 * callers.
 */
package in.zensanex.esanjeevaniopd.model.patientDataResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Model implements Parcelable {

    @SerializedName("relationId")
    @Expose
    public Integer relationId;
    @SerializedName("patientInfoId")
    @Expose
    public Integer patientInfoId;
    @SerializedName("firstName")
    @Expose
    public String firstName;
    @SerializedName("middleName")
    @Expose
    public String middleName;
    @SerializedName("lastName")
    @Expose
    public String lastName;
    @SerializedName("ageType")
    @Expose
    public Integer ageType;
    @SerializedName("dob")
    @Expose
    public String dob;
    @SerializedName("age")
    @Expose
    public Integer age;
    @SerializedName("mobile")
    @Expose
    public String mobile;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("imagePath")
    @Expose
    public String imagePath;
    @SerializedName("fileFlag")
    @Expose
    public String fileFlag;
    @SerializedName("fileName")
    @Expose
    public String fileName;
    @SerializedName("createdBy")
    @Expose
    public Integer createdBy;
    @SerializedName("createdDate")
    @Expose
    public String createdDate;
    @SerializedName("isActive")
    @Expose
    public Boolean isActive;
    @SerializedName("addressLine1")
    @Expose
    public String addressLine1;
    @SerializedName("addressLine2")
    @Expose
    public String addressLine2;
    @SerializedName("pincode")
    @Expose
    public Integer pincode;
    @SerializedName("fax")
    @Expose
    public String fax;
    @SerializedName("otp")
    @Expose
    public Integer otp;
    @SerializedName("isLoginOTPActive")
    @Expose
    public Boolean isLoginOTPActive;
    @SerializedName("guardianName")
    @Expose
    public String guardianName;
    @SerializedName("countryId")
    @Expose
    public Integer countryId;
    @SerializedName("regionTypeId")
    @Expose
    public Integer regionTypeId;
    @SerializedName("bloodGroupId")
    @Expose
    public Integer bloodGroupId;
    @SerializedName("maritalStatusId")
    @Expose
    public Integer maritalStatusId;
    @SerializedName("genderId")
    @Expose
    public Integer genderId;
    /**
     * cityId, districtId and stateId are primitive ints, unlike the boxed ids around them, so they
     * can never be null: a reply without these keys leaves them at 0, and callers cannot tell a
     * missing id from an id of 0.
     */
    @SerializedName("cityId")
    @Expose
    public int cityId;
    @SerializedName("districtId")
    @Expose
    public int districtId;
    @SerializedName("stateId")
    @Expose
    public int stateId;
    @SerializedName("isNotificationActive")
    @Expose
    public Boolean isNotificationActive;
    /**
     * height and weight are Double, so they keep fractional values and may be null; this class
     * applies no unit or range to them.
     */
    @SerializedName("height")
    @Expose
    public Double height;
    @SerializedName("weight")
    @Expose
    public Double weight;
    @SerializedName("disablityId")
    @Expose
    public Integer disablityId;
    @SerializedName("sourceId")
    @Expose
    public Integer sourceId;
    @SerializedName("crNumber")
    @Expose
    public String crNumber;
    @SerializedName("guardianType")
    @Expose
    public String guardianType;
    @SerializedName("genderName")
    @Expose
    public String genderName;
    @SerializedName("institutionId")
    @Expose
    public Integer institutionId;
    @SerializedName("totalItems")
    @Expose
    public Integer totalItems;
    @SerializedName("tokenNumber")
    @Expose
    public String tokenNumber;
    @SerializedName("cityName")
    @Expose
    public String cityName;
    @SerializedName("districtName")
    @Expose
    public String districtName;
    @SerializedName("queueImage")
    @Expose
    public String queueImage;
    @SerializedName("stateName")
    @Expose
    public String stateName;
    /**
     * Typed as Object, so it holds whatever Gson builds from the JSON value, for example a list of
     * maps for a JSON array of objects, and writeValue parcels it by that runtime type.
     */
    @SerializedName("lstPatientinfoMedicalImagesModel")
    @Expose
    public Object lstPatientinfoMedicalImagesModel;
    @SerializedName("relationName")
    @Expose
    public String relationName;
    @SerializedName("secondaryMobile")
    @Expose
    public String secondaryMobile;
    @SerializedName("memberRelationId")
    @Expose
    public Integer memberRelationId;

    @SerializedName("institutionCode")
    @Expose
    public String institutionCode;

    @SerializedName("registrationType")
    @Expose
    public Integer registrationType;

    @SerializedName("institutionName")
    @Expose
    public String institutionName;

    @SerializedName("specialityName")
    @Expose
    public String specialityName;

    @SerializedName("mandalType")
    @Expose
    public String mandalType;

    /**
     * mandalId, secretariatId, institutionTypeId and blockId are also primitive ints that default
     * to 0 when absent, and they are parceled as boxed Integers.
     */
    @SerializedName("mandalId")
    @Expose
    public int mandalId;

    @SerializedName("secretariatId")
    @Expose
    public int secretariatId;

    @SerializedName("institutionTypeId")
    @Expose
    public int institutionTypeId;

    @SerializedName("blockId")
    @Expose
    public int blockId;

    @SerializedName("healthId")
    @Expose
    public String healthId;

    @SerializedName("healthIdNumber")
    @Expose
    public String healthIdNumber;


    /**
     * Rebuilds a record from a Parcel written by writeToParcel. readValue restores the type tag
     * stored with each value, so boxed fields that were null come back null; the class loader
     * argument only matters for values loaded by class name, which none of these strings and
     * numbers are.
     */
    protected Model(Parcel in) {
        patientInfoId = (Integer) in.readValue(Integer.class.getClassLoader());
        firstName = (String) in.readValue(String.class.getClassLoader());
        middleName = (String) in.readValue(String.class.getClassLoader());
        lastName = (String) in.readValue(String.class.getClassLoader());
        ageType = (Integer) in.readValue(Integer.class.getClassLoader());
        dob = (String) in.readValue(String.class.getClassLoader());
        age = (Integer) in.readValue(Integer.class.getClassLoader());
        mobile = (String) in.readValue(String.class.getClassLoader());
        email = (String) in.readValue(String.class.getClassLoader());
        imagePath = (String) in.readValue(String.class.getClassLoader());
        fileFlag = (String) in.readValue(String.class.getClassLoader());
        fileName = (String) in.readValue(String.class.getClassLoader());
        createdBy = (Integer) in.readValue(Integer.class.getClassLoader());
        createdDate = (String) in.readValue(String.class.getClassLoader());
        isActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        addressLine1 = (String) in.readValue(String.class.getClassLoader());
        addressLine2 = (String) in.readValue(String.class.getClassLoader());
        pincode = (Integer) in.readValue(Integer.class.getClassLoader());
        fax = (String) in.readValue(String.class.getClassLoader());
        otp = (Integer) in.readValue(Integer.class.getClassLoader());
        isLoginOTPActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        guardianName = (String) in.readValue(String.class.getClassLoader());
        countryId = (Integer) in.readValue(Integer.class.getClassLoader());
        regionTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        bloodGroupId = (Integer) in.readValue(Integer.class.getClassLoader());
        maritalStatusId = (Integer) in.readValue(Integer.class.getClassLoader());
        genderId = (Integer) in.readValue(Integer.class.getClassLoader());
        // Unboxing into an int field cannot meet a null here, because writeToParcel always writes
        // these primitives as non-null Integers; a reordering that put a boxed null field at this
        // position would throw NullPointerException instead.
        cityId = (Integer) in.readValue(Integer.class.getClassLoader());
        districtId = (Integer) in.readValue(Integer.class.getClassLoader());
        stateId = (Integer) in.readValue(Integer.class.getClassLoader());
        isNotificationActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        height = (Double) in.readValue(Double.class.getClassLoader());
        weight = (Double) in.readValue(Double.class.getClassLoader());
        disablityId = (Integer) in.readValue(Integer.class.getClassLoader());
        sourceId = (Integer) in.readValue(Integer.class.getClassLoader());
        crNumber = (String) in.readValue(String.class.getClassLoader());
        guardianType = (String) in.readValue(String.class.getClassLoader());
        genderName = (String) in.readValue(String.class.getClassLoader());
        institutionId = (Integer) in.readValue(Integer.class.getClassLoader());
        totalItems = (Integer) in.readValue(Integer.class.getClassLoader());
        tokenNumber = (String) in.readValue(String.class.getClassLoader());
        cityName = (String) in.readValue(String.class.getClassLoader());
        districtName = (String) in.readValue(String.class.getClassLoader());
        queueImage = (String) in.readValue(String.class.getClassLoader());
        stateName = (String) in.readValue(String.class.getClassLoader());
        lstPatientinfoMedicalImagesModel = in.readValue(Object.class.getClassLoader());
        relationId = (Integer) in.readValue(Integer.class.getClassLoader());
        relationName = (String) in.readValue(String.class.getClassLoader());
        secondaryMobile = (String) in.readValue(String.class.getClassLoader());
        memberRelationId = (Integer) in.readValue(Integer.class.getClassLoader());
        // The values from institutionCode onward come after memberRelationId; adding new fields at
        // the end of both methods keeps every earlier position unchanged.
        institutionCode = (String) in.readValue(String.class.getClassLoader());
        registrationType = (Integer) in.readValue(Integer.class.getClassLoader());
        institutionName = (String) in.readValue(String.class.getClassLoader());
        specialityName = (String) in.readValue(String.class.getClassLoader());
        mandalType = (String) in.readValue(char.class.getClassLoader());
        mandalId = (Integer) in.readValue(Integer.class.getClassLoader());
        secretariatId = (Integer) in.readValue(Integer.class.getClassLoader());
        institutionTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        blockId = (Integer) in.readValue(Integer.class.getClassLoader());
        healthId = (String) in.readValue(char.class.getClassLoader());
        healthIdNumber = (String) in.readValue(char.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild a Model when unparceling, and newArray to allocate
     * typed arrays for parceled arrays of Model.
     */
    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };

    /**
     * Gson uses this no-args constructor; boxed fields start null and the primitive int ids start
     * at 0.
     */
    public Model() {
    }

    /**
     * Writes each value with writeValue, which stores a type tag before the value so nulls and
     * mixed types survive the round trip; the flags argument is ignored. The sequence here defines
     * the layout the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(patientInfoId);
        parcel.writeValue(firstName);
        parcel.writeValue(middleName);
        parcel.writeValue(lastName);
        parcel.writeValue(ageType);
        parcel.writeValue(dob);
        parcel.writeValue(age);
        parcel.writeValue(mobile);
        parcel.writeValue(email);
        parcel.writeValue(imagePath);
        parcel.writeValue(fileFlag);
        parcel.writeValue(fileName);
        parcel.writeValue(createdBy);
        parcel.writeValue(createdDate);
        parcel.writeValue(isActive);
        parcel.writeValue(addressLine1);
        parcel.writeValue(addressLine2);
        parcel.writeValue(pincode);
        parcel.writeValue(fax);
        parcel.writeValue(otp);
        parcel.writeValue(isLoginOTPActive);
        parcel.writeValue(guardianName);
        parcel.writeValue(countryId);
        parcel.writeValue(regionTypeId);
        parcel.writeValue(bloodGroupId);
        parcel.writeValue(maritalStatusId);
        parcel.writeValue(genderId);
        // writeValue autoboxes these ints to Integer, which is why the constructor reads them back
        // as Integer before unboxing.
        parcel.writeValue(cityId);
        parcel.writeValue(districtId);
        parcel.writeValue(stateId);
        parcel.writeValue(isNotificationActive);
        parcel.writeValue(height);
        parcel.writeValue(weight);
        parcel.writeValue(disablityId);
        parcel.writeValue(sourceId);
        parcel.writeValue(crNumber);
        parcel.writeValue(guardianType);
        parcel.writeValue(genderName);
        parcel.writeValue(institutionId);
        parcel.writeValue(totalItems);
        parcel.writeValue(tokenNumber);
        parcel.writeValue(cityName);
        parcel.writeValue(districtName);
        parcel.writeValue(queueImage);
        parcel.writeValue(stateName);
        // Parceled by runtime type; a value whose type Parcel cannot write makes writeValue throw
        // a RuntimeException.
        parcel.writeValue(lstPatientinfoMedicalImagesModel);
        parcel.writeValue(relationId);
        parcel.writeValue(relationName);
        parcel.writeValue(secondaryMobile);
        parcel.writeValue(memberRelationId);

        parcel.writeValue(institutionCode);
        parcel.writeValue(registrationType);
        parcel.writeValue(institutionName);
        parcel.writeValue(specialityName);
        parcel.writeValue(mandalType);
        parcel.writeValue(mandalId);
        parcel.writeValue(secretariatId);
        parcel.writeValue(institutionTypeId);
        parcel.writeValue(blockId);
        parcel.writeValue(healthId);
        parcel.writeValue(healthIdNumber);
    }
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
