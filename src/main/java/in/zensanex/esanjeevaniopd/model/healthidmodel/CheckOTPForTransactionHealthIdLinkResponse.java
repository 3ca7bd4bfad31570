/*
 * Holds a reply envelope with the shape shared by the responses in this package: a success flag, a
 * message, a request code, a token, an untyped list part, and a typed model carrying one
 * transaction id string. Gson sets the private fields straight from the JSON keys in each
 * @SerializedName. The getters, setters and full constructor only pass values through, with no
 * checks.
 */
package in.zensanex.esanjeevaniopd.model.healthidmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckOTPForTransactionHealthIdLinkResponse {
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("model")
    private Model model;
    /**
     * Kept as Object because this reply is not read as a list, so Gson stores whatever JSON type
     * arrives.
     */
    @Expose
    @SerializedName("lstModel")
    private Object lstModel;
    @Expose
    @SerializedName("requestCode")
    private Integer requestCode;
    @Expose
    @SerializedName("token")
    private Object token;

    public CheckOTPForTransactionHealthIdLinkResponse() {
    }

    public CheckOTPForTransactionHealthIdLinkResponse(Boolean success, String message, Model model, Object lstModel, Integer requestCode, Object token) {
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

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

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
     * The JSON key is spelled transcationId. Renaming the Java field does no harm, but the
     * annotation string must match the server's key exactly, or the id stays null.
     */
    public class Model {

        @Expose
        @SerializedName("transcationId")
        private String transcationId;

        public Model() {
        }

        public Model(String transcationId) {
            super();
            this.transcationId = transcationId;
        }

        public String getTranscationId() {
            return transcationId;
        }

        public void setTranscationId(String transcationId) {
            this.transcationId = transcationId;
        }

    }
}
