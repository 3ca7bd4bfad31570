/*
 * Holds a reply envelope like the others in this package, whose typed model carries one
 * transaction id under the JSON key txnId. Gson writes the private fields directly by their
 * @SerializedName keys, and callers read them through getters. The setters and the full
 * constructor only assign values.
 */
package in.zensanex.esanjeevaniopd.model.healthidmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTPTransactionIdResponse {
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no model object, so callers must check it before calling gettxnId.
     */
    @Expose
    @SerializedName("model")
    private Model model;
    @Expose
    @SerializedName("lstModel")
    private Object lstModel;
    /**
     * Boxed like success, so it is null if the key is missing.
     */
    @Expose
    @SerializedName("requestCode")
    private Integer requestCode;
    @Expose
    @SerializedName("token")
    private Object token;

    public OTPTransactionIdResponse() {
    }

    public OTPTransactionIdResponse(Boolean success, String message, Model model, Object lstModel, Integer requestCode, Object token) {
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
     * This has the same shape as the Model in CheckOTPForTransactionHealthIdLinkResponse but reads
     * a different key, txnId, so the two cannot be swapped.
     */
    public class Model {

        @Expose
        @SerializedName("txnId")
        private String txnId;

        public Model() {
        }

        public Model(String txnId) {
            super();
            this.txnId = txnId;
        }

        /**
         * Returns null when the JSON model had no txnId key.
         */
        public String gettxnId() {
            return txnId;
        }

        public void settxnId(String txnId) {
            this.txnId = txnId;
        }

    }
}
