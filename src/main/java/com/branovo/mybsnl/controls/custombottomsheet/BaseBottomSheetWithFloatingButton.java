/*
 * Provides a transparent frame layout with a small round close button in its top-end corner. The
 * constructor reads the show_close styled attribute, builds the button, sets its visibility from
 * that flag and adds it as the only child it creates itself. Callers can store a separate click
 * listener afterwards through setCloseClickListner.
 */
package com.branovo.mybsnl.controls.custombottomsheet;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.solletor.bsnl.selfcare.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.listeners.SwitchClickListener;

public class BaseBottomSheetWithFloatingButton extends FrameLayout {
    /**
     * Created and added in the constructor, so it is non-null once construction has finished.
     */
    public FloatingActionButton closeButton;
    public View.OnClickListener closeClickListener;
    public boolean showCloseButton;

    public BaseBottomSheetWithFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(context.getDrawable(R.color.transparent));
        // Load the styled attributes and set their properties
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BaseBottomSheetWithFloatingButton);
        // Reads show_close. The button is shown unless the attribute is
        // set to false.
        showCloseButton = attributes.getBoolean(R.styleable.BaseBottomSheetWithFloatingButton_show_close, true);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // END instead of RIGHT puts the button in the top-right corner in left-to-right layouts
        // and in the top-left corner in right-to-left ones.
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        // Insets the button by the _7sdp dimension from the top and end edges; getDimension
        // returns pixels as a float, and the int cast drops the fraction.
        layoutParams.setMargins(0, (int)  (context.getResources().getDimension(R.dimen._7sdp)), (int)  (context.getResources().getDimension(R.dimen._7sdp)), 0);
        closeButton = new FloatingActionButton(context);
        closeButton.setLayoutParams(layoutParams);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeButton.setElevation(0);
        closeButton.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.white));
        closeButton.setImageDrawable(context.getDrawable(R.drawable.ic_close_black));
        closeButton.setCustomSize((int)  (context.getResources().getDimension(R.dimen._24sdp)));
        // Clicks are routed to a SwitchClickListener built from this layout and the code 20, not
        // straight to closeClickListener.
        closeButton.setOnClickListener(new SwitchClickListener(this, 20));
        if (this.closeButton != null) {
            // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
            this.closeButton.setVisibility(!this.showCloseButton ? GONE : VISIBLE);
        }

        addView(closeButton);
    }

    /**
     * Replaces any previously stored listener; null is accepted and simply stored.
     */
    public void setCloseClickListner(View.OnClickListener listner) {
        closeClickListener = listner;
    }
}
