/*
 * Text view that can take its typeface and its text from XML attributes: a font index resolved
 * through FontManager and a config key resolved through StringResolver. Long clicks that fail with
 * a NullPointerException in the superclass are reported as handled.
 */
package com.branovo.mybsnl.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.core.FontManager;
import app.core.StringResolver;

import com.solletor.bsnl.selfcare.R;

public class CustomTextView extends AppCompatTextView {

    public Context context;

    public CustomTextView(Context context) {
        super(context, null);
        this.context = context;
    }

    /**
     * The attributes are read and the TypedArray is recycled before use; the key text is applied
     * before the typeface, and when font_id is absent, -1 is passed to FontManager.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attribute 0 is the typeface index, attribute 1 the config key of the text
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        int typeface = a.getInteger(R.styleable.CustomTextView_font_id, -1);
        String keyText = a.getString(R.styleable.CustomTextView_key_text);
        a.recycle();
        setKeyText(keyText);
        setTypeface(typeface);
    }

    public CustomTextView(Context context, int typeface) {
        super(context, null, R.attr.titleStyle);
        this.context = context;
    }

    /**
     * A NullPointerException from the superclass returns true, so the long click counts as
     * consumed; any other exception still propagates.
     */
    @Override
    public final boolean performLongClick() {
        try {
            return super.performLongClick();
        } catch (NullPointerException e) {
            return true;
        }
    }

    @Override
    public final boolean performLongClick(float x, float y) {
        try {
            return super.performLongClick(x, y);
        } catch (NullPointerException e) {
            return true;
        }
    }

    /**
     * The text changes only when the key is non-empty and resolves to a non-empty string;
     * otherwise the current text, for example one set by android:text, stays.
     */
    public void setKeyText(String keyName) {
        if (!TextUtils.isEmpty(keyName)) {
            String text = StringResolver.getInstance().getConfigString(keyName);
            if (!TextUtils.isEmpty(text)) setText(text);
        }
    }

    public void setTypeface(int typefaceIndex) {
        setTypeface(FontManager.getInstance(context).getTypeface(typefaceIndex));
        getTextSize();
    }
}
