/*
 * Runs a card-payment entry screen. onCreate reads per-network flags, bank IDs, item codes and the
 * payment URL from the launching intent, then hosts a PaymentFormFragment in a fresh LinearLayout.
 * The public widget fields must be set before the listeners or onResume use them.
 * applyCardTypeVisibility and nameTypeListener toggle form rows and the terms controls.
 * payClickListener validates the card, resolves bank and item codes, optionally encrypts the card
 * fields, masks the inputs and starts PaymentWebView; onResume clears the masked form on return,
 * and onBackPressed updates the shared LoanConfig flags.
 */
package com.sydavik.sdk;

import static app.payment.ui.CardTextStyler.createLayoutParams;
import static app.payment.ui.CardTextStyler.encryptValue;
import static app.payment.ui.CardTextStyler.getFontSize;
import static app.payment.ui.CardTextStyler.isOnline;
import static app.payment.ui.CardTextStyler.setupWindow;
import static app.payment.ui.CardTextStyler.showMessage;
import static app.payment.ui.CardTextStyler.styleText;
import static app.payment.ui.CardTextStyler.valueOrNa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solletor.bsnl.selfcare.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import config.LoanConfig;

import app.ui.BaseActivity;

import payment.PaymentFormFragment;
import app.payment.ui.SharedPrefs;
import app.payment.ui.ImageLoadTask;

public class CreditCardView extends BaseActivity {
    /**
     * Bank code sent as txtBankID: it starts from the bankId extra, may be replaced by msg field
     * 4, and falls back to CIT. On submit it is resolved again per card type when debitEnabled is
     * false.
     */
    public String bankId;
    /**
     * Item code sent as txtItemCode; it follows the same rules as bankId, but the override comes
     * from msg field 8 and there is no fallback value.
     */
    public String itemCode;
    public String paymentUrl;
    /**
     * Value of the redirect extra; CCPSI and CCPSI-C (any case) change terms handling, the type-A
     * contact checks and whether a card may be saved.
     */
    public String redirectCode;
    /**
     * Extras map whose msg entry is a pipe-separated string: fields 4 and 8 are read as overrides
     * and the whole string is forwarded as msg. Its token entry is used when saving a card.
     */
    public HashMap<String, Object> paymentDetail;
    /**
     * Per-network codes keyed by a network letter plus _bankID or _itemCode, e.g. V_bankID;
     * onCreate fills it only for V, M, A, D and R, and only when that network's flag extra is
     * present.
     */
    public HashMap<String, String> bankIdMap;
    public int spacingTiny;
    public int spacingSmall;
    public int spacingLarge;
    public String[] optionLabels;
    /**
     * Form rows addressed by index; rows 7, 8 and 9 are toggled by the card-type and name-type
     * handlers, so the array needs at least ten entries.
     */
    public LinearLayout[] rowLayouts;
    public EditText cardNumber;
    public EditText cardHolderName;
    public EditText cvv;
    /**
     * Separate security-code field for numbers starting 34 or 37; it must hold exactly four
     * characters, while cvv is used for every other network.
     */
    public EditText amexCvv;
    public EditText firstName;
    public EditText middleName;
    public EditText lastName;
    public EditText address;
    public EditText city;
    public EditText state;
    public EditText pinCode;
    public EditText email;
    public EditText mobileNumber;
    /**
     * Position 0 means no month chosen; position n is sent as month n, padded to two digits.
     */
    public Spinner monthSpinner;
    public Spinner yearSpinner;
    public Spinner typeSpinner;
    /**
     * For CCPSI, Pay follows this checkbox whenever the terms are enabled.
     */
    public CheckBox termsCheckBox;
    public TextView termsText;
    public Button payButton;
    /**
     * Honoured only when LoanConfig.saveCardEnabled is set and the redirect is neither CCPSI nor
     * CCPSI-C.
     */
    public CheckBox saveCardCheckBox;
    /**
     * Index 0 selects the short type-A contact form (email and mobile), index 1 the full billing
     * form.
     */
    public RadioButton[] nameTypeRadios;
    public RadioGroup nameTypeGroup;

    /**
     * String flag from override_item_code; when it equals true in any case, msg field 8 may
     * replace itemCode, both in onCreate and on submit.
     */
    public String overrideItemCode;
    /**
     * String flag from override_bank_id; when it equals true in any case, msg field 4 may replace
     * bankId, both in onCreate and on submit.
     */
    public String overrideBankId;
    /**
     * Network letter from the last matching prefix test: V, A, D, R, MA or M. It stays empty until
     * a submit, and onResume treats A specially.
     */
    public String cardType = "";
    /**
     * Preferences wrapper created on submit to read the public key and the saved-card URL.
     */
    public SharedPrefs selectedState;
    /**
     * Never consumes touches.
     */
    public CardTouchListener touchListener = new CardTouchListener();
    /**
     * Must already be non-NA for the full type-A billing form; it fills the eighth tilde field of
     * the holder string.
     */
    public String stateCode = null;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(this);

        Intent incoming = getIntent();
        // The extras bundle is required, since every value below is read from it without a null
        // check.
        Bundle bundle = incoming.getExtras();

        this.redirectCode = bundle.getString("redirect");
        // Must be a HashMap with a msg entry; its msg is split here and forwarded again on submit.
        this.paymentDetail = (HashMap<String, Object>) bundle.get("paymentDetail");
        this.bankIdMap = new HashMap<>();

        this.paymentDetail.toString();
        bundle.toString();

