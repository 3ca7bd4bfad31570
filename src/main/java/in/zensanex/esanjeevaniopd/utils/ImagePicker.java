package in.zensanex.esanjeevaniopd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a chooser between the gallery and the camera and reads the picked picture back as a
 * bitmap. The camera writes to a temporary file when the app's FileProvider
 * ("<package>.fileprovider") is available; otherwise it returns its preview bitmap.
 */
public class ImagePicker {

    private static final String TEMP_IMAGE_NAME = "tempImage.jpg";
    /** Longest side of the decoded picture, to keep memory and upload size bounded. */
    private static final int MAX_SIDE = 1600;

    /** The gallery and camera apps in one chooser; null when no app can provide a picture. */
    public static Intent getPickImageIntent(Context context) {
        List<Intent> intents = new ArrayList<>();

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        addIntentsToList(context, intents, pickIntent);

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = getTempUri(context);
        if (output != null) {
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        addIntentsToList(context, intents, takePhotoIntent);

        if (intents.isEmpty()) {
            return null;
        }
        Intent chooserIntent = Intent.createChooser(intents.remove(intents.size() - 1), "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
        return chooserIntent;
    }

    /** Launches the chooser; imgSelect is the upload slot the picture is for. */
    public static void pickImage(Activity activity, ActivityResultLauncher<Intent> launcher, int imgSelect) {
        Intent intent = getPickImageIntent(activity);
        if (intent != null) {
            launcher.launch(intent);
        } else {
            Common.showToast(activity, "Image Open Request Cancelled");
        }
    }

    private static void addIntentsToList(Context context, List<Intent> list, Intent intent) {
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent targetedIntent = new Intent(intent);
            targetedIntent.setPackage(packageName);
            list.add(targetedIntent);
            if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
                Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                context.grantUriPermission(packageName, output,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    private static File getTempFile(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, TEMP_IMAGE_NAME);
    }

    private static Uri getTempUri(Context context) {
        try {
            File file = getTempFile(context);
            if (file.exists()) {
                file.delete();
            }
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The picked picture: from the gallery Uri when the result carries one, else the camera's
     * temporary file, else the camera's preview bitmap. Null on cancel or failure.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        try {
            File imageFile = getTempFile(context);
            boolean isCamera = imageReturnedIntent == null
                    || imageReturnedIntent.getData() == null
                    || imageReturnedIntent.getData().toString().contains(imageFile.toString());
            if (!isCamera) {
                return decodeBitmap(context, imageReturnedIntent.getData());
            }
            if (imageFile.exists() && imageFile.length() > 0) {
                return decodeBitmap(context, Uri.fromFile(imageFile));
            }
            if (imageReturnedIntent != null && imageReturnedIntent.getExtras() != null) {
                Object data = imageReturnedIntent.getExtras().get("data");
                if (data instanceof Bitmap) {
                    return (Bitmap) data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Decodes uri, scaled down by a power of two until its longest side is at most MAX_SIDE. */
    private static Bitmap decodeBitmap(Context context, Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
