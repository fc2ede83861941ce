/*
 * Reports a settings switch's new checked state to the adapter's listener, after first writing
 * that state into the row's JSON object.
 */
package app.adapters;

import android.widget.CompoundButton;

public final class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsAdapter owner;
    public final int position;
    public final SettingsAdapter.SettingViewHolder holder;

    public SettingCheckListener(SettingsAdapter owner, int position, SettingsAdapter.SettingViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            if (this.owner.listener != null) {
                // The row index comes from the button's Integer tag set at bind. put changes the
                // adapter's own setting object and returns it, so the listener gets the updated
                // row. With no listener, nothing is written.
                int intValue = (Integer) compoundButton.getTag();
                SettingsAdapter owner = this.owner;
                owner.listener.onItemClicked(owner.settings.getJSONObject(intValue).put("checked", isChecked));
                if (position == 1 && intValue == 1) {
                    SettingsAdapter adapter = this.owner;
                    adapter.updateRowVisibility(adapter.settings.getJSONObject(intValue), holder.errorView);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
