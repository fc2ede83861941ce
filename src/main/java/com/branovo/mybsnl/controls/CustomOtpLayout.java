/*
 * Wraps an OTP entry screen in a vertical LinearLayout that inflates either the login or the
 * standard child layout, reads its texts, keys and flags from XML attributes, and binds the child
 * views into public fields. Construction and setLoginOtpView run the same order: inflate,
 * bindViews, refreshViews, setupListeners, startTimer, then key texts. Each later step
 * dereferences fields that only bindViews fills. A main-looper Handler drives timerRunnable, which
 * decrements the shared timerValue once a second and swaps the timer for the resend link at zero.
 * The verify button is enabled only when the PinView holds exactly otpLength characters, and
 * verify, modify-number and resend clicks go to the OtpLayoutCallback.
 */
package com.branovo.mybsnl.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chaos.view.PinView;
import com.solletor.bsnl.selfcare.R;
import com.google.android.material.card.MaterialCardView;

import app.callbacks.OtpLayoutCallback;

import app.ui2.EditorActionHandler;

import app.util.AppUtils;

import app.core.StringResolver;

public class CustomOtpLayout extends LinearLayout implements View.OnClickListener {
    public String title;
    public String description;
    public String modifyNumberText;
    public String verifyButtonText;
    public String waitingMessageText;
    public String resendText;
    public boolean loginOtpMode;
    /**
     * Replaced by the otp_length attribute in the constructor. It sets the PinView box count and
     * is the exact length that enables the verify button.
     */
    public int otpLength = 6;
    public boolean showCardElevation = true;
    public CustomTextView titleView;
    public CustomTextView descriptionView;
    public CustomTextView modifyNumberView;
    public PinView otpEditView;
    /**
     * Written only by the text watcher, so it stays null until the PinView text first changes.
     * setOTPText writes to the PinView, which fires the watcher and updates this field.
     */
    public String otpText;
    public CustomTextView timerView;
    public CustomTextView resendView;
    /**
     * Bound to the main looper so timerRunnable can touch views on every tick.
     */
    public Handler handler;
    public OtpLayoutCallback callback;
    public boolean enableVerifyButton;
    /**
     * Seconds left in the countdown. timerRunnable reads it on every tick and then decrements it,
     * so changes made through setTimerValue affect a countdown that is already running.
     */
    public int timerValue;
    public CustomTextView waitingView;
    public Context context;
    public boolean showModifyNumber;
    /**
     * The constructor overwrites this with the show_title attribute, whose default is false, so
     * the title is hidden unless the XML asks for it.
     */
    public boolean showTitle = true;
    public static final int defaultFlags = 0;

    // Keys used to look up the localized texts of the views
    public String titleKey;
    public String messageKey;
    public String modifyNumberKey;
    public String verifyButtonKey;
    public String waitingKey;
    public String resendKey;

    public CustomOtpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.enableVerifyButton = false;
        // Both values are replaced below by attributes that use the same defaults.
        this.timerValue = 60;
// Initialize handler for timer
        handler = new Handler(Looper.getMainLooper());
        setOrientation(VERTICAL);
        // Every attribute is read from this array before it is recycled at the end of the
        // constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomOtpLayout);
        title = typedArray.getString(R.styleable.CustomOtpLayout_title_text);
        description = typedArray.getString(R.styleable.CustomOtpLayout_description);
        modifyNumberText = typedArray.getString(R.styleable.CustomOtpLayout_modify_number_text);
        verifyButtonText = typedArray.getString(R.styleable.CustomOtpLayout_verify_button_text);
        waitingMessageText = typedArray.getString(R.styleable.CustomOtpLayout_waiting_message_text);
        resendText = typedArray.getString(R.styleable.CustomOtpLayout_resend_text);
        loginOtpMode = typedArray.getBoolean(R.styleable.CustomOtpLayout_login_otp_mode, false);

