/*
 * Lists options from a JSON array in a RecyclerView. Each row shows an "optionname" text and an
 * "icon" drawable resource id. The text is black when "enabled" is true or absent and light grey
 * otherwise. Row clicks go to a SwitchClickListener built with the holder and code 4.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.helpers.ViewInflater;
import app.listeners.SwitchClickListener;

public final class OptionsAdapter extends RecyclerView.Adapter {

    public Context context;
    public JSONArray options;
    /**
     * OptionListener declares no methods, so this field only carries the object given to the
     * constructor.
     */
    public OptionListener listener;


    public OptionsAdapter(Context context, OptionListener listener) {
        this.listener = listener;
        this.context = context;
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(ViewInflater.inflate(parent, R.layout.item_options, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
        JSONObject option = options.optJSONObject(position);
        optionViewHolder.nameText.setText(option.optString("optionname"));
        // The icon is stored in the JSON as a drawable resource id. A missing value gives 0.
        optionViewHolder.iconView.setImageResource(option.optInt("icon"));
        // A missing "enabled" defaults to true. Only the text color changes; a disabled row keeps
        // the same click listener.
        if (option.optBoolean("enabled", true))
            optionViewHolder.nameText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black_2f));
        else
            optionViewHolder.nameText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.light_grey));
    }


    @Override
    public final int getItemCount() {
        // A null options array counts as zero rows, so it must be set before any row is bound.
        return options == null ? 0 : options.length();
    }

    public interface OptionListener {
    }

    public final class OptionViewHolder extends RecyclerView.ViewHolder {

        public final OptionsAdapter outer = OptionsAdapter.this;
        public final CustomTextView nameText;
        public final ImageView iconView;

        public OptionViewHolder(View view) {
            super(view);
            this.nameText = (CustomTextView) view.findViewById(R.id.tvOptionName);
            this.iconView = (ImageView) view.findViewById(R.id.ivOptions);
            view.setOnClickListener(new SwitchClickListener(this, 4));
        }
    }
}
