/*
 * Receives the result of the storage read and write permission request made from the certificate
 * panel. When every requested permission is granted, it asks the activity to download the PDF for
 * the consultation string it was built with. A permanent denial only shows a toast, and an
 * ordinary denial does nothing. When Dexter wants a rationale, the request goes on at once without
 * one.
 */
package in.zensanex.esanjeevaniopd.activities.printprescription;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import in.zensanex.esanjeevaniopd.utils.Common;

import java.util.List;

class CertificatePermissionListener implements MultiplePermissionsListener {
    final PrintPrescription activity;
    final String selectedConsultationId;

    CertificatePermissionListener(final PrintPrescription activity,
                                   final String selectedConsultationId) {
        this.activity = activity;
        this.selectedConsultationId = selectedConsultationId;
    }

    @Override
    public void onPermissionsChecked(final MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            // The certificate path uses the same download method as prescriptions; the
            // consultation string is the CR number followed by the consultation id.
            activity.downloadPrescriptionPDFFile(this.selectedConsultationId);
        } else if (report.isAnyPermissionPermanentlyDenied()) {
            Common.showToast(this.activity,"Permissions Required");
        }
    }
    @Override
    public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissionList,
                                                   final PermissionToken permissionToken) {
        permissionToken.continuePermissionRequest();
    }
}