        titleKey = typedArray.getString(R.styleable.CustomOtpLayout_title_key);
        messageKey = typedArray.getString(R.styleable.CustomOtpLayout_message_key);
        modifyNumberKey = typedArray.getString(R.styleable.CustomOtpLayout_modify_number_key);
        verifyButtonKey = typedArray.getString(R.styleable.CustomOtpLayout_verify_button_key);
        waitingKey = typedArray.getString(R.styleable.CustomOtpLayout_waiting_key);
        resendKey = typedArray.getString(R.styleable.CustomOtpLayout_resend_key);

        otpLength = typedArray.getInteger(R.styleable.CustomOtpLayout_otp_length, 6); // Default 6
        showCardElevation = typedArray.getBoolean(R.styleable.CustomOtpLayout_show_card_elevation, true); // Default true, controls card shadow

        timerValue = typedArray.getInteger(R.styleable.CustomOtpLayout_timer_value, 60); // Default 60 seconds
        enableVerifyButton = typedArray.getBoolean(R.styleable.CustomOtpLayout_enable_verify, false); // Default false

        showModifyNumber = typedArray.getBoolean(R.styleable.CustomOtpLayout_show_modify_number, false); // Default false

        showTitle = typedArray.getBoolean(R.styleable.CustomOtpLayout_show_title, false); // Default false

        // Inflate layout
        int layoutId = loginOtpMode ? R.layout.otp_layout_control_login : R.layout.otp_layout_control;
        // With attachToRoot set to true the children are added to this layout, and the returned
        // view is this layout itself.
        View view = LayoutInflater.from(context).inflate(layoutId, this, true);

        // Apply elevation if required
        if (!showCardElevation) {
            // Both child layouts are expected to contain mCardView, because the result is used
            // without a null check.
            MaterialCardView cardView = view.findViewById(R.id.mCardView);
            cardView.setCardElevation(0);
        }

        // Bind views
        bindViews(view);

        // Set initial values
        refreshViews();

        // Setup listeners
        setupListeners();
        // The countdown starts as soon as the view is constructed.
        startTimer();

        // Key texts are applied after refreshViews, so whatever setKeyText sets replaces the
        // attribute texts set there.
        setKeyTextIfPresent(titleKey,titleView);
        setKeyTextIfPresent(messageKey,descriptionView);
        setKeyTextIfPresent(modifyNumberKey,modifyNumberView);

        if (!loginOtpMode) {
            // In login mode this step is skipped, so verifyButtonKey is only applied to the
            // standard layout's button.
            CustomButton customButton = (CustomButton) verifyButton;
            if (customButton != null) {
                customButton.setKeyText(verifyButtonKey);
            }
        }

       setKeyTextIfPresent(waitingKey,waitingView);
       setKeyTextIfPresent(resendKey,resendView);

