package com.lantatix.mobilemancard.datatypes.message;

import com.google.gson.annotations.SerializedName;

/** The request for the user's in-app messages (surveys and notices) of a type. */
public class MessageRequest {
    @SerializedName("userName")
    public String userName;
    @SerializedName("type")
    public String type;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
