/*
 * Filters the languages stored in AppSettings config by title and lets the user confirm one. The
 * text watcher and the editor-action handler are both given this fragment. When filterLanguages
 * runs, it reads config.data.languages, needs at least two typed characters, loads matches into a
 * single adapter, and shows Next only when something matched. Confirmation mirrors the main
 * language screen: the adapter's current object feeds a dialog, and a positive answer with code 1
 * goes to the host's onLanguageSelected.
 */
package com.branovo.mybsnl.modules.multilanguage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomEditText;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapters.LanguageAdapter;
import app.callbacks.DialogCallback;
import app.core.AppSettings;
import app.core.StringResolver;
import app.ui2.EditorActionHandler;
import app.watchers.TextWatcherAdapter;

public class SearchLanguageFragment extends BaseFragment implements  View.OnClickListener, DialogCallback, LanguageAdapter.LanguageSelectionListener {
    public CustomEditText searchInput;
    public CustomRecyclerview resultsView;
    public CustomButton nextButton;
    public LanguageAdapter resultsAdapter;
    public static final int DEFAULT_LIST_TYPE = 0;

    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setupToolbar();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar();
        resultsView = view.findViewById(R.id.rvSearchPacks);
        resultsAdapter = new LanguageAdapter(activity, this, 1);
        resultsView.setNestedScrollingEnabled(true);
        nextButton = view.findViewById(R.id.btnNext);
        resultsView.setAdapter(resultsAdapter);
        searchInput = view.findViewById(R.id.etSearch);
        nextButton.setOnClickListener(this);
        // The editor-action handler is given this fragment and the value 4.
        searchInput.setOnEditorActionListener(new EditorActionHandler(this, 4));
        searchInput.addTextChangedListener(new TextWatcherAdapter(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Search language Screen");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_language, container, false);
    }

    @Override
    public final void onError(int responseCode, String error, int extra) {
        // Request 1 failures show the no-record image with the server error, or the localized
        // "npf" text when the error is empty, and empty the list; other codes use the base
        // handling.
        if (responseCode == 1) {
            resultsView.setNoRecordImage(R.drawable.ic_nosearchresult_illustration);
            resultsView.setNoRecordMessages(new String[]{error.isEmpty() ? StringResolver.getInstance().getString(activity,"npf",R.string.npf) : error});
            resultsAdapter.setLanguages(new JSONArray());
        } else {
            super.onError(responseCode, error, extra);
        }
    }
    /**
     * Resets scrolling and removes the no-record image and text, so a too-short query shows a
     * blank list rather than a "no results" state.
     */
    public final void clearResults() {
        resultsView.resetScrollState();
        resultsView.clearNoRecordImage();
        resultsView.setNoRecordMessages(new String[]{""});
        resultsAdapter.setLanguages(new JSONArray());
    }
    public final void setupToolbar(){
        toolbarHost.showToolbar(R.color.white, R.drawable.ic_close_black,StringResolver.getInstance().getString(activity,"search",R.string.search),  -1,  -1, -1, false, true);
    }

    public final void filterLanguages() {
        try {
            // The no-result image, the no-result text and a hidden Next are set first, so they
            // stay in place when nothing matches.
            resultsView.setNoRecordImage(R.drawable.ic_nosearchresult_illustration);
            resultsView.setNoRecordMessages(new String[]{StringResolver.getInstance().getString(activity,"nrf",R.string.nrf)});
            nextButton.setVisibility(View.GONE);
            JSONObject data = AppSettings.getInstance().config;
            // When config lacks data.languages, the list is emptied without a message reset.
            if (data.has("data") && data.getJSONObject("data").has("languages")) {
                JSONArray circles = data.getJSONObject("data").getJSONArray("languages");
                // searching starts from two typed characters
                if (searchInput.getText() == null || searchInput.getText().toString().length() < 2 || circles.length() <= 0) {
                    clearResults();
                    return;
                }
                JSONArray filteredArray = new JSONArray();
                for (int i = 0; i < circles.length(); i++) {
                    JSONObject currentObj = circles.getJSONObject(i);
                    // A substring match, so "il" also finds titles where it appears mid-word.
                    if (currentObj.getString("title").toLowerCase()
                            .contains(searchInput.getText().toString().toLowerCase())) {
                        filteredArray.put(currentObj);
                    }
                }
                if(filteredArray.length()>0)
                    nextButton.setVisibility(View.VISIBLE);
                resultsAdapter.setLanguages(filteredArray);
            } else
                resultsAdapter.setLanguages(new JSONArray());
        } catch (Exception e) {
        }
    }

    @Override
    public final void onPositive(int responseCode, Object data) {
        if (responseCode == 1)
            activity.onLanguageSelected(data);
    }

    @Override
    public final void onNegative(int responseCode, Object data) {
    }

    @Override
    public final void onClick(View view) {
        try {
            if (view.getId() == R.id.btnNext) {
                JSONObject currentObject;
                // Any failure here, such as no current row, is swallowed and no dialog appears.
                currentObject = resultsAdapter.getCurrentObject();
                currentObject.optString("title");
                activity.showLanguageDialog(currentObject.optString("id"),
                        currentObject.optString("chg_lang_popup"),
                        currentObject.optString("chg_confirm_btn"), this);
                activity.trackEvent("Search language click", "Dialogue");
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public final void onLanguageSelected(int position) {
        JSONObject selectedLanguage;
        // The position is ignored because this screen has a single list; only the Next label is
        // updated.
        selectedLanguage = resultsAdapter.getSelectedObject();
        nextButton.setText(selectedLanguage.optString("chg_lang_btn"));
    }
}
