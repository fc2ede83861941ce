package ui;

import android.content.Context;

import com.sydavik.sdk.QuickPayView;

import app.payment.ui.ContextWidget;

/**
 * A view bound to its parent QuickPayView.
 */
public final class QuickPayOverlay extends ContextWidget {
    public final QuickPayView quickPayView;

    /**
     * Constructor for QuickPayOverlay.
     * @param quickPayView The parent QuickPayView instance.
     * @param context The context to create the view with.
     */
    public QuickPayOverlay(QuickPayView quickPayView, Context context) {
        super(context);
        // Only the QuickPayView reference is stored; everything else comes from ContextWidget.
        this.quickPayView = quickPayView;
    }

}
