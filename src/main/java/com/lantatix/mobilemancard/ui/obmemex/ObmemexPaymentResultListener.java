/*
 * Static slot holding one NFC payment-result callback, which ObmemexPaymentActivity sets and
 * clears.
 */
package com.lantatix.mobilemancard.ui.obmemex;

public class ObmemexPaymentResultListener {
    public static ObmemexNFCPaymentResultListener obmemexNFCPaymentResultListener;

    public interface ObmemexNFCPaymentResultListener {
        void obmemexNFCPaymentResult(boolean paymentStatus, long paymentAmount);
    }
}
