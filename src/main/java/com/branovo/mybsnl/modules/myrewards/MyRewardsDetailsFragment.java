/*
 * Shows the details of one reward offer, taken from a JSON string passed in the fragment arguments
 * under "data". onCreate parses that string into offerData and keeps its "terms" text.
 * onViewCreated fills the title, description, expiry note, coupon code, logo, redeem steps and
 * terms from it. The two HTML fields get tappable links, and the terms collapse after six lines
 * behind a "more" label. The toolbar is set again each time the fragment becomes visible.
 */
package com.branovo.mybsnl.modules.myrewards;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.databinding.DataBindingUtil;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.BaseFragment;

import app.bindings.PlanDetailBaseBinding;
import app.core.StringResolver;
import app.listeners.DetailsClickListener;
import app.util.AppUtils;

import org.json.JSONObject;

public class MyRewardsDetailsFragment extends BaseFragment {
    public PlanDetailBaseBinding binding;
    public JSONObject offerData;
    public String termsText;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity.trackScreen("MyRewards Screen");
        this.activity.showPageNotifications("myrewards");
        String data = "";
        // If there are no arguments, or the string is not valid JSON, the exception is dropped and
        // offerData and termsText stay unset.
        if (getArguments() != null) {
            try {
                data = getArguments().getString("data", "");
                this.offerData = new JSONObject(data);
                // optString returns an empty string when "terms" is absent, so termsText is
                // non-null whenever parsing succeeds.
                this.termsText = offerData.optString("terms");
            } catch (Exception e) {

            }
        }

    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_myrewards_details, container, false);
        return binding.getRoot();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupToolbar();
        binding.tvDesc.setText(this.offerData.optString("offer_description"));
        binding.tvTitle.setText(this.offerData.optString("offer_merchant"));
        binding.tvValidity.setText(this.offerData.optString("offer_expiry_note"));
        binding.couponCopy.tvCouponTitle.setText(this.offerData.optString("offer_code"));
        this.activity.loadImage(this.offerData.optString("offer_merchant_logo"), binding.ivIcon, R.mipmap.ic_launcher);
        binding.tvHowtoHtml.setText(HtmlCompat.fromHtml(this.offerData.optString("offer_stepstoredeem"), HtmlCompat.FROM_HTML_MODE_COMPACT));
        binding.tvHowtoHtml.setMovementMethod(LinkMovementMethod.getInstance());
        // The terms come from termsText, which was captured in onCreate, rather than being read
        // from offerData again.
        binding.tvTncHtml.setText(HtmlCompat.fromHtml(termsText, HtmlCompat.FROM_HTML_MODE_COMPACT));
        binding.tvTncHtml.setMovementMethod(LinkMovementMethod.getInstance());
        String moreText = " " + StringResolver.getInstance().getString(this.activity, "more", R.string.more);
        // Collapses the terms view to 6 lines and appends moreText, which is a leading space plus
        // the localized "more" label.
        AppUtils.setExpandableText(activity, binding.tvTncHtml, 6, moreText, true);

        // Taps on the coupon's copy icon are handled by DetailsClickListener, which is given this
        // fragment.
        binding.couponCopy.ivCopy.setOnClickListener(new DetailsClickListener(this));
    }

    public final void setupToolbar() {
        toolbarHost.showToolbar(R.color.orange_ffd, R.drawable.ic_back_circle,
                StringResolver.getInstance().getString(this.activity, "detailpage", R.string.detailpage),
                -1, -1, -1, false, true);

    }


    @Override
    public final void onHiddenChanged(boolean hidden) {
        // toolbarHost is shared, so the detail-page toolbar is applied again whenever this
        // fragment comes back from being hidden.
        if (!hidden) {
            setupToolbar();
        }
    }
}
