/*
 * Button whose label and font come from XML attributes. The key_text attribute is looked up among
 * StringResolver's config strings and replaces the text only when a non-empty value is found, and
 * font_id, which is -1 when unset, is turned into a typeface by FontManager.
 */
package com.branovo.mybsnl.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.core.FontManager;
import app.core.StringResolver;

import com.solletor.bsnl.selfcare.R;

/**
 * This is a custom button that replaces button as an option. 
 */
public class CustomButton extends AppCompatButton {

	public Context mContext;

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
		int thisFont = a.getInteger(R.styleable.CustomButton_font_id, -1);
		String keyText = a.getString(R.styleable.CustomButton_key_text);
		a.recycle();
		// The text is set before the font; an unset or unresolved key keeps the text from the
		// layout.
		setKeyText(keyText);
		setTypeface(thisFont);
	}
	
		/**
		 * Sets the key of the text to display in this button.
		 * 
		 * @param stringName
		 *            Name of the key
		 */
		public void setKeyText(String stringName) {
			if (!TextUtils.isEmpty(stringName)) {
				String text = StringResolver.getInstance().getConfigString(stringName);
				if (!TextUtils.isEmpty(text))
					setText(text);
			}
		}

		/**
		 * Sets the font of this button.
		 * 
		 * @param fontType
		 *            The ID of the font to use.
		 */
		public void setTypeface(int fontType) {
			// The int overload forwards FontManager's typeface for the ID to the standard Typeface
			// setter.
			this.setTypeface(FontManager.getInstance(mContext).getTypeface(
					fontType));
			this.getTextSize();
		}
}
