package j5;

import java.io.Serializable;

/**
 * One motorcycle insurance plan of the server's answer (the sixteen fields of
 * ParseResponseAPI.thirdPartyInquiryData, in its order) plus the row's drawn state.
 */
public class InsurancePlan implements Serializable {
    private String uniqueId;
    private int penaltyDayCount;
    private int coverageTypeId;
    private int delayPenalty;
    private String description;
    private String moreDetails;
    private boolean hasInstallments;
    private String title;
    private String subTitle;
    private int duration;
    private int durationId;
    private int companyId;
    private String hint;
    private int firstAmount;
    private int finalAmount;
    private String amountHint;
    private boolean expanded;
    private boolean collapseIconVisible;
    private boolean expandIconVisible;
    private boolean installmentVisible;

    public InsurancePlan(String uniqueId, int penaltyDayCount, int coverageTypeId, int delayPenalty, String description,
                         String moreDetails, boolean hasInstallments, String title, String subTitle, int duration,
                         int durationId, int companyId, String hint, int firstAmount, int finalAmount, String amountHint,
                         boolean expanded, boolean collapseIconVisible, boolean expandIconVisible, boolean installmentVisible) {
        this.uniqueId = uniqueId;
        this.penaltyDayCount = penaltyDayCount;
        this.coverageTypeId = coverageTypeId;
        this.delayPenalty = delayPenalty;
        this.description = description;
        this.moreDetails = moreDetails;
        this.hasInstallments = hasInstallments;
        this.title = title;
        this.subTitle = subTitle;
        this.duration = duration;
        this.durationId = durationId;
        this.companyId = companyId;
        this.hint = hint;
        this.firstAmount = firstAmount;
        this.finalAmount = finalAmount;
        this.amountHint = amountHint;
        this.expanded = expanded;
        this.collapseIconVisible = collapseIconVisible;
        this.expandIconVisible = expandIconVisible;
        this.installmentVisible = installmentVisible;
    }

    public int getCoverageTypeId() {
        return coverageTypeId;
    }

    public int getDurationId() {
        return durationId;
    }

    public String getDescription() {
        return description;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setCollapseIconVisible(boolean collapseIconVisible) {
        this.collapseIconVisible = collapseIconVisible;
    }

    public void setExpandIconVisible(boolean expandIconVisible) {
        this.expandIconVisible = expandIconVisible;
    }
}
