/*
 * Gson fills this class from the reply JSON, matching each field by its SerializedName key. Unlike
 * GeneralResponse, model is typed as the nested Model, so the request id comes out as a String
 * with no cast, while lstModel and token stay untyped.
 */
package in.zensanex.esanjeevaniopd.model.healthidmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of SaveHealthId, SubmitOTP and LinkPHR: model.requestId names the gateway request to poll.
 */
public class CheckHealthIDLinkResponse {
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("model")
    @Expose
    private Model model;
    @SerializedName("lstModel")
    @Expose
    private Object lstModel;
    @SerializedName("requestCode")
    @Expose
    private Integer requestCode;
    @SerializedName("token")
    @Expose
    private Object token;

    public CheckHealthIDLinkResponse() {
    }

    /**
     * Returns the raw Boolean, which is null when the reply has no success key. Unboxing it in an
     * if or with ! then throws, so check for null or compare with Boolean.TRUE.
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

    /**
     * Null when the reply has no model object, so check it before calling getRequestId.
     */
    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * Gson fills an Object field with a map, list, String, Double or Boolean, whichever the JSON
     * holds.
     */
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
     * Carries the id of the request started at the health-ID gateway.
     */
    public static class Model {
        /**
         * Id of the gateway request, polled afterwards with the Check...Response calls.
         */
        @SerializedName("requestId")
        @Expose
        private String requestId;

        public Model() {
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }
    }
}
