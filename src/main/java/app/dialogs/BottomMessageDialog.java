/*
 * Builds a bottom-sheet message dialog from its argument Bundle. It shows an HTML title and
 * message with tappable links, an icon or a full-width image, up to two labelled buttons and an
 * optional floating close button. onCreateView calls configureDialog before inflating the layout,
 * and onViewCreated then binds every view from the arguments. The buttons and the close control
 * each get a listener that carries this dialog and the same requestId.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletor.bsnl.selfcare.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;
import app.ui.BaseActivity;
import app.callbacks.DialogCallback;

public class BottomMessageDialog extends BaseBillBottomSheet {

    public DialogCallback callback;
    public Bundle arguments;
    public View rootView;
    public Object data;
    public Context context;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // configureDialog runs before inflation, so it takes effect ahead of any view binding.
        configureDialog();
        return inflater.inflate(R.layout.dialog_bottom_message,container,false);
    }
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        arguments = getArguments();
        // requestId defaults to 0 when absent and is passed unchanged to all three click listeners
        // below.
        int requestId = getIntArg("requestId", arguments, 0);
        String title = getStringArg("title", arguments);
        // An empty title hides its view, but the text is still set below. A failure while parsing
        // either HTML block is swallowed, so the rest of the dialog still binds.
        if (title.isEmpty()){
            rootView.findViewById(R.id.tvTitle).setVisibility(View.GONE);
        }
        TextView tv = rootView.findViewById(R.id.tvTitle);
        try {
            tv.setText(Html.fromHtml(title));
            tv.setMovementMethod(new TncLinkMovementMethod(this));
        }catch (Exception ignored){}
        String message = getStringArg("message", arguments);
        tv = rootView.findViewById(R.id.tvMessage);
        try {
            tv.setText(Html.fromHtml(message));
            tv.setMovementMethod(new TncLinkMovementMethod(this));
        }catch (Exception ignored){}
        if (message.isEmpty())
            rootView.findViewById(R.id.tvMessage).setVisibility(View.GONE);
        String imageUrl = getStringArg("imageurl", arguments);
        boolean bShowFullImg = arguments.getBoolean("showfullimg");
        // With no URL, ivIcon shows the drawableId resource, or the launcher icon by default. With
        // a URL, the image loads only when the host activity is a BaseActivity.
        if (imageUrl.equalsIgnoreCase("")){
            int drawableId = getIntArg("drawableId", arguments, R.mipmap.ic_launcher);
            ImageView ivIcon = rootView.findViewById(R.id.ivIcon);
            ivIcon.setImageResource(drawableId);
        } else if (getActivity() instanceof BaseActivity) {
            // showfullimg is false when absent. When true, ivIcon is swapped for iv_image with the
            // launcher icon as fallback; otherwise the URL loads into ivIcon with the rating
            // drawable as fallback.
            if (bShowFullImg){
                rootView.findViewById(R.id.ivIcon).setVisibility(View.GONE);
                rootView.findViewById(R.id.iv_image).setVisibility(View.VISIBLE);
               ((BaseActivity)getActivity()).loadImageSafely((BaseActivity) getActivity(),(ImageView) rootView.findViewById(R.id.iv_image),imageUrl, R.mipmap.ic_launcher);
            }else {
                rootView.findViewById(R.id.ivIcon).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iv_image).setVisibility(View.GONE);
                ((BaseActivity)getActivity()).loadImageSafely((BaseActivity) getActivity(),(ImageView) rootView.findViewById(R.id.ivIcon),imageUrl, R.drawable.app_rating);
            }
        }
        String positiveBut = getStringArg("positiveBut", arguments);
        if (positiveBut.length() > 0){
            TextView tv1 = rootView.findViewById(R.id.btnOk);
            tv1.setText(positiveBut);

        }else {
            rootView.findViewById(R.id.btnOk).setVisibility(View.GONE);
        }
        String negativeBut = getStringArg("negativeBut", arguments);
        if (negativeBut.length() > 0){
            TextView tv1 = rootView.findViewById(R.id.negativeBut);
            tv1.setText(negativeBut);
            rootView.findViewById(R.id.negativeBut).setVisibility(View.VISIBLE);
        }else {
            rootView.findViewById(R.id.negativeBut).setVisibility(View.GONE);
        }
        boolean bShowClose = arguments.getBoolean("showclose");
        BaseBottomSheetWithFloatingButton baseBottomSheetWithFloatingButton = rootView.findViewById(R.id.bbMain);
        // The flag is stored on the container and is also applied directly to its close button
        // when that button already exists.
        baseBottomSheetWithFloatingButton.showCloseButton = bShowClose;
        FloatingActionButton fabClose = baseBottomSheetWithFloatingButton.closeButton;
        if (fabClose != null) {
            fabClose.setVisibility(bShowClose ? View.VISIBLE : View.GONE);
        }

        // The last argument tells which button was pressed: 0 for positive, 1 for negative.
        view.findViewById(R.id.btnOk).setOnClickListener( new ActionClickListener(this,requestId,0));
        view.findViewById(R.id.negativeBut).setOnClickListener( new ActionClickListener(this,requestId,1));
        BaseBottomSheetWithFloatingButton bb = (BaseBottomSheetWithFloatingButton) view.findViewById(R.id.bbMain);
        bb.setCloseClickListner(new CloseCallbackClickListener(this,requestId));
    }
}
