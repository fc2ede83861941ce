/*
 * A progress dialog that cannot be cancelled. onCreate shapes the window into a 130 by 130 pixel
 * box with gravity 17 and a ColorDrawable(0) background. It then inflates the progress layout,
 * sets its two labels from StringResolver, and loads the launcher icon into the image through
 * Glide. Both touches outside the dialog and cancel requests are turned off.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.solletor.bsnl.selfcare.R;

import app.core.StringResolver;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class LoadingDialog extends Dialog {
    public final Context context;

    public LoadingDialog(Context context2) {
        super(context2);
        context = context2;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Failures in window setup are swallowed, so the content below is still set even if the
        // window could not be shaped. requestFeature has to happen before setContentView, which is
        // why setContentView comes last.
        try {
            Window window = getWindow();
            if (window != null) {
                window.requestFeature(1);
                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // The current attributes are copied first, so only the width, height and gravity
                // change.
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = 130;
                layoutParams.height = 130;
                layoutParams.gravity = 17;
                window.setAttributes(layoutParams);
            }
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } catch (Exception e) {
        }
        View inflate = View.inflate(this.context, R.layout.dialog_progress, null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.av_ooredoo);
        TextView textView = (TextView) inflate.findViewById(R.id.progrtxt);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tvPleaseWait);
        // Each label is looked up by key through StringResolver, which is also given the matching
        // string resource id.
        textView.setText(StringResolver.getInstance().getString(this.context, "loading", R.string.loading));
        textView2.setText(StringResolver.getInstance().getString(this.context, "pleasewait", R.string.pleasewait));
        // DiskCacheStrategy.AUTOMATIC lets Glide choose what to cache on disk for the launcher
        // icon.
        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(this.context).load(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        requestBuilder.into(imageView);
        setContentView(inflate);
    }
}
