/*
 * Shows the saved cards from LoanConfig.quickPayConfig as a single-choice list, with a CVV field
 * and a PAY button below. The index of the tapped row is kept in selected and picks the card
 * object from cards, which holds the same order as the list. On PAY, the payment form from the
 * intent gets the quick-pay request id, the card id and the CVV, and PaymentWebView posts it to
 * the url extra.
 */
package com.sydavik.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.payment.ui.CardTextStyler;
import config.LoanConfig;

/**
 * Quick pay: the saved cards of LoanConfig.quickPayConfig's quick_pay_list ({id, name}); the chosen
 * card and its CVV go with the payment form to the gateway.
 */
public class QuickPayView extends AppCompatActivity {
    /** Told when the rows' move animation after a reorder has ended. */
    public interface ReorderCallback {
        void onAnimationsFinished();
    }

    public ArrayAdapter<String> listAdapter;
    public Map<Long, Integer> rowTops = new HashMap<>();
    public ReorderCallback reorderCallback = () -> { };
    public boolean animating;
    public Button confirmButton;
    public List<JSONObject> cards = new ArrayList<>();
    /**
     * Stays at -1 until a row is tapped. PAY refuses to go on while it is negative.
     */
    public int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        // With no config or no list, the screen shows an empty list and PAY always reports a
        // missing selection.
        JSONArray list = LoanConfig.quickPayConfig == null ? null : LoanConfig.quickPayConfig.optJSONArray("quick_pay_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            // cards and names are filled together, so list position i is card i.
            cards.add(list.optJSONObject(i));
            names.add(list.optJSONObject(i).optString("name"));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> selected = position);
        root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1f));
        EditText cvv = new EditText(this);
        cvv.setHint("CVV");
        // Numeric password input hides the digits. The filter allows at most 4, and PAY needs at
        // least 3, so only a 3- or 4-digit CVV gets through.
        cvv.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        cvv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        root.addView(cvv);
        confirmButton = (Button) CardTextStyler.createButton(this, "PAY");
        confirmButton.setOnClickListener(v -> {
            if (selected < 0 || cvv.length() < 3) {
                CardTextStyler.showMessage("Select a card and enter its CVV.", this, false);
                return;
            }
            HashMap<String, Object> detail = (HashMap<String, Object>) getIntent().getSerializableExtra("paymentDetail");
            // A second tap on the same form overwrites these keys rather than adding new ones.
            detail.put("reqid", "QP");
            detail.put("cardid", cards.get(selected).optString("id"));
            detail.put("cvv2", cvv.getText().toString());
            startActivity(new Intent(this, PaymentWebView.class).putExtra("heading", "Quick Pay")
                    .putExtra("paymentDetail", detail).putExtra("url", getIntent().getStringExtra("url")));
        });
        root.addView(confirmButton);
        setContentView(root);
    }
}
