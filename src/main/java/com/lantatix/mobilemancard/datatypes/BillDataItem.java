package com.lantatix.mobilemancard.datatypes;

/**
 * One saved bill identifier of the bill list (written from BillListActivity, its only caller): the
 * fields in the order of the list parser (billInquiryOperationData / getElectricBillListData):
 * identifier, title, bill type, isOtp, isScheduledInquiry, isPayableSchedule,
 * scheduleInquiryDayOfMonth, maxAmount.
 */
public class BillDataItem {
    String billId, billTitle, billType;
    boolean otp, scheduledPlan, scheduledPayable;
    int scheduleDayOfMonth, maxAmount;

    public BillDataItem(String billId, String billTitle, String billType, boolean otp, boolean scheduledPlan,
                        boolean scheduledPayable, int scheduleDayOfMonth, int maxAmount) {
        this.billId = billId;
        this.billTitle = billTitle;
        this.billType = billType;
        this.otp = otp;
        this.scheduledPlan = scheduledPlan;
        this.scheduledPayable = scheduledPayable;
        this.scheduleDayOfMonth = scheduleDayOfMonth;
        this.maxAmount = maxAmount;
    }

    public String getBillId() { return billId; }

    public String getBillTitle() { return billTitle; }

    public String getBillType() { return billType; }

    public boolean isOtp() { return otp; }

    public boolean isScheduledPlan() { return scheduledPlan; }

    public boolean isScheduledPayable() { return scheduledPayable; }

    public int getScheduleDayOfMonth() { return scheduleDayOfMonth; }

    public int getMaxAmount() { return maxAmount; }
}
