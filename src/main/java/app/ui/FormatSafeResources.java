/*
 * Only getString with format arguments is overridden; plain lookups and all other resource calls
 * go straight to Resources.
 */
package app.ui;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.helpers.ViewInflater;

import java.util.IllegalFormatConversionException;

/**
 * Resources override that retries a failed format with the mismatched
 * conversion replaced by %s.
 */
public final class FormatSafeResources extends Resources {

    public FormatSafeResources(AssetManager assets, android.util.DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    @Override
    public final String getString(int id, Object... formatArgs) {
        try {
            return super.getString(id, formatArgs);
        } catch (IllegalFormatConversionException e) {
            String original = getString(id);
            // If a String is given for %d, getConversion returns d, so every %d becomes %s and the
            // format is retried in the configuration's locale. A second mismatch on another
            // conversion is not caught.
            String fixed = original.replaceAll(ViewInflater.newBuilder("%").append(e.getConversion()).toString(), "%s");
            return String.format(getConfiguration().locale, fixed, formatArgs);
        }
    }
}
