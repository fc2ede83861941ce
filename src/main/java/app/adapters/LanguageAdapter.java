/*
 * Shows a list of languages taken from a JSONArray. Each row has a title, a local title, a flag
 * icon and a tick drawn from the item's "isSelected" flag. Binding a selected row stores its index
 * in position and selectedPosition, and calls the listener with the initialSelection passed to the
 * constructor. Row clicks go to SwitchClickListener with code 10. setLanguages must be called
 * before any rows appear; until then the item count is zero.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import app.helpers.ViewInflater;
import app.listeners.SwitchClickListener;
import app.ui.BaseActivity;

public final class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    public BaseActivity host;
    public Context context;
    public JSONArray languages;
    public LanguageSelectionListener listener;
    /**
     * position has no initializer, so it starts at 0. selectedPosition stays at -1 until a
     * selected row is bound. initialSelection keeps the constructor's language value.
     */
    public int position, selectedPosition = -1, initialSelection = -1;

    public LanguageAdapter(final Context context, final LanguageSelectionListener onListener, final int language) {
        this.context = context;
        // The context must be a BaseActivity, because the cast throws otherwise; host is used to
        // load the flag icons.
        this.host = (BaseActivity) context;
        this.listener = onListener;
        this.initialSelection = language;
    }

    @Override
    public int getItemCount() {
        return languages != null ? languages.length() : 0;
    }

    @NonNull
    @Override
    public LanguageAdapter.LanguageViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View v = ViewInflater.inflate(parent, R.layout.item_language, parent, false);
        return new LanguageViewHolder(v);
    }

    /**
     * While selectedPosition is -1, optJSONObject returns null. languages must already be set
     * before this is called.
     */
    public final JSONObject getSelectedObject() {
        return languages.optJSONObject(selectedPosition);
    }

    /**
     * position starts at 0, so before any selected row is bound this returns the first language.
     */
    public final JSONObject getCurrentObject() {
        return languages.optJSONObject(this.position);
    }

    @Override
    public void onBindViewHolder(@NonNull final LanguageAdapter.LanguageViewHolder holder, final int position) {
        JSONObject object = languages.optJSONObject(position);
        holder.nameText.setText(object.optString("title"));
        holder.localeText.setText(object.optString("title_local"));
        // Visibility comes from "primary". The same view then receives the active or inactive icon
        // below.
        holder.flagImage.setVisibility(object.optBoolean("primary") ? View.VISIBLE : View.GONE);
        try {
            // optBoolean returns false when the key is missing, so such a row is drawn as
            // unselected.
            boolean isSelected = object.optBoolean("isSelected");
            if (isSelected) {
                holder.tickView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.checkbox_check_background));
                holder.backgroundLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.button_yellow_bgsel));
                host.loadImage(object.optString("icon_active"), holder.flagImage, R.mipmap.ic_launcher);
                // Rows bind as they scroll into view. If several items are flagged selected, the
                // one bound last decides both indices.
                this.position = position;
                selectedPosition = position;
                // The listener gets initialSelection, not the row index. So every bind of a
                // selected row reports the same value.
                listener.onLanguageSelected(initialSelection);
            } else {
                holder.tickView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.checkbox_custom));
                holder.backgroundLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.button_bg_yellow_disable));
                host.loadImage(object.optString("icon_inactive"), holder.flagImage, R.mipmap.ic_launcher);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The array is replaced and every row is redrawn.
     */
    public void setLanguages(final JSONArray data) {
        this.languages = data;
        this.notifyDataSetChanged();
    }

    public interface LanguageSelectionListener {
        void onLanguageSelected(int value);
    }

    public final class LanguageViewHolder extends RecyclerView.ViewHolder {

        public final LanguageAdapter outer = LanguageAdapter.this;

        public static final int DEFAULT_INT = 0;

        public final AppCompatImageView flagImage;
        public CustomTextView nameText;
        public CustomTextView localeText;
        public CircleImageView tickView;
        public ConstraintLayout backgroundLayout;

        public LanguageViewHolder(@NonNull final  View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvLanguage);
            localeText = itemView.findViewById(R.id.tvLanguage_locale);
            flagImage = itemView.findViewById(R.id.tvLanguageImage);
            tickView = itemView.findViewById(R.id.ivTick);
            backgroundLayout = itemView.findViewById(R.id.llBackground);
            // The holder itself is handed to SwitchClickListener with code 10. How the click is
            // handled is decided there.
            itemView.setOnClickListener(new SwitchClickListener(this, 10));
        }
    }
}
