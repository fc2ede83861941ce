/*
 * Vertical linear layout that gives bottom-sheet content a background drawable with rounded top
 * corners, plus full-width, wrap-content params with side margins.
 */
package com.branovo.mybsnl.controls.custombottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solletor.bsnl.selfcare.R;

public class CustomBottomSheetLayout extends LinearLayout {
    public CustomBottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both side margins use the _14sdp dimension cast to int pixels, and the top and bottom
        // margins stay 0.
        layoutParams.setMargins((int) (context.getResources().getDimension(R.dimen._14sdp)), 0, (int) (context.getResources().getDimension(R.dimen._14sdp)), 0);
        setBackground(context.getDrawable(R.drawable.bg_top_corner));
        setLayoutParams(layoutParams);
    }
}
