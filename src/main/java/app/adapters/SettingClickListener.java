/*
 * Handles a tap on a settings switch: records the switch's new state in the row's JSON, forwards
 * the row to the adapter's listener and, for row 1, refreshes its error line.
 */
package app.adapters;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

public final class SettingClickListener implements View.OnClickListener {
    public final SettingsAdapter owner;
    public final int position;
    public final SettingsAdapter.SettingViewHolder holder;

    public SettingClickListener(SettingsAdapter owner, int position, SettingsAdapter.SettingViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        SettingsAdapter owner = this.owner;
        int position = this.position;
        SettingsAdapter.SettingViewHolder holder = this.holder;
        try {
            if (owner.listener != null) {
                int intValue = (Integer) view.getTag();
                // The view must be the SwitchCompat tagged at bind. A CompoundButton toggles
                // before its click listener runs, so isChecked already holds the new state.
                owner.listener.onItemClicked(owner.settings.getJSONObject(intValue).put("checked", ((SwitchCompat) view).isChecked()));
                if (position == 1 && intValue == 1) {
                    owner.updateRowVisibility(owner.settings.getJSONObject(intValue), holder.errorView);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
