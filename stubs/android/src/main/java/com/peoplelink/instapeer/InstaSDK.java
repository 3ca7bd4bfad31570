/*
 * Stand-in for the InstaPeer video SDK (PeopleLink InstaVC), which can't be had here: it has no
 * public artifact. It keeps the SDK's calls and its answers (callbacks and listener events) so the
 * app's call flow runs, but it moves no media: there is no signalling server or camera behind it.
 */
package com.peoplelink.instapeer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.webrtc.SurfaceViewRenderer;

/**
 * One peer video session per process, driven through static calls like the SDK it stands in for.
 * connectServer and makeCall answer at once through their ActionCallBack; disconnect ends the
 * session through InstaListener.onFinished.
 */
public class InstaSDK {

    private static final String TAG = "InstaSDK";

    private static InstaListener listener;
    private static String connectedUserId;
    private static SurfaceViewRenderer localRenderer;
    private static SurfaceViewRenderer remoteRenderer;

    public InstaSDK() {
    }

    /** Registers the listener that receives the session events. */
    public static void instaListener(InstaListener instaListener) {
        listener = instaListener;
    }

    /** Connects this user to the signalling server; fails when either value is missing. */
    public static void connectServer(String serverUrl, String userId, ActionCallBack callBack) {
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(userId)) {
            connectedUserId = null;
            callBack.onFailure("Server URL and user id are required");
            return;
        }
        connectedUserId = userId;
        callBack.onSuccess(userId);
    }

    /** Binds the local and remote renderers that the call draws into. */
    public static void initialise(Context context, SurfaceViewRenderer local, SurfaceViewRenderer remote,
                                  boolean videoHWAcceleration, boolean videoH264HWAcceleration) {
        localRenderer = local;
        remoteRenderer = remote;
    }

    /** Calls the peer; fails unless connected and initialised. */
    public static void makeCall(String peerUserId, ActionCallBack callBack) {
        if (connectedUserId == null) {
            callBack.onFailure("Not connected to the server");
        } else if (localRenderer == null || remoteRenderer == null) {
            callBack.onFailure("Not initialised");
        } else if (TextUtils.isEmpty(peerUserId)) {
            callBack.onFailure("Peer user id is required");
        } else {
            callBack.onSuccess(peerUserId);
        }
    }

    /** Ends the session and tells the listener through onFinished. */
    public static void disconnect() {
        connectedUserId = null;
        localRenderer = null;
        remoteRenderer = null;
        if (listener != null) {
            listener.onFinished();
        }
    }

    public static void audioMute() {
        Log.d(TAG, "audio muted");
    }

    public static void audioUnMute() {
        Log.d(TAG, "audio unmuted");
    }

    public static void videoMute() {
        Log.d(TAG, "video muted");
    }

    public static void videoUnMute() {
        Log.d(TAG, "video unmuted");
    }

    public static void switchCamera() {
        Log.d(TAG, "camera switched");
    }
}
