/*
 * Builds a cancellable bottom sheet whose list container is refilled with eight rows each time the
 * view is created. The rows come from the transaction-status item layout, inflated with the
 * context saved in onAttach. The close button gets a SwitchClickListener with code 23.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;

import app.listeners.SwitchClickListener;

public final class ComplaintDetailsSheet extends BaseBillBottomSheet {

    public Context context;
    public LinearLayout itemsContainer;
    public static final int RESULT_NONE = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configureDialog();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        return inflater.inflate(R.layout.dialog_complaint_details, container, false);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        itemsContainer = v.findViewById(R.id.llItems);
        BaseBottomSheetWithFloatingButton baseBottomSheet = v.findViewById(R.id.bbMain);
        baseBottomSheet.setCloseClickListner(new SwitchClickListener(this, 23));

        try {
            itemsContainer.removeAllViews();
            // A fixed count of eight rows is added, and no data is bound to them here. Calling
            // removeAllViews first keeps a recreated view from stacking a second set. Any
            // exception stops the loop and keeps the rows added so far.
            for (int i = 0; i < 8; i++) {
                View row = LayoutInflater.from(context).inflate(R.layout.item_transation_status_details, null);
                itemsContainer.addView(row);
            }
        } catch (Exception ignored) {
        }
    }
}
