/*
 * Lists the net-banking banks handed in by PaymentOptions. A tap opens PaymentWebView with the
 * payment form, extended by the chosen bank's id and pay mode NB, and posts it to the url extra.
 */
package com.sydavik.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui.BankListAdapter;

/** Net banking: the banks of extra banks ("id:name,..."); a chosen bank's page opens with the payment form. */
public class BankList extends AppCompatActivity {
    public List<String[]> banks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        banks = PaymentOptions.pairs(String.valueOf(getIntent().getStringExtra("banks")));
        // Each entry of banks is {id, name}. names is filled in the same order, so a tapped row's
        // position indexes banks directly.
        List<String> names = new ArrayList<>();
        for (String[] bank : banks) {
            names.add(bank[1]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new BankListAdapter(this, this, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            HashMap<String, Object> detail = (HashMap<String, Object>) getIntent().getSerializableExtra("paymentDetail");
            // Only the id half of the pair is posted, as txtBankID. The name is used only as the
            // row text.
            detail.put("txtBankID", banks.get(position)[0]);
            detail.put("paymode", "NB");
            startActivity(new Intent(this, PaymentWebView.class).putExtra("heading", "Net Banking")
                    .putExtra("paymentDetail", detail).putExtra("url", getIntent().getStringExtra("url")));
        });
        setContentView(list);
    }
}