       typedArray.recycle();
    }

    /**
     * Rebuilds the whole content for the given mode and restarts the countdown. timerValue is not
     * reset, so the new countdown continues from the current value.
     */
    public void setLoginOtpView(boolean isLogin) {
        // Set the loginOtpMode variable
        this.loginOtpMode = isLogin;

        // Remove any previously added views
        removeAllViews();

        // Inflate the layout based on the loginOtpMode flag
        int layoutId = loginOtpMode ? R.layout.otp_layout_control_login : R.layout.otp_layout_control;
        View view = LayoutInflater.from(context).inflate(layoutId, this, true);

        // Apply elevation if required
        if (!showCardElevation) {
            MaterialCardView cardView = view.findViewById(R.id.mCardView);
            cardView.setCardElevation(0);
        }

        // Bind views
        bindViews(view);

        // Set initial values
        refreshViews();

        // Setup listeners
        setupListeners();
        // startTimer removes any pending tick first, so switching modes never runs two countdowns.
        startTimer();

        setKeyTextIfPresent(titleKey,titleView);
        setKeyTextIfPresent(messageKey,descriptionView);
        setKeyTextIfPresent(modifyNumberKey,modifyNumberView);

        if (!isLogin) {
            CustomButton customButton = (CustomButton) verifyButton;
            if (customButton != null) {
                customButton.setKeyText(verifyButtonKey);
            }
        }

        setKeyTextIfPresent(waitingKey,waitingView);
        setKeyTextIfPresent(resendKey,resendView);

    }

    /**
     * Fills every view field that the other methods use. errorLayout must contain tvErrorMessage,
     * because it is searched without a null check.
     */
    public final void bindViews(View view) {
        titleView = view.findViewById(R.id.tvTitle);
        if (loginOtpMode) {
            titleView.setVisibility(View.GONE);
        }
        descriptionView = view.findViewById(R.id.tvDescription);
        modifyNumberView = view.findViewById(R.id.tvModifyNumber);
        otpEditView = view.findViewById(R.id.etOtp);
        // The hint is always six dashes, whatever otpLength is.
        otpEditView.setHint("------");
        resendView = view.findViewById(R.id.tvResend);
        timerView = view.findViewById(R.id.tvTimer);
        waitingView = view.findViewById(R.id.tvWaiting);
        CustomTextView ct_userPass= view.findViewById(R.id.ctUserPass);

        verifyButton = view.findViewById(R.id.btnVerify);
        timerLayout = view.findViewById(R.id.llTimer);

        errorLayout = view.findViewById(R.id.layoutError);
        errorMessageView = errorLayout.findViewById(R.id.tvErrorMessage);
    }

    /**
     * Skips views that the current layout does not contain. The key is passed through unchanged,
     * including null.
     */
    public final void setKeyTextIfPresent(String key, CustomTextView textView) {
        if (textView != null) {
            textView.setKeyText(key);
        }
    }

    /**
     * In login mode the description is built by setupLink, which adds a clickable link, and the
     * title and modify-number views are hidden. Otherwise the description is set as plain text.
     */
    public final void refreshViews() {
        // Set initial visibility and text for views based on properties
        titleView.setText(title);
        if (loginOtpMode) {
            titleView.setVisibility(View.GONE);
            setupLink();
        } else {
            descriptionView.setText(description);
        }
        waitingView.setText(waitingMessageText);
        // setUnderlinedText ignores empty text, so a view keeps its layout text when no attribute
        // was given.
        setUnderlinedText((CustomTextView) modifyNumberView, modifyNumberText);
        setUnderlinedText((CustomTextView) resendView, resendText);
        otpEditView.setItemCount(otpLength);

        // This is only the starting state; the text watcher overrides it on every edit.
        verifyButton.setEnabled(enableVerifyButton);

        // Visibility of modifyNumberView and titleView based on their flags
        updateModifyNumberVisibility();
        updateTitleVisibility();
    }

    public final void updateModifyNumberVisibility() {
        // Example: showModifyNumber true in login mode still gives GONE, because login mode offers
        // the link inside the description instead.
        modifyNumberView.setVisibility(showModifyNumber && !loginOtpMode ? View.VISIBLE : View.GONE);
    }

    public final void updateTitleVisibility() {
        titleView.setVisibility(showTitle && !loginOtpMode ? View.VISIBLE : View.GONE);
    }


    public LinearLayout timerLayout;

    public final void setupListeners() {
        verifyButton.setOnClickListener(this);

        otpEditView.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public final void afterTextChanged(android.text.Editable editable) {
                // Example with otpLength 6: five characters disable verify, and six enable it and
                // hide the error. Removing a character disables verify again but leaves the error
                // hidden.
                otpText = editable.toString();
                verifyButton.setEnabled(editable.length() == otpLength);
                if (editable.length() == otpLength) {
                    errorLayout.setVisibility(View.GONE);
                }
            }
        });
        modifyNumberView.setOnClickListener(this);
        resendView.setOnClickListener(this);
        otpEditView.setOnEditorActionListener(new EditorActionHandler(this, 1));
    }

    /**
     * Fetches a link text from StringResolver, appends it to description after a space, and has
     * AppUtils.linkifyText make that text clickable. The description field keeps the combined
     * text, so getDescription returns it and a second call appends the link again. A null or empty
     * description leaves the view untouched, and any exception leaves the previous text in place.
     */
    public final void setupLink() {
        try {
            String modifyNumberLink = StringResolver.getInstance().getConfigString("mn");
            if (description != null && description.length() > 0) {
                description = description.concat(" ").concat(modifyNumberLink);
                AppUtils.linkifyText(context, descriptionView, description, modifyNumberLink, new OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The callback is read at click time, so one set after setup is still
                        // used.
                        if (callback != null) {
                            callback.onModifyNumberClicked();
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Shows the timer, progress and waiting views and hides resend, then posts the first tick with
     * no delay. It looks up pbOtpTimer and tvWaiting from this layout, so both layouts need them.
     */
    public final void startTimer() {
        timerLayout.setVisibility(View.VISIBLE);
        timerView.setVisibility(View.VISIBLE);
        resendView.setVisibility(View.GONE);

        View pbOtpTimer = findViewById(R.id.pbOtpTimer);
        View tvWaiting = findViewById(R.id.tvWaiting);

        pbOtpTimer.setVisibility(VISIBLE);
        tvWaiting.setVisibility(VISIBLE);

        // Drop a countdown that is still pending so only one runs at a time
        handler.removeCallbacks(timerRunnable);
        handler.postDelayed(timerRunnable, 0);
    }

    /**
     * Timer runnable
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                String timerStatus = AppUtils.formatDuration(timerValue);
                if (timerValue > 0) {
                    timerView.setText(timerStatus);
                    handler.postDelayed(this, 1000);
                } else {
                    timerView.setText(timerStatus);

                    // Standard mode hides the whole timer row and shows resend. Login mode keeps
                    // the row visible but hides the timer, progress and waiting views inside it,
                    // so only resend remains.
                    timerLayout.setVisibility(GONE);

                    if (loginOtpMode) {
                        timerLayout.setVisibility(View.VISIBLE);
                        timerView.setVisibility(GONE);
                        resendView.setVisibility(View.VISIBLE);
                        View pbOtpTimer = findViewById(R.id.pbOtpTimer);
                        View tvWaiting = findViewById(R.id.tvWaiting);
                        pbOtpTimer.setVisibility(GONE);
                        tvWaiting.setVisibility(GONE);
                    } else {
                        resendView.setVisibility(View.VISIBLE);
                    }
                }
                timerValue--;
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Dispatches on view id to the matching callback method. Clicks are ignored while no callback
     * is set.
     */
    @Override
    public final void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btnVerify) {
                // Sends the PinView's current text rather than the otpText field.
                if (callback != null)
                    callback.onVerifyOtp(otpEditView.getText().toString());
            } else if (id == R.id.tvModifyNumber) {
                if (callback != null) {
                    callback.onModifyNumberClicked();
                }
            } else if (id == R.id.tvResend) {
                if (callback != null) {
                    callback.onResendOtpClicked();
                }
            }
        } catch (Exception ignored) {
        }
    }

    // Getter methods for the attributes

    /**
     * Get the title text
     *
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the description text
     *
     * @param description String
     */
    public void setDescription(String description) {
        // In login mode the text goes through setupLink, so the link text is appended to it.
        this.description = description;
        if (loginOtpMode) {
            setupLink();
        } else {
            descriptionView.setText(description);
        }
    }

    /**
     * Get the description text
     *
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get the modify number text
     *
     * @return String
     */
    public String getModifyNumberText() {
        return modifyNumberText;
    }

    /**
     * Get the verify button text
     *
     * @return String
     */
    public String getVerifyButtonText() {
        return verifyButtonText;
    }

    /**
     * Get the waiting message text
     *
     * @return String
     */
    public String getWaitingMessageText() {
        return waitingMessageText;
    }

    /**
     * Get the resend text
     *
     * @return String
     */
    public String getResendText() {
        return resendText;
    }

    /**
     * Get the OTP length
     *
     * @return int
     */
    public int getOtpViewLength() {
        return this.otpLength;
    }

    /**
     * Get the entered OTP
     *
     * @return String
     */
    public String getOTPText() {
        return otpText;
    }

    /**
     * Get the timer value
     *
     * @return int
     */
    public int getTimerValue() {
        return timerValue;
    }

    /**
     * Set the title text
     *
     * @param title String
     */
    public void setTitle(String title) {
        this.title = title;
        // Only the text changes; visibility is still controlled by showTitle and loginOtpMode.
        titleView.setText(title);
    }

    /**
     * Set the modify number text
     *
     * @param modifyNumberText String
     */
    public void setModifyNumberText(String modifyNumberText) {
        this.modifyNumberText = modifyNumberText;
        // Empty text is ignored, so the previous text stays visible.
        setUnderlinedText((CustomTextView) modifyNumberView, modifyNumberText);
    }

    /**
     * Set the verify button text
     *
     * @param verifyButtonText String
     */
    public void setVerifyButtonText(String verifyButtonText) {
        this.verifyButtonText = verifyButtonText;
        ((CustomButton) verifyButton).setText(verifyButtonText);
    }

    /**
     * Set the waiting message text
     *
     * @param waitingMessageText String
     */
    public void setWaitingMessageText(String waitingMessageText) {
        this.waitingMessageText = waitingMessageText;
        waitingView.setText(waitingMessageText);
    }

    /**
     * Set the resend text
     *
     * @param resendText String
     */
    public void setResendText(String resendText) {
        this.resendText = resendText;
        setUnderlinedText((CustomTextView) resendView, resendText);
    }

    /**
     * Set the OTP length
     *
     * @param otpLength int
     */
    public void setOtpViewLength(int otpLength) {
        this.otpLength = otpLength;
        // The text watcher compares against the new length from the next edit on.
        otpEditView.setItemCount(otpLength);
    }

    /**
     * Set the OTP text
     *
     * @param otpText String
     */
    public void setOTPText(String otpText) {
        if (otpEditView != null) {
            // Setting the text fires the watcher, which updates otpText and the verify state.
            otpEditView.setText(otpText);
        }
    }

    /**
     * Set the timer value
     *
     * @param timerValue int
     */
    public void setTimerValue(int timerValue) {
        // A running countdown picks up the new value on its next tick. After the countdown has
        // finished, startTimer must be called again.
        this.timerValue = timerValue;
    }

    /**
     * Set whether the verify button is enabled
     *
     * @param enableVerifyButton boolean
     */
    public void setEnableVerifyButton(boolean enableVerifyButton) {
        this.enableVerifyButton = enableVerifyButton;
        // Update the button if it is already bound
        if (verifyButton != null) {
            // The next text change resets this from the entered length.
            verifyButton.setEnabled(enableVerifyButton);
        }
    }

    /**
     * Set whether the modify number link is shown
     *
     * @param showModifyNumber boolean
     */

    public void setShowModifyNumber(boolean showModifyNumber) {
        this.showModifyNumber = showModifyNumber;
        updateModifyNumberVisibility();
    }

    /**
     * Set whether the title is shown
     *
     * @param showTitle boolean
     */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        updateTitleVisibility();
    }

    /******* Error layout *******/
    public View errorLayout;
    public CustomTextView errorMessageView;


    public final void showError(int errorViewStatus, String errorMsg) {
        // errorViewStatus is passed straight to setVisibility, so it must be one of the View
        // visibility constants.
        errorLayout.setVisibility(errorViewStatus);
        errorMessageView.setText(errorMsg);
    }

    /**
     * Underlines the whole text. Null or empty text leaves the view unchanged.
     */
    public final void setUnderlinedText(CustomTextView customTextView, String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
                customTextView.setText(spannableString);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Declared as View so it fits both layouts; it is cast to CustomButton only where needed.
     */
    public View verifyButton;

    /**
     * Sets the callback for the current object.
     */
    public void setICustomOTPLayoutCallback(OtpLayoutCallback callback) {
        // Every dispatch checks for null, so the callback may stay unset.
        this.callback = callback;
    }
}
