package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One SIM offer of operatorSimCard/irancell/getSimDetails, built from its fields in the order the parser lists them. */
public class IrancellSimDetailsDataItem implements Serializable {
    private String id;
    private String category;
    private String upcName;
    private String offerDescription;
    private String offerPrice;
    private String simCredit;
    private String deliveryPrice;
    private String totalPrice;
    private String extraOffer;

    public IrancellSimDetailsDataItem(String id, String simType, String category, String upcName, String offerDescription, String offerTitleFa, String extraOffer, String simCredit, String offerPrice, String deliveryPrice, String totalPrice) {
        this.id = id;
        this.category = category;
        this.upcName = upcName;
        this.offerDescription = offerDescription;
        this.offerPrice = offerPrice;
        this.simCredit = simCredit;
        this.deliveryPrice = deliveryPrice;
        this.totalPrice = totalPrice;
        this.extraOffer = extraOffer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUpcName() {
        return upcName;
    }

    public void setUpcName(String upcName) {
        this.upcName = upcName;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    public String getSimCredit() {
        return simCredit;
    }

    public void setSimCredit(String simCredit) {
        this.simCredit = simCredit;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getExtraOffer() {
        return extraOffer;
    }

    public void setExtraOffer(String extraOffer) {
        this.extraOffer = extraOffer;
    }
}
