/*
 * Builds a message popup from its arguments: an HTML title and message, an icon resource loaded
 * through Glide, and up to two buttons. An empty button label hides its button. Both buttons
 * report through MessageDialogClickListener to callback, with data and the requestId argument.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.callbacks.DialogCallback;

import com.solletor.bsnl.selfcare.R;

public class MessageDialogFragment extends BaseDialogFragment {
    public DialogCallback callback;
    public Object data;
    public Context context;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        this.applyDialogWindowWithoutBackground();
        View v = inflater.inflate(R.layout.dialog_popup_message, container, false);
        TextView titleView = v.findViewById(R.id.tvTitle);
        String title = this.getStringArgument("title", bundle);
        try {
            // fromHtml with flag 0 uses the legacy mode. Any exception, such as a null title, is
            // swallowed and the layout's own text stays.
            titleView.setText(androidx.core.text.HtmlCompat.fromHtml(title, 0));
        } catch (Exception ignored) {
        }
        // Defaults to 0 when the argument is missing.
        int requestId = this.getIntArgument("requestId", bundle, 0);
        String message = this.getStringArgument("message", bundle);
        TextView messageView = v.findViewById(R.id.tvMessage);
        try {
            messageView.setText(androidx.core.text.HtmlCompat.fromHtml(message, 0));
        } catch (Exception ignored) {
        }
        // An empty message hides the view, so the popup shows only the title.
        if (message.isEmpty())
            v.findViewById(R.id.tvMessage).setVisibility(View.GONE);
        // The launcher icon is the default drawableId and also the placeholder and error image, so
        // a failed load still shows it.
        int fallback = R.mipmap.ic_launcher;
        int drawableId = this.getIntArgument("drawableId", bundle, fallback);
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this.context)
                .load(drawableId)
                .placeholder(fallback)).error(fallback))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into((ImageView) v.findViewById(R.id.ivIcon));
        String positiveBut = this.getStringArgument("positiveBut", bundle);
        TextView okButton;
        // An empty positiveBut hides OK, and the same rule applies below to Cancel with
        // negativeBut.
        if (positiveBut.length() > 0) {
            okButton = v.findViewById(R.id.tvOK);
            okButton.setText(positiveBut);
        } else {
            v.findViewById(R.id.tvOK).setVisibility(View.GONE);
        }
        String negativeBut = this.getStringArgument("negativeBut", bundle);
        TextView cancelButton;
        if (negativeBut.length() > 0) {
            cancelButton = v.findViewById(R.id.tvCancel);
            cancelButton.setText(negativeBut);
        } else {
            v.findViewById(R.id.tvCancel).setVisibility(View.GONE);
        }
        // kind 0 reports onPositive and kind 1 reports onNegative, both with the same requestId.
        v.findViewById(R.id.tvOK).setOnClickListener(new MessageDialogClickListener(this, requestId, 0));
        v.findViewById(R.id.tvCancel).setOnClickListener(new MessageDialogClickListener(this, requestId, 1));
        return v;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Glide.with above uses this context, so the fragment must be attached before its view is
        // created.
        this.context = context;
    }
}
