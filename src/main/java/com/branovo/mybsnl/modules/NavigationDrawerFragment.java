package com.branovo.mybsnl.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NavDrawerAdapter;
import app.callbacks.FragmentCallback;
import app.core.DashboardApi;
import app.core.HeaderProvider;
import app.core.ProfileManager;
import app.core.StringResolver;
import app.dialogs.AccountsDataObserver;
import app.dialogs.NavigationClickListener;
import home.HomeViewModel;

import com.solletor.bsnl.selfcare.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 A navigation drawer fragment that shows the profile of the current user and a menu of actions.
 This fragment displays profile information like name and mobile number and provides access to various options.
 */
public class NavigationDrawerFragment extends BaseFragment implements ProfileManager.ProfileListener {
    /**
     The name text view displaying the user's name.
     */
    public CustomTextView nameText;

    /**
     The mobile text view displaying the user's mobile number.
     */
    public CustomTextView mobileText;

    /**
     The account type text view displaying the user's account type.
     */
    public CustomTextView accountTypeText;

    /**
     The profile image view displaying the user's profile picture.
     */
    public CircleImageView profileImage;

    /**
     The recycler view displaying the menu items.
     */
    public RecyclerView menuRecycler;

    /**
     The home view model for dashboard data.
     */
    public HomeViewModel viewModel;

    /**
     The JSON array containing the processed menu items from the API.
     */
    public JSONArray menuItems = null;

    /**
     The default value constant.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Undoes the addListener call made in onViewCreated, so each registration with the shared ProfileManager
     * has a matching removal after the superclass step.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        ProfileManager.getInstance().removeListener(this);
    }

    /**
     Initializes the view components and sets up event listeners.

     @param view The view to initialize components in.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        profileImage = view.findViewById(R.id.ivProfilePic);
        nameText = view.findViewById(R.id.tvName);
        mobileText = view.findViewById(R.id.tvSelMobileNumber);
        accountTypeText = view.findViewById(R.id.tvAccountType);
        ConstraintLayout headerView = view.findViewById(R.id.clHeader);
        menuRecycler = view.findViewById(R.id.rvMenu);
        // With nested scrolling off, the menu list does not pass its scroll events to a scrolling
        // parent.
        menuRecycler.setNestedScrollingEnabled(false);
        menuRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        headerView.setOnClickListener(new NavigationClickListener(this, 1));
        // The menu is filled only when this response reaches onResponse; until then the recycler
        // has no adapter and shows nothing.
        DashboardApi.fetchTemplate(activity, this, "moremenu");
        // The listener is added before the refresh is requested, so the result can reach
        // onProfileLoaded or onProfileError.
        ProfileManager.getInstance().addListener(this).refreshProfile(activity);
        // viewModel is assigned in onCreate, so onCreate must have run before this line or the observer
        // registration fails on null.
        viewModel.customerInfo.observe(getViewLifecycleOwner(), new AccountsDataObserver(this, 1));
        TextView versionText = view.findViewById(R.id.tvVersion);
        StringResolver resolver = StringResolver.getInstance();
        String versionFormat = resolver.getFormattedString(
                activity, "version", R.string.version,
                HeaderProvider.getInstance().getAppVersion(activity));
        versionText.setText(versionFormat);
    }

    /**
     Called when profile data is successfully loaded.
     Binds the profile data to the UI elements.

     @param data the profile data as a JSON object
     */
    @Override
    public final void onProfileLoaded(JSONObject data) {
        // A null result leaves the name, number and picture as they were.
        if (data != null) {
            activity.bindProfileViews(data, nameText, mobileText, profileImage);
        }
    }

    /**
     Initializes the fragment and sets up the home view model.

     @param savedInstanceState The saved instance state.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(activity).get(HomeViewModel.class);
    }

    /**
     Inflates the fragment layout.

     @param layoutInflater     The layout inflater.
     @param container          The parent view.
     @param savedInstanceState The saved instance state.
     @return The inflated view.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    /**
     Called when profile data loading fails.

     @param errorMessage The error message.
     */
    @Override
    public final void onProfileError(String errorMessage) {
        // The title is empty; the error text is shown as received.
        activity.showTopSnackbarTitled("", errorMessage);
    }

    /**
     Handles server responses.

     @param requestType The type of request.
     @param response    The API response.
     */
    @Override
    public final void onResponse(int requestType, Object response) {
        try {
            // Only request type 1 builds the menu. The response must be a JSONObject holding a
            // "data" object with its own "data" array; any other shape leaves the current menu
            // unchanged, and cast or parse errors are swallowed.
            if (requestType == 1) {
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse.has("data") && jsonResponse.getJSONObject("data").has("data")) {
                    JSONArray menuItems = jsonResponse.getJSONObject("data").getJSONArray("data");
                    // The array is kept in the field and also handed to the adapter, so both refer
                    // to the same items.
                    this.menuItems = menuItems;
                    menuRecycler.setAdapter(new NavDrawerAdapter(activity, menuItems, menuClickListener));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     Callback for handling menu item clicks.
     */
    public final FragmentCallback menuClickListener = new FragmentCallback(this, 17);
}
