/*
 * Compound view for entering a mobile number. It inflates a layout with a title label, a numeric
 * CustomEditText limited to AppUtils.getPrimaryLimit() characters and a contact icon, then applies
 * the title, hint and font attributes to those children. startContactPick must be called before
 * requestContact: it builds a NumberValidator whose results update awaitingResult and reach the
 * ValidationListener together with this view's ID. Typing is watched by ContactInputWatcher, and
 * taps on the icon go to a SwitchClickListener.
 */
package com.branovo.mybsnl.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.core.NumberValidator;
import app.core.PermissionHelper;
import app.listeners.SwitchClickListener;
import app.util.AppUtils;

import com.solletor.bsnl.selfcare.R;

import app.callbacks.InputView;

/**
 * An input box for a mobile number with a title.
 */
public class CustomContactInput extends LinearLayout {
	public CustomEditText mobileInput;
	/**
	 * Listener from the most recent startContactPick call.
	 */
	public CustomInput.ValidationListener inputCallback;
	public CustomTextView titleView;
	public CustomInput.InputTextChangeListener inputTextChangeListener;

	public PermissionHelper.PermissionCallback contactListener;
	public NumberValidator contactPicker;
	public AppCompatActivity dialog;

	/**
	 * True after the last validation passed and false after it failed; it starts false.
	 */
	public boolean awaitingResult;

	/**
	 * Inflates this view. <br>
	 * Parses its specified attributes.
	 */
	@SuppressLint("Recycle")
	public CustomContactInput(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		// All attributes are read and recycled before inflation; an unset string is null and an
		// unset font ID is -1.
		TypedArray a = context.obtainStyledAttributes(attributeset, R.styleable.CustomContactInput, 0, 0);

		String s = a.getString(R.styleable.CustomContactInput_title_text);
		String s1 = a.getString(R.styleable.CustomContactInput_input_hint_text);
		int mobileFont = a.getInteger(R.styleable.CustomContactInput_input_font_id, -1);
		int titleFont = a.getInteger(R.styleable.CustomContactInput_title_font_id, -1);
		String mobileHintKey = a.getString(R.styleable.CustomContactInput_input_font_key_text);
		String titleKey = a.getString(R.styleable.CustomContactInput_title_font_key_text);
		a.recycle();
		setOrientation(VERTICAL);
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.custom_contact_input, this, true);

		mobileInput = findViewById(R.id.etCustomMobileNumber);
		mobileInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(AppUtils.getPrimaryLimit()) });
		mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);

		titleView = findViewById(R.id.tvTitle);

		setTitle(s);
		setHint(s1);

		setTitleFontId(titleFont);
		setTitleKeyText(titleKey);

		setInputFontId(mobileFont);
		// The hint key text replaces the plain hint only when its key resolves to a non-empty
		// config string.
		setInputKeyText(mobileHintKey);

		if (mobileInput != null) {
			mobileInput.addTextChangedListener(new ContactInputWatcher(this));
		}

		mobileInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(AppUtils.getPrimaryLimit()) });
		findViewById(R.id.ivContact).setOnClickListener(new SwitchClickListener(this, 17));
	}

	/**
	 * Sets up validation of the entered number and reports its result to the listener.
	 */
	public final void startContactPick(int minimum, int maximum, String pattern, final CustomInput.ValidationListener listener) {
		// Each call replaces the validator and the listener; the minimum, maximum and pattern go
		// to NumberValidator, which reports back through the InputView below.
		inputCallback = listener;
		contactPicker = new NumberValidator(minimum, maximum, pattern, new InputView() {
			@Override
			public void onNumberValid(boolean stripped) {
				awaitingResult = true;
				// Success passes on the validator's stripped flag along with this view's ID, so
				// the listener can tell which input it came from.
				if (mobileInput.getText() != null)
					listener.onValidated(stripped, getId());
			}

			@Override
			public void showError(String message) {
				awaitingResult = false;
				listener.onValidationFailed(message, getId());
			}
		});
	}

	/**
	 * Validates the entered number with the configured validator.
	 */
	public final void requestContact(){
		// Does nothing until startContactPick has set a validator; the raw, untrimmed text is
		// validated, unlike getText, which trims.
		if(contactPicker != null)
			contactPicker.validate(getContext(), mobileInput.getText().toString(), true);
	}

	/**
	 * Hides the soft keyboard shown for the number box.
	 */
	public final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
	}

	/**
	 * Returns the entered text from this input box.
	 */
	public String getText() {
		// Returns the trimmed text, or an empty string when the field has no Editable.
		return mobileInput.getText() != null ? mobileInput.getText().toString().trim() : "";
	}

	/**
	 * Sets the hint of the input box within this view.
	 * 
	 * @param charsequence
	 *            The hint to display
	 */
	public void setHint(String charsequence) {
		mobileInput.setHint(charsequence);
	}

	/**
	 * Sets the font of the input box to the specified ID
	 * 
	 * @param fontType
	 *            The ID of the font.
	 */
	public void setInputFontId(int fontType) {
		if (mobileInput != null)
			mobileInput.setTypeface(fontType);
	}

	/**
	 * Sets the hint of the input box to the text of a string key.
	 * 
	 * @param stringName
	 *            Name of the string key
	 */
	public void setInputKeyText(String stringName) {
		if (mobileInput != null) {
			mobileInput.setHintKeyText(stringName);
		}
	}

	/**
	 * Sets the text of the input box.
	 * @param text The text
	 */
	public void setInputText(String text) {
		mobileInput.setText(text);
		// Moves the cursor to the end of the new text.
		if (mobileInput.getText() != null)
			mobileInput.setSelection(mobileInput.getText().toString().length());
	}

	/**
	 * Sets the listener to use for this view.
	 * 
	 * @param onInputTextChangeListener
	 *            The listener containing the callback.
	 */
	public void setInputTextChangeListener(CustomInput.InputTextChangeListener onInputTextChangeListener) {
		inputTextChangeListener = onInputTextChangeListener;
	}


	/**
	 * Sets the title of this view.
	 * 
	 * @param charsequence
	 *            The title to display.
	 */
	public void setTitle(String charsequence) {
		// A null or empty title hides the label; any other text shows it.
		if (charsequence != null) {
			titleView.setVisibility(charsequence.isEmpty() ? GONE : VISIBLE);
			titleView.setText(charsequence);
		} else {
			titleView.setVisibility(GONE);
		}
	}

	/**
	 * Sets the font of this title label.
	 * 
	 * @param fontType
	 *            The ID of the font to use
	 */
	public void setTitleFontId(int fontType) {
		if (titleView != null) {
			titleView.setTypeface(fontType);
		}
	}

	/**
	 * Sets the text of the title label to the text of a string key.
	 * 
	 * @param stringName
	 *            Name of the string key.
	 */
	public void setTitleKeyText(String stringName) {
		if (titleView != null)
			titleView.setKeyText(stringName);
	}

}
