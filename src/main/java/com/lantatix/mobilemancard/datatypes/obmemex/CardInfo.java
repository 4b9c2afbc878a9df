/*
 * Holds one saved card's details, which arrive from JSON through the @SerializedName keys, from
 * the nine-argument constructor, or from an Android Parcel. writeToParcel and the Parcel
 * constructor move the same nine fields in the same order, int id first and then eight Strings.
 * Both must change together, or a round trip would shift values into the wrong fields. toString
 * lists all nine fields in that same order.
 */
package com.lantatix.mobilemancard.datatypes.obmemex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelable so a card can travel between components in an Intent or Bundle; JSON keys come from
 * the @SerializedName annotations, not the field names.
 */
public class CardInfo implements Parcelable{

    /**
     * کارت های کاربران کهربا را به فرمت مدل زیر نگهداری می کنیم
     */
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("cardNumber")
    private String cardNumber;
    @SerializedName("cvv2")
    private String cvv2;
    @SerializedName("monthExpire")
    private String monthExpire;
    @SerializedName("yearExpire")
    private String yearExpire;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("token")
    private String token;
    /**
     * The JSON key "pan" fills panUniqueReference, so the key differs from the field and accessor
     * names; renaming the field leaves parsing unchanged.
     */
    @SerializedName("pan")
    private String panUniqueReference;

    /**
     * Argument order matches the field order, which is also the parcel order; every String may be
     * null.
     */
    public CardInfo(int id, String title, String cardNumber, String cvv2,
                    String monthExpire, String yearExpire, String imageUrl, String token,
                    String panUniqueReference) {
        this.id = id;
        this.title = title;
        this.cardNumber = cardNumber;
        this.cvv2 = cvv2;
        this.monthExpire = monthExpire;
        this.yearExpire = yearExpire;
        this.imageUrl = imageUrl;
        this.token = token;
        this.panUniqueReference = panUniqueReference;
    }



    /**
     * Null fields print as the text null, and String fields are wrapped in single quotes while id
     * is not.
     */
    @Override
    public String toString() {
        return "CardInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", cvv2='" + cvv2 + '\'' +
                ", monthExpire='" + monthExpire + '\'' +
                ", yearExpire='" + yearExpire + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", token='" + token + '\'' +
                ", panUniqueReference='" + panUniqueReference + '\'' +
                '}';
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCvv2() {
        return cvv2;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMonthExpire() {
        return monthExpire;
    }

    public String getPanUniqueReference() {
        return panUniqueReference;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public String getYearExpire() {
        return yearExpire;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMonthExpire(String monthExpire) {
        this.monthExpire = monthExpire;
    }

    public void setPanUniqueReference(String panUniqueReference) {
        this.panUniqueReference = panUniqueReference;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setYearExpire(String yearExpire) {
        this.yearExpire = yearExpire;
    }

    /**
     * Reads in exactly the order writeToParcel writes: readInt for id, then eight readString
     * calls. A String written as null reads back as null, so fields that were empty before
     * parcelling stay null.
     */
    public CardInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        cardNumber = in.readString();
        cvv2 = in.readString();
        monthExpire = in.readString();
        yearExpire = in.readString();
        imageUrl = in.readString();
        token = in.readString();
        panUniqueReference = in.readString();
    }

    /**
     * Android finds this through the public static final field named CREATOR to rebuild instances
     * from a Parcel, so the name and modifiers must stay as they are.
     */
    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel in) {
            return new CardInfo(in);
        }

        @Override
        public CardInfo[] newArray(int size) {
            // Returns an array of the given size whose slots are all null; the platform fills
            // them.
            return new CardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors, which holds because only an
        // int and Strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads back.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(cardNumber);
        dest.writeString(cvv2);
        dest.writeString(monthExpire);
        dest.writeString(yearExpire);
        dest.writeString(imageUrl);
        dest.writeString(token);
        dest.writeString(panUniqueReference);
    }
}
