package com.lantatix.mobilemancard.ui.insurance.medical_liability;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantatix.mobilemancard.R;
import com.lantatix.mobilemancard.datatypes.InsuranceMedicalExpertisesDataItem;
import com.lantatix.mobilemancard.ui.ListActivity;
import com.lantatix.mobilemancard.ui.insurance.electronic_equipment.ElectronicEquipmentInsurerDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The insurer's details of a medical-liability policy: the insurer's form, with the insured doctor's last degree picked
 * from the grades its callers pass (in "BUNDLE"), sent to medical-liability/<request id>/info.
 */
public class MedicalLiabilityInsurerDetailsActivity extends ElectronicEquipmentInsurerDetailsActivity {

    public List<InsuranceMedicalExpertisesDataItem> gradesValues = new ArrayList<>();
    public TextView txtGrade;
    public int gradeId = -100;

    @Override
    public int layout() {
        return R.layout.activity_medical_liability_insurer_details;
    }

    @Override
    public String productName() {
        return "بیمه مسئولیت پزشکی";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtGrade = findViewById(R.id.txtGrade);
        txtGrade.setTypeface(tf_bold);
        txtGrade.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getBundleExtra(Bundle bundle) {
        super.getBundleExtra(bundle);
        Bundle b = getIntent().getBundleExtra("BUNDLE");
        if (b != null && b.getSerializable("gradesValues") != null) gradesValues = (List<InsuranceMedicalExpertisesDataItem>) b.getSerializable("gradesValues");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.txtGrade) {
            super.onClick(v);
            return;
        }
        Intent intent = new Intent(context, ListActivity.class);
        intent.putExtra("originActivity", "MedicalLiabilityDetailsActivity-grades");
        Bundle b = new Bundle();
        b.putSerializable("gradesValues", (Serializable) gradesValues);
        intent.putExtra("BUNDLE", b);
        activityLauncher.launch(intent, r -> {
            if (r.getResultCode() == RESULT_OK) {
                gradeId = r.getData().getIntExtra("id", -100);
                txtGrade.setText(r.getData().getStringExtra("title"));
            }
        });
    }

    @Override
    public String missing() {
        return txtGrade.getText().length() == 0 ? "لطفا آخرین مدرک تحصیلی را انتخاب کنید." : null;
    }

    /** The insurer and the degree; the values this form does not ask (three yes/no and one text) go as false and empty. */
    @Override
    public List<String> info(String firstName, String lastName, String mobileNumber, String nationalCode, String birthDate, String phoneNumber) {
        return sessionStore.webService.medicalLiabilityInfo(requestId, String.valueOf(addressId), address, String.valueOf(cityId), postalCode,
                firstName, lastName, gradeId, false, false, mobileNumber, false, nationalCode, birthDate, phoneNumber, "", productId, uniqueId);
    }
}
