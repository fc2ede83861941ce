package com.branovo.mybsnl.controls;

import app.support.CoroutineSupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.d_2;

import app.core.FontManager;

import app.core.StringResolver;

/**
 * An auto-complete field that takes its hint and typeface from styled attributes.
 */
public class CustomAutoCompleteTextView extends d_2 {

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                CoroutineSupport.autoCompleteAttrs);
        int fontType = attributes.getInteger(0, -1);
        String hintKey = attributes.getString(2);
        if (!TextUtils.isEmpty(hintKey)) {
            String text = StringResolver.getInstance().getConfigString(hintKey);
            if (!TextUtils.isEmpty(text))
                this.setHint(text);
        }

        // Index 1 is applied after index 2, so its text wins when both resolve. Empty resolved
        // text keeps the earlier hint.
        hintKey = attributes.getString(1);
        if (!TextUtils.isEmpty(hintKey)) {
            String text = StringResolver.getInstance().getConfigString(hintKey);
            if (!TextUtils.isEmpty(text))
                this.setHint(text);
        }
        attributes.recycle();
        // fontType is -1 when the attribute is absent and is passed through unchanged.
        this.setTypeface(FontManager.getInstance(context).getTypeface(fontType));
    }

}
