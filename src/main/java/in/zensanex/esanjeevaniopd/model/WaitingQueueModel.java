/*
 * Holds the decoded reply of the two queue calls. Gson builds it through the no-argument
 * constructor and fills each field by the key in @SerializedName. A key that is absent from the
 * JSON leaves its field null. The same envelope serves both calls, so a reader takes model or
 * lstModel to match the call it made. The accessors only read and write the fields, with no checks
 * or defaults.
 */
package in.zensanex.esanjeevaniopd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GetSelfQueueCount (model: the patient's own entry) and GetPatientQueue (lstModel: the
 * whole queue).
 */
public class WaitingQueueModel {
    /**
     * Boxed, so a missing "success" key stays null instead of turning into false.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("model")
    @Expose
    private Model model;
    /**
     * Gson builds a list of the nested Model from the JSON array; the field is null, not an empty
     * list, when the key is absent.
     */
    @SerializedName("lstModel")
    @Expose
    private List<Model> lstModel;
    @SerializedName("requestCode")
    @Expose
    private Integer requestCode;
    @SerializedName("token")
    @Expose
    private Object token;

    public WaitingQueueModel() {
    }

    /**
     * Returns the raw Boolean, which is null when the key was absent; using it directly in an if
     * unboxes it and throws NullPointerException in that case.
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

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public List<Model> getLstModel() {
        return lstModel;
    }

    public void setLstModel(List<Model> lstModel) {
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
     * One queue entry: the patient's position, token number and queue image.
     */
    public static class Model {
        /**
         * Position of the patient in the queue; only a value above 0 is shown.
         */
        @SerializedName("rowNumber")
        @Expose
        private Integer rowNumber;
        /**
         * Kept as text, so a token such as "007" keeps its leading zeros and is shown exactly as
         * sent.
         */
        @SerializedName("tokenNumber")
        @Expose
        private String tokenNumber;
        /**
         * Image path relative to the image host.
         */
        @SerializedName("queueImage")
        @Expose
        private String queueImage;

        public Model() {
        }

        public Integer getRowNumber() {
            return rowNumber;
        }

        public void setRowNumber(Integer rowNumber) {
            this.rowNumber = rowNumber;
        }

        public String getTokenNumber() {
            return tokenNumber;
        }

        public void setTokenNumber(String tokenNumber) {
            this.tokenNumber = tokenNumber;
        }

        public String getQueueImage() {
            return queueImage;
        }

        public void setQueueImage(String queueImage) {
            this.queueImage = queueImage;
        }
    }
}
