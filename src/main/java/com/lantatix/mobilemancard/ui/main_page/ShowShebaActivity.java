package com.lantatix.mobilemancard.ui.main_page;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantatix.mobilemancard.R;

import common.AppUtils;

/**
 * The wallet's digital sheba (IBAN) and credit, opened from the main screen's sheba button with
 * the "credit" and "digitalSheba" the main screen last read.
 */
public class ShowShebaActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_sheba);

        int credit = getIntent().getIntExtra("credit", 0);
        String digitalSheba = getIntent().getStringExtra("digitalSheba");

        TextView txtCredit = findViewById(R.id.txtShebaCredit);
        TextView txtSheba = findViewById(R.id.txtDigitalSheba);
        Button btnClose = findViewById(R.id.btnCloseSheba);
        txtCredit.setText(AppUtils.formatAmount(credit));
        txtSheba.setText(digitalSheba == null ? "" : digitalSheba);
        btnClose.setOnClickListener(v -> finish());
    }
}
