package in.zensanex.esanjeevaniopd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Common reply of the patient API: success flag, a message code for CommonUtils.messageCode,
 * and requestCode 401 when the session token is no longer valid. model is left untyped because
 * its shape depends on the call (a Base64 PDF string for the prescription downloads, an object
 * for the Aadhaar OTP replies that are re-read through this class).
 */
public class GeneralResponse {
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("model")
    @Expose
    private Object model;
    @SerializedName("lstModel")
    @Expose
    private Object lstModel;
    @SerializedName("requestCode")
    @Expose
    private Integer requestCode;
    @SerializedName("token")
    @Expose
    private Object token;

    public GeneralResponse() {
    }

    /**
     * True only when the server sent success: true; a missing flag counts as a failure.
     */
    public boolean isSuccess() {
        return success != null && success;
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
}
