package com.branovo.mybsnl.controls;

import styles.CoroutineSupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.f_2;

import app.core.FontManager;
import app.core.StringResolver;

/**
 * This is a custom button that replaces button as an option. 
 */
public class CustomButton extends f_2 {

	public Context mContext;

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs, CoroutineSupport.CUSTOM_ATTRS);
		int thisFont = a.getInteger(0, -1);
		String keyText = a.getString(1);
		a.recycle();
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
			this.setTypeface(FontManager.getInstance(mContext).getTypeface(
					fontType));
			this.getTextSize();
		}
}
