/*
 * Builds or refreshes home-screen sections inside a LinearLayout, one child view per section,
 * using the section's index as the view id. bindSection reads a section's module id, takes its
 * item list from the "banner_info" or "packages" key of the metadata, and passes both to
 * renderSection with a matching template type. renderSection reuses an existing child by swapping
 * its adapter's items, removes the child when the new list is empty, or otherwise configures a
 * CardBuilder with per-template sizes and layouts and inserts its view in id order. Each method
 * swallows its exceptions, so a failing section is skipped without affecting the others.
 */
package app.util;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.HomeItemAdapter;
import app.ui2.CardBuilder;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SectionRenderer {
    public final MyBSNL activity;
    /**
     * Set by bindSection and passed to every CardBuilder created afterwards.
     */
    public JSONArray sections;
    /**
     * Screen width in pixels, used only to split the width among cards for templates 2 and 5.
     */
    public final int screenWidth;

    public SectionRenderer(MyBSNL activity) {
        this.activity = activity;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            ((android.view.WindowManager) activity.getSystemService("window")).getDefaultDisplay().getMetrics(new android.util.DisplayMetrics());
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        this.screenWidth = width;
    }

    /**
     * Returns 0 if the conversion throws, which would size that dimension to zero.
     */
    public final int toPixels(int dp) {
        try {
            return this.activity.dpToPixels(dp);
        } catch (Exception ignored) {
            return 0;
        }
    }

    public final void renderSection(JSONArray items, JSONObject metadata, LinearLayout container, int sectionId, int templateType, View.OnClickListener clickListener) {
        try {
            View existingView = null;
            // Finds the first child whose id equals the section index, which marks a section
            // rendered earlier.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i).getId() == sectionId) {
                    existingView = container.getChildAt(i);
                    break;
                }
            }
            // An empty list removes a section that is already shown. A null list does not count as
            // empty here.
            if (existingView != null && items != null && items.length() <= 0) {
                container.removeView(existingView);
                return;
            }
            // An empty list with nothing shown yet leaves the container as it is.
            if (items != null && items.length() <= 0) {
                return;
            }
            // To reuse a view, template 6 looks up a ViewPager2 at vpTemplate and the other
            // templates a RecyclerView at rvTemplate. If either the view or its adapter is
            // missing, execution falls through to building a new card.
            if (existingView != null) {
                if (templateType != 6) {
                    View rv = existingView.findViewById(R.id.rvTemplate);
                    if (rv != null) {
                        HomeItemAdapter adapter = (HomeItemAdapter) ((RecyclerView) rv).getAdapter();
                        if (adapter != null) {
                            try { adapter.items = items; } catch (Exception ignored) {}
                            // notifyDataSetChanged runs even when the list assignment threw.
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
                if (templateType == 6) {
                    View vp = existingView.findViewById(R.id.vpTemplate);
                    if (vp != null) {
                        HomeItemAdapter adapter = (HomeItemAdapter) ((ViewPager2) vp).getAdapter();
                        if (adapter != null) {
                            try { adapter.items = items; } catch (Exception ignored) {}
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
            CardBuilder cardView = new CardBuilder(this.activity, metadata);
            cardView.listener = clickListener;
            cardView.templateType = templateType;

            int budgetWidth;
            switch (templateType) {
                case 2:
                case 5:
                    int margin35 = (int) this.activity.getResources().getDimension(R.dimen._35sdp);
                    // For example, with a 1080px screen and a 105px margin, 975px remain. Six
                    // items get 975/4 = 243px each, minus the 6sdp margin, so about four cards fit
                    // across with the rest scrolling.
                    if (items.length() > 4) {
                        int width = (this.screenWidth - margin35) / 4;
                        int margin6 = (int) this.activity.getResources().getDimension(R.dimen._6sdp);
                        cardView.itemWidth = width - margin6;
                    } else {
                        // Three items would get 975/3 = 325px each and fill the width. The earlier
                        // empty check keeps the divisor above zero whenever items is non-null;
                        // null items throw here and are caught.
                        budgetWidth = (this.screenWidth - margin35) / items.length();
                        cardView.itemWidth = budgetWidth;
                    }
                    cardView.layoutResId = R.layout.template_packages_list_card;
                    cardView.placeholderResId = R.drawable.ic_gray_placeholder_small;
                    cardView.build();
                    break;

                case 3:
                    cardView.layoutResId = R.layout.template_packages_list;
                    // Fixed dp sizes are converted to pixels, here 152 by 164dp cards.
                    budgetWidth = toPixels(152);
                    cardView.itemWidth = budgetWidth;
                    budgetWidth = toPixels(164);
                    cardView.itemHeight = budgetWidth;
                    cardView.placeholderResId = R.drawable.ic_gray_placeholder_big;
                    // Only templates 3, 10, 11 and 12 pass the section id to the builder.
                    cardView.sectionId = sectionId;
                    cardView.build();
                    break;

                case 4:
                    cardView.layoutResId = R.layout.template_packages_list;
                    budgetWidth = toPixels(320);
                    cardView.itemWidth = budgetWidth;
                    budgetWidth = toPixels(150);
                    cardView.itemHeight = budgetWidth;
                    cardView.placeholderResId = R.drawable.ic_gray_placeholder_big;
                    cardView.build();
                    break;

                case 6:
                    budgetWidth = toPixels(414);
                    cardView.itemWidth = budgetWidth;
                    budgetWidth = toPixels(200);
                    cardView.itemHeight = budgetWidth;
                    cardView.layoutResId = R.layout.template_videos;
                    cardView.placeholderResId = R.drawable.ic_gray_placeholder_big;
                    // Template 6 is the only one built with buildVideos, and it uses a 414 by
                    // 200dp item.
                    cardView.buildVideos();
                    break;

                case 10:
                    cardView.layoutResId = R.layout.template_packages_multi_recharge;
                    budgetWidth = toPixels(152);
                    cardView.itemWidth = budgetWidth;
                    budgetWidth = toPixels(170);
                    cardView.itemHeight = budgetWidth;
                    cardView.placeholderResId = R.drawable.ic_gray_placeholder_big;
                    cardView.sectionId = sectionId;
                    cardView.build();
                    break;

                case 11:
                    cardView.layoutResId = R.layout.template_packages_list;
                    budgetWidth = toPixels(180);
                    cardView.itemWidth = budgetWidth;
                    budgetWidth = toPixels(180);
                    cardView.itemHeight = budgetWidth;
                    cardView.placeholderResId = R.drawable.ic_gray_placeholder_big;
                    cardView.sectionId = sectionId;
                    cardView.build();
                    break;

                case 12:
                    cardView.layoutResId = R.layout.template_packages_list;
                    budgetWidth = toPixels(102);
                    cardView.itemWidth = budgetWidth;
                    budgetWidth = toPixels(170);
                    cardView.itemHeight = budgetWidth;
                    cardView.placeholderResId = R.drawable.ic_gray_placeholder_big;
                    cardView.sectionId = sectionId;
                    cardView.build();
                    break;

                // Other template types configure nothing and call no build method.
                default:
                    break;
            }

            // Pushes the items into the new card's adapter and refreshes it; null items reach the
            // else branch and clear the adapter.
            if (cardView.adapter != null) {
                if (items != null && items.length() > 0) {
                    try { cardView.adapter.items = items; } catch (Exception ignored) {}
                } else {
                    cardView.adapter.items = null;
                }
                cardView.adapter.notifyDataSetChanged();
            }

            cardView.sections = this.sections;
            // The id set here is what later renderSection calls match against to reuse or remove
            // this section.
            cardView.view.setId(sectionId);
            // Keep the sections ordered by their id inside the container
            if (container.getChildCount() > 0) {
                boolean inserted = false;
                for (int i = 0; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i).getId() > sectionId) {
                        container.addView(cardView.view, i);
                        inserted = true;
                        break;
                    }
                }
                if (!inserted) container.addView(cardView.view);
            } else {
                container.addView(cardView.view);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The index is both the position in allSections and the view id of the rendered section.
     */
    public final void bindSection(int index, JSONObject metadata, JSONArray allSections, LinearLayout container, View.OnClickListener listener) {
        try {
            this.sections = allSections;
            JSONObject section = allSections.getJSONObject(index);
            int moduleId = section.optInt("moduleid");
            // With no metadata, only the sections array is stored and nothing is drawn.
            if (metadata == null) return;
            JSONObject meta = AppUtils.optJsonObject(section, "metadata");
            // Copies the group id into the section's metadata; optString gives an empty string
            // when the key is missing.
            meta.put("groupid", metadata.optString("groupid"));
            JSONArray items;
            // The module id is passed on as the template type. Modules 3 and 10 read "packages",
            // the others "banner_info", and unlisted ids are ignored.
            switch (moduleId) {
                case 2:
                    items = AppUtils.optJsonArray(metadata, "banner_info");
                    renderSection(items, meta, container, index, 2, listener);
                    return;
                case 3:
                    items = AppUtils.optJsonArray(metadata, "packages");
                    renderSection(items, meta, container, index, 3, listener);
                    return;
                case 11:
                    items = AppUtils.optJsonArray(metadata, "banner_info");
                    renderSection(items, meta, container, index, 11, listener);
                    return;
                case 12:
                    items = AppUtils.optJsonArray(metadata, "banner_info");
                    renderSection(items, meta, container, index, 12, listener);
                    return;
                case 5:
                    items = AppUtils.optJsonArray(metadata, "banner_info");
                    renderSection(items, meta, container, index, 5, listener);
                    return;
                case 4:
                    items = AppUtils.optJsonArray(metadata, "banner_info");
                    renderSection(items, meta, container, index, 4, listener);
                    return;
                case 6:
                    items = AppUtils.optJsonArray(metadata, "banner_info");
                    renderSection(items, meta, container, index, 6, listener);
                    return;
                case 10:
                    items = AppUtils.optJsonArray(metadata, "packages");
                    renderSection(items, meta, container, index, 10, listener);
                    return;
                default:
                    return;
            }
        } catch (Exception ignored) {
        }
    }
}
