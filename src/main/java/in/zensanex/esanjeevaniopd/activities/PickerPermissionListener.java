/*
 * Receives the outcome of a multi-permission request made through Dexter and, when every
 * permission is granted, opens a picker chosen by which. A value of 0 opens the image picker
 * intent built by ImagePicker, 1 opens a system chooser over any file type, and any other value
 * also opens the image picker. The intents are launched through result launchers held by
 * WaitingRoomActivity, which receives the picked data. A permanent denial sends the user to the
 * app settings, and any other denial does nothing.
 */
package in.zensanex.esanjeevaniopd.activities;

import android.content.Intent;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import in.zensanex.esanjeevaniopd.utils.Common;
import in.zensanex.esanjeevaniopd.utils.ImagePicker;

import java.util.List;

class PickerPermissionListener implements MultiplePermissionsListener {
    final WaitingRoomActivity waitingRoomActivity;
    /**
     * Selects the picker: 0 means image, 1 means any file, and other values are treated like 0.
     */
    final int which;

    PickerPermissionListener(WaitingRoomActivity waitingRoomActivity, int which) {
        this.waitingRoomActivity = waitingRoomActivity;
        this.which = which;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            if (which == 0) {
                Intent pickImageIntent = ImagePicker.getPickImageIntent(waitingRoomActivity.mActivity);

                // getPickImageIntent can return null, in which case a toast is shown instead of
                // launching, so the image launcher is never handed a null intent.
                if (pickImageIntent != null)
                    waitingRoomActivity.pickImageActivityResultLauncher.launch(pickImageIntent);
                else
                    Common.showToast(waitingRoomActivity.mActivity, "Image Open Request Cancelled");
            } else if (which == 1) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // The wildcard MIME type lets the chooser offer documents of every kind, not only
                // images.
                intent.setType("*/*");
                Intent chooser = Intent.createChooser(intent, "Choose a file");
                if (chooser != null) {
                    waitingRoomActivity.pickFileActivityResultLauncher.launch(chooser);
                } else {
                    Common.showToast(waitingRoomActivity.mActivity, "File Open Request Cancelled");
                }
            } else {
                // Same image path as which == 0, reached for values such as 2 or -1.
                Intent pickImageIntent = ImagePicker.getPickImageIntent(waitingRoomActivity.mActivity);
                if (pickImageIntent != null)
                    waitingRoomActivity.pickImageActivityResultLauncher.launch(pickImageIntent);
                else
                    Common.showToast(waitingRoomActivity.mActivity, "Image Open Request Cancelled");
            }
        } else if (report.isAnyPermissionPermanentlyDenied()) {
            // let the user grant the permissions in the app settings
            waitingRoomActivity.openSettings();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continuing without showing a rationale lets the system permission prompt appear again
        // straight away.
        token.continuePermissionRequest();
    }
}
