/*
 * Shows settings rows from a JSONArray, each with a name, an icon resource, a switch and an error
 * line. A tap on a switch goes through SettingClickListener, which updates the row's checked value
 * and notifies the ApiCallback. updateRowVisibility decides whether the error line shows, both at
 * bind and after such a tap.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ViewInflater;

import com.solletor.bsnl.selfcare.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.ApiCallback;

public final class SettingsAdapter extends RecyclerView.Adapter {

    /**
     * Each entry needs a name, an int icon resource and a boolean checked. A missing icon or
     * checked value throws and leaves the row partly bound, and a null array gives zero rows.
     */
    public JSONArray settings;

    public final ApiCallback listener;
    /**
     * Read only by updateRowVisibility, so a change reaches a row once that row is rebound.
     */
    public int mode;

    public SettingsAdapter(JSONArray settings, ApiCallback listener, int mode) {
        this.settings = settings;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public final int getItemCount() {
        return (settings != null) ? settings.length() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SettingViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_settings, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        final SettingViewHolder holder = (SettingViewHolder) viewHolder;
        try {
            final JSONObject setting = settings.getJSONObject(i);
            final TextView nameView = holder.nameView;
            nameView.setText(setting.optString("name"));
            holder.iconView.setImageResource(setting.getInt("icon"));
            // Hidden only on the last row, so no line follows the final setting.
            holder.divider.setVisibility(i == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            // The tag carries the row index that the listeners use to find the setting object.
            holder.toggle.setTag(i);
            // Only a tap (the click listener) reports a change, once; setting the state here sends nothing.
            holder.toggle.setChecked(setting.getBoolean("checked"));
            updateRowVisibility(setting, holder.errorView);

            // A new listener is set on each bind because holders are recycled, and it captures
            // this position and holder.
            holder.toggle.setOnClickListener(new SettingClickListener(this, i, holder));

        } catch (Exception ignored) {
        }
    }

    public final void updateRowVisibility(JSONObject setting, TextView errorView) {
        // Error text shows only in mode 11 for the checked setting with id 2
        if (mode == 11
                && setting.optInt("id") == 2
                && setting.optBoolean("checked", false)) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    public static final class SettingViewHolder extends RecyclerView.ViewHolder {
        public View divider;
        public TextView nameView;
        public ImageView iconView;
        public SwitchCompat toggle;
        public TextView errorView;

        public SettingViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.viewLine);
            nameView = (TextView) view.findViewById(R.id.tvSettingName);
            iconView = (ImageView) view.findViewById(R.id.ivIcon);
            toggle = (SwitchCompat) view.findViewById(R.id.scSetting);
            errorView = (TextView) view.findViewById(R.id.tvErrorFingerprint);
        }
    }
}
