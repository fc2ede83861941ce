/*
 * Creates the whole card payment form in code and stores every field, spinner and row on the host
 * activity, which supplies the listeners and adapters. The fragment keeps no state beyond host.
 * Each numbered row is a vertical LinearLayout recorded in host.rowLayouts under its row number,
 * so the host can show or hide rows by index. The form starts with rows 5 to 9 hidden and the pay
 * button disabled, and the whole column sits inside a ScrollView.
 */
package payment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sydavik.sdk.CreditCardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.emi.ui.CardCheckEnableListener;
import app.emi.ui.CardCheckToggleListener;
import app.emi.ui.CardDropdownAdapter;
import app.emi.ui.CardNumberTextWatcher;
import app.emi.ui.CardSpinnerAdapter;
import app.emi.ui.CheckToggleListener;
import app.emi.ui.EmiSpinnerAdapter;
import app.emi.ui.ValueSelectedListener;
import app.payment.ui.CardTextStyler;
import config.LoanConfig;

/**
 * Builds CreditCardView's card form and hands its fields to the activity. Rows: 0 card number,
 * 1 save card, 2 CVV, 3 expiry, 4 card holder, 5 Amex CVV, 6 Amex name type, 7 Amex billing
 * details, 8 email, 9 mobile.
 */
public final class PaymentFormFragment extends Fragment {
    /**
     * Choices for typeSpinner in row 7, also handed to the host as optionLabels. The array order
     * is the spinner's position order.
     */
    public static final String[] STATE_CODES = {"NA", "AP", "AS", "BR", "DL", "GJ", "HR", "KA", "KL", "MH", "MP", "OR", "PB", "RJ", "TN", "TS", "UP", "WB"};

    /**
     * The hosting activity, which also holds every view built here. It is set first in
     * onCreateView, and every helper below uses it.
     */
    public CreditCardView host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException if the fragment is attached to any other activity.
        host = (CreditCardView) requireActivity();
        LinearLayout form = new LinearLayout(host);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(host.spacingSmall, host.spacingSmall, host.spacingSmall, host.spacingSmall);
        // One slot per numbered row. row() fills each slot, and the loop below reads slots 5 to 9,
        // so all ten must be built before it runs.
        host.rowLayouts = new LinearLayout[10];

        // TYPE_CLASS_PHONE gives a dial-pad keyboard. The 19-character cap comes from the
        // LengthFilter set in field().
        host.cardNumber = field("Card Number", InputType.TYPE_CLASS_PHONE, 19);
        host.cardNumber.addTextChangedListener(new CardNumberTextWatcher(host));
        row(form, 0, host.cardNumber);

        host.saveCardCheckBox = new CheckBox(host);
        TextView saveLabel = label("Save this card");
        saveLabel.setOnClickListener(new CheckToggleListener(host));
        // row() makes rows vertical, so this one is switched to horizontal to put the checkbox
        // beside its label. The row must already exist when rowLayouts[1] is read next.
        row(form, 1, host.saveCardCheckBox, saveLabel).setOrientation(LinearLayout.HORIZONTAL);
        // Visibility follows LoanConfig.saveCardEnabled as it stands when the view is created. A
        // later change is not picked up here.
        host.rowLayouts[1].setVisibility(LoanConfig.saveCardEnabled ? View.VISIBLE : View.GONE);

        host.cvv = field("CVV", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 3);
        row(form, 2, host.cvv);

        // Both spinner lists start with a placeholder at position 0. Months are zero-padded, so
        // position 1 is "01" and position 12 is "12".
        List<String> months = new ArrayList<>(Arrays.asList("MM"));
        for (int m = 1; m <= 12; m++) {
            months.add(String.format("%02d", m));
        }
        List<String> years = new ArrayList<>(Arrays.asList("YYYY"));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // If the current year is Y, positions 1 to 21 hold Y through Y+20.
        for (int y = year; y <= year + 20; y++) {
            years.add("" + y);
        }
        host.monthSpinner = new Spinner(host);
        host.monthSpinner.setAdapter(new CardSpinnerAdapter(host, host, months));
        host.yearSpinner = new Spinner(host);
        host.yearSpinner.setAdapter(new CardDropdownAdapter(host, host, years));
        row(form, 3, label("Expiry"), host.monthSpinner, host.yearSpinner);

        host.cardHolderName = field("Name on Card", InputType.TYPE_CLASS_TEXT, 30);
        row(form, 4, host.createCardHolderLabel(), host.cardHolderName);

