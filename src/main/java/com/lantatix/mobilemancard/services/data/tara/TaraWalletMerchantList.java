package com.lantatix.mobilemancard.services.data.tara;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A merchant that accepts the Tara wallet, as the server lists it: name, address, how it accepts
 * payment and its icon. Serializable so the list can travel in an Intent.
 */
public class TaraWalletMerchantList implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("address")
    private String address;
    @SerializedName("accessibleType")
    private String accessibleType;
    @SerializedName("icon")
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getAccessibleType() {
        return accessibleType;
    }

    public String getIcon() {
        return icon;
    }
}
