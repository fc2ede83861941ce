/*
 * A clickable span that draws its text in a fixed color parsed from "#FD212A", underlined only
 * when underlined is true; subclasses supply onClick.
 */
package app.ui2;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class LinkSpan extends ClickableSpan {
    public boolean underlined = false;

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setUnderlineText(this.underlined);
        textPaint.setColor(Color.parseColor("#FD212A"));
    }
}
