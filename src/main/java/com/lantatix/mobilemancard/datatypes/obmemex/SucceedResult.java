package com.lantatix.mobilemancard.datatypes.obmemex;

import com.google.gson.annotations.SerializedName;

/**
 * Shape of the result object on a successful Obmemex call; each field stays null when its key is
 * missing from the JSON.
 */
public class SucceedResult {
    @SerializedName("trace")
    private String trace;
    @SerializedName("tokenRequestorId")
    private String tokenRequestorId;
    /**
     * Carried through as an opaque string; the class does no checks or decoding.
     */
    @SerializedName("nextSessionKey")
    private String nextSessionKey;

    public String getNextSessionKey() {
        return nextSessionKey;
    }

    public String getTokenRequestorId() {
        return tokenRequestorId;
    }

    public String getTrace() {
        return trace;
    }

    public void setNextSessionKey(String nextSessionKey) {
        this.nextSessionKey = nextSessionKey;
    }

    public void setTokenRequestorId(String tokenRequestorId) {
        this.tokenRequestorId = tokenRequestorId;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }
}
