/*
 * Builds an autocomplete text field whose hint comes from configured strings and whose typeface
 * comes from FontManager. Two attribute keys are each resolved through StringResolver. key_text is
 * applied second, so it overrides hint_text when both resolve to non-empty text.
 */
package com.branovo.mybsnl.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.core.FontManager;

import app.core.StringResolver;

import com.solletor.bsnl.selfcare.R;

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.CustomAutoCompleteTextView);
        int fontType = attributes.getInteger(R.styleable.CustomAutoCompleteTextView_font_id, -1);
        String hintKey = attributes.getString(R.styleable.CustomAutoCompleteTextView_hint_text);
        // A missing or empty key, or a key that resolves to empty text, leaves the current hint
        // unchanged.
        if (!TextUtils.isEmpty(hintKey)) {
            String text = StringResolver.getInstance().getConfigString(hintKey);
            if (!TextUtils.isEmpty(text))
                this.setHint(text);
        }

        hintKey = attributes.getString(R.styleable.CustomAutoCompleteTextView_key_text);
        if (!TextUtils.isEmpty(hintKey)) {
            String text = StringResolver.getInstance().getConfigString(hintKey);
            if (!TextUtils.isEmpty(text))
                this.setHint(text);
        }
        attributes.recycle();
        // When font_id is absent, -1 is passed to FontManager as is.
        this.setTypeface(FontManager.getInstance(context).getTypeface(fontType));
    }

}
