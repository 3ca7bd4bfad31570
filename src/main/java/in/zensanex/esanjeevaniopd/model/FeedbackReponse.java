/*
 * Wraps a generic JSON reply envelope: a success flag, a message, an Integer model, a lstModel
 * read as a single string, a request code and a token, each bound by Gson to its exact JSON key.
 * Nothing here interprets these values; the caller decides what success or requestCode means.
 */
package in.zensanex.esanjeevaniopd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Because lstModel is declared as String, Gson accepts a JSON string, number or null under that
 * key, but parsing fails with an exception when the reply holds an array or object there.
 */
public class FeedbackReponse {

        @SerializedName("success")
        @Expose
        private Boolean success;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * model is an Integer, so a fractional number such as 1.5, or one out of int range, under
         * this key makes Gson fail to parse the reply.
         */
        @SerializedName("model")
        @Expose
        private Integer model;
        @SerializedName("lstModel")
        @Expose
        private String lstModel;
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
        public FeedbackReponse() {
        }

        public FeedbackReponse(Boolean success, String message, Integer model, String lstModel, Integer requestCode, String token) {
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

        public String getLstModel() {
            return lstModel;
        }

        public void setLstModel(String lstModel) {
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

    }
