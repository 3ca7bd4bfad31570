package in.zensanex.esanjeevaniopd.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Loads icon fonts from assets and applies them to the text views of a container.
 */
public class FontManager {

    /** The typeface at assetPath, e.g. "fonts/fa-solid-900.ttf"; null when it cannot be loaded. */
    public static Typeface getTypeface(Context context, String assetPath) {
        try {
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (Exception e) {
            return null;
        }
    }

    /** Sets typeface on v if it is a TextView, and on every TextView below it. */
    public static void markAsIconContainer(View v, Typeface typeface) {
        if (v == null || typeface == null) {
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                markAsIconContainer(group.getChildAt(i), typeface);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        }
    }
}
