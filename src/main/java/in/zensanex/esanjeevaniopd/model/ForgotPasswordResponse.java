package in.zensanex.esanjeevaniopd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the OTP request, registration and token-cancel calls. Callers read only the success
 * flag, the message code and requestCode (boxed, because one caller compares its text).
 */
public class ForgotPasswordResponse {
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

    public ForgotPasswordResponse() {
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
