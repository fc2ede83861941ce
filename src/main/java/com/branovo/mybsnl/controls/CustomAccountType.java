/*
 * Builds a vertical layout holding an optional title above a horizontally scrolling RecyclerView
 * of accounts, driven by an AccountTypeAdapter. The constructor resolves the title text through
 * StringResolver, creates the adapter with an empty array and the configured selected position,
 * and adds the list. Later calls to setItems and setSelectedPosition write straight into the
 * adapter and refresh it. The selection callback reports the selected account at once, but only if
 * the adapter already has accounts, so items should be set before the callback.
 */
package com.branovo.mybsnl.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AccountTypeAdapter;

import app.core.StringResolver;

import com.solletor.bsnl.selfcare.R;

import org.json.JSONArray;

import app.callbacks.ResultCallback;

public class CustomAccountType extends LinearLayout{

    public int selectedPosition;

    public String titleText;

    public CustomTextView titleView;

    public RecyclerView recyclerView;

    public AccountTypeAdapter adapter;

    public JSONArray items;

    public Context context;

    public String titleKey;


    public CustomAccountType(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(VERTICAL);
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.CustomAccountType);

        // Both TypedArrays read the same attribute set. This one supplies the title keys and the
        // other supplies the selected position, and both are recycled at the end of the
        // constructor.
        TypedArray attributes1 = context.obtainStyledAttributes(attrs,
                R.styleable.CustomAccountType);
        titleText = attributes1.getString(R.styleable.CustomAccountType_title_text);
        titleKey = attributes1.getString(R.styleable.CustomAccountType_title_font_key_text);
        // The displayed title always comes from the configured string for titleKey; the value read
        // from title_text is replaced.
        titleText = StringResolver.getInstance().getConfigString(titleKey);

        // The default is 0. It is handed to the adapter below as its starting selection.
        selectedPosition = attributes.getInteger(R.styleable.CustomAccountType_selected_position, 0);
        recyclerView = new RecyclerView(context, null);
        // The adapter receives this empty array. Later, setItems replaces adapter.accounts but
        // leaves this field untouched.
        items = new JSONArray();
        // The title view is added only when the resolved text is non-empty, so a null or unknown
        // key leaves just the list.
        if(titleText != null && !titleText.isEmpty()) {
            if(titleView == null) {
                titleView = new CustomTextView(this.context, R.attr.titleStyle);
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The left margin is 0, and the top, right and bottom margins all use the same
                // dimension.
                layoutParams.setMargins(0, (int) this.context.getResources().getDimension(R.dimen.cutom_account_time_start_margin),
                        (int) this.context.getResources().getDimension(R.dimen.cutom_account_time_start_margin),
                        (int) this.context.getResources().getDimension(R.dimen.cutom_account_time_start_margin));
                titleView.setLayoutParams(layoutParams);
                titleView.setKeyText(titleKey);
                this.addView(titleView);
            }
            titleView.setText(titleText);
        }else{
            this.removeView(titleView);
        }

        adapter = new AccountTypeAdapter(this.context, items, selectedPosition);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // The list is added after the title, so it sits below it in this vertical layout.
        this.addView(recyclerView);

        attributes.recycle();
        attributes1.recycle();
    }

    /**
     * No range check is done here. The adapter redraws every row to move the highlight.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        if(adapter != null){
            adapter.selectedPosition = selectedPosition;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-null listener is told about the current selection straight away. An out-of-range
     * selectedPosition makes getJSONObject throw, which is swallowed, so nothing is reported.
     */
    public void setICustomAccountSelectedCallback(ResultCallback listener){
        if(adapter != null) {
            adapter.listener = listener;
            if(listener != null) {
                try {
                    if(adapter.accounts != null && adapter.accounts.length()!=0) {
                        listener.onAccountSelected(adapter.accounts.getJSONObject(adapter.selectedPosition));
                    }
                } catch (Exception e) {
                    // Ignore accounts that cannot be read
                }
            }
        }

    }


    /**
     * This replaces the adapter's accounts with the given array and rebinds all rows.
     */
    public void setItems(JSONArray item){
        if(adapter != null){
            adapter.accounts = item;
            adapter.notifyDataSetChanged();
        }
    }
}
