/*
 * Shows a message dialog whose image comes from the img_url of a JSON object passed in the "data"
 * argument. It plays the success animation when the "success" argument is true. On an image tap it
 * dismisses itself, goes back, pops the navigation stack twice and hands the JSON to
 * DeeplinkHandler.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;

import app.ui.BaseActivity;
import app.core.DeeplinkHandler;

import org.json.JSONObject;

public class TransactionSuccessSheet extends BaseDialogFragment {

    public LottieAnimationView animationView;
    public BaseActivity host;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        applyDialogWindowWithoutBackground();

        final View v = inflater.inflate(R.layout.dialog_spin_wheel_message, container, false);

        animationView = v.findViewById(R.id.lottieTransactionSuccess);

        try {

            // Feature object passed in the "data" argument; its img_url feeds the image view
            final JSONObject dataJson = new JSONObject(arguments.getString("data", ""));

            host.loadImageIntoAnimation(
                    dataJson.optString("img_url"),
                    (LottieAnimationView) v.findViewById(R.id.iv_image));

            boolean success = arguments.getBoolean("success");

            if (success) {
                animationView.playAnimation();
            }

            v.findViewById(R.id.iv_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                    // These steps run in this order and need a MyBSNL host. The host comes from
                    // onAttach, which casts the context to BaseActivity.
                    host.onBackPressed();
                    ((MyBSNL) host).navController.popBackStack();
                    ((MyBSNL) host).navController.popBackStack();
                    DeeplinkHandler.getInstance().handleAction((MyBSNL) host, dataJson);
                }
            });

        } catch (Exception ignored) {
        }

        return v;

    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        host = (BaseActivity) context;
    }
}
