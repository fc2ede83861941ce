/*
 * A radio button that applies a FontManager typeface chosen by the font_id attribute. When
 * key_text is set, it replaces its XML text with the StringResolver string for that key.
 */
package com.branovo.mybsnl.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.solletor.bsnl.selfcare.R;

import app.core.FontManager;
import app.core.StringResolver;

public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray s = context.obtainStyledAttributes(attrs,R.styleable.CustomRadioButton);
        // -1 when the attribute is missing; it is still passed to FontManager.getTypeface.
        final int fontStyle = s.getInteger(R.styleable.CustomRadioButton_font_id, -1);

        //Setting Key_Text
        String keyText = s.getString(R.styleable.CustomRadioButton_key_text);
        if(!TextUtils.isEmpty(keyText)){
            String configText = StringResolver.getInstance().getConfigString(keyText);
            // The XML text stays when the key is empty or resolves to an empty string.
            if(!TextUtils.isEmpty(configText)){
                this.setText(configText);
            }
        }

        s.recycle();
        setTypeface(FontManager.getInstance(context).getTypeface(fontStyle));
    }
}
