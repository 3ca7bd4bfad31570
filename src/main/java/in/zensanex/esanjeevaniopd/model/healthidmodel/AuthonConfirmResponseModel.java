/*
 * Gson decodes the confirmation-check reply into private fields with plain accessors. model and
 * lstModel are left as Object, so any JSON in them stays in Gson's generic maps or lists.
 */
package in.zensanex.esanjeevaniopd.model.healthidmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of CheckAuthonConfirmResponse. requestCode tells the state of the OTP confirmation (1
 * done, 2 or 3 still pending, 401 session expired).
 */
public class AuthonConfirmResponseModel {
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
    /**
     * Boxed, so a missing key gives null; a switch on it, or a comparison with an int literal,
     * unboxes it and throws in that case.
     */
    @SerializedName("requestCode")
    @Expose
    private Integer requestCode;
    @SerializedName("token")
    @Expose
    private Object token;

    public AuthonConfirmResponseModel() {
    }

    /**
     * Returns null when "success" is absent, so test it with Boolean.TRUE.equals rather than by
     * unboxing.
     */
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

    public Object getLstModel() {
        return lstModel;
    }

    public void setLstModel(Object lstModel) {
        this.lstModel = lstModel;
    }

    /**
     * Compare with equals or after unboxing; 401 lies outside the Integer cache of -128 to 127, so
     * == between two Integer objects that both hold 401 can be false.
     */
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
