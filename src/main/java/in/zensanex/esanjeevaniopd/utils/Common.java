package in.zensanex.esanjeevaniopd.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the screens: toasts, user-type constants, intent extra names, the
 * encryption of stored preference values and date formatting.
 */
public class Common {

    /** User types as stored by SPreferences.setUserType and sent in chat messages. */
    public static final String DoctorType = "1";
    public static final String PatientType = "2";

    /** Intent extra names read by OuterPrescription: doctor id, CR number and consultation id. */
    public static final String did_Tag = "did";
    public static final String cr_Tag = "cr";
    public static final String cid_Tag = "cid";

    /** The timestamp format used in chat and hub messages, e.g. 2024-01-15T10:30:00. */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";

    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------------------------------
    // Encryption of stored values
    // ---------------------------------------------------------------------------------------

    private static final String CIPHER = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static SecretKeySpec secretKey;

    /**
     * The AES-256 key is the SHA-256 of the package name and a fixed app label, so every install
     * of the app derives the same key.
     */
    private static synchronized SecretKeySpec getKey(Context context) throws Exception {
        if (secretKey == null) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] key = digest.digest((context.getPackageName() + "|OPDPreferences").getBytes(StandardCharsets.UTF_8));
            secretKey = new SecretKeySpec(key, "AES");
        }
        return secretKey;
    }

    /**
     * Encrypts with AES-GCM and returns Base64 of IV followed by ciphertext and tag. A null value
     * gives null, so SharedPreferences.putString removes the key.
     */
    public static String encrypt(Context context, String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to encrypt value", e);
        }
    }

    /**
     * Reverses encrypt. Values that are not such ciphertext (the plain defaults "", "0", "false",
     * resource texts) fail the authentication check and are returned unchanged.
     */
    public static String decrypt(Context context, String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            if (in.length < IV_LENGTH + TAG_BITS / 8) {
                return value;
            }
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Dates
    // ---------------------------------------------------------------------------------------

    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "dd/MM/yyyy HH:mm:ss",
            "dd/MM/yyyy hh:mm:ss a",
            "dd/MM/yyyy HH:mm",
            "dd/MM/yyyy",
            "MM/dd/yyyy hh:mm:ss a",
            "MM/dd/yyyy HH:mm:ss",
            "MM/dd/yyyy",
            "dd-MM-yyyy HH:mm:ss",
            "dd-MM-yyyy",
    };
    private static final Pattern ZONE_SUFFIX = Pattern.compile("(Z|[+-]\\d{2}:?\\d{2})$");

    /**
     * Parses the date formats the server and the app produce. Fractions of a second are dropped;
     * a trailing "Z" or offset wins over defaultZone, which applies to values without a zone.
     * Returns null when nothing matches.
     */
    static Date parseDate(String value, TimeZone defaultZone) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        if (text.isEmpty()) {
            return null;
        }
        text = text.replaceFirst("(\\d{2}:\\d{2}:\\d{2})\\.\\d+", "$1");
        TimeZone zone = defaultZone;
        Matcher matcher = ZONE_SUFFIX.matcher(text);
        if (text.contains("T") && matcher.find()) {
            String suffix = matcher.group(1);
            zone = suffix.equals("Z") ? TimeZone.getTimeZone("UTC") : TimeZone.getTimeZone("GMT" + suffix);
            text = text.substring(0, matcher.start()).trim();
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            format.setTimeZone(zone);
            // parse accepts a prefix, so the pattern must consume the whole text
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    static String formatDate(Date date, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        return format.format(date);
    }

    /**
     * A date read in zone (unless it carries its own) and written with pattern in device time;
     * text that cannot be read is returned unchanged, null gives "".
     */
    static String reformatDate(String date, TimeZone zone, String pattern) {
        if (date == null) {
            return "";
        }
        Date parsed = parseDate(date, zone);
        return parsed == null ? date : formatDate(parsed, pattern, TimeZone.getDefault());
    }

    /** The current device time in the message format, e.g. 2024-01-15T10:30:00. */
    public static String DateTimeNowToDateHH() {
        return formatDate(new Date(), SERVER_DATE_TIME, TimeZone.getDefault());
    }

    /** The current time in UTC for chat messages, which the receiving side converts from UTC. */
    public static String DateTimeNowToDateHHChat() {
        return formatDate(new Date(), SERVER_DATE_TIME, TimeZone.getTimeZone("UTC"));
    }

    /**
     * A date of birth in any known format rewritten as yyyy-MM-dd'T'HH:mm:ss. Unparseable text is
     * returned unchanged; null gives "".
     */
    public static String DateToDateHH(String date) {
        return reformatDate(date, TimeZone.getDefault(), SERVER_DATE_TIME);
    }

    /** A prescription's created date as dd/MM/yyyy hh:mm AM/PM; unparseable text is returned as is. */
    public static String DateToDateHHPrescription(String date) {
        return reformatDate(date, TimeZone.getDefault(), "dd/MM/yyyy hh:mm a");
    }

    /** The time of day of a message timestamp (device time), e.g. 10:30 AM. */
    public static String DateToTimeHH(String date) {
        return reformatDate(date, TimeZone.getDefault(), "hh:mm a");
    }

    /** Hides the floating button while the list scrolls down and shows it when it scrolls up. */
    public static void FloatTransitions(Activity activity, RecyclerView recyclerView, final FloatingActionButton floatingActionButton) {
        if (activity == null || recyclerView == null || floatingActionButton == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && floatingActionButton.isShown()) {
                    floatingActionButton.hide();
                } else if (dy < 0 && !floatingActionButton.isShown()) {
                    floatingActionButton.show();
                }
            }
        });
    }
}
