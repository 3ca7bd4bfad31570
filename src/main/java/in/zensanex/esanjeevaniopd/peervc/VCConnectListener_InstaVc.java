/*
 * Callback through which the host receives the prepared local and remote renderers.
 */
package in.zensanex.esanjeevaniopd.peervc;

import org.webrtc.SurfaceViewRenderer;

public interface VCConnectListener_InstaVc {

    void onReady(SurfaceViewRenderer self, SurfaceViewRenderer remote);

}
