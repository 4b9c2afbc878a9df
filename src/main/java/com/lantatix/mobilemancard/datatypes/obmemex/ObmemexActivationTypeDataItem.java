/*
 * Carries one activation option, made of a value, a token reference, an int type and a correlation
 * id. It is filled from JSON through the annotated keys, from the three-argument constructor, or
 * from a Parcel. writeToParcel and the Parcel constructor move three Strings and then the int, in
 * the same order, so the two must change together.
 */
package com.lantatix.mobilemancard.datatypes.obmemex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelable so the activation choice can be handed between screens; JSON field names are fixed by
 * the @SerializedName annotations.
 */
public class ObmemexActivationTypeDataItem implements Parcelable {

    /**
     * مشخصات نوع فعالسازی
     */
    @SerializedName("correlationId")
    private String correlationId;
    @SerializedName("value")
    private String value;
    @SerializedName("tokenUniqueReference")
    private String tokenUniqueReference;
    @SerializedName("type")
    private int type;

    /**
     * correlationId is not a parameter, so it stays null until setCorrelationId is called or Gson
     * fills it.
     */
    public ObmemexActivationTypeDataItem(String value, String tokenUniqueReference, int type) {
        this.value = value;
        this.tokenUniqueReference = tokenUniqueReference;
        this.type = type;
    }

    /**
     * String fields appear quoted; type is printed bare as an int.
     */
    @Override
    public String toString() {
        return "ObmemexActivationTypeDataItem{" +
                "correlationId='" + correlationId + '\'' +
                ", value='" + value + '\'' +
                ", tokenUniqueReference='" + tokenUniqueReference + '\'' +
                ", type=" + type +
                '}';
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getTokenUniqueReference() {
        return tokenUniqueReference;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public void setTokenUniqueReference(String tokenUniqueReference) {
        this.tokenUniqueReference = tokenUniqueReference;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Mirrors writeToParcel: correlationId, value and tokenUniqueReference as Strings, then type
     * as an int. A null String stays null after the round trip.
     */
    public ObmemexActivationTypeDataItem(Parcel in) {
        correlationId = in.readString();
        value = in.readString();
        tokenUniqueReference = in.readString();
        type = in.readInt();
    }

    /**
     * Looked up by Android through this exact public static final name when an instance is read
     * back from a Parcel.
     */
    public static final Creator<ObmemexActivationTypeDataItem> CREATOR = new Creator<ObmemexActivationTypeDataItem>() {
        @Override
        public ObmemexActivationTypeDataItem createFromParcel(Parcel in) {
            return new ObmemexActivationTypeDataItem(in);
        }

        @Override
        public ObmemexActivationTypeDataItem[] newArray(int size) {
            return new ObmemexActivationTypeDataItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since only Strings and an int are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // correlationId goes first even though the constructor leaves it null; writeString accepts
        // null and the reader gets null back.
        dest.writeString(correlationId);
        dest.writeString(value);
        dest.writeString(tokenUniqueReference);
        dest.writeInt(type);
    }
}
