/*
 * Shows a bottom sheet describing a pack, with a buy button. The pack JSON comes from the object
 * argument in onCreateView. onViewCreated fills the number line, summary, price, title, benefits
 * and info rows, and wires close and buy to PackBuyClickListener with types 0 and 1. The dialog is
 * also the DialogCallback for the alert that listener may raise, and it opens the add-account flow
 * on a positive reply with id 1.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;

import app.core.AppConfig;
import app.core.StringResolver;
import app.util.AppUtils;
import app.callbacks.DialogCallback;

import org.json.JSONObject;

public class PackInfoDialog extends BaseBillBottomSheet implements DialogCallback {

   public Context context;
   public JSONObject packInfo;
   public CustomTextView summaryText,amountText,benefitsText,packTypeText,msisdnText;
   public LinearLayout infoList;
   /**
    * These public fields are read by onViewCreated and PackBuyClickListener. This class never
    * assigns them, so whoever creates the dialog sets them before the view is built. An empty
    * promoCode leaves the number line at its layout visibility and makes buy show an alert instead
    * of starting a purchase.
    */
   public String promoCode;
   public boolean isRegistered;
   public CustomTextView benefitsHeader;



   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      configureDialog();
      if (getDialog() != null) {
         getDialog().setCancelable(true);
         getDialog().setCanceledOnTouchOutside(true);
      }
      if (getArguments() != null) {
         try {
            // A missing or malformed object argument throws inside the try and leaves packInfo
            // null, so onViewCreated skips the pack fields.
            packInfo = new JSONObject(getArguments().getString("object"));
         } catch (Exception ignore) {
         }
      }
      return inflater.inflate(R.layout.dialog_pack_info, container, false);
   }

   @SuppressLint("SetTextI18n")
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      CustomButton buyBtn = view.findViewById(R.id.btnBuyNow);
      msisdnText= view.findViewById(R.id.tvMsisdnRecharge);
      amountText = view.findViewById(R.id.tvAmount);
      packTypeText = view.findViewById(R.id.tvPackType);
      summaryText = view.findViewById(R.id.tvSummary);
      benefitsText = view.findViewById(R.id.tvOtherBenefits);
      benefitsHeader  = view.findViewById(R.id.tvOtherBenefitsHeader);
      infoList = view.findViewById(R.id.llList);


      // The game preview is shown whenever the config has gamePreview. This block is outside any
      // try, so a value that is not an object, or a context that is not MyBSNL, throws here.
      if (AppConfig.getInstance().json.has("gamePreview")) {
         JSONObject jobj = AppConfig.getInstance().json.optJSONObject("gamePreview");
         View gPrevew = view.findViewById(R.id.gamePreview);
         gPrevew.setVisibility(View.VISIBLE);
         gPrevew.findViewById(R.id.clGamificationRewards);
         CustomTextView header = gPrevew.findViewById(R.id.tvRewardHeader);
         header.setText(jobj.optString("sectiontitle"));
         CustomTextView title = gPrevew.findViewById(R.id.tvTitle);
         title.setText(jobj.optString("title"));
         CustomTextView desc = gPrevew.findViewById(R.id.tvDesc);
         desc.setText(jobj.optString("description"));
         ImageView iv = gPrevew.findViewById(R.id.iv_potrait);
         ((MyBSNL) context).loadImageSafely((MyBSNL) context,iv,jobj.optString("game_preview_url"), R.mipmap.ic_launcher);
      }

      ((BaseBottomSheetWithFloatingButton) view.findViewById(R.id.bbMain)).setCloseClickListner(new PackBuyClickListener(this, 0));

      // One try covers all pack fields, so an exception stops the remaining steps without notice.
      if (packInfo != null) {
         try {
            if(!TextUtils.isEmpty(promoCode)){
               msisdnText.setVisibility(View.VISIBLE);
               // The number shown is promoCode with stripCountryCode applied, rendered as HTML
               // through the formatted rfp string.
               String prefill = StringResolver.getInstance().getFormattedString(context, "rfp", R.string.rfp, AppUtils.stripCountryCode(promoCode));
               msisdnText.setText(androidx.core.text.HtmlCompat.fromHtml(prefill, Html.FROM_HTML_MODE_LEGACY));
            }
            String benefText = StringResolver.getInstance().getFormattedString(context, "packname",R.string.packname, packInfo.optString("price"));
            summaryText.setText(benefText);
            amountText.setText(formatAmount(AppUtils.getCurrencySymbol(context),packInfo.optString("price")));
            packTypeText.setText(packInfo.optString("title"));
            if(!TextUtils.isEmpty(packInfo.optString("benfits"))){
               benefitsText.setText(packInfo.optString("benfits"));
            }else{
               benefitsHeader.setVisibility(View.GONE);
            }
            infoList.removeAllViews();
            if(!packInfo.optString("info","").isEmpty()){
               // Entries are separated by a pipe, escaped because split takes a regex;
               // "Validity:28 days|Data:2 GB" makes two rows.
               String[] info = packInfo.optString("info").split("\\|");
               for (int i = 0; i < info.length; i++) {
                  String entry = info[i];
                  addInfoRow(entry);
               }
            }
         } catch (Exception ignore){
         }
      }
      // The buy button is wired even when packInfo is null.
      buyBtn.setOnClickListener(new PackBuyClickListener(this, 1));

   }

   // Adds a "key:value" entry as a row to the info list.
   @SuppressLint("InflateParams")
   public void addInfoRow(String entry) {

      // Only the first two colon parts are used, so "Time:10:30" gives key Time and value 10.
      // "Data:", or text without a colon, yields one part and adds no row.
      String[] parts = entry.split(":");

      String key = "";

      String value= "";

      if (parts.length >= 2) {
         key = parts[0];
         value = parts[1];
      }else{
         return;
      }
         LayoutInflater inflater = LayoutInflater.from(context);
         // The row is inflated with no parent, so addView gives it the list's default layout
         // parameters.
         View row = inflater.inflate(R.layout.item_pack_info, null);
         CustomTextView keyText = row.findViewById(R.id.tvKey);
         keyText.setText(key);
         CustomTextView valueText = row.findViewById(R.id.tvValue);
         valueText.setText(value);
         infoList.addView(row);

   }


   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);
      this.context = context;
   }

   @Override
   public void onPositive(int requestId, @Nullable Object result) {

      // Only requestId 1 acts. 1 is the button type PackBuyClickListener passes with the
      // link-account alert, for which this dialog is the callback. The cast needs context to be a
      // MyBSNL.
      if(requestId == 1){
          ((MyBSNL) context).openAddAccount(15);
      }

   }

   @Override
   public void onNegative(int actionId, @Nullable Object data) {

   }


}
