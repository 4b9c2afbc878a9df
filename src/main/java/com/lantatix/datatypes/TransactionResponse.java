/*
 * Result holder pairing one of the int status constants with a remaining credit and an optional
 * transaction log of byte rows. The only constructor sets result and credit through
 * package-private setters, so code outside this package can read them but not change them
 * afterwards. The log has a public setter and stays null until it is set.
 */
package com.lantatix.datatypes;

public class TransactionResponse {
    public static final int SUCCESSFUL = 0;
    public static final int SUCCESSFUL_ACK_NOT_SENT = 1;
    public static final int FAILED = 2;
    public static final int VERSION0 = 3;
    public static final int CARD_NOT_SUPPORTED = 4;
    public static final int NO_NETWORK = 5;
    public static final int CHARGE_ALREADY_USED = 6;
    public static final int VERSION23 = 7;
    public static final int SESSIONCODE_WRONG = 8;
    public static final int NEED_UPDATE = 9;
    /**
     * The constructor always overwrites this FAILED default.
     */
    private int result = FAILED;

    private int remainedCredit = -1;
    private byte[][] log;

    public int getRemainedCredit() {
        return remainedCredit;
    }

    /**
     * Returns the stored array reference itself, so callers share its rows.
     */
    public byte[][] getResponseTranscationLog() {
        return log;
    }

    public int getResult() {
        return result;
    }

    void setRemainedCredit(int remainedCredit) {
        this.remainedCredit = remainedCredit;
    }

     public void setResponseTransactionLog(byte[][] log) {
        this.log = log;
    }

    void setResult(int testResult) {
        this.result = testResult;
    }

    public TransactionResponse(int testResult, int testRemain) {
        this.setResult(testResult);
        this.setRemainedCredit(testRemain);
    }
}
