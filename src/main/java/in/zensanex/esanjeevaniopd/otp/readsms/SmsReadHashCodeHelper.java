/*
 * Builds one hash per signing certificate. getAppHashCode reads the installed package's
 * certificates from PackageManager and passes each one, with the package name, to hash, which
 * digests, truncates and Base64-encodes it. Failures are logged, not thrown.
 */
package in.zensanex.esanjeevaniopd.otp.readsms;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Computes the app hash that an SMS must end with for the SMS Retriever API: the first 9 bytes
 * of SHA-256("<package> <signing certificate>") in Base64, 11 characters.
 */
public class SmsReadHashCodeHelper extends ContextWrapper {

    private static final String TAG = SmsReadHashCodeHelper.class.getSimpleName();
    private static final String HASH_TYPE = "SHA-256";
    /**
     * Nine bytes are 72 bits, which Base64 writes as exactly 12 characters; NUM_BASE64_CHAR then
     * keeps the first 11.
     */
    private static final int NUM_HASHED_BYTES = 9;
    private static final int NUM_BASE64_CHAR = 11;

    public SmsReadHashCodeHelper(Context context) {
        super(context);
    }

    /** One hash per signing certificate of the installed app; empty when none can be read. */
    @SuppressWarnings("deprecation")
    public ArrayList<String> getAppHashCode() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            // GET_SIGNATURES is deprecated, hence the suppression. The array holds one entry per
            // signing certificate.
            Signature[] signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return appCodes;
            }
            for (Signature signature : signatures) {
                // toCharsString gives the certificate as hex text, and that text is what goes into
                // the hashed string.
                String hash = hash(packageName, signature.toCharsString());
                if (hash != null) {
                    appCodes.add(hash);
                }
            }
        } catch (Exception e) {
            // A failure here, such as the package not being found, ends the loop, and the hashes
            // already added are still returned.
            Log.e(TAG, "Unable to find package to obtain hash.", e);
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) {
        // The single space between the two parts is part of the hashed text, so changing it
        // changes every hash.
        String appInfo = packageName + " " + signature;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(HASH_TYPE);
            messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, NUM_HASHED_BYTES);
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            return base64Hash.substring(0, NUM_BASE64_CHAR);
        } catch (Exception e) {
            Log.e(TAG, "hash: NoSuchAlgorithm", e);
        }
        return null;
    }
}
