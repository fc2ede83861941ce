/*
 * Loads six typefaces from font resources once and hands them out by number through getTypeface.
 * The shared instance is built with the first context, but every getInstance call replaces
 * appContext, which the bold case uses to read the language preference.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.solletor.bsnl.selfcare.R;

public final class FontManager {

    public final Typeface regular, medium, light, bold, semibold, notoSansRegular;
    public static FontManager instance = null;
    public static Context appContext = null;

    public FontManager(Context context) {
        regular = ResourcesCompat.getFont(context, R.font.regular);
        medium = ResourcesCompat.getFont(context, R.font.medium);
        light = ResourcesCompat.getFont(context, R.font.light);
        bold = ResourcesCompat.getFont(context, R.font.bold);
        semibold = ResourcesCompat.getFont(context, R.font.semibold);
        notoSansRegular = ResourcesCompat.getFont(context, R.font.notosansregular);
    }

    public static FontManager getInstance(Context context) {
        // Stored before the null check, so the latest caller's context is the one used for
        // preferences.
        appContext = context;
        if (instance == null) {
            instance = new FontManager(context);
        }
        return instance;
    }

    public Typeface getTypeface(int number) {
        Typeface font;
        switch (number) {
            case 1:
                font = regular;
                break;
            case 2:
                font = medium;
                break;
            case 3:
                font = light;
                break;
            case 4:
                // For language "te", a request for bold returns the regular face.
                if (PrefsStore.getInstance(appContext).getString("language").equalsIgnoreCase("te")) {
                    font = regular;
                } else {
                    font = bold;
                }
                break;
            case 5:
                font = semibold;
                break;
            case 6:
                font = notoSansRegular;
                break;
            // Numbers outside 1 to 6, such as 0, fall back to regular.
            default:
                font = regular;
                break;
        }
        return font;
    }
}
