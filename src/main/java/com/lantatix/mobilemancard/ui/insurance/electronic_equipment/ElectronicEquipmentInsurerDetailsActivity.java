package com.lantatix.mobilemancard.ui.insurance.electronic_equipment;

import com.lantatix.mobilemancard.ui.insurance.fire.FireInsurerDetailsActivity;

/**
 * The insurer's details of an electronic-equipment policy: the same form and steps as a fire
 * policy's (the insurer, the address, the required files), for the purchase the installment or
 * company screen passes in.
 */
public class ElectronicEquipmentInsurerDetailsActivity extends FireInsurerDetailsActivity {
}
