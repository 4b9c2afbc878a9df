package com.lantatix.mobilemancard.ui.insurance.medical_liability;

import com.lantatix.mobilemancard.ui.insurance.fire.FireInsurerDetailsActivity;

/**
 * The insurer's details of a medical-liability policy: the same form and steps as a fire policy's
 * (the insurer, the address, the required files), for the purchase the installment or company
 * screen passes in.
 */
public class MedicalLiabilityInsurerDetailsActivity extends FireInsurerDetailsActivity {
}
