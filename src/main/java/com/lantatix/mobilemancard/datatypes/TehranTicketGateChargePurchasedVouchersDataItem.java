package com.lantatix.mobilemancard.datatypes;

/**
 * One charge voucher bought for a Tehran metro card: its id, when it was made and changed, the card, the amount, its expiry, the request id, status and description.
 */
public class TehranTicketGateChargePurchasedVouchersDataItem {
    String voucherId;
    long created;
    long modified;
    String cardId;
    int amount;
    long expireDate;
    String requestUniqueId;
    String status;
    String description;

    public TehranTicketGateChargePurchasedVouchersDataItem(String voucherId, long created, long modified, String cardId, int amount, long expireDate, String requestUniqueId, String status, String description) {
        this.voucherId = voucherId;
        this.created = created;
        this.modified = modified;
        this.cardId = cardId;
        this.amount = amount;
        this.expireDate = expireDate;
        this.requestUniqueId = requestUniqueId;
        this.status = status;
        this.description = description;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    public String getCardId() {
        return cardId;
    }

    public int getAmount() {
        return amount;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public String getRequestUniqueId() {
        return requestUniqueId;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
