/*
 * Builds the payment-method menu screen for a host activity of type PaymentOptions. onAttach
 * stores the host, onCreate restores valueMap, mobile and email from saved state, and onCreateView
 * stacks a header, a scrollable menu and the host's footer in a vertical layout. Menu entries come
 * from the host's parallel menuCodes and menuLabels arrays. The entry matching
 * LoanConfig.payModeCodes[0] becomes an image button, and every other entry becomes a row with an
 * optional logo and a label, configured from JSON kept in the host's preferences. The view
 * replaces the host's menuContainer, clears its loaderContainer and hands rows the host's
 * menuClickListener; once the host reports a finished payment it finishes the activity and shows
 * only an empty scroll view and footer.
 */
package app.payment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sydavik.sdk.PaymentOptions;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.LoanConfig;

/**
 * Its fields are public and come either from the four-argument constructor or, after recreation,
 * from the saved-state bundle.
 */
public class PaymentOptionsFragment extends Fragment
{
		/**
		 * Written to saved state under "valMap", so every value it holds must be serializable for
		 * the bundle to be stored.
		 */
		public HashMap<String, Object> valueMap;
		public String mobile;
		public String email;
		/**
		 * Kept only in memory; onSaveInstanceState does not write it, so it does not come back
		 * through saved state.
		 */
		public Bundle extraBundle;
		/**
		 * Replaced with a new layout on every onCreateView call.
		 */
		public LinearLayout rootLayout;
		/**
		 * The host activity, cast and stored in onAttach; onCreateView reads and changes its
		 * public fields.
		 */
		public PaymentOptions paymentOptions;

		/**
		 * Keeps the given references as they are. When the system recreates the fragment it uses
		 * the no-argument constructor instead, so these values then come only from saved state.
		 */
		public PaymentOptionsFragment(HashMap<String, Object> valueMap, String email,String mobile,Bundle extraData) {
				this.valueMap = valueMap;
				this.mobile = mobile;
				this.email = email;
				this.extraBundle = extraData;
		}

		/**
		 * With this constructor every field stays null until onCreate finds saved state holding them.
		 */
		public PaymentOptionsFragment() {

		}

		/**
		 * Declared final, so a subclass cannot skip recording the host before onCreateView needs
		 * it.
		 */
		@Override
		public final void onAttach(Activity activity) {
			super.onAttach(activity);
			// This cast throws ClassCastException for any other host. onCreateView reads this field and
			// fails with NullPointerException if it was never set.
			paymentOptions = (PaymentOptions)activity;
		}

