/*
 * Shows the video call screen. It inflates the layout, sets up the remote and local renderers and
 * hands both to the host activity through the listener it takes from the context in onAttach. The
 * host must implement VCConnectListener_InstaVc, and onAttach must run before onCreateView,
 * because the view step calls that listener. The control buttons get their click handlers only in
 * onPublished, and only when it gets a true flag with a non-null InstaSDK; otherwise it hides
 * them. The mute handlers read and update the shared voiceOn and videoOn flags so each tap flips
 * the current state.
 */
package in.zensanex.esanjeevaniopd.peervc;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.peoplelink.instapeer.InstaSDK;

import in.zensanex.esanjeevaniopd.R;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class CallFragment_InstaVc extends Fragment {

    private static final String TAG = "OWT_INSTA_WEB";
    private ImageView ivMic, ivVideo, ivVideochange, ivAudioChange, ivOptionMenu;
    private SurfaceViewRenderer receiverRenderer, selfRenderer;
    private VCConnectListener_InstaVc mVCListener;
    /**
     * Set only by onPublished. Every control method checks it for null and does nothing until a
     * published session is reported, even though the actual calls go to static InstaSDK methods.
     */
    InstaSDK p2PClientControls = null;
    // Media is live when the call screen opens, so the first tap of each control turns it off.
    boolean videoOn = true, voiceOn = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.peer_fragment_call, container, false);
        Log.d(TAG, "CallFragment InstaVc UI Shown");
        ivMic = view.findViewById(R.id.iv_mic);
        ivVideo = view.findViewById(R.id.iv_video);
        ivVideochange = view.findViewById(R.id.iv_videochange);
        ivAudioChange = view.findViewById(R.id.iv_AudioChange);
        ivOptionMenu = view.findViewById(R.id.option_menu);
        receiverRenderer = (SurfaceViewRenderer) view.findViewById(R.id.receiver_renderer);
        // Aspect-fit keeps the whole remote frame visible inside the view instead of cropping it.
        receiverRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        receiverRenderer.setEnableHardwareScaler(true);
        receiverRenderer.setZOrderMediaOverlay(true);
        selfRenderer = (SurfaceViewRenderer) view.findViewById(R.id.self_renderer);
        selfRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        selfRenderer.setEnableHardwareScaler(true);
         selfRenderer.setZOrderMediaOverlay(true);

        // Both renderers are fully set up before they are handed out. mVCListener must already be
        // assigned by onAttach, or this line throws NullPointerException.
        mVCListener.onReady(selfRenderer, receiverRenderer);
        return view;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // The cast throws ClassCastException if the host context does not implement
        // VCConnectListener_InstaVc.
        mVCListener = (VCConnectListener_InstaVc) context;
    }

    @Override
    public void onDetach() {
        // Relies on onCreateView having assigned both renderers. Releasing frees their native
        // resources, and nulling drops the fragment's references.
        receiverRenderer.release();
        receiverRenderer = null;
        selfRenderer.release();
        selfRenderer = null;
        super.onDetach();
    }
    /**
     * May be called off the UI thread, so all view work is posted to it. The try covers only the
     * posting, such as getActivity() being null after detach, not exceptions thrown later inside
     * the runnable.
     */
    public void onPublished(final boolean isPublished, final InstaSDK controls) {

            try {
        getActivity().runOnUiThread(() -> {
            if (isPublished && controls!=null) {
                this.p2PClientControls = controls;
                ivVideo.setVisibility(View.VISIBLE);
                ivMic.setVisibility(View.VISIBLE);
               if(p2PClientControls!=null) {
                   ivMic.setOnClickListener(view -> {
                       // Passing the negation flips the state. With voiceOn true,
                       // audioOnOff(false) mutes and sets voiceOn false, so the next tap unmutes.
                       audioOnOff(!voiceOn);
                   });

                   ivVideo.setOnClickListener(view -> {
                       videoOnOff(!videoOn);
                   });
                   ivVideochange.setOnClickListener(view -> {
                       cameraChange();
                   });

                   ivOptionMenu.setOnClickListener(view -> {
                       PopupMenu popup = new PopupMenu(getContext(), ivOptionMenu);
                       MenuInflater inflater = popup.getMenuInflater();
                       inflater.inflate(R.menu.vc_menu,     popup.getMenu());
                       popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {



                           @Override
                           public boolean onMenuItemClick(MenuItem menuItem) {
                               int itemID = menuItem.getItemId();
                               // Any other menu item is still reported as handled by returning
                               // true, but does nothing.
                               if (itemID == R.id.set_camera) {
                                   if(p2PClientControls!=null) {
                                       cameraChange();
                                   }
                               }
                               return true;
                           }
                       });
                       popup.show();
                   });
               }
            } else {
                // This branch also hides the audio-change and camera-switch buttons, which the
                // published branch does not make visible again.
                ivVideo.setVisibility(View.GONE);
                ivMic.setVisibility(View.GONE);
                ivAudioChange.setVisibility(View.GONE);
                ivVideochange.setVisibility(View.GONE);
            }
        });
            } catch (Exception exception) {
            Log.e(TAG, "CallFragment onPublished fail : " + exception.getMessage().toString());
        }
    }

    /**
     * isChecked is the wanted state: true unmutes and false mutes. The flag and icon change only
     * after the SDK call returns, so if that call throws, both stay as they were and the error is
     * only logged.
     */
    private void audioOnOff(boolean isChecked) {
        try {
            if (isChecked) {
                if (p2PClientControls != null) {
                    InstaSDK.audioUnMute();
                    voiceOn = true;
                    ivMic.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_mic_black_24));
                }
            } else {
                if (p2PClientControls != null) {
                    InstaSDK.audioMute();
                    voiceOn = false;
                    ivMic.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_mic_off_black_24));
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, "CallFragment audioOnOff fail : " + exception.getMessage().toString());
        }
    }

    /**
     * Mirrors audioOnOff for the camera stream, keeping videoOn and the icon in step with the last
     * SDK call that succeeded.
     */
    private void videoOnOff(boolean isChecked) {
        try {
            if (isChecked) {
                if (p2PClientControls != null) {
                    InstaSDK.videoUnMute();
                    videoOn = true;
                    ivVideo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_videocam_black_24));
                }
            } else {
                if (p2PClientControls != null) {
                    InstaSDK.videoMute();
                    videoOn = false;
                    ivVideo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.baseline_videocam_off_black_24));
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, "CallFragment videoOnOff fail : " + exception.getMessage().toString());
        }
    }

    /**
     * Shared by the camera-switch button and the menu's set_camera item. The null check makes it a
     * no-op before publishing.
     */
    final void cameraChange() {
        try {

            if (p2PClientControls != null) {
                InstaSDK.switchCamera();
            }
        } catch (Exception exception) {
            Log.e(TAG, "CallFragment cameraChange fail : " + exception.getMessage().toString());
        }
    }

}
