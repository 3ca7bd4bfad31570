/*
 * Callback for a sent or a received MessageResponse, with one method for each direction.
 */
package in.zensanex.esanjeevaniopd.utils;

import in.zensanex.esanjeevaniopd.model.SignalRModel.MessageResponse;

public interface messageUpdate {


    public void onSent(MessageResponse datamessage);

    public void onReceive(MessageResponse datamessage);


}
