/*
 * Carries a card transaction's outcome as one int result code from the constants below, plus the
 * remaining credit. The constructor sets both. Their setters are package-private, so only code in
 * this package can change them afterwards. The byte-array log can be set but is not readable
 * through this class.
 */
package com.lantatix.mobilemancard.datatypes;

public class TransactionResponse {
    /**
     * Codes 0 through 12 are each used exactly once, so a new code must take a value outside that
     * range.
     */
    public final static int SUCCESSFUL_ACK_NOT_SENT = 1;
    public final static int SUCCESSFUL = 0;
    public final static int FAILED = 2;
    public final static int POD_NOT_COMPLETE = 10;
    public final static int VERSION0 = 3;
    public final static int CARD_NOT_SUPPORTED = 4;
    public final static int NO_NETWORK = 5;
    public final static int CHARGE_ALREADY_USED = 6;
    public final static int VERSION23 = 7;
    public final static int SESSIONCODE_WRONG = 8;
    public final static int NEED_UPDATE = 9;
    public final static int TOKEN_EXPIRED = 12;
    public final static int USER_NOT_FOUND = 11;
    private int result = FAILED;
    private int remainedCredit = -1;
    private byte[][] log;

    public TransactionResponse(int result, int remainedCredit) {
        setResult(result);
        setRemainedCredit(remainedCredit);
    }

    void setResult(int result) {
        this.result = result;
    }

    void setRemainedCredit(int remainedCredit) {
        this.remainedCredit = remainedCredit;
    }

    public int getRemainedCredit() {
        return remainedCredit;
    }

    public int getResult() {
        return result;
    }

    public void setResponseTransactionLog(byte[][] responseTransactionLog) {
        this.log = responseTransactionLog;
    }

}
