/*
 * Static helpers for the payment screens, with no state of their own. Most look up a resource by
 * name at run time with getIdentifier and fall back to a compiled resource when the name is
 * missing, so a colour, dimen, drawable or integer with that name, when present, takes precedence.
 * encryptValue turns a field into Base64 RSA ciphertext under a supplied public key, and the view
 * builders combine these lookups into a header and a button.
 */
package app.payment.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.bsnl.selfcare.R;
import com.sydavik.sdk.PaymentOptions;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** The payment SDK's helpers: values, messages, styles and sizes of its screens, card field encryption. */
public final class CardTextStyler {

    /** "NA" for a null, blank or "null" value, else the value. */
    public static String valueOrNa(String value) {
        // The value comes back untrimmed; " " and "NULL" both give "NA".
        return value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("null") ? "NA" : value;
    }

    /** Shows the message; when close is set the screen that shows it closes too. */
    public static void showMessage(String message, Context context, boolean close) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        // finish is called only for an Activity context; with any other context only the toast
        // shows.
        if (close && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void styleText(TextView view, boolean bold, Context context) {
        view.setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
        view.setTextColor(resolveColor("bd_label_text", R.color.bd_label_text, context));
    }

    /** The size in pixels of the dimen of this name, else of the fallback dimen. */
    public static float getFontSize(String name, int fallbackDimen, Context context) {
        int id = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
        return context.getResources().getDimension(id != 0 ? id : fallbackDimen);
    }

    public static LinearLayout.LayoutParams createLayoutParams(Context context, int gravity, int height, int width, int[] margins) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width < 0 ? width : LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        params.gravity = gravity;
        // margins needs at least four entries, in the left, top, right, bottom order that
        // setMargins takes.
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        return params;
    }

    /** RSA with the Base64 X.509 public key; the result is Base64. */
    public static String encryptValue(String publicKey, String value) throws Exception {
        // The key string is Base64-decoded to X.509 SubjectPublicKeyInfo bytes before KeyFactory
        // builds the RSA key; a malformed key throws to the caller.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        // PKCS#1 v1.5 padding is randomised, so the same value encrypts differently each time, and
        // the plaintext is limited to the key size minus 11 bytes: 245 bytes for a 2048-bit key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // NO_WRAP keeps the Base64 output on one line.
        return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static boolean isOnline(Context context) {
        // A null active network counts as offline; a connected network counts as online even when
        // it has no internet access.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Card screens are kept out of screenshots and the recent-apps preview. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static int resolveColor(String name, int fallbackColor, Context context) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        // Resources.getColor without a theme; an unknown fallback id throws
        // Resources.NotFoundException.
        return context.getResources().getColor(id != 0 ? id : fallbackColor);
    }

    /** The drawable of this name, 0 when there is none. */
    public static int getDrawableId(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The integer resource of this name, -1 when there is none. */
    public static int getSettingValue(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "integer", context.getPackageName());
        return id != 0 ? context.getResources().getInteger(id) : -1;
    }

    public static View createHeader(PaymentOptions activity) {
        TextView header = new TextView(activity);
        // The title is fixed in code, not taken from a string resource.
        header.setText("Payment Options");
        header.setGravity(Gravity.CENTER);
        header.setTextColor(activity.getResources().getColor(R.color.white));
        header.setBackgroundColor(resolveColor("bd_button_bg", R.color.bd_button_bg, activity));
        // Unit 0 is pixels, matching getFontSize, which returns pixels already scaled: a 16dp
        // dimen becomes 32 px at density 2.0.
        header.setTextSize(0, getFontSize("button_font_size", R.dimen.bdsdk_button_font_size, activity));
        return header;
    }

    public static View createButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(context.getResources().getColor(R.color.white));
        button.setBackgroundColor(resolveColor("bd_button_bg", R.color.bd_button_bg, context));
        return button;
    }
}
