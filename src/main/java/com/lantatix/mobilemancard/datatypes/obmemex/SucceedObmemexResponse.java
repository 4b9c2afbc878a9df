package com.lantatix.mobilemancard.datatypes.obmemex;

import ya.a_2;

/**
 * Same JSON layout as ObmemexResponse; a separate type lets success parsing be told apart from the
 * error shape at the call site.
 */
public class SucceedObmemexResponse<T>{

    /**
     * در صورت موفق بودن عملیات
     * این مدل داده های دریافتی از سمت کهربا را شیء سازی خواهد کرد
     * T در این کلاس نشان دهنده نوع داده موجود در قسمت result مربوطه است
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
