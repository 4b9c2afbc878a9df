package com.lantatix.mobilemancard.ui.pay_toll;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.lantatix.mobilemancard.R;

import common.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The plate entry of the vehicle debts: a new plate for the list of plates. */
@RunWith(RobolectricTestRunner.class)
public class AddNewVehicleLicensePlateTest {

    @Before
    public void session() {
        SessionStore.instance.setContext(RuntimeEnvironment.getApplication());
        SessionStore.instance.setValue("cellphoneNumber", "09120000000");
    }

    /** As the plate list opens it to add a plate: the plate letters it was given fill the letter choice. */
    private static AddNewVehicleLicensePlateActivity openToAdd() {
        Bundle bundle = new Bundle();
        bundle.putString("debtType", "PayToll");
        bundle.putString("helpDescription", "");
        bundle.putString("description", "الف,ب,پ");
        bundle.putString("productId", "19400");
        bundle.putString("metaData", "");
        bundle.putString("selectedVehicleType", "CAR");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewVehicleLicensePlateActivity.class)
                .putExtra("BUNDLE", bundle).putExtras(bundle);
        return Robolectric.buildActivity(AddNewVehicleLicensePlateActivity.class, intent).setup().get();
    }

    @Test
    public void lettersGivenFillTheLetterChoice() {
        AddNewVehicleLicensePlateActivity a = openToAdd();
        Spinner letters = a.findViewById(R.id.letterSpinner);
        assertEquals(3, letters.getAdapter().getCount());
        assertEquals("ب", letters.getSelectedItem().toString());
    }

    /** Confirming with the plate number left empty asks for all the fields and sends nothing. */
    @Test
    public void confirmWithEmptyPlateAsksForAllFields() {
        AddNewVehicleLicensePlateActivity a = openToAdd();
        View confirm = a.findViewById(R.id.btnSetLicensePlate);
        long now = SystemClock.uptimeMillis();
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("لطفا تمام فیلدها را پر کنید.", ShadowToast.getTextOfLatestToast());
    }
}
