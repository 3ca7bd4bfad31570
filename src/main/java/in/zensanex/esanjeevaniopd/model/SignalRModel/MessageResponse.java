package in.zensanex.esanjeevaniopd.model.SignalRModel;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message exchanged through the SignalR hub: chat text or a call/video-call command.
 */
public class MessageResponse {
    /**
     * A SignalRDataModel.MessageType value: 1 text, 2 file, 3 video-call command.
     */
    @SerializedName("type")
    @Expose
    private Integer type;
    /**
     * Hub connection id (or user id) of the sender.
     */
    @SerializedName("fromId")
    @Expose
    private String fromId;
    @SerializedName("toId")
    @Expose
    private String toId;
    /**
     * Common.PatientType or Common.DoctorType, as a number.
     */
    @SerializedName("fromType")
    @Expose
    private Integer fromType;
    @SerializedName("toType")
    @Expose
    private Integer toType;
    /**
     * Member id of the sender.
     */
    @SerializedName("senderId")
    @Expose
    private String senderId;
    @SerializedName("receiverId")
    @Expose
    private String receiverId;
    /**
     * Chat text, or the command name for video-call commands.
     */
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("dateSent")
    @Expose
    private String dateSent;
    @SerializedName("consultationId")
    @Expose
    private Integer consultationId;

    public MessageResponse() {
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public Integer getFromType() {
        return fromType;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public Integer getToType() {
        return toType;
    }

    public void setToType(Integer toType) {
        this.toType = toType;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateSent() {
        return dateSent;
    }

    public void setDateSent(String dateSent) {
        this.dateSent = dateSent;
    }

    public Integer getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(Integer consultationId) {
        this.consultationId = consultationId;
    }

    /**
     * The JSON form of this object, so that it can be read back with Gson.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
