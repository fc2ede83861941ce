/*
 * Combines four unrelated roles in one class, picked by the constructor and recorded in kind: an
 * app-rating flow, a stack-trace trimmer, an RC4-style string cipher and a parsed HTTP status
 * line. The rating flow runs showRatingDialog first, then submitRating posts the score as request
 * 1, onResponse shows a thank-you alert, and onPositive may follow with an image prompt or the
 * store page. target, size and payload hold a different type in each role. Each method casts them,
 * so it works only on instances from its matching constructor. toString formats only the
 * status-line role specially.
 */
package app.feedback;

import android.os.Bundle;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;

import java.net.ProtocolException;
import java.util.Objects;

import okhttp3.Protocol;

import org.json.JSONObject;

import app.callbacks.DialogCallback;
import app.callbacks.ResponseListener;

import app.dialogs.AppRatingDialog;
import app.ui.BaseActivity;
import app.core.ApiEndpoints;
import app.core.StringResolver;
import app.download.ApiRequest;
import com.google.firebase.crashlytics.internal.stacktrace.MiddleOutStrategy;

public final class RatingHelper implements StackTraceFilter, DialogCallback, ResponseListener {
    // 0: stack trace trimmer, 1: cipher, 2: rating helper, 3: HTTP status line
    public final int kind;
    /**
     * Activity in the rating role, filter array for trimming, permutation state after encrypt,
     * Protocol for a status line.
     */
    public Object target;
    /**
     * Last submitted rating, frame limit (1024), cipher state length (256) or HTTP status code,
     * depending on kind.
     */
    public int size;
    /**
     * Rating configuration JSON, MiddleOutStrategy fallback, cipher key string or reason phrase,
     * depending on kind.
     */
    public Object payload;

    /**
     * Rating role; size starts at 0 so onPositive shows no image prompt until submitRating stores
     * a score.
     */
    public RatingHelper(BaseActivity act, JSONObject json) {
        this.kind = 2;
        this.size = 0;
        this.payload = json;
        this.target = act;
    }

    public final void showRatingDialog() {
        // The dialog appears only when the config's "showrating" value is "true", in any letter
        // case; a null config skips it.
        if (this.payload != null && ((JSONObject) this.payload).optString("showrating").equalsIgnoreCase("true")) {
            BaseActivity act = (BaseActivity) this.target;
            JSONObject json = (JSONObject) this.payload;
            Objects.requireNonNull(act);
            try {
                AppRatingDialog dialog = new AppRatingDialog();
                Bundle args = new Bundle();
                // The whole config JSON goes to the dialog as a string, together with request id
                // 1.
                args.putString("appRatingObject", json.toString());
                args.putInt("aRequestId", 1);
                dialog.setArguments(args);
                // Registers this helper as the dialog's callback, so button presses come back
                // through onPositive and onNegative.
                dialog.callback = this;
                dialog.show(act.getSupportFragmentManager(), AppRatingDialog.class.getName());
            } catch (Exception e) {}
        }
    }

    @Override
    public final void onPositive(int actionType, Object data) {
        // The thank-you alert in onResponse is opened with the value 2 and this helper as
        // listener. The image prompt appears only for a stored rating of 4 or 5.
        if (actionType == 2) {
            if (this.size == 4 || this.size == 5) {
                // Missing config or a missing "image" key both yield an empty URL.
                String imageUrl = this.payload != null ? ((JSONObject) this.payload).optString("image", "") : "";
                ((BaseActivity) this.target).showImageDialog(imageUrl, StringResolver.getInstance().getString((BaseActivity) this.target, "gruops", R.string.gruops), StringResolver.getInstance().getString((BaseActivity) this.target, "", R.string.iwhusmtfys), 3, StringResolver.getInstance().getString((BaseActivity) this.target, "", R.string.gtp), this, null, false);
            }
        } else if (actionType == 3) {
            ((BaseActivity) this.target).openUrl(String.valueOf("market://details?id=") + ((BaseActivity) this.target).getPackageName());
        }
    }

    @Override
    public final void onNegative(int requestId, Object data) {
    }

    /**
     * A non-numeric rating throws at parseInt before the try, so the exception reaches the caller;
     * an empty rating leaves size unchanged.
     */
    public final void submitRating(String rating, String feedback) {
        if (!rating.isEmpty()) {
            this.size = Integer.parseInt(rating);
        }

        BaseActivity act = (BaseActivity) this.target;
        try {
            JSONObject json = new JSONObject();
            json.put("rate", rating);
            json.put("category", "");
            json.put("feedback", feedback);
            // The request reports back to this helper, so its result arrives in onResponse or
            // onError with request id 1.
            ApiRequest req = new ApiRequest(act, this);
            req.execute(1, "apprating", json.toString());
        } catch (Exception e) {}
    }

