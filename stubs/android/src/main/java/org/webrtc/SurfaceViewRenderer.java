/*
 * Stand-in for the WebRTC Android renderer classes (org.webrtc), which can't be had here: they come
 * inside the InstaPeer video SDK, which has no public artifact. Only what the app uses is kept.
 */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView that a video track draws into. It can be inflated from a layout. Nothing draws
 * into it here: the stand-in SDK moves no media.
 */
public class SurfaceViewRenderer extends SurfaceView {

    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean hardwareScaler;
    private boolean released;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        this.hardwareScaler = enabled;
    }

    /** Frees the renderer; it shows nothing afterwards. Calling it again does nothing. */
    public void release() {
        released = true;
    }
}
