/*
 * Builds a vertical form field from XML attributes: an optional title label above a single-line
 * text box, with the box optionally wrapped in a frame that holds an edit icon. The constructor
 * reads every attribute first, then builds the title and input views, then applies fonts, text and
 * the value type, because those setters act only on views that already exist. The value type picks
 * the length limit and character filters on the box. Password checks and the resend timer report
 * results through a ValidationListener and record the outcome in `valid` and `errorMessage`, which
 * `isValid` and `getErrorMessage` read back.
 */
package com.branovo.mybsnl.controls;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.solletor.bsnl.selfcare.R;

import java.util.regex.Pattern;

import app.core.NumberValidator;
import app.core.PrefsStore;
import app.core.StringResolver;

import app.ui2.EditorActionHandler;
import app.ui2.TextFilter;

import app.util.AppUtils;

public class CustomInput extends LinearLayout {

    /**
     * The IDs are generated when the instance is created, so two inputs in one layout get
     * different IDs; later rebuilds find and reuse the child views by these IDs.
     */
    public int inputViewId = View.generateViewId();
    public int titleViewId = View.generateViewId();
    public int iconViewId = View.generateViewId();

    public String titleText = "";
    public String hintText;
    public int inputType, iconType, imeOptions;
    public String inputText;

    public CustomEditText editText;
    public CustomTextView titleView;
    public ImageView editIconView;
    public ImageView iconView;
    public RelativeLayout iconContainer;
    public InputTextChangeListener textChangeListener;
    public final Context context;
    public int valueType;
    public NumberValidator resendTimer;
    public ValidationListener validationListener;

    /**
     * Set only by validatePassword; it stays false until a password check succeeds.
     */
    public boolean valid = false;
    public String errorMessage = "";
    public TextFilter symbolFilter = TextFilter.SYMBOL_FILTER;
    public TextFilter noWhitespaceFilter = TextFilter.NO_WHITESPACE_FILTER;
    public TextFilter alphanumericFilter = TextFilter.ALPHANUMERIC_FILTER;
    public EditClickListener editClickListener;
    public EditorActionListener editorActionListener;
    public int styleResId;

    public static final int DEFAULT_VALUE_TYPE = 0;

