// Stand-in for the Fennolin in-app payment SDK (the PSP's library bundled with the app; no file of the first commit
// holds it and the registry does not serve it): the PSP's answer to a payment, handed back to the paying app as JSON under "resdata"
// (it reads referenceNumber, uuid, resCode and transDate).
package model;

public class PaymentDetails {
    private String userId;
    private String userMobile;
    private String uuid;
    private String amount;
    private String terminal;
    private String merchant;
    private String pan;
    private String referenceNumber;
    private String resCode;
    private String transDate;

    public String getUserId() { return userId; }
    public void setUserMobile(String userMobile) { this.userMobile = userMobile; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setTerminal(String terminal) { this.terminal = terminal; }
    public void setMerchant(String merchant) { this.merchant = merchant; }
    public void setPan(String pan) { this.pan = pan; }
    public String getResCode() { return resCode; }
    public String getReferenceNumber() { return referenceNumber; }
}
