/*
 * Maps a JSON reply with success, message, model, a lstModel list of integers, requestCode and
 * token through Gson's fixed keys. The class only stores what arrives; a missing key leaves its
 * field null, including lstModel, which is then null rather than an empty list.
 */
package in.zensanex.esanjeevaniopd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StateCheckResponseModel {
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("model")
    @Expose
    private Integer model;
    @SerializedName("lstModel")
    @Expose
    private List<Integer> lstModel;
    @SerializedName("requestCode")
    @Expose
    private Integer requestCode;
    @SerializedName("token")
    @Expose
    private String token;

    /**
     * No args constructor for use in serialization
     *
     */
    public StateCheckResponseModel() {
    }

    public StateCheckResponseModel(Boolean success, String message, Integer model, List<Integer> lstModel, Integer requestCode, String token) {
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

    public Integer getModel() {
        return model;
    }

    public void setModel(Integer model) {
        this.model = model;
    }

    /**
     * Declared to return Object although the field is a List<Integer>, so a caller must cast
     * before reading elements, for example (List<Integer>) getLstModel().
     */
    public Object getLstModel() {
        return lstModel;
    }

    public void setLstModel(List<Integer> lstModel) {
        this.lstModel = lstModel;
    }

    public Integer getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(Integer requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Returns the String token typed as Object; a cast or toString() is needed to get text, and it
     * is null when the key was absent.
     */
    public Object getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
