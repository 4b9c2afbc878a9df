/*
 * Holds an on/off flag and a text for a pop-up. Gson fills them from the JSON keys isActive and
 * description, and the object is passed between Android components as a Parcelable.
 */
package com.lantatix.mobilemancard.datatypes.paymentpopup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PopUpAfterRecipt implements Parcelable {
    @SerializedName(value = "isActive")
    public boolean isActive;
    @SerializedName(value = "description")
    public String description;

    public PopUpAfterRecipt(String description, boolean isActive) {
        this.description = description;
        this.isActive = isActive;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The flag is written as one byte, 1 for true and 0 for false, before the string. The
        // Parcel constructor must read the fields back in this same order.
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeString(description);
    }

    public static final Creator<PopUpAfterRecipt> CREATOR = new Creator<PopUpAfterRecipt>() {
        @Override
        public PopUpAfterRecipt createFromParcel(Parcel in) {
            return new PopUpAfterRecipt(in);
        }

        @Override
        public PopUpAfterRecipt[] newArray(int size) {
            return new PopUpAfterRecipt[size];
        }
    };

    public PopUpAfterRecipt(Parcel in) {
        // Any non-zero byte reads back as true.
        isActive = in.readByte() != 0;
        description = in.readString();
    }

    public String getDescription() {
        return description;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
