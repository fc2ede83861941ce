/*
 * Screen that lets the user choose the app language from two lists, primary languages and the
 * rest, both filled from the "circles" template reply. A pick in either list updates selectedTab
 * and clears the selection in the other list. Next shows a confirm dialog, and its positive answer
 * saves the language, logs an analytics event and applies it. It then routes on to the startup
 * flow, MyBSNL or LoginActivity according to the intent extras. The getNavigator controller is
 * created lazily and shared by both openStartUp methods and onDismiss.
 */
package com.branovo.mybsnl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.LanguageAdapter;
import app.core.AnalyticsManager;
import app.core.AppSettings;
import app.core.DashboardApi;
import app.core.PrefsStore;
import app.core.StartupDialogController;
import app.core.StringResolver;
import app.callbacks.DialogCallback;
import app.callbacks.ResponseListener;
import app.listeners.DismissListener;
import app.ui.BaseActivity;
import app.util.AppUtils;

import androidx.core.content.ContextCompat;

public class LanguageSelectionActivity extends BaseActivity implements View.OnClickListener, ResponseListener, DismissListener, LanguageAdapter.LanguageSelectionListener, DialogCallback {

    public CustomButton nextButton;
    public com.branovo.mybsnl.controls.CustomTextView otherLanguagesLabel;
    public View noDataView;

