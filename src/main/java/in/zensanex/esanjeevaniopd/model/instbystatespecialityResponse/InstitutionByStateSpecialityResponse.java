/*
 * Holds the JSON reply of an institution lookup as plain Gson-bound fields: a success flag, a
 * message, a request code and a token, plus institution records given either as one model or as a
 * list. Gson fills each field from the JSON key named in its @SerializedName, so Java field names
 * can change freely but the key strings must match the server's. The nested LstModel type
 * describes one institution and serves both the single model and each list element. Nothing here
 * checks values, and because every field is boxed, any key missing from the JSON leaves its field
 * null.
 */
package in.zensanex.esanjeevaniopd.model.instbystatespecialityResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Each getter returns the stored reference itself and each setter replaces it, so a list passed to
 * setLstModel or taken from getLstModel is shared with the caller, not copied.
 */
public class InstitutionByStateSpecialityResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("model")
    @Expose
    private LstModel model;
    /**
     * Starts as null and stays null when the reply has no lstModel key, so callers must check it
     * before iterating; an empty JSON array instead yields an empty list.
     */
    @SerializedName("lstModel")
    @Expose
    private List<LstModel> lstModel = null;
    @SerializedName("requestCode")
    @Expose
    private Integer requestCode;
    @SerializedName("token")
    @Expose
    private String token;

    /**
     * No args constructor for use in serialization
     */
    public InstitutionByStateSpecialityResponse() {
    }

    /**
     * Assigns all six fields as given, for building a response in code; Gson uses the no-args
     * constructor instead.
     */
    public InstitutionByStateSpecialityResponse(Boolean success, String message, LstModel model, List<LstModel> lstModel, Integer requestCode, String token) {
        super();
        this.success = success;
        this.message = message;
        this.model = model;
        this.lstModel = lstModel;
        this.requestCode = requestCode;
        this.token = token;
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

    public LstModel getModel() {
        return model;
    }

    public void setModel(LstModel model) {
        this.model = model;
    }

    public List<LstModel> getLstModel() {
        return lstModel;
    }

    public void setLstModel(List<LstModel> lstModel) {
        this.lstModel = lstModel;
    }

    public Integer getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(Integer requestCode) {
        this.requestCode = requestCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    /**
     * Describes one institution entry, used both for the single model field and for each element
     * of lstModel. As a non-static inner class, an instance created in Java code needs an
     * enclosing response, as in response.new LstModel().
     */
    public class LstModel {

        @SerializedName("institutionId")
        @Expose
        private Integer institutionId;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("statusId")
        @Expose
        private Integer statusId;
        @SerializedName("typeName")
        @Expose
        private String typeName;
        @SerializedName("isAdditionalRequired")
        @Expose
        private Boolean isAdditionalRequired;
        @SerializedName("stateId")
        @Expose
        private Integer stateId;
        /**
         * tokenAllowed and statusId are plain integers taken from the reply; this class attaches
         * no meaning or range to them and passes them through unchanged.
         */
        @SerializedName("tokenAllowed")
        @Expose
        private Integer tokenAllowed;
        @SerializedName("specialityId")
        @Expose
        private Integer specialityId;
        @SerializedName("isRegisterAllowed")
        @Expose
        private Boolean isRegisterAllowed;
        @SerializedName("institutionTypeId")
        @Expose
        private Integer institutionTypeId;

        /**
         * No args constructor for use in serialization
         */
        public LstModel() {
        }

        /**
         * The sixth argument fills stateId; since the class has no setter for that field, this
         * constructor and Gson are the only ways it gets a value.
         */
        public LstModel(Integer institutionId, String name, Integer statusId, String typeName, Boolean isAdditionalRequired, Integer stateid, Integer tokenAllowed, Integer specialityId, Boolean isRegisterAllowed, Integer institutionTypeId) {
            super();
            this.institutionId = institutionId;
            this.name = name;
            this.statusId = statusId;
            this.typeName = typeName;
            this.isAdditionalRequired = isAdditionalRequired;
            this.stateId = stateid;
            this.tokenAllowed = tokenAllowed;
            this.specialityId = specialityId;
            this.isRegisterAllowed = isRegisterAllowed;
            this.institutionTypeId = institutionTypeId;
        }

        public Integer getInstitutionId() {
            return institutionId;
        }

        public void setInstitutionId(Integer institutionId) {
            this.institutionId = institutionId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getStatusId() {
            return statusId;
        }

        public void setStatusId(Integer statusId) {
            this.statusId = statusId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public Boolean getIsAdditionalRequired() {
            return isAdditionalRequired;
        }

        public void setIsAdditionalRequired(Boolean isAdditionalRequired) {
            this.isAdditionalRequired = isAdditionalRequired;
        }

        public Integer getStateId() {
            return stateId;
        }

        public Integer getTokenAllowed() {
            return tokenAllowed;
        }

        public void setTokenAllowed(Integer tokenAllowed) {
            this.tokenAllowed = tokenAllowed;
        }

        public Integer getSpecialityId() {
            return specialityId;
        }

        public void setSpecialityId(Integer specialityId) {
            this.specialityId = specialityId;
        }

        public Boolean getIsRegisterAllowed() {
            return isRegisterAllowed;
        }

        public void setIsRegisterAllowed(Boolean isRegisterAllowed) {
            this.isRegisterAllowed = isRegisterAllowed;
        }

        public Integer getInstitutionTypeId() {
            return institutionTypeId;
        }

        public void setInstitutionTypeId(Integer institutionTypeId) {
            this.institutionTypeId = institutionTypeId;
        }

    }
}
