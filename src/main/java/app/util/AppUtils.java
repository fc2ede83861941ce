/*
 * Static helpers shared across screens: reading limits and settings from the AppConfig singleton,
 * defensive JSON readers that return empty values instead of null, phone, duration and date
 * formatting, and span-based text styling. Length limits are stored in config as "min|max"
 * strings; each getter splits the string again and falls back to a fixed default when a part is
 * absent. The expandable text works as a loop with ExpandableSpan: setExpandableText keeps the
 * full text in the TextView tag, trims it after layout, and addClickablePartTextViewResizable
 * attaches the span whose click calls setExpandableText again with the opposite state. takeBitmap
 * writes its result into the shared static bitmap field, which callers read afterwards.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import com.solletor.bsnl.selfcare.R;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppConfig;
import app.core.PrefsStore;
import app.core.StringResolver;

/**
 * Utility methods for the various elements of the app
 */

public final class AppUtils {

    // Check the existence of the file in the device for the drop down list option languages in the application.
    public static boolean hasLanguageFile(Context context, String lang) {
        // The path is the language directory plus the lower-cased code plus ".json", so "EN" and
        // "en" both check the same en.json file.
        StringBuilder localPath = new StringBuilder();
        localPath.append(getLanguageDirectory(context)).append(lang.toLowerCase()).append(".json");
        File jsonFile =  new File(localPath.toString());
        return jsonFile.exists();
    }

