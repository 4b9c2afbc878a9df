/*
 * Holds one card type's id, two titles, gateway and logo URL, filled from JSON by Gson through the
 * SerializedName keys and passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the five strings in the same order, or values land in
 * the wrong fields.
 */
package com.lantatix.mobilemancard.model.cardIcon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class CardInfo implements Parcelable{

@SerializedName("id")
@Nullable
public String id;
@SerializedName("title")
@Nullable
public String title;
@SerializedName("title_fa")
@Nullable
public String title_fa;
@SerializedName("gateway")
@Nullable
public String gateway;
@SerializedName("logo_url")
@Nullable
public String logo_url;

public CardInfo(String id, String title, String title_fa, String gateway, String logo_url) {
this.id = id;
this.title = title;
this.title_fa = title_fa;
this.gateway = gateway;
this.logo_url = logo_url;
}

/**
 * Leaves gateway null, so it is written to and read from a Parcel as null.
 */
public CardInfo(String id, String title, String title_fa, String logo_url) {
this.id = id;
this.title = title;
this.title_fa = title_fa;
this.logo_url = logo_url;
}

/**
 * Reads id, title, title_fa, gateway and logo_url in exactly the order writeToParcel writes them;
 * adding or moving a field means changing both places.
 */
public CardInfo(Parcel in) {
 this.id = in.readString();
 this.title = in.readString();
 this.title_fa = in.readString();
 this.gateway = in.readString();
 this.logo_url = in.readString();
}

/**
 * Android calls this Creator to rebuild instances and arrays when a CardInfo is unparcelled.
 */
public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
@Override
public CardInfo createFromParcel(Parcel in) {
    return new CardInfo(in);
    }

@Override
public CardInfo[] newArray(int size) {
    return new CardInfo[size];
    }
};

public String getGateway() {
return gateway;
}

public void setGateway(String gateway) {
this.gateway = gateway;
}

public String getTitle_fa() {
return title_fa;
}

public void setTitle_fa(String title_fa) {
this.title_fa = title_fa;
}

@Nullable
public String getId() {
return id;
}

public void setId(@Nullable String id) {
this.id = id;
}

@Nullable
public String getTitle() {
return title;
}

public void setTitle(@Nullable String title) {
this.title = title;
}

@Nullable
public String getLogo_url() {
return logo_url;
}

public void setLogo_url(@Nullable String logo_url) {
this.logo_url = logo_url;
}

@Override
public int describeContents() {
// Returns 0 because the object carries only strings and no special contents such as file
// descriptors.
return 0;
}

@Override
public void writeToParcel(@NonNull Parcel parcel, int i) {
 parcel.writeString(this.id);
 parcel.writeString(this.title);
 parcel.writeString(this.title_fa);
 parcel.writeString(this.gateway);
 parcel.writeString(this.logo_url);
 }
}
