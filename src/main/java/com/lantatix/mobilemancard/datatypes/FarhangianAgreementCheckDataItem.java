package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One agreement's upload check, as the server's check answer pairs them: agreementId, complete. */
public class FarhangianAgreementCheckDataItem implements Serializable {
    private String agreementId;
    private boolean complete;

    public FarhangianAgreementCheckDataItem(String agreementId, boolean complete) {
        this.agreementId = agreementId;
        this.complete = complete;
    }

    public String getAgreementId() {
        return agreementId;
    }

    public boolean isComplete() {
        return complete;
    }
}
