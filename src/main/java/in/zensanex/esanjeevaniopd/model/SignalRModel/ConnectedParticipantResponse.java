package in.zensanex.esanjeevaniopd.model.SignalRModel;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the hub's list of connected users.
 */
public class ConnectedParticipantResponse {
    @SerializedName("participant")
    @Expose
    private Participant participant;

    public ConnectedParticipantResponse() {
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    /**
     * A user connected to the hub.
     */
    public static class Participant {
        @SerializedName("memberId")
        @Expose
        private Integer memberId;
        /**
         * Hub connection id of the participant.
         */
        @SerializedName("connectionId")
        @Expose
        private String connectionId;
        @SerializedName("isAvailable")
        @Expose
        private Boolean isAvailable;
        /**
         * 1 for a doctor, 2 for a patient.
         */
        @SerializedName("type")
        @Expose
        private Integer type;

        public Participant() {
        }

        public Integer getMemberId() {
            return memberId;
        }

        public void setMemberId(Integer memberId) {
            this.memberId = memberId;
        }

        public String getConnectionId() {
            return connectionId;
        }

        public void setConnectionId(String connectionId) {
            this.connectionId = connectionId;
        }

        public Boolean getIsAvailable() {
            return isAvailable;
        }

        public void setIsAvailable(Boolean isAvailable) {
            this.isAvailable = isAvailable;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        /**
         * The JSON form of this object, so that it can be read back with Gson.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
