/*
 * Lets the user pick an app language from two lists, primary and other, loaded by a "circles"
 * template fetch. onViewCreated creates both adapters and starts the fetch. onResponse stores the
 * reply in AppSettings config, which the search screen reads, and for code 1 splits the languages
 * into the two lists. The selection callback records which list is active and clears the flag in
 * the other list. Next opens a confirmation dialog, and a positive answer with code 1 passes its
 * data to the host's onLanguageSelected.
 */
package com.branovo.mybsnl.modules.multilanguage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.LanguageAdapter;
import app.callbacks.DialogCallback;
import androidx.core.content.ContextCompat;
import app.core.AppSettings;
import app.core.DashboardApi;
import app.core.PrefsStore;
import app.core.StringResolver;
import app.util.AppUtils;

public class MultiLangFragment extends BaseFragment implements  View.OnClickListener, LanguageAdapter.LanguageSelectionListener, DialogCallback {
    public View noDataView;
    public CustomTextView otherLanguagesLabel;
    public CustomButton nextButton;
    public LanguageAdapter primeLanguagesAdapter,otherLanguagesAdapter;
    /**
     * 0 means the primary list holds the chosen language and any other value means the other list;
     * it starts at 0 and is set by onLanguageSelected.
     */
    public int selectedPosition;

    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setupToolbar();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar();
        CustomRecyclerview rvLanguages = view.findViewById(R.id.rvLanguages);
        otherLanguagesAdapter = new LanguageAdapter(activity, this, 1);
        rvLanguages.setAdapter(otherLanguagesAdapter);
        noDataView = view.findViewById(R.id.nodata);
        ((ImageView) noDataView.findViewById(R.id.ivNoRecord)).setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_nosearchresult_illustration));
        ((CustomTextView) noDataView.findViewById(R.id.tvMessage)).setText(StringResolver.getInstance().getString(activity, "nrf", R.string.nrf));
        otherLanguagesLabel = view.findViewById(R.id.tvOtherLanguages);
        nextButton = view.findViewById(R.id.btnNext);
        CustomRecyclerview rvPrimeLanguages = view.findViewById(R.id.rvPrimeLanguages);
        primeLanguagesAdapter = new LanguageAdapter(activity, this, 0);
        rvPrimeLanguages.setAdapter(primeLanguagesAdapter);
        nextButton.setOnClickListener(this);
        DashboardApi.fetchTemplate(activity, this, "circles");
        activity.trackScreen("Multi Language Selection Screen");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Multi Language Screen");
        activity.showPageNotifications("multilang");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_language_selection, container, false);
    }

    public final void setupToolbar(){
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_back_circle,StringResolver.getInstance().getString(activity,"selectlanguage",R.string.selectlanguage), -1, R.drawable.search_black_00, -1, false, true);
    }

    @Override
    public final void onError(int responseCode, String error, int extra) {
        // Any failed request shows the no-data view.
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResponse(int responseCode, Object obj) {
        try {
            JSONObject response = (JSONObject) obj;
            if (responseCode == 1)
                populateLanguages(response);
            // For code 1 the config is stored only if populateLanguages returns without throwing;
            // for other codes it is stored directly.
            AppSettings.getInstance().config = response;
        } catch (Exception e) {
        }
    }

    public final void populateLanguages(JSONObject response) throws JSONException {
        JSONObject data = response.getJSONObject("data");
        JSONArray allLanguages = data.getJSONArray("languages");
        JSONArray otherLanguages = new JSONArray();
        JSONArray primeLanguages = new JSONArray();
        // The saved language, or "en" when none is saved, is the entry marked isSelected in the
        // lists.
        String languageAlreadySelected = PrefsStore.getInstance(activity).getString("language");
        if (TextUtils.isEmpty(languageAlreadySelected))
            languageAlreadySelected = "en";
        // getJSONArray throws on a missing key, which escapes to onResponse's catch, so an empty
        // array is the case that reaches the no-data branch.
        if (allLanguages != null && allLanguages.length() > 0) {
            nextButton.setVisibility(View.VISIBLE);
            otherLanguagesLabel.setVisibility(View.VISIBLE);
            for (int i = 0; i < allLanguages.length(); i++) {
                JSONObject currentObj = allLanguages.getJSONObject(i);
                /*to check if other language file exists on device*/
                if (!AppUtils.hasLanguageFile(activity, currentObj.optString("id")) && !currentObj.optString("id").equalsIgnoreCase("en")) {
                    DashboardApi.getInstance().logMissingFile(activity, currentObj.optString("id") + ".json");
                    continue;
                }
                if (languageAlreadySelected.equalsIgnoreCase(currentObj.optString("id")))
                    currentObj.put("isSelected", true);
                else
                    currentObj.put("isSelected", false);
                // The "primary" flag decides the list; an entry without it goes to the other list.
                if (currentObj.optBoolean("primary"))
                    primeLanguages.put(currentObj);
                else
                    otherLanguages.put(currentObj);
            }
            try {
                // The primary adapter starts at index 0 and the other at -1 before their data is
                // loaded.
                primeLanguagesAdapter.selectedPosition = 0;
                primeLanguagesAdapter.setLanguages(primeLanguages);
            } catch (Exception ignored) {

            }
            try {
                otherLanguagesAdapter.selectedPosition = -1;
                otherLanguagesAdapter.setLanguages(otherLanguages);
            } catch (Exception ignored) {

            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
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
        if (view.getId() == R.id.btnNext) {
            JSONObject currentObject;
            // The active list decides which adapter supplies the language to confirm.
            if (selectedPosition == 0)   /*look for current object in primary list*/
                currentObject = primeLanguagesAdapter.getCurrentObject();
            else                    /*look for current object in others list*/
                currentObject = otherLanguagesAdapter.getCurrentObject();
            currentObject.optString("title");
            // Shows the language's own prompt and confirm text; the answer returns through
            // onPositive.
            activity.showLanguageDialog(currentObject.optString("id"),
                    currentObject.optString("chg_lang_popup"),
                    currentObject.optString("chg_confirm_btn"), this);
            activity.trackEvent("Multi language click", "Dialogue");
        }
    }

    @Override
    public final void onLanguageSelected(int position) {
        try {
            JSONObject selectedLanguage;
            selectedPosition = position;
            // Position is treated as the list index: 0 reads from the primary adapter and 1 from
            // the other. Each branch relabels Next from "chg_lang_btn" and clears isSelected on
            // the opposite list's current row, so only one list shows a selection. Exceptions,
            // such as an empty opposite list, are swallowed.
            switch (position) {
                case 0:
                    selectedLanguage = primeLanguagesAdapter.getSelectedObject();
                    nextButton.setText(selectedLanguage.optString("chg_lang_btn"));
                    otherLanguagesAdapter.getCurrentObject().put("isSelected", false);
                    otherLanguagesAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    selectedLanguage = otherLanguagesAdapter.getSelectedObject();
                    nextButton.setText(selectedLanguage.optString("chg_lang_btn"));
                    primeLanguagesAdapter.getCurrentObject().put("isSelected", false);
                    primeLanguagesAdapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {

        }
    }
}