        // A separate field that allows 4 digits where row 2 allows 3, matching Amex's four-digit
        // CVV.
        host.amexCvv = field("CVV", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 4);
        row(form, 5, host.amexCvv);

        host.nameTypeGroup = new RadioGroup(host);
        host.nameTypeRadios = new RadioButton[2];
        String[] nameTypes = {"Name on card", "Billing details"};
        for (int i = 0; i < 2; i++) {
            host.nameTypeRadios[i] = new RadioButton(host);
            // Ids are set to the array index, 0 and 1, so the group's checked id follows the
            // nameTypes order.
            host.nameTypeRadios[i].setId(i);
            host.nameTypeRadios[i].setText(nameTypes[i]);
            host.nameTypeRadios[i].setOnClickListener(host.nameTypeListener);
            host.nameTypeGroup.addView(host.nameTypeRadios[i]);
        }
        row(form, 6, host.nameTypeGroup);

        host.firstName = field("First Name", InputType.TYPE_CLASS_TEXT, 30);
        host.middleName = field("Middle Name", InputType.TYPE_CLASS_TEXT, 30);
        host.lastName = field("Last Name", InputType.TYPE_CLASS_TEXT, 30);
        host.address = field("Address", InputType.TYPE_CLASS_TEXT, 30);
        host.city = field("City", InputType.TYPE_CLASS_TEXT, 40);
        host.state = field("State", InputType.TYPE_CLASS_TEXT, 40);
        host.pinCode = field("PIN Code", InputType.TYPE_CLASS_NUMBER, 6);
        host.optionLabels = STATE_CODES;
        host.typeSpinner = new Spinner(host);
        // The adapter and host.optionLabels both wrap STATE_CODES, so a selected position indexes
        // the same array.
        host.typeSpinner.setAdapter(new EmiSpinnerAdapter(host, host, Arrays.asList(STATE_CODES)));
        host.typeSpinner.setOnItemSelectedListener(new ValueSelectedListener(host));
        row(form, 7, host.firstName, host.middleName, host.lastName, host.address, host.city, host.state, host.pinCode, host.typeSpinner);

        host.email = field("Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 60);
        row(form, 8, host.email);
        host.mobileNumber = field("Mobile Number", InputType.TYPE_CLASS_PHONE, 10);
        row(form, 9, host.mobileNumber);
        // Rows 5 to 9 (Amex CVV through mobile) start hidden. Row 1 was set from LoanConfig above,
        // and rows 0, 2, 3 and 4 stay visible.
        for (int i = 5; i <= 9; i++) {
            host.rowLayouts[i].setVisibility(View.GONE);
        }

        // The terms row has no slot in rowLayouts, so hiding rows by index never hides it.
        LinearLayout terms = new LinearLayout(host);
        host.termsCheckBox = new CheckBox(host);
        host.termsCheckBox.setOnCheckedChangeListener(new CardCheckEnableListener(host));
        host.termsText = label("I agree to the terms and conditions");
        host.termsText.setOnClickListener(new CardCheckToggleListener(host));
        terms.addView(host.termsCheckBox);
        terms.addView(host.termsText);
        form.addView(terms);

        host.payButton = (Button) CardTextStyler.createButton(host, "PAY");
        // Starts disabled and nothing in this method enables it. The terms checkbox carries the
        // host's CardCheckEnableListener.
        host.payButton.setEnabled(false);
        host.payButton.setOnClickListener(host.payClickListener);
        form.addView(host.payButton);

        // The column sits in a ScrollView, so the full form, including row 7's eight views, can
        // scroll when it is taller than the screen.
        ScrollView scroll = new ScrollView(host);
        scroll.addView(form);
        return scroll;
    }

    private TextView label(String text) {
        TextView label = new TextView(host);
        label.setText(text);
        CardTextStyler.styleText(label, false, host);
        return label;
    }

    /**
     * Each text field gets the hint as its label, the given input type, and a LengthFilter that
     * replaces any earlier filters. For example, the PIN code field accepts at most 6 characters.
     */
    private EditText field(String hint, int inputType, int maxLength) {
        EditText field = new EditText(host);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return field;
    }

    /**
     * Adds the views top to bottom, records the row under index and appends it to the form. Screen
     * order therefore follows call order, not index.
     */
    private LinearLayout row(LinearLayout form, int index, View... views) {
        LinearLayout row = new LinearLayout(host);
        row.setOrientation(LinearLayout.VERTICAL);
        for (View v : views) {
            row.addView(v);
        }
        host.rowLayouts[index] = row;
        form.addView(row);
        return row;
    }
}
