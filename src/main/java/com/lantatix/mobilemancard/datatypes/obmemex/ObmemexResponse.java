package com.lantatix.mobilemancard.datatypes.obmemex;

import ya.a_2;

/**
 * One class serves every Obmemex call; the caller picks T to match the shape of the "result"
 * object for that endpoint.
 */
public class ObmemexResponse<T> {
    /**
     * مدل دریافتی از سمت سرور کهربا
     * T در این کلاس نشان دهنده نوع داده موجود در قسمت result پاسخ دریافتی است
     */
    @a_2("status")
    private int status;
    @a_2("description")
    private String description;
    @a_2("result")
    private T result;

    public String getDescription() {
        return description;
    }

    public T getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
