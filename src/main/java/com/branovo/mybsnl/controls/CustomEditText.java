/*
 * Material text field whose hint and font can come from XML. The hint_text and key_text attributes
 * are each looked up as config string keys, and a later non-empty result replaces an earlier one;
 * font_id selects a FontManager typeface. The constructors used from code skip attribute parsing
 * and keep the default typeface.
 */
package com.branovo.mybsnl.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.solletor.bsnl.selfcare.R;
import com.google.android.material.textfield.TextInputEditText;

import app.core.FontManager;
import app.core.StringResolver;

public class CustomEditText extends TextInputEditText {
	public Context mContext;

	public CustomEditText(Context context){
		super(context, null);
		mContext = context;
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
		int thisFont = a.getInteger(R.styleable.CustomEditText_font_id, -1);
		// Both attributes are tried in order, so when both resolve, the key_text hint replaces the
		// hint_text one.
		setHintKeyText(a.getString(R.styleable.CustomEditText_hint_text));
		setHintKeyText(a.getString(R.styleable.CustomEditText_key_text));
		a.recycle();
		setTypeface(thisFont);

	}

	public CustomEditText(Context context, int defStyleAttr){
		// defStyleAttr is ignored; R.attr.edittextStyle is always used.
		super(context, null, R.attr.edittextStyle);
		mContext = context;
	}

	/**
	 * Sets the hint text of this field from the configured string with the given key.
	 */
	public void setHintKeyText(String stringName) {
		// An empty key, or one with no non-empty config value, leaves the current hint unchanged.
		if (!TextUtils.isEmpty(stringName)) {
			String hint = StringResolver.getInstance().getConfigString(stringName);
			if (!TextUtils.isEmpty(hint))
				setHint(hint);
		}
	}

	/**
	 * Sets the font of this EditText.
	 * @param fontType The ID of the font to use.
	 */
	
	public void setTypeface(int fontType) {
		// The -1 from an unset attribute is still passed to FontManager, which chooses the
		// typeface.
		this.setTypeface(FontManager.getInstance(mContext).getTypeface(
				fontType));
	}

	
}
