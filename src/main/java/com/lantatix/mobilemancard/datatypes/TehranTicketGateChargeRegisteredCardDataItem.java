package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** A metro charge card the user registered, in the order the server's list gives its fields: card serial, owner's name. */
public class TehranTicketGateChargeRegisteredCardDataItem implements Serializable {
    private String cardSerial;
    private String name;

    public TehranTicketGateChargeRegisteredCardDataItem(String cardSerial, String name) {
        this.cardSerial = cardSerial;
        this.name = name;
    }

    public String getCardSerial() {
        return cardSerial;
    }

    public String getName() {
        return name;
    }
}
