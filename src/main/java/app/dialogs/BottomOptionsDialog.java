/*
 * A cancelable bottom sheet with two text rows, camera and gallery, built in code. Each row
 * carries the id clCamera or clGallery, so the opener's listener can tell them apart with
 * view.getId(); the sheet passes the tapped view on and then dismisses itself.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.StringResolver;

import com.solletor.bsnl.selfcare.R;

/**
 * The photo source sheet of the profile editor: rows clCamera and clGallery. A tap hands the row
 * to the opener's click listener and closes the sheet.
 */
public final class BottomOptionsDialog extends BaseBillBottomSheet implements View.OnClickListener {
    public View.OnClickListener callback;

    /**
     * Used when the system recreates the fragment; callback then stays null and a tap only closes
     * the sheet.
     */
    public BottomOptionsDialog() {
    }

    public BottomOptionsDialog(View.OnClickListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configureDialog();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        Context context = inflater.getContext();
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        rows.addView(row(context, R.id.clCamera, "camera", R.string.camera));
        rows.addView(row(context, R.id.clGallery, "gallery", R.string.gallery));
        return rows;
    }

    private TextView row(Context context, int id, String key, int label) {
        TextView row = new TextView(context);
        row.setId(id);
        row.setText(StringResolver.getInstance().getString(context, key, label));
        // 16 dp converted to pixels: at a density of 2.0 the padding is 32 px on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(this);
        return row;
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.onClick(view);
        }
        // Dismiss comes after the callback, so the listener runs while the sheet is still
        // attached.
        dismiss();
    }
}
