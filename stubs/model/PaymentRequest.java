// Stand-in for the Fennolin in-app payment SDK (the PSP's library bundled with the app; no file of the first commit
// holds it and the registry does not serve it): the payment request the paying app sends as JSON under "reqdata".
package model;

public class PaymentRequest {
    private String uuid;
    private String userMobile;
    private String amount;
    private int company;
    private int terminalId;
    private int merchantId;
    private String sign;
    private String billID;
    private String payID;
    private String pan;
    private String cardId;
    private String pin2;

    public String getUuid() { return uuid; }
    public String getAmount() { return amount; }
    public int getTerminalId() { return terminalId; }
    public int getMerchantId() { return merchantId; }
    public String getBillID() { return billID; }
    public String getPayID() { return payID; }
    public void setPan(String pan) { this.pan = pan; }
    public void setCardId(String cardId) { this.cardId = cardId; }
    public void setPin2(String pin2) { this.pin2 = pin2; }
}
