/*
 * Builds an app update popup from its arguments: an optional background image, an update button,
 * and a cancel link whose label comes from negativeBut. Both report through
 * UpdateDialogClickListener to callback with data and the requestId argument, the update button as
 * onPositive and the link as onNegative.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.callbacks.DialogCallback;
import app.ui.BaseActivity;

import com.solletor.bsnl.selfcare.R;

public class UpdateDialogFragment extends BaseDialogFragment {
    public DialogCallback callback;
    public Object data;
    public Context context;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        this.applyDialogWindowWithoutBackground();
        View v = inflater.inflate(R.layout.layout_app_update, container, false);
        // Defaults to 0 when the argument is missing.
        int requestId = this.getIntArgument("requestId", bundle, 0);
        this.getStringArgument("message", bundle);
        this.getStringArgument("positiveBut", bundle);
        String bgImage = this.getStringArgument("bgImage", bundle);
        // The image loads only for a non-empty bgImage, with the launcher icon as fallback. The
        // cast needs a BaseActivity host.
        if (!TextUtils.isEmpty(bgImage)) {
            ((BaseActivity) context).loadImage(bgImage, (ImageView) v.findViewById(R.id.ivIcon), R.mipmap.ic_launcher);
        }
        // The cancel label comes from the opener; an empty one (a mandatory update) hides Cancel.
        String negativeLabel = this.getStringArgument("negativeBut", bundle);
        TextView cancelView = (TextView) v.findViewById(R.id.tvCancel);
        cancelView.setText(negativeLabel);
        cancelView.setVisibility(TextUtils.isEmpty(negativeLabel) ? View.GONE : View.VISIBLE);
        // The update button is always shown; only the cancel link can be hidden.
        v.findViewById(R.id.btnUpdateApp).setOnClickListener(new UpdateDialogClickListener(this, requestId, 0));
        v.findViewById(R.id.tvCancel).setOnClickListener(new UpdateDialogClickListener(this, requestId, 1));
        return v;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