        // Each flag extra switches a network off when it is missing or reads as NA. The enabled
        // branches also copy that network's bank and item codes into bankIdMap.
        if (valueOrNa(bundle.getString("isdebit")).equals("NA")) {
            this.debitEnabled = false;
        }

        // Order matters: isCombined is read after isdebit, so a present isCombined extra sets
        // debitEnabled back to true even when isdebit was missing.
        if (valueOrNa(bundle.getString("isCombined")).equals("NA")) {
            this.combinedEnabled = false;
        } else {
            this.debitEnabled = true;
        }

        if (valueOrNa(bundle.getString("hasvisa")).equals("NA")) {
            this.visaEnabled = false;
        } else {
            this.bankIdMap.put("V_bankID", bundle.getString("V_bankID"));
            this.bankIdMap.put("V_itemCode", bundle.getString("V_itemCode"));
        }

        if (valueOrNa(bundle.getString("hasmaster")).equals("NA")) {
            this.masterEnabled = false;
        } else {
            this.bankIdMap.put("M_bankID", bundle.getString("M_bankID"));
            this.bankIdMap.put("M_itemCode", bundle.getString("M_itemCode"));
        }

        if (valueOrNa(bundle.getString("hasmaestro16")).equals("NA")) {
            this.maestro16Enabled = false;
        }

        if (valueOrNa(bundle.getString("hasmaestro19")).equals("NA")) {
            this.maestro19Enabled = false;
        }

        if (valueOrNa(bundle.getString("hasamex")).equals("NA")) {
            this.amexEnabled = false;
        } else {
            this.bankIdMap.put("A_bankID", bundle.getString("A_bankID"));
            this.bankIdMap.put("A_itemCode", bundle.getString("A_itemCode"));
        }

        if (valueOrNa(bundle.getString("hasdiners")).equals("NA")) {
            this.dinersEnabled = false;
        } else {
            this.bankIdMap.put("D_bankID", bundle.getString("D_bankID"));
            this.bankIdMap.put("D_itemCode", bundle.getString("D_itemCode"));
        }

        if (valueOrNa(bundle.getString("hasRuPay16")).equals("NA")) {
            this.rupayEnabled = false;
        } else {
            this.bankIdMap.put("R_bankID", bundle.getString("R_bankID"));
            this.bankIdMap.put("R_itemCode", bundle.getString("R_itemCode"));
        }

        // Splits on an escaped pipe. When either override flag is true, msg needs at least nine
        // fields, because indexes 4 and 8 are read.
        String[] msgParts = this.paymentDetail.get("msg").toString().split("\\|");
        this.bankId = bundle.getString("bankId");
        this.overrideBankId = bundle.getString("override_bank_id");
        // override_bank_id must be present, because equalsIgnoreCase is called on it. When it is
        // true and msg field 4 is usable, that field replaces the bankId extra.
        if (this.overrideBankId.equalsIgnoreCase("true")) {
            String override_bank = msgParts[4];
            if (!valueOrNa(override_bank).equals("NA")) {
                this.bankId = override_bank;
            }
        }

        // Any bank code still missing after the override falls back to CIT.
        if (valueOrNa(this.bankId).equals("NA")) {
            this.bankId = "CIT";
        }

        this.itemCode = bundle.getString("itemCode");
        this.overrideItemCode = bundle.getString("override_item_code");
        // override_item_code must be present as well; a usable msg field 8 replaces the itemCode
        // extra.
        if (this.overrideItemCode.equalsIgnoreCase("true")) {
            String override_item = msgParts[8];
            if (!valueOrNa(override_item).equals("NA")) {
                this.itemCode = override_item;
            }
        }
        this.paymentUrl = bundle.getString("url");


        // Spacings are dp values scaled to pixels and truncated; at density 2.0 they come to 20,
        // 44 and 8 pixels.
        float d = getResources().getDisplayMetrics().density;
        this.spacingSmall = (int) (10 * d);
        this.spacingLarge = (int) (22 * d);
        this.spacingTiny = (int) (4 * d);