		/**
		 * Final, so the save and restore keys below cannot be changed independently by a subclass.
		 */
		@Override
		public final void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				// A retained instance survives configuration changes as the same object, so
				// constructor-set fields stay in place across rotation without going through the
				// bundle.
				setRetainInstance(true);
				if (savedInstanceState != null) {
						// These keys must match the ones written in onSaveInstanceState. After recreation only
						// these three values come back; extraBundle and paymentOptions are not
						// restored here.
						valueMap = (HashMap) savedInstanceState.getSerializable("valMap");
						mobile = savedInstanceState.getString("mobile");
						email = savedInstanceState.getString("email");
				}else {
						// Each field is assigned to itself, so values from the constructor stay
						// unchanged when there is no saved state.
						valueMap = this.valueMap;
						mobile = this.mobile;
						email = this.email;
				}
		}

		/**
		 * Builds a fresh view tree on each call and attaches it to the host's shared containers,
		 * so calling it twice replaces the host's menuContainer.
		 */
		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				FragmentActivity activity = getActivity();
				rootLayout = new LinearLayout(activity);
				// -1 is MATCH_PARENT for both width and height.
				LayoutParams rootLayoutParam = new LayoutParams(-1, -1);
				// The header takes weight 1 and the scroll view weight 8 of this sum of 10; the
				// footer's share depends on the layout params createFooter gives it.
				rootLayout.setWeightSum(10f);
				rootLayout.setLayoutParams(rootLayoutParam);
				rootLayout.setBackgroundColor(CardTextStyler.resolveColor("bd_body_bg", com.solletor.bsnl.selfcare.R.color.sdk_bd_body_bg, getContext()));
				PaymentOptions paymentOptionsMenu = paymentOptions;
				// This fails fast, before any views are built, if onAttach has not set the host yet.
				Objects.requireNonNull(paymentOptionsMenu);
				View headerView = CardTextStyler.createHeader(paymentOptionsMenu);
				int headerHeight = 12;
				// Orientation value 2 is ORIENTATION_LANDSCAPE. The header keeps 12 px, or 38 px
				// in landscape, and with weight 1 it also gets a share of the leftover height.
				if (getResources().getConfiguration().orientation == 2) {
						headerHeight = 38;
				}

				LayoutParams headerParams = new LayoutParams(-1, headerHeight);
				headerParams.weight = 1.0f;
				headerView.setLayoutParams(headerParams);
				rootLayout.addView(headerView);
				// 1 is VERTICAL; setting it after adding the header is enough, because orientation
				// only matters when the layout is measured.
				rootLayout.setOrientation(1);

				try {
						// The orientation request is 4, SCREEN_ORIENTATION_SENSOR, and is made
						// only when both settings have exactly these values. Any exception leaves
						// the requested orientation as it was.
						if (CardTextStyler.getSettingValue(getActivity(), "config") == 0 && CardTextStyler.getSettingValue(getActivity(), "default") == -1) {
								getActivity().setRequestedOrientation(4);
						}
				} catch (Exception e) {
				}

				// This second local refers to the same host as paymentOptionsMenu.
				PaymentOptions paymentOptions = this.paymentOptions;
				Objects.requireNonNull(paymentOptions);
				Context context = paymentOptions.getApplicationContext();
				ScrollView scrollView = new ScrollView(context);
				// Height 0 with weight 8 makes the scroll view's height come only from its weight
				// share.
				LayoutParams scrvParams = new LayoutParams(-1, 0, 8f);
				scrollView.setLayoutParams(scrvParams);

				boolean closing = false;
				// Both conditions must hold: valueOrNa of the transaction id must not equal "NA"
				// and paymentDone must be true. If finish() throws, closing stays false and the
				// full menu is built.
				if (!CardTextStyler.valueOrNa(paymentOptionsMenu.completedTransId).equals("NA") && (paymentOptionsMenu.paymentDone == true)) {
						try {
								if (paymentOptionsMenu.completedTransId != null) {
										paymentOptionsMenu.finish();
										closing = true;
								}
						} catch (Exception exc) {

						}
				}
				// The activity is closing, so only the empty scroll view and the footer are attached
				if (closing) {
						// Both return paths give the scroll view id 1423, so lookups by that id
						// find it whichever path ran.
						scrollView.setId(1423);
						rootLayout.addView(scrollView);
						rootLayout.addView(paymentOptions.createFooter(false));
						return rootLayout;
				}
				// Ten density-independent pixels in screen pixels; at density 2.0 this gives
				// padding 20 and halfPadding 10.
				int padding = (int) (paymentOptionsMenu.getResources().getDisplayMetrics().density * 10f);
				int halfPadding = padding / 2;
				Context context1 = paymentOptionsMenu.getApplicationContext();
				// Overwrites the host's menuContainer, so the host sees the container built here
				// from now on.
				paymentOptionsMenu.menuContainer = new LinearLayout(context1);
				paymentOptionsMenu.menuContainer.setOrientation(LinearLayout.VERTICAL);
				paymentOptionsMenu.menuContainer.setLayoutParams(new LayoutParams(-1, -1));
				paymentOptionsMenu.menuContainer.setPadding(padding, padding, padding, padding);
				paymentOptionsMenu.menuContainer.setGravity(Gravity.TOP);
				context1 = paymentOptionsMenu.getApplicationContext();
				TextView amountText = new TextView(context1);
				amountText.setText("Payment Amount: \u20B9 " + LoanConfig.amount);
				CardTextStyler.styleText(amountText, false, paymentOptionsMenu);
				amountText.setGravity(Gravity.CENTER);
				amountText.setTextSize(2, 20f);
				amountText.setPadding(10, 30, 10, 30);
				paymentOptionsMenu.menuContainer.addView(amountText);
				// The count comes from menuLabels, and menuCodes is read with the same index, so
				// menuCodes must have at least as many entries or the loop throws
				// ArrayIndexOutOfBoundsException.
				int menuItemCount = paymentOptionsMenu.menuLabels.length;
				context1 = paymentOptionsMenu.getApplicationContext();
				int menuHeight = (int) paymentOptionsMenu.getResources().getDimension(com.solletor.bsnl.selfcare.R.dimen.menu_button_height);
				boolean menuHeightSet = false;
				// The id is nonzero only when a dimen named "menu_button_height" exists in the
				// application's own package.
				int checkMenuHeightId = context1.getResources().getIdentifier("menu_button_height", "dimen", context1.getPackageName());
				if (checkMenuHeightId != 0) {
						menuHeightSet = true;
				}
				// Padding scales with the row height; a height of 150 px gives 6 px.
				int padding5 = menuHeight / 25;
				// With no named dimen, landscape rows grow by five thirds after integer division,
				// so 100 becomes 33 * 5 = 165. Extra padding is turned off in this case.
				if (!menuHeightSet) {
						if (paymentOptionsMenu.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								menuHeight = (menuHeight / 3) * 5;
						}
						padding5 = 0;
				}
				// A result of 0 means no drawable of that name was found, and rows then fall back
				// to label_bg_img.
				int bgImg = CardTextStyler.getDrawableId("bd_label_bg_img", paymentOptionsMenu.getApplicationContext());

				for (int i = 0; i < menuItemCount; i++) {
						String menuReferenceName = paymentOptionsMenu.menuCodes[i];
						String menuName = paymentOptionsMenu.menuLabels[i];
						// When quick pay is disabled, or its list is missing or empty, this entry
						// adds no view at all.
						if (LoanConfig.payModeCodes[0].equalsIgnoreCase(menuReferenceName)) {
								if (LoanConfig.quickPayEnabled) {
										boolean quickPayImgFound = false;
										JSONArray payModeArray = null;
										try {
												if (LoanConfig.quickPayConfig != null) {
														// getJSONArray throws if the key is missing or not
														// an array; the catch then leaves quickPayImgFound
														// false and no button is added.
														payModeArray = LoanConfig.quickPayConfig.getJSONArray("quick_pay_list");
														if (payModeArray != null && payModeArray.length() > 0)
																quickPayImgFound = true;
												}
										} catch (JSONException e) {
										}
										if (quickPayImgFound) {
												ImageButton quickPayImgBtn = new ImageButton(paymentOptionsMenu);
												String encodedString = "iVBORw0KGgoAAAANSUhEUgAAAPoAAAB4CAYAAADblO/uAAAABGdBTUEAAK/INwWK6QAAABl0RVh0U29mdHdhcmUAQWRvYmUgSW1hZ2VSZWFkeXHJZTwAABQMSURBVHja7J0LdBzVece/mVlp9bLFyjbEdnlYtuNAYoyRDaEFA0EmMXCghUqhbWhLGmRe6aEn9EhJ27RJDzlWQ0pJHYI2de0QIMEimKTBNFgpCa+4IJ1AwSQYI+wYHEiw19bD2udMv5u9Ey2rmZ07syNpLf4/zneQ9zl77/3f77vfvXOvZlkWAQBmNjqKAAAIHQAAoQMAIHQAAIQOAIDQAQAQOgAAQgcAQOgAQOgAAAgdAAChAwAgdAAAhA4AgNABABA6AABCBwBCBwBA6AAACB0AAKEDACB0AACEDgCA0AEAEDoAEDoAAEIHAEDoAAAIHQAAoQMAIHQAAIQOAIDQAQAQOgAAQgcAQOgAAAgdAAChAwAgdAAAhA4AgNABABA6AABCBwBA6AAACB0AAKEDACB0AACEDgCA0AEAEDoAEDoAAEIHAEDoAAAIHQAAoQMAIHQAAIQOAIDQAQA22siti8L8vCU6WZcbZKUPmPUbv3Z4BfH/b+R/1/LjP+DnXwnri7Zs3oTaA2CKPbrBdiXbRra/YVtkkcb/WeK5E9n+mu1rbG1sVSh2AKaWSAjvv5jtErY1bMuFwHXNpBotS0krQqalUUQzT+LnhL2P7UK2R9l+yJZGFQBQuUIXXnkFWyvbVWyrCp5LcJg+FqUcpdjRm6Ql+bF32OayfVDah9lOZ3uM7QUIHoDKEroQ+PFs57GtZ7vA5TOrCkL3KofvWSnto2w9bD9h+zUED8D0Cl2M5Wuk5/4026VstS6v1Yo+NyIfc0J0GKtlGP9Vtp1sIgIwUTUATL3Ql7Ndz3YZ25wSIhccZntJKPVQLkpjZOyKatnDBlGji3prpGdfLcfud7P1o2oAmDqhL2H7Mynw97PNLvFa4Ykf4mD9OynLeFok4/4u9izdeWTl9p9n5hw83jja3qSn/phfU285i30B28dlSL+d7V7yOR13Xcf1qNHKodPj+W4U0fQLXUyur5ECFwm340p8xhjbk2yPsP032+4cR+oRsk5dUXtg5Bqzdv/+XN32NzONu/uSJz5Xq+XWxfTkmgiZs6yJEX0D25mygzlNfqYYv782Cb9dTPW1SGuWVkwf2yDbQMHfQI0NEHrlCn0+2xlsf0T5bHpTifcOS48rBPAdymfPBaewfM9jEX8slas7fGHt/u1kjD67L7lgT5KMPVEyf7wr3dR2xIpeXKtnl0cp12BOFLyIHMS8/EdElCDtebY3y/y9zdLTCJHHFF7fWvTvXra4/M0Vxb81Phbl/9WxWS55kwxHWSPXH75kJrVfq4z3Jgo68D7594wWumgE9VIEf8L2Scpn1kuRZdvBdjvbT+VjjZSfMvuUCMG5BqIZSyfTqv7DKiuy6eSqoQe+MOfJ18k0dn3x0Dm73sjVfy9Hxo0p07g0opmiQ4k6fM9x8nquYNvCdh/bHrZR8pewE6LuUPAyKlFAm2wY6yvMw/8F220lGv//sF0N3/auNtFa0Jn3ySijbyb+WJFNF4tYrpEi+lu2eQrve0N6t/+l/Kq4Zvne++SYPmq7EVbj/KSlf3bMjNybyUWvNi1jdlesn+6a1/f8udEDN79t1n0qa+k/8fg+0RHcwnY/27VsC338xhbZKW0IsdxE4+iXnUelIDrrubL+nGwOtO1Zp2G3k4ry6P8pw/XjSX1JbI7Gp8E+xPZ1OaZ2CvU1FnyEw/Pl7OH/mUOBqzhkv9+09G9fNesXqVl6+rGvHjljd52eOb/JSF0Tpez5ZM/Avzv0FB3KMrbPsX2M8qvxVEUem4SyE5/ZI/+OV0BdYkoyHDpl3a6faUI/T3oDr3GQVhQJ2P8W3uIcKcRSGDxuX8CtcUHSjCxm4V8w2xh76KN1+x6drWX2VOnZvZuHP/jC3mxja5M+1t6op1c6jN3FAydQfmXddIq8kEoSuytVmvm2oWUhYzU65LCseyYJPe0gdNEiRKZbLFEVS1YvLPEZmvTu9SpfqP32w7Vl/P9lyVzN6Q1aZuXF9a/2kWY+O2xW9//KrO0/kJn14i8yTVfUaNk1/LrFNDFpmFYUoB+RJwoSMm5Z+FLfNVCJCR2OjfbVarl/fTnT1PNMcj4k7M+zx2W7mBFCzzqEgL9k+zLbZrbPUj777aRZO4zPFnUSr7LtonyC7gOUv4NtwhtZ8GflrMhZhqVfFNGs+y9vePUZMkZ2P3pkxSNPJRf2LYyMXMMNVYz9lxQNK7IKldSiWAZxaQMOEUGHj3G4EPuqCqrbdyKauVEna+MPx04+2Du6dNmQWf3OcdV0UGFI0kHj047F5ThA41OOvVTZU45OiTXVTtwuhxnh1Z3G5Bkp0gek6GcpfEZEvlZkw5+UnYNY/CKyvF9he0l6fcu5p9A/krKM/0iZ1V+xcnVilVz0OD2VEotvrPy0XcrHb2pWTKiInnqtHIs5eeIB+dwqRU/d4tIpWB5GHsMm1ffadSnq4E6OhlqOmNEv3DW04uDm4dMuTlv6j+q1zCyFnMMhWX5tLp1li3xug4z6dviMfrzE1a/wu7cqft5aB1ssrVcxQedW153yOnbIMnO6zn75ms4SZXTI47d2Klxnj1d56SU8fbU9tvYYu1fLsH0/2z9QfprnUSn8hLyIP5Ve80ipq81aemsqV3P7RXX7Lrml8Wc0kquO5iw94nOytMOHyFWmUgbka1XE3jldPbaW76AfZA9+Vp2WveX59Lxffimxmp5Ozr+yVss+bJB1QokOs02KNsgsQpgzEDsUIrGBEBJlIgppVxB7a5ED6ZTl1F/QGbaWGCIWd4pOw0mva2gro0P6XWSjewynSeH5A1Lgf075ue79BWNoS3ryF2UIJKbevsl21C1nZJJ2UrWWnTtLT4ueQgtQiSoNrt3neDoh3+M1Xmv2MWQIOTQzN1druTYu8Jc5TBdLj+k3udpPsuhFZFYry1xzKa+tVF7S0o4GyunoehRFvjbEcXOXYqRGBYItJ3rpkJ1ES9HQ0ev7m8t4XpRVr15W2xrvHcXuMU94VIDoEMQa9i+x3cS2TYYtNDERqJlisU0AlauseAu6sk01C9s2HUKvMdKjv8rV0x1HzqQHR0VKgz5TpZmbaDyRqbl4gp4QL6OtDJF3TLHIqSDX4NWJqXheP0PLQs8+oJDnaCujzMV1J8oRulYwJvRT+Lul5/885W9PLSZHweeEVXrbcpIr3QqV0jodQt82/H7qPryKXkzPJfbit3EIf7uiFw4Lezjkl04FkSdkuD4ZGfBEiJ2CKsX5nPgkC31ad4F9SUYBYeI5VqHys8S9CpU45TwwuoyGzGq9RsveRflFRSphZLPi722XQuv1ELlfIaosS074yJEEFV1Yde+3gys3fPcK2wft6HW6t3tuoPJuTPDr0cNYx9wXwnWEH7pr2VqDrG/xnzcEaGilBGYnreLybydBtwcQYptCRDHZIlcZ6g2UEHpClksXjWf1uxTbSKzAMSUoWFKuVbVjmmn7ujf7qLSgDFSi0Cl/z8LVITbwdpcG21ck9vUBO9DpFnmLwjUMFnVqg1I8dpTTJH+/fTOMfWOMPW3rJ5oIInSvsP13kUKEQKmC7ZANrSvAmG6qEZGR2Bug3mcDc2sgfR6d3SrZoQWNkmLTJPIW6Qk7FTq7PpcOUIW4/PwNimVgLz5q9gjfBwucSYtHHQ3OVI8edm9vN4ieGfj7yh2LDtLk3dK5PiSRuy1i2UBq04nlrorzm8/x49WVvfl7UegqiRfRAIrnlTsKxK4SlieO4XJI0PTfk91cAWUUJ/fErT2nvsOlM7FXDLYF+M6whP6uTmOmhe59HgmKZgWRuy3p7CgRzk1GLmAyiVX4tW+g6d31pXi4VtgGOhXakb2e3u9U66BHG7bD94RHZz3hZpyZ5tG9PGmbQgMrVYAdigkcEI7Yp0vkTjMLPdImO9pQCd+92vEEZxRU6GJd9dEQfpTYd04LuZK8PJnb4gyVhRte3lDV41cyzRVyHXZ+ZCrpdhG5atsIS+gJD6G3eji73rCELm6QOJu872zzalAfnoRCUvEUMZdwJ4wFEcfCJoMDHvUSq5DrVAmTy8Ve2rxYhusJl+tQ+Rx7Tj1eRjvwmlNv8fDojuN8lTG6k8cV95mL21DFrqNiGeuz5HFnWgEnyU7iCpeeSS/Dy9vLFFs8PLIIwdodCrid1NZdB60kN2ENulToZDZuryFK9xR1OF51tYHUp7SK6fL47kFSW9IcU/iebpe6DXIbb7yMNtgbVOhurxEHOnyGbR3lN4UUgt8tw3EnxJ50Yl85cYiDWNjhtllhFZFlVGlm0CVzcYVxtL0qy2lRg72764aAhew3497q0gu3TrLA2jyE7rW7ij0fHTRpFpdlvcPjt9pj0iDRVhidVYvCd3SX6FBjAetnMEAH4brLkUronpDjcbcbTYR4b5PCaZOCriqIBqKyU7hZdgg3lRB5VifrrYxlHBk2q8XFWQEbkEpCzL5lsNWl8vze85wgtdsencLCmIMnm8zxqZdovDbvKNwxVeUecnLpUEmxzHqocoYTfnIy5QyD4mHWq5PQhbgy0gTfYPsntr0eXyKOUb6TTdwauUY+Jo5aEvegi22ab6X8Mk1XDM3aWRMZ/dwTYyc9cseRldRgpNP8WEYL3ohUeusd0jppfJ9ve3cVv9652WdDKAzv7GWpdgc0mQ1bZbFLh4O3bS4Qd6ygUypnl5kBBbFPdsc3WR6/nJmDUIXuFJaLHWPEPm+XSYEekF/6lBxXf4Kc91UXnyVuUhFZy9+j/MkqooLEAY2LnMbd1m8f1PgLs89VGcn7SM88vm1o+SvbRpamZDhwqUbWh8j5cAevXrbbR+NoDSFUtrdBWl9USYOKjWXrFDfQboXfbJeLvea7pcRv30rB7xe3x6TNHpFPH039rIZX/XU6DF/sDrGcvQnsfE+bD5EPlhK64eDlT5G9rEiafY/yp3yIE1nEEUzPyE7gcspn34sRojxDenhHZ2zJqL5BT+0iPfVwMtvw2L1DZzxjaLnsk2Mn0jtmzYXHG2OXW/lNKZc4RB6Gwg/votLTaZOFHWZ2F3isSg05VZM+zYqdlfDsqwI26i6Fzs7egHMqVx6qTNn20/hmmWE4jULxtvmoz5KJtloXr75cmijY06XY/4/t+1L0L0qxC1HPdfgMFw/Obl/PvE5adufedGzbnuzshxK5uty9Ix/ggb25fJaevmCuMSayrOeWCNlrfYbwUy32RJG3moppoiB00fhBk2H/7iCNWmVl41TvzDqo2CGGWY7FXrpZodzjXkJ/TibU5rq85vel2UcZ/1SO1/+d7QeUP2tNhPRiS+dSxypbEbJ+o2vWy29kG7aaWvab3x1devTB0aXaXH3slHn62NlVmvUJg8zLNCqZhTsoOxw/4/VBUrtbKSzxxB0e21qBQrfvEtsRQiONU7BkZHFdeeUnpmN5bDepH8xJkyD2ToXXlESXQr1DiiFXQmPiCKR7KL998/myk3id7e8pfzij2PTgbZqYnRefl+Ox9p5qPfsvaVO/uvvwqq/f/Ou1R3em3hdZFBk6t1FPf7lGy31LiJycL8CS17ZXJvxuCFBRqyic01T6SniUuMtzveQ/ix/kWo0AzyVk2XSX0Vl0UThbPanuyzfVdxMOBsw/hDHEiIfxmoj8ERvZfsT2l5Q/cLG+xOvXyd7/YTaxbdFuGcaLnWD/i+1GGdLbybahej15DxnJe95Kz33l84fOGU6yb2dhL2EPf0O1lhNHNItsfFWJ60zKaEKcE/dztpGAlWVvEtAhQ8QWH++1NxwYKHisp6iw13tUhh1ZtHqMCbvJ/+EIorjddnol+ZylEImoHittl4nbdGZQ7+6nw+maQrGLellM48thYwrhvlfI77YKrzAUV6kHz+hGG7l1UeG/xaq1syh/NvoVHmPhwzKEFiH9AzQ+/SYOQryIW9s6QzMPRfWx7z8+2rzz8dTCN0WGvT95wskxI9XO3psjBG2FTlasROtLyZzAg5RffWd/B23ZvGnCi6/ruN5v5cU8xlZeq6fsm1wGfCah7G2EmosqPfCxTplMpkrWn9vaCBFp7auqqlI9gM0ul5hDwwpzo8RjlZaC9lPYXhJllE3hTVP2FKhXp9ul0jkWC91GnLd2AdullD93rYZKj5mfkILfziH6AYsFzQJuqY2MDj919JTdW4ZOo92ZpvlzjLF1dXr2Evbka/j5eR4C/7H8zMdlxPAuQhI6AJXEa+QvaZuQUYbnEMFteesuaU9Tft5cjE+Wunh4scpNhN9ikcyZbN9lb/1chvSBF8YW0Kah5Y1v5BrOPLlq6Ep2NR+3BW65h+ivyp7sPngN8B6ig/zPzHSr5gG81ro/L02IWLjLiyh/Q0vURfA3cJDQyuPufxw2q799W+JsGqPI2vnG6BfZi59qugs8LYcCwnvfLb05AO8l/C6uGSQfCVvV21Sfkommv5J/Z0q8dgHbavHBTUZSHCawmsP5hSVOZMjKyEH0aNdR+Hu9A3AsjPf9LLJRPSLMt9CFTodlSC3EflOJsNos6ggy5H5DjIgWPs12LeXPYh+m4Ke0AHCsYu9qo+KhhQZVT/hVDt2dxtD75Pj5ZcpPtV3JdmqRh86yFycrP9OTpYnnmYultOLsNZFs+xkFmy4DYCZhr+NfT85Tv/amnYG2Kgu6OeRRGW4LjyzOLxeLaf6A8gm7mElaNEUGD+RzIvsultPa0wOvyfdtlzYcZkl9I343mguYSaIPjXJ3gRUHLPZK0YpkwrXsyZeYlqblF8VkSdcsnT37AX5cRALiyGSxFHQIdQnA1BHWds9C8FvkuEEsthkuCN3fks89JCMAAMAUo1mWhVIAYIaDI5kAgNABABA6AABCBwBA6AAACB0AAKEDACB0AACEDgCEDgCA0AEAEDoAAEIHAEDoAAAIHQAAoQMAIHQAIHQAAIQOAIDQAQAQOgAAQgcAQOgAAAgdAAChAwChowgAgNABABA6AABCBwBA6AAACB0AAKEDACB0AN5L/L8AA7Db4+3+68A/AgAAAABJRU5ErkJggg==";
												// Decodes the embedded Base64 image on every build.
												// decodeByteArray returns null for bytes it cannot
												// read, which leaves the button without an image.
												byte[] imageBytes = Base64.decode(encodedString, Base64.DEFAULT);
												quickPayImgBtn.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
												quickPayImgBtn.setScaleType(ImageView.ScaleType.FIT_XY);
												Drawable bgDrawable;
												if (bgImg != 0) {
														bgDrawable = ContextCompat.getDrawable(paymentOptionsMenu, bgImg);
												} else {
														bgDrawable = ContextCompat.getDrawable(paymentOptionsMenu, com.solletor.bsnl.selfcare.R.drawable.label_bg_img);
												} quickPayImgBtn.setBackground(bgDrawable);

												// The cast requires createLayoutParams to return
												// LinearLayout.LayoutParams; any other type throws
												// ClassCastException.
												LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) CardTextStyler.createLayoutParams(paymentOptionsMenu, Gravity.CENTER, menuHeight, 90, new int[]{halfPadding, halfPadding, halfPadding, halfPadding});
												if (menuHeightSet) {
														// Only when the named dimen exists is the height
														// forced to menuHeight, overriding whatever the
														// helper set.
														btnParams.height = menuHeight;
												}quickPayImgBtn.setLayoutParams(btnParams);
												if (padding5 != 0) {
														quickPayImgBtn.setPadding(padding5, padding5, padding5, padding5);
												}quickPayImgBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
												quickPayImgBtn.setAdjustViewBounds(true);
												// The id and tag are the only per-entry data on the
												// view; the shared menuClickListener gets this view
												// when it is clicked.
												quickPayImgBtn.setId(13);
												quickPayImgBtn.setTag(menuReferenceName);
												quickPayImgBtn.setOnClickListener(paymentOptionsMenu.menuClickListener);
												paymentOptionsMenu.menuContainer.addView(quickPayImgBtn);
										}
								}
						} else {
								LinearLayout btnLayout = new LinearLayout(paymentOptionsMenu.getApplicationContext());
								btnLayout.setOrientation(LinearLayout.HORIZONTAL);
								btnLayout.setGravity(Gravity.CENTER);
								// Any failure while building the entry leaves it as an empty, unstyled row
								try {
										JSONObject payModeDetailObj;
										// The key is the prefix, then "Other", then the menu code.
										// A missing key yields "{}", an empty object, so the row
										// gets a label and no logo.
										String jsonString = paymentOptionsMenu.prefs.getString(LoanConfig.prefKeyPrefix + "Other" + menuReferenceName, "{}");
										payModeDetailObj = new JSONObject(jsonString);
										// A logo is shown only when the key exists and its value
										// does not map to "NA" through valueOrNa.
										if ((payModeDetailObj.has("logo_menu")) && (!CardTextStyler.valueOrNa(payModeDetailObj.optString("logo_menu")).equalsIgnoreCase("NA"))) {
												ImageView inputIcon = new ImageView(paymentOptionsMenu.getApplicationContext());
												inputIcon.setPadding(halfPadding, halfPadding, halfPadding, halfPadding);
												inputIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
												inputIcon.setAdjustViewBounds(true);
												btnLayout.addView(inputIcon);
												String imgUrl = payModeDetailObj.optString("logo_menu");
												// The "http" prefix covers both http and https URLs.
												// A cached bitmap is used when present; otherwise an
												// ImageLoadTask is constructed with the icon, the
												// URL and the host.
												if (imgUrl.startsWith("http")) {
														if (LoanConfig.imageCache != null && LoanConfig.imageCache.containsKey(imgUrl))
																inputIcon.setImageBitmap((Bitmap) LoanConfig.imageCache.get(imgUrl));
														else
																new ImageLoadTask(inputIcon, imgUrl, paymentOptionsMenu);
												} else {
														try {
																// Any value without that prefix is treated as Base64
																// image data. Base64.decode throws
																// IllegalArgumentException on bad input, and the
																// catch leaves the icon empty.
																byte[] byteArray = Base64.decode(imgUrl, Base64.DEFAULT);
																inputIcon.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
														} catch (Exception ex) {
														}
												}
										}
										TextView txtView = new TextView(paymentOptionsMenu.getApplicationContext());
										txtView.setText(menuName);
										float defaultFontSizePixel = CardTextStyler.getFontSize("button_font_size", com.solletor.bsnl.selfcare.R.dimen.bdsdk_button_font_size, paymentOptionsMenu);
										// Unit 2 is COMPLEX_UNIT_SP, and the value is divided by
										// density first; for example, 32 at density 2.0 gives 16
										// sp.
										txtView.setTextSize(2, defaultFontSizePixel / paymentOptionsMenu.getResources().getDisplayMetrics().density);
										txtView.setTextColor(paymentOptionsMenu.getResources().getColor(com.solletor.bsnl.selfcare.R.color.bd_label_text));
										CardTextStyler.styleText(txtView, false, paymentOptionsMenu);
										btnLayout.addView(txtView);
										Drawable bgDrawable;
										if (bgImg != 0) {
												// Below API 22, Resources.getDrawable(int) is used;
												// newer levels go through ContextCompat.
												if (Build.VERSION.SDK_INT < 22)
														bgDrawable = paymentOptionsMenu.getResources().getDrawable(bgImg);
												else
														bgDrawable = ContextCompat.getDrawable(paymentOptionsMenu, bgImg);
										} else
												bgDrawable = ContextCompat.getDrawable(paymentOptionsMenu, com.solletor.bsnl.selfcare.R.drawable.label_bg_img);
										btnLayout.setBackground(bgDrawable);
										// The same layout rules as the quick-pay button apply, so
										// all rows share height, margins and padding.
										LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) CardTextStyler.createLayoutParams(paymentOptionsMenu, Gravity.CENTER, menuHeight, 90, new int[]{halfPadding, halfPadding, halfPadding, halfPadding});
										if (menuHeightSet) {
												btnParams.height = menuHeight;
										}
										btnLayout.setLayoutParams(btnParams);
										if (padding5 != 0) {
												btnLayout.setPadding(padding5, padding5, padding5, padding5);
										}
										// The listener is set before the id checks, so it is
										// already attached if an exception is thrown below.
										btnLayout.setOnClickListener(paymentOptionsMenu.menuClickListener);
										// payModeCodes[1] gets id 10, [2] or [3] get id 14, and
										// any other code gets id 15. payModeCodes needs at least
										// four entries; otherwise the index throws inside the try
										// and the row is added without an id or tag.
										if (menuReferenceName.equalsIgnoreCase(LoanConfig.payModeCodes[1])) {
												btnLayout.setId(10);
										} else if (menuReferenceName.equalsIgnoreCase(LoanConfig.payModeCodes[2]) || menuReferenceName.equalsIgnoreCase(LoanConfig.payModeCodes[3])) {
												btnLayout.setId(14);
										} else {
												btnLayout.setId(15);
										}
										btnLayout.setTag(menuReferenceName);
								} catch (Exception ex) {
								}
								// Sits outside the try, so a row is added even when building it
								// failed and it is still empty.
								paymentOptionsMenu.menuContainer.addView(btnLayout);
						}
				}
				scrollView.addView(paymentOptionsMenu.menuContainer);
				// Stretches menuContainer to the full viewport height when its content is shorter
				// than the screen.
				scrollView.setFillViewport(true);
				// Clears whatever the host showed in loaderContainer; the host must have created
				// that container before this view is built.
				paymentOptionsMenu.loaderContainer.removeAllViews();
				scrollView.setId(1423);
				rootLayout.addView(scrollView);
				rootLayout.addView(paymentOptions.createFooter(false));
				return rootLayout;
		}

		@Override
		public final void onSaveInstanceState(Bundle outState) {
				// These keys must match the ones read in onCreate; only these three values are
				// saved.
				outState.putSerializable("valMap", valueMap);
				outState.putString("mobile", mobile);
				outState.putString("email", email);
		}

}
