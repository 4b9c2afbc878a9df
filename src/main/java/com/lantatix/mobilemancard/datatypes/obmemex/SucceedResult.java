package com.lantatix.mobilemancard.datatypes.obmemex;

import ya.a_2;

/**
 * Shape of the result object on a successful Obmemex call; each field stays null when its key is
 * missing from the JSON.
 */
public class SucceedResult {
    @a_2("trace")
    private String trace;
    @a_2("tokenRequestorId")
    private String tokenRequestorId;
    /**
     * Carried through as an opaque string; the class does no checks or decoding.
     */
    @a_2("nextSessionKey")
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
