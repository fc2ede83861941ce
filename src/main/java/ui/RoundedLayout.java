package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.LinearLayout;

import com.sydavik.sdk.PaymentWebView;

/**
 * A custom LinearLayout that can draw its background with rounded corners.
 * It uses the `cornerRadius` property from the parent PaymentWebView.
 */
public final class RoundedLayout extends LinearLayout {
    public final PaymentWebView webView;
    public RectF bounds;
    public Paint paint;

    /**
     * Constructor for RoundedLayout.
     * @param paymentWebView The parent PaymentWebView instance to access properties like cornerRadius.
     * @param context The context to create the view with.
     */
    public RoundedLayout(PaymentWebView paymentWebView, Context context) {
        super(context);
        this.webView = paymentWebView;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // setGravity and setBackgroundColor must both run before the first draw, since they create
        // bounds and paint.
        bounds.set(0.0f, 0.0f, getWidth(), getHeight());
        
        // Each corner radius is half of cornerRadius; for example, a cornerRadius of 20 draws
        // corners of radius 10.
        canvas.drawRoundRect(bounds, (float) (this.webView.cornerRadius / 2), (float) (this.webView.cornerRadius / 2), paint);
    }

    @Override // android.view.View
    public void setBackgroundColor(int color) {
        // The colour goes to an anti-aliased paint and the real background is made transparent, so
        // only the rounded rectangle shows.
        paint = new Paint(1);
        paint.setColor(color);
        super.setBackgroundColor(0);
    }

    @Override // android.widget.LinearLayout
    public void setGravity(int gravity) {
        bounds = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        super.setGravity(gravity);
    }
}
