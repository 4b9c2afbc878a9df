package com.lantatix.mobilemancard.datatypes;

/** One store button of the update screen: the store's code, its title and the app's address there. */
public class UpdateButtonsDataItem {
    private final String code;
    private final String title;
    private final String address;

    public UpdateButtonsDataItem(String code, String title, String address) {
        this.code = code;
        this.title = title;
        this.address = address;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
}
