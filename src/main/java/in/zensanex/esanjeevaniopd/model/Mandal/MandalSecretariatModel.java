/*
 * Holds a JSON response that Gson maps field by field through the @SerializedName keys: a success
 * flag, a message, an untyped model, a list of secretariat rows, a request code and a token. Each
 * row (the inner LstModel) carries district, mandal and secretariat codes and names, a rural/urban
 * flag and an active flag. The getters and setters only read and write fields, with no checks, so
 * any field can be null when its key is missing from the JSON.
 */
package in.zensanex.esanjeevaniopd.model.Mandal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MandalSecretariatModel {
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Declared as Object, so Gson builds generic values here, such as a LinkedTreeMap for a JSON
     * object or a Double for a number, and callers must cast or inspect it.
     */
    @SerializedName("model")
    @Expose
    private Object model;
    /**
     * Stays null when the response has no "lstModel" key, so check for null before iterating.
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
     * Leaves every field null, the same state as a JSON body with none of the keys.
     */
    public MandalSecretariatModel() {
    }

    /**
     * Keeps the list reference it is given rather than a copy, so later changes to the caller's
     * list show through getLstModel().
     */
    public MandalSecretariatModel(Boolean success, String message, Object model, List<LstModel> lstModel, Integer requestCode, String token) {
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

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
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
     * A non-static inner class, so code outside must create one as outer.new LstModel(), with an
     * enclosing MandalSecretariatModel instance.
     */
    public class LstModel {
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("stateid")
        @Expose
        private Integer stateid;
        /**
         * The JSON keys differ in case and underscores from the Java names, for example
         * "lgd_District_Code" against lgdDistrictCode, so Java fields can be renamed freely but
         * the key strings must match the server exactly.
         */
        @SerializedName("lgd_District_Code")
        @Expose
        private Integer lgdDistrictCode;
        @SerializedName("district_Name")
        @Expose
        private String districtName;
        @SerializedName("lgd_Mandal_Code")
        @Expose
        private Integer lgdMandalCode;
        @SerializedName("mandal_Name")
        @Expose
        private String mandalName;
        @SerializedName("secretariat_Code")
        @Expose
        private Integer secretariatCode;
        @SerializedName("secretariat_Name")
        @Expose
        private String secretariatName;
        /**
         * Kept as a free-form String; nothing here limits which values it can hold.
         */
        @SerializedName("rural_Urban_Flag")
        @Expose
        private String ruralUrbanFlag;
        @SerializedName("isActive")
        @Expose
        private Boolean isActive;

        public LstModel() {
        }

        public LstModel(Integer id, Integer stateid, Integer lgdDistrictCode, String districtName, Integer lgdMandalCode, String mandalName, Integer secretariatCode, String secretariatName, String ruralUrbanFlag, Boolean isActive) {
            this.id = id;
            this.stateid = stateid;
            this.lgdDistrictCode = lgdDistrictCode;
            this.districtName = districtName;
            this.lgdMandalCode = lgdMandalCode;
            this.mandalName = mandalName;
            this.secretariatCode = secretariatCode;
            this.secretariatName = secretariatName;
            this.ruralUrbanFlag = ruralUrbanFlag;
            this.isActive = isActive;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getStateid() {
            return stateid;
        }

        public void setStateid(Integer stateid) {
            this.stateid = stateid;
        }

        public Integer getLgdDistrictCode() {
            return lgdDistrictCode;
        }

        public void setLgdDistrictCode(Integer lgdDistrictCode) {
            this.lgdDistrictCode = lgdDistrictCode;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public Integer getLgdMandalCode() {
            return lgdMandalCode;
        }

        public void setLgdMandalCode(Integer lgdMandalCode) {
            this.lgdMandalCode = lgdMandalCode;
        }

        public String getMandalName() {
            return mandalName;
        }

        public void setMandalName(String mandalName) {
            this.mandalName = mandalName;
        }

        public Integer getSecretariatCode() {
            return secretariatCode;
        }

        public void setSecretariatCode(Integer secretariatCode) {
            this.secretariatCode = secretariatCode;
        }

        public String getSecretariatName() {
            return secretariatName;
        }

        public void setSecretariatName(String secretariatName) {
            this.secretariatName = secretariatName;
        }

        public String getRuralUrbanFlag() {
            return ruralUrbanFlag;
        }

        public void setRuralUrbanFlag(String ruralUrbanFlag) {
            this.ruralUrbanFlag = ruralUrbanFlag;
        }

        /**
         * Returns a boxed Boolean that is null when "isActive" was absent, so writing if
         * (getIsActive()) throws a NullPointerException in that case.
         */
        public Boolean getIsActive() {
            return isActive;
        }

        public void setIsActive(Boolean isActive) {
            this.isActive = isActive;
        }

    }
}
