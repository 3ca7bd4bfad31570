/*
 * Receives the result of a multi-permission request and, once every permission is granted,
 * launches a picker through one of the activity's result launchers, chosen by which. A value of 1
 * launches a chooser over ACTION_GET_CONTENT for any MIME type on pickFileActivityResultLauncher;
 * every other value launches the ImagePicker intent on pickImageActivityResultLauncher. If not all
 * permissions are granted and at least one is permanently denied, the activity's openSettings is
 * called; otherwise nothing happens.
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

class PickerPermissionsListener implements MultiplePermissionsListener {

    final RegisterByInstitutionStateActivityAsPerOPD activity;
    /**
     * Selects the picker; only 1 is handled apart, so 0, 2 or -1 all open the image picker.
     */
    final int which;

    PickerPermissionsListener(final RegisterByInstitutionStateActivityAsPerOPD activity, final int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {

            switch (which) {
                case 0:
                    // A null intent from ImagePicker shows a cancellation toast instead of
                    // launching.
                    Intent cameraIntent = ImagePicker.getPickImageIntent(activity.mActivity);

                    if (cameraIntent != null) {
                        activity.pickImageActivityResultLauncher.launch(cameraIntent);
                    } else {
                        Common.showToast(activity.mActivity, "Image Open Request Cancelled");
                    }
                    break;
                case 1:
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    Intent chooser = Intent.createChooser(intent, "Choose a file");
                    if (chooser != null) {
                        activity.pickFileActivityResultLauncher.launch(chooser);
                    } else {
                        Common.showToast(activity.mActivity, "File Open Request Cancelled");
                    }
                    break;
                default:
                    Intent galleryIntent = ImagePicker.getPickImageIntent(activity.mActivity);

                    if (galleryIntent != null) {
                        activity.pickImageActivityResultLauncher.launch(galleryIntent);
                    } else {
                        Common.showToast(activity.mActivity, "Image Open Request Cancelled");
                    }
                    break;
            }
        } else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied())
            activity.openSettings();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        permissionToken.continuePermissionRequest();
    }
}