    @Override
    public final void onResponse(int requestId, Object data) {
        // Only request id 1, the rating submission, is handled here.
        if (requestId == 1) {
            try {
                String thankYouMsg;
                if (this.payload != null) {
                    // A "thankyou_feedback" entry in the config overrides the bundled thank-you
                    // text; without a config the bundled text is used.
                    thankYouMsg = ((JSONObject) this.payload).optString("thankyou_feedback", StringResolver.getInstance().getString((BaseActivity) this.target, "", R.string.wayfwwlthmaye));
                } else {
                    thankYouMsg = StringResolver.getInstance().getString((BaseActivity) this.target, "", R.string.wayfwwlthmaye);
                }
                ((BaseActivity) this.target).showAlertDialog(R.drawable.dialog_success, StringResolver.getInstance().getString((BaseActivity) this.target, "", R.string.ty), thankYouMsg, 2, StringResolver.getInstance().getString((BaseActivity) this.target, "", R.string.oktxt), "", this, null, true);
            } catch (Exception e) {}
        }
    }

    @Override
    public final void onError(int reqId, String message, int errorCode) {
        if ((BaseActivity) this.target != null) {
            try {
                // Error code -1000 shows a fixed message and, when the activity is a MyBSNL, also
                // logs out; any other code shows the server message, or an empty string for null.
                if (errorCode == -1000) {
                    ((BaseActivity) this.target).showTopSnackbar(StringResolver.getInstance().getString((BaseActivity) this.target, "yshe", R.string.yshe));
                    if ((BaseActivity) this.target instanceof MyBSNL) {
                        ((MyBSNL) (BaseActivity) this.target).logout();
                    }
                } else {
                    ((BaseActivity) this.target).showTopSnackbar(message == null ? "" : message);
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Trimming role with a 1024-frame limit; the filters run in order and MiddleOutStrategy is the
     * last resort.
     */
    public RatingHelper(StackTraceFilter[] filters) {
        this.kind = 0;
        int maxFrames = 1024;
        this.size = maxFrames;
        this.target = filters;
        this.payload = new MiddleOutStrategy(maxFrames);
    }

    /**
     * Cipher role with 256 state entries; the key is read from the "cipher_key" setting when the
     * object is built.
     */
    public RatingHelper() {
        this.kind = 1;
        int keyLen = 256;
        this.size = keyLen;
        this.payload = ApiEndpoints.setting("cipher_key", "");
    }

    public static RatingHelper parseStatusLine(String s) throws ProtocolException {
        Protocol protocol;
        int codeStart;
        // Example: "HTTP/1.1 200 OK" gives version digit '1' at index 7, a space at index 8, and
        // the code starting at index 9.
        if (s.startsWith("HTTP/1.")) {
            if (s.length() >= 9 && s.charAt(8) == ' ') {
                // Subtracting 48, the code of '0', turns the digit character into its number, so
                // '1' becomes 1.
                int version = s.charAt(7) - 48;
                if (version == 0) {
                    protocol = Protocol.HTTP_1_0;
                } else if (version == 1) {
                    protocol = Protocol.HTTP_1_1;
                } else {
                    throw new ProtocolException("Unexpected status line: " + s);
                }

                codeStart = 9;
            } else {
                throw new ProtocolException("Unexpected status line: " + s);
            }
        } else if (s.startsWith("")) {
            protocol = Protocol.HTTP_1_0;
            codeStart = 4;
        } else {
            throw new ProtocolException("Unexpected status line: " + s);
        }

        // The status code is exactly three characters; codeEnd is one past them, for example 12
        // for "HTTP/1.1 200 OK".
        int codeEnd = codeStart + 3;
        if (s.length() < codeEnd) {
            throw new ProtocolException("Unexpected status line: " + s);
        } else {
            int code;
            try {
                code = Integer.parseInt(s.substring(codeStart, codeEnd));
            } catch (NumberFormatException e) {
                throw new ProtocolException("Unexpected status line: " + s);
            }

            String message;
            if (s.length() > codeEnd) {
                // Text after the code must be separated by a space; "HTTP/1.1 200OK" is rejected.
                if (s.charAt(codeEnd) != ' ') {
                    throw new ProtocolException("Unexpected status line: " + s);
                } else {
                    // codeStart + 4 skips the code and its space, so the example yields "OK".
                    message = s.substring(codeStart + 4);
                    return new RatingHelper(protocol, code, message);
                }
            } else {
                // A line that ends right after the code gets an empty reason phrase.
                message = "";
                return new RatingHelper(protocol, code, message);
            }
        }
    }

    @Override
    public final StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace) {
        // Traces already within the limit are returned as they are.
        if (stackTrace.length <= this.size) {
            return stackTrace;
        } else {
            StackTraceElement[] result = stackTrace;
            StackTraceFilter[] filters = (StackTraceFilter[]) this.target;
            int count = filters.length;

            int i;
            StackTraceFilter filter;
            // Each filter receives the untrimmed input trace. The loop returns the first result
            // that is at or under the limit, before running further filters.
            for (i = 0; i < count; ++i) {
                filter = filters[i];
                if (result.length <= this.size) {
                    return result;
                }

                result = filter.trimStackTrace(stackTrace);
            }

            // If no filter got under the limit, for example 3000 frames against 1024,
            // MiddleOutStrategy trims the last filter's output.
            if (result.length > this.size) {
                result = ((MiddleOutStrategy) this.payload).getTrimmedStackTrace(result);
            }

            return result;
        }
    }

    /**
     * Status-line role; parseStatusLine builds instances this way.
     */
    public RatingHelper(Protocol protocol, int code, String message) {
        this.kind = 3;
        this.target = protocol;
        this.size = code;
        this.payload = message;
    }

    @Override
    public final String toString() {
        StringBuilder result;
        switch (this.kind) {
            case 3:
                result = new StringBuilder();
                // Any protocol other than HTTP_1_0 prints as HTTP/1.1. Example: HTTP_1_1, 200,
                // "OK" gives "HTTP/1.1 200 OK". An empty message leaves a trailing space.
                result.append((Protocol) this.target == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1").append(' ').append(this.size);
                if ((String) this.payload != null) {
                    result.append(' ').append((String) this.payload);
                }

                return result.toString();
            default:
                // Roles other than the status line use Object's default form.
                return super.toString();
        }
    }

    public final String encrypt(String input) {
        // A fresh state table is built on every call, so each call restarts the keystream and
        // equal inputs give equal outputs.
        this.target = new int[this.size];
        int[] key = new int[this.size];
        int keyLen = ((String) this.payload).length();

        int j;
        // The key repeats cyclically to fill all 256 slots, and the state starts as the identity
        // permutation 0..255.
        for (j = 0; j < this.size; ++j) {
            key[j] = ((String) this.payload).charAt(j % keyLen);
            ((int[]) this.target)[j] = j;
        }

        j = 0;

        int temp;
        // Key scheduling: the state is shuffled by swaps driven by the running index j and the key
        // bytes.
        for (int i = 0; i < this.size; ++i) {
            j = (j + ((int[]) this.target)[i] + key[i]) % this.size;
            temp = ((int[]) this.target)[i];
            ((int[]) this.target)[i] = ((int[]) this.target)[j];
            ((int[]) this.target)[j] = temp;
        }

        int i = 0;
        j = 0;
        StringBuilder output = new StringBuilder();
        //根据传入数据计算产出结果
        for (int k = 0; k < input.length(); ++k) {
            // i advances before use, so the first output step reads slot 1.
            ++i;
            i %= this.size;
            j = (j + ((int[]) this.target)[i]) % this.size;
            temp = ((int[]) this.target)[i];
            ((int[]) this.target)[i] = ((int[]) this.target)[j];
            ((int[]) this.target)[j] = temp;
            temp = (((int[]) this.target)[i] + ((int[]) this.target)[j]) % this.size;
            // Each input char is XORed with a keystream value from 0 to 255, so chars above 255
            // keep their high bits.
            output.append(Character.toChars(((int[]) this.target)[temp] ^ input.charAt(k)));
        }

        String result = output.toString();
        return result;
    }

    public final String encryptToHex(String input) {
        String encryptedString = encrypt(input);
        StringBuilder hexBuilder = new StringBuilder();
        for (int i = 0; i < encryptedString.length(); i++) {
            // Each output char becomes at least two lowercase hex digits, for example 10 becomes
            // "0a"; values of 256 and above produce more digits.
            hexBuilder.append(String.format("%02x", (int) Character.valueOf(encryptedString.charAt(i))));
        }
        return hexBuilder.toString();
    }
}
