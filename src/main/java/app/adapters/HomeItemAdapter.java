/*
 * Draws one kind of home-screen card per adapter instance. The viewType field, set by the caller,
 * decides for every row which layout is inflated and how each JSON object in items is drawn into
 * it. Callers fill items, clickListener, itemWidth, itemHeight and placeholderRes before the list
 * binds. The hosting activity supplies image loading, dp conversion and resources. Clickable views
 * carry their row index as a tag, so the single shared clickListener learns which item was tapped
 * from the view it receives.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;

import app.util.AppUtils;

import androidx.core.content.ContextCompat;
import app.helpers.ViewInflater;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

//Recycler View Adapter for various item layout .... Common for bannerView, actionLayout, popularPacks...
public final class HomeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cast from the constructor's Context, so the adapter can only be built with that activity
     * type; it loads images, converts dp and reads dimensions for every card.
     */
    public final MyBSNL activity;
    /**
     * Starts empty, so the list shows nothing until the caller fills or replaces it; getItemCount
     * also accepts a null array and reports zero rows.
     */
    public JSONArray items = new JSONArray();
    /**
     * One listener serves all rows; it tells rows apart by the Integer tag set on the clicked
     * view.
     */
    public View.OnClickListener clickListener = null;
    /**
     * Pixel sizes applied in onBindViewHolder. Both default to 0, which layout params read as zero
     * pixels, so they must be set before binding for the card types that use them.
     */
    public int itemWidth = 0, itemHeight;
    /**
     * viewType picks the card kind for every row; placeholderRes is the drawable shown while
     * banner, action and video images load.
     */
    public int viewType, placeholderRes;

    public HomeItemAdapter(Context context) {
        this.activity = (MyBSNL)context;
    }

    @Override
    public int getItemCount() {return items == null ? 0 : items.length();}

    /**
     * Every position reports the same type, so one adapter instance never mixes card kinds.
     */
    @Override
    public int getItemViewType(int position) {return viewType;}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Switches on the field rather than the parameter; both hold the same value because
        // getItemViewType returns the field. Types 2 and 5 share the action layout and differ only
        // in padding at bind time.
        switch (this.viewType) {
            case 4  -> holder = new BannerHolder(ViewInflater.inflate(parent, R.layout.template_banner_item, parent, false));
            case 2, 5 -> holder = new ActionHolder(ViewInflater.inflate(parent, R.layout.item_action, parent, false));
            case 3  -> holder = new PackHolder(ViewInflater.inflate(parent, R.layout.item_popular_packs, parent, false));
            case 6  -> holder = new VideoHolder(ViewInflater.inflate(parent, R.layout.item_video, parent, false));
            case 10 -> holder = new MultiRechargeHolder(ViewInflater.inflate(parent, R.layout.template_multi_recharge_packs, parent, false));
            case 11 -> holder = new GamesHolder(ViewInflater.inflate(parent, R.layout.item_games_packs, parent, false));
            case 12 -> holder = new EntertainmentHolder(ViewInflater.inflate(parent, R.layout.item_entertainment_packs, parent, false));
            // Any unlisted type falls back to the banner layout.
            default -> holder = new BannerHolder(ViewInflater.inflate(parent, R.layout.template_banner_item, parent, false));
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int index) {
        // An exception stops binding of this row at the step that threw. Causes include a missing
        // or non-object JSON element, an unparseable color string or an unexpected background
        // drawable. Changes already made stay, and later views keep what the recycled holder
        // showed before.
        try {
            switch (viewType) {
                case 4 -> { // banner
                    BannerHolder holder = (BannerHolder) h;
                    holder.itemView.setOnClickListener(clickListener);
                    // The row index travels as the tag, so the shared clickListener can fetch the
                    // item with items.getJSONObject on that tag.
                    holder.itemView.setTag(index);

                    //Set item width and height
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    // Both the row root and the image take the caller's size, so every banner has
                    // the same fixed dimensions whatever the picture's own size; requestLayout
                    // makes the image's new params take effect.
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    holder.bannerImage.getLayoutParams().width = itemWidth;
                    holder.bannerImage.getLayoutParams().height = itemHeight;
                    holder.bannerImage.requestLayout();
                    JSONObject listItem = items.getJSONObject(index);
                    // src holds the image address; a missing key yields an empty string.
                    activity.loadImage(listItem.optString("src"), holder.bannerImage, placeholderRes);
                }
                case 2 -> { // action
                    ActionHolder holder = (ActionHolder) h;
                    holder.itemView.setOnClickListener(clickListener);
                    holder.itemView.setTag(index);
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    // Action cards take only the caller's width. Their height stays as the layout
                    // defines it, and the icon is fixed at 30dp square.
                    layoutParams.width = itemWidth;
                    holder.bannerImage.getLayoutParams().width = activity.dpToPixels(30);
                    holder.bannerImage.getLayoutParams().height = activity.dpToPixels(30);
                    JSONObject listItem = items.getJSONObject(index);
                    holder.actionText.setText(listItem.optString("title"));
                    activity.loadImage(listItem.optString("src"), holder.bannerImage, placeholderRes);
                }
                case 5 -> { // action with side padding
                    ActionHolder holder = (ActionHolder) h;
                    holder.itemView.setOnClickListener(clickListener);
                    holder.itemView.setTag(index);
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                    layoutParams.width = itemWidth;
                    holder.bannerImage.getLayoutParams().width = activity.dpToPixels(30);
                    holder.bannerImage.getLayoutParams().height = activity.dpToPixels(30);
                    // Same as type 2, plus equal left and right padding of the _3sdp dimension,
                    // truncated to whole pixels by the int cast. Top and bottom padding are set to
                    // 0.
                    holder.itemView.setPadding((int) activity.getResources().getDimension(R.dimen._3sdp), 0, (int) activity.getResources().getDimension(R.dimen._3sdp), 0);
                    JSONObject listItem = items.getJSONObject(index);
                    holder.actionText.setText(listItem.optString("title"));
                    activity.loadImage(listItem.optString("src"), holder.bannerImage, placeholderRes);
                }
                case 6 -> { // video
                    VideoHolder holder = (VideoHolder) h;
                    holder.itemView.setOnClickListener(clickListener);
                    holder.itemView.setTag(index);
                    // Only the thumbnail is sized; the title and description below it take their
                    // height from the layout.
                    holder.thumbnail.getLayoutParams().width = itemWidth;
                    holder.thumbnail.getLayoutParams().height = itemHeight;
                    holder.thumbnail.requestLayout();
                    JSONObject listItem = items.getJSONObject(index);
                    holder.headerText.setText(listItem.optString("title"));
                    holder.descText.setText(listItem.optString("description"));
                    activity.loadImage(listItem.optString("src"), holder.thumbnail, placeholderRes);
                }
                case 3 -> { // popular pack
                    PackHolder holder = (PackHolder) h;
                    // Pack cards are tapped through the buy button rather than the whole card, so
                    // the listener and tag go on the button.
                    holder.buyButton.setOnClickListener(clickListener);
                    holder.buyButton.setTag(index);
                    holder.itemView.getLayoutParams().width = itemWidth;
                    holder.itemView.getLayoutParams().height = itemHeight;

                    JSONObject listItem = items.getJSONObject(index);
                    // Defaults are a black-to-black gradient (a solid black card), a red button
                    // and white button text; each is kept for any key the attributes object lacks.
                    int startColor = ContextCompat.getColor(activity, R.color.black),
                            endColor = ContextCompat.getColor(activity, R.color.black),
                            btnBgColor = ContextCompat.getColor(activity, R.color.red_fd),
                            btnTextColor = ContextCompat.getColor(activity, R.color.white);

                    // Hidden first so a recycled holder does not keep a badge from an earlier
                    // pack; it is shown again only when attributes has a Badge key.
                    holder.badgeView.setVisibility(View.GONE);
                    if (listItem.has("attributes")) {
                        // getJSONObject throws if attributes is not an object, which ends binding
                        // through the outer catch.
                        JSONObject attributeObject = listItem.getJSONObject("attributes");
                        if (attributeObject.has("Badge")) {
                            holder.badgeView.setText(attributeObject.optString("Badge"));
                            holder.badgeView.setVisibility(View.VISIBLE);
                        }
                        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; an
                        // unparseable string throws IllegalArgumentException and stops the rest of
                        // this row.
                        if (attributeObject.has("bg_gradient_start"))
                            startColor = Color.parseColor(attributeObject.optString("bg_gradient_start"));

                        if (attributeObject.has("bg_gradient_end"))
                            endColor = Color.parseColor(attributeObject.optString("bg_gradient_end"));

                        if (attributeObject.has("button_bgcolor"))
                            btnBgColor = Color.parseColor(attributeObject.optString("button_bgcolor"));

                        if (attributeObject.has("button_color"))
                            btnTextColor = Color.parseColor(attributeObject.optString("button_color"));
                    }

                    // The gradient runs from startColor at the top to endColor at the bottom, with
                    // corners rounded by 30 pixels.
                    GradientDrawable bgDrawable = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
                    bgDrawable.setCornerRadius(30f);

                    holder.parentLayout.setBackground(bgDrawable);
                    // mutate() gives this button its own copy of the background before recoloring,
                    // so the color does not spread to other buttons built from the same drawable
                    // resource. The cast requires the layout's button background to be a
                    // GradientDrawable.
                    GradientDrawable buttonDrawable = (GradientDrawable) holder.buyButton.getBackground().mutate();
                    buttonDrawable.setColor(btnBgColor);
                    holder.buyButton.setBackgroundDrawable(buttonDrawable);
                    holder.buyButton.setTextColor(btnTextColor);
                    // The price goes through AppUtils.withCurrency before display.
                    holder.amountView.setText(AppUtils.withCurrency(activity, listItem.optString("price")));
                    // Each | in the description starts a new line; for example, 1GB/day|Unlimited
                    // calls shows as two lines.
                    holder.dataView.setText(listItem.optString("description").replace("|", "\n"));
                }
                case 10 -> { // multi recharge pack
                    MultiRechargeHolder holder = (MultiRechargeHolder) h;
                    holder.buyButton.setOnClickListener(clickListener);
                    holder.buyButton.setTag(index);
                    holder.itemView.getLayoutParams().width = itemWidth;
                    holder.itemView.getLayoutParams().height = itemHeight;

                    JSONObject listItem = items.getJSONObject(index);
                    // Same defaults as pack cards, plus an orange title strip with white title
                    // text.
                    int startColor = ContextCompat.getColor(activity, R.color.black),
                            endColor = ContextCompat.getColor(activity, R.color.black),
                            titleBgColor = ContextCompat.getColor(activity, R.color.orange_ffc),
                            titleTextColor = ContextCompat.getColor(activity, R.color.white),
                            btnBgColor = ContextCompat.getColor(activity, R.color.red_fd),
                            btnTextColor = ContextCompat.getColor(activity, R.color.white);

                    if (listItem.has("attributes")) {
                        JSONObject attributeObject = listItem.getJSONObject("attributes");
                        // Each of the six keys overrides one color on its own. An unparseable
                        // value throws and ends the row before any drawable is built.
                        if (attributeObject.has("plan_title_bgcolor")) titleBgColor = Color.parseColor(attributeObject.optString("plan_title_bgcolor"));
                        if (attributeObject.has("plan_title_color")) titleTextColor = Color.parseColor(attributeObject.optString("plan_title_color"));
                        if (attributeObject.has("bg_gradient_start")) startColor = Color.parseColor(attributeObject.optString("bg_gradient_start"));
                        if (attributeObject.has("bg_gradient_end")) endColor = Color.parseColor(attributeObject.optString("bg_gradient_end"));
                        if (attributeObject.has("button_bgcolor")) btnBgColor = Color.parseColor(attributeObject.optString("button_bgcolor"));
                        if (attributeObject.has("button_color")) btnTextColor = Color.parseColor(attributeObject.optString("button_color"));
                    }

                    GradientDrawable bgDrawable = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
                    bgDrawable.setCornerRadius(30f);
                    holder.parentLayout.setBackground(bgDrawable);
                    GradientDrawable buttonDrawable = (GradientDrawable) holder.buyButton.getBackground().mutate();
                    buttonDrawable.setColor(btnBgColor);
                    holder.buyButton.setBackgroundDrawable(buttonDrawable);
                    holder.buyButton.setTextColor(btnTextColor);

                    // The title strip is tinted with titleBgColor, and the same color later
                    // highlights the first description piece.
                    AppUtils.tintBackground(holder.topLayout, titleBgColor);
                    // The price is shown as given, without the currency formatting used for type
                    // 3.
                    holder.amountText.setText(listItem.optString("price"));
                    holder.amountText.setTextColor(titleTextColor);
                    holder.titleText.setTextColor(titleTextColor);

                    String desc = listItem.optString("description");
                    // The pattern escapes | because split takes a regex, and a bare | would match
                    // the empty string at every position.
                    String[] arrayDesc = desc.split("\\|");
                    // desc now uses line breaks while arrayDesc keeps the original pieces; for
                    // example, 2GB/day|100 SMS gives desc 2GB/day\n100 SMS and arrayDesc[0]
                    // 2GB/day.
                    desc = desc.replace("|", "\n");

                    // The length is 0 only when the description is made up solely of | characters,
                    // because split drops trailing empty strings. For example, || shows two line
                    // breaks with no span. An empty description splits into one empty piece and
                    // takes the first branch.
                    if (arrayDesc.length > 0) {
                        SpannableString spannableString = new SpannableString(desc);
                        String searchText = arrayDesc[0];
                        // This inner catch keeps an invalid regex or span range from ending the
                        // row, so the description is still set, just without highlighting.
                        try {
                            // For 2GB/day\n100 SMS, indexOf finds 2GB/day at 0, so the span covers
                            // positions 0 to 7.
                            int searchTextIndex = desc.indexOf(searchText);
                            // If the plain search fails, the piece is compiled as a regex and the
                            // start of its last match is used. The span length still comes from
                            // the piece's plain length.
                            if (searchTextIndex < 0) {
                                Pattern pattern = Pattern.compile(searchText);
                                Matcher matcher = pattern.matcher(desc);
                                while (matcher.find()) {
                                    searchTextIndex = matcher.start();
                                }
                            }
                            if (searchTextIndex >= 0) {
                                int spanEndPos = searchTextIndex + searchText.length();
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(titleBgColor);
                                spannableString.setSpan(foregroundColorSpan, searchTextIndex, spanEndPos, 0);
                            }
                        } catch (Exception ignore) {}
                        holder.dataText.setText(spannableString);
                    } else {
                        holder.dataText.setText(desc);
                    }
                }
                case 11 -> { // games
                    GamesHolder holder = (GamesHolder) h;
                    // Game and entertainment cards take the listener and the index tag on their
                    // inner parentLayout, not on the row root.
                    holder.parentLayout.setOnClickListener(clickListener);
                    holder.parentLayout.setTag(index);
                    holder.itemView.getLayoutParams().width = itemWidth;
                    holder.itemView.getLayoutParams().height = itemHeight;
                    JSONObject listItem = items.getJSONObject(index);
                    // These cards use the launcher icon as placeholder instead of placeholderRes.
                    activity.loadImage(listItem.optString("src"), holder.iconImage, R.mipmap.ic_launcher);
                }
                case 12 -> { // entertainment
                    EntertainmentHolder holder = (EntertainmentHolder) h;
                    holder.parentLayout.setOnClickListener(clickListener);
                    holder.parentLayout.setTag(index);
                    holder.itemView.getLayoutParams().width = itemWidth;
                    holder.itemView.getLayoutParams().height = itemHeight;
                    JSONObject listItem = items.getJSONObject(index);
                    activity.loadImage(listItem.optString("src"), holder.iconImage, R.mipmap.ic_launcher);
                }
            }
        } catch (Exception ignore) {}
    }

    /**
     * Each holder looks up its child views once at creation, so binding does no view searches.
     */
    public static final class BannerHolder extends RecyclerView.ViewHolder {
        public final ImageView bannerImage;

        public BannerHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.ivBanner);
        }
    }

    /**
     * Shared by types 2 and 5.
     */
    public static final class ActionHolder extends RecyclerView.ViewHolder {
        public final CustomTextView actionText;
        public final ImageView bannerImage;

        public ActionHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.ivBanner);
            actionText = itemView.findViewById(R.id.tvAction);
        }
    }

    public static final class VideoHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final CustomTextView headerText, descText;

        public VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            headerText = itemView.findViewById(R.id.tvHeader);
            descText = itemView.findViewById(R.id.tvDesc);
        }
    }

    public static final class PackHolder extends RecyclerView.ViewHolder {
        public final CustomTextView amountView, dataView, badgeView;
        public final CustomButton buyButton;
        public final ConstraintLayout parentLayout;

        public PackHolder(View itemView) {
            super(itemView);
            amountView = itemView.findViewById(R.id.tvAmount);
            dataView = itemView.findViewById(R.id.tvData);
            buyButton = itemView.findViewById(R.id.btnBuyNow);
            badgeView = itemView.findViewById(R.id.tvBadge);
            parentLayout = itemView.findViewById(R.id.parentLayout);
        }
    }

    /**
     * topLayout is the title strip tinted per item. titleText only has its color set here; its
     * text is never set in this adapter.
     */
    public static final class MultiRechargeHolder extends RecyclerView.ViewHolder {
        public final ViewGroup parentLayout, topLayout;
        public final CustomTextView titleText, amountText, dataText;
        public final CustomButton buyButton;

        public MultiRechargeHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.customTextView1);
            amountText = itemView.findViewById(R.id.tvAmount);
            dataText = itemView.findViewById(R.id.tvData);
            buyButton = itemView.findViewById(R.id.btnBuyNow);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            topLayout = itemView.findViewById(R.id.clTop);
        }
    }

    public static final class GamesHolder extends RecyclerView.ViewHolder {
        public final ViewGroup parentLayout;
        public final ImageView iconImage;

        public GamesHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            iconImage = itemView.findViewById(R.id.ivIcon);
        }
    }

    public static final class EntertainmentHolder extends RecyclerView.ViewHolder {
        public final ViewGroup parentLayout;
        public final ImageView iconImage;

        public EntertainmentHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            iconImage = itemView.findViewById(R.id.ivIcon);
        }
    }
}
