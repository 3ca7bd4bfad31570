/*
 * Stand-in for the InstaPeer video SDK (PeopleLink InstaVC), which can't be had here: it has no
 * public artifact. This is the session listener the app registers with InstaSDK.instaListener.
 */
package com.peoplelink.instapeer;

/**
 * Session events of the peer video call.
 */
public interface InstaListener {

    /** The peer with this user id offered a call. */
    void offerReceived(String from);

    /** The session ended after InstaSDK.disconnect(). */
    void onFinished();

    /** The remote user left the call. */
    void remoteUserDisconnected();
}
