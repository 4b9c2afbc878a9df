package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * A Tara wallet transaction: amount, time and description.
 */
public class TaraWalletLastTransactionDataItem implements Serializable {

    private int amount;
    private String transactionTime;
    private String desc;

    public TaraWalletLastTransactionDataItem(int amount, String transactionTime, String desc) {
        this.amount = amount;
        this.transactionTime = transactionTime;
        this.desc = desc;
    }

    public int getAmount() {
        return amount;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public String getDesc() {
        return desc;
    }
}
