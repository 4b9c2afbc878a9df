package com.lantatix.mobilemancard.datatypes.message;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Generic envelope for service replies; T is the element type of the data list, not the type of
 * the whole payload.
 */
public class OutputServiceModel<T> {
    /**
     * مدل کلی پاسخ دریافتی از سمت سرویس
     * T در این کلاس بیانگر مدل داده های موجود در قسمت data ورودی کلاس است
     */
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    /**
     * May be null or empty when hasError is true or the key is missing; check before indexing.
     */
    @SerializedName("data")
    public List<T> data;
    /**
     * False when the key is absent, so a reply without hasError reads as success.
     */
    @SerializedName("hasError")
    public boolean hasError;

    public String getCode() {
        return code;
    }

    public List<T> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
