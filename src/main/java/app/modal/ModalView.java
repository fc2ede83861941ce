/*
 * Builds the view for a modal in-app message. inflateModal inflates the modal layout and binds its
 * subviews into the public fields. When the message type is MODAL, it also fills the image, title,
 * body, action button, size limits and dismiss handlers from the ModalMessage. The getters return
 * those fields, so getContentRoot, getImageView and getRootView give null until inflateModal has
 * run. displaySize, inflater and inAppMessage are inherited fields set through the constructor.
 */
package app.modal;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solletor.bsnl.selfcare.R;
import com.google.firebase.inappmessaging.display.internal.layout.FiamRelativeLayout;
import com.google.firebase.inappmessaging.model.MessageType;

import ec.Action;
import ec.ActionButton;
import ec.ImageData;
import ec.InAppMessage;
import ec.ModalMessage;
import ec.Text;

import java.util.Map;

import ub.LayoutConfig;

/**
 * Implementation of {@link ModalBase} for {@link ModalMessage}.
 */
public final class ModalView extends ModalBase {
    /**
     * Assigned only inside the MODAL branch of inflateModal; for any other message type it stays
     * null.
     */
    public ModalMessage model;

    public ScrollView bodyScroll;
    public ViewGroup contentRoot;
    public Button button;
    public View collapseButton;
    public FiamRelativeLayout root;
    public TextView messageBody;
    public TextView messageTitle;
    public ImageView imageView;

    /**
     * Created once per view, so every call to inflateModal returns this same listener instance.
     */
    public ModalLayoutListener listener = new ModalLayoutListener();

    public ModalView(LayoutConfig displaySize, LayoutInflater inflater, InAppMessage message) {
        super(displaySize, inflater, message);
    }

    @Override
    public final LayoutConfig getDisplaySize() {
        return displaySize;
    }

    @Override
    public final View getContentRoot() {
        return contentRoot;
    }

    @Override
    public final ImageView getImageView() {
        return imageView;
    }

    @Override
    public final ViewGroup getRootView() {
        return root;
    }

    @Override
    public final ViewTreeObserver.OnGlobalLayoutListener inflateModal(
            Map<Action, View.OnClickListener> onClickListeners,
            View.OnClickListener dismissListener) {
        // Inflated with a null root, so the view is not attached to any parent here.
        View view = inflater.inflate(R.layout.modal, null);
        bodyScroll = view.findViewById(R.id.body_scroll);
        button = view.findViewById(R.id.button);
        collapseButton = view.findViewById(R.id.collapse_button);
        imageView = view.findViewById(R.id.image_view);
        messageBody = view.findViewById(R.id.message_body);
        messageTitle = view.findViewById(R.id.message_title);
        root = (FiamRelativeLayout) view.findViewById(R.id.modal_root);
        contentRoot = (ViewGroup) view.findViewById(R.id.modal_content_root);
        // For any other message type the views are still bound but left as inflated, and the
        // listener is still returned; the cast below is valid only inside this branch.
        if (inAppMessage.messageType.equals(MessageType.MODAL)) {
            model = (ModalMessage) inAppMessage;
            ImageData modalImage = model.image;
            // Only the image view's visibility is decided here: it is shown when an image exists
            // with a non-empty URL, and nothing in this method loads the image into it.
            if (modalImage != null && !TextUtils.isEmpty(modalImage.imageUrl)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

            Text title = model.title;
            // With a null title, the title view keeps its inflated visibility and text.
            if (title != null) {
                if (!TextUtils.isEmpty(title.text)) {
                    messageTitle.setVisibility(View.VISIBLE);
                    messageTitle.setText(model.title.text);
                } else {
                    messageTitle.setVisibility(View.GONE);
                }

                // The color is applied even when the text is empty and the title is hidden;
                // Color.parseColor throws IllegalArgumentException for a malformed value.
                if (!TextUtils.isEmpty(model.title.hexColor)) {
                    messageTitle.setTextColor(Color.parseColor(model.title.hexColor));
                }
            }

            Text body = model.body;
            if (body != null && !TextUtils.isEmpty(body.text)) {
                bodyScroll.setVisibility(View.VISIBLE);
                messageBody.setVisibility(View.VISIBLE);
                // hexColor is parsed here without an emptiness check, so a visible body needs a
                // valid color string or Color.parseColor throws.
                messageBody.setTextColor(Color.parseColor(model.body.hexColor));
                messageBody.setText(model.body.text);
            } else {
                bodyScroll.setVisibility(View.GONE);
                messageBody.setVisibility(View.GONE);
            }

            Action action = model.action;
            // The button is shown only when the action, its button and that button's text are all
            // present and the text is non-empty; action.button.text itself must be non-null to
            // reach the isEmpty check.
            if (action != null && action.button != null && !TextUtils.isEmpty(action.button.text.text)) {
                ActionButton actionButton = action.button;
                applyButtonStyle(button, actionButton);
                // The click listener is looked up with the action object as the map key; a key
                // with no entry yields null.
                setButtonListener(button, onClickListeners.get(model.action));
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }

            // The size caps come from the display config and are applied whether or not the image
            // is visible.
            imageView.setMaxHeight(displaySize.getMaxImageHeight());
            imageView.setMaxWidth(displaySize.getMaxImageWidth());

            // The collapse button and the root layout share one dismiss listener, so both paths
            // close the modal the same way.
            collapseButton.setOnClickListener(dismissListener);
            root.setDismissListener(dismissListener);

            applyContentStyle(contentRoot, model.backgroundColor);
        }
        return listener;
    }

    public final class ModalLayoutListener
            implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public final void onGlobalLayout() {
            // Removes itself on the first global layout pass, so each registration fires at most
            // once.
            imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
