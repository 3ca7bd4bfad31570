/*
 * Defines two enums that pair each constant with a fixed int code, plus an inner GID class holding
 * a connection id and a member id.
 */
package in.zensanex.esanjeevaniopd.model.SignalRModel;

public class SignalRDataModel {

    public enum ChatParticipantTypeEnum {
        User(0),
        Group(1);

        public final int value;

        private ChatParticipantTypeEnum(int value) {
            this.value = value;
        }
    }

    public enum MessageType {
        Text(1),
        File(2),
        VCCommand(3);

        /**
         * Read the wire code from value and not from ordinal(): MessageType.Text has value 1 but
         * ordinal 0.
         */
        public final int value;

        private MessageType(int value) {
            this.value = value;
        }
    }


    public class GID {


        String connectionid;
        String memberId;


    }
}
