/*
 * Parses a JSON list of EMI bank options into groups keyed by tenure, then shows a tenure spinner.
 * Picking a tenure builds a table under it: one row per bank, with interest rate, a computed
 * monthly instalment and the interest payable, followed by a Continue button. parseOptions fills
 * optionsByTenure and tenureTexts, from the constructor or on restore from onCreate. onCreateView
 * reads both maps, so parsing has to happen first. The spinner listener rebuilds the table inside
 * the shared container and resets selectedOption on each tenure change; row and button clicks go
 * to listeners that get this fragment.
 */
package app.emi.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solletor.bsnl.selfcare.R;

import ui.ContinueClickListener;
import ui.RadioResetListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.payment.ui.CardTextStyler;
import config.LoanConfig;
import model.BankOption;

public final class BankOptionsFragment extends Fragment {
	
    /**
     * Spinner entry pairing a tenure key with its display text. Tenure 0 is used only by the
     * "Please select" placeholder, and the selection handler treats 0 as "no tenure chosen".
     */
    public final class TenureItem {
        public int tenure;
        public String label;
        
        public TenureItem(int tenure, String label) {
            this.tenure = tenure;
            this.label = label;
        }
        
        @Override
        public final String toString() {
            // ArrayAdapter shows each entry through toString, so the spinner shows the label and
            // not the number.
            return label;
        }
    }

	/** Convenience reference for classname */
	public final String className = BankOptionsFragment.class.getName();

	/** Map of tenure keys and list of supported bank options for the given tenure */
	public TreeMap<Integer, ArrayList<BankOption>> optionsByTenure = null;

	/** Map of tenure keys and corresponding tenure description for display */
	public HashMap<Integer, String> tenureTexts = null;

	/** Parameter map passed to the constructor */
	public HashMap<String, Object> params;

	/** Scaled size of units for padding and margin */
    public int unitSize = 0;
    
    /** Currently selected bank option */
    public BankOption selectedOption = null;
    
	/** View container that holds all subviews for this fragment */
    public LinearLayout container;

    /**
     * Sole constructor that receives all the relevant input values and auto-instantiates the tenure-bank map
     * 
     * @param optionsJson the list of options as JSON string
     * @param params the parameter map
     * @param context the context for the current activity
     */
	public BankOptionsFragment(final String optionsJson, final HashMap<String, Object> params, final Context context) {
		// The params map is kept both as a field and in the arguments bundle. The field being
		// non-null is what tells onCreate that parsing already ran here.
		this.params = params;
		// Kept for a restore, which builds the fragment through the constructor below.
		final Bundle arguments = new Bundle();
		arguments.putString("options", optionsJson);
		arguments.putSerializable("params", params);
		setArguments(arguments);
		// A parse failure only shows the ERR13 message. Because parseOptions creates both maps
		// before reading the JSON, they are never null afterwards; they hold whatever options were
		// parsed before the error.
		try {
			parseOptions(optionsJson);
		} catch (Exception e) {
            CardTextStyler.showMessage(
                    context.getResources().getString(R.string.ERR13), context, true);
		}
	}

	/** Used by the system to restore the fragment; onCreate then reads its input back from the arguments. */
	public BankOptionsFragment() {
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null params means the fragment came through the no-argument constructor. Both params and
		// the option JSON are read back from the arguments, and the maps are parsed again before
		// onCreateView needs them.
		if (params == null) {
			params = (HashMap<String, Object>) requireArguments().getSerializable("params");
			try {
				parseOptions(requireArguments().getString("options"));
			} catch (Exception e) {
				CardTextStyler.showMessage(getResources().getString(R.string.ERR13), getActivity(), true);
			}
		}
	}

	/**
	 * Creates the bank options view with a tenure selector; selecting a tenure lists
	 * the option details and a Continue button
	 *
	 * @param inflater the inflater
	 * @param container the container
	 * @param savedInstanceState the saved instance state
	 * @return the layout
	 */
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// One unit is 10 dp in pixels, for example 20 px at density 2. Padding, margins, the
		// spacer height and the divider thickness (unitSize / 10, which gives 2 px there) all
		// derive from it.
		unitSize = (int)(10 * getResources().getDisplayMetrics().density);
		
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		final ScrollView scrollView = new ScrollView(getActivity());
		final LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(scrollLayoutParams);

