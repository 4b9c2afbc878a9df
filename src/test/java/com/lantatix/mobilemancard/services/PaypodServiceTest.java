package com.lantatix.mobilemancard.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.nfc.cardemulation.HostApduService;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import com.lantatix.mobilemancard.food.FoodHelpersKt;
import com.lantatix.mobilemancard.model.SosCredit;
import session.PaypodSession;

@RunWith(RobolectricTestRunner.class)
public class PaypodServiceTest {

    private static final byte[] SELECT_PPSE = {0x00, (byte) 0xA4, 0x04, 0x00, 0x0E};

    private void paymentSwitch(boolean on) {
        FoodHelpersKt.isSosActive = false; // no food-card pay screen in front (one left resumed by another test)
        G.instance.getSecurePreferences().edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.sp_15), on).commit();
    }

    @Test
    public void tapWithNfcPaymentOnGoesToThePaymentEngine() {
        paymentSwitch(true);
        PaypodHostApduService service = Robolectric.buildService(PaypodHostApduService.class).create().get();

        assertArrayEquals(new byte[]{(byte) 0x6D, 0x00}, service.processCommandApdu(SELECT_PPSE, null));
    }

    @Test
    public void tapWithNfcPaymentOffIsHandledAsInactive() {
        paymentSwitch(false);
        int before = PaypodSession.inactiveTaps;
        PaypodHostApduService service = Robolectric.buildService(PaypodHostApduService.class).create().get();

        assertEquals(0, service.processCommandApdu(SELECT_PPSE, null).length);
        assertEquals(before + 1, PaypodSession.inactiveTaps);
    }

    @Test
    public void lostLinkClearsThePaymentState() {
        FoodHelpersKt.isSosActive = true;
        FoodHelpersKt.sosCredit = new SosCredit(1, "{}");
        PaypodHostApduService service = Robolectric.buildService(PaypodHostApduService.class).create().get();

        service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);

        assertFalse(FoodHelpersKt.isSosActive);
        assertEquals(null, FoodHelpersKt.sosCredit);
    }

    @Test
    public void androidFindsTheServiceForCardEmulation() {
        Intent intent = new Intent(HostApduService.SERVICE_INTERFACE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0);
        boolean declared = false;
        for (ResolveInfo r : found) declared |= PaypodHostApduService.class.getName().equals(r.serviceInfo.name);
        assertTrue(declared);
    }
}
