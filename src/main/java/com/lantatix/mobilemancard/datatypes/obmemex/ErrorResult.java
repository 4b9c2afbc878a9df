package com.lantatix.mobilemancard.datatypes.obmemex;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the result list of a failed Obmemex call: the error code that selects the handling,
 * and its description.
 */
public class ErrorResult {
    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
