/*
 * An InputFilter whose mode picks one of three character rules. The filter rebuilds the source
 * range from start to end, keeping only allowed characters, and always returns a new String, so
 * any spans in the source are dropped. Mode 0 (SYMBOL_FILTER) keeps letters, digits and the listed
 * symbols; mode 1 drops whitespace; any other mode keeps letters, digits and whitespace.
 */
package app.ui2;

import android.text.InputFilter;
import android.text.Spanned;

import com.branovo.mybsnl.controls.CustomInput;

import java.util.regex.Pattern;

public final class TextFilter implements InputFilter {
    public static final TextFilter SYMBOL_FILTER = new TextFilter(0);
    public static final TextFilter NO_WHITESPACE_FILTER = new TextFilter(1);
    public static final TextFilter ALPHANUMERIC_FILTER = new TextFilter(2);
    public final int mode;

    public TextFilter(int mode2) {
        this.mode = mode2;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean z;
        switch (this.mode) {
            case 0:
                StringBuilder sb = new StringBuilder();
                for (int i2 = start; i2 < end; i2++) {
                    char charAt = source.charAt(i2);
                    // U+03C0 is rejected before the letter test, because Character.isLetter would
                    // accept it. For example, "a", then U+03C0, then "!" yields "a!".
                    if (charAt == '\u03c0') {
                        z = false;
                    } else if (Pattern.compile("[-_!@#$%^&+=*.,?]").matcher(String.valueOf(charAt)).find() || Character.isDigit(charAt) || Character.isLetter(charAt)) {
                        z = true;
                    } else {
                        z = false;
                    }
                    if (z) {
                        sb.append(charAt);
                    }
                }
                return sb.toString();
            case 1:
                StringBuilder sb2 = new StringBuilder();
                for (int i4 = start; i4 < end; i4++) {
                    char charAt2 = source.charAt(i4);
                    // For example, "12 34" becomes "1234".
                    if (!Character.isWhitespace(charAt2)) {
                        sb2.append(charAt2);
                    }
                }
                return sb2.toString();
            default:
                StringBuilder sb3 = new StringBuilder();
                for (int i6 = start; i6 < end; i6++) {
                    char charAt3 = source.charAt(i6);
                    // This keeps whitespace, letters and digits but rejects U+03C0 and U+03A0, so
                    // "a b-1" becomes "a b1".
                    if (!(Character.compare(charAt3, '\u03c0') == 0 || Character.compare(charAt3, '\u03a0') == 0 || (!Character.isWhitespace(charAt3) && !Character.isLetter(charAt3) && !Character.isDigit(charAt3)))) {
                        sb3.append(charAt3);
                    }
                }
                return sb3.toString();
        }
    }
}
