/*
 * Stand-in for the WebRTC Android renderer classes (org.webrtc), which can't be had here: they come
 * inside the InstaPeer video SDK, which has no public artifact. Only what the app uses is kept.
 */
package org.webrtc;

public class RendererCommon {

    /** How a video frame is fitted into its view. */
    public enum ScalingType {
        /** The whole frame is shown, letterboxed as needed. */
        SCALE_ASPECT_FIT
    }
}
