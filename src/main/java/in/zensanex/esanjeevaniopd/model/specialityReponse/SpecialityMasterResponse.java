/*
 * Mirrors a JSON reply listing specialities, each with an id, name, active flag and source id;
 * Gson fills the fields by their SerializedName keys, and the accessors only read or replace them.
 * Status, message, request code and token sit beside one model and a list, both typed with the
 * nested LstModel.
 */
package in.zensanex.esanjeevaniopd.model.specialityReponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecialityMasterResponse {

    /**
     * May be null when the JSON omits it or sends null, so compare with Boolean.TRUE.equals(...)
     * rather than unboxing.
     */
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
     * Stays null unless the JSON has lstModel; an empty JSON array gives an empty list instead.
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

    public SpecialityMasterResponse() {
    }

    /**
     * Keeps references to model and lstModel without copying, so the caller and this object share
     * them.
     */
    public SpecialityMasterResponse(Boolean success, String message, LstModel model, List<LstModel> lstModel, Integer requestCode, String token) {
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
     * Inner class tied to an enclosing SpecialityMasterResponse; creating one directly needs
     * outer.new LstModel(...).
     */
    public class LstModel {

        @SerializedName("specialityId")
        @Expose
        private Integer specialityId;
        @SerializedName("specialityName")
        @Expose
        private String specialityName;
        /**
         * Three-state flag: true, false, or null when the JSON leaves it out.
         */
        @SerializedName("isActive")
        @Expose
        private Boolean isActive;
        @SerializedName("sourceId")
        @Expose
        private Integer sourceId;

        public LstModel() {
        }

        /**
         * Takes values in field order; none is validated.
         */
        public LstModel(Integer specialityId, String specialityName, Boolean isActive, Integer sourceId) {
            super();
            this.specialityId = specialityId;
            this.specialityName = specialityName;
            this.isActive = isActive;
            this.sourceId = sourceId;
        }

        public Integer getSpecialityId() {
            return specialityId;
        }

        public void setSpecialityId(Integer specialityId) {
            this.specialityId = specialityId;
        }

        public String getSpecialityName() {
            return specialityName;
        }

        public void setSpecialityName(String specialityName) {
            this.specialityName = specialityName;
        }

        /**
         * The accessor is getIsActive, following the field name rather than the usual isActive()
         * form for booleans.
         */
        public Boolean getIsActive() {
            return isActive;
        }

        public void setIsActive(Boolean isActive) {
            this.isActive = isActive;
        }

        public Integer getSourceId() {
            return sourceId;
        }

        public void setSourceId(Integer sourceId) {
            this.sourceId = sourceId;
        }

    }
}