        // The new layout's fixed id serves as the fragment container, so it is set before the
        // transaction refers to it.
        View contentView = new LinearLayout(this);
        contentView.setId(1234567);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking up the data tag lets a recreated activity reuse the fragment the manager already
        // holds instead of adding a second one; replace moves that fragment into the new
        // container.
        Fragment existing = fragmentManager.findFragmentByTag("data");
        if (existing == null) {
            PaymentFormFragment fragment = new PaymentFormFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(contentView.getId(), fragment, "data");
            transaction.commit();
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(contentView.getId(), existing, null);
            transaction.commit();
        }
        // Requested before setContentView, because Android accepts window feature requests only
        // before content is set.
        requestWindowFeature(1);
        setContentView(contentView);
        // Publishes this activity in a static LoanConfig field where other code can reach it.
        LoanConfig.currentActivity = this;
    }

    /**
     * Divides densityDpi by the 160 dpi baseline and multiplies by 8; a 320 dpi screen gives 2.0 ×
     * 8 = 16.0.
     */
    public final float densityScale(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi / 160.0f * 8.0f;
    }

    /**
     * Always shows rows 8 and 9, then sets row 7 and the terms controls from the selected index.
     * When LoanConfig.termsLocked is set, the switch is skipped: terms are disabled and Pay is
     * enabled. Index 0 hides row 7 and, for CCPSI, re-enables the terms so Pay follows the
     * checkbox. Index 1 shows row 7 and, for CCPSI only, falls to the shared tail; any other index
     * changes only rows 8 and 9.
     */
    public final void applyCardTypeVisibility(int selectedIndex) {
        this.rowLayouts[8].setVisibility(View.VISIBLE);
        this.rowLayouts[9].setVisibility(View.VISIBLE);
        if (!LoanConfig.termsLocked) {
            switch (selectedIndex) {
                case 0:
                    this.rowLayouts[7].setVisibility(View.GONE);
                    if ("CCPSI".equalsIgnoreCase(this.redirectCode)) {
                        this.termsCheckBox.setEnabled(true);
                        this.termsText.setEnabled(true);
                        this.termsText.setTextColor(getResources().getColor(R.color.black_text));
                        this.payButton.setEnabled(this.termsCheckBox.isChecked());
                    }
                    return;
                case 1:
                    this.rowLayouts[7].setVisibility(View.VISIBLE);
                    if (!"CCPSI".equalsIgnoreCase(this.redirectCode)) {
                        return;
                    }
                    // Reached only for index 1 with CCPSI; it leaves the switch to disable the
                    // terms and enable Pay.
                    break;
                default:
                    return;
            }
        }
        // Shared tail for a locked terms state or for CCPSI at index 1: the terms are greyed out
        // and Pay is always allowed.
        this.termsCheckBox.setEnabled(false);
        this.termsText.setEnabled(false);
        this.termsText.setTextColor(getResources().getColor(R.color.black_text_disable));
        this.payButton.setEnabled(true);
    }

    /**
     * Builds the Card Holder caption with the body font size, layout params from
     * createLayoutParams and the common text styling.
     */
    public final TextView createCardHolderLabel() {
        TextView label = new TextView(this);
        label.setText("Card Holder:");
        label.setGravity(80);

        // getFontSize's result is divided by the display density before setTextSize; at density
        // 2.0, a value of 32 becomes 16.
        label.setTextSize(getFontSize("body_font_size", R.dimen.bdsdk_body_font_size, this) / getResources().getDisplayMetrics().density);
        label.setLayoutParams(createLayoutParams(this, 0, 8, -1, new int[]{2, 0, 0, 0}));
        styleText(label, false, this);
        return label;
    }

    /**
     * Network and mode switches, all on by default. onCreate only turns them off, except that
     * isCombined can turn debitEnabled back on. debitEnabled false makes submit pick bank and item
     * codes per network from bankIdMap.
     */
    public boolean debitEnabled = true;
    public boolean combinedEnabled = true;
    public boolean visaEnabled = true;
    public boolean masterEnabled = true;
    public boolean maestro16Enabled = true;
    public boolean maestro19Enabled = true;
    public boolean amexEnabled = true;
    public boolean dinersEnabled = true;
    public boolean rupayEnabled = true;

    /**
     * Keyed on the clicked view's id: 0 hides row 7, 1 shows it, and other ids do nothing. Both
     * first clear mobile and email, so contact data does not carry over between modes. Unlike
     * applyCardTypeVisibility, a locked terms state never forces the terms off here. Id 0 with
     * CCPSI re-enables them only when unlocked, and id 1 with CCPSI disables them.
     */
    public View.OnClickListener nameTypeListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (v.getId() == 0) {
                CreditCardView.this.mobileNumber.setText("");
                CreditCardView.this.email.setText("");
                CreditCardView.this.rowLayouts[7].setVisibility(View.GONE);
                CreditCardView.this.rowLayouts[8].setVisibility(View.VISIBLE);
                CreditCardView.this.rowLayouts[9].setVisibility(View.VISIBLE);
                if ("CCPSI".equalsIgnoreCase(CreditCardView.this.redirectCode) && !LoanConfig.termsLocked) {
                    CreditCardView.this.termsCheckBox.setEnabled(true);
                    CreditCardView.this.termsText.setEnabled(true);
                    CreditCardView.this.termsText.setTextColor(CreditCardView.this.getResources().getColor(R.color.black_text));
                    CreditCardView.this.payButton.setEnabled(CreditCardView.this.termsCheckBox.isChecked());
                }
            } else if (v.getId() == 1) {
                CreditCardView.this.mobileNumber.setText("");
                CreditCardView.this.email.setText("");
                CreditCardView.this.rowLayouts[7].setVisibility(View.VISIBLE);
                CreditCardView.this.rowLayouts[8].setVisibility(View.VISIBLE);
                CreditCardView.this.rowLayouts[9].setVisibility(View.VISIBLE);
                if ("CCPSI".equalsIgnoreCase(CreditCardView.this.redirectCode)) {
                    CreditCardView.this.termsCheckBox.setEnabled(false);
                    CreditCardView.this.termsText.setEnabled(false);
                    CreditCardView.this.termsText.setTextColor(CreditCardView.this.getResources().getColor(R.color.black_text_disable));
                    CreditCardView.this.payButton.setEnabled(true);
                }
            }
        }
    };

    /**
     * Submit handler; the inner class reads and writes this activity's fields directly.
     */
    public View.OnClickListener payClickListener = new SaveCardClickListener();

    // Validates the card form and, if valid, opens the payment page
    private class SaveCardClickListener implements View.OnClickListener {
        /**
         * Runs stages in turn, each gated on the one before: network detection with length and
         * Luhn checks (valid), then CVV, expiry and holder checks (valid2), then type-A contact
         * checks, then building the request. Pay is disabled at the start. It is re-enabled on
         * every validation failure, on a blank type-A holder string and on an encryption error.
         */
        @Override
        public final void onClick(View v) {
            // Disabled first, so repeated taps cannot start a second submission while this one is
            // processed.
            payButton.setEnabled(false);
            Calendar cal = Calendar.getInstance();
            monthSpinner.getSelectedItemPosition();
            Objects.toString(yearSpinner.getSelectedItem());
            // Adding one makes currentMonth comparable with month spinner positions, where
            // position n stands for month n.
            int currentMonth = cal.get(2) + 1;
            // Dashes typed as separators are removed before any prefix, pattern, length or Luhn
            // test.
            String cardNumber = CreditCardView.this.cardNumber.getText().toString().replaceAll("-", "");

            // Each pattern fixes its own length: pattern1 matches only 14 digits; pattern2,
            // pattern3 and pattern4 only 16; maestroPattern1 only 19. The length checks in those
            // branches therefore always hold.
            Pattern pattern1 = Pattern.compile("(30[0-9]{12})|(36[0-9]{12})|(38[0-9]{12})");
            Pattern pattern2 = Pattern.compile("(508[5-9][0-9]{12})|(65[2-3][0-9]{13})|(60[6-8][0-9]{13})|(353[0-9]{13})|(356[1-3][0-9]{12})|(817[2-4][0-9]{12})");
            Pattern pattern3 = Pattern.compile("(50812[5-6][0-9]{10})|(508159[0-9]{10})|(508192[0-9]{10})|(508227[0-9]{10})");
            Pattern maestroPattern1 = Pattern.compile("(50[0-9]{17})|(63[0-9]{17})|(66[0-9]{17})|(5[6-8][0-9]{17})|(6[8-9][0-9]{17})|(600[0-9]{16})|(6010[0-9]{15})|(601[2-9][0-9]{15})|(60[2-9][0-9]{16})|(61[0-9]{17})|(620[0-9]{16})|(621[0-9]{16})|(6220[0-9]{15})|(6221[0-1][0-9]{14})");
            Pattern pattern4 = Pattern.compile("(5[1-5][0-9]{14})");

            boolean valid = false;
            // Branches are tried in order, and the first whose prefix or pattern matches with its
            // network enabled decides. A wrong length there leaves valid false instead of trying
            // later branches: a 15-digit number starting 4 with visaEnabled sets cardType V and
            // fails. Numbers of a disabled network fall through and stay invalid unless a later
            // pattern matches.
            if (!valueOrNa(cardNumber).equals("NA")) {
                int length = cardNumber.length();
                if (cardNumber.startsWith("4") && CreditCardView.this.visaEnabled) {
                    cardType = "V";
                    if (length == 16) {
                        valid = passesLuhnCheck(cardNumber);
                    }
                } else if ((cardNumber.startsWith("34") || cardNumber.startsWith("37")) && CreditCardView.this.amexEnabled) {
                    cardType = "A";
                    if (length == 15) {
                        valid = passesLuhnCheck(cardNumber);
                    }
                } else if (pattern1.matcher(cardNumber).matches() && CreditCardView.this.dinersEnabled) {
                    cardType = "D";
                    if (length == 14) {
                        valid = passesLuhnCheck(cardNumber);
                    }
                } else if (pattern2.matcher(cardNumber).matches() && CreditCardView.this.rupayEnabled) {
                    if (length == 16) {
                        cardType = "R";
                        valid = passesLuhnCheck(cardNumber);
                    }
                } else if (pattern3.matcher(cardNumber).matches() && CreditCardView.this.maestro16Enabled) {
                    if (length == 16) {
                        cardType = "MA";
                        valid = passesLuhnCheck(cardNumber);
                    }
                } else if (maestroPattern1.matcher(cardNumber).matches() && CreditCardView.this.maestro19Enabled) {
                    if (length == 19) {
                        cardType = "MA";
                        valid = passesLuhnCheck(cardNumber);
                    }
                } else if (pattern4.matcher(cardNumber).matches() && CreditCardView.this.masterEnabled && length == 16) {
                    cardType = "M";
                    valid = passesLuhnCheck(cardNumber);
                }
            }

            // Only a valid number with debitEnabled false resolves codes again from bankIdMap
            // using cardType; D looks up D_bankID, and bankIdMap holds no MA keys. When an
            // override flag is true and its msg field is present, the value chosen in onCreate is
            // kept.
            if (!valid) {
                showMessage(getResources().getString(R.string.ERR20), CreditCardView.this, false);
            } else if (!CreditCardView.this.debitEnabled) {
                String[] msgSplit = CreditCardView.this.paymentDetail.get("msg").toString().split("\\|");
                if (CreditCardView.this.overrideBankId.equalsIgnoreCase("true")) {
                    String overrideBank = msgSplit[4];
                    if (valueOrNa(overrideBank).equals("NA")) {
                        CreditCardView.this.bankId = valueOrNa(CreditCardView.this.bankIdMap.get(cardType + "_bankID"));
                    }
                } else {
                    CreditCardView.this.bankId = valueOrNa(CreditCardView.this.bankIdMap.get(cardType + "_bankID"));
                }

                if (CreditCardView.this.overrideItemCode.equalsIgnoreCase("true")) {
                    String overrideItem = msgSplit[8];
                    if (valueOrNa(overrideItem).equals("NA")) {
                        CreditCardView.this.itemCode = valueOrNa(CreditCardView.this.bankIdMap.get(cardType + "_itemCode"));
                    }
                } else {
                    CreditCardView.this.itemCode = valueOrNa(CreditCardView.this.bankIdMap.get(cardType + "_itemCode"));
                }
            }

            boolean valid2 = false;
            // The CVV rule is chosen by prefix, not by cardType. 34 or 37 with amexEnabled needs a
            // 4-character amexCvv. 50 with maestro16Enabled, or 6 with maestro19Enabled, needs
            // none. Everything else needs a 3-character cvv. Because the 6 test is broader than
            // maestroPattern1, a 16-digit number starting 65 typed as R also skips the CVV while
            // maestro19Enabled is on.
            if (valid) {
                if ((CreditCardView.this.cardNumber.getText().toString().startsWith("34") || CreditCardView.this.cardNumber.getText().toString().startsWith("37"))
                        && CreditCardView.this.amexEnabled) {
                    valid2 = CreditCardView.this.amexCvv.getText().length() == 4;
                    if (!valid2) {
                        showMessage(CreditCardView.this.getResources().getString(R.string.ERR40), CreditCardView.this, false);
                    }
                } else if ((CreditCardView.this.cardNumber.getText().toString().startsWith("50") && CreditCardView.this.maestro16Enabled)
                        || (CreditCardView.this.cardNumber.getText().toString().startsWith("6") && CreditCardView.this.maestro19Enabled)) {
                    valid2 = true;
                } else {
                    valid2 = (!valueOrNa(CreditCardView.this.cvv.getText().toString()).equals("NA") && CreditCardView.this.cvv.getText().length() == 3);
                    if (!valid2) {
                        showMessage(CreditCardView.this.getResources().getString(R.string.ERR21), CreditCardView.this, false);
                    }
                }

                if (valid2) {
                    // Since && binds tighter than ||, the condition below has three alternatives:
                    // month unset on a number without the maestro prefixes, year unset on such a
                    // number, or year position 1 with a month before currentMonth. In month 5,
                    // year position 1 with month 3 is rejected and month 5 passes. A
                    // maestro-prefix number with year position 1 and no month is still rejected,
                    // because 0 is below currentMonth.
                    String cleanCardNumber = CreditCardView.this.cardNumber.getText().toString().replaceAll("-", "");
                    // Expiry is required unless the card is a Maestro card
                    if (CreditCardView.this.monthSpinner.getSelectedItemPosition() == 0
                            && (!CreditCardView.this.maestro16Enabled || !cleanCardNumber.startsWith("50"))
                            && (!CreditCardView.this.maestro19Enabled || !cleanCardNumber.startsWith("6"))
                            || CreditCardView.this.yearSpinner.getSelectedItemPosition() == 0
                            && (!CreditCardView.this.maestro16Enabled || !cleanCardNumber.startsWith("50"))
                            && (!CreditCardView.this.maestro19Enabled || !cleanCardNumber.startsWith("6"))
                            || CreditCardView.this.yearSpinner.getSelectedItemPosition() == 1
                            && CreditCardView.this.monthSpinner.getSelectedItemPosition() < currentMonth) {
                        showMessage(CreditCardView.this.getResources().getString(R.string.ERR22), CreditCardView.this, false);
                        valid2 = false;
                    } else {
                        // The holder name is the last required field and is checked only after
                        // expiry passes.
                        valid2 = !valueOrNa(CreditCardView.this.cardHolderName.getText().toString()).equals("NA");
                        if (!valid2) {
                            showMessage(CreditCardView.this.getResources().getString(R.string.ERR24), CreditCardView.this, false);
                        }
                    }
                }
            }

            if (valid2) {
                // Cleared before the online check, so it stays false whether or not the request
                // goes out.
                LoanConfig.paymentInProgress = false;
                // When offline, an error is shown and Pay stays disabled.
                if (isOnline(CreditCardView.this)) {
                    HashMap<String, Object> paymentParams = new HashMap<>();
                    String cardHolderName = CreditCardView.this.cardHolderName.getText().toString();
                    // Only cardType A replaces the plain holder name with an eleven-field tilde
                    // string of contact details, plus billing details in the full form; other
                    // networks send the name as typed.
                    if (CreditCardView.this.cardType.equals("A")) {
                        // Limits: email with a 2 to 4 letter suffix, mobile exactly 10 digits,
                        // names 3 to 30 letters or spaces, address 3 to 30 of letters, digits,
                        // spaces, slash, dash, underscore or comma, pin 5 to 6 digits, city and
                        // state 3 to 40 letters or spaces.
                        Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$");
                        Pattern mobilePattern = Pattern.compile("^[0-9]{10}$");
                        Pattern namePattern = Pattern.compile("^[a-zA-Z ]{3,30}$");
                        Pattern addressPattern = Pattern.compile("^[a-zA-Z\\s\\d\\/\\-\\_,  ]{3,30}$");
                        Pattern pinPattern = Pattern.compile("^[0-9]{5,6}$");
                        Pattern cityStatePattern = Pattern.compile("^[a-zA-Z ]{3,40}$");
                        boolean validInput = true;
                        String errorMsg = "";

                        // Mode choice: radio 0 needs only email and mobile, and radio 1 needs the
                        // full billing set. With neither checked, CCPSI and CCPSI-C fall back to
                        // the email and mobile check, and every other redirect gets ERR25.
                        if (!CreditCardView.this.nameTypeRadios[0].isChecked()) {
                            if (CreditCardView.this.nameTypeRadios[1].isChecked()) {
                                // Fields are checked in form order, and the first failure sets its
                                // own message; the single | just evaluates both sides. The middle
                                // name may be empty but must match the name rule when filled.
                                boolean firstNameInvalid = !namePattern.matcher(CreditCardView.this.firstName.getText().toString()).matches();
                                if (CreditCardView.this.firstName.getText().toString().trim().equals("") | firstNameInvalid) {
                                    errorMsg = CreditCardView.this.getResources().getString(R.string.ERR28);
                                    validInput = false;
                                } else if (!CreditCardView.this.middleName.getText().toString().equals("") &&
                                        !namePattern.matcher(CreditCardView.this.middleName.getText().toString()).matches()) {
                                    errorMsg = CreditCardView.this.getResources().getString(R.string.ERR45);
                                    validInput = false;
                                } else if (!namePattern.matcher(CreditCardView.this.lastName.getText().toString()).matches() |
                                        CreditCardView.this.lastName.getText().toString().trim().equals("")) {
                                    errorMsg = CreditCardView.this.getResources().getString(R.string.ERR29);
                                    validInput = false;
                                } else if (!addressPattern.matcher(CreditCardView.this.address.getText().toString()).matches() |
                                        CreditCardView.this.address.getText().toString().trim().equals("")) {
                                    errorMsg = CreditCardView.this.getResources().getString(R.string.ERR30);
                                    validInput = false;
                                } else if (!cityStatePattern.matcher(CreditCardView.this.city.getText().toString()).matches() |
                                        CreditCardView.this.city.getText().toString().trim().equals("")) {
                                    errorMsg = CreditCardView.this.getResources().getString(R.string.ERR31);
                                    validInput = false;
                                } else if (!cityStatePattern.matcher(CreditCardView.this.state.getText().toString()).matches() |
                                        CreditCardView.this.state.getText().toString().trim().equals("")) {
                                    errorMsg = CreditCardView.this.getResources().getString(R.string.ERR32);
                                    validInput = false;
                                } else if (!pinPattern.matcher(CreditCardView.this.pinCode.getText().toString()).matches() |
                                        CreditCardView.this.pinCode.getText().toString().trim().equals("")) {
                                    errorMsg = CreditCardView.this.getResources().getString(R.string.ERR33);
                                    validInput = false;
                                } else if (valueOrNa(CreditCardView.this.stateCode).equals("NA")) {
                                    errorMsg = CreditCardView.this.getResources().getString(R.string.ERR34);
                                    validInput = false;
                                } else if (!emailPattern.matcher(CreditCardView.this.email.getText().toString()).matches() |
                                        CreditCardView.this.email.getText().toString().trim().equals("")) {
                                    errorMsg = CreditCardView.this.getResources().getString(R.string.ERR26);
                                    validInput = false;
                                } else if ((!mobilePattern.matcher(CreditCardView.this.mobileNumber.getText().toString()).matches()) |
                                        CreditCardView.this.mobileNumber.getText().toString().trim().equals("")) {
                                    errorMsg = CreditCardView.this.getResources().getString(R.string.ERR27);
                                    validInput = false;
                                } else {
                                    validInput = true;
                                    // Full layout:
                                    // first~middle~last~address~city~state~pin~stateCode~email~mobile~NA,
                                    // with the middle name passed through valueOrNa.
                                    StringBuilder nameBuilder = new StringBuilder();
                                    nameBuilder.append(CreditCardView.this.firstName.getText())
                                            .append("~")
                                            .append(valueOrNa(CreditCardView.this.middleName.getText().toString()))
                                            .append("~")
                                            .append(CreditCardView.this.lastName.getText())
                                            .append("~")
                                            .append(CreditCardView.this.address.getText())
                                            .append("~")
                                            .append(CreditCardView.this.city.getText())
                                            .append("~")
                                            .append(CreditCardView.this.state.getText())
                                            .append("~")
                                            .append(CreditCardView.this.pinCode.getText())
                                            .append("~")
                                            .append(CreditCardView.this.stateCode)
                                            .append("~")
                                            .append(CreditCardView.this.email.getText())
                                            .append("~")
                                            .append(CreditCardView.this.mobileNumber.getText())
                                            .append("~")
                                            .append("NA");
                                    cardHolderName = nameBuilder.toString();
                                }
                            } else if ("CCPSI".equalsIgnoreCase(CreditCardView.this.redirectCode) || "CCPSI-C".equalsIgnoreCase(CreditCardView.this.redirectCode)) {
                                if (!emailPattern.matcher(CreditCardView.this.email.getText().toString()).matches()) {
                                    errorMsg = CreditCardView.this.getResources().getString(R.string.ERR26);
                                    validInput = false;
                                } else if (!mobilePattern.matcher(CreditCardView.this.mobileNumber.getText().toString()).matches()) {
                                    errorMsg = CreditCardView.this.getResources().getString(R.string.ERR27);
                                    validInput = false;
                                } else {
                                    validInput = true;
                                    StringBuilder nameBuilder = new StringBuilder();
                                    // The short layout keeps the same eleven slots: holder name,
                                    // six NA placeholders, IN, email, mobile and NA. IN sits in
                                    // the slot that carries stateCode in the full layout.
                                    nameBuilder.append(CreditCardView.this.cardHolderName.getText().toString())
                                            .append("~NA~NA~NA~NA~NA~NA~IN~")
                                            .append(CreditCardView.this.email.getText())
                                            .append("~")
                                            .append(CreditCardView.this.mobileNumber.getText())
                                            .append("~")
                                            .append("NA");
                                    cardHolderName = nameBuilder.toString();
                                }
                            } else {
                                errorMsg = CreditCardView.this.getResources().getString(R.string.ERR25);
                                validInput = false;
                            }
                        } else if (emailPattern.matcher(CreditCardView.this.email.getText().toString()).matches()) {
                            if (mobilePattern.matcher(CreditCardView.this.mobileNumber.getText().toString()).matches()) {
                                validInput = true;
                                cardHolderName = CreditCardView.this.cardHolderName.getText().toString() + "~NA~NA~NA~NA~NA~NA~IN~" +
                                        CreditCardView.this.email.getText() + "~" + CreditCardView.this.mobileNumber.getText() + "~NA";
                            } else {
                                errorMsg = CreditCardView.this.getResources().getString(R.string.ERR27);
                                validInput = false;
                            }
                        } else {
                            errorMsg = CreditCardView.this.getResources().getString(R.string.ERR26);
                            validInput = false;
                        }

                        // A failed check nulls the holder string, so the NA test below re-enables
                        // Pay and stops before any request is built.
                        if (!validInput) {
                            showMessage(errorMsg, CreditCardView.this, false);
                            cardHolderName = null;
                        }

                        if (valueOrNa(cardHolderName).equals("NA")) {
                            CreditCardView.this.payButton.setEnabled(true);
                            return;
                        }
                    }

                    // Position 0 reaches here only for maestro-prefix numbers that skipped expiry;
                    // they get month 12 and a fixed fallback year. Otherwise position 3 becomes
                    // 03, and the year is the spinner item's text.
                    String month = CreditCardView.this.monthSpinner.getSelectedItemPosition() == 0 ? "12" :
                            String.format("%02d", new Object[]{CreditCardView.this.monthSpinner.getSelectedItemPosition()});
                    String year = CreditCardView.this.yearSpinner.getSelectedItemPosition() == 0 ? "2080" :
                            "" + CreditCardView.this.yearSpinner.getSelectedItem();
                    String cleanCardNumber = CreditCardView.this.cardNumber.getText().toString().replaceAll("-", "");
                    paymentParams.put("cardType", CreditCardView.this.cardType);

                    String cvvValue;
                    if (CreditCardView.this.cardType.equals("A")) {
                        cvvValue = CreditCardView.this.amexCvv.getText().toString();
                    } else {
                        // A cvv shorter than 3 characters passes only on the maestro-prefix path,
                        // and is then replaced by a fixed three-digit value.
                        cvvValue = CreditCardView.this.cvv.getText().length() < 3 ? "123" : CreditCardView.this.cvv.getText().toString();
                    }

                    CreditCardView.this.selectedState = new SharedPrefs(CreditCardView.this.getApplicationContext());
                    // The public key is stored under LoanConfig.keyPrefix plus _txtPubkey. When
                    // present, the five card fields go out encrypted under bdrsak1.-prefixed keys;
                    // otherwise they go under plain keys.
                    String publicKey = (CreditCardView.this.selectedState = new SharedPrefs(CreditCardView.this.getApplicationContext()))
                            .getString(LoanConfig.keyPrefix + "_txtPubkey", "NA");
                    if (!valueOrNa(publicKey).equals("NA")) {
                        try {
                            paymentParams.put("bdrsak1.expmon", encryptValue(publicKey, month));
                            paymentParams.put("bdrsak1.expyr", encryptValue(publicKey, year));
                            paymentParams.put("bdrsak1.cnumber", encryptValue(publicKey, cleanCardNumber));
                            paymentParams.put("bdrsak1.cvv2", encryptValue(publicKey, cvvValue));
                            paymentParams.put("bdrsak1.cname2", encryptValue(publicKey, cardHolderName));
                        } catch (Exception e) {
                            CreditCardView.this.payButton.setEnabled(true);
                            return;
                        }
                    } else {
                        paymentParams.put("expmon", month);
                        paymentParams.put("expyr", year);
                        paymentParams.put("cnumber", cleanCardNumber);
                        paymentParams.put("cvv2", cvvValue);
                        paymentParams.put("cname2", cardHolderName);
                    }

                    // Adds fixed request identifiers, the original msg string and the resolved
                    // bank and item codes.
                    paymentParams.put("msg", CreditCardView.this.paymentDetail.get("msg").toString());
                    paymentParams.put("reqid", "cc_processall");
                    paymentParams.put("txtBankID", CreditCardView.this.bankId);
                    paymentParams.put("txtItemCode", CreditCardView.this.itemCode);
                    paymentParams.put("hidOperation", "ME100");
                    paymentParams.put("hidRequestId", "PGIME1000");

                    // Saving a card needs the global switch, a redirect other than CCPSI or
                    // CCPSI-C, and the checkbox. The map always carries the plain card values and
                    // paymentDetail's token, whether or not encryption ran above. A missing URL
                    // under keyPrefix plus addQPCard, or not found, only shows a toast, and the
                    // payment still proceeds.
                    if (LoanConfig.saveCardEnabled && !"CCPSI".equalsIgnoreCase(CreditCardView.this.redirectCode) && !"CCPSI-C".equalsIgnoreCase(CreditCardView.this.redirectCode) && CreditCardView.this.saveCardCheckBox.isChecked()) {
                        HashMap<String, String> cardDetails = new HashMap<>();
                        cardDetails.put("msg", CreditCardView.this.paymentDetail.get("token").toString());
                        cardDetails.put("expmon", month);
                        cardDetails.put("expyr", year);
                        cardDetails.put("cnumber", cleanCardNumber);
                        cardDetails.put("cname2", cardHolderName);
                        cardDetails.put("cardType", "CC");
                        cardDetails.put("itemCode", CreditCardView. this.itemCode);
                        cardDetails.put("reqid", "CS1007");
                        cardDetails.put("txtBankID", "NA");

                        String qpUrl = CreditCardView.this.selectedState.getString(LoanConfig.keyPrefix + "addQPCard", "");
                        if (!qpUrl.equalsIgnoreCase("not found") && !valueOrNa(qpUrl).equals("NA")) {
                            new ImageLoadTask(CreditCardView.this.getApplicationContext(), cardDetails, qpUrl);
                        } else {
                            Toast.makeText(CreditCardView.this, CreditCardView.this.getResources().getString(R.string.ERR16), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Inputs are overwritten with X runs before leaving; onResume takes an XXXX
                    // card number as the sign that a payment was launched and clears the form.
                    // amexCvv is not masked here, but the type-A branch of onResume clears it.
                    CreditCardView.this.cardNumber.setText("XXXXXXXXXXXXXXXXXXXXXXXXX");
                    CreditCardView.this.monthSpinner.setSelection(0);
                    CreditCardView.this.yearSpinner.setSelection(0);
                    CreditCardView.this.cvv.setText("XXXXXXXXXXXXXXXXXXXXXXXXX");
                    CreditCardView.this.cardHolderName.setText("XXXXXXXXXXXXXXXXXXXXXXXXX");

                    // The payment page gets the heading, the assembled parameters and the URL from
                    // the launch extras.
                    Intent paymentIntent = new Intent(CreditCardView.this, PaymentWebView.class);
                    paymentIntent.putExtra("heading", "Credit Card");
                    paymentIntent.putExtra("paymentDetail", paymentParams);
                    paymentIntent.putExtra("url", CreditCardView.this.paymentUrl);
                    CreditCardView.this.startActivity(paymentIntent);
                } else {
                    showMessage(CreditCardView.this.getResources().getString(R.string.ERR11), CreditCardView.this, false);
                }
            } else {
                CreditCardView.this.payButton.setEnabled(true);
            }
        }
    }

    // Luhn checksum over the card number
    public final boolean passesLuhnCheck(String cardNumber) {
        boolean isValid = false;
        StringBuffer reversedBuffer = new StringBuffer(cardNumber);
        String reversedNumber = reversedBuffer.reverse().toString();
        int sumOdd = 0;
        int sumEven = 0;

        // Works on the reversed string, so index 0 is the check digit. Even indexes are added as
        // they are and odd indexes doubled; subtracting 9 when the digit is 5 or more equals
        // adding the product's two digits, as 7 gives 14 gives 5. Example: 18 reversed is 81,
        // giving 8 + 2 = 10, which passes. An empty string sums to 0 and passes too, but callers
        // check the length first.
        for (int i = 0; i < reversedNumber.length(); i++) {
            // A non-digit gives -1 from Character.digit and shifts the sum instead of failing;
            // callers pass dash-free numbers whose pattern or prefix already matched.
            int digit = Character.digit(reversedNumber.charAt(i), 10);
            if (i % 2 == 0) {
                sumEven += digit;
            } else {
                int doubled = digit * 2;
                sumOdd += doubled;
                if (digit >= 5) {
                    sumOdd -= 9;
                }
            }
        }

        int total = sumEven + sumOdd;
        if (total % 10 == 0) {
            isValid = true;
        }

        return isValid;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // cardType is checked before the mask, so any resume after an A-type number reached
        // validation, even a failed one, clears every field, billing and contact inputs included.
        // Otherwise, a masked card number clears only the basic card fields. Both paths unlock
        // LoanConfig.termsLocked and re-enable Pay. An unmasked number returns with no change, so
        // input the user has started survives.
        if (this.cardType.equals("A")) {
            this.cardNumber.setText("");
            this.monthSpinner.setSelection(0);
            this.yearSpinner.setSelection(0);
            this.cvv.setText("");
            this.amexCvv.setText("");
            this.cardHolderName.setText("");
            LoanConfig.termsLocked = false;
            this.firstName.setText("");
            this.middleName.setText("");
            this.lastName.setText("");
            this.address.setText("");
            this.city.setText("");
            this.state.setText("");
            this.pinCode.setText("");
            this.typeSpinner.setSelection(0);
            this.email.setText("");
            this.mobileNumber.setText("");
        } else if (this.cardNumber.getText().toString().contains("XXXX")) {
            this.cardNumber.setText("");
            this.monthSpinner.setSelection(0);
            this.yearSpinner.setSelection(0);
            this.cvv.setText("");
            this.cardHolderName.setText("");
            LoanConfig.termsLocked = false;
        } else {
            return;
        }
        this.payButton.setEnabled(true);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only delegates; no form contents are added to the saved state.
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onBackPressed() {
        // super runs first, then the static flags are updated. A pending canRestore becomes
        // restoreRequested and is consumed once; otherwise restoreRequested is cleared.
        // paymentInProgress is always reset.
        super.onBackPressed();
        if (LoanConfig.canRestore) {
            LoanConfig.restoreRequested = true;
            LoanConfig.canRestore = false;
        } else {
            LoanConfig.restoreRequested = false;
        }
        LoanConfig.paymentInProgress = false;
    }
}
