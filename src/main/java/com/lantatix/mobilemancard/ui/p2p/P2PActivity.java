package com.lantatix.mobilemancard.ui.p2p;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.mobilemancard.R;

import common.AppUtils;

/**
 * Wallet-to-wallet transfer, opened from the main screen: the receiver's phone number (typed or
 * picked from the contact list), the amount and a description go to P2PConfirmActivity.
 */
public class P2PActivity extends AppCompatActivity {
    public static final int CONTACT_REQUEST = 10;

    public EditText phoneEditText, amountEditText, descriptionEditText;
    public String firstName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p);

        phoneEditText = findViewById(R.id.p2pPhoneEditText);
        amountEditText = findViewById(R.id.p2pAmountEditText);
        descriptionEditText = findViewById(R.id.p2pDescriptionEditText);
        Button btnContacts = findViewById(R.id.btnP2PContacts);
        Button btnContinue = findViewById(R.id.btnP2PContinue);

        btnContacts.setOnClickListener(v -> startActivityForResult(new Intent(this, P2PContactListActivity.class), CONTACT_REQUEST));
        btnContinue.setOnClickListener(v -> confirm());
    }

    public void confirm() {
        String phone = phoneEditText.getText().toString().trim();
        String amount = amountEditText.getText().toString().trim();
        if (phone.length() != 11 || !phone.startsWith("09")) {
            AppUtils.showMessage(this, getString(R.string.p2p_phone_wrong));
            return;
        }
        int p2pAmount;
        try {
            p2pAmount = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            p2pAmount = 0;
        }
        if (p2pAmount <= 0) {
            AppUtils.showMessage(this, getString(R.string.p2p_amount_wrong));
            return;
        }
        Intent intent = new Intent(this, P2PConfirmActivity.class);
        intent.putExtra("P2PCellPhoneNumber", phone);
        intent.putExtra("destPhoneNumber", phone);
        intent.putExtra("contactId", "");
        intent.putExtra("P2PAmount", p2pAmount);
        intent.putExtra("P2PDescription", descriptionEditText.getText().toString().trim());
        intent.putExtra("P2PFirstName", firstName);
        intent.putExtra("detailType", "p2p");
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONTACT_REQUEST && resultCode == RESULT_OK && data != null) {
            phoneEditText.setText(data.getStringExtra("phoneNumber"));
            String name = data.getStringExtra("firstName");
            firstName = name == null ? "" : name;
        }
    }
}
