package com.branovo.mybsnl.modules.allpacks;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.core.StringResolver;
import packs.FragmentObserver;
import packs.PacksViewModel;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTabLayout;
import com.branovo.mybsnl.modules.BaseFragment;

/**
 A fragment that displays all available packs categorized in tabs.
 */
public class AllPacksFragment extends BaseFragment {
    /**
     The mobile number associated with the packs.
     */
    public String msisdn;

    /**
     The currently selected tab category.
     */
    public String selectedTab = "";

    public String pendingName = "";

    /**
     The custom tab layout for category tabs.
     */
    public CustomTabLayout tabLayout;

    /**
     The view pager for displaying pack categories.
     */
    public ViewPager2 viewPager;

    /**
     The layout displayed when no data is available.
     */
    public RelativeLayout noDataLayout;

    /**
     The layout containing the tabs.
     */
    public LinearLayout tabsLayout;

    /**
     The view model for pack data.
     */
    public PacksViewModel viewModel;

    /**
     The default value constant.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     Reads the arguments, initializes the views and starts loading the pack categories.

     @param view  The fragment's view
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Without arguments, msisdn stays null and selectedTab stays empty. Bundle.getString
        // returns null for a missing "tab" key.
        BaseBundle args = getArguments();
        if (args != null) {
            msisdn = args.getString("msisdn", "");
            selectedTab = args.getString("tab");
        }
        setupToolbar();
        tabLayout = view.findViewById(R.id.tabAllPacks);
        viewPager = view.findViewById(R.id.viewPagerAllPacks);
        // Keeps one page on each side of the current tab alive while swiping.
        viewPager.setOffscreenPageLimit(1);
        noDataLayout = view.findViewById(R.id.noDataFound);
        tabsLayout = view.findViewById(R.id.llTabs);
        // Both observers are registered before fetchCategories starts, so the first results reach
        // this fragment. A registration failure is swallowed and the fetch still runs.
        try {
            viewModel.subcategories.observe(getViewLifecycleOwner(),
                    new FragmentObserver(this, 0));
            viewModel.resultLiveData.observe(getViewLifecycleOwner(),
                    new FragmentObserver(this, 1));
        } catch (Exception ignored) {
        }
        viewModel.fetchCategories(activity, msisdn);
    }

    /**
     Configures the toolbar for this fragment.
     Sets up the toolbar background, navigation icon, title, and search functionality.
     */
    public final void setupToolbar() {
        String title = StringResolver.getInstance().getString(
                activity, "all_packs", R.string.all_packs);
        toolbarHost.showToolbar(R.drawable.wave_toolbar,
                R.drawable.ic_back_circle, title, -1,
                R.drawable.search_black, -1,
                false, true);
        // The toolbar search uses this number. It is reassigned each time the toolbar is set up,
        // so returning to this fragment restores it.
        activity.searchMsisdn = msisdn;
    }

    /**
     Displays a no data view with the specified message.

     @param message The message to display when no data is available.
     */
    public final void showNoData(String message) {
        // Hides the tabs and the pager; nothing in this class makes them visible again.
        tabsLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        ImageView imageView = noDataLayout.findViewById(R.id.ivNoRecord);
        imageView.setImageResource(R.drawable.ic_nodocuments_illustration);
        TextView messageText = noDataLayout.findViewById(R.id.tvMessage);
        messageText.setText(message);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     Initializes the fragment and sets up the view model.

     @param state The saved instance state.
     */
    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // The view model is scoped to this fragment, not to the activity, so every
        // AllPacksFragment loads its own categories.
        viewModel = new ViewModelProvider(this).get(PacksViewModel.class);
        activity.showPageNotifications("allpacks");
    }

    /**
     Inflates the fragment layout.

     @param inflater  The LayoutInflater object that can be used to inflate any views in the fragment
     @param container If non-null, this is the parent view that the fragment's UI should be attached to
     @param state     If non-null, this fragment is being re-constructed from a previous saved state
     @return The view for the fragment UI
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_all_packs, container, false);
    }

    /**
     Called when the fragment becomes visible or invisible to the user.

     @param hidden Whether the fragment is hidden
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        // The toolbar is rebuilt each time the fragment is shown again, since another screen may
        // have changed it meanwhile.
        if (!hidden) {
            setupToolbar();
        }
    }
}