    /**
     * When the theme attribute is absent, styleResId is -1 and the children are built with their
     * plain constructors instead of the styled ones. If no input type or IME option is given, they
     * default to a visible-password text type and the Next action.
     */
    public CustomInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomInput, 0, 0);
        styleResId = array.getResourceId(R.styleable.CustomInput_android_theme, -1);

        titleText = array.getString(R.styleable.CustomInput_title_text);
        hintText = array.getString(R.styleable.CustomInput_input_hint_text);
        inputType = array.getInteger(R.styleable.CustomInput_input_type,
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        iconType = array.getInteger(R.styleable.CustomInput_icon_type, 0);
        imeOptions = array.getInteger(R.styleable.CustomInput_ime_options, EditorInfo.IME_ACTION_NEXT);
        int inputFontId = array.getInteger(R.styleable.CustomInput_input_font_id, -1);
        String inputKeyText = array.getString(R.styleable.CustomInput_input_font_key_text);
        int titleFontId = array.getInteger(R.styleable.CustomInput_title_font_id, -1);
        String titleKeyText = array.getString(R.styleable.CustomInput_title_font_key_text);
        valueType = array.getInt(R.styleable.CustomInput_value_type, DEFAULT_VALUE_TYPE);
        inputText = array.getString(R.styleable.CustomInput_input_text);
        array.recycle();

        setOrientation(VERTICAL);

        buildTitleView();

        buildInputView();

        // These calls must come after both build calls, because each setter does nothing while its
        // view is still null.
        setTitleFontId(titleFontId);
        setTitleKeyText(titleKeyText);
        setInputFontId(inputFontId);
        setInputKeyText(inputKeyText);
        setInputText(inputText);

        editText.addTextChangedListener(new InputTextWatcher(this));

        editText.setOnEditorActionListener(new EditorActionHandler(this, 0));

        // This must come last: setValueType reads editText without a null check, so the box has to
        // exist by now.
        setValueType(valueType);
    }

    public interface ValidationListener {
        void onValidated(boolean resend, int viewId);
        void onValidationFailed(String exception, int viewId);
    }

    public interface InputTextChangeListener {
        void onInputChanged(int length);
    }

    /**
     * Throws if no listener was ever attached, whether through startResendTimer or
     * setOtpValidationListener. Otherwise it returns the last result stored by validatePassword.
     */
    public final boolean isValid() {
        if (validationListener == null)
            throw new IllegalArgumentException("Validation listener not set");
        return valid;
    }

    /**
     * A password passes when it is at least the minimum length and the regex finds at least one
     * digit and one symbol from the listed set. For example, with the default minimum of 8,
     * "abcdefg1!" passes, while "abcdefgh" fails because it has no digit. The result is stored and
     * then reported to validationListener, so a listener must be set before calling this.
     */
    public final void validatePassword(String value, boolean resend) {
        boolean isValid;
        String regex = "^(?=.*\\d)(?=.*[-_!@#$%^&+=*.,?]).+$";

        int minLength = 8;
        // The first entry of the configured range overrides the default minimum of 8 when it is
        // present and not empty. A non-numeric entry makes parseInt throw.
        if (AppUtils.getPasswordLengthRange().length != 0
                && !AppUtils.getPasswordLengthRange()[0].isEmpty()) {
            minLength = Integer.parseInt(AppUtils.getPasswordLengthRange()[0]);
        }

        isValid = (value.length() >= minLength)
                && Pattern.compile(regex).matcher(value).matches();

        if (isValid) {
            valid = true;
            errorMessage = "";
            validationListener.onValidated(resend, getId());
        } else {
            valid = false;
            errorMessage = StringResolver.getInstance().getString(context, "invalidpassword", R.string.invalidpassword);
            validationListener.onValidationFailed(StringResolver.getInstance().getString(context, "invalidpassword", R.string.invalidpassword), getId());
        }
    }

    /**
     * The listener is stored before the value-type check, so it is replaced even when the call
     * then throws.
     */
    public final void startResendTimer(final int numberLength, final int startRequestAfter, String countryCode, ValidationListener validationListener) {
        this.validationListener = validationListener;
        // value type 1 is the mobile number type
        if (valueType != 1)
            throw new IllegalArgumentException("Value Type should be defined as " +
                    "VALUE_TYPE_MOBILE_NUMBER");

        // Each call creates a new NumberValidator, whose callbacks reach this view through
        // InputNumberValidationListener.
        resendTimer = new NumberValidator(numberLength, startRequestAfter, countryCode, new InputNumberValidationListener(this));
    }

    /**
     * If editText already exists, whether set on the field or found by its ID, the first-time
     * setup is skipped, so its text and settings are kept. Only the wrapping below runs again,
     * which is what setIconType relies on.
     */
    public final void buildInputView() {
        if (editText == null)
            editText = findViewById(inputViewId);
        if (editText == null) {
            if (styleResId != -1)
                editText = new CustomEditText(context, R.attr.edittextStyle);
            else
                editText = new CustomEditText(context);

            editText.setId(inputViewId);
            editText.setSingleLine(true);
            // The TYPE_NULL input type is treated as a disabled field and gets the disabled stroke
            // background.
            if (inputType == InputType.TYPE_NULL)
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_grey_stroke_disabled));
            else
                editText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_grey_stroke));

            LayoutParams params =
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            editText.setPadding((int) context.getResources().getDimension(R.dimen._14sdp),
                    (int) context.getResources().getDimension(R.dimen._10sdp),
                    (int) context.getResources().getDimension(R.dimen._5sdp),
                    (int) context.getResources().getDimension(R.dimen._10sdp));
            editText.setLayoutParams(params);
            editText.setImeOptions(imeOptions);
            setInputType(inputType);
            editText.setHint(hintText);

            // Tamil and Malayalam get a smaller text size
            if (PrefsStore.getInstance(context).getString("language").equalsIgnoreCase("ta") ||
                    PrefsStore.getInstance(context).getString("language").equalsIgnoreCase("ml")) {
                // The DIP value is turned into a pixel count using the system display metrics and
                // cut down to an int before it is passed as the text size. For example, at density
                // 2.0 this gives 8 for Tamil and Malayalam and 10 for other languages.
                editText.setTextSize((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4,
                        Resources.getSystem().getDisplayMetrics()
                ));
            } else {
                editText.setTextSize((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        5,
                        Resources.getSystem().getDisplayMetrics()
                ));
            }
        }

        View viewToAdd = editText;

        // With a non-zero icon type, the stroke background moves from the box to a RelativeLayout
        // frame and the box becomes transparent. The frame, not the box, is then added to this
        // layout.
        if (iconType != 0) {
            iconContainer = new RelativeLayout(context);
            if (inputType == InputType.TYPE_NULL)
                iconContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_grey_stroke_disabled));
            else
                iconContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_grey_stroke));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.START_OF, 3);
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            editText.setBackground(new ColorDrawable(Color.TRANSPARENT));
            editText.setLayoutParams(params);

            viewToAdd = iconContainer;
            iconContainer.addView(editText);


            iconView = new ImageView(context);
            params = new RelativeLayout.LayoutParams(
                    (int) context.getResources().getDimension(R.dimen._28sdp),
                    (int) context.getResources().getDimension(R.dimen._28sdp));
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            iconView.setPadding((int) context.getResources().getDimension(R.dimen._5sdp),
                    0,
                    (int) context.getResources().getDimension(R.dimen._10sdp),
                    0);
            iconView.setId(iconViewId);
            iconView.setLayoutParams(params);

            // editIconView and iconView point to the same ImageView. Its tag records the icon
            // type.
            editIconView = iconView;
            editIconView.setTag(iconType);
            // icon type 2 shows the edit icon
            if (iconType == 2) {
                editIconView.setImageDrawable(ContextCompat.getDrawable
                        (context, R.drawable.icon_edit));
            } else {
                // Icon types other than 2 still build the frame, but the icon itself stays hidden.
                editIconView.setVisibility(GONE);
            }

            // The listener is looked up at click time, so setEditClickListener can be called after
            // the view has been built.
            editIconView.setOnClickListener(v -> {
                if (editClickListener != null)
                    editClickListener.onEditClick();
            });

            iconContainer.addView(editIconView);
        }

        addView(viewToAdd);
    }

    public void setEditClickListener(EditClickListener editClickListener) {
        this.editClickListener = editClickListener;
    }

    public interface EditClickListener {
        void onEditClick();
    }

    /**
     * The stroke background is put on whichever view draws the outer border: the icon frame when
     * there is one, otherwise the box. Before editText exists, only the field is updated, and
     * buildInputView applies it later.
     */
    public void setInputType(int type) {
        inputType = type;
        if (editText != null) {
            editText.setInputType(type);
            if (iconContainer != null) {
                if (inputType == InputType.TYPE_NULL)
                    iconContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_grey_stroke_disabled));
                else
                    iconContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_grey_stroke));
                iconContainer.requestLayout();
            } else {
                if (inputType == InputType.TYPE_NULL)
                    editText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_grey_stroke_disabled));
                else
                    editText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_grey_stroke));

            }
        }
    }

    /**
     * Each branch replaces all earlier filters on the box. Value types not listed here, including
     * the default 0, leave the current filters unchanged.
     */
    public void setValueType(int type) {
        valueType = type;
        if (type == 1) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter
                    (AppUtils.getPrimaryLimit())});
        } else if (type == 2) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    AppUtils.getPasswordMaxLength()),
                    symbolFilter});
        } else if (type == 4){
            // For profile names, the maximum length comes from the second entry of the configured
            // range when it exists and is not empty; otherwise it is 30.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    AppUtils.getProfileNameLengthRange().length >= 2
                            && !AppUtils.getProfileNameLengthRange()[1].isEmpty() ? Integer.parseInt(AppUtils.getProfileNameLengthRange()[1]) : 30),
                    alphanumericFilter});
        } else if (type == 5) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    AppUtils.getEmailMaxLength()),
                    noWhitespaceFilter});
        } else if(type == 3){
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppUtils.getEmailMaxLength())});
        }
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        if (editText != null) {
            editText.setHint(hintText);
        }
    }

    /**
     * An icon type of 0 only updates the field and leaves any existing frame in place. Any other
     * value detaches the box from its current parent and removes the old frame before rebuilding,
     * so the reused box can be added to a new frame.
     */
    public void setIconType(int iconType) {
        this.iconType = iconType;
        if (iconType != 0) {
            if (editText.getParent() instanceof ViewGroup)
                ((ViewGroup) editText.getParent()).removeView(editText);
            if (iconContainer != null)
                removeView(iconContainer);
            buildInputView();
        }
    }

    /**
     * A null or empty title removes the label. Otherwise the label is created once and inserted at
     * index 0, so it stays above the input even when the input is rebuilt later.
     */
    public final void buildTitleView() {
        titleView = findViewById(titleViewId);
        if (titleText == null || titleText.isEmpty()) {
            removeView(titleView);
        } else {
            if (titleView == null) {
                if (styleResId != -1)
                    titleView = new CustomTextView(context, R.attr.titleStyle);
                else
                    titleView = new CustomTextView(context);

                LayoutParams params = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0,
                        (int) context.getResources().getDimension(R.dimen._4sdp));
                titleView.setId(titleViewId);
                titleView.setLayoutParams(params);
                addView(titleView, 0);
            }
            titleView.setText(titleText);

        }
    }

    public void setImeOptions(int imeOptions) {
        this.imeOptions = imeOptions;
        if (editText != null) {
            editText.setImeOptions(imeOptions);
        }
    }

    /**
     * This throws unless the value type is 2. It must be called after the value type has been set.
     */
    public final void setOtpValidationListener(ValidationListener otpValidationListener) {
        // value type 2 is the OTP type
        if (valueType != 2)
            throw new IllegalArgumentException("Value Type should be defined as " +
                    "VALUE_TYPE_OTP");
        validationListener = otpValidationListener;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Surrounding whitespace is trimmed, and a null Editable gives an empty string.
     */
    public String getText() {
        return (editText.getText() != null ? editText.getText().toString().trim() : "");
    }

    public void setEditorActionListener(EditorActionListener editorActionListener) {
        this.editorActionListener = editorActionListener;
    }

    public interface EditorActionListener {
        void onEditorAction();
    }

    public void setInputFontId(int inputFontId) {
        if (editText != null) {
            editText.setTypeface(inputFontId);
        }
    }

    public void setInputKeyText(String inputKeyText) {
        if (editText != null) {
            editText.setHintKeyText(inputKeyText);
        }
    }

    /**
     * The cursor is moved to the end of the new text, so typing continues after it.
     */
    public void setInputText(String inputText) {
        this.inputText = inputText;
        if (editText != null) {
            editText.setText(this.inputText);
            if (editText.getText() != null)
                editText.setSelection(editText.getText().toString().length());
        }
    }

    public void setInputTextChangeListener(InputTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setTitleFontId(int titleFontId) {
        if (titleView != null) {
            titleView.setTypeface(titleFontId);
        }
    }

    public void setTitleKeyText(String titleKeyText) {
        if (titleView != null) {
            titleView.setKeyText(titleKeyText);
        }
    }

    /**
     * Rebuilds the label, so passing null or an empty string removes it from the layout.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
        buildTitleView();
    }

}
