/*
 * Shows a searchable list in a bottom sheet, built from the items array and title key that the
 * caller sets. Text changes in the search box go to a SearchTextWatcher. deferredAction filters
 * items and posts the result to the main thread through a DeferredAction with code 2. A dedicated
 * HandlerThread is started on each view creation and quit when the view is destroyed.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;

import app.adapters.BottomSpinnerAdapter;
import app.callbacks.DialogCallback;
import app.core.StringResolver;
import app.ui2.DeferredAction;
import app.ui2.DividerDecoration;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchableListSheet extends BaseBillBottomSheet {

    public JSONArray items;
    public String title, searchText;
    public BottomSpinnerAdapter adapter;
    public DialogCallback callback;
    public static final int RESULT_NONE = 0;
    public Context context;

    public HandlerThread filterThread;
    public Handler filterHandler;

    public DismissClickListener filterCallback = new DismissClickListener(this,0);
    /** Filters items on the filter thread by searchText (any case; empty keeps all), then shows them. */
    public Runnable deferredAction = () -> {
        // For example, with title 'name' and search text ' Del ', the query becomes 'del', and an
        // item whose name is 'New Delhi' is kept. The title value is used as the JSON key to
        // match. Entries that are not objects are kept only when the query is empty.
        String query = searchText == null ? "" : searchText.trim().toLowerCase();
        JSONArray filtered = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (query.isEmpty() || (item != null && item.optString(title).toLowerCase().contains(query))) {
                filtered.put(items.opt(i));
            }
        }
        // Results are posted to the main looper, so the DeferredAction with code 2 runs on the UI
        // thread, not on the filter thread.
        new Handler(Looper.getMainLooper()).post(new DeferredAction(this, filtered, 2));
    };

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configureDialog();
        return inflater.inflate(R.layout.dialog_bottom_spinner, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // quitSafely lets messages already due finish and drops later ones. The thread is null if
        // onViewCreated never reached its end.
        if (filterThread != null) filterThread.quitSafely();
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Search shows by default; only a showSearch argument of false hides it.
        boolean showSearch = arguments == null || arguments.getBoolean("showSearch", true);

        EditText searchInput = v.findViewById(R.id.etSearch);
        CustomRecyclerview recyclerView = v.findViewById(R.id.rvItems);

        adapter = new BottomSpinnerAdapter(items, title);
        adapter.selectListener = callback;
        // The adapter gets the requestId argument (0 when absent), the caller's DialogCallback,
        // and a DismissClickListener with code 0.
        adapter.index = getIntArg("requestId", getArguments(), RESULT_NONE);
        adapter.clickListener = filterCallback;

        recyclerView.setNoRecordImage(R.drawable.ic_nodocuments_illustration);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setNoRecordMessages(new String[]{StringResolver.getInstance().getString(context, "norecords", R.string.norecords)});

        Drawable divider = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.list_item_divider);
        recyclerView.getRvCustomList().addItemDecoration(new DividerDecoration(divider));

        recyclerView.setAdapter(adapter);

        setupSearch(searchInput);

        BaseBottomSheetWithFloatingButton baseBottomSheet = v.findViewById(R.id.bbMain);
        baseBottomSheet.setCloseClickListner(new DismissClickListener(this, 1));
        if (showSearch) {
            searchInput.setVisibility(View.VISIBLE);
        } else {
            searchInput.setVisibility(View.GONE);
        }
        // The filter thread and its handler exist only from here on, after the search listener is
        // attached, so filterHandler is null before this point.
        filterThread = new HandlerThread("FilterThread");
        filterThread.start();
        filterHandler = new Handler(filterThread.getLooper());
    }

    private void setupSearch(EditText editText) {

        editText.addTextChangedListener(new SearchTextWatcher(this));

        editText.setOnTouchListener(new ClearTextTouchListener(this,editText));

    }

}
