package com.lantatix.mobilemancard.datatypes.obmemex;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Same envelope as ObmemexResponse, but result is a list of ErrorResult; status and description
 * carry the top-level outcome.
 */
public class ErrorObmemexResponse {

    @SerializedName("status")
    private int status;
    @SerializedName("description")
    private String description;
    /**
     * Null when the JSON has no "result" key, so callers should check before iterating.
     */
    @SerializedName("result")
    private List<ErrorResult> result;

    public String getDescription() {
        return description;
    }

    public List<ErrorResult> getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResult(List<ErrorResult> result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