        this.container = new LinearLayout(getActivity());
		this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setPadding(0, unitSize, 0, unitSize);

		// The placeholder goes first, so the spinner opens on position 0 and no table shows until
		// a real tenure is picked.
		final ArrayList<TenureItem> tenureItems = new ArrayList<TenureItem>();
		tenureItems.add(new TenureItem(0, "Please select"));
        // TreeMap iteration is ascending, so tenures are listed in numeric order, for example 3,
        // 6, 12, whatever their order in the JSON.
        for(int tenure : optionsByTenure.keySet())
            tenureItems.add(new TenureItem(tenure, tenureTexts.get(tenure)));

        final Spinner spinner = new Spinner(getActivity());
		// Only the drop-down rows are overridden, to recolour their text; the collapsed spinner
		// keeps the default item view.
		final ArrayAdapter<TenureItem> spinnerAdapter = new ArrayAdapter<TenureItem>(getActivity(), android.R.layout.simple_spinner_item, tenureItems) {
			@Override
			public final View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
				final View v = super.getDropDownView(position, convertView, parent);
				((TextView)v.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(
				        R.color.bd_loader_text));
				return v;
			}
		};
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner.setAdapter(spinnerAdapter);

		// Runs for every selection, including the placeholder. Each run removes the table tagged
		// "bankList" before building a new one, so at most one table sits under the spinner.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				final TenureItem option = (TenureItem) parent.getItemAtPosition(position);

				/** The selection and the bank list of the previous tenure are cleared */
				selectedOption = null;
                View tempLinearLayout = BankOptionsFragment.this.container.findViewWithTag("bankList");

                BankOptionsFragment.this.container.removeView(tempLinearLayout);
                if(option.tenure == 0)
                    return;
                
                // Each non-placeholder spinner entry came from a key of optionsByTenure, so this
                // lookup finds the list of options parsed for that tenure.
                final ArrayList<BankOption> tenureOptions = optionsByTenure.get(option.tenure);
                
                final LinearLayout bankListLayout = new LinearLayout(getActivity());
                bankListLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams bankListLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                bankListLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                bankListLayout.addView(createDivider(false));
                
                LinearLayout headerLayout = new LinearLayout(getActivity());
                headerLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                headerLayout.setLayoutParams(headerLayoutParams);
                // Weight sum 14 splits the columns 4 (bank or tenure), 2 (rate), 4 (EMI) and 4
                // (interest payable). Vertical dividers have a fixed width outside that split.
                headerLayout.setWeightSum(14f);

                headerLayout.addView(createDivider(true));
                
                TextView headerTextView = new TextView(getActivity());
                // These four LayoutParams objects are reused by the matching cells of every bank
                // row, which keeps the row columns aligned with the header.
                final LinearLayout.LayoutParams headerTextViewlayoutParams = new TableRow.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                headerTextViewlayoutParams.weight = 4f;
                headerTextViewlayoutParams.gravity = Gravity.CENTER;
                headerTextView.setLayoutParams(headerTextViewlayoutParams);
                headerTextView.setText("Tenure");
                headerTextView.setGravity(Gravity.CENTER);
                headerTextView.setPadding(0, unitSize/2, 0, unitSize/2);
                CardTextStyler.styleText(headerTextView, true, getActivity());
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        13f);
                headerLayout.addView(headerTextView);
                
                headerLayout.addView(createDivider(true));

                headerTextView = new TextView(getActivity());
                final LinearLayout.LayoutParams rateLayoutParams = new TableRow.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                rateLayoutParams.weight = 2f;
                rateLayoutParams.gravity = Gravity.CENTER;
                headerTextView.setLayoutParams(rateLayoutParams);
                headerTextView.setText("Int. Rate");
                headerTextView.setGravity(Gravity.CENTER);
                headerTextView.setPadding(0, unitSize/2, 0, unitSize/2);
                CardTextStyler.styleText(headerTextView, true, getActivity());
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        13f);
                headerLayout.addView(headerTextView);

                headerLayout.addView(createDivider(true));
                
                headerTextView = new TextView(getActivity());
                final LinearLayout.LayoutParams emiLayoutParams = new TableRow.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                emiLayoutParams.weight = 4f;
                emiLayoutParams.gravity = Gravity.CENTER;
                headerTextView.setLayoutParams(emiLayoutParams);
                headerTextView.setText("EMI");
                headerTextView.setGravity(Gravity.CENTER);
                headerTextView.setPadding(0, unitSize/2, 0, unitSize/2);
                CardTextStyler.styleText(headerTextView, true, getActivity());
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        13f);
                headerLayout.addView(headerTextView);
                
                headerLayout.addView(createDivider(true));

                headerTextView = new TextView(getActivity());
                final LinearLayout.LayoutParams payableLayoutParams = new TableRow.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                payableLayoutParams.weight = 4f;
                payableLayoutParams.gravity = Gravity.CENTER;
                headerTextView.setLayoutParams(payableLayoutParams);
                headerTextView.setText("Int. Payable");
                headerTextView.setGravity(Gravity.CENTER);
                headerTextView.setPadding(0, unitSize/2, 0, unitSize/2);
                CardTextStyler.styleText(headerTextView, true, getActivity());
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        13f);
                headerLayout.addView(headerTextView);

                headerLayout.addView(createDivider(true));

                bankListLayout.addView(headerLayout);
                
                bankListLayout.addView(createDivider(false));
                
                // Rows keep the order in which the options of this tenure appeared in the JSON.
                for(int i = 0; i < tenureOptions.size(); i++) {
                    final BankOption bankOption = tenureOptions.get(i);
                    
                    final LinearLayout infoSetLayout = new LinearLayout(getActivity());
                    infoSetLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams infoSetLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    infoSetLayout.setLayoutParams(infoSetLayoutParams);
                    infoSetLayout.setWeightSum(14f);

                    infoSetLayout.addView(createDivider(true));
                    
                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // The bank cell takes the header's "Tenure" column params, so the radio button
                    // and bank name fill that weight-4 column.
                    linearLayout.setLayoutParams(headerTextViewlayoutParams);

                    final RadioButton radioButton = new RadioButton(getActivity());
                    bankListLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    bankListLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    radioButton.setGravity(Gravity.CENTER);
                    radioButton.setLayoutParams(bankListLayoutParams);
                    // With the radio button not clickable, taps on it reach the row's click
                    // listener.
                    radioButton.setClickable(false);
                    linearLayout.addView(radioButton);
                    
                    TextView bankTextView = new TextView(getActivity());
                    bankTextView.setLayoutParams(bankListLayoutParams);
                    bankTextView.setText(bankOption.bankName);
                    bankTextView.setPadding(0, 0, 0, unitSize/2);
                    CardTextStyler.styleText(bankTextView, false, getActivity());
                    bankTextView.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP, 13f);
                    linearLayout.addView(bankTextView);
                    
                    infoSetLayout.addView(linearLayout);
                    
                    infoSetLayout.addView(createDivider(true));

                    bankTextView = new TextView(getActivity());
                    bankTextView.setLayoutParams(rateLayoutParams);
                    bankTextView.setText(bankOption.interestRate + "%");
                    bankTextView.setGravity(Gravity.CENTER);
                    CardTextStyler.styleText(bankTextView, false, getActivity());
                    bankTextView.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP, 13f);
                    infoSetLayout.addView(bankTextView);
                    
                    infoSetLayout.addView(createDivider(true));

                    // Tenure, rate and loan amount are all strings and are parsed here for every
                    // row.
                    final int tenure = Integer.parseInt(bankOption.tenure);
                    // Annual percentage becomes a monthly fraction; 12 becomes 0.01. The
                    // instalment is amount × r × (1+r)^n / ((1+r)^n − 1). For 10000 over 12 months
                    // at 12%, (1.01)^12 ≈ 1.1268, so 112.68 / 0.1268 ≈ 888.49, which is truncated
                    // to 888.
                    final float normalisedRate = Float.parseFloat(bankOption.interestRate) / (12 * 100);
                    final double numerator = normalisedRate * Float.parseFloat(LoanConfig.amount)
                            * Math.pow((1 + normalisedRate), tenure);
                    final double denominator = (Math.pow((1 + normalisedRate), tenure))
                            - 1;
                    // Without interest the amount is split evenly over the tenure
                    final int emi = normalisedRate == 0
                            ? (int) (Float.parseFloat(LoanConfig.amount) / tenure)
                            : (int) (numerator / denominator);
                    
                    bankTextView = new TextView(getActivity());
                    bankTextView.setLayoutParams(emiLayoutParams);
                    bankTextView.setText("\u20B9 " + emi);
                    bankTextView.setGravity(Gravity.CENTER);
                    CardTextStyler.styleText(bankTextView, false, getActivity());
                    bankTextView.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP, 13f);
                    infoSetLayout.addView(bankTextView);

                    infoSetLayout.addView(createDivider(true));

                    bankTextView = new TextView(getActivity());
                    bankTextView.setLayoutParams(payableLayoutParams);
                    // Interest is total repaid minus principal: 888 × 12 − 10000 = 656. Truncating
                    // the instalment can push this below zero, for example 833 × 12 − 10000 = −4
                    // at zero interest, and such values show as ₹ 0.
                    final int payable = (emi * tenure) - (int) (Float.parseFloat(LoanConfig.amount));
                    bankTextView.setText(payable > 0 ? "\u20B9 " + payable : "\u20B9 0");
                    bankTextView.setGravity(Gravity.CENTER);
                    bankTextView.setPadding(0, 0, 0, unitSize/2);
                    CardTextStyler.styleText(bankTextView, false, getActivity());
                    bankTextView.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP, 13f);
                    infoSetLayout.addView(bankTextView);

                    infoSetLayout.addView(createDivider(true));

                    // The row carries its BankOption as its tag, and the listener gets the
                    // fragment, so a click can be linked to the option and selectedOption.
                    infoSetLayout.setTag(bankOption);
                    infoSetLayout.setOnClickListener(new RadioResetListener(BankOptionsFragment.this));
                    bankListLayout.addView(infoSetLayout);
                    bankListLayout.addView(createDivider(false));
                }

                // A transparent strip one unit tall separates the last row from the Continue
                // button.
                final LinearLayout spacer = new LinearLayout(getActivity());
                LinearLayout.LayoutParams spacerLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, unitSize);
                spacer.setLayoutParams(spacerLayoutParams);
                spacer.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                bankListLayout.addView(spacer);
                
                final View button = CardTextStyler.createButton(getActivity(), "CONTINUE");
                button.setOnClickListener(new ContinueClickListener(BankOptionsFragment.this));
                bankListLayout.addView(button);

                // This tag is what the next selection searches for to remove the table.
                bankListLayout.setTag("bankList");
                BankOptionsFragment.this.container.addView(bankListLayout);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
		});
		spinner.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		final RelativeLayout relativeLayout = new RelativeLayout(getActivity());
		final LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeLayout.setLayoutParams(relativeLayoutParams);
        relativeLayout.setPadding(unitSize/2, unitSize/2, unitSize/2, unitSize/2);

        // A non-zero id from CardTextStyler puts that drawable in as a full-width image behind the
        // spinner. Otherwise the bundled label_bg_img becomes the background.
        final int labelId = CardTextStyler.getDrawableId("bd_label_bg_img", getActivity());
        if (labelId != 0) {
			final ImageView imageView = new ImageView(getActivity());
            imageView.setImageDrawable(getResources().getDrawable(labelId));
			imageView.setLayoutParams(layoutParams);
			relativeLayout.addView(imageView);
		} else {
			final Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.label_bg_img);
            relativeLayout.setBackground(drawable);
		}

        final RelativeLayout.LayoutParams relativeLayoutParamsLocation = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
        // The spinner is vertically centred with a half-unit left margin. The more icon added
        // below is pinned right and centred, with a one-unit right margin.
        relativeLayoutParamsLocation.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeLayoutParamsLocation.setMargins(unitSize/2, 0, 0, 0);
		spinner.setLayoutParams(relativeLayoutParamsLocation);
		relativeLayout.addView(spinner);

		final ImageView imageView = new ImageView(getActivity());
        imageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_more));
        final RelativeLayout.LayoutParams moreIconparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        moreIconparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        moreIconparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        moreIconparams.setMargins(0, 0, unitSize, 0);
		imageView.setLayoutParams(moreIconparams);
		relativeLayout.addView(imageView);
        
        // The spinner row is the container's first child; each table built on selection is
        // appended after it.
        this.container.addView(relativeLayout);

		// The ScrollView is the returned root, so a long bank list scrolls while the container
		// keeps its natural height.
		scrollView.addView(this.container);
		return scrollView;
	}

    /**
     * Creates and returns a divider view that separates columns or rows rendered on UI
     * 
     * @param initialDivider true for a vertical divider between columns, false for a horizontal one between rows
     * 
     * @return  the divider view
     */
	public final LinearLayout createDivider(boolean initialDivider) {
        // true gives a vertical line between columns (unitSize / 10 wide, full height); false
        // gives a horizontal line between rows (full width, unitSize / 10 tall).
        LinearLayout divider = new LinearLayout(getActivity());
        divider.setLayoutParams(initialDivider ? new LinearLayout.LayoutParams(unitSize / 10, android.view.ViewGroup.LayoutParams.MATCH_PARENT) : new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, unitSize / 10));
        divider.setBackgroundColor(android.graphics.Color.GRAY);
        return divider;
    }

	/**
	 * Receives String formatted JSON and
	 * parses it into tenure map that is to be used throughout this fragment
	 */
	public final void parseOptions(final String optionsJson) throws JSONException {
		// Both maps are replaced, not cleared, so calling this again drops the earlier result
		// before the JSON is read.
		optionsByTenure = new TreeMap<Integer, ArrayList<BankOption>>();
		tenureTexts = new HashMap<Integer, String>();

		// A missing "options" array or any missing string key throws JSONException. That ends the
		// loop, and options already added stay in the maps.
		final JSONObject emiJsonObject = new JSONObject(optionsJson);
		final JSONArray jsonArray = emiJsonObject.getJSONArray("options");

		for (int i = 0; i < jsonArray.length(); i++) {
			BankOption bankOption = new BankOption();
			JSONObject emiOptionJsonObject = jsonArray.getJSONObject(i);
			bankOption.bankId = emiOptionJsonObject.getString("bank-id");
			bankOption.bankName = emiOptionJsonObject.getString("bank-name");
			bankOption.tenure = emiOptionJsonObject.getString("tenure");
			bankOption.tenureText = emiOptionJsonObject.getString("tenure-text");
			bankOption.interestRate = emiOptionJsonObject.getString("ri");
			bankOption.redirect = emiOptionJsonObject.getString("redirect");
			bankOption.redirectUrl = emiOptionJsonObject.getString("redirect-url");
			emiOptionJsonObject.getString("hid-requestid");
			emiOptionJsonObject.getString("hid-operation");
			bankOption.itemCode = emiOptionJsonObject.getString("item-code");

			ArrayList<BankOption> bankOptions;
			// Options that share a tenure are appended to one list, so the spinner shows each
			// tenure once.
			if (optionsByTenure.containsKey(Integer.parseInt(bankOption.tenure))) {
				bankOptions = optionsByTenure.get(Integer.parseInt(bankOption.tenure));
			} else {
				bankOptions = new ArrayList<BankOption>();
			}

			bankOptions.add(bankOption);
			optionsByTenure.put(Integer.parseInt(bankOption.tenure), bankOptions);
			// When several options share a tenure, the text of the last one in the JSON is the one
			// the spinner shows.
			tenureTexts.put(Integer.parseInt(bankOption.tenure), bankOption.tenureText);
		}
	}
}