    /**
     * Both default to empty so the isEmpty and equalsIgnoreCase checks in onPositive work when the
     * extras are absent.
     */
    public String mLoginShown = "", mEmail = "";
    public LanguageAdapter languageAdapter,primeLanguageAdapter;
    public StartupDialogController navigator;
    /**
     * 0 means the primary list and 1 means the other list. It decides which adapter onClick and
     * onPositive read.
     */
    public int selectedTab = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);
        if (getIntent() != null) {
            if (getIntent().hasExtra("mLoginShown"))
                mLoginShown = getIntent().getStringExtra("mLoginShown");
            if (getIntent().hasExtra("msisdn"))
                mEmail = getIntent().getStringExtra("msisdn");
        }
        noDataView = findViewById(R.id.nodata);
        ImageView ivPlaceholder = noDataView.findViewById(R.id.ivNoRecord);
        ivPlaceholder.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nosearchresult_illustration));
        CustomTextView tvNoRecordsMsg = noDataView.findViewById(R.id.tvMessage);
        tvNoRecordsMsg.setText(StringResolver.getInstance().getString(this, "nrf", R.string.nrf));
        otherLanguagesLabel = findViewById(R.id.tvOtherLanguages);
        nextButton = findViewById(R.id.btnNext);
        try {
            // Colors indices 0 to 3 blue and index 5 to the end red, leaving index 4 as it is; for
            // a 10-character string that is 0 to 3 and 5 to 9. A string shorter than 5 characters
            // makes setSpan throw, and the logo keeps its layout text.
            SpannableString spannableString = new SpannableString(StringResolver.getInstance().getString(this, "mybsnlmulti", R.string.mybsnlmulti).trim());
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_01)), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red_fd)), 5, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            TextView logo = findViewById(R.id.tvLogo);
            logo.setText(spannableString);
        } catch (Exception e) {
        }
        CustomRecyclerview rvLanguages = findViewById(R.id.rvLanguages);
        languageAdapter = new LanguageAdapter(this, this, 1);
        rvLanguages.setAdapter(languageAdapter);
        CustomRecyclerview rvPrimeLanguages = findViewById(R.id.rvPrimeLanguages);
        primeLanguageAdapter = new LanguageAdapter(this, this, 0);
        rvPrimeLanguages.setAdapter(primeLanguageAdapter);
        nextButton.setOnClickListener(this);
        // The reply arrives in onResponse, or in onError on failure. Only request code 1
        // fills the lists.
        DashboardApi.fetchTemplate(LanguageSelectionActivity.this, this, "circles");
        trackScreen("Language Selection Screen");
    }

    public final void populateLanguages(JSONObject response) throws JSONException {
        // A missing "data" object throws, and onResponse swallows it, so the lists stay empty
        // and the config is not saved.
        JSONArray languages = response.getJSONObject("data").optJSONArray("languages");
        JSONArray filteredLanguages = new JSONArray();
        JSONArray primeLanguages = new JSONArray();
        // An empty or missing stored language counts as en, so on a first run en is the entry
        // marked selected.
        String currentLanguage = PrefsStore.getInstance(this).getString("language");
        if (TextUtils.isEmpty(currentLanguage))
            currentLanguage = "en";
        if (languages != null && languages.length() > 0) {
            nextButton.setVisibility(View.VISIBLE);
            otherLanguagesLabel.setVisibility(View.VISIBLE);
            for (int i = 0; i < languages.length(); i++) {
                JSONObject language = languages.getJSONObject(i);
                // A language is kept only if its file exists or its id is en; otherwise the
                // missing <id>.json is logged and the entry is dropped. Example: with hi stored
                // and entries en (primary), hi (file present) and ta (no file), en goes to the
                // primary list unselected. hi goes to the other list with isSelected true, and
                // ta.json is logged.
                if (AppUtils.hasLanguageFile(this, language.optString("id")) || language.optString("id").equalsIgnoreCase("en")) {
                    if (currentLanguage.equalsIgnoreCase(language.optString("id")))
                        language.put("isSelected", true);
                    else
                        language.put("isSelected", false);

                    if(language.optBoolean("primary")){
                        primeLanguages.put(language);
                    }else
                        filteredLanguages.put(language);
                } else
                    DashboardApi.getInstance().logMissingFile(this,language.optString("id") + ".json");
            }

            try {
                // The primary list starts at position 0 and the other list at -1. Each adapter is
                // filled in its own try, so a failure in one still fills the other.
                primeLanguageAdapter.selectedPosition = 0;
                primeLanguageAdapter.setLanguages(primeLanguages);
            }catch (Exception e){}

            try {
                languageAdapter.selectedPosition = -1;
                languageAdapter.setLanguages(filteredLanguages);
            }catch (Exception e){}
        } else {
            // An empty or missing languages array shows the no-data view and leaves Next and the
            // other-languages label in their layout state.
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResponse(int requestCode, Object result) {
        try {
            JSONObject response = (JSONObject) result;
            if (requestCode == 1) {
                populateLanguages(response);
            }
            // The reply is kept as the app config for any request code, but for code 1 only after
            // populateLanguages succeeds.
            AppSettings.getInstance().config = response;
        } catch (Exception e) {
        }
    }

    @Override
    public final void onError(int requestCode, String message, int status) {
        // Any failed request shows the no-data view, and the lists stay empty.
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLanguageSelected(int position) {
        try {
            // The argument names the list that was tapped, not a row. It is stored before the
            // switch, so onClick and onPositive use it even if the rest throws.
            this.selectedTab = position;
            switch (position){
                case 0:
                    JSONObject selected = primeLanguageAdapter.getSelectedObject();
                    nextButton.setText(selected.optString("chg_lang_btn"));
                    // Clearing isSelected on the other list's current entry and redrawing that
                    // list leaves only one list showing a choice. Next takes its label from the
                    // picked entry's chg_lang_btn.
                    languageAdapter.getCurrentObject().put("isSelected", false);
                    languageAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    selected = languageAdapter.getSelectedObject();
                    nextButton.setText(selected.optString("chg_lang_btn"));
                    primeLanguageAdapter.getCurrentObject().put("isSelected", false);
                    primeLanguageAdapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnNext) {
            try {
                // Reads the current entry of the list named by selectedTab. The dialog shows that
                // entry's chg_lang_popup text and its chg_confirm_btn label.
                JSONObject selected = selectedTab == 0 ? primeLanguageAdapter.getCurrentObject() :  languageAdapter.getCurrentObject();
                if(selected!=null) {
                    String code = selected.optString("id");
                    String label = selected.optString("title");
                    // The confirm result comes back through onPositive.
                    showLanguageDialog(code, selected.optString("chg_lang_popup"), selected.optString("chg_confirm_btn"), this);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onPositive(int dialogID, Object selectedLanguage) {
        // The choice is read again from the adapters, not from the dialog's argument. With no
        // current entry, the stored and logged language falls back to en and setLanguage is
        // skipped.
        JSONObject selected = selectedTab == 0 ? primeLanguageAdapter.getCurrentObject() :  languageAdapter.getCurrentObject();
        if (selected != null)
            PrefsStore.getInstance(this).putString("language", selected.optString("id").toLowerCase());
        else
            PrefsStore.getInstance(this).putString("language", "en");

        try {
            JSONObject params = new JSONObject();
            params.put("action", "Next");
            params.put("language", selected != null ? selected.optString("id") : "en");
            AnalyticsManager.getInstance(this).logEvent(this, "Click", params);
        } catch (Exception e) {
        }
        if(selected != null) setLanguage(selected.optString("id").toLowerCase());
        // The routing order is as follows. A clientid of "true" goes to startup or MyBSNL. A
        // non-empty msisdn goes to LoginActivity with callOTP. A mLoginShown of "true" goes to
        // LoginActivity with that flag. Anything else goes to LoginActivity, with action_url if
        // one is set.
        if(getIntent().hasExtra("clientid") && getIntent().getStringExtra("clientid").equalsIgnoreCase("true")){
            // Until the tutorial has been shown, the startup flow runs instead of MyBSNL. The
            // early return skips both checkQuickMenu and the final finish, leaving openStartUp to
            // close the screen or keep it.
            if (!PrefsStore.getInstance(this).getBoolean("tutorialshown")) {
                if(actionUrl.length() > 0)
                    openStartUp(actionUrl);
                else
                    openStartUp();
                return;
            }
            if(actionUrl.length() > 0) {
                startActivityWithExtra(MyBSNL.class, "action_url", actionUrl);
            }else {
                startActivityFade(MyBSNL.class);
            }
            checkQuickMenu();
        }else if (!TextUtils.isEmpty(mEmail)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("callOTP", "true");
            intent.putExtra("msisdn", mEmail);
            startIntentFade(intent);
        } else if (mLoginShown.equalsIgnoreCase("true")) {
            startActivityWithExtra(LoginActivity.class, "mLoginEmailMsisdn", mLoginShown);
        } else {
            if (actionUrl.length() > 0) {
                startActivityWithExtra(LoginActivity.class, "action_url", actionUrl);
            } else {
                startActivityFade(LoginActivity.class);
            }
            checkQuickMenu();
        }
        // Every other path closes this screen after starting the next one.
        finish();
    }

    public final void openStartUp(){
        // With the startup tag, StartUpActivity is opened by its explicit class name. Otherwise
        // the controller runs and reports back through onDismiss.
        if (getNavigator().hasStartupTag()) {
            Intent intent = new Intent();
            intent.setClassName("com.solletor.bsnl.selfcare", "com.branovo.mybsnl.startup.activities.StartUpActivity");
            startActivity(intent);
            finish();
        } else {
            getNavigator().resultListener = this;
            getNavigator().runStartup();
        }
    }

    /**
     * Same as openStartUp(), with e added as action_url to the StartUpActivity intent.
     */
    private void openStartUp(String e){
        if (getNavigator().hasStartupTag()) {
            Intent intent = new Intent();
            intent.setClassName("com.solletor.bsnl.selfcare", "com.branovo.mybsnl.startup.activities.StartUpActivity");
            intent.putExtra("action_url", e);
            startActivity(intent);
            finish();
        } else {
            getNavigator().resultListener = this;
            getNavigator().runStartup();
        }
    }

    @Override
    public final void onNegative(int i, Object o) {
    }

    public final void checkQuickMenu() {
        try {
            // Shortcuts are added when no global settings are stored, or when the stored JSON has
            // a non-empty QUICKMENU value. JSON that fails to parse is caught, and no shortcuts
            // are added.
            if (PrefsStore.getInstance(LanguageSelectionActivity.this).getString("globalsettings").isEmpty()) {
                addAppShortcuts();
            } else {
                JSONObject mconfig = new JSONObject(PrefsStore.getInstance(this).getString("globalsettings"));
                if (!mconfig.optString("QUICKMENU").isEmpty()) {
                    addAppShortcuts();
                }
            }
        } catch (Exception e) {
        }
    }

    public final StartupDialogController getNavigator() {
        // The controller is created on first use and kept, so the resultListener set in
        // openStartUp stays on the same controller that later reports through onDismiss.
        if (navigator == null)
            navigator = new StartupDialogController(this);
        return navigator;
    }

    @Override
    public final void onDismiss(int index) {
        // Index 0 runs openStartUp again, which checks the startup tag once more. Index 1 opens
        // MyBSNL and closes this screen. Other indices do nothing.
        if (index == 0){
            openStartUp();
        }else if(index == 1){
            startActivityFade(MyBSNL.class);
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
