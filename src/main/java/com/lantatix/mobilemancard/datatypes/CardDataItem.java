package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One of the user's bank cards, in the order the card list gives its fields: id, masked and
 * plain numbers, holder, bank, expiry, gateway, whether Shaparak and the wallet know it, and how
 * it is drawn (titles, colours, logo).
 */
public class CardDataItem implements Serializable {
    private final String cardID;
    private final String cardNumber;
    private final String destination;
    private final String holder;
    private final String bankID;
    private final String userId;
    private final String expirationDate;
    private final String cardNumberPlain;
    private final String gateway;
    private final boolean hasShaparakData;
    private final boolean hasPaypodData;
    private final String id1;
    private final String title;
    private final String title_fa;
    private final String card_text_color;
    private final String card_bg_color;
    private final String card_bg_color2;
    private final String logo_url;

    public CardDataItem(String cardID, String cardNumber, String destination, String holder, String bankID, String userId, String expirationDate, String cardNumberPlain, String gateway, boolean hasShaparakData, boolean hasPaypodData, String id1, String title, String title_fa, String card_text_color, String card_bg_color, String card_bg_color2, String logo_url) {
        this.cardID = cardID;
        this.cardNumber = cardNumber;
        this.destination = destination;
        this.holder = holder;
        this.bankID = bankID;
        this.userId = userId;
        this.expirationDate = expirationDate;
        this.cardNumberPlain = cardNumberPlain;
        this.gateway = gateway;
        this.hasShaparakData = hasShaparakData;
        this.hasPaypodData = hasPaypodData;
        this.id1 = id1;
        this.title = title;
        this.title_fa = title_fa;
        this.card_text_color = card_text_color;
        this.card_bg_color = card_bg_color;
        this.card_bg_color2 = card_bg_color2;
        this.logo_url = logo_url;
    }

    public String getCardID() { return cardID; }
    public String getCardNumber() { return cardNumber; }
    public String getDestination() { return destination; }
    public String getHolder() { return holder; }
    public String getBankID() { return bankID; }
    public String getUserId() { return userId; }
    public String getExpirationDate() { return expirationDate; }
    public String getCardNumberPlain() { return cardNumberPlain; }
    public String getGateway() { return gateway; }
    public boolean isHasShaparakData() { return hasShaparakData; }
    public boolean isHasPaypodData() { return hasPaypodData; }
    public String getId1() { return id1; }
    public String getTitle() { return title; }
    public String getTitle_fa() { return title_fa; }
    public String getCard_text_color() { return card_text_color; }
    public String getCard_bg_color() { return card_bg_color; }
    public String getCard_bg_color2() { return card_bg_color2; }
    public String getLogo_url() { return logo_url; }
}