    // Returns a greeting matching the current hour of the day
    public static String getGreeting(Context context) {
        String result = null;
        Calendar cal = Calendar.getInstance();
        // Hour bands: 6–11 morning, 12–17 afternoon, 18–22 evening. Hour 23 and hours 0–5 fall
        // through to the generic hello, so 23:30 greets with hello.
        int i = cal.get(Calendar.HOUR_OF_DAY);
        if (i >= 6 && i < 12)
            result = StringResolver.getInstance().getString(context, "goodmorning", R.string.goodmorning);
        else if (i >= 12 && i < 18)
            result = StringResolver.getInstance().getString(context, "goodafternoon", R.string.goodafternoon);
        else if (i >= 18 && i < 23)
            result = StringResolver.getInstance().getString(context, "goodevening", R.string.goodevening);
        else result = StringResolver.getInstance().getString(context, "hello", R.string.hello);
        return result;
    }
    // Normalize phone number into the proper format with 91 country code
    public static String normalizePhoneNumber(String contact) {
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(contact)) {
            if (contact.startsWith("+")) {
                // Only the first '+' is removed. Because the string starts with it, that is the
                // leading one.
                contact = contact.replaceFirst("\\+", "");
            }
            if (contact.startsWith("0")) {
                // Only a single leading zero is stripped, so "00…" keeps one zero before the 91
                // check.
                contact = contact.replaceFirst("0", "");
            }
            // A plain 10-digit number such as "9876543210" becomes "919876543210" here.
            if (!contact.startsWith("91")) {
                contact = "91" + contact;
            }
            // This catches a 10-digit number that already began with 91 and skipped the step
            // above. For example, "9123456789" becomes "919123456789".
            if (contact.length() == 10) {
                contact = "91" + contact;
            }
        }
        return contact;
    }
    // Returns a user visible string for the passed parameters
    // A default return string if there is an unexpected error instead of null to prevent null processing
    public static String optNonNullString(JSONObject jsonObject, String key) {
        // JSON null and the literal text "null" in any letter case both map to "". Any exception,
        // such as a null jsonObject, also yields "".
        try {
            if (jsonObject.isNull(key)) {
                return "";
            }
            if ("null".equalsIgnoreCase(jsonObject.optString(key))) {
                return "";
            }
            return jsonObject.optString(key);
        } catch (Exception ex) {
            return "";
        }
    }
    // Returns a trimmed user-visible string for the given parameters
    public static String optTrimmedString(JSONObject jsonObject, String key, String def) {
        // optString yields def when the key is missing. A whitespace-only value trims to empty and
        // also falls back to def.
        String res = jsonObject.optString(key, def).trim();
        return res.length() > 0 ? res : def;
    }
    // Check whether a file exists at the given path
    public static boolean fileExists(String path) {
        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }
    // Check whether an email address is valid for satisfying the app's constraints
    public static boolean isValidEmail(String email) {
        // The config minimum length (default 8, from EMAIL_LENGTH) is checked before the platform
        // email pattern.
        if (email.length() < getEmailMinLength()) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    // Sets the given text view as a user-clickable expander, with the appropriate action
    public static void setExpandableText(final Context context, final TextView textView, final int lineLimit,
                                         final String linkText, final boolean newState) {

        // The original full text is stored only on the first call. Later collapse and expand
        // cycles restore from the tag, not from the already trimmed text.
        if (textView.getTag() == null) {
            textView.setTag(textView.getText());
        }
        ViewTreeObserver vto = textView.getViewTreeObserver();
        // Line positions exist only after layout, so the trimming is deferred to a global layout
        // listener.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once so the relayout caused by setText below does not
                // run the trimming again.
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                String text;
                int lineEndIndex;
                // lineLimit 0 keeps only the first line. A positive limit with enough lines cuts
                // at the end of that line. Anything else, such as -1 from ExpandableSpan or a text
                // shorter than the limit, keeps the whole text and appends the link.
                if (lineLimit == 0) {
                    lineEndIndex = textView.getLayout().getLineEnd(0);
                    // The cut leaves room for the link. If the line ends at char 300 and linkText
                    // is 5 chars long, characters 0–295 are kept, then a space and the link.
                    text = textView.getText().subSequence(0, lineEndIndex - linkText.length() + 1) + " " + linkText;
                } else if (lineLimit > 0 && textView.getLineCount() >= lineLimit) {
                    lineEndIndex = textView.getLayout().getLineEnd(lineLimit - 1);
                    text = textView.getText().subSequence(0, lineEndIndex - linkText.length() + 1) + " " + linkText;
                } else {
                    lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
                    text = textView.getText().subSequence(0, lineEndIndex) + " " + linkText;
                }
                textView.setText(text);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // The text is reparsed as HTML and the link text is wrapped in an ExpandableSpan
                // that carries newState, which decides whether the next click expands or
                // collapses.
                textView.setText(
                        addClickablePartTextViewResizable(context, Html.fromHtml(textView.getText().toString()), textView, linkText, newState),
                        TextView.BufferType.SPANNABLE);
            }
        });

    }
    // Builds the complete formatted currency for the given amount
    public static String withCurrency(Context context, String amount) {
        // The symbol and the amount are joined with a single space.
        return getCurrencySymbol(context) + " " + amount;
    }
    // Puts the value, or null when it is missing, ignoring any error
    public static void putNullableString(ContentValues contentValues, String key, String value) {
        // A null value is stored as an explicit SQL NULL rather than leaving the key out.
        try {
            if (value == null) {
                contentValues.putNull(key);
            } else {
                contentValues.put(key, value);
            }
        } catch (Exception e) {

        }
    }
    // Returns the currency symbol from the app config
    public static String getCurrencySymbol(Context context){
        try {
            // LANGUAGES holds a JSON string with a "languages" array. The entry whose id matches
            // the stored "language" preference, ignoring case, supplies "currency". An empty
            // currency, no match or a parse error falls back to the rupeesymbol string.
            String result = AppConfig.getInstance().configJson.optString("LANGUAGES");
            if (!result.isEmpty()) {
                JSONArray jArray = new JSONObject(result).optJSONArray("languages");
                if (jArray != null) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        if (jsonObject.optString("id").equalsIgnoreCase(PrefsStore.getInstance(context)
                                .getString("language"))) {
                            return jsonObject.optString("currency").isEmpty() ?
                                    StringResolver.getInstance().getString(context, "rupeesymbol", R.string.rupeesymbol)
                                    : jsonObject.optString("currency");
                        }
                    }
                }
            }
        }catch (Exception e){

        }

        return StringResolver.getInstance().getString(context, "rupeesymbol", R.string.rupeesymbol);
    }
    // Returns the MSISDN prefix from the app config
    public static String getMsisdnPrefix() {
        String result = AppConfig.getInstance().getString("MSISDN_PREFIX");
        return result;
    }
    // Manipulations on the MSISDN String
    // removing +91 or 91 from the passed parameter
    public static String stripCountryCode(String contact) {
        // A "+91" prefix is stripped at any length. A bare "91" is stripped only at length 12, so
        // "919876543210" becomes "9876543210" while "9123456789" stays as is.
        String code = "91";
        if (!TextUtils.isEmpty(contact)) {
            if (contact.startsWith("+" + code)) {
                contact = contact.replaceFirst("\\+" + code, "");
            } else if (contact.startsWith(code) && contact.length() == 12) {
                contact = contact.replaceFirst(code, "");
            }
        }
        return contact;
    }

    // Manipulations on the Amount String
    // Returns the recharge amount range from the app config
    public static String[] getRechargeAmountRange() {
        // RECHARGE_AMT_MAX is a "min|max" pair split on the pipe. An empty config value gives an
        // empty array.
        String result = AppConfig.getInstance().getString("RECHARGE_AMT_MAX");
        String[] stringArray;
        if (!result.isEmpty()) {
            stringArray = result.split("\\|");
            return stringArray;
        }
        return new String[] {};
    }
    // Returns the maximum recharge amount from the app config
    public static int getRechargeMaxAmount() {
        // Fewer than two parts or an empty max gives 9999. For example, "10|5000" gives 5000. The
        // config is reread on every call.
        if (getRechargeAmountRange().length < 2 || getRechargeAmountRange()[1].isEmpty()) {
            return 9999;
        }
        return Integer.parseInt(getRechargeAmountRange()[1]);
    }
    // Returns a formatted duration (in minutes and seconds)
    public static String formatDuration(int duration_in_seconds) {
        try {
            // The value is split into whole minutes and the remaining seconds, each padded to two
            // digits. 125 becomes "02 : 05". Minutes are not wrapped into hours, so 3700 becomes
            // "61 : 40".
            int minutes = (int) TimeUnit.SECONDS.toMinutes(duration_in_seconds);
            int seconds = duration_in_seconds - (minutes * 60);
            String strSecondDigit, strMinuteDigit;
            if (seconds < 10) {
                strSecondDigit = "0" + seconds;
            } else {
                strSecondDigit = seconds + "";
            }
            if (minutes < 10) {
                strMinuteDigit = "0" + minutes;
            } else {
                strMinuteDigit = minutes + "";
            }
            return strMinuteDigit + " : " + strSecondDigit;
        } catch (Exception e) {
            return "";
        }
    }
    // Manipulations on the profile name string
    // Returns the profile name configuration details from the app config
    public static int getProfileNameMinLength() {
        // The default is 3 when PROFILE_NAME_LENGTH is empty or its min part is blank. Otherwise
        // the first "min|max" part is parsed.
        if (AppUtils.getProfileNameLengthRange().length == 0 || AppUtils.getProfileNameLengthRange()[0].isEmpty()) {
            return 3;
        }
        return Integer.parseInt(AppUtils.getProfileNameLengthRange()[0]);
    }
    public static String[] getProfileNameLengthRange() {
        // The same "min|max" pipe format as the other length ranges.
        String result = AppConfig.getInstance().getString("PROFILE_NAME_LENGTH");
        String[] stringArray;
        if (!result.isEmpty()) {
            stringArray = result.split("\\|");
            return stringArray;
        }
        return new String[] {};
    }
    // Returns the primary and secondary limits from the app config
    public static int getPrimaryLimit() { return AppConfig.getInstance().primaryLimit; }
    public static int getSecondaryLimit() { return AppConfig.getInstance().secondaryLimit; }

    // Manipulations on the colors
    // Tints the background drawable with the requested color
    public static void tintBackground(View view, int color) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        Drawable Wrap = view.getBackground();
        // API 29 and above use BlendModeColorFilter; older versions use the PorterDuff overload.
        // SRC_IN keeps the drawable's alpha shape and replaces its colours.
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.Q) {
            Wrap.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
        } else {
            Wrap.setColorFilter(color,PorterDuff.Mode.SRC_IN);
        }
    }

    // Upper-cases the first character and lower-cases the rest
    public static String capitalize(String strToConvert) {
        try {
            // "hELLO" becomes "Hello". An empty string throws inside the try and is returned
            // unchanged.
            strToConvert = strToConvert.substring(0, 1).toUpperCase() + strToConvert.substring(1).toLowerCase();
        } catch (Exception e) {

        }
        return strToConvert;
    }

    // Checks if the date given as the first argument is before the defined reference date.
    // Returns true if the first parameter is before the reference date.
    // Returns false if the first parameter is same as the reference date.
    public static boolean isDateBefore(String firstDate, String reference) {
        // Both strings are parsed with "dd/MM/yyyy HH:mm:ss". Equal or later dates give false, and
        // unparseable input also ends in false after the stack trace.
        String dateFormatMain = "dd/MM/yyyy HH:mm:ss";
        DateFormat formatter;
        formatter = new SimpleDateFormat(dateFormatMain);

        try {
            if (formatter.parse(firstDate).before(formatter.parse(reference))) {
                return true;
            } else if (formatter.parse(firstDate).equals(formatter.parse(reference))) {
                return false;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Take in a file size, and returns the corresponding string with the appropriate file unit (KB,MB,GB,TB)
    public static List<String> formatFileSize(long size, Context mContext) {

        // The list holds two entries: the formatted number, then a unit label from StringResolver.
        List<String> fileSizeList = new ArrayList<>();
        // Units are binary, dividing by 1024 at each step.
        double sizeKb = (double) size / 1024.0;
        double sizeMb = (double) size / (1024.0 * 1024.0);
        double sizeGigaByte = (double) size / (1024.0 * 1024.0 * 1024.0);

        // English symbols make the decimal separator always '.', with exactly two decimals.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        // The largest unit whose value is at least 1 is chosen. For example, 1536 bytes fails the
        // first two tests, passes the third, and gives "1.50" paired with the string for key "mb".
        if (sizeGigaByte >= 1.0) {
            fileSizeList.add(decimalFormat.format(sizeGigaByte));
            fileSizeList.add(StringResolver.getInstance().getString(mContext, "tb", R.string.tb));
        } else if (sizeMb >= 1.0) {
            fileSizeList.add(decimalFormat.format(sizeMb));
            fileSizeList.add(StringResolver.getInstance().getString(mContext, "gb", R.string.gb));
        } else if (sizeKb >= 1.0) {
            fileSizeList.add(decimalFormat.format(sizeKb));
            fileSizeList.add(StringResolver.getInstance().getString(mContext, "mb", R.string.mb));
        } else {
            fileSizeList.add(decimalFormat.format(size));
            fileSizeList.add(StringResolver.getInstance().getString(mContext, "kb", R.string.kb));
        }
        return fileSizeList;
    }
    //  Abstracted methods  defining various app constraints
    public static int getPasswordMaxLength() {
        // The default is 20 when PASSWORD_LENGTH lacks a max part. "6|16" gives 16.
        if (AppUtils.getPasswordLengthRange().length < 2 || AppUtils.getPasswordLengthRange()[1].isEmpty()) {
            return 20;
        }
        return Integer.parseInt(AppUtils.getPasswordLengthRange()[1]);
    }

    public static String[] getPasswordLengthRange() {
        String result = AppConfig.getInstance().getString("PASSWORD_LENGTH");
        String[] stringArray;
        if (!result.isEmpty()) {
            stringArray = result.split("\\|");
            return stringArray;
        }
        return new String[] {};
    }
    public static int getEmailMinLength() {
        // The default minimum is 8 when EMAIL_LENGTH is empty or its min part is blank.
        if (AppUtils.getEmailLengthRange().length == 0 || AppUtils.getEmailLengthRange()[0].isEmpty()) {
            return 8;
        }
        return Integer.parseInt(AppUtils.getEmailLengthRange()[0]);
    }
    public static int getEmailMaxLength() {
        // The default maximum is 100 when EMAIL_LENGTH has no second part.
        if (AppUtils.getEmailLengthRange().length < 2 || AppUtils.getEmailLengthRange()[1].isEmpty()) {
            return 100;
        }
        return Integer.parseInt(AppUtils.getEmailLengthRange()[1]);
    }
    public static String[] getEmailLengthRange() {
        String result = AppConfig.getInstance().getString("EMAIL_LENGTH");
        String[] stringArray;
        if (!result.isEmpty()) {
            stringArray = result.split("\\|");
            return stringArray;
        }
        return new String[] {};
    }
    // Make sure we have the expected json array in the response
    public static JSONArray optJsonArray(JSONObject jsonObject, String key) {
        // A single object under the key is wrapped into a one-element array, and an array is
        // returned as is. Anything else, such as a missing key, a string value, a null object or
        // an empty key, yields a new empty array.
        JSONArray jsonArray = new JSONArray();
        try {
            if (jsonObject == null || TextUtils.isEmpty(key)) return jsonArray;
            if (jsonObject.opt(key) instanceof JSONObject) {
                jsonArray.put(jsonObject.optJSONObject(key));
                return jsonArray;
            }
            if (jsonObject.opt(key) instanceof JSONArray) {
                return jsonObject.optJSONArray(key);
            }
        } catch (Exception ex) {

        }
        return jsonArray;
    }
    // Make sure we have the expected json object in the response
    public static JSONObject optJsonObject(JSONObject jsonObject, String key) {
        try {
            // An array value yields its first element. An empty array, a first element that is not
            // an object (getJSONObject throws and the exception is swallowed), or any other value
            // yields a new empty JSONObject.
            if (jsonObject == null || TextUtils.isEmpty(key)) return new JSONObject();
            if (jsonObject.opt(key) instanceof JSONObject) return jsonObject.optJSONObject(key);

            if (jsonObject.opt(key) instanceof JSONArray) {
                JSONArray jsonArray = jsonObject.optJSONArray(key);
                if (jsonArray != null && jsonArray.length() > 0) {
                    return jsonArray.getJSONObject(0);
                }
            }
        } catch (Exception e) {

        }
        return new JSONObject();
    }
    // Make the given text as a clickable link
    public static void linkifyText(Context context, final TextView textView, String textForHotlink, String clickableText, View.OnClickListener onClickListener) {
        SpannableString string;
        try {
            string = new SpannableString(textForHotlink);
            // Nothing is set when there is no view or the text is empty.
            if (textView == null || TextUtils.isEmpty(textForHotlink)) {
                return;
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // Without a context the colour cannot be resolved, so the plain text is shown with no
            // span.
            if (context == null) {
                textView.setText(string);
                return;
            }
            // A literal search comes first. If it fails, clickableText is used as a regex, and the
            // loop leaves index at the start of the last match.
            int index = textForHotlink.indexOf(clickableText);
            if (index < 0) {
                Matcher m = Pattern.compile(clickableText).matcher(textForHotlink);
                while (m.find()) {
                    index = m.start();
                }
                if (index < 0) {
                    textView.setText(string);
                    return;
                }
            }
            // The span covers clickableText.length() characters starting at index.
            int length = clickableText.length();
            // The click is forwarded to the listener only when one was given.
            string.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    }
                }
            }, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The same range is coloured with R.color.red.
            string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.red)),
                    index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(string);
        } catch (Exception e) {

        }

    }
    // Returns a formatted date string
    public static String formatDateTime(String dateTime) {

        // Input is read as 24-hour "yyyy-MM-dd HH:mm:ss" with English names. Output is 12-hour
        // "dd-MMM-yyyy hh:mma" with an AM/PM marker in the default locale, and both use the
        // default time zone.
        String fromFormat = "yyyy-MM-dd HH:mm:ss";
        String toFormat = "dd-MMM-yyyy hh:mma";
        if (TextUtils.isEmpty(fromFormat)){
            return "";
        }
        if (TextUtils.isEmpty(toFormat)) {
            toFormat = "dd MMM yyyy";
        }
        try {
            SimpleDateFormat simpleDate = new SimpleDateFormat(fromFormat, Locale.ENGLISH);
            simpleDate.setTimeZone(TimeZone.getDefault());
            SimpleDateFormat toSimpleDate = new SimpleDateFormat(toFormat, Locale.getDefault());
            toSimpleDate.setTimeZone(TimeZone.getDefault());
            // Unparseable or null input ends in the "" below.
            return toSimpleDate.format(simpleDate.parse(dateTime));
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Wraps the first occurrence of spanableText in an ExpandableSpan that carries viewMore. If
     * the text is absent, the copy is returned without a span.
     */
    public static SpannableStringBuilder addClickablePartTextViewResizable(Context context, final Spanned strSpanned, final TextView tv, final String spanableText, boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);
        if (str.contains(spanableText)) {
            try {
                ssb.setSpan(new ExpandableSpan( viewMore, tv, context), str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);
            } catch (Exception e) {

            }

        }

        return ssb;
    }
    // Returns the complete language file directory
    public static String getLanguageDirectory(Context context){
        // Resolves to the files directory plus "/assets/lang100/multilang/". The trailing slash
        // lets callers append a file name directly.
        return context.getFilesDir() + "/assets/(DYNPATH)/".replace("(DYNPATH)", "lang100/multilang");
    }

    // Keeps the first word of the address followed by its second comma-separated part
    public static String formatLocation(String splitAddress) {
        try {
            // "A B, C, D" becomes "A" plus a space plus " C", because the second part keeps its
            // leading space. Input with fewer than two comma parts throws and yields "".
            String[] add = splitAddress.trim().split(",");
            return add[0].split(" ")[0] + " " + add[1];
        } catch (Exception e) {
            return "";
        }
    }

    // Applies an absolute text size to the given range
    public static SpannableString withTextSize(String text, int start, int end, int flags, int size) {
        SpannableString string = new SpannableString(text);
        try {
            // The size is in pixels, since dip is false. An out-of-range start or end is swallowed
            // and the unstyled string is returned.
            string.setSpan(new AbsoluteSizeSpan(size, false), start, end, flags);
        } catch (Exception e) {

        }
        return string;
    }

    // Applies an absolute text size and a text color to the given range
    public static SpannableString withTextSizeAndColor(String text, int start, int end, int size, int color) {
        SpannableString string = new SpannableString(text);
        try {
            // Inclusive flags make both spans grow over text inserted at either edge of the range.
            string.setSpan(new AbsoluteSizeSpan(size, false), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            string.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {

        }
        return string;
    }


    /** The last snapshot taken by takeBitmap, or null when the view could not be drawn. */
    public static Bitmap bitmap;

    /** Draws the view, over its background or white, into bitmap. */
    public static void takeBitmap(View view) {
        try {
            // The size comes from the view's current dimensions. A view not yet laid out has zero
            // size, createBitmap throws, and bitmap becomes null.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (view.getBackground() != null) {
                view.getBackground().draw(canvas);
            } else {
                // Without a background, white is filled in so transparent areas do not stay
                // transparent.
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
        } catch (Exception e) {
            bitmap = null;
        }
    }

    /** A map marker icon drawn from a drawable resource. */
    public static BitmapDescriptor getMarkerIcon(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // The bitmap uses the drawable's intrinsic size, and its bounds are set to fill it.
        Bitmap icon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, icon.getWidth(), icon.getHeight());
        drawable.draw(new Canvas(icon));
        return BitmapDescriptorFactory.fromBitmap(icon);
    }

    /** The password length policy "min|max" from the app config, split. */
    public static String[] getPasswordPolicy() {
        // Returns the same split "min|max" array as getPasswordLengthRange.
        return getPasswordLengthRange();
    }
}
