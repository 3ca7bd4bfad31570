/*
 * Mirrors a JSON reply whose list items carry a state id, state name and display text; Gson
 * matches JSON keys to fields through SerializedName, and the getters and setters only read or
 * replace fields. One model and a list, both typed with the nested LstModel, sit alongside status,
 * message, request code and token.
 */
package in.zensanex.esanjeevaniopd.model.roasterdisplaydetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DisplayRoasterDetails {

    /**
     * This boxed Boolean stays null when the key is missing or null in the JSON, so unboxing it
     * directly in a condition throws NullPointerException.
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
    @SerializedName("lstModel")
    @Expose
    private List<LstModel> lstModel = null;
    @SerializedName("requestCode")
    @Expose
    private Integer requestCode;
    @SerializedName("token")
    @Expose
    private String token;

    public DisplayRoasterDetails() {
    }

    /**
     * Stores the given list reference as is, so later changes to the caller's list show through
     * getLstModel.
     */
    public DisplayRoasterDetails(Boolean success, String message, LstModel model, List<LstModel> lstModel, Integer requestCode, String token) {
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
     * Non-static inner class: building one in code needs an enclosing instance, as in reply.new
     * LstModel(...).
     */
    public class LstModel {

        @SerializedName("stateId")
        @Expose
        private Integer stateId;
        @SerializedName("stateName")
        @Expose
        private String stateName;
        @SerializedName("displayText")
        @Expose
        private String displayText;

        public LstModel() {
        }

        /**
         * Any argument may be null; nothing is checked.
         */
        public LstModel(Integer stateId, String stateName, String displayText) {
            super();
            this.stateId = stateId;
            this.stateName = stateName;
            this.displayText = displayText;
        }

        public Integer getStateId() {
            return stateId;
        }

        public void setStateId(Integer stateId) {
            this.stateId = stateId;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getDisplayText() {
            return displayText;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

    }

}
