package v1;

/**
 * One traffic fine of the violation payment screen (GhabzinoBillViolationPaymentActivity): nine values in the
 * order the inquiry result lists them after its header (amount, type, date, location, delivery, bill id,
 * payment id, serial, paid).
 */
public class FineItem {
    private final int fineAmount;
    private final String fineType, fineDate, fineLocation, fineDelivery, fineBillId, finePaymentId, fineSerial;
    private final boolean billPaid;

    public FineItem(int fineAmount, String fineType, String fineDate, String fineLocation, String fineDelivery,
                    String fineBillId, String finePaymentId, String fineSerial, boolean billPaid) {
        this.fineAmount = fineAmount;
        this.fineType = fineType;
        this.fineDate = fineDate;
        this.fineLocation = fineLocation;
        this.fineDelivery = fineDelivery;
        this.fineBillId = fineBillId;
        this.finePaymentId = finePaymentId;
        this.fineSerial = fineSerial;
        this.billPaid = billPaid;
    }

    public int getFineAmount() { return fineAmount; }
    public String getFineType() { return fineType; }
    public String getFineDate() { return fineDate; }
    public String getFineLocation() { return fineLocation; }
    public String getFineBillId() { return fineBillId; }
    public String getFinePaymentId() { return finePaymentId; }
    public boolean isBillPaid() { return billPaid; }
}
